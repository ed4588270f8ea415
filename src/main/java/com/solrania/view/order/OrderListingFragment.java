/*
 * Lists a store's orders in tabs whose first is sales and second is purchases, using an
 * OrderListingPresenter to load stored orders, download pages and filter. onCreate chooses the
 * store, which is the argument or else the saved "kid", and whether the active menu is for
 * transfers. onViewCreated builds the tabs and filters, draws what is stored and queues the first
 * download. Download results come back as EventBus messages; success reloads the stored orders
 * into mapOrders, and renderOrders reapplies the status, store and id filters after every change.
 * Choosing an order stores its side and passes it to the order screen through the FragmentHandler.
 */
package com.solrania.view.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.contract.OrderListingContract;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.event.Message;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.presenter.OrderListingPresenter;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.export.ExportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The orders (or transfers) of a store, in two tabs: its sales and its purchases. The list can be
 * narrowed by status, related store and order id, refreshed from the server a page at a time, and
 * exported. An order opens its detail screen.
 */
public class OrderListingFragment extends BaseFragment implements OrderListingContract.View {

    public static final String TAG = "OrderListingFragment";
    /**
     * Orders downloaded per page.
     */
    public static final int PAGE_SIZE = 25;

    /**
     * Set in onAttach and cleared in onDetach; opening an order goes through it.
     */
    public OnFragmentInteractionListener mListener;
    /**
     * The listing casts this to OrderListingPresenter for loadOrders and getDownloadMethod, so it
     * must be that class.
     */
    public OrderListingContract.Presenter mPresenter;
    public FragmentHandler fragHandler;
    /**
     * The store id from the "kid" argument, or else the saved "kid" value.
     */
    public String mKid;
    public String mTitle;
    /**
     * Decided from the active menu id; it is given to the presenter and, inverted, picks the tab
     * names and default title.
     */
    public boolean isTransfer;
    /**
     * Orders grouped by tab key, as the presenter returns them. loadOrders replaces the whole map,
     * and the tab counts are read from it unfiltered.
     */
    public Map<String, List<Order>> mapOrders = new HashMap<>();
    /**
     * Holds "ost" (a status code) and "lknm" (a related store name) when those filters are set.
     * updateFilter rebuilds it, and the export uses it too.
     */
    public Map<String, String> filter = new HashMap<>();
    public TabLayout tabLayout;
    public Spinner spnRelatedStores;
    public Spinner spnStatus;
    public EditText edtSearch;
    public ListView lvOrders;
    public TextView txtNoOrders;
    public TextView txtLoadMore;
    public View llNotification;
    public TextView txtNotification;
    public OrderAdapter adapter;
    /**
     * The download methods of the tabs fetched since the list opened, and of those the server has
     * no more orders for.
     */
    private final Set<Integer> fetched = new HashSet<>();
    /**
     * Both sets hold the values of downloadMethod() and the types of download messages. A value in
     * ended hides the load-more link for that tab until a reload.
     */
    private final Set<Integer> ended = new HashSet<>();
    /**
     * The status codes of the status filter, in its order; position 0 is every status.
     */
    public final String[] statusCodes = {null, OrderUtil.PENDING_CODE, OrderUtil.CONFIRMED_CODE,
            OrderUtil.READY_FOR_DISPATCH_CODE, OrderUtil.SHIPPED_CODE, OrderUtil.FULFILLED_CODE,
            OrderUtil.CANCELLED_CODE};

    /**
     * The store id may be any object; it is stored as its String.valueOf form (a Long 42 becomes
     * "42"), and null stays null so onCreate falls back to the saved store.
     */
    public static OrderListingFragment newInstance(Object kid, String title) {
        OrderListingFragment fragment = new OrderListingFragment();
        Bundle args = new Bundle();
        args.putString("kid", kid == null ? null : String.valueOf(kid));
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragHandler = FragmentHandler.initialize();
        mKid = getArguments() != null ? getArguments().getString("kid") : null;
        if (mKid == null) {
            mKid = SharedPref.getStringValue("kid");
        }
        mTitle = getArguments() != null ? getArguments().getString("title") : null;
        isTransfer = OrderUtil.isTransferOrders(fragHandler.getActiveMenuId());
        mPresenter = new OrderListingPresenter(this, mKid, isTransfer);
        // Makes the refresh and export menu appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_listing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tab_order_types);
        spnRelatedStores = view.findViewById(R.id.spn_related_stores);
        spnStatus = view.findViewById(R.id.spn_status);
        edtSearch = view.findViewById(R.id.edt_search_order);
        lvOrders = view.findViewById(R.id.lv_orders);
        txtNoOrders = view.findViewById(R.id.txt_no_orders);
        txtLoadMore = view.findViewById(R.id.txt_load_more);
        llNotification = view.findViewById(R.id.ll_notification);
        txtNotification = view.findViewById(R.id.txt_notification);

        // Tabs are added before the selection listener is attached, so building them triggers no
        // download.
        for (String type : mPresenter.getOrderTypes(false, !isTransfer)) {
            tabLayout.addTab(tabLayout.newTab().setText(type));
        }
        List<String> statuses = new ArrayList<>();
        statuses.add(getString(R.string.all_statuses));
        // Starts at 1 because position 0 is the all-statuses label. Spinner positions therefore
        // match statusCodes indices; for example, position 2 is CONFIRMED_CODE.
        for (int i = 1; i < statusCodes.length; i++) {
            statuses.add(OrderUtil.getOrderStatusString(getContext(), statusCodes[i]));
        }
        spnStatus.setAdapter(new CustomArrayAdapter(getContext(), R.layout.spinner_item, statuses));
        adapter = new OrderAdapter(getContext());
        lvOrders.setAdapter(adapter);

        // Coming back from an order, its type picks the tab.
        String orderType = fragHandler.getValueFromMap("ord_ty");
        // Removed right after reading so the tab choice applies only to this return.
        fragHandler.removeKeyFromMap("ord_ty");
        // openOrder saves "prc" for a purchase order, so coming back from one selects tab 1. The
        // listener is not attached yet, so the first download at the end of this method uses that
        // tab's method.
        if ("prc".equals(orderType)) {
            selectSpecificTab(1);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab switch reloads the store names for its side and redraws from memory; it
                // downloads only the first time that tab's method is seen.
                mPresenter.loadRelatedStoreNames(isSales());
                renderOrders();
                if (!fetched.contains(downloadMethod())) {
                    fetchOrders(0, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Both spinners rebuild the whole filter from their current positions.
        AdapterView.OnItemSelectedListener filterListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                updateFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spnStatus.setOnItemSelectedListener(filterListener);
        spnRelatedStores.setOnItemSelectedListener(filterListener);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The id search filters on every edit and never downloads.
                renderOrders();
            }
        });
        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openOrder(adapter.getItem(position));
            }
        });
        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from the offset the presenter works out from the orders already held;
                // reload is false, so the ended mark is left alone.
                fetchOrders(mPresenter.getOffset(mapOrders), false);
            }
        });
        // Stored orders are drawn first; the download refreshes them when its message arrives.
        loadOrders();
        fetchOrders(0, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A passed title wins; otherwise the presenter builds one for the sales side and the
        // order/transfer kind.
        setActionBarTitle(mTitle != null ? mTitle : mPresenter.getFragmentTitle(false, !isTransfer),
                SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked first so the screen is never registered twice with the EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Lets the presenter stop its own work when the screen stops.
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.order_listing_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh_orders) {
            // Refresh asks again from offset 0 as a reload, which also clears the tab's ended
            // mark.
            fetchOrders(0, true);
            return true;
        } else if (item.getItemId() == R.id.menu_export_orders) {
            Intent exportIntent = new Intent(getActivity(), ExportActivity.class);
            Bundle bundle = new Bundle();
            // The export describes this store by id and name, with the fields the presenter picks
            // for the current side and filter.
            bundle.putParcelable("bundle_obj", mPresenter.getExportObject(mKid,
                    SharedPref.getStringValue("kid_name"), mPresenter.getExportedFieldsMap(isSales(), filter)));
            exportIntent.putExtras(bundle);
            startActivity(exportIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A finished download of this store's orders redraws the list; an empty page ends its tab's
     * paging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        int type = message.getType();
        // Only these four message types are download results for this screen; every other message
        // is ignored.
        if (type != 15 && type != 16 && type != 34 && type != 35) {
            return;
        }
        // On success everything is reloaded from storage, not just the page that came in.
        if ("SUCCESS".equals(message.getMessage())) {
            loadOrders();
        } else if ("No more order data".equals(message.getErrorId())) {
            ended.add(type);
            renderOrders();
        } else if (message.getMessage() != null) {
            ShowToast.setText(message.getMessage());
        }
    }

    /**
     * Queues the download of a page of orders, when the device is online.
     */
    private void fetchOrders(int offset, boolean reload) {
        // Offline, a reload is skipped silently, while load-more tells the user a network is
        // needed.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // Marked as fetched when queued, not on success, so switching back to the tab does not
            // request it again.
            fetched.add(downloadMethod());
            if (reload) {
                // A reload starts paging over, so the tab's ended mark is cleared and load-more
                // shows again.
                ended.remove(downloadMethod());
            }
            mPresenter.fetchOrder(offset, PAGE_SIZE, reload);
        } else if (!reload) {
            ShowToast.setText(getString(R.string.operation_requires_network));
        }
    }

    private void loadOrders() {
        // Replaces the whole map with what storage holds now, then refreshes the store names and
        // redraws.
        mapOrders = ((OrderListingPresenter) mPresenter).loadOrders();
        mPresenter.loadRelatedStoreNames(isSales());
        renderOrders();
    }

    private void updateFilter() {
        // Cleared first so a spinner moved back to position 0 drops its key.
        filter.clear();
        int statusPosition = spnStatus.getSelectedItemPosition();
        // Position 0 adds no status key; for example, position 6 adds CANCELLED_CODE.
        if (statusPosition > 0) {
            filter.put("ost", statusCodes[statusPosition]);
        }
        // Position 0 of the store spinner adds no store key; any other position filters by the
        // selected name.
        if (spnRelatedStores.getSelectedItemPosition() > 0) {
            filter.put("lknm", String.valueOf(spnRelatedStores.getSelectedItem()));
        }
        renderOrders();
    }

    /**
     * Shows the selected tab's orders through the filters, with each tab's count.
     */
    @SuppressWarnings("unchecked")
    private void renderOrders() {
        // The status and store filters are applied first, then the trimmed id text; text made only
        // of spaces leaves the list unfiltered by id.
        Map<String, List<Order>> shown = (Map<String, List<Order>>) mPresenter.multiFilter(filter, mapOrders);
        String id = edtSearch.getText().toString().trim();
        if (!id.isEmpty()) {
            shown = mPresenter.filterById(id, shown);
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tab labels are built from the unfiltered map, so they do not change with the
            // filters.
            tabLayout.getTabAt(i).setText(mPresenter.getTabText(i, mapOrders));
        }
        // The selected position is -1 when no tab is selected; Math.max then uses tab 0.
        List<Order> orders = mPresenter.getOrdersByKey(mPresenter.getKeyForPosition(
                Math.max(tabLayout.getSelectedTabPosition(), 0)), shown);
        adapter.clear();
        adapter.addAll(orders);
        txtNoOrders.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        // Load-more stays visible until the selected tab's method is marked ended.
        txtLoadMore.setVisibility(ended.contains(downloadMethod()) ? View.GONE : View.VISIBLE);
        mPresenter.setNotificationMsg(isSales(), mapOrders);
    }

    private int downloadMethod() {
        // Needs the cast because the method is only on OrderListingPresenter; the sales side and
        // purchase side get their own method.
        return ((OrderListingPresenter) mPresenter).getDownloadMethod(isSales());
    }

    private void openOrder(Order order) {
        // Saved so the order screens know the side: "sle" from the sales tab, "prc" otherwise.
        SharedPref.setStringValue("order_type", isSales() ? "sle" : "prc");
        fragHandler.setPrevFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
        fragHandler.setPassedData(order);
        fragHandler.setActiveMenuTitle(order.oid);
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER);
        mListener.onFragmentInteraction();
    }

    @Override
    public void setRelatedStoresNames(List<String> list) {
        // The previous choice is matched by its text in the new list. For example, "Store B" at
        // index 3 of the new list is reselected at 3; if it is missing or at index 0, the spinner
        // stays at 0.
        Object selected = spnRelatedStores.getSelectedItem();
        spnRelatedStores.setAdapter(new CustomArrayAdapter(getContext(), R.layout.spinner_item, list));
        int position = selected == null ? -1 : list.indexOf(String.valueOf(selected));
        if (position > 0) {
            spnRelatedStores.setSelection(position);
        }
    }

    @Override
    public void selectSpecificTab(int i) {
        TabLayout.Tab tab = tabLayout.getTabAt(i);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void hideNotificationLayout() {
        ViewUtil.setViewVisibilityGone(llNotification);
    }

    @Override
    public Context getCurrentContext() {
        return getContext();
    }

    @Override
    public void showNotificationLayout(SpannableStringBuilder span) {
        txtNotification.setText(span);
        ViewUtil.setViewVisible(llNotification);
    }

    @Override
    public boolean isSales() {
        // Counts as sales before the tabs exist, when no tab is selected (-1), and on tab 0.
        return tabLayout == null || tabLayout.getSelectedTabPosition() <= 0;
    }

    /**
     * One row an order: its id, status, related store, item count and creation time.
     */
    public class OrderAdapter extends ArrayAdapter<Order> {

        public OrderAdapter(Context context) {
            super(context, R.layout.layout_order_list_row);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused and every field is set again below, so no value from the
            // row's previous order remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.layout_order_list_row, parent, false);
            Order order = getItem(position);
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_order_id), order.oid);
            TextView txtStatus = row.findViewById(R.id.txt_order_status);
            ViewUtil.setTextView(txtStatus, OrderUtil.getOrderStatusString(getContext(), order.orderStatus));
            // Only a known status gets a status colour.
            if (order.orderStatus != null) {
                txtStatus.setTextColor(getContext().getResources()
                        .getColor(OrderUtil.getColorCodeByStatus(order.orderStatus)));
            }
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_related_store),
                    isSales() ? order.cname : order.vname);
            // A null item list counts as 0; the count both picks the plural form and fills it, for
            // example "1" with the singular form.
            int items = order.demandItems == null ? 0 : order.demandItems.size();
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_items_count),
                    getContext().getResources().getQuantityString(R.plurals.items, items, items));
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_order_time), order.createdTimestamp);
            View imgUpload = row.findViewById(R.id.img_upload);
            // The upload icon marks orders that are new, submitted or modified.
            imgUpload.setVisibility(order.isNew || order.isSubmitted || order.is_modified ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
