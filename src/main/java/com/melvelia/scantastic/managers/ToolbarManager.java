/*
 * Keeps references to the top and bottom toolbars, the action bar, the menu, the search view, the
 * logo, the title text and the floating action button, and shows or hides them. While registered
 * on the UI event bus, each ToolBarState event sets the title and the visibility of every part in
 * one pass. The view setters must run before events arrive. Most visibility setters skip views
 * that were never found, but the title and home-as-up calls need the action bar to be set.
 */
package com.melvelia.scantastic.managers;

import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.melvelia.core.eventBus.SMNotificationCenter;

import com.google.common.eventbus.Subscribe;
import com.melvelia.scantastic.R;
import com.melvelia.scantastic.models.notification_center_model.ToolBarState;

public class ToolbarManager {
    private Toolbar topToolBar, bottomToolBar;
    private ActionBar topActionBar;
    private Menu menu;
    /**
     * Six fixed slots filled by setMenu in the order search, select, select all, deselect all,
     * scan quality, about; they stay null until a menu is set.
     */
    private MenuItem[] menuItems = new MenuItem[6];
    private SearchView searchView;
    private ImageView scantasticLogo;
    private TextView titleTextView;
    RelativeLayout topLayout;
    FrameLayout mainContainer;
    FloatingActionButton floatingActionButton;


    public void register() {
        SMNotificationCenter.getUIEventBus().register(this);
    }

    public void unregister() {
        SMNotificationCenter.unregisterOnUIEventBus(this);
    }

    @Subscribe
    public void onActionBarStateChange(ToolBarState newToolBarState) {
        this.setActionBarTitle(newToolBarState.getActionBarTitle());
        this.setScantasticLogoVisibility(newToolBarState.isScantasticLogoVisible());
        this.setSearchViewVisibility(newToolBarState.isSearchVisible());
        this.setMenuItemsVisibility(newToolBarState.isMenuItemsVisible());
        this.setFloatingActionButtonVisibility(newToolBarState.isFloatingActionButtonVisible());
        this.setDisplayHomeAsUpVisibility(newToolBarState.isDisplayHomeAsUpVisible());
    }

    /**
     * The string is resolved through the action bar's themed context, so setTopActionBar must come
     * first. The text is only shown if the toolbar layout had a title view.
     */
    public void setActionBarTitle(@StringRes int resourceId) {
        String title = this.topActionBar.getThemedContext().getResources().getString(resourceId);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setDisplayHomeAsUpVisibility(boolean status) {
        this.topActionBar.setDisplayHomeAsUpEnabled(status);
    }

    public void setScantasticLogoVisibility(boolean status) {
        if (this.scantasticLogo != null) {
            // GONE rather than INVISIBLE, so a hidden logo takes up no space in the toolbar.
            if (status) {
                this.scantasticLogo.setVisibility(View.VISIBLE);
            } else {
                this.scantasticLogo.setVisibility(View.GONE);

            }
        }
    }

    public void setSearchViewVisibility(boolean status) {
        if (this.searchView != null) {
            if (status) {
                this.searchView.setVisibility(View.VISIBLE);
            } else {
                this.searchView.setVisibility(View.GONE);
            }
        }
    }

    public void setMenuItemsVisibility(boolean status) {
        // Null slots are skipped, so this does nothing before setMenu and tolerates menus that
        // lack some items.
        for (MenuItem menuItem : menuItems) {
            if (menuItem != null) {
                menuItem.setVisible(status);
            }
        }
    }

    public void setFloatingActionButtonVisibility(boolean status) {
        if (this.floatingActionButton != null) {
            if (status) {
                this.floatingActionButton.setVisibility(View.VISIBLE);
            } else {
                this.floatingActionButton.setVisibility(View.GONE);
            }
        }
    }

    public RelativeLayout getTopLayout() {
        return topLayout;
    }

    /**
     * The floating action button and main container are looked up inside this layout, so they can
     * only be toggled after this is called.
     */
    public void setTopLayout(RelativeLayout topLayout) {
        this.topLayout = topLayout;
        this.floatingActionButton = topLayout.findViewById(R.id.floating_action_button);
        this.mainContainer = topLayout.findViewById(R.id.fragment_container_main);

    }

    public void setTopToolBar(Toolbar topToolbar) {
        this.topToolBar = topToolbar;
        if (this.topToolBar != null) {
            //finding the view in the toolbar should only be done if this layout has the views
            this.titleTextView = this.topToolBar.findViewById(R.id.toolbar_title);
            this.scantasticLogo = this.topToolBar.findViewById(R.id.scantastic_logo);
            // The back arrow icon is set whenever a toolbar is given; setDisplayHomeAsUpVisibility
            // then decides if it is shown.
            this.topToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        }
    }

    public Toolbar getTopToolBar() {
        return topToolBar;
    }

    public void setTopActionBar(ActionBar actionBar) {
        this.topActionBar = actionBar;
        if (this.topActionBar != null) {
            // The built-in title is turned off so only the custom title view fills that space.
            this.topActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public ActionBar getTopActionBar() {
        return topActionBar;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        //set the menu items
        menuItems[0] = menu.findItem(R.id.search);
        menuItems[1] = menu.findItem(R.id.select);
        menuItems[2] = menu.findItem(R.id.select_all);
        menuItems[3] = menu.findItem(R.id.deselect_all);
        menuItems[4] = menu.findItem(R.id.select_scan_quality);
        menuItems[5] = menu.findItem(R.id.about);
        //finds the search view and assigns it to searchView
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
    }

    public Menu getMenu() {
        return this.menu;
    }

    public Toolbar getBottomToolBar() {
        return bottomToolBar;
    }

    public void setBottomToolBar(Toolbar bottomToolBar) {
        this.bottomToolBar = bottomToolBar;
    }
}
