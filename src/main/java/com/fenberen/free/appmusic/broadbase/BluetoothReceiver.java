/*
 * Turns media button broadcasts into calls on a PlayerControlListener, with one call for each
 * recognised key press.
 */
package com.fenberen.free.appmusic.broadbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Maps the media key carried under Intent.EXTRA_KEY_EVENT (key down only) to the player control.
 */
public class BluetoothReceiver extends BroadcastReceiver {

    private final PlayerControlListener listener;

    public BluetoothReceiver(PlayerControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down is acted on, because each press also arrives as a key-up; without this
        // check every button would fire twice. Intents that carry no key event are ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // Key codes not listed below fall out of the switch without any listener call.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                listener.onPlayPressed();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                listener.onPausePressed();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // The headset hook button counts as a play/pause toggle, like the dedicated key.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                listener.onTogglePressed();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                listener.onStopPressed();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                listener.onPreviousPressed();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                listener.onNextPressed();
                break;
        }
    }
}
