/*
 * Single-method callback that hands one boolean result to its implementer.
 */
package com.fenberen.free.appmusic.callbacks;

public interface BooleanCallback {
    void onBoolean(boolean b);
}
