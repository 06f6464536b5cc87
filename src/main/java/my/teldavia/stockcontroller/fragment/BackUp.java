/*
 * Each of the three buttons first passes isStoragePermitted. Backup and export-all then start a
 * Process task at once. Export-some opens a full-screen stock list dialog and starts the task only
 * after a file name is given. Process shows a PleaseWait dialog, runs the chosen job off the main
 * thread through the shared databaseManager or backUpDatabase, and then replaces the wait dialog
 * with a success or unknown-error message. Any exception in a job is caught and shown as that
 * error, so it never reaches the screen as a crash.
 */
package my.teldavia.stockcontroller.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.adapter.StockListSelectAdapter;
import my.teldavia.stockcontroller.database.Database;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.StockSelect;
import my.teldavia.stockcontroller.utils.Constants;

import pleasewait.teldavia.alertview.AlertMessage;
import pleasewait.teldavia.alertview.PleaseWait;

/**
 * Database screen: backs up the database file, exports every stock to Excel, or exports the
 * stocks chosen in a list under a file name.
 */
public class BackUp extends Fragment {

    /**
     * Job codes for Process. doInBackground tests only BACKUP and EXPORT_ALL, so any other value,
     * EXPORT_SOME included, runs the chosen-stocks export.
     */
    private static final int BACKUP = 0, EXPORT_ALL = 1, EXPORT_SOME = 2;

    private DatabaseManager databaseManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back_up, container, false);

        // Made once per view and shared with every Process task this screen starts, which call it
        // from the background thread.
        databaseManager = new DatabaseManager(getContext());

        view.findViewById(R.id.backUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a permission is missing, the tap only asks for it. Nothing runs until the
                // user taps again with both granted.
                if (isStoragePermitted()) {
                    new Process(getContext(), BACKUP, null, null).execute();
                }
            }
        });

        view.findViewById(R.id.exportExcel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermitted()) {
                    new Process(getContext(), EXPORT_ALL, null, null).execute();
                }
            }
        });

        view.findViewById(R.id.exportSome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermitted()) {
                    stockList();
                }
            }
        });

        return view;
    }

    /**
     * As StockList's print button: write, then read; the first one missing is requested and the
     * user taps again.
     */
    private boolean isStoragePermitted() {
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, 1);
                return false;
            }
        }
        return true;
    }

    private void stockList() {
        // Built on the host activity rather than the fragment's context, and stretched to fill the
        // screen.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stock_select);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView listView = dialog.findViewById(R.id.listView);
        final EditText searchStockBar = dialog.findViewById(R.id.searchStockBar);
        final EditText fileName = dialog.findViewById(R.id.fileName);

        // The adapter filters arraylist in place; the export takes every chosen stock, shown or not.
        final ArrayList<StockSelect> arraylist = databaseManager.listAllStockSelect();
        // new ArrayList copies references only, so a tick set on a row in the filtered list shows
        // in allStocks too. For example, with 10 stocks filtered down to 2, ticking one still
        // leaves all 10 in allStocks, with that one ticked.
        final ArrayList<StockSelect> allStocks = new ArrayList<>(arraylist);
        final StockListSelectAdapter adapter = new StockListSelectAdapter(getContext(), R.layout.item_stock_select, arraylist);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arraylist as the adapter currently shows it, so after a search
                // it points at the filtered row, not at the full list.
                StockSelect stock = arraylist.get(position);
                stock.setCheckBox(!stock.isCheckBox());
                // Redraws the rows so the toggled tick appears.
                adapter.notifyDataSetChanged();
            }
        });

        searchStockBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit, deletions included, so emptying the bar filters with an
                // empty string. The text is lower-cased in the device locale first.
                adapter.filter(searchStockBar.getText().toString().toLowerCase(Locale.getDefault()));
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
        });

        dialog.findViewById(R.id.exportButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty name is refused; a name made of spaces passes. On refusal the
                // dialog stays open with its ticks and search intact.
                if (TextUtils.isEmpty(fileName.getText().toString())) {
                    new AlertMessage(getContext(), Constants.ALERT_TITLE, Constants.MESSAGE_REQUIRED);
                } else {
                    dialog.dismiss();
                    // Passes allStocks, not arraylist, so ticked stocks hidden by the current
                    // search are still exported. The name goes as typed, without trimming.
                    new Process(getContext(), EXPORT_SOME, allStocks, fileName.getText().toString()).execute();
                }
            }
        });

        dialog.show();
    }

    /**
     * Runs one of the three jobs behind a wait dialog and shows whether it worked.
     */
    @SuppressLint("StaticFieldLeak")
    private class Process extends AsyncTask<Void, Void, Boolean> {

        /**
         * Context taken at the time of the tap. It builds both the wait dialog and the result
         * dialog.
         */
        private final Context context;
        private final int job;
        /**
         * list and name are used only by the chosen-stocks export; the other two jobs pass null
         * for both.
         */
        private final ArrayList<StockSelect> list;
        private final String name;
        private PleaseWait pleaseWait;

        Process(Context context, int job, ArrayList<StockSelect> list, String name) {
            this.context = context;
            this.job = job;
            this.list = list;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so pleaseWait is set by the time
            // onPostExecute reads it.
            pleaseWait = new PleaseWait(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Runs off the main thread. Whichever job throws, any Exception is turned into
                // false below.
                if (job == BACKUP) {
                    backUpDatabase(context);
                } else if (job == EXPORT_ALL) {
                    databaseManager.exportToExcel();
                } else {
                    databaseManager.exportToExcelSome(list, name);
                }
                // true only means that no exception was thrown.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The cause goes only to the stack trace; the user sees the generic unknown
                // message.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean state) {
            // doInBackground returns only true or false, so unboxing state never meets null.
            if (state) {
                pleaseWait.showResult(Constants.MESSAGE_TITLE, Constants.MESSAGE_SUCCESSFUL);
            } else {
                pleaseWait.showResult(Constants.ALERT_TITLE, Constants.MESSAGE_UNKNOWN);
            }
        }
    }

    /**
     * Copies the database file to StockController/ under the name the import looks for.
     */
    private static void backUpDatabase(Context context) throws IOException {
        // The backup goes to StockController at the root of external storage, which is why both
        // storage permissions are checked before any job runs.
        File folder = new File(Environment.getExternalStorageDirectory(), "StockController");
        // The result of mkdirs is not checked. If the folder is still absent, opening the output
        // file throws and the task reports failure.
        folder.mkdirs();
        // try-with-resources closes both channels even when the copy fails. FileOutputStream
        // truncates an existing file, so each backup replaces the previous one.
        try (FileChannel src = new FileInputStream(context.getDatabasePath(Database.DATABASE_NAME)).getChannel();
             FileChannel dst = new FileOutputStream(new File(folder, Constants.BACKUP)).getChannel()) {
            // Copies, from position 0, the number of bytes the database file held when its channel
            // was opened.
            dst.transferFrom(src, 0, src.size());
        }
    }
}
