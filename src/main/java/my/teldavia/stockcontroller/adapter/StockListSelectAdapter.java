/*
 * Shows selectable stock rows (code, name, quantity, check image) and narrows them with a text
 * search. The constructor keeps the given list as the displayed list and copies it into a master
 * list. Both lists hold the same StockSelect objects, so a selection flag set on an item is still
 * there after filtering. filter rewrites the displayed list in place and notifies the view, and
 * getView draws each row from the current filtered contents.
 */
package my.teldavia.stockcontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.object.StockSelect;

public class StockListSelectAdapter extends ArrayAdapter<StockSelect>{
    private Context context;
    private int layoutResourceId;
    /**
     * Displayed list, shared with the caller and the superclass; filter clears and refills it.
     */
    private List<StockSelect> list;
    /**
     * Master list of all items, filled once and only read afterwards.
     */
    private ArrayList<StockSelect> arraylist;

    //Değerlerin virgülden sonraki basamak sayısını ayarlamak için.
    private static DecimalFormat REAL_FORMATTER = new DecimalFormat("0.##");

    public StockListSelectAdapter(Context context, int layoutResourceId, List<StockSelect> list) {
        super(context, layoutResourceId, list);
        this.context=context;
        this.layoutResourceId=layoutResourceId;
        this.list=list;

        arraylist = new ArrayList<StockSelect>();
        arraylist.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        if(row==null){
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(layoutResourceId,null);
        }
        // The position indexes the filtered list, not the master list.
        StockSelect e=list.get(position);

        TextView name=row.findViewById(R.id.stockName);
        TextView code=row.findViewById(R.id.stockCode);
        TextView quantity=row.findViewById(R.id.quantity);

        ImageView imageView=row.findViewById(R.id.checkBox);

        code.setText(e.getCode());
        name.setText(e.getName());

        try{
            quantity.setText(REAL_FORMATTER.format(Double.parseDouble(e.getQuantity())));
        }catch(NumberFormatException nfe){
            quantity.setText(e.getQuantity());
        }



        // The tag stores the row's position in the current filtered list so that a click handler
        // can find the item. After a new filter, the same position can refer to a different stock.
        imageView.setTag(position);
        // The image is set on every bind, in both branches. This matters because a recycled row
        // still shows the previous item's image.
        if(!list.get(position).isCheckBox()){
            imageView.setImageResource(R.drawable.unselect);
        }else{
            imageView.setImageResource(R.drawable.select);
        }

        return row;
    }

    public void filter(String charText) {
        // Case-insensitive match using the default locale; an empty query puts every master item
        // back.
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        }
        else
        {
            // A stock matching on both name and code is added only once, because the code is
            // checked only when the name fails.
            for (StockSelect stock : arraylist) {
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
