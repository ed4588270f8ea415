/*
 * Shows a store's transaction history through a presenter that onCreate builds with this fragment.
 * mPresenter is read from onViewCreated on, so setPresenter must have run by then. The shared
 * state is appliedFilters. While it is empty, resuming and stored-page events redraw the list from
 * stored history. While a filter is set, only the server's answer to it (a TransactionList event)
 * or the offline filter redraws the list. The event bus is registered only between onResume and
 * onPause, and each refresh shows a progress dialog that either event dismisses.
 */
package com.solrania.view.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrania.adapter.RecyclerViewDivider;
import com.solrania.adapter.TransactionFilter;
import com.solrania.adapter.TransactionHistoryAdapter;
import com.solrania.contract.TransactionsHistoryContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.custom_view.TransactionFilterView;
import com.solrania.model.event.Message;
import com.solrania.model.event.TransactionList;
import com.solrania.model.view.Transaction;
import com.solrania.plus.R;
import com.solrania.presenter.TransactionsHistoryPresenter;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.TransactionService;
import com.solrania.util.AppUtils;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.export.ExportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A store's transaction history, newest first by day, with the errors of rejected ones. The
 * stored history is downloaded the first time; a filter asks the server when the network is up
 * and filters the stored history when it is not. The filtered history can be exported by e-mail.
 */
public class TransactionsHistoryFragment extends BaseFragment
        implements TransactionsHistoryContract.View, TransactionFilterView.FilterListener {

    @BindView(R.id.transaction_filter)
    public TransactionFilterView transactionFilterView;
    @BindView(R.id.img_clear_filter)
    public ImageView mImgClearFilter;
    @BindView(R.id.txt_applied_filter)
    public TextView mTxtAppliedFilter;

    /**
     * Set only through setPresenter; it is read in onViewCreated, onResume, onDestroy and the menu
     * handlers, so a null here would throw there.
     */
    public TransactionsHistoryContract.Presenter mPresenter;
    /**
     * The store id from the arguments. It is compared with a Message's text to pick this store's
     * events, and it goes into every presenter query and download.
     */
    public String mKid;
    public String mTitle;
    public Unbinder unbinder;
    /**
     * The filter card: the filter icon shows it, and applying or cancelling a filter hides it.
     */
    public View cardFilter;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public TransactionHistoryAdapter adapter;
    /**
     * Created on the first refresh and reused for later ones; it is dismissed by either event and
     * in onDestroyView.
     */
    public CustomProgressDialog progressDialog;
    /**
     * The filter applied, empty for none.
     */
    public Map<String, String> appliedFilters = new HashMap<>();

    public TransactionsHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * @param passedData the store's id
     * @param title      the screen's title
     */
    public static TransactionsHistoryFragment newInstance(Object passedData, String title) {
        TransactionsHistoryFragment fragment = new TransactionsHistoryFragment();
        Bundle args = new Bundle();
        // When the data is not a String (null included), the store id saved under "kid" is used
        // instead.
        args.putString("kid", passedData instanceof String ? (String) passedData
                : SharedPref.getStringValue("kid"));
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(TransactionsHistoryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mKid and mTitle stay null; the title then falls back to the
        // transaction_history string.
        if (getArguments() != null) {
            mKid = getArguments().getString("kid");
            mTitle = getArguments().getString("title");
        }
        // Built here, before any view exists, so that onViewCreated can already query it for
        // filter data.
        new TransactionsHistoryPresenter(this, mKid);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transactions_history, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cardFilter = view.findViewById(R.id.card_filter);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new TransactionHistoryAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // The filter view gets the store's tags and only the names of the material name-to-id map,
        // not the ids.
        transactionFilterView.setFilterData(mPresenter.getInventoryTags(getContext(), mKid),
                new ArrayList<>(mPresenter.getMaterialNameIdMap(getContext(), mKid).keySet()));
        transactionFilterView.setFilterListener(this);
        view.findViewById(R.id.img_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.setViewVisible(cardFilter);
            }
        });
        mImgClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the filter view and the map, hides the clear icon and redraws
                // from stored history with the same unfiltered call that onResume uses.
                transactionFilterView.resetFilter();
                appliedFilters.clear();
                mImgClearFilter.setVisibility(View.GONE);
                mTxtAppliedFilter.setText(R.string.no_filter_applied);
                showTransactions(mPresenter.getTransactions(null));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle != null ? mTitle : getString(R.string.transaction_history),
                SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // A filter that is set keeps its result across a resume, because redrawing from stored
        // history would drop it. With no filter, the list is drawn from storage and downloaded
        // only when OfflineTransactionService reports that this store has not been refreshed.
        if (appliedFilters.isEmpty()) {
            showTransactions(mPresenter.getTransactions(null));
            if (!OfflineTransactionService.isTransactionRefreshed(mKid)) {
                refreshTransactions(null);
            }
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed together with the view so that it is not left attached to a
        // window that is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Rejected transactions are shown until the history is closed.
     */
    @Override
    public void onDestroy() {
        mPresenter.deleteErrorTransactions(null);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.transaction_history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // Refresh downloads the applied filter again, or the whole history when there is none;
            // null rather than an empty map tells getPartialUrl that there is no filter.
            refreshTransactions(appliedFilters.isEmpty() ? null : appliedFilters);
            return true;
        } else if (item.getItemId() == R.id.export) {
            Intent exportIntent = new Intent(getActivity(), ExportActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundle_obj", mPresenter.getExportObject(
                    getString(R.string.export_transactions), mKid, appliedFilters, appliedFilters));
            exportIntent.putExtras(bundle);
            startActivity(exportIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the store's transactions, those of the filter when one is given.
     */
    private void refreshTransactions(Map<String, String> filters) {
        // Offline, only a toast is shown and no dialog opens, so nothing waits for an event.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            ShowToast.setText(getString(R.string.operation_requires_network));
            return;
        }
        // The LinkedHashMap keeps kid before uid in iteration order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("kid", mKid);
        params.put("uid", SharedPref.getStringValue("uid"));
        // Starts the download; its result comes back on the main thread as a Message or
        // TransactionList event, which dismisses the dialog shown below.
        RestUtils.fetchTransactions(mKid, mPresenter.getPartialUrl(params, filters).toString(), false);
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext());
        }
        progressDialog.setMessage(getString(R.string.refreshing_transactions));
        progressDialog.show();
    }

    private void showTransactions(List<Transaction> transactions) {
        // The empty view follows the raw transaction list, not the adapter rows built from it.
        adapter.updateData(mPresenter.formAdapterObjects(transactions));
        emptyView.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApplyFilter(Map<String, String> selectedOptions) {
        ViewUtil.setViewVisibilityGone(cardFilter);
        // Copied, so later changes the filter view makes to selectedOptions do not alter the
        // applied filter.
        appliedFilters = new HashMap<>(selectedOptions);
        // An empty selection counts as clearing: performClick runs the clear listener, which
        // resets the summary and redraws.
        if (appliedFilters.isEmpty()) {
            mImgClearFilter.performClick();
            return;
        }
        StringBuilder text = new StringBuilder();
        // The summary lists values in the fixed order tag, name, ty, from, to and skips empty
        // ones; the type is shown by its display name. For example, tag "A" and to "B" give "A,
        // B".
        for (String key : new String[]{"tag", "name", "ty", "from", "to"}) {
            String value = appliedFilters.get(key);
            if (!AppUtils.isEmpty(value)) {
                text.append(text.length() > 0 ? ", " : "")
                        .append("ty".equals(key) ? AppUtils.getTranTypeName(value, getContext()) : value);
            }
        }
        mTxtAppliedFilter.setText(text);
        mImgClearFilter.setVisibility(View.VISIBLE);
        // Online, the filter is sent to the server and the answer arrives as a TransactionList.
        // Offline, the stored transactions of the chosen type (null when none is chosen) are
        // narrowed on the other keys by TransactionFilter.multiFilter.
        if (AppUtils.isNetworkAvailable(getContext())) {
            refreshTransactions(appliedFilters);
        } else {
            showTransactions(TransactionFilter.multiFilter(appliedFilters,
                    mPresenter.getTransactions(appliedFilters.get("ty"))));
        }
    }

    @Override
    public void onCancelFilter() {
        ViewUtil.setViewVisibilityGone(cardFilter);
    }

    /**
     * A page of the store's history was stored: shows it unless a filter is applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // Only messages of type 5 whose text equals this store's id are handled; Objects.equals
        // also copes with a null mKid.
        if (message.getType() == 5 && Objects.equals(mKid, message.getMessage())) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // With a filter applied, the dialog is still dismissed, but the stored page is not
            // drawn so that it does not replace the filtered list.
            if (appliedFilters.isEmpty()) {
                showTransactions(mPresenter.getTransactions(null));
            }
        }
    }

    /**
     * The server's answer to a filter: its transactions, or why there are none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransactionList transactionList) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (transactionList.isSuccess) {
            // A successful list is drawn only while a filter is applied; without one, the list
            // comes from stored history through the Message event.
            if (!appliedFilters.isEmpty()) {
                showTransactions(TransactionService.getViewTransactions(transactionList.list, mKid));
            }
        } else if (!AppUtils.isEmpty(transactionList.message)) {
            ShowToast.setText(transactionList.message);
        }
    }

    @Override
    public String getScreenName() {
        return "Transaction history screen";
    }
}
