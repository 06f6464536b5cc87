package pleasewait.teldavia.alertview;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A wait dialog that stays until the work behind it ends; showResult then puts the result message
 * in its place.
 */
public class PleaseWait {

    private final Context context;
    private final AlertDialog dialog;

    public PleaseWait(Context context) {
        this.context = context;
        // Shown at construction and not cancelable, so only dismiss or showResult removes it.
        dialog = new AlertDialog.Builder(context).setMessage("Please wait...").setCancelable(false)
                .show();
    }

    /**
     * The wait dialog goes first, then the result appears with an OK button.
     */
    public void showResult(String title, String message) {
        dismiss();
        new AlertMessage(context, title, message);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
