/*
 * Dialog for setting and stopping a sleep timer that runs in SleepService. Starting reads the
 * hours and minutes from the picker into SleepService.remainingSeconds, saves the choice in
 * minutes, then starts the service and binds to it. Once connected, the dialog registers a reply
 * Messenger and receives remaining-time messages; these update the text and, at zero, stop the
 * timer and pause or quit playback. The static timerRunning flag and SleepService.isRunning let a
 * newly opened dialog rebind and show the running state.
 */
package com.fenberen.free.appmusic.mygd;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.bgservice.SleepService;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.DialogStyler;

public class SleepTimerDialog extends Dialog implements ServiceConnection, View.OnClickListener {

    /**
     * Static, so it outlives a dismissed dialog. updateVisibility reads it to choose between the
     * picker with the start button and the countdown text with the stop button.
     */
    public static boolean timerRunning = false;
    private Messenger serviceMessenger = null;
    /**
     * Reply channel handed to the service in the register and unregister messages; its handler
     * receives message code 3 with the remaining seconds in arg1.
     */
    private final Messenger replyMessenger = new Messenger(new SleepMessageHandler());
    private ServiceConnection serviceConnection = this;
    private Context context;
    private ImageView startButton, stopButton;
    private int hour = 0, minute = 0, second = 0;
    private TimePicker timePicker;
    private TextView timeText;
    /**
     * Set as soon as bindService is called, not when the connection arrives; unbindSleepService
     * checks it so that unbindService runs only after a bind.
     */
    boolean bound;

    public SleepTimerDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.q9poo7au92ihfx4580_s3npwwcn6sb3ondi223p27);
        DialogStyler.applyStyle(this, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        initViews();
        restoreState();
    }

    private void initViews() {
        setTitle(context.getString(R.string.ldh7u1smno2o4w7gm8803xqz3fxcnve0j6qoyrahu));
        timeText = (TextView) findViewById(R.id.timeSleepTxt);
        timeText.setSelected(true);

        startButton = (ImageView) findViewById(R.id.startTimerImg);
        startButton.setOnClickListener(this);
        stopButton = (ImageView) findViewById(R.id.stopTimerImg);
        stopButton.setOnClickListener(this);

        timePicker = (TimePicker) findViewById(R.id.sleepTimePicker);
        timePicker.setIs24HourView(true);

        restoreTimePicker();
    }

    /*
     * Restores the time picker to the last used sleep time, or 30 minutes if none was saved.
     */
    private void restoreTimePicker() {
        int prevTime = SettingsStore.getInstance(context).getLastSleepTime();
        if (prevTime != 0) {
            // The saved value is in minutes: 95 gives hour 1 and minute 35.
            int hour = prevTime / 60;
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(prevTime - hour * 60);
        } else {
            timePicker.setCurrentHour(0);
            timePicker.setCurrentMinute(30);
        }
    }

    private void restoreState() {
        reconnectIfRunning();
        updateVisibility();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.startTimerImg:
            startTimer();
            break;
        case R.id.stopTimerImg:
            stopTimer();
            break;
        default:
            break;
        }
    }

    private void updateVisibility() {
        if (timerRunning) {
            timePicker.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Example: 1 hour 30 minutes gives 3600 + 1800 = 5400 seconds.
     */
    private int toSeconds(int h, int m, int s) {
        return h * 3600 + m * 60 + s;
    }

    private String formatTime(int seconds) {
        // ApiKeys.formatDuration is given milliseconds, so the seconds are multiplied by 1000.
        return ApiKeys.formatDuration(seconds * 1000);
    }

    private void startTimer() {
        SleepService.remainingSeconds = toSeconds(timePicker.getCurrentHour(),
                timePicker.getCurrentMinute(), 0);
        timeText.setText(formatTime(SleepService.remainingSeconds));
        // A picker at 0:00 gives 0 seconds. Nothing is then started or saved and only a toast is
        // shown, though the text already shows the zero time.
        if (SleepService.remainingSeconds > 0) {
            SettingsStore.getInstance(context).setLastSleepTime(
                    timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute());
            timerRunning = true;
            updateVisibility();
            // Starting the service as well as binding keeps it alive after the dialog unbinds,
            // until stopTimer calls stopService.
            context.startService(new Intent(context, SleepService.class));
            bindSleepService();
        } else {
            ToastUtils.showCustomToastRes(context, R.string.hhxkznd1o7r8dz2xokxtdyzsnl9_y8ielybqmn9l4);
        }

    }

    private void stopTimer() {
        // Unbinding comes first, so the unregister message goes through the still-connected
        // messenger before the service is stopped.
        unbindSleepService();
        context.stopService(new Intent(context, SleepService.class));
        timeText.setText(formatTime(0));
        timerRunning = false;
        updateVisibility();

    }

    /**
     * Lets a dialog opened while the service still runs reconnect and resume receiving countdown
     * messages.
     */
    private void reconnectIfRunning() {
        if (SleepService.isRunning())
            bindSleepService();
    }

    private void bindSleepService() {
        context.bindService(new Intent(context, SleepService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        bound = true;
    }

    private void unbindSleepService() {
        // Skipped when the dialog never bound, so calling stopTimer twice does not unbind twice.
        if (bound) {
            if (serviceMessenger != null) {
                try {
                    // unregister this client from the service
                    Message unregister = Message.obtain(null, 2);
                    unregister.replyTo = replyMessenger;
                    serviceMessenger.send(unregister);
                } catch (RemoteException e) {
                }
            }
            bound = false;
            // Failures of unbindService are ignored, and bound has already been cleared by then.
            try {

                context.unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Wraps the service binder so messages can be sent to it. onServiceDisconnected resets it
        // to null, which makes unbindSleepService skip the unregister message.
        serviceMessenger = new Messenger(service);
        try {
            // register this client with the service
            Message register = Message.obtain(null, 1);
            register.replyTo = replyMessenger;
            serviceMessenger.send(register);
        } catch (RemoteException ignore) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        serviceMessenger = null;
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that creates the dialog. Code 4 only reads the str1 string and discards it.
     */
    private class SleepMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 3:
                onRemainingTime(msg.arg1);
                break;
            case 4:
                msg.getData().getString("str1");
                break;
            default:
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Zero stops the timer. In video mode it broadcasts the YouTube stop-and-quit
     * message; in audio mode it sends the player service the pause action. Negative values change nothing.
     */
    private void onRemainingTime(int rem) {
        if (rem == 0) {
            stopTimer();
            timeText.setText(formatTime(rem));
            if (!AdKeys.audioMode)
                sendYoutubeStatus("com.fenberen.free.appmusic.DATA_DATA_YOUTUBE_STOP_QUIT_APPMUSIC");
            else
                context.startService(new Intent("com.fenberen.free.appmusic.musicplayer.action.PAUSE"));
        } else if (rem > 0) {
            timeText.setText(formatTime(rem));
        }

    }

    private void sendYoutubeStatus(String message) {
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_YOUTUBE_PLAYING_APPMUSIC");
        intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_YOUTUBE_PLAYING_APPMUSIC", message);
        context.sendBroadcast(intent);

    }

    private void sendSongStatus(String message) {
        Intent intent = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC");
        intent.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_SONG_PLAYING_APPMUSIC", message);
        context.sendBroadcast(intent);
    }

}
