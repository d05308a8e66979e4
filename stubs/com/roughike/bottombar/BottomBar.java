/*
 * Stand-in for the BottomBar library's tab bar (com.roughike:bottom-bar 2.x, not served by Maven
 * Central). A horizontal LinearLayout whose child views are the tabs: setting the listener reports
 * the first tab at once, and each tab is reported again when it is tapped.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(final OnTabSelectListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tab) {
                    listener.onTabSelected(tab.getId());
                }
            });
        }
        if (getChildCount() > 0) {
            listener.onTabSelected(getChildAt(0).getId());
        }
    }
}
