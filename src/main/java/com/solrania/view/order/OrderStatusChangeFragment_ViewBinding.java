/*
 * Connects the fragment's seven view fields to views found by id in an inflated layout, and clears
 * them again on unbind. The constructor resolves each id with findRequiredViewAsType, which fails
 * when a view is missing or has another type, so the layout must hold all seven ids. The fragment
 * keeps this object as its Unbinder and calls unbind from onDestroyView.
 */
package com.solrania.view.order;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.plus.R;

public class OrderStatusChangeFragment_ViewBinding implements Unbinder {
  public OrderStatusChangeFragment target;

  @UiThread
  public OrderStatusChangeFragment_ViewBinding(OrderStatusChangeFragment target, View source) {
    this.target = target;

    target.mSpnReasons = Utils.findRequiredViewAsType(source, R.id.spn_reason_list, "field 'mSpnReasons'", Spinner.class);
    target.mTxtComment = Utils.findRequiredViewAsType(source, R.id.txt_str_comments, "field 'mTxtComment'", TextView.class);
    target.mTxtReasonErrMsg = Utils.findRequiredViewAsType(source, R.id.txt_reason_err_msg, "field 'mTxtReasonErrMsg'", TextView.class);
    target.tilOtherReason = Utils.findRequiredViewAsType(source, R.id.til_other_reason, "field 'tilOtherReason'", TextInputLayout.class);
    target.mEdtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'mEdtComment'", EditText.class);
    target.tietOtherReason = Utils.findRequiredViewAsType(source, R.id.tiet_other_reason, "field 'tietOtherReason'", TextInputEditText.class);
    target.llBottomButtonPanel = Utils.findRequiredViewAsType(source, R.id.ll_bottom_button_panel, "field 'llBottomButtonPanel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStatusChangeFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, which is what lets a repeated call
    // be detected above.
    this.target = null;

    target.mSpnReasons = null;
    target.mTxtComment = null;
    target.mTxtReasonErrMsg = null;
    target.tilOtherReason = null;
    target.mEdtComment = null;
    target.tietOtherReason = null;
    target.llBottomButtonPanel = null;
  }
}
