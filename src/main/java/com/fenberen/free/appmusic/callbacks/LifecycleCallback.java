package com.fenberen.free.appmusic.callbacks;

/**
 * Rows of the subscribe options menu (DialogHelper.showSubscribeOptions).
 */
public interface LifecycleCallback {
    void onProperties();

    void onShare();

    void onDelete();

    void onSubscribe();
}
