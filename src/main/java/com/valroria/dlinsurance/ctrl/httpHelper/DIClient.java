package com.valroria.dlinsurance.ctrl.httpHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts forms to the base URL given by the last create(); every URL goes through mapUrl.
 */
public class DIClient {
    private static String baseUrl;

    /**
     * One static client serves every request made through this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void create(String baseUrl) {
        DIClient.baseUrl = baseUrl;
    }

    public static void post(String relativeUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(mapUrl(baseUrl + relativeUrl), params, responseHandler);
    }

    /**
     * With the system property dlinsurance.server set (e.g. "http://127.0.0.1:43210"), the
     * scheme://host[:port] of url is replaced by it and the path and query are kept; unset, url is
     * returned as it is.
     */
    public static String mapUrl(String url) {
        String server = System.getProperty("dlinsurance.server");
        if (server == null) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
