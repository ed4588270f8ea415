/*
 * Shows a return of an order as the server keeps it, loaded from ReturnsRepository by the base
 * class using the "rid" argument. It reuses ReturnItemsReviewFragment.renderItems for the item
 * rows and adds a click handler to each row, which reads the row's material-id tag to open that
 * item's screen. When the logged-in entity is the return's vendor and the status is neither
 * received nor cancelled, the bottom button sends a receive request and goes back; otherwise the
 * export area is hidden.
 */
package com.solrania.returns.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.request.UpdateRequest;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;
import com.solrania.view.HomeActivity;

/**
 * A return of an order as the server keeps it: status, customer, vendor, transporter, comments
 * and items; a tap on an item opens it. The vendor receives a return not received or cancelled
 * yet in full (method 406).
 */
public class ReturnOrderInfoFragment extends ReturnScreenFragment {

    /**
     * The order must be an Order; rid names the return.
     */
    public static ReturnOrderInfoFragment newInstance(Object order, String rid, String title) {
        ReturnOrderInfoFragment fragment = new ReturnOrderInfoFragment();
        fragment.setArguments(arguments(order, rid));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_order_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subtitle is the order id, not the entity name used by the other return screens.
        setActionBarTitle(getString(R.string.return_order) + " - " + mReturnId, mOrder.oid);
        setBackButtonStatus(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The stored status code is turned into its display text.
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_return_status),
                OrderUtil.getOrderStatusString(mContext, mReturn.getStatus()));
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_customer), mReturn.getCustomer_entity_name());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_vendor), mReturn.getVendor_entity_name());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_transporter), mReturn.getTransporter());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_tracking_id), mReturn.getTrackingId());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_date_of_arrival),
                mReturn.getExpected_date_of_arrival());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_comments), mReturn.getComment());

        LinearLayout llItems = view.findViewById(R.id.ll_return_items);
        ReturnItemsReviewFragment.renderItems(llItems, mReturn);
        // Rows are added by renderItems just before this loop, so the children are exactly the
        // item rows.
        for (int i = 0; i < llItems.getChildCount(); i++) {
            llItems.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentHandler handler = FragmentHandler.initialize();
                    // The handler carries the next screen and its data, because
                    // onFragmentInteraction takes no arguments; it has to be filled before that
                    // call.
                    handler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_ITEM_INFO);
                    handler.setPassedData(mOrder);
                    handler.addExtraToMap("rid", mReturnId);
                    // The tag is the material id set by renderItems.
                    handler.addExtraToMap("mid", (String) v.getTag());
                    mListener.onFragmentInteraction();
                }
            });
        }

        LinearLayout llReceive = view.findViewById(R.id.ll_send);
        // The vendor's numeric id is turned into a string to compare with the stored "kid".
        boolean isVendor = SharedPref.getStringValue("kid").equals(String.valueOf(mReturn.getVendor_entity_id()));
        if (isVendor && !OrderUtil.RETURN_RECEIVED_CODE.equals(mReturn.getStatus())
                && !OrderUtil.CANCELLED_CODE.equals(mReturn.getStatus())) {
            ((ImageView) llReceive.findViewById(R.id.img)).setImageResource(
                    OrderUtil.getDrawableId(OrderUtil.OrderActions.RECEIVE_RETURN));
            ((TextView) llReceive.findViewById(R.id.txt)).setText(getString(R.string.receive_return));
            llReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receive request is built from the loaded return and sent under the
                    // stored "kid", then the screen is popped.
                    RestUtils.receiveReturn(mContext, SharedPref.getStringValue("kid"),
                            UpdateRequest.getUpdateRequest(mReturn));
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopBackStack();
                    }
                }
            });
        } else {
            ViewUtil.setViewVisibilityGone(view.findViewById(R.id.ll_export));
        }
    }

    @Override
    public String getScreenName() {
        // The name reported through ScreenInfoProvider.
        return "Return info screen";
    }
}
