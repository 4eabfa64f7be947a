package com.fenberen.free.appmusic.http;

import org.apache.http.HttpResponse;

/**
 * Both methods are called on the UI thread. statusCode is an HTTP status or one of HttpTask's
 * codes 1 to 4. response is null when no reply was received.
 */
public interface ResponseCallback {
    void onStart(); // starting http
    void onResponse(int statusCode, HttpResponse response); // delivers the status code and the response
}
