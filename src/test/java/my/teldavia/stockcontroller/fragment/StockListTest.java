/*
 * Robolectric tests drive the stock screen of MainActivity through the TestApp helpers. setUp
 * starts the app and creates three stocks, and each test then opens the screen with open(activity,
 * Constants.MENU_2). Filtering by search text and tapping row 0 brings up the detail dialog, which
 * is read back through ShadowDialog.getLatestDialog. names turns the adapter into a string so the
 * list order can be asserted, and detail reuses the search-and-click path. The print test depends
 * on call order: the first click runs without storage permission and the second runs after
 * permissions are granted.
 */
package my.teldavia.stockcontroller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static my.teldavia.stockcontroller.TestApp.newStock;
import static my.teldavia.stockcontroller.TestApp.open;
import static my.teldavia.stockcontroller.TestApp.tap;
import static my.teldavia.stockcontroller.TestApp.type;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;
import my.teldavia.stockcontroller.MainActivity;
import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.TestApp;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.database.UserLocal;
import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.utils.Constants;

/** J8 to J11: the stock list, the detail dialog with paged history, the report, the rewarded ad. */
@RunWith(RobolectricTestRunner.class)
public class StockListTest {

    /**
     * Recreated in setUp, so each test starts from a fresh app holding only the three stocks.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = TestApp.start();
        // The third argument is the quantity, 9, 10 and 1.5; the sort and detail assertions below
        // depend on these values. Apple's fourth argument, 2, comes back as its purchase price
        // "2.00".
        newStock(activity, "Pear", "P1", "9", "", "");
        newStock(activity, "Apple", "A1", "10", "2", "3");
        newStock(activity, "Banana", "B1", "1.5", "", "");
    }

    /**
     * Assumes every adapter item is a Stock; trim drops the trailing space, and an empty list
     * gives "".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((Stock) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void listSearchesAndSortsByQuantity() {
        View screen = open(activity, Constants.MENU_2);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("Apple Banana Pear", names(list));

        // Matching ignores case and looks at both fields: "p1" finds Pear by its code P1, and "AN"
        // finds only Banana by its name.
        type(screen, R.id.searchStock, "p1");
        assertEquals("Pear", names(list));
        type(screen, R.id.searchStock, "AN");
        assertEquals("Banana", names(list));
        type(screen, R.id.searchStock, "");
        assertEquals("Apple Banana Pear", names(list));

        // Increase sorts ascending by quantity (1.5, 9, 10); decrease reverses it (10, 9, 1.5).
        tap(screen, R.id.increseButton);
        assertEquals("Banana Pear Apple", names(list));
        tap(screen, R.id.decreseButton);
        assertEquals("Apple Pear Banana", names(list));

        type(screen, R.id.searchStock, "pe");
        // The "pe" filter leaves Pear at position 0, and idle lets the dialog open before it is
        // looked up.
        list.performItemClick(null, 0, 0);
        TestApp.idle();
        assertEquals("Pear", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.stockName)).getText().toString());
    }

    /**
     * The name must filter its stock to position 0, because the click always hits that row.
     */
    private Dialog detail(String name) {
        View screen = open(activity, Constants.MENU_2);
        ListView list = screen.findViewById(R.id.listView);
        type(screen, R.id.searchStock, name);
        list.performItemClick(null, 0, 0);
        TestApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailShowsFiguresAndLoadsHistoryAPageAtATime() {
        DatabaseManager database = new DatabaseManager(activity);
        // Apple ends at 10 + 59 = 69, and its history has 60 rows: the 59 movements plus the one
        // from its creation.
        for (int i = 0; i < 59; i++) {
            database.stockIn(TestApp.movement("A1", "1"));
        }
        Dialog dialog = detail("Apple");
        assertEquals("Apple", ((TextView) dialog.findViewById(R.id.stockName)).getText().toString());
        assertEquals("69", ((TextView) dialog.findViewById(R.id.quantity)).getText().toString());
        assertEquals("2.00", ((TextView) dialog.findViewById(R.id.purchasePrice)).getText().toString());
        assertEquals("69.00", ((TextView) dialog.findViewById(R.id.totalIn)).getText().toString());

        // Each scroll to the last loaded row loads 25 more rows, giving 25, 50 and then all 60.
        // The repeated 60 checks that nothing loads past the end.
        int[] pages = {25, 50, 60, 60};
        for (int page : pages) {
            ListView history = dialog.findViewById(R.id.listView);
            assertEquals(page, history.getAdapter().getCount());
            history.setSelection(page - 1);
            TestApp.idle();
        }
    }

    @Test
    public void printWritesTheReportAndSharesItThroughTheProvider() throws Exception {
        // This stock-out shows up as the -4.0 row in the report sheet.
        new DatabaseManager(activity).stockOut(TestApp.movement("A1", "4"));
        Dialog dialog = detail("Apple");
        // Without storage permission, this click only requests it.
        dialog.findViewById(R.id.print).performClick();
        TestApp.idle();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);

        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.print).performClick();
        TestApp.idle();

        File report = new File(Environment.getExternalStorageDirectory(), "StockController/Report/Apple.xls");
        Sheet sheet = Workbook.getWorkbook(report).getSheet(0);
        // jxl getCell takes column then row, so (1,0) is the code and (1,1) is the name. The -4.0
        // stock-out sits at row 8, above the "Stock Inserted" creation row at row 9.
        assertEquals("A1", sheet.getCell(1, 0).getContents());
        assertEquals("Apple", sheet.getCell(1, 1).getContents());
        assertEquals("-4.0", sheet.getCell(0, 8).getContents());
        assertEquals("Stock Inserted", sheet.getCell(1, 9).getContents());
        // Printing also writes a Weekly.xls one folder above Report.
        assertTrue(new File(report.getParentFile().getParentFile(), "Weekly.xls").exists());

        // The file is shared through a chooser wrapping ACTION_SEND, with a content URI from the
        // app's provider authority rather than a file URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("my.teldavia.stockcontroller.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("Apple.xls"));
    }

    @Test
    public void rewardedAdIsAskedForAtMostOnceInFifteenMinutes() {
        UserLocal userLocal = new UserLocal(activity);
        long before = System.currentTimeMillis();
        open(activity, Constants.MENU_2);
        long credit = userLocal.getCredit();
        // Opening the screen pushes the credit at least 15 × 60000 = 900000 ms past the start
        // time.
        assertTrue(credit >= before + 15 * 60000);

        // Reopening inside that window leaves the credit unchanged.
        open(activity, Constants.MENU_1);
        open(activity, Constants.MENU_2);
        assertEquals(credit, (long) userLocal.getCredit());

        // A credit before the start counts as expired, so the next opening replaces it.
        userLocal.setCredit(before - 1);
        open(activity, Constants.MENU_2);
        assertNotEquals(before - 1, (long) userLocal.getCredit());
    }
}
