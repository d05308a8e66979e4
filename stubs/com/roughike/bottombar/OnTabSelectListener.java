/*
 * Stand-in for the BottomBar library's OnTabSelectListener (com.roughike:bottom-bar 2.x, not served
 * by Maven Central): told the id of the tab that was selected.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
