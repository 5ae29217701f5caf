// Stand-in for AndroidX AppCompat (androidx.appcompat:appcompat), not served by any registry reachable here;
// written from the app's calls. Puts a DrawerArrowDrawable on the toolbar, opens or closes the start drawer
// from the toolbar's navigation button, and follows the drawer's state.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final DrawerArrowDrawable slider;
    private final Drawable homeAsUpIndicator;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;
    private boolean drawerIndicatorEnabled = true;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        slider = new DrawerArrowDrawable(toolbar.getContext());
        homeAsUpIndicator = toolbar.getNavigationIcon();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the indicator off, a click here does nothing. AppCompat passes that click
                // to the listener set by setToolbarNavigationClickListener.
                if (drawerIndicatorEnabled) {
                    toggle();
                }
            }
        });
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        if (enable != drawerIndicatorEnabled) {
            drawerIndicatorEnabled = enable;
            if (enable) {
                showSlider();
            } else {
                toolbar.setNavigationIcon(homeAsUpIndicator);
            }
        }
    }

    public void syncState() {
        slider.setProgress(drawerLayout.isDrawerOpen(Gravity.START) ? 1f : 0f);
        if (drawerIndicatorEnabled) {
            showSlider();
        }
    }

    private void showSlider() {
        toolbar.setNavigationIcon(slider);
        toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(Gravity.START)
                ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    /**
     * The drawer's lock mode is not consulted here. AppCompat's toggle leaves a drawer that is
     * locked open or locked closed as it is.
     */
    private void toggle() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        slider.setProgress(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        slider.setProgress(1f);
        if (drawerIndicatorEnabled) {
            toolbar.setNavigationContentDescription(closeDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        slider.setProgress(0f);
        if (drawerIndicatorEnabled) {
            toolbar.setNavigationContentDescription(openDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
