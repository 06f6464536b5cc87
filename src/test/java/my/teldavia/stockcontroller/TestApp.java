/*
 * Static helpers that share one flow. start builds the activity with AsyncTask work run inline.
 * open, tap, answer and scan each end by idling the main looper, so fragment transactions, posted
 * results and dialogs are in place before the next check. Screens are found by fragment tag, which
 * is the menu name, and inputs are reached by view id. stock and movement build Stock objects
 * without going through any screen.
 */
package my.teldavia.stockcontroller;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.utils.Constants;

/**
 * Drives the app as a person would: starts MainActivity, opens screens, types, taps and answers
 * dialogs. AsyncTasks run on the main thread, their results when the looper idles.
 */
public final class TestApp {

    /**
     * Only static helpers; no instances.
     */
    private TestApp() {
    }

    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static MainActivity start(Intent intent) {
        // Set before the activity is built, so every task started from then on runs doInBackground
        // inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup takes the activity through create, start and resume, and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the screen through the activity, idles so the transaction commits, then returns that
     * fragment's view.
     */
    public static View open(MainActivity activity, String menu) {
        activity.displayFragmentScreen(menu);
        idle();
        return shown(activity, menu).getView();
    }

    public static Fragment shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as the message when no fragment carries it.
        assertNotNull(tag, fragment);
        return fragment;
    }

    /**
     * Sets the text directly, which fires any text watchers but sends no key events.
     */
    public static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The message of the newest alert, or null when none was shown. */
    public static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    public static void answer(int button) {
        // Throws if no alert was shown, since the latest dialog is then null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    public static void ok() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Saves a stock through the "Yeni Stok Kaydı" screen. */
    public static void newStock(MainActivity activity, String name, String code, String quantity,
                                String purchasePrice, String salePrice) {
        View screen = open(activity, Constants.MENU_5);
        type(screen, R.id.stockName, name);
        type(screen, R.id.stockCode, code);
        type(screen, R.id.quantity, quantity);
        type(screen, R.id.purchasePrice, purchasePrice);
        type(screen, R.id.salePrice, salePrice);
        tap(screen, R.id.saveButton);
    }

    /** Stock in (or out) through the "Stok Giriş/Çıkış" screen. */
    public static void move(MainActivity activity, int button, String code, String quantity) {
        View screen = open(activity, Constants.MENU_1);
        type(screen, R.id.stockCode, code);
        type(screen, R.id.quantity, quantity);
        // button is the id of the in or out button, which decides the direction of the move.
        tap(screen, button);
    }

    /** What the scanner hands back for a scanned code. */
    public static void scan(MainActivity activity, String contents) {
        // SCAN_RESULT is the extra that parseActivityResult reads the contents from.
        Intent result = new Intent().putExtra("SCAN_RESULT", contents);
        // REQUEST_CODE and RESULT_OK make parseActivityResult treat this as a finished scan.
        activity.onActivityResult(IntentIntegrator.REQUEST_CODE, android.app.Activity.RESULT_OK, result);
        idle();
    }

    public static Stock stock(String name, String code, String quantity, String purchasePrice, String salePrice) {
        Stock stock = new Stock();
        stock.setName(name);
        stock.setCode(code);
        stock.setQuantity(quantity);
        stock.setPurchasePrice(purchasePrice);
        stock.setSalePrice(salePrice);
        return stock;
    }

    public static Stock movement(String code, String quantity) {
        Stock stock = new Stock();
        stock.setCode(code);
        stock.setQuantity(quantity);
        // A fixed description, move, marks the movement.
        stock.setDescription("move");
        return stock;
    }
}
