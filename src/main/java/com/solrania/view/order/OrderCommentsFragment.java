/*
 * Lists an order's comments as rows in a LinearLayout, one inflated layout_comments row per
 * comment showing writer, text and elapsed time. The order comes from the "order" argument in
 * onCreate. onCreateView keeps the container, and onViewCreated empties and refills it, so the
 * rows are rebuilt whenever the view is recreated. Back and up both pop the HomeActivity back
 * stack.
 */
package com.solrania.view.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;

/**
 * All the comments of an order, in the order the server gave them: who wrote each, what, and how
 * long ago.
 */
public class OrderCommentsFragment extends BaseFragment implements BackNavigationListener {

    public Order order;
    public String mTitle;
    public LinearLayout llComments;
    public OnFragmentInteractionListener mListener;

    public OrderCommentsFragment() {
        // Required empty public constructor
    }

    /**
     * The order must be an Order.
     */
    public static OrderCommentsFragment newInstance(Object order, String title) {
        OrderCommentsFragment fragment = new OrderCommentsFragment();
        Bundle args = new Bundle();
        // The cast makes an argument that is not an Order fail here with a ClassCastException.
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
        // Records this screen as the active one in the shared FragmentHandler.
        FragmentHandler.initialize().setActiveFragId(FragmentUtil.Frag.FRAG_COMMENT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host without OnFragmentInteractionListener is rejected as soon as it attaches.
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
        View view = inflater.inflate(R.layout.fragment_order_comments, container, false);
        // Kept so onViewCreated can fill the container after the view is returned.
        llComments = view.findViewById(R.id.ll_order_comments);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Emptied first so only the rows built in this pass remain.
        llComments.removeAllViews();
        // An order without comments leaves the list empty; no placeholder text is set.
        if (AppUtils.isEmpty(order.getComments())) {
            return;
        }
        for (Order.Comment comment : order.getComments()) {
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params; addView below attaches it.
            View row = getLayoutInflater().inflate(R.layout.layout_comments, llComments, false);
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_user_name), comment.userName);
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_comments), comment.message);
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_timestamp),
                    TimeUtil.getElapsedTime(comment.timestamp, TimeUtil.getTodayDate(), getContext()));
            llComments.addView(row);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is the comments string, then " - ", then the oid, with the store name from
        // SharedPref as the subtitle.
        setActionBarTitle(getString(R.string.comments) + " - " + order.getOid(),
                SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).onPopBackStack();
    }

    @Override
    public void onNavigationUp() {
        onBackPressed();
    }
}
