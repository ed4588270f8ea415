/*
 * Fills six view fields of an EditOrderFragment from its inflated layout and empties them again on
 * unbind. The constructor keeps the target; unbind sets the same fields to null and drops the
 * target, so it can run only once. findRequiredViewAsType throws when an id is missing or its view
 * is of another type.
 */
package com.solrania.view.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrania.plus.R;

/**
 * Looks up the edit order screen's view fields by id in the inflated layout.
 */
public class EditOrderFragment_ViewBinding implements Unbinder {
  public EditOrderFragment target;

  @UiThread
  public EditOrderFragment_ViewBinding(EditOrderFragment target, View source) {
    this.target = target;

    target.txtOrderStatus = Utils.findRequiredViewAsType(source, R.id.txt_order_status, "field 'txtOrderStatus'", TextView.class);
    target.llMoreMenuItems = Utils.findRequiredViewAsType(source, R.id.ll_more_menu_items, "field 'llMoreMenuItems'", LinearLayout.class);
    // llBottomButtonPanel is found by the ll_export id, not by an id matching its name.
    target.llBottomButtonPanel = Utils.findRequiredViewAsType(source, R.id.ll_export, "field 'llBottomButtonPanel'", RelativeLayout.class);
    target.cardOrderHeader = Utils.findRequiredViewAsType(source, R.id.card_order_header, "field 'cardOrderHeader'", CardView.class);
    target.cardOrderItems = Utils.findRequiredViewAsType(source, R.id.card_order_items, "field 'cardOrderItems'", CardView.class);
    target.llComments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'llComments'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditOrderFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtOrderStatus = null;
    target.llMoreMenuItems = null;
    target.llBottomButtonPanel = null;
    target.cardOrderHeader = null;
    target.cardOrderItems = null;
    target.llComments = null;
  }
}
