/*
 * Checks the account screens reached from OrdersPage. The profile loads the driver and saves edits
 * to the test server and to LoginSession. The invoice list and a single invoice show server
 * amounts with the session's currency symbol, the privacy page closes from its up arrow, and the
 * StopWatch counts from 25 s and leaves out time spent stopped.
 */
package com.lansavio.driver.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lansavio.driver.AppTest;
import com.lansavio.driver.R;
import com.lansavio.driver.base.PrivacyPolicy;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.common.StopWatch;
import com.lansavio.driver.orders.OrdersPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class AccountTest extends AppTest {

    @Test
    public void theProfileLoadsAndSavesAndOrdersPageShowsTheNewName() throws Exception {
        OrdersPage page = ordersPage();
        page.findViewById(R.id.Profile).performClick();
        ProfileScreen profile = open(ProfileScreen.class);
        // The profile fills in after its request returns, so the test waits for the name before
        // reading the other fields.
        waitFor(() -> text(profile, R.id.nameEditText).equals("Anna Berg"));
        assertEquals("anna@drivers.example", text(profile, R.id.emailTextView));
        assertEquals("5550101", text(profile, R.id.phoneEditText));
        ((EditText) profile.findViewById(R.id.nameEditText)).setText("Anna Lind");
        ((EditText) profile.findViewById(R.id.phoneEditText)).setText("5550999");
        profile.findViewById(R.id.saveButton).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The saved values are read back from the server's stored driver record, not from the
        // screen.
        assertEquals("Anna Lind", server.driver("1").get("name").getAsString());
        assertEquals("5550999", server.driver("1").get("phone").getAsString());
        assertEquals("Anna Lind", new LoginSession(page).getDriverName());
        // The orders page reads the name on resume, so it is resumed by hand to see the change
        // made on the profile screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        assertEquals("Anna Lind", text(page.findViewById(R.id.Toolbar), R.id.driverNameTextView));
    }

    @Test
    public void invoicesListAndOpenOneWithItsOrdersAndTotal() throws Exception {
        ListView list = invoiceList();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("INV-2026-001", text(row, R.id.invoiceTextView));
        assertEquals("2026-12-13", text(row, R.id.deliveryDateTextView));
        assertEquals("09:30:00", text(row, R.id.deliveryTimeTextView));
        assertEquals("2", text(row, R.id.deliveryChargeTextView));
        // The amount is the session's "$" symbol, a space, then the value with two decimals.
        assertEquals("$ 6.50", text(row, R.id.amountTextView));
        assertEquals("Paid", text(row, R.id.statusTextView));

        row.performClick();
        InvoiceScreen invoice = open(InvoiceScreen.class);
        // The content layout turns visible once the invoice has loaded, which marks the point
        // where its fields can be checked.
        waitFor(() -> invoice.findViewById(R.id.contentlayout).getVisibility() == View.VISIBLE);
        assertEquals("$ 6.50", text(invoice, R.id.pricetextView));
        ListView orders = (ListView) invoice.findViewById(R.id.invoiceListView);
        assertEquals(2, orders.getAdapter().getCount());
        View order = orders.getAdapter().getView(0, null, orders);
        assertEquals("ORD-1004", text(order, R.id.orderId));
        assertEquals("$ 16.00", text(order, R.id.price));
        assertEquals("$ 4.00", text(order, R.id.driverCharge));
    }

    @Test
    public void thePrivacyPolicyShowsAndItsBackArrowClosesIt() throws Exception {
        ordersPage().findViewById(R.id.PrivacyPolicy).performClick();
        PrivacyPolicy policy = open(PrivacyPolicy.class);
        assertEquals("Privacy policy", policy.getSupportActionBar().getTitle().toString());
        // android.R.id.home is the action bar's up arrow.
        shadowOf(policy).clickMenuItem(android.R.id.home);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void theStopWatchStartsAt25SecondsAndResumesAfterAStop() {
        StopWatch watch = Robolectric.buildActivity(StopWatch.class).setup().get();
        android.widget.Chronometer chronometer = (android.widget.Chronometer) watch.findViewById(R.id.chronometer);
        watch.findViewById(R.id.start).performClick();
        // Right after start the chronometer already reads about 25000 ms; the third argument
        // allows 1 s either way.
        assertEquals(25000, SystemClock.elapsedRealtime() - chronometer.getBase(), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        watch.findViewById(R.id.stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        watch.findViewById(R.id.start).performClick();
        // After 5 s running, a 60 s stop and a restart, the reading is 25 + 5 = 30 s, so the
        // stopped minute is not counted.
        assertEquals(30000, SystemClock.elapsedRealtime() - chronometer.getBase(), 1000);
    }
}
