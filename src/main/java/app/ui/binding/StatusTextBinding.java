/*
 * Binds a constraint-layout root and four text views as a ViewBinding whose getRoot returns that
 * root. It also carries a static string decoder backed by a key table shared across calls.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixTextView;

public final class StatusTextBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final NetflixTextView firstText;
    public final NetflixTextView secondText;
    public final NetflixTextView thirdText;
    public final NetflixTextView fourthText;

    public StatusTextBinding(ConstraintLayout rootLayout, NetflixTextView firstText, NetflixTextView secondText,
            NetflixTextView thirdText, NetflixTextView fourthText) {
        this.rootLayout = rootLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    @Override
    public final View getRoot() {
        return rootLayout;
    }

    /**
     * Built once, with 0x7fff (32767) entries, and kept for every later call.
     */
    public static char[] keyTable;

    // Decodes a string by XOR-ing each character with a lazily generated key table.
    public static String decode(String text) {
        int i;
        char[] result;
        if (StatusTextBinding.keyTable == null) {
            StatusTextBinding.keyTable = new char[0x7fff];
            int key = 3;
            for (i = 0; i < StatusTextBinding.keyTable.length; i++) {
                // Each entry depends on the previous key and the index and stays in 0..62.
                // Starting from 3, index 0 gives (3 + 3 + 69) % 63 = 12, and index 1 gives (12 +
                // 13 + 69) % 63 = 31.
                key = (key + (key ^ i) + 69) % 63;
                StatusTextBinding.keyTable[i] = (char) key;
            }
        }
        result = new char[text.length()];
        char[] chars = text.toCharArray();
        // Character i uses table entry i, so input is limited to 32767 characters. result starts
        // zeroed, so += acts as plain assignment.
        for (i = 0; i < text.length(); ++i) {
            result[i] += (char) (chars[i] ^ StatusTextBinding.keyTable[i]);
        }
        return new String(result);
    }
}
