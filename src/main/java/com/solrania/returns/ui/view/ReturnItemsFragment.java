/*
 * Android fragment that lists an order's demand items so the user can choose what to return, and
 * moves on to item or transporter edit screens. onCreate reads the order and return id from the
 * arguments and loads any stored return from ReturnsRepository. onViewCreated builds the list and
 * wires the bottom bar and its overflow menu. Each navigation first fills the shared
 * FragmentHandler (next fragment id, the order, "index" and "rid" extras) and only then calls the
 * host's onFragmentInteraction. mReturn is shared state: clear-all deletes it, NEXT needs it, and
 * row taps reload it.
 */
package com.solrania.returns.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.RecyclerViewDivider;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.event.Message;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.ui.adapter.ReturnItemsAdapter;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReturnItemsFragment extends BaseFragment implements ScreenInfoProvider, View.OnClickListener,
        BackNavigationListener {
    public static final String TAG = "ReturnItemsFragment";
    /**
     * Taken from the parcelled order in onCreate; it feeds both the adapter and the item-count
     * label.
     */
    public List<DemandItem> demandItems;
    /**
     * Loaded only when a stored return exists for returnId, and reloaded when a type 404 message
     * arrives; otherwise it stays null.
     */
    public List<ReturnItem> returnItems;
    public Order mOrder;
    public OnFragmentInteractionListener mListener;
    /**
     * Stored return for returnId, or null when none exists; null keeps NEXT on this screen and
     * makes row taps ask for a new return id.
     */
    public Return mReturn;
    public String returnId;
    public RecyclerView recyclerView;
    public LinearLayoutManager mLayoutManager;
    /**
     * The overflow menu and the bottom panel are swapped by ActionListener, so one is shown while
     * the other is hidden.
     */
    public LinearLayout llMoreMenuItems;

    public RelativeLayout llBottomButtonPanel;
    public Context mContext;


    /**
     * The order is cast to Order, so any other type throws ClassCastException here; the keys
     * "order" and "rid" must match those read in onCreate.
     */
    public static ReturnItemsFragment newInstance(Object order, String returnId, String title) {
        ReturnItemsFragment returnItemsFragment = new ReturnItemsFragment();
        Bundle args = new Bundle();
        args.putParcelable("order", (Order) order);
        args.putString("rid", returnId);
        returnItemsFragment.setArguments(args);
        return returnItemsFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = this.getString(R.string.return_items);
        String subTitle;
        // With returnId "R12" the subtitle becomes the return-items string plus " - R12"; without
        // an id the order's oid is used, so mOrder must be set.
        if (returnId != null) {
            subTitle = this.getString(R.string.return_items) + " - " + returnId;
        } else {
            subTitle = this.getString(R.string.return_items) + " - " + mOrder.oid;
        }
        setActionBarTitle(subTitle, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, because every navigation path calls
        // mListener; any other host fails at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onBackPressed() {
        onBackOrUpPressed();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments() != null) {
            mOrder = getArguments().getParcelable("order");
            returnId = getArguments().getString("rid");

            // Items are loaded only when the lookup finds a return, so returnItems can stay null.
            mReturn = ReturnsRepository.getReturn(returnId);

            if (mReturn != null) {
                returnItems = ReturnsRepository.getReturnItems(returnId, false);
            }
            // mOrder must be non-null whenever arguments exist, since its demandItems are read
            // here and its oid is read later.
            demandItems = mOrder.demandItems;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_items_selection, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the navigation handlers must not run after this.
        mListener = null;
    }

    /**
     * Sticky delivery on the main thread: a Message posted before this subscriber registered is
     * still delivered, and removing it at the end stops it from being delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // Reset on every message, whatever its type.
        SharedPref.setBooleanValue("submitted_online", Boolean.valueOf(false));
        // Type 404 reloads the return items; type 10000 shows the message text in a warning dialog
        // with only a positive button; other types only reset the flag.
        if (404 == message.getType()) {
            this.returnItems = ReturnsRepository.getReturnItems(this.returnId, false);
        } else if (message.getType() == 10000) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(getContext(), getString(R.string.warning), message.getMessage());
        }
        EventBus.getDefault().removeStickyEvent(message);
    }

    @Override
    public void onNavigationUp() {
        onBackOrUpPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        llMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_more_menu_items);
        llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_export);

        TextView txtOrderItemCount = (TextView) view.findViewById(R.id.txt_order_item_count);
        if (txtOrderItemCount != null) {
            // getQuantityString picks the plural form from the count and formats it; with 3 items
            // both arguments are 3. demandItems must be non-null here.
            txtOrderItemCount.setText(getContext().getResources().getQuantityString(
                    R.plurals.items, demandItems.size(), demandItems.size()));
        }
        TextView txtReturnReason = (TextView) view.findViewById(R.id.txt_return_item_selection_label);


        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL));

        // recyclerView must be assigned before this call, because the refresh sets the adapter on
        // it.
        refreshRecyclerView();
        setBackButtonStatus(true);
        llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_export);

        initializeButtonActions();
        // Unlike the count label, this view is used without a null check, so the layout must
        // contain it.
        txtReturnReason.setText(getString(R.string.select_material_to_return));

    }

    /**
     * Tags every clickable with an OrderActions value; ActionListener then dispatches on that tag,
     * so the tag is what decides the behaviour.
     */
    private void initializeButtonActions() {
        //Next button action.
        if (llBottomButtonPanel != null) {
            LinearLayout llSendLayout = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_send);
            // The shared helper sets the icon and label of the Next button.
            setMoreMenuItemValues(llSendLayout, R.drawable.ic_next_new, getString(R.string.next));
            llSendLayout.setTag(OrderUtil.OrderActions.NEXT);
            llSendLayout.setOnClickListener(new ActionListener());

            //More menu button in bottom bar.
            ImageView imageView = (ImageView) llBottomButtonPanel.findViewById(R.id.img_more_actions);
            imageView.setImageResource(R.drawable.ic_more);
            imageView.setTag(OrderUtil.OrderActions.MORE);
            imageView.setOnClickListener(new ActionListener());

        }

        //Review, clear all and more buttons of the overflow menu.
        LinearLayout ll2 = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_review);
        if (ll2 != null) {
            setMoreMenuItemValues(ll2, R.drawable.ic_ship_order, getString(R.string.review));
            // Tagged NEXT, so Review in the overflow behaves exactly like the Next button.
            ViewUtil.setTag(ll2, OrderUtil.OrderActions.NEXT);
            ll2.setOnClickListener(new ActionListener());
        }
        ll2 = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_clear_all);
        if (ll2 != null) {
            setMoreMenuItemValues(ll2, R.drawable.ic_clear_white_24px, getString(R.string.clear_all));
            ViewUtil.setTag(ll2, OrderUtil.OrderActions.CLEAR_ALL);
            ll2.setOnClickListener(new ActionListener());
        }
        ll2 = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_more);
        // The title "MORE" makes setMoreMenuItemValues return early, so this item keeps the
        // layout's own icon and text; it is used without a null check.
        setMoreMenuItemValues(ll2, R.drawable.ic_more, "MORE");
        ViewUtil.setTag(ll2, OrderUtil.OrderActions.OVERFLOW_MORE);
        ll2.setOnClickListener(new ActionListener());

    }

    /**
     * The stored return is deleted only when it has a non-empty id; the list is then rebuilt from
     * a null return.
     */
    private void clearAllClicked() {
        if (mReturn != null && !AppUtils.isEmpty(mReturn.getReturn_id())) {
            ReturnsRepository.deleteLocalReturn(mReturn);
            mReturn = null;
        }
        refreshRecyclerView();
    }

    public class ActionListener implements View.OnClickListener {
        private ActionListener() {}

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // Views without a tag are ignored; any tag that is present must be an OrderActions
            // value, or the cast throws.
            if (obj == null) return;
            OrderUtil.OrderActions action = (OrderUtil.OrderActions) obj;
            switch (action) {
                // MORE hides the bottom panel and shows the overflow; OVERFLOW_MORE and CLEAR_ALL
                // reverse this.
                case MORE:
                    llMoreMenuItems.setVisibility(View.VISIBLE);
                    llBottomButtonPanel.setVisibility(View.GONE);
                    break;
                case OVERFLOW_MORE:
                    llMoreMenuItems.setVisibility(View.GONE);
                    llBottomButtonPanel.setVisibility(View.VISIBLE);
                    break;
                case CLEAR_ALL:
                    clearAllClicked();
                    llMoreMenuItems.setVisibility(View.GONE);
                    llBottomButtonPanel.setVisibility(View.VISIBLE);
                    break;
                case NEXT:
                    // With no return there is nothing to move on with, so only the overflow is
                    // closed.
                    if (mReturn == null) {
                        llMoreMenuItems.setVisibility(View.GONE);
                        llBottomButtonPanel.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The handler must be fully set before onFragmentInteraction, which comes
                    // after it; the previous id is null and the target is the transporter edit
                    // screen.
                    FragmentHandler handler = FragmentHandler.initialize();
                    handler.setPrevFragId(null);
                    handler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_TRANSPORTER_EDIT);
                    handler.setPassedData(mOrder);
                    handler.addExtraToMap("rid", mReturn.getReturn_id());
                    mListener.onFragmentInteraction();
                    break;
            }
        }
    }

    /**
     * A null layout is skipped, as is a "MORE" title in any letter case.
     */
    private void setMoreMenuItemValues(LinearLayout ll, int resId, String title) {
        if (ll == null) return;
        if ("MORE".equalsIgnoreCase(title)) {
            return;
        }
        ImageView img = (ImageView) ll.findViewById(R.id.img);
        TextView txtView = (TextView) ll.findViewById(R.id.txt);
        img.setImageResource(resId);
        txtView.setText(title);
    }

    public String getScreenName() {
        return "Return items screen";
    }

    @Override
    public Bundle getScreenInfoBundle() {
        Bundle screenBundle = new Bundle();
        screenBundle.putString("item_category", "Screen");
        screenBundle.putString("Screen_Name", getScreenName());
        return screenBundle;
    }

    public RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // On each scroll this reads the child count, total item count and last visible position
        // from mLayoutManager.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        }
    };

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's layout position is used as an index into mOrder.demandItems, so adapter
            // order must match that list.
            int index = recyclerView.getChildLayoutPosition(v);
            DemandItem demandItem = mOrder.demandItems.get(index);
            String batchEnabled = demandItem.isBatchEnabled;
            // isBatchEnabled must be non-null; it is compared case-insensitively with "true", so
            // "TRUE" also opens the batch screen.
            if (batchEnabled.equalsIgnoreCase("true")) {
                showBatchItemEditScreen(index);
            } else {

                // Reloaded on each non-batch tap so that a return saved by an edit screen is
                // found; if there is still none, a new id is made from the order's oid.
                mReturn = ReturnsRepository.getReturn(returnId);
                FragmentHandler fragmentHandler = FragmentHandler.initialize();
                fragmentHandler.setPassedData(mOrder);
                fragmentHandler.addExtraToMap("index", String.valueOf(index));
                fragmentHandler.addExtraToMap("rid", mReturn == null ? ReturnsRepository.getNewReturnId(mOrder.oid) : mReturn.getReturn_id());
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_ITEM_EDIT);
                mListener.onFragmentInteraction();
            }
        }
    };

    /**
     * Same handoff as a non-batch tap, but it uses the cached mReturn without reloading it and
     * targets the batch edit screen.
     */
    private void showBatchItemEditScreen(int index) {
        FragmentHandler fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setPassedData(mOrder);
        fragmentHandler.addExtraToMap("index", String.valueOf(index));
        fragmentHandler.addExtraToMap("rid", mReturn == null ? ReturnsRepository.getNewReturnId(mOrder.oid) : mReturn.getReturn_id());
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_ITEM_BATCH_EDIT);
        mListener.onFragmentInteraction();
    }


    /**
     * Only a HomeActivity host removes fragments up to and including "FRAG_RETURN_ITEM_SELECTION";
     * any other host does nothing.
     */
    private void onBackOrUpPressed() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).removeFragmentsInclusive("FRAG_RETURN_ITEM_SELECTION");
        }
    }

    /**
     * Each call builds a new adapter from the current demandItems and mReturn, so a change to
     * mReturn shows only after a refresh; the scroll listener is added again on every call.
     */
    private void refreshRecyclerView() {
        ReturnItemsAdapter adapter = new ReturnItemsAdapter(mContext, demandItems, mReturn, mOnClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
    }
}
