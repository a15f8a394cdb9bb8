/*
 * Feeds push messages through the manifest's receiver into GcmIntentService and checks what each
 * kind does in two states. When MyApplication.activityPaused() is called first, the service posts
 * notifications or starts OrdersPage itself; when an OrdersPage is open, the page reacts instead.
 * The message text picks the branch: a new order, logout, a disclaim or an invoice. ORDER is the
 * order payload sent along with every push.
 */
package com.lansavio.driver.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lansavio.driver.AppTest;
import com.lansavio.driver.R;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.MyApplication;
import com.lansavio.driver.orders.OrdersPage;
import com.lansavio.driver.service.LocationTrack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends AppTest {

    /**
     * Plain JSON text; the closed-app test checks that it reaches OrdersPage unchanged as the
     * OrderDetails extra.
     */
    static final String ORDER = "{\"StoreName\":\"Corner Deli\",\"SourceAddress\":\"3 Oak Road\","
            + "\"SourceLatitude\":\"52.5150\",\"SourceLongitude\":\"13.3900\",\"CustomerName\":\"Paul Weber\","
            + "\"DestinationAddress\":\"40 River Lane\",\"DestinationLatitude\":\"52.5100\","
            + "\"DestinationLongitude\":\"13.3800\",\"OrderDate\":\"2026-12-17\",\"OrderTime\":\"11:30\","
            + "\"OrderPrice\":\"8.00\",\"OrderId\":\"1002\",\"paymentType\":\"card\","
            + "\"OrderGenerateId\":\"ORD-1002\",\"waitingCount\":2}";

    /**
     * Sends a push message as the push service does, to the manifest's receiver, and runs the
     * service that the receiver starts.
     */
    void push(String message) {
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
                .putExtra("OrderDetails", ORDER).setPackage(app.getPackageName());
        // Earlier starts are cleared so the next started service is the one this broadcast caused.
        shadowOf(app).clearStartedServices();
        app.sendOrderedBroadcast(received, null);
        // Idling the main looper delivers the ordered broadcast to the receiver before the started
        // services are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, so all of the service's work is
        // done when push returns.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNewOrderWithTheAppClosedIsNotifiedAndOpensOrdersPage() {
        MyApplication.activityPaused();
        push("New order from Corner Deli");
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // The sound URI ends in the raw resource id, which ties the notification to the app's own
        // sound file.
        assertTrue(notification.sound.toString().endsWith("/" + R.raw.notification_sound));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrdersPage.class.getName(), opened.getComponent().getClassName());
        assertEquals(ORDER, opened.getStringExtra("OrderDetails"));
        assertEquals("No", opened.getStringExtra("Logout"));
    }

    @Test
    public void aNewOrderWithTheAppOpenShowsTheNewOrderDialog() throws Exception {
        OrdersPage page = ordersPage();
        push("New order from Corner Deli");
        // A dialog counts as the new-order dialog only if it holds the accept control.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.AcceptLayout) != null);
        assertFalse(page.isFinishing());
    }

    @Test
    public void logoutWithTheAppOpenLogsThePageOut() throws Exception {
        OrdersPage page = ordersPage();
        push("logout");
        waitFor(page::isFinishing);
        assertFalse(new LoginSession(page).isLoggedin());
    }

    @Test
    public void logoutWithTheAppClosedClearsTheLoginAndStopsTracking() throws Exception {
        OrdersPage page = ordersPage();
        MyApplication.activityPaused();
        push("logout");
        // With the app closed, the service clears the session itself, with no page there to
        // finish.
        assertFalse(new LoginSession(page).isLoggedin());
        assertEquals(LocationTrack.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aDisclaimWithTheAppOpenRefreshesItAndClearsTheNotification() throws Exception {
        OrdersPage page = ordersPage();
        push("Disclaim Order ORD-1003");
        // The disclaim first posts one notification; the open page then removes it as it reloads
        // the ongoing list.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        waitFor(() -> shadowOf(notifications()).getAllNotifications().isEmpty());
        waitFor(() -> ((ListView) page.findViewById(R.id.onGoingList)).getAdapter() != null);
    }

    @Test
    public void aDisclaimWithTheAppClosedOpensOrdersPageToHandleIt() throws Exception {
        waitFor(logIn("anna@drivers.example", "anna-pass")::isFinishing);
        // Drains the OrdersPage start that the login caused, so the next check sees only what the
        // push starts.
        shadowOf(app).getNextStartedActivity();
        MyApplication.activityPaused();
        push("Disclaim Order ORD-1003");
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        open(OrdersPage.class);
        // Opening OrdersPage is what clears the disclaim notification here.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void anInvoicePushReloadsTheOpenInvoiceList() throws Exception {
        ListView list = invoiceList();
        ListAdapter before = list.getAdapter();
        // The push, the idle and the click on the old row all run while the server object is
        // locked, and the reload is only awaited after the lock is released.
        synchronized (server) {
            push("Invoice INV-2026-001 paid");
            shadowOf(Looper.getMainLooper()).idle();
            // While the reload waits for its reply, the shown rows still work.
            before.getView(0, null, list).performClick();
            assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("IDD"));
        }
        // The adapter is compared by identity: the reload counts only once a new adapter object
        // replaces before.
        waitFor(() -> list.getAdapter() != before);
        assertEquals(1, list.getAdapter().getCount());
    }
}
