/*
 * Exercises OrdersPage itself. It covers what the page shows for a logged-in driver, the
 * phone-state permission asked on resume, the offline and empty cases, status changes, logout, and
 * the new-order dialog opened by a push or a local "com.update.ui" broadcast. push builds the
 * extras GcmIntentService passes on, and pushedTo starts the page with them after a login, so the
 * tests can check which of the Logout and Disclaim Order flags wins. It ends with LocationTrack:
 * the latest fix is sent along when an order is accepted, and the service stops taking fixes once
 * destroyed.
 */
package com.lansavio.driver.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lansavio.driver.AppTest;
import com.lansavio.driver.R;
import com.lansavio.driver.account.LoginScreen;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.service.LocationTrack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersPageTest extends AppTest {

    /**
     * A new-order push as GcmIntentService hands it on.
     */
    static Intent push(Intent intent, String orderId, String paymentType, String logout, String disclaim) throws Exception {
        // OrderPrice is 10.00 and waitingCount is 2, which the dialog tests read back as the price
        // text and the badge.
        JSONObject order = new JSONObject().put("StoreName", "Corner Deli").put("SourceAddress", "3 Oak Road")
                .put("SourceLatitude", "52.5150").put("SourceLongitude", "13.3900").put("CustomerName", "Paul Weber")
                .put("DestinationAddress", "40 River Lane").put("DestinationLatitude", "52.5100")
                .put("DestinationLongitude", "13.3800").put("OrderDate", "2026-12-17").put("OrderTime", "11:30")
                .put("OrderPrice", "10.00").put("OrderId", orderId).put("paymentType", paymentType)
                .put("OrderGenerateId", "ORD-" + orderId).put("waitingCount", 2);
        // The same extras serve both routes: as the start intent of OrdersPage and as a local
        // broadcast.
        return intent.putExtra("update", true).putExtra("OrderDetails", order.toString())
                .putExtra("Logout", logout).putExtra("Disclaim Order", disclaim);
    }

    OrdersPage pushedTo(String logout, String disclaim) throws Exception {
        waitFor(logIn("anna@drivers.example", "anna-pass")::isFinishing);
        // Drains the OrdersPage start that the login caused, so it does not stay queued for later
        // checks.
        shadowOf(app).getNextStartedActivity();
        Intent intent = push(new Intent(app, OrdersPage.class), "1002", "cod", logout, disclaim);
        // An activity that finishes in onCreate is never resumed.
        ActivityController<OrdersPage> page = Robolectric.buildActivity(OrdersPage.class, intent).create();
        // Otherwise the rest of the lifecycle runs; postCreate(null) passes no saved state, as on
        // a first launch.
        return page.get().isFinishing() ? page.get() : page.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void showsTheDriverTheOngoingOrdersAndTheWaitingCount() throws Exception {
        OrdersPage page = ordersPage();
        assertEquals("Anna Berg", text(page.findViewById(R.id.Toolbar), R.id.driverNameTextView));
        assertEquals("Anna Berg", text(page.findViewById(R.id.LeftDrawerLayout), R.id.DriverName));
        assertEquals("Available", page.driverStatusToolbar.getText().toString());
        // Index 0 is the left drawable, the icon beside the current status.
        assertNotNull(page.driverStatusToolbar.getCompoundDrawables()[0]);
        assertTrue(((RadioButton) page.findViewById(R.id.AvailableRadio)).isChecked());
        assertEquals(1, list(page, R.id.onGoingList).getCount());
        // The row is built with no parent and no recycled view.
        View row = list(page, R.id.onGoingList).getAdapter().getView(0, null, null);
        assertEquals("Mia Koch", text(row, R.id.cusNameTextView));
        assertEquals("ONLINE", text(row, R.id.paymentTypeTextView));
        // The badge is filled in by a separate request, so the test waits for it.
        waitFor(() -> page.waitingOrdersTextView.getVisibility() == View.VISIBLE);
        assertEquals("2", page.waitingOrdersTextView.getText().toString());
    }

    @Test
    public void withoutThePhoneStatePermissionOnResumeAsksOnceAndThenCarriesOn() throws Exception {
        waitFor(logIn("anna@drivers.example", "anna-pass")::isFinishing);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        OrdersPage page = open(OrdersPage.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // The name stays empty while the permission request is open.
        assertEquals("", page.driverNameToolbar.getText().toString());
        // The driver denies it; the permission dialog's pause ends.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        // The same request object means no second request was made on the later resume.
        assertSame(asked, shadowOf(page).getLastRequestedPermission());
        assertEquals("Anna Berg", page.driverNameToolbar.getText().toString());
    }

    @Test
    public void aDriverWithNothingOngoingOrWaitingSeesNoBadge() throws Exception {
        waitFor(logIn("omar@drivers.example", "omar-pass")::isFinishing);
        OrdersPage page = open(OrdersPage.class);
        // This driver has no ongoing orders, so the list keeps no adapter and a toast says so.
        waitFor(() -> "No ongoing orders".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list(page, R.id.onGoingList).getAdapter());
        // The saved status comes up as Offline, and with nothing waiting the badge stays hidden.
        assertTrue(((RadioButton) page.findViewById(R.id.OfflineRadio)).isChecked());
        assertEquals(View.GONE, page.waitingOrdersTextView.getVisibility());
    }

    @Test
    public void offlineTheOrdersAreNotAskedForAndTheDriverIsTold() throws Exception {
        waitFor(logIn("anna@drivers.example", "anna-pass")::isFinishing);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OrdersPage page = open(OrdersPage.class);
        assertEquals("No Internet Connection!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No fragment is placed in frameLayout when there is no connection.
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    @Test
    public void aStatusChangeIsSavedOnceTheServerTakesIt() throws Exception {
        OrdersPage page = ordersPage();
        page.findViewById(R.id.OnBreakRadio).performClick();
        waitFor(() -> "On break".equals(page.driverStatusToolbar.getText().toString()));
        // The new status reaches the toolbar, the session and the server record; the next test
        // shows that a refusal leaves the toolbar and the session as they were.
        assertEquals("On break", new LoginSession(page).getDriverStaus());
        assertEquals("On break", server.driver("1").get("status").getAsString());
    }

    @Test
    public void aRefusedStatusChangeShowsTheServersMessageAndKeepsTheStatus() throws Exception {
        OrdersPage page = ordersPage();
        // Saving driver id 9 makes the server reject the change as an unknown driver.
        new LoginSession(page).saveDriver("9", "Anna Berg", "", "Available", "$");
        page.findViewById(R.id.OfflineRadio).performClick();
        waitFor(() -> "Unknown driver".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Available", new LoginSession(page).getDriverStaus());
        assertEquals("Available", page.driverStatusToolbar.getText().toString());
    }

    @Test
    public void logoutClearsTheSessionStopsTrackingAndOpensLogin() throws Exception {
        OrdersPage page = ordersPage();
        page.findViewById(R.id.Logout).performClick();
        waitFor(page::isFinishing);
        assertFalse(new LoginSession(page).isLoggedin());
        // Logout also stops LocationTrack, which the page had started.
        assertEquals(LocationTrack.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        open(LoginScreen.class);
    }

    @Test
    public void aPushedOrderIsShownAndCanBeAccepted() throws Exception {
        OrdersPage page = pushedTo("No", "No");
        assertTrue(page.newOrderDialog.isShowing());
        View dialog = page.newOrderDialog.getWindow().getDecorView();
        assertEquals("Corner Deli", text(dialog, R.id.resNameTextView));
        assertEquals("40 River Lane", text(dialog, R.id.Destination));
        // The "cod" payment type is shown as Cash on Delivery after the price.
        assertEquals("$10.00-Cash on Delivery", text(dialog, R.id.OrderPrice));
        assertEquals("2", page.waitingOrdersTextView.getText().toString());
        dialog.findViewById(R.id.AcceptLayout).performClick();
        waitFor(() -> !page.newOrderDialog.isShowing());
        assertEquals("Driver Accepted", server.order("1002").get("status").getAsString());
        // Accepting moves the order into ongoing, which then holds 2 rows.
        waitFor(() -> list(page, R.id.onGoingList).getAdapter() != null && list(page, R.id.onGoingList).getCount() == 2);
    }

    @Test
    public void aBroadcastOrderCanBeRejectedOrClosed() throws Exception {
        OrdersPage page = ordersPage();
        LocalBroadcastManager.getInstance(page).sendBroadcast(push(new Intent("com.update.ui"), "1002", "Online", "No", "No"));
        waitFor(() -> page.newOrderDialog != null && page.newOrderDialog.isShowing());
        View dialog = page.newOrderDialog.getWindow().getDecorView();
        assertEquals("$10.00-Online", text(dialog, R.id.OrderPrice));
        // A payment type that is neither cod, card nor online leaves the last price text.
        LocalBroadcastManager.getInstance(page).sendBroadcast(push(new Intent("com.update.ui"), "1001", "voucher", "No", "No"));
        // The dialog takes up order 1001, even though its payment text is left as before.
        waitFor(() -> page.OrderID.equals("1001"));
        assertEquals("$10.00-Online", text(dialog, R.id.OrderPrice));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(page.newOrderDialog.isShowing());
        // A payload with a bad number opens no dialog with the last order's fields.
        Intent unreadable = push(new Intent("com.update.ui"), "1003", "cod", "No", "No");
        LocalBroadcastManager.getInstance(page).sendBroadcast(
                unreadable.putExtra("OrderDetails", unreadable.getStringExtra("OrderDetails").replace("52.5150", "n/a")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.newOrderDialog.isShowing());
        assertEquals("Waiting", server.order("1001").get("status").getAsString());
        dialog.findViewById(R.id.cancelTextView).performClick();
        // Cancel still acts on order 1001, the last order read in full, setting its status to
        // Reject and clearing its driver.
        waitFor(() -> "Reject".equals(server.order("1001").get("status").getAsString()));
        assertEquals("", server.order("1001").get("driver").getAsString());
    }

    /**
     * Waits until the step's request has failed: its progress dialog hidden and the driver told.
     */
    static void failsVisibly(Runnable step) throws InterruptedException {
        // Toasts are counted first, so that only a toast shown after the step counts.
        int toasts = ShadowToast.shownToastCount();
        step.run();
        // The latest dialog is read without a null check, so each step must show a progress dialog
        // before this wait can end.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withTheServerDownEachRequestHidesItsProgressAndTellsTheDriver() throws Exception {
        OrdersPage page = ordersPage();
        LocalBroadcastManager.getInstance(page).sendBroadcast(push(new Intent("com.update.ui"), "1002", "cod", "No", "No"));
        waitFor(() -> page.newOrderDialog != null);
        server.stop();
        // With the server stopped, accept fails and the new-order dialog stays up, so it is
        // dismissed by hand before the next step.
        failsVisibly(() -> page.newOrderDialog.findViewById(R.id.AcceptLayout).performClick());
        assertTrue(page.newOrderDialog.isShowing());
        page.newOrderDialog.dismiss();
        failsVisibly(() -> page.findViewById(R.id.OnBreakRadio).performClick());
        // The failed status change leaves the toolbar as it was; a failed logout leaves the page
        // open.
        assertEquals("Available", page.driverStatusToolbar.getText().toString());
        failsVisibly(() -> page.findViewById(R.id.Logout).performClick());
        assertFalse(page.isFinishing());
        failsVisibly(() -> page.findViewById(R.id.CompletedOrderTab).performClick());
        // Failed loads leave both lists with no adapter.
        assertNull(list(page, R.id.completedList).getAdapter());
        failsVisibly(() -> page.findViewById(R.id.OnGoingTab).performClick());
        assertNull(list(page, R.id.onGoingList).getAdapter());
    }

    @Test
    public void logoutInThePushWinsOverDisclaimAndTheOrder() throws Exception {
        OrdersPage page = pushedTo("yes", "yes");
        // With both flags set, logout is handled in onCreate, and the page finishes before any
        // dialog exists.
        assertTrue(page.isFinishing());
        assertFalse(new LoginSession(page).isLoggedin());
        assertNull(page.newOrderDialog);
    }

    @Test
    public void disclaimInThePushWinsOverTheOrder() throws Exception {
        OrdersPage page = pushedTo("No", "yes");
        assertNull(page.newOrderDialog);
        assertFalse(page.isFinishing());
        // A disclaim switches to the ongoing tab and reloads it without opening the dialog.
        assertTrue(((RadioButton) page.findViewById(R.id.OnGoingTab)).isChecked());
        waitFor(() -> list(page, R.id.onGoingList).getAdapter() != null);
    }

    @Test
    public void locationTrackKeepsTheLatestFixWhileItRunsAndAnAcceptSendsIt() throws Exception {
        OrdersPage page = ordersPage();
        // OrdersPage started LocationTrack when it opened; the test runs that same intent through
        // a service controller.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationTrack.class.getName(), started.getComponent().getClassName());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<LocationTrack> service = Robolectric.buildService(LocationTrack.class, started).create();
        shadowOf(locationManager).simulateLocation(fix(52.5213, 13.4101));
        // The fix arrives asynchronously, so the latitude is polled until it shows up.
        waitFor(() -> LocationTrack.getInstance().getLatitude() == 52.5213);
        LocalBroadcastManager.getInstance(page).sendBroadcast(push(new Intent("com.update.ui"), "1002", "cod", "No", "No"));
        waitFor(() -> page.newOrderDialog != null);
        page.newOrderDialog.findViewById(R.id.AcceptLayout).performClick();
        waitFor(() -> "Driver Accepted".equals(server.order("1002").get("status").getAsString()));
        // Accept sends the latest fix as strings with all their digits.
        assertEquals("52.5213", server.order("1002").get("latitude").getAsString());
        assertEquals("13.4101", server.order("1002").get("longitude").getAsString());
        service.destroy();
        shadowOf(locationManager).simulateLocation(fix(48.1, 11.5));
        // After destroy, the later fix is ignored and the last one is kept.
        assertEquals(52.5213, LocationTrack.getInstance().getLatitude(), 0);
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Gives the fix a current timestamp along with its position.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
