/*
 * Callbacks BluetoothReceiver calls, one for each media key press it recognises.
 */
package com.fenberen.free.appmusic.broadbase;

public interface PlayerControlListener {
    void onPlayPressed();

    void onPausePressed();

    void onTogglePressed();

    void onStopPressed();

    void onPreviousPressed();

    void onNextPressed();
}
