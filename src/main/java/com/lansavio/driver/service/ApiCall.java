/*
 * Sends a blocking POST with OkHttp and returns the response body as a string. The call waits on
 * the network, and try-with-resources closes the response once the body has been read.
 */
package com.lansavio.driver.service;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking OkHttp POST; call it off the main thread.
 */
public class ApiCall {

    public static String POST(OkHttpClient client, String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            // The body is returned for any HTTP status, error codes included; network failures
            // come out as IOException.
            return response.body().string();
        }
    }
}
