/*
 * Wires the widgets of an inflated reset-password form to a ResetPasswordView. The constructor
 * looks up each required view under the source view, assigns the typed fields on the target, and
 * attaches focus-change listeners that forward to the target's per-field validation methods. It
 * also attaches a debounced click listener that forwards resend taps to the target. The four view
 * fields keep only the views that received listeners, so unbind can detach those listeners. unbind
 * works once; a second call throws because target has already been cleared.
 */
package com.solrania.view.sign_up;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.plus.R;

public class ForgotPwdFragment$ResetPasswordView_ViewBinding implements Unbinder {
  /**
   * Holds the bound form until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  public ForgotPwdFragment.ResetPasswordView target;

  public View view7f0902c1;

  public View view7f0902c8;

  public View view7f0902cb;

  public View view7f090167;

  @UiThread
  public ForgotPwdFragment$ResetPasswordView_ViewBinding(ForgotPwdFragment.ResetPasswordView target,
      View source) {
    this.target = target;
    View view;
    // findRequiredView fails with an exception quoting this description if the layout has no view
    // with this id, so a renamed id surfaces at bind time rather than as a later null field.
    view = Utils.findRequiredView(source, R.id.tiet_confirm_new_password, "field 'tietConfirmNewPassword' and method 'onConfirmPasswordTextChanged'");
    target.tietConfirmNewPassword = Utils.castView(view, R.id.tiet_confirm_new_password, "field 'tietConfirmNewPassword'", TextInputEditText.class);
    // Kept only so unbind can remove the focus listener attached just below.
    view7f0902c1 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onConfirmPasswordTextChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tiet_new_password, "field 'tietNewPassword' and method 'onNewPasswordTextChanged'");
    target.tietNewPassword = Utils.castView(view, R.id.tiet_new_password, "field 'tietNewPassword'", TextInputEditText.class);
    view7f0902c8 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onNewPasswordTextChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tiet_otp, "field 'tietOtp' and method 'onOtpFocusChange'");
    target.tietOtp = Utils.castView(view, R.id.tiet_otp, "field 'tietOtp'", TextInputEditText.class);
    view7f0902cb = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onOtpFocusChange(p0, p1);
      }
    });
    // These error labels and the container get no listener, so only the target's fields reference
    // them and no view field is kept.
    target.txtOtpErrMsg = Utils.findRequiredViewAsType(source, R.id.txt_otp_err_msg, "field 'txtOtpErrMsg'", TextView.class);
    target.txtNewPasswordErrMsg = Utils.findRequiredViewAsType(source, R.id.txt_new_password_err_msg, "field 'txtNewPasswordErrMsg'", TextView.class);
    target.txtConfirmNewPasswordErrMsg = Utils.findRequiredViewAsType(source, R.id.txt_confirm_new_password_err_msg, "field 'txtConfirmNewPasswordErrMsg'", TextView.class);
    target.layoutResetPassword = Utils.findRequiredView(source, R.id.layout_reset_password, "field 'layoutResetPassword'");
    // The resend layout is bound only for its click handler; the target has no field for it.
    view = Utils.findRequiredView(source, R.id.layout_resend_otp, "method 'onResendOtpClick'");
    view7f090167 = view;
    // The debouncing listener ignores a click that arrives right after another one, so a quick
    // double tap starts a single resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendOtpClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPwdFragment.ResetPasswordView target = this.target;
    // A second unbind fails here instead of dereferencing the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown so any later call hits the guard above.
    this.target = null;

    target.tietConfirmNewPassword = null;
    target.tietNewPassword = null;
    target.tietOtp = null;
    target.txtOtpErrMsg = null;
    target.txtNewPasswordErrMsg = null;
    target.txtConfirmNewPasswordErrMsg = null;
    target.layoutResetPassword = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the detached form.
    view7f0902c1.setOnFocusChangeListener(null);
    view7f0902c1 = null;
    view7f0902c8.setOnFocusChangeListener(null);
    view7f0902c8 = null;
    view7f0902cb.setOnFocusChangeListener(null);
    view7f0902cb = null;
    view7f090167.setOnClickListener(null);
    view7f090167 = null;
  }
}
