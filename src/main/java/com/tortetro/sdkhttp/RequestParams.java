package com.tortetro.sdkhttp;

/** The SDK's request parameters: the served android-async-http 1.4.4 class. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
