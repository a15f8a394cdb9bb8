package com.lansavio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavio.driver.account.InvoiceManagementScreen;
import com.lansavio.driver.account.LoginScreen;
import com.lansavio.driver.common.Constents;
import com.lansavio.driver.orders.OrdersPage;
import com.lansavio.driver.stub.DeliveryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against its own stub delivery server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected DeliveryServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new DeliveryServer(0);
        Constents.serverURL = server.url();
        app = RuntimeEnvironment.getApplication();
        // The driver's answers to the host's permission dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
    }

    /**
     * The support library's LocalBroadcastManager outlives a test: drop it, with the receivers of
     * that test's screens.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds: server replies arrive from other threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /**
     * Starts the activity that the app asked for last, after checking that it is the expected one.
     */
    protected <T extends Activity> T open(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected LoginScreen logIn(String email, String password) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /**
     * Logs Anna in from the app's start and opens the OrdersPage that the login starts, once its
     * Ongoing list has loaded.
     */
    protected OrdersPage ordersPage() throws InterruptedException {
        final LoginScreen login = logIn("anna@drivers.example", "anna-pass");
        waitFor(login::isFinishing);
        OrdersPage page = open(OrdersPage.class);
        waitFor(() -> list(page, R.id.onGoingList).getAdapter() != null);
        return page;
    }

    /**
     * Opens the invoice list from the drawer, once it has loaded.
     */
    protected ListView invoiceList() throws InterruptedException {
        ordersPage().findViewById(R.id.invoiceManagementButton).performClick();
        ListView list = list(open(InvoiceManagementScreen.class), R.id.invoiceMainList);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }
}
