package io.armcha.ribble.presentation.widget.navigation_view;

/**
 * Part of the drawer stand-in (see NavigationDrawerView).
 */
public interface NavigationItemSelectedListener {
    void onNavigationItemSelected(NavigationItem item);
}
