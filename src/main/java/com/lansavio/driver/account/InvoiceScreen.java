/*
 * Shows the orders of one invoice, chosen by the id passed in the IDD extra, together with that
 * invoice's total amount. onCreate reads the id and, if there is a connection, runs GET_INVOICE
 * once. That task clears the shared order list and posts an InvoiceOrdersList request off the UI
 * thread, then fills the list and the grand total from the reply. On success it reveals the
 * content layout and binds an InvoiceDetailsAdapter to the list view. Nothing reloads the data
 * after that first request.
 */
package com.lansavio.driver.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavio.driver.R;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.common.Constents;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.model.InvoiceDetailsManagement;
import com.lansavio.driver.service.ApiCall;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceScreen extends GroceryActivity {

    LoginSession loginSession;
    InvoiceDetailsManagement invoiceDetailsManagement;
    /**
     * Static, so every instance shares it; each onCreate replaces it before starting the load.
     */
    private static OkHttpClient client = null;
    RelativeLayout contentlayout;
    String driverId, inVoiceId;
    /**
     * Starts at 0 and is not reset before a load, so it stays 0 when the call fails or the reply
     * lacks the success key, which leads to the retry toast.
     */
    int success;
    ListView invoiceListView;
    TextView pricetextView;
    /**
     * Filled on the background thread and bound to an adapter only in onPostExecute, so rows
     * appear all at once.
     */
    ArrayList<InvoiceDetailsManagement> invoiceDetailsManagements = new ArrayList<>();
    /**
     * Grand total from the reply's invoiceList amount, shown after the currency symbol.
     */
    String grandtotal = "";
    InvoiceDetailsAdapter invoiceDetailsAdapter;
    Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_detaisl_screen);
        showBackArrow();
        setActionBarTitle("Invoice view");

        invoiceListView = (ListView) findViewById(R.id.invoiceListView);
        pricetextView = (TextView) findViewById(R.id.pricetextView);
        contentlayout = (RelativeLayout) findViewById(R.id.contentlayout);

        utility = new Utility(this);
        loginSession = new LoginSession(this);

        client = new OkHttpClient();

        Intent intent = getIntent();
        if (intent != null) {
            // With no intent or no IDD extra, inVoiceId stays null.
            inVoiceId = intent.getStringExtra("IDD");
        }

        if (utility.CheckInternet()) {
            new GET_INVOICE().execute();
        } else {
            // Without a connection nothing is requested and the content layout keeps its starting
            // visibility.
            utility.toast("Please check your internet!!!");
        }
    }

    private class InvoiceDetailsAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<InvoiceDetailsManagement> invoiceDetailsManagements;

        public InvoiceDetailsAdapter(Activity activity, ArrayList<InvoiceDetailsManagement> invArr) {
            this.activity = activity;
            invoiceDetailsManagements = invArr;
        }

        @Override
        public int getCount() {
            return invoiceDetailsManagements.size();
        }

        @Override
        public Object getItem(int position) {
            return invoiceDetailsManagements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on each call, ignoring the recycled view.
            View view1 = activity.getLayoutInflater().inflate(R.layout.custom_invoice_details, null);

            TextView orderId, price, paymenttype, driverCharge;

            orderId = (TextView) view1.findViewById(R.id.orderId);
            price = (TextView) view1.findViewById(R.id.price);
            paymenttype = (TextView) view1.findViewById(R.id.paymenttype);
            driverCharge = (TextView) view1.findViewById(R.id.driverCharge);

            orderId.setText(invoiceDetailsManagements.get(i).getOrderId());
            // Both amounts get the currency symbol and a space in front, so a price of 12 shows as
            // the symbol followed by " 12".
            price.setText(activity.getResources().getString(R.string.CurrencySymbol) + " " + invoiceDetailsManagements.get(i).getPrice());
            paymenttype.setText(invoiceDetailsManagements.get(i).getPaymenttype());
            driverCharge.setText(activity.getResources().getString(R.string.CurrencySymbol) + " " + invoiceDetailsManagements.get(i).getDriverCharge());
            return view1;
        }
    }

    private class GET_INVOICE extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utility.showProgressDialog();
            // Clearing before the request keeps a repeated load from appending to the earlier
            // rows.
            invoiceDetailsManagements.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            RequestBody body = new FormBody.Builder()
                    .add("action", "InvoiceOrdersList")
                    .add("invoiceid", inVoiceId)
                    .build();

            String serverData = null;
            try {
                serverData = ApiCall.POST(client, Constents.serverURL, body);

                JSONObject jsonObject = new JSONObject(serverData);
                success = jsonObject.getInt("success");

                if (success == 1) {
                    // Here invoiceList is a single object holding the invoice total and its Order
                    // array, not the array of invoices that InvoiceManagementScreen parses.
                    JSONObject invoiceDetailsobject = jsonObject.getJSONObject("invoiceList");
                    grandtotal = invoiceDetailsobject.getString("amount");
                    JSONArray orderArray = invoiceDetailsobject.getJSONArray("Order");

                    // A missing key in any order throws JSONException after success was set to 1,
                    // so onPostExecute still binds the orders parsed before it.
                    for (int j = 0; j < orderArray.length(); j++) {
                        invoiceDetailsManagement = new InvoiceDetailsManagement();

                        invoiceDetailsManagement.setOrderId(orderArray.getJSONObject(j).getString("ref_number"));
                        invoiceDetailsManagement.setPrice(orderArray.getJSONObject(j).getString("order_grand_total"));
                        invoiceDetailsManagement.setPaymenttype(orderArray.getJSONObject(j).getString("payment_type"));
                        invoiceDetailsManagement.setDriverCharge(orderArray.getJSONObject(j).getString("driver_charge"));

                        invoiceDetailsManagements.add(invoiceDetailsManagement);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // serverData is logged as null when the POST threw.
            Log.e("InvoiceList", "InvoiceList" + serverData);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            utility.hideProgressDialog();
            // Any success other than 1, including the 0 left by a network or parse failure before
            // success was read, leads to the retry toast.
            if (success == 1) {
                contentlayout.setVisibility(View.VISIBLE);
                pricetextView.setText(getResources().getString(R.string.CurrencySymbol) + " " + grandtotal);
                invoiceDetailsAdapter = new InvoiceDetailsAdapter(InvoiceScreen.this, invoiceDetailsManagements);
                invoiceListView.setAdapter(invoiceDetailsAdapter);
            } else {
                utility.toast("please try again");
            }
        }
    }
}
