/*
 * A drawer group header that holds a fixed title and whose isHeader is always true, so
 * DrawerAdapter gives it the header layout and disables it.
 */
package com.fenberen.free.appmusic.customize.drawer;

public class DrawerHeader implements DrawerItem {

    private final String title;

    public DrawerHeader(String title) {
        this.title = title;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
