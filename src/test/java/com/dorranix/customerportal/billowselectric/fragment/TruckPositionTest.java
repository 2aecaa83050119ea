/*
 * Checks the map button on Today rows. It is INVISIBLE (still taking its space) on the delivered
 * SO-102 and visible on the en-route SO-101, where a click opens a bottom sheet with the truck's
 * coordinates. On the en-route SO-103, which has no position, a click gives a toast instead.
 */
package com.dorranix.customerportal.billowselectric.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dorranix.customerportal.billowselectric.AppTestBase;
import com.dorranix.customerportal.billowselectric.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TruckPositionTest extends AppTestBase {

    @Test
    public void enrouteOrderMapButtonShowsItsTrucksPosition() {
        View today = page(signIn("ann@example.com"), TodayOrderFragment.class);
        assertEquals(View.INVISIBLE, row(today, "SO-102").findViewById(R.id.imgMap).getVisibility());
        View map = row(today, "SO-101").findViewById(R.id.imgMap);
        assertEquals(View.VISIBLE, map.getVisibility());

        map.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertTrue(sheet.isShowing());
        // The sheet's views sit in its window's decor view, so the location text is looked up
        // there.
        assertEquals("Truck location: 40.7128, -74.006", text(sheet.getWindow().getDecorView(), R.id.tvLocation));
    }

    @Test
    public void enrouteOrderWithoutAPositionShowsTheLocationMessage() {
        View today = page(signIn("ann@example.com"), TodayOrderFragment.class);

        row(today, "SO-103").findViewById(R.id.imgMap).performClick();
        assertEquals("Location of the truck is not available", ShadowToast.getTextOfLatestToast());
    }
}
