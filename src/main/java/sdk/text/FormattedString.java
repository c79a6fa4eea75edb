package sdk.text;

import android.icu.text.MessageFormat;

import com.netflix.mediaclient.Log;

import java.util.LinkedHashMap;
import java.util.MissingResourceException;

import kotlin.Result;
import kotlin.ResultKt;

public final class FormattedString {
    public static final StringFormatter companion;
    public final MessageFormat formatter;
    public final LinkedHashMap arguments;
    public final String pattern;

    static {
        companion = new StringFormatter(null);
        new FormattedString(StringFormatter.decode(""));
    }

    public FormattedString(final String pattern) {
        this.pattern = pattern;
        this.formatter = new MessageFormat(pattern);
        this.arguments = new LinkedHashMap<>();
    }

    public final String format() {
        try {
            Object result;
            try {
                Result.Companion companion = Result.Companion;
                result = Result.constructor_impl(this.formatter.format(this.arguments));
            } catch (Throwable e) {
                Result.Companion companion = Result.Companion;
                result = Result.constructor_impl(ResultKt.createFailure(e));
            }
            Throwable failure = Result.exceptionOrNull_impl(result);
            if (failure != null) {
                String message = "Failed to string string:\n                                unformattedString = " + this.pattern
                        + "\n                                args = " + this.arguments;
                Log.debug(StringFormatter.decode(""), message);
                if (failure instanceof IllegalArgumentException || failure instanceof MissingResourceException) {
                    throw failure;
                }
                result = this.pattern;
            }
            return (String) result;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final String toString() {
        return this.format();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
