/*
 * Plain holder for a menu entry's title and icon identifier, set through either constructor.
 */
package com.sr.flink.sa.visitus.model;

public class LeftMenuData {

    public String title;
    public int icon;

    public LeftMenuData() {
        super();
    }

    public LeftMenuData(int icon, String title) {
        super();
        this.icon = icon;
        this.title = title;
    }
}
