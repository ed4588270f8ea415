package com.solrania.view.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VConsignment;
import com.solrania.model.view.VDeliveryRequest;
import com.solrania.model.view.VTransporter;
import com.solrania.plus.R;
import com.solrania.presenter.NewOrderDetailPresenter;
import com.solrania.util.AppUtils;
import com.solrania.util.OrderUtil;
import com.solrania.util.TimeUtil;

import java.util.List;

/**
 * Fills the shipment screen: the shipment's id and status, its details, and one card each for the
 * order's comments, the consignment, the transporter, the delivery requests, the delivery tracking
 * and the items. A card with nothing to show is hidden.
 */
public class ShipmentUIService {

    public Context mContext;
    public LayoutInflater layoutInflater;
    public Order order;
    public int index;
    public String currency;

    public ShipmentUIService(Context context, LayoutInflater layoutInflater, Order order, int index,
                             String currency) {
        this.mContext = context;
        this.layoutInflater = layoutInflater;
        this.order = order;
        this.index = index;
        this.currency = currency;
    }

    private Shipment getShipment() {
        return order.getShipments().get(index);
    }

    /**
     * The shipment's id, its status in the status colour, and when and by whom it was created.
     */
    public void renderShipmentIdWithTimeStamp(ConstraintLayout layout, Shipment shipment) {
        TextView txtShipmentId = layout.findViewById(R.id.txt_shipment_id);
        TextView txtStatus = layout.findViewById(R.id.txt_shipment_status);
        TextView txtCreatedOn = layout.findViewById(R.id.txt_created_on);
        txtShipmentId.setText(mContext.getString(R.string.shipment_text_with_id, shipment.sid));
        if (shipment.status != null) {
            txtStatus.setText(OrderUtil.getOrderStatusString(mContext, shipment.status));
            txtStatus.setTextColor(ContextCompat.getColor(mContext, OrderUtil.getColorCodeByStatus(shipment.status)));
        }
        txtCreatedOn.setText(NewOrderDetailPresenter.getCreatedOnWithUserStr(mContext, shipment.timestamp,
                shipment.uname));
    }

    /**
     * One row each for the estimated arrival, the receipt date, the sales reference id and the
     * reason given, when known.
     */
    public void renderShipmentDetails(LinearLayout layout, Shipment shipment) {
        layout.removeAllViews();
        addRow(layout, mContext.getString(R.string.estimated_date_of_arrival_hint), TimeUtil.getDate(shipment.ead));
        addRow(layout, mContext.getString(R.string.date_of_actual_receipt), TimeUtil.getDate(shipment.dar));
        addRow(layout, mContext.getString(R.string.sales_ref_id), shipment.sales_ref_id);
        addRow(layout, mContext.getString(R.string.str_reason), shipment.rsnps);
    }

    /**
     * The order's first two comments, and a link to all of them.
     */
    public void renderOrderComments(CardView cardView, LinearLayout commentCountInfo,
                                    View.OnClickListener onClickListener) {
        List<Order.Comment> comments = order.getComments();
        if (AppUtils.isEmpty(comments)) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        setTitle(cardView, mContext.getString(R.string.comments));
        LinearLayout llComments = cardView.findViewById(R.id.ll_order_comments);
        llComments.removeAllViews();
        for (int i = 0; i < comments.size() && i < 2; i++) {
            Order.Comment comment = comments.get(i);
            View row = layoutInflater.inflate(R.layout.layout_comments, llComments, false);
            ((TextView) row.findViewById(R.id.txt_user_name)).setText(comment.userName);
            ((TextView) row.findViewById(R.id.txt_comments)).setText(comment.message);
            ((TextView) row.findViewById(R.id.txt_timestamp)).setText(
                    TimeUtil.getElapsedTime(comment.timestamp, TimeUtil.getTodayDate(), mContext));
            llComments.addView(row);
        }
        TextView txtViewAll = commentCountInfo.findViewById(R.id.txt_comments_expand);
        txtViewAll.setText(mContext.getString(R.string.view_all, comments.size()));
        txtViewAll.setOnClickListener(onClickListener);
    }

    /**
     * The packages, weight, value and size the shipment was sent with.
     */
    public void renderShipmentConsignment(CardView cardView) {
        VConsignment consignment = getShipment().consignment;
        if (consignment == null) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        LinearLayout content = setTitle(cardView, mContext.getString(R.string.consignment_details));
        addRow(content, mContext.getString(R.string.number_of_packages), consignment.packageCount);
        addRow(content, mContext.getString(R.string.total_weight_in_kg), consignment.weight);
        addRow(content, mContext.getString(R.string.value, currency == null ? "" : "(" + currency + ")"),
                consignment.value);
        addRow(content, mContext.getString(R.string.length_inches), consignment.length);
        addRow(content, mContext.getString(R.string.width_inches), consignment.width);
        addRow(content, mContext.getString(R.string.height_inches), consignment.height);
    }

    /**
     * Who carries the shipment, and its tracking id.
     */
    public void renderShipmentTransporter(CardView cardView) {
        Shipment shipment = getShipment();
        VTransporter transporter = shipment.transporter;
        if (transporter == null && AppUtils.isEmpty(shipment.trackingId)) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        LinearLayout content = setTitle(cardView, mContext.getString(R.string.tracking_details));
        if (transporter != null) {
            addRow(content, mContext.getString(R.string.transporter, ""), transporter.getName());
            addRow(content, mContext.getString(R.string.phone_number), transporter.getPhoneNumber());
            addRow(content, mContext.getString(R.string.vehicle_details), transporter.getVehicleDetails());
        }
        addRow(content, mContext.getString(R.string.tracking_id, ""), shipment.trackingId);
    }

    /**
     * What happened to each of the shipment's delivery requests, and when.
     */
    public void renderShipmentDeliveryRequests(CardView cardView) {
        List<VDeliveryRequest> requests = getShipment().deliveryRequests;
        if (AppUtils.isEmpty(requests)) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        LinearLayout content = setTitle(cardView, mContext.getString(R.string.delivery_requests));
        OrderUtil orderUtil = new OrderUtil();
        for (VDeliveryRequest request : requests) {
            addRow(content, request.deliveryType, orderUtil.getDeliveryRequestMessageByStatus(mContext, request));
        }
    }

    /**
     * The latest delivery request's status and the button that opens its tracking page; hidden
     * when there is no page to open.
     */
    public void renderDeliveryTracking(CardView cardView) {
        VDeliveryRequest request = getLatestDeliveryRequest();
        if (request == null || AppUtils.isEmpty(request.trackingUrl)) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        LinearLayout content = setTitle(cardView, mContext.getString(R.string.delivery_status_with_id,
                request.trackingId == null ? "" : request.trackingId));
        addRow(content, mContext.getString(R.string.str_status),
                OrderUtil.getDeliveryRequestStatusString(mContext, request.statusCode));
    }

    /**
     * The number of items and each item's shipped quantity; the card opens the items.
     */
    public void renderShipmentItems(CardView cardView, View.OnClickListener onClickListener) {
        List<DemandItem> items = getShipment().demandItems;
        int count = items == null ? 0 : items.size();
        LinearLayout content = setTitle(cardView,
                mContext.getResources().getQuantityString(R.plurals.items, count, count));
        if (items != null) {
            for (DemandItem item : items) {
                addRow(content, item.name, item.q);
            }
        }
        cardView.setOnClickListener(onClickListener);
    }

    /**
     * The tracking id of the shipment's latest delivery request, or null.
     */
    public String getDeliveryRequestTrackingId() {
        VDeliveryRequest request = getLatestDeliveryRequest();
        return request == null ? null : request.trackingId;
    }

    /**
     * The tracking page of the shipment's latest delivery request, or null.
     */
    public String getDeliveryRequestTrackingUrl() {
        VDeliveryRequest request = getLatestDeliveryRequest();
        return request == null ? null : request.trackingUrl;
    }

    /**
     * The shipment's most recent delivery request, or null.
     */
    private VDeliveryRequest getLatestDeliveryRequest() {
        VDeliveryRequest latest = null;
        List<VDeliveryRequest> requests = getShipment().deliveryRequests;
        if (requests != null) {
            for (VDeliveryRequest request : requests) {
                if (latest == null || (request.timestamp != null && (latest.timestamp == null
                        || request.timestamp > latest.timestamp))) {
                    latest = request;
                }
            }
        }
        return latest;
    }

    /**
     * Sets the card's title and empties its content, which it returns.
     */
    private LinearLayout setTitle(CardView cardView, String title) {
        ((TextView) cardView.findViewById(R.id.txt_title)).setText(title);
        LinearLayout content = cardView.findViewById(R.id.ll_card_content);
        if (content != null) {
            content.removeAllViews();
        }
        return content;
    }

    private void addRow(LinearLayout layout, String label, Number value) {
        if (value != null) {
            String text = value.doubleValue() == Math.rint(value.doubleValue())
                    ? String.valueOf(value.longValue()) : String.valueOf(value);
            addRow(layout, label, text);
        }
    }

    /**
     * Adds a "label: value" row; nothing when the value is empty.
     */
    private void addRow(LinearLayout layout, String label, String value) {
        if (layout == null || AppUtils.isEmpty(value)) {
            return;
        }
        TextView row = (TextView) layoutInflater.inflate(R.layout.template_textview, layout, false);
        row.setText(AppUtils.isEmpty(label) ? value : mContext.getString(R.string.label_value, label, value));
        layout.addView(row);
    }
}
