/*
 * Draws report rows with a date, a description, a quantity and a coloured badge. getView recycles
 * or inflates the row and reads the Report at that position from a copy taken in the constructor.
 * It then picks the badge colours and formats the quantity to at most two decimals, falling back
 * to the raw text when the quantity is not a number.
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
import my.teldavia.stockcontroller.object.Report;

public class ReportListAdapter extends ArrayAdapter<Report> {
    private Context context;
    private int layoutResourceId;
    /**
     * Copy of the constructor's list; rows are always read from here.
     */
    private ArrayList<Report> arraylist;

    //Değerlerin virgülden sonraki basamak sayısını ayarlamak için.
    private static DecimalFormat REAL_FORMATTER = new DecimalFormat("0.##");

    public ReportListAdapter(Context context, int layoutResourceId, List<Report> list) {
        super(context, layoutResourceId, list);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        arraylist = new ArrayList<Report>();
        arraylist.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already has the layout, so only its views are refilled.
        View row=convertView;
        if(row==null){
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(layoutResourceId,null);
        }
        final Report e=arraylist.get(position);

        TextView date=row.findViewById(R.id.date);
        TextView status=row.findViewById(R.id.status);
        TextView quantity=row.findViewById(R.id.quantity);
        View view = row.findViewById(R.id.statusView);

        date.setText(e.getDate());
        status.setText(e.getDescription());

        // The colour depends on the row position alone, not on the report. Positions 0, 3, 6 get
        // the red badge and the missed colour, positions 1, 4, 7 get blue and incoming, and
        // positions 2, 5, 8 get green and outgoing.
        int remainder = position%3 ;
        if(remainder==0){
            status.setBackground(context.getResources().getDrawable(R.drawable.rounded_red));
            view.setBackgroundColor(context.getResources().getColor(R.color.missed));
        }else if(remainder==1){
            status.setBackground(context.getResources().getDrawable(R.drawable.rounded_blue));
            view.setBackgroundColor(context.getResources().getColor(R.color.incoming));
        }else{
            status.setBackground(context.getResources().getDrawable(R.drawable.rounded_green));
            view.setBackgroundColor(context.getResources().getColor(R.color.outgoing));
        }

        // For example "10.50" shows as "10.5" and "7.0" as "7"; text that is not a number, such as
        // "abc", is shown unchanged.
        try{
            quantity.setText(REAL_FORMATTER.format(Double.parseDouble(e.getQuantity())));
        }catch(NumberFormatException nfe){
            quantity.setText(e.getQuantity());
        }



        return row;
    }
}
