/*
 * Receives a server request's result object or error text, tagged with its RequestID.
 */
package com.lansavio.driver.service;

public interface ServerListener {
    void onSuccess(Object object,RequestID requestID);

    void onFailure(String s,RequestID requestID);
}
