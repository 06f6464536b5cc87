/*
 * Builds and shows an AlertDialog inside the constructor, so creating an AlertMessage is enough to
 * display it and nothing has to be kept.
 */
package pleasewait.teldavia.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message in a dialog: with OK alone, or with OK and Cancel when a listener wants the
 * answer.
 */
public class AlertMessage {

    public AlertMessage(Context context, String title, String message) {
        // The null listener on OK just closes the dialog; back or a tap outside also closes it.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public AlertMessage(Context context, String title, String message, final AlertListener listener) {
        // Not cancelable, so the dialog closes only through OK or Cancel, and the listener always
        // hears one of the two.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAccepted();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCanceled();
                    }
                }).show();
    }
}
