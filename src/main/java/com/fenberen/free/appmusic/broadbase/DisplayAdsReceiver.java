/*
 * Passes each received broadcast's String value to its listener, as ValueReceiver does.
 */
package com.fenberen.free.appmusic.broadbase;

public class DisplayAdsReceiver extends ValueReceiver {

    public DisplayAdsReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
