/*
 * Shows the orders for the current day, fetched from a web service for the customer and job ids
 * stored in the local ship-to table. A pull to refresh and a repeating timer both call
 * getJobIdAndCallAPI, which reads that table, checks the network and hands the joined ids to
 * getTodayOrderList. The response callbacks replace the RecyclerView adapter and update the item
 * count and the last refresh time. Text typed in the activity's search field and the filter menu
 * items both go through the current adapter's filter, so they only work once a non-empty response
 * has arrived. The timer is started whenever the page becomes visible and is cancelled on pause.
 */
package com.dorranix.customerportal.billowselectric.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorranix.customerportal.DQTApplication;
import com.dorranix.customerportal.FragmentLifecycle;
import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.adapter.TodayOrderAdapter;
import com.dorranix.customerportal.billowselectric.inteface.ItemCountListener;
import com.dorranix.customerportal.checknetwork.NetworkAvailablity;
import com.dorranix.customerportal.dbflow.GetCustomerShipToDB;
import com.dorranix.customerportal.model.responsemodel.GetOrderListRageDate;
import com.dorranix.customerportal.retrofitapi.RequestInterface;
import com.dorranix.customerportal.retrofitapi.RetrofitClient;
import com.dorranix.customerportal.retrofitapi.RetrofitException;
import com.dorranix.customerportal.retrofitapi.SSLRetrofitClient;
import com.dorranix.customerportal.utils.Constant;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the TextWatcher for the shared search field, and takes the host's page lifecycle calls
 * through FragmentLifecycle.
 */
public class TodayOrderFragment extends Fragment implements TextWatcher, FragmentLifecycle {
    /**
     * Set in onAttach and used for the layout manager, the adapter and the toasts raised inside
     * the network callbacks.
     */
    private Context context;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    /**
     * Holds the last non-empty response body; an empty response drops the adapter but leaves this
     * list as it was.
     */
    private List<GetOrderListRageDate> getOrderRangeDateResponse;
    private ArrayList<String> arrayList;
    private TodayOrderAdapter adapter;

    private RequestInterface mSSLApiInterface;

    private TextView txtItemCount, txtRefreshTime;

    private HashSet<String> setCustomerCode = new HashSet<>();
    /**
     * The id sets are kept across calls and cleared at the start of each fetch, so they never
     * carry ids from an earlier table read.
     */
    private HashSet<String> setCustomerId = new HashSet<>();
    private HashSet<String> setJobId = new HashSet<>();

    private EditText etSearch;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null until the page is first shown; replaced by setUserVisibleHint and cancelled by onPause
     * and onPauseFragment.
     */
    private Timer refreshTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        populateRecyclerView(view);

        // This is the service that getTodayOrderList uses to request the day's order list.
        mSSLApiInterface = SSLRetrofitClient.getAPIService();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void populateRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The search box is looked up in the host activity's layout, not in this fragment's view,
        // so getActivity must already be attached here.
        etSearch = getActivity().findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // A pull gesture fetches without the progress dialog, because the swipe spinner already
        // shows that work is going on.
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener());

        txtItemCount = view.findViewById(R.id.txtItemCount);
        txtRefreshTime = view.findViewById(R.id.txtRefreshTime);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimary,
                R.color.colorPrimary);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                if (DQTApplication.getContext() != null) {

                    // A cancelled Timer cannot be rescheduled, so each time the page becomes
                    // visible (or resumes while visible) a fresh one replaces the last; onPause and
                    // onPauseFragment cancel it.
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    refreshTimer = new Timer();
                    // The TimerTask runs on the Timer's own background thread, so the fetch is
                    // posted to the UI thread because it reads the database and changes views; the
                    // first run waits Constant.delayTimer, then repeats every
                    // Constant.periodTimer.
                    refreshTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // Passing true makes each timed fetch show a progress
                                        // dialog.
                                        getJobIdAndCallAPI(true);
                                    } catch (Exception e) {
                                        Constant.showExceptionLog(e);
                                    }
                                }
                            });
                        }
                    }, Constant.delayTimer, Constant.periodTimer);
                }
            } catch (Exception e) { Constant.showExceptionLog(e); }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    getJobIdAndCallAPI(false);
                } catch (Exception e) {
                    Constant.showExceptionLog(e);
                }
            }
        };
    }

    /**
     * Reads every GetCustomerShipToDB row, joins the distinct customer ids and job ids into
     * comma-separated text, and passes them on only when the table has rows and the network is up.
     * On either failure it stops the swipe spinner and shows a toast instead. isRefresh is passed
     * through unchanged to decide whether a dialog is shown.
     */
    private void getJobIdAndCallAPI(boolean isRefresh) {
        List<GetCustomerShipToDB> getCustomerShipToList = new Select().from(GetCustomerShipToDB.class).queryList();

        // An empty ship-to table means no job has been chosen, so no request is made.
        if (getCustomerShipToList.size() != 0) {

            // The sets are refilled from the table on every call; the HashSet drops repeats.
            // Rows (5, 12) and (5, 13) give ids "5" and jobId "12,13", in no fixed order.
            setCustomerId.clear();
            setJobId.clear();
            for (int i = 0; i < getCustomerShipToList.size(); i++) {
                // Appending "" turns each id into its text form before it goes into the set.
                setCustomerId.add(getCustomerShipToList.get(i).getCustomerId() + "");
                setJobId.add(getCustomerShipToList.get(i).getJobId() + "");
            }

            String ids = TextUtils.join(",", setCustomerId);
            String jobId = TextUtils.join(",", setJobId);

            Constant.showLog("TB", ids + " , " + jobId);

            boolean netConnection = NetworkAvailablity.checkNetworkStatus(getActivity());

            if (netConnection) {
                getTodayOrderList(ids, jobId, isRefresh);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
            }


        } else {
            swipeRefreshLayout.setRefreshing(false);
            Constant.displayToast(getString(R.string.select_job));
        }
    }

    /**
     * Enqueues the request for the "Today" range with the joined customer and job ids and two true
     * flags. Both callbacks clear whatever progress UI this call started, so the dialog and the
     * spinner end on success, on an HTTP error and on a transport failure alike.
     */
    private void getTodayOrderList(final String customerId, String jobId, final boolean isRefresh) {

        if(isRefresh){
            // The field is replaced on every timed call, which is why the callback keeps its own
            // reference.
            progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
            progressDialog.setMessage(Constant.PROCESSING_REQUEST);
            progressDialog.show();
        }
        // Each call cancels the dialog that it showed, even when a later call has shown another.
        final ProgressDialog shownDialog = progressDialog;

        Call<List<GetOrderListRageDate>> call = mSSLApiInterface.getOrderListAccordingDateRange(customerId, jobId, true, true, "Today");
        call.enqueue(new Callback<List<GetOrderListRageDate>>() {
            @Override
            public void onResponse(Call<List<GetOrderListRageDate>> call, Response<List<GetOrderListRageDate>> response) {


                int statusCode = response.code();

                // Any non-2xx status goes to the error branch, which builds a RetrofitException
                // from the response.
                if (response.isSuccessful()) {
                    Constant.showLog("Today Response", statusCode + "");

                    // An empty body clears the earlier list and count, and shows a toast.
                    if (response.body().size() != 0) {
                        getOrderRangeDateResponse = response.body();

                        Constant.showLog("Today Response", getOrderRangeDateResponse.toString());

                        // The leading space matches the " 0" written for an empty result; the
                        // adapter's ItemCountListener overwrites this text later when filtering
                        // changes the count.
                        txtItemCount.setText(" " + getOrderRangeDateResponse.size());
                        String refreshTime = "Last update on <b>" + Constant.getRefreshTime() + "</b> ";
                        txtRefreshTime.setText(Html.fromHtml(refreshTime));

                        // A new adapter is built on each non-empty response instead of updating
                        // the old one; the listener lets the adapter write its own visible count
                        // back into txtItemCount.
                        adapter = new TodayOrderAdapter(context, getOrderRangeDateResponse, TodayOrderFragment.this, new ItemCountListener() {
                            @Override
                            public void setItemCount(String itemCount) {
                                txtItemCount.setText(itemCount);
                            }
                        });
                        recyclerView.setAdapter(adapter);

                    } else {
                        adapter = null;
                        // With the adapter cleared, the search field and the menu filters raise an
                        // exception that is caught and logged until data returns.
                        recyclerView.setAdapter(null);
                        txtItemCount.setText(" 0");
                        // context stays set after the fragment is detached, unlike getString.
                        Constant.displayToast(context.getString(R.string.no_data));
                    }

                } else {
                    try {
                        // Building the error detail can itself fail; that is caught here, so the
                        // dialog and spinner below are still cleared.
                        RetrofitException bodyErrors =
                                RetrofitException.httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(bodyErrors);
                        Constant.displayToast(bodyErrors.getMessage());
                        Constant.showLog("Error", bodyErrors.getMessage());
                    } catch (Exception e) {
                        Constant.showExceptionLog(e);
                    }
                }
                // Only timed calls have a dialog to cancel; swipe calls are ended by the
                // refreshing check that follows.
                if(isRefresh) {
                    shownDialog.cancel();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<List<GetOrderListRageDate>> call, Throwable t) {

                Constant.showExceptionLog(new Exception(t));
                // context is used instead of getActivity, so the toast can still be shown when
                // this callback runs after the fragment has left its activity.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                Constant.showLog("Error", t.getMessage());
                if(isRefresh) {
                    shownDialog.cancel();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        try {
            // Empty text shows every order again, as the All menu item does. Before the first
            // response adapter is null and the exception is caught and logged.
            adapter.getFilter().filter(charSequence.toString());
        } catch (Exception ex) {
            Constant.showExceptionLog(ex);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The logout item is hidden whenever this fragment adds its options to the menu.
        menu.findItem(R.id.action_logout).setVisible(false);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();

            if (id == R.id.action_all) {
                // The menu items send the same filter text that typing would: "" for all, or a
                // status word. Before any adapter exists the call throws, is logged, and the item
                // falls through to super.
                adapter.getFilter().filter("");
                return true;

            } else if (id == R.id.action_not_deliverd) {
                adapter.getFilter().filter("Not Delivered");
                return true;

            } else if (id == R.id.action_delivered) {
                adapter.getFilter().filter("Delivered");
                return true;

            }

        } catch (Exception ex) {
            Constant.showExceptionLog(ex);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders by the natural String order of the status text.
     */
    public class StatusComparator implements Comparator<GetOrderListRageDate> {

        @Override
        public int compare(GetOrderListRageDate o1, GetOrderListRageDate o2) {
            return (o1.getStatus().compareTo(o2.getStatus()));
        }
    }

    public class OrderDateComparator implements Comparator<GetOrderListRageDate> {

        @Override
        public int compare(GetOrderListRageDate o1, GetOrderListRageDate o2) {
            try {
                // Keeps the text between the first six characters and the last two, then takes the
                // part before the first "-" as epoch milliseconds; for example
                // "/Date(1600000000000-0500)/" gives "1600000000000-0500" and then 1600000000000.
                String strDate1 = o1.getOrderDate().substring(6, (o1.getOrderDate().length()) - 2);
                String strDate2 = o2.getOrderDate().substring(6, (o2.getOrderDate().length()) - 2);

                String[] strFirst = strDate1.split("-");
                String[] strSecond = strDate2.split("-");

                long dateFirst = Long.valueOf(strFirst[0]);
                long dateSecond = Long.valueOf(strSecond[0]);

                // Both times are reduced to yyyyMMdd text, so two orders on the same day compare
                // as equal whatever their times.
                String orderFirst = Constant.getOrderDateComparator(dateFirst, "yyyyMMdd");
                String orderSecond = Constant.getOrderDateComparator(dateSecond, "yyyyMMdd");

                // The formatted days are compared as text, which follows the calendar, and a later
                // day comes first.
                if (orderFirst.compareTo(orderSecond) > 0) {
                    return -1;
                } else if (orderFirst.compareTo(orderSecond) < 0) {
                    return 1;
                } else if (orderFirst.compareTo(orderSecond) == 0) {
                    return 0;
                } else {
                    return -3;
                }
            } catch (Exception ex) {
                Constant.showExceptionLog(ex);
                return -2;
            }

        }
    }

    /**
     * Orders by the natural String order of the job name, which is the ship-to shown for each
     * order.
     */
    public class ShipToComparator implements Comparator<GetOrderListRageDate> {

        @Override
        public int compare(GetOrderListRageDate o1, GetOrderListRageDate o2) {
            return (o1.getJobName().compareTo(o2.getJobName()));
        }
    }

    /**
     * Applies its comparators in the order given and returns the first non-zero result; for
     * example, with status then order date, orders with the same status fall back to newest first.
     * If it is built with no comparators, every pair compares equal.
     */
    public class OrderChainedComparator implements Comparator<GetOrderListRageDate> {


        private List<Comparator<GetOrderListRageDate>> listComparators;

        @SafeVarargs
        public OrderChainedComparator(Comparator<GetOrderListRageDate>... comparators) {
            // Arrays.asList gives a fixed-size list backed by the varargs array, in argument
            // order.
            this.listComparators = Arrays.asList(comparators);
        }

        @Override
        public int compare(GetOrderListRageDate orderSummery1, GetOrderListRageDate orderSummery2) {
            for (Comparator<GetOrderListRageDate> comparator : listComparators) {
                int result = comparator.compare(orderSummery1, orderSummery2);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }
    }

    @Override
    public void onPauseFragment() {
        if(refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResumeFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer that onPause cancelled starts again while this page is the one shown.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also stops the timer when the host pauses, so no fetch is posted while the fragment is
        // not resumed; onResume starts a new one.
        if(refreshTimer != null) {
            refreshTimer.cancel();
        }
    }
}
