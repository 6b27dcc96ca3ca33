package io.armcha.ribble.presentation.widget.navigation_view;

/**
 * Part of the drawer stand-in (see NavigationDrawerView): the items, in the drawer's order, with
 * their labels.
 */
public enum NavigationId {
    HOME("Home"), RATEUS("Rate us"), APP_INFO("App info"), FEEDBACK("Feedback"), LOG_OUT("Log out");

    final String label;

    NavigationId(String label) {
        this.label = label;
    }
}
