/*
 * A selectable drawer row holding a title and a drawable resource id that DrawerAdapter sets on
 * the row's icon; isHeader is always false.
 */
package com.fenberen.free.appmusic.customize.drawer;

public class DrawerItemEntry implements DrawerItem {

    private final String title;
    private final int iconRes;

    public DrawerItemEntry(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
