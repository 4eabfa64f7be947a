/*
 * Turns intent actions from the notification buttons and other components into playback on the
 * static MediaPlayer, moving the static playbackState between Stopped, Preparing, Playing and
 * Paused. Play, next, previous and completion either prepare the current queue entry's stored URI
 * directly or first look the song up with a search that fills in its URI. After that, prepareSong
 * starts asynchronous preparation, and onPrepared hands off to applyAudioFocus. That method
 * starts, ducks or pauses the player according to the focus state set by the focus callbacks.
 * Errors feed retry counters that re-prepare, retry play or skip ahead, and state changes go out
 * as status broadcasts and a rebuilt notification.
 */
package com.fenberen.free.appmusic.playermusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DataLoader;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.SongParser;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.api.ValueCallback;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.detail.PlayQueue;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.myactivities.MainActivity;
import com.fenberen.free.appmusic.util.ApiKeys;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Service that owns the one shared MediaPlayer and drives it from intent actions, player callbacks
 * and audio focus changes. Playback state is kept in static fields so other components can read
 * it. The song to play is always PlayQueue.songList2 at PlayQueue.currentIndex2.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AudioFocusCallback, LibraryLoadTask.LoadListener {


    /**
     * Set at the end of onCreate and cleared in onDestroy.
     */
    public static MusicPlayerService instance;
    /**
     * Created lazily by initPlayer; it is set back to null only by releasePlayer(true).
     */
    public static MediaPlayer mediaPlayer = null;
    public static PlaybackState playbackState = PlaybackState.Stopped;
    public static Song currentSong = null;
    public static Song previousSong = null;
    /**
     * Position of the outgoing song, captured in prepareSong just before the next song replaces
     * it.
     */
    public static int lastPosition = 0;
    /**
     * Milliseconds into the song when it was last paused; play and onCompletion reset it to 0.
     */
    public static int pausedPosition = 0;

    public static MediaPlayer.OnPreparedListener noOpPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

        }
    };
    public static MediaPlayer.OnCompletionListener noOpCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer arg0) {

        }
    };
    public static MediaPlayer.OnErrorListener noOpErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };
    /**
     * Left and right volume used while focus is lost but ducking is allowed, one tenth of full
     * volume.
     */
    public final float duckVolume = .1f;
    final int notificationId = AdKeys.notificationId;
    NotificationManager notificationManager;
    MediaLibrary library;
    AudioFocusHelper audioFocusHelper = null;
    /**
     * Set when play or playUrl arrives during Retrieving, and cleared by pause in that state;
     * onLoadFinished prepares the song if it is still true.
     */
    boolean playWhenReady = false;
    Uri pendingUri = null;
    FocusChangeReason focusChangeReason = FocusChangeReason.UserRequest;
    /**
     * Starts without focus, so a prepared song stays silent until requestFocus succeeds or
     * onFocusGained runs. On devices without the focus API, onCreate sets it to Focused.
     */
    FocusState audioFocusState = FocusState.NoFocusNoDuck;
    Notification notification = null;
    /**
     * Title of the song being prepared, used for the status text once it is ready.
     */
    String currentTitle = "";
    boolean hasPendingState = false;
    /**
     * Counts consecutive IO errors and skips and is compared with AppConfig.maxRetries;
     * applyAudioFocus resets it when a song actually starts.
     */
    private int retryCount = 0;
    /**
     * Counts empty search results for the current lookup; a successful search resets it.
     */
    private int searchRetryCount = 0;
    /**
     * Counts unknown errors whose extra is Integer.MIN_VALUE, against AppConfig.maxPlayErrors; it
     * is reset when a song starts.
     */
    private int playErrorCount = 0;
    /**
     * Cleared after an empty search so the retry uses the title alone, then restored by that
     * retry.
     */
    private boolean queryWithArtist = true;

    /**
     * startService is asynchronous, so the first call returns null; instance is filled only once
     * onCreate has run.
     */
    public static MusicPlayerService getInstance(Context context) {
        if (instance == null) {
            context.startService(new Intent(context, MusicPlayerService.class));
        }
        return instance;
    }

    /**
     * The first call builds the player with a partial wake lock and this service as its prepared,
     * completion and error callback. Later calls reset the existing player to idle so that a new
     * data source can be set on it.
     */
    void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else {
            mediaPlayer.reset();
        }
    }


    /**
     * Returns 0 when there is no player, creating one as a side effect, or when the call throws.
     */
    public int getPosition() {
        int result = 0;
        try {
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                result = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same rules as getPosition: 0 without a player or on any exception.
     */
    public int getDuration() {
        int result = 0;
        try {
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                result = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // An empty song gives updateNotification and prepareSong's copy a non-null currentSong
        // before anything is prepared.
        currentSong = new Song();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The index helpers read SettingsStore.INSTANCE without a null check, so it must exist
        // before any playback command arrives.
        if (SettingsStore.INSTANCE == null) {
            SettingsStore.getInstance(getApplicationContext());
        }
        library = new MediaLibrary(getContentResolver(), this);
        // When the task finishes, onLoadFinished may start a play request that arrived in the
        // meantime.
        new LibraryLoadTask(library, this).execute();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            // Without the focus API, focus is treated as always held, so applyAudioFocus will
            // start playback.
            audioFocusState = FocusState.Focused;
        }

        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // Started without an action (e.g. from getInstance): nothing to do
        if (action == null) {
            return Service.START_NOT_STICKY;
        }
        // Each known action maps to one handler; unknown actions are ignored.
        if (action.equals("com.fenberen.free.appmusic.musicplayer.action.PLAY")) {
            play();
        } else if (action.equals("com.fenberen.free.appmusic.musicplayer.action.RESUME")) {
            resume();
        } else if (action.equals("com.fenberen.free.appmusic.musicplayer.action.PAUSE")) {
            pause();
        } else if (action.equals("com.fenberen.free.appmusic.musicplayer.action.SKIP")) {
            playNext();
        } else if (action.equals("com.fenberen.free.appmusic.musicplayer.action.STOP")) {
            stopPlayback();
        } else if (action.equals("com.fenberen.free.appmusic.musicplayer.action.PREV")) {
            playPrevious();
        } else if (action.equals("com.fenberen.free.appmusic.musicplayer.action.URL")) {
            playUrl();
        }


        // Not sticky: if the process is killed, the system does not restart the service to resume
        // playback.
        return Service.START_NOT_STICKY;
    }

    /**
     * During Retrieving the request is only remembered, and onLoadFinished acts on it. Otherwise
     * focus is requested and the current entry is played, while an empty queue does nothing.
     */
    public void play() {
        if (MusicPlayerService.playbackState == PlaybackState.Retrieving) {
            pendingUri = null;
            playWhenReady = true;
        } else {
            requestFocus();
            pausedPosition = 0;
            if (PlayQueue.songList2.size() > 0) {
                // Type 1 or 8, or status 1, means the stored URI is used as it is. Anything else
                // goes through searchAndPlay with action 1, which sends no extra broadcast
                // afterwards.
                if (getCurrentSong().getType() == 1 || getCurrentSong().getStatus() == 1 || getCurrentSong().getType() == 8) {
                    prepareSong(false);
                } else {
                    searchAndPlay(getCurrentSong(), 1);
                }
            }
        }
    }

    /**
     * Acts only when Paused. Because pause keeps the player, applyAudioFocus restarts it from
     * where it stopped. Without a player, play prepares the current song again from its start.
     */
    public void resume() {
        if (MusicPlayerService.playbackState == PlaybackState.Paused) {
            if (mediaPlayer != null) {
                requestFocus();
                MusicPlayerService.playbackState = PlaybackState.Playing;
                updateNotification();
                applyAudioFocus();
                sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_RESUME_APPMUSIC");
            } else {
                play();
            }
        }
    }

    public void pause() {
        if (MusicPlayerService.playbackState == PlaybackState.Retrieving) {
            // Cancels a deferred start; there is no player to pause yet.
            playWhenReady = false;
        } else if (MusicPlayerService.playbackState == PlaybackState.Playing) {
            MusicPlayerService.playbackState = PlaybackState.Paused;
            mediaPlayer.pause();
            sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_PAUSE_APPMUSIC");
            // Read after pausing, so it is the exact spot where playback stopped.
            pausedPosition = mediaPlayer.getCurrentPosition();
            // Passing false does nothing, so the player stays alive for resume.
            releasePlayer(false);
            releaseFocus();
            updateNotification();
        }
    }

    public void playPrevious() {
        if (PlayQueue.songList2.size() > 0) {
            // Shuffle picks a random index. Otherwise the index steps back, wrapping to the last
            // entry only under repeat all or repeat one.
            retreatIndex();
            // For example, going back from index 0 with repeat off gives -1, which restarts the
            // queue at 0.
            if (PlayQueue.currentIndex2 < 0 || PlayQueue.currentIndex2 >= PlayQueue.songList2.size()) {
                PlayQueue.currentIndex2 = 0;
            }

            // With autoAdvance on, an entry whose status is not 1 is looked up first; action 4
            // broadcasts PREV once the result arrives.
            if (PlayQueue.autoAdvance && getCurrentSong().getStatus() != 1) {
                searchAndPlay(getCurrentSong(), 4);
            } else {
                prepareSong(false);
            }
        }

    }

    public void playNext() {
        requestFocus();
        if (PlayQueue.songList2.size() > 0) {
            advanceIndex();
            // For example, with 3 songs, index 2 and repeat off, advanceIndex gives 3, and this
            // resets it to 0, so next still wraps.
            if (PlayQueue.currentIndex2 < 0 || PlayQueue.currentIndex2 >= PlayQueue.songList2.size()) {
                PlayQueue.currentIndex2 = 0;
            }

            if (PlayQueue.autoAdvance && getCurrentSong().getStatus() != 1) {
                searchAndPlay(getCurrentSong(), 3);
            } else {
                prepareSong(false);
            }
        }


    }

    /**
     * Only a playing or paused session is stopped: the player is freed, focus is returned and the
     * service stops itself.
     */
    public void stopPlayback() {
        if (MusicPlayerService.playbackState == PlaybackState.Playing || MusicPlayerService.playbackState == PlaybackState.Paused) {
            MusicPlayerService.playbackState = PlaybackState.Stopped;
            releasePlayer(true);
            releaseFocus();
            sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_STOP_APPMUSIC");
            // The state is already Stopped here, so updateNotification's own call to stopPlayback
            // returns at once and the notification is then cancelled.
            updateNotification();
            stopSelf();
        }
    }

    /**
     * Only a full release frees the player and nulls the static field; with false, nothing happens
     * and callers reuse the player.
     */
    void releasePlayer(boolean full) {
        if (full && mediaPlayer != null) {

            mediaPlayer.reset();
            mediaPlayer.release();

            mediaPlayer = null;
        }
    }

    void releaseFocus() {
        // The state changes only if the system confirms the abandon, so a refused abandon still
        // counts as focused.
        if (audioFocusState == FocusState.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus()) {
            audioFocusState = FocusState.NoFocusNoDuck;
        }
    }

    /**
     * Needs a non-null player. Without focus, a playing player is paused and its position
     * recorded. With a loss that allows ducking it plays at duckVolume, and with focus at full
     * volume, starting the player if it is idle.
     */
    void applyAudioFocus() {
        if (audioFocusState == FocusState.NoFocusNoDuck) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

                MusicPlayerService.playbackState = PlaybackState.Paused;
                pausedPosition = mediaPlayer.getCurrentPosition();
                sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_PAUSE_APPMUSIC");
                updateNotification();
            }

        } else {
            if (audioFocusState == FocusState.NoFocusCanDuck) {
                mediaPlayer.setVolume(duckVolume, duckVolume);
            } else {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }

            if (!mediaPlayer.isPlaying()) {

                mediaPlayer.start();
                // A successful start ends a run of failures, so both error counters start over.
                retryCount = 0;
                playErrorCount = 0;
                sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_PLAY_APPMUSIC");
            }
        }
    }

    /**
     * Prepares the queue entry at currentIndex2 right away, even during Retrieving; in that state
     * it also records currentSong's URI as pending.
     */
    void playUrl() {

        if (MusicPlayerService.playbackState == PlaybackState.Retrieving) {
            pendingUri = Uri.parse(currentSong.getUri());
            playWhenReady = true;
        }
        requestFocus();
        prepareSong(false);
    }

    void requestFocus() {
        // No-op when already focused or when there is no helper. A refused request leaves the
        // state unchanged, so applyAudioFocus will not start the player.
        if (audioFocusState != FocusState.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus()) {
            audioFocusState = FocusState.Focused;
        }
    }

    /**
     * Loads the queue entry at currentIndex2 and begins asynchronous preparation, which onPrepared
     * continues. An out-of-range index is reset to 0 without preparing anything, so that request
     * is dropped.
     */
    void prepareSong(boolean useHighQuality) {
        // Stopped until setup succeeds, so a null entry or an IOException leaves the service
        // stopped rather than Preparing.
        MusicPlayerService.playbackState = PlaybackState.Stopped;

        releasePlayer(false);
        try {

            if (PlayQueue.currentIndex2 < 0 || PlayQueue.currentIndex2 > (PlayQueue.songList2.size() - 1)) {
                PlayQueue.currentIndex2 = 0;
            } else {
                // The outgoing song and its position are saved before currentSong is replaced.
                previousSong = currentSong.copy();
                if (mediaPlayer != null) {
                    // The player still holds the old song here, because releasePlayer(false) above
                    // left it untouched.
                    lastPosition = mediaPlayer.getCurrentPosition();
                }
                currentSong = PlayQueue.songList2.get(PlayQueue.currentIndex2);
                if (currentSong == null) {
                    ToastUtils.showCustomToastRes(MusicPlayerService.this, R.string.c7_tfvdvjjh9tmuibycximyknnev8k8cfmorxza9b);
                    return;
                }

                // Resets the existing player so that setDataSource is allowed again.
                initPlayer();

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                if ("0".equals(currentSong.getId()) || currentSong.getType() == 0 || currentSong.getType() == 8 || currentSong.getStatus() == 1 || !useHighQuality) {
                    mediaPlayer.setDataSource(currentSong.getUri());
                } else {
                    mediaPlayer.setDataSource(currentSong.getUri());
                }
                MusicPlayerService.playbackState = PlaybackState.Preparing;

                currentTitle = currentSong.getTitle();

                mediaPlayer.setOnPreparedListener(this);
                // Returns at once; onPrepared or onError follows on the player's callback.
                mediaPlayer.prepareAsync();
            }

        } catch (IOException e) {
            // An unreadable source frees the player fully, so the next prepareSong builds a new
            // one.
            releasePlayer(true);
            e.printStackTrace();
        }
    }

    private void sendStatusBroadcast(String status) {
        // Every status goes out under one broadcast action, with the specific status string as an
        // extra, so receivers register once.
        Intent i = new Intent("com.fenberen.free.appmusic.ACTION_STATUS_SONG_PLAYING_APPMUSIC");
        i.putExtra("com.fenberen.free.appmusic.VALUE_STATUS_SONG_PLAYING_APPMUSIC", status);
        MusicPlayerService.this.sendBroadcast(i);
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // Marked Paused at position 0 until the next song is prepared or searched.
        MusicPlayerService.playbackState = PlaybackState.Paused;
        pausedPosition = 0;

        // Under repeat one the index stays put and the same song is prepared again. With repeat
        // off, finishing the last song pushes the index past the end, and the else branch below
        // resets it to 0 without playing, which ends the queue.
        advanceOnComplete();
        sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_COMPLETE_APPMUSIC");
        updateNotification();
        if (PlayQueue.currentIndex2 >= 0 && PlayQueue.currentIndex2 < PlayQueue.songList2.size()) {
            // Searches first when autoAdvance is on and the entry's status is not 1, or when
            // lyrics are off; action 7 broadcasts COMPLETE again after the lookup.
            if (PlayQueue.autoAdvance && (getCurrentSong().getStatus() != 1 || !AppConfig.showLyrics)) {
                searchAndPlay(getCurrentSong(), 7);
            } else {
                prepareSong(false);
            }
        } else {
            PlayQueue.currentIndex2 = 0;
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        // Marked Playing before the player starts; applyAudioFocus decides whether it actually
        // starts.
        MusicPlayerService.playbackState = PlaybackState.Playing;
        updateNotification();
        onStatusText(currentTitle + " (playing)");
        applyAudioFocus();
    }

    /**
     * Hook for status text; it does nothing here.
     */
    void onStatusText(String text) {

    }

    void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }

    /**
     * Rebuilds the whole custom notification on each call. The play button shows pause while
     * Playing and resume while Paused. In Preparing or Retrieving it keeps the layout's default,
     * and in Stopped the notification is removed instead of shown.
     */
    void updateNotification() {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.n64tyd_tbqgiry9y2zxeh87yw28rfgtmee6eb4oce);
        contentView.setImageViewResource(R.id.thumbnailImg, R.drawable.wxkon6remxv63tj0n5pkykx4xkan74vzaf52ou0eq);
        contentView.setTextViewText(R.id.title, currentSong.getTitle());
        contentView.setTextViewText(R.id.artist, currentSong.getArtist());

        // All pending intents use request code 0, but their actions differ, so the system keeps
        // them apart instead of overwriting one with another.
        PendingIntent nextPending = PendingIntent.getService(this, 0, new Intent("com.fenberen.free.appmusic.musicplayer.action.SKIP"), 0);

        contentView.setOnClickPendingIntent(R.id.nextNowBtn, nextPending);

        PendingIntent prevPending = PendingIntent.getService(this, 0, new Intent("com.fenberen.free.appmusic.musicplayer.action.PREV"), 0);

        contentView.setOnClickPendingIntent(R.id.prevNowBtn, prevPending);

        PendingIntent stopPending = PendingIntent.getService(this, 0, new Intent("com.fenberen.free.appmusic.musicplayer.action.STOP"), 0);

        contentView.setOnClickPendingIntent(R.id.stopNowBtn, stopPending);

        if (MusicPlayerService.playbackState == PlaybackState.Stopped) {

            stopPlayback();
            cancelNotification();
        } else {
            if (MusicPlayerService.playbackState == PlaybackState.Playing) {
                contentView.setImageViewResource(R.id.playNowBtn, R.drawable.qxuqebo_7yss8ru5zjrf4df7suk73cba12zg5vqv3);
                PendingIntent pausePending = PendingIntent.getService(this, 0, new Intent("com.fenberen.free.appmusic.musicplayer.action.PAUSE"), 0);
                contentView.setOnClickPendingIntent(R.id.playNowBtn, pausePending);
            } else if (MusicPlayerService.playbackState == PlaybackState.Paused) {
                contentView.setImageViewResource(R.id.playNowBtn, R.drawable.ixjht86vuvlb52fwh7_gizi9jjbrie7d_nmxb1qsw);
                PendingIntent resumePending = PendingIntent.getService(this, 0, new Intent("com.fenberen.free.appmusic.musicplayer.action.RESUME"), 0);
                contentView.setOnClickPendingIntent(R.id.playNowBtn, resumePending);
            }
            notification = new Notification(R.drawable.wxkon6remxv63tj0n5pkykx4xkan74vzaf52ou0eq, getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba), System.currentTimeMillis());

            notification.contentView = contentView;
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notification.contentIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
            notification.flags |= 0x8000000;
            // Reusing notificationId replaces the previous notification rather than adding one.
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Returns true, so the player does not also call onCompletion after an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Error (-38, 0) is ignored
        if (what != -38 || extra != 0) {
            // The song is marked unresolved (status 0), saved, and play is called again, which
            // searches for it unless its type is 1 or 8. After AppConfig.maxPlayErrors such errors
            // in a row, the service skips ahead instead.
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == Integer.MIN_VALUE) {
                playErrorCount++;
                if (playErrorCount < AppConfig.maxPlayErrors) {
                    Song song = getCurrentSong();
                    song.setStatus(0);
                    MusicDatabase2.getInstance(getApplicationContext()).updateSong(song);
                    PlayQueue.songList2.get(PlayQueue.currentIndex2).setStatus(0);
                    play();
                } else {
                    skipAfterError();
                }
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_IO) {
                Song song = getCurrentSong();
                song.setStatus(2);
                retryCount++;
                if (retryCount < AppConfig.maxRetries) {
                    prepareSong(false);
                }
                MusicDatabase2.getInstance(getApplicationContext()).updateSong(song);
            } else {
                // Any other error moves on to the next entry through the shared retry limit.
                skipAfterError();
            }
        }
        return true;
    }

    /**
     * Records focus and, while sound is playing, restores full volume; playback is not restarted
     * here.
     */
    @Override
    public void onFocusGained() {
        audioFocusState = FocusState.Focused;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            applyAudioFocus();
        }
    }

    @Override
    public void onFocusLost(boolean canDuck) {
        // Ducking or pausing happens only while sound plays; a paused player is left alone and
        // only the state changes.
        audioFocusState = canDuck ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            applyAudioFocus();
        }
    }

    @Override
    public void onLoadFinished() {
        // The library load is done, so a Retrieving state no longer blocks playback.
        if (MusicPlayerService.playbackState == PlaybackState.Retrieving) {
            MusicPlayerService.playbackState = PlaybackState.Stopped;
        }
        // Starts a play request that came in while the library was loading.
        if (playWhenReady) {
            requestFocus();
            prepareSong(false);
        }

    }

    @Override
    public void onDestroy() {
        // Clearing instance makes getInstance start a new service next time.
        instance = null;
        MusicPlayerService.playbackState = PlaybackState.Stopped;
        releasePlayer(true);
        releaseFocus();
    }

    public void advanceIndex() {
        // Shuffle picks a random index. Otherwise the index moves forward, for example from 3 to 4
        // in a 4-song queue, and wraps to 0 only under repeat all or repeat one. With repeat off
        // it can reach the list size, so callers reset it.
        if (SettingsStore.INSTANCE.isShuffle() == AppConfig.SHUFFLE_ON) {
            PlayQueue.currentIndex2 = ApiKeys.randomIndex(PlayQueue.songList2.size());
        } else {
            PlayQueue.currentIndex2++;
            if (SettingsStore.INSTANCE.getRepeat() == AppConfig.REPEAT_ALL || SettingsStore.INSTANCE.getRepeat() == AppConfig.REPEAT_ONE) {
                if (PlayQueue.currentIndex2 == PlayQueue.songList2.size()) {
                    PlayQueue.currentIndex2 = 0;
                }
            }
        }
    }

    public void retreatIndex() {
        // The mirror of advanceIndex: with repeat, 0 steps back to size - 1; without it, the index
        // can become -1 for callers to reset.
        if (SettingsStore.INSTANCE.isShuffle() == AppConfig.SHUFFLE_ON) {
            PlayQueue.currentIndex2 = ApiKeys.randomIndex(PlayQueue.songList2.size());
        } else {
            PlayQueue.currentIndex2--;
            if (SettingsStore.INSTANCE.getRepeat() == AppConfig.REPEAT_ALL || SettingsStore.INSTANCE.getRepeat() == AppConfig.REPEAT_ONE) {
                if (PlayQueue.currentIndex2 == -1) {
                    PlayQueue.currentIndex2 = PlayQueue.songList2.size() - 1;
                }
            }
        }
    }

    // Called on each completion
    public void advanceOnComplete() {
        // Under repeat one the index stays, so the same song is replayed. Shuffle picks randomly,
        // repeat all wraps from the last entry to 0, and otherwise the index may run past the end.
        if (SettingsStore.INSTANCE.getRepeat() != AppConfig.REPEAT_ONE) {
            if (SettingsStore.INSTANCE.isShuffle() == AppConfig.SHUFFLE_ON) {
                PlayQueue.currentIndex2 = ApiKeys.randomIndex(PlayQueue.songList2.size());
            } else if (SettingsStore.INSTANCE.getRepeat() == AppConfig.REPEAT_ALL) {
                PlayQueue.currentIndex2++;
                if (PlayQueue.currentIndex2 == PlayQueue.songList2.size()) {
                    PlayQueue.currentIndex2 = 0;
                }
            } else {
                PlayQueue.currentIndex2++;
            }
        }
    }

    /**
     * Builds a query from title and artist, or from the title alone for type 105 or on a retry,
     * and replaces '-', '(' and ')' with spaces. The first hit's URI, art, duration and album id
     * are copied onto the current entry, which is then prepared. After the result, action picks
     * the broadcast: 3 sends NEXT, 4 sends PREV, 7 sends COMPLETE, and other values send nothing.
     */
    private void searchAndPlay(final Song song, final int action) {

        String query = "";
        if (queryWithArtist) {
            query = song.getTitle() + " " + song.getArtist();
            if (song.getType() == 105) {
                query = song.getTitle();
            }
        } else {
            query = song.getTitle();
            // Restored here, so only one query at a time leaves the artist out.
            queryWithArtist = true;
        }
        query = query.replace("-", " ");
        query = query.replace("(", " ");
        query = query.replace(")", " ");
        DataLoader.searchSoundcloud(getApplicationContext(), query, new ValueCallback() {
            @Override
            public void onValue(String response) {
                ArrayList<Song> songs = SongParser.parseSoundcloudTracks(response);
                getCurrentSong();
                if (songs.size() > 0) {
                    // The result is written to whichever entry is current when the response
                    // arrives, not to the song parameter.
                    getCurrentSong().setUri(songs.get(0).getUri());
                    getCurrentSong().setAlbumArt(songs.get(0).getAlbumArt());
                    getCurrentSong().setDuration(songs.get(0).getDuration());
                    getCurrentSong().setAlbumId(songs.get(0).getAlbumId());
                    prepareSong(false);
                    searchRetryCount = 0;
                } else {
                    // Because the check is <=, the title-only retry can run up to maxRetries + 1
                    // times; with maxRetries 3 that is 4 retries. The retry passes action 3, so it
                    // broadcasts NEXT.
                    if (searchRetryCount <= AppConfig.maxRetries) {
                        queryWithArtist = false;
                        searchAndPlay(getCurrentSong(), 3);
                        searchRetryCount++;
                    } else {
                        ToastUtils.showLongCustomToast(getApplicationContext(), getString(R.string.xxo95yqavg1j2pl9k9skwauns9n5m_agljad91dlg, song.getTitle()));
                    }
                }
                switch (action) {
                    case 3:
                        sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_NEXT_APPMUSIC");
                        break;
                    case 4:
                        sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_PREV_APPMUSIC");
                        break;
                    case 7:
                        sendStatusBroadcast("com.fenberen.free.appmusic.DATA_SONG_COMPLETE_APPMUSIC");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onValue(int code) {
                // The toast appears only when no failure has been counted yet, then the service
                // skips to the next entry.
                if (retryCount == 0) {
                    ToastUtils.showLongCustomToast(getApplicationContext(), getString(R.string.xxo95yqavg1j2pl9k9skwauns9n5m_agljad91dlg, song.getTitle()));

                }
                skipAfterError();

            }
        });

    }

    public Song getCurrentSong() {
        // No bounds check here; playNext, playPrevious and onCompletion range-check currentIndex2
        // before calling it.
        return PlayQueue.songList2.get(PlayQueue.currentIndex2);
    }

    private void skipAfterError() {
        // With maxRetries 3, the first and second failures move on to the next entry and the third
        // only shows a toast. The count goes back to 0 only when applyAudioFocus starts a song.
        retryCount++;
        if (retryCount < AppConfig.maxRetries) {
            playNext();
        } else {
            ToastUtils.showLongCustomToast(getApplicationContext(), getString(R.string.bniz6wc42ugeno8bbxfhdan2hri7lxslnzwq80m_9));
        }
    }

    /**
     * Public so other components can compare against the static playbackState.
     */
    public static enum PlaybackState {
        Retrieving, Stopped, Preparing, Playing, Paused
    }

    /**
     * NoFocusCanDuck plays at duckVolume; NoFocusNoDuck pauses a playing player.
     */
    enum FocusState {
        NoFocusNoDuck, NoFocusCanDuck, Focused
    }

    enum FocusChangeReason {
        UserRequest, FocusLoss
    }
}
