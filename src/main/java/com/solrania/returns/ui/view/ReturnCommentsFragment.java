/*
 * Shows the comment of a return and lets it be edited, starting from the comment the return
 * already holds. A tap on the next panel trims the typed text and stores it on the return through
 * the repository. It then puts the order and the return id into FragmentHandler and asks the
 * listener to move on. The submit screen can then find the same return, just as this screen found
 * it.
 */
package com.solrania.returns.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;

/**
 * The comments of a return made here. The return is the one named by "rid" in the FragmentHandler
 * map, as the transporter screen left it. Next keeps the comments on the return and opens its
 * review.
 */
public class ReturnCommentsFragment extends ReturnScreenFragment {
    public TextInputEditText tietComments;

    /**
     * The order must be an Order.
     */
    public static ReturnCommentsFragment newInstance(Object order, String title) {
        ReturnCommentsFragment fragment = new ReturnCommentsFragment();
        fragment.setArguments(arguments(order, null));
        return fragment;
    }

    /**
     * The return named by "rid" in the FragmentHandler map.
     */
    @Override
    protected String returnId() {
        // Reads the map on every call instead of the fragment's arguments, so the id is whatever
        // "rid" holds at that moment.
        return FragmentHandler.initialize().getValueFromMap("rid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_comments, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getString(R.string.comments) + " - " + mReturnId,
                SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tietComments = view.findViewById(R.id.tiet_comments);
        // mReturn must already be loaded when the view is created, because its comment is read
        // here with no null check.
        ViewUtil.setTextToEditText(tietComments, mReturn.getComment());

        LinearLayout llNext = view.findViewById(R.id.ll_send);
        ((ImageView) llNext.findViewById(R.id.img)).setImageResource(
                OrderUtil.getDrawableId(OrderUtil.OrderActions.RETURN_REVIEW));
        ((TextView) llNext.findViewById(R.id.txt)).setText(
                OrderUtil.OrderActions.getOptionString(OrderUtil.OrderActions.RETURN_REVIEW, mContext));
        llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is stored before navigating, so the next screen reads the updated
                // return from the repository.
                mReturn.setComment(tietComments.getText().toString().trim());
                ReturnsRepository.updateReturn(mReturn);

                FragmentHandler handler = FragmentHandler.initialize();
                handler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_SUBMIT);
                handler.setPassedData(mOrder);
                // "rid" is written back so the submit screen can look the return up by the same
                // key this screen used.
                handler.addExtraToMap("rid", mReturnId);
                mListener.onFragmentInteraction();
            }
        });
    }

    @Override
    public String getScreenName() {
        return "Return comments screen";
    }
}
