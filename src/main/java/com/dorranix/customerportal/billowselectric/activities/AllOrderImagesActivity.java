/*
 * Fetches the pictures of one order and stacks them on screen. onCreate checks the network and
 * passes the intent's ORDER_ID to getAllImages, which sends it along with the stored token and
 * customer id. The callback decodes each base64 string of the answer into a bitmap and appends an
 * ImageView to imagesLayout in list order. A progress dialog covers the request and is cancelled
 * on every outcome, and errors are logged and toasted.
 */
package com.dorranix.customerportal.billowselectric.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.checknetwork.NetworkAvailablity;
import com.dorranix.customerportal.model.responsemodel.GetAllOrderImages;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;
import com.dorranix.customerportal.retrofitapi.RetrofitException;
import com.dorranix.customerportal.utils.Constant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the pictures of the order given as ORDER_ID, which the portal sends as base64 images.
 */
public class AllOrderImagesActivity extends AppCompatActivity {

    /**
     * Only the response callback fills this; it starts empty, so a failed or empty answer leaves
     * the screen blank.
     */
    private LinearLayout imagesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order_images);
        imagesLayout = findViewById(R.id.imagesLayout);

        if (NetworkAvailablity.checkNetworkStatus(AllOrderImagesActivity.this)) {
            getAllImages(getIntent().getStringExtra("ORDER_ID"));
        } else {
            // When offline, no request is made and the screen stays empty.
            Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
        }
    }

    private void getAllImages(String orderId) {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();

        // Both values come from preferences stored under TOKEN and CUSTOMER_CUSID, so this screen
        // relies on their having been saved beforehand.
        String token = Constant.getStringPreferences(this, "TOKEN");
        String custId = Constant.getStringPreferences(this, "CUSTOMER_CUSID");
        RetrofitClient.getAPIService().getAllImagesofOrder(token, orderId, custId).enqueue(new Callback<GetAllOrderImages>() {
            @Override
            public void onResponse(Call<GetAllOrderImages> call, Response<GetAllOrderImages> response) {
                if (response.isSuccessful()) {
                    // An empty list gets the no-data toast, and the loop below then adds nothing.
                    if (response.body().getImages().isEmpty()) {
                        Constant.displayToast(getString(R.string.no_data));
                    }
                    for (String image : response.body().getImages()) {
                        // BitmapFactory.decodeByteArray returns null for bytes that are not an
                        // image, which leaves that ImageView blank rather than throwing.
                        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                        ImageView imageView = new ImageView(AllOrderImagesActivity.this);
                        // Lets the view take the bitmap's aspect ratio instead of keeping a fixed
                        // box.
                        imageView.setAdjustViewBounds(true);
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        imagesLayout.addView(imageView);
                    }
                } else {
                    // A failure while building or showing the HTTP error is only logged, so the
                    // dialog below is still cancelled.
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
            public void onFailure(Call<GetAllOrderImages> call, Throwable t) {
                Constant.showExceptionLog(new Exception(t));
                Constant.displayToast(t.getMessage());
                progressDialog.cancel();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
