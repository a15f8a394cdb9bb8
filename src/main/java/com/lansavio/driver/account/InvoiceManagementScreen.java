/*
 * Shows the logged-in driver's invoices as a list and opens one invoice's details on tap. onCreate
 * builds the HTTP client and starts GET_INVOICE_MANAGEMENT_RESPONSE. That task posts an
 * InvoiceList request with the driver id off the UI thread, parses the reply into
 * InvoiceManagement rows and, on success, installs a fresh InvoiceManagementAdapterClass over
 * them. A local broadcast on the "com.update.ui" action with a true "update" extra repeats the
 * load, but only between onStart and onStop, while the receiver is registered. The adapter and the
 * task share the activity's invoiceManagements list and success flag.
 */
package com.lansavio.driver.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lansavio.driver.R;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.common.Constents;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.model.InvoiceManagement;
import com.lansavio.driver.service.ApiCall;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceManagementScreen extends GroceryActivity {

    LoginSession loginSession;
    InvoiceManagement invoiceManagement;
    private static RequestQueue queue = null;
    Utility utility;
    /**
     * Static, so every instance of this screen shares it; each onCreate replaces it with a new
     * client, which the load task then reads.
     */
    private static OkHttpClient client = null;
    /**
     * Server success code of the most recent load, written on the background thread and read in
     * onPostExecute; any value but 1 counts as failure.
     */
    int success;
    /**
     * Rows the adapter reads; onPostExecute points this at a load's own rows rather than
     * appending, so it holds only the latest successful load.
     */
    ArrayList<InvoiceManagement> invoiceManagements = new ArrayList<>();
    /**
     * Scratch copies of the fields of the invoice parsed most recently, overwritten for each row
     * of a load.
     */
    String id = "", driverId = "", refNumber = "", order_count = "", amount = "", driverDeliveryCharge = "",
            distance = "", status = "", created = "", paytoDriver = "",
            codDeliveryfee = "", updated = "";

    ListView invoiceMainList;
    BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_manage_screen);
        showBackArrow();
        setActionBarTitle("Invoice Management");

        loginSession = new LoginSession(this);
        utility = Utility.getInstance(this);
        client = new OkHttpClient();

        invoiceMainList = (ListView) findViewById(R.id.invoiceMainList);

        Log.e("UserId", loginSession.getuserid());

        // The first load runs only with a connection; without one the list stays empty and only an
        // alert shows.
        if (utility.CheckInternet()) {
            new GET_INVOICE_MANAGEMENT_RESPONSE().execute();
        } else {
            utility.showAlertDialog("No Internet Connection!!!");
        }

        // Created here but registered only in onStart, so an update broadcast sent while the
        // screen is stopped triggers no reload.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra, or with it set to false, is ignored.
                boolean check_update = intent.getBooleanExtra("update", false);
                if (check_update) {
                    if (utility.CheckInternet()) {
                        new GET_INVOICE_MANAGEMENT_RESPONSE().execute();
                    } else {
                        utility.showAlertDialog("No Internet Connection!!!");
                    }
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the pair balanced for each visible
        // period, so the receiver is not left registered after the screen stops.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.update.ui"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Binds each invoice to a custom_invoice_management row. Counting and item lookup read the
     * activity's invoiceManagements field, which onPostExecute sets to the same list it passes to
     * this constructor.
     */
    private class InvoiceManagementAdapterClass extends BaseAdapter {

        ArrayList<InvoiceManagement> invoiceManagementsList;
        InvoiceManagementScreen activity;


        public InvoiceManagementAdapterClass(InvoiceManagementScreen activityCode, ArrayList<InvoiceManagement> invoiceManagementsLists) {
            activity = activityCode;
            invoiceManagementsList = invoiceManagementsLists;

        }

        @Override
        public int getCount() {
            return invoiceManagements.size();
        }

        @Override
        public Object getItem(int i) {
            return invoiceManagements.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; the recycled view passed in is not reused.
            View view1 = activity.getLayoutInflater().inflate(R.layout.custom_invoice_management, null);

            TextView invoiceTextView, deliveryDateTextView, deliveryTimeTextView, deliveryChargeTextView, amountTextView, statusTextView;

            invoiceTextView = (TextView) view1.findViewById(R.id.invoiceTextView);
            deliveryDateTextView = (TextView) view1.findViewById(R.id.deliveryDateTextView);
            deliveryTimeTextView = (TextView) view1.findViewById(R.id.deliveryTimeTextView);
            deliveryChargeTextView = (TextView) view1.findViewById(R.id.deliveryChargeTextView);
            amountTextView = (TextView) view1.findViewById(R.id.amountTextView);
            statusTextView = (TextView) view1.findViewById(R.id.statusTextView);

            invoiceTextView.setText(invoiceManagements.get(i).getRefNumber());
            // created must hold a date and a time separated by a space: "D T" splits into ["D",
            // "T"]; a value with no space gives a one-element array and the index 1 read below
            // throws.
            String[] splitDate = invoiceManagements.get(i).getCreated().split(" ");
            deliveryDateTextView.setText(splitDate[0]);
            deliveryTimeTextView.setText(splitDate[1]);

            // The delivery-charge view is filled with the invoice's order count.
            deliveryChargeTextView.setText(invoiceManagements.get(i).getOrder_count());

            amountTextView.setText(getResources().getString(R.string.CurrencySymbol) + " " + invoiceManagements.get(i).getAmount());

            statusTextView.setText(invoiceManagements.get(i).getStatus());

            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a connection the tap does nothing; with one, InvoiceScreen reads the
                    // invoice id from the IDD extra to load that invoice's orders.
                    if (utility.CheckInternet()) {

                        Intent intent = new Intent(activity, InvoiceScreen.class);
                        intent.putExtra("IDD", invoiceManagements.get(i).getId());
                        activity.startActivity(intent);
                    }

                }
            });
            return view1;
        }
    }


    /**
     * Loads the driver's invoice list: the UI-thread steps show and hide the progress dialog,
     * while doInBackground does the network call and the parsing off that thread.
     */
    private class GET_INVOICE_MANAGEMENT_RESPONSE extends AsyncTask<String, String, String> {

        /**
         * The rows of this load; the shown list keeps its rows until onPostExecute hands these on.
         */
        ArrayList<InvoiceManagement> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // A load that fails before the server's answer is read reports no success.
            success = 0;
        }

        @Override
        protected String doInBackground(String... args) {

            // Posts a form carrying the InvoiceList action and the logged-in driver's id.
            RequestBody body = new FormBody.Builder()
                    .add("action", "InvoiceList")
                    .add("driverid", loginSession.getuserid())
                    .build();

            try {
                // An IOException from the call skips parsing and leaves success at 0, so
                // onPostExecute shows the empty-result toast.
                String serverData = ApiCall.POST(client, Constents.serverURL, body);
                Log.e("InvoiceList", "InvoiceList" + serverData);
                try {
                    JSONObject jsonobject = new JSONObject(serverData);
                    // A reply without an integer success key throws JSONException here, before
                    // success changes, so the load counts as failed.
                    success = jsonobject.getInt("success");
                    if (success == 1) {

                        // Each getString throws JSONException on a missing key, which ends the
                        // loop; rows added before that point stay in this load's rows.
                        JSONArray invoiceListobject = jsonobject.getJSONArray("invoiceList");
                        for (int n = 0; n < invoiceListobject.length(); n++) {
                            JSONObject jsonObjectget = invoiceListobject.getJSONObject(n);

                            id = jsonObjectget.getString("id");
                            driverId = jsonObjectget.getString("driver_id");
                            refNumber = jsonObjectget.getString("ref_id");
                            order_count = jsonObjectget.getString("order_count");
                            amount = jsonObjectget.getString("amount");
                            status = jsonObjectget.getString("status");
                            created = jsonObjectget.getString("created");
                            updated = jsonObjectget.getString("updated");

                            invoiceManagement = new InvoiceManagement();
                            invoiceManagement.setId(id);
                            invoiceManagement.setDriverId(driverId);
                            invoiceManagement.setRefNumber(refNumber);
                            invoiceManagement.setOrder_count(order_count);
                            invoiceManagement.setAmount(amount);
                            invoiceManagement.setStatus(status);
                            invoiceManagement.setCreated(created);
                            invoiceManagement.setUpdated(updated);


                            rows.add(invoiceManagement);
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException thrown inside the loop comes after success was set to 1, so
                    // onPostExecute still shows the rows parsed up to that point.
                    e.printStackTrace();
                }
            } catch (IOException e) {
                Log.e("e", "e" + e);
            }
            // The task's result is unused; onPostExecute acts on success and rows instead.
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            hideProgressDialog();
            // Each successful load builds a new adapter over the new rows rather than notifying
            // the old one.
            if (success == 1) {
                // A refresh replaces the rows instead of adding duplicates.
                invoiceManagements = rows;
                InvoiceManagementAdapterClass invoiceManagementAdapterClass = new InvoiceManagementAdapterClass(InvoiceManagementScreen.this, invoiceManagements);
                invoiceMainList.setAdapter(invoiceManagementAdapterClass);
            } else {
                // Shown for any failure: a success other than 1, an IO error, or a reply that
                // could not be parsed before success was read.
                toast("No record(s) found");
            }
        }
    }
}
