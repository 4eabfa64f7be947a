/*
 * Base AsyncTask for HTTP requests. execute takes the url as its first argument; onPreExecute
 * calls callback.onStart on the UI thread; doInBackground checks connectivity and runs the
 * subclass's performRequest; onPostExecute passes statusCode and response to callback.onResponse.
 * statusCode holds either the server's HTTP status or a local code below 100: 1 offline, 2 other
 * failure, 3 unknown host, 4 connect timeout.
 */
package com.fenberen.free.appmusic.http;

import android.content.Context;
import android.os.AsyncTask;

import com.fenberen.free.appmusic.util.NetworkUtils;

import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("rawtypes")
public class HttpTask extends AsyncTask {

	protected Context context;
	protected ResponseCallback callback;
	protected List<NameValuePair> params;
	protected HttpResponse response;
	/**
	 * Written on the worker thread and read in onPostExecute. AsyncTask makes those writes visible
	 * to the UI thread.
	 */
	protected int statusCode;
	
	@Override
	protected Object doInBackground(Object... params) {
		// The first argument is the url.
		return runRequest((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onResult((String) result);
	}

	
	
	public HttpTask(Context context, ResponseCallback callback,  List<NameValuePair> nameValuePairs) {
		
		this.context = context;
		this.callback = callback;
		this.params = nameValuePairs;
		
	}	

	
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onStart();
	}
	
	protected String runRequest(String... url){
		
		// Connectivity is refreshed before it is read, so the check reflects the network at the
		// time of the request.
		NetworkUtils.refresh(context);
		
		String data = null;
		
		if (NetworkUtils.isConnected(context)) {
			data = performRequest(url[0]);
		}

		else {
			// No request is made, and response stays null.
			statusCode = 1;
		}
		
		return data;
	}
		
	/**
	 * Subclasses override this and report their outcome through response and statusCode.
	 */
	protected String performRequest(String url) {
		return null;
	}
	
	protected void onResult(String r){
		callback.onResponse(statusCode, response);
	}
	
	protected HttpClient createClient(String url, HttpParams params){
		
		DefaultHttpClient client;
		
		/**
		 * Check https request
		 */
		
		if (url.toLowerCase().startsWith("https")) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		        // Loading with null creates an empty key store of the default type.
		        trustStore.load(null, null);
	
		        SSLSocketFactory sf = new TlsSocketFactory(trustStore);
		        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	
		        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	
		        SchemeRegistry registry = new SchemeRegistry();
		        // Registers both schemes, so this client can also follow plain http urls on port
		        // 80.
		        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		        registry.register(new Scheme("https", sf, 443));
	
		        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		        
		        client = new DefaultHttpClient(ccm, params);
			}
			
			catch (Exception e) {
				client = new DefaultHttpClient(params);
			}

		}

		else {
			client = new DefaultHttpClient(params);
		}
		
		return client;			
	}

	
}
