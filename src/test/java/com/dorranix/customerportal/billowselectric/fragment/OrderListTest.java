/*
 * Drives the signed-in order screen through Robolectric and checks what each tab's list shows:
 * rows, counts, date labels and status colour. It then checks how search text and the delivery
 * menu narrow the Today list, how that list follows the jobs stored on the device, and that it
 * asks again after the app comes back. It also covers an answer that arrives after the screen
 * closed, and a pull-to-refresh with no network. Each test starts from signIn, and the expected
 * order numbers, SO-101 to SO-105, depend on the orders served for the account used.
 */
package com.dorranix.customerportal.billowselectric.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorranix.customerportal.billowselectric.AppTestBase;
import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.activities.MainActivity;
import com.dorranix.customerportal.dbflow.GetCustomerShipToDB;
import com.google.android.material.tabs.TabLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

public class OrderListTest extends AppTestBase {

    /**
     * Formats an ISO local date-time the way the lists show it: in the US locale 2026-12-15T09:30
     * becomes Dec 15,2026 09:30 AM, the same pattern ConstantTest expects from Constant. A string
     * not in ISO form makes LocalDateTime.parse throw.
     */
    private static String shown(String localDateTime) {
        return DateTimeFormatter.ofPattern("MMM dd,yyyy hh:mm a", Locale.getDefault()).format(LocalDateTime.parse(localDateTime));
    }

    @Test
    public void eachTabListsItsOwnOrders() {
        MainActivity main = signIn("ann@example.com");
        View today = page(main, TodayOrderFragment.class);

        // Three Today rows must appear in this order, and the header count must equal them; the
        // count is trimmed, so spaces around the digits don't matter here.
        assertEquals(Arrays.asList("Order #: SO-101", "Order #: SO-102", "Order #: SO-103"), rowsOf(today, 3));
        assertEquals("3", text(today, R.id.txtItemCount).trim());
        assertTrue(text(today, R.id.txtRefreshTime).startsWith("Last update on "));
        View enroute = row(today, "SO-101");
        // The PO label keeps five leading spaces, and the exact match depends on them.
        assertEquals("     PO #: PO-101", text(enroute, R.id.tvPoNumber));
        assertEquals("Harbor Tower", text(enroute, R.id.tvCustomerName));
        assertEquals("2 Items", text(enroute, R.id.tvItemCount));
        assertEquals("101 Main St, Gate 2", text(enroute, R.id.tvAddress));
        // Each date carries a label for its kind, followed by the shown() format: ETA for an
        // en-route order, Delivered for a delivered one, Order Time for a future one.
        assertEquals("ETA: " + shown(day(0, "11:00")), text(enroute, R.id.tvdDate));
        // Only SO-101's status colour is checked: it must be #ed2121.
        assertEquals(Color.parseColor("#ed2121"), ((TextView) enroute.findViewById(R.id.tvdStatus)).getCurrentTextColor());
        View delivered = row(today, "SO-102");
        assertEquals("Delivered: " + shown(day(0, "09:45")), text(delivered, R.id.tvdDate));
        // A delivered row shows no item count, while the en-route SO-101 says 2 Items.
        assertEquals("", text(delivered, R.id.tvItemCount));

        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab 1 must be labelled Yesterday, and its page is read only after the tab is selected.
        assertEquals("Yesterday", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        View yesterday = page(main, YesterdayOrderFragment.class);
        assertEquals(Arrays.asList("Order #: SO-104"), rowsOf(yesterday, 1));
        assertEquals("1", text(yesterday, R.id.txtItemCount).trim());

        tabs.getTabAt(2).select();
        View future = page(main, FutureOrderFragment.class);
        assertEquals(Arrays.asList("Order #: SO-105"), rowsOf(future, 1));
        // The future order's date lies two days ahead and is labelled Order Time.
        assertEquals("Order Time: " + shown(day(2, "08:00")), text(row(future, "SO-105"), R.id.tvdDate));
    }

    @Test
    public void searchAndDeliveryFiltersNarrowTheListAndItsCount() {
        MainActivity main = signIn("ann@example.com");
        View today = page(main, TodayOrderFragment.class);
        // Waiting for the full three rows first means the filters below work on loaded data.
        rowsOf(today, 3);

        EditText search = main.findViewById(R.id.etSearch);
        // The search matches the PO number regardless of case: po-102 finds SO-102 (PO-102), and
        // the header count follows the filtered rows.
        search.setText("po-102");
        assertEquals(Arrays.asList("Order #: SO-102"), rowsOf(today, 1));
        assertEquals("1", text(today, R.id.txtItemCount));
        // Clearing the text brings back all three rows.
        search.setText("");
        rowsOf(today, 3);

        // Delivery menu: all keeps three rows, not delivered leaves the en-route SO-101 and
        // SO-103, and delivered leaves SO-102.
        shadowOf(main).clickMenuItem(R.id.action_all);
        rowsOf(today, 3);
        shadowOf(main).clickMenuItem(R.id.action_not_deliverd);
        assertEquals(Arrays.asList("Order #: SO-101", "Order #: SO-103"), rowsOf(today, 2));
        assertEquals("2", text(today, R.id.txtItemCount));
        shadowOf(main).clickMenuItem(R.id.action_delivered);
        assertEquals(Arrays.asList("Order #: SO-102"), rowsOf(today, 1));
    }

    @Test
    public void listsAskForTheJobsStoredNow() {
        MainActivity main = signIn("ann@example.com");
        View today = page(main, TodayOrderFragment.class);
        rowsOf(today, 3);

        // Deletes every stored job, since the DELETE has no condition, and then stores only
        // customer 5 with job 34.
        SQLite.delete(GetCustomerShipToDB.class).execute();
        GetCustomerShipToDB job = new GetCustomerShipToDB();
        job.setCustomerId(5);
        job.setJobId(34);
        job.save();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Switching away and back is what makes Today load again; afterwards it must list only
        // SO-102.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        assertEquals(Arrays.asList("Order #: SO-102"), rowsOf(today, 1));
    }

    @Test
    public void todayKeepsRefreshingWhenTheAppComesBack() {
        MainActivity main = signIn("ann@example.com");
        rowsOf(page(main, TodayOrderFragment.class), 3);

        // The count is read after stop, so only requests made on the way back can satisfy the wait
        // below.
        screenOf(main).pause().stop();
        int before = standIn.requestCount();
        screenOf(main).restart().start().resume();
        waitFor(() -> standIn.requestCount() > before);
    }

    @Test
    public void anAnswerAfterTheScreenClosedIsStillShown() throws InterruptedException {
        MainActivity main = signIn("cy@example.com");
        Dialog signingIn = ShadowDialog.getLatestDialog();
        // Identity check: waits until a dialog other than the sign-in one is the latest, before
        // the screen is closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != signingIn);

        // Today's answer comes while the user closes the screen.
        Thread.sleep(500);
        screenOf(main).pause().stop().destroy();
        // The No data found toast must still appear although the screen was destroyed before the
        // answer came.
        waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullToRefreshOfflineSaysSoAndStops() throws ReflectiveOperationException {
        MainActivity main = signIn("ann@example.com");
        View today = page(main, TodayOrderFragment.class);
        rowsOf(today, 3);

        // With no active network, getActiveNetworkInfo returns null: this is the offline state
        // that the toast below expects.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = today.findViewById(R.id.swipe_refresh_layout);
        pullDown(swipe);
        waitFor(() -> "Turn on mobile data or connect to Wi-Fi to access this feature".equals(ShadowToast.getTextOfLatestToast()));
        // The page itself must turn off the spinner that pullDown turned on.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void customerWithoutJobsIsAskedToSelectOne() {
        signIn("bob@example.com");

        // For this account the only outcome checked is the prompt to select a job.
        waitFor(() -> "Please select a job".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * What the end of a pull does: the spinner shows and the page's refresh listener is called (a
     * pull's own end waits for an animation that Robolectric does not draw).
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // mListener is the private field holding the listener given to setOnRefreshListener;
        // reading it by name throws NoSuchFieldException if the library renames it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) does not call the listener, so the spinner is turned on here and the
        // listener is invoked by hand next.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
