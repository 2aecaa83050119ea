/*
 * Tests the two links of LoginActivity. Register opens SignUpActivity, whose access request the
 * server records once and refuses a second time. Forgot password opens ForgotPasswordActivity,
 * which the server answers with a mail for a known account and a message for an unknown one.
 * follow returns the intent that a link asks for, and register fills the sign-up form and submits
 * it.
 */
package com.dorranix.customerportal.billowselectric.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorranix.customerportal.billowselectric.AppTestBase;
import com.dorranix.customerportal.billowselectric.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SignUpAndForgotPasswordTest extends AppTestBase {

    /**
     * The screen that the given link of LoginActivity opens.
     */
    private Intent follow(int link) {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(link).performClick();
        // The link only records its intent; callers start the screen from it.
        return shadowOf(login).getNextStartedActivity();
    }

    private SignUpActivity register(Intent signUpScreen, String... fields) {
        SignUpActivity signUp = start(SignUpActivity.class, signUpScreen);
        // The values in fields fill company, mobile, e-mail and password in this order; fewer than
        // four values throw ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.etCompanyName, R.id.etMobileNo, R.id.etEmailId, R.id.etPassword};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) signUp.findViewById(ids[i])).setText(fields[i]);
        }
        signUp.findViewById(R.id.tvSignUp).performClick();
        return signUp;
    }

    @Test
    public void registerSendsAnAccessRequestOnceAndCloses() {
        Intent signUpScreen = follow(R.id.tvRegister);
        assertEquals(SignUpActivity.class.getName(), signUpScreen.getComponent().getClassName());

        SignUpActivity signUp = register(signUpScreen, "Cole Electric", "5550199", "cole@example.com", "pw1");
        // A sent request ends with a toast and the screen finishing.
        waitFor(signUp::isFinishing);
        assertEquals("Your request has been sent", ShadowToast.getTextOfLatestToast());
        JsonObject request = standIn.accessRequests.get(0);
        assertEquals("Cole Electric", request.get("CompanyName").getAsString());
        assertEquals("5550199", request.get("MobileNo").getAsString());
        // The request carries DQCustID "159", the same value the loaded users have.
        assertEquals("159", request.get("DQCustID").getAsString());

        // The same intent opens a fresh form; sending the same details again makes the server
        // refuse with a message containing "already", and the form stays open.
        SignUpActivity again = register(signUpScreen, "Cole Electric", "5550199", "cole@example.com", "pw1");
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("already"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerWithAnEmptyFieldShowsItsAlert() {
        // A mobile number of one space counts as empty; the alert names that field and nothing is
        // sent.
        register(follow(R.id.tvRegister), "Cole Electric", " ", "cole@example.com", "pw1");

        assertEquals("Please enter mobile number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, standIn.requestCount());
    }

    @Test
    public void forgotPasswordMailsAKnownAccountAndRefusesAnUnknownOne() {
        Intent forgotScreen = follow(R.id.tvFotgotPassword);
        assertEquals(ForgotPasswordActivity.class.getName(), forgotScreen.getComponent().getClassName());

        ForgotPasswordActivity known = start(ForgotPasswordActivity.class, forgotScreen);
        ((EditText) known.findViewById(R.id.etEmailId)).setText("ann@example.com");
        known.findViewById(R.id.tvSubmit).performClick();
        waitFor(known::isFinishing);
        // The server records exactly one mail, for the known address.
        assertEquals(Arrays.asList("ann@example.com"), standIn.passwordMails);

        ForgotPasswordActivity unknown = start(ForgotPasswordActivity.class, forgotScreen);
        ((EditText) unknown.findViewById(R.id.etEmailId)).setText("nobody@example.com");
        unknown.findViewById(R.id.tvSubmit).performClick();
        // For an unknown address the toast shows the server's message and the screen stays open.
        waitFor(() -> "No account has the e-mail nobody@example.com".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
    }
}
