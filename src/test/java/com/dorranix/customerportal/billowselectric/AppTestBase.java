/*
 * Base for the app's Robolectric tests. Before each test it loads the shared PortalStandIn with
 * fixed users and orders and points RetrofitClient at it, and after each test it tears down every
 * activity opened through start. Helpers drive the real screens: typeSignIn and signIn go through
 * LoginActivity, page finds a MainActivity fragment's view, and rowsOf and row read a list once it
 * has loaded. All waiting goes through waitFor, which runs the main looper in small steps so that
 * server answers and timers land on the main thread.
 */
package com.dorranix.customerportal.billowselectric;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorranix.customerportal.billowselectric.activities.LoginActivity;
import com.dorranix.customerportal.billowselectric.activities.MainActivity;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.PortalStandIn;

/**
 * Runs the app under Robolectric against the stand-in server, loaded with three customers: Ann, of
 * jobs 12 and 34 with orders today, yesterday and later, Bob, with no jobs, and Cy, of job 56 with no
 * orders. The screen is tall enough to show every row of a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public abstract class AppTestBase {

    /**
     * Base64 images for order 101's Signatures and Pictures; OrderDetailActivityTest checks the
     * decoded bitmaps' sizes against the widths and heights in these names.
     */
    protected static final String SIGNATURE_3X2 = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACAQAAAAC1D1u3AAAADElEQVQI12NgYGAAAAAEAAEnNCcKAAAAAElFTkSuQmCC";
    protected static final String PICTURE_4X5 = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAFAQMAAABYY9+YAAAAA1BMVEUVZcA+eQETAAAAC0lEQVQI12NggAEAAAoAAef42voAAAAASUVORK5CYII=";

    protected PortalStandIn standIn;
    /**
     * Every activity started through start, in order, so that closeScreens and screenOf can reach
     * its controller.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * A local date-time offset days from today, as the stand-in takes it.
     */
    protected static String day(int offset, String time) {
        // LocalDate prints as ISO yyyy-MM-dd, so day(-1, "13:00") gives yesterday's date followed
        // by T13:00; tests parse the same text with LocalDateTime to build the times they expect.
        return LocalDate.now().plusDays(offset) + "T" + time;
    }

    @Before
    public void startStandIn() throws IOException {
        // One server serves every test; load gives it this test's data before any screen sends a
        // request.
        standIn = PortalStandIn.shared();
        // Ann's JobIDs 12 and 34 cover orders 101 to 105, while order 106 belongs to job 99, which
        // no user holds, and no order has Cy's job 56. Only order 101 carries trip times, an ETA,
        // item lines, a signature and pictures; 102 carries arrival and departure.
        standIn.load("{users: ["
                + "{Username: 'ann@example.com', Password: 'secret', DQCustID: '159', AccessReqID: 7, CompanyName: 'Acme Builders',"
                + " MobileNo: '5550100', CustomersCustID: 5, JobIDs: '12,34', DefaultJobIds: '12', Token: 'tok-ann',"
                + " CustAppUrl_UserName: '', CustAppUrl_Password: ''},"
                + "{Username: 'bob@example.com', Password: 'secret', DQCustID: '159', AccessReqID: 8, CompanyName: 'Bob Homes',"
                + " CustomersCustID: 6, JobIDs: '', Token: 'tok-bob'},"
                + "{Username: 'cy@example.com', Password: 'secret', DQCustID: '159', AccessReqID: 9, CustomersCustID: 9,"
                + " JobIDs: '56', Token: 'tok-cy'}],"
                + "orders: ["
                + order(101, 12, "Harbor Tower", "Enroute", day(0, "08:00"))
                + ", OrderDate: '" + day(0, "07:00") + "', TripTimeOut: '" + day(0, "09:00") + "', ETA: '" + day(0, "11:00") + "',"
                + " DeviceLastLatitude: 40.7128, DeviceLastLongitude: -74.006,"
                + " Lines: [{ItemDesc: 'Copper wire 12AWG', Qty: 3}, {ItemDesc: 'Breaker 20A', Qty: 5}],"
                + " Signatures: ['" + SIGNATURE_3X2 + "'], Pictures: ['" + PICTURE_4X5 + "', '" + PICTURE_4X5 + "']},"
                + order(102, 34, "Mill Street School", "Delivered", day(0, "07:30"))
                + ", OrderDate: '" + day(0, "06:00") + "', ArrivalTime: '" + day(0, "09:00") + "', DepartureTime: '" + day(0, "09:45") + "'},"
                + order(103, 12, "Harbor Tower", "Enroute", day(0, "10:00")) + "},"
                + order(104, 34, "Yard Shed", "Delivered", day(-1, "13:00")) + ", DepartureTime: '" + day(-1, "15:00") + "'},"
                + order(105, 12, "Harbor Tower", "Scheduled", day(2, "08:00")) + "},"
                + order(106, 99, "Other Job", "Scheduled", day(0, "08:00")) + "}]}");
        // RetrofitClient reads ROOT_URL only when it first builds its client, so this has to be
        // set before the run's first request.
        RetrofitClient.ROOT_URL = standIn.url();
    }

    /**
     * Returns the order's common fields with the object left open, so each caller appends its own
     * fields and the closing brace. For order(101, 12, ...) it writes OrderNumber 'SO-101',
     * PONumber 'PO-101' and Address '101 Main St'; CustomerId is always 5, Ann's CustomersCustID.
     */
    private static String order(int id, int jobId, String jobName, String status, String reqDate) {
        return "{OrderId: " + id + ", CustomerId: 5, JobId: " + jobId + ", OrderNumber: 'SO-" + id + "', PONumber: 'PO-" + id
                + "', JobName: '" + jobName + "', Status: '" + status + "', Address: '" + id + " Main St', Address2: 'Gate 2',"
                + " City: 'Springfield', State: 'IL', Zip: '62701', ReqDate: '" + reqDate + "'";
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // A test may already have destroyed a screen itself, as
            // closedDetailStopsAskingForItsOrder does; such screens are skipped, so each one is
            // destroyed once.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * The controller of a screen that start() opened, to pause, resume or destroy it as the system
     * does.
     */
    protected ActivityController<?> screenOf(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        // Only activities opened through start are known here; any other activity ends the test.
        throw new AssertionError("not started here");
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views exist and its onResume work has begun when start returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Lets the main thread run what the app posted (server answers, timer ticks) until the value
     * is there, for up to ten seconds.
     */
    protected static <T> T waitFor(Supplier<T> value) {
        // The deadline uses real time because server answers come from other threads; the
        // Robolectric clock advances on its own in idleFor.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Each idleFor moves the main looper's clock 10 ms and runs whatever has become due,
            // so a task posted Constant.delayTimer (1000 ms) ahead runs after about a hundred
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T found = value.get();
            // Both null and Boolean.FALSE mean not yet, so a supplier can return either a value or
            // a condition; Boolean.TRUE is returned as is.
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            try {
                // The real sleep gives network threads time to hand their answers to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError, so the return below is never reached.
        fail("timed out waiting");
        return null;
    }

    protected static String text(View screen, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected LoginActivity typeSignIn(String email, String password) {
        // A null intent starts the screen as a plain launch with no extras.
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etEmailId)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click runs the screen's own checks and, when they pass, its sign-in request.
        login.findViewById(R.id.tvLogin).performClick();
        return login;
    }

    /**
     * Signs in on LoginActivity and opens the MainActivity that it starts.
     */
    protected MainActivity signIn(String email) {
        LoginActivity login = typeSignIn(email, "secret");
        // Robolectric records the activity that LoginActivity asks to start without opening it;
        // once that intent is there, it is used here to start MainActivity so that the test holds
        // its controller.
        Intent main = waitFor(() -> shadowOf(login).getNextStartedActivity());
        return start(MainActivity.class, main);
    }

    /**
     * The view of MainActivity's page of the given fragment class.
     */
    protected static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // The first fragment of that class wins; its view is null until the fragment has
                // created it.
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The order numbers of the shown page's rows, once it lists count of them.
     */
    protected static List<String> rowsOf(View page, int count) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        return waitFor(() -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(text(list.getChildAt(i), R.id.tvOrderNumber));
            }
            // Both the laid-out children and the adapter must hold count, so a list still filling
            // in does not pass early. The strings keep the row's prefix, e.g. "Order #: SO-101".
            return rows.size() == count && list.getAdapter().getItemCount() == count ? rows : null;
        });
    }

    /**
     * The row of the given order on the shown page.
     */
    protected static View row(View page, String orderNumber) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        return waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows show the number after the prefix "Order #: ", so SO-101 is matched against
                // "Order #: SO-101".
                if (text(list.getChildAt(i), R.id.tvOrderNumber).equals("Order #: " + orderNumber)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }
}
