/*
 * Base fragment whose openBottomSheet lets an order list show a truck's last reported position as
 * text. A new sheet is built from the caller's context on each call.
 */
package com.dorranix.customerportal.billowselectric.fragment;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorranix.customerportal.billowselectric.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.norriza.sdk.Coordinate;

/**
 * Shows where an en-route order's truck was last seen.
 */
public class OrderListFragment extends Fragment {

    /**
     * Opens a bottom sheet with the truck's last known position; no map is drawn, the sheet shows
     * the latitude and longitude.
     */
    public void openBottomSheet(Context context, Coordinate coordinate) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_location);
        TextView tvLocation = bottomSheetDialog.findViewById(R.id.tvLocation);
        // Doubles print in Java's default form, so 40.5 and -73.25 give "Truck location: 40.5,
        // -73.25".
        tvLocation.setText("Truck location: " + coordinate.getLatitude() + ", " + coordinate.getLongitude());
        bottomSheetDialog.show();
    }
}
