/*
 * Builds one TextView per NavigationId value in enum order, so setChecked(i) highlights the i-th
 * item and any other index clears all highlights. Taps made before a listener is set are dropped.
 */
package io.armcha.ribble.presentation.widget.navigation_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the drawer library's navigation view, which no registry here serves: a list of
 * the items of NavigationId; setChecked marks one, and a tap reports its item to the listener.
 */
public class NavigationDrawerView extends LinearLayout {
    private NavigationItemSelectedListener listener;

    public NavigationDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#263238"));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (final NavigationId id : NavigationId.values()) {
            TextView itemView = new TextView(context);
            itemView.setText(id.label);
            itemView.setTextSize(18);
            itemView.setTextColor(Color.WHITE);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onNavigationItemSelected(new NavigationItem(id));
                }
            });
            addView(itemView);
        }
    }

    public void setChecked(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#546E7A") : Color.TRANSPARENT);
        }
    }

    public void setNavigationItemSelectListener(NavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
