/*
 * Default ResponseCallback that shows a progress dialog while a request runs and sorts the result
 * by status code. 200 reads the body and hands it to handleBody. Code 1 (offline) shows a toast at
 * most once in a row. Other codes show a toast for a timeout, an unknown host or 505, and then go
 * to handleStatus. handleBody and handleStatus are empty here, so subclasses supply what happens
 * with the data.
 */
package com.fenberen.free.appmusic.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.api.DialogHelper;
import com.fenberen.free.appmusic.api.ToastUtils;
import com.fenberen.free.appmusic.util.DialogStyler;
import com.fenberen.free.appmusic.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ResponseHandler implements ResponseCallback {

	/**
	 * Holds the dialog from onStart until onResponse dismisses it.
	 */
	private Dialog dialog = null;
	private Context context;
	
	/**
	 * Static, so one flag is shared by every handler. Two offline results in a row show one toast,
	 * and any non-offline result re-enables it.
	 */
	public static boolean showOfflineToast = true;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */

	public ResponseHandler(Context context) {
		this.context = context;
	}
	
	// Starting http
	@Override
	public void onStart() {
		showDialog(context);
	}
	
	// Get the response and complete process
	@Override
	public void onResponse(int statusCode, HttpResponse response) {
		
		// close dialog
		dismissDialog();

		// The dialog is closed before any case runs, so a toast or message from the handlers
		// appears without it.
		switch (statusCode) {

			case 1:
				
				if (showOfflineToast) {
					
					ToastUtils.showLongCustomToastRes(context, R.string.pi8yfozsz9fa4z_lhfznkgjqwq3n7v8uz3qma4wgm);
					
					showOfflineToast = false;	
				}
				
				
				handleStatus(statusCode);
				break;
			
			// Only exactly 200 counts as success; other 2xx codes go to the default branch.
			case 200:
				showOfflineToast = true;
				handleResponse(response);
				break;
			
			// Also covers local codes 2, 3 and 4, since they are not 1 or 200.
			default:
				showOfflineToast = true;
				handleErrorStatus(statusCode, response);
				break;
		}
		
			
	}	
	
	// Process if status code is success 200
	public void handleResponse(HttpResponse response) {
		
		try {			
				
		// Reads the whole body as a string on the UI thread. A null response or entity throws and
		// is only logged.
		String result = EntityUtils.toString(response.getEntity());
				
				if (result == null) {
					DialogHelper.showMessageRes(context, R.string.mugb08zc2kxrm0ry_d7nyy6e0r0fy61ujtdvx_7hx);
				}
				
				else {				
					handleBody(result);			
				}
		}
		
		catch (Exception e) {
			Logger.log("AsyncHttpResponseProcess", e);
		}
	}

	// Process if status code is fail
		public void handleErrorStatus(int statusCode, HttpResponse response) {		
			
			try {

				Logger.info("AsyncHttpResponseProcess", "Status code" + statusCode);
				

				// Code 2 and most HTTP error codes get no toast, only the log line and
				// handleStatus.
				if (statusCode == 4) { // Connection timeout
					Logger.warn("AsyncHttpResponseProcess", "Process if response is fail - timeout exception ===================");
					
					ToastUtils.showLongCustomToast(context, context.getString(R.string.bdwsqxbkdl_ibz1fj7nhp79lxg38v_km80_4gmftj));
				}
				
				else if (statusCode == 3) { // Host unavail
					Logger.warn("AsyncHttpResponseProcess", "Process if response is fail - unknown host exception ===================");
					
					
					ToastUtils.showLongCustomToast(context, context.getString(R.string.bpx163b3zgc7hvherc3a6jwyss52yzhsqip2fdsll));
				}
				
				else if (statusCode == 505) { // HTTP Version Not Supported
					Logger.warn("AsyncHttpResponseProcess", "Process if response is fail - version not supported ===================");
					
					ToastUtils.showLongCustomToast(context, context.getString(R.string.a9wdzsry1p2_ume8h5z8sjfuokits5qfbvm6gnfb7));

				}	
				
				// Runs after the toast, for every code that reaches this method.
				handleStatus(statusCode);
				
			}
			
			catch (Exception e) {
				Logger.log("AsyncHttpResponseProcess", e);
			}
		}

	
	/**
	 * Empty hook that subclasses override to parse a successful body.
	 */
	public void handleBody(String body) {

	}
	
	/**
	 * Empty hook for failures; it gets the offline code 1 and every non-200 code.
	 */
	public void handleStatus(int status) {

	}
	
	// Starting http
	public void showDialog(Context context) {

		if (context != null) {
			// Each call creates a new dialog and overwrites the field, so only the newest dialog
			// is dismissed later.
			dialog = new Dialog(context);		
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ze41eheddhzz109oe54ehvqbjyhu3liz_ze922f27);
			// Cancelable, so the user can close it; the response is still processed when it
			// arrives.
			dialog.setCancelable(true);
			
			DialogStyler.applyStyle(dialog, Color.WHITE, 0);
			
			dialog.show();
		}
		
	}
	
	// close dialog
	public void dismissDialog() {
		
		// Safe to call twice: the field is cleared after cancel, and exceptions from cancel are
		// ignored.
		if (dialog != null) {
				
			try {
				dialog.cancel();
				dialog = null;
			}

			catch (Exception e) {
			}

		}	
		
	}
	

}
