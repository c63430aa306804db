/*
 * Robolectric tests for NavigationManager, which is static and shared by every test in the
 * sandbox. Before each test the manager's activity stack is emptied and the hand-built DrawerHost
 * is registered with a fresh Screens. Each test launches either the app's MainActivity or
 * DrawerHost, moves between fragments through NavigationManager or the back and navigation
 * buttons, and then steps the main looper's clock with idle or frames so that transactions and
 * animations run. It then asserts on the back stack count, the fragment shown, view positions, the
 * drawer and the navigation icon.
 */
package ch.melvelia.uinavigation;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ch.melvelia.uinavigation.fragmentmanager.BaseFragmentManager;
import ch.melvelia.uinavigation.fragmentmanager.FragmentLifeCycleListener;

import com.melvelia.scantastic.R;
import com.melvelia.scantastic.activities.MainActivity;
import com.melvelia.scantastic.fragments.about_fragment.AboutFragment;
import com.melvelia.scantastic.fragments.scan_overview.ScanOverviewFragment;
import com.melvelia.scantastic.models.emun.FRAGMENT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 navigation between registered screens and J18 the drawer activity's navigation icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {

    /**
     * View ids that DrawerHost gives to the views it builds; setUpIds, Screens and the lookups in
     * the tests all use these same numbers.
     */
    private static final int TOOLBAR = 1;
    private static final int DRAWER = 2;
    private static final int CONTAINER = 3;

    @Before
    public void setUp() {
        // Activities of earlier tests in this sandbox are still on the manager's stack.
        while (NavigationManager.getCurrentActivity() != null) {
            // The loop ends only once activityDestroyed takes the current activity off the stack.
            NavigationManager.activityDestroyed(NavigationManager.getCurrentActivity());
        }
        // A new Screens for every test, so no fragment state from an earlier test is reused.
        NavigationManager.register(DrawerHost.class, new Screens());
    }

    @Test
    public void aboutSlidesInAndBackOrOverviewReturnsToTheSameOverview() {
        // setup() runs create, start and resume, so the overview fragment is already in the main
        // container.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.FragmentManager fragments = activity.getFragmentManager();
        Fragment overview = fragments.findFragmentById(R.id.fragment_container_main);
        assertTrue(overview instanceof ScanOverviewFragment);

        // Frames come one by one with the clock, so the slide can be seen midway.
        ShadowChoreographer.setPaused(true);
        // Frames are paused, so navigating starts the slide but only the idle calls below advance
        // it.
        NavigationManager.performNavigation(FRAGMENT.ABOUT);
        // idle(100) runs seven 16 ms steps (0, 16, … 96), which is 112 ms, partway through the
        // slide.
        idle(100);
        Fragment about = fragments.findFragmentById(R.id.fragment_container_main);
        assertTrue(about instanceof AboutFragment);
        // Two entries, overview and About: the root screen counts as a back stack entry, which is
        // why going back below leaves 1, not 0.
        assertEquals(2, fragments.getBackStackEntryCount());
        View view = about.getView();
        float x = view.getX();
        assertTrue("slides in from the right: " + x, x > 0 && x < view.getWidth());
        idle(1000);
        // One more second is enough for the slide to end at x = 0.
        assertEquals(0f, view.getX(), 0f);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The Share item is expected as the toolbar menu's last item, with this title, an icon and
        // a request to be shown as an action button.
        MenuItem share = NavigationManager.requestActionItem(toolbar.getMenu(), activity.getMenuInflater(),
                "Share", R.drawable.ic_share_black_24dp);
        assertSame(share, toolbar.getMenu().getItem(toolbar.getMenu().size() - 1));
        assertEquals("Share", share.getTitle());
        assertTrue(share.getIcon() != null && ((MenuItemImpl) share).requestsActionButton());

        // Pops About; after the pop animation the very same overview instance is back in the
        // container.
        NavigationManager.goBack();
        idle(1000);
        assertSame(overview, fragments.findFragmentById(R.id.fragment_container_main));
        assertEquals(1, fragments.getBackStackEntryCount());

        // A screen already on the stack is popped to, not added again.
        NavigationManager.performNavigation(FRAGMENT.ABOUT);
        // No idle runs between the two calls; SCAN_OVERVIEW is already on the stack, so the
        // manager pops back to it, the count ends at 1 and the old overview instance is shown.
        NavigationManager.performNavigation(FRAGMENT.SCAN_OVERVIEW);
        idle(1000);
        assertSame(overview, fragments.findFragmentById(R.id.fragment_container_main));
        assertEquals(1, fragments.getBackStackEntryCount());
    }

    @Test
    public void aBusyTopFragmentBlocksThePopAndTheRootIsLeftToTheActivity() {
        // Launched through Screens, whose default fragment is the single root entry; Page then
        // makes two entries.
        DrawerHost host = Robolectric.buildActivity(DrawerHost.class).setup().get();
        Page page = new Page();
        NavigationManager.performNavigation(page);
        idle(1000);
        assertEquals(2, host.getFragmentManager().getBackStackEntryCount());

        // While busy, Page's onWillBePopped returns true, so back neither pops it nor finishes the
        // activity.
        page.busy = true;
        host.onBackPressed();
        idle(1000);
        assertEquals(2, host.getFragmentManager().getBackStackEntryCount());
        assertFalse(host.isFinishing());

        page.busy = false;
        host.onBackPressed();
        idle(1000);
        // Not busy: back pops Page down to the root, still without finishing.
        assertEquals(1, host.getFragmentManager().getBackStackEntryCount());
        assertFalse(host.isFinishing());

        host.onBackPressed();
        // At the root the back press is left to the activity, which finishes.
        assertTrue(host.isFinishing());
    }

    @Test
    public void navigationIconOpensTheDrawerAtTheRootAndGoesBackAboveIt() {
        DrawerHost host = Robolectric.buildActivity(DrawerHost.class).setup().get();
        Toolbar toolbar = host.findViewById(TOOLBAR);
        DrawerLayout drawer = host.findViewById(DRAWER);
        // The icon's progress is 0 at the root, where it works as the drawer button; 1 is the back
        // arrow.
        DrawerArrowDrawable icon = (DrawerArrowDrawable) toolbar.getNavigationIcon();
        View button = navigationButton(toolbar);
        assertEquals(0f, icon.getProgress(), 0f);

        // At the root a click on the navigation button opens the drawer.
        button.performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Navigating while the drawer is open closes it, with onDrawerClosed counted once, and
        // turns the icon into the arrow.
        NavigationManager.performNavigation(new Page());
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, host.drawerClosed);
        assertEquals(1f, icon.getProgress(), 0f);

        // Above the root the same button goes back instead of opening the drawer, so the count
        // drops to 1 and the icon returns to 0.
        button.performClick();
        frames(drawer);
        assertEquals(1, host.getFragmentManager().getBackStackEntryCount());
        assertEquals(0f, icon.getProgress(), 0f);
        assertFalse(host.isFinishing());
    }

    /** Lets the time pass in steps of one frame, so animations see each frame. */
    private static void idle(long millis) {
        // Time advances in whole 16 ms steps, so a value that is not a multiple of 16 is rounded
        // up: idle(100) is seven steps.
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Robolectric does not draw, so the drawer's sliding is stepped here frame by frame. */
    private static void frames(DrawerLayout drawer) {
        // Sixty frames, about 960 ms; each computeScroll call moves the drawer's settle animation
        // one step after the clock has moved.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
        // One further frame after the last scroll step.
        idle(16);
    }

    /**
     * The navigation button has no id, so it is found as the toolbar child ImageButton whose
     * drawable is the very navigation icon object; if no child matches, the test fails.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** A drawer activity as a library user writes it; its views are built here instead of inflated. */
    public static class DrawerHost extends DrawerFragmentActivity {
        /**
         * Number of onDrawerClosed calls so far.
         */
        int drawerClosed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The ids are set before super.onCreate, so they are in place while it runs.
            setUpIds(TOOLBAR, DRAWER);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getMainResourceId() {
            // No layout resource; the setContentView(int) override below ignores the id anyway.
            return 0;
        }

        /**
         * Ignores the id and builds the views by hand. A vertical LinearLayout holds the toolbar
         * and the container, and the container's weight of 1 with height 0 gives it all the
         * remaining height. A DrawerLayout holds that layout as its content and a 200 px panel
         * with START gravity as its drawer.
         */
        @Override
        public void setContentView(int layoutResID) {
            LinearLayout main = new LinearLayout(this);
            main.setOrientation(LinearLayout.VERTICAL);
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(TOOLBAR);
            main.addView(toolbar);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            main.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            DrawerLayout drawer = new DrawerLayout(this);
            drawer.setId(DRAWER);
            drawer.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            drawer.addView(new FrameLayout(this), new DrawerLayout.LayoutParams(200,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
            // This calls the setContentView(View) overload, not this method again.
            setContentView(drawer);
        }

        @Override
        public void onDrawerClosed(View drawer) {
            drawerClosed++;
        }
    }

    /** Shows every fragment it is handed in the host's container; a plain fragment is the root. */
    static class Screens extends BaseFragmentManager {
        Screens() {
            // Fragments are placed in the CONTAINER view that DrawerHost builds.
            super(CONTAINER);
        }

        @Override
        public boolean canHandleNavigationEvent(Object event) {
            // Only Fragment events are handled here, so a Page can be passed straight to
            // performNavigation; FRAGMENT values are not handled.
            return event instanceof Fragment;
        }

        @Override
        public void handleNavigationEvent(Object event) {
            replaceFragment((Fragment) event);
        }

        @Override
        protected Fragment getOnCreateDefaultFragment() {
            // A plain Fragment becomes the root entry when the host is created.
            return new Fragment();
        }

        @Override
        protected Fragment getOnResumeDefaultFragment() {
            return null;
        }
    }

    /**
     * Test screen whose busy flag is what onWillBePopped reports; the tests expect true to keep it
     * on the stack.
     */
    public static class Page extends Fragment implements FragmentLifeCycleListener {
        boolean busy;

        @Override
        public boolean onWillBePopped() {
            return busy;
        }
    }
}
