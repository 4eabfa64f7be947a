/*
 * Single-method callback invoked without arguments to signal completed work.
 */
package com.fenberen.free.appmusic.callbacks;

public interface CompletionCallback {
    void onComplete();
}
