/*
 * Callback receiving one string result through its single onResult method.
 */
package com.fenberen.free.appmusic.callbacks;

public interface StringCallback {
    void onResult(String result);
}
