/*
 * Sends GET and POST requests through one shared asynchronous client, adding the app language and
 * platform to each request and setting a fifteen-second timeout before every call.
 */
package com.bridatro.goalus;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RequestManager {
    private static final String platform = "Android";
    private static AsyncHttpClient client = new AsyncHttpClient();

    private static final int timeout = 15000;

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Picks the separator from any existing query string, so "a?x=1" becomes "a?x=1&lang=..."
        // and "a" becomes "a?lang=...".
        if (url.indexOf('?') >= 0) {
            url += "&lang=" + Utils.getAppLanguage(ApplicationContext.get());
        }
        else {
            url += "?lang=" + Utils.getAppLanguage(ApplicationContext.get());
        }
        // A query string now always exists, so '&' is correct here.
        url += "&plfm=" + platform;

        client.setTimeout(timeout);
        try {
            client.get(url, params, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            // Signals cancellation to the handler instead of letting the exception escape.
            responseHandler.sendCancelMessage();
        }
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        params.put("lang", Utils.getAppLanguage(ApplicationContext.get()));
        params.put("plfm", platform);

        client.setTimeout(timeout);
        client.post(url, params, responseHandler);
    }
}
