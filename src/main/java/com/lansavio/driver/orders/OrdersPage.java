/*
 * Runs the driver's main screen: a drawer with profile, invoice, privacy and logout entries, a
 * driver-status radio group, two order tabs backed by nested fragments, and a popup for a newly
 * offered order. onCreate wires the views, the shared helpers and the listeners, then acts on
 * extras from the launching intent. The same extras can arrive later by local broadcast, which is
 * received only between onResume and onPause, and take the same path. A new-order payload is
 * parsed into fields that changeOrderStatus later posts, with the driver's position, when the
 * driver accepts or rejects. Server calls go either through ServerRequest, answered in onSuccess
 * or onFailure, or through the static Volley queue, which both fragments share along with the
 * static utility set in onCreate.
 */
package com.lansavio.driver.orders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.notice.Notice;
import com.rampo.updatechecker.store.Store;
import com.squareup.picasso.Picasso;
import com.lansavio.driver.R;
import com.lansavio.driver.account.InvoiceManagementScreen;
import com.lansavio.driver.account.LoginScreen;
import com.lansavio.driver.account.ProfileScreen;
import com.lansavio.driver.base.GroceryActivity;
import com.lansavio.driver.base.PrivacyPolicy;
import com.lansavio.driver.common.CircleTransform;
import com.lansavio.driver.common.Constents;
import com.lansavio.driver.common.CustomProgressDialog;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.MyApplication;
import com.lansavio.driver.common.Utility;
import com.lansavio.driver.model.GetOrdersList;
import com.lansavio.driver.model.GetWaitingCount;
import com.lansavio.driver.model.OrderList;
import com.lansavio.driver.service.LocationTrack;
import com.lansavio.driver.service.OnLocationListener;
import com.lansavio.driver.service.RequestID;
import com.lansavio.driver.service.ServerListener;
import com.lansavio.driver.service.ServerRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersPage extends GroceryActivity implements ServerListener,OnLocationListener {
    /**
     * Static so the nested static fragments can reach it. It is assigned in onCreate, so a
     * fragment's onCreateView has to run after an OrdersPage has been created, and each new
     * OrdersPage replaces the instance the fragments see.
     */
    static Utility utility;
    /**
     * One Volley queue for the process, created by the first onCreate and reused by later activity
     * instances and by both fragments, which add their POST requests to it directly.
     */
    private static RequestQueue queue = null;
    /**
     * Built the first time a new order arrives and reused for every later one. ShowNewOrder
     * refreshes its views and listeners on each call instead of building a new dialog.
     */
    Dialog newOrderDialog;
    int SHORT_REQUEST_PHONE_STATE;
    /**
     * Held only in this instance and not in the saved state, so a recreated activity may ask for
     * the permission again.
     */
    boolean phoneStateAsked;
    /**
     * Filled by ShowNewOrder from each parsed payload and overwritten by the next one.
     * changeOrderStatus posts whatever OrderID holds at the moment a popup button is tapped.
     */
    String OrderID,Resaddress,CustomerAddress,OrderDate,OrderTime,OrderPrice;
    /**
     * Parsed with Double.parseDouble, so a non-numeric coordinate string sends the whole payload
     * into the NumberFormatException handler.
     */
    double reslatitude,reslongitude,cuslatitude,cuslongitude;
    LoginSession login_session;
    NotificationManager notificationManager=null;
    ServerRequest serverRequest;
    /**
     * Starts as NoStatus and is set to Driver Accepted or Reject by the popup buttons just before
     * changeOrderStatus reads it.
     */
    String OrderStatus="NoStatus";
    LocationTrack locationTrack;
    UpdateChecker updateChecker;
    /**
     * Holds the OrderDetails extra of the launching intent. The disclaim branch resets it to an
     * empty string once it has been handled.
     */
    String order="";
    TextView invoiceManagementButton;
    //******************* Initializing views********************//*
    DrawerLayout drawerLayout;
    LinearLayout leftDrawerLayout; // left drawer layout;
    ImageView driverImageView;
    TextView driverNameTextView;
    TextView profileTextView,Logout;
    TextView privacyTextView;
    /**
     * Set by the status radio listener immediately before changeDriverStatus sends it, and written
     * to the session only after the server reports success.
     */
    String DriverCurrentStatus;
    RadioGroup driverStatusRadioGroup;
    Fragment fragment;
    RadioGroup OrdersRadioGroup;
    RadioButton OngoingRadioButton,CompletedRadioButton;
    TextView driverNameToolbar,driverStatusToolbar;
    TextView waitingOrdersTextView;
    //******************* End views initialization ********************//*
    BroadcastReceiver broadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order: views, shared helpers, intent extras, initial tab, saved
        // status, and only then the radio listeners. Because the listeners come last, restoring
        // the radios during creation fires none of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_page);
        hideActionBar();
        //******************* Setting the toolbar ********************//*
        Toolbar toolbar=(Toolbar)findViewById(R.id.Toolbar);
        // The name, status and waiting badge are looked up inside the toolbar, not in the whole
        // layout. The drawer has its own name view, and onResume fills both name views.
        driverNameToolbar=(TextView)toolbar.findViewById(R.id.driverNameTextView);
        driverStatusToolbar=(TextView)toolbar.findViewById(R.id.driverStatusTextView);
        waitingOrdersTextView=(TextView)toolbar.findViewById(R.id.waitingCount);
        //******************* End toolbar setting ********************//*

         //******************* Initializing Left side drawerLayout views ********************//*

        drawerLayout =(DrawerLayout)findViewById(R.id.DrawerLayout);
        leftDrawerLayout=(LinearLayout)findViewById(R.id.LeftDrawerLayout);
        driverNameTextView=(TextView)findViewById(R.id.DriverName);
        driverImageView=(ImageView)findViewById(R.id.DriverImage);
        driverStatusRadioGroup=(RadioGroup)findViewById(R.id.DriverStatusGroup);
        profileTextView=(TextView)findViewById(R.id.Profile);
        invoiceManagementButton=(TextView)findViewById(R.id.invoiceManagementButton);
        privacyTextView=(TextView)findViewById(R.id.PrivacyPolicy);
        Logout=(TextView)findViewById(R.id.Logout);
        OrdersRadioGroup=(RadioGroup)findViewById(R.id.OrderGroup);
        OngoingRadioButton=(RadioButton)findViewById(R.id.OnGoingTab);
        CompletedRadioButton=(RadioButton)findViewById(R.id.CompletedOrderTab);
        //******************* End Initializing Left side drawerLayout views ********************//*
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        //******************* Creating Object ********************//*
        utility=new Utility(this);
        // These helpers, together with utility on the line above, have to exist before the intent
        // handling and fragment loading below, which use the session, the request helper and
        // utility straight away.
        login_session=new LoginSession(this);
        serverRequest=ServerRequest.getInstance(this);
        locationTrack=LocationTrack.getInstance();
        // The static setters below configure the checker before start() runs it: one successful
        // check required, a dialog notice, and the Google Play store.
        updateChecker=new UpdateChecker(this);
        UpdateChecker.setSuccessfulChecksRequired(1);
        UpdateChecker.setNotice(Notice.DIALOG);
        UpdateChecker.setStore(Store.GOOGLE_PLAY);
        UpdateChecker.start();
        //******************* End Creating Object ********************//*
         //******************* Starting the location track class ********************//*
        locationTrack.locationInstance(this);
        //******************* End Starting the location track class ********************//*

        //******************* Setting the click event on side menu button ********************//*

        toolbar.findViewById(R.id.IcDrawericon).setOnClickListener(new View.OnClickListener() {
            // Toggles the left drawer, the same toggle that onOptionsItemSelected applies for the
            // home item.
            @Override
            public void onClick(View v) {
                Log.e("Home clciked", "Home button Clicked");
                if(drawerLayout.isDrawerOpen(leftDrawerLayout))
                {
                    drawerLayout.closeDrawer(leftDrawerLayout);
                }
                else
                {
                    drawerLayout.openDrawer(leftDrawerLayout);
                }
            }
        });

        //******************* End Setting the click event on side menu button ********************//*
        //******************* Setting the click event on bell button ********************//*
        toolbar.findViewById(R.id.bellImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OrdersPage.this, WaitingOrderScreen.class);
                // onActivityResult ignores the request code and acts only on result code 2. Any
                // screen started from here, or from a row of the ongoing list, that finishes with
                // 2 therefore reloads the ongoing tab.
                startActivityForResult(intent,2);

            }
        });
        //******************* End Setting the click event on bell button ********************//*
        //******************* getting the data which is sending through notification ********************//*
        Intent intent=getIntent();
        if(intent!=null)
        {
            // Stored in the field so that the disclaim branch can clear it. A non-empty value
            // opens the new-order popup only when neither Logout nor Disclaim Order is yes.
            order=intent.getStringExtra("OrderDetails");
            // Logout and Disclaim Order are compared with equalsIgnoreCase before OrderDetails is
            // looked at, so the activity has to be started with both extras present. A yes in
            // either one takes precedence over a new-order payload.
            String logout=intent.getStringExtra("Logout");
            String disclaim=intent.getStringExtra("Disclaim Order");
            if(logout.equalsIgnoreCase("yes"))
            {
                // A logout from a notification cancels this app's notifications and clears the
                // stored session, then finishes without any server call. The drawer's Logout
                // entry, by contrast, asks the server first.
                notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                login_session.logout();
                finish();
            }
            else if(disclaim.equalsIgnoreCase("yes"))
            {
               // A disclaimed order changes the waiting list, so the badge is fetched again,
               // notifications are cleared, and the ongoing tab is selected and reloaded when
               // online. The tab is checked here before its listener is registered further down,
               // so checking it fires nothing.
               getWaitingCounts();
                notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                if (utility.CheckInternet()) {
                    OngoingRadioButton.setChecked(true);
                    if(fragment==null)
                    {OngoingOrder_Fragments ongoingOrder_fragments =new OngoingOrder_Fragments();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, ongoingOrder_fragments).commit();
                    }
                }
                else {
                    utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                }
                order="";
            }
            else if(order!=null && !order.isEmpty())
            {
                Log.e("order details","details came"+order);
                ShowNewOrder(order);
            }
        }
        //******************* End getting the data which is sending through notification ********************//*
        //******************* Setting the initial onGoing order fragment ********************//*
        if (utility.CheckInternet()) {
            // Loads the ongoing list on every creation when online, so the ongoing tab is what the
            // driver sees first. Offline, this block places no fragment in the frame and only
            // shows an alert.
            if(fragment==null)
            {OngoingOrder_Fragments ongoingOrder_fragments =new OngoingOrder_Fragments();
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, ongoingOrder_fragments).commit();
            }
        }
        else {
            utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
        }
        //******************* End Setting the initial onGoing order fragment ********************//*
        //******************* Setting the current driver status========= ********************//*
        CheckDriverStatus();
        //******************* Ending the current driver status========= ********************//*
        //******************* Handlong Order tabs ********************//*
        OrdersRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Each tab switch builds a fresh fragment, so the chosen list is fetched from the
            // server again. Offline, the previous fragment stays in place and an alert is shown.
            // Only the ongoing case rebuilds the options menu.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.OnGoingTab:
                        if (utility.CheckInternet()) {
                            OngoingOrder_Fragments ongoingOrder_fragments=new OngoingOrder_Fragments();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, ongoingOrder_fragments).commit();
                            invalidateOptionsMenu();
                        }
                        else {
                            utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                        }
                        break;
                    case R.id.CompletedOrderTab:
                        if (utility.CheckInternet()) {
                            CompletedOrdersFragment completedOrdersFragment=new CompletedOrdersFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, completedOrdersFragment).commit();
                        }
                        else {
                            utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                        }
                        break;
                }
            }
        });
        //******************* End handling Order tabs ********************//*
        //******************* handling driver current status ==============********************//*
        driverStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Registered after CheckDriverStatus has checked the saved status, so restoring the
            // radio on creation posts nothing. From here on, each change of the checked radio
            // posts the new status.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedid) {
                switch (checkedid)
                {
                    case R.id.AvailableRadio:
                        if(utility.CheckInternet()) {
                            drawerLayout.closeDrawer(leftDrawerLayout);
                            // The four cases differ only in the Constents value: close the drawer,
                            // store the value in DriverCurrentStatus and post it. Offline, nothing
                            // is sent and the session keeps the status it had.
                            DriverCurrentStatus = Constents.AVAILABLE;
                            changeDriverStatus();
                        }
                        else {
                            utility.showAlertDialog("No Internet Connection!!!");
                        }
                        break;
                    case R.id.OnBreakRadio:
                        if (utility.CheckInternet()) {
                            drawerLayout.closeDrawer(leftDrawerLayout);
                            DriverCurrentStatus = Constents.ON_BREAK;
                            changeDriverStatus();
                        }
                        else {
                            utility.showAlertDialog("No Internet Connection!!!");
                        }
                        break;
                    case R.id.EndOfShiftRadio:
                        if (utility.CheckInternet()) {
                            drawerLayout.closeDrawer(leftDrawerLayout);
                            DriverCurrentStatus = Constents.END_OF_SHIFT;
                            changeDriverStatus();
                        }
                        else {
                            utility.showAlertDialog("No Internet Connection!!!");
                        }
                        break;
                    case R.id.OfflineRadio:
                        if (utility.CheckInternet()) {
                            drawerLayout.closeDrawer(leftDrawerLayout);
                            DriverCurrentStatus = Constents.OFFLINE;
                            changeDriverStatus();
                        }
                        else {
                            utility.showAlertDialog("No Internet Connection!!!");
                        }
                        break;
                }
            }
        });
        //******************* End handling driver current status ==============********************//*
        profileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile and closes the drawer. When the driver comes back, onResume
                // refreshes the drawer name and picture from the session.
                Intent intent = new Intent(getApplicationContext(), ProfileScreen.class);
                startActivity(intent);
                drawerLayout.closeDrawer(leftDrawerLayout);
            }
        });
        invoiceManagementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Unlike the other drawer entries, this one leaves the drawer open.
                Intent invoicemanage=new Intent(OrdersPage.this,InvoiceManagementScreen.class);
                startActivity(invoicemanage);

            }
        });

        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                startActivity(intent);
                drawerLayout.closeDrawer(leftDrawerLayout);
            }
        });
        Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer logout clears the session only after the server confirms it, so it is
                // refused while offline.
                if(utility.CheckInternet()) {
                    logout();
                }
                else
                {
                    utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                }
            }
        });
        //******************* Setting broadcast receiver on activity ********************//*

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when the broadcast carries update=true. When it does, Logout and
                // Disclaim Order are both compared directly, so the sender has to include both
                // extras.
                boolean check_update=intent.getBooleanExtra("update",false);
                if(check_update) {
                    String logout = intent.getStringExtra("Logout");
                    String OrderDetails = intent.getStringExtra("OrderDetails");
                    String disclaim = intent.getStringExtra("Disclaim Order");
                    // Unlike the intent path in onCreate, a broadcast logout leaves notifications
                    // in place; it only clears the session and finishes.
                    if (logout.equalsIgnoreCase("yes")) {
                        login_session.logout();
                        finish();
                    } else if (disclaim.equalsIgnoreCase("yes")) {
                        getWaitingCounts();
                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        if (utility.CheckInternet()) {
                            // Here the tab listener is already registered, so checking the ongoing
                            // tab while the completed tab is selected also fires that listener.
                            OngoingRadioButton.setChecked(true);
                            if (fragment == null) {
                                OngoingOrder_Fragments ongoingOrder_fragments = new OngoingOrder_Fragments();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, ongoingOrder_fragments).commit();
                            }
                        } else {
                            utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                        }
                    } else if (OrderDetails != null && !OrderDetails.isEmpty()) {
                        Log.e("order details", "details came" + order);
                        // The popup is filled from the broadcast's own OrderDetails, and the order
                        // field taken from the launching intent is left as it was.
                        ShowNewOrder(OrderDetails);
                    }
                }
            }
        };

        //******************* end Setting broadcast receiver on activity ********************//*

    }

    @Override
    public void onSuccess(Object result, RequestID requestID) {
        switch (requestID)
        {
            case REQ_WAITING_COUNT:
                // Only the waiting-count reply is handled, and other request ids pass through the
                // switch with no effect. The count arrives as a string and is parsed as an int to
                // choose visibility: "3" shows the badge with 3, while "0" hides it.
                GetWaitingCount getWaitingCount=(GetWaitingCount)result;
                Log.e("waintg cout",""+getWaitingCount.getWaitingcount());
                if(Integer.parseInt(getWaitingCount.getWaitingcount())>0)
                {
                    waitingOrdersTextView.setVisibility(View.VISIBLE);
                    waitingOrdersTextView.setText(getWaitingCount.getWaitingcount());
                }
                else {
                    waitingOrdersTextView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onFailure(String error, RequestID requestID) {
        switch (requestID)
        {
            case REQ_WAITING_COUNT:
                Log.e("waiting fail","count");
                // A failed count request hides the badge instead of leaving an old number on
                // screen.
                waitingOrdersTextView.setVisibility(View.GONE);
                break;
        }
    }

    //******************* checking and changing the radio button as per the driver status ********************//*

    public void CheckDriverStatus()
    {
        // Reads the stored status, shows its text in the toolbar and mirrors it on the drawer
        // radio with the round drawable for that status. Matching ignores case. A status that
        // equals none of the four still has its text shown but leaves the radio and the icon
        // unchanged.
        String Driverstatus=login_session.getDriverStaus();
        driverStatusToolbar.setText(Driverstatus);
        if(Driverstatus.equalsIgnoreCase(Constents.AVAILABLE))
        {
            driverStatusRadioGroup.check(R.id.AvailableRadio);
            driverStatusToolbar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_round_small,0,0,0);
        }
        else if(Driverstatus.equalsIgnoreCase(Constents.ON_BREAK))
        {
            driverStatusRadioGroup.check(R.id.OnBreakRadio);
            driverStatusToolbar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow_round_small,0,0,0);
        }
        else if(Driverstatus.equalsIgnoreCase(Constents.END_OF_SHIFT))
        {
            driverStatusRadioGroup.check(R.id.EndOfShiftRadio);
            driverStatusToolbar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orange_round_small,0,0,0);
        }
        else if(Driverstatus.equalsIgnoreCase(Constents.OFFLINE))
        {
            driverStatusRadioGroup.check(R.id.OfflineRadio);
            driverStatusToolbar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_round_small,0,0,0);
        }
    }

    //******************* End checking and changing the radio button as per the driver status ********************//*
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the action-bar home item the same way as the toolbar drawer icon. The superclass
        // is still called afterwards, and its result is what this method returns.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(leftDrawerLayout)) {
                    drawerLayout.closeDrawer(leftDrawerLayout);
                } else {
                    drawerLayout.openDrawer(leftDrawerLayout);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and above, READ_PHONE_STATE is asked for once while it is missing, and that
        // resume skips the whole else branch: no receiver registration, no waiting-count fetch and
        // no profile refresh. The permission dialog pauses this activity, so onResume runs again
        // once it closes and carries on whatever the driver answered. SHORT_REQUEST_PHONE_STATE is
        // never assigned, so the request code is the int default 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !phoneStateAsked &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
            phoneStateAsked = true;
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_PHONE_STATE }, SHORT_REQUEST_PHONE_STATE);
        }
        else {

            // Runs on every resume that skips the permission request. The badge, the names and the
            // picture are refreshed each time, so values changed in the session show when the
            // driver returns.
            MyApplication.activityResumed();
            Log.e("driver Image tres", "" + login_session.getDriverImage());
            driverNameToolbar.setText(login_session.getDriverName());
            driverNameTextView.setText(login_session.getDriverName());
            getWaitingCounts();
            // Picasso shows user_image while the picture loads and again if the URL fails, and it
            // crops the loaded picture with CircleTransform.
            Picasso.with(OrdersPage.this).load(login_session.getDriverImage()).error(R.drawable.user_image).placeholder(R.drawable.user_image).transform(new CircleTransform()).into(driverImageView);
            // The receiver is registered here and removed in onPause. When the permission branch
            // above skipped registration, LocalBroadcastManager.unregisterReceiver simply finds
            // nothing to remove.
            LocalBroadcastManager.getInstance(OrdersPage.this).registerReceiver(broadcastReceiver, new IntentFilter("com.update.ui"));
            // Checked on each of these resumes, so returning from the location settings with the
            // service still off shows the alert again.
            if(!utility.checkLocationService()) {
                utility.showSettingsAlert();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // activityPaused is called here and again from onStop, so a pause followed by a stop
        // reports it twice.
        MyApplication.activityPaused();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.activityPaused();
    }

    /**
     * Goes through ServerRequest with this activity as listener, so the reply lands in onSuccess
     * or onFailure under REQ_WAITING_COUNT. It is called on resume, after a disclaim, on reject,
     * and after a successful order status change.
     */
    public void getWaitingCounts()
    {
        String driverid = login_session.getuserid();
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("action","WaitingOrderCount");
        map.put("driverid",driverid);
        serverRequest.createRequest(OrdersPage.this,map,RequestID.REQ_WAITING_COUNT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Result =",""+resultCode);
        // Only resultCode 2 matters, whatever the request code. It selects the ongoing tab and
        // reloads its list when online.
        if(resultCode ==2){
            if (utility.CheckInternet()) {
                OrdersRadioGroup.check(R.id.OnGoingTab);
                OngoingOrder_Fragments ongoingOrder_fragments = new OngoingOrder_Fragments();
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, ongoingOrder_fragments).commit();
            }
            else  {
            utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
        }
        }
    }

    /**
     * Parses a new-order payload, updates the waiting badge from it and shows the full-screen
     * popup, where the driver accepts, rejects or closes. Accept and reject both post through
     * changeOrderStatus using the parsed OrderID. Close only hides the popup and sends nothing.
     */
    public void ShowNewOrder(String orderdetails)
    {
        String paymentType="",resName="",cusName="";
        int waitingcount=0;
        // The payload is parsed in key order, and the first missing key or bad number drops it:
        // no dialog opens, so none shows an earlier order's fields or accepts its OrderID.
        try {
            JSONObject jsonObject=new JSONObject(orderdetails);
            resName=jsonObject.getString("StoreName");
            Resaddress=jsonObject.getString("SourceAddress");
            String ResLat=jsonObject.getString("SourceLatitude");
            reslatitude = Double.parseDouble(ResLat);
            String ResLon=jsonObject.getString("SourceLongitude");
            reslongitude = Double.parseDouble(ResLon);
            cusName=jsonObject.getString("CustomerName");
            CustomerAddress=jsonObject.getString("DestinationAddress");
            String CusLat=jsonObject.getString("DestinationLatitude");
            cuslatitude = Double.parseDouble(CusLat);
            String CusLon=jsonObject.getString("DestinationLongitude");
            cuslongitude = Double.parseDouble(CusLon);
            OrderDate=jsonObject.getString("OrderDate");
            OrderTime=jsonObject.getString("OrderTime");
            OrderPrice=jsonObject.getString("OrderPrice");
            OrderID=jsonObject.getString("OrderId");
            paymentType=jsonObject.getString("paymentType");
            // The value is discarded, but a missing key still throws and drops the payload.
            jsonObject.getString("OrderGenerateId");
            // getInt accepts either a JSON number or a numeric string, so "2" and 2 both give 2;
            // anything else throws and drops the payload.
            waitingcount=jsonObject.getInt("waitingCount");

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // A payload count of 0 hides the badge; any other value, such as 4, is shown as the text
        // "4".
        if(waitingcount==0)
         {
             waitingOrdersTextView.setVisibility(View.GONE);
         }
         else
         {
             waitingOrdersTextView.setText(""+waitingcount);
             waitingOrdersTextView.setVisibility(View.VISIBLE);
         }
        // Built once, with no title bar, full screen, and the blacktrans color as the window
        // background. Later orders reuse this dialog, so its views keep what the previous order
        // set unless the lines below overwrite them.
        if(newOrderDialog==null)
        {
            newOrderDialog=new Dialog(OrdersPage.this);
            newOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            newOrderDialog.setContentView(R.layout.order_details);
            newOrderDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            newOrderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blacktrans)));
        }
        // The views are looked up from the reused dialog on every call, so they always belong to
        // the one dialog instance.
        ImageView closeImageView=(ImageView)newOrderDialog.findViewById(R.id.close);
        TextView resNameTextView=(TextView)newOrderDialog.findViewById(R.id.resNameTextView);
        TextView resaddress=(TextView)newOrderDialog.findViewById(R.id.Source);
        TextView cusNameTextView=(TextView)newOrderDialog.findViewById(R.id.cusNameTextView);
        TextView cusaddress=(TextView)newOrderDialog.findViewById(R.id.Destination);
        TextView deliverytime=(TextView)newOrderDialog.findViewById(R.id.DeliveryTime);
        TextView OrderPricetv=(TextView)newOrderDialog.findViewById(R.id.OrderPrice);
        LinearLayout AcceptLayout=(LinearLayout)newOrderDialog.findViewById(R.id.AcceptLayout);
        TextView canelTextView=(TextView)newOrderDialog.findViewById(R.id.cancelTextView);
        ProgressBar bar=(ProgressBar)newOrderDialog.findViewById(R.id.ProgressBar);
        Chronometer CountTime=(Chronometer)newOrderDialog.findViewById(R.id.CountTime);
        // Resetting the base to now makes the chronometer count from zero for this order; thirty
        // seconds after the popup opens it reads 00:30.
        CountTime.setBase(SystemClock.elapsedRealtime());
        resNameTextView.setText(resName);
        resaddress.setText(Resaddress);
        cusNameTextView.setText(cusName);
        cusaddress.setText(CustomerAddress);
        deliverytime.setText(OrderTime);
        // The price text depends on paymentType, ignoring case. With price 25 and type cod it
        // shows the currency symbol followed by 25-Cash on Delivery; with Card or Online the type
        // follows the dash, as in 25-Online. Any other type leaves the price view as it was.
        if(paymentType.equalsIgnoreCase("cod")) {
            OrderPricetv.setText(getResources().getString(R.string.CurrencySymbol) + OrderPrice+"-Cash on Delivery");
        }
        else  if(paymentType.equalsIgnoreCase("Card")|| paymentType.equalsIgnoreCase("Online"))
        {
            OrderPricetv.setText(getResources().getString(R.string.CurrencySymbol) +OrderPrice+"-"+paymentType);
        }
        CountTime.start();
        // Not cancelable, so the back key and taps outside do not hide it. Only the close icon or
        // a successful status reply closes it.
        newOrderDialog.setCancelable(false);
        newOrderDialog.show();
        // Each call sets new listeners that replace the earlier ones, and all three read the
        // shared fields at the moment of the tap.
        AcceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utility.CheckInternet()) {
                    notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    // Clears notifications, then posts Driver Accepted for OrderID. The popup
                    // stays open until the server reports success.
                    OrderStatus="Driver Accepted";
                    changeOrderStatus();
                }
                else {
                    utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                }

            }
        });

        canelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utility.CheckInternet()) {
                    notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    // Reject refreshes the waiting badge at once and posts Reject. As with accept,
                    // the popup closes only on a successful reply.
                    OrderStatus="Reject";
                    getWaitingCounts();
                    changeOrderStatus();
                }
                else {
                    utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                }
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without telling the server, so the order's status is left unchanged.
                newOrderDialog.dismiss();
            }
        });

    }

    /**
     * Nothing is done with updates here; changeOrderStatus asks locationTrack for the position at
     * the time it posts.
     */
    @Override
    public void onLocationListener(Location location) {

    }

    //******************* chnage the driver current status==== ********************//*
    public void changeDriverStatus() {
        // Posts the status chosen on the drawer radio through the shared Volley queue, as form
        // fields action=DriverStatus, driverid and status. On success=1 it saves the status in the
        // session and calls CheckDriverStatus, which redraws the toolbar label and icon. Any other
        // success value shows the server's message.
        String driverid = login_session.getuserid();
        String url = Constents.serverURL;
        Log.d("Server url is : ", url);
        // Final so that the anonymous request below can return it from getParams, which Volley
        // calls to build the POST body.
        final Map<String, String> param = new HashMap<String, String>();

        param.put("action", "DriverStatus");
        param.put("driverid",driverid);
        param.put("status", DriverCurrentStatus);
        Log.e("Param", "Login param" + param);
        // Every outcome below, a network error or an unreadable reply included, hides the
        // progress dialog.
        showProgressDialog();
        Log.e("server data",""+param);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Parsing response data here..............................
                        Log.e("Processing orders", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("success");
                            if (success ==1) {
                                hideProgressDialog();
                                login_session.saveDriverStatus(DriverCurrentStatus);
                                invalidateOptionsMenu();
                                CheckDriverStatus();
                            } else {
                                String message = jsonObject.getString("message");
                                utility.ToastUI(message);
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utility.ToastUI(e.getMessage());
                            hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        utility.ToastUI(String.valueOf(error.getMessage()));
                        hideProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                return param;
            }
        };
        queue.add(postRequest);


    }

    //******************* End for chnage the driver current status==== ********************//*

    //******************* logout ********************//*
    public void logout() {
        // Shows the progress dialog before building the request, then posts action=DriverLogOut
        // with the driver id. Only success=1 clears the session, finishes this screen, stops the
        // LocationTrack service and opens the login screen. A failure message or a network error
        // leaves the driver signed in on this screen.
        showProgressDialog();
        String driverid = login_session.getuserid();
        String url = Constents.serverURL;
        Log.d("Server url is : ", url);
        final Map<String, String> param = new HashMap<String, String>();

        param.put("action", "DriverLogOut");
        param.put("driverid",driverid);
        Log.e("Param", "Login param" + param);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Parsing response data here..............................
                        Log.e("Processing orders", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("success");
                            if (success ==1) {
                                hideProgressDialog();
                                login_session.logout();
                                finish();
                                // finish() only schedules the close, so the activity can still
                                // stop the service and start the login screen after calling it.
                                stopService(new Intent(OrdersPage.this, LocationTrack.class));
                                Intent intent = new Intent(OrdersPage.this, LoginScreen.class);
                                startActivity(intent);

                            }
                            else {
                                String message = jsonObject.getString("message");
                                utility.ToastUI(message);
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utility.ToastUI(e.getMessage());
                            hideProgressDialog();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        utility.ToastUI(String.valueOf(error.getMessage()));
                        hideProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                return param;
            }
        };
        queue.add(postRequest);


    }

    //******************* end for logout ********************//*

    public void changeOrderStatus() {
        // Posts the pending decision on an order: the OrderID and OrderStatus fields set by
        // ShowNewOrder and its buttons, plus the driver id and the tracker's current latitude and
        // longitude as strings. On success=1 the popup closes and, when online, the badge and the
        // ongoing list are refreshed.
        String driverid = login_session.getuserid();
        String url = Constents.serverURL;
        Log.d("Server url is : ", url);
        final Map<String, String> param = new HashMap<String, String>();

        param.put("action", "OrderStatus");
        param.put("driverid", driverid);
        param.put("orderid", OrderID);
        param.put("status", OrderStatus);
        param.put("latitude", String.valueOf(locationTrack.getLatitude()));
        param.put("longitude", String.valueOf(locationTrack.getLongitude()));
        Log.e("Param", "Login param" + param);
        showProgressDialog();
        Log.e("server data", "" + param);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Parsing response data here..............................
                        Log.e("Processing orders", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("success");
                            if (success == 1) {
                                hideProgressDialog();
                                // Only a successful reply closes the popup, so a failed accept or
                                // reject leaves it open for another try.
                                newOrderDialog.dismiss();
                                if (utility.CheckInternet()) {
                                    if (fragment == null) {
                                        getWaitingCounts();
                                        OngoingOrder_Fragments ongoingOrder_fragments = new OngoingOrder_Fragments();
                                        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, ongoingOrder_fragments).commit();
                                    }
                                } else {
                                    utility.showAlertDialog(getResources().getString(R.string.NoInternetConnection));
                                }
                            } else {
                                String message = jsonObject.getString("message");
                                utility.ToastUI(message);
                                hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utility.ToastUI(e.getMessage());
                            hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        utility.ToastUI(String.valueOf(error.getMessage()));
                        hideProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                return param;
            }
        };
        queue.add(postRequest);


    }
    //******************* Completed orders fragment to show orders completed by driver ********************//*
    @SuppressLint("ValidFragment")
    public static class  CompletedOrdersFragment extends Fragment
    {
        /**
         * Day, month and year at the moment the view was created. They seed the date picker, and a
         * pick does not change them, so the picker reopens on that day.
         */
        int date;
        int month, year;
        Calendar calendar;
        CustomProgressDialog customProgressDialog;
        Activity activity;
        /**
         * Empty until the driver picks a day, so the first request sends an empty date. After a
         * pick it holds year-month-day without zero padding.
         */
        String selectedDate="";
        ListView completedOrdersListView;
        LoginSession login_session;
        ArrayList<OrderList> CompletedOrdersList=new ArrayList<>();
        TextView datePickerView;
        EditText dateEditText;

        //******************* required constructor========= ********************//*
        public CompletedOrdersFragment()
        {
        }
        //******************* required constructor========= ********************//*
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Builds the completed-orders view, loads the list at once when online, and lets the
            // driver choose a day to reload it. It uses the outer static utility and queue, so it
            // depends on OrdersPage.onCreate having run.
            View view=inflater.inflate(R.layout.completed_orders,container,false);
            activity=getActivity();
            completedOrdersListView=(ListView)view.findViewById(R.id.completedList);
            datePickerView=(TextView)view.findViewById(R.id.calendarButton);
            dateEditText=(EditText)view.findViewById(R.id.dateEditText);
            login_session=new LoginSession(getActivity());
            customProgressDialog=new CustomProgressDialog(getActivity());
            calendar = Calendar.getInstance();
            date = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            if(utility.CheckInternet())
            {
                completedOder();
            }
            else
            {
                utility.showAlertDialog("No Internet Connection!!!");
            }
            //******************* selecting a date to show completed order list ========= ********************//*
            datePickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on the stored day, and setMaxDate with the current time
                    // keeps future days from being chosen.
                    DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), new To_datepicker_class(), year, month, date);
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
            });
            //******************* end for selecting a date to show completed order list ========= ********************//*
            return view;
        }
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        //******************* Fetching completedc order list from sever ========= ********************//*
        public void completedOder() {
            // Each call shows the progress dialog and posts action=CompletedOrders with the driver
            // id and selectedDate. On success=1 each element of the orders array becomes an
            // OrderList and a new adapter is bound. A failure message, an unreadable reply or a
            // network error clears the list by removing the adapter.
            utility.showProgressDialog();
            String url = Constents.serverURL;
            String userid = login_session.getuserid();
            final Map<String, String> param = new HashMap<String, String>();
            param.put("driverid", userid);
            param.put("action", "CompletedOrders");
            param.put("date",selectedDate);
            // Every request fills a new list so picking another date does not append to the
            // previous results, which stay with the shown adapter until the reply replaces it.
            CompletedOrdersList = new ArrayList<>();
            Log.e("Param", "Login param" + param);
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //Parsing response data here..............................
                            Log.e("Processing orders", "" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int success = jsonObject.getInt("success");
                                if (success == 1) {
                                    utility.hideProgressDialog();
                                    // Each field below is read with getString, so an order missing
                                    // any one key sends the whole reply to the JSONException
                                    // handler and the list is emptied. An empty orders array gives
                                    // an empty list.
                                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        String resName = jsonObject2.getString("StoreName");
                                        String cusName = jsonObject2.getString("CustomerName");
                                        String SourceAddress = jsonObject2.getString("SourceAddress");
                                        String SourceLatitude = jsonObject2.getString("SourceLatitude");
                                        String SourceLongitude = jsonObject2.getString("SourceLongitude");
                                        String DestinationAddress = jsonObject2.getString("DestinationAddress");
                                        String DestinationLatitude = jsonObject2.getString("DestinationLatitude");
                                        String DestinationLongitude = jsonObject2.getString("DestinationLongitude");
                                        String Order_Date = jsonObject2.getString("OrderDate");
                                        String Order_Time = jsonObject2.getString("OrderTime");
                                        String Order_Price = jsonObject2.getString("OrderPrice");
                                        String OrderId = jsonObject2.getString("OrderId");
                                        String OrderGenerateId = jsonObject2.getString("OrderGenerateId");
                                        String paymentType = jsonObject2.getString("PaymentType");
                                        String OrderStatus = jsonObject2.getString("OrderStatus");
                                        OrderList orderList = new OrderList();
                                        orderList.setOrderid(OrderId);
                                        orderList.setResName(resName);
                                        orderList.setCusName(cusName);
                                        orderList.setOrderNo(OrderGenerateId);
                                        orderList.setOrderDate(Order_Date);
                                        orderList.setOrderTime(Order_Time);
                                        orderList.setOrderPrice(Order_Price);
                                        orderList.setPaymentType(paymentType);
                                        orderList.setSourceAddress(SourceAddress);
                                        orderList.setSourceLat(SourceLatitude);
                                        orderList.setSourceLon(SourceLongitude);
                                        orderList.setDesAddress(DestinationAddress);
                                        orderList.setDesLat(DestinationLatitude);
                                        orderList.setDesLon(DestinationLongitude);
                                        orderList.setOrderStatus(OrderStatus);
                                        CompletedOrdersList.add(orderList);
                                    }

                                    // A new adapter over the new list replaces the old one, so no
                                    // notifyDataSetChanged call is needed.
                                    CustomOrderList customOrderList = new CustomOrderList(getActivity(), CompletedOrdersList);
                                    completedOrdersListView.setAdapter(customOrderList);
                                } else {
                                    String error = jsonObject.getString("message");
                                    utility.toast(error);
                                    // Removing the adapter empties the list view, so results for
                                    // an earlier day do not stay on screen after a failed request.
                                    completedOrdersListView.setAdapter(null);
                                    utility.hideProgressDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                utility.toast(e.getMessage());
                                completedOrdersListView.setAdapter(null);
                                utility.hideProgressDialog();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            error.printStackTrace();
                            utility.toast(String.valueOf(error.getMessage()));
                            completedOrdersListView.setAdapter(null);
                            utility.hideProgressDialog();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    return param;
                }
            };
            queue.add(postRequest);


        }
        //******************* End for Fetching completedc order list from sever ========= ********************//*
        //******************* adapter for the completed order list ========= ********************//*
        public class CustomOrderList extends BaseAdapter {
            /**
             * Adapter for completed rows. It reuses the ongoing row layout, hides its divider and
             * button area, and labels every row Delivered.
             */
            Activity activity;
            ArrayList<OrderList> orders;
            LoginSession login_session;
            TextView resNameTextView, SourceAddressTextView, cusNameTextView, DestinationAddressTextView,OrderTimeTextView,orderPriceTextView,paymentTypeTextView,orderIdTextView,viewLineHorizonrl;
            TextView deliveryText;
            LinearLayout buttonLayout;
            public CustomOrderList(Activity activity, ArrayList<OrderList> orders)
            {
                this.activity=activity;
                this.orders=orders;
                login_session=new LoginSession(getActivity());
            }
            @Override
            public int getCount() {
                return orders.size();
            }
            @Override
            public OrderList getItem(int position) {
                return orders.get(position);
            }
            @Override
            public long getItemId(int position) {
                // Every row reports id 0, and nothing in this adapter reads item ids.
                return 0;
            }
            @Override @SuppressLint("InflateParams")
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // A recycled row is reused as it is. Every view is looked up again and every shown
                // field reset below, so no value from an earlier position remains.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.custom_ongoing_order, null);
                }
                resNameTextView = (TextView) convertView.findViewById(R.id.resNameTextView);
                SourceAddressTextView = (TextView) convertView.findViewById(R.id.SourceAddressTextView);
                cusNameTextView = (TextView) convertView.findViewById(R.id.cusNameTextView);
                DestinationAddressTextView = (TextView) convertView.findViewById(R.id.DesAreaTextView);
                deliveryText=(TextView)convertView.findViewById(R.id.deliveryText);
                OrderTimeTextView=(TextView)convertView.findViewById(R.id.OrderTimeTextView);
                orderPriceTextView=(TextView)convertView.findViewById(R.id.orderPriceTextView);
                paymentTypeTextView=(TextView)convertView.findViewById(R.id.paymentTypeTextView);
                orderIdTextView=(TextView)convertView.findViewById(R.id.orderIdTextView);
                viewLineHorizonrl=(TextView)convertView.findViewById(R.id.viewLineHorizonrl);
                buttonLayout=(LinearLayout)convertView.findViewById(R.id.buttonLayout);
                viewLineHorizonrl.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                deliveryText.setText("Delivered");
                resNameTextView.setText(orders.get(position).getResName());
                SourceAddressTextView.setText(orders.get(position).getSourceAddress());
                cusNameTextView.setText(orders.get(position).getCusName());
                DestinationAddressTextView.setText(orders.get(position).getDesAddress());
                OrderTimeTextView.setText(orders.get(position).getOrderTime());
                // Rows built by completedOder always have a non-null payment type, because
                // getString throws rather than returning null; cod, for example, shows as COD.
                paymentTypeTextView.setText(orders.get(position).getPaymentType().toUpperCase());
                orderPriceTextView.setText(getResources().getString(R.string.CurrencySymbol)+" "+orders.get(position).getOrderPrice());
                orderIdTextView.setText("Order ID :"+orders.get(position).getOrderNo());
                // A tap opens OrderView with the order's server id from getOrderid, not with the
                // order number shown on the row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),OrderView.class);
                        intent.putExtra("orderid",orders.get(position).getOrderid());
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        }
        //******************* End adapter for the completed order list ========= ********************//*
        //======================================getting the data from selected date=========//
        class To_datepicker_class implements DatePickerDialog.OnDateSetListener {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. Picking day 5 of the third month in
                // year Y shows 5-3-Y in the field and sends Y-3-5, and the pick then reloads the
                // list for that day.
                dateEditText.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
                selectedDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                Log.e("selected date",""+selectedDate);
                completedOder();
            }
        }
        //======================================end for getting the data from selected date=========//
    }

    //******************* Initializing the onGoing orders fragment ========= ********************//*
    @SuppressLint("ValidFragment")
     public static  class OngoingOrder_Fragments extends Fragment implements ServerListener
    {
        /**
         * Captured in onCreateView and used by the adapter and the row clicks. A row click
         * therefore starts OrderRoute from the activity, and its result reaches
         * OrdersPage.onActivityResult.
         */
        Activity activity;
        ListView ongoingordersListView;
        LoginSession login_session;
        /**
         * Starts empty for each new fragment, and each successful load in this instance appends to
         * it.
         */
        ArrayList<OrderList> onGoingOrdersList=new ArrayList<>();
        //******************************Required contructor =======================================//
        public OngoingOrder_Fragments()
        {
        }
        //******************************initllize objects for fetch the orders=============================//
        ServerRequest serverRequest;
        CustomProgressDialog customProgressDialog;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view=inflater.inflate(R.layout.ongoing_order,container,false);
            activity=getActivity();
            ongoingordersListView=(ListView) view.findViewById(R.id.onGoingList);
            login_session=new LoginSession(getActivity());
            serverRequest = ServerRequest.getInstance(getActivity());
            customProgressDialog = new CustomProgressDialog(getActivity());
            // Loads on view creation when online. As in the completed tab, utility and the Volley
            // queue are the outer static ones.
            if(utility.CheckInternet())
            {
                getOnGoingORders();
            }
            else
            {
                utility.showAlertDialog("No Internet Connection!!!");
            }

            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.e("Result code=",""+resultCode);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Handles a REQ_ONGOING_ORDERS reply delivered through ServerListener by binding
         * GetOrdersList.orders directly. getOnGoingORders below posts with Volley and builds its
         * list itself.
         */
        @Override
        public void onSuccess(Object result, RequestID requestID) {
            utility.DismissDialog();
            Log.e("ongoing orders","result");
            switch (requestID)
            {
                case REQ_ONGOING_ORDERS:

                    GetOrdersList getOrdersList=(GetOrdersList)result;
                    List<OrderList> orderLists=getOrdersList.orders;
                    OngoingOrder_Fragments.CustomOrderList customOrderList=new OngoingOrder_Fragments.CustomOrderList(getActivity(),orderLists);
                    ongoingordersListView.setAdapter(customOrderList);
                    break;
            }
        }

        @Override
        public void onFailure(String error, RequestID requestID) {
            // Any failed ServerListener request closes the dialog through DismissDialog and shows
            // the error text.
            utility.DismissDialog();
            utility.toast(error);
        }

        //******************* getting onGoing order from server ========= ********************//*
        public void getOnGoingORders() {
            // Posts action=DriverAcceptedOrders with the driver id. On success=1 each element of
            // orders becomes an OrderList. Any other value shows the message and removes the
            // adapter, while an unreadable reply or a network error only shows a message and
            // leaves the current rows in place.
            utility.showProgressDialog();
            String url = Constents.serverURL;
            String userid = login_session.getuserid();
            Log.d("Server url is : ", url);
            final Map<String, String> param = new HashMap<String, String>();
            param.put("driverid", userid);
            param.put("action", "DriverAcceptedOrders");
            Log.e("Param", "Login param" + param);
            Log.e("server data",""+param);
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //Parsing response data here..............................
                            Log.e("Processing orders", "" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int success = jsonObject.getInt("success");
                                if (success == 1) {
                                    utility.hideProgressDialog();
                                    JSONArray jsonArray = jsonObject.getJSONArray("orders");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        String resName = jsonObject2.getString("StoreName");
                                        String cusName = jsonObject2.getString("CustomerName");
                                        String SourceAddress = jsonObject2.getString("SourceAddress");
                                        String SourceLatitude = jsonObject2.getString("SourceLatitude");
                                        String SourceLongitude = jsonObject2.getString("SourceLongitude");
                                        String DestinationAddress = jsonObject2.getString("DestinationAddress");
                                        String DestinationLatitude = jsonObject2.getString("DestinationLatitude");
                                        String DestinationLongitude = jsonObject2.getString("DestinationLongitude");
                                        String Order_Date = jsonObject2.getString("OrderDate");
                                        String Order_Time = jsonObject2.getString("OrderTime");
                                        String Order_Price = jsonObject2.getString("OrderPrice");
                                        String OrderId = jsonObject2.getString("OrderId");
                                        String OrderGenerateId = jsonObject2.getString("OrderGenerateId");
                                        String paymentType = jsonObject2.getString("PaymentType");
                                        String OrderStatus = jsonObject2.getString("OrderStatus");
                                        OrderList orderList = new OrderList();
                                        orderList.setOrderid(OrderId);
                                        orderList.setResName(resName);
                                        orderList.setCusName(cusName);
                                        orderList.setOrderNo(OrderGenerateId);
                                        orderList.setOrderDate(Order_Date);
                                        orderList.setOrderTime(Order_Time);
                                        orderList.setOrderPrice(Order_Price);
                                        orderList.setOrderStatus(OrderStatus);
                                        orderList.setPaymentType(paymentType);
                                        orderList.setSourceAddress(SourceAddress);
                                        orderList.setSourceLat(SourceLatitude);
                                        orderList.setSourceLon(SourceLongitude);
                                        orderList.setDesAddress(DestinationAddress);
                                        orderList.setDesLat(DestinationLatitude);
                                        orderList.setDesLon(DestinationLongitude);
                                        onGoingOrdersList.add(orderList);
                                    }
                                    // The adapter gets the activity captured in onCreateView,
                                    // which it uses to inflate rows and to start OrderRoute.
                                    OngoingOrder_Fragments.CustomOrderList customOrderList = new OngoingOrder_Fragments.CustomOrderList(activity, onGoingOrdersList);
                                    ongoingordersListView.setAdapter(customOrderList);
                                } else {
                                    utility.hideProgressDialog();
                                    String message = jsonObject.getString("message");
                                    utility.ToastUI(message);
                                    ongoingordersListView.setAdapter(null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                utility.hideProgressDialog();
                                utility.ToastUI(e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            error.printStackTrace();
                            utility.hideProgressDialog();
                            utility.ToastUI(String.valueOf(error.getMessage()));
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    return param;
                }
            };
            queue.add(postRequest);


        }
        //******************* End for getting onGoing order from server ========= ********************//*
        public class CustomOrderList extends BaseAdapter
        {
            /**
             * Adapter for ongoing rows, using the same row layout as the completed list with the
             * divider and button area hidden. Unlike that list, it shows the order number alone,
             * without an Order ID prefix.
             */
            Activity activity;
            List<OrderList> orders;
            LoginSession login_session;
            TextView resNameTextView, SourceAddressTextView, cusNameTextView, DestinationAddressTextView,OrderTime,orderPriceTextView,paymentTypeTextView,orderIdTextView,viewLineHorizonrl;

            LinearLayout buttonLayout;
            public CustomOrderList(Activity activity, List<OrderList> orders)
            {
                this.activity=activity;
                this.orders=orders;
                login_session=new LoginSession(activity);
            }
            @Override
            public int getCount() {
                return orders.size();
            }
            @Override
            public OrderList getItem(int position) {
                return orders.get(position);
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override @SuppressLint("InflateParams")
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // Recycled rows have every shown field reset below, so nothing carries over from
                // another position.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.custom_ongoing_order, null);
                }
                resNameTextView = (TextView) convertView.findViewById(R.id.resNameTextView);
                SourceAddressTextView = (TextView) convertView.findViewById(R.id.SourceAddressTextView);
                cusNameTextView = (TextView) convertView.findViewById(R.id.cusNameTextView);
                DestinationAddressTextView = (TextView) convertView.findViewById(R.id.DesAreaTextView);
                OrderTime=(TextView)convertView.findViewById(R.id.OrderTimeTextView);
                orderPriceTextView=(TextView)convertView.findViewById(R.id.orderPriceTextView);
                paymentTypeTextView=(TextView)convertView.findViewById(R.id.paymentTypeTextView);
                orderIdTextView=(TextView)convertView.findViewById(R.id.orderIdTextView);
                viewLineHorizonrl=(TextView)convertView.findViewById(R.id.viewLineHorizonrl);
                buttonLayout=(LinearLayout)convertView.findViewById(R.id.buttonLayout);
                resNameTextView.setText(orders.get(position).getResName());
                viewLineHorizonrl.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                SourceAddressTextView.setText(orders.get(position).getSourceAddress());
                cusNameTextView.setText(orders.get(position).getCusName());
                DestinationAddressTextView.setText(orders.get(position).getDesAddress());
                OrderTime.setText(orders.get(position).getOrderTime());
                orderIdTextView.setText(orders.get(position).getOrderNo());
                paymentTypeTextView.setText(orders.get(position).getPaymentType().toUpperCase());
                orderPriceTextView.setText(getResources().getString(R.string.CurrencySymbol)+" "+orders.get(position).getOrderPrice());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap needs both a connection and location services. With both, the
                        // order's id, status, source and destination coordinates, number and time
                        // go to OrderRoute as string extras under the Constents keys.
                        if (utility.CheckInternet()) {
                            if (utility.checkLocationService()) {
                                Bundle bundle = new Bundle();
                                bundle.putString(Constents.ORDER_ID, orders.get(position).getOrderid());
                                bundle.putString(Constents.ORDERS_STATUS, orders.get(position).getOrderStatus());
                                bundle.putString(Constents.RES_LAT, orders.get(position).getSourceLat());
                                bundle.putString(Constents.RES_LON, orders.get(position).getSourceLon());
                                bundle.putString(Constents.CUS_LAT, orders.get(position).getDesLat());
                                bundle.putString(Constents.CUS_LON, orders.get(position).getDesLon());
                                bundle.putString(Constents.ORDER_NO, orders.get(position).getOrderNo());
                                bundle.putString(Constents.ORDER_TIME, orders.get(position).getOrderTime());
                                Log.e("values pass", "" + bundle);
                                Intent intent = new Intent(activity, OrderRoute.class);
                                intent.putExtras(bundle);
                                // Started from the activity with request code 2, so the result
                                // goes to OrdersPage.onActivityResult, where result code 2 reloads
                                // the ongoing tab. This fragment's own onActivityResult only logs.
                                activity.startActivityForResult(intent, 2);
                            } else {
                                utility.showSettingsAlert();
                            }
                        }
                        else {
                            utility.showAlertDialog("No Internet Connection!!!");
                        }
                    }
                });

                return convertView;
            }
        }
    }
    //******************* End onGoing orders fragment ========= ********************//*
}
