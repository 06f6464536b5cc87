/*
 * Lets the user pick a stock code and then either delete that stock after a confirmation or open
 * the StockUpdate fragment for it. The code can be typed, chosen from a searchable full-screen
 * list dialog, or filled in by a barcode scan whose result comes back through onActivityResult.
 * Both action buttons require a non-empty field that DatabaseManager reports as an existing code
 * before they act, so deleteStock and the update transaction only run for a code that existed at
 * click time. The stockCode field is the shared state that every path reads from or writes into.
 */
package my.teldavia.stockcontroller.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Locale;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.adapter.StockListAdapter;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.Stock;

import pleasewait.teldavia.alertview.AlertListener;
import pleasewait.teldavia.alertview.AlertMessage;

public class StockDeleteUpdate extends Fragment {

    private EditText stockCode;
    private ImageButton searchStock,barcode;
    private Button stockDelete,stockUpdate;

    /**
     * Created in onCreateView and replaced by a new instance each time stockList opens the dialog;
     * the click handlers use whichever instance is current.
     */
    private DatabaseManager databaseManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stock_update_delete, container, false);

        stockCode           = view.findViewById(R.id.stockCode);
        stockDelete         = view.findViewById(R.id.deleteButton);
        stockUpdate         = view.findViewById(R.id.updateButton);
        searchStock         = view.findViewById(R.id.searchStock);

        databaseManager     = new DatabaseManager(getContext());

        //region Delete Stock Button
        stockDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if fields filled
                if(!TextUtils.isEmpty(stockCode.getText().toString())){

                    // Existence is checked first because deleteStock looks the stock up by this
                    // code to show its name in the confirmation.
                    if(databaseManager.isStockCodeExist(stockCode.getText().toString())){

                        deleteStock();

                    }else{

                        new AlertMessage(getContext(),"Alert","Unknown Stock Code");

                    }
                }else{  //if not

                    new AlertMessage(getContext(),"Alert","Please Fill The Required Area");

                }
            }
        });
        //endregion

        //region Update Stock Button
        stockUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if fields filled
                if(!TextUtils.isEmpty(stockCode.getText().toString())){

                    if(databaseManager.isStockCodeExist(stockCode.getText().toString())){

                        StockUpdate fragment = new StockUpdate();
                        // The code is handed over by assigning the new fragment's stockCode field
                        // directly, so it is set before the fragment is attached by the
                        // transaction below.
                        fragment.stockCode = stockCode.getText().toString();

                        if (fragment != null) {
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            // The update screen replaces whatever is in content_frame;
                            // addToBackStack is not called, so this screen is not kept on the back
                            // stack.
                            ft.replace(R.id.content_frame, fragment, "Stok Güncelle");
                            ft.commit();
                        }

                    }else{

                        new AlertMessage(getContext(),"Alert","Unknown Stock Code");

                    }
                }else{  //if not

                    new AlertMessage(getContext(),"Alert","Please Fill The Required Area");

                }
            }
        });
        //endregion

        //region search stock button click
        searchStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stockList();

            }
        });
        //endregion

        //region Barcode button click
        barcode = view.findViewById(R.id.barcode);
        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scan is started from the host activity, accepting every barcode format,
                // using camera 0, with no beep and no saved barcode image.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();

            }
        });
        //endregion

        return view;
    }

    //region show stock list method
    private void stockList(){

        // Builds a title-less dialog stretched to the full window, lists every stock returned by
        // the database, and lets the search bar narrow the list; tapping a row copies that stock's
        // code into stockCode and closes the dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stock_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView listView      = dialog.findViewById(R.id.listView);
        final EditText searchStockBar = dialog.findViewById(R.id.searchStockBar);

        databaseManager     = new DatabaseManager(getContext());
        // The list is read when the dialog opens, each time it opens.
        final ArrayList<Stock> arraylist = databaseManager.listAllStock();

        final StockListAdapter adapter =  new StockListAdapter(getContext(),R.layout.item_stock_list, arraylist);

        listView.setAdapter(adapter);
        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The code is taken from arraylist at the tapped position; arraylist is the same
                // list object given to the adapter.
                stockCode.setText(arraylist.get(position).getCode());
                dialog.dismiss();

            }
        });

        searchStockBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // The query is lowercased with the device locale before filtering, so typing "ABC"
                // or "abc" passes the same text to adapter.filter.
                String text = searchStockBar.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
        });

        dialog.show();
    }
    //endregion

    //region Delete Stock Method
    private void deleteStock(){

        // Fetched only to put its name into the confirmation text; nothing is deleted until the
        // user accepts.
        Stock stock = databaseManager.getStock(stockCode.getText().toString());

        new AlertMessage(getContext(), "Alert", "Are You Sure To Delete '" + stock.getName() + "' ?",
                new AlertListener() {
                    @Override
                    public void onAccepted() {

                        // The code is read from the field again at the moment of acceptance rather
                        // than taken from the stock fetched above.
                        databaseManager.deleteStock(stockCode.getText().toString());

                        //making the field is empty
                        stockCode.getText().clear();

                        new AlertMessage(getContext(),"Message","Successful");

                    }
                    @Override
                    public void onCanceled() { }
                });
    }
    //endregion

    //region Barcode Scanning Result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not belong to the scanner, so other
        // activity results pass through untouched; a non-null result with null contents means the
        // scan ended without a barcode, for example when the user backed out.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            if (scanningResult.getContents() == null) {
                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                stockCode.setText(scanningResult.getContents());
            }
        }
    }
    //endregion
}
