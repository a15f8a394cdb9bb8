/*
 * Sends form POST requests to the one configured server URL through a shared Volley queue, and
 * turns each reply into a callback on the given listener. The reply's success field decides the
 * path. A value of 1 goes through parse, which picks a Gson model or a plain value by RequestID.
 * Any other value, and any JSON error, goes to onFailure with a message.
 */
package com.lansavio.driver.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lansavio.driver.common.Constents;
import com.lansavio.driver.model.GetOrdersList;
import com.lansavio.driver.model.GetWaitingCount;
import com.lansavio.driver.model.WaitingOrders;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Posts form parameters to the server and answers the listener on the main thread: a reply with
 * success 1 goes to onSuccess, parsed for its RequestID; anything else to onFailure with a message.
 */
public class ServerRequest {

    /**
     * There is one instance per process, built on the application context so the queue does not
     * hold on to a screen.
     */
    private static ServerRequest serverRequest;
    RequestQueue queue;
    Gson gson = new Gson();

    private ServerRequest(Context context) {
        // Volley delivers both listeners on the main thread, so callers can update views in
        // onSuccess and onFailure.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized ServerRequest getInstance(Context context) {
        if (serverRequest == null) {
            serverRequest = new ServerRequest(context);
        }
        return serverRequest;
    }

    public void createRequest(final ServerListener listener, final Map<String, String> params, final RequestID requestID) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constents.serverURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Object result;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when success is absent or not a number, which lands in
                            // the catch as a failure. A reply with success 0 passes the server's
                            // message on instead.
                            if (jsonObject.getInt("success") != 1) {
                                listener.onFailure(jsonObject.optString("message"), requestID);
                                return;
                            }
                            // parse runs inside the try, so a JSON error while reading the message
                            // string also becomes a failure.
                            result = parse(response, jsonObject, requestID);
                        } catch (JSONException e) {
                            listener.onFailure(e.getMessage(), requestID);
                            return;
                        }
                        // onSuccess is called outside the try, so an exception thrown by the
                        // listener is not reported back as a failure.
                        listener.onSuccess(result, requestID);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text null rather than
                        // passing null on.
                        listener.onFailure(String.valueOf(error.getMessage()), requestID);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is read when Volley builds the request body, not copied here.
                return params;
            }
        };
        queue.add(postRequest);
    }

    Object parse(String response, JSONObject jsonObject, RequestID requestID) throws JSONException {
        // Ids not listed here, such as login and profile, get the raw JSONObject; an order status
        // change gets only the message string.
        switch (requestID) {
            case REQ_WAITING_COUNT:
                return gson.fromJson(response, GetWaitingCount.class);
            case REQ_WAITING_ORDERS:
                return gson.fromJson(response, WaitingOrders.class);
            case REQ_ONGOING_ORDERS:
                return gson.fromJson(response, GetOrdersList.class);
            case REQ_ORDER_STATUS_CHANGE:
                // getString throws when message is missing, which turns an otherwise successful
                // reply into a failure.
                return jsonObject.getString("message");
            default:
                return jsonObject;
        }
    }
}
