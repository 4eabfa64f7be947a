/*
 * Runs a TaskListener's three callbacks as an AsyncTask: onStart before the work on the UI thread,
 * onBackground on the worker thread, and onFinish afterwards on the UI thread. The arguments and
 * the result carry no data.
 */
package com.fenberen.free.appmusic.http;

import android.os.AsyncTask;

public class ListenedTask extends AsyncTask {
	
	private TaskListener listener;

	@Override
	protected Object doInBackground(Object... params) {
		// The arguments are not used.
		return runInBackground();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onTaskPostExecute((String) result);	
	}

	
	
	public ListenedTask(TaskListener listener) {
		this.listener = listener;		
	}	

	
	protected void onPreExecute() {
		listener.onStart();
		super.onPreExecute();
	}
	
	protected String runInBackground(String... params){
		listener.onBackground();		
		return "";
	}
		
	protected void onTaskPostExecute(String result){
		listener.onFinish();
	}

	
	
	
}
