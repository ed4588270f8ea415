/*
 * Shows one material's stock at a kiosk and collects transaction quantities for the active menu,
 * such as issue, receipts, stock count, transfers, discards or returns. Arguments from newInstance
 * are read in onCreate; onCreateView reloads the inventory and any correcting-entry records
 * through the presenter; onViewCreated binds the views, builds the status and reason adapters, and
 * then renders either one inline TransactionRenderer or one RenderBatch form per batch. The
 * renderers get this fragment as their contract view, and the per-field state recorded through
 * putViewQuantityMap, putExpiredBatchIndexCount and onQuantityChangeTrigger decides whether the
 * save buttons are enabled. Taps on the bottom panel go to ActionListener by each button's ACTIONS
 * tag; it validates, gathers InventoryTransaction objects and passes them to the presenter.
 * Navigation goes through the shared FragmentHandler state and mListener, and linked-kiosk refresh
 * results arrive on EventBus while the fragment is resumed.
 */
package com.solrania.view.inventory;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.barcode.model.BarcodeModel;
import com.solrania.contract.InventoryFragmentContract;
import com.solrania.custom_view.BatchTransactionForm;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.InventoryEvent;
import com.solrania.model.event.Message;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.KioskContext;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.presenter.InventoryPresenter;
import com.solrania.service.SyncService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.transactions.transactioninputform.batch.BatchInputFormFactory;
import com.solrania.transactions.transactioninputform.withoutbatch.TransactionRenderer;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.LogUtils;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.StringUtils;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryFragment extends BaseFragment implements RestCallListener,
    InventoryFragmentContract.View, BackNavigationListener, ScreenInfoProvider {
  /**
   * These three codes are the values stored per quantity view in viewQuantityMap: NO_ERROR (-1)
   * marks a field whose quantity counts as entered in hasNoQuantityEntered,
   * ALLOWED_ZERO_VALUE_OR_EMPTY_LENGTH (Long.MIN_VALUE) marks an accepted zero or empty field, and
   * hasQuantityError counts every other value, ERROR included, as an error.
   */
  public static final long ALLOWED_ZERO_VALUE_OR_EMPTY_LENGTH = Long.MIN_VALUE;
  public static final long NO_ERROR = -1;
  public static final long ERROR = Long.MAX_VALUE;
  public static final String TAG = "InventoryFragment";
  public FragmentHandler fragmentHandler;
  /**
   * Raw string read from the FragmentHandler map under "correcting_entry" in onCreate; it is
   * passed to the presenter to load the transactions being corrected, and only the exact value
   * "true" turns on the early enableSave in onViewCreated.
   */
  public String isCorrectingEntry;
  public Context mContext;
  public TextView mTxtVwBatchHeader;
  public TextView mTxtVwExpiredBatchHeader;
  public OnFragmentInteractionListener mListener;
  public InventoryFragmentContract.Presenter mPresenter;
  public String mTitle;

  public String mKid;
  public String mKname;

  /**
   * Linked kiosk id
   */
  public String mLkid;
  /**
   * Linked kiosk name
   */
  public String mLkname;

  public FragmentUtil.MENUS mActiveMenuId;
  public Inventory mInventory;
  public String mMid;

  /**
   * Keyed by batch id through putExpiredBatchIndexCount; a repeated id overwrites its quantity.
   * While the map holds any entry, disableSave leaves the save buttons enabled.
   */
  public Map<String, Double> expiredBatchIndexCount = new HashMap<>();
  public LinearLayout mLLBatch;
  public LinearLayout mLLExpiredBatch;
  public ScrollView mScrollView;
  public TextView mTxtDescriptionContent;

  public CardView mCardDescription;
  public CardView mCardStockView;
  /**
   * Replaced with a new map in each onCreateView and filled only for the issue menu by
   * onQuantityChangeTrigger, one entry per quantity view, with true meaning that view is empty.
   */
  public Map<View, Boolean> isEmptyMap;
  /**
   * Material ids still to visit in the issue flow, parsed from the "MATERIALIDS_CSV" argument;
   * goToNextMaterial takes the head of this list and passes the rest on to the next fragment.
   */
  public List<String> midListForIssue;
  /**
   * Maps each quantity view to one of the status codes declared above; reporting the same view
   * again replaces its earlier code, so the map holds the latest state of each field.
   */
  public ArrayMap<View, Long> viewQuantityMap = new ArrayMap<>(10);
  public List<String> reasonList;
  public List<String> returnReasonList;
  public List<String> returnStatusList;
  public List<String> statusList;
  public CustomArrayAdapter statusAdapter;
  public CustomArrayAdapter reasonAdapter;
  public CustomArrayAdapter returnReasonAdapter;
  public CustomArrayAdapter returnStatusAdapter;
  public String defaultReason;
  public String defaultReturnReason;
  public boolean isReasonMandatory;
  public boolean isReturnStatusMandatory;
  public boolean isReturnDateMandatory;
  public boolean isReturnIncomingAllowed;
  public boolean isDateMandatory;
  public boolean isStatusMandatory;
  public CountOfTransactionWithTimestamp returnEntryTransactionInfo;
  /**
   * Filled in onCreateView from the presenter's correcting-entry list; when set, each renderer is
   * preloaded with it, and barcode filling is skipped.
   */
  public CountOfTransactionWithTimestamp correctEntryTransactonInfo;
  public List<CountOfTransactionWithTimestamp> correctEntryTransactionsList;
  public LinearLayout batchLl;
  public RelativeLayout llBottomButtonPanel;
  public LinearLayout llMoreMenuItems;
  public LinearLayout llInputForm;
  public CustomProgressDialog progressDialog;
  public boolean isSerialnoEnabled;
  public BarcodeModel barcodeModel;
  /**
   * This variable holds the render Batch List for a given Inventory object
   */
  public List<BatchInputFormFactory.RenderBatch> renderBatchList;
  public String inventoryTag;
  public EditTextMetaData editTextMetaData;
  public Inventory linkedKioskInventory;
  public View linkedKioskInventoryView;
  public boolean shouldShowDateField;
  public boolean shouldShowReturnDateField;
  public TransactionRenderer transactionRenderer;
  /**
   * Shared listener for the refresh control in the linked kiosk stock card; it is passed to
   * FragmentUtil.renderLinkedKioskInventoryView each time that card is drawn.
   */
  public View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showRelatedKioskInventoryRefreshDialog();
    }
  };
  public List<String> materialTags;

  // Required empty public constructor
  public InventoryFragment() {
  }

  /**
   * The first argument is stored under "inv" only when it is an Inventory; any other value, such
   * as a material name, is not written into the bundle. The menu is stored as its enum ordinal and
   * restored in onCreate with MENUS.values(), so the two only agree while the order of the enum
   * constants stays the same.
   */
  public static InventoryFragment newInstance(Object inventoryorName, String title,
      FragmentUtil.MENUS menuID, String mid, String kid, String knm, String lkid, String lknm,
      String inventoryTag, String commaSeparatedMids, BarcodeModel barcodeModel) {
    InventoryFragment fragment = new InventoryFragment();
    Bundle args = new Bundle();
    if (inventoryorName instanceof Inventory) {
      args.putParcelable("inv", (Inventory) inventoryorName);
    }
    args.putString("mid", mid);
    args.putString("title", title);
    args.putInt("menu_id", menuID.ordinal());
    args.putString("kid", kid);
    args.putString("knm", knm);
    args.putString("lkid", lkid);
    args.putString("lknm", lknm);
    args.putString("inventoryTag", inventoryTag);
    args.putString("MATERIALIDS_CSV", commaSeparatedMids);
    args.putParcelable("barcode_key", barcodeModel);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Returns true for a null or empty set and ignores null values; a single entry whose value is
   * false makes the result false. For example {a=true, b=null} gives true, and {a=true, b=false}
   * gives false.
   */
  private boolean areAllEmpty(Set<Map.Entry<View, Boolean>> set) {
    if (set != null) {
      for (Map.Entry<View, Boolean> entry : set) {
        if (entry.getValue() != null) {
          if (!entry.getValue()) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Must run before initializeButtonActions and every render step, because those read the layout
   * references that are stored here.
   */
  private void bindView(View v) {
    llInputForm = (LinearLayout) v.findViewById(R.id.ll_input_form);
    mScrollView = (ScrollView) v.findViewById(R.id.scrollView);
    // Scrolls the ScrollView to the offset given by the root view's top position.
    mScrollView.smoothScrollTo(0, v.getTop());
    mLLBatch = (LinearLayout) v.findViewById(R.id.layout_batch);
    mLLExpiredBatch = (LinearLayout) v.findViewById(R.id.layout_expired_batch);
    mTxtVwBatchHeader = (TextView) mLLBatch.findViewById(R.id.txt_header);
    if (mLLExpiredBatch != null) {
      mTxtVwExpiredBatchHeader = (TextView) mLLExpiredBatch.findViewById(R.id.txt_header);
      mTxtVwExpiredBatchHeader.setText(getString(R.string.expired_batches));
    }
    batchLl = (LinearLayout) mLLBatch.findViewById(R.id.ll);
    mTxtVwBatchHeader.setText(getString(R.string.batches));
    mTxtVwBatchHeader = (TextView) mLLBatch.findViewById(R.id.txt_header);
    mCardDescription = (CardView) v.findViewById(R.id.card_description);
    mTxtDescriptionContent = (TextView) v.findViewById(R.id.txt_description_content);
    mCardStockView = (CardView) v.findViewById(R.id.card_view_stock_layout);
    llBottomButtonPanel = (RelativeLayout) v.findViewById(R.id.ll_export);
    llMoreMenuItems = (LinearLayout) v.findViewById(R.id.ll_more_menu_items);

    // For transaction menus the save buttons start disabled; disableSave itself decides whether
    // they stay enabled, for example when a newly added batch has not yet been saved.
    if (!FragmentUtil.MENUS.VIEW_STOCK.equals(mActiveMenuId)) {
      disableSave();
    }
  }

  /**
   * Runs after a plain Save. When the "path" value in the FragmentHandler map is "1", the activity
   * drops the whole enter-transactions path of fragments; otherwise the screen goes back one step.
   */
  private void changeViewOnSave() {
    FragmentUtil.MENUS menu = FragmentUtil.MENUS.VIEW_STOCK;
    String isHomeEvent = this.fragmentHandler.getValueFromMap("path");
    if (String.valueOf(1).equalsIgnoreCase(isHomeEvent)) {
      ((HomeActivity) getActivity()).removeEnterTransactionsPathFragments();
    } else {
      // Clears the changed flag before going back, so the edits that were just saved are no longer
      // reported as unsaved by onBackOrUpPressed.
      editTextMetaData.setHasChangedForAll(false);
      getActivity().onBackPressed();
    }
  }

  /**
   * Only enables the secondary button while its tag is SAVE_AND_NEXT; while it reads NEXT_MATERIAL
   * it is left as it is.
   */
  private void enableSecondaryActionButton() {
    if (llBottomButtonPanel != null) {
      View secondaryActionButton = llBottomButtonPanel.findViewById(R.id.ll_secondary_save);
      if (secondaryActionButton != null
          && secondaryActionButton.getTag() == InventoryPresenter.ACTIONS.SAVE_AND_NEXT) {
        secondaryActionButton.setEnabled(true);
        ButtonUtils.enableSave(mContext, secondaryActionButton);
      }
    }
  }

  /**
   * Matches a scanned barcode against the batch forms. Outside receipts the scanned batch id is
   * looked up in the inventory; a batch that is found and not expired is offered to each
   * RenderBatch in turn, stopping at the first one whose setBarCodeData returns true. An expired
   * match only shows a toast and fills nothing.
   */
  private void fillBatchFormBarCode() {
    //Match Batch Number with barcode data
    boolean isPopulated = false;
    // Receipts skip the lookup entirely, because the branch below always opens the new-batch form
    // for them.
    if ((FragmentUtil.MENUS.ENTER_RECEIPTS != mActiveMenuId)) {
      VBatch vBatch = mPresenter.getInventoryBatchFromBid(barcodeModel.getBatchId(), mInventory);
      if (vBatch != null) {
        if (!vBatch.isExpired) {
          for (BatchInputFormFactory.RenderBatch renderBatch : renderBatchList) {
            isPopulated = renderBatch.setBarCodeData(barcodeModel);
            if (isPopulated) {
              break;
            }
          }
        } else {
          ShowToast.setTextShort(getString(R.string.scanned_batch_expired));
        }
      }
    }
    //Check if we need to Switch or display error if scanned batchId has no match
    if (FragmentUtil.MENUS.ENTER_RECEIPTS == mActiveMenuId || (
        FragmentUtil.MENUS.ENTER_STOCK_COUNT == mActiveMenuId && !isPopulated)) {
      // Simulates a tap on the overflow "add new batch" entry, which goes through ActionListener
      // and may first show the unsaved-changes dialog. This is taken for every receipts scan, and
      // for a stock count scan that filled no form.
      LinearLayout addNewBatchLL =
          (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_add_new_batch);
      addNewBatchLL.performClick();
    } else if (!isPopulated) {
      // Reached by any other menu when no form took the scan, including the case where the scanned
      // batch was expired.
      ShowToast.setText(getString(R.string.scanned_batch_not_found));
    }
  }

  /**
   * Fills the form from barcodeModel. Any exception is logged and otherwise ignored, so a failed
   * fill leaves the form empty instead of closing the screen.
   */
  private void fillFormBarcode() {
    try {
      // Runs only when a barcode is present and no entry is being corrected, so data scanned in
      // does not overwrite the values loaded for a correction.
      if (correctEntryTransactonInfo == null && barcodeModel != null) {
        String isBatchMgmt = fragmentHandler.getValueFromMap("dbm");
        // The batch path is taken when "dbm" is not "true" and the material is batch-enabled.
        // Otherwise the inline renderer receives the scan.
        if (!"true".equals(isBatchMgmt)
            && "true".equals(mInventory.getBatch_enabled())) {
          fillBatchFormBarCode();
        } else if (transactionRenderer != null) {
          transactionRenderer.setBarCodeData(barcodeModel);
        }
      }
    } catch (Exception e) {
      LogUtils.logR('e', "Exception while filling barcode data", e.getMessage(), null, mContext);
    }
  }

  /**
   * Builds a full-width text row with 8dp padding on every side; it is used as the "no batch
   * available" placeholder.
   */
  private TextView getTextView(String text, Context context) {
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    TextView textView = new TextView(context);
    int padding = ViewUtil.dpToPx(8);
    textView.setPadding(padding, padding, padding, padding);
    textView.setLayoutParams(params);
    textView.setText(text);
    return textView;
  }

  /**
   * Goto next material when issuing material to others
   */
  private void goToNextMaterial() {
    // Opens the next material of the issue flow. For a list of [a, b], material a is opened with
    // CSV "b"; that fragment then opens b with an empty CSV; the fragment after it has a null list
    // and takes the else branch, which pops back out of the flow.
    InventoryFragment fragment = new InventoryFragment();
    // The current argument bundle is changed in place and handed to the new fragment, so every key
    // not overwritten below (menu, kiosk, title, barcode and so on) carries over.
    Bundle args = getArguments();
    FragmentActivity activity = getActivity();
    if (midListForIssue != null && !midListForIssue.isEmpty()) {
      String mid = midListForIssue.get(0);
      Inventory inventory = mPresenter.getInventory(mKid, mid);
      // If the presenter has no inventory for the next id, the previous "inv" value stays in the
      // bundle and only "mid" changes.
      if (inventory != null) {
        args.putParcelable("inv", inventory);
      }
      args.putString("mid", mid);
      midListForIssue.remove(0);
      args.putString("MATERIALIDS_CSV", StringUtils.join(midListForIssue, ','));
      // Pops the current entry first when the back stack holds more than one entry, so stepping
      // through many materials does not stack one entry per material.
      if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
        activity.getSupportFragmentManager().popBackStack();
      }
      fragment.setArguments(args);
      activity.getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.fl_fragment_container, fragment, "FRAG_INVENTORY")
          .addToBackStack(null)
          .commit();
    } else {
      // The list is used up, so the changed flag is cleared and the screen is popped.
      editTextMetaData.setHasChangedForAll(false);
      activity.getSupportFragmentManager().popBackStack();
    }
  }

  /**
   * Decides which bottom-panel buttons stay visible for the active menu. View stock hides save,
   * more and add-batch, and hides enter-transactions unless the configuration allows it. Receipts
   * for a batch-enabled material hide enter-transactions together with either add-batch or save
   * and more. Every other menu hides enter-transactions and add-batch.
   */
  private void handleBottomMenuVisibility(LinearLayout saveButton, Pair<View, LinearLayout> btns,
      LinearLayout enterTransactionsButton, LinearLayout addNewBatch, ImageView moreImage) {
    if (FragmentUtil.MENUS.VIEW_STOCK == fragmentHandler.getActiveMenuId()) {
      ViewUtil.setViewVisibilityGone(saveButton, moreImage, addNewBatch);
      boolean shouldShowEnterTransactionsLayout =
          mPresenter.shouldShowEnterTransactionsOptions(fragmentHandler.getConfiguration());
      if (!shouldShowEnterTransactionsLayout) {
        ViewUtil.setViewVisibilityGone(enterTransactionsButton);
      }
    } else if (FragmentUtil.MENUS.ENTER_RECEIPTS == fragmentHandler.getActiveMenuId()
        && Objects.equals("true", mInventory.getBatch_enabled())) {

      // While a new batch has not been saved yet, Save stays visible so that it can be stored, and
      // add-batch is hidden; otherwise only add-batch is left to use.
      if (isNewlyUnsavedBatch(mInventory)) {
        ViewUtil.setViewVisibilityGone(enterTransactionsButton, addNewBatch);
      } else {
        ViewUtil.setViewVisibilityGone(enterTransactionsButton, saveButton, moreImage);
      }
    } else if (FragmentUtil.MENUS.ENTER_ISSUE == fragmentHandler.getActiveMenuId()) {
      // The separator and secondary button are made visible only while more materials remain in
      // the issue list.
      if (midListForIssue != null && !midListForIssue.isEmpty()) {
        ViewUtil.setViewVisible(btns.first, btns.second);
      }
      ViewUtil.setViewVisibilityGone(enterTransactionsButton, addNewBatch);
    } else {
      ViewUtil.setViewVisibilityGone(enterTransactionsButton, addNewBatch);
    }
  }

  /**
   * Despite its name, this returns false as soon as any field holds NO_ERROR, and true when the
   * map is null, empty or has no such entry. For example {v1=MIN_VALUE, v2=-1} gives false, and
   * {v1=MIN_VALUE} gives true. disableSave disables the buttons only when this is true.
   */
  private boolean hasNoQuantityEntered() {
    boolean isEntered = true;
    if (viewQuantityMap == null || viewQuantityMap.isEmpty()) {
      isEntered = true;
    } else {
      Set<Map.Entry<View, Long>> values = viewQuantityMap.entrySet();
      for (Map.Entry<View, Long> v : values) {
        if (v.getValue() == NO_ERROR) {
          isEntered = false;
        }
      }
    }
    return isEntered;
  }

  /**
   * Runs before any save; it needs transactionRenderer to be set when the inline path is taken,
   * which is the case for every menu except view stock.
   */
  private boolean hasValidationError() {
    // A true result means a validation error. Materials shown with the inline form use the inline
    // renderer, the rest check every batch renderer.
    return ("true".equals(fragmentHandler.getValueFromMap("dbm"))
        || !"true".equals(mInventory.getBatch_enabled())) ? transactionRenderer.validate()
        : isBatchValidationError();
  }

  /**
   * Reads two date settings: one for the active menu, and one for the returns menu that is used by
   * the return part of the forms. Must run before renderTransactionInfoByType and
   * shouldHideEntryCardForm, which read the resulting flags.
   */
  private void initDateField() {
    TransactionUtils.DateConfiguration
        dateConfiguration =
        TransactionUtils.getDateConfiguration(fragmentHandler.getConfiguration(), mActiveMenuId,
            null);
    isDateMandatory = dateConfiguration.isDateMandatory();
    shouldShowDateField = dateConfiguration.isShouldShowDateField();
    TransactionUtils.DateConfiguration
        returnDateConfiguration =
        TransactionUtils.getDateConfiguration(fragmentHandler.getConfiguration(),
            FragmentUtil.MENUS.ENTER_RETURNS, "c");
    isReturnDateMandatory = returnDateConfiguration.isDateMandatory();
    shouldShowReturnDateField = returnDateConfiguration.isShouldShowDateField();
  }

  /**
   * Builds the reason list and its default for the active menu, material tags and inventory tag.
   * When the list is empty the adapter stays null, and the renderers receive that null adapter.
   */
  private void initReasonList() {
    TransactionUtils.ReasonConfiguration reasonConfiguration =
        TransactionUtils.getReasonsList(fragmentHandler.getConfiguration(), mActiveMenuId,
            materialTags, null, getString(R.string.str_reason), inventoryTag);
    isReasonMandatory = reasonConfiguration.isReasonMandatory();
    reasonList = reasonConfiguration.getReasonList();
    defaultReason = reasonConfiguration.getDefaultReason();
    if (!AppUtils.isEmpty(reasonList)) {
      reasonAdapter =
          new CustomArrayAdapter(mContext, R.layout.spinner_item, reasonList);
    }
    // The return reasons are built right after the main reasons; this depends on
    // isReturnIncomingAllowed, which onCreateView sets, so it must not run before that.
    initReturnReason();
  }

  private void initReturnReason() {
    if (isReturnIncomingAllowed) {
      TransactionUtils.ReasonConfiguration reasonConfiguration =
          TransactionUtils.getReasonsList(fragmentHandler.getConfiguration(),
              FragmentUtil.MENUS.ENTER_RETURNS, materialTags, "c",
              getString(R.string.str_reason), inventoryTag);
      returnReasonList = reasonConfiguration.getReasonList();
      defaultReturnReason = reasonConfiguration.getDefaultReason();
      if (!AppUtils.isEmpty(returnReasonList)) {
        returnReasonAdapter =
            new CustomArrayAdapter(mContext, R.layout.spinner_item,
                returnReasonList);
      }
    }
  }

  /**
   * Loads the return status list only when returns are allowed; otherwise the return status fields
   * keep their previous values, which are the defaults on a new fragment.
   */
  private void initReturnStatus(Configuration config) {
    if (isReturnIncomingAllowed) {
      TransactionUtils.StatusConfiguration statusConfiguration = TransactionUtils.getStatusList(
          config, FragmentUtil.MENUS.ENTER_RETURNS, mInventory.istmp(),
          getString(R.string.str_status), "c");
      isReturnStatusMandatory = statusConfiguration.isStatusMandatory();
      returnStatusList = statusConfiguration.getStatusList();
      if (!AppUtils.isEmpty(returnStatusList)) {
        returnStatusAdapter = new CustomArrayAdapter(mContext, R.layout.spinner_item,
            returnStatusList);
      }
    }
  }

  /**
   * Loads the main status list from the configuration for the active menu, and then the return
   * status list. It is called before rendering, because both renderers are built with these
   * adapters.
   */
  private void initStatusList() {
    Configuration config = fragmentHandler.getConfiguration();
    TransactionUtils.StatusConfiguration
        statusConfiguration =
        TransactionUtils.getStatusList(config, mActiveMenuId, mInventory.istmp(),
            getString(R.string.str_status), null);
    isStatusMandatory = statusConfiguration.isStatusMandatory();
    statusList = statusConfiguration.getStatusList();
    if (!AppUtils.isEmpty(statusList)) {
      statusAdapter = new CustomArrayAdapter(mContext, R.layout.spinner_item, statusList);
    }
    initReturnStatus(config);
  }

  /**
   * Initialize action on buttons
   */
  private void initializeButtonActions() {
    // Without a KioskContextHelper on the activity nothing is set up here, so the panel buttons
    // get no listeners.
    HomeActivity homeActivity = ((HomeActivity) getActivity());
    KioskContextHelper kiosk = homeActivity.kioskContextHelper;
    if (kiosk != null) {
      KioskContext context = kiosk.getCurrentContext();
      if (!context.canManageKiosk()) {
        // Without permission to manage the kiosk, the bottom action panel is hidden
        ViewUtil.setViewVisibilityGone(llBottomButtonPanel);
      }
      setBottomPanel(context);
    }
  }

  /**
   * Any batch reporting an error makes the result true. Because of the || short circuit,
   * validate() is not called on the batches that follow the first one reporting an error.
   */
  private boolean isBatchValidationError() {
    boolean validationError = false;
    if (renderBatchList != null) {
      for (BatchInputFormFactory.RenderBatch renderBatch : renderBatchList) {
        validationError = validationError || renderBatch.validate();
      }
    }
    return validationError;
  }

  /**
   * Asks the presenter whether the early-expiry-first rule applies to this material and menu; when
   * it does not, the check below passes at once.
   */
  private boolean isOrderBatchEEFOValid(LinearLayout container) {
    boolean shouldCheckForBatchEEFO =
        mPresenter.shouldCheckForBatchEarlyExpiryFirstOut(mInventory,
            fragmentHandler.getActiveMenuId());
    return isEarlyExpiryBatchesUsedFirst(container, shouldCheckForBatchEEFO);
  }

  /**
   * Logs one analytics event per transaction, with its quantity as "value" when one is present,
   * and records the first-save time for the kiosk on each iteration.
   */
  private void logTransactionSavedEvent(List<InventoryTransaction> inventoryTransactions) {
    if (inventoryTransactions != null) {
      for (InventoryTransaction inventoryTransaction : inventoryTransactions) {
        Bundle bundle = getScreenInfoBundle();
        if (inventoryTransaction.quantity != null) {
          bundle.putDouble("value", inventoryTransaction.quantity);
        }
        FirebaseUtil.logEvent(FirebaseUtil.getEventNameFromMenu(mActiveMenuId), bundle);
        updateFirstTransactionSaveTime(mKid);
      }
    }
  }

  /**
   * Opens the new-batch screen from the receipt fragment id. The "index" key is removed, so the
   * next screen gets no batch index, unlike openNewBatchFragment, which sets one.
   */
  private void newBatchInteraction() {
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_RECEIPT);
    fragmentHandler.setPassedData(mInventory);
    fragmentHandler.removeKeyFromMap("index");
    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_NEW_BATCH);
    mListener.onFragmentInteraction();
  }

  /**
   * With unsaved edits, the activity asks for confirmation; otherwise it pops the back stack.
   * Hosts that are not a HomeActivity get no handling here.
   */
  private void onBackOrUpPressed() {
    if (getActivity() instanceof HomeActivity) {
      HomeActivity homeActivity = (HomeActivity) getActivity();
      if (editTextMetaData.getHasChangedAny()) {
        homeActivity.confirmSaveChanges(null);
      } else {
        homeActivity.onPopBackStack();
      }
    }
  }

  /**
   * Render Batch related information from
   *
   * @param batchType -- Batch type enum
   */
  private void renderBatchInfo(BATCH_TYPE batchType, View v) {
    // Fills one batch section. v is the section layout (normal or expired), whose header and list
    // container are looked up inside it.
    TextView txtVwHeader = (TextView) v.findViewById(R.id.txt_header);
    LinearLayout llBatch = (LinearLayout) v.findViewById(R.id.ll);
    if (BATCH_TYPE.NORMAL == batchType) {
      txtVwHeader.setText(getString(R.string.batches));
    } else {
      txtVwHeader.setText(getString(R.string.expired_batches));
    }
    // An empty normal list gets a placeholder text; an empty expired list hides its whole section.
    // In both cases the loop below adds no rows.
    if (BATCH_TYPE.NORMAL == batchType && AppUtils.isEmpty(mInventory.getBatches())) {
      llBatch.addView(getTextView(getString(R.string.no_batch_available), mContext));
    } else if (BATCH_TYPE.EXPIRED == batchType && AppUtils.isEmpty(
        mInventory.getExpired_V_batches())) {
      v.setVisibility(View.GONE);
    }
    // index counts rows within this section only, so normal and expired batches are both numbered
    // from 0.
    int index = -1;
    for (VBatch vb : (BATCH_TYPE.NORMAL == batchType ? mInventory.getBatches()
        : mInventory.getExpired_V_batches())) {
      index++;
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 20, 0, 20);
      // Each batch gets its own RenderBatch, built with this fragment as the callback and the
      // shared adapters; it is kept in renderBatchList so that validation, barcode filling and
      // updateStock can reach every form.
      BatchInputFormFactory.RenderBatch
          renderBatch =
          new BatchInputFormFactory().getBatchView(mInventory, this, mActiveMenuId, statusAdapter,
              reasonAdapter, returnStatusAdapter, returnReasonAdapter, isReturnIncomingAllowed);
      View batchView =
          renderBatch.renderBatch(index, mContext, vb, batchType == BATCH_TYPE.EXPIRED);
      // The list is created lazily, so it stays null when both sections are empty, and updateStock
      // then falls back to transactionRenderer.
      if (renderBatchList == null) {
        renderBatchList = new ArrayList<>();
      }
      // Every batch form receives the same correct and return records; each RenderBatch decides on
      // its own whether they apply to it.
      if (correctEntryTransactonInfo != null) {
        renderBatch.setCorrectEntry(correctEntryTransactonInfo, returnEntryTransactionInfo);
      }
      renderBatchList.add(renderBatch);
      llBatch.addView(batchView, params);
    }
  }

  /**
   * Normal batches are rendered before expired ones, so renderBatchList holds all normal forms
   * first.
   */
  private void setBatchLayout() {
    renderBatchInfo(BATCH_TYPE.NORMAL, mLLBatch);
    renderBatchInfo(BATCH_TYPE.EXPIRED, mLLExpiredBatch);
  }

  /**
   * Wires each bottom button with its label, icon and an ACTIONS tag; ActionListener.onClick uses
   * that tag alone to choose what to do, so a tag change here changes the action.
   */
  private void setBottomPanel(KioskContext kioskContext) {
    if (llBottomButtonPanel != null && kioskContext.canManageKiosk()) {
      LinearLayout llSave = ((LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_save));
      setMoreMenuItemValues(llSave, R.drawable.ic_checkmark_new, getString(R.string.save));
      ViewUtil.setTag(llSave, InventoryPresenter.ACTIONS.SAVE);
      if (llSave != null) {
        llSave.setOnClickListener(new ActionListener());
      }

      View saveSeparator = llBottomButtonPanel.findViewById(R.id.save_separator);
      LinearLayout llSecondarySave =
          ((LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_secondary_save));
      setMoreMenuItemValues(llSecondarySave, R.drawable.ic_save_and_next,
          getString(R.string.next_material));
      // The secondary button starts as NEXT_MATERIAL; onQuantityChangeTrigger switches it to
      // SAVE_AND_NEXT when a quantity is entered in the issue flow.
      ViewUtil.setTag(llSecondarySave, InventoryPresenter.ACTIONS.NEXT_MATERIAL);
      if (llSecondarySave != null) {
        llSecondarySave.setOnClickListener(new ActionListener());
      }

      LinearLayout llAddTransaction =
          ((LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_enter_transactions));
      setMoreMenuItemValues(llAddTransaction, R.drawable.ic_enter_transaction,
          getString(R.string.enter_transactions));
      ViewUtil.setTag(llAddTransaction, InventoryPresenter.ACTIONS.ENTER_TRANSACTIONS);

      if (llAddTransaction != null) {
        llAddTransaction.setOnClickListener(new ActionListener());
      }

      LinearLayout llAddNewBatch =
          ((LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_add_new_batch));
      setMoreMenuItemValues(llAddNewBatch, R.drawable.ic_add_new_batch,
          getString(R.string.add_new_batch));
      ViewUtil.setTag(llAddNewBatch, InventoryPresenter.ACTIONS.ADD_NEW_BATCH);
      if (llAddNewBatch != null) {
        llAddNewBatch.setOnClickListener(new ActionListener());
      }

      ImageView imgMore = (ImageView) llBottomButtonPanel.findViewById(R.id.img_more_actions);
      imgMore.setImageResource(R.drawable.ic_more);
      ViewUtil.setTag(imgMore, InventoryPresenter.ACTIONS.MORE);
      imgMore.setOnClickListener(new ActionListener());

      // Visibility is applied after wiring, so hidden buttons still have listeners but cannot be
      // tapped.
      handleBottomMenuVisibility(llSave, Pair.create(saveSeparator, llSecondarySave),
          llAddTransaction, llAddNewBatch, imgMore);

      // The overflow "more" button is kept only for batch-enabled materials in receipts or stock
      // count.
      if (shouldShowOverFlowMenuButton()) {
        setOverFlowMenuItems(kioskContext);
      } else {
        ViewUtil.setViewVisibilityGone(imgMore);
      }
    }
  }

  /**
   * Opens the keyboard on the inline quantity field when it is visible; batch forms get no
   * automatic focus.
   */
  private void setKeyboardFocus() {
    if (transactionRenderer != null
        && transactionRenderer.formView.tietQuantity.getVisibility() == View.VISIBLE) {
      ViewUtil.showKeyboard(mContext, transactionRenderer.formView.tietQuantity);
    }
  }

  /**
   * Set linked kiosk inventory for material allocation
   *
   * @param lkId           - Linked kiosk id
   * @param toShowRefBtnOn - To Show refresh or not
   */
  private void setLinkKioskInventoryData(String lkId, boolean toShowRefBtnOn) {
    // Reloads the linked kiosk's record for this material from the presenter and redraws the card
    // with the refresh button hidden.
    linkedKioskInventory = mPresenter.getInventory(lkId, mInventory.getMid());
    //Render LKInventory
    FragmentUtil.renderLinkedKioskInventoryView(getContext(), linkedKioskInventoryView,
        linkedKioskInventory, mLkname, onClickListener, toShowRefBtnOn);
  }

  private void setMoreMenuItemValues(LinearLayout linearLayout, int imageResId,
      String title) {
    // "MORE" is used as a marker value: for it the item's image and text are left as they are in
    // the layout.
    if (linearLayout != null && !"MORE".equalsIgnoreCase(title)) {
      ImageView imgVw = (ImageView) linearLayout.findViewById(R.id.img);
      TextView txtVw = (TextView) linearLayout.findViewById(R.id.txt);
      imgVw.setImageResource(imageResId);
      txtVw.setText(title);
    }
  }

  /**
   * Sets other entity view stock layout
   */
  private void setOtherEntityViewStockLayout(View view) {
    String logMessage = "setOtherEntityViewStockLayout() called with: view = [" + view
        + "], mLkname = " + mLkname;
    // The card view is kept so that later refresh events can redraw it; with no linked kiosk name
    // the card is hidden.
    linkedKioskInventoryView = view;
    if (AppUtils.isEmpty(mLkname)) {
      ViewUtil.setViewVisibilityGone(view);
    } else {
      // Render LKInventory
      FragmentUtil.renderLinkedKioskInventoryView(getContext(), linkedKioskInventoryView,
          linkedKioskInventory, mLkname, onClickListener, true);
    }
  }

  /**
   * Sets up the panel that replaces the bottom bar: an add-batch entry, and a "more" entry tagged
   * OVERFLOW_MORE that switches back to the bottom bar.
   */
  private void setOverFlowMenuItems(KioskContext kioskContext) {
    if (llMoreMenuItems != null && kioskContext.canManageKiosk()) {
      LinearLayout llAddNewBatch =
          (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_add_new_batch);
      setMoreMenuItemValues(llAddNewBatch, R.drawable.ic_add_new_batch,
          getString(R.string.add_new_batch));
      if (llAddNewBatch != null) {
        ViewUtil.setTag(llAddNewBatch, InventoryPresenter.ACTIONS.ADD_NEW_BATCH);
        llAddNewBatch.setOnClickListener(new ActionListener());
      }
      LinearLayout llMore = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_more);
      setMoreMenuItemValues(llMore, R.drawable.ic_more, "MORE");
      ViewUtil.setTag(llMore, InventoryPresenter.ACTIONS.OVERFLOW_MORE);
      if (llMore != null) {
        llMore.setOnClickListener(new ActionListener());
      }
    }
  }

  /**
   * Switches the secondary button between its NEXT_MATERIAL and SAVE_AND_NEXT forms by changing
   * its tag, its image state and its label.
   */
  private void setSaveAndNextActionMessage(InventoryPresenter.ACTIONS actionId, String text,
      boolean isEnabled) {
    View secondaryActionButton = llBottomButtonPanel.findViewById(R.id.ll_secondary_save);
    // Nothing happens when the tag already equals the requested action, so repeated triggers in
    // the same state do not redraw the button.
    if (secondaryActionButton != null && secondaryActionButton.getTag() != actionId) {
      // A positive state_checked attribute selects the checked drawable state and a negative one
      // selects the unchecked state, so isEnabled true gives {state_checked} and false gives
      // {-state_checked}.
      View imageView = secondaryActionButton.findViewById(R.id.img);
      if (imageView instanceof ImageView) {
        ((ImageView) imageView).setImageState(
            new int[]{(isEnabled ? 1 : -1) * android.R.attr.state_checked}, true);
      }
      secondaryActionButton.setTag(actionId);
      View actionTitle = secondaryActionButton.findViewById(R.id.txt);
      if (actionTitle instanceof TextView) {
        ((TextView) actionTitle).setText(text);
      }
    }
  }

  /**
   * Hides the entry card when no configuration is loaded. It also hides it for batch-enabled
   * materials shown as batch forms when neither a date is mandatory nor any reason exists, since
   * every batch form then carries the inputs. A NullPointerException while checking leaves the
   * card visible.
   */
  private boolean shouldHideEntryCardForm() {
    Configuration configuration = fragmentHandler.getConfiguration();
    if (configuration == null) {
      return true;
    }
    boolean shouldHideCardForm = false;
    try {
      shouldHideCardForm =
          !Objects.equals("true", fragmentHandler.getValueFromMap("dbm"))
              && "true".equalsIgnoreCase(mInventory.getBatch_enabled()) && !isDateMandatory &&
              (reasonList == null || reasonList.isEmpty());
    } catch (NullPointerException ex) {
      //Fragment path not initialized ! we don't know whether to hide or not.
    }
    return shouldHideCardForm;
  }

  /**
   * True only for batch-enabled materials in receipts or stock count.
   */
  private boolean shouldShowOverFlowMenuButton() {
    return "true".equals(mInventory.getBatch_enabled()) &&
        (FragmentUtil.MENUS.VIEW_STOCK != fragmentHandler.getActiveMenuId()) &&
        (FragmentUtil.MENUS.ENTER_RECEIPTS == fragmentHandler.getActiveMenuId()
            || FragmentUtil.MENUS.ENTER_STOCK_COUNT == fragmentHandler.getActiveMenuId());
  }

  /**
   * Warns that the edits would be lost before opening the new-batch screen. PositiveMethod only
   * closes the dialog; NegativeMethod closes it and goes on to the new-batch screen.
   */
  private void showEnteredDataMessage() {
    AlertDialogUtils.getBackButtonAlertDialog(mContext, getString(R.string.confirm),
        getString(R.string.changes_made_confirm_leave), getString(R.string.stay),
        getString(R.string.leave), false, new AlertDialogUtils.AlertMagnatic() {
          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
            dialog.dismiss();
            newBatchInteraction();
          }

          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
  }

  /**
   * Initiate refresh related kiosk inventory
   */
  private void showRelatedKioskInventoryRefreshDialog() {
    // The network is checked here and again on confirm, because the connection may drop while the
    // dialog is open.
    if (!AppUtils.isNetworkAvailable(mContext)) {
      ShowToast.setTextLong(mContext.getString(R.string.operation_requires_network));
      return;
    }
    String fetch = String.format(getResources().getString(R.string.fetch_stock_from),
        this.mInventory.getName(), this.mLkname);
    AlertDialogUtils.getAlertDialog(getContext(), getContext().getString(R.string.confirm), fetch,
        getString(R.string.yes), getString(R.string.no), false,
        new AlertDialogUtils.AlertMagnatic() {
          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
            dialog.dismiss();
          }

          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            // A confirmation without a linked kiosk id does nothing, and the dialog's callback
            // simply returns.
            String lkId = mLkid;
            if (AppUtils.isEmpty(lkId)) {
              return;
            }
            if (AppUtils.isNetworkAvailable(mContext)) {
              // The progress dialog is created once and reused on later refreshes; each onEvent
              // handler dismisses it if it is showing.
              if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(mContext);
                progressDialog.setMessage(getString(R.string.fetching_inventory));
              }
              progressDialog.show();
              RestUtils.fetchInventoryRequest(lkId, mInventory.getMid());
            } else {
              ShowToast.setTextLong(mContext.getString(R.string.operation_requires_network));
            }
          }
        });
  }

  /**
   * Stores the current time under a per-kiosk preference key only while SyncService reports no
   * saved or submitted transaction for the kiosk.
   */
  private void updateFirstTransactionSaveTime(String kid) {
    if (!SyncService.hasSavedOrSubmittedTransaction(
        kid)) {
      SharedPref.setLongValue(
          FirebaseUtil.getSubmitTimeSharedPrefKey("first_save_time_trn",
              kid),
          System.currentTimeMillis());
    }
  }

  /**
   * Disables the buttons only when no expired-batch quantity is recorded, no field counts as
   * entered, and no new batch is waiting to be saved. Otherwise they are left unchanged. The
   * secondary button is disabled only while it acts as SAVE_AND_NEXT.
   */
  @Override
  public void disableSave() {
    if (llBottomButtonPanel != null && (expiredBatchIndexCount == null
        || expiredBatchIndexCount.size() == 0) && hasNoQuantityEntered()
        && !isNewlyUnsavedBatch(mInventory)) {
      View saveButton = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (saveButton != null) {
        saveButton.setEnabled(false);
        ButtonUtils.disableSave(mContext, saveButton);
      }

      View secondaryActionButton = llBottomButtonPanel.findViewById(R.id.ll_secondary_save);
      if (secondaryActionButton != null && secondaryActionButton.getTag()
          == InventoryPresenter.ACTIONS.SAVE_AND_NEXT) {
        secondaryActionButton.setEnabled(false);
        ButtonUtils.disableSave(mContext, secondaryActionButton);
      }
    }
  }

  /**
   * Enables the primary save unconditionally when the panel exists, and the secondary button only
   * in its SAVE_AND_NEXT form.
   */
  @Override
  public void enableSave() {
    if (llBottomButtonPanel != null) {
      View saveButton = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (saveButton != null) {
        saveButton.setEnabled(true);
        ButtonUtils.enableSave(mContext, saveButton);
      }
      enableSecondaryActionButton();
    }
  }

  @Override
  public Double getAllocatedQuantity(Inventory inv, String materialId,
      boolean isFromOtherEntity) {
    return TransactionUtils.getAllocatedQuantity(inv, materialId, isFromOtherEntity);
  }

  @Override
  public Double getAvailableQuantity(Inventory inv, String materialId,
      boolean differentEntity) {
    return TransactionUtils.getAvailableQuantity(inv, materialId, differentEntity);
  }

  @Override
  public Context getCurrentContext() {
    return getContext();
  }

  /**
   * Returns the position of defaultReason in reasonList, or -1 when the list is null or lacks it;
   * for ["R1","R2"] with default "R2" the result is 1.
   */
  @Override
  public int getDefaultReasonIndex() {
    int index = -1;
    if (reasonList != null && reasonList.contains(defaultReason)) {
      index = reasonList.indexOf(defaultReason);
    }
    return index;
  }

  @Override
  public int getDefaultReturnReasonIndex() {
    // Same lookup as getDefaultReasonIndex but for return reasons, which stay null unless returns
    // are allowed, so the result is -1 in that case.
    int index = -1;
    if (returnReasonList != null && returnReasonList.contains(defaultReturnReason)) {
      index = returnReasonList.indexOf(defaultReturnReason);
    }
    return index;
  }

  @Override
  public EditTextMetaData getEditTextMetaData() {
    return editTextMetaData;
  }

  @Override
  public String getHintText() {
    return mPresenter.getHintText(this.mActiveMenuId, this.mLkname);
  }

  /**
   * Each call builds a new bundle, so callers such as logTransactionSavedEvent can add keys
   * without affecting one another.
   */
  public Bundle getScreenInfoBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  /**
   * Needs mActiveMenuId, which is set in onCreate from the menu_id argument.
   */
  public String getScreenName() {
    return "Inventory screen (" + mActiveMenuId.name() + ")";
  }

  /**
   * Any code other than NO_ERROR and ALLOWED_ZERO_VALUE_OR_EMPTY_LENGTH means an error; for
   * example {v1=-1, v2=Long.MAX_VALUE} gives true, and an empty map gives false.
   */
  @Override
  public boolean hasQuantityError() {
    boolean hasQuantityError = false;
    if (viewQuantityMap != null && !viewQuantityMap.isEmpty()) {
      Set<Map.Entry<View, Long>> errorSet = viewQuantityMap.entrySet();
      for (Map.Entry<View, Long> error : errorSet) {
        if (error.getValue() != NO_ERROR && error.getValue() != ALLOWED_ZERO_VALUE_OR_EMPTY_LENGTH) {
          hasQuantityError = true;
        }
      }
    }
    return hasQuantityError;
  }

  @Override
  public boolean isDateMandatory() {
    return isDateMandatory;
  }

  /**
   * Checks that batches are used in their layout order: a later batch may carry a quantity only if
   * the last batch with a quantity, starting with the first batch, was used up to its available
   * quantity. Example: A has 10 available and 5 entered, B has 3 entered; 5 < 10, so the result is
   * false. With 10 entered in A, B becomes the new reference and the check passes.
   */
  public boolean isEarlyExpiryBatchesUsedFirst(LinearLayout container,
      boolean shouldCheckForConfig) {
    if (!shouldCheckForConfig) {
      return true;
    }
    try {
      // The children must be BatchTransactionForm views whose batchForm tag holds a VBatch;
      // anything else ends in the catch block, which lets the save go ahead.
      BatchTransactionForm batchForm = (BatchTransactionForm) container.getChildAt(0);
      String quantity = batchForm.batchForm.tietQuantity.getText().toString();
      // An empty field counts as 0; text that is not an integer throws NumberFormatException,
      // which is caught below.
      int totalQuantityAssignedToBatch = ("".equals(quantity)) ? 0 : Integer.parseInt(quantity);
      Double prevBatchAQ = ((VBatch) batchForm.batchForm.getTag()).getAvq();
      for (int i = 1; i < container.getChildCount(); i++) {
        BatchTransactionForm batch = (BatchTransactionForm) container.getChildAt(i);
        VBatch currentBatch = (VBatch) batch.batchForm.getTag();
        boolean previousBatchWasMarkedAsSelected;
        // "Selected" here means the reference batch still has quantity left: the amount entered is
        // below its available quantity.
        if (totalQuantityAssignedToBatch < AppUtils.getDoubleValue(prevBatchAQ)) {
          previousBatchWasMarkedAsSelected = true;
        } else {
          previousBatchWasMarkedAsSelected = false;
        }
        String bQuantity = batch.batchForm.tietQuantity.getText().toString();
        int eachBatchQuantity =
            ("".equals(bQuantity)) ? 0 : (Integer.parseInt(bQuantity));
        Double currentBatchAQ = currentBatch.getAvq();
        // Only batches with an entered quantity become the reference for the next check
        if (eachBatchQuantity > 0) {
          if (previousBatchWasMarkedAsSelected) {
            return false;
          }
          totalQuantityAssignedToBatch = eachBatchQuantity;
          prevBatchAQ = currentBatchAQ;
        }
      }
      return true;
    } catch (Exception ex) {
      LogUtils.logR('e', "isBatchEEFOValid()", ex.getMessage(), null, null);
      return true;
    }
  }

  /**
   * True only for a batch-enabled material outside issue, transfer and discards whose batch list
   * contains at least one batch flagged is_new.
   */
  @Override
  public boolean isNewlyUnsavedBatch(Inventory inventory) {
    if (!Objects.equals("true", inventory.getBatch_enabled())){
      return false;
    }
    FragmentUtil.MENUS enterIssue = FragmentUtil.MENUS.ENTER_ISSUE;
    FragmentUtil.MENUS enterTransfers = FragmentUtil.MENUS.ENTER_TRANSFER_STOCK;
    FragmentUtil.MENUS enterDiscards = FragmentUtil.MENUS.ENTER_DISCARDS;
    if (enterIssue != mActiveMenuId && enterTransfers != mActiveMenuId && enterDiscards != mActiveMenuId
    && inventory.getBatches() != null) {
      for (VBatch batch : inventory.getBatches()){
        if (batch.is_new) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean isReasonMandatory() {
    return isReasonMandatory;
  }

  @Override
  public boolean isReturnDateMandatory() {
    return isReturnDateMandatory;
  }

  @Override
  public boolean isReturnStatusMandatory() {
    return isReturnStatusMandatory;
  }

  @Override
  public boolean isSerialnoEnabled() {
    return isSerialnoEnabled;
  }

  @Override
  public boolean isStatusMandatory() {
    return isStatusMandatory;
  }

  /**
   * Sets the action bar title for the active menu together with the kiosk name, and enables the
   * back button.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActionBarTitle(mPresenter.getInventoryTransactionsTitles(fragmentHandler.getActiveMenuId()),
        this.mKname);
    setBackButtonStatus(true);
  }

  /**
   * The host activity must implement OnFragmentInteractionListener, because every navigation goes
   * through mListener; otherwise ListenerNotFoundException is thrown while attaching.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(
          context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onBackPressed() {
    onBackOrUpPressed();

  }

  /**
   * Reads the arguments written by newInstance or goToNextMaterial, builds the presenter and reads
   * the shared FragmentHandler state. Runs before onCreateView, which depends on every value set
   * here.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      mInventory = args.getParcelable("inv");
      mTitle = args.getString("title");
      // The stored ordinal is turned back into the enum; it must be a valid index of
      // MENUS.values().
      mActiveMenuId = FragmentUtil.MENUS.values()[args.getInt("menu_id")];
      mMid = args.getString("mid");
      mKid = args.getString("kid");
      mKname = args.getString("knm");
      mLkid = args.getString("lkid");
      inventoryTag = args.getString("inventoryTag");
      barcodeModel = (args.getParcelable("barcode_key") != null) ? (BarcodeModel) args.
          getParcelable("barcode_key") : null;
      mLkname = args.getString("lknm");
    }

    // Only the issue menu keeps a list of the following materials; for "m2,m3" the list becomes
    // [m2, m3].
    if (mActiveMenuId == FragmentUtil.MENUS.ENTER_ISSUE
        && !AppUtils.isEmpty(args.getString("MATERIALIDS_CSV"))) {
      midListForIssue = new ArrayList<>(
          Arrays.asList(args.getString("MATERIALIDS_CSV").split(",")));
    }

    // The presenter is not stored here; the next calls use mPresenter, which setPresenter assigns.
    new InventoryPresenter(getContext(), this);
    fragmentHandler = FragmentHandler.initialize();
    // Read once at creation; the same FragmentHandler map is shared with the other screens.
    isCorrectingEntry = fragmentHandler.getValueFromMap("correcting_entry");
    mPresenter.setActiveFragIdByTransactionType(mActiveMenuId, fragmentHandler);
  }

  /**
   * Loads the data the view needs through the presenter, resets the per-view state and inflates
   * the layout. Binding and rendering follow in onViewCreated.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mContext = getContext();
    // The material id from a passed inventory takes priority over the "mid" argument.
    mMid = mInventory == null ? mMid : mInventory.getMid();
    correctEntryTransactionsList = mPresenter.handleCorrectingEntry(isCorrectingEntry,
        fragmentHandler.getActiveMenuId(),
        mKid,
        mLkid,
        mMid);
    // With two records, index 0 is the return entry and index 1 the entry being corrected; with
    // any other count only index 0 is used, as the corrected entry.
    if (!AppUtils.isEmpty(correctEntryTransactionsList)) {
      if (correctEntryTransactionsList.size() == 2) {
        returnEntryTransactionInfo = correctEntryTransactionsList.get(0);
        correctEntryTransactonInfo = correctEntryTransactionsList.get(1);
      } else {
        correctEntryTransactonInfo = correctEntryTransactionsList.get(0);
      }
    }
    // The passed inventory is replaced with the presenter's copy for the kiosk; when none is
    // found, mInventory becomes null and onViewCreated returns early.
    mInventory =
        mPresenter.getInventory(mKid, mInventory == null ? mMid : mInventory.getMid());
    materialTags = mPresenter.getInventoryTagsForMaterial(mKid,
        mInventory == null ? mMid : mInventory.getMid());
    isReturnIncomingAllowed =
        mPresenter.isReturnIncomingAllowed(fragmentHandler.getConfiguration(), mActiveMenuId,
            inventoryTag);
    // Keeps the same EditTextMetaData object across view recreation but resets it, so changes from
    // the old view are not carried over.
    editTextMetaData = (editTextMetaData != null) ? editTextMetaData.reset() : new EditTextMetaData();
    isEmptyMap = new HashMap<>();
    // Cleared so that rendering starts a new list, instead of adding forms of a discarded view to
    // forms of the new one.
    renderBatchList = null;
    return inflater.inflate(R.layout.fragment_inventory, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Refresh result for a kiosk inventory; only a successful event for the linked kiosk redraws the
   * linked card, while any event dismisses the progress dialog.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(InventoryEvent inventoryEvent) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (inventoryEvent.isSuccess && Objects.equals(inventoryEvent.kioskId, this.mLkid)) {
      setLinkKioskInventoryData(inventoryEvent.kioskId, false);
    }
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed();
  }

  /**
   * EventBus registration is tied to onResume and onPause, so the onEvent handlers only receive
   * events while the fragment is resumed.
   */
  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void onQuantityChangeTrigger(FragmentUtil.MENUS menuID, View quantity, boolean isEmpty) {
    if (menuID == FragmentUtil.MENUS.ENTER_ISSUE) {
      // Here isEmpty records whether this quantity view is empty. The secondary button switches
      // between "next material" (all empty) and "save and next" (something entered).
      isEmptyMap.put(quantity, isEmpty);
      // Example: fields {q1=true, q2=false} mean something is entered, so the button becomes
      // SAVE_AND_NEXT; clearing q2 makes all empty, and the button goes back to NEXT_MATERIAL.
      if (areAllEmpty(isEmptyMap.entrySet())) {
        enableSecondaryActionButton();
        setSaveAndNextActionMessage(InventoryPresenter.ACTIONS.NEXT_MATERIAL,
            getString(R.string.next_material), false);
      } else {
        setSaveAndNextActionMessage(InventoryPresenter.ACTIONS.SAVE_AND_NEXT,
            getString(R.string.save_and_next), true);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  /**
   * Builds the screen once the layout exists. The order matters: views are bound before the
   * buttons are wired, and adapters and date flags are built before the forms are rendered.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    String logMessage = "onViewCreated: " + mInventory;
    // A null inventory leaves the inflated layout unbound and unfilled.
    if (mInventory == null) {
      return;
    }

    bindView(view);
    initializeButtonActions();

    // The description card shows only in view stock with a non-empty message; every other case
    // hides it.
    if (FragmentUtil.MENUS.VIEW_STOCK.equals(mActiveMenuId) && !AppUtils.isEmpty(
        mInventory.getMessage())) {
      if (mInventory.getMessage() == null) {
        mCardDescription.setVisibility(View.GONE);
      } else {
        ViewUtil.setTextView(mTxtDescriptionContent, mInventory.getMessage());
      }
    } else {
      mCardDescription.setVisibility(View.GONE);
    }

    // Builds the status and reason adapters, which renderTransactionInfoByType passes on to the
    // renderers.
    setMaterialStatusReasonSpn();

    InventoryPresenter.setInventoryInfo(mContext, view, mInventory, false,
        fragmentHandler.getConfiguration(), fragmentHandler.getActiveMenuId());

    // The linked kiosk stock card is shown only when the presenter grants view-inventory
    // permission for this menu.
    if (mPresenter.hasViewInventoryPermission(mActiveMenuId, fragmentHandler)) {
      setOtherEntityViewStockLayout(mCardStockView);
    } else {
      ViewUtil.setViewVisibilityGone(mCardStockView);
    }

    initDateField();
    renderTransactionInfoByType(view);
    // Uses the date and reason state built above; view stock never shows the entry form.
    if(shouldHideEntryCardForm() || FragmentUtil.MENUS.VIEW_STOCK == mActiveMenuId) {
      ViewUtil.setViewVisibilityGone(view.findViewById(R.id.card_entry_form));
    }
    setKeyboardFocus();
    // Rendering may fill fields, so the changed flag is cleared afterwards; values filled from the
    // barcode below happen after this reset.
    editTextMetaData.setHasChangedForAll(false);
    // The barcode is applied only when the screen was reached from the material screen.
    if(fragmentHandler.getPrevFragId() == FragmentUtil.Frag.FRAG_MATERIAL) {
      fillFormBarcode();
    }
    // A correction of a non-batch material starts with Save enabled, even though its fields were
    // only preloaded.
    if (Objects.equals("true", isCorrectingEntry) && !Objects.equals("true", mInventory.getBatch_enabled())) {
      enableSave();
    }
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
  }

  /**
   * Stores the batch index as a string under "index" along with the inventory, and then navigates
   * to the new-batch screen.
   */
  @Override
  public void openNewBatchFragment(int index) {
    fragmentHandler.setPassedData(mInventory);
    fragmentHandler.addExtraToMap("index",String.valueOf(index));
    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_NEW_BATCH);
    mListener.onFragmentInteraction();
  }

  /**
   * Called by the batch forms; any stored entry keeps disableSave from disabling the buttons.
   */
  @Override
  public void putExpiredBatchIndexCount(String bid, Double quantity) {
    expiredBatchIndexCount.put(bid, quantity);
  }

  /**
   * Called by the forms with one of the status codes declared at the top of the class.
   */
  @Override
  public void putViewQuantityMap(View quantityEditText, long quantity) {
    viewQuantityMap.put(quantityEditText, quantity);
  }

  /**
   * Renders either the inline input form or the batch layouts for the inventory
   *
   * @param view - root view of the fragment
   */
  public void renderTransactionInfoByType(View view) {
    String logMessage = "renderTransactionInfoByType() called with: view = [" + mActiveMenuId + "]";
    // The saved-transaction count is loaded in the background for every menu; its card appears
    // when the result arrives.
    new CountOfSavedTransactionTask(getContext(), mKid, mInventory.mid, view).execute();
    String
        isBatchMgmt =
        fragmentHandler.getValueFromMap("dbm");
    // The inline form is used when "dbm" is "true" or the material is not batch-enabled; otherwise
    // the batch lists are shown and the inline form is hidden.
    boolean shouldRenderInLineInputForm = (isBatchMgmt != null && "true".equals(isBatchMgmt))
        || !"true".equals(mInventory.getBatch_enabled());
    if (!shouldRenderInLineInputForm) {
      ViewUtil.setViewVisibilityGone(llInputForm);
      setBatchLayout();
    } else {
      // View stock gets no TransactionRenderer, so transactionRenderer stays null for that menu.
      if (FragmentUtil.MENUS.VIEW_STOCK != mActiveMenuId) {
        transactionRenderer =
            new TransactionRenderer(mInventory, this, statusAdapter, reasonAdapter,
                returnStatusAdapter, returnReasonAdapter);
        transactionRenderer.setData(llInputForm, getCurrentContext(), mActiveMenuId,
            isReturnIncomingAllowed);
        if (correctEntryTransactonInfo != null) {
          transactionRenderer.setCorrectEntry(correctEntryTransactonInfo, returnEntryTransactionInfo);
        }
      }
      // The inline path hides both batch sections, so renderBatchList stays null and updateStock
      // uses transactionRenderer.
      ViewUtil.setViewVisibilityGone(mLLBatch, mLLExpiredBatch);
    }
  }

  /**
   * Status must be initialised before reasons, because initReturnStatus and initReturnReason are
   * reached in that order through these two calls.
   */
  public void setMaterialStatusReasonSpn() {
    initStatusList();
    initReasonList();
  }

  /**
   * @param view           View show card view for the transaction
   * @param transactionsNo The string associated to display the no of transactions data
   */
  public void setNoOfTransactionsCountInfo(View view, String transactionsNo) {
    // The card starts in its layout state and is only made visible here; a null or empty text
    // leaves it as it is.
    FrameLayout card_transaction_no = (CardView) view.findViewById(R.id.card_no_of_transaction);
    TextView txt_transaction_no = (TextView) view.findViewById(R.id.txt_no_of_transaction);
    if (transactionsNo != null && transactionsNo.length() > 0) {
      card_transaction_no.setVisibility(View.VISIBLE);
      txt_transaction_no.setText(transactionsNo);
      txt_transaction_no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap opens the review of saved transactions for this kiosk, linked kiosk and
          // material, passing them through FragmentHandler.
          fragmentHandler.setPassedData(mKid);
          fragmentHandler.addExtraToMap("lkid", mLkid);
          fragmentHandler.addExtraToMap("mid", mInventory.mid);
          fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_MATERIAL_INFO);
          fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION);
          mListener.onFragmentInteraction();
        }
      });
    }
  }

  @Override
  public boolean shouldShowDateField() {
    return shouldShowDateField;
  }

  @Override
  public boolean shouldShowReturnDateField() {
    return shouldShowReturnDateField;
  }

  @Override
  public void showPostOperationQuantityMessage(Double quantity, Double availableQuantity,
      TextView helpTextView) {
    // The presenter computes the quantity after the operation for the menu; it is shown only when
    // non-null and at least 0, and longValue truncates, so 12.7 is shown as "12".
    Double postOperationQuatity =
        mPresenter.getPostOperationQuatity(quantity, availableQuantity, mActiveMenuId);
    if (postOperationQuatity != null && helpTextView != null && postOperationQuatity >= 0) {
      ViewUtil.setTextView(helpTextView, mContext.getString(R.string.new_quantity_after_operation,
          String.valueOf(postOperationQuatity.longValue())));
      helpTextView.setVisibility(View.VISIBLE);
    } else {
      ViewUtil.setViewVisibilityGone(helpTextView);
    }
  }

  @Override
  public void showReturnPostOperationQuantityMessage(Double returnQuantity,
      TextView helpTextView) {
    // The return quantity is shown as it is, without a presenter calculation; negative or null
    // values hide the help text.
    if (returnQuantity != null && helpTextView != null && returnQuantity >= 0) {
      ViewUtil.setTextView(helpTextView, mContext.getString(R.string.new_quantity_after_operation,
          String.valueOf(returnQuantity.longValue())));
      helpTextView.setVisibility(View.VISIBLE);
    } else {
      ViewUtil.setViewVisibilityGone(helpTextView);
    }
  }

  @Override
  public String getHintText(FragmentUtil.MENUS menus) {
    return mPresenter.getHintText(menus, mLkname);
  }

  /**
   * Called as part of the contract; it supplies the presenter used throughout the fragment.
   */
  @Override
  public void setPresenter(InventoryFragmentContract.Presenter presenter) {
    mPresenter = presenter;
  }

  /**
   * Event that's triggered after refresh
   *
   * @param msgEvent - Message event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Message msgEvent) {
    // Every message dismisses the progress dialog, whatever kiosk it concerns.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // A message for the linked kiosk with error id "M005" redraws the linked card from local data;
    // any other message with text is shown as a toast.
    if (Objects.equals(msgEvent.getKioskId(), this.mLkid) && Objects.equals(msgEvent.getErrorId(),
        "M005")) {
      //Update UI to show refresh time and fill uidata for linked material
      setLinkKioskInventoryData(mLkid, false);
    } else if (!AppUtils.isEmpty(msgEvent.getMessage())) {
      ShowToast.setTextLong(msgEvent.getMessage());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse eventResponse) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Only failures are reported; the dialog is dismissed either way.
    if (!eventResponse.isSuccess) {
      ShowToast.setText(eventResponse.msg);
    }
  }

  /**
   * Handles every tagged bottom-panel and overflow button; one new instance is created per button.
   */
  public class ActionListener implements View.OnClickListener {

    private ActionListener() {
    }

    /**
     * If the presenter's helper reports a saved or submitted order for the kiosk, only a warning
     * is shown; otherwise the current material, linked kiosk and tag are passed on to the
     * enter-transactions screen.
     */
    private void handleEnterTransactionsClick() {
      Pair<Boolean, String> openOrderSubmittedOrderMessagePair =
          AppUtils.getSavedOrSubmittedOrderMessagePair(mContext, mKid);
      if (openOrderSubmittedOrderMessagePair.first) {
        AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
            openOrderSubmittedOrderMessagePair.second);
      } else {
        fragmentHandler.setPassedData(mInventory);
        fragmentHandler.addExtraToMap("lkid", mLkid);
        fragmentHandler.addExtraToMap("mid", mInventory.mid);
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_MATERIAL_INFO);
        fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ENTER_TRANSACTIONS);
        mListener.onFragmentInteraction();
      }
    }

    /**
     * Saves and then opens the next material. Quantity errors or validation errors stop it
     * silently, since the forms show those errors themselves; a failed early-expiry check asks for
     * confirmation first.
     */
    private void handleSaveAndNextClick() {
      if (!(hasQuantityError() || hasValidationError())) {
        if (!isBatchEnteredEEFOValid()) {
          AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.warning),
              getString(R.string.allocate_expiry_batch), getString(R.string.yes),
              getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
                @Override
                public void NegativeMethod(DialogInterface dialog, int id) {
                  dialog.dismiss();
                }

                @Override
                public void PositiveMethod(DialogInterface dialog, int id) {
                  // Navigation happens only when updateStock saved something; with no transactions
                  // nothing is sent and the screen stays.
                  if (updateStock(getOuterFragment().mActiveMenuId, false)) {
                    ShowToast.setText(getString(R.string.data_saved_successfully));
                    goToNextMaterial();
                  }
                }
              });
        } else {
          if (updateStock(mActiveMenuId, false)) {
            ShowToast.setText(getString(R.string.data_saved_successfully));
            goToNextMaterial();
          }
        }
      }
    }

    /**
     * Same checks as save-and-next, but a successful save leaves through changeViewOnSave instead
     * of opening another material.
     */
    private void handleSaveClick() {
      if (!(hasQuantityError() || hasValidationError())) {

        if (!isBatchEnteredEEFOValid()) {
          AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.warning),
              getString(R.string.allocate_expiry_batch), getString(R.string.yes),
              getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
                @Override
                public void NegativeMethod(DialogInterface dialog, int id) {
                  dialog.dismiss();
                }

                @Override
                public void PositiveMethod(DialogInterface dialog, int id) {
                  updateStock(getOuterFragment().mActiveMenuId, true);
                }
              });
        } else {
          updateStock(mActiveMenuId, true);
        }
      }
    }

    /**
     * Checks only the normal batch container; expired batches are not part of the order check.
     */
    private boolean isBatchEnteredEEFOValid() {
      return isOrderBatchEEFOValid(batchLl);
    }

    /**
     * Gathers the transactions from every batch form, or from the inline renderer when no batch
     * forms exist, and sends them in one presenter call. Returns false and sends nothing when the
     * list is empty.
     */
    private boolean updateStock(FragmentUtil.MENUS type, boolean viewFlag) {
      String logMessage = "updateStock() called with: type = [" + type + "]";
      List<InventoryTransaction> inventoryTransactions;
      if (renderBatchList != null) {
        inventoryTransactions = new ArrayList<>();
        for (BatchInputFormFactory.RenderBatch renderBatch : renderBatchList) {
          List<InventoryTransaction> batchInventoryTransaction =
              renderBatch.getInventoryTransaction();
          if (!AppUtils.isEmpty(batchInventoryTransaction)) {
            inventoryTransactions.addAll(batchInventoryTransaction);
          }
        }
      } else {
        inventoryTransactions = transactionRenderer.getInventoryTransaction();
      }

      if (!inventoryTransactions.isEmpty()) {
        logTransactionSavedEvent(inventoryTransactions);
        mPresenter.updateStock(inventoryTransactions, mKid, type, mLkid,
            mLkname);
        // viewFlag is true for a plain Save, which leaves the screen; save-and-next passes false
        // and navigates itself.
        if (viewFlag) {
          changeViewOnSave();
        }
        return true;
      }
      return false;
    }

    @Override
    public void onClick(View view) {
      // The tag set in setBottomPanel or setOverFlowMenuItems selects the action; views without a
      // tag are ignored.
      InventoryPresenter.ACTIONS button = (InventoryPresenter.ACTIONS) view.getTag();
      if (button == null) {
        return;
      }

      switch (button) {
        case SAVE_AND_NEXT:
          handleSaveAndNextClick();
          break;

        case SAVE:
          handleSaveClick();
          break;

        case NEXT_MATERIAL:
          goToNextMaterial();
          break;

        case ENTER_TRANSACTIONS:
          handleEnterTransactionsClick();
          break;

        case ADD_NEW_BATCH:
          if (editTextMetaData.getHasChangedAny()) {
            showEnteredDataMessage();
          } else {
            newBatchInteraction();
          }
          break;

        // The more button swaps the bottom bar for the overflow panel, and OVERFLOW_MORE swaps
        // them back.
        case MORE:
          llMoreMenuItems.setVisibility(View.VISIBLE);
          llBottomButtonPanel.setVisibility(View.GONE);
          break;

        case OVERFLOW_MORE:
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;

        // Any other tagged action acts as a back press.
        default:
          getActivity().onBackPressed();
      }
    }

    /**
     * Lets the anonymous dialog callbacks reach the enclosing fragment's fields.
     */
    InventoryFragment getOuterFragment() {
      return InventoryFragment.this;
    }
  }

  /**
   * Selects which inventory list renderBatchInfo reads and which header it shows.
   */
  public enum BATCH_TYPE {NORMAL, EXPIRED}

  /**
   * Loads the saved-transaction count text off the main thread and shows it on the given view; the
   * references are weak, so a view that has been released is simply not updated.
   */
  public class CountOfSavedTransactionTask extends AsyncTask<Void, Void, String> {
    public WeakReference<View> viewWeakReference;
    public WeakReference<Context> contextWeakReference;
    public WeakReference<String> kid, mid;

    public CountOfSavedTransactionTask(Context context, String kid, String mid, View view) {
      this.viewWeakReference = new WeakReference<>(view);
      this.contextWeakReference = new WeakReference<>(context);
      this.kid = new WeakReference<>(kid);
      this.mid = new WeakReference<>(mid);
    }

    /**
     * Runs on a background thread and reads mActiveMenuId and mPresenter from the enclosing
     * fragment.
     */
    @Override
    public String doInBackground(Void... voids) {
      Context context = contextWeakReference.get();
      return mPresenter.getSavedTransactionCountInfoString(mActiveMenuId, kid.get(), mid.get(),
          context);
    }

    /**
     * Runs on the main thread; the count card is updated only if the view is still referenced.
     */
    @Override
    public void onPostExecute(String transactionCount) {
      View view = viewWeakReference.get();
      if (view != null) {
        setNoOfTransactionsCountInfo(view, transactionCount);
      }
    }
  }
}
