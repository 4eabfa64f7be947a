/*
 * Passes each received broadcast's String value to its DisplayAdsListener through ValueReceiver.
 */
package com.fenberen.free.appmusic.broadbase;

public class CacheReceiver extends ValueReceiver {

    public CacheReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
