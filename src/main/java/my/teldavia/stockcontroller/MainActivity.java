/*
 * Hosts the app's single screen: a toolbar with a navigation drawer that swaps one of seven
 * fragments into the content frame, a banner ad, and an hourly alarm that starts the backup
 * service. Navigation goes through displayFragmentScreen, which keys each screen by a title string
 * and keeps fragmentStack so that back from a screen returns to the main page and back from the
 * main page finishes. When the activity is launched by a share intent carrying a file, onCreate
 * resolves the file's path. After a confirmation dialog, it either copies the file over the app
 * database or imports it as an Excel list, in a background task that reports through a PleaseWait
 * dialog.
 */
package my.teldavia.stockcontroller;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.fragment.BackUp;
import my.teldavia.stockcontroller.fragment.MainPage;
import my.teldavia.stockcontroller.fragment.NewStock;
import my.teldavia.stockcontroller.fragment.StockAnalysis;
import my.teldavia.stockcontroller.fragment.StockDeleteUpdate;
import my.teldavia.stockcontroller.fragment.StockInOut;
import my.teldavia.stockcontroller.fragment.StockList;
import my.teldavia.stockcontroller.service.BackUpService;
import my.teldavia.stockcontroller.utils.RealPath;

import pleasewait.teldavia.alertview.AlertListener;
import pleasewait.teldavia.alertview.AlertMessage;
import pleasewait.teldavia.alertview.PleaseWait;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Titles of the screens back navigation can return to. displayFragmentScreen rebuilds it for
     * every known title, so it holds either just "Ana Sayfa" or "Ana Sayfa" followed by one screen
     * title.
     */
    public Stack<String> fragmentStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,R.string.navigation_drawer_close);

        // The toggle keeps the drawer indicator in step with the drawer, and the listener added
        // next calls hideItems each time the drawer closes.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                hideItems();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Syncs the indicator with the drawer's current open or closed state after the toggle is
        // attached.
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        hideItems();

        // Calendar.getInstance() is now, so the first alarm is due at once and then roughly every
        // hour. RTC_WAKEUP wakes the device, and the inexact repeat lets the system batch it. Each
        // onCreate builds an equal PendingIntent, and setting an alarm for the same PendingIntent
        // replaces the earlier one rather than adding another.
        Calendar calendar = Calendar.getInstance();
        Intent myIntent = new Intent(this, BackUpService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (null != alarmManager) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                    , AlarmManager.INTERVAL_HOUR, pendingIntent);
        }

        // Must exist before the first displayFragmentScreen call, which pushes onto it.
        fragmentStack = new Stack<>();
        displayFragmentScreen("Ana Sayfa");

        AdView adview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        Intent myImport = getIntent();
        String action = myImport.getAction();
        String type = myImport.getType();
        // Only a send action that carries a MIME type is handled; the file arrives as a Uri in
        // EXTRA_STREAM, and RealPath turns it into a filesystem path.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri value = myImport.getParcelableExtra(Intent.EXTRA_STREAM);
            if (null != value) {
                String path = new RealPath().getRealPath(this, value);
                // The kind of import is picked by substring of the path, and the backup check runs
                // first. For example, a path ending in "StockManagerBackUp" goes to importDB, a
                // path ending in "StockList.xls" goes to importExcel, and any other path only gets
                // a message.
                if (path.contains("StockManagerBackUp")) {
                    File backupDB = new File(path);
                    importDB(backupDB);
                } else if (path.contains("StockList.xls")) {
                    File stockLisFile = new File(path);
                    importExcel(stockLisFile);
                } else new AlertMessage(this, "Message", "App only except StockManagerBackUp and " +
                        "StockList.xls files");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the main page, back finishes the activity. Otherwise it pops the current title and
        // redisplays the one below, which rebuilds the stack. For example, [Ana Sayfa, Stok
        // Listele] pops to [Ana Sayfa], and displaying "Ana Sayfa" clears and pushes it again. A
        // stack holding one non-main title falls through to finish.
        if (fragmentStack != null && fragmentStack.lastElement().equals("Ana Sayfa")) {
            finish();
        } else if (1 < fragmentStack.size()) {
            fragmentStack.pop();
            displayFragmentScreen(fragmentStack.lastElement());
        } else finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to every fragment the support manager holds, so whichever one started
        // the request can check requestCode and act on it.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment: fragmentList) {
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps each drawer item to a screen title. An unmatched id shows nothing, but it still
        // closes the drawer and returns true as if handled.
        int id = item.getItemId();

        if (id == R.id.menu_1) {
            displayFragmentScreen("Stok Giriş/Çıkış");
        } else if (id == R.id.menu_2) {
            displayFragmentScreen("Stok Listele");
        } else if (id == R.id.menu_3) {
            displayFragmentScreen("Stok Sil/Güncelle");
        } else if (id == R.id.menu_4) {
            displayFragmentScreen("Veri Tabanı");
        } else if (id == R.id.menu_5) {
            displayFragmentScreen("Yeni Stok Kaydı");
        } else if (id == R.id.menu_6) {
            displayFragmentScreen("Stok Analizi");
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void hideItems() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        @SuppressLint("ResourceType") Menu nav_Menu = navigationView.getMenu();
    }

    /**
     * Creates a new fragment for the given title and shows it in the content frame, tagged with
     * that title. A non-main title resets the stack to [Ana Sayfa, title] and the main title
     * resets it to [Ana Sayfa]. An unknown title leaves the fragment null and the stack untouched,
     * commits no transaction, and only closes the drawer.
     */
    public void displayFragmentScreen(String value) {
        // Initialize a new fragment instance and fragment manager
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (value) {
            case "Stok Giriş/Çıkış":
                fragment = new StockInOut();
                if (fragmentStack.size() > 0) {
                    fragmentStack.clear();
                }
                fragmentStack.push("Ana Sayfa");
                fragmentStack.push(value);
                break;
            case "Stok Listele":
                fragment = new StockList();
                if (fragmentStack.size() > 0) {
                    fragmentStack.clear();
                }
                fragmentStack.push("Ana Sayfa");
                fragmentStack.push(value);
                break;
            case "Stok Sil/Güncelle":
                fragment = new StockDeleteUpdate();
                if (fragmentStack.size() > 0) {
                    fragmentStack.clear();
                }
                fragmentStack.push("Ana Sayfa");
                fragmentStack.push(value);
                break;
            case "Veri Tabanı":
                fragment = new BackUp();
                if (fragmentStack.size() > 0) {
                    fragmentStack.clear();
                }
                fragmentStack.push("Ana Sayfa");
                fragmentStack.push(value);
                break;
            case "Yeni Stok Kaydı":
                fragment = new NewStock();
                if (fragmentStack.size() > 0) {
                    fragmentStack.clear();
                }
                fragmentStack.push("Ana Sayfa");
                fragmentStack.push(value);
                break;
            case "Stok Analizi":
                fragment = new StockAnalysis();
                if (fragmentStack.size() > 0) {
                    fragmentStack.clear();
                }
                fragmentStack.push("Ana Sayfa");
                fragmentStack.push(value);
                break;
            case "Ana Sayfa":
                fragment = new MainPage();
                if (fragmentStack.size() > 0) {
                    fragmentStack.clear();
                }
                fragmentStack.push(value);
                break;
        }
        // Replace the fragment
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment, value);
            // Each replacement is also recorded on the fragment manager's back stack, while
            // onBackPressed does not call super and steers back navigation through fragmentStack.
            ft.addToBackStack(null);
            ft.commit();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Asks for confirmation before overwriting the database with the shared backup. Accepting
     * starts ImportDB, and cancelling shows a second message.
     */
    private void importDB(File backup) {
        new AlertMessage(this, "Message", "Are you sure to import to backup data?", new AlertListener() {
            @Override
            public void onAccepted() {
                new ImportDB(MainActivity.this, backup).execute();
            }

            @Override
            public void onCanceled() {
                new AlertMessage(MainActivity.this,"Message","Process canceled");
            }
        });
    }

    /**
     * Asks for confirmation before importing the shared Excel file through ImportExcel. Cancelling
     * shows a second message and leaves the list as it was.
     */
    private void importExcel(File list) {
        new AlertMessage(this, "Message",
                "Do you want to import Excel List? This process is deleted your exist list on " +
                        "app and it is added Excel List to app", new AlertListener() {
            @Override
            public void onAccepted() {
                new ImportExcel(MainActivity.this, list).execute();
            }

            @Override
            public void onCanceled() {
                new AlertMessage(MainActivity.this,"Message","Process canceled");
            }
        });
    }

    /**
     * Copies the chosen backup file byte for byte over the "stockController" database file. The
     * PleaseWait dialog is created on the UI thread before the background work starts and is
     * reused to show the outcome.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImportDB extends AsyncTask<Void, Void, Void> {

        private PleaseWait pleaseWait;
        private Context context;
        private Boolean state = false;
        private File backupDB;

        ImportDB(Context context, File backup) {
            this.context = context;
            this.backupDB = backup;
        }

        @Override
        protected void onPreExecute() {
            pleaseWait = new PleaseWait(this.context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The copy runs only when the external storage root reports it can be written.
                // Otherwise state stays false and the user sees the error message.
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    File currentDB = context.getDatabasePath("stockController");
                    // Opening the output stream truncates the current database file. transferFrom
                    // then writes src.size() bytes starting at position 0, and try-with-resources
                    // closes both channels even if the transfer throws.
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    state = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a missing backup file, is reported as failure.
                state = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flag set in the background decides which message the dialog shows.
            if (state) {
                pleaseWait.showResult("Message", "Successful");
            } else {
                pleaseWait.showResult("Alert", "Unknown Error");
            }
        }
    }

    /**
     * Delegates parsing and writing to DatabaseManager.importFromExcel, whose boolean return
     * becomes the outcome shown in the PleaseWait dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImportExcel extends AsyncTask<Void, Void, Void> {

        private PleaseWait pleaseWait;
        private Context context;
        private File file;
        private boolean state = false;

        ImportExcel(Context context, File stockList) {
            this.context = context;
            this.file = stockList;
        }

        @Override
        protected void onPreExecute() {
            pleaseWait = new PleaseWait(this.context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The manager is built on the background thread from the activity context. If
            // importFromExcel throws an IOException, state keeps its false default and the error
            // message is shown.
            DatabaseManager databaseManager = new DatabaseManager(context);
            try {
                state = databaseManager.importFromExcel(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (state) {
                pleaseWait.showResult("Message", "Successful");
            } else {
                pleaseWait.showResult("Alert", "Unknown Error");
            }
        }
    }
}
