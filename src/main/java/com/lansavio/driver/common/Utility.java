/*
 * Per-activity helper that holds the screen it was made for and one progress dialog. It checks for
 * a network connection and enabled location providers, shows alert and settings dialogs and
 * toasts, and sizes lists nested in scrolling layouts. getInstance builds a fresh Utility on every
 * call, so a dialog shown through one instance can only be hidden through that same instance.
 */
package com.lansavio.driver.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Helpers bound to one screen: connection and location checks, alerts, toasts and a progress
 * dialog.
 */
public class Utility {

    Activity activity;
    CustomProgressDialog customProgressDialog;

    public Utility(Activity activity) {
        this.activity = activity;
        // The dialog is built here for the activity but is not shown until showProgressDialog.
        customProgressDialog = new CustomProgressDialog(activity);
    }

    public static Utility getInstance(Activity activity) {
        return new Utility(activity);
    }

    /**
     * True when the active network is connected.
     */
    public boolean CheckInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network at all, and this check turns
        // that case into false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showAlertDialog(String message) {
        // The OK button has a null listener, so it just closes the alert.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    public void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toasts from any thread.
     */
    public void ToastUI(final String message) {
        // Toasts must be made on the main thread; posting through runOnUiThread lets worker
        // threads call this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(message);
            }
        });
    }

    public void showProgressDialog() {
        customProgressDialog.show("Please wait...");
    }

    public void hideProgressDialog() {
        customProgressDialog.dismiss("");
    }

    public void DismissDialog() {
        hideProgressDialog();
    }

    /**
     * True when GPS or network location is switched on.
     */
    public boolean checkLocationService() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so a device with only network location on still reads as
        // location on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks the driver to switch location on, and opens the location settings on "Settings".
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setMessage("Turn on location to see routes and update orders.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the settings screen is opened. Nothing here rechecks the location
                        // state when the driver returns.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Gives a list inside a scrolling screen the full height of its rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the height is left as it was.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is measured with the list's width and no height limit, so it reports its full
        // height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so the cost grows with the number of
            // items.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n−1 dividers. For example, 4 rows of 100px
        // with a 2px divider give 406. Math.max keeps an empty adapter from giving a negative
        // divider count.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
