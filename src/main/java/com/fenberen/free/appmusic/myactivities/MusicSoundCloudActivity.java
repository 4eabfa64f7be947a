/*
 * Activity whose whole screen is a single SoundCloudFragment placed in android.R.id.content, the
 * window's root content view, so it inflates no layout of its own.
 */
package com.fenberen.free.appmusic.myactivities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fenberen.free.appmusic.detail.SoundCloudFragment;

/**
 * Web page screen. It hosts a SoundCloudFragment, which opens the urlSoundCloud extra of this
 * activity's intent.
 */
public class MusicSoundCloudActivity extends BaseMusicActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		// A restored fragment is re-added by the fragment manager, so a new one is added only
		// when the container is empty.
		if (fm.findFragmentById(android.R.id.content) == null) {
			SoundCloudFragment webFragment = new SoundCloudFragment();
			// commit only schedules the transaction, so the fragment is attached after onCreate
			// returns, not at this line.
			fm.beginTransaction().add(android.R.id.content, webFragment).commit();
		}
	}
}
