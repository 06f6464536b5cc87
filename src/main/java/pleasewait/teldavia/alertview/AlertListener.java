/*
 * Callback with two outcomes for an alert: accepted or canceled.
 */
package pleasewait.teldavia.alertview;

public interface AlertListener {
    void onAccepted();
    void onCanceled();
}
