/*
 * Adds a toolbar with a drawer-arrow navigation icon and a start-side drawer to the
 * navigation-aware base activity, wired in onCreate by the ids from setUpIds. The icon and the
 * toolbar's home item share menuItemClicked, which goes back when the framework fragment back
 * stack holds more than one entry and otherwise opens the drawer. A back-stack listener,
 * registered only between onStart and onStop, animates the icon between hamburger and arrow, and
 * onResume sets it without animation.
 */
package ch.melvelia.uinavigation;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import timber.log.Timber;

public abstract class DrawerFragmentActivity extends FragmentActivity
        implements FragmentManager.OnBackStackChangedListener, View.OnClickListener {
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerArrowDrawable mNavigationIcon;
    protected abstract int getMainResourceId();

    protected int mToolbarId = View.NO_ID;
    protected int mDrawerLayoutId = View.NO_ID;

    /**
     * Call this before onCreate runs. With the default View.NO_ID, findViewById finds no view, so no
     * toolbar, icon or drawer gets set up.
     */
    public void setUpIds(int toolbarId, int drawerLayoutId) {
        this.mToolbarId = toolbarId;
        this.mDrawerLayoutId = drawerLayoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getMainResourceId());
        Toolbar toolbar = findViewById(this.mToolbarId);
        if (toolbar != null) {
            mNavigationIcon = new DrawerArrowDrawable(this);
            mNavigationIcon.setColor(getResources().getColor(R.color.toolbar_navigation_item_color));
            toolbar.setNavigationIcon(mNavigationIcon);
            toolbar.setNavigationOnClickListener(this);

            this.setSupportActionBar(toolbar);

            mDrawerLayout = findViewById(this.mDrawerLayoutId);
            if (mDrawerLayout != null) {
                // The two string ids are the open and close descriptions the toggle requires; the
                // anonymous subclass forwards onDrawerClosed to the activity's overridable hook.
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                        R.string.app_name, R.string.app_name) {

                    /** Called when a drawer has settled in a completely closed state. */
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                        DrawerFragmentActivity.this.onDrawerClosed(view);
                    }
                };
                mDrawerLayout.addDrawerListener(mDrawerToggle);
            } else {
                Timber.e("  ::  Drawer is NULL  :: ");
            }
        }

        // Home-as-up enables the home item, whose clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHomeButtonState(false);
    }

    private void menuItemClicked() {
        // More than one entry, not zero, counts as something to go back to, matching the arrow
        // state in updateHomeButtonState; back goes through onBackPressed, so the navigation
        // manager decides what is popped.
        if (this.getFragmentManager().getBackStackEntryCount() > 1) {
            this.onBackPressed();
        } else {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so a stopped activity gets no back-stack callbacks;
        // onResume then brings the icon up to date.
        this.getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        this.updateHomeButtonState(true);
    }


    private void updateHomeButtonState(boolean animate) {
        if (mNavigationIcon != null) {
            // Progress 1 draws the arrow and 0 the hamburger; for example two back-stack entries
            // give the arrow, one gives the hamburger.
            boolean back = this.getFragmentManager().getBackStackEntryCount() > 1;

            if (animate) {
                ObjectAnimator.ofFloat(mNavigationIcon, "progress", back ? 1f : 0f).start();
            } else {
                mNavigationIcon.setProgress(back ? 1f : 0f);
            }
        }
    }

    @Override
    public void onClick(View view) {
        this.menuItemClicked();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; returning false leaves other items to other handlers.
        if (item.getItemId() == android.R.id.home) {
            this.menuItemClicked();
            return true;
        }
        return false;
    }

    public void onDrawerClosed(View drawer) {
        //Optional
    }

    /**
     * Any fragment change closes the drawer so the new content is not left covered.
     */
    @Override
    public void onFragmentChanged() {
        super.onFragmentChanged();

        dismissDrawer();
    }

    public void dismissDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

}
