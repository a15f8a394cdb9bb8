/*
 * Stores the driver's status as one string under "Status" in the private "DriverStatus"
 * preferences. Change writes it at once with commit, and GetDriverStatus reads it back, or an
 * empty string if it was never set.
 */
package com.lansavio.driver.common;

import android.app.Activity;
import android.content.SharedPreferences;

// This class is used for maintaining Driver status


public class DriverStatus {

    Activity activity;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public DriverStatus(Activity activity){
        this.activity = activity;
        preferences = activity.getSharedPreferences("DriverStatus", Activity.MODE_PRIVATE);
        editor = preferences.edit();
    }
    public void Change(String status){
        editor.putString("Status",status);
        editor.commit();
    }
    public String GetDriverStatus(){
        return preferences.getString("Status","");
    }
}
