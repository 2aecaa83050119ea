/*
 * Shows a searchable list of past orders. Each row has the order and PO numbers, job name,
 * address, status and a date, and the date's label and colour depend on which timestamps the order
 * has. The adapter holds the source list and a separate filtered list; rows, counts and clicks all
 * read the filtered list. CustomFilter rebuilds that list from the source on a worker thread,
 * swaps it in on the main thread, then reports the new row count through ItemCountListener.
 * Tapping a row opens OrderDetailActivity, and a private method fetches an order's signature over
 * the SSL Retrofit service and shows it in a dialog.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.activities.OrderDetailActivity;
import com.dorranix.customerportal.billowselectric.fragment.OrderListFragment;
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

public class PastOrderAdapter extends RecyclerView.Adapter<PastOrderAdapter.RecyclerViewHolder> implements Filterable {

    /**
     * Holds every order. Each filter pass reads from it and never changes it.
     */
    private List<GetOrderListRageDate> getOrderList;
    /**
     * Holds the rows on screen. Every position passed to bind, count and click handlers is an
     * index into this list.
     */
    private List<GetOrderListRageDate> filteredList;
    private Context context;
    private SparseBooleanArray mSelectedItemsIds;
    private CustomFilter mFilter;
    /**
     * Receives the shown row count, as a string, after each filter pass.
     */
    private ItemCountListener itemCountListener;

    /**
     * Fetched once per adapter from SSLRetrofitClient and used only by getOrderSignature.
     */
    private RequestInterface mSSLApiInterface;
    public PastOrderAdapter(Context context, List<GetOrderListRageDate> getOrderList,
                            ItemCountListener itemCountListener) {
        this.getOrderList = getOrderList;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        this.itemCountListener = itemCountListener;
        // CustomFilter is an inner class, so it reads getOrderList and replaces filteredList on
        // this adapter directly.
        mFilter = new CustomFilter(this);
        // filteredList is a separate list that starts with every order. Filtering replaces only
        // this list and leaves the source list as it is. getOrderList must not be null here.
        filteredList = new ArrayList<>();
        filteredList.addAll(getOrderList);
        mSSLApiInterface = SSLRetrofitClient.getAPIService();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_order_row, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int i) {

        // Position i indexes filteredList, so after a new filter the same i can refer to a
        // different order.
        holder.tvOrderNumber.setText("Order #: " + filteredList.get(i).getOrderNumber());
        holder.tvPoNumber.setText("     PO #: " + filteredList.get(i).getPONumber());
        holder.tvCustomerName.setText(filteredList.get(i).getJobName());
        holder.tvdStatus.setText(filteredList.get(i).getStatus());
        // A count of 0 shows empty text rather than "0 Items"; a count of 4 shows "4 Items".
        holder.tvItemCount.setText("" + (filteredList.get(i).getLineItemCount() != 0 ? filteredList.get(i).getLineItemCount() + " Items" : ""));

        // The comma goes only after a present first line. "12 Main St" with "Suite 5" gives "12
        // Main St, Suite 5", and only "Suite 5" gives "Suite 5". Only "12 Main St" gives "12 Main
        // St, " with a trailing separator.
        String address1 = !TextUtils.isEmpty(filteredList.get(i).getAddress()) ? filteredList.get(i).getAddress() + ", " : "";
        String address2 = !TextUtils.isEmpty(filteredList.get(i).getAddress2()) ? filteredList.get(i).getAddress2() : "";
        holder.tvAddress.setText(address1 + address2);
        // City, state and zip are joined without empty checks, so missing parts still leave their
        // separators.
        holder.tvStateCityZip.setText(filteredList.get(i).getCity() + ", " + filteredList.get(i).getState() + " , " + filteredList.get(i).getZip());

        String eta = filteredList.get(i).getETA();
        String arriveTime = filteredList.get(i).getArrivalTime();
        String departureTime = filteredList.get(i).getDepartureTime();
        String reqDate = filteredList.get(i).getReqDate();

        // Rows are recycled, so the date text, calendar icon, status circle and status colour are
        // reset first. Otherwise a row with no dates would keep the values of the row bound before
        // it.
        holder.tvdDate.setText("");
        holder.imgCalender.setVisibility(View.INVISIBLE);
        holder.imgDeliveryStatus.setBackgroundResource(0);
        holder.tvdStatus.setTextColor(holder.tvOrderNumber.getTextColors());

        // The four checks run in order, and each match overwrites the text, circle and colour set
        // by earlier ones, so the latest stage wins: departure over arrival over ETA over
        // requested date. For example, an order with a requested date and an ETA but no arrival
        // time shows "ETA: …" with the red circle.
        if (!TextUtils.isEmpty(reqDate)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.green_circle);
            String delivery = Constant.showDateAccordingStatus(reqDate);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Order Time: " + delivery);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }
        if (!TextUtils.isEmpty(eta)) {
            String delivery = Constant.showDateAccordingStatus(eta);
            holder.tvdDate.setText("ETA: " + delivery);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.red_circle);
            holder.tvdStatus.setTextColor(Color.parseColor("#ed2121"));
        }
        if (!TextUtils.isEmpty(arriveTime)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.yellow_circle);
            String delivery = Constant.showDateAccordingStatus(arriveTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Arrive Time: " + delivery);
            holder.tvdStatus.setTextColor(Color.parseColor("#edab2d"));
        }
        if (!TextUtils.isEmpty(departureTime)) {
            String delivery = Constant.showDateAccordingStatus(departureTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Delivered: " + delivery);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.solidfill);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }

        // The listener is set again on each bind, so it always captures the position of the
        // current binding.
        holder.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Intent OrderDetailActivityIntent = new Intent(context, OrderDetailActivity.class);
                    // The order id is passed as a string, and the signature count is passed as it
                    // is.
                    OrderDetailActivityIntent.putExtra("ORDER_ID",""+filteredList.get(i).getOrderId());
                    OrderDetailActivityIntent.putExtra("SIGNATURE_COUNT",filteredList.get(i).getSignatureCount());
                    // Context must be an Activity. Any other context makes the cast throw, and the
                    // catch below logs the error, so the tap opens nothing.
                    Activity activity = (Activity) context;
                    activity.startActivity(OrderDetailActivityIntent);
                    activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    Constant.showExceptionLog(e);
                }
            }
        });

        // The map button is hidden on every bind, but its click listener is still attached below.
        holder.imgMap.setVisibility(View.INVISIBLE);
        holder.imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double deviceLastLatitude = filteredList.get(i).getDeviceLastLatitude();
                double deviceLastLongitude = filteredList.get(i).getDeviceLastLongitude();
                Coordinate coordinate= new Coordinate(deviceLastLatitude,deviceLastLongitude);
                // A new OrderListFragment is created only to call openBottomSheet with the view's
                // context and the device's last known coordinates.
                OrderListFragment orderListFragment=new OrderListFragment();
                orderListFragment.openBottomSheet(view.getContext(),coordinate);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts filtered rows; a null list counts as zero.
        return filteredList != null ? filteredList.size() : 0;
    }

    /*
     * Clears all checkbox selections
     * */
    public void removeSelection() {
        // Replaces the array, so any reference returned earlier keeps the old selections.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Adds pos when checked and removes it when unchecked, then rebinds all rows.
     */
    public void checkCheckBox(int pos, boolean isChecked) {
        if (isChecked) {
            mSelectedItemsIds.put(pos, true);
        } else {
            mSelectedItemsIds.delete(pos);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public Filter getFilter() {
        // Returns the same filter instance on every call.
        return mFilter;
    }

    static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOrderNumber, tvPoNumber, tvItemCount, tvCustomerName, tvAddress, tvPDate, tvStateCityZip, tvdStatus, tvdDate;
        private RelativeLayout mainRelativeLayout;
        private ImageView imgCalender, imgDeliveryStatus;
        private ImageButton imgMap;

        RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            mainRelativeLayout = itemView.findViewById(R.id.card_view);
            tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
            tvPoNumber = itemView.findViewById(R.id.tvPoNumber);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvPDate = itemView.findViewById(R.id.tvPDate);
            tvStateCityZip = itemView.findViewById(R.id.tvStateCityZip);
            tvdDate = itemView.findViewById(R.id.tvdDate);
            tvdStatus = itemView.findViewById(R.id.tvdStatus);
            imgCalender = itemView.findViewById(R.id.imgCalender);
            imgDeliveryStatus = itemView.findViewById(R.id.imgDeliveryStatus);
            imgMap = itemView.findViewById(R.id.imgMap);
        }
    }

    public class CustomFilter extends Filter {

        /**
         * The adapter whose notifyDataSetChanged runs after results are published.
         */
        private PastOrderAdapter mAdapter;

        private CustomFilter(PastOrderAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The matches go into a new list off the main thread. results.values points to it,
            // and publishResults hands it to the adapter on the main thread.
            final List<GetOrderListRageDate> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // An empty query restores every order from the source list.
            if (charSequence.length() == 0) {
                filteredList.addAll(getOrderList);
            } else {

                // The query is upper-cased and trimmed once, and each field is upper-cased, so
                // matching is a substring test that ignores case. For example, " po12 " becomes
                // "PO12" and matches PO number "xpo123".
                final String filterPattern = charSequence.toString().toUpperCase().trim();

                for (final GetOrderListRageDate order : getOrderList) {
                    String orderNumber = order.getOrderNumber().toUpperCase();
                    String departureTime = order.getDepartureTime();
                    String poNumber = order.getPONumber().toUpperCase();

                    // The else-if chain adds each order at most once, even when several fields
                    // match. Job name, order number and PO number are substring tests, tried in
                    // that order.
                    if (order.getJobName().toUpperCase().contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (orderNumber.contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (poNumber.contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (!TextUtils.isEmpty(departureTime) && filterPattern.equalsIgnoreCase("DELIVERED")) {
                        filteredList.add(order);
                    } else if (TextUtils.isEmpty(departureTime) && filterPattern.equalsIgnoreCase("NOT DELIVERED")) {
                        filteredList.add(order);
                    }
                }
            }
            results.values = filteredList;
            // count is filled in, but publishResults reads only values.
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            try {
                // Assigns the adapter's field; the list of the same name in performFiltering is a
                // local variable.
                filteredList = (List<GetOrderListRageDate>) filterResults.values;
                mAdapter.notifyDataSetChanged();
                // The count is sent as text, such as "7". An exception here is logged and not
                // rethrown, so the rows can refresh without the count being updated.
                itemCountListener.setItemCount(""+filteredList.size());
            } catch (Exception e) {
                e.printStackTrace();
                Constant.showExceptionLog(e);
            }
        }
    }

    /* Fetches the order's signature and shows it in a dialog */
    private void getOrderSignature(int orderId) {
        // The progress dialog opens before the request, and both callbacks cancel it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "",Constant.PROCESSING_REQUEST);
        // enqueue runs the call asynchronously, and Retrofit on Android delivers these callbacks
        // on the main thread, so the dialog can be shown there.
        mSSLApiInterface.getOrderSignature(orderId).enqueue(new Callback<List<Signature>>()
        {
            @Override
            public void onResponse(@NonNull Call<List<Signature>> call, @NonNull Response<List<Signature>> response) {
                if (response.isSuccessful()) {
                    // Only the first signature in the response body is shown.
                    SignatureViewDialog signatureViewDialog =new SignatureViewDialog(context, response.body().get(0));
                    signatureViewDialog.show();
                }
                else
                {
                    try
                    {
                        // A non-2xx response becomes a RetrofitException built from the SSL root
                        // URL and the response, and its message is logged and shown as a toast.
                        RetrofitException error = RetrofitException.httpError(SSLRetrofitClient.ROOT_URL,response, RetrofitClient.getClient());
                        Constant.showExceptionLog(error);
                        Constant.displayToast(error.getMessage());
                        Constant.showLog("Error", error.getMessage());
                    }catch (Exception e)
                    {
                        Constant.showExceptionLog(e);
                    }
                }
                // Cancels the dialog after either branch, including when building the error fails
                // and the exception is caught.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(@NonNull Call<List<Signature>> call, @NonNull Throwable t) {
                // A network or conversion failure is wrapped in an Exception for logging before
                // the dialog closes.
                Constant.showExceptionLog(new Exception(t));
                Constant.showLog("Error", t.getMessage());
                progressDialog.cancel();
            }
        });

    }
}
