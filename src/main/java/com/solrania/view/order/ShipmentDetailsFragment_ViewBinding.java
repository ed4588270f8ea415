/*
 * Binds a ShipmentDetailsFragment's fields to the views found by id inside the given source view,
 * and routes clicks on the delivery tracking button to the fragment's onDeliveryStatusClicked. The
 * constructor does all the binding at once and keeps the target and the button, because unbind
 * needs both later. Calling unbind sets every bound field back to null and removes the click
 * listener. The target can only be unbound once; a second unbind throws.
 */
package com.solrania.view.order;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrania.plus.R;

/**
 * Binds the shipment screen's panels and cards, and the delivery tracking button's click.
 */
public class ShipmentDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null; a null value means the bindings are
   * already cleared.
   */
  public ShipmentDetailsFragment target;

  /**
   * Kept only so that unbind can remove the click listener from this button; no field on the
   * target holds it.
   */
  public View view_btn_delivery_track;

  @UiThread
  public ShipmentDetailsFragment_ViewBinding(final ShipmentDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the source or the view has another type,
    // and the quoted text names the field in that error.
    target.llBottomButtonPanel = Utils.findRequiredViewAsType(source, R.id.ll_bottom_button_panel, "field 'llBottomButtonPanel'", LinearLayout.class);
    target.commentCountInfo = Utils.findRequiredViewAsType(source, R.id.ll_comments_count, "field 'commentCountInfo'", LinearLayout.class);
    target.llDetailMoreMenuItems = Utils.findRequiredViewAsType(source, R.id.ll_detail_more_menu_items, "field 'llDetailMoreMenuItems'", LinearLayout.class);
    target.llOrderHeader = Utils.findRequiredViewAsType(source, R.id.ll_order_header, "field 'llOrderHeader'", LinearLayout.class);
    target.orderIdInfo = Utils.findRequiredViewAsType(source, R.id.ll_order_id_info, "field 'orderIdInfo'", ConstraintLayout.class);
    target.cardConsignment = Utils.findRequiredViewAsType(source, R.id.card_consignment, "field 'cardConsignment'", CardView.class);
    target.cardComments = Utils.findRequiredViewAsType(source, R.id.card_comments, "field 'cardComments'", CardView.class);
    target.cardItems = Utils.findRequiredViewAsType(source, R.id.card_items, "field 'cardItems'", CardView.class);
    target.cardTransporter = Utils.findRequiredViewAsType(source, R.id.card_transporter, "field 'cardTransporter'", CardView.class);
    target.cardDeliveryRequests = Utils.findRequiredViewAsType(source, R.id.card_delivery_requests, "field 'cardDeliveryRequests'", CardView.class);
    target.cardDeliveryTracking = Utils.findRequiredViewAsType(source, R.id.card_delivery_tracking, "field 'cardDeliveryTracking'", CardView.class);
    target.llButtonPanel = Utils.findRequiredViewAsType(source, R.id.ll_button_panel, "field 'llButtonPanel'", LinearLayout.class);
    // Only this view is bound to a method instead of a field, so the description names the method.
    view = Utils.findRequiredView(source, R.id.btn_delivery_track, "method 'onDeliveryStatusClicked'");
    view_btn_delivery_track = view;
    // The debouncing listener drops quick repeat clicks, so the fragment's handler runs once per
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryStatusClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShipmentDetailsFragment target = this.target;
    // The target is read into a local first, so the fields below can still be cleared after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBottomButtonPanel = null;
    target.commentCountInfo = null;
    target.llDetailMoreMenuItems = null;
    target.llOrderHeader = null;
    target.orderIdInfo = null;
    target.cardConsignment = null;
    target.cardComments = null;
    target.cardItems = null;
    target.cardTransporter = null;
    target.cardDeliveryRequests = null;
    target.cardDeliveryTracking = null;
    target.llButtonPanel = null;

    // Removing the listener also lets go of the anonymous listener's hold on the fragment.
    view_btn_delivery_track.setOnClickListener(null);
    view_btn_delivery_track = null;
  }
}
