/*
 * On save, reads five fields into a Stock, passes it to DatabaseManager.newStock and maps the
 * returned code to an alert; only success clears the form. The barcode button launches a ZXing
 * scan, and onActivityResult puts the scanned contents into the code field. That is why that field
 * is kept outside onCreateView.
 */
package my.teldavia.stockcontroller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import pleasewait.teldavia.alertview.AlertMessage;

/**
 * Saves a new stock from its name, code, quantity and optional prices.
 */
public class NewStock extends Fragment {

    /**
     * A field, unlike the other inputs, because onActivityResult writes the scanned code into it
     * after the view is built.
     */
    private EditText code;

    private DatabaseManager databaseManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_stock, container, false);

        /* ---------  Variable Assigned Area  ---------*/
        final EditText name = view.findViewById(R.id.stockName);
        final EditText quantity = view.findViewById(R.id.quantity);
        final EditText purchasePrice = view.findViewById(R.id.purchasePrice);
        final EditText salePrice = view.findViewById(R.id.salePrice);
        code = view.findViewById(R.id.stockCode);
        Button button = view.findViewById(R.id.saveButton);
        ImageButton barcode = view.findViewById(R.id.barcode);

        databaseManager = new DatabaseManager(getContext());

        /* ---------  Function Called Here  ---------*/
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five values go in as typed, without trimming. Empty price fields arrive as
                // empty strings, the same as Stock's defaults.
                Stock stock = new Stock();
                stock.setName(name.getText().toString());
                stock.setCode(code.getText().toString());
                stock.setQuantity(quantity.getText().toString());
                stock.setPurchasePrice(purchasePrice.getText().toString());
                stock.setSalePrice(salePrice.getText().toString());

                // newStock's result codes are documented on that method.
                switch (databaseManager.newStock(stock)) {
                    // Only success clears the form; every failure below keeps the typed values so
                    // the user can correct them.
                    case Constants.SUCCESSFUL:
                        new AlertMessage(getContext(), Constants.MESSAGE_TITLE, Constants.MESSAGE_SUCCESSFUL);

                        name.getText().clear();
                        code.getText().clear();
                        quantity.getText().clear();
                        purchasePrice.getText().clear();
                        salePrice.getText().clear();
                        break;
                    case Constants.INCOMPLETE_INFORMATION:
                        new AlertMessage(getContext(), Constants.ALERT_TITLE, Constants.MESSAGE_REQUIRED);
                        break;
                    case Constants.USED_STOCK_CODE:
                        new AlertMessage(getContext(), Constants.ALERT_TITLE, Constants.MESSAGE_CODE_EXIST);
                        break;
                    case Constants.FORMAT_NOT_CORRECT:
                        new AlertMessage(getContext(), Constants.ALERT_TITLE, Constants.MESSAGE_FORMAT);
                        break;
                    // Any other result code gets the generic unknown message.
                    default:
                        new AlertMessage(getContext(), Constants.ALERT_TITLE, Constants.MESSAGE_UNKNOWN);
                }
            }
        });

        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built on the activity, so the scan result is delivered to the activity's
                // onActivityResult. TestApp.scan feeds results in by that same route.
                IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
                // Accepts every barcode format, uses camera 0, and neither beeps nor saves the
                // scanned image.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the request code is not the scanner's, so
        // unrelated results are ignored here.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // Null contents means the scan ended without a code.
            if (scanningResult.getContents() == null) {
                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // Overwrites whatever was typed in the code field.
                code.setText(scanningResult.getContents());
            }
        }
    }
}
