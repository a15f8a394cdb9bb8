/*
 * Drives the login screen end to end against the test server: a good login saves the driver in
 * LoginSession and leads to OrdersPage. A wrong password keeps the screen open with the server's
 * message, a saved session skips the form, and with no network nothing is sent.
 */
package com.lansavio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lansavio.driver.account.LoginScreen;
import com.lansavio.driver.common.LoginSession;
import com.lansavio.driver.orders.OrdersPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void loginSavesTheDriverAndOpensOrdersPage() throws Exception {
        LoginScreen login = logIn("anna@drivers.example", "anna-pass");
        // The screen finishes only after the server's reply is handled, so the session is read
        // only once isFinishing turns true.
        waitFor(login::isFinishing);
        LoginSession session = new LoginSession(login);
        assertTrue(session.isLoggedin());
        assertEquals("1", session.getuserid());
        assertEquals("Available", session.getDriverStaus());
        assertEquals("$", session.getCurrencySymbol());
        OrdersPage page = open(OrdersPage.class);
        assertEquals("No", page.getIntent().getStringExtra("Logout"));
        assertEquals("Anna Berg", ((android.widget.TextView) page.findViewById(R.id.driverNameTextView)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginScreen login = logIn("anna@drivers.example", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(new LoginSession(login).isLoggedin());
    }

    @Test
    public void aLoggedInDriverGoesStraightToOrdersPage() {
        // This first instance is never set up; it only serves as the Context for writing a saved
        // driver before the real screen is created.
        LoginScreen first = Robolectric.buildActivity(LoginScreen.class).get();
        new LoginSession(first).saveDriver("1", "Anna Berg", "", "Available", "$");
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertTrue(login.isFinishing());
        // A screen that finds a saved login finishes itself at once and starts the next page with
        // its Disclaim Order extra set to No.
        assertEquals("No", shadowOf(app).getNextStartedActivity().getStringExtra("Disclaim Order"));
    }

    @Test
    public void offlineLoginSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the connection check fail before any request is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginScreen login = logIn("anna@drivers.example", "anna-pass");
        assertEquals("No Internet Connection!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No activity was started, so the offline alert is the whole outcome.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
