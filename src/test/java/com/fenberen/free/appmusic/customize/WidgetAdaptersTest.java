/*
 * Inflates one row or cell from each list, grid, drawer, share and suggestion adapter and reads
 * the text views and tags it sets. Every adapter that takes a click listener shares the one `more`
 * listener. That listener appends the tapped view's tag to `tags`, so tapMore can read the tag of
 * the latest tap. Rows are always built with no view to recycle, so each call inflates and binds a
 * fresh view.
 */
package com.fenberen.free.appmusic.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.customize.adapter.AlbumAdapter;
import com.fenberen.free.appmusic.customize.adapter.CommentAdapter;
import com.fenberen.free.appmusic.customize.adapter.SongCardAdapter;
import com.fenberen.free.appmusic.customize.adapter.SongListAdapter;
import com.fenberen.free.appmusic.customize.drawer.DrawerAdapter;
import com.fenberen.free.appmusic.customize.drawer.DrawerHeader;
import com.fenberen.free.appmusic.customize.drawer.DrawerItem;
import com.fenberen.free.appmusic.customize.drawer.DrawerItemEntry;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Comment;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.mygd.ShareAppAdapter;
import com.fenberen.free.appmusic.mygd.SuggestionCursorAdapter;
import com.fenberen.free.appmusic.mygd.grid.adapter.ArtistGridAdapter;
import com.fenberen.free.appmusic.mygd.grid.adapter.GenreGridAdapter;
import com.fenberen.free.appmusic.mygd.grid.adapter.PlaylistGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetAdaptersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds the tags in the order the more views were tapped, across every adapter in a test.
	 */
	private final List<Object> tags = new ArrayList<Object>();
	private final View.OnClickListener more = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tags.add(v.getTag());
		}
	};

	/**
	 * Passes null as convertView so the adapter inflates a new view. The FrameLayout is only a
	 * parent for layout parameters.
	 */
	private View row(BaseAdapter adapter, int position) {
		return adapter.getView(position, null, new FrameLayout(context));
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row's more view and returns the tag its listener read. */
	private Object tapMore(View row) {
		row.findViewById(R.id.moreFunctionLayout).performClick();
		// performClick runs the listener on the same thread, so the tag it stored is already the
		// last entry.
		return tags.get(tags.size() - 1);
	}

	@Test
	public void listRowsShowTheirItemAndTagTheMoreButtonWithTypeAndPosition() {
		ArrayList<Song2> videos = new ArrayList<Song2>();
		for (String title : new String[] {"First", "Second"}) {
			Song2 video = new Song2();
			video.setTitle(title);
			video.setAuthor("Channel " + title);
			videos.add(video);
		}
		// The last argument is the type. The more view's tag is the string "type,position", so row
		// 1 with type 20 gives "20,1".
		SongListAdapter videoAdapter = new SongListAdapter(context, videos, null, more, 20);
		View videoRow = row(videoAdapter, 1);
		assertEquals("Second", text(videoRow, R.id.titleYoutubeTxt));
		assertEquals("Channel Second", text(videoRow, R.id.authorYoutubeTxt));
		assertEquals("20,1", tapMore(videoRow));
		// No listener (or type -1) hides the more view.
		assertEquals(View.GONE, row(new SongListAdapter(context, videos, null, null, -1), 0)
				.findViewById(R.id.moreFunctionLayout).getVisibility());

		ArrayList<Album> albums = new ArrayList<Album>();
		Album album = new Album();
		album.setName("Album");
		album.setArtist("Artist");
		albums.add(album);
		// The album rows use the same title and author ids as the video rows, and the same
		// "type,position" tag.
		View albumRow = row(new AlbumAdapter(context, albums, null, more, 25), 0);
		assertEquals("Album", text(albumRow, R.id.titleYoutubeTxt));
		assertEquals("Artist", text(albumRow, R.id.authorYoutubeTxt));
		assertEquals("25,0", tapMore(albumRow));

		ArrayList<SongInfo> artists = new ArrayList<SongInfo>();
		SongInfo artist = new SongInfo();
		artist.setName("Singer");
		artists.add(artist);
		// An artist card shows only the name and tags its more view with type 18 and row 0.
		View cardRow = row(new SongCardAdapter(context, artists, null, more, 18), 0);
		assertEquals("Singer", text(cardRow, R.id.titleYoutubeTxt));
		assertEquals("18,0", tapMore(cardRow));
		// A list never assigned gives no rows.
		assertEquals(0, new SongCardAdapter(context, null, null, more, 15).getCount());

		ArrayList<Comment> comments = new ArrayList<Comment>();
		Comment comment = new Comment();
		comment.setAuthor("Ann");
		comment.setText("Nice song");
		comments.add(comment);
		// The comment adapter takes no listener and is checked only for its two text fields.
		View commentRow = row(new CommentAdapter(context, comments), 0);
		assertEquals("Ann", text(commentRow, R.id.commentAuthorTxt));
		assertEquals("Nice song", text(commentRow, R.id.commentTextTxt));
	}

	@Test
	public void gridCellsShowTheirItemAndTagTheMoreButtonAsTheirListenersRead() {
		ArrayList<SongInfo> artists = new ArrayList<SongInfo>();
		SongInfo artist = new SongInfo();
		artist.setName("Singer");
		artists.add(artist);
		// The artist grid cell uses the same "type,position" string tag as the list rows.
		View artistCell = row(new ArtistGridAdapter(context, artists, null, more, 15), 0);
		assertEquals("Singer", text(artistCell, R.id.titleYoutubeTxt));
		assertEquals("15,0", tapMore(artistCell));

		ArrayList<Playlist> playlists = new ArrayList<Playlist>();
		playlists.add(new Playlist("1", "Mine", 5, 0, 0, ""));
		playlists.add(new Playlist("2", "Road", 5, 0, 0, ""));
		// The playlist grid tags its more view with the bare position. assertEquals(Object,
		// Object) boxes 1 to an Integer, so the tag must be an Integer 1 and not the string "1".
		View playlistCell = row(new PlaylistGridAdapter(context, playlists, null, more, null, false, 5), 1);
		assertEquals("Road", text(playlistCell, R.id.titleYoutubeTxt));
		assertEquals(1, tapMore(playlistCell));

		ArrayList<GenreItem> genres = new ArrayList<GenreItem>();
		genres.add(new GenreItem("7", "Jazz", ""));
		// With no click listener the genre cell hides its more view.
		View genreCell = row(new GenreGridAdapter(context, genres, null, null, null, false), 0);
		assertEquals("Jazz", text(genreCell, R.id.titleYoutubeTxt));
		assertEquals(View.GONE, genreCell.findViewById(R.id.moreFunctionLayout).getVisibility());
	}

	@Test
	public void drawerShowsEntriesAndHeadersAndOnlyEntriesAreEnabled() {
		ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
		items.add(new DrawerItemEntry("Now playing", R.drawable.ic_more));
		// Header rows use a layout with their own text id, drawerHeaderTxt instead of
		// drawerTitleTxt.
		items.add(new DrawerHeader("Explorer"));
		items.add(new DrawerItemEntry("Top songs", R.drawable.ic_more));
		DrawerAdapter adapter = new DrawerAdapter(context, items);

		assertEquals("Now playing", text(row(adapter, 0), R.id.drawerTitleTxt));
		assertEquals("Explorer", text(row(adapter, 1), R.id.drawerHeaderTxt));
		assertEquals("Top songs", text(row(adapter, 2), R.id.drawerTitleTxt));
		// Entries can be selected but headers cannot, so the adapter reports that not all items
		// are enabled.
		assertTrue(adapter.isEnabled(0));
		assertFalse(adapter.isEnabled(1));
		assertFalse(adapter.areAllItemsEnabled());
	}

	@Test
	public void shareAndSuggestionRowsShowTheirLabels() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.share";
		info.activityInfo.applicationInfo = context.getApplicationInfo();
		// ResolveInfo.loadLabel returns nonLocalizedLabel when it is set, so the row shows "Share
		// app" without looking up any package resources.
		info.nonLocalizedLabel = "Share app";
		ShareAppAdapter share = new ShareAppAdapter(context, R.layout.a_sj6at4fvv1570rlpumjxxasz1a8das2rzsecn5h, new Object[] {info});
		assertEquals("Share app", text(share.getView(0, null, new FrameLayout(context)), R.id.shareAppNameTxt));

		// The cursor is built with the adapter's own column names so that its columns match what
		// the adapter reads. The row's second value is the one shown in android.R.id.text1.
		MatrixCursor cursor = new MatrixCursor(SuggestionCursorAdapter.COLUMNS);
		cursor.addRow(new Object[] {"0", "queen"});
		SuggestionCursorAdapter suggestions = new SuggestionCursorAdapter(context, cursor);
		assertEquals("queen", text(suggestions.getView(0, null, new FrameLayout(context)), android.R.id.text1));
	}
}
