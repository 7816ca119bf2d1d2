/*
 * Robolectric tests of the home screen. Setup hands HomeActivity the stream URL with no schedule
 * or upcoming data, builds the activity, runs what is pending on the main looper and forgets any
 * activity starts recorded so far. One test covers the two tabs, the toolbar and close buttons of
 * the navigation drawer, and the back button closing the drawer before leaving to the launcher.
 * The other clicks each of the four drawer items and checks what each one starts. settleDrawer
 * stands in for frame drawing so that the drawer's slide completes.
 */
package com.ALTENEX.PinoyMix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private HomeActivity mActivity;
    private DrawerLayout mDrawer;

    @Before
    public void openHome() {
        Application app = RuntimeEnvironment.getApplication();
        // No schedule or upcoming data from the services, as with the shipped AppController.
        new HomeActivity().navigate(app, null, null, AppController.STREAMING_URL);
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the tasks that building the activity posted to the paused main looper, so the views
        // are filled before any assertion.
        idle();
        // With setup's starts dropped, getNextStartedActivity in a test returns only what that
        // test caused.
        shadowOf(app).clearNextStartedActivities();
        mDrawer = mActivity.findViewById(R.id.drawer_layout);
    }

    @Test
    public void homeShowsTabsAndToolbarButtonOpensDrawer() {
        TabLayout tabs = mActivity.findViewById(R.id.homeActivityTab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Now Playing", tabs.getTabAt(0).getText());
        assertEquals("Schedule", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());

        Toolbar toolbar = mActivity.findViewById(R.id.toolbar_home_main_custom);
        ArrayList<View> button = new ArrayList<>();
        // Finds the navigation button by its content description; if no view has "Open menu",
        // get(0) throws and the test fails.
        toolbar.findViewsWithText(button, "Open menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        settleDrawer();
        assertTrue(mDrawer.isDrawerOpen(GravityCompat.START));

        mActivity.findViewById(R.id.drawerClose).performClick();
        settleDrawer();
        assertFalse(mDrawer.isDrawerOpen(GravityCompat.START));

        // Opened without animation, so no settling is needed before the back press.
        mDrawer.openDrawer(GravityCompat.START, false);
        mActivity.onBackPressed();
        settleDrawer();
        assertFalse(mDrawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and starts nothing.
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
        mActivity.onBackPressed();
        // The second back press, with the drawer shut, starts a CATEGORY_HOME intent, which sends
        // the user to the launcher.
        assertTrue(shadowOf(mActivity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void drawerItemsActAndCloseTheDrawer() {
        ViewGroup items = mActivity.findViewById(R.id.drawerList);
        // The items come in a fixed order (home tab, store page, website, sleep timer), and the
        // test clicks them by index.
        assertEquals(4, items.getChildCount());
        assertEquals("Sleep timer", ((TextView) items.getChildAt(3)).getText().toString());
        ShadowActivity shadow = shadowOf(mActivity);
        String store = "details?id=" + mActivity.getPackageName();

        TabLayout tabs = mActivity.findViewById(R.id.homeActivityTab);
        // Selecting Schedule first lets the click on item 0 be seen moving the pager back to tab
        // 0.
        tabs.getTabAt(1).select();
        mDrawer.openDrawer(GravityCompat.START, false);
        items.getChildAt(0).performClick();
        settleDrawer();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(mDrawer.isDrawerOpen(GravityCompat.START));

        items.getChildAt(1).performClick();
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://" + store), market.getData());

        // Without a store app the market link has no handler; the store's web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + store));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers the fake browser only for this exact web intent.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Once checks are on, a start with no resolving activity throws ActivityNotFoundException.
        // The market link therefore fails, and the web link, which now resolves to the fake
        // browser, is the one recorded.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        items.getChildAt(1).performClick();
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());

        items.getChildAt(2).performClick();
        Intent website = shadow.getNextStartedActivity();
        assertEquals(VisitWebsiteActivity.class.getName(), website.getComponent().getClassName());
        // Builds the website screen from the very intent that was recorded, to read which URL its
        // WebView loaded.
        VisitWebsiteActivity screen = Robolectric.buildActivity(VisitWebsiteActivity.class, website).setup().get();
        WebView page = screen.findViewById(R.id.websiteWebView);
        assertEquals(AppController.WEBSITE_URL, shadowOf(page).getLastLoadedUrl());

        items.getChildAt(3).performClick();
        ShadowActivity.IntentForResult timer = shadow.getNextStartedActivityForResult();
        assertEquals(Timer_Activity.class.getName(), timer.intent.getComponent().getClassName());
        // The timer screen is started for a result, with request code 1.
        assertEquals(1, timer.requestCode);
    }

    private void idle() {
        // Runs every task already due, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the drawer's slide as the frames drawn meanwhile would; no frames are drawn here. */
    private void settleDrawer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves the drawer to where its scroller stands after the elapsed second, work normally
        // done while drawing; idle then runs anything this posts.
        mDrawer.computeScroll();
        idle();
    }
}
