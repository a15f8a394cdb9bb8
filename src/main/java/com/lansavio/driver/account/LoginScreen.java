/*
 * Entry screen that either goes straight to the orders screen when a saved session exists, or
 * collects an email and password and posts a DriverLogin request. The server's answer comes back
 * through the ServerListener callbacks onSuccess and onFailure. A successful reply is stored in
 * LoginSession before OrdersPage opens, so the driver's id and name are already saved when it
 * starts. The login screen finishes itself whenever it opens OrdersPage.
 */
package com.lansavio.driver.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lansavio.driver.R;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.orders.OrdersPage;
import com.lansavio.driver.service.RequestID;
import com.lansavio.driver.service.ServerListener;
import com.lansavio.driver.service.ServerRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start. A driver already logged in goes straight on to OrdersPage; otherwise the
 * driver logs in with email and password.
 */
public class LoginScreen extends GroceryActivity implements ServerListener {

    LoginSession login_session;
    Utility utility;
    ServerRequest serverRequest;
    EditText emailEditText, passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login_session = new LoginSession(this);
        // The session check runs before setContentView. A logged-in driver never sees the form,
        // and utility, serverRequest and the fields stay null, so the return below is required.
        if (login_session.isLoggedin()) {
            openOrdersPage();
            return;
        }
        setContentView(R.layout.login_screen);
        setActionBarTitle("Login");
        utility = new Utility(this);
        serverRequest = ServerRequest.getInstance(this);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection no request is made, and only an alert is shown.
                if (utility.CheckInternet()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "DriverLogin");
                    // The email is trimmed but the password is sent exactly as typed, so leading
                    // or trailing spaces in a password are kept.
                    map.put("email", emailEditText.getText().toString().trim());
                    map.put("password", passwordEditText.getText().toString());
                    // Both callbacks hide this dialog again, so every request sent here has to end
                    // in one of them.
                    showProgressDialog();
                    serverRequest.createRequest(LoginScreen.this, map, RequestID.REQ_LOGIN);
                } else {
                    utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                }
            }
        });
    }

    @Override
    public void onSuccess(Object result, RequestID requestID) {
        hideProgressDialog();
        // Login replies are not among the ids that ServerRequest.parse converts, so they arrive as
        // the raw JSONObject. optString gives an empty string for any missing key rather than
        // failing.
        JSONObject driver = (JSONObject) result;
        login_session.saveDriver(driver.optString("driverId"), driver.optString("driverName"),
                driver.optString("driverImage"), driver.optString("driverStatus"), driver.optString("currencySymbol"));
        openOrdersPage();
    }

    @Override
    public void onFailure(String error, RequestID requestID) {
        hideProgressDialog();
        toast(error);
    }

    /**
     * OrdersPage reads these three extras in onCreate.
     */
    void openOrdersPage() {
        Intent intent = new Intent(this, OrdersPage.class);
        intent.putExtra("Logout", "No");
        intent.putExtra("Disclaim Order", "No");
        intent.putExtra("OrderDetails", "");
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so pressing back on OrdersPage
        // does not come back here.
        finish();
    }
}
