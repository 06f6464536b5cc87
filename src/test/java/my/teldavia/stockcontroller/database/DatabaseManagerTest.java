/*
 * Checks the rules DatabaseManager keeps by calling it directly under Robolectric, with stocks and
 * movements built by the TestApp helpers. Each test adds stocks, moves them, then reads back
 * return codes, stock rows, the newest-first history and the daily, weekly and monthly summaries.
 * Two tests also open Database themselves, one to read the period tables after a code change and
 * one to plant period rows dated outside the current period.
 */
package my.teldavia.stockcontroller.database;

import static org.junit.Assert.assertEquals;
import static my.teldavia.stockcontroller.TestApp.movement;
import static my.teldavia.stockcontroller.TestApp.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import my.teldavia.stockcontroller.object.Analysis;
import my.teldavia.stockcontroller.object.Report;
import my.teldavia.stockcontroller.object.ReportList;
import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.utils.Constants;

/** The rules the jobs rest on, as DatabaseManager keeps them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseManager database = new DatabaseManager(context);

    @Test
    public void newStockChecksInformationThenCodeThenFormat() {
        // The stock helper takes name, code, quantity, purchase price and sale price in that
        // order. The money totals further down, such as 15 in at 2 giving 30, bear out the order
        // of the two prices.
        assertEquals(Constants.SUCCESSFUL, database.newStock(stock("Apple", "A1", "10", "2", "")));
        assertEquals(Constants.INCOMPLETE_INFORMATION, database.newStock(null));
        // This stock also reuses code A1 and has a bad purchase price, yet the empty quantity is
        // what gets reported, so missing information is checked first.
        assertEquals(Constants.INCOMPLETE_INFORMATION, database.newStock(stock("Pear", "A1", "", "x", "")));
        // Quantity "x" is not a number, but the used code is reported, so the code check comes
        // before the format check.
        assertEquals(Constants.USED_STOCK_CODE, database.newStock(stock("Pear", "A1", "x", "", "")));
        assertEquals(Constants.FORMAT_NOT_CORRECT, database.newStock(stock("Pear", "P1", "1", "", "3,5")));
        assertEquals(1, database.listAllStock().size());
    }

    @Test
    public void stockOutRefusesMoreThanStockAndUnknownCodes() {
        database.newStock(stock("Apple", "A1", "10", "", ""));
        assertEquals(-5, database.stockIn(movement("B1", "1")));
        assertEquals(-5, database.stockOut(movement("B1", "1")));
        // Both directions return -5 for a code with no stock. Taking 10.5 out of 10 returns -4,
        // while taking exactly 10 is allowed and leaves 0.
        assertEquals(-4, database.stockOut(movement("A1", "10.5")));
        assertEquals(1, database.stockOut(movement("A1", "10")));
        assertEquals(0.0, Double.parseDouble(database.getStock("A1").getQuantity()), 0);
        // The insert and the one accepted stock out are the two rows; refused movements write
        // none.
        assertEquals(2, database.listAllReport("A1").size());
    }

    @Test
    public void movementsAddUpPerProductInHistoryAndPeriodTables() {
        database.newStock(stock("Apple", "A1", "10", "2", "3"));
        database.newStock(stock("Pear", "P1", "1", "5", "8"));
        database.stockIn(movement("A1", "5"));
        database.stockOut(movement("A1", "4"));
        database.stockOut(movement("P1", "1"));

        // History is newest first. The stock out is stored negated as a double string, "-4.0",
        // while the stock in keeps the text it was given, "5".
        ArrayList<Report> history = database.listAllReport("A1");
        assertEquals(3, history.size());
        assertEquals("move", history.get(0).getDescription());
        assertEquals("-4.0", history.get(0).getQuantity());
        assertEquals("5", history.get(1).getQuantity());

        for (Analysis period : new Analysis[]{database.listDailyRepots(), database.listWeeklyRepots(),
                database.listMonthlyRepots()}) {
            assertEquals(2, period.getList().size());
            ReportList apple = period.getList().get(0);
            assertEquals("Apple", apple.getName());
            // Apple's 15 in at purchase price 2 gives 30 and its 4 out at sale price 3 gives 12.
            // Pear adds 1 × 5 = 5 in and 1 × 8 = 8 out, hence the totals 35 and 20.
            assertEquals(15.0, Double.parseDouble(apple.getTotalIn()), 0);
            assertEquals(4.0, Double.parseDouble(apple.getTotalOut()), 0);
            assertEquals(30.0, Double.parseDouble(apple.getTotalMoneyIn()), 0);
            assertEquals(12.0, Double.parseDouble(apple.getTotalMoneyOut()), 0);
            assertEquals(35.0, period.getTotalInMoney(), 0);
            assertEquals(20.0, period.getTotalOutMoney(), 0);
        }
    }

    @Test
    public void historyPagesAreTwentyFiveRowsNewestFirstWithoutOverlap() {
        database.newStock(stock("Apple", "A1", "0", "", ""));
        database.newStock(stock("Pear", "P1", "0", "", ""));
        for (int i = 1; i <= 29; i++) {
            database.stockIn(movement("A1", Integer.toString(i)));
        }
        ArrayList<Report> first = database.listAllReportDynamic(0, "A1");
        // The argument is a row offset. Offset 0 returns quantities 29 down to 5, offset 25
        // returns 4, 3, 2, 1 and the insert row, and offset 50 returns nothing; Pear's row never
        // appears.
        ArrayList<Report> second = database.listAllReportDynamic(25, "A1");
        assertEquals(25, first.size());
        assertEquals("29", first.get(0).getQuantity());
        assertEquals(5, second.size());
        assertEquals("4", second.get(0).getQuantity());
        assertEquals("Stock Inserted", second.get(4).getDescription());
        assertEquals(0, database.listAllReportDynamic(50, "A1").size());
    }

    @Test
    public void updateRefusesUsedCodesBadNumbersAndUnknownStocksThenMovesEveryTableToTheNewCode() {
        database.newStock(stock("Apple", "A1", "10", "", ""));
        database.newStock(stock("Pear", "P1", "5", "", ""));
        // Same code and an unchanged quantity succeed without adding a history row.
        assertEquals(Constants.SUCCESSFUL, database.updateStock(stock("Apple", "A1", "10", "1", ""), "A1"));
        assertEquals(1, database.listAllReport("A1").size());
        assertEquals(Constants.USED_STOCK_CODE, database.updateStock(stock("Apple", "P1", "10", "1", ""), "A1"));
        assertEquals(Constants.FORMAT_NOT_CORRECT, database.updateStock(stock("Apple", "A1", "ten", "1", ""), "A1"));
        assertEquals(Constants.UNKNOWN_STOCK_CODE, database.updateStock(stock("Plum", "U1", "3", "", ""), ""));
        assertEquals("10", database.getStock("A1").getQuantity());
        assertEquals("Pear", database.getStock("P1").getName());
        assertEquals(0, database.listAllReport("U1").size());

        // Changing name, code and quantity together moves A1's history to R1. It adds one row
        // holding the new quantity 7, not the difference.
        database.updateStock(stock("Red Apple", "R1", "7", "1", ""), "A1");
        ArrayList<Report> history = database.listAllReport("R1");
        assertEquals(2, history.size());
        assertEquals("Stock Quantity Updated", history.get(0).getDescription());
        assertEquals("7", history.get(0).getQuantity());
        assertEquals(0, database.listAllReport("A1").size());
        SQLiteDatabase db = new Database(context).getReadableDatabase();
        for (String table : new String[]{"gunluk_2", "haftalik_2", "aylik_2"}) {
            // Dropping the trailing "2" gives the prefix every column of that table carries, as in
            // gunluk_urun_kodu.
            String prefix = table.substring(0, table.length() - 1);
            Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE " + prefix + "urun_kodu = ? AND "
                    + prefix + "urun_adi = ?", new String[]{"R1", "Red Apple"});
            assertEquals(table, 1, cursor.getCount());
            cursor.close();
        }
        db.close();
    }

    /**
     * Writes a row straight into one period table, with "1" in its four total columns and the
     * given date. The table name is the prefix with "_" turned into "_2", so "aylik_" becomes
     * "aylik_2".
     */
    private void periodRow(String prefix, String code, String date) {
        ContentValues row = new ContentValues();
        row.put(prefix + "urun_adi", "Old");
        row.put(prefix + "urun_kodu", code);
        for (String column : new String[]{"t_giris", "t_cikis", "p_giris", "p_cikis"}) {
            row.put(prefix + column, "1");
        }
        row.put(prefix + "tarih", date);
        SQLiteDatabase db = new Database(context).getWritableDatabase();
        db.insert(prefix.replace("_", "_2"), null, row);
        db.close();
    }

    @Test
    public void aNewDayWeekOrMonthStartsItsTableAfresh() {
        periodRow("gunluk_", "O1", "99");
        periodRow("haftalik_", "O1", "99");
        periodRow("aylik_", "O1", "99");
        database.newStock(stock("Apple", "A1", "10", "2", ""));
        database.stockIn(movement("A1", "1"));

        for (Analysis period : new Analysis[]{database.listDailyRepots(), database.listWeeklyRepots(),
                database.listMonthlyRepots()}) {
            assertEquals(1, period.getList().size());
            assertEquals("Apple", period.getList().get(0).getName());
            // Only Apple is listed, and its 10 at creation plus the 1 stock in, at purchase price
            // 2, give 22. The planted rows add nothing.
            assertEquals(22.0, period.getTotalInMoney(), 0);
        }
    }
}
