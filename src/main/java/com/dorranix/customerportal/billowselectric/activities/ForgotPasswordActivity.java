/*
 * Sends a password reset for the typed e-mail. onClick trims the input and alerts when it is
 * empty; otherwise it checks the network, hides the keyboard and builds the request for
 * resetPassword. resetPassword shows a progress dialog and hands the call to
 * SignUpActivity.closeOnSuccess, which toasts the portal's message, closes this screen on a
 * success status and cancels the dialog.
 */
package com.dorranix.customerportal.billowselectric.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.checknetwork.NetworkAvailablity;
import com.dorranix.customerportal.model.requestmodel.CustomerForgotPasswordRequest;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;
import com.dorranix.customerportal.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Forgot password screen: asks the portal to e-mail the password of the given account, and
 * closes once it has.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etEmailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        etEmailId = findViewById(R.id.etEmailId);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first means input made only of spaces counts as empty and is never sent.
        String emailId = etEmailId.getText().toString().trim();
        // The empty check runs before the network check, so an empty field raises the alert even
        // while offline.
        if (TextUtils.isEmpty(emailId)) {
            // The colour is passed as the decimal string of the colour resource's int value.
            Constant.showAlertDialogWithOneAction("Alert", "Please enter emailid.", "" + getResources().getColor(R.color.title_txt_color), ForgotPasswordActivity.this);
        } else if (NetworkAvailablity.checkNetworkStatus(ForgotPasswordActivity.this)) {
            Constant.hideKeyboard(v, ForgotPasswordActivity.this);
            CustomerForgotPasswordRequest customerForgotPasswordRequest = new CustomerForgotPasswordRequest();
            customerForgotPasswordRequest.setUsername(emailId);
            // This is the same fixed DQCustID that sign-up sends; the typed address goes out as
            // Username.
            customerForgotPasswordRequest.setDQCustID("159");
            resetPassword(customerForgotPasswordRequest);
        } else {
            Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
        }
    }

    private void resetPassword(CustomerForgotPasswordRequest customerForgotPasswordRequest) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();

        // Reusing closeOnSuccess means resetPassword must return a call of CustomerSignUpResponse,
        // the type that callback reads.
        RetrofitClient.getAPIService().resetPassword(customerForgotPasswordRequest)
                .enqueue(SignUpActivity.closeOnSuccess(this, progressDialog));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
