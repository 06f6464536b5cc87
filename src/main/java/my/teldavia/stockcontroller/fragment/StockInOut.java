/*
 * Records stock movements: the user gives a stock code, a quantity and an optional description,
 * and the In or Out button builds a Stock object from them and passes it to
 * DatabaseManager.stockIn or stockOut. Before that call, each button requires code and quantity to
 * be non-empty and the quantity to parse as a number above zero. The integer result is compared
 * against the Constants codes to choose between a success toast that clears the form and an alert
 * naming the failure. The code field can also be filled from a searchable stock list dialog or
 * from a barcode scan returned through onActivityResult.
 */
package my.teldavia.stockcontroller.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import my.teldavia.stockcontroller.utils.Constants;

import pleasewait.teldavia.alertview.AlertMessage;

public class StockInOut extends Fragment {

    private EditText stockCode,quantity,description;
    private Button stockIn,stockOut;
    private ImageButton searchStock,barcode;

    /**
     * Created in onCreateView; stockList replaces it with a fresh instance each time the list
     * dialog opens, and later button clicks use that newer instance.
     */
    private DatabaseManager databaseManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stock_in_out, container, false);

        stockCode           = view.findViewById(R.id.stockCode);
        quantity            = view.findViewById(R.id.quantity);
        description         = view.findViewById(R.id.description);
        stockIn             = view.findViewById(R.id.stockIn);
        stockOut            = view.findViewById(R.id.stockOut);
        searchStock         = view.findViewById(R.id.searchStock);

        databaseManager     = new DatabaseManager(getContext());

        //region Stock In Button
        stockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //if fields filled
                if(!TextUtils.isEmpty(stockCode.getText().toString()) &&
                    !TextUtils.isEmpty(quantity.getText().toString()))
                {

                    Stock stock = new Stock();

                    //if there is no description
                    if(TextUtils.isEmpty(description.getText().toString())){
                        // A blank description defaults to "Stock In", so the movement passed to
                        // the database always carries a non-empty description.
                        stock.setDescription("Stock In");
                    }else{
                        stock.setDescription(description.getText().toString());
                    }

                    //convert string to double
                    try {
                        //if stock unit is not more than zero
                        if(Double.parseDouble(quantity.getText().toString()) <= 0){
                            new AlertMessage(getContext(),"Alert","Unit has to be more than 0");
                            return;
                        }

                    } catch (NumberFormatException e) {

                        new AlertMessage(getContext(),"Alert","Wrong Format of Quantity");
                        return;

                    }


                    // The code itself is not checked here; an unknown code comes back from stockIn
                    // as UNKNOWN_STOCK_CODE and is reported below.
                    stock.setCode(stockCode.getText().toString());
                    stock.setQuantity(quantity.getText().toString());

                    // The returned int is matched against Constants result codes; any value other
                    // than SUCCESSFUL and UNKNOWN_STOCK_CODE falls through to the generic error
                    // alert.
                    int i = databaseManager.stockIn(stock);

                    if(i == Constants.SUCCESSFUL){  // if stock in is successful

                        Toast.makeText(getContext(),"Successful",Toast.LENGTH_SHORT).show();

                        //making the fields empty
                        stockCode.getText().clear();
                        // The form is cleared only on success, so after any failure the user can
                        // correct the entries and press the button again without retyping.
                        quantity.getText().clear();
                        description.getText().clear();

                    }else if(i == Constants.UNKNOWN_STOCK_CODE)   //if stock code does not exist
                    {
                        new AlertMessage(getContext(),"Alert","Unknown Stock Code");
                    }else   //if the error is unknown
                    {
                        new AlertMessage(getContext(),"Alert","Unknown Error");
                    }
                }else
                {   //if fields is not filled

                    new AlertMessage(getContext(),"Alert","Please Fill The Required Area");

                }

            }
        });
        //endregion

        //region Stock out Button
        stockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //if fields filled
                if(!TextUtils.isEmpty(stockCode.getText().toString()) &&
                        !TextUtils.isEmpty(quantity.getText().toString()))
                {

                    // Same steps as stock in, with "Stock Out" as the default description and
                    // stockOut as the database call.
                    Stock stock = new Stock();

                    //if there is no description
                    if(TextUtils.isEmpty(description.getText().toString()))
                    {
                        stock.setDescription("Stock Out");
                    }else
                    {
                        stock.setDescription(description.getText().toString());
                    }

                    //convert string to double
                    try {
                        //if stock unit is not more than zero
                        if(Double.parseDouble(quantity.getText().toString()) <= 0)
                        {
                            // Zero and negative quantities are rejected here, so stockOut only
                            // ever receives a positive amount to remove.
                            new AlertMessage(getContext(),"Alert","Unit has to be more than 0");
                            return;
                        }

                    } catch (NumberFormatException e) {

                        new AlertMessage(getContext(),"Alert","Wrong Format of Quantity");
                        return;

                    }


                    stock.setCode(stockCode.getText().toString());
                    stock.setQuantity(quantity.getText().toString());

                    // Unlike stockIn, this result is also checked for NOT_ENOUGH_STOCK, which is
                    // tested before UNKNOWN_STOCK_CODE; each of the two gets its own alert and any
                    // other failure gets the generic one.
                    int i = databaseManager.stockOut(stock);

                    if(i == Constants.SUCCESSFUL) // if stock out is successful
                    {

                        Toast.makeText(getContext(),"Successful",Toast.LENGTH_SHORT).show();

                        //making the fields empty
                        stockCode.getText().clear();
                        quantity.getText().clear();
                        description.getText().clear();

                    }else if(i == Constants.NOT_ENOUGH_STOCK)   //if there is no enough stock
                    {
                        new AlertMessage(getContext(),"Alert","Not Enough Stock");
                    }else if(i == Constants.UNKNOWN_STOCK_CODE)   // if stock code does not exist
                    {
                        new AlertMessage(getContext(),"Alert","Unknown Stock Code");
                    }else
                    {   //if the error is unknown

                        new AlertMessage(getContext(),"Alert","Unknown Error");
                    }
                }else
                {   //if fields is not filled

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
        final Dialog dialog = new Dialog(getContext());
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The code is taken from arraylist at the tapped position; arraylist is the same
                // list object given to the adapter. Only the code field is filled, so quantity and
                // description keep whatever the user already typed.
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
                // Only the code field is overwritten by the scanned value; quantity and
                // description are left as they were.
                stockCode.setText(scanningResult.getContents());
            }
        }

    }
    //endregion
}
