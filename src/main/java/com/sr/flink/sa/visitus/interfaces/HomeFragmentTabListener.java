/*
 * Callback that reports which tab index was selected.
 */
package com.sr.flink.sa.visitus.interfaces;

public interface HomeFragmentTabListener {
    public void onTabSelection(int tabIndex);
}
