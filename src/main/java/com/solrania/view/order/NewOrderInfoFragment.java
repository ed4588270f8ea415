/*
 * Collects a new order's tag, required-by date, reference id and comment into the ROrder draft
 * from the arguments. onViewCreated fills in the related store, the item count, a tag spinner from
 * the configuration's otg list and a date picker that starts at today. reviewClicked checks the
 * reference id and copies only non-empty inputs into mOrder. It then puts the order into the
 * FragmentHandler with the review screen as next, and the host listener does the navigation.
 * mOrder is used unchecked there, so a draft must be passed.
 */
package com.solrania.view.order;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.request.ROrder;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order information of a new order, entered before its review: its tag, the date it is
 * required by, its reference id and a comment. Review passes the order on to the review screen.
 */
public class NewOrderInfoFragment extends BaseFragment {

    public static final String TAG = "NewOrderInfoFragment";

    public OnFragmentInteractionListener mListener;
    /**
     * Obtained through FragmentHandler.initialize(); its configuration supplies the tags and the
     * reference-id rule, and it carries the order to the next screen.
     */
    public FragmentHandler fragHandler;
    public ROrder mOrder;
    public String mTitle;
    public Spinner spnTags;
    public EditText edtRequiredByDate;
    public EditText edtReferenceId;
    public EditText edtComments;
    public TextView txtReferenceIdError;

    /**
     * The order is the ROrder of the store's new-order draft.
     */
    public static NewOrderInfoFragment newInstance(Object rOrder, String title) {
        NewOrderInfoFragment fragment = new NewOrderInfoFragment();
        Bundle args = new Bundle();
        // Data that is not an ROrder is left out, which leaves mOrder null.
        if (rOrder instanceof ROrder) {
            args.putParcelable("order", (ROrder) rOrder);
        }
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the listener, since reviewClicked calls it to move on.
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
        if (getArguments() != null) {
            mOrder = getArguments().getParcelable("order");
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_order_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        spnTags = view.findViewById(R.id.spn_tags);
        edtRequiredByDate = view.findViewById(R.id.edt_required_by_date);
        edtReferenceId = view.findViewById(R.id.edt_reference_id);
        edtComments = view.findViewById(R.id.edt_comments);
        txtReferenceIdError = view.findViewById(R.id.txt_reference_id_error);
        TextView txtRelatedStore = view.findViewById(R.id.txt_related_store);
        TextView txtItems = view.findViewById(R.id.txt_items_count);

        // The store name is set only when the order has a related kiosk.
        if (mOrder != null && mOrder.relatedKiosk != null) {
            ViewUtil.setTextView(txtRelatedStore, mOrder.relatedKiosk.relatedKioskName);
        }
        // The count is 0 without an order or an mt list; the plural resource then picks the form,
        // e.g. 1 item against 3 items.
        int items = mOrder == null || mOrder.mt == null ? 0 : mOrder.mt.size();
        ViewUtil.setTextView(txtItems, getResources().getQuantityString(R.plurals.items, items, items));

        List<String> tags = new ArrayList<>();
        // Position 0 holds a "select tag" entry, so the spinner is shown only when the
        // configuration adds at least one real tag.
        tags.add(getString(R.string.select_tag, ""));
        if (fragHandler.getConfiguration() != null && fragHandler.getConfiguration().otg != null) {
            tags.addAll(Arrays.asList(AppUtils.stringSplit(fragHandler.getConfiguration().otg)));
        }
        spnTags.setAdapter(new CustomArrayAdapter(getContext(), R.layout.spinner_item, tags));
        spnTags.setVisibility(tags.size() > 1 ? View.VISIBLE : View.GONE);

        edtRequiredByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date into the field, and past dates cannot be
                // picked.
                DatePickerDialog dialog = TimeUtil.getDatePicker(getContext(), edtRequiredByDate);
                TimeUtil.setMinDateAsToday(dialog);
                dialog.show();
            }
        });
        view.findViewById(R.id.ll_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewClicked();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Whether the order's reference id must be given: a purchase's when the configuration says
     * so.
     */
    private boolean isReferenceIdMandatory() {
        // Mandatory only when a configuration exists, the order type is "prc" and OrderUtil says
        // so; every other type never needs it.
        return fragHandler.getConfiguration() != null && "prc".equals(mOrder.oty)
                && OrderUtil.isPurchaseOrderReferenceIdMandatory(fragHandler);
    }

    /**
     * Copies the information into the order and opens its review.
     */
    public void reviewClicked() {
        String referenceId = edtReferenceId.getText().toString().trim();
        // A missing reference id stops review only when it is mandatory, and shows the error line;
        // otherwise the error is hidden.
        if (referenceId.isEmpty() && isReferenceIdMandatory()) {
            ViewUtil.setViewVisible(txtReferenceIdError);
            return;
        }
        ViewUtil.setViewVisibilityGone(txtReferenceIdError);
        // Position 0 is the placeholder, so only a real tag is copied; a hidden spinner leaves tg
        // unchanged.
        if (spnTags.getVisibility() == View.VISIBLE && spnTags.getSelectedItemPosition() > 0) {
            mOrder.tg = String.valueOf(spnTags.getSelectedItem());
        }
        String requiredByDate = edtRequiredByDate.getText().toString();
        // An empty date leaves rbd as it was.
        if (!requiredByDate.isEmpty()) {
            mOrder.rbd = requiredByDate;
        }
        if (!referenceId.isEmpty()) {
            // The reference id goes to sales_ref_id for "sle" orders and to purchase_ref_id for
            // any other type.
            if ("sle".equals(mOrder.oty)) {
                mOrder.sales_ref_id = referenceId;
            } else {
                mOrder.purchase_ref_id = referenceId;
            }
        }
        String comments = edtComments.getText().toString().trim();
        if (!comments.isEmpty()) {
            mOrder.ms = comments;
        }
        // The active screen, the passed order and the next screen are all set before the listener
        // is called, because it acts on them.
        fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_NEW_ORDER_INFO);
        fragHandler.setPassedData(mOrder);
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_ORDER);
        mListener.onFragmentInteraction();
    }
}
