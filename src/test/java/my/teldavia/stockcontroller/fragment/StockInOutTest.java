/*
 * Drives the new stock, stock in and stock out screens of MainActivity through the TestApp helpers
 * and checks the saved results through a DatabaseManager on the same activity. Besides the input
 * checks, it covers the searchable list dialog, whose pick fills the code field of the screen that
 * opened it. It also covers scan results, which land in the code field of whichever screen is
 * shown, the update screen included.
 */
package my.teldavia.stockcontroller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static my.teldavia.stockcontroller.TestApp.message;
import static my.teldavia.stockcontroller.TestApp.move;
import static my.teldavia.stockcontroller.TestApp.newStock;
import static my.teldavia.stockcontroller.TestApp.open;
import static my.teldavia.stockcontroller.TestApp.tap;
import static my.teldavia.stockcontroller.TestApp.text;
import static my.teldavia.stockcontroller.TestApp.type;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import my.teldavia.stockcontroller.MainActivity;
import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.TestApp;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.Report;
import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.utils.Constants;

/** J3 to J7: new stock, stock in and out, the list picker and the barcode scan. */
@RunWith(RobolectricTestRunner.class)
public class StockInOutTest {

    private MainActivity activity;
    private DatabaseManager database;

    @Before
    public void setUp() {
        activity = TestApp.start();
        database = new DatabaseManager(activity);
    }

    @Test
    public void newStockSavesValidStocksAndRefusesTheRest() {
        newStock(activity, "Apple", "A1", "10", "2", "3");
        assertEquals(Constants.MESSAGE_SUCCESSFUL, message());
        // After a successful save, the new stock form is cleared.
        assertEquals("", text(TestApp.shown(activity, Constants.MENU_5).getView(), R.id.stockName));
        newStock(activity, "Banana", "B1", "4", "", "");
        assertEquals(Constants.MESSAGE_SUCCESSFUL, message());

        // Each refused stock gets its own message: an empty name, a code already taken, a quantity
        // that is not a number.
        newStock(activity, "", "C1", "1", "", "");
        assertEquals(Constants.MESSAGE_REQUIRED, message());
        newStock(activity, "Cherry", "A1", "1", "", "");
        assertEquals(Constants.MESSAGE_CODE_EXIST, message());
        newStock(activity, "Cherry", "C1", "abc", "", "");
        assertEquals(Constants.MESSAGE_FORMAT, message());

        ArrayList<Stock> stocks = database.listAllStock();
        assertEquals(2, stocks.size());
        // Stocks are listed in the order they were made.
        assertEquals("Apple", stocks.get(0).getName());
        assertEquals("3", database.getStock("A1").getSalePrice());
        assertEquals("Stock Inserted", database.listAllReport("B1").get(0).getDescription());
    }

    @Test
    public void stockInAndOutChangeQuantityAndHistory() {
        newStock(activity, "Apple", "A1", "10", "2", "3");

        move(activity, R.id.stockIn, "A1", "5");
        // A successful stock in is reported with a toast, not a dialog.
        assertEquals(Constants.MESSAGE_SUCCESSFUL, ShadowToast.getTextOfLatestToast());
        move(activity, R.id.stockOut, "A1", "3");
        // After 10 + 5 − 3 = 12 units, taking out 100 is refused.
        move(activity, R.id.stockOut, "A1", "100");
        assertEquals(Constants.MESSAGE_NOT_ENOUGH_UNIT, message());
        move(activity, R.id.stockIn, "nope", "1");
        assertEquals(Constants.MESSAGE_UNKNOWN_CODE, message());
        move(activity, R.id.stockOut, "nope", "1");
        assertEquals(Constants.MESSAGE_UNKNOWN_CODE, message());
        move(activity, R.id.stockIn, "A1", "");
        assertEquals(Constants.MESSAGE_REQUIRED, message());
        // Zero and a non-number are refused, each with its own message.
        move(activity, R.id.stockOut, "A1", "0");
        assertEquals(Constants.MESSAGE_QUANTITY_ZERO, message());
        move(activity, R.id.stockIn, "A1", "x");
        assertEquals(Constants.MESSAGE_QUANTITY_WRONG, message());

        Stock stock = database.getStock("A1");
        // Total in counts the 10 from creation with the 5 moved in, so 15. The refused movements
        // changed nothing.
        assertEquals(12.0, Double.parseDouble(stock.getQuantity()), 0);
        assertEquals(15.0, Double.parseDouble(stock.getTotalIn()), 0);
        assertEquals(3.0, Double.parseDouble(stock.getTotalOut()), 0);
        ArrayList<Report> history = database.listAllReport("A1");
        // The three rows are the insert, the stock in and the stock out, newest first, and the
        // stock out is stored as a negative quantity.
        assertEquals(3, history.size());
        assertEquals("Stock Out", history.get(0).getDescription());
        assertEquals(-3.0, Double.parseDouble(history.get(0).getQuantity()), 0);
        assertEquals("Stock In", history.get(1).getDescription());
    }

    @Test
    public void pickingFromTheSearchedListFillsTheCode() {
        newStock(activity, "Apple", "A1", "10", "", "");
        newStock(activity, "Banana", "B1", "4", "", "");

        for (String menu : new String[]{Constants.MENU_1, Constants.MENU_3}) {
            View screen = open(activity, menu);
            // The dialog lists every stock until a filter is typed.
            tap(screen, R.id.searchStock);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.listView);
            assertEquals(2, list.getAdapter().getCount());
            // Filtering ignores case, so "NAN" matches Banana alone.
            type(dialog.findViewById(android.R.id.content), R.id.searchStockBar, "NAN");
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            assertEquals("B1", text(screen, R.id.stockCode));
            // Picking a row closes the dialog.
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void scannedCodeLandsInTheShownScreen() {
        newStock(activity, "Apple", "A1", "10", "", "");
        for (String menu : new String[]{Constants.MENU_1, Constants.MENU_3, Constants.MENU_5}) {
            View screen = open(activity, menu);
            // The scanned text fills the code field of whichever of the three screens is open.
            TestApp.scan(activity, "869" + menu.length());
            assertEquals("869" + menu.length(), text(screen, R.id.stockCode));
        }

        View screen = open(activity, Constants.MENU_3);
        // The barcode button starts the scanner activity for a result.
        tap(screen, R.id.barcode);
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        type(screen, R.id.stockCode, "A1");
        tap(screen, R.id.updateButton);
        View update = TestApp.shown(activity, "Stok Güncelle").getView();
        // The update screen opened on top also receives the scanned code.
        TestApp.scan(activity, "12345");
        assertEquals("12345", text(update, R.id.stockCode));
        // A scan with no text shows "Cancelled" and keeps the earlier code.
        TestApp.scan(activity, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("12345", text(update, R.id.stockCode));
    }
}
