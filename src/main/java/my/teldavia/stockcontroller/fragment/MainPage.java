/*
 * Fills the home layout with one button per entry in MENUS, in array order. Each button asks
 * MainActivity to show the screen whose name it carries.
 */
package my.teldavia.stockcontroller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import my.teldavia.stockcontroller.MainActivity;
import my.teldavia.stockcontroller.R;
import my.teldavia.stockcontroller.utils.Constants;

/**
 * Home screen: one button for each screen of the drawer, labelled with its menu name.
 */
public class MainPage extends Fragment {

    /**
     * Array order is button order, and the home screen test expects button i to carry MENUS[i].
     */
    private static final String[] MENUS = {Constants.MENU_1, Constants.MENU_2, Constants.MENU_3,
            Constants.MENU_4, Constants.MENU_5, Constants.MENU_6};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_main_page, container, false);

        // menu is final so each click listener keeps its own entry.
        for (final String menu : MENUS) {
            Button button = new Button(getContext());
            button.setText(menu);
            // The click casts the host activity to MainActivity, so this page works only inside
            // that activity.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).displayFragmentScreen(menu);
                }
            });
            // Added after any children the inflated layout already has.
            view.addView(button);
        }

        return view;
    }
}
