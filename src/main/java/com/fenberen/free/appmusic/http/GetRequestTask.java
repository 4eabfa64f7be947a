/*
 * Performs an HTTP GET on HttpTask's worker thread. The name/value pairs are appended to the url
 * as a query string, the client comes from HttpTask.createClient, and the outcome is left in the
 * inherited response and statusCode fields for onResult to pass to the callback.
 */
package com.fenberen.free.appmusic.http;

import android.content.Context;

import com.fenberen.free.appmusic.api.RequestParams;
import com.fenberen.free.appmusic.util.Logger;

import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GetRequestTask extends HttpTask {
	

	public GetRequestTask(Context context, ResponseHandler callback,  List<NameValuePair> nameValuePairs) {
		
		super(context, callback, nameValuePairs);
		
	}	
	
	@Override
	protected String performRequest(String url) {
		
		try {

			
			HttpParams params =  new BasicHttpParams();
			
			
			// With no pairs, the url is requested unchanged.
			if (this.params != null) {
				
				int intCount = 0;
				
				for (NameValuePair pair : this.params) {
					
					params.setParameter(pair.getName(), pair.getValue());
					
					if (intCount == 0) {
						url += "?" + URLEncoder.encode(pair.getName())  + "=" + URLEncoder.encode(pair.getValue());
					}
					
					else {
						url += "&" + URLEncoder.encode(pair.getName())  + "=" + URLEncoder.encode(pair.getValue());
					}
					
					intCount++;
				}

			}

			// Connection timeout
			HttpConnectionParams.setConnectionTimeout(params, RequestParams.timeoutMs);
			
			// Receive timeout
			HttpConnectionParams.setSoTimeout(params, RequestParams.timeoutMs);
			
			HttpClient client = createClient(url, params);		

			HttpGet httpGet = new HttpGet(url);
			
			response = client.execute(httpGet);
			
			statusCode = response.getStatusLine().getStatusCode();
			

		} catch (Exception e) {

			// Any failure starts as 2 and is narrowed to 3 for an unknown host or 4 for a connect
			// timeout.
			statusCode = 2;
			
			if (e != null) {
				if (e instanceof UnknownHostException) {
					statusCode = 3;	
				}
				
				else if (e instanceof ConnectTimeoutException) {
					statusCode = 4;
				}
			}
			
			Logger.log("Error:" + e.getMessage() + ", code:" + statusCode);
		}
		// Always null; callers get the result from response and statusCode.
		return null;
	}
}
