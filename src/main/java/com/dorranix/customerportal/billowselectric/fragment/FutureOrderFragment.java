/*
 * Loads the "Future" order list for the customer and job ids stored in the local ship-to table and
 * shows it in a list with an item count. A fetch starts when the page becomes visible or on
 * swipe-to-refresh: fetchJobIdAndCallApi reads the table and checks the network, then
 * getFutureOrderList sends the request, and its callback replaces the adapter and the count. The
 * search box and the menu items both pass strings to the adapter's filter, so they only act once a
 * non-empty response has created an adapter. A fetch needs onViewCreated to have run first, since
 * it sets the views and the API interface.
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
import com.dorranix.customerportal.billowselectric.adapter.AllOrderAdapter;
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
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the text watcher of a search box that belongs to the activity. It implements
 * FragmentLifecycle only with empty callbacks.
 */
public class FutureOrderFragment extends Fragment implements TextWatcher, FragmentLifecycle {

    private RecyclerView recyclerView;
    private AllOrderAdapter adapter;
    private Context context;
    /**
     * Holds the last non-empty response, which is the list the current adapter shows and filters.
     */
    private List<GetOrderListRageDate> getOrderRangeDateResponse;
    private ArrayList<String> arrayList;
    private EditText etSearch;
    private HashSet<String> setCustomerCode = new HashSet<String>();
    /**
     * Distinct ids from the ship-to table, rebuilt on each fetch and joined into the
     * comma-separated request parameters.
     */
    private HashSet<String> setCustomerId = new HashSet<String>();
    private HashSet<String> setJobId = new HashSet<String>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new dialog on each fetch made when the page becomes visible; each request
     * keeps its own reference to the dialog it showed.
     */
    ProgressDialog progressDialog;
    private RequestInterface mSSLApiInterface;
    private TextView txtItemCount;

    /**
     * Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
     * called.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the adapter and the toasts in the network callbacks.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.all_order_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateRecyclerView(view);
        // Set after the views, so any fetch started before this point would have no API interface
        // to call.
        mSSLApiInterface = SSLRetrofitClient.getAPIService();
    }

    private void populateRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The search box is looked up in the activity's layout, not in this fragment's view, and
        // this fragment is added as one more listener each time its view is created.
        etSearch = getActivity().findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener());
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimary);
        txtItemCount = view.findViewById(R.id.txtItemCount);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the fetch while the fragment is not attached to an activity, because the database
        // and network steps need it.
        if (isVisibleToUser && getActivity() != null) {
            try {
                fetchJobIdAndCallApi(true);
            } catch (Exception ex) {
                Constant.showExceptionLog(ex);
            }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    fetchJobIdAndCallApi(false);
                } catch (Exception ex) {
                    Constant.showExceptionLog(ex);
                }
            }
        };
    }

    /**
     * isRefresh is true when the page becomes visible, which shows a blocking progress dialog.
     * False comes from swipe-to-refresh, which already shows its own spinner.
     */
    private void fetchJobIdAndCallApi(boolean isRefresh) {
        // Reads every stored ship-to row; an empty table stops the fetch and asks the user to
        // select a job.
        List<GetCustomerShipToDB> shipToDBList = new Select().from(GetCustomerShipToDB.class).queryList();
        if (shipToDBList.size() != 0) {
            // The sets are refilled from the table on every call, and HashSet drops duplicates.
            setCustomerId.clear();
            setJobId.clear();
            for (int i = 0; i < shipToDBList.size(); i++) {
                // The ids are turned into strings so the sets can be joined. For example, rows (5,
                // 10) and (5, 11) give customerId "5" and a jobId made of "10" and "11" joined by
                // a comma, in HashSet order rather than table order.
                setCustomerId.add(shipToDBList.get(i).getCustomerId() + "");
                setJobId.add(shipToDBList.get(i).getJobId() + "");
            }
            String customerId = TextUtils.join(",", setCustomerId);
            String jobId = TextUtils.join(",", setJobId);
            Constant.showLog("TB", customerId + " , " + jobId);
            // Without a connection the request is never sent, so the swipe spinner is stopped here
            // instead of in a callback.
            if (NetworkAvailablity.checkNetworkStatus(getActivity())) {
                try {
                    getFutureOrderList(customerId, jobId, isRefresh);
                } catch (Exception ex) {
                    Constant.showExceptionLog(ex);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Constant.displayToast("Turn on mobile data or connect to Wi-Fi to access this feature");
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Constant.displayToast(getString(R.string.select_job));
        }
    }

    // call api Future Order
    private void getFutureOrderList(String customerId, String jobId, final boolean isRefresh) {
        if (isRefresh) {
            progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
            progressDialog.setMessage(Constant.PROCESSING_REQUEST);
            progressDialog.show();
        }
        // Each call cancels the dialog that it showed, even when a later call has shown another.
        final ProgressDialog shownDialog = progressDialog;
        // The request is asynchronous. The list, the count and the spinners are only updated in
        // the callbacks below, which run after this method has returned.
        Call<List<GetOrderListRageDate>> call = mSSLApiInterface.getOrderListAccordingDateRange(customerId, jobId, true, true, "Future");
        call.enqueue(new Callback<List<GetOrderListRageDate>>() {
            @Override
            public void onResponse(Call<List<GetOrderListRageDate>> call, Response<List<GetOrderListRageDate>> response) {
                if (response.isSuccessful()) {
                    Constant.showLog("Future Response", "" + response.code());
                    // An empty list clears the previous list and count, and shows a toast.
                    if (response.body().size() != 0) {
                        getOrderRangeDateResponse = response.body();
                        Constant.showLog("Future Response", getOrderRangeDateResponse.toString());
                        // The leading space keeps the same format as the " 0" written for an empty
                        // result.
                        txtItemCount.setText(" " + getOrderRangeDateResponse.size());

                        // A new adapter is built for each response. The listener lets the adapter
                        // write its own count to the label, so the label can differ from the full
                        // response size after filtering.
                        adapter = new AllOrderAdapter(context, getOrderRangeDateResponse, new ItemCountListener() {
                            @Override
                            public void setItemCount(String count) {
                                txtItemCount.setText(count);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter = null;
                        recyclerView.setAdapter(null);
                        txtItemCount.setText(" 0");
                        // context stays set after the fragment is detached, unlike getString.
                        Constant.displayToast(context.getString(R.string.no_data));
                    }
                } else {
                    try {
                        // Builds an exception from the failed HTTP response so its message can be
                        // logged and shown. Any error raised while parsing the error body is only
                        // logged.
                        RetrofitException errorBody = RetrofitException.httpError(SSLRetrofitClient.ROOT_URL, response, RetrofitClient.getClient());
                        Constant.showExceptionLog(errorBody);
                        Constant.displayToast(errorBody.getMessage());
                        Constant.showLog("Error", errorBody.getMessage());
                    } catch (Exception ex) {
                        Constant.showExceptionLog(ex);
                    }
                }
                // The dialog exists only when isRefresh was true, so it must be cancelled only in
                // that case. Both callbacks also stop the refresh spinner.
                if (isRefresh)
                    shownDialog.cancel();
                // Stops the swipe spinner whichever way the fetch was started. The check leaves
                // the layout untouched when no refresh was in progress.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<GetOrderListRageDate>> call, Throwable t) {
                // The throwable is wrapped so that it goes through the same logging helper as the
                // other exceptions.
                Constant.showExceptionLog(new Exception(t));
                // context stays set if the fragment has been detached by the time the call fails.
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
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Clearing the box shows every order again. Typing before the first successful
            // response has no adapter to filter, and that exception is only logged.
            adapter.getFilter().filter(s.toString());
        } catch (Exception ex) {
            Constant.showExceptionLog(ex);
        }
    }

    /**
     * Hides the logout item while this fragment's menu is shown; the other items are handled in
     * onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_logout).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        try {
            // Each item filters by a fixed string, and "" stands for all orders. If no adapter
            // exists yet, the exception is logged and the item falls through to the superclass.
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
        } catch (Exception ex) {
            Constant.showExceptionLog(ex);
        }
        // Reached for items this fragment does not handle, and after a logged exception, so the
        // activity or superclass can still handle the item.
        return super.onOptionsItemSelected(item);
    }

   

    /**
     * Both lifecycle callbacks are empty; data loading depends only on setUserVisibleHint and
     * swipe-to-refresh.
     */
    @Override
    public void onResumeFragment() {

    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
