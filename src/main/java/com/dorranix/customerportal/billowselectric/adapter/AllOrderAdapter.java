/*
 * Binds order records into list rows, narrows them by a text search, and opens order details or a
 * map sheet when a row or its map button is tapped. The constructor copies the caller's orders
 * into filteredList, which is the list that getItemCount and onBindViewHolder read. CustomFilter
 * builds a new list of matches from the full order list, then publishResults swaps that list in,
 * refreshes the rows and reports the new count to the ItemCountListener. Each bound row picks its
 * date label, circle and status colour from whichever of the request date, ETA, arrival and
 * departure fields are non-empty. A position-keyed selection set is kept apart from the rows, and
 * a signature lookup fetches an order's signatures and shows the first one in a dialog.
 */
package com.dorranix.customerportal.billowselectric.adapter;

import android.annotation.SuppressLint;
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

/**
 * <p>Use fill all to list in orders list
 * <p>The type All order adapter.
 */
public class AllOrderAdapter extends RecyclerView.Adapter<AllOrderAdapter.RecyclerViewHolder> implements Filterable {
    /**
     * Must be an Activity, because the row click handler casts it to start the detail screen.
     */
    private final Context context;
    private CustomFilter mFilter;
    private final ItemCountListener itemCountListener;
    /**
     * The rows currently shown. It starts as a copy of every order, and each filter run replaces
     * it whole rather than editing it.
     */
    private  List<GetOrderListRageDate> filteredList;
    /**
     * Holds only checked positions mapped to true, so its size equals the number of checked rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private RequestInterface mSSLApiInterface;
    /**
     * The full, unfiltered order list, from which every filter run starts.
     */
    private List<GetOrderListRageDate> getOrderList;

    public AllOrderAdapter(Context context, List<GetOrderListRageDate> getOrderList, ItemCountListener itemCountListener) {
        this.getOrderList = getOrderList;
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        this.itemCountListener = itemCountListener;
        // The filter reads from getOrderList, which is the caller's list kept by reference, and
        // replaces filteredList with its matches.
        mFilter = new CustomFilter(AllOrderAdapter.this);
        // Holds a separate copy so the rows list all orders before any search, and later changes
        // to the caller's list appear only after the next filter run.
        filteredList = new ArrayList<>();
        filteredList.addAll(getOrderList);
        mSSLApiInterface = SSLRetrofitClient.getAPIService();

    }



    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_order_row, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvOrderNumber.setText("Order #: " + filteredList.get(position).getOrderNumber());
        holder.tvPoNumber.setText("     PO #: " + filteredList.get(position).getPONumber());
        holder.tvCustomerName.setText("" + filteredList.get(position).getJobName());
        holder.tvdStatus.setText(filteredList.get(position).getStatus());
        // A count of zero shows blank text instead of "0 Items"; a count of 3 shows "3 Items".
        holder.tvItemCount.setText("" + (filteredList.get(position).getLineItemCount() != 0 ? filteredList.get(position).getLineItemCount() + " Items" : ""));
        // With both lines present the row shows "A, B". With only the second it shows "B", and
        // with only the first it shows "A, " with its trailing comma.
        String address1 =  !TextUtils.isEmpty(filteredList.get(position).getAddress()) ? filteredList.get(position).getAddress()+", " : "" ;
        String address2 =   !TextUtils.isEmpty(filteredList.get(position).getAddress2()) ? filteredList.get(position).getAddress2() : "" ;
        holder.tvAddress.setText(address1+address2);
        holder.tvStateCityZip.setText(filteredList.get(position).getCity() + ", " + filteredList.get(position).getState() + " , "+filteredList.get(position).getZip());
        String strEta = filteredList.get(position).getETA();
        String strArrivalTime = filteredList.get(position).getArrivalTime();
        String strDepartureTime = filteredList.get(position).getDepartureTime();
        String strReqDate = filteredList.get(position).getReqDate();
        // Rows are recycled, so the date label, calendar icon, status circle and status colour are
        // cleared first and set again only when a date field is present.
        holder.tvdDate.setText("");
        holder.imgCalender.setVisibility(View.INVISIBLE);
        holder.imgDeliveryStatus.setBackgroundResource(0);
        // Restores the default text colours taken from the order number, so a recycled row does
        // not keep an earlier row's status colour.
        holder.tvdStatus.setTextColor(holder.tvOrderNumber.getTextColors());
        // The four checks run in this order, and each later non-empty field overwrites the label,
        // circle and colour. An order with a request date, ETA, arrival and departure therefore
        // ends on "Delivered:" with the solid fill and green text.
        if (!TextUtils.isEmpty(strReqDate)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.green_circle);
             String arrivalTimeDate = Constant.showDateAccordingStatus(strReqDate);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Order Time: " + arrivalTimeDate);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }

        if (!TextUtils.isEmpty(strEta)) {
            String orderETADate = Constant.showDateAccordingStatus(strEta);
            holder.tvdDate.setText("ETA: " + orderETADate);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.red_circle);
            holder.tvdStatus.setTextColor(Color.parseColor("#ed2121"));
        }
        if (!TextUtils.isEmpty(strArrivalTime)) {
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.yellow_circle);
            String arrivalTimeDate = Constant.showDateAccordingStatus(strArrivalTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Arrive Time: " + arrivalTimeDate);
            holder.tvdStatus.setTextColor(Color.parseColor("#edab2d"));
        }
        if (!TextUtils.isEmpty(strDepartureTime)) {
            String departerTimeDate = Constant.showDateAccordingStatus(strDepartureTime);
            holder.imgCalender.setVisibility(View.VISIBLE);
            holder.tvdDate.setText("Delivered: " + departerTimeDate);
            holder.imgDeliveryStatus.setBackgroundResource(R.drawable.solidfill);
            holder.tvdStatus.setTextColor(Color.parseColor("#009b5e"));
        }

        holder.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The order id is passed as a string, while the signature count is passed as the
                // getter's own type.
                intent.putExtra("ORDER_ID", "" + filteredList.get(position).getOrderId());
                intent.putExtra("SIGNATURE_COUNT", filteredList.get(position).getSignatureCount());
                Activity activity = (Activity) context;
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        // The status must be non-null here. Only "Enroute", matched without regard to case, shows
        // the map button.
        if (filteredList.get(position).getStatus().equalsIgnoreCase("Enroute")) {
            holder.imgMap.setVisibility(View.VISIBLE);
        } else {
            holder.imgMap.setVisibility(View.INVISIBLE);
        }
        holder.imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the coordinate or opening the sheet is logged
                // instead of reaching the click dispatcher.
                try {
                    double latitude = filteredList.get(position).getDeviceLastLatitude();
                    double longitude = filteredList.get(position).getDeviceLastLongitude();
                    Coordinate deviceLocation = new Coordinate(latitude, longitude);
                    OrderListFragment orderListFragment = new OrderListFragment();
                    orderListFragment.openBottomSheet(v.getContext(), deviceLocation);
                } catch (Exception e) {
                    Constant.showExceptionLog(e);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return filteredList != null ? filteredList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * <p>Remove the selected item in list.
     */
    public void removeSelection() {
        // Replaces the array rather than clearing it, so a caller still holding the old result of
        // getSelectedIds keeps the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * <p>Use for select and unselected the select orders list.
     */
    public void checkCheckBox(int position, boolean isChecked) {
        // Unchecking deletes the key rather than storing false, which keeps the array limited to
        // checked positions.
        if (isChecked)
            mSelectedItemsIds.put(position, true);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    /**
     * @return ids of selected items in list
     */
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy, so later checkCheckBox calls show through it.
        return mSelectedItemsIds;
    }

    /**
     * <p>Use for find the searched orders.
     */
    public class CustomFilter extends Filter {
        /**
         * The adapter that publishResults notifies after swapping in the matches.
         */
        private AllOrderAdapter mAdapter;

        private CustomFilter(AllOrderAdapter mAdapter) {
            this.mAdapter = mAdapter;

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The matches go into a new list off the main thread; publishResults hands it to the
            // adapter on the main thread, so the rows being bound never change under it.
            final List<GetOrderListRageDate> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query restores every order. A non-empty query is matched instead.
            if (constraint.length() == 0) {
                filteredList.addAll(getOrderList);
            } else {
                // The query is upper-cased and trimmed, so "  ab12 " is matched as "AB12" against
                // upper-cased fields.
                final String filterPattern = constraint.toString().toUpperCase().trim();

                // Each order is tested against job name, order number, PO number and status in
                // turn, and the else-if chain adds it at most once. These four fields must be
                // non-null.
                for (final GetOrderListRageDate order : getOrderList) {
                    String orderNumber = order.getOrderNumber().toUpperCase();
                    String poNumber = order.getPONumber().toUpperCase();
                    String status = order.getStatus().toUpperCase();
                    String departureTime = order.getDepartureTime();
                    if (order.getJobName().toUpperCase().contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (orderNumber.contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (poNumber.contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (status.contains(filterPattern)) {
                        filteredList.add(order);
                    } else if (!TextUtils.isEmpty(departureTime) && filterPattern.equalsIgnoreCase("DELIVERED")) {
                        filteredList.add(order);
                    } else if (TextUtils.isEmpty(departureTime) && filterPattern.equalsIgnoreCase("NOT DELIVERED")) {
                        filteredList.add(order);
                    }
                }
            }
            // The count is filled in alongside the list, as the Filter contract expects.
            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The count is reported as text from the new list after the rows are notified.
            filteredList = (List<GetOrderListRageDate>) results.values;
            mAdapter.notifyDataSetChanged();
            // The listener receives the count as text, for example "5".
            itemCountListener.setItemCount("" + filteredList.size());
        }
    }

    private void getOrderSignature(final int orderId) {
        // The dialog blocks the screen until the call returns, and both the response and failure
        // paths cancel it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", Constant.PROCESSING_REQUEST);
        Call<List<Signature>> call = mSSLApiInterface.getOrderSignature(orderId);
        call.enqueue(new Callback<List<Signature>>() {
            @Override
            public void onResponse(Call<List<Signature>> call, Response<List<Signature>> response) {
                if (response.isSuccessful()) {
                    // Only the first signature in the returned list is shown.
                    SignatureViewDialog signatureViewDialog = new SignatureViewDialog(context, response.body().get(0));
                    signatureViewDialog.show();
                } else {
                    try {
                        // A non-success HTTP response is turned into a RetrofitException, so its
                        // message can be logged and shown as a toast.
                        RetrofitException retrofitException = RetrofitException.httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(retrofitException);
                        Constant.displayToast(retrofitException.getMessage());
                        Constant.showLog("Error", retrofitException.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                // Runs after both the success and error branches, so the dialog closes either way.
                progressDialog.cancel();
            }

            @Override
            public void onFailure(Call<List<Signature>> call, Throwable t) {
                // A transport failure is wrapped in an Exception so it goes through the same
                // logging as HTTP errors.
                Constant.showExceptionLog(new Exception(t));
                Constant.showLog("Error", t.getMessage());
                progressDialog.cancel();
            }
        });
    }

    /**
     * <p>All Orders items create in this class.
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainRelativeLayout;
        private TextView tvOrderNumber, tvPoNumber, tvCustomerName, tvAddress, tvStateCityZip, tvPDate, tvdDate, tvdStatus, tvItemCount;
        private ImageView imgCalender, imgDeliveryStatus;
        private ImageButton imgMap;

        /**
         * Looks up each row view once per holder, so binding only sets values and never searches
         * the layout.
         */
        RecyclerViewHolder(View itemView) {
            super(itemView);
            mainRelativeLayout = itemView.findViewById(R.id.card_view);
            tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
            tvPoNumber = itemView.findViewById(R.id.tvPoNumber);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvdStatus = itemView.findViewById(R.id.tvdStatus);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvStateCityZip = itemView.findViewById(R.id.tvStateCityZip);
            tvPDate = itemView.findViewById(R.id.tvPDate);
            tvdDate = itemView.findViewById(R.id.tvdDate);
            imgCalender = itemView.findViewById(R.id.imgCalender);
            imgDeliveryStatus = itemView.findViewById(R.id.imgDeliveryStatus);
            imgMap = itemView.findViewById(R.id.imgMap);
        }
    }


}
