/*
 * Activity whose whole screen is one PlayQueue fragment placed in android.R.id.content. It
 * therefore needs no layout file, and the fragment is given no arguments Bundle.
 */
package com.fenberen.free.appmusic.myactivities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fenberen.free.appmusic.detail.PlayQueue;

/**
 * Player screen. It hosts a PlayQueue alone; the queue reads order_song_playing and
 * value_query_search from this activity's intent.
 */
public class PlayerActivity extends BaseMusicActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		// A restored fragment is re-added by the fragment manager, so a new one is added only
		// when the container is empty.
		if (fm.findFragmentById(android.R.id.content) == null) {
			PlayQueue playQueue = new PlayQueue();
			// commit only schedules the transaction, so the PlayQueue is attached after onCreate
			// returns, not at this line.
			fm.beginTransaction().add(android.R.id.content, playQueue).commit();
		}
	}
}
