/*
 * Edits one stock whose code the caller puts in the public stockCode field before the view is
 * created. The form is filled from the database, checked, confirmed through an AlertMessage and
 * saved with updateStock, keyed by the original code. A changed code is accepted only if no other
 * stock already uses it. The barcode button starts a ZXing scan, and its result, once it reaches
 * onActivityResult, replaces the code field.
 */
package my.teldavia.stockcontroller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.utils.Constants;

import pleasewait.teldavia.alertview.AlertListener;
import pleasewait.teldavia.alertview.AlertMessage;

public class StockUpdate extends Fragment {

    /**
     * Code of the stock being edited and the key passed to updateStock; it must be non-null before
     * onCreateView, because the equals check in the update button calls a method on it.
     */
    public String stockCode;
    private EditText code;

    private DatabaseManager databaseManager;
    public ImageButton barcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_update, container, false);


        /* ---------  Variable Assigned Area  ---------*/
        final EditText name = view.findViewById(R.id.stockName);
        final EditText quantity = view.findViewById(R.id.quantity);
        final EditText purchasePrice = view.findViewById(R.id.purchasePrice);
        final EditText salePrice = view.findViewById(R.id.salePrice);
        code = view.findViewById(R.id.stockCode);
        Button button = view.findViewById(R.id.updateButton);

        databaseManager = new DatabaseManager(getContext());

        /* ---------  Set Value Area  ---------*/
        Stock stock = databaseManager.getStock(stockCode);

        name.setText(stock.getName());
        code.setText(stock.getCode());
        // The fields hold the stored text exactly as saved, without the number formatting
        // StockList applies.
        quantity.setText(stock.getQuantity());
        purchasePrice.setText(stock.getPurchasePrice());
        salePrice.setText(stock.getSalePrice());


        /* ---------  Function Called Here  ---------*/
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code, name and quantity are required; the two prices may be left empty and are
                // then saved as empty strings.
                if(!TextUtils.isEmpty(code.getText().toString()) && !TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(quantity.getText().toString())) {
                    final Stock updateStock = new Stock();
                    updateStock.setName(name.getText().toString());
                    updateStock.setCode(code.getText().toString());
                    updateStock.setQuantity(quantity.getText().toString());
                    updateStock.setPurchasePrice(purchasePrice.getText().toString());
                    updateStock.setSalePrice(salePrice.getText().toString());

                    // One answer to the confirmation serves both branches below.
                    final AlertListener update = new AlertListener() {
                        @Override
                        public void onAccepted() {
                            // The old code in stockCode picks the row to change, while updateStock
                            // carries the code that may be new.
                            int result = databaseManager.updateStock(updateStock, stockCode);
                            if (result != Constants.SUCCESSFUL) {
                                // FORMAT_NOT_CORRECT shows the format message, and any other
                                // failure code shows the unknown-code message.
                                new AlertMessage(getContext(), "Alert", result == Constants.FORMAT_NOT_CORRECT ? Constants.MESSAGE_FORMAT : Constants.MESSAGE_UNKNOWN_CODE);
                                return;
                            }
                            new AlertMessage(getContext(), "Message", "Successful");

                            // Cleared after a save so a later tap does not target the stock
                            // that was just updated; with empty fields a second tap only shows
                            // the required-fields alert, and with filled ones the unknown-code
                            // alert.
                            stockCode = "";

                            name.getText().clear();
                            code.getText().clear();
                            quantity.getText().clear();
                            purchasePrice.getText().clear();
                            salePrice.getText().clear();
                        }

                        @Override
                        public void onCanceled() {

                        }
                    };

                    // An unchanged code needs no clash check; a changed code is checked with
                    // isStockCodeExist and must not belong to another stock before the
                    // confirmation is shown.
                    if (stockCode.equals(code.getText().toString())) {
                        new AlertMessage(getContext(), "Stock Manager", "Are you sure to update stock?", update);

                    } else {

                        if (databaseManager.isStockCodeExist(updateStock.getCode())) {
                            new AlertMessage(getContext(), "Alert", "Stock Code Exist. Please Try Another Code");
                        } else {
                            new AlertMessage(getContext(), "Stock Manager", "Are you sure to update stock?", update);
                        }
                    }
                } else {
                    new AlertMessage(getContext(), "Alert", "Please Fill The Required Area");
                }
            }
        });

        barcode = view.findViewById(R.id.barcode);

        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The integrator is built on the activity, so the scan result goes to the
                // activity's onActivityResult and reaches this fragment only if it is passed on.
                IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());

                // Accepts every barcode format, opens camera id 0, and turns off the beep and the
                // saved barcode image.
                scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                scanIntegrator.setPrompt("Scan");
                scanIntegrator.setCameraId(0);
                scanIntegrator.setBeepEnabled(false);
                scanIntegrator.setBarcodeImageEnabled(false);
                scanIntegrator.initiateScan();
            }
        });


        return view;
    }



    /**
     * parseActivityResult returns null for results that do not come from the scanner, and those
     * are ignored; null contents means the scan ended without a code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //retrieve result of scanning - instantiate ZXing object
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        //check we have a valid result
        if (scanningResult != null) {
            //get content from Intent Result
            if(scanningResult.getContents()== null){
                Toast.makeText(getContext(),"Cancelled",Toast.LENGTH_LONG).show();
            }else{
                // Only the code field changes, so the scanned code still goes through the clash
                // check on update.
                code.setText(scanningResult.getContents());
            }
        }
    }

}
