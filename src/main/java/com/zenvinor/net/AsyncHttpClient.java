package com.zenvinor.net;

/**
 * The app's HTTP client: the android-async-http client under the name SubmitData imports.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
