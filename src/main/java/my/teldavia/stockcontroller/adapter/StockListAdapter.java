/*
 * Shows stock rows (code, name, quantity) and narrows them with a text search. The constructor
 * keeps the given list as the displayed list and also copies it into a full master list. filter
 * empties the displayed list in place, refills it from the master and calls notifyDataSetChanged
 * so the view redraws. Quantities are trimmed to at most two decimals, or shown raw when they do
 * not parse.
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
import java.util.Locale;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.object.Stock;

public class StockListAdapter extends ArrayAdapter<Stock>{
    private Context context;
    private int layoutResourceId;
    /**
     * Same object the caller and the superclass were given. filter clears and refills it, so the
     * caller's list changes as well.
     */
    private List<Stock> list;
    /**
     * Unfiltered master copy. Nothing here changes it after construction, which is what lets an
     * empty query restore every item.
     */
    private ArrayList<Stock> arraylist;

    //Değerlerin virgülden sonraki basamak sayısını ayarlamak için.
    private static DecimalFormat REAL_FORMATTER = new DecimalFormat("0.##");

    public StockListAdapter(Context context, int layoutResourceId, List<Stock> list) {
        super(context, layoutResourceId, list);
        this.context=context;
        this.layoutResourceId=layoutResourceId;
        this.list=list;

        arraylist = new ArrayList<Stock>();
        arraylist.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        if(row==null){
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(layoutResourceId,null);
        }
        // Reads from the filtered list, so the position refers to the current search result.
        Stock e=list.get(position);

        TextView name=row.findViewById(R.id.stockName);
        TextView code=row.findViewById(R.id.stockCode);
        TextView quantity=row.findViewById(R.id.quantity);

        code.setText(e.getCode());
        name.setText(e.getName());

        try{
            quantity.setText(REAL_FORMATTER.format(Double.parseDouble(e.getQuantity())));
        }catch(NumberFormatException nfe){
            quantity.setText(e.getQuantity());
        }


        return row;
    }

    public void filter(String charText) {
        // Lower-casing both the query and each field with the default locale makes the match
        // case-insensitive; for example, the query "AB" finds a stock named "Kablo".
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        }
        else
        {
            // The name is tested first and the code only when the name fails, so a stock matching
            // on both is added once. Matches keep the master list's order.
            for (Stock stock : arraylist) {
                if (stock.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(stock);
                }else{
                    if(stock.getCode().toLowerCase(Locale.getDefault()).contains(charText)){
                        list.add(stock);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
