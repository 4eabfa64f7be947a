/*
 * DrawerAdapter uses isHeader to choose the row layout and whether the row is enabled, and
 * getTitle for the row text.
 */
package com.fenberen.free.appmusic.customize.drawer;

/**
 * A row of the navigation drawer: an entry (DrawerItemEntry) or a group header (DrawerHeader).
 */
public interface DrawerItem {
    boolean isHeader();

    String getTitle();
}
