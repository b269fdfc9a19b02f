package com.tortetro.sdkhttp;

/** The SDK's response handler: the served android-async-http 1.4.4 class. */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
