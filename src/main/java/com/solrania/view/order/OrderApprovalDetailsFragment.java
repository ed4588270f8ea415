/*
 * Shows the first entry of an order's approvals as a status panel and links it to that approval's
 * conversation. onCreate reads the order, title and store id from the arguments, and the order
 * type from SharedPref. onViewCreated wires the messages link, draws the panel with renderView
 * and, when online and the approval has an id, asks RestUtils for the request again. The screen
 * listens on the EventBus only between onResume and onPause; a type 52 message carrying this
 * order's oid reloads the order from OrderService and redraws the panel. Back and up both pop the
 * HomeActivity back stack.
 */
package com.solrania.view.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.event.Message;
import com.solrania.model.view.Approval;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.service.OrderConversationService;
import com.solrania.service.OrderService;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The latest approval request of an order: its status, who asked for it and when, when it
 * expires, who last changed it, and its messages, which open the conversation. The request is
 * fetched again from the server (method 52) when the screen opens online.
 */
public class OrderApprovalDetailsFragment extends BaseFragment implements BackNavigationListener {

    /**
     * The object type of an approval's conversation.
     */
    public static final String APPROVAL = "APPROVAL";

    /**
     * Set from the "order" argument, and replaced by the stored copy when the request comes back.
     * The view code reads its oid and approvals, so it must be set before the view is created.
     */
    public Order order;
    public String mTitle;
    public String kid;
    /**
     * The value the listing saves under "order_type" when it opens an order. "sle" makes the
     * reload in onEvent look the order up as a sales order.
     */
    public String orderType;
    /**
     * Kept from onViewCreated because renderView finds its text views here, so renderView can only
     * run once the view exists.
     */
    public View rootView;
    public FragmentHandler fragHandler;
    public OnFragmentInteractionListener mListener;

    public OrderApprovalDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The order must be an Order; kid is the store the order is seen from.
     */
    public static OrderApprovalDetailsFragment newInstance(Object order, String title, String kid) {
        OrderApprovalDetailsFragment fragment = new OrderApprovalDetailsFragment();
        Bundle args = new Bundle();
        // The cast makes an argument that is not an Order fail here with a ClassCastException.
        args.putParcelable("order", (Order) order);
        args.putString("title", title);
        args.putString("kid", kid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            order = getArguments().getParcelable("order");
            mTitle = getArguments().getString("title");
            kid = getArguments().getString("kid");
        }
        // Read once at creation, so a later change to the saved value does not affect this screen.
        orderType = SharedPref.getStringValue("order_type");
        fragHandler = FragmentHandler.initialize();
        fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER_APPROVAL_DETAILS);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The conversation link navigates through the host, so a host without
        // OnFragmentInteractionListener is rejected at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_approval_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // Hands the order and a "messages - oid" title to the shared FragmentHandler, sets the
        // conversations screen as next, then asks the host to navigate.
        rootView.findViewById(R.id.txt_view_conversation).setOnClickListener(v -> {
            fragHandler.setPassedData(order);
            fragHandler.setActiveMenuTitle(getString(R.string.messages) + " - " + order.getOid());
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_CONVERSATIONS);
            mListener.onFragmentInteraction();
        });
        // The stored data is drawn first so the panel is filled at once; the request below only
        // redraws it when its event arrives.
        renderView();
        Approval approval = getApproval();
        // The request needs the approval's id and a network. Without them the panel keeps what is
        // stored.
        if (approval != null && approval.apprvl_Id != null && NetworkUtil.isNetworkAvailable(getContext())) {
            RestUtils.getApprovalRequest(getContext(), approval.apprvl_Id);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For example, an oid of "1234" gives the approval-status string, then " - 1234", with the
        // store name from SharedPref as the subtitle.
        setActionBarTitle(getString(R.string.approval_status) + " - " + order.getOid(),
                SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a type 52 result that arrives while paused is not seen
        // by this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private Approval getApproval() {
        // Only the first approval in the list is shown. The result is null when the order has no
        // approvals.
        return AppUtils.isEmpty(order.getApprovals()) ? null : order.getApprovals().get(0);
    }

    /**
     * Shows the approval request, or only its status line when the order has none.
     */
    public void renderView() {
        Approval approval = getApproval();
        TextView txtStatus = rootView.findViewById(R.id.txt_approval_status);
        TextView txtRequested = rootView.findViewById(R.id.txt_requested_on_by);
        TextView txtExpires = rootView.findViewById(R.id.txt_expires_on);
        TextView txtUpdated = rootView.findViewById(R.id.txt_approval_status_timestamp);
        TextView txtConversation = rootView.findViewById(R.id.txt_view_conversation);
        // Without a status there is nothing to detail, so only the requires-approval text is set
        // and the messages link is hidden.
        if (approval == null || approval.apprvl_status == null) {
            txtStatus.setText(getString(R.string.order_requires_approval));
            txtConversation.setVisibility(View.GONE);
            return;
        }
        txtStatus.setText(OrderUtil.getApprovalStatusInfoText(getContext(), approval.apprvl_status));
        txtStatus.setTextColor(ContextCompat.getColor(getContext(),
                OrderUtil.getColorCodeByApprovalStatus(approval.apprvl_status)));
        // A missing requester name is passed as "" so the formatted line does not read "null".
        txtRequested.setText(getString(R.string.requested_on_by,
                TimeUtil.getDateTimeFromMilliSec(approval.apprvl_create_milli),
                approval.reqapprvl_n == null ? "" : approval.reqapprvl_n));
        txtExpires.setText(getString(R.string.expires_on, TimeUtil.getDateTimeFromMilliSec(approval.apprvl_expiry_milli)));
        txtUpdated.setText(getString(R.string.timestamp_on_by,
                TimeUtil.getDateTimeFromMilliSec(approval.apprvl_status_timestamp),
                approval.apprvl_status_n == null ? "" : approval.apprvl_status_n));
        // Counts the conversations stored for this approval id under the APPROVAL object type; for
        // example, 3 stored gives the view-messages string formatted with 3.
        int count = new OrderConversationService().getConversations(approval.apprvl_Id, APPROVAL).size();
        txtConversation.setText(getString(R.string.view_messages, count));
        txtConversation.setVisibility(View.VISIBLE);
    }

    /**
     * The approval request came back from the server: the order is read again and shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // Only the approval-request result for this order's oid is handled; results for other
        // orders are ignored.
        if (message.getType() == 52 && order.getOid().equals(message.getMessage())) {
            Order stored = new OrderService().getOrder(order.getOid(), kid, "sle".equals(orderType), order.isTransfer);
            // If the order is not found in storage, the passed-in copy is kept, and the panel is
            // still redrawn.
            if (stored != null) {
                order = stored;
            }
            renderView();
        }
    }

    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).onPopBackStack();
    }

    @Override
    public void onNavigationUp() {
        // Up navigation behaves exactly like the back key.
        onBackPressed();
    }
}
