/*
 * Drives the database screen and the share entry point of MainActivity through the TestApp
 * helpers, over three stocks made in setUp. The first test checks that backing up waits for
 * storage permission. It then checks the SQLite backup, the full Excel export, the daily sheet and
 * an export of chosen stocks, all written into the StockController folder. The second test imports
 * by sharing: a backup restores a deleted stock, an Excel sheet sent through a content URI
 * replaces the stock list, and any other file is refused.
 */
package my.teldavia.stockcontroller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static my.teldavia.stockcontroller.TestApp.message;
import static my.teldavia.stockcontroller.TestApp.newStock;
import static my.teldavia.stockcontroller.TestApp.ok;
import static my.teldavia.stockcontroller.TestApp.open;
import static my.teldavia.stockcontroller.TestApp.tap;
import static my.teldavia.stockcontroller.TestApp.type;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import my.teldavia.stockcontroller.MainActivity;
import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.TestApp;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.utils.Constants;

/** J15 and J16: back up and export on the database screen, and import by sharing a file. */
@RunWith(RobolectricTestRunner.class)
public class BackUpTest {

    private MainActivity activity;
    private File folder;

    @Before
    public void setUp() {
        activity = TestApp.start();
        // Every file the app writes or reads here lives in this folder on external storage.
        folder = new File(Environment.getExternalStorageDirectory(), "StockController");
        newStock(activity, "Apple", "A1", "10", "2", "3");
        newStock(activity, "Banana", "B1", "4", "", "");
        newStock(activity, "Pear", "P1", "5", "", "");
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static Sheet sheet(File file) throws Exception {
        return Workbook.getWorkbook(file).getSheet(0);
    }

    @Test
    public void backUpAndExportsWriteTheirFiles() throws Exception {
        View screen = open(activity, Constants.MENU_4);
        // No permission has been granted yet, so the tap only asks for it and writes no file.
        tap(screen, R.id.backUp);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(new File(folder, Constants.BACKUP).exists());

        grantStorage();
        tap(screen, R.id.backUp);
        assertEquals(Constants.MESSAGE_SUCCESSFUL, message());
        SQLiteDatabase backup = SQLiteDatabase.openDatabase(new File(folder, Constants.BACKUP).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // The backup is a database copy whose urun_2 table holds the three stocks.
        Cursor cursor = backup.rawQuery("SELECT * FROM urun_2", null);
        assertEquals(3, cursor.getCount());
        cursor.close();
        backup.close();

        tap(screen, R.id.exportExcel);
        assertEquals(Constants.MESSAGE_SUCCESSFUL, message());
        // jxl's getCell takes column, then row. B1 in column 1 of row 2 means a header row
        // followed by the stocks in insertion order, and Pear on row 3 of Daily.xls follows the
        // same layout.
        assertEquals("B1", sheet(new File(folder, Constants.BACKUP_EXCEL)).getCell(1, 2).getContents());
        assertEquals("Pear", sheet(new File(folder, "Daily.xls")).getCell(0, 3).getContents());

        tap(screen, R.id.exportSome);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(android.R.id.content);
        ListView list = dialog.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        // Only Pear contains "pe", so position 0 is now Pear. The three clicks turn it on, off and
        // on again.
        type(content, R.id.searchStockBar, "pe");
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        ImageView checkBox = list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox);
        assertEquals(R.drawable.select, shadowOf(checkBox.getDrawable()).getCreatedFromResId());
        // Clearing the filter brings back Apple, Banana and Pear; Banana at position 1 was never
        // picked.
        type(content, R.id.searchStockBar, "");
        checkBox = list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox);
        assertEquals(R.drawable.unselect, shadowOf(checkBox.getDrawable()).getCreatedFromResId());

        tap(content, R.id.exportButton);
        assertEquals(Constants.MESSAGE_REQUIRED, message());
        type(content, R.id.fileName, "chosen");
        tap(content, R.id.exportButton);
        assertEquals(Constants.MESSAGE_SUCCESSFUL, message());
        Sheet chosen = sheet(new File(folder, "chosen.xls"));
        // The sheet holds a header and the two picked stocks. Apple, chosen before filtering, is
        // still selected, and Pear follows it.
        assertEquals(3, chosen.getRows());
        assertEquals("Apple", chosen.getCell(0, 1).getContents());
        assertEquals("P1", chosen.getCell(1, 2).getContents());
    }

    /**
     * Starts a new MainActivity with an ACTION_SEND intent whose stream extra is the given URI, as
     * another app sharing a file would.
     */
    private MainActivity share(Uri file) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, file);
        return TestApp.start(intent);
    }

    @Test
    public void sharingABackUpOrAStockListReplacesTheDataAndAnythingElseIsRefused() throws Exception {
        grantStorage();
        tap(open(activity, Constants.MENU_4), R.id.backUp);
        DatabaseManager database = new DatabaseManager(activity);
        // Deleting B1 after the backup lets the restore show that it brought the stock back.
        database.deleteStock("B1");

        // The import asks for confirmation, and ok() accepts it.
        share(Uri.fromFile(new File(folder, Constants.BACKUP)));
        ok();
        assertEquals(Constants.MESSAGE_SUCCESSFUL, message());
        assertTrue(database.isStockCodeExist("B1"));

        File sheetFile = new File(folder, Constants.BACKUP_EXCEL);
        WritableWorkbook workbook = Workbook.createWorkbook(sheetFile);
        WritableSheet sheet = workbook.createSheet("StockController", 0);
        // The rows are a header, Kiwi, a blank row and Lime. Missing cells are written as empty
        // labels, so every row has five columns: name, code, quantity, purchase price, sale price.
        String[][] rows = {{"Name", "Code"}, {"Kiwi", "K1", "7", "1", "2"}, {}, {"Lime", "L1", "1", "", ""}};
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < 5; column++) {
                sheet.addCell(new Label(column, row, column < rows[row].length ? rows[row][column] : ""));
            }
        }
        workbook.write();
        workbook.close();
        // The provider answers under the authority "files". The data field is static, so setting
        // it after registration still reaches the query below.
        Robolectric.setupContentProvider(Files.class, "files");
        Files.data = sheetFile.getPath();
        share(Uri.parse("content://files/1"));
        ok();
        // Only Kiwi is stored. The three earlier stocks are gone, and neither the blank row nor
        // the Lime row after it becomes a stock.
        assertEquals(1, database.listAllStock().size());
        Stock kiwi = database.getStock("K1");
        assertEquals("Kiwi", kiwi.getName());
        assertEquals("2", kiwi.getSalePrice());
        assertEquals("Stock Inserted", database.listAllReport("K1").get(0).getDescription());

        File notes = new File(folder, "notes.txt");
        new FileOutputStream(notes).close();
        // An empty .txt file is refused with a message, and the stock list keeps its single Kiwi
        // row.
        share(Uri.fromFile(notes));
        assertEquals("App only except StockManagerBackUp and StockList.xls files", message());
        assertEquals(1, database.listAllStock().size());
    }

    /** A provider that, as a file manager's does, gives the shared file's path in _data. */
    public static class Files extends ContentProvider {
        /**
         * Path of the file to hand out, set by the test before it shares the content URI.
         */
        static String data;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns one row with the _data column, whatever URI, projection or selection is
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{data});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
