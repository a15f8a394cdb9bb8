/*
 * Handles incoming push messages on the IntentService worker thread. Error and deleted-message
 * types only post a notification. For a regular message, the text picks one of four branches:
 * logout, order disclaim, invoice, or any other order update. If MyApplication reports a visible
 * activity, the result goes to it through the local "com.update.ui" broadcast in Update_UI.
 * Otherwise, logout clears the stored login, and the other branches except invoice open OrdersPage
 * in a new task.
 */
package com.lansavio.driver.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lansavio.driver.R;
import com.lansavio.driver.common.MyApplication;
import com.lansavio.driver.orders.OrdersPage;
import com.lansavio.driver.service.LocationTrack;

public class GcmIntentService extends IntentService {
	
	/**
	 * The id is fixed, so each new notification replaces the previous one instead of stacking.
	 */
	int NOTIFICATION_ID = 9944;
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	Context context;
	NotificationCompat.Builder builder;
	NotificationManager notificationManager;
    /**
     * Holds the OrderDetails extra of the intent being handled. Update_UI reads it, so it is set
     * before any branch runs.
     */
    String order = "";
    LocalBroadcastManager localBroadcastManager;

    String Logoutoption = "";
    String disclaimOrder = "no";
    String type ="";
    Bundle extras;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	 // This is the same "login" file the session class uses, so clearing it here logs the driver
	 // out.
	 preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
	 editor = preferences.edit();
     preferences.getString("userid","");
	 localBroadcastManager = LocalBroadcastManager.getInstance(this);

		extras = intent.getExtras();
		String message = intent.getStringExtra("message");
        Log.e("Message",""+message);
        order = intent.getStringExtra("OrderDetails");
        Log.e("Order Details gcm", "Order Details gcm" + order);
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		// An intent without extras skips all handling but still reaches completeWakefulIntent
		// below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type and ignore any message
			 * types that are not recognized.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				SendNotification("Send error :" + extras.toString());
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				SendNotification("Deleted messages on server :"
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// This loop represents the service doing some work.
				for (int i = 0; i < 5; i++) {
					Log.d("GCM", "message came" + SystemClock.elapsedRealtime());
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Post notification of received message.

                if(message.equalsIgnoreCase("logout")) {
                    // If an activity is visible, the UI receives Logout "yes". Otherwise the
                    // session is cleared here and location tracking stops, without opening any
                    // screen.
                    if (MyApplication.isActivityVisible()) {
                        Log.e("App is open", "App in open");
                        Logoutoption = "yes";
                        disclaimOrder = "No";
                        Update_UI(Logoutoption,disclaimOrder);
                    }
                    else{
                        editor.clear();
                        editor.commit();
                        stopService(new Intent(getApplication(), LocationTrack.class));
                    }

                }
                else if(message.contains("Disclaim Order")){
                    // Disclaim messages always post a notification. The UI then gets Disclaim
                    // "Yes", or OrdersPage opens with empty order details. Because this check
                    // comes before the "Invoice" check, a message containing both phrases is
                    // treated as a disclaim.
                    SendNotification(message);
                    if (MyApplication.isActivityVisible()) {
                        Log.e("App is open", "App in open");
                        Logoutoption = "no";
                        disclaimOrder = "Yes";
                        Update_UI(Logoutoption,disclaimOrder);
                    }
                    else{
                        Log.e("App is Closed", "App in Closed");
                        Intent i = new Intent(getBaseContext(), OrdersPage.class);
                        // NEW_TASK lets a service start an activity. CLEAR_TOP reuses an
                        // OrdersPage already in the task and closes the screens above it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("update",true);
                        i.putExtra("OrderDetails","");
                        i.putExtra("Logout","No");
                        i.putExtra("Disclaim Order","Yes");
                        getApplication().startActivity(i);
                    }
                }
                else if(message.contains("Invoice")){
                    // Invoice messages post no notification. They only broadcast to the UI,
                    // whether or not an activity is visible.
                    Logoutoption = "no";
                    disclaimOrder = "no";
                    Update_UI(Logoutoption,disclaimOrder);
                }
                else{
                    // Any other text counts as an order update: it is notified, and the pushed
                    // OrderDetails is passed on to the UI or to OrdersPage.
                    SendNotification(message);
                    if (MyApplication.isActivityVisible()) {
                        Log.e("App is open", "App in open");
                        Logoutoption = "no";
                        disclaimOrder = "No";
                        Update_UI(Logoutoption,disclaimOrder);
                    }
                    else{
                        Log.e("App is Closed", "App in Closed");
                        Intent i = new Intent(getBaseContext(), OrdersPage.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("update",true);
                        i.putExtra("OrderDetails",order);
                        i.putExtra("Logout","No");
                        i.putExtra("Disclaim Order","No");
                        getApplication().startActivity(i);
                    }
                }
				Log.d("Received: ", "" + extras.toString());
			}
		}
		
		// Called after all branches, including the empty-extras case, so the receiver's wakeful
		// handling is completed for the intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}


	/**
	 * Tapping the notification opens OrdersPage with empty order details and no logout or disclaim
	 * flag. The full message appears as expanded text, with the bundled sound.
	 */
	@SuppressWarnings("deprecation")
	public void SendNotification(String message) {		
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, OrdersPage.class);
		intent.putExtra("OrderDetails","");
        intent.putExtra("Logout","No");
		intent.putExtra("Disclaim Order","No");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent and refreshes its
		// extras each time.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder = new NotificationCompat.Builder(
				this);
		builder.setContentTitle("Driver Dispatch").setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message)
				.setContentIntent(contentIntent);

		// Lollipop and later use the dedicated icon tinted green; older versions fall back to the
		// launcher icon.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			builder.setSmallIcon(R.drawable.notification);
			builder.setColor(this.getResources().getColor(R.color.green));
		}else{
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}

        // Notification sound from the raw resources
        Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
        builder.setSound(path);

		notificationManager.notify(NOTIFICATION_ID, builder.build());
		
	}


    /**
     * Sends an in-process broadcast carrying the current order field and the given logout and
     * disclaim flags.
     */
    public void Update_UI(String Logout,String disclaim){
        Intent intent = new Intent("com.update.ui");
		intent.putExtra("update",true);
        intent.putExtra("OrderDetails",order);
        intent.putExtra("Disclaim Order",disclaim);
		intent.putExtra("Logout", Logout);
        localBroadcastManager.sendBroadcast(intent);
    }
}
