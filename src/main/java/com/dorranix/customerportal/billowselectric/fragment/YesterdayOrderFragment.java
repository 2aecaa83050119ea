/*
 * Shows yesterday's orders for the customer and job ids saved in the local ship-to table, as a
 * list that can be searched and filtered. A load starts in two ways: when the page becomes
 * visible, which shows a progress dialog, or on swipe-to-refresh, which uses the swipe spinner
 * instead. Each load reads the ids from the database, checks the network and sends one request.
 * Its callback then either installs a new adapter and item count or clears both. Text typed in the
 * activity's search box and the menu items pass filter strings to the adapter, and the inner
 * comparator classes order orders by job name, status or date, alone or chained. onViewCreated
 * must run before any load, because it sets the views and the API client that the load and its
 * callbacks use.
 */
package com.dorranix.customerportal.billowselectric.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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

import com.dorranix.customerportal.FragmentLifecycle;
import com.dorranix.customerportal.billowselectric.R;
import com.dorranix.customerportal.billowselectric.adapter.YesterdayOrderAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YesterdayOrderFragment extends Fragment implements TextWatcher, FragmentLifecycle {


    private RecyclerView recyclerView;
    /**
     * Replaced by the body of each non-empty response, and handed to the adapter as its data.
     */
    private List<GetOrderListRageDate> getOrderRangeDateResponse;
    private RequestInterface mSSLApiInterface;
    /**
     * Kept from onAttach so that the network callbacks can build toasts, strings and the adapter.
     */
    private Context context;
    private EditText etSearch;
    /**
     * Null until a load returns a non-empty list, and set back to null when one returns an empty
     * list.
     */
    private YesterdayOrderAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtItemCount;
    private HashSet<String> setCustomerCode = new HashSet<>();
    private HashSet<String> setCustomerId = new HashSet<>();
    private HashSet<String> setJobId = new HashSet<>();
    private ArrayList<String>arrayList;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the framework never calls onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the API client is assigned, and both must exist before
        // getJobIdAndCallAPI runs.
        populateRecyclerView(view);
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
        // The search box is looked up in the activity's layout, not in this fragment's view, so
        // the activity must have inflated it first.
        etSearch = getActivity().findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Swipe refreshes pass false to getJobIdAndCallAPI, so the swipe spinner is the only
        // progress shown and no dialog opens.
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener());
        txtItemCount = view.findViewById(R.id.txtItemCount);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimary);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, it reloads with isRefresh true, which shows a
        // progress dialog.
        if (isVisibleToUser) {
            try {
                if (getActivity() != null) {
                    // Posting to the UI thread keeps the database read, the toasts and the dialog
                    // on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getJobIdAndCallAPI(true);
                        }
                    });
                }
            } catch (Exception e) {
                Constant.showExceptionLog(e);
            }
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
     * The id sets are refilled from the table on every call, so each request carries the customer
     * and job ids stored now. The HashSets drop duplicates.
     */
    private void getJobIdAndCallAPI(boolean isRefresh) {
        // Reads every saved ship-to row, and each row contributes one customer id and one job id.
        List<GetCustomerShipToDB> list = new Select().from(GetCustomerShipToDB.class).queryList();
        if (list.size() != 0) {
            setCustomerId.clear();
            setJobId.clear();
            for (int i = 0; i < list.size(); i++) {

                // Appending "" turns each id into a string, so equal ids collapse in the set.
                setCustomerId.add(list.get(i).getCustomerId() + "");
                setJobId.add(list.get(i).getJobId() + "");
            }
            // Worked example: rows (customer 5, job 10) and (customer 5, job 11) give customerId
            // "5" and jobId "10,11", possibly in another order, since HashSet iteration order is
            // not fixed.
            String customerId = TextUtils.join(",", setCustomerId);
            String jobId = TextUtils.join(",", setJobId);
            Constant.showLog("TB", customerId + " , " + jobId);
            // When the device is offline, no request is sent, and the swipe spinner is stopped so
            // it does not spin forever.
            if (NetworkAvailablity.checkNetworkStatus(getActivity()))
                getYesterdayOrderList(customerId, jobId, isRefresh);
            else {
                swipeRefreshLayout.setRefreshing(false);
                Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
            Constant.displayToast(getString(R.string.select_job));
        }
    }


    private void getYesterdayOrderList(String customerId, String jobId, boolean isRefresh) {
        // progressDialog is only created here. The callbacks cancel the one this call showed, and
        // only when isRefresh is true, so that they never touch a dialog from another load.
        if (isRefresh) {
            progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
            progressDialog.setMessage(Constant.PROCESSING_REQUEST);
            progressDialog.show();
        }
        final ProgressDialog shownDialog = progressDialog;
        // The literal "Yesterday" and the two true flags are sent as they are; the endpoint
        // decides what they select.
        mSSLApiInterface
                .getOrderListAccordingDateRange(customerId, jobId, true, true, "Yesterday")
                .enqueue(new Callback<List<GetOrderListRageDate>>() {
                    @Override
                    public void onResponse(Call<List<GetOrderListRageDate>> call, Response<List<GetOrderListRageDate>> response) {
                        // Retrofit on Android delivers these callbacks on the main thread, so the
                        // views can be updated here directly.
                        if (response.isSuccessful()) {
                            Constant.showLog("Today Response", response.code() + "");
                            // An empty list clears the previous list and count, and shows a
                            // toast.
                            if (response.body().size() != 0) {

                                getOrderRangeDateResponse = response.body();
                                Constant.showLog("Today Response", getOrderRangeDateResponse.toString());
                                // The count is written with a leading space, e.g. " 12" for twelve
                                // orders, matching the " 0" set for an empty list.
                                txtItemCount.setText(" " + getOrderRangeDateResponse.size());
                                // A fresh adapter is built for each load. Through the listener,
                                // the adapter can rewrite the count text later.
                                adapter = new YesterdayOrderAdapter(context, getOrderRangeDateResponse, YesterdayOrderFragment.this, new ItemCountListener() {
                                    @Override
                                    public void setItemCount(String size) {
                                        txtItemCount.setText(size);
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter = null;
                                recyclerView.setAdapter(null);
                                txtItemCount.setText(" 0");
                                // context stays set after the fragment is detached, unlike
                                // getString.
                                Constant.displayToast(context.getString(R.string.no_data));
                            }

                        } else {
                            try {
                                // Builds an exception from the root URL, the error response and
                                // the client, then logs it and toasts its message. Any failure
                                // while doing this is only logged, so the code after the branch
                                // still runs.
                                RetrofitException retrofitException = RetrofitException.httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                                Constant.showExceptionLog(retrofitException);
                                Constant.displayToast(retrofitException.getMessage());
                                Constant.showLog("Error", retrofitException.getMessage());
                            } catch (Exception e) {
                                Constant.showExceptionLog(e);
                            }
                        }
                        // Both the success and the error branch fall through to here, so the
                        // dialog and the spinner are cleared in either case.
                        if (isRefresh)
                            shownDialog.cancel();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GetOrderListRageDate>> call, Throwable t) {
                        // Reached when no HTTP response was received or the call failed to
                        // complete. The list on screen is left as it was.
                        Constant.showExceptionLog(new Exception(t));
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                        Constant.showLog("Error", t.getMessage());
                        if (isRefresh)
                            shownDialog.cancel();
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
        // Each keystroke passes the whole current text to the adapter's filter. Before a non-empty
        // load, adapter is null, so the call throws, and the catch only logs it.
        try {
            // Clearing the box shows every order again.
            adapter.getFilter().filter(charSequence.toString());
        } catch (Exception e) {
            Constant.showExceptionLog(e);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the logout item on the menu inflated by the host while this fragment adds to the
        // options menu.
        menu.findItem(R.id.action_logout).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Each of the three known items sends a fixed string to the adapter's filter and
            // consumes the click. Any other id, or a click that threw, falls through to super.
            switch (item.getItemId()) {
                case R.id.action_all:
                    adapter.getFilter().filter("");
                    return true;
                case R.id.action_not_deliverd:
                    adapter.getFilter().filter("Not Delivered");
                    return true;
                case R.id.action_delivered:
                    adapter.getFilter().filter("Delivered");
                    return true;
            }
        } catch (Exception e) {
            Constant.showExceptionLog(e);
        }
        return super.onOptionsItemSelected(item);
    }

    public class ShipToComparator implements Comparator<GetOrderListRageDate> {
        public int compare(GetOrderListRageDate left, GetOrderListRageDate right) {
            // Orders by job name in the natural order of String.compareTo, which is
            // case-sensitive.
            return left.getJobName().compareTo(right.getJobName());

        }
    }

    public class StatusComparator implements Comparator<GetOrderListRageDate> {
        public int compare(GetOrderListRageDate left, GetOrderListRageDate right) {
            // Orders by status text in String.compareTo order.
            return left.getStatus().compareTo(right.getStatus());

        }
    }

    public class OrderDateComparator implements Comparator<GetOrderListRageDate> {
        public int compare(GetOrderListRageDate left, GetOrderListRageDate right) {
            try {
                // Extracts the millisecond value from the wrapped date string
                String getLeftDate = left.getOrderDate().substring(6, left.getOrderDate().length() - 2);
                String getRightDate = right.getOrderDate().substring(6, right.getOrderDate().length() - 2);
                // Only the part before the first hyphen is kept. For example, inner text
                // "1234-0500" gives 1234.
                String[] splitLeft = getLeftDate.split("-");
                String[] splitRight = getRightDate.split("-");
                Long leftVal = Long.valueOf(splitLeft[0]);
                Long rightVal = Long.valueOf(splitRight[0]);
                // Turning each value into a day string means two orders from the same day compare
                // as equal, even if their times differ.
                String leftDateNew = Constant.getOrderDateComparator(leftVal, "yyyyMMdd");
                String rightDateNew = Constant.getOrderDateComparator(rightVal, "yyyyMMdd");
                // Both values are turned into "yyyyMMdd" text and compared as strings, which
                // follows the calendar. The later day sorts first, which reverses the natural
                // order.
                if (leftDateNew.compareTo(rightDateNew) > 0) {
                    // For example, days "20240102" and "20240101" return -1, so the first order
                    // sorts ahead of the second.
                    return -1;
                } else if (leftDateNew.compareTo(rightDateNew) < 0) {
                    return 1;
                } else if (leftDateNew.compareTo(rightDateNew) == 0) {
                    return 0;
                } else return -3;
            } catch (Exception e) {
                Constant.showExceptionLog(e);
            }
            // Any parsing failure, such as a date string shorter than eight characters or a
            // non-numeric value, is logged and gives -2. The left order then sorts before the
            // right one.
            return -2;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {

    }

    /**
     * Applies several comparators in turn, so that later ones only break ties left by earlier
     * ones.
     */
    public class OrderChainedComparator implements Comparator<GetOrderListRageDate> {

        private List<Comparator<GetOrderListRageDate>> listComparators;

        @SafeVarargs
        public OrderChainedComparator(Comparator<GetOrderListRageDate>... comparators) {
            // Arrays.asList wraps the varargs array without copying it, so the order given here is
            // the order of evaluation.
            this.listComparators = Arrays.asList(comparators);
        }

        public int compare(GetOrderListRageDate left, GetOrderListRageDate right) {
            // The first non-zero result wins. For example, with (OrderDateComparator,
            // ShipToComparator), two orders from the same day are ordered by job name.
            for (Comparator<GetOrderListRageDate> comparator : listComparators) {
                int result = comparator.compare(left, right);
                if (result != 0) {
                    return result;
                }
            }
            // Reached when every comparator calls the pair equal, or when none were given.
            return 0;
        }
    }
}
