/*
 * Hands each received broadcast's String value to the DisplayAdsListener it was given.
 */
package com.fenberen.free.appmusic.broadbase;

public class DragViewReceiver extends ValueReceiver {

    public DragViewReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
