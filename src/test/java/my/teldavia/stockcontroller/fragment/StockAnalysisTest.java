/*
 * Makes two stocks, moves them through the stock in and stock out screens, then opens the analysis
 * pager and checks all three pages. On each page it reads the title, the money in, money out and
 * balance totals, and the product rows. Every movement falls on one day, so all pages show the
 * same figures.
 */
package my.teldavia.stockcontroller.fragment;

import static org.junit.Assert.assertEquals;
import static my.teldavia.stockcontroller.TestApp.move;
import static my.teldavia.stockcontroller.TestApp.newStock;
import static my.teldavia.stockcontroller.TestApp.text;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.teldavia.stockcontroller.MainActivity;
import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.TestApp;
import my.teldavia.stockcontroller.utils.Constants;

/** J14: daily, weekly and monthly money in, money out, balance and product rows. */
@RunWith(RobolectricTestRunner.class)
public class StockAnalysisTest {

    @Test
    public void eachPageShowsTheTotalsOfWhatWasDone() {
        MainActivity activity = TestApp.start();
        newStock(activity, "Apple", "A1", "10", "2", "3");
        newStock(activity, "Pear", "P1", "4", "5", "8");
        // Money in is Apple 15 × 2 = 30 plus Pear 4 × 5 = 20, so 50. Money out is Apple 4 × 3 = 12
        // plus Pear 1 × 8 = 8, so 20, and the balance is 20 − 50 = −30.
        move(activity, R.id.stockIn, "A1", "5");
        move(activity, R.id.stockOut, "A1", "4");
        move(activity, R.id.stockOut, "P1", "1");

        ViewPager pager = (ViewPager) TestApp.open(activity, Constants.MENU_6);
        String[] titles = {"Daily", "Weekly", "Monthly"};
        for (int page = 0; page < titles.length; page++) {
            pager.setCurrentItem(page, false);
            // Lets the pager attach the page's fragment before its view is read.
            TestApp.idle();
            // The strip's middle title belongs to the current page.
            PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
            assertEquals(titles[page], ((TextView) strip.getChildAt(1)).getText().toString());

            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            View view = shown.getView();
            assertEquals("50.0", text(view, R.id.stockInPrice));
            assertEquals("20.0", text(view, R.id.stockOutPrice));
            assertEquals("-30.0", text(view, R.id.balance));

            ListView list = view.findViewById(R.id.listView);
            assertEquals(2, list.getAdapter().getCount());
            View apple = list.getAdapter().getView(0, null, list);
            assertEquals("Apple", text(apple, R.id.stockName));
            // Product rows show whole numbers, while the totals above keep a decimal.
            assertEquals("15", text(apple, R.id.stockIn));
            assertEquals("4", text(apple, R.id.stockOut));
            assertEquals("30", text(apple, R.id.moneyIn));
            assertEquals("12", text(apple, R.id.moneyOut));
        }
    }
}
