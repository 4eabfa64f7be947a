/*
 * Runs load on a background thread and then calls the listener's onLoadFinished on the main thread
 * through onPostExecute. As shown, load does nothing and returns null, so the listener is called
 * back almost at once; subclasses can override load and finishLoad.
 */
package com.fenberen.free.appmusic.playermusic;

import android.os.AsyncTask;

public class LibraryLoadTask extends AsyncTask<Void, Void, Void> {

	LoadListener listener;
	MediaLibrary library;

	public static interface LoadListener {
		public void onLoadFinished();
	}

	public LibraryLoadTask(MediaLibrary library, LoadListener listener) {
		this.library = library;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {

		return load(params);

	}

	@Override
	protected void onPostExecute(Void result) {
		finishLoad(result);
	}

	protected Void load(Void... params) {

		return null;

	}

	protected void finishLoad(Void result) {

		listener.onLoadFinished();

	}

}
