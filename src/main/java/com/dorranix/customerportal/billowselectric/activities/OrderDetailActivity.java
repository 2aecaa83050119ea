/*
 * Shows one order's detail screen (a four-stage tracking timeline, the order's item list, and
 * buttons for its pictures and signature) and keeps it current by polling the server. onCreate
 * binds every view once, then schedules a timer whose tick hops to the UI thread. While the device
 * is online, each tick reads the "ORDER_ID" extra, requests the tracking record and the item list,
 * and re-binds the two click listeners. The tracking reply goes through showStatusTracking, which
 * reads only the list's first element. The item reply gets a fresh adapter, and the signature is
 * fetched only on click and shown in a dialog. The timer is the only shared long-lived state and
 * is cancelled on back, up navigation and destroy.
 */
package com.dorranix.customerportal.billowselectric.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.adapter.OrderItemAdapter;
import com.dorranix.customerportal.checknetwork.NetworkAvailablity;
import com.dorranix.customerportal.model.responsemodel.GetOrderItemDetail;
import com.dorranix.customerportal.model.responsemodel.GetOrderStatusTracking;
import com.dorranix.customerportal.model.responsemodel.Orderline;
import com.dorranix.customerportal.model.responsemodel.Signature;
import com.dorranix.customerportal.popup.SignatureViewDialog;
import com.dorranix.customerportal.retrofitapi.RequestInterface;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;
import com.dorranix.customerportal.retrofitapi.RetrofitException;
import com.dorranix.customerportal.retrofitapi.SSLRetrofitClient;
import com.dorranix.customerportal.utils.Constant;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity bound to one order id from the launching intent; its views are looked up once and then
 * overwritten in place by every refresh, so values and colours set by an earlier refresh stay
 * until a later one replaces them.
 */
public class OrderDetailActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the timer is scheduled, and used by all three request methods.
     */
    private RequestInterface mSSLApiInterface;
    private Toolbar toolbar;
    private ImageView imgBack;
    /**
     * Holds the item list; made VISIBLE only when the item reply has at least one line, otherwise
     * INVISIBLE, which keeps its space in the layout.
     */
    private RelativeLayout trackingItemLayout;
    /**
     * The first two are buttons whose visibility follows the picture and signature counts; the
     * last four are stage icons whose background drawable switches between the plain and "_active"
     * variants.
     */
    private ImageView imgViewImages, imgViewSignature, imgDevliveryDate,
            imgArrivedDate, imgEnrouteDate, imgOrderDate;
    private TextView tvOrderIdValue, tvPoNumberValue, tvAddress,
            tvStatusDelivery, tvStatusDeliveryTime, tvStatusArrived,
            tvStatusArrivedTime, tvStatusEnroute, tvStatusEnrouteTime,
            tvStatusOrder, tvStatusOrderTime, tvEstimatedDate;

    /**
     * Connector lines between stages; they are only ever coloured to the active line colour, never
     * reset.
     */
    private ImageView imgDevliveryVerticaleLine, imgArrivedVerticaleLine, imgEnrouteVerticaleLine;

    private RecyclerView recyclerView;
    private String signatureBase64;
    /**
     * Cancelled in onBackPressed, onSupportNavigateUp and onDestroy.
     */
    private Timer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        toolbar = findViewById(R.id.toolbar);
        trackingItemLayout = findViewById(R.id.trackingItemLayout);
        imgViewImages = findViewById(R.id.imgViewImages);
        imgViewSignature = findViewById(R.id.imgViewSignature);
        tvOrderIdValue = findViewById(R.id.tvOrderIdValue);
        tvPoNumberValue = findViewById(R.id.tvPoNumberValue);
        tvEstimatedDate = findViewById(R.id.tvEstimatedDate);
        tvAddress = findViewById(R.id.tvAddress);
        tvStatusDelivery = findViewById(R.id.tvStatusDelivery);
        tvStatusDeliveryTime = findViewById(R.id.tvStatusDeliveryTime);
        tvStatusArrived = findViewById(R.id.tvStatusArrived);
        tvStatusArrivedTime = findViewById(R.id.tvStatusArrivedTime);
        tvStatusEnroute = findViewById(R.id.tvStatusEnroute);
        tvStatusEnrouteTime = findViewById(R.id.tvStatusEnrouteTime);
        tvStatusOrder = findViewById(R.id.tvStatusOrder);
        tvStatusOrderTime = findViewById(R.id.tvStatusOrderTime);

        imgDevliveryVerticaleLine = findViewById(R.id.imgDevliveryVerticaleLine);
        imgArrivedVerticaleLine = findViewById(R.id.imgArrivedVerticaleLine);
        imgEnrouteVerticaleLine = findViewById(R.id.imgEnrouteVerticaleLine);

        recyclerView = findViewById(R.id.recycler_view);
        // Nested scrolling is turned off so scroll gestures on the list go to its parent rather
        // than scrolling the list by itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        imgDevliveryDate = findViewById(R.id.imgDevliveryDate);
        imgArrivedDate = findViewById(R.id.imgArrivedDate);
        imgEnrouteDate = findViewById(R.id.imgEnrouteDate);
        imgOrderDate = findViewById(R.id.imgOrderDate);

        // Must run before the timer below is scheduled, because the first tick calls request
        // methods that use this interface.
        mSSLApiInterface = SSLRetrofitClient.getAPIService();


        // java.util.Timer runs the task on its own background thread, first after
        // Constant.delayTimer ms and then every Constant.periodTimer ms at a fixed rate, so late
        // ticks are run back to back to catch up.
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Views and ProgressDialog must be touched on the main thread, so the whole tick
                // body is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on every tick, so while offline the toast below repeats once per
                        // period and no request is made.
                        if(NetworkAvailablity.checkNetworkStatus(OrderDetailActivity.this)){
                            try {
                                // If the intent has no extras this throws, the catch below logs it
                                // and that tick makes no request; the id is final so the listeners
                                // can capture it.
                                final String orderID = getIntent().getExtras().getString("ORDER_ID");
                                // Each tick starts both requests, and each request shows its own
                                // progress dialog until its reply or failure arrives.
                                getOrderStatusTrackingList(orderID);
                                getOrderItemList(orderID);
                                // setOnClickListener replaces the previous listener, so re-binding
                                // on every tick still leaves one listener per button.
                                imgViewImages.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final Intent intent = new Intent(OrderDetailActivity.this, AllOrderImagesActivity.class);
                                        intent.putExtra("ORDER_ID", getIntent().getExtras().getString("ORDER_ID"));
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    }
                                });

                                imgViewSignature.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The signature endpoint takes an int, so this path needs
                                        // ORDER_ID to be numeric; the parse runs at click time,
                                        // outside the try around it.
                                        getOrderSignature(Integer.valueOf(orderID));
                                    }
                                });
                            } catch (Exception e) {
                                // Covers a missing extra and any exception thrown while starting
                                // the two requests; the timer keeps running afterwards.
                                Constant.showExceptionLog(e);
                            }
                        } else {
                            Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
                        }
                    }
                });
            }
        },Constant.delayTimer,Constant.periodTimer);
    }

    /**
     * Fills the header, the four stage rows, the toolbar title and the stage icons from element 0
     * of the reply. An empty list throws on the first get(0), the catch at the end logs it and no
     * view changes. Trace: order date and trip time-out set, arrival and departure empty, no ETA:
     * the order and en-route rows get text, the header ends on the trip time-out, the title uses
     * the en-route label, and the order and en-route icons are active.
     */
    private void showStatusTracking(List<GetOrderStatusTracking> orderStatusTrackingList) {
        try {
            String stageLabel = "";
            String reqTripAddress = "";
            // String concatenation turns a null value into the text "null" instead of throwing.
            tvOrderIdValue.setText("" + orderStatusTrackingList.get(0).getOrderNumber());
            tvPoNumberValue.setText("" + orderStatusTrackingList.get(0).getPONumber());
            // Only the address is guarded; a null city or state still prints "null". With an empty
            // address, city C and state S the line reads "Address: , C,S".
            if (!TextUtils.isEmpty(orderStatusTrackingList.get(0).getAddress())) {
                reqTripAddress = orderStatusTrackingList.get(0).getAddress();
            }
            tvAddress.setText("Address: " + reqTripAddress + ", " + orderStatusTrackingList.get(0).getCity() + "," +
                    orderStatusTrackingList.get(0).getState());

            // Each time is formatted twice, once as the date part and once as the time part. The
            // two parts are joined with " | " in the stage row and with a space in the header.
            if (!TextUtils.isEmpty(orderStatusTrackingList.get(0).getOrderDate())) {
                //HEADER TIME AND DATE
                String orderDate = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getOrderDate(),
                        "dd MMM");
                String orderTime = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getOrderDate(),
                        "hh:mm a");

                stageLabel = getString(R.string.status_order);
                tvStatusOrder.setText(stageLabel);
                tvStatusOrderTime.setText(orderDate + " | " + orderTime);

                // The required date is formatted without its own empty check; it is shown only
                // when an order date exists.
                String estimatedtDate = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getReqDate(),
                        "dd MMM");
                String estimatedOrderTime = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getReqDate(),
                        "hh:mm a");
                tvEstimatedDate.setText(estimatedtDate + " " + estimatedOrderTime);
            }


            // The stage blocks run in order of progress (order, en route, arrived, delivered) and
            // each overwrites tvEstimatedDate and stageLabel. The header therefore ends on the
            // latest stage that has a time.
            if (!TextUtils.isEmpty(orderStatusTrackingList.get(0).getTripTimeOut())) {
                //HEADER TIME AND DATE
                String tripStartDate = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getTripTimeOut(),
                        "dd MMM");
                // Same date/time split as the order block, applied to the trip time-out.
                String tripStartTime = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getTripTimeOut(),
                        "hh:mm a");

                stageLabel = getString(R.string.status_entoute);
                tvStatusEnroute.setText(stageLabel);
                tvStatusEnrouteTime.setText(tripStartDate + " | " + tripStartTime);
                tvEstimatedDate.setText(tripStartDate + " " + tripStartTime);

            }


            if (!TextUtils.isEmpty(orderStatusTrackingList.get(0).getArrivalTime())) {
                //HEADER TIME AND DATE
                String arrivalDate = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getArrivalTime(),
                        "dd MMM");
                // The header for this stage joins date and time with " | " rather than the space
                // used by the other blocks.
                String arrivalTime = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getArrivalTime(),
                        "hh:mm a");

                stageLabel = getString(R.string.status_arrived);
                tvStatusArrived.setText(stageLabel);
                tvStatusArrivedTime.setText(arrivalDate + " | " + arrivalTime);
                tvEstimatedDate.setText(arrivalDate + " | " + arrivalTime);

            }

            if (!TextUtils.isEmpty(orderStatusTrackingList.get(0).getDepartureTime())) {
                //HEADER TIME AND DATE
                String deliveryDate = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getDepartureTime(),
                        "dd MMM");
                // The departure time stands for the delivered stage in both the row text and the
                // icon pass below.
                String deliveryTime = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getDepartureTime(),
                        "hh:mm a");

                stageLabel = getString(R.string.status_delivery);
                tvStatusDelivery.setText(stageLabel);
                tvStatusDeliveryTime.setText(deliveryDate + " | " + deliveryTime);
                tvEstimatedDate.setText(deliveryDate + " " + deliveryTime);

            }

            // Runs after all stage blocks, so when an ETA exists it has the final say over the
            // header; stageLabel is left as the stages set it.
            if (!TextUtils.isEmpty(orderStatusTrackingList.get(0).getETA())) {
                //HEADER TIME AND DATE
                String estimatedDate = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getETA(),
                        "dd MMM");
                String estimatedTime = Constant.showDateAccordingTrackingStatus(orderStatusTrackingList.get(0).getETA(),
                        "hh:mm a");
                tvEstimatedDate.setText(estimatedDate + " " + estimatedTime);
            }

            // stageLabel holds the label of the furthest stage set above. With no order date at
            // all, the title reads "Detail - ()".
            toolbar.setTitle("Detail - (" + stageLabel + ")");
            // The toolbar is re-installed on every refresh after its title is set; the up arrow it
            // enables is handled by onSupportNavigateUp.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The second pass colours the icons. Every block re-sets all four icons, so the
            // furthest non-empty stage decides the final look. The checks are independent: a
            // departure time with an empty arrival time still marks the arrived icon active.
            String orderDate = orderStatusTrackingList.get(0).getOrderDate();
            String trackTimeOut = orderStatusTrackingList.get(0).getTripTimeOut();
            String arrivalTime = orderStatusTrackingList.get(0).getArrivalTime();
            String depTime = orderStatusTrackingList.get(0).getDepartureTime();

            // An order date alone activates only the first icon, and also colours the line drawn
            // next to the en-route stage.
            if (!TextUtils.isEmpty(orderDate)) {
                imgOrderDate.setBackgroundResource(R.drawable.order_created_active);
                imgEnrouteDate.setBackgroundResource(R.drawable.order_processed);
                imgArrivedDate.setBackgroundResource(R.drawable.order_arrived);
                imgDevliveryDate.setBackgroundResource(R.drawable.order_delivered);
                imgEnrouteVerticaleLine.setBackgroundColor(getResources().getColor(R.color.line_active_color));
                tvStatusOrderTime.setTextColor(getResources().getColor(R.color.date_color));
                tvStatusOrder.setTextColor(getResources().getColor(R.color.order_color));
            }

            if (!TextUtils.isEmpty(trackTimeOut)) {
                imgOrderDate.setBackgroundResource(R.drawable.order_created_active);
                imgEnrouteDate.setBackgroundResource(R.drawable.order_processed_active);
                imgArrivedDate.setBackgroundResource(R.drawable.order_arrived);
                imgDevliveryDate.setBackgroundResource(R.drawable.order_delivered);
                imgEnrouteVerticaleLine.setBackgroundColor(getResources().getColor(R.color.line_active_color));
                tvStatusEnrouteTime.setTextColor(getResources().getColor(R.color.date_color));
                tvStatusEnroute.setTextColor(getResources().getColor(R.color.order_color));
            }

            // Arrival makes the first three icons active and leaves delivered plain.
            if (!TextUtils.isEmpty(arrivalTime)) {
                imgOrderDate.setBackgroundResource(R.drawable.order_created_active);
                imgEnrouteDate.setBackgroundResource(R.drawable.order_processed_active);
                imgArrivedDate.setBackgroundResource(R.drawable.order_arrived_active);
                imgDevliveryDate.setBackgroundResource(R.drawable.order_delivered);
                imgArrivedVerticaleLine.setBackgroundColor(getResources().getColor(R.color.line_active_color));
                tvStatusArrivedTime.setTextColor(getResources().getColor(R.color.date_color));
                tvStatusArrived.setTextColor(getResources().getColor(R.color.order_color));
            }

            // Departure makes all four icons active.
            if (!TextUtils.isEmpty(depTime)) {
                imgOrderDate.setBackgroundResource(R.drawable.order_created_active);
                imgEnrouteDate.setBackgroundResource(R.drawable.order_processed_active);
                imgArrivedDate.setBackgroundResource(R.drawable.order_arrived_active);
                imgDevliveryDate.setBackgroundResource(R.drawable.order_delivered_active);
                tvStatusDeliveryTime.setTextColor(getResources().getColor(R.color.date_color));
                tvStatusDelivery.setTextColor(getResources().getColor(R.color.order_color));
                imgDevliveryVerticaleLine.setBackgroundColor(getResources().getColor(R.color.line_active_color));
            }
        } catch (Exception e) {
            Constant.showExceptionLog(e);
        }
    }

    /**
     * Get Order Status Tracking List
     */
    private void getOrderStatusTrackingList(String orderId) {
        // A new dialog is made per call and cancelled in both callbacks. Retrofit on Android
        // delivers enqueue callbacks on the main thread, so the views can be updated directly
        // there.
        final ProgressDialog progressDialog = new ProgressDialog(OrderDetailActivity.this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();
        final Call<List<GetOrderStatusTracking>> call = mSSLApiInterface.getOrderStatusTracking(orderId, true);
        call.enqueue(new retrofit2.Callback<List<GetOrderStatusTracking>>() {
            @Override
            public void onResponse(Call<List<GetOrderStatusTracking>> call, Response<List<GetOrderStatusTracking>> response) {
                if (response.isSuccessful()) {
                    try {
                        // A null body throws here into the catch. An empty list prints as "[]" and
                        // so passes this check; showStatusTracking then logs its own exception,
                        // and the get(0) below throws into the catch, leaving button visibility
                        // unchanged.
                        if (!TextUtils.isEmpty(response.body().toString())) {
                            List<GetOrderStatusTracking> getOrderStatusTrackingList = response.body();
                            Constant.showLog("Response", getOrderStatusTrackingList.toString());
                            showStatusTracking(getOrderStatusTrackingList);
                            // A count of zero hides the button with INVISIBLE, keeping its place
                            // in the layout.
                            if (0 != getOrderStatusTrackingList.get(0).getPictureCount()) {
                                imgViewImages.setVisibility(View.VISIBLE);
                            } else {
                                imgViewImages.setVisibility(View.INVISIBLE);
                            }
                            if (0 != getOrderStatusTrackingList.get(0).getSignatureCount()) {
                                imgViewSignature.setVisibility(View.VISIBLE);
                            } else {
                                imgViewSignature.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            Constant.displayToast(getString(R.string.no_data));
                        }
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                } else {
                    try {
                        // Non-2xx replies are turned into a RetrofitException from the root URL,
                        // the response and the client; its message is logged and shown as a toast.
                        RetrofitException errorException = RetrofitException
                                .httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(errorException);
                        Constant.displayToast(errorException.getMessage());
                        Constant.showLog("Error", errorException.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                // Reached after both branches, because each branch catches its own exceptions.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<List<GetOrderStatusTracking>> call, Throwable t) {
                Constant.showExceptionLog(new Exception(t));
                // Network or parse failures show the throwable's message, which may be null.
                Constant.displayToast(t.getMessage());
                Constant.showLog("Error", t.getMessage());
                progressDialog.cancel();
            }
        });
    }

    /**
     * Get Order Item List
     */
    private void getOrderItemList(String orderId) {
        final ProgressDialog progressDialog = new ProgressDialog(OrderDetailActivity.this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();
        // The reply wraps the lines in a GetOrderItemDetail, and only its orderlines are read.
        final Call<GetOrderItemDetail> call = mSSLApiInterface.getOrderItemList(orderId, false);
        call.enqueue(new retrofit2.Callback<GetOrderItemDetail>() {
            @Override
            public void onResponse(Call<GetOrderItemDetail> call, Response<GetOrderItemDetail> response) {
                if (response.isSuccessful()) {
                    if (!TextUtils.isEmpty(response.body().toString())) {
                        List<Orderline> getOrderItemList = response.body().getOrderlines();
                        // With no lines the layout is hidden, and the adapter from an earlier
                        // refresh stays attached to the hidden list.
                        if (0 != getOrderItemList.size()) {
                            trackingItemLayout.setVisibility(View.VISIBLE);
                            Constant.showLog("Response", getOrderItemList.toString());
                            // Every successful refresh builds a new adapter over the newly
                            // received list instead of updating the old one.
                            OrderItemAdapter orderItemAdapter = new OrderItemAdapter(OrderDetailActivity.this, getOrderItemList);
                            recyclerView.setAdapter(orderItemAdapter);
                        } else {
                            trackingItemLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Constant.displayToast(getString(R.string.no_data));
                    }
                } else {
                    try {
                        RetrofitException errorException = RetrofitException
                                .httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(errorException);
                        Constant.displayToast(errorException.getMessage());
                        Constant.showLog("Error", errorException.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<GetOrderItemDetail> call, Throwable t) {
                Constant.showExceptionLog(new Exception(t));
                Constant.displayToast(t.getMessage());
                Constant.showLog("Error", t.getMessage());
                progressDialog.cancel();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to
        // views inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Get Order Signature from server and show it in a dialog
     */
    private void getOrderSignature(int orderId) {
        // Called only from the signature button, with the id parsed to int; it follows the same
        // dialog and error pattern as the two list requests.
        final ProgressDialog progressDialog = new ProgressDialog(OrderDetailActivity.this, R.style.MyDialogTheme);
        progressDialog.setMessage(Constant.PROCESSING_REQUEST);
        progressDialog.show();
        final Call<List<Signature>> call = mSSLApiInterface.getOrderSignature(orderId);
        call.enqueue(new retrofit2.Callback<List<Signature>>() {
            @Override
            public void onResponse(Call<List<Signature>> call, Response<List<Signature>> response) {
                if (response.isSuccessful()) {
                    // Only the first signature in the reply is shown.
                    new SignatureViewDialog(OrderDetailActivity.this, response.body().get(0)).show();
                } else {
                    try {
                        RetrofitException errorException = RetrofitException
                                .httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(errorException);
                        Constant.displayToast(errorException.getMessage());
                        Constant.showLog("Error", errorException.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<List<Signature>> call, Throwable t) {
                // Unlike the two list requests, a failure here is only logged and no toast is
                // shown.
                Constant.showExceptionLog(new Exception(t));
                Constant.showLog("Error", t.getMessage());
                progressDialog.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the timer is then cancelled, so no
        // further tick starts requests for a closing screen.
        super.onBackPressed();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // The slide animation replaces the default exit transition and must come after finishing
        // to take effect.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed below cancels again; Timer.cancel has no effect after the first call, so
        // the repeat is harmless.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        onBackPressed();
        // Returning true tells the framework the up action has been handled.
        return true;
    }

    @Override
    protected void onDestroy() {
        // refreshTimer is always set in onCreate, so it is non-null here.
        super.onDestroy();
        // However the screen goes (rotation, finish, the system), its timer goes with it.
        refreshTimer.cancel();
    }
}
