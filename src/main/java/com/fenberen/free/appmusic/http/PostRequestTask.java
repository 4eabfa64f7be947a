/*
 * Performs an HTTP POST on HttpTask's worker thread. The name/value pairs are sent as a form body
 * instead of in the url, and response and statusCode are recorded the same way GetRequestTask
 * records them.
 */
package com.fenberen.free.appmusic.http;

import android.content.Context;

import com.fenberen.free.appmusic.api.RequestParams;
import com.fenberen.free.appmusic.util.Logger;

import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class PostRequestTask extends HttpTask {
	

	public PostRequestTask(Context context, ResponseHandler callback,  List<NameValuePair> nameValuePairs) {
		
		super(context, callback, nameValuePairs);
		
	}	
	
	@Override
	protected String performRequest(String url) {
		
		try {

			// Both timeouts use the same value from RequestParams.
			BasicHttpParams params =  new BasicHttpParams();

			// Connection timeout
			HttpConnectionParams.setConnectionTimeout(params, RequestParams.timeoutMs);
			
			// Receive timeout
			HttpConnectionParams.setSoTimeout(params, RequestParams.timeoutMs);
			
			
			HttpClient client = createClient(url, params);
			
			HttpPost request = new HttpPost(url);

			// The request line and header count are logged before sending; the form body is not
			// logged.
			Logger.log("/////request--------------- : ", "/////request--------------- : " + request.toString());
			// The form is encoded as UTF-8. A null list fails here and is reported as 2.
			request.setEntity(new UrlEncodedFormEntity(this.params, HTTP.UTF_8));
			Header[] headers = request.getAllHeaders();
			Logger.log("headers : ", headers.toString());
			Logger.log("header length: ", headers.length + "");
			Logger.log("method request: ", request.getMethod());
			Logger.log("request URI: ", request.getURI().toString());
		

			response = client.execute(request);
			
			// Any status the server returns, including error codes, is stored and left for the
			// callback to interpret.
			statusCode = response.getStatusLine().getStatusCode();
			

		} catch (Exception e) {

			// The same local codes as GetRequestTask: 2 by default, 3 for an unknown host, 4 for a
			// connect timeout.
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
		return null;
	}
}
