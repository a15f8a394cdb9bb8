/*
 * Shows the driver's waiting orders fetched from the server and lets the driver accept one.
 * onCreate sets up the helpers and calls getWaitingOrders, which sends a request tagged
 * REQ_WAITING_ORDERS. The server answers through onSuccess or onFailure, which close the progress
 * dialog and branch on the request id. A successful fetch installs a CustomOrderList adapter,
 * whose accept button sends REQ_ORDER_STATUS_CHANGE; when that succeeds, StatusChanged is set and
 * the list is fetched again. On leaving by back or up, StatusChanged decides whether result code 2
 * goes to the caller.
 */
package com.lansavio.driver.orders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavio.driver.R;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.common.CustomProgressDialog;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.model.OrderList;
import com.lansavio.driver.model.WaitingOrders;
import com.lansavio.driver.service.LocationTrack;
import com.lansavio.driver.service.RequestID;
import com.lansavio.driver.service.ServerListener;
import com.lansavio.driver.service.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitingOrderScreen extends GroceryActivity implements ServerListener {

    ServerRequest serverRequest;
    LoginSession login_session;
    CustomProgressDialog customProgressDialog;
    Utility utility;
    LocationTrack locationTrack;
    ListView waitingOrdersListView;
    /**
     * Set to true after any accept request succeeds and never reset, so result code 2 is reported
     * even if later requests fail.
     */
    boolean StatusChanged = false;
    ArrayList<OrderList> waitingOrdersList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_orders);
        setTitle("Waiting Orders");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        waitingOrdersListView = (ListView) findViewById(R.id.waitingListView);
        Long previousTime = SystemClock.elapsedRealtime();
        Log.e("previousTime time", "" + previousTime);
        Log.e("Current time", "" + System.currentTimeMillis());
        serverRequest = ServerRequest.getInstance(this);
        login_session = new LoginSession(this);
        utility = Utility.getInstance(this);
        locationTrack = LocationTrack.getInstance();
        customProgressDialog = new CustomProgressDialog(this);
        Log.e("Location track", "" + locationTrack.getLatitude());
        // Runs only after the helpers above exist, because getWaitingOrders uses utility,
        // login_session, customProgressDialog and serverRequest.
        getWaitingOrders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Result code 2 tells the calling activity that at least one order was accepted
                // here; otherwise the screen closes without setting a result.
                if (StatusChanged) {
                    setResult(2);
                    finish();
                } else finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //Get all waiting order list

    public void getWaitingOrders() {
        // Without a connection no request is sent and no dialog is shown, so the list keeps
        // whatever adapter it already has.
        if (utility.CheckInternet()) {
            Map<String, String> map = new HashMap<>();
            map.put("driverid", login_session.getuserid());
            map.put("action", "WaitingOrders");
            Log.e("pass to server", "" + map);
            // Closed again in onSuccess or onFailure, whichever the server request calls back.
            customProgressDialog.show("");
            serverRequest.createRequest(this, map, RequestID.REQ_WAITING_ORDERS);
        } else utility.showAlertDialog("No Internet Connection!!!");
    }

    @Override
    public void onSuccess(Object result, RequestID requestID) {
        // The dialog is closed first for every request id, since both the fetch and the accept
        // button open it.
        customProgressDialog.dismiss("");
        switch (requestID) {
            case REQ_WAITING_ORDERS:
                WaitingOrders waitingOrders = (WaitingOrders) result;
                // A null result leaves the previous adapter and its rows in place.
                if (waitingOrders != null) {
                    CustomOrderList customOrderList = new CustomOrderList(this, waitingOrders.getOrders());
                    waitingOrdersListView.setAdapter(customOrderList);
                }
                break;
            case REQ_ORDER_STATUS_CHANGE:
                utility.toast(result.toString());
                // Marking the change before the refetch means the caller learns of the accept even
                // if the reload then fails.
                StatusChanged = true;
                getWaitingOrders();
                break;
        }
    }

    @Override
    public void onFailure(String error, RequestID requestID) {
        customProgressDialog.dismiss("");
        utility.toast(error);
        switch (requestID) {
            case REQ_WAITING_ORDERS:
                // Only a failed fetch clears the list; a failed accept shows the error toast and
                // leaves the rows as they are.
                waitingOrdersListView.setAdapter(null);
                waitingOrdersListView.refreshDrawableState();
                break;
        }
    }

    /**
     * Each part must parse as a long, or parseLong throws NumberFormatException. Example: "1",
     * "5", "30" gives (1*60+5)*60+30 = 3930 seconds, returned as 3930000 ms.
     */
    public long convertMillisec(String hour, String min, String sec) {
        return ((Long.parseLong(hour) * 60 + Long.parseLong(min)) * 60 + Long.parseLong(sec)) * 1000;
    }

    /**
     * Builds one row per WaitingOrderList. The view fields are shared by the whole adapter and are
     * reassigned for each row in getView.
     */
    public class CustomOrderList extends BaseAdapter {
        public List<WaitingOrders.WaitingOrderList> orders;
        Activity activity;
        TextView resNameTextView, OrderTimeTextView, SourceAddressTextView, DestinationAddressTextView;
        TextView cusNameTextView, orderIdTextView, orderPriceTextView, paymentTypeTextView;
        Button orderAcceptButton;
        Chronometer chronometer;
        String OrderStatus;
        String orderID;

        public CustomOrderList(Activity waitingOrderScreen, List<WaitingOrders.WaitingOrderList> waitingOrderLists) {
            activity = waitingOrderScreen;
            orders = waitingOrderLists;

        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public WaitingOrders.WaitingOrderList getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A recycled row view is reused as it is, and a new one is inflated only when none is
            // passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_ongoing_order, null);
            }

            resNameTextView = (TextView) convertView.findViewById(R.id.resNameTextView);
            SourceAddressTextView = (TextView) convertView.findViewById(R.id.SourceAddressTextView);
            cusNameTextView = (TextView) convertView.findViewById(R.id.cusNameTextView);
            DestinationAddressTextView = (TextView) convertView.findViewById(R.id.DesAreaTextView);
            OrderTimeTextView = (TextView) convertView.findViewById(R.id.OrderTimeTextView);
            orderPriceTextView = (TextView) convertView.findViewById(R.id.orderPriceTextView);
            paymentTypeTextView = (TextView) convertView.findViewById(R.id.paymentTypeTextView);
            orderIdTextView = (TextView) convertView.findViewById(R.id.orderIdTextView);
            chronometer = (Chronometer) convertView.findViewById(R.id.timer);
            orderAcceptButton = (Button) convertView.findViewById(R.id.orderAcceptButton);
            // The hour, minute and second values give the time already elapsed for this order.
            long assignTime = convertMillisec(getItem(position).getHour(), getItem(position).getMin(), getItem(position).getSec());
            // Moving the base back by that time makes the timer count up from it. For example 0,
            // 2, 15 shows 02:15 and keeps ticking.
            chronometer.setBase(SystemClock.elapsedRealtime() - assignTime);
            chronometer.start();
            resNameTextView.setText(getItem(position).getResName());
            SourceAddressTextView.setText(getItem(position).getSourceAddress());
            cusNameTextView.setText(getItem(position).getCusName());
            OrderTimeTextView.setText(getItem(position).getOrderTime());
            DestinationAddressTextView.setText(getItem(position).getDestinationAddress());
            paymentTypeTextView.setText(getItem(position).getPaymentType());
            orderPriceTextView.setText(getResources().getString(R.string.CurrencySymbol) +
                    getItem(position).getOrderPrice());
            orderIdTextView.setText("Order ID :" + getItem(position).getOrderNO());
            // Tapping the row opens OrderView and passes this order's id under the "orderid"
            // extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OrderView.class);
                    intent.putExtra("orderid", getItem(position).getOrderID());
                    startActivity(intent);
                }
            });
            // Sends status "Driver Accepted" with the driver id, this order's id and the current
            // coordinates from LocationTrack.
            orderAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "OrderStatus");
                    map.put("status", "Driver Accepted");
                    map.put("driverid", login_session.getuserid());
                    map.put("orderid", getItem(position).getOrderID());
                    map.put("latitude", String.valueOf(locationTrack.getLatitude()));
                    map.put("longitude", String.valueOf(locationTrack.getLongitude()));
                    customProgressDialog.show("");
                    Log.e("Values pass to server", "" + map);
                    // The outer activity is passed as listener because inside the click handler
                    // "this" refers to the anonymous class. The reply then reaches onSuccess or
                    // onFailure as REQ_ORDER_STATUS_CHANGE.
                    serverRequest.createRequest(WaitingOrderScreen.this, map, RequestID.REQ_ORDER_STATUS_CHANGE);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("status", "" + StatusChanged);
        // Same rule as the up button: result code 2 only when an order was accepted on this
        // screen.
        if (StatusChanged) {
            setResult(2);
            finish();
        } else finish();
    }
}
