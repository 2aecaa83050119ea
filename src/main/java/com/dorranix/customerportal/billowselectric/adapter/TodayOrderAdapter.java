/*
 * Shows a RecyclerView list of orders, one row per order, with order and PO numbers, job name,
 * status, item count and address. Each row also gets a date line and status colour chosen from
 * whichever of four timestamps the order has. The adapter keeps the full list and a displayed
 * list. CustomFilter builds matches from the full list and publishes them as the new displayed
 * list, then tells the adapter and the item count listener. Tapping a row opens
 * OrderDetailActivity, and the map button on Enroute rows opens a bottom sheet at the device's
 * last position. A separate method fetches an order's signatures and shows the first one in a
 * dialog.
 */
package com.dorranix.customerportal.billowselectric.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.activities.OrderDetailActivity;
import com.dorranix.customerportal.billowselectric.fragment.OrderListFragment;
import com.dorranix.customerportal.billowselectric.fragment.TodayOrderFragment;
import com.dorranix.customerportal.billowselectric.inteface.ItemCountListener;
import com.dorranix.customerportal.model.responsemodel.GetOrderListRageDate;
import com.dorranix.customerportal.model.responsemodel.Signature;
import com.dorranix.customerportal.popup.SignatureViewDialog;
import com.dorranix.customerportal.retrofitapi.RequestInterface;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;
import com.dorranix.customerportal.retrofitapi.RetrofitException;
import com.dorranix.customerportal.retrofitapi.SSLRetrofitClient;
import com.dorranix.customerportal.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.norriza.sdk.Coordinate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayOrderAdapter extends RecyclerView.Adapter<TodayOrderAdapter.RecyclerViewHolder> implements Filterable {
    /**
     * getOrderList keeps the caller's list by reference and is the source every filter pass reads.
     * filteredList is what the rows show: it starts as a copy and is replaced wholesale by
     * publishResults.
     */
    private List<GetOrderListRageDate> getOrderList, filteredList;
    private Context context;
    private SparseBooleanArray mSelectedItemsIds;
    private TodayOrderFragment todayFragment;
    private RequestInterface mSSLApiInterface;
    private ItemCountListener itemCountListener;
    private CustomFilter mFilter;

    /**
     * The context must be an Activity, because row clicks cast it to start the detail screen.
     * Every order is shown until a filter runs.
     */
    public TodayOrderAdapter(Context context, List<GetOrderListRageDate> getOrderList, TodayOrderFragment todayFragment, ItemCountListener itemCountListener) {
        this.getOrderList = getOrderList;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        this.todayFragment = todayFragment;
        this.itemCountListener = itemCountListener;
        mFilter = new CustomFilter(TodayOrderAdapter.this);
        filteredList = new ArrayList<>();
        filteredList.addAll(getOrderList);
        // This client is used only by getOrderSignature.
        mSSLApiInterface = SSLRetrofitClient.getAPIService();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_order_row, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Every field is read by position from filteredList, not getOrderList, so rows follow the
        // current filter result.
        holder.tvOrderNumber.setText("Order #: " + filteredList.get(position).getOrderNumber());
        holder.tvPoNumber.setText("     PO #: " + filteredList.get(position).getPONumber());
        holder.tvCustomerName.setText(filteredList.get(position).getJobName());
        holder.tvdStatus.setText(filteredList.get(position).getStatus());
        int itemCount = filteredList.get(position).getLineItemCount();
        // A count of 3 shows "3 Items". A count of 0 shows empty text rather than "0 Items".
        holder.tvItemCount.setText("" + (itemCount != 0 ? (itemCount + " Items") : ""));
        // With Address "12 Main" and Address2 "Unit 4" this yields "12 Main, Unit 4". With only
        // Address2 set, it shows Address2 alone.
        String address = !TextUtils.isEmpty(filteredList.get(position).getAddress()) ? (filteredList.get(position).getAddress() + ", ") : "";
        address = (address + (!TextUtils.isEmpty(filteredList.get(position).getAddress2()) ? filteredList.get(position).getAddress2() : ""));
        holder.tvAddress.setText(address);
        // City, state and zip are joined without emptiness checks, unlike the address above.
        String cityZip = filteredList.get(position).getCity() + ", " + filteredList.get(position).getState() + " , " + filteredList.get(position).getZip();
        holder.tvStateCityZip.setText(cityZip);
        String eta = filteredList.get(position).getETA();
        String arrivedTime = filteredList.get(position).getArrivalTime();
        String deliveredDate = filteredList.get(position).getDepartureTime();
        String reqDate = filteredList.get(position).getReqDate();

        // Rows are recycled, so the date text, calendar icon, status circle and status colour are
        // cleared first; otherwise a row with no dates would keep the last bound row's.
        holder.tvdDate.setText("");
        holder.imgCalender.setVisibility(View.INVISIBLE);
        holder.imgDeliveryStatus.setBackgroundResource(0);
        // The status text is reset to the order number's own colours, which stand in for the
        // default text colour.
        holder.tvdStatus.setTextColor(holder.tvOrderNumber.getTextColors());
        /*status colour change: later stages override earlier ones */

        //Order received
        if (!TextUtils.isEmpty(reqDate)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.green_circle);
            String requestedDate = Constant.showDateAccordingStatus(reqDate);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Order Time: " + requestedDate);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }

        //ETA
        if (!TextUtils.isEmpty(eta)) {
            String date = Constant.showDateAccordingStatus(eta);
            holder.tvdDate.setText("ETA: " + date);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.red_circle);
            holder.tvdStatus.setTextColor(Color.parseColor("#ed2121"));
        }

        //Arrived
        if (!TextUtils.isEmpty(arrivedTime)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.yellow_circle);
            String arrivedDate = Constant.showDateAccordingStatus(arrivedTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Arrive Time: " + arrivedDate);
            holder.tvdStatus.setTextColor(Color.parseColor("#edab2d"));
        }

        //Delivered
        if (!TextUtils.isEmpty(deliveredDate)) {
            String date = Constant.showDateAccordingStatus(deliveredDate);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Delivered: " + date);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.solidfill);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }


        holder.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ORDER_ID is sent as a String, built by concatenation. SIGNATURE_COUNT keeps the
                // type its getter returns.
                Intent detailPage = new Intent(context, OrderDetailActivity.class);
                detailPage.putExtra("ORDER_ID", "" + filteredList.get(position).getOrderId());
                detailPage.putExtra("SIGNATURE_COUNT", filteredList.get(position).getSignatureCount());
                Activity activity = (Activity) context;
                activity.startActivity(detailPage);
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        // The status is matched without regard to case. INVISIBLE, rather than GONE, keeps the
        // button's space so rows line up.
        if (filteredList.get(position).getStatus().equalsIgnoreCase("Enroute")) {
            holder.imgMap.setVisibility(View.VISIBLE);
        } else {
            holder.imgMap.setVisibility(View.INVISIBLE);
        }
        holder.imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double latitude = filteredList.get(position).getDeviceLastLatitude();
                double longitude = filteredList.get(position).getDeviceLastLongitude();
                // A zero in either coordinate counts as "no location yet", so only a toast is
                // shown.
                if (latitude == 0.0 || longitude == 0.0) {
                    Constant.displayToast(context.getString(R.string.location_msg));
                } else {
                    Coordinate coordinate = new Coordinate(latitude, longitude);
                    // A fresh fragment instance is created just to call openBottomSheet. The
                    // button's own context is passed in.
                    new OrderListFragment().openBottomSheet(v.getContext(), coordinate);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null displayed list counts as no rows.
        return filteredList != null ? filteredList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // The same filter instance is returned on every call.
        return mFilter;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderNumber, tvCustomerName, tvPoNumber, tvItemCount, tvAddress, tvStateCityZip, tvPDate, tvdDate, tvdStatus;
        private RelativeLayout mainRelativeLayout;
        private ImageView imgCalender, imgDeliveryStatus;
        private ImageButton imgMap;

        RecyclerViewHolder(View view) {
            super(view);
            this.mainRelativeLayout = view.findViewById(R.id.card_view);
            this.tvOrderNumber = view.findViewById(R.id.tvOrderNumber);
            this.tvPoNumber = view.findViewById(R.id.tvPoNumber);
            this.tvItemCount = view.findViewById(R.id.tvItemCount);
            this.tvCustomerName = view.findViewById(R.id.tvCustomerName);
            this.tvAddress = view.findViewById(R.id.tvAddress);
            this.tvPDate = view.findViewById(R.id.tvPDate);
            this.tvStateCityZip = view.findViewById(R.id.tvStateCityZip);
            this.tvdDate = view.findViewById(R.id.tvdDate);
            this.tvdStatus = view.findViewById(R.id.tvdStatus);
            this.imgCalender = view.findViewById(R.id.imgCalender);
            this.imgDeliveryStatus = view.findViewById(R.id.imgDeliveryStatus);
            this.imgMap = view.findViewById(R.id.imgMap);
        }
    }

    public class CustomFilter extends Filter {
        /**
         * This is the outer adapter, kept so publishResults can notify it.
         */
        private TodayOrderAdapter mAdapter;

        private CustomFilter(TodayOrderAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The matches go into a new list off the main thread, built from getOrderList on
            // every pass, so earlier filters never narrow later ones.
            final List<GetOrderListRageDate> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // An empty query restores the full list.
            if (constraint.length() == 0) {
                filteredList.addAll(getOrderList);
            } else {
                // The query is trimmed and upper-cased, and each field is upper-cased too, so
                // matching is a case-insensitive substring test. For example, "abc" matches order
                // number "XABC1".
                final String filterPattern = constraint.toString().toUpperCase().trim();
                for (GetOrderListRageDate orderlistData : getOrderList) {
                    String onum = orderlistData.getOrderNumber().toUpperCase();
                    String departure = orderlistData.getDepartureTime();
                    String poNum = orderlistData.getPONumber().toUpperCase();
                    String consumerName = orderlistData.getJobName().toUpperCase();
                    // The else-if chain adds each order at most once, even when its name, order
                    // number and PO number all match.
                    if (consumerName.contains(filterPattern)) {
                        filteredList.add(orderlistData);
                    } else if (onum.contains(filterPattern)) {
                        filteredList.add(orderlistData);
                    } else if (poNum.contains(filterPattern)) {
                        filteredList.add(orderlistData);
                    } else if (!TextUtils.isEmpty(departure) && filterPattern.equalsIgnoreCase("DELIVERED")) {
                        filteredList.add(orderlistData);
                    } else if (TextUtils.isEmpty(departure) && filterPattern.equalsIgnoreCase("NOT DELIVERED")) {
                        filteredList.add(orderlistData);
                    }
                }
            }
            // publishResults hands this list to the adapter on the main thread.
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This assigns the adapter's filteredList field. The local list of the same name in
            // performFiltering only shadows it there.
            filteredList = (List<GetOrderListRageDate>) results.values;
            mAdapter.notifyDataSetChanged();
            // The new row count is passed on as a String so the screen can show how many orders
            // match.
            itemCountListener.setItemCount("" + filteredList.size());
        }
    }

    /**
     * A progress dialog shows while the signature request for orderId runs asynchronously. A
     * successful response opens SignatureViewDialog with the first signature returned. Both
     * callbacks cancel the dialog when they finish.
     */
    private void getOrderSignature(int orderId) {
        final ProgressDialog pd = ProgressDialog.show(context, "", Constant.PROCESSING_REQUEST);
        Call<List<Signature>> call = mSSLApiInterface.getOrderSignature(orderId);
        call.enqueue(new Callback<List<Signature>>() {
            @Override
            public void onResponse(Call<List<Signature>> call, Response<List<Signature>> response) {
                if (response.isSuccessful()) {
                    List<Signature> getSignature = response.body();
                    SignatureViewDialog dialog = new SignatureViewDialog(context, getSignature.get(0));
                    dialog.show();
                } else {
                    try {
                        // The HTTP error is wrapped in a RetrofitException built from the SSL root
                        // URL, the response and RetrofitClient's client. Its message is logged and
                        // toasted. The try block catches any exception thrown while building or
                        // reporting it.
                        RetrofitException error = RetrofitException.httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(error);
                        Constant.displayToast(error.getMessage());
                        Constant.showLog("Error", error.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                pd.cancel();
            }

            @Override
            public void onFailure(Call<List<Signature>> call, Throwable t) {
                // A transport failure is only logged. The user sees no toast, only the progress
                // dialog closing.
                Constant.showExceptionLog(new Exception(t));
                Constant.showLog("Error", t.getMessage());
                pd.cancel();
            }
        });
    }

}
