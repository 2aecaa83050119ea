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
import com.dorranix.customerportal.billowselectric.fragment.YesterdayOrderFragment;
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

/**
 * Adapter class to display the Yesterday specific order list
 */
public class YesterdayOrderAdapter extends RecyclerView.Adapter<YesterdayOrderAdapter.RecyclerViewHolder> implements Filterable {
    /**
     * Context to refer
     */
    private Context context;
    /**
     * It is responsible to communicate with the web service using retrofit
    */
    private RequestInterface mSSLApiInterface;
    /*
    * Fragment that hosts this order list
    * */
    private YesterdayOrderFragment yesterdayFragment;
    /**
     * Instance of ItemCountListener
     */
    private ItemCountListener itemCountListener;
    /**
     * Filter used to search the order list
     */
    private CustomFilter mFilter;
    /**
     * {@link List} contain the list of order
     */
    private List<GetOrderListRageDate> getOrderList, filteredList;
    /**
     * Selection state of the rows
     */
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * Class constructor
     *
     * @param context cotext to refer.
     * @param getOrderList all order info list.
     * @param yesterdayFragment fragment hosting the list.
     * @param itemCountListener interface to set/remove the item count
     */
    public YesterdayOrderAdapter(Context context, List<GetOrderListRageDate> getOrderList, YesterdayOrderFragment yesterdayFragment, ItemCountListener itemCountListener) {
        // The caller's list is kept as the full source. filteredList is a separate list that the
        // filter replaces with its matches, so the source survives every search.
        this.getOrderList = getOrderList;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        this.yesterdayFragment = yesterdayFragment;
        this.itemCountListener = itemCountListener;
        mFilter = new CustomFilter(YesterdayOrderAdapter.this);
        filteredList = new ArrayList<>();
        filteredList.addAll(getOrderList);
        // Signature requests go through the SSL client.
        mSSLApiInterface = SSLRetrofitClient.getAPIService();
    }

    /**
     * Inflates the order row layout and returns a RecyclerViewHolder for it.
     * */
    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_order_row, parent, false);
        return new RecyclerViewHolder(root);
    }

    /**
     * Binds the order at the given position to the row views, showing its
     * delivery status and the most recent of its dates.
     * */
    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        holder.tvOrderNumber.setText("Order #: "+filteredList.get(position).getOrderNumber());
        holder.tvPoNumber.setText("     PO #: "+filteredList.get(position).getPONumber());
        holder.tvCustomerName.setText(filteredList.get(position).getJobName());
        holder.tvdStatus.setText(filteredList.get(position).getStatus());
        // A zero line item count shows an empty label rather than "0 Items".
        holder.tvItemCount.setText(""+((filteredList.get(position).getLineItemCount() != 0 ) ? filteredList.get(position).getLineItemCount()+" Items" : ""));

        // The two address parts are joined with a comma, e.g. "12 Main St" and "Suite 4" give "12
        // Main St, Suite 4".
        String address1 = !TextUtils.isEmpty(filteredList.get(position).getAddress()) ? filteredList.get(position).getAddress()+", " : "";
        String address2 = !TextUtils.isEmpty(filteredList.get(position).getAddress2()) ? filteredList.get(position).getAddress2() : "";
        holder.tvAddress.setText(address1 + address2 );

        holder.tvStateCityZip.setText( filteredList.get(position).getCity() + ", " + filteredList.get(position).getState() + " , " + filteredList.get(position).getZip());
        String eta = filteredList.get(position).getETA();
        String arrivalTime = filteredList.get(position).getArrivalTime();
        String departureTime = filteredList.get(position).getDepartureTime();
        String requestedDateTime = filteredList.get(position).getReqDate();
        // Rows are recycled, so the date text, calendar icon, status circle and status colour are
        // cleared first; a row with none of the four dates shows no date and a hidden calendar.
        holder.tvdDate.setText("");
        holder.imgCalender.setVisibility(View.INVISIBLE);
        holder.imgDeliveryStatus.setBackgroundResource(0);
        holder.tvdStatus.setTextColor(holder.tvOrderNumber.getTextColors());
        // The date checks run from earliest to latest stage, and each later one overwrites the
        // text, icon and colour set before it. The precedence is departure over arrival over ETA
        // over requested date, so reordering these blocks changes which stage a row shows.
        if (!TextUtils.isEmpty(requestedDateTime)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.green_circle);
            String date = Constant.showDateAccordingStatus(requestedDateTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Order Time: "+date);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }
        if (!TextUtils.isEmpty(eta)) {
            String date = Constant.showDateAccordingStatus(eta);
            holder.tvdDate.setText("ETA: " + date);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.red_circle);
            holder.tvdStatus.setTextColor(Color.parseColor("#ed2121"));
        }
        if (!TextUtils.isEmpty(arrivalTime)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.yellow_circle);
            String date = Constant.showDateAccordingStatus(arrivalTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Arrive Time: "+date);
            holder.tvdStatus.setTextColor(Color.parseColor("#edab2d"));
        }

        // A departure time means delivered. It wins over every other date even when all four are
        // present.
        if (!TextUtils.isEmpty(departureTime)) {
            String date = Constant.showDateAccordingStatus(departureTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Delivered: " + date);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.solidfill);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }

        holder.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, OrderDetailActivity.class);
                // The order id is sent as a String extra, while the signature count keeps its own
                // type.
                i.putExtra("ORDER_ID", "" + filteredList.get(position).getOrderId());
                i.putExtra("SIGNATURE_COUNT", filteredList.get(position).getSignatureCount());
                // The context passed to the constructor must be an Activity, or this cast throws
                // when a row is tapped.
                Activity activity = (Activity) context;
                activity.startActivity(i);
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        // getStatus() must not be null here. The map button shows only for "Enroute" in any letter
        // case; INVISIBLE keeps its space in the row layout.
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

                // A zero in either coordinate is treated as no known location, and a toast is
                // shown instead of the map.
                if ((latitude == 0.0) || (longitude == 0.0)) {
                    Constant.displayToast(context.getString(R.string.location_msg));
                }else{
                    Coordinate itemLocation= new Coordinate(latitude,longitude);
                    // A fresh OrderListFragment is created only to open the bottom sheet with the
                    // given context.
                    new OrderListFragment().openBottomSheet(v.getContext(),itemLocation);
                }
            }
        });
    }

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return filteredList != null ? filteredList.size() : 0;
    }

    /**
     * <p>Returns a filter that can be used to constrain data with a filtering
     * pattern.</p>
     *
     *
     * @return a filter used to constrain data
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * @param orderId get the orderId to call the service
     *
     * Passes the order ID to the API and shows the order's first signature
     */
    private void getOrderSignature(int orderId) {
        //show progress dialog
        final ProgressDialog pd = ProgressDialog.show(context, "", Constant.PROCESSING_REQUEST);
        // The request runs asynchronously, and the progress dialog is cancelled on success, HTTP
        // error and failure alike.
        Call<List<Signature>> call = mSSLApiInterface.getOrderSignature(orderId);
        call.enqueue(new Callback<List<Signature>>() {
            @Override
            public void onResponse(Call<List<Signature>> call, Response<List<Signature>> response) {
                if (response.isSuccessful()) {
                    // Only the first signature is shown, so a successful response must have a
                    // non-empty body.
                    new SignatureViewDialog(context, response.body().get(0)).show();
                } else {
                    // Building and reporting the HTTP error is wrapped so that an exception here
                    // still lets the dialog be cancelled below.
                    try {
                        RetrofitException error = RetrofitException.httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(error);
                        Constant.displayToast(error.getMessage());
                        Constant.showLog("Error", error.getMessage());

                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                //hide progress dialog
                pd.cancel();
            }

            @Override
            public void onFailure(Call<List<Signature>> call, Throwable t) {
                Constant.showExceptionLog(new Exception(t));
                Constant.showLog("Error", t.getMessage());
                //hide progress dialog
                pd.cancel();
            }
        });
    }

    /**
     * Holder for Yesterday specific order item.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * UI widgets
         */
        private TextView tvOrderNumber, tvPoNumber, tvCustomerName, tvAddress, tvStateCityZip, tvdDate, tvdStatus, tvItemCount,tvPDate;
        private ImageButton imgMap;
        private ImageView imgDeliveryStatus, imgCalender;
        private RelativeLayout mainRelativeLayout;

        RecyclerViewHolder(View v) {
            super(v);
            mainRelativeLayout = v.findViewById(R.id.card_view);
            tvOrderNumber = v.findViewById(R.id.tvOrderNumber);
            tvPoNumber = v.findViewById(R.id.tvPoNumber);
            tvItemCount = v.findViewById(R.id.tvItemCount);
            tvCustomerName = v.findViewById(R.id.tvCustomerName);
            tvAddress = v.findViewById(R.id.tvAddress);
            tvPDate = v.findViewById(R.id.tvPDate);
            tvStateCityZip = v.findViewById(R.id.tvStateCityZip);
            tvdDate = v.findViewById(R.id.tvdDate);
            tvdStatus = v.findViewById(R.id.tvdStatus);
            imgCalender = v.findViewById(R.id.imgCalender);
            imgDeliveryStatus = v.findViewById(R.id.imgDeliveryStatus);
            imgMap = v.findViewById(R.id.imgMap);
        }
    }

    /**
     * Filters the order list by the search text and reports the resulting item count
    */
    public class CustomFilter extends Filter {
        private YesterdayOrderAdapter mAdapter;

        private CustomFilter(YesterdayOrderAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new list is always built from getOrderList, off the main thread; publishResults
            // hands it to the adapter. The constraint must not be null, because its length is read
            // below.
            final List<GetOrderListRageDate> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            if (constraint.length() == 0) {
                filteredList.addAll(getOrderList);
            } else {
                // The search text is upper-cased and trimmed, so " delivered " matches the keyword
                // "DELIVERED".
                final String filterPattern = constraint.toString().toUpperCase().trim();

                // Job name, order number and PO number must be non-null for every order, since
                // each is upper-cased.
                for (final GetOrderListRageDate order : getOrderList) {
                    String strOrderNumber = order.getOrderNumber().toUpperCase();
                    String strDeliverDate = order.getDepartureTime();
                    String strPoNumber = order.getPONumber().toUpperCase();
                    // A text match on job name, order number or PO number adds the order. The
                    // delivery keywords are checked only when none of these match.
                    if (order.getJobName().toUpperCase().contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (strOrderNumber.contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (strPoNumber.contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (!TextUtils.isEmpty(strDeliverDate)) {
                        if (filterPattern.equalsIgnoreCase("DELIVERED")) {
                            filteredList.add(order);
                        }
                    } else if (TextUtils.isEmpty(strDeliverDate)) {
                        if (filterPattern.equalsIgnoreCase("NOT DELIVERED")) {
                            filteredList.add(order);
                        }
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The whole list is redrawn, then the listener gets the new row count as text, e.g.
            // "3".
            filteredList = (List<GetOrderListRageDate>) results.values;
            mAdapter.notifyDataSetChanged();
            itemCountListener.setItemCount("" + filteredList.size());
        }
    }
}
