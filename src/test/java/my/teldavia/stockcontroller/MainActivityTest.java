/*
 * Robolectric tests that start MainActivity through TestApp. The first checks the home page,
 * toolbar, ad view, drawer and the hourly backup alarm. The second walks every drawer item and
 * home button to its screen and back. The two arrays are parallel: index i pairs a drawer item id
 * with its menu title and with the home button at the same position. Screens are found by fragment
 * tag, which is the menu name.
 */
package my.teldavia.stockcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import my.teldavia.stockcontroller.fragment.MainPage;
import my.teldavia.stockcontroller.service.BackUpService;
import my.teldavia.stockcontroller.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order must match both the drawer menu and MainPage's MENUS, since both are checked by the
     * same index.
     */
    private static final int[] ITEMS = {R.id.menu_1, R.id.menu_2, R.id.menu_3, R.id.menu_4,
            R.id.menu_5, R.id.menu_6};
    private static final String[] MENUS = {Constants.MENU_1, Constants.MENU_2, Constants.MENU_3,
            Constants.MENU_4, Constants.MENU_5, Constants.MENU_6};

    @Test
    public void startShowsHomePageBarAndDrawer() {
        MainActivity activity = TestApp.start();

        ViewGroup home = (ViewGroup) TestApp.shown(activity, Constants.MENU_0).getView();
        assertEquals(MENUS.length, home.getChildCount());
        for (int i = 0; i < MENUS.length; i++) {
            assertEquals(MENUS[i], ((Button) home.getChildAt(i)).getText().toString());
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue(activity.findViewById(R.id.adView).isShown());

        // The navigation icon is an ImageButton child of the toolbar, and clicking it opens the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // 60 steps of 16 ms give the slide about a second of looper time, and computeScroll
        // advances it each step.
        for (int frame = 0; frame < 60; frame++) { // the slide runs as drawing frames would run it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm must repeat hourly and fire an intent aimed at BackUpService.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(BackUpService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void drawerItemsAndHomeButtonsOpenTheirScreensAndBackReturnsHome() {
        MainActivity activity = TestApp.start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(MENUS[i], menu.findItem(ITEMS[i]).getTitle().toString());
            // Called directly instead of tapping the drawer row. The idle lets the fragment
            // transaction commit before the lookup.
            activity.onNavigationItemSelected(menu.findItem(ITEMS[i]));
            TestApp.idle();
            assertTrue(TestApp.shown(activity, MENUS[i]).isVisible());

            // Back from a screen must land on the home page again, whose button i must open the
            // same screen.
            activity.onBackPressed();
            TestApp.idle();
            ViewGroup home = (ViewGroup) TestApp.shown(activity, Constants.MENU_0).getView();
            home.getChildAt(i).performClick();
            TestApp.idle();
            assertTrue(TestApp.shown(activity, MENUS[i]).isVisible());
            activity.onBackPressed();
            TestApp.idle();
        }

        // After the loop the home page is shown, and only a back press from there finishes the
        // activity.
        assertTrue(TestApp.shown(activity, Constants.MENU_0) instanceof MainPage);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
