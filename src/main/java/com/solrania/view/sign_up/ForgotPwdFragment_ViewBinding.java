/*
 * Looks up the ForgotPwdFragment views inside a given root view, stores them in the fragment's
 * fields, and forwards editor actions from the user-name field to the fragment. unbind reverses
 * this once, clearing the fields and the listener; a second call throws.
 */
package com.solrania.view.sign_up;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.plus.R;

/**
 * Binds the ForgotPwdFragment fields to views in its layout and routes the user-name field's
 * editor action to onEditorAction.
 */
public class ForgotPwdFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  public ForgotPwdFragment target;

  /**
   * Kept so unbind can detach its listener.
   */
  public View view7f0902d0;

  @UiThread
  public ForgotPwdFragment_ViewBinding(final ForgotPwdFragment target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws when the id is absent, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.tiet_username, "field 'tietUserName' and method 'onEditorAction'");
    target.tietUserName = Utils.castView(view, R.id.tiet_username, "field 'tietUserName'", TextInputEditText.class);
    view7f0902d0 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value decides whether the editor action counts as handled.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    target.cardReceiveOtp = Utils.findRequiredViewAsType(source, R.id.card_receive_otp, "field 'cardReceiveOtp'", CardView.class);
    target.viewStubResetPassword = Utils.findRequiredViewAsType(source, R.id.stub_reset_password, "field 'viewStubResetPassword'", ViewStub.class);
    target.btnProceed = Utils.findRequiredViewAsType(source, R.id.btn_proceed, "field 'btnProceed'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPwdFragment target = this.target;
    // A second unbind finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tietUserName = null;
    target.cardReceiveOtp = null;
    target.viewStubResetPassword = null;
    target.btnProceed = null;

    ((TextView) view7f0902d0).setOnEditorActionListener(null);
    // Dropping the reference lets the bound view be released along with the fragment's fields.
    view7f0902d0 = null;
  }
}
