/*
 * Shows and extends the conversation of the first approval in an order's approval list. The list
 * and the send box share that approval, which onCreate picks; when the order has no approvals, the
 * list is empty and sending does nothing. Sending wraps an RConversation as JSON in a Sync record,
 * stores it through SyncService and triggers the sync. The list is rebuilt from stored
 * conversations when an OrderMsg for method 51 arrives, which can only happen while resumed, since
 * the bus is registered between onResume and onPause.
 */
package com.solrania.view.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.ConversationAdapter;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.request.RConversation;
import com.solrania.model.view.Approval;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.service.OrderConversationService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conversation of an order's latest approval request: its messages, oldest first, and a box to
 * add one. A message is sent through the upload queue (method 51) and listed once the server has
 * taken it.
 */
public class ConversationsFragment extends BaseFragment implements BackNavigationListener {

    /**
     * onCreate reads this order's approvals without a check, so the order argument must be
     * present.
     */
    public Order order;
    public String mTitle;
    public Approval approval;
    public RecyclerView rvConversations;
    public EditText edtMessage;
    public ConversationAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    public OnFragmentInteractionListener mListener;

    public ConversationsFragment() {
        // Required empty public constructor
    }

    /**
     * The data must be the Order whose approval conversation is shown.
     */
    public static ConversationsFragment newInstance(Object order, String title) {
        ConversationsFragment fragment = new ConversationsFragment();
        Bundle args = new Bundle();
        // A non-Order argument throws ClassCastException here; null is stored as null.
        args.putParcelable("order", (Order) order);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            order = getArguments().getParcelable("order");
            mTitle = getArguments().getString("title");
        }
        // An empty or missing approval list leaves approval null; renderView and sendMessage both
        // handle that case.
        if (!AppUtils.isEmpty(order.getApprovals())) {
            approval = order.getApprovals().get(0);
        }
        // Marks conversations as the active screen in the handler returned by
        // FragmentHandler.initialize().
        FragmentHandler.initialize().setActiveFragId(FragmentUtil.Frag.FRAG_CONVERSATIONS);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, not later.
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
        View view = inflater.inflate(R.layout.fragment_conversations, container, false);
        rvConversations = view.findViewById(R.id.rv_conversations);
        edtMessage = view.findViewById(R.id.edt_message);
        rvConversations.setLayoutManager(new LinearLayoutManager(getContext()));
        // The views are found here because renderView, which runs in onViewCreated, needs
        // rvConversations.
        view.findViewById(R.id.btn_send).setOnClickListener(v -> sendMessage());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        renderView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Lists the stored messages of the approval.
     */
    public void renderView() {
        // Each render builds a new adapter rather than updating the old one. The object type is
        // the APPROVAL constant that sendMessage also uses, so sent messages show up here once
        // stored.
        adapter = new ConversationAdapter(approval == null ? java.util.Collections.emptyList()
                : new OrderConversationService().getConversations(approval.apprvl_Id,
                OrderApprovalDetailsFragment.APPROVAL));
        rvConversations.setAdapter(adapter);
    }

    /**
     * Queues the typed message for the server; it needs the network, as the approval's other
     * requests do.
     */
    private void sendMessage() {
        String text = edtMessage.getText().toString().trim();
        // Text that is blank after trimming is ignored, and " hi " is sent as "hi".
        if (text.isEmpty() || approval == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ShowToast.setTextLong(getString(R.string.operation_requires_network));
            return;
        }
        RConversation conversation = new RConversation();
        conversation.object_id = approval.apprvl_Id;
        conversation.object_type = OrderApprovalDetailsFragment.APPROVAL;
        conversation.user_id = SharedPref.getStringValue("uid");
        conversation.conversation_id = approval.apprvl_conversation_id;
        conversation.content = new RConversation.RContent();
        conversation.content.type = "TEXT";
        conversation.content.data = text;
        String kid = SharedPref.getStringValue("kid");
        Sync sync = new Sync();
        sync.setTimestamp(System.currentTimeMillis());
        // The id joins user id, store id, 51 and the timestamp with '#', e.g. "u1#k9#51#1000", so
        // it differs for each user, store and millisecond.
        sync.setId(conversation.user_id + "#" + kid + "#51#" + sync.getTimestamp());
        // The header and method match the arguments of TriggerRefresh below.
        sync.setHeader(2);
        sync.setMethod(51);
        sync.setUrl("type=51");
        sync.setOrder_id(order.getOid());
        sync.setKiosk_id(kid);
        sync.setPayload(new Gson().toJson(conversation));
        // Saved before the trigger so that the sync finds the record.
        new SyncService().saveSyncData(sync);
        SyncUtils.TriggerRefresh(2, 51, sync.getUrl());
        // The box is cleared right away, but the message is listed only after the OrderMsg event.
        edtMessage.setText("");
    }

    /**
     * A message was taken by the server and stored: the list is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderMsg msg) {
        // Events of other sync types leave the list as it is.
        if (msg.getSyncType() == 51) {
            renderView();
        }
    }

    /**
     * Back pops the back stack through the host, which must be a HomeActivity for the cast to
     * succeed.
     */
    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).onPopBackStack();
    }

    /**
     * Up navigation behaves like back.
     */
    @Override
    public void onNavigationUp() {
        onBackPressed();
    }
}
