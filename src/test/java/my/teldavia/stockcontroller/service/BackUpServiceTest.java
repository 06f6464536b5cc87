/*
 * Creates a stock and one movement, then backdates the weekly table's date. It calls
 * BackUpService.onHandleIntent directly, once without and once with storage permission. Without
 * permission nothing is cleared. With WRITE_EXTERNAL_STORAGE only the weekly table empties, while
 * the daily and monthly rows, still in their current period, stay.
 */
package my.teldavia.stockcontroller.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static my.teldavia.stockcontroller.TestApp.movement;
import static my.teldavia.stockcontroller.TestApp.stock;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.teldavia.stockcontroller.database.Database;
import my.teldavia.stockcontroller.database.DatabaseManager;

/** J17: the hourly service empties the period tables whose day, week or month has passed. */
@RunWith(RobolectricTestRunner.class)
public class BackUpServiceTest {

    @Test
    public void serviceClearsOnlyPastPeriodsAndOnlyWithStoragePermission() {
        Application application = RuntimeEnvironment.getApplication();
        DatabaseManager database = new DatabaseManager(application);
        database.newStock(stock("Apple", "A1", "10", "2", ""));
        database.stockIn(movement("A1", "1"));
        ContentValues lastWeek = new ContentValues();
        // A stored date unlike the current week's, so the weekly rows count as a past period.
        lastWeek.put(Database.COLUMN_HAFTALIK_TARIH, "99");
        // Writes through a separate Database helper and closes it before the service runs.
        SQLiteDatabase db = new Database(application).getWritableDatabase();
        db.update(Database.TABLE_NAME_HAFTA, lastWeek, null, null);
        db.close();

        BackUpService service = Robolectric.buildService(BackUpService.class).create().get();
        // Calling onHandleIntent directly runs the work synchronously on the test thread.
        service.onHandleIntent(new Intent());
        // No storage permission yet, so the weekly row survives.
        assertEquals(1, database.listWeeklyRepots().getList().size());

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service.onHandleIntent(new Intent());
        assertEquals(0, database.listWeeklyRepots().getList().size());
        assertEquals(1, database.listDailyRepots().getList().size());
        assertEquals(1, database.listMonthlyRepots().getList().size());
    }
}
