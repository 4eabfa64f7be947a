/*
 * Builds, shows and closes the app's dialogs through static methods. Each method stores its dialog
 * in a static slot so that a later call or a hide method can reach it. Callers pass a Context plus
 * listeners or callbacks. The method inflates a layout, looks up views by id, forwards clicks
 * straight to those callbacks, sets row visibility from an integer type, and calls show(). Before
 * building, most methods hide whatever fills their slot, so a slot holds only the latest dialog of
 * its kind. Several methods share one slot: the confirm variants, the playlist/genre/search lists,
 * the context menus, and the save/rename editors.
 */
package com.fenberen.free.appmusic.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.customize.adapter.MediaListAdapter;
import com.fenberen.free.appmusic.customize.adapter.PlaylistAdapter;
import com.fenberen.free.appmusic.customize.adapter.PlaylistChooserAdapter;
import com.fenberen.free.appmusic.customize.adapter.RegionAdapter;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter;
import com.fenberen.free.appmusic.customize.adapter.SongAdapter2;
import com.fenberen.free.appmusic.callbacks.BooleanCallback;
import com.fenberen.free.appmusic.callbacks.CompletionCallback;
import com.fenberen.free.appmusic.callbacks.ControlListener;
import com.fenberen.free.appmusic.callbacks.LifecycleCallback;
import com.fenberen.free.appmusic.callbacks.MoreMenuListener;
import com.fenberen.free.appmusic.callbacks.SongActionListener;
import com.fenberen.free.appmusic.callbacks.SongMenuListener;
import com.fenberen.free.appmusic.callbacks.StringCallback;
import com.fenberen.free.appmusic.callbacks.TextIndexCallback;
import com.fenberen.free.appmusic.model.Country;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.MediaItem;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.DialogStyler;
import com.fenberen.free.appmusic.util.InputUtils;
import com.fenberen.free.appmusic.util.ListViewUtils;

import java.util.ArrayList;

/**
 * Builds, shows and hides the app's dialogs.
 */
public final class DialogHelper {

    /**
     * Slot shared by every confirm-style method, both the AlertDialog kind and the custom-layout
     * kind. The cancel and negative buttons dismiss through this field when clicked, so they act
     * on whatever dialog the slot holds at that moment.
     */
    private static Dialog confirmDialog = null;
    private static Dialog noticeDialog = null;
    private static Dialog warningDialog = null;
    private static Dialog alertDialog = null;
    private static Dialog promptDialog = null;
    private static Dialog menuDialog = null;
    /**
     * Public slots that other classes can read and clear. Each keeps its Dialog, and with it the
     * Context the dialog was built on, until the matching hide method sets it to null.
     */
    public static Dialog loadingDialog = null;
    public static Dialog selectionDialog = null;
    public static Dialog songListDialog = null;
    /**
     * Shared by showPlaylistsDialog, showGenresDialog and showSearchResultsDialog, so opening any
     * one of them replaces another that is still showing.
     */
    public static Dialog playlistDialog = null;
    /**
     * Shared by showSavePlaylist and showRenamePlaylist, so the two editors replace each other.
     */
    public static Dialog savePlaylistDialog = null;
    /**
     * Shared by the five menu builders (playlist, history, song, album and subscribe options);
     * opening one replaces any other menu still showing.
     */
    public static Dialog contextMenuDialog = null;
    public static Dialog addToPlaylistDialog = null;
    public static Dialog infoDialog = null;
    /**
     * Shared by showRegionList and showFreeApps; hideFreeApps clears it for both.
     */
    public static Dialog chooserDialog = null;
    public static Dialog detailDialog = null;

    /**
     * Shows a one-button alert with the given message. It is stored in no slot, so repeated calls
     * stack separate dialogs and no hide method here can close them. A null context returns at
     * once and shows nothing.
     */
    public static void showMessage(Context context, String msg) {
        if (context == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        builder.setTitle(context.getString(R.string.zgi2rq4zsj_a023b18b2i_qaj3cljsyj8fa_anlba));
        builder.setMessage(msg);
        // The button has a null listener, so pressing it only closes the alert through the
        // AlertDialog's own behavior.
        builder.setPositiveButton(context.getString(R.string.yfvekm4mu58im6ze_hglesjf47r2lhs2q75pfguju), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * AlertDialog confirm. It is built only when the confirm slot is empty or its dialog is no
     * longer showing. While any confirm is on screen, a second call is dropped silently and not
     * queued. Example: showYesNoDialog is open and this is called; nothing appears and listener
     * never runs.
     */
    public static void showConfirm(Context context, String title, String msg, boolean isCancelable,
                                   DialogInterface.OnClickListener listener) {
        if (context == null) return;
        // isShowing() is false for a confirm the user already closed, so a stale reference left in
        // the slot does not block a new confirm.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(isCancelable);
            // Dismisses through the static field, which by click time refers to the dialog built
            // here unless a custom confirm has replaced it since.
            builder.setNegativeButton(context.getString(R.string.rci7uf1ah7bum6mdrzv5kofy7xgoca2kzd8tccqzl), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    confirmDialog.dismiss();
                }
            });
            // listener receives the standard DialogInterface callback. The AlertDialog closes
            // itself after the click, so listener need not dismiss it.
            builder.setPositiveButton(context.getString(R.string.ztgq0izv3wjyz1rdscdnctxgrxpa8jv3_nj4_o_uh), listener);
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    /**
     * Custom-layout confirm. Unlike the AlertDialog overload, it always replaces a showing confirm
     * instead of skipping. The confirm button runs listener directly and does not close the
     * dialog, so listener must close it, for example through hideConfirm. Only the cancel button
     * closes it here.
     */
    public static void showConfirm(Context context, String title, String msg, boolean isCancelable,
                                   final OnClickListener listener) {
        if (confirmDialog != null) {
            // hideConfirm clears only a confirm that is still showing. Otherwise the old reference
            // is simply overwritten when the new Dialog is assigned.
            hideConfirm();
        }

        confirmDialog = new Dialog(context);

        DialogStyler.applyStyle(confirmDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        confirmDialog.setContentView(R.layout.snule88tvbglubpw9n7a9u53lhrgilblhhle0nbk5);
        confirmDialog.setTitle(title);

        // This layout is shared by every custom confirm variant. Each variant relabels or rewires
        // the same three controls in its own way.
        TextView messageTxt = (TextView) confirmDialog.findViewById(R.id.messageConfirmTxt);
        messageTxt.setText(msg);

        final CheckBox deleteFileCheckBox = (CheckBox) confirmDialog.findViewById(R.id.deleteFileCheckBox);
        final Button confirmDeleteBtn = (Button) confirmDialog.findViewById(R.id.confirmDeleteBtn);
        final Button cancelDeleteBtn = (Button) confirmDialog.findViewById(R.id.cancelDeleteBtn);

        // The cancel handler reads the static field at click time, so it closes whichever confirm
        // the slot holds then.
        cancelDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // The caller's handler is attached as is, with no dismiss added around it.
        confirmDeleteBtn.setOnClickListener(listener);

        confirmDialog.show();
    }

    /**
     * Reuses the confirm layout and hands both buttons to the caller. leftListener goes on the
     * cancel-position button, relabelled with the exit string. rightListener goes on the confirm
     * button, labelled btnTxt. Neither button dismisses the dialog, so closing it is left to the
     * two listeners.
     */
    public static void showTwoButtonConfirm(Context context, String title, String msg, String btnTxt,
                                   final OnClickListener leftListener, final OnClickListener rightListener) {
        if (confirmDialog != null) {
            hideConfirm();
        }

        confirmDialog = new Dialog(context);

        DialogStyler.applyStyle(confirmDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        confirmDialog.setContentView(R.layout.snule88tvbglubpw9n7a9u53lhrgilblhhle0nbk5);
        confirmDialog.setTitle(title);

        TextView messageTxt = (TextView) confirmDialog.findViewById(R.id.messageConfirmTxt);
        messageTxt.setText(msg);

        final CheckBox deleteFileCheckBox = (CheckBox) confirmDialog.findViewById(R.id.deleteFileCheckBox);
        final Button confirmDeleteBtn = (Button) confirmDialog.findViewById(R.id.confirmDeleteBtn);
        final Button cancelDeleteBtn = (Button) confirmDialog.findViewById(R.id.cancelDeleteBtn);

        // These labels override the layout's own captions, which the other custom confirm variants
        // keep.
        cancelDeleteBtn.setText(context.getString(R.string.exit_));
        confirmDeleteBtn.setText(btnTxt);

        cancelDeleteBtn.setOnClickListener(leftListener);
        confirmDeleteBtn.setOnClickListener(rightListener);

        confirmDialog.show();
    }

    /**
     * Follows the same skip-while-showing rule as the first showConfirm, but uses the default
     * AlertDialog theme. The negative button exists only when isCancelable is true. With
     * isCancelable false the dialog ignores back and has one button, so the only way out runs
     * listener.
     */
    public static void showGoConfirm(Context context, String title, String msg, boolean isCancelable,
                                   DialogInterface.OnClickListener listener) {
        if (context == null) return;
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(isCancelable);
            // The negative button dismisses through the confirm slot, just as in the other
            // AlertDialog confirms.
            if(isCancelable){
                builder.setNegativeButton(context.getString(R.string.w3vtdll475z1p19h8sscotwup7zw58firm2yk64i1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmDialog.dismiss();
                    }
                });
            }

            builder.setPositiveButton(context.getString(R.string.ll967vfifnuzrpksldtntxup3fxmchm97yg6_pbbz), listener);
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    /**
     * Custom-layout go confirm. It replaces any showing confirm and relabels the two buttons in
     * code, go on the confirm button and the cancel string on the other. Only the cancel button
     * closes the dialog; after go, listener must close it.
     */
    public static void showGoConfirm(Context context, String title, String msg, boolean isCancelable,
                                   final OnClickListener listener) {
        if (confirmDialog != null) {
            hideConfirm();
        }

        confirmDialog = new Dialog(context);

        DialogStyler.applyStyle(confirmDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        confirmDialog.setContentView(R.layout.snule88tvbglubpw9n7a9u53lhrgilblhhle0nbk5);
        confirmDialog.setTitle(title);

        TextView messageTxt = (TextView) confirmDialog.findViewById(R.id.messageConfirmTxt);
        messageTxt.setText(msg);

        final CheckBox deleteFileCheckBox = (CheckBox) confirmDialog.findViewById(R.id.deleteFileCheckBox);
        final Button confirmDeleteBtn = (Button) confirmDialog.findViewById(R.id.confirmDeleteBtn);

        // Set in code because the shared layout's default captions differ from what this variant
        // shows.
        confirmDeleteBtn.setText(context.getString(R.string.button_go));

        final Button cancelDeleteBtn = (Button) confirmDialog.findViewById(R.id.cancelDeleteBtn);
        cancelDeleteBtn.setText(context.getString(R.string.rci7uf1ah7bum6mdrzv5kofy7xgoca2kzd8tccqzl));

        // Same cancel wiring as the other custom confirms: it dismisses whatever the confirm slot
        // holds at click time.
        cancelDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDeleteBtn.setOnClickListener(listener);

        confirmDialog.show();
    }

    /**
     * Single-button AlertDialog that also lives in the confirm slot, so it follows the same rule:
     * if any confirm is showing, the call does nothing. With isCancelable false the only exit is
     * the button, which runs listener before the AlertDialog closes.
     */
    public static void showPositiveDialog(Context context, String title, String msg, boolean isCancelable,
                                     DialogInterface.OnClickListener listener) {
        if (context == null) return;
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(isCancelable);

            builder.setPositiveButton(context.getString(R.string.yfvekm4mu58im6ze_hglesjf47r2lhs2q75pfguju), listener);
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    /**
     * Custom confirm with a checkbox. Cancel closes the dialog. Confirm reports the checkbox state
     * through listener.onBoolean and leaves the dialog open, so the callback must hide it if the
     * dialog should close.
     */
    public static void showConfirmWithCheckbox(Context context, String title, String msg, final BooleanCallback listener) {
        if (confirmDialog != null) {
            hideConfirm();
        }

        confirmDialog = new Dialog(context);

        DialogStyler.applyStyle(confirmDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);

        confirmDialog.setContentView(R.layout.snule88tvbglubpw9n7a9u53lhrgilblhhle0nbk5);
        confirmDialog.setTitle(title);

        TextView messageTxt = (TextView) confirmDialog.findViewById(R.id.messageConfirmTxt);
        messageTxt.setText(msg);

        final CheckBox deleteFileCheckBox = (CheckBox) confirmDialog.findViewById(R.id.deleteFileCheckBox);
        final Button confirmDeleteBtn = (Button) confirmDialog.findViewById(R.id.confirmDeleteBtn);
        final Button cancelDeleteBtn = (Button) confirmDialog.findViewById(R.id.cancelDeleteBtn);

        cancelDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // Wrapping the callback lets the checkbox be read at click time and not when the dialog is
        // built. Ticking the box just before confirming therefore sends true.
        confirmDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: box left at the layout's default state gives onBoolean(default); box
                // ticked gives onBoolean(true).
                listener.onBoolean(deleteFileCheckBox.isChecked());
            }
        });

        confirmDialog.show();
    }

    /**
     * Builds the same dialog as showConfirmWithCheckbox, with the same layout, slot and wiring, so
     * each can replace the other.
     */
    public static void showConfirmWithCheckboxAlt(Context context, String title, String msg, final BooleanCallback listener) {
        if (confirmDialog != null) {
            hideConfirm();
        }

        confirmDialog = new Dialog(context);

        DialogStyler.applyStyle(confirmDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);

        confirmDialog.setContentView(R.layout.snule88tvbglubpw9n7a9u53lhrgilblhhle0nbk5);
        confirmDialog.setTitle(title);

        TextView messageTxt = (TextView) confirmDialog.findViewById(R.id.messageConfirmTxt);
        messageTxt.setText(msg);

        final CheckBox deleteFileCheckBox = (CheckBox) confirmDialog.findViewById(R.id.deleteFileCheckBox);
        final Button confirmDeleteBtn = (Button) confirmDialog.findViewById(R.id.confirmDeleteBtn);
        final Button cancelDeleteBtn = (Button) confirmDialog.findViewById(R.id.cancelDeleteBtn);

        cancelDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBoolean(deleteFileCheckBox.isChecked());
            }
        });

        confirmDialog.show();
    }

    /**
     * Two-button AlertDialog in the confirm slot. The positive button calls listener.onComplete,
     * after which the AlertDialog closes itself. Cancelable keeps the builder default, so back or
     * a tap outside closes it without calling listener. A call made while a confirm is showing is
     * ignored, and listener is then never called.
     */
    public static void showYesNoDialog(Context context, String title, String msg, final CompletionCallback listener) {
        if (context == null) return;
        // The same guard as the other AlertDialog confirms, so this shares the one-at-a-time rule
        // with them.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setNegativeButton(context.getString(R.string.rci7uf1ah7bum6mdrzv5kofy7xgoca2kzd8tccqzl), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    confirmDialog.dismiss();
                }
            });
            // No dismiss call is needed here because AlertDialog closes after a button click.
            builder.setPositiveButton(context.getString(R.string.ztgq0izv3wjyz1rdscdnctxgrxpa8jv3_nj4_o_uh), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    listener.onComplete();

                }
            });
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    /**
     * Resolves the string from context before delegating. The null check in showMessage is
     * therefore reached only after context has already been used.
     */
    public static void showMessageRes(Context context, int msgRes) {
        showMessage(context, context.getString(msgRes));
    }

    /**
     * Cancels the loading dialog and clears the slot. It does not check isShowing, so a dialog the
     * user already backed out of is cancelled again. If cancel throws, the exception is dropped
     * and the slot keeps the old dialog, because the null assignment comes after cancel inside the
     * same try.
     */
    public static void hideLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces any loading dialog with a new title-less one. A null context still clears the old
     * dialog but shows nothing new. The dialog is cancelable, so the back key closes it, yet the
     * slot is not cleared then; loadingDialog can point at a closed dialog until the next
     * hideLoading or showLoading.
     */
    public static void showLoading(Context context) {
        if (loadingDialog != null) {
            hideLoading();
        }
        if (context != null) {
            loadingDialog = new Dialog(context);
            // Must come before setContentView, because Android rejects a window feature requested
            // after content is added.
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.ze41eheddhzz109oe54ehvqbjyhu3liz_ze922f27);
            // Here the styling comes after setContentView, whereas the confirm dialogs style the
            // window first.
            DialogStyler.applyStyle(loadingDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 0);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    /**
     * Shows a song list in the song-list slot, replacing any queue dialog that is still showing. A
     * row tap goes to songItemListener with the ListView position, which is the index into songs.
     * The adapter also receives menuListener, showMenu and songId.
     */
    public static void showQueueDialog(Context context, ArrayList<Song> songs, boolean showMenu, int songId,
                                    AdapterView.OnItemClickListener songItemListener, View.OnClickListener menuListener) {
        if (songListDialog != null) {
            hideSongList();
        }
        songListDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        // Window feature requested before content is set, as Android requires.
        songListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogStyler.applyStyle(songListDialog, Color.BLACK, 150);

        songListDialog.setContentView(R.layout.bevq7qjzbsx_qz807phitdxd0c5ulnzpax41_pbge);

        // The layout's list id is used for the queue as well, so this layout serves other lists
        // too.
        ListView songListView = (ListView) songListDialog.findViewById(R.id.songOnlineVideoListView);
        SongAdapter2 songAdapter = new SongAdapter2(context, songs, null, menuListener, showMenu, songId);
        songListView.setAdapter(songAdapter);
        songListView.setOnItemClickListener(songItemListener);
        // songId is also used as a list position. setSelection(songId) brings row index songId
        // into view; for example, 12 positions the thirteenth song. A value past the end of songs
        // does not name any row.
        songListView.setSelection(songId);
        songListView.setFastScrollEnabled(true);

        songListDialog.show();

    }

    /**
     * Opens the playlist list in the shared playlist slot, replacing a playlists, genres or search
     * dialog that is showing. The layout has three lists, but only the one with the video id is
     * filled. The other two lists and all three headers are hidden, and the add-new row calls
     * addNewPlaylistListener.
     */
    public static void showPlaylistsDialog(Context context, ArrayList<Playlist> playlists,
                                          AdapterView.OnItemClickListener listener, AdapterView.OnItemClickListener listener2, View.OnClickListener mainMenuListener,
                                          View.OnClickListener subMenuListener, View.OnClickListener subMenuListener2, View.OnClickListener itemMenuListener,
                                          View.OnClickListener addNewPlaylistListener, boolean showMoreMenu) {

        if (playlistDialog != null) {
            hidePlaylists();
        }
        playlistDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        playlistDialog.setContentView(R.layout.o25ajc1ws16irbkvwsqcfffhwmwdig970_yzdxzjr);
        // Title set from a resource id; this dialog is not passed through DialogStyler.
        playlistDialog.setTitle(R.string.video_playlists);

        LinearLayout addNewPlaylistLayout = (LinearLayout) playlistDialog.findViewById(R.id.addNewPlaylistLayout);
        addNewPlaylistLayout.setOnClickListener(addNewPlaylistListener);

        TextView headerMusicTextView = (TextView) playlistDialog.findViewById(R.id.headerMusicTextView);
        TextView headerOnlineTextView = (TextView) playlistDialog.findViewById(R.id.headerOnlineTextView);
        TextView headerVideoTextView = (TextView) playlistDialog.findViewById(R.id.headerVideoTextView);
        ListView songListView = (ListView) playlistDialog.findViewById(R.id.songListView);
        ListView songOnlineListView = (ListView) playlistDialog.findViewById(R.id.songOnlineListView);
        ListView songYoutubeListView = (ListView) playlistDialog.findViewById(R.id.songYoutubeListView);

        // Hiding the music and online lists and all headers leaves one visible list filled by the
        // adapter below.
        songListView.setVisibility(View.GONE);
        songOnlineListView.setVisibility(View.GONE);
        headerMusicTextView.setVisibility(View.GONE);
        headerOnlineTextView.setVisibility(View.GONE);
        headerVideoTextView.setVisibility(View.GONE);

        // keep only the playlists of type 5
        ArrayList<Playlist> playlistList = new ArrayList<Playlist>();
        // Builds a new list so the caller's playlists is left unchanged. Example: entries of types
        // [0, 5, 1, 5] keep the two type-5 entries in their original order.
        for (Playlist item : playlists) {
            if (item.getType() == 5) {
                playlistList.add(item);
            }
        }

        // The adapter works over playlistList, so the positions listener2 receives index the
        // filtered list and not playlists. In the example above, position 1 is the second type-5
        // entry, which was index 3 in playlists.
        PlaylistAdapter songAdapter2 = new PlaylistAdapter(context, playlistList, null, subMenuListener, itemMenuListener, showMoreMenu, 5);
        songYoutubeListView.setAdapter(songAdapter2);

        songYoutubeListView.setOnItemClickListener(listener2);
        ListViewUtils.enableFastScroll(songYoutubeListView);

        playlistDialog.show();
    }

    /**
     * Genre list in the shared playlist slot, so it closes a showing playlists or search dialog.
     * Genres go to SongAdapter with mainMenuListener, subMenuListener and showMenu. A tap reaches
     * listener with the row position, which matches the index in genres.
     */
    public static void showGenresDialog(Context context, ArrayList<GenreItem> genres,
                                          AdapterView.OnItemClickListener listener, View.OnClickListener mainMenuListener,
                                          View.OnClickListener subMenuListener, boolean showMenu) {

        if (playlistDialog != null) {
            hidePlaylists();
        }
        playlistDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        // Unlike showPlaylistsDialog, this dialog gets the app's drawable background through
        // DialogStyler.
        DialogStyler.applyStyle(playlistDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        playlistDialog.setContentView(R.layout.zx4370_ggg13iagh6n4xvdr30ql4r1trmf5hvwpgq);
        playlistDialog.setTitle(R.string.genres_text);


        ListView songListView = (ListView) playlistDialog.findViewById(R.id.songListView);
        // The adapter is built straight from genres with no filtering, so positions line up
        // one-to-one with the caller's list.
        SongAdapter songAdapter = new SongAdapter(context, genres, null, mainMenuListener, subMenuListener, showMenu);
        songListView.setAdapter(songAdapter);

        songListView.setOnItemClickListener(listener);
        songListView.setFastScrollEnabled(true);

        playlistDialog.show();
    }

    /**
     * Search results in the playlist slot, using the same layout as the genres dialog. songs must
     * not be null, since its size is read. An empty list shows the no-results text and leaves the
     * ListView with no adapter or click listener. Otherwise the text is hidden and the songs are
     * listed.
     */
    public static void showSearchResultsDialog(Context context, ArrayList<Song> songs,
                                  AdapterView.OnItemClickListener listener, View.OnClickListener subMenuListener,
                                           View.OnClickListener emptyClickListener ,boolean emptyShow) {

        if (playlistDialog != null) {
            hidePlaylists();
        }
        playlistDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        playlistDialog.setContentView(R.layout.zx4370_ggg13iagh6n4xvdr30ql4r1trmf5hvwpgq);
        playlistDialog.setTitle(R.string.mqi63a7bfzjckz5uzinwfsg82lcpr5eq1hcsx7vnc);

        TextView noSongTxt = (TextView) playlistDialog.findViewById(R.id.noSongTxt);
        // Example: zero songs gives only the no-results text; three songs give three rows, and
        // listener gets positions 0 to 2.
        if(songs.size()==0){
            noSongTxt.setVisibility(View.VISIBLE);
        }else {
            noSongTxt.setVisibility(View.GONE);
            ListView songListView = (ListView) playlistDialog.findViewById(R.id.songListView);
            // showMenu is false and the id is 0 for search rows. subMenuListener is still passed
            // to the adapter.
            SongAdapter2 songAdapter = new SongAdapter2(context, songs, null, subMenuListener, false, 0);
            songListView.setAdapter(songAdapter);
            songListView.setOnItemClickListener(listener);
            songListView.setFastScrollEnabled(true);
        }

        playlistDialog.show();
    }

    /**
     * Opens the new-playlist editor in savePlaylistDialog with one radio preselected from
     * defaultType. Save checks the name length and sends name and type to listener.onTextIndex
     * without closing the editor; the dialog stays until the listener, cancel or hideSavePlaylist
     * closes it. showAddToPlaylist opens this over its chooser.
     */
    public static void showSavePlaylist(Context context, final TextIndexCallback listener, int defaultType) {
        if (savePlaylistDialog != null) {
            hideSavePlaylist();
        }
        savePlaylistDialog = new Dialog(context);
        DialogStyler.applyStyle(savePlaylistDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        savePlaylistDialog.setContentView(R.layout.c39yfv2kcglnbnbflpdjsl21g2t7fxr9jcrqsgd9f);

        savePlaylistDialog.setTitle(R.string.xoa3mfir_mua1jgvo71tggl53evhkb6s5sly57c7p);
        final EditText nameField = (EditText) savePlaylistDialog.findViewById(R.id.namePlaylistTxt);

        // Whenever the name field gains focus, the window is told to keep the soft keyboard
        // visible, so the keyboard reappears if focus leaves and returns.
        nameField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {// where view is the name text field
                    savePlaylistDialog.getWindow().setSoftInputMode
                            (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        final Button savePlaylistBtn = (Button) savePlaylistDialog.findViewById(R.id.savePlaylistBtn);
        Button cancelPlaylistBtn = (Button) savePlaylistDialog.findViewById(R.id.cancelPlaylistBtn);
        // The three radios are in one layout; the save handler reads whichever is checked when
        // save is pressed.
        final RadioButton musicRadio = (RadioButton) savePlaylistDialog.findViewById(R.id.musicRadio);
        final RadioButton musicOnlineRadio = (RadioButton) savePlaylistDialog.findViewById(R.id.musicOnlineRadio);
        final RadioButton videoRadio = (RadioButton) savePlaylistDialog.findViewById(R.id.videoRadio);

        (defaultType == 0 ? musicRadio : defaultType == 1 ? musicOnlineRadio : videoRadio).setChecked(true);

        // Cancel closes the editor directly and leaves the slot pointing at it until the next show
        // or hide call.
        cancelPlaylistBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlaylistDialog.dismiss();
            }
        });

        savePlaylistBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Radio-to-type mapping: online gives 1, video gives 2, anything else gives 0.
                // The radio of defaultType (0 local, 1 online, any other video) is checked when
                // the dialog opens, so saving without touching the radios sends that type.
                int type = 0;
                if (musicOnlineRadio.isChecked()) {
                    type = 1;
                } else if (videoRadio.isChecked()) {
                    type = 2;
                }
                // Not trimmed, so spaces count toward the length and a name of only spaces passes
                // the check.
                String name = nameField.getText().toString();
                // Accepted lengths are 1 to 60. Example: "Road trip" (9 characters) goes to the
                // listener; a 61-character name or an empty field shows a toast instead, and the
                // editor stays open for another try.
                if (name.length() <= 60 && name.length() > 0) {
                    listener.onTextIndex(name, type);
                } else if (name.length() > 60) {
                    // The toast uses the Context passed to showSavePlaylist, captured by this
                    // handler.
                    ToastUtils.showCustomToastRes(context, R.string.ooq_jomwvcd8u5frf5gat68ou3zugs_9ddsk1sgrv);
                } else if (name.length() == 0) {
                    ToastUtils.showCustomToastRes(context, R.string.wzabf91mzf8qt29uwrygpoqehmbscnkp9225aet5r);
                }

            }
        });

        savePlaylistDialog.show();
        // The keyboard is requested after show(), so it opens for a dialog that is already on
        // screen.
        InputUtils.showKeyboard(context, nameField);
    }

    /**
     * Rename editor in the same slot as showSavePlaylist, with a different layout, no type radios
     * and the same 1-to-60 length rule. The field starts with currentTitle, so saving unchanged
     * passes the old title back through listener.onResult. Clearing the field and saving shows a
     * toast instead of calling back.
     */
    public static void showRenamePlaylist(Context context, String currentTitle, final StringCallback listener) {

        if (savePlaylistDialog != null) {
            hideSavePlaylist();
        }
        savePlaylistDialog = new Dialog(context);
        DialogStyler.applyStyle(savePlaylistDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        savePlaylistDialog.setContentView(R.layout.ebou0evvbk_f5wfor0eqjylenw4z62vaj4qq86z7q);
        savePlaylistDialog.setTitle(R.string.uxhgr8tsou832wg682tdqi9aeyp93qnicrvg1opre);
        final EditText nameField = (EditText) savePlaylistDialog.findViewById(R.id.namePlaylistTxt);

        Button savePlaylistBtn = (Button) savePlaylistDialog.findViewById(R.id.savePlaylistBtn);
        Button cancelPlaylistBtn = (Button) savePlaylistDialog.findViewById(R.id.cancelPlaylistBtn);

        // If currentTitle is longer than 60 characters, saving it unchanged is rejected; the user
        // must shorten it first.
        nameField.setText(currentTitle);

        nameField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {// where view is the name text field
                    savePlaylistDialog.getWindow().setSoftInputMode
                            (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });


        cancelPlaylistBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlaylistDialog.dismiss();
            }
        });

        // Like the save editor, this handler does not close the dialog after a valid name, so the
        // listener decides when it goes.
        savePlaylistBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = nameField.getText().toString();
                if (name.length() <= 60 && name.length() > 0) {
                    listener.onResult(name);
                } else if (name.length() > 60) {
                    ToastUtils.showCustomToastRes(context, R.string.ooq_jomwvcd8u5frf5gat68ou3zugs_9ddsk1sgrv);
                } else if (name.length() == 0) {
                    ToastUtils.showCustomToastRes(context, R.string.wzabf91mzf8qt29uwrygpoqehmbscnkp9225aet5r);
                }

            }
        });

        savePlaylistDialog.show();
        InputUtils.showKeyboard(context, nameField);
    }

    /**
     * Context menu for a playlist in the shared menu slot. Each row calls its matching
     * ControlListener method and leaves closing the menu to that method. playlistType picks which
     * rows show and which labels change; any type other than 0, 2 or 6 takes the default branch.
     */
    public static void showPlaylistOptions(Context context, String title, int playlistType, final ControlListener listener) {
        if (contextMenuDialog != null) {
            hideContextMenu();
        }
        contextMenuDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        DialogStyler.applyStyle(contextMenuDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        contextMenuDialog.setContentView(R.layout.o182tahmj5d7zevlb_2az63f24pxg27wtp8xhzjbj);

        contextMenuDialog.setTitle(title);

        TextView addToPlaylistTxt = (TextView) contextMenuDialog.findViewById(R.id.addToPlaylistTxt);
        TextView playAudioTxt = (TextView) contextMenuDialog.findViewById(R.id.playAudioTxt);
        TextView deleteTxt = (TextView) contextMenuDialog.findViewById(R.id.deleteTxt);
        LinearLayout addToPlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToPlaylistLayout);
        LinearLayout favoriteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.favoriteLayout);
        LinearLayout renamePlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.renamePlaylistLayout);
        LinearLayout playVideoLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.playVideoLayout);
        LinearLayout playAudioLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.playAudioLayout);
        LinearLayout deleteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.deleteLayout);
        LinearLayout propetiesLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.propetiesLayout);
        LinearLayout resetScoreFovorLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.resetScoreFovorLayout);
        LinearLayout moreSongLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.moreSongLayout);
        LinearLayout viewAlbumRelateLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.viewAlbumRelateLayout);
        LinearLayout viewArtistRelateLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.viewArtistRelateLayout);

        // Every listener below only forwards to the ControlListener; none of them dismisses the
        // menu.
        addToPlaylistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToPlaylist();
            }
        });

        favoriteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavorite();
            }
        });

        renamePlaylistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRename();
            }
        });

        playVideoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayVideo();
            }
        });

        playAudioLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayAudio();
            }
        });

        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });
        resetScoreFovorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResetScore();
            }
        });

        propetiesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProperties();
            }
        });

        moreSongLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreSongs();
            }
        });

        viewAlbumRelateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewAlbum();
            }
        });

        viewArtistRelateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewArtist();
            }
        });

        // Type 0 shows play-video and more-songs and hides properties, reset score and album.
        // Types 2 and 6 show rename and relabel add and delete; 2 also shows play-video and 6
        // hides it. Any other type relabels add and hides rename, more-songs, favorite and
        // play-video. Rows not named keep the layout's visibility.
        switch (playlistType) {
            case 0:
                propetiesLayout.setVisibility(View.GONE);
                playAudioLayout.setVisibility(View.GONE);
                resetScoreFovorLayout.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.VISIBLE);
                moreSongLayout.setVisibility(View.VISIBLE);
                viewAlbumRelateLayout.setVisibility(View.GONE);
                break;
            case 2:
                renamePlaylistLayout.setVisibility(View.VISIBLE);
                addToPlaylistTxt.setText(context.getString(R.string.aoklmjsunh42268hcp3fg3fwb0pv8qzxcsa180wyn));
                moreSongLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);
                playVideoLayout.setVisibility(View.VISIBLE);
                playAudioLayout.setVisibility(View.VISIBLE);
                deleteTxt.setText(context.getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r));

                break;
            case 6:
                renamePlaylistLayout.setVisibility(View.VISIBLE);
                addToPlaylistTxt.setText(context.getString(R.string.aoklmjsunh42268hcp3fg3fwb0pv8qzxcsa180wyn));
                playAudioLayout.setVisibility(View.VISIBLE);
                playVideoLayout.setVisibility(View.GONE);
                moreSongLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);
                deleteTxt.setText(context.getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r));
                break;
            default:
                addToPlaylistTxt.setText(context.getString(R.string.hi_izxtq0i6j3f9ovbqdk9bhbp1b47bib2cw8kr3p));
                renamePlaylistLayout.setVisibility(View.GONE);
                moreSongLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);

                playVideoLayout.setVisibility(View.GONE);
                break;
        }
        // This runs after the switch, so the play-audio row ends up hidden for every type,
        // including 2 and 6, which set it visible.
        playAudioLayout.setVisibility(View.GONE);
        contextMenuDialog.show();
    }

    /**
     * Menu for a history-style entry in the shared menu slot. Each row calls its
     * SongActionListener method without closing the menu. type changes labels and rows: 0 hides
     * favorite and following and relabels delete; 1 shows favorite with the remove-from-history
     * label; 2 relabels add and shows rename.
     */
    public static void showHistoryOptions(Context context, String title, int type, final SongActionListener listener) {
        if (contextMenuDialog != null) {
            hideContextMenu();
        }
        contextMenuDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        DialogStyler.applyStyle(contextMenuDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        contextMenuDialog.setContentView(R.layout.ziqp0xl4f185iyojmk1znt6d3a2ylkmivxmkq3cfv);

        contextMenuDialog.setTitle(title);

        TextView addToPlaylistTxt = (TextView) contextMenuDialog.findViewById(R.id.addToPlaylistTxt);
        TextView deleteTxt = (TextView) contextMenuDialog.findViewById(R.id.deleteTxt);
        LinearLayout addToPlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToPlaylistLayout);
        LinearLayout renamePlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.renamePlaylistLayout);
        LinearLayout favoriteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.favoriteLayout);
        LinearLayout markReviewLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.markReviewLayout);
        LinearLayout deleteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.deleteLayout);
        LinearLayout propetiesLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.propetiesLayout);
        LinearLayout shareLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.shareLayout);
        LinearLayout followingLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.followingLayout);


        addToPlaylistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToPlaylist();
            }
        });

        favoriteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavorite();
            }
        });

        markReviewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMarkReview();
            }
        });

        followingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowing();
            }
        });

        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });

        propetiesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProperties();
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });


        // Continuing the cases: 3 and 4 hide delete, 5 relabels add, 6 hides mark-review, and any
        // other type changes nothing. Rows this switch does not touch keep the layout's defaults.
        switch (type) {
            case 0:
                favoriteLayout.setVisibility(View.GONE);
                followingLayout.setVisibility(View.GONE);
                deleteTxt.setText(context.getString(R.string.aske1ph6d5aoaogvxovakf0mh2_qu_xufayen6hnt));
                break;
            case 1:
                favoriteLayout.setVisibility(View.VISIBLE);
                deleteTxt.setText(context.getString(R.string.remove_from_history));
                break;
            case 2:
                addToPlaylistTxt.setText(context.getString(R.string.aoklmjsunh42268hcp3fg3fwb0pv8qzxcsa180wyn));
                renamePlaylistLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                deleteLayout.setVisibility(View.GONE);
                break;
            case 4:
                deleteLayout.setVisibility(View.GONE);
                break;
            case 5:
                addToPlaylistTxt.setText(context.getString(R.string.aoklmjsunh42268hcp3fg3fwb0pv8qzxcsa180wyn));
                break;
            case 6:
                markReviewLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // These four hides run after the switch, so properties, following, mark-review and share
        // are gone for every type. Type 6 hiding mark-review and type 0 hiding following therefore
        // change nothing in the final result.
        propetiesLayout.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);
        markReviewLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        contextMenuDialog.show();
    }

    /**
     * Context menu for one song, titled with song.getTitle(), so song must not be null. Each row
     * forwards to its SongMenuListener method. Visibility is decided in stages: the type switch,
     * then cache and download state, then a block of unconditional hides, then a type-7 check. A
     * later stage overrides an earlier one for the same row.
     */
    public static void showSongOptions(Context context, Song song, int type, final SongMenuListener listener) {
        if (contextMenuDialog != null) {
            hideContextMenu();
        }
        contextMenuDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        DialogStyler.applyStyle(contextMenuDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        contextMenuDialog.setContentView(R.layout.xo2cp8ys1wo_ja6an2110hv42jr9aj8zbmmk8g8lf);

        contextMenuDialog.setTitle(song.getTitle());

        TextView addToPlaylistTxt = (TextView) contextMenuDialog.findViewById(R.id.addToPlaylistTxt);
        TextView cachedTxt = (TextView) contextMenuDialog.findViewById(R.id.cachedTxt);
        TextView deleteTxt = (TextView) contextMenuDialog.findViewById(R.id.deleteTxt);
        LinearLayout addToPlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToPlaylistLayout);
        LinearLayout renamePlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.renamePlaylistLayout);
        LinearLayout favoriteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.favoriteLayout);
        LinearLayout followingLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.followingLayout);
        LinearLayout addToPlayNextLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToPlayNextLayout);
        LinearLayout addToQueueLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToQueueLayout);
        LinearLayout viewAlbumRelateLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.viewAlbumRelateLayout);
        LinearLayout viewArtistRelateLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.viewArtistRelateLayout);
        LinearLayout viewLyricsLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.viewLyricsLayout);
        LinearLayout deleteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.deleteLayout);
        LinearLayout shareLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.shareLayout);
        LinearLayout cachedLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.cachedLayout);
        LinearLayout moreSongLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.moreSongLayout);
        LinearLayout playVideoLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.playVideoLayout);
        LinearLayout downloadOnITunesLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.downloadOnITunesLayout);

        // Every listener below only forwards the tap; none of them closes contextMenuDialog.
        addToPlaylistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToPlaylist();
            }
        });

        favoriteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavorite();
            }
        });

        followingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowing();
            }
        });

        viewAlbumRelateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewAlbum();
            }
        });

        viewArtistRelateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewArtist();
            }
        });

        viewLyricsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewLyrics();
            }
        });

        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });

        addToPlayNextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayNext();
            }
        });

        addToQueueLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToQueue();
            }
        });

        cachedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCached();
            }
        });

        moreSongLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreSongs();
            }
        });

        playVideoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayVideo();
            }
        });

        downloadOnITunesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadOnITunes();
            }
        });

        // 0 hides favorite and relabels delete; 1 relabels delete; 2 relabels add and delete; 0, 1
        // and 2 show delete. 3 hides delete, and 6 hides both delete and the iTunes row. Types
        // with no case, such as 7, keep the layout defaults at this stage.
        switch (type) {
            case 0:
                favoriteLayout.setVisibility(View.GONE);
                deleteTxt.setText(context.getString(R.string.aske1ph6d5aoaogvxovakf0mh2_qu_xufayen6hnt));
                deleteLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                deleteTxt.setText(context.getString(R.string.xftri_6lhf5gf9t0h85a3t1a2k_e7u35_vnpmt492));
                deleteLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                addToPlaylistTxt.setText(context.getString(R.string.aoklmjsunh42268hcp3fg3fwb0pv8qzxcsa180wyn));
                deleteTxt.setText(context.getString(R.string.jn4lu5v75awff5590_qt5f3ju06t1ifdmqmiukubo));
                deleteLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                deleteLayout.setVisibility(View.GONE);
                break;
            case 6:
                downloadOnITunesLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                break;

        }

        // Cache label: with downloads enabled, one fixed label is used. Otherwise the cache state
        // chooses the label, and a nonzero state also hides the row. Type 6 then forces the
        // cacheState-0 label and shows the row. Example: downloads off, cacheState 2, type 6 gives
        // the cacheState-0 label with the row visible.
        if (AppConfig.enableDownloads) {
            cachedTxt.setText(context.getString(R.string.fdva23geolenl7u9x_txwhpnbrktzby5jol7me2ij));
        } else {
            if (song.getCacheState() == 0) {
                cachedTxt.setText(context.getString(R.string.t6vaacl4mrc0f8p33i562tfh7g3aemxwzotgthmpd));
            } else {
                cachedTxt.setText(context.getString(R.string.c2ebtcsmojdz8w9eu3jiijldmbf1p2oq7joe8b_q4));
                cachedLayout.setVisibility(View.GONE);
            }
            if (type == 6) {
                cachedTxt.setText(context.getString(R.string.t6vaacl4mrc0f8p33i562tfh7g3aemxwzotgthmpd));
                cachedLayout.setVisibility(View.VISIBLE);
            }
        }

        // A download state of 1 hides the album, cache and share rows. Any other state shows the
        // album row unless type is 6.
        if (song.getDownloadState() == 1) {
            viewAlbumRelateLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        } else {
            if (type != 6) {
                viewAlbumRelateLayout.setVisibility(View.VISIBLE);
            }
        }

        if (!AppConfig.showLyrics) {
            cachedLayout.setVisibility(View.GONE);
        }
        // The hides from here on are unconditional and override the earlier stages. After this
        // block, the earlier stages survive only in the labels and in the favorite, delete and
        // iTunes rows; cache, album, following, lyrics, play-next, queue and play-video end up
        // hidden for every type.
        cachedLayout.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);
        viewAlbumRelateLayout.setVisibility(View.GONE);
        viewArtistRelateLayout.setVisibility(View.GONE);
        viewLyricsLayout.setVisibility(View.GONE);
        addToPlayNextLayout.setVisibility(View.GONE);
        addToQueueLayout.setVisibility(View.GONE);
        playVideoLayout.setVisibility(View.GONE);

        // Type 7 is the only type that shows more-songs and view-artist; every other type hides
        // both here.
        if (type == 7) {
            moreSongLayout.setVisibility(View.VISIBLE);
            viewArtistRelateLayout.setVisibility(View.VISIBLE);
        } else {
            moreSongLayout.setVisibility(View.GONE);
            viewArtistRelateLayout.setVisibility(View.GONE);
        }
        // Share ends hidden for every type, whatever the download stage decided.
        shareLayout.setVisibility(View.GONE);
        contextMenuDialog.show();
    }

    /**
     * Album and collection menu in the shared menu slot. Each row forwards to its MoreMenuListener
     * method. type selects rows through an if/else chain over 25, 26, 30, 31, 32, 33, 34, 35, 36
     * and 38; any other type leaves every row at the layout's visibility. Share is hidden for
     * every type at the end.
     */
    public static void showAlbumOptions(Context context, String title, int type, final MoreMenuListener listener) {
        if (contextMenuDialog != null) {
            hideContextMenu();
        }
        contextMenuDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        DialogStyler.applyStyle(contextMenuDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        contextMenuDialog.setContentView(R.layout.r46cjc8z0xh67f538ygcji4z5g1me5ptnks_weu5m);

        contextMenuDialog.setTitle(title);

        TextView addToPlaylistTxt = (TextView) contextMenuDialog.findViewById(R.id.addToPlaylistTxt);
        TextView deleteTxt = (TextView) contextMenuDialog.findViewById(R.id.deleteTxt);
        TextView cachedTxt = (TextView) contextMenuDialog.findViewById(R.id.cachedTxt);
        TextView addToSubscribeTxt = (TextView) contextMenuDialog.findViewById(R.id.addToSubscribeTxt);
        LinearLayout addToPlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToPlaylistLayout);
        LinearLayout renamePlaylistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.renamePlaylistLayout);
        LinearLayout addToSubscribeLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToSubscribeLayout);
        LinearLayout deleteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.deleteLayout);
        LinearLayout shuffleLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.shuffleLayout);
        LinearLayout cachedLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.cachedLayout);
        LinearLayout shareLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.shareLayout);
        LinearLayout addToPlayNextLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToPlayNextLayout);
        LinearLayout addToQueueLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToQueueLayout);
        LinearLayout playVideoLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.playVideoLayout);
        LinearLayout gotoArtistLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.gotoArtistLayout);

        // These rows only forward the tap; closing the menu is left to the listener.
        addToPlaylistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToPlaylist();
            }
        });

        renamePlaylistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRename();
            }
        });

        addToSubscribeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubscribe();
            }
        });

        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });

        shuffleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShuffle();
            }
        });

        cachedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCache();
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });

        addToPlayNextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayNext();
            }
        });

        addToQueueLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToQueue();
            }
        });

        gotoArtistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGotoArtist();
            }
        });

        playVideoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayVideo();
            }
        });

        // Example: type 32 shows subscribe, add, cache, play-next and queue and hides delete and
        // go-to-artist. Rename, shuffle and play-video keep the layout default because that branch
        // does not set them.
        if (type == 31) {
            deleteLayout.setVisibility(View.VISIBLE);
            addToSubscribeLayout.setVisibility(View.GONE);
            addToPlaylistLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.VISIBLE);
            gotoArtistLayout.setVisibility(View.GONE);
        } else if (type == 32) {
            deleteLayout.setVisibility(View.GONE);
            addToSubscribeLayout.setVisibility(View.VISIBLE);
            addToPlaylistLayout.setVisibility(View.VISIBLE);
            cachedLayout.setVisibility(View.VISIBLE);
            gotoArtistLayout.setVisibility(View.GONE);
            addToPlayNextLayout.setVisibility(View.VISIBLE);
            addToQueueLayout.setVisibility(View.VISIBLE);
        } else if (type == 35) {
            deleteLayout.setVisibility(View.GONE);
            addToPlaylistLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.GONE);
            gotoArtistLayout.setVisibility(View.GONE);
            addToSubscribeLayout.setVisibility(View.VISIBLE);
            addToSubscribeTxt.setText(context.getString(R.string.nrfxierfemupjo5bl2zzatv229t3umf5y2p4urmom));
        } else if (type == 36 || type == 38 || type == 34) {
            deleteLayout.setVisibility(View.GONE);
            addToSubscribeLayout.setVisibility(View.GONE);
            addToPlaylistLayout.setVisibility(View.GONE);
            renamePlaylistLayout.setVisibility(View.GONE);
            shuffleLayout.setVisibility(View.GONE);
            addToPlayNextLayout.setVisibility(View.GONE);
            addToQueueLayout.setVisibility(View.GONE);
            gotoArtistLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.VISIBLE);
        } else if (type == 25) {
            deleteLayout.setVisibility(View.GONE);
            addToPlaylistLayout.setVisibility(View.GONE);
            renamePlaylistLayout.setVisibility(View.GONE);
            shuffleLayout.setVisibility(View.GONE);
            addToPlayNextLayout.setVisibility(View.GONE);
            addToQueueLayout.setVisibility(View.GONE);
            gotoArtistLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.GONE);
            addToSubscribeLayout.setVisibility(View.VISIBLE);
            addToSubscribeTxt.setText(context.getString(R.string.add_to_favorite_album));
        } else if (type == 26) {
            addToPlaylistLayout.setVisibility(View.GONE);
            renamePlaylistLayout.setVisibility(View.GONE);
            shuffleLayout.setVisibility(View.GONE);
            addToPlayNextLayout.setVisibility(View.GONE);
            addToQueueLayout.setVisibility(View.GONE);
            gotoArtistLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.GONE);
            addToSubscribeLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteTxt.setText(context.getString(R.string.remove_album_favorite));
        } else if (type == 30) {
            deleteTxt.setText(context.getString(R.string.v65qatxywfbu2k8a4ncikmaq42i6tgvjg7e8kkc5r));
            addToPlaylistTxt.setText(context.getString(R.string.aoklmjsunh42268hcp3fg3fwb0pv8qzxcsa180wyn));
            cachedTxt.setText(context.getString(R.string.d2mb8rz0654jc8lbw7x84y0k89v1b2qqu9nqdtg0_));
            deleteLayout.setVisibility(View.VISIBLE);
            addToSubscribeLayout.setVisibility(View.GONE);
            addToPlaylistLayout.setVisibility(View.VISIBLE);
            renamePlaylistLayout.setVisibility(View.VISIBLE);
            cachedLayout.setVisibility(View.VISIBLE);
            addToPlayNextLayout.setVisibility(View.GONE);
            addToQueueLayout.setVisibility(View.GONE);
            gotoArtistLayout.setVisibility(View.GONE);
            shuffleLayout.setVisibility(View.VISIBLE);
            playVideoLayout.setVisibility(View.VISIBLE);
        } else if (type == 33) {
            deleteLayout.setVisibility(View.GONE);
            addToSubscribeLayout.setVisibility(View.GONE);
            addToPlaylistLayout.setVisibility(View.GONE);
            renamePlaylistLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.GONE);
            shuffleLayout.setVisibility(View.VISIBLE);
            addToPlayNextLayout.setVisibility(View.GONE);
            addToQueueLayout.setVisibility(View.GONE);
            gotoArtistLayout.setVisibility(View.VISIBLE);
        }

        // This runs after the type chain, so with downloads enabled this label replaces the one
        // type 30 sets on cachedTxt.
        if (AppConfig.enableDownloads) {
            cachedTxt.setText(context.getString(R.string.g8x0pehtorolofx4zl5a3ujqs05wqbrnla4ar4f3z));
        }

        shareLayout.setVisibility(View.GONE);
        contextMenuDialog.show();
    }

    /**
     * Subscribe menu in the shared menu slot. Type 18 shows only delete, with its own label, and
     * hides subscribe. Any other type shows subscribe and hides delete. Properties and share are
     * hidden for every type, and no row closes the menu itself.
     */
    public static void showSubscribeOptions(Context context, String title, int type, final LifecycleCallback listener) {
        if (contextMenuDialog != null) {
            hideContextMenu();
        }
        contextMenuDialog = new Dialog(context, R.style.z4_4mphcmcbajb6xdx1_3idry910so8m3cvcryafg);
        DialogStyler.applyStyle(contextMenuDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        contextMenuDialog.setContentView(R.layout.xbc26xqwk1jvvxwyke_cjjztge4ajd0zseq8tf1a8);

        contextMenuDialog.setTitle(title);

        TextView addToSubscribeTxt = (TextView) contextMenuDialog.findViewById(R.id.addToSubscribeTxt);
        TextView deleteTxt = (TextView) contextMenuDialog.findViewById(R.id.deleteTxt);
        LinearLayout addToSubscribeLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.addToSubscribeLayout);
        LinearLayout deleteLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.deleteLayout);
        LinearLayout propetiesLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.propetiesLayout);
        LinearLayout shareLayout = (LinearLayout) contextMenuDialog.findViewById(R.id.shareLayout);

        addToSubscribeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubscribe();
            }
        });

        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });

        propetiesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProperties();
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });

        // Example: type 18 gives a single delete row; type 0 or 19 gives a single subscribe row.
        if (type == 18) {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteTxt.setText(context.getString(R.string.yv0ybvkq194_j8_z2b5ithg0gfv77vghn5_aa4tg0));
            addToSubscribeLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.GONE);
            addToSubscribeLayout.setVisibility(View.VISIBLE);
        }

        propetiesLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        contextMenuDialog.show();
    }

    /**
     * Playlist chooser in its own slot. customTitle must not be null, since its length is read.
     * Rows come from PlaylistChooserAdapter over playlists, and listener gets the tapped position,
     * which indexes playlists. The add-new row opens showSavePlaylist with callback and type,
     * leaving the chooser open underneath.
     */
    public static void showAddToPlaylist(final Context context, ArrayList<Playlist> playlists, AdapterView.OnItemClickListener listener,
                                         final TextIndexCallback callback, final int type, String customTitle) {

        if (addToPlaylistDialog != null) {
            hideAddToPlaylist();
        }
        addToPlaylistDialog = new Dialog(context);
        DialogStyler.applyStyle(addToPlaylistDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        addToPlaylistDialog.setContentView(R.layout.uo170uqskc47wazhyaf8nehn9iuy_hu_s92p12bld);

        // The empty start value is always replaced by one of the three branches below.
        String title = "";
        // 0 gives the local title, 1 the online title, and any other value the video title; for
        // example 3 gives the video title.
        if (type == 0) {
            title = context.getString(R.string.add_to_playlist_local);
        } else if (type == 1) {
            title = context.getString(R.string.add_to_playlist_online);
        } else {
            title = context.getString(R.string.add_to_playlist_video);
        }

        addToPlaylistDialog.setTitle(title);

        // A non-empty customTitle replaces the type-based title; an empty one keeps it.
        if (customTitle.length() > 0) {
            addToPlaylistDialog.setTitle(customTitle);
        }

        LinearLayout addNewPlaylistLayout = (LinearLayout) addToPlaylistDialog.findViewById(R.id.addNewPlaylistLayout);
        addNewPlaylistLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is passed on as defaultType, so the editor preselects the matching radio.
                // Example: type 1 checks the online radio; type 3 checks video, and saving
                // unchanged sends type 2.
                showSavePlaylist(context, callback, type);
            }
        });

        ListView songListView = (ListView) addToPlaylistDialog.findViewById(R.id.songListView);

        Button cancelPlaylistBtn = (Button) addToPlaylistDialog.findViewById(R.id.cancelPlaylistBtn);
        Button savePlaylistBtn = (Button) addToPlaylistDialog.findViewById(R.id.savePlaylistBtn);

        // Cancel goes through hideAddToPlaylist, so the slot is cleared as well as the dialog
        // closed.
        cancelPlaylistBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAddToPlaylist();
            }
        });

        // The adapter also receives type, and it is built directly over playlists, so positions
        // need no remapping.
        PlaylistChooserAdapter playlistAdapter = new PlaylistChooserAdapter(context, playlists, null, type);
        songListView.setAdapter(playlistAdapter);
        songListView.setOnItemClickListener(listener);


        addToPlaylistDialog.show();


    }

    /**
     * Country chooser in the chooser slot, replacing a region list or free-apps dialog. No item
     * click listener is set on the ListView; listener goes to RegionAdapter, so row handling lives
     * in that adapter.
     */
    public static void showRegionList(Context context, String title, ArrayList<Country> countries, View.OnClickListener listener) {
        if (chooserDialog != null) {
            hideFreeApps();
        }
        chooserDialog = new Dialog(context);
        DialogStyler.applyStyle(chooserDialog, R.drawable.h9_mifi4j2i14vqg7s18jfm5dqrao3xkq77_fzwi7, 150);
        chooserDialog.setContentView(R.layout.jzxlsv657oo0kij_632m_yd4eymaujf7yui7p51bh);

        chooserDialog.setTitle(title);

        ListView regionListView = (ListView) chooserDialog.findViewById(R.id.regionListView);

        RegionAdapter regionAdapter = new RegionAdapter(context, countries, listener);
        regionListView.setAdapter(regionAdapter);
        regionListView.setFastScrollEnabled(true);

        chooserDialog.show();
    }

    /**
     * List of MediaItem links in the chooser slot, with a close icon that calls hideFreeApps. A
     * tapped row opens its link with ACTION_VIEW. An empty apps list shows the no-apps text and
     * hides the list, so nothing can be tapped.
     */
    public static void showFreeApps(final Context context, final ArrayList<MediaItem> apps) {
        if (chooserDialog != null) {
            hideFreeApps();
        }
        // Uses its own style and no DialogStyler call, unlike the region list that shares this
        // slot.
        chooserDialog = new Dialog(context, R.style.zlb4397m0v8og8or30xh7i6ipttnlsns8ardb62ky);
        chooserDialog.setContentView(R.layout.mv3t3jwi3q_b3yav8frvfbruz2962sji2e3glj8om);
        chooserDialog.setTitle(R.string.xjp3t1zn43rl9vj05atygvz7vbgbyu3wmz_qizbzj);

        TextView noAppTxt = (TextView) chooserDialog.findViewById(R.id.noAppTxt);
        ImageView closeAdsDialog = (ImageView) chooserDialog.findViewById(R.id.closeAdsDialog);
        closeAdsDialog.setVisibility(View.VISIBLE);
        closeAdsDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFreeApps();
            }
        });

        ListView freeAppListView = (ListView) chooserDialog.findViewById(R.id.freeAppListView);
        freeAppListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes apps directly. This holds because the adapter below is built
                // from the same list.
                MediaItem app = apps.get(i);

                // Type 0 entries open the store's market: URI for the id taken from the entry URL.
                // interstitialsHeld is set before the launch is tried, so it stays true even when no
                // activity handles the link and the click does nothing.
                if (app.getType() == 0) {
                    SharedCache.interstitialsHeld = true;
                    Uri uri = Uri.parse("market://details?id=" + ApiKeys.extractPackageId(app.getUrl()));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // Only ActivityNotFoundException is caught; any other exception from
                        // startActivity still leaves the click handler.
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {

                    }
                } else {
                    // Other types open their URL as is; a link no app handles does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(app.getUrl()));
                    try {
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {

                    }
                }
            }
        });

        // The click listener is attached before this check, but with an empty list it is never
        // reached because the list is hidden and has no adapter.
        if (apps.size() > 0) {
            MediaListAdapter adapter = new MediaListAdapter(context, apps);
            freeAppListView.setAdapter(adapter);
        } else {
            noAppTxt.setVisibility(View.VISIBLE);
            freeAppListView.setVisibility(View.GONE);
        }

        chooserDialog.show();
    }

    /**
     * Dismisses and clears only while the dialog is showing. A queue the user already closed keeps
     * its reference here until the next showQueueDialog overwrites it.
     */
    public static void hideSongList() {
        if (songListDialog != null && songListDialog.isShowing()) {
            songListDialog.dismiss();
            songListDialog = null;
        }
    }

    /**
     * Shared by the playlists, genres and search dialogs; a closed one stays referenced until one
     * of those builders assigns a new dialog.
     */
    public static void hidePlaylists() {
        if (playlistDialog != null && playlistDialog.isShowing()) {
            playlistDialog.dismiss();
            playlistDialog = null;
        }
    }

    /**
     * Clears the slot used by both the save and rename editors; their listeners can call this
     * after a valid name.
     */
    public static void hideSavePlaylist() {
        if (savePlaylistDialog != null && savePlaylistDialog.isShowing()) {
            savePlaylistDialog.dismiss();
            savePlaylistDialog = null;
        }
    }

    /**
     * Also used by the chooser's own cancel button, so that path both closes the chooser and
     * empties the slot.
     */
    public static void hideAddToPlaylist() {
        if (addToPlaylistDialog != null && addToPlaylistDialog.isShowing()) {
            addToPlaylistDialog.dismiss();
            addToPlaylistDialog = null;
        }
    }

    /**
     * Does not check isShowing, and it clears the slot even when dismiss throws, so after this
     * call chooserDialog is always null.
     */
    public static void hideFreeApps() {
        if (chooserDialog != null) {
            try {
                chooserDialog.dismiss();
                chooserDialog = null;
            } catch (Exception e) {
                chooserDialog = null;
            }
        }
    }

    /**
     * The menu builders never close themselves after a row tap, so code outside them can use this
     * to close the menu and free the slot.
     */
    public static void hideContextMenu() {
        if (contextMenuDialog != null && contextMenuDialog.isShowing()) {
            contextMenuDialog.dismiss();
            contextMenuDialog = null;
        }
    }

    /**
     * Used by callers and by the custom confirm builders before they replace a confirm. Nothing is
     * cleared if the confirm is not showing, and if dismiss throws, the exception is dropped and
     * the field keeps the old dialog.
     */
    public static void hideConfirm() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            try {
                confirmDialog.dismiss();
                confirmDialog = null;
            } catch (Exception e) {

            }
        }
    }

}
