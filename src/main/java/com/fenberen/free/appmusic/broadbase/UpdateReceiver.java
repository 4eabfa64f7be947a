/*
 * Passes each received broadcast's String value to its DisplayAdsListener through ValueReceiver.
 */
package com.fenberen.free.appmusic.broadbase;

public class UpdateReceiver extends ValueReceiver {

    public UpdateReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
