/*
 * Passes each received broadcast's String value to the given DisplayAdsListener unchanged.
 */
package com.fenberen.free.appmusic.broadbase;

public class HelpReceiver extends ValueReceiver {

    public HelpReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
