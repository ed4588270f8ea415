/*
 * Shows a return built on this device for a final check and then queues it for the server. The
 * base class's onCreate reads the order and the "rid" argument and loads mReturn from
 * ReturnsRepository, so the vendor, transporter, comments and item rows drawn in onViewCreated
 * come from that stored copy. renderItems is also used by ReturnOrderInfoFragment, which relies on
 * each row being tagged with its material id. Submit builds the request, marks the return
 * submitted and saves it before sending it, then unwinds the return flow.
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
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.model.request.ReturnRequest;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;
import com.solrania.view.HomeActivity;

/**
 * Review of a return made here: the vendor it goes to, its items with their batches, the
 * transporter and the comments. Submit queues the return for the server (method 405) and goes
 * back to the order.
 */
public class ReturnItemsReviewFragment extends ReturnScreenFragment {

    /**
     * The order must be an Order; rid names the return.
     */
    public static ReturnItemsReviewFragment newInstance(Object order, String rid, String title) {
        ReturnItemsReviewFragment fragment = new ReturnItemsReviewFragment();
        // The bundle holds the order as a parcelable and the return id, which onCreate reads back
        // to load mReturn.
        fragment.setArguments(arguments(order, rid));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_items_review, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title joins the review action's label and the return id; the subtitle is the stored
        // "kid_name".
        setActionBarTitle(OrderUtil.OrderActions.getOptionString(OrderUtil.OrderActions.RETURN_REVIEW,
                mContext) + " - " + mReturnId, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The vendor's name comes from the order, while every other field comes from the return.
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_vendor), mOrder.vendorName);
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_transporter), mReturn.getTransporter());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_tracking_id), mReturn.getTrackingId());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_date_of_arrival),
                mReturn.getExpected_date_of_arrival());
        ViewUtil.setTextView((TextView) view.findViewById(R.id.txt_comments), mReturn.getComment());
        // Rows are appended to whatever the layout already holds.
        renderItems((LinearLayout) view.findViewById(R.id.ll_return_items), mReturn);

        LinearLayout llSubmit = view.findViewById(R.id.ll_send);
        ((ImageView) llSubmit.findViewById(R.id.img)).setImageResource(
                OrderUtil.getDrawableId(OrderUtil.OrderActions.RETURN_SUBMIT));
        ((TextView) llSubmit.findViewById(R.id.txt)).setText(
                OrderUtil.OrderActions.getOptionString(OrderUtil.OrderActions.RETURN_SUBMIT, mContext));
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitClicked();
            }
        });
    }

    /**
     * One row an item: its name, quantity, and the quantity of each batch.
     */
    static void renderItems(LinearLayout layout, Return aReturn) {
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (ReturnItem item : aReturn.getReturnItems()) {
            View row = inflater.inflate(R.layout.layout_return_item_row, layout, false);
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_name), item.getMaterial_name());
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_return_qty),
                    layout.getContext().getString(R.string.return_quantity_in_return, item.getQty()));
            StringBuilder batches = new StringBuilder();
            if (item.getBatches() != null) {
                for (ReturnItemBatch batch : item.getBatches()) {
                    // The separator is skipped only while the builder is empty, so batches B1 with
                    // 5 and B2 with 3 give "B1: 5, B2: 3"; an item without batches shows an empty
                    // string.
                    batches.append(batches.length() == 0 ? "" : ", ")
                            .append(batch.getBatch_id()).append(": ").append(batch.getQty());
                }
            }
            ViewUtil.setTextView((TextView) row.findViewById(R.id.txt_material_qty), batches.toString());
            // ReturnOrderInfoFragment reads this tag back as the "mid" of the item to open.
            row.setTag(item.getMaterial_id());
            layout.addView(row);
        }
    }

    /**
     * A batch without a catalogue id can't be sent: its message is shown and nothing is queued.
     */
    private void submitClicked() {
        ReturnRequest request;
        try {
            // A request that can't be built throws IllegalArgumentException; its message is shown
            // in a dialog and the return is left unchanged.
            request = ReturnRequest.getReturnRequest(mReturn, mContext);
        } catch (IllegalArgumentException e) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
                    e.getMessage());
            return;
        }
        // The submission time is stamped only after the request has passed the check above.
        request.submitted_at = System.currentTimeMillis();
        mReturn.setError(null);
        mReturn.setIs_submitted(true);
        // The cleared error and submitted flag are saved before the request is sent, so the stored
        // return already shows the submitted state.
        ReturnsRepository.updateReturn(mReturn);
        // The request goes out under the stored "kid".
        RestUtils.createReturn(mContext, SharedPref.getStringValue("kid"), request);
        // Only a HomeActivity host removes the return-flow screens, back to and including item
        // selection.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).removeFragmentsInclusive("FRAG_RETURN_ITEM_SELECTION");
        }
    }

    @Override
    public String getScreenName() {
        return "Return review screen";
    }
}
