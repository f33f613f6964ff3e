package bf.medical.vclient.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard of a screen.
 */
public class SoftInputUtil {

    /**
     * Closes the keyboard of the window that the view is in, whichever view of it has the focus.
     */
    public static void hideSoftInput(View view) {
        // Flags 0 hides the keyboard however it was opened; HIDE_IMPLICIT_ONLY would leave an
        // explicitly shown one up.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
