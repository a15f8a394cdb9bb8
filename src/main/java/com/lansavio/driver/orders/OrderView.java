/*
 * Shows one delivery order's details. onCreate binds the views, reads the order id from the
 * launching intent and, when the device is online, calls getOrderDetails. That method posts an
 * OrderDetail request through a Volley queue held in a static field, so every instance shares the
 * queue built on first use. Its response listener copies the JSON into string fields and parallel
 * product lists, fills the totals, tax, voucher, offer, extra-charge and payment rows, and then
 * reveals CompleteView. Customdetails renders the product lists and CustomExtraCharge renders the
 * extra charges, and tapping the customer number starts a call only when the call permission is
 * already held.
 */
package com.lansavio.driver.orders;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lansavio.driver.R;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.common.Constents;
import com.lansavio.driver.common.CustomProgressDialog;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.model.ExtraCharge;
import com.lansavio.driver.service.RequestID;
import com.lansavio.driver.service.ServerListener;
import com.lansavio.driver.service.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServerListener, but the order data is not delivered through onSuccess; it comes from
 * the Volley listeners set up in getOrderDetails.
 */
public class OrderView extends GroceryActivity implements ServerListener {

    CustomProgressDialog customProgressDialog;
    LoginSession login_session;
    /**
     * Raw string values copied from the OrderDetail response; customer_mobile is also read later
     * by the click listener on the mobile number view.
     */
    String Order_id,orderNo,SourceAddress,DesAddress,DeliveryTime,customer_name,customer_mobile;
    TextView orderNoTextView,SourceAddressTV,DesAddressTV,DeliveryTimeTV,CustomerNameTV,
    CustomerMobileTV,sub_totaltv,tax_Percenttv,tax_amounttv,delivery_chargetv,grand_totaltv, DeliveryDate,
            CurrentStatusTv, OrderAt,CashOrCard,PaymentTypeExpandTv,voucherValue,voucherPercentageTextView,OfferPriceTV,OfferPercentageTV;
    String sub_total,tax_amount,delivery_charge,grand_total,Delivery_Date,OrderDate,OrderTime,payment_type,
    Status,Offer_Price,taxPercent,Offer_Percentage,orderDescription="",voucherPercentage="",voucherAmount="",voucherCode="";
    LinearLayout orderinstructionLayout,taxLayout,voucherLayout,offerLayout;
    ListView MenuList,extraChargeListView;
    /**
     * Static, so one queue outlives this activity and is reused by every later OrderView instance
     * in the same process.
     */
    private static RequestQueue queue = null;
    /**
     * items, menuDescription, quantity and total_price get one entry each per orderMenu element in
     * the same loop, so a given index refers to the same product in every list; Customdetails
     * depends on that alignment.
     */
    List<String> items = new ArrayList<String>();
    List<String> menuSizeName = new ArrayList<String>();
    List<String> sub_addons = new ArrayList<String>();
    List<String> price = new ArrayList<String>();
    List<String> quantity = new ArrayList<String>();
    List<String> menuDescription = new ArrayList<String>();
    List<String> total_price = new ArrayList<String>();
    /**
     * One ExtraCharge per element of the response's extraCharges array; this same list object
     * becomes the backing list of CustomExtraCharge.
     */
    List<ExtraCharge> extraChargeList= new ArrayList<ExtraCharge>();
    Utility utility;
    ServerRequest serverRequest;
    Customdetails customdetails;
    ProgressDialog progressDialog;
    TextView orderInstructionTV;
    LinearLayout CompleteView,DeliveryLayout;

    public OrderView(){

    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_view);
        setActionBarTitle("Order Details");
        showBackArrow();
        CompleteView=(LinearLayout)findViewById(R.id.CompleteView);
        orderNoTextView=(TextView)findViewById(R.id.OrderNo);
        SourceAddressTV=(TextView)findViewById(R.id.SourceAddress);
        DesAddressTV=(TextView)findViewById(R.id.DestinationAddress);
        DeliveryTimeTV=(TextView)findViewById(R.id.DeliveryTime);
        CustomerNameTV=(TextView)findViewById(R.id.CustomerName);
        CustomerMobileTV=(TextView)findViewById(R.id.CustomerMobile);
        MenuList=(ListView)findViewById(R.id.MenuList);
        extraChargeListView=(ListView)findViewById(R.id.extraChargeList);
        orderinstructionLayout=(LinearLayout)findViewById(R.id.orderinstructionLayout);
        orderInstructionTV=(TextView)findViewById(R.id.orderInstructionTV);
        sub_totaltv=(TextView)findViewById(R.id.subtotal);
        tax_Percenttv=(TextView)findViewById(R.id.TaxPercent);
        tax_amounttv=(TextView)findViewById(R.id.TaxAmount);
        delivery_chargetv=(TextView)findViewById(R.id.delivery_charge);
        DeliveryLayout=(LinearLayout)findViewById(R.id.Deliverylayout);
        taxLayout=(LinearLayout)findViewById(R.id.taxLayout);
        offerLayout=(LinearLayout)findViewById(R.id.OfferLayout);
        OfferPercentageTV=(TextView)findViewById(R.id.Offer_percentage);
        OfferPriceTV=(TextView)findViewById(R.id.Offer_Price);
        grand_totaltv=(TextView)findViewById(R.id.grand_total);
        OrderAt=(TextView)findViewById(R.id.OrderAt);
        DeliveryDate=(TextView)findViewById(R.id.DeliverdAt);
        CashOrCard=(TextView)findViewById(R.id.CashOrCard);
        PaymentTypeExpandTv=(TextView)findViewById(R.id.CodExpand);
        CurrentStatusTv=(TextView)findViewById(R.id.CurrentStatus);
        voucherPercentageTextView=(TextView)findViewById(R.id.voucherPercent);
        voucherValue=(TextView)findViewById(R.id.voucherValue);
        voucherLayout=(LinearLayout)findViewById(R.id.voucherLayout);
        utility= Utility.getInstance(OrderView.this);
        login_session  = new LoginSession(OrderView.this);
        serverRequest = ServerRequest.getInstance(OrderView.this);
        customProgressDialog = new CustomProgressDialog(OrderView.this);
        // Built only when no earlier instance has created it, because the field is static.
        if(queue==null) {
            queue = Volley.newRequestQueue(OrderView.this);
        }
        Intent intent=getIntent();
        if(intent!=null){

            // The order id arrives as the string extra "orderid" and is sent unchanged as the
            // request's orderid parameter.
            Order_id =intent.getStringExtra("orderid");
            Log.d("order id came","order id came : "+Order_id);
            // Without a connection only an alert is shown, getOrderDetails is not called, and the
            // order rows are never filled.
            if (utility.CheckInternet()) {

                getOrderDetails();

            }           // If Internet not present, Show network connection error message
            else {
                utility.showAlertDialog("No Internet Connection!!!");

            }
        }

        CustomerMobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly instead of opening the dialer, which is why
                // the CALL_PHONE check below gates it.
                Intent intentToCall = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:"+customer_mobile));

            // When the permission is not granted the tap does nothing; no permission request is
            // made here.
            if (ActivityCompat.checkSelfPermission(OrderView.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                startActivity(intentToCall);
            }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            // After finish() the switch falls through to the superclass call, whose result is
            // returned for every item, including home.
            case android.R.id.home: {
                finish(); // close this activity and return to preview activity (if there is any)
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for the ordered products, reading four parallel lists by row position; it keeps
     * references to the activity's lists rather than its own copies.
     */
    public class Customdetails extends BaseAdapter {
        Activity activity;
        List<String> items;
        List<String> quantity;
        List<String> menuDescription;
        List<String> total_price;

        public Customdetails(Activity activity,List<String> items, List<String> quantity,List<String> menuDescription,List<String> total_price) {
            this.activity = activity;
            this.items=items;
            this.quantity=quantity;
            this.menuDescription=menuDescription;
            this.total_price=total_price;
        }
        @Override
        public int getCount() {
            // The row count comes from items alone, so the other three lists must hold at least as
            // many entries or getView fails on the extra positions.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A layout is inflated only when no recycled row is offered; a recycled row keeps
            // whatever text and visibility the previous product left in it.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.order_details_custom, null);
            TextView menuNameTextView = (TextView) convertView.findViewById(R.id.items);
            TextView subaddons = (TextView) convertView.findViewById(R.id.subaddons);
            TextView menuInstruction=(TextView)convertView.findViewById(R.id.instruction);
            String menuDetailString=items.get(position);
            // A product name may carry the menu name and its add-ons joined by "::"; the text before
            // the first "::" goes in the first line and the text after it in the second, which
            // stays empty for a product without add-ons.
            String[] splitmenuDetailString = menuDetailString.split("::");
            String menuName = splitmenuDetailString[0];
            String menusubAddons = splitmenuDetailString.length > 1 ? splitmenuDetailString[1] : "";
            menuNameTextView.setText(menuName);
            subaddons.setText(menusubAddons);
            // Visibility is set in both branches because a recycled row may still show another
            // product's instruction; an empty description hides the line entirely.
            if(!menuDescription.get(position).isEmpty()) {
                menuInstruction.setText(menuDescription.get(position));
                menuInstruction.setVisibility(View.VISIBLE);
            }
            else{
                menuInstruction.setVisibility(View.GONE);
            }
            TextView qty = (TextView) convertView.findViewById(R.id.quantity);
            qty.setText(quantity.get(position));
            TextView totaltv = (TextView) convertView.findViewById(R.id.total);
            // The total is the currency symbol, a space and the server's string as is; for "12.00"
            // the row reads symbol + " 12.00".
            totaltv.setText(getResources().getString(R.string.CurrencySymbol)+" "+total_price.get(position));
            return convertView;
        }
    }

    @Override
    public void onSuccess(Object result, RequestID requestID) {
        switch (requestID) {
            // A result for REQ_ORDER_VIEW ends the switch without any action, and other request
            // ids match no case.
            case REQ_ORDER_VIEW:
                break;
        }
    }

    @Override
    public void onFailure(String error, RequestID requestID) {
        // Any failure, whatever the request id, is reported only as a toast of the error text.
        utility.toast(error);
    }
    /**
     * Posts an OrderDetail request for Order_id and fills the screen from the JSON response. A
     * JSONException or a network error hides the progress dialog and is shown as a toast.
     */
    public void getOrderDetails(){

        // Shown before the request is queued; each path through both listeners below hides it
        // again.
        showProgressDialog();
        String url = Constents.serverURL;

        Log.d("Server url is : ", url);

        // Sent as the form-encoded POST body through getParams; the action value selects the
        // OrderDetail operation on the server.
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "OrderDetail");
        param.put("orderid", Order_id);

        Log.e("server data",""+param);

        // Volley calls these listeners on the main thread, so the views can be updated directly
        // inside them.
        final StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Processing orders", "" + response);
                        try {
                            // Malformed JSON, or any key missing from the reads below, throws
                            // JSONException and jumps to the catch, so CompleteView is not made
                            // visible.
                            JSONObject jsonObject = new JSONObject(response);

                            //Extract data from json and store into ArrayList as class objects
                            int success = jsonObject.getInt("success");
                            // Any success value other than 1 is treated as a failure, and the
                            // server's message key is toasted.
                            if (success == 1) {
                            /*Stop the dialog*/
                                hideProgressDialog();
                                orderNo = jsonObject.getString("orderId");
                                customer_name = jsonObject.getString("customerName");
                                DesAddress = jsonObject.getString("customerAddress");
                                customer_mobile = jsonObject.getString("customerPhone");
                                SourceAddress = jsonObject.getString("SourceAddress");
                                payment_type = jsonObject.getString("PaymentType");
                                Offer_Price= jsonObject.getString("offer");
                                tax_amount = jsonObject.getString("tax");
                                delivery_charge = jsonObject.getString("deliveryCharge");
                                sub_total = jsonObject.getString("subTotal");
                                grand_total = jsonObject.getString("total");
                                Delivery_Date = jsonObject.getString("OrderDate");
                                DeliveryTime = jsonObject.getString("OrderTime");
                                Status = jsonObject.getString("status");
                                taxPercent=jsonObject.getString("taxPercentage");
                                Offer_Percentage=jsonObject.getString("offerPercentage");
                                voucherPercentage=jsonObject.getString("voucherPercentage");
                                voucherAmount=jsonObject.getString("voucherAmount");
                                voucherCode=jsonObject.getString("voucherCode");
                                orderDescription=jsonObject.getString("order_description");

                                JSONArray orderMenu = jsonObject.getJSONArray("orderMenu");
                                // The lists are appended to, not cleared first, and each pass adds
                                // exactly one entry to each of the four product lists.
                                for (int c = 0; c < orderMenu.length(); c++) {
                                    JSONObject jsonObj = orderMenu.getJSONObject(c);
                                    String item = jsonObj.getString("product_name");
                                    items.add(item);
                                    menuDescription.add(jsonObj.getString("product_description"));
                                    quantity.add(jsonObj.getString("product_quantity"));
                                    // Overwritten on each pass, so OrderDate ends as the first ten
                                    // characters of the last menu entry's created value; with an
                                    // empty orderMenu it keeps its previous value.
                                    OrderDate=jsonObj.getString("created").substring(0,10);
                                    total_price.add(jsonObj.getString("product_total_price"));

                                }
                                // Each element must carry both extraChargeName and
                                // extraChargePrice, or getString throws and the whole response is
                                // dropped.
                                JSONArray extraCharges = jsonObject.getJSONArray("extraCharges");
                                for (int c = 0; c < extraCharges.length(); c++) {
                                    ExtraCharge extraCharge = new ExtraCharge();
                                    extraCharge.setExtraChargeName(extraCharges.getJSONObject(c).getString("extraChargeName"));
                                    extraCharge.setExtraChargePrice(extraCharges.getJSONObject(c).getString("extraChargePrice"));
                                    extraChargeList.add(extraCharge);
                                }

                                orderNoTextView.setText("Order ID " + orderNo);
                                SourceAddressTV.setText(SourceAddress);
                                DesAddressTV.setText(DesAddress);
                                DeliveryTimeTV.setText(DeliveryTime);
                                CurrentStatusTv.setText(Status);
                                CustomerNameTV.setText(customer_name);
                                CustomerMobileTV.setText(customer_mobile);
                                sub_totaltv.setText(getResources().getString(R.string.CurrencySymbol) + " " + sub_total);
                                // The tax row appears only for a non-empty amount above zero: tax
                                // "4.50" with taxPercentage "5" shows symbol + " 4.50" beside "Tax
                                // (5%)", while "0.00" hides the row.
                                if(!tax_amount.isEmpty()&&(Double.parseDouble(tax_amount)>0)) {
                                    tax_amounttv.setText(getResources().getString(R.string.CurrencySymbol) + " " + tax_amount);
                                    tax_Percenttv.setText("Tax ("+taxPercent+"%)");//Tax % tab
                                    taxLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    taxLayout.setVisibility(View.GONE);
                                }
                                // A voucher row is shown whenever the amount is above zero; the
                                // percentage only changes the label. For amount "10" and an empty
                                // percentage the label reads "Voucher Amount " and the value "-" +
                                // symbol + " 10".
                                if(!voucherAmount.isEmpty()&&(Double.parseDouble(voucherAmount)>0)) {
                                    if(!voucherPercentage.isEmpty()&&(Double.parseDouble(voucherPercentage)>0)) {
                                        voucherValue.setText("-"+getResources().getString(R.string.CurrencySymbol) + " " + voucherAmount);
                                        voucherPercentageTextView.setText("Voucher(" + voucherPercentage+" %)");//Voucher % tab
                                        voucherLayout.setVisibility(View.VISIBLE);
                                    }
                                   else {
                                        voucherValue.setText("-" + getResources().getString(R.string.CurrencySymbol) + " " + voucherAmount);
                                        voucherPercentageTextView.setText("Voucher Amount ");
                                        voucherLayout.setVisibility(View.VISIBLE);

                                    }

                               }
                               else
                               {
                                   voucherLayout.setVisibility(View.GONE);
                                }
                                delivery_chargetv.setText(getResources().getString(R.string.CurrencySymbol) + " " + delivery_charge);
                                // The offer amount is reformatted to two decimals, so "3.5" shows
                                // as "-" + symbol + " 3.50"; this code only ever hides
                                // offerLayout, so when the offer is positive the row keeps the
                                // visibility the layout gives it.
                                if(!Offer_Price.isEmpty()&&(Double.parseDouble(Offer_Price)>0)) {
                                    OfferPriceTV.setText("-"+getResources().getString(R.string.CurrencySymbol) + " " + String.format("%.2f",Double.parseDouble(Offer_Price)));
                                    OfferPercentageTV.setText("Offer (" + Offer_Percentage+"%)");
                                }
                                else
                                {
                                offerLayout.setVisibility(View.GONE);
                                }
                                grand_totaltv.setText(getResources().getString(R.string.CurrencySymbol) + " " + grand_total);
                                // The adapter is given the same list objects just filled, so its
                                // rows match the parsed products index for index.
                                customdetails=new Customdetails(OrderView.this,items,quantity,menuDescription,total_price);
                                MenuList.setAdapter(customdetails);
                                // Called only after setAdapter, so it works from the product rows
                                // that have just been supplied.
                                utility.setListViewHeightBasedOnChildren(MenuList);
                                //* ExtraCharge ListView *//
                                if(extraChargeList!=null && extraChargeList.size()>0)
                                {
                                    // With any extra charge present, the delivery and tax rows are
                                    // hidden. This runs after the tax check above, so it overrides
                                    // a tax row that was made visible there, and the extra-charge
                                    // list takes their place.
                                    DeliveryLayout.setVisibility(View.GONE);
                                    taxLayout.setVisibility(View.GONE);
                                    CustomExtraCharge customExtraCharge=new CustomExtraCharge(OrderView.this,extraChargeList);
                                    extraChargeListView.setAdapter(customExtraCharge);
                                    utility.setListViewHeightBasedOnChildren(extraChargeListView);

                                }

                                // OrderAt shows the date cut from the menu entries, while
                                // DeliveryDate shows the order-level OrderDate field.
                                OrderAt.setText(OrderDate);
                                DeliveryDate.setText(Delivery_Date);
                                // Matching ignores case: "COD" gives CASH, "online" or "card"
                                // gives CARD, and any other value, including an empty one, gives
                                // NA.
                                if (payment_type.equalsIgnoreCase("cod")) {
                                    CashOrCard.setText("CASH");
                                    PaymentTypeExpandTv.setText("(Cash On Delivery)");
                                } else if(payment_type.equalsIgnoreCase("online")||payment_type.equalsIgnoreCase("Card")){
                                    CashOrCard.setText("CARD");
                                    PaymentTypeExpandTv.setText("(Online Payment)");
                                }
                                else{
                                    CashOrCard.setText("NA");
                                    PaymentTypeExpandTv.setText("(Payment type)");
                                }
                                // The instruction block appears only when order_description is
                                // non-empty; otherwise it is hidden.
                                if(!orderDescription.isEmpty()) {
                                    orderinstructionLayout.setVisibility(View.VISIBLE);
                                    orderInstructionTV.setText(orderDescription);
                                }
                                else
                                {
                                    orderinstructionLayout.setVisibility(View.GONE);
                                }

                                // The details are revealed only here, at the end of the success
                                // path, once every row has been filled.
                                CompleteView.setVisibility(View.VISIBLE);
                                // The custom dialog is dismissed as well, in addition to the
                                // dialog already hidden at the start of this branch.
                                customProgressDialog.dismiss("");
                            } else {
                                //When API response is failed
                                String error = jsonObject.getString("message");
                                // On this path the lists and views are left untouched.
                                utility.toast(error);
                                hideProgressDialog();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            // The exception's own message is toasted, so the user sees the
                            // parser's text, such as the name of a missing key.
                            utility.toast(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hideProgressDialog();
                        // String.valueOf turns a null message into the text "null", so the toast
                        // always receives a string.
                        utility.toast(String.valueOf(error.getMessage()));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                // Volley reads this map to build the form body when it sends the request.
                return param;
            }
        };
        // Queuing returns at once; the listeners above run later, after the response or the error
        // arrives.
        queue.add(postRequest);
    }

    /**
     * Adapter for the extra-charge rows, each showing a name and a price.
     */
    public class CustomExtraCharge extends BaseAdapter {
        List<ExtraCharge> extraChargeList=new ArrayList<ExtraCharge>();
        Activity activity;
        public CustomExtraCharge(Activity activity,List<ExtraCharge> extraChargeList) {
            this.activity = activity;
            // Replaces the initial empty list with the caller's list, so the rows show the
            // activity's extraChargeList itself rather than a copy.
            this.extraChargeList=extraChargeList;

        }

        @Override
        public int getCount() {
            return extraChargeList.size();
        }

        @Override
        public ExtraCharge getItem(int i) {
            return extraChargeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Same reuse rule as Customdetails: a layout is inflated only when no recycled row is
            // passed in.
            if (view == null)
                view = inflater.inflate(R.layout.custom_extracharge, null);
            TextView charge_name= (TextView)view.findViewById(R.id.chargeName);
            TextView charge_price= (TextView)view.findViewById(R.id.chargePrice);
            charge_name.setText(extraChargeList.get(i).getExtraChargeName());
            // The price string is shown as received, prefixed by the currency symbol and a space.
            charge_price.setText(getResources().getString(R.string.CurrencySymbol) + " " + extraChargeList.get(i).getExtraChargePrice());
            return view;
        }
    }
}
