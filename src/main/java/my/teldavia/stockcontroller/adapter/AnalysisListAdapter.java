/*
 * Fills list rows with per-item totals. The constructor snapshots the given ReportList items, and
 * getView reuses or inflates a row, writes the name and shows four numeric strings (two
 * quantities, two money amounts) trimmed to at most two decimals. A value that does not parse as a
 * number is shown exactly as stored, so one malformed field leaves the rest of the row intact.
 */
package my.teldavia.stockcontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.object.ReportList;

public class AnalysisListAdapter extends ArrayAdapter<ReportList> {
    private Context context;
    private int layoutResourceId;
    /**
     * Private copy filled once in the constructor; getView reads each row from it by position.
     */
    private ArrayList<ReportList> arraylist;

    //Değerlerin virgülden sonraki basamak sayısını ayarlamak için.
    private static DecimalFormat REAL_FORMATTER = new DecimalFormat("0.##");

    public AnalysisListAdapter(Context context, int layoutResourceId, List<ReportList> list) {
        super(context, layoutResourceId, list);
        this.context=context;
        this.layoutResourceId=layoutResourceId;
        arraylist = new ArrayList<ReportList>();
        arraylist.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row of the same layout, so only its texts are
        // overwritten; inflation happens only when no row is available to reuse.
        View row=convertView;
        if(row==null){
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(layoutResourceId,null);
        }
        ReportList e=arraylist.get(position);

        TextView name=row.findViewById(R.id.stockName);
        TextView totalIn=row.findViewById(R.id.stockIn);
        TextView totalOut=row.findViewById(R.id.stockOut);
        TextView incoming=row.findViewById(R.id.moneyIn);
        TextView outgoing=row.findViewById(R.id.moneyOut);

        name.setText(e.getName());


        // Example: "2.456" shows as "2.46" and "3.0" as "3". The decimal separator follows the
        // default locale's symbols, because the pattern was built without an explicit locale, so
        // "2.5" can appear as "2,5".
        try{
            outgoing.setText(REAL_FORMATTER.format(Double.parseDouble(e.getTotalMoneyOut())));
        }catch(NumberFormatException nfe){
            outgoing.setText(e.getTotalMoneyOut());
        }
        try{
            incoming.setText(REAL_FORMATTER.format(Double.parseDouble(e.getTotalMoneyIn())));
        }catch(NumberFormatException nfe){
            incoming.setText(e.getTotalMoneyIn());
        }


        try{
            totalOut.setText(REAL_FORMATTER.format(Double.parseDouble(e.getTotalOut())));
        }catch(NumberFormatException nfe){
            totalOut.setText(e.getTotalOut());
        }
        try{
            totalIn.setText(REAL_FORMATTER.format(Double.parseDouble(e.getTotalIn())));
        }catch(NumberFormatException nfe){
            totalIn.setText(e.getTotalIn());
        }

        return row;
    }
}
