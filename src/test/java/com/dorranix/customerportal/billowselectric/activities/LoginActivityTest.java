/*
 * Tests LoginActivity: the launcher entry, the checks that stop a sign-in before any request, what
 * is stored after a good sign-in, and the server's own answer to a wrong password. Each test
 * starts from the users that AppTestBase loads, and requestCount shows whether anything reached
 * the server.
 */
package com.dorranix.customerportal.billowselectric.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dorranix.customerportal.DQTApplication;
import com.dorranix.customerportal.billowselectric.AppTestBase;
import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.dbflow.GetCustomerShipToDB;
import com.dorranix.customerportal.utils.Constant;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginActivityTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensLoginWithItsFieldsAndAlertsOnEmptyEmail() {
        // The running application must be DQTApplication, whose context Constant.displayToast
        // uses.
        assertTrue(app instanceof DQTApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must resolve to LoginActivity.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, launch);
        for (int id : new int[]{R.id.etEmailId, R.id.etPassword, R.id.tvLogin, R.id.tvRegister, R.id.tvFotgotPassword}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertEquals("Register", text(login.findViewById(R.id.mainLayout), R.id.tvRegister));

        // With the e-mail empty, the click shows an alert and sends nothing.
        login.findViewById(R.id.tvLogin).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter emailid.", shadowOf(alert).getMessage().toString());
        assertEquals(0, standIn.requestCount());
    }

    @Test
    public void signInStoresTheAccountAndItsJobsAndOpensMain() {
        LoginActivity login = typeSignIn("ann@example.com", "secret");
        Intent main = waitFor(() -> shadowOf(login).getNextStartedActivity());

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // LoginActivity finishes itself after starting MainActivity.
        assertTrue(login.isFinishing());
        // Each preference comes from Ann's row: COMPANY_NAME from CompanyName, CUSTOMER_CUSID from
        // CustomersCustID 5 as text, ACCESS_REQ_ID from AccessReqID 7; DOMAIN is the order
        // service's address that the server answers with.
        assertEquals("Acme Builders", Constant.getStringPreferences(app, "COMPANY_NAME"));
        assertEquals("5", Constant.getStringPreferences(app, "CUSTOMER_CUSID"));
        assertEquals("tok-ann", Constant.getStringPreferences(app, "TOKEN"));
        assertEquals("7", Constant.getStringPreferences(app, "ACCESS_REQ_ID"));
        assertEquals(standIn.url() + "orders", Constant.getStringPreferences(app, "DOMAIN"));
        assertEquals("ann@example.com", Constant.getStringPreferences(app, "EMAIL_ID"));
        // The device registration sent after sign-in carries the same AccessReqID.
        assertEquals(7, standIn.deviceRegistrations.get(0).get("AccessReqID").getAsInt());

        List<GetCustomerShipToDB> jobs = new Select().from(GetCustomerShipToDB.class).queryList();
        assertEquals(2, jobs.size());
        assertEquals(5, jobs.get(0).getCustomerId());
        // JobIDs '12,34' becomes two rows for customer 5; the rows' order is not fixed, so the sum
        // 46 checks both job ids.
        assertEquals(12 + 34, jobs.get(0).getJobId() + jobs.get(1).getJobId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = typeSignIn("ann@example.com", "wrong");

        // The toast text is the server's message; no next screen starts and no device registration
        // is sent.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(standIn.deviceRegistrations.isEmpty());
    }

    @Test
    public void emptyPasswordShowsItsAlert() {
        // A password of spaces counts as empty, so the alert shows and no request goes out.
        typeSignIn("ann@example.com", "  ");

        assertEquals("Please enter password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, standIn.requestCount());
    }

    @Test
    public void noNetworkShowsTheWifiToastAndSendsNothing() {
        // With no active network the screen refuses the sign-in with a toast before any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        LoginActivity login = typeSignIn("ann@example.com", "secret");

        assertEquals("Turn on mobile data or connect to Wi-Fi to access this feature", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, standIn.requestCount());
    }
}
