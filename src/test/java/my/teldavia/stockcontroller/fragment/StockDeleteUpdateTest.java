/*
 * Drives the delete and update flow of the MENU_3 screen through the TestApp helpers, over two
 * stocks made in setUp, and checks results through a DatabaseManager on the same activity. An
 * update is confirmed before the database rules on it. A used code or an empty name is refused
 * before any confirmation.
 */
package my.teldavia.stockcontroller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static my.teldavia.stockcontroller.TestApp.message;
import static my.teldavia.stockcontroller.TestApp.newStock;
import static my.teldavia.stockcontroller.TestApp.ok;
import static my.teldavia.stockcontroller.TestApp.open;
import static my.teldavia.stockcontroller.TestApp.tap;
import static my.teldavia.stockcontroller.TestApp.text;
import static my.teldavia.stockcontroller.TestApp.type;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.teldavia.stockcontroller.MainActivity;
import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.TestApp;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.utils.Constants;

/** J12 and J13: delete a stock after confirming, and update a stock, its code too. */
@RunWith(RobolectricTestRunner.class)
public class StockDeleteUpdateTest {

    private MainActivity activity;
    private DatabaseManager database;

    @Before
    public void setUp() {
        activity = TestApp.start();
        database = new DatabaseManager(activity);
        newStock(activity, "Apple", "A1", "10", "2", "3");
        newStock(activity, "Pear", "P1", "5", "", "");
    }

    /**
     * Enters the code, taps update and returns the view of the update screen that opens, found by
     * its title.
     */
    private View update(String code) {
        View screen = open(activity, Constants.MENU_3);
        type(screen, R.id.stockCode, code);
        tap(screen, R.id.updateButton);
        return TestApp.shown(activity, "Stok Güncelle").getView();
    }

    @Test
    public void updateWritesFieldsRefusesBadInputAndMovesHistoryToANewCode() {
        View screen = update("A1");
        assertEquals("Apple", text(screen, R.id.stockName));
        assertEquals("2", text(screen, R.id.purchasePrice));
        // Changing the quantity from 10 to 12 asks for confirmation, then writes a "Stock Quantity
        // Updated" history row.
        type(screen, R.id.quantity, "12");
        tap(screen, R.id.updateButton);
        assertEquals(Constants.MESSAGE_UPDATE_STOCK, message());
        ok();
        assertEquals(Constants.MESSAGE_SUCCESSFUL, message());
        assertEquals("Stock Quantity Updated", database.listAllReport("A1").get(0).getDescription());
        type(screen, R.id.stockName, "Plum");
        type(screen, R.id.stockCode, "U1");
        type(screen, R.id.quantity, "3");
        // After a successful update, the same screen refuses the next one as an unknown code and
        // writes nothing, so the screen is opened again below.
        tap(screen, R.id.updateButton);
        ok();
        assertEquals(Constants.MESSAGE_UNKNOWN_CODE, message());
        assertEquals(0, database.listAllReport("U1").size());

        screen = update("A1");
        type(screen, R.id.quantity, "ten");
        tap(screen, R.id.updateButton);
        // The bad number passes confirmation and only then is refused, leaving the quantity at 12.
        ok();
        assertEquals(Constants.MESSAGE_FORMAT, message());
        assertEquals("12", database.getStock("A1").getQuantity());
        type(screen, R.id.quantity, "12");
        type(screen, R.id.stockCode, "P1");
        // A used code and an empty name are refused at once, so no ok() follows either of them.
        tap(screen, R.id.updateButton);
        assertEquals(Constants.MESSAGE_CODE_EXIST, message());
        type(screen, R.id.stockName, "");
        tap(screen, R.id.updateButton);
        assertEquals(Constants.MESSAGE_REQUIRED, message());

        type(screen, R.id.stockName, "Green Apple");
        type(screen, R.id.stockCode, "A2");
        // The new code takes the history with it: the insert row and the quantity row. No new row
        // is added, since the quantity stays 12, and the daily summary takes the new name.
        tap(screen, R.id.updateButton);
        ok();
        assertFalse(database.isStockCodeExist("A1"));
        assertEquals("Green Apple", database.getStock("A2").getName());
        assertEquals("12", database.getStock("A2").getQuantity());
        assertEquals(2, database.listAllReport("A2").size());
        assertEquals("Green Apple", database.listDailyRepots().getList().get(0).getName());
        assertEquals(2, database.listAllStock().size());
    }

    @Test
    public void deleteAsksFirstAndRemovesStockAndHistory() {
        View screen = open(activity, Constants.MENU_3);
        // An empty code is refused as missing and an unknown one as unknown.
        tap(screen, R.id.deleteButton);
        assertEquals(Constants.MESSAGE_REQUIRED, message());
        type(screen, R.id.stockCode, "nope");
        tap(screen, R.id.deleteButton);
        assertEquals(Constants.MESSAGE_UNKNOWN_CODE, message());

        type(screen, R.id.stockCode, "P1");
        tap(screen, R.id.deleteButton);
        // Nothing is removed until the confirmation is accepted.
        assertEquals("Are You Sure To Delete 'Pear' ?", message());
        assertTrue(database.isStockCodeExist("P1"));
        ok();
        // The stock and its history go together, and the code field is cleared.
        assertFalse(database.isStockCodeExist("P1"));
        assertEquals(0, database.listAllReport("P1").size());
        assertEquals("", text(screen, R.id.stockCode));
        assertEquals(1, database.listAllStock().size());
    }
}
