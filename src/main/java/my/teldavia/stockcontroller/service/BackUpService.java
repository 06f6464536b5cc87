/*
 * Background service that checks the write-external-storage permission for each received intent
 * and, when it is granted, opens a DatabaseManager on the base context and calls detectReports on
 * it.
 */
package my.teldavia.stockcontroller.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import my.teldavia.stockcontroller.database.DatabaseManager;

public class BackUpService extends IntentService {

    public BackUpService() {
        // The fixed name goes to IntentService, which uses it to name its worker thread.
        super(BackUpService.serviceName);
    }

    private static final String serviceName = "BackUpService";

    @Override
    protected void onHandleIntent(Intent intent) {

        int permissionCheck = ContextCompat.checkSelfPermission(getBaseContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Reports are only processed when external storage may be written
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            DatabaseManager manager = new DatabaseManager(getBaseContext());
            manager.detectReports();
        }
    }
}
