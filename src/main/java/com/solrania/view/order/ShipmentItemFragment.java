/*
 * Shows every item in one shipment of an order, with its shipped quantity, its received quantity
 * and its batches. newInstance packs the order, the shipment index and the order type into the
 * arguments. onCreate unpacks them and picks the shipment. The views are built in the lifecycle
 * order: onCreateView finds the item list, onViewCreated fills it, and onActivityCreated sets the
 * title from the shipment id. The host activity must implement OnFragmentInteractionListener, or
 * attaching the fragment throws.
 */
package com.solrania.view.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.contract.ShipmentItemContract;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;

/**
 * The items of one shipment of an order: each material with the quantity shipped and received,
 * and its batches.
 */
public class ShipmentItemFragment extends BaseFragment implements ShipmentItemContract.View,
        BackNavigationListener {

    /**
     * Set in onCreate, and only when arguments are present.
     */
    public Order order;
    public Shipment shipment;
    public String orderType;
    public LinearLayout llItems;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    public OnFragmentInteractionListener mListener;

    public ShipmentItemFragment() {
        // Required empty public constructor
    }

    /**
     * The order must be an Order and the index that of one of its shipments.
     */
    public static ShipmentItemFragment newInstance(Object order, String index, String orderType) {
        // The order is cast here, so anything other than an Order throws at once; the index is
        // parsed only later, in onCreate.
        ShipmentItemFragment fragment = new ShipmentItemFragment();
        Bundle args = new Bundle();
        args.putParcelable("order", (Order) order);
        args.putString("index", index);
        args.putString("ord_ty", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            order = getArguments().getParcelable("order");
            orderType = getArguments().getString("ord_ty");
            // The index is stored as a string and parsed here; for example, "2" selects the third
            // shipment, and a non-numeric string throws NumberFormatException.
            shipment = order.getShipments().get(Integer.parseInt(getArguments().getString("index")));
        }
        // Records this screen as the active fragment in the shared FragmentHandler.
        FragmentHandler.initialize().setActiveFragId(FragmentUtil.Frag.FRAG_SHIPMENT_ITEM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing here makes a wrong host show up at attach time rather than at the first
            // callback.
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
        View view = inflater.inflate(R.layout.fragment_shipment_item, container, false);
        // Found here because renderView, called from onViewCreated, fills this layout.
        llItems = view.findViewById(R.id.ll_order_item);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        renderView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title carries the shipment id, and the subtitle is the "kid_name" value stored in
        // shared preferences.
        setActionBarTitle(getString(R.string.shipment_text_with_id, shipment.sid),
                SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    /**
     * One row per item: its name and shipped quantity, then the quantity received and each batch
     * with its quantity.
     */
    @Override
    public void renderView() {
        // The list is cleared first, so rendering again replaces the rows instead of adding
        // duplicates.
        llItems.removeAllViews();
        // A shipment without items leaves the list empty.
        if (shipment.demandItems == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DemandItem item : shipment.demandItems) {
            View row = inflater.inflate(R.layout.order_fulfillment_row, llItems, false);
            ((TextView) row.findViewById(R.id.txt_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.txt_count)).setText(format(item.q));
            LinearLayout details = row.findViewById(R.id.ll_batch_item);
            // The received line appears only when a received quantity is known.
            if (item.flq != null) {
                addLine(inflater, details, getString(R.string.label_value, getString(R.string.received),
                        format(item.flq)));
            }
            if (!AppUtils.isEmpty(item.bt)) {
                for (VBatch batch : item.bt) {
                    addLine(inflater, details, getString(R.string.label_value, batch.bid, format(batch.q)));
                }
            }
            // The batch card stays in its layout state unless at least one received or batch line
            // was added.
            if (details.getChildCount() > 0) {
                ((CardView) row.findViewById(R.id.card_batch_items)).setVisibility(View.VISIBLE);
            }
            llItems.addView(row);
        }
    }

    private static String format(Double quantity) {
        // Whole numbers lose their decimals, and null gives empty text; for example, 5.0 gives
        // "5", 2.5 gives "2.5".
        return quantity == null ? "" : quantity % 1 == 0 ? String.valueOf(quantity.longValue())
                : String.valueOf(quantity);
    }

    private static void addLine(LayoutInflater inflater, LinearLayout layout, String text) {
        // Inflated against the layout without attaching, so it gets the layout's params and is
        // then added once.
        TextView line = (TextView) inflater.inflate(R.layout.template_textview, layout, false);
        line.setText(text);
        layout.addView(line);
    }

    /**
     * Back leaves this screen by popping the host HomeActivity's back stack.
     */
    @Override
    public void onBackPressed() {
        ((HomeActivity) getActivity()).onPopBackStack();
    }

    @Override
    public void onNavigationUp() {
        // The toolbar's up arrow behaves exactly like back.
        onBackPressed();
    }
}
