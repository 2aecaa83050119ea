/*
 * Shows the lines of one order as rows, each with the item description and the quantity followed
 * by " Qty". The rows come straight from the list passed in, read by position. The adapter also
 * keeps a set of selected row positions: callers toggle entries with checkCheckBox, clear them
 * with removeSelection and read them with getSelectedIds. Each change to the selection rebinds
 * every row.
 */
package com.dorranix.customerportal.billowselectric.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.model.responsemodel.Orderline;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.RecyclerViewHolder> {

    private List<Orderline> getOrderList;
    private Context context;
    /**
     * Maps each checked position to true. Unchecking deletes the key rather than storing false, so
     * size() equals the number of checked rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public OrderItemAdapter(Context context, List<Orderline> getOrderList) {
        this.getOrderList = getOrderList;
        this.context=context;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public OrderItemAdapter.RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_row, parent, false);
        return new OrderItemAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderItemAdapter.RecyclerViewHolder holder, final int position) {

         holder.tvOrderDesc.setText(getOrderList.get(position).getItemDesc());
         // The quantity is joined with the suffix, so a quantity of 3 shows "3 Qty".
         holder.tvItemCount.setText(getOrderList.get(position).getQty()+" Qty");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return getOrderList != null ? getOrderList.size() : 0;
    }

    /*
    * Clears all checkbox selections
    * */
    public void removeSelection() {
        // A new array replaces the old one, so an array a caller got earlier from getSelectedIds
        // keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void checkCheckBox(int pos, boolean isChecked) {
        if (isChecked) {
            mSelectedItemsIds.put(pos, true);
        } else {
            mSelectedItemsIds.delete(pos);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy, so later checkCheckBox calls show up in the caller's
        // reference until removeSelection swaps it out.
        return mSelectedItemsIds;
    }

    static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOrderDesc,tvItemCount;
        private CardView mainRelativeLayout;

        RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrderDesc = itemView.findViewById(R.id.tvOrderDesc);
            tvItemCount = itemView.findViewById(R.id.tvItemCount);
        }
    }
}
