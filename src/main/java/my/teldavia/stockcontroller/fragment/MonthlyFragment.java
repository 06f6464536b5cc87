package my.teldavia.stockcontroller.fragment;

import my.teldavia.stockcontroller.database.DatabaseManager;
import my.teldavia.stockcontroller.object.Analysis;

/**
 * Shows the monthly totals and the list of report rows.
 */
public class MonthlyFragment extends DailyFragment {

    /**
     * Only the query differs from DailyFragment.
     */
    @Override
    Analysis report(DatabaseManager databaseManager) {
        return databaseManager.listMonthlyRepots();
    }
}
