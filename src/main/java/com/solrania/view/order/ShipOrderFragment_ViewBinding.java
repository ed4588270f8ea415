/*
 * Binds the views of a shipping-order screen to fields of a ShipOrderFragment using ButterKnife,
 * and later releases them. The constructor looks up each view by ID inside a source view, checks
 * its type and stores it on the fragment. unbind() reverses this by nulling every field it set.
 * The binder holds the fragment in its target field between the two calls, and unbind() may be
 * called only once.
 */
package com.solrania.view.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.custom_view.PrefixEditText;
import com.solrania.custom_view.SearchableAutoCompleteView;
import com.solrania.plus.R;

/**
 * Each instance serves one fragment. The same field list appears in both the constructor and
 * unbind(), so adding a binding means editing both places.
 */
public class ShipOrderFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind() runs. unbind() relies on this to detect a
   * second call.
   */
  public ShipOrderFragment target;

  /**
   * Must run on the main thread. source must be the inflated layout that contains every listed ID.
   * Fields are assigned in order, so a failure partway leaves the earlier fields set and the later
   * ones untouched.
   */
  @UiThread
  public ShipOrderFragment_ViewBinding(ShipOrderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the ID is absent or the view cannot
    // be cast to the given class. The quoted field description is used only to build that error
    // message.
    target.llBottomButtonPanel = Utils.findRequiredViewAsType(source, R.id.ll_bottom_button_panel, "field 'llBottomButtonPanel'", RelativeLayout.class);
    target.cardTrackingDetails = Utils.findRequiredViewAsType(source, R.id.card_tracking_details, "field 'cardTrackingDetails'", CardView.class);
    target.tilTrackingId = Utils.findRequiredViewAsType(source, R.id.til_tracking_id, "field 'tilTrackingId'", TextInputLayout.class);
    target.tilTransporterSelection = Utils.findRequiredViewAsType(source, R.id.til_transporter_selection, "field 'tilTransporterSelection'", TextInputLayout.class);
    // The transporter picker is bound as the custom SearchableAutoCompleteView, so the layout must
    // use that exact class or a subclass, or this lookup throws.
    target.autoTransporters = Utils.findRequiredViewAsType(source, R.id.auto_transporters, "field 'autoTransporters'", SearchableAutoCompleteView.class);
    // The field name differs from its ID, loading_indicator. The lookup depends only on the ID, so
    // renaming either one needs a matching change here.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'progressBar'", ProgressBar.class);
    target.tilPhoneNumber = Utils.findRequiredViewAsType(source, R.id.til_phone_number, "field 'tilPhoneNumber'", TextInputLayout.class);
    target.tilVehicleDetails = Utils.findRequiredViewAsType(source, R.id.til_vehicle_details, "field 'tilVehicleDetails'", TextInputLayout.class);
    target.tietTrackingId = Utils.findRequiredViewAsType(source, R.id.tiet_tracking_id, "field 'tietTrackingId'", TextInputEditText.class);
    // The tiet prefix is not tied to a type here: this field is checked as PrefixEditText, while
    // its neighbours are checked as TextInputEditText.
    target.tietPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tiet_phone_number, "field 'tietPhoneNumber'", PrefixEditText.class);
    target.tietVehicleDetails = Utils.findRequiredViewAsType(source, R.id.tiet_vehicle_details, "field 'tietVehicleDetails'", TextInputEditText.class);
    target.cardConsignmentDetails = Utils.findRequiredViewAsType(source, R.id.card_consignment_details, "field 'cardConsignmentDetails'", CardView.class);
    target.tilPackageSize = Utils.findRequiredViewAsType(source, R.id.til_package_size, "field 'tilPackageSize'", TextInputLayout.class);
    target.tilWeight = Utils.findRequiredViewAsType(source, R.id.til_weight, "field 'tilWeight'", TextInputLayout.class);
    target.tilValue = Utils.findRequiredViewAsType(source, R.id.til_value, "field 'tilValue'", TextInputLayout.class);
    target.tilLength = Utils.findRequiredViewAsType(source, R.id.til_length, "field 'tilLength'", TextInputLayout.class);
    target.tilWidth = Utils.findRequiredViewAsType(source, R.id.til_width, "field 'tilWidth'", TextInputLayout.class);
    target.tilHeight = Utils.findRequiredViewAsType(source, R.id.til_height, "field 'tilHeight'", TextInputLayout.class);
    target.tietPackageSize = Utils.findRequiredViewAsType(source, R.id.tiet_package_size, "field 'tietPackageSize'", TextInputEditText.class);
    target.tietWeight = Utils.findRequiredViewAsType(source, R.id.tiet_weight, "field 'tietWeight'", TextInputEditText.class);
    target.tietValue = Utils.findRequiredViewAsType(source, R.id.tiet_value, "field 'tietValue'", TextInputEditText.class);
    target.tietLength = Utils.findRequiredViewAsType(source, R.id.tiet_length, "field 'tietLength'", TextInputEditText.class);
    target.tietWidth = Utils.findRequiredViewAsType(source, R.id.tiet_width, "field 'tietWidth'", TextInputEditText.class);
    target.tietHeight = Utils.findRequiredViewAsType(source, R.id.tiet_height, "field 'tietHeight'", TextInputEditText.class);
    target.cardReferenceIdEda = Utils.findRequiredViewAsType(source, R.id.card_reference_id_eda, "field 'cardReferenceIdEda'", CardView.class);
    target.tilReferenceId = Utils.findRequiredViewAsType(source, R.id.til_reference_id, "field 'tilReferenceId'", TextInputLayout.class);
    target.tilDateOfArrival = Utils.findRequiredViewAsType(source, R.id.til_date_of_arrival, "field 'tilDateOfArrival'", TextInputLayout.class);
    target.tietDateOfArrival = Utils.findRequiredViewAsType(source, R.id.tiet_date_of_arrival, "field 'tietDateOfArrival'", TextInputEditText.class);
    target.tietReferenceId = Utils.findRequiredViewAsType(source, R.id.tiet_reference_id, "field 'tietReferenceId'", TextInputEditText.class);
    target.llConfirmEad = Utils.findRequiredViewAsType(source, R.id.ll_confirm_ead, "field 'llConfirmEad'", LinearLayout.class);
    target.chbConfirmEad = Utils.findRequiredViewAsType(source, R.id.chb_confirm_ead, "field 'chbConfirmEad'", CheckBox.class);
    target.mTxtConfirmEad = Utils.findRequiredViewAsType(source, R.id.txt_confirm_ead, "field 'mTxtConfirmEad'", TextView.class);
    target.llShipperReceiver = Utils.findRequiredViewAsType(source, R.id.ll_shipper_receiver, "field 'llShipperReceiver'", LinearLayout.class);
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", EditText.class);
    target.llDeliveryDetails = Utils.findRequiredViewAsType(source, R.id.ll_delivery_details, "field 'llDeliveryDetails'", LinearLayout.class);
    // The yes and no buttons are bound as two separate views. Nothing here links them, so any
    // exclusive choice between them comes from the layout.
    target.radioYes = Utils.findRequiredViewAsType(source, R.id.radio_yes, "field 'radioYes'", AppCompatRadioButton.class);
    target.radioNo = Utils.findRequiredViewAsType(source, R.id.radio_no, "field 'radioNo'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied into a local first, because the field is cleared before the views are
    // released.
    ShipOrderFragment target = this.target;
    // A repeated unbind() finds target null and fails here, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means even a second call that overlaps this one hits the
    // guard above.
    this.target = null;

    // Nulling each field drops the fragment's references to the views once they are released.
    // Reading any of them afterwards gives null.
    target.llBottomButtonPanel = null;
    target.cardTrackingDetails = null;
    target.tilTrackingId = null;
    target.tilTransporterSelection = null;
    target.autoTransporters = null;
    target.progressBar = null;
    target.tilPhoneNumber = null;
    target.tilVehicleDetails = null;
    target.tietTrackingId = null;
    target.tietPhoneNumber = null;
    target.tietVehicleDetails = null;
    target.cardConsignmentDetails = null;
    target.tilPackageSize = null;
    target.tilWeight = null;
    target.tilValue = null;
    target.tilLength = null;
    target.tilWidth = null;
    target.tilHeight = null;
    target.tietPackageSize = null;
    target.tietWeight = null;
    target.tietValue = null;
    target.tietLength = null;
    target.tietWidth = null;
    target.tietHeight = null;
    target.cardReferenceIdEda = null;
    target.tilReferenceId = null;
    target.tilDateOfArrival = null;
    target.tietDateOfArrival = null;
    target.tietReferenceId = null;
    target.llConfirmEad = null;
    target.chbConfirmEad = null;
    target.mTxtConfirmEad = null;
    target.llShipperReceiver = null;
    target.edtComment = null;
    target.llDeliveryDetails = null;
    target.radioYes = null;
    // This is the last field the constructor sets. Both lists hold the same 37 fields in the same
    // order, so a field missed here would keep its view referenced after unbinding.
    target.radioNo = null;
  }
}
