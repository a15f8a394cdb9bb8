/*
 * Shows one ongoing order passed in the starting intent's extras and opens a directions view from
 * the store to the customer coordinates. It also posts an OrderStatus request that marks the order
 * Delivered, with the driver's last recorded position. A successful reply is toasted, result code
 * 2 is set and the screen finishes, which tells OrdersPage to reload. A failure only toasts and
 * keeps the screen open.
 */
package com.lansavio.driver.orders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansavio.driver.R;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.common.Constents;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.service.LocationTrack;
import com.lansavio.driver.service.RequestID;
import com.lansavio.driver.service.ServerListener;
import com.lansavio.driver.service.ServerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * One ongoing order on its way: the route from the store to the customer, and marking it
 * delivered. The order arrives in the bundle that the Ongoing row builds.
 */
public class OrderRoute extends GroceryActivity implements ServerListener {

    LoginSession login_session;
    Utility utility;
    ServerRequest serverRequest;
    String orderId, resLat, resLon, cusLat, cusLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_route);
        setActionBarTitle("Order Route");
        showBackArrow();
        login_session = new LoginSession(this);
        utility = new Utility(this);
        serverRequest = ServerRequest.getInstance(this);
        // getExtras returns null when no extras were passed, so this screen has to be started with
        // the bundle.
        Bundle bundle = getIntent().getExtras();
        // The coordinates are kept as strings and joined straight into the directions URL, so a
        // missing value appears there as the text null.
        orderId = bundle.getString(Constents.ORDER_ID);
        resLat = bundle.getString(Constents.RES_LAT);
        resLon = bundle.getString(Constents.RES_LON);
        cusLat = bundle.getString(Constents.CUS_LAT);
        cusLon = bundle.getString(Constents.CUS_LON);
        ((TextView) findViewById(R.id.orderNoTextView)).setText("Order ID :" + bundle.getString(Constents.ORDER_NO));
        ((TextView) findViewById(R.id.orderTimeTextView)).setText(bundle.getString(Constents.ORDER_TIME));
        ((TextView) findViewById(R.id.orderStatusTextView)).setText(bundle.getString(Constents.ORDERS_STATUS));

        findViewById(R.id.routeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the URL to whichever installed app handles it, with the store
                // as origin and the customer as destination.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&origin="
                        + resLat + "," + resLon + "&destination=" + cusLat + "," + cusLon)));
            }
        });
        findViewById(R.id.deliveredButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is sent, and the order stays undelivered.
                if (utility.CheckInternet()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "OrderStatus");
                    map.put("driverid", login_session.getuserid());
                    map.put("orderid", orderId);
                    map.put("status", "Delivered");
                    // LocationTrack keeps its position in static fields that start at 0.0, so
                    // before any fix the request carries 0.0 for both values.
                    map.put("latitude", String.valueOf(LocationTrack.getInstance().getLatitude()));
                    map.put("longitude", String.valueOf(LocationTrack.getInstance().getLongitude()));
                    showProgressDialog();
                    serverRequest.createRequest(OrderRoute.this, map, RequestID.REQ_ORDER_STATUS_CHANGE);
                } else {
                    utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                }
            }
        });
    }

    /**
     * Result 2 makes OrdersPage reload the Ongoing tab.
     */
    @Override
    public void onSuccess(Object result, RequestID requestID) {
        hideProgressDialog();
        // For REQ_ORDER_STATUS_CHANGE, ServerRequest returns the reply's message string, so this
        // toast shows the server's text.
        toast(result.toString());
        // setResult has to come before finish for the calling screen to receive the code.
        setResult(2);
        finish();
    }

    @Override
    public void onFailure(String error, RequestID requestID) {
        hideProgressDialog();
        toast(error);
    }
}
