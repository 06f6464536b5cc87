/*
 * Builds a report page from one Analysis: three money labels and a list of product rows. The
 * period comes from report, which subclasses such as MonthlyFragment override while reusing this
 * layout and view code.
 */
package my.teldavia.stockcontroller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.adapter.AnalysisListAdapter;
import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.Analysis;

/**
 * Shows the daily totals and the list of report rows, as WeeklyFragment does for the week.
 */
public class DailyFragment extends Fragment {

    /**
     * Hook for the period. It is package-private so subclasses in this package can swap the query.
     */
    Analysis report(DatabaseManager databaseManager) {
        return databaseManager.listDailyRepots();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_report, container, false);

        // Read once per view creation, so the page shows data as of when the view was built. The
        // balance label is money out minus money in; for example, out 100 and in 40 shows 60.
        Analysis analysis = report(new DatabaseManager(getActivity()));

        ((TextView) view.findViewById(R.id.balance)).setText(analysis.getTotalOutMoney() - analysis.getTotalInMoney() + "");
        ((TextView) view.findViewById(R.id.stockInPrice)).setText(analysis.getTotalInMoney() + "");
        ((TextView) view.findViewById(R.id.stockOutPrice)).setText(analysis.getTotalOutMoney() + "");

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new AnalysisListAdapter(getActivity(), R.layout.item_stock_analysis, analysis.getList()));

        return view;
    }
}
