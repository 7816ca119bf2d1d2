package com.ALTENEX.PinoyMix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The navigation drawer: the home screen's items and a close control. A tapped item's position
 * goes to the listener and follows HomeActivity.displayView.
 */
public class FragmentDrawer extends Fragment {

    private FragmentDrawerListener mDrawerListener;
    private DrawerLayout mDrawerLayout;
    private View mContainerView;

    public void setDrawerListener(FragmentDrawerListener listener) {
        mDrawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        rootView.findViewById(R.id.drawerClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnNavigationDrawerCloseClick) getActivity()).onNavigationCloseClick();
            }
        });
        List<Integer> labels = new ArrayList<>(Arrays.asList(R.string.nav_item_home,
                R.string.nav_item_rate_us, R.string.nav_item_visit_website, R.string.nav_item_sleep_timer));
        // Without a website the item is left out, so the sleep timer moves up to position 2.
        if ("".equals(AppController.WEBSITE_URL)) {
            labels.remove(Integer.valueOf(R.string.nav_item_visit_website));
        }
        LinearLayout list = rootView.findViewById(R.id.drawerList);
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView item = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
            item.setText(labels.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerListener.onDrawerItemSelected(v, position);
                    mDrawerLayout.closeDrawer(mContainerView);
                }
            });
            list.addView(item);
        }
        return rootView;
    }

    /**
     * Joins the drawer to the toolbar's navigation button, which then opens and closes it.
     *
     * @param fragmentId - id of this fragment in the layout, the view the drawer slides
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(toggle);
        // Sets the button and its description now; HomeActivity swaps in its own icon later.
        toggle.syncState();
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface OnNavigationDrawerCloseClick {
        void onNavigationCloseClick();
    }
}
