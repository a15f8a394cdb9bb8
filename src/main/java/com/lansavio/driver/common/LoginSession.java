/*
 * Keeps the logged-in driver's session in the private "login" preferences, and the push
 * registration id in a separate "GCM" file. saveDriver sets the login flag and all profile fields
 * in one commit, and the single-field savers each update one value. The getters return an empty
 * string when a key is missing. Because logout clears only the "login" file, the stored push id
 * survives a logout.
 */
package com.lansavio.driver.common;

import android.app.Activity;
import android.content.SharedPreferences;

public class LoginSession {
	
	Activity activity;
	String userid;
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	SharedPreferences gcm_preferences;
	SharedPreferences.Editor gcm_Editor;
	
	public LoginSession(Activity activity) {
		this.activity = activity;
		preferences = this.activity.getSharedPreferences("login", Activity.MODE_PRIVATE);
		editor = preferences.edit();

        gcm_preferences = this.activity.getSharedPreferences("GCM", Activity.MODE_PRIVATE);
        gcm_Editor = gcm_preferences.edit();

	}
	
	
	
	public void saveDriver(String useridd,String name,String image,String status,String symbol){
			// The "boolean" key is the login flag that isLoggedin reads. It defaults to false, so
			// a fresh install counts as logged out.
			editor.putBoolean("boolean", true);
			editor.putString("userid", useridd);
			editor.putString("driverName",name);
			editor.putString("driverImage",image);
			editor.putString("driverStatus",status);
            editor.putString("currencySymbol",symbol);
			editor.commit();
	}
    public void saveDriverStatus(String status){
        editor.putString("driverStatus",status);
        editor.commit();
    }
    public void saveDriverName(String name){
        editor.putString("driverName",name);
        editor.commit();
    }
    public void saveDriverImage(String image){
        editor.putString("driverImage",image);
        editor.commit();
    }

	public boolean isLoggedin(){	
		return preferences.getBoolean("boolean", false);
	}


	
	public void logout() {	
		// clear and then commit removes every key in "login", including the login flag, so
		// isLoggedin returns false afterwards.
		editor.clear();
		editor.commit();
		
	}
	public String getuserid()
	{
		userid = preferences.getString("userid", "");
		return userid;
	}
    public String getCurrencySymbol()
    {
        return preferences.getString("currencySymbol", "");
    }
    public String getDriverStaus()
    {
        return preferences.getString("driverStatus", "");
    }
    public String getDriverImage()
    {
        return preferences.getString("driverImage", "");
    }
    public String getDriverName()
    {
        return preferences.getString("driverName", "");
    }

    public void Save_gcm_id(String gcmIdd) {
        gcm_Editor.putString("gcmid",gcmIdd);
        gcm_Editor.commit();
    }

    public String get_gcm_id() {
       return gcm_preferences.getString("gcmid","");
    }
}
