/*
 * Shows the money-in and money-out totals from DatabaseManager.listWeeklyRepots, the balance
 * between them, and that Analysis object's report entries in a ListView.
 */
package my.teldavia.stockcontroller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.adapter.AnalysisListAdapter;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.Analysis;
import my.teldavia.stockcontroller.object.ReportList;

public class WeeklyFragment extends Fragment {

    private AnalysisListAdapter analysisListAdapter;
    private ArrayList<ReportList> arraylist;
    private ListView listView;
    private DatabaseManager databaseManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_report, container, false);


        /* ---------  Variable Assigned ---------*/
        final TextView balance = view.findViewById(R.id.balance);
        final TextView stockInPrice = view.findViewById(R.id.stockInPrice);
        final TextView stockOutPrice = view.findViewById(R.id.stockOutPrice);

        databaseManager = new DatabaseManager(getActivity());

        Analysis analysis = databaseManager.listWeeklyRepots();

        arraylist = analysis.getList();

        /* ---------  Set value Area  ---------*/
        balance.setText(analysis.getTotalOutMoney()-analysis.getTotalInMoney()  + "");
        stockInPrice.setText(analysis.getTotalInMoney() + "");
        stockOutPrice.setText(analysis.getTotalOutMoney() + "");

        /* ---------  list view setup  ---------*/
        listView = view.findViewById(R.id.listView);

        // The rows come from the same Analysis object as the totals, so the list and the figures
        // match one load.
        analysisListAdapter = new AnalysisListAdapter(getActivity(), R.layout.item_stock_analysis,arraylist);
        listView.setAdapter(analysisListAdapter);
        registerForContextMenu(listView);

        return view;
    }
}
