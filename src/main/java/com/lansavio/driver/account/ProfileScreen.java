/*
 * Loads the logged-in driver's profile on open with a GetProfile request, and on the save button
 * sends an UpdateProfile request with the edited name and phone. Both requests go through
 * sendRequest, which adds the driver id from the session. Both replies land in the same onSuccess,
 * which refills the fields, refreshes the saved name and image, and reloads the round picture.
 * Only an update reply also toasts the server's message.
 */
package com.lansavio.driver.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavio.driver.R;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.common.CircleTransform;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.service.RequestID;
import com.lansavio.driver.service.ServerListener;
import com.lansavio.driver.service.ServerRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the driver's profile; the name and phone can be edited and saved.
 */
public class ProfileScreen extends GroceryActivity implements ServerListener {

    LoginSession login_session;
    Utility utility;
    ServerRequest serverRequest;
    ImageView profileImageView;
    TextView emailTextView;
    EditText nameEditText, phoneEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_screen);
        setActionBarTitle("Profile");
        showBackArrow();
        login_session = new LoginSession(this);
        utility = new Utility(this);
        serverRequest = ServerRequest.getInstance(this);
        profileImageView = (ImageView) findViewById(R.id.profileImageView);
        emailTextView = (TextView) findViewById(R.id.emailTextView);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save sends only the name and phone. The email is shown in a TextView and is
                // never sent.
                Map<String, String> map = new HashMap<>();
                map.put("action", "UpdateProfile");
                map.put("name", nameEditText.getText().toString().trim());
                map.put("phone", phoneEditText.getText().toString().trim());
                sendRequest(map, RequestID.REQ_UPDATE_PROFILE);
            }
        });
        // The profile fetch is made after the save listener is set, so the button already works
        // while the first load is running or after it fails.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetProfile");
        sendRequest(map, RequestID.REQ_GET_PROFILE);
    }

    void sendRequest(Map<String, String> map, RequestID requestID) {
        // Without a connection nothing is sent, and the fields keep what they showed, which is
        // empty on first open.
        if (utility.CheckInternet()) {
            // The driver id is added here rather than by the callers, so every request from this
            // screen carries it. The caller's map is changed in place.
            map.put("driverid", login_session.getuserid());
            showProgressDialog();
            serverRequest.createRequest(this, map, requestID);
        } else {
            utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
        }
    }

    @Override
    public void onSuccess(Object result, RequestID requestID) {
        hideProgressDialog();
        JSONObject profile = (JSONObject) result;
        // The same handler serves both request ids, so an update reply is expected to carry the
        // full profile too. A key missing from it becomes an empty string and blanks that field.
        nameEditText.setText(profile.optString("driverName"));
        emailTextView.setText(profile.optString("email"));
        phoneEditText.setText(profile.optString("phone"));
        login_session.saveDriverName(profile.optString("driverName"));
        login_session.saveDriverImage(profile.optString("driverImage"));
        // The image URL is read back from the session value just saved. The user_image drawable is
        // shown while loading and on error, and CircleTransform crops the result to a circle.
        Picasso.with(this).load(login_session.getDriverImage()).error(R.drawable.user_image).placeholder(R.drawable.user_image).transform(new CircleTransform()).into(profileImageView);
        // Only the save path toasts; a plain load stays silent.
        if (requestID == RequestID.REQ_UPDATE_PROFILE) {
            toast(profile.optString("message"));
        }
    }

    @Override
    public void onFailure(String error, RequestID requestID) {
        hideProgressDialog();
        toast(error);
    }
}
