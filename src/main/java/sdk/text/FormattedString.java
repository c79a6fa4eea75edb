/*
 * Wraps an android.icu MessageFormat whose named arguments are kept in an insertion-ordered map.
 * format applies the map to the pattern. If formatting throws IllegalArgumentException or
 * MissingResourceException, format logs the pattern and arguments and rethrows. Any other failure
 * is logged and the raw pattern is returned. The static format helper loads a string resource,
 * fills the map from name and value pairs and formats it.
 */
package sdk.text;

import android.icu.text.MessageFormat;

import com.netflix.mediaclient.Log;

import java.util.LinkedHashMap;
import java.util.MissingResourceException;

import android.content.Context;

import kotlin.Pair;

public final class FormattedString {
    public static final StringFormatter companion;
    public final MessageFormat formatter;
    public final LinkedHashMap arguments;
    public final String pattern;

    static {
        companion = new StringFormatter(null);
        // The instance is discarded. Building it parses the pattern once, and a pattern
        // MessageFormat rejects would fail while the class initializes.
        new FormattedString(StringFormatter.decode(""));
    }

    public FormattedString(final String pattern) {
        this.pattern = pattern;
        this.formatter = new MessageFormat(pattern);
        this.arguments = new LinkedHashMap<>();
    }

    public final String format() {
        try {
            Object result = null;
            Throwable failure = null;
            try {
                // Passing a Map lets ICU MessageFormat fill named placeholders such as {name}.
                result = this.formatter.format(this.arguments);
            } catch (Throwable e) {
                failure = e;
            }
            if (failure != null) {
                String message = "Failed to string string:\n                                unformattedString = " + this.pattern
                        + "\n                                args = " + this.arguments;
                Log.debug(StringFormatter.decode(""), message);
                if (failure instanceof IllegalArgumentException || failure instanceof MissingResourceException) {
                    throw failure;
                }
                // For every other throwable the unformatted pattern is returned instead of failing
                // the caller.
                result = this.pattern;
            }
            return (String) result;
        } catch (Throwable throwable) {
            // Rethrows unchanged, so the exceptions rethrown above reach the caller with their own
            // type.
            throw sneakyThrow(throwable);
        }
    }

    /** The string resource formatted with the named arguments. */
    @SafeVarargs
    public static String format(final int resId, final Context context, final Pair<String, ?>... arguments) {
        FormattedString formattedString = new FormattedString(context.getString(resId));
        // A repeated name overwrites the earlier value but keeps its first position in the map.
        for (Pair<String, ?> argument : arguments) {
            formattedString.arguments.put(argument.getFirst(), argument.getSecond());
        }
        return formattedString.format();
    }

    @Override
    public final String toString() {
        // Formats again on every call, so it can throw the same exceptions as format.
        return this.format();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so any Throwable, checked ones included, passes
        // through. The return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
