/*
 * Runs the customer login screen: it checks that the email and password fields are non-empty, then
 * sends the credentials to the backend through the shared Retrofit service. When the login
 * response reports success, each returned user detail is written to shared preferences, and its
 * comma-separated job IDs replace the stored ship-to rows. A second call then registers the
 * device's FCM token under the stored access request ID. The two calls run strictly in sequence
 * through nested callbacks, and MainActivity opens only when the second one reports success.
 * Register and forgot-password taps open their own screens, and a helper can configure an Android
 * KeyStore key that needs user authentication.
 */
package com.dorranix.customerportal.billowselectric.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.checknetwork.NetworkAvailablity;
import com.dorranix.customerportal.dbflow.GetCustomerShipToDB;
import com.dorranix.customerportal.model.requestmodel.CustomerLoginRequest;
import com.dorranix.customerportal.model.requestmodel.SaveUserDeviceLoginInfo;
import com.dorranix.customerportal.model.responsemodel.CustomerLoginResponse;
import com.dorranix.customerportal.model.responsemodel.UpdateNotificationInfoResp;
import com.dorranix.customerportal.model.responsemodel.UserDetail;
import com.dorranix.customerportal.retrofitapi.RequestInterface;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;
import com.dorranix.customerportal.retrofitapi.RetrofitException;
import com.dorranix.customerportal.utils.Constant;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own click listener for the login, register and forgot-password views, and
 * onClick tells them apart by view ID.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvLogin, tvRegister, tvFotgotPassword;
    private final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@" +
                    "(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
    /**
     * Holds the same expression text as EMAIL_ADDRESS_PATTERN, as a plain uncompiled string.
     */
    private static final String sExpression =
            "^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@" +
                    "(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?";

    private EditText etEmailId, etPassword;
    private CheckBox chkKeepLoggedIn;
    private SharedPreferences mSharedPreferences;
    /**
     * Only validation() writes this, and onClick reads it right after, so it reflects the most
     * recent tap only.
     */
    private boolean mFieldsFilled;
    private RequestInterface mApiInterface;
    private RelativeLayout mainLayout;

    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    static final String DEFAULT_KEY_NAME = "default_key";
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    private static final String SECRET_MESSAGE = "Very secret message";

    /**
     * createKey calls load and init on these two fields, so both must be assigned before it runs.
     */
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;


    /**
     * The LOLLIPOP requirement matches Window.setStatusBarColor, which exists from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Window window = this.getWindow();
        // The status bar color only takes effect when the translucent flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so these two steps come before
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tvLogin = findViewById(R.id.tvLogin);
        tvLogin.setOnClickListener(this);
        tvRegister = findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(this);
        tvFotgotPassword = findViewById(R.id.tvFotgotPassword);
        tvFotgotPassword.setOnClickListener(this);

        etEmailId = findViewById(R.id.etEmailId);
        etPassword = findViewById(R.id.etPassword);

        // Restores the last saved keep-logged-in choice. In this class, CHECK_LOGGIN is written
        // only after device registration succeeds.
        boolean chkLogin = Constant.getBooleanApplicationPreferences(this, "CHECK_LOGGIN");

        chkKeepLoggedIn = findViewById(R.id.checbox_icon);
        chkKeepLoggedIn.setChecked(chkLogin);

        // One API instance serves both the login call and the device-registration call.
        mApiInterface = RetrofitClient.getAPIService();


        mainLayout = findViewById(R.id.mainLayout);
        // The listener returns true, so it consumes touches on the background layout after hiding
        // the keyboard. Touches that child views handle themselves never reach it.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            // Hide Keyboard on Touch Screen on LoginScreen...
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Constant.hideKeyboard(v, LoginActivity.this);
                return true;
            }
        });

        Log.i("*** Appworks :: ", "StatusBar Height= " + getStatusBarHeight());

    }

    /**
     * getIdentifier returns 0 when the platform has no resource by that name, and the method then
     * returns 0 instead of failing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvLogin: {
                // The request is built from trimmed field text before validation runs, with
                // DQCustID fixed to "159". It is discarded if validation fails.
                final CustomerLoginRequest customerLoginRequest = new CustomerLoginRequest();
                customerLoginRequest.setUsername(etEmailId.getText().toString().trim());
                customerLoginRequest.setPassword(etPassword.getText().toString().trim());
                customerLoginRequest.setDQCustID("159");

                // validation() only sets mFieldsFilled, and the check below reads it, so the two
                // calls must stay in this order.
                validation();

                if (mFieldsFilled) {
                    Constant.hideKeyboard(v, LoginActivity.this);
                    // The request goes out only when both fields are filled and the network check
                    // passes; with no network, the user sees only a toast.
                    if (NetworkAvailablity.checkNetworkStatus(LoginActivity.this)) {
                        // customerLogin only enqueues the call, so this catch covers setup errors.
                        // Exceptions inside the later callbacks are not caught here.
                        try {
                            // for Fresh Login --
                            customerLogin(customerLoginRequest);
                        } catch (Exception e) {
                            Constant.showExceptionLog(e);
                        }
                    } else {
                        Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
                    }
                }
                break;
            }

            case R.id.tvRegister: {
                Intent intent = new Intent(this, SignUpActivity.class);
                // With CLEAR_TOP, an existing SignUpActivity in the task is brought forward and
                // the activities above it are cleared. This activity is not finished, so back
                // returns to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Calling this right after startActivity applies the slide animations to this
                // transition.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            }

            case R.id.tvFotgotPassword: {
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            }
        }

    }


    /**
     * Shows an alert for the first empty field, email before password, and leaves mFieldsFilled
     * false; mFieldsFilled is true only when both trimmed fields are non-empty.
     */
    public void validation() {
        if (TextUtils.isEmpty(etEmailId.getText().toString().trim())) {
            Constant.showAlertDialogWithOneAction("Alert", "Please enter emailid.", "" + getResources().getColor(R.color.title_txt_color), LoginActivity.this);
            mFieldsFilled = false;
        } else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            Constant.showAlertDialogWithOneAction("Alert", "Please enter password.", "" + getResources().getColor(R.color.title_txt_color), LoginActivity.this);
            mFieldsFilled = false;
        } else {
            mFieldsFilled = true;
        }
    }


    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }


    /**
     * Shows a progress dialog and enqueues the login call. Each callback path ends by cancelling
     * the dialog, and success hands off to saveUserDeviceLoginInfo.
     */
    private void customerLogin(final CustomerLoginRequest customerLoginRequest) {

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();

        Call<CustomerLoginResponse> customerLoginResponseCall = mApiInterface.createCustomer(customerLoginRequest);
        customerLoginResponseCall.enqueue(new Callback<CustomerLoginResponse>() {
            @Override
            public void onResponse(Call<CustomerLoginResponse> call, Response<CustomerLoginResponse> response) {

                // isSuccessful means an HTTP 2xx reply. A 2xx body whose status is not "success"
                // still only shows its message.
                if (response.isSuccessful()) {
                    CustomerLoginResponse customerLoginResponse = response.body();
                    Constant.showLog("LoginRes ", customerLoginResponse.toString());
                    if (customerLoginResponse.getStatus().equalsIgnoreCase("success")) {
                        Constant.displayToast(customerLoginResponse.getMessage());

                        // Every detail writes the same preference keys and clears the ship-to
                        // table again. With details A then B, the preferences and job rows end up
                        // holding only B's values.
                        for (UserDetail userDetail : customerLoginResponse.getUserDetail()) {

                            Constant.showLog("LoginRes ", userDetail.getCompanyName() + ", " + userDetail.getDistributorId());

                            Constant.setStringPreferences(LoginActivity.this, "COMPANY_NAME", userDetail.getCompanyName());
                            // Concatenating with "" stores the value's string form, so a null
                            // reference is stored as the text "null".
                            Constant.setStringPreferences(LoginActivity.this, "CUSTOMER_CUSID", userDetail.getCustomersCustID() + "");
                            Constant.setStringPreferences(LoginActivity.this, "DISTRIBUTOR_ID", "" + userDetail.getDistributorId());
                            Constant.setStringPreferences(LoginActivity.this, "TOKEN", userDetail.getToken());
                            Constant.setStringPreferences(LoginActivity.this, "ACCESS_REQ_ID", "" + userDetail.getAccessReqID());
                            Constant.setStringPreferences(LoginActivity.this, "CUST_APP_URL_USER_NAME", "" + userDetail.getCustAppUrlUserName());
                            Constant.setStringPreferences(LoginActivity.this, "CUST_APP_URL_PASSWORD", "" + userDetail.getCustAppUrlPassword());
                            Constant.setStringPreferences(LoginActivity.this, "DEFAULT_JOBID", userDetail.getDefaultJobIds());

                            String customerAppURL = userDetail.getCustomerAppURL();
                            Constant.setStringPreferences(LoginActivity.this, "DOMAIN", customerAppURL);
                            // EMAIL_ID is taken from the text field at response time, not from the
                            // response.
                            Constant.setStringPreferences(LoginActivity.this, "EMAIL_ID", etEmailId.getText().toString().trim());
                            Constant.setBooleanApplicationPreferences(LoginActivity.this, "SHOW_FINGER_DIALOG", true);

                            // Clears every ship-to row first, so job IDs from an earlier login are
                            // not mixed with the new ones.
                            SQLite.delete(GetCustomerShipToDB.class).execute();

                            String jobIDs = userDetail.getJobIDs();
                            try {
                                if (!TextUtils.isEmpty(jobIDs)) {
                                    // One entity instance is reused: for "12,34", setJobId(12) and
                                    // save() run, then setJobId(34) and save(). In "12, 34", the
                                    // piece " 34" makes parseInt throw, which ends the loop after
                                    // 12 is saved; the catch then only logs it.
                                    GetCustomerShipToDB db = new GetCustomerShipToDB();
                                    db.setCustomerId(userDetail.getCustomersCustID());
                                    String[] jobarry = jobIDs.split(",");
                                    for (String s : jobarry) {
                                        db.setJobId(Integer.parseInt(s));
                                        db.save();
                                    }
                                }
                            } catch (Exception e) {
                                Constant.showExceptionLog(e);
                            }
                        }

                        // saveUserDeviceLoginInfo reads ACCESS_REQ_ID from preferences, so it must
                        // run after the loop above has stored it. Its exceptions are caught here.
                        try {
                            saveUserDeviceLoginInfo();
                        } catch (Exception e) {
                            Constant.showExceptionLog(e);
                        }

                    } else {
                        Constant.displayToast(customerLoginResponse.getMessage());
                    }
                } else {
                    try {
                        // For non-2xx replies, an exception is built from the root URL, the
                        // response and the client, then logged, and its message is shown. Any
                        // error while building it is only logged.
                        RetrofitException retrofitException = RetrofitException.httpError(RetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(retrofitException);
                        Constant.displayToast(retrofitException.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                // Reached after every branch above, so the dialog closes on both success and error
                // replies.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<CustomerLoginResponse> call, Throwable t) {
                // Retrofit calls onFailure instead of onResponse when the request or response
                // processing throws, for example on network errors. The throwable is wrapped for
                // logging and its message is shown.
                Constant.showExceptionLog(new Exception(t));
                Constant.displayToast(t.getMessage());
                progressDialog.cancel();
            }
        });
    }

    /**
     * Second login step; it must run after ACCESS_REQ_ID has been stored. Its progress dialog is
     * separate from the one in customerLogin.
     */
    private void saveUserDeviceLoginInfo() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();

        // ACCESS_REQ_ID must hold an integer string. A stored "null" or an empty value makes
        // parseInt throw before the request is built, and the exception reaches the catch around
        // the call in customerLogin.
        int accessReqId = Integer.parseInt(Constant.getStringPreferences(LoginActivity.this, "ACCESS_REQ_ID"));
        // The FCM token comes from a different preference helper and is sent as the device ID,
        // with the device type set to "gcm".
        String fcmToken = Constant.getRecieveDataPreferences(getApplicationContext(), "FCM_TOKEN");

        SaveUserDeviceLoginInfo saveUserDeviceLoginInfo = new SaveUserDeviceLoginInfo();
        saveUserDeviceLoginInfo.setAccessReqID(accessReqId);
        saveUserDeviceLoginInfo.setIsLogIn("true");
        saveUserDeviceLoginInfo.setMobileDeviceID(fcmToken);
        saveUserDeviceLoginInfo.setMobileDeviceType("gcm");

        Constant.showLog("FCM", saveUserDeviceLoginInfo.toString());

        Call<UpdateNotificationInfoResp> updateNotificationInfoRespCall = mApiInterface.SaveUserDeviceLoginInfo(saveUserDeviceLoginInfo);
        updateNotificationInfoRespCall.enqueue(new Callback<UpdateNotificationInfoResp>() {
            @Override
            public void onResponse(Call<UpdateNotificationInfoResp> call, Response<UpdateNotificationInfoResp> response) {
                if (response.isSuccessful()) {

                    UpdateNotificationInfoResp updateNotificationInfoResp = response.body();

                    if (updateNotificationInfoResp.getStatus().equalsIgnoreCase("success")) {
                        // The keep-logged-in choice is saved only here, once registration
                        // succeeds. finish() then removes the login screen from the back stack.
                        Constant.setBooleanApplicationPreferences(LoginActivity.this, "CHECK_LOGGIN", chkKeepLoggedIn.isChecked());

                        Constant.displayToast(updateNotificationInfoResp.getMessage());

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Constant.displayToast(updateNotificationInfoResp.getMessage());
                    }
                } else {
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
            public void onFailure(Call<UpdateNotificationInfoResp> call, Throwable t) {
                Constant.showExceptionLog(new Exception(t));
                Constant.displayToast(t.getMessage());
                Constant.showExceptionLog(new Exception(t));
                progressDialog.cancel();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before super receives it lets Calligraphy take part in view
        // inflation for this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Builds a spec for an encrypt/decrypt key that uses CBC with PKCS7 padding and needs user
     * authentication, stored under keyName. The checked exceptions are logged and rethrown as
     * RuntimeException, so callers only see unchecked failures.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        // Creates a key in the Android KeyStore that can only be used after the user
        // has authenticated.
        try {
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate to authorize every use of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Below API 24 this call is skipped, so the invalidatedByBiometricEnrollment
                // argument has no effect there.
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            // init must come before generateKey. The spec's alias decides which keystore entry
            // receives the key.
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            Constant.showExceptionLog(exc);
            throw new RuntimeException(exc);
        }
    }
}
