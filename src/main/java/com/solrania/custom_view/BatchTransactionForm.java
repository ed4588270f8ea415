/*
 * A card that shows one stock batch: a header with id, maker, expiry, quantity, serial number and
 * status, and a collapsible area with quantity rows and issue and return input forms. init
 * inflates the layout into the card, and bindView stores each child view in a field, so every
 * setter needs init to have run first. setBatchInformation fills the views from a VBatch. The
 * three state methods flip isExpanded and section visibility.
 */
package com.solrania.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;

public class BatchTransactionForm extends CardView {
  public static final String TAG = "BatchTransactionForm";
  public String EMPTY = "";
  /**
   * Every constructor sets this field, and the setters use it to load string resources. Two
   * constructors set it after init, which is harmless because init and bindView only use their
   * context parameter.
   */
  public Context mContext;
  public TextView txtMessage;
  public RelativeLayout rlBatchInfo;
  public RelativeLayout llAvlAlqItqInfo;
  public LinearLayout llIssueReturnSwitch;
  public TextView batchIssueTab;
  public TextView batchReturnTab;
  public LinearLayout llResetCount;
  public TextView txtBatchName;
  public TextView txtBatchManufacturedBy;
  public TextView txtBatchExpiry;
  public TextView txtBatchQuantity;
  public TextView txtBatchUpdated;
  public ImageView imgExpandCollapse;
  public TextView txtBatchManufacturedDate;
  public TextView txtBatchStatus;
  public TextView txtSerialno;
  public View lineAboveForm;
  public boolean isExpanded;
  public TransactionInputFormView batchForm;
  public TransactionInputFormView returnForm;

  public BatchTransactionForm(Context context) {
    super(context);
    mContext = context;
    init(context);
  }

  public BatchTransactionForm(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
    mContext = context;
  }

  public BatchTransactionForm(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
    mContext = context;
  }

  /**
   * rlBatchInfo and llIssueReturnSwitch are bound before the lookups made inside them. Moving
   * those lookups earlier would call findViewById on a null field.
   */
  private void bindView(final View view) {
    txtMessage = (TextView) view.findViewById(R.id.txt_message);
    rlBatchInfo = (RelativeLayout) view.findViewById(R.id.rl_batch_info);
    llAvlAlqItqInfo = (RelativeLayout) view.findViewById(R.id.ll_avl_alq_itq_info);
    llIssueReturnSwitch = (LinearLayout) view.findViewById(R.id.ll_issue_return_switch);
    batchIssueTab = (TextView) llIssueReturnSwitch.findViewById(R.id.btn_issue);
    batchReturnTab = (TextView) llIssueReturnSwitch.findViewById(R.id.btn_return);
    batchForm = (TransactionInputFormView) view.findViewById(R.id.batch_input_form);
    returnForm = (TransactionInputFormView) view.findViewById(R.id.return_batch_input_form);
    llResetCount = (LinearLayout) view.findViewById(R.id.ll_reset_count);
    txtBatchName = (TextView) rlBatchInfo.findViewById(R.id.txt_batch_name);
    txtBatchManufacturedBy = (TextView) rlBatchInfo.findViewById(R.id.txt_batch_manufactured_by);
    txtBatchExpiry = (TextView) rlBatchInfo.findViewById(R.id.txt_batch_expiry);
    txtBatchQuantity = (TextView) rlBatchInfo.findViewById(R.id.txt_batch_quantity);
    txtBatchUpdated = (TextView) rlBatchInfo.findViewById(R.id.txt_batch_updated);
    txtBatchManufacturedDate = (TextView) rlBatchInfo.
        findViewById(R.id.txt_batch_manufactured_date);
    txtBatchStatus = (TextView) rlBatchInfo.findViewById(R.id.txt_batch_status);
    lineAboveForm = view.findViewById(R.id.line_above_form);
    imgExpandCollapse = (ImageView) rlBatchInfo.findViewById(R.id.img_expand_collapse);
    txtSerialno = (TextView) rlBatchInfo.findViewById(R.id.txt_serialno);
  }

  /**
   * In-transit shows only when itq is non-null and above zero: itq 5 shows 5, while itq 0 hides
   * the row. Available and allocated show only when the "api" preference is true and the batch has
   * an allocation. Otherwise they are hidden along with their separator line.
   */
  private void setAvlAlqItqQuantityInfo(VBatch item) {

    TextView txtBatchInTransit = (TextView) llAvlAlqItqInfo.findViewById(R.id.txt_batch_in_transit);
    TextView txtInTransit = (TextView) llAvlAlqItqInfo.findViewById(R.id.txt_in_transit);
    View inTransitLine = llAvlAlqItqInfo.findViewById(R.id.line_layout_in_transit);
    if (item.getItq() != null && item.getItq() > 0) {
      ViewUtil.setViewVisible(llAvlAlqItqInfo.findViewById(R.id.ll_itq));
      ViewUtil.setTextView(txtInTransit, txtBatchInTransit, item.getItq());
    } else {
      // This branch hides the texts and the line, but leaves the ll_itq container's visibility
      // unchanged.
      ViewUtil.setViewVisibilityGone(txtBatchInTransit, txtInTransit, inTransitLine);
    }

    TextView txtBatchAvailable = (TextView) llAvlAlqItqInfo.findViewById(R.id.txt_batch_available);
    TextView txtBatchAllocated = (TextView) llAvlAlqItqInfo.findViewById(R.id.txt_batch_allocated);
    TextView txtAvailable = (TextView) llAvlAlqItqInfo.findViewById(R.id.txt_available);
    TextView txtAllocated = (TextView) llAvlAlqItqInfo.findViewById(R.id.txt_allocated);
    if (!SharedPref.getBooleanValue("api")) {
      ViewUtil.setViewVisibilityGone(llAvlAlqItqInfo.
              findViewById(R.id.line_layout_available), txtBatchAllocated, txtBatchAvailable,
          txtAllocated, txtAvailable);
      return;
    }
    if (item.hasAllocation()) {
      ViewUtil.setTextView(txtAvailable, txtBatchAvailable, item.getAvailableQuantity());
      ViewUtil.setTextView(txtAllocated, txtBatchAllocated, item.getAllocatedQuantity());
      ViewUtil.setViewVisible(llAvlAlqItqInfo.findViewById(R.id.line_layout_available));
    } else {
      ViewUtil.setViewVisibilityGone(llAvlAlqItqInfo.
              findViewById(R.id.line_layout_available), txtBatchAllocated, txtBatchAvailable,
          txtAllocated, txtAvailable);
    }
  }

  /**
   * Uses INVISIBLE rather than GONE, so the arrow keeps its space and the header does not shift.
   */
  public void hideExpandCollapse() {
    imgExpandCollapse.setVisibility(INVISIBLE);
  }

  /**
   * Gives the card a white background, 2dp elevation and 8dp padding on every side. It then
   * inflates layout_batch_item attached to this card and binds the views. Because it is public,
   * calling it again would add a second copy of the layout.
   */
  public void init(final Context context) {
    setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    setCardElevation(ViewUtil.dpToPx(2));
    int x = ViewUtil.dpToPx(8);
    setPadding(x, x, x, x);
    View view =
        LayoutInflater.from(context).inflate(R.layout.layout_batch_item, this, true);
    bindView(view);
  }

  public boolean isExpanded() {
    return isExpanded;
  }

  /**
   * An empty expiry hides its view. A null manufactured date or timestamp leaves that view's old
   * text and visibility unchanged. The serial number is set directly on the TextView.
   */
  public void setBatchInformation(VBatch batch) {
    ViewUtil.setTextView(txtBatchName, batch.getBid());
    ViewUtil.setTextView(txtBatchManufacturedBy, batch.getManufactured_by());
    if (!AppUtils.isEmpty(batch.getBatch_expiry())) {
      ViewUtil.setTextView(txtBatchExpiry,
          mContext.getString(R.string.expires_with_date, batch.getBatch_expiry())
      );
    } else {
      ViewUtil.setViewVisibilityGone(txtBatchExpiry);
    }
    ViewUtil.setTextView(txtBatchQuantity, batch.getQuantity());
    if (batch.batch_manufactured_date != null) {
      ViewUtil.setTextView(txtBatchManufacturedDate,
          mContext.getString(R.string.manufactured_on, batch.getBatch_manufactured_date())
      );
    }
    if (batch.getTimestamp() != null) {
      ViewUtil.setTextView(txtBatchUpdated,
          mContext.getString(R.string.updated_on, batch.getTimestamp())
      );
    }
    setAvlAlqItqQuantityInfo(batch);
    txtSerialno.setText(batch.serialno);
  }

  public void setBatchManufacturedDateVisibility(int visibility) {
    txtBatchManufacturedDate.setVisibility(visibility);
  }

  /**
   * Builds the line from the status string resource formatted with ": ", then a space and the
   * name. For example, the name Expired appends " Expired". An empty name hides the line.
   */
  public void setBatchStatus(String statusName) {
    if (!AppUtils.isEmpty(statusName)) {
      ViewUtil.setViewVisible(txtBatchStatus);
      ViewUtil.setTextView(txtBatchStatus,
          mContext.getString(R.string.status, ": ") + " " + statusName);
    } else {
      ViewUtil.setViewVisibilityGone(txtBatchStatus);
    }
  }

  /**
   * Besides the expandable sections, this also hides the manufactured date, updated time and form
   * separator. setExpandedState does not bring those back, so use the visibility setters for that.
   */
  public void setCollapsedState() {
    isExpanded = false;
    ViewUtil.setViewVisibilityGone(llAvlAlqItqInfo, llIssueReturnSwitch, batchForm,
        returnForm, llResetCount, txtBatchManufacturedDate,
        txtBatchUpdated, lineAboveForm
    );
    imgExpandCollapse.setImageResource(R.drawable.ic_expand_arrow1);
  }

  /**
   * Changes the icon only when the flag is true. Passing false leaves the current arrow and all
   * visibility as they are.
   */
  public void setExpandedFlag(boolean flag) {
    isExpanded = flag;
    if (isExpanded()) {
      imgExpandCollapse.setImageResource(R.drawable.ic_collapse_arrow);
    }
  }

  /**
   * Shows only the quantity area, keeping the tabs, forms and reset row hidden, and leaves the
   * arrow icon unchanged.
   */
  public void setExpandedState() {
    isExpanded = true;
    ViewUtil.setViewVisible(llAvlAlqItqInfo);
    ViewUtil.setViewVisibilityGone(llIssueReturnSwitch, batchForm, returnForm, llResetCount);
  }

  public void setFormSeperatorVisibility(int visibility) {
    lineAboveForm.setVisibility(visibility);
  }

  public void setUpdatedTimeVisibility(int visibility) {
    txtBatchUpdated.setVisibility(visibility);
  }

  public void toggleState() {
    if (isExpanded) {
      setCollapsedState();
    } else {
      setExpandedState();
    }
  }
}
