/*
 * Shows a web page inside a WebView, taking its address from the host activity's intent extras,
 * with JavaScript on and every followed link loaded in the same view. The Home item closes the
 * host activity.
 */
package com.fenberen.free.appmusic.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;

import com.fenberen.free.appmusic.R;

public class SoundCloudFragment extends MusicLibraryFragment implements OnClickListener {
	
	private WebView webView;
	private String soundCloudUrl;
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // Needed so the fragment receives onOptionsItemSelected, where Home finishes the activity.
        setHasOptionsMenu(true);
		setupPlainActionBar();
		
        layoutInflater = inflater;
		rootContainer = container;
		
        View rootView = inflater.inflate(R.layout.fragment_soundcloud, container, false);
                        
        webView = (WebView) rootView.findViewById(R.id.soundcloudWebview);        
        // UTF-8 is used for pages that do not declare their own encoding.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
                
        return rootView;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		loadSoundCloud();
	}
	
	private void loadSoundCloud() {
		Bundle bundle = activity.getIntent().getExtras();        
        if (bundle != null) {
        	// getString falls back to the default address only when the extras exist but have no
        	// urlSoundCloud entry.
        	soundCloudUrl = bundle.getString("urlSoundCloud", "http://soundcloud.com");
        }
        
        // JavaScript and the client are set before loadUrl so that they also apply to the first
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient());
        webView.loadUrl(soundCloudUrl);
        webView.requestFocus();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	activity.finish();
	    	break;
	    default:
	    	returnValue = super.onOptionsItemSelected(item);
	    }
	    return returnValue;
	}
	
	// Keeps link navigation inside the WebView
	private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true marks the navigation as handled here, so this loadUrl call is what
            // shows the new page in the same view.
            view.loadUrl(url);
            return true;
        }
    }
}
