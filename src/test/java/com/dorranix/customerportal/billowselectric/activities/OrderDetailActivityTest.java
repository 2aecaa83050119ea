/*
 * Tests OrderDetailActivity as opened from a row of MainActivity's Today page. It covers the
 * numbers, address and stage times of order 101, its item lines, its signature dialog and picture
 * screen, the stopping of the detail's periodic reload once the screen is destroyed, and how
 * delivered order 102, which has no pictures, hides its buttons. openFromToday signs in as Ann,
 * taps the row, starts the detail with the recorded intent and waits for its number to show.
 */
package com.dorranix.customerportal.billowselectric.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorranix.customerportal.billowselectric.AppTestBase;
import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.fragment.TodayOrderFragment;
import com.dorranix.customerportal.popup.SignatureViewDialog;
import com.dorranix.customerportal.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class OrderDetailActivityTest extends AppTestBase {

    /**
     * Signs in, taps the order's row of the Today list and waits for its detail to load.
     */
    private OrderDetailActivity openFromToday(String orderNumber) {
        MainActivity main = signIn("ann@example.com");
        row(page(main, TodayOrderFragment.class), orderNumber).performClick();
        // Tapping a row only records the detail's intent; the test starts the screen itself so
        // that it holds the controller.
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(main).getNextStartedActivity());
        // The detail shows the bare number, without the list's "Order #: " prefix.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tvOrderIdValue).equals(orderNumber));
        return detail;
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Images set from bitmaps are BitmapDrawables; any other drawable fails this cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void detailShowsTheNumbersTheFurthestStageAndTheLines() {
        OrderDetailActivity detail = openFromToday("SO-101");
        View screen = detail.getWindow().getDecorView();
        // Stage times are formatted in the default locale, so the expected text is built the same
        // way from the time loaded into the server.
        DateTimeFormatter stage = DateTimeFormatter.ofPattern("dd MMM | hh:mm a", Locale.getDefault());

        assertEquals("PO-101", text(screen, R.id.tvPoNumberValue));
        // The address line joins Address, City and State; Address2 and Zip do not appear.
        assertEquals("Address: 101 Main St, Springfield,IL", text(screen, R.id.tvAddress));
        assertEquals("Detail - (Enroute)", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        // The en-route time is TripTimeOut 09:00, and the arrived time is blank because order 101
        // has no ArrivalTime; the ETA of 11:00 uses the pattern without the bar.
        assertEquals(stage.format(LocalDateTime.parse(day(0, "09:00"))), text(screen, R.id.tvStatusEnrouteTime));
        assertEquals("", text(screen, R.id.tvStatusArrivedTime));
        assertEquals(DateTimeFormatter.ofPattern("dd MMM hh:mm a", Locale.getDefault()).format(LocalDateTime.parse(day(0, "11:00"))),
                text(screen, R.id.tvEstimatedDate));
        // An Enroute order shows the en-route stage with its active drawable and the arrived stage
        // with its plain one.
        assertEquals(R.drawable.order_processed_active, shadowOf(detail.findViewById(R.id.imgEnrouteDate).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.order_arrived, shadowOf(detail.findViewById(R.id.imgArrivedDate).getBackground()).getCreatedFromResId());

        RecyclerView lines = detail.findViewById(R.id.recycler_view);
        // Two Lines entries give two rows; Qty 3 shows as "3 Qty".
        waitFor(() -> lines.getChildCount() == 2);
        assertEquals("Copper wire 12AWG", text(lines.getChildAt(0), R.id.tvOrderDesc));
        assertEquals("3 Qty", text(lines.getChildAt(0), R.id.tvItemCount));

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void signatureButtonShowsTheDecodedSignature() {
        OrderDetailActivity detail = openFromToday("SO-101");
        View button = detail.findViewById(R.id.imgViewSignature);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The dialog opens once the click's work has run on the looper, so the test waits until
        // the latest dialog is a SignatureViewDialog.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignatureViewDialog ? ShadowDialog.getLatestDialog() : null);
        Bitmap signature = bitmapOf(dialog.findViewById(R.id.imgSignature));
        // The decoded SIGNATURE_3X2 must come out 3 pixels wide and 2 high.
        assertEquals(3, signature.getWidth());
        assertEquals(2, signature.getHeight());
        detail.onBackPressed();
    }

    @Test
    public void picturesButtonOpensOneImagePerPicture() {
        OrderDetailActivity detail = openFromToday("SO-101");
        View button = detail.findViewById(R.id.imgViewImages);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The click records the pictures screen's intent; the detail is closed before the picture
        // screen starts.
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        detail.onBackPressed();
        LinearLayout images = start(AllOrderImagesActivity.class, pictures).findViewById(R.id.imagesLayout);
        // Two Pictures entries give two image views; the second decodes to the 4-pixel width of
        // PICTURE_4X5.
        waitFor(() -> images.getChildCount() == 2);
        assertEquals(4, bitmapOf((ImageView) images.getChildAt(1)).getWidth());
    }

    @Test
    public void closedDetailStopsAskingForItsOrder() {
        MainActivity main = signIn("ann@example.com");
        row(page(main, TodayOrderFragment.class), "SO-101").performClick();
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(main).getNextStartedActivity());

        // The screen is destroyed through its controller, as the system would do it, before any
        // waiting.
        screenOf(detail).pause().stop().destroy();
        int before = standIn.requestCount();
        // Twice the first-load delay of 1000 ms gives 2000 ms of real time, and waitFor idles the
        // main looper meanwhile, so any tick the destroyed screen still had posted would run and
        // reach the server.
        long firstTickPassed = System.currentTimeMillis() + 2 * Constant.delayTimer;
        waitFor(() -> System.currentTimeMillis() > firstTickPassed);
        // No request may reach the server after the destroy.
        assertEquals(before, standIn.requestCount());
    }

    @Test
    public void deliveredOrderWithoutPicturesHidesItsButtons() {
        // Order 102 is Delivered and has no Signatures or Pictures.
        OrderDetailActivity detail = openFromToday("SO-102");

        assertEquals("Detail - (Delivered)", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        // The delivered stage uses its active drawable.
        assertEquals(R.drawable.order_delivered_active, shadowOf(detail.findViewById(R.id.imgDevliveryDate).getBackground()).getCreatedFromResId());
        // The buttons are INVISIBLE, not GONE, so they keep their space in the layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.imgViewImages).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.imgViewSignature).getVisibility());
        detail.onBackPressed();
    }
}
