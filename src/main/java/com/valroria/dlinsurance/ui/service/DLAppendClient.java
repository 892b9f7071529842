/*
 * Static wrapper around one shared AsyncHttpClient: get and post prefix a relative path with
 * BASE_URL, while directPost takes a full URL. Every URL is passed through DIClient.mapUrl before
 * the request goes out, and the response goes to the given handler.
 */
package com.valroria.dlinsurance.ui.service;

import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * A extra client add to the AsyncHttpClient
 */
public class DLAppendClient {
    private static final String BASE_URL = "https://elearning.example/zbx";

    /**
     * One client instance shared by every call through this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String concatUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(concatUrl), params, responseHandler);
    }

    public static void post(String concatUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(concatUrl), params, responseHandler);
    }

    public static void directPost(String baseUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(DIClient.mapUrl(baseUrl), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return DIClient.mapUrl(BASE_URL + relativeUrl);
    }
}
