/*
 * Walks a driver through the order screens against the test server. It covers the completed list
 * with and without a picked date, waiting orders with their running timers and acceptance, the
 * OrderView detail screen with its optional rows, error toasts, the call button, and OrderRoute
 * from an ongoing row to delivery. Several screens are built straight from the intent that
 * OrdersPage started for a result. The result code is then fed back with receiveResult, so
 * OrdersPage reloads as it would on return.
 */
package com.lansavio.driver.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ListView;

import com.lansavio.driver.AppTest;
import com.lansavio.driver.R;
import com.lansavio.driver.common.Constents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderFlowTest extends AppTest {

    /**
     * Sets both the GPS and the network provider, so a check on either sees the same state.
     */
    void location(boolean on) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a fresh row on each call, so a row from
        // an earlier call is not reused.
        return list.getAdapter().getView(position, null, list);
    }

    OrderView orderView(String orderId) throws InterruptedException {
        Intent intent = new Intent(app, OrderView.class).putExtra("orderid", orderId);
        OrderView view = Robolectric.buildActivity(OrderView.class, intent).setup().get();
        // Returns on success, when the detail view turns visible, or on failure, when any toast
        // appears; callers tell the two apart.
        waitFor(() -> view.CompleteView.getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        return view;
    }

    @Test
    public void completedOrdersListForAllDatesOrThePickedOne() throws Exception {
        OrdersPage page = ordersPage();
        page.findViewById(R.id.CompletedOrderTab).performClick();
        // The completed list may not exist until its tab's content is created, so both the view
        // and its adapter are waited for.
        waitFor(() -> list(page, R.id.completedList) != null && list(page, R.id.completedList).getAdapter() != null);
        ListView completed = list(page, R.id.completedList);
        assertEquals(2, completed.getAdapter().getCount());
        View first = row(completed, 0);
        assertEquals("Order ID :ORD-1004", text(first, R.id.orderIdTextView));
        assertEquals("Delivered", text(first, R.id.deliveryText));
        assertEquals("$ 16.00", text(first, R.id.orderPriceTextView));

        page.findViewById(R.id.calendarButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December, and the picked day shows as
        // day-month-year in dateEditText.
        picker.updateDate(2026, 11, 12);
        // The date is confirmed and the old first row clicked while the server object is locked;
        // the new rows are awaited only after the lock is released.
        synchronized (server) {
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // While the picked date's reply is on its way, the shown rows still work.
            first.performClick();
            // The old row still opens OrderView with the order's numeric id, not its generated
            // ORD- label.
            assertEquals("1004", shadowOf(app).getNextStartedActivity().getStringExtra("orderid"));
        }
        waitFor(() -> completed.getAdapter() != null && completed.getAdapter().getCount() == 1);
        assertEquals("12-12-2026", text(page, R.id.dateEditText));
        assertEquals("Order ID :ORD-1005", text(row(completed, 0), R.id.orderIdTextView));

        page.findViewById(R.id.calendarButton).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "No completed orders".equals(ShadowToast.getTextOfLatestToast()));
        // A date with no orders leaves the list with no adapter at all, rather than an empty one.
        assertNull(completed.getAdapter());
    }

    @Test
    public void waitingOrdersRunTheirTimersAndAnAcceptedOneMovesToOngoing() throws Exception {
        OrdersPage page = ordersPage();
        page.findViewById(R.id.bellImageView).performClick();
        // The bell starts the waiting screen for a result; the same intent is reused to build that
        // screen and later to hand back its result.
        ShadowActivity.IntentForResult bell = shadowOf(page).getNextStartedActivityForResult();
        WaitingOrderScreen waiting = Robolectric.buildActivity(WaitingOrderScreen.class, bell.intent).setup().get();
        ListView orders = list(waiting, R.id.waitingListView);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals(2, orders.getAdapter().getCount());
        View first = row(orders, 0);
        // Order 1001 has waited 1 h 2 min 40 s.
        long shown = SystemClock.elapsedRealtime() - ((Chronometer) first.findViewById(R.id.timer)).getBase();
        // 1 h 2 min 40 s is 3760 s, so the check allows from 3760000 ms up to 30 s more for the
        // chronometer's base.
        assertTrue(String.valueOf(shown), shown >= 3760000 && shown < 3790000);
        first.performClick();
        assertEquals("1001", shadowOf(app).getNextStartedActivity().getStringExtra("orderid"));

        // Accepting from the row removes it from the list once the server replies, leaving 1 of 2.
        first.findViewById(R.id.orderAcceptButton).performClick();
        waitFor(() -> orders.getAdapter().getCount() == 1);
        assertEquals("Order ORD-1001 Driver Accepted", ShadowToast.getTextOfLatestToast());
        waiting.onBackPressed();
        // Leaving with back sets result code 2, which the page is then given by receiveResult; the
        // page then reloads its ongoing list from 1 to 2 rows.
        assertEquals(2, shadowOf(waiting).getResultCode());
        shadowOf(page).receiveResult(bell.intent, 2, null);
        waitFor(() -> list(page, R.id.onGoingList).getAdapter() != null && list(page, R.id.onGoingList).getCount() == 2);
    }

    @Test
    public void orderDetailsShowExtraChargesInPlaceOfTheDeliveryAndTaxRows() throws Exception {
        OrderView view = orderView("1004");
        assertEquals("Order ID ORD-1004", text(view, R.id.OrderNo));
        View item = row(view.MenuList, 0);
        assertEquals("Soup", text(item, R.id.items));
        assertEquals("Tomato, Croutons", text(item, R.id.subaddons));
        assertEquals("Extra hot", text(item, R.id.instruction));
        assertEquals("$ 10.00", text(item, R.id.total));
        // The voucher and offer lines match 10 % and 5 % of the 10.00 subtotal, 1.00 and 0.50,
        // shown with a leading minus.
        assertEquals("$ 10.00", text(view, R.id.subtotal));
        assertEquals("Voucher(10 %)", text(view, R.id.voucherPercent));
        assertEquals("-$ 1.00", text(view, R.id.voucherValue));
        assertEquals("Offer (5%)", text(view, R.id.Offer_percentage));
        assertEquals("-$ 0.50", text(view, R.id.Offer_Price));
        // With extra charges present, the tax and delivery rows are hidden and the charges appear
        // as their own list.
        assertEquals(View.GONE, view.taxLayout.getVisibility());
        assertEquals(View.GONE, view.DeliveryLayout.getVisibility());
        assertEquals(2, view.extraChargeListView.getAdapter().getCount());
        assertEquals("Late night", text(row(view.extraChargeListView, 1), R.id.chargeName));
        assertEquals("$ 2.00", text(row(view.extraChargeListView, 1), R.id.chargePrice));
        assertEquals("$ 16.00", text(view, R.id.grand_total));
        assertEquals("CASH", text(view, R.id.CashOrCard));
        assertEquals("Leave at the door", text(view, R.id.orderInstructionTV));
        assertEquals("Delivered", text(view, R.id.CurrentStatus));
    }

    @Test
    public void orderDetailsRowsFollowTheirRules() throws Exception {
        OrderView fixedVoucher = orderView("1005");
        // A fixed voucher shows a label with no percentage, including its trailing space, followed
        // by the amount taken off.
        assertEquals("Voucher Amount ", text(fixedVoucher, R.id.voucherPercent));
        assertEquals("-$ 3.00", text(fixedVoucher, R.id.voucherValue));
        assertEquals(View.GONE, fixedVoucher.taxLayout.getVisibility());
        assertEquals(View.GONE, fixedVoucher.offerLayout.getVisibility());
        assertEquals(View.GONE, fixedVoucher.orderinstructionLayout.getVisibility());
        assertEquals("$ 2.50", text(fixedVoucher, R.id.delivery_charge));
        assertEquals("(Online Payment)", text(fixedVoucher, R.id.CodExpand));
        assertEquals("Coffee beans", text(row(fixedVoucher.MenuList, 0), R.id.items));
        // An item with no add-ons shows an empty string in its add-on field.
        assertEquals("", text(row(fixedVoucher.MenuList, 0), R.id.subaddons));

        OrderView taxed = orderView("1001");
        // Order 1001 has no extra charges, so its tax and delivery rows stay visible while its
        // voucher row is hidden.
        assertEquals(View.VISIBLE, taxed.taxLayout.getVisibility());
        assertEquals("Tax (5%)", text(taxed, R.id.TaxPercent));
        assertEquals("$ 0.50", text(taxed, R.id.TaxAmount));
        assertEquals(View.GONE, taxed.voucherLayout.getVisibility());
        assertEquals(View.VISIBLE, taxed.DeliveryLayout.getVisibility());
    }

    @Test
    public void anUnknownOrderOrADownServerIsShownAsAToast() throws Exception {
        OrderView view = orderView("999");
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.CompleteView.getVisibility());
        server.stop();
        // Clearing the last toast is needed because orderView returns as soon as any toast exists;
        // the old not-found toast would end its wait at once.
        ShadowToast.reset();
        OrderView offline = orderView("1004");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        // The request's progress dialog is gone even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, offline.CompleteView.getVisibility());
    }

    @Test
    public void theCustomerIsCalledOnlyWithThePermission() throws Exception {
        OrderView view = orderView("1004");
        view.CustomerMobileTV.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550204", call.getDataString());
        // With CALL_PHONE denied, the same click starts nothing.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        view.CustomerMobileTV.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOngoingOrderIsRoutedAndDelivered() throws Exception {
        location(true);
        OrdersPage page = ordersPage();
        row(list(page, R.id.onGoingList), 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        Bundle order = started.intent.getExtras();
        // The route screen gets the order's id and the customer's position as extras keyed by
        // Constents.
        assertEquals("1003", order.getString(Constents.ORDER_ID));
        assertEquals("52.5250", order.getString(Constents.CUS_LAT));
        OrderRoute route = Robolectric.buildActivity(OrderRoute.class, started.intent).setup().get();
        assertEquals("Order ID :ORD-1003", text(route, R.id.orderNoTextView));
        assertEquals("10:00", text(route, R.id.orderTimeTextView));
        assertEquals("Driver Accepted", text(route, R.id.orderStatusTextView));

        route.findViewById(R.id.routeButton).performClick();
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps URI holds one coordinate pair before the customer's, which is the second pair.
        assertTrue(maps.getDataString().matches(".*52\\.5200,13\\.4050.*52\\.5250,13\\.4200.*"));

        route.findViewById(R.id.deliveredButton).performClick();
        waitFor(route::isFinishing);
        // Result code 2 makes OrdersPage reload; after it the ongoing list is empty and the
        // completed list grows from 2 to 3.
        assertEquals(2, shadowOf(route).getResultCode());
        assertEquals("Delivered", server.order("1003").get("status").getAsString());
        shadowOf(page).receiveResult(started.intent, 2, null);
        waitFor(() -> "No ongoing orders".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.CompletedOrderTab).performClick();
        waitFor(() -> list(page, R.id.completedList) != null && list(page, R.id.completedList).getAdapter() != null);
        assertEquals(3, list(page, R.id.completedList).getAdapter().getCount());
    }

    @Test
    public void onlyAnOngoingOrderCanBeDelivered() throws Exception {
        // Logging in first puts a driver into LoginSession before the route screen is built.
        waitFor(logIn("anna@drivers.example", "anna-pass")::isFinishing);
        Intent intent = new Intent(app, OrderRoute.class).putExtra(Constents.ORDER_ID, "1001");
        OrderRoute route = Robolectric.buildActivity(OrderRoute.class, intent).setup().get();
        route.findViewById(R.id.deliveredButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server refuses because order 1001 is still waiting; the route stays open and the
        // stored status is unchanged.
        assertEquals("Order ORD-1001 is Waiting and can't be set to Delivered", ShadowToast.getTextOfLatestToast());
        assertFalse(route.isFinishing());
        assertEquals("Waiting", server.order("1001").get("status").getAsString());
    }

    @Test
    public void withLocationOffAnOngoingRowAsksToTurnItOn() throws Exception {
        location(false);
        OrdersPage page = ordersPage();
        row(list(page, R.id.onGoingList), 0).performClick();
        // With location off, the row starts nothing and asks to turn location on instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location is off", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings screen starts after the button's click is handled, so the test peeks for it
        // without consuming it, then reads it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
