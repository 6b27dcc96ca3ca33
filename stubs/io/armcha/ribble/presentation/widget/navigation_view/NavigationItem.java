package io.armcha.ribble.presentation.widget.navigation_view;

/**
 * Part of the drawer stand-in (see NavigationDrawerView): the item that was tapped.
 */
public class NavigationItem {
    private final NavigationId id;

    public NavigationItem(NavigationId id) {
        this.id = id;
    }

    public NavigationId getId() {
        return id;
    }
}
