/*
 * Lets an AdsCallback receive broadcast values: each received value, null included, is passed
 * unchanged to onAdsResult.
 */
package com.fenberen.free.appmusic.broadbase;

public class BackFragmentReceiver extends ValueReceiver {

    public BackFragmentReceiver(final AdsCallback callback) {
        super(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String value) {
                callback.onAdsResult(value);
            }
        });
    }
}
