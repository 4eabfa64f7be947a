/*
 * Forwards each received broadcast's String value, possibly null, to its DisplayAdsListener.
 */
package com.fenberen.free.appmusic.broadbase;

public class FullScreenReceiver extends ValueReceiver {

    public FullScreenReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
