/*
 * Registers a customer. onClick runs validation, hides the keyboard and checks the network, then
 * copies the four trimmed fields and a fixed DQCustID into a CustomerSignUpRequest for
 * customerSignUp. customerSignUp shows a progress dialog and enqueues the call with
 * closeOnSuccess, a static callback factory that ForgotPasswordActivity also uses. That callback
 * toasts the answer, finishes the given activity only on a success status, and cancels the dialog
 * on every outcome.
 */
package com.dorranix.customerportal.billowselectric.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.checknetwork.NetworkAvailablity;
import com.dorranix.customerportal.model.requestmodel.CustomerSignUpRequest;
import com.dorranix.customerportal.model.responsemodel.CustomerSignUpResponse;
import com.dorranix.customerportal.retrofitapi.RequestInterface;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;
import com.dorranix.customerportal.retrofitapi.RetrofitException;
import com.dorranix.customerportal.utils.Constant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Register screen: sends an access request with the company name, mobile number, e-mail and
 * password, and closes once the portal has taken it.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etCompanyName, etMobileNo, etEmailId, etPassword;
    /**
     * Taken once in onCreate and reused for every sign-up tap.
     */
    private RequestInterface mApiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        etCompanyName = findViewById(R.id.etCompanyName);
        etMobileNo = findViewById(R.id.etMobileNo);
        etEmailId = findViewById(R.id.etEmailId);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.tvSignUp).setOnClickListener(this);

        mApiInterface = RetrofitClient.getAPIService();
    }

    @Override
    public void onClick(View v) {
        // Nothing else runs while a field is empty; the keyboard is hidden before the network
        // check, so it closes even when offline.
        if (validation()) {
            Constant.hideKeyboard(v, SignUpActivity.this);
            if (NetworkAvailablity.checkNetworkStatus(SignUpActivity.this)) {
                CustomerSignUpRequest customerSignUpRequest = new CustomerSignUpRequest();
                customerSignUpRequest.setCompanyName(etCompanyName.getText().toString().trim());
                customerSignUpRequest.setMobileNo(etMobileNo.getText().toString().trim());
                // The e-mail field goes out under the Username key.
                customerSignUpRequest.setUsername(etEmailId.getText().toString().trim());
                customerSignUpRequest.setPassword(etPassword.getText().toString().trim());
                // A fixed DQCustID, the same value ForgotPasswordActivity sends.
                customerSignUpRequest.setDQCustID("159");
                customerSignUp(customerSignUpRequest);
            } else {
                Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
            }
        }
    }

    /**
     * Shows an alert for the first empty field and returns false; true when all are filled.
     */
    private boolean validation() {
        // Rows are checked top to bottom and checking stops at the first empty one, so their order
        // decides which alert shows; only emptiness after trimming is tested. For example, a
        // company name of three spaces trims to empty, shows "Please enter company name." and
        // returns false without looking at the other fields.
        String[][] fields = {
                {etCompanyName.getText().toString(), "Please enter company name."},
                {etMobileNo.getText().toString(), "Please enter mobile number."},
                {etEmailId.getText().toString(), "Please enter emailid."},
                {etPassword.getText().toString(), "Please enter password."}};
        for (String[] field : fields) {
            if (TextUtils.isEmpty(field[0].trim())) {
                Constant.showAlertDialogWithOneAction("Alert", field[1], "" + getResources().getColor(R.color.title_txt_color), SignUpActivity.this);
                return false;
            }
        }
        return true;
    }

    private void customerSignUp(CustomerSignUpRequest customerSignUpRequest) {
        // Shown before the call is enqueued and cancelled by closeOnSuccess whatever the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();

        mApiInterface.customerSignUp(customerSignUpRequest).enqueue(closeOnSuccess(this, progressDialog));
    }

    /**
     * Toasts the portal's answer and closes the screen when it is a success; ForgotPasswordActivity
     * takes its answer the same way.
     */
    static Callback<CustomerSignUpResponse> closeOnSuccess(final Activity activity, final ProgressDialog progressDialog) {
        return new Callback<CustomerSignUpResponse>() {
            @Override
            public void onResponse(Call<CustomerSignUpResponse> call, Response<CustomerSignUpResponse> response) {
                // A 2xx answer always toasts its message, whatever the status. Only a status equal
                // to success in any letter case, such as Success or SUCCESS, closes the activity;
                // any other status keeps the form open for another try.
                if (response.isSuccessful()) {
                    CustomerSignUpResponse customerSignUpResponse = response.body();
                    Constant.displayToast(customerSignUpResponse.getMessage());
                    if (customerSignUpResponse.getStatus().equalsIgnoreCase("success")) {
                        activity.finish();
                    }
                } else {
                    // Building or showing the HTTP error is guarded, so a failure there is only
                    // logged and the dialog below still closes.
                    try {
                        RetrofitException retrofitException = RetrofitException.httpError(RetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(retrofitException);
                        Constant.displayToast(retrofitException.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<CustomerSignUpResponse> call, Throwable t) {
                // Retrofit calls onFailure when no HTTP answer arrives or the answer cannot be
                // read; the cause is logged, its message toasted and the dialog closed.
                Constant.showExceptionLog(new Exception(t));
                Constant.displayToast(t.getMessage());
                progressDialog.cancel();
            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
