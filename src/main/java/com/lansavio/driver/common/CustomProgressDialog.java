package com.lansavio.driver.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A non-cancelable spinner dialog with a message.
 */
public class CustomProgressDialog {

    ProgressDialog progressDialog;

    public CustomProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    public void show(String message) {
        progressDialog.setMessage(message.isEmpty() ? "Loading..." : message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The message is not shown; it only keeps the call in step with show(String).
     */
    public void dismiss(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
