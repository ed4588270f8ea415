/*
 * Declares typed references to the views of the return-item batch edit layout, plus static
 * factories that create or attach the binding. The inflate overloads fill in the default binding
 * component and end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_return_item_batch_edit. The bind overloads attach to a view that was already
 * inflated from that layout. The constructor receives every view already resolved, so each final
 * field is assigned once, and since the class is abstract a concrete subclass must perform the
 * lookup.
 */
package com.solrania.plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.plus.R;

public abstract class FragmentReturnItemBatchEditBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardInventoryInfo;

  @NonNull
  public final CardView cardOrderInformation;

  @NonNull
  public final RelativeLayout llExport;

  @NonNull
  public final LinearLayout llOrderItemInfo;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Spinner spnMaterialStatus;

  @NonNull
  public final Spinner spnReturnReason;

  @NonNull
  public final TextInputEditText tietReturnQuantity;

  @NonNull
  public final TextInputLayout tilMaterialStatusSelect;

  @NonNull
  public final TextInputLayout tilReturnQuantity;

  @NonNull
  public final TextInputLayout tilReturnReasonSelect;

  @NonNull
  public final TextView txtAvailableLabel;

  @NonNull
  public final TextView txtAvailableQty;

  @NonNull
  public final TextView txtBatchesLabel;

  @NonNull
  public final TextView txtMaterialQty;

  @NonNull
  public final TextView txtMaterialStatusLabel;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtReturnQuantityErrMsg;

  @NonNull
  public final TextView txtReturnStatusLabel;

  @NonNull
  public final TextView txtReturnableQty;

  @NonNull
  public final TextView txtReturnableQtyLabel;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the remaining parameters arrive in field
   * order and are stored without checks.
   */
  public FragmentReturnItemBatchEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardInventoryInfo, CardView cardOrderInformation, RelativeLayout llExport,
      LinearLayout llOrderItemInfo, RelativeLayout mainLayout, RecyclerView rv,
      Spinner spnMaterialStatus, Spinner spnReturnReason, TextInputEditText tietReturnQuantity,
      TextInputLayout tilMaterialStatusSelect, TextInputLayout tilReturnQuantity,
      TextInputLayout tilReturnReasonSelect, TextView txtAvailableLabel, TextView txtAvailableQty,
      TextView txtBatchesLabel, TextView txtMaterialQty, TextView txtMaterialStatusLabel,
      TextView txtName, TextView txtReturnQuantityErrMsg, TextView txtReturnStatusLabel,
      TextView txtReturnableQty, TextView txtReturnableQtyLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardInventoryInfo = cardInventoryInfo;
    this.cardOrderInformation = cardOrderInformation;
    this.llExport = llExport;
    this.llOrderItemInfo = llOrderItemInfo;
    this.mainLayout = mainLayout;
    this.rv = rv;
    this.spnMaterialStatus = spnMaterialStatus;
    this.spnReturnReason = spnReturnReason;
    this.tietReturnQuantity = tietReturnQuantity;
    this.tilMaterialStatusSelect = tilMaterialStatusSelect;
    this.tilReturnQuantity = tilReturnQuantity;
    this.tilReturnReasonSelect = tilReturnReasonSelect;
    this.txtAvailableLabel = txtAvailableLabel;
    this.txtAvailableQty = txtAvailableQty;
    this.txtBatchesLabel = txtBatchesLabel;
    this.txtMaterialQty = txtMaterialQty;
    this.txtMaterialStatusLabel = txtMaterialStatusLabel;
    this.txtName = txtName;
    this.txtReturnQuantityErrMsg = txtReturnQuantityErrMsg;
    this.txtReturnStatusLabel = txtReturnStatusLabel;
    this.txtReturnableQty = txtReturnableQty;
    this.txtReturnableQtyLabel = txtReturnableQtyLabel;
  }

  @NonNull
  public static FragmentReturnItemBatchEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentReturnItemBatchEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReturnItemBatchEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the overload below; the type argument casts the result of
    // inflateInternal to this binding type.
    return ViewDataBinding.<FragmentReturnItemBatchEditBinding>inflateInternal(inflater, R.layout.fragment_return_item_batch_edit, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentReturnItemBatchEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with a null root and attachToRoot false.
    return ViewDataBinding.<FragmentReturnItemBatchEditBinding>inflateInternal(inflater, R.layout.fragment_return_item_batch_edit, null, false, component);
  }

  public static FragmentReturnItemBatchEditBinding bind(@NonNull View view) {
    // Use this for a view already inflated from this layout elsewhere, for example by a fragment's
    // own inflater.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReturnItemBatchEditBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_return_item_batch_edit, since the
    // layout id is what ViewDataBinding.bind resolves against.
    return (FragmentReturnItemBatchEditBinding)bind(component, view, R.layout.fragment_return_item_batch_edit);
  }
}
