/*
 * Builds a version-1 database by hand and opens it through DatabaseManager, which upgrades it.
 * Products and history reach the version-2 tables, the old daily row is not carried over, the old
 * product table is emptied and the version becomes 2.
 */
package my.teldavia.stockcontroller.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import my.teldavia.stockcontroller.object.Stock;

/** J18: opening a version-1 database moves its products and history into the version-2 tables. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void versionOneRowsMoveIntoTheVersionTwoTables() {
        Application application = RuntimeEnvironment.getApplication();
        // The databases folder is made first so the file can be opened at that path before the app
        // has created it.
        application.getDatabasePath(Database.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                application.getDatabasePath(Database.DATABASE_NAME), null);
        for (String create : new String[]{Database.DATABASE_CREATE_URUN, Database.DATABASE_CREATE_RAPOR,
                Database.DATABASE_CREATE_GUN, Database.DATABASE_CREATE_HAFTA, Database.DATABASE_CREATE_AY}) {
            // Reuses the version-2 create statements with the first "_2(" turned into "_1(", so
            // each old table has the same columns under its version-1 name.
            old.execSQL(create.replaceFirst("_2\\(", "_1("));
        }
        old.execSQL("INSERT INTO urun_1 VALUES (1, 'Apple', 'A1', '10', '2', '3', '0', '10')");
        old.execSQL("INSERT INTO urun_1 VALUES (2, 'Pear', 'P1', '5', '', '', '1', '6')");
        old.execSQL("INSERT INTO rapor_1 VALUES (1, 'A1', '01/01/20 - 10:00', 'Stock Inserted', '10')");
        old.execSQL("INSERT INTO gunluk_1 VALUES (1, 'Apple', 'A1', '1', '0', '2', '0', '1')");
        // Marking the file as version 1 makes the next open run the upgrade.
        old.setVersion(1);
        old.close();

        DatabaseManager database = new DatabaseManager(application);
        ArrayList<Stock> stocks = database.listAllStock();
        assertEquals(2, stocks.size());
        assertEquals("Pear", stocks.get(1).getName());
        assertEquals("3", database.getStock("A1").getSalePrice());
        assertEquals("Stock Inserted", database.listAllReport("A1").get(0).getDescription());
        // The row planted in gunluk_1 does not reach the daily summary.
        assertEquals(0, database.listDailyRepots().getList().size());

        SQLiteDatabase upgraded = new Database(application).getReadableDatabase();
        assertEquals(2, upgraded.getVersion());
        Cursor emptied = upgraded.rawQuery("SELECT * FROM urun_1", null);
        assertEquals(0, emptied.getCount());
        emptied.close();
        upgraded.close();
    }
}
