/*
 * Settings screen that looks up its rows, makes this activity the click handler for each clickable
 * row, and routes each tap to a region picker, a confirmation dialog, the system equalizer or a
 * background cache clean. Preferences are read from and written to the SettingsStore singleton,
 * and the auto-cache checkbox also copies its stored value into AppConfig.autoCache. Each
 * destructive action opens DialogHelper.showConfirm, and its positive listener does the database
 * work. Both region pickers share one regions list, which each picker reloads before its dialog
 * opens, so the pick listeners index into whichever list was loaded last.
 */
package com.fenberen.free.appmusic.myactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.Analytics;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.SettingsStore;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.callbacks.StringCallback;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.http.ListenedTask;
import com.fenberen.free.appmusic.http.TaskListener;

public class SettingsActivity extends BaseMusicActivity implements View.OnClickListener {
	private TextView valueVersionTxt, valueSetTimeSleep, valueMostListenTxt, selectLocationTxt;
	private LinearLayout mLayoutChooseRegion,mRegionYoutubeLayout, mLayoutSoundEffect, mLayoutSetTimeSleep, mLayoutResetScoreFavorAllSong, mLayoutCleanKeySearch,
			mLayoutCleanCacheSong, mLayoutNumberMostListen, mLayoutSelectLocation;
	private TextView mTxtNameRegion, mTxtNameRegionYoutube;

	private CheckBox autoCacheSongCheckBox, autoPlaySongCheckBox;

	private ListenedTask cacheCleanTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bjbc65p6k1bf_fzjxs56p_vbpv6uxeqd7r1qk1ise);
		// Runs first because showVersionAndListenCount writes into valueVersionTxt and
		// valueMostListenTxt, which are only looked up here.
		initViews();
		showVersionAndListenCount();
		Analytics.getInstance(activity);
		Analytics.sendScreen("Settings_iMusic");
		
	}

	private void initViews() {
		setupActionBar();
		setTitleText(activity.getString(R.string.racxnfc49maqk30um1348uqhsey8vy5uip1ugsm0v));
		valueVersionTxt = (TextView) findViewById(R.id.versionTxt);
		valueSetTimeSleep = (TextView) findViewById(R.id.valueTimeSleepTxt);
		mTxtNameRegion = (TextView) findViewById(R.id.nameRegionTxt);
		mLayoutChooseRegion = (LinearLayout) findViewById(R.id.regionLayout);
		mLayoutChooseRegion.setOnClickListener(this);
		mTxtNameRegionYoutube = (TextView) findViewById(R.id.nameRegionYoutubeTxt);
		mRegionYoutubeLayout = (LinearLayout) findViewById(R.id.regionYoutubeLayout);
		mRegionYoutubeLayout.setOnClickListener(this);
		mLayoutSoundEffect = (LinearLayout) findViewById(R.id.soundEffectLayout);
		mLayoutSoundEffect.setOnClickListener(this);
		mLayoutSetTimeSleep = (LinearLayout) findViewById(R.id.setTimeSleepLayout);
		mLayoutSetTimeSleep.setOnClickListener(this);
		mLayoutResetScoreFavorAllSong = (LinearLayout) findViewById(R.id.resetScoreFavorAllSongLayout);
		mLayoutResetScoreFavorAllSong.setOnClickListener(this);
		mLayoutCleanKeySearch = (LinearLayout) findViewById(R.id.cleanKeySearchLayout);
		mLayoutCleanKeySearch.setOnClickListener(this);
		mLayoutCleanCacheSong = (LinearLayout) findViewById(R.id.cleanCacheSongLayout);
		mLayoutCleanCacheSong.setOnClickListener(this);
		mLayoutNumberMostListen = (LinearLayout) findViewById(R.id.numberMostListenLayout);
		mLayoutNumberMostListen.setOnClickListener(this);
		mLayoutSelectLocation = (LinearLayout) findViewById(R.id.selectLocationLayout);
		mLayoutSelectLocation.setOnClickListener(this);

		valueMostListenTxt = (TextView) findViewById(R.id.valueNumberMostListenTxt);
		selectLocationTxt = (TextView) findViewById(R.id.selectLocationTxt);
		
		autoCacheSongCheckBox = (CheckBox) findViewById(R.id.autoCacheSongCheckBox);
		// The stored value is applied before the listener is attached, so this setChecked does not
		// trigger a write back to the store.
		autoCacheSongCheckBox.setChecked(SettingsStore.getInstance(activity).isAutoCacheSongTube());
		autoCacheSongCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingsStore.getInstance(activity).setAutoCacheSongTube(autoCacheSongCheckBox.isChecked());
				// The value is read back from the store rather than from isChecked, so
				// AppConfig.autoCache always matches what was persisted.
				AppConfig.autoCache = SettingsStore.getInstance(activity).isAutoCacheSongTube();
			}
		});
		
		autoPlaySongCheckBox = (CheckBox) findViewById(R.id.autoPlaySongCheckBox);
		autoPlaySongCheckBox.setChecked(SettingsStore.getInstance(activity).isAutoPlaySongTube());
		autoPlaySongCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingsStore.getInstance(activity).setAutoPlaySongTube(autoPlaySongCheckBox.isChecked());
			}
		});
		
	}

	private void showVersionAndListenCount() {
		// Sets the shared activity field that later calls use as their context.
		activity = this;
		// Fallback shown when the package lookup throws; the exception is swallowed so the screen
		// still opens.
		String version = "1.0";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception ex) {
		}

		// Appends to the label's existing layout text instead of replacing it, so the version
		// appears after that text.
		valueVersionTxt.setText(valueVersionTxt.getText() + version);

		// Zero is treated as unset: AppConfig.defaultMostListen is stored first, so the row shows
		// the default instead of 0.
		if (SettingsStore.getInstance(activity).getNumberMostListen() == 0) {
			SettingsStore.getInstance(activity).setNumberMostListen(AppConfig.defaultMostListen);
		}
		valueMostListenTxt.setText(String.valueOf(SettingsStore.getInstance(activity).getNumberMostListen()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so both region rows show the stored values even if they
		// changed while the screen was away. The first row reads getCountryYoutube and the second
		// reads loadCountryYoutube, matching the two setters the pick listeners use.
		mTxtNameRegion.setText(SettingsStore.getInstance(activity).getCountryYoutube().getName());
		mTxtNameRegionYoutube.setText(SettingsStore.getInstance(activity).loadCountryYoutube().getName());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen and returns false; any other item returns whatever the superclass
		// returns.
		boolean result = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the clicked row's id; ids not listed fall to the default branch and do
		// nothing.
		switch (v.getId()) {
		case R.id.regionLayout:
			showRegionPicker();
			break;
		case R.id.regionYoutubeLayout:
			showRegionYoutubePicker();
			break;
		case R.id.soundEffectLayout:
			openEqualizer();
			break;
		case R.id.resetScoreFavorAllSongLayout:
			confirmResetFavorites();
			break;
		case R.id.cleanKeySearchLayout:
			confirmClearSearch();
			break;
		case R.id.cleanCacheSongLayout:
			confirmClearCache();
			break;
		case R.id.numberMostListenLayout:
			showChangeListenVideoCount();
			break;
		case R.id.setTimeSleepLayout:
			showSleepTimerDialog();
			break;
		// The location row goes to the same handler as the most-listened count row.
		case R.id.selectLocationLayout:
			showChangeListenVideoCount();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the received text straight into the most-listened count label.
	 */
	StringCallback textListener = new StringCallback() {

		@Override
		public void onResult(String text) {
			valueMostListenTxt.setText(text);
		}
	};

	private void showChangeListenVideoCount() {
	}

	View.OnClickListener noOpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// no-op
		}
	};

	private DialogInterface.OnClickListener resetFavoritesConfirm = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The returned count and two messages are passed to ToastUtils.showToastByCondition.
			int resultAll = MusicDatabase2.getInstance(activity).resetFavorScoreAllSongs();
			ToastUtils.showToastByCondition(activity, resultAll, activity.getString(R.string.o_egx3g2hq_igp62p0llesklbn3z_0btt0wi_o334), activity.getString(R.string.xss_5zn7de1qg3gt4eiy7krlbszixqytn0yzme77q));
		}
	};

	private DialogInterface.OnClickListener clearSearchConfirm = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			int sizeResult = MusicDatabase2.getInstance(activity).clearSearchKeywords();
			// Runs only after clearSearchKeywords has returned.
			sendKeySearchUpdate();
			// The returned count and two messages are passed to showToastByCondition, as in the
			// favorites reset.
			ToastUtils.showToastByCondition(activity, sizeResult, activity.getString(R.string.qrecl7ylw5qszcw5umthux7outoh1fkod0uzccvh9), activity.getString(R.string.pvq4n4h9hnu8a0jhqxz2jo7vj7nur0aeq8wm5dxx5));
		}
	};

	private DialogInterface.OnClickListener clearCacheConfirm = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The cache clear is handed to a background task instead of running inside the dialog
			// click.
			startCacheClean();
		}
	};

	private void confirmResetFavorites() {
		DialogHelper.showConfirm(activity, getString(R.string.vsmgptzmorygv9h38oq2c5_o1xbpj1tckhbh9cg1p),
				getString(R.string.kjeunjg3b_lz22m2qsjs0h7hibznver0zdh_zabot), true, resetFavoritesConfirm);
	}

	private void confirmClearSearch() {
		DialogHelper.showConfirm(activity, getString(R.string.hsmbqft0qglm26evibtjb3vwuox4u3spozrm15nay),
				getString(R.string.xgicpal77mqjfaprxixy0kes2bzmkepo3r8zyt0md), true, clearSearchConfirm);
	}

	private void confirmClearCache() {
		DialogHelper.showConfirm(activity, getString(R.string.mq8hzv0n64pthoega7_704cx3f43asiykkmmcvk6v),
				getString(R.string.rytvgyeth5tvg1uea9uxv9rvb32ffsluva9tmg8b0), true, clearCacheConfirm);
	}

	private void showRegionPicker() {
		// Reloaded on each open, so regionPickListener indexes into this list and not the one the
		// other picker loaded.
		regions = loadRegions();
		DialogHelper.showRegionList(activity, getString(R.string.y3d1sl3n7fm20gioier4b897hc9hl5t70gzqef4m0), regions, regionPickListener);
	}
	
	private void showRegionYoutubePicker() {
		regions = loadYoutubeRegions();
		DialogHelper.showRegionList(activity, getString(R.string.wwv41mn04yfeme7tec3wtoprlry5dtsxky9qe3sgk), regions, regionYoutubePickListener);
	}

	private View.OnClickListener regionPickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag must be an Integer index into regions; any other tag type
			// throws ClassCastException here.
			int index = (Integer) v.getTag();
			DialogHelper.hideFreeApps();
			// Clears every previous selection before marking the new one, so at most one region is
			// selected.
			clearRegionSelection();
			regions.get(index).setSelected(true);
			// Saved through setCountryYoutube, which pairs with the getCountryYoutube read in
			// onResume.
			SettingsStore.getInstance(activity).setCountryYoutube(regions.get(index));
			SettingsStore.getInstance(activity).setFirstDisplayTop100(true);
			// Updates the row at once rather than waiting for the next onResume.
			mTxtNameRegion.setText(regions.get(index).getName());
		}
	};
	
	private View.OnClickListener regionYoutubePickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same Integer-tag rule as regionPickListener, but the index points into the list from
			// loadYoutubeRegions.
			int index = (Integer) v.getTag();
			DialogHelper.hideFreeApps();
			clearRegionSelection();
			regions.get(index).setSelected(true);
			// Saved through saveCountryYoutube, which pairs with the loadCountryYoutube read in
			// onResume.
			SettingsStore.getInstance(activity).saveCountryYoutube(regions.get(index));
			SettingsStore.getInstance(activity).setFirstDisplayTopYoutube(true);
			mTxtNameRegionYoutube.setText(regions.get(index).getName());
		}
	};

	private void openEqualizer() {
		// Asks the system for any activity that shows the audio effect control panel.
		Intent effectIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
		PackageManager packageManager = getPackageManager();
		// resolveActivity returns null when no installed app handles the intent. That case and a
		// launch that throws both show the same toast.
		if (packageManager.resolveActivity(effectIntent, 0) != null) {
			try {
				// Launched with request code 13.
				startActivityForResult(effectIntent, 13);
			} catch (Exception e) {
				ToastUtils.showCustomToastRes(activity, R.string.f5bhqtym0nxhvn5d6lwm971yzg33hnhmvx7landu8);
			}
		} else {
			ToastUtils.showCustomToastRes(activity, R.string.f5bhqtym0nxhvn5d6lwm971yzg33hnhmvx7landu8);
		}
	}

	private void startCacheClean() {
		// A new task is built on every confirm, and the field keeps only the most recent one.
		cacheCleanTask = new ListenedTask(cacheCleanListener);
		// The task takes no arguments, so an empty array is passed.
		cacheCleanTask.execute(new String[0]);
	}

	/**
	 * onStart shows the loading dialog, onBackground clears the song cache, and onFinish closes
	 * the screen before hiding the loader.
	 */
	private TaskListener cacheCleanListener = new TaskListener() {

		@Override
		public void onStart() {
			// Runs before onBackground, so the loader is visible during the database work.
			DialogHelper.showLoading(activity);
		}

		@Override
		public void onBackground() {
			MusicDatabase2.getInstance(activity).clearSongCache();
		}

		@Override
		public void onFinish() {
			finish();
			// Closes the loader after finish() is called, once clearSongCache has returned.
			DialogHelper.hideLoading();
		}
	};

}
