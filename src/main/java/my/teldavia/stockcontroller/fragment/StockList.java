/*
 * Lists every stock from DatabaseManager, narrows the list as the user types in the search box,
 * and reorders it with two sort buttons that each reload the full list from the database. Tapping
 * a row opens a full-screen dialog with that stock's figures and a report history that loads page
 * by page as the user reaches the bottom. showStockDetail resets the paging fields, and the scroll
 * listener and the Loading task advance them. The dialog's print button exports the stock through
 * ExportRaport, then shareFile offers the file to other apps. A rewarded video ad is requested at
 * most once per 15 minutes.
 */
package my.teldavia.stockcontroller.fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.adapter.ReportListAdapter;
import my.teldavia.stockcontroller.adapter.StockListAdapter;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.database.UserLocal;
import my.teldavia.stockcontroller.object.Report;
import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.utils.Constants;

import pleasewait.teldavia.alertview.PleaseWait;

public class StockList extends Fragment implements RewardedVideoAdListener {

    /**
     * Created only when rewardAds decides an ad is due, so it stays null otherwise; the listener
     * callbacks reach it only after that point.
     */
    private RewardedVideoAd mRewardedVideoAd;

    private DatabaseManager databaseManager;
    private EditText searchStock;
    /**
     * Stock rows behind the main list; each sort button replaces it with a new list.
     */
    private ArrayList<Stock> arraylist = new ArrayList<Stock>();
    /**
     * Every report row shown in the open dialog; each page that loads is appended here.
     */
    private ArrayList<Report> reportArrayList = new ArrayList<Report>();
    /**
     * Last page fetched by Loading, passed from its background thread to its onPostExecute.
     */
    private ArrayList<Report> reportArraylistDynamic = new ArrayList<Report>();
    private Button increseButton;
    private Button decreseButton;
    private ListView listView;
    private ListView reportListView;
    private StockListAdapter adapter;
    private ReportListAdapter reportListAdapter;

    /**
     * Zero-based index of the last report page requested; a page starts at position times
     * Constants.STOCK_REPORT_SIZE.
     */
    private int position = 0;
    /**
     * True while another page may be requested, false while a Loading task runs, so repeated
     * scroll callbacks at the bottom start only one load.
     */
    private boolean isLoading = true;
    private boolean firstInitil = true;
    /**
     * Number of report rows on screen when the last load started, used to place the scroll once
     * the new page arrives.
     */
    private int visible = 0;

    /**
     * Quantity format keeps up to two decimals and drops trailing zeros, so 2.50 shows as 2.5 and
     * 3.0 as 3.
     */
    private static DecimalFormat REAL_FORMATTER = new DecimalFormat("0.##");
    /**
     * Price and total format always shows two decimals, so 12.5 shows as 12.50.
     */
    private static DecimalFormat REAL_FORMATTER_PRICE = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_list, container, false);


        /* ---------  Variable Assigned Area  ---------*/
        listView = view.findViewById(R.id.listView);
        searchStock = view.findViewById(R.id.searchStock);
        increseButton = view.findViewById(R.id.increseButton);
        decreseButton = view.findViewById(R.id.decreseButton);

        databaseManager = new DatabaseManager(getContext());
        arraylist = databaseManager.listAllStock();

        adapter = new StockListAdapter(getContext(), R.layout.item_stock_list,arraylist);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);


        rewardAds();

        /* ---------  FUNCTION CALLED HERE  ---------*/
        searchStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Lowercased with the device locale before it goes to StockListAdapter.filter.
                String text = searchStock.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row the adapter shows, which stays right after a sort and a search.
                showStockDetail(adapter.getItem(position).getCode());
            }
        });



        increseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads every stock from the database in ascending order instead of sorting in
                // memory; clear and addAll keep the same adapter attached to the list.
                arraylist = databaseManager.listAllStockIncreasing();
                adapter.clear();
                adapter.addAll(arraylist);
                adapter.notifyDataSetChanged();
            }
        });

        decreseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the ascending button, using the database's descending order.
                arraylist = databaseManager.listAllStockDecreasing();
                adapter.clear();
                adapter.addAll(arraylist);
                adapter.notifyDataSetChanged();
            }
        });


        return view;
    }


    private void showStockDetail(String stockCode) {

        // The paging fields are shared by every dialog this fragment opens, so they go back to
        // page zero, ready to load, with the first callback skipped, before a new stock's history
        // is shown.
        position = 0;
        isLoading = true;
        firstInitil = true;
        visible = 0;

        final Dialog dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialog_stock_report);
        dlg.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);


        /* ---------  Variable Assigned Area  ---------*/
        final TextView name = dlg.findViewById(R.id.stockName);
        final TextView quantity = dlg.findViewById(R.id.quantity);
        final TextView purchasePrice = dlg.findViewById(R.id.purchasePrice);
        final TextView salePrice = dlg.findViewById(R.id.salePrice);
        final TextView totalIn = dlg.findViewById(R.id.totalIn);
        final TextView totalOut = dlg.findViewById(R.id.totalOut);
        final ImageButton printButton = dlg.findViewById(R.id.print);

        // Read once when the dialog opens; the print button exports this same object, so the
        // export uses the values read here.
        final Stock stock = databaseManager.getStock(stockCode);

        name.setText(stock.getName());

        // Each figure is formatted when it parses as a number, shown as its stored text when it
        // does not, and shown as 0.00 when empty; a quantity of 4.0 shows 4 and a quantity of abc
        // shows abc.
        if(!stock.getQuantity().equals("")){
            try {
                quantity.setText(REAL_FORMATTER.format(Double.parseDouble(stock.getQuantity())));
            } catch (NumberFormatException e) {
                quantity.setText(stock.getQuantity());
            }
        }else{
            quantity.setText("0.00");
        }

        if(!stock.getPurchasePrice().equals("")) {
            try {
                purchasePrice.setText(REAL_FORMATTER_PRICE.format(Double.parseDouble(stock.getPurchasePrice())));
            } catch (NumberFormatException e) {
                purchasePrice.setText(stock.getPurchasePrice());
            }
        }else{
            purchasePrice.setText("0.00");
        }

        if(!stock.getSalePrice().equals("")) {
            try {
                salePrice.setText(REAL_FORMATTER_PRICE.format(Double.parseDouble(stock.getSalePrice())));
            } catch (NumberFormatException e) {
                salePrice.setText(stock.getSalePrice());
            }
        }else{
            salePrice.setText("0.00");
        }


        // The totals have no empty check: an empty string makes parseDouble throw
        // NumberFormatException, so the field shows the empty text rather than 0.00.
        try {
            totalIn.setText(REAL_FORMATTER_PRICE.format(Double.parseDouble(stock.getTotalIn())));
        } catch (NumberFormatException e) {
            totalIn.setText(stock.getTotalIn());
        }

        try {
            totalOut.setText(REAL_FORMATTER_PRICE.format(Double.parseDouble(stock.getTotalOut())));
        } catch (NumberFormatException e) {
            totalOut.setText(stock.getTotalOut());
        }



        /* ---------  LIST VIEW SETTUP  ---------*/
        reportListView = dlg.findViewById(R.id.listView);

        // The first page starts at offset 0, which is what position holds here; later pages come
        // from Loading, which multiplies position by the page size.
        reportArrayList = databaseManager.listAllReportDynamic(position,stockCode);

        for (int a=0;a<reportArrayList.size();a++) {
            System.out.println(reportArrayList.get(a).getQuantity());
        }

        reportListAdapter = new ReportListAdapter(getContext(), R.layout.item_report, reportArrayList);
        reportListAdapter.notifyDataSetChanged();
        reportListView.setAdapter(reportListAdapter);



        /* ---------  Report list scroll listener: load the next page at the bottom  ---------*/
        reportListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(firstInitil) { // skip the first callback fired when the listener is attached
                    firstInitil = false;
                } else {

                    // True when the last visible row is the last row of the list, for example rows
                    // 10 to 19 shown out of 20; an empty list never counts as the bottom.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0){
                        if(isLoading){
                            // Closes the gate and moves to the next page before the task starts,
                            // so scroll callbacks during the load do nothing; Loading reopens the
                            // gate.
                            isLoading = false;
                            position++;
                            // Saved so the finished load can scroll back by this many rows.
                            visible = visibleItemCount;

                            new Loading(getContext(), stockCode).execute();
                        }
                    }

                }
            }
        });


        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Export runs only when write access and then read access are both already
                // granted; otherwise this tap requests only the first missing permission, with
                // request code 1, and does not export.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        new ExportRaport(getContext(), stock).execute();
                    } else{
                        // From Android 6.0 on, the fragment's own requestPermissions is used, so
                        // the answer comes back to this fragment; earlier versions go through the
                        // activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);

                        } else {
                            ActivityCompat.requestPermissions(
                                    getActivity(),
                                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                                    1
                            );
                        }
                    }
                } else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);

                    } else {
                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                1
                        );
                    }
                }





            }
        });

        dlg.show();

    }


    /**
     * ExportRaport writes this on its background thread and reads it in onPostExecute, which runs
     * after doInBackground finishes.
     */
    File reportFile;
    /**
     * Shows a PleaseWait view while DatabaseManager writes the stock's report to a file off the
     * main thread, then dismisses the view and shares the file.
     */
    private class ExportRaport extends AsyncTask<Void, Void, Void> {

        Context context;
        Stock stock;
        PleaseWait pleaseWait;

        ExportRaport (Context context, Stock stock){
            this.context = context;
            this.stock = stock;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pleaseWait = new PleaseWait(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            reportFile = databaseManager.exportToExcelStockReport(stock);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pleaseWait.dismiss();
            shareFile(reportFile);
        }
    }

    /**
     * Fetches the next report page for one stock off the main thread, appends it to the dialog's
     * list and then reopens the paging gate.
     */
    private class Loading extends AsyncTask<Void, Void, Void> {

        String stockCode;
        Context context;

        Loading (Context context, String stockCode){
            this.context = context;
            this.stockCode = stockCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The offset is position times the page size; if STOCK_REPORT_SIZE were 20, the
            // request at position 2 would start at row 40.
            reportArraylistDynamic = databaseManager.listAllReportDynamic(position*Constants.STOCK_REPORT_SIZE,stockCode);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // An empty page means the end of the history, so position steps back and the next
            // scroll to the bottom asks for the same offset again instead of skipping ahead.
            if(reportArraylistDynamic.size()>0) {

                reportArrayList.addAll(reportArraylistDynamic);

                // A new adapter resets the scroll to the top, so setSelection moves back to the
                // old bottom: with 20 rows per page, position 1 and 8 rows visible, the list jumps
                // to row 12, the first row that was on screen.
                reportListAdapter = new ReportListAdapter(getContext(), R.layout.item_report, reportArrayList);
                reportListView.setAdapter(reportListAdapter);
                reportListView.setSelection(position*Constants.STOCK_REPORT_SIZE-visible);
                reportListAdapter.notifyDataSetChanged();
            }else{
                position = position - 1;
            }
            // Runs on both branches, so an empty load does not block later ones.
            isLoading = true;
        }
    }

    /**
     * Sends the exported file to another app through the system share chooser.
     */
    private void shareFile(File reportFile) {

        Uri path;

        // Above Android 6.0 the file goes out as a content URI from a FileProvider whose authority
        // must be the package name plus .provider, because file URIs passed to other apps are
        // rejected from Android 7.0 on; older versions share the plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            path = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider",
                    reportFile);
        }
        else
        {
            path = Uri.fromFile(reportFile);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/xls");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(Intent.createChooser(shareIntent, "Sharing file..."));
    }


    /**
     * When loading finishes, the listener set in rewardAds receives onRewardedVideoAdLoaded, which
     * shows the ad.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    /**
     * Example: with a stored credit of 1000000 and a current time of 1300000, an ad is requested
     * and the credit becomes 2200000, so any view created before then loads no ad.
     */
    private void rewardAds() {
        UserLocal userLocal = new UserLocal(getContext());

        Date now = new Date();
        // Credit holds a time in milliseconds; an ad loads only once it has passed, then it moves
        // 15 minutes ahead.
        if (userLocal.getCredit() < now.getTime()) {
            System.out.println("Test *********");
            userLocal.setCredit(now.getTime() + (15 * DateUtils.MINUTE_IN_MILLIS));

            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
            mRewardedVideoAd.setRewardedVideoAdListener(this);

            loadRewardedVideoAd();
        }
    }



    @Override
    public void onRewardedVideoAdLoaded() {

        // Shows the ad as soon as it finishes loading, with no user action needed.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * The remaining callbacks are required by RewardedVideoAdListener and do nothing here;
     * onRewarded grants nothing.
     */
    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
