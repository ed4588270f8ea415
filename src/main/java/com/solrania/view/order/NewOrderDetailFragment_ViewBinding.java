/*
 * Binds the delivery status card of a NewOrderDetailFragment. The constructor casts the card into
 * cardDeliveryStatus and sends its clicks to onDeliveryStatusClicked; unbind clears the field and
 * the listener.
 */
package com.solrania.view.order;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrania.plus.R;

/**
 * Binds the delivery status card of the order detail screen and its click.
 */
public class NewOrderDetailFragment_ViewBinding implements Unbinder {
  public NewOrderDetailFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  public View view_card_delivery_status;

  @UiThread
  public NewOrderDetailFragment_ViewBinding(final NewOrderDetailFragment target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.card_delivery_status,
        "field 'cardDeliveryStatus' and method 'onDeliveryStatusClicked'");
    target.cardDeliveryStatus = Utils.castView(view, R.id.card_delivery_status, "field 'cardDeliveryStatus'", CardView.class);
    view_card_delivery_status = view;
    // Butterknife's debouncing listener drops clicks that come in quick succession.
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
    NewOrderDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardDeliveryStatus = null;

    // Removing the listener stops the view from holding the target through the anonymous class.
    view_card_delivery_status.setOnClickListener(null);
    view_card_delivery_status = null;
  }
}
