/*
 * Shows one material at one store as a material info box followed by one card per transaction type
 * the presenter allows, where a quantity, reason, status and date can be entered and saved
 * offline. Cards that cannot expand instead set up FragmentHandler state and ask the host to open
 * that type's own screen. A shared EditTextMetaData tracks which card has unsaved edits, and
 * navigation or edits on another card first check it and warn. Each save runs
 * SaveOfflineTransactionTask, whose completion refreshes stock figures and the per-type counts
 * that decide whether the bottom review panel is shown.
 */
package com.solrania.view.inventory;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.contract.EnterTransactionsContract;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Inventory;
import com.solrania.plus.R;
import com.solrania.presenter.EnterTransactionsPresenter;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.util.LogUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.SpinnerWatcher;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * The type Enter transactions fragment.
 */
public class EnterTransactionsFragment extends BaseFragment implements EnterTransactionsContract.View, BackNavigationListener, Observer, ScreenInfoProvider {


  public static final String TAG = "EnterTransFrag";
  /**
   * Maps each rendered transaction type to its child position in mLLMain; updateCount uses these
   * positions to find each card's count label.
   */
  public HashMap<FragmentUtil.MENUS, Integer> indexMap = new HashMap<>();
  /**
   * Shared navigation state, set up in onViewCreated; every navigation path writes its next
   * fragment id and extras here before calling mListener.onFragmentInteraction().
   */
  public FragmentHandler fragmentHandler;
  public RelativeLayout llBottomButtonPanel;
  public LinearLayout llMoreMenuItems;
  /**
   * Menu this screen was opened from; rebuilt from the ordinal stored by newInstance and checked
   * when a transfer card decides whether to add the ty_relation extra.
   */
  public FragmentUtil.MENUS mActiveMenuId;
  /**
   * Assigned only through setPresenter; onCreate reads it right after constructing the presenter,
   * so it must be set by that point.
   */
  public EnterTransactionsContract.Presenter mPresenter;
  public OnFragmentInteractionListener mListener;
  public Inventory mInventory;
  public Context mContext;
  public String mKid;
  public LinearLayout mLLMain;
  public LayoutInflater layoutInflater;
  /**
   * Tracks which card's fields differ from what they held after rendering; onCreateView reuses and
   * resets an existing instance and registers this fragment as its observer.
   */
  public EditTextMetaData editTextMetaData;
  /**
   * Baseline stock (avq or quantity, chosen by the "api" preference) and the stock after applying
   * the entered card quantities; both start equal in onViewCreated.
   */
  public Double originalQuantity, changedQuantity;
  public LinearLayout llQuantityChanged;
  /**
   * Collects every quantity field rendered on a card, in card order.
   */
  public List<EditText> editTextList = new ArrayList<>();
  public String mKname;
  public TextView txtAvailableQuantity;
  /**
   * Number of stored transactions per type, refreshed from the presenter on resume, after each
   * save and after a clear; read by updateCount.
   */
  public HashMap<FragmentUtil.MENUS, Integer> countTransMap;
  public TextView txtQty;
  public View materialView;
  public String inventoryTag;
  /**
   * Sum of the non-zero per-type counts from the last updateCount; the clear action asks for
   * confirmation only when it is non-zero.
   */
  public int mTransactionCount = 0;

  /**
   * Instantiates a new Enter transactions fragment.
   */
  public EnterTransactionsFragment() {

  }

  /**
   * New instance enter transactions fragment.
   *
   * @param inventory      the material's inventory
   * @param kid            the store id
   * @param kname          the store name
   * @param menuId         the menu id
   * @param inventoryTag   the inventory tag
   * @return the enter transactions fragment
   */
  public static EnterTransactionsFragment newInstance(Object inventory, String kid, String kname,
                                                      MENUS menuId, String inventoryTag) {
    // The inventory argument is cast to Inventory, so callers must pass an Inventory or null;
    // onCreate reads these same bundle keys back.
    EnterTransactionsFragment fragment = new EnterTransactionsFragment();
    Bundle args = new Bundle();
    args.putParcelable("inv", (Inventory) inventory);
    args.putString("knm", kname);
    // Only the ordinal is stored; onCreate maps it back through MENUS.values(), so both sides must
    // use the same enum order.
    args.putInt("menu_id", menuId.ordinal());
    args.putString("kid", kid);
    args.putString("inventoryTag", inventoryTag);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Returns the title under which a card's edits are tracked in EditTextMetaData and shown in
   * unsaved-change warnings; any type not listed, including ENTER_RETURNS, yields an empty string.
   */
  public static String getDisplayNameForType(Context context, MENUS menusTypee) {
    switch (menusTypee) {
      case ENTER_STOCK_COUNT:
        return context.getString(R.string.stock_counts);
      case ENTER_RECEIPTS:
        return context.getString(R.string.receipts);
      case ENTER_ISSUE:
        return context.getString(R.string.issues);
      case ENTER_DISCARDS:
        return context.getString(R.string.discards);
      case ENTER_TRANSFER_STOCK:
        return context.getString(R.string.transfer_stocks);
      default:
        return "";
    }
  }

  /**
   * Moves the material name from the material info box to the anchor view.
   *
   * @param v              the material info view
   * @param fragmentView   the view holding the anchor
   */
  public static void anchorMaterialName(View v, View fragmentView) {

    // Copies the material name from the info box into the fragment's anchor view and hides the
    // original; if the info box lacks the name view nothing changes, and if the anchor is missing
    // the name is only hidden.
    TextView materialName = v.findViewById(R.id.txt_material_name);
    if (materialName != null) {
      String name = materialName.getText().toString();
      materialName.setVisibility(View.GONE);
      TextView txtMateialName = fragmentView.findViewById(R.id.txt_material_name_anchor);
      if (txtMateialName != null) {
        txtMateialName.setVisibility(View.VISIBLE);
        txtMateialName.setText(name);
      }

    }
  }

  /**
   * Hides the date error as soon as the date field holds any text; the error is shown again only
   * by checkAtdError on save.
   */
  private TextWatcher AtdTextWatcher(final TextView txtAtdError) {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          txtAtdError.setVisibility(View.GONE);
        }

      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };

  }

  /**
   * Runs the handling-unit check on each non-empty quantity edit, which updates txtQtyError
   * through FragmentUtil.hasHandlingUnitError.
   */
  private TextWatcher QuantityTextWatcher(final View btnSave, final TextView txtQtyError) {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          boolean isError = FragmentUtil.hasHandlingUnitError(mInventory, Double.valueOf(s.toString()), txtQtyError, mContext);
          // The quantity-changed panel is hidden only when the entered value fails the
          // handling-unit check and the last computed changed quantity equals the inventory's
          // quantity.
          if (isError && llQuantityChanged != null) {
            if (changedQuantity.equals(mInventory.getQuantity())) {
              llQuantityChanged.setVisibility(View.GONE);
            }
          }
        }

      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };

  }

  private View.OnClickListener btnSaveListener(final View layout,
                                               final EnterTransactions.TypeInfo typeInfo) {
    // Validates one card and, if every check passes, builds the transaction, starts the offline
    // save and clears the card's inputs and error messages.
    return v -> {
      Spinner spnReasonList = layout.findViewById(R.id.spn_reason_list);
      Spinner spnStatusList = layout.findViewById(R.id.spn_status_list);
      TextInputEditText tietQty = layout.findViewById(R.id.tiet_qty);
      TextView txtQtyError = layout.findViewById(R.id.txt_qty_error_msg);
      TextView txtAtdError = layout.findViewById(R.id.txt_atd_error);
      TextView txtStatusError = layout.findViewById(R.id.txt_status_error_msg);
      TextView txtReasonError = layout.findViewById(R.id.txt_reason_error_msg);
      TextInputEditText tietAtd = layout.findViewById(R.id.tiet_atd);
      TextView txtError = layout.findViewById(R.id.txt_error);
      // Clears the general card error first so only messages raised by this save attempt stay
      // visible.
      txtError.setVisibility(View.GONE);
      Long qty = null;

      // Check for quantity errors
      boolean isError = tietQty.getText().length() == 0;
      // An empty quantity stops validation at once, so the date, status and reason checks below
      // are not shown until a quantity is entered.
      if (isError) {
        txtQtyError.setText(getString(R.string.enter_quantity));
        txtQtyError.setVisibility(View.VISIBLE);
        return;
      } else {
        isError = tietQty.getText().length() > 0
            && FragmentUtil.hasHandlingUnitError(mInventory, Double.valueOf(String.valueOf(tietQty.getText())), txtQtyError, mContext);
      }
      // The quantity is parsed as a whole number only when it passes the handling-unit check; on
      // failure qty stays null, and checkQtyError then shows the general card error and hides the
      // per-field message.
      if (tietQty.getText().length() == 0 || isError) {
        isError = true;
      } else {
        qty = Long.valueOf(tietQty.getText().toString());
      }
      // Each check receives the flag so far and only ever turns it on, so all four messages are
      // refreshed in one pass; for example a missing mandatory date and reason both show together.
      isError = checkQtyError(isError, qty, txtError, typeInfo, txtQtyError, tietQty);
      isError = checkAtdError(isError, typeInfo, tietAtd, txtAtdError);
      isError = checkStatusError(isError, typeInfo, spnStatusList, txtStatusError);
      isError = checkReasonError(isError, typeInfo, spnReasonList, txtReasonError);

      if (!isError) {
        // Read the field values before they are cleared below; resetting the quantity text also
        // fires the card's text watchers.
        InventoryTransaction invPosted =
            getInventory(tietQty, spnReasonList, spnStatusList, tietAtd);
        // Save to db
        startSaveTask(invPosted, typeInfo.type);
        // Reset all entries
        tietAtd.setText(null);
        tietQty.setText(null);
        // resetSpinner also resets the SpinnerWatcher stored in the spinner's tag, unlike a plain
        // setSelection(0).
        resetSpinner(spnStatusList);
        resetSpinner(spnReasonList);
        txtQtyError.setVisibility(View.GONE);
        txtAtdError.setVisibility(View.GONE);
        txtStatusError.setVisibility(View.GONE);
        txtReasonError.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
      }
    };
  }

  /**
   * Calculates the quantity after applying the quantities entered on the cards.
   *
   * @param quantity the starting quantity
   * @param typeInfo the type info of the edited card
   * @return the changed quantity
   */
  private double calculateChangedQuantity(Double quantity, EnterTransactions.TypeInfo typeInfo) {
    // Walks all cards in mLLMain and folds each entered quantity into the running total, using the
    // type of the card being edited; the info box and the returns card have no tag and are
    // skipped.
    for (int i = 0; i < mLLMain.getChildCount(); i++) {
      View itemView = mLLMain.getChildAt(i);
      if (itemView.getTag() == null) {
        continue;
      }
      Double enteredQuantity = null;
      TextInputEditText tietQty = itemView.findViewById(R.id.tiet_qty);
      if (tietQty != null && tietQty.getText().toString().length() != 0) {
        enteredQuantity = Double.valueOf(tietQty.getText().toString());
      }
      if (enteredQuantity == null) {
        continue;
      }
      // Stock count replaces the total, so the last card with a value wins. Issue or discard
      // subtracts; for example from 100, entries 30 then 80 give 70 and then stay at 70 because 70
      // - 80 would be negative.
      if (typeInfo.type == MENUS.ENTER_STOCK_COUNT) {
        quantity = enteredQuantity;
      } else if (typeInfo.type == MENUS.ENTER_ISSUE || typeInfo.type == MENUS.ENTER_DISCARDS) {
        // Never go below zero
        quantity = quantity - enteredQuantity < 0 ? quantity : quantity - enteredQuantity;
      } else if (itemView.getTag() == MENUS.ENTER_RECEIPTS) {
        quantity = quantity + enteredQuantity;
      }
    }
    return quantity;
  }

  /**
   * Hides the bottom panel and greys out and disables its save button; called on first view
   * creation and when no stored transactions remain.
   */
  private void disableSave() {
    if (llBottomButtonPanel != null) {
      llBottomButtonPanel.setVisibility(View.GONE);
      View btnSave = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (btnSave != null) {
        btnSave.setClickable(false);
        ImageView imageView = btnSave.findViewById(R.id.img);
        TextView saveButtonTextView = btnSave.findViewById(R.id.txt);
        imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.th_grey_light));
        saveButtonTextView.setTextColor(ContextCompat.getColor(mContext, R.color.th_grey_light));
      }
    }
  }

  /**
   * Shows the bottom panel with a clickable, white save button; updateCount calls it when at least
   * one type has stored transactions.
   */
  private void enableSave() {
    if (llBottomButtonPanel != null) {
      llBottomButtonPanel.setVisibility(View.VISIBLE);
      View btnSave = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (btnSave != null) {
        btnSave.setClickable(true);
        ImageView imageView = btnSave.findViewById(R.id.img);
        TextView saveButtonTextView = btnSave.findViewById(R.id.txt);
        imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
        saveButtonTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
      }
    }
  }

  /**
   * Gets enter transactions object.
   *
   * @return the enter transactions object
   */
  private EnterTransactions getEnterTransactionsObject() {
    // The presenter decides which transaction types apply to this store, and their order becomes
    // the order of the cards.
    ArrayList<FragmentUtil.MENUS> prepareTransactionList = mPresenter.prepareTransactionTypes(mKid, fragmentHandler);
    Configuration config = fragmentHandler.getConfiguration();
    EnterTransactions enterTransactions = new EnterTransactions();
    enterTransactions.typeInfos = new ArrayList<>(6);
    for (MENUS transactionType : prepareTransactionList) {
      // Each TypeInfo combines store configuration, the material and the inventory tag into the
      // flags and lists a card needs for rendering and validation.
      EnterTransactions.TypeInfo typeInfo = mPresenter.getTypeInfo(config, transactionType, mInventory, mKid, inventoryTag);
      enterTransactions.typeInfos.add(typeInfo);
    }
    return enterTransactions;
  }

  /**
   * Gets inventory.
   *
   * @param tietQty    the tiet qty
   * @param reason     the reason
   * @param spnstatus  the spnstatus
   * @param tietAtd    the tiet atd
   * @return the inventory
   */
  private InventoryTransaction getInventory(EditText tietQty, Spinner reason, Spinner spnstatus,
                                            EditText tietAtd) {
    // Builds the transaction to save from the card's current values; spinner position 0 counts as
    // no choice, and hidden spinners or an empty or hidden date field leave their fields unset.
    InventoryTransaction inv = new InventoryTransaction();
    // Batch enablement is true only when the inventory's flag is exactly the string "true".
    inv.isBatchEnabled = Objects.equals("true", mInventory.getBatch_enabled());
    inv.materialName = mInventory.getName();
    if (tietQty.getText().length() > 0) {
      inv.quantity = Double.valueOf(tietQty.getText().toString());
    }
    inv.mid = mInventory.getMid();
    inv.smid = mInventory.smid;
    if (reason.getVisibility() == View.VISIBLE && reason.getSelectedItemPosition() != 0) {
      inv.reason = reason.getSelectedItem().toString();
    }

    if (spnstatus.getVisibility() == View.VISIBLE && spnstatus.getSelectedItem() != null
        && spnstatus.getSelectedItemPosition() != 0) {
      inv.status = spnstatus.getSelectedItem().toString();
    }

    if (tietAtd != null && tietAtd.getVisibility() == View.VISIBLE && !AppUtils.isEmpty(tietAtd.getText().toString())) {
      // The date field text is converted by TimeUtil into the format sent to the server before it
      // is stored.
      inv.dateOfTransaction = TimeUtil.getDateAsServerFormat(tietAtd.getText().toString());
    }

    return inv;
  }

  /**
   * Image arrow click.
   *
   * @param typeInfo the type info
   */
  private void imageArrowClick(EnterTransactions.TypeInfo typeInfo) {
    // Each branch sets the active menu, the data to pass and the next fragment on fragmentHandler
    // and then asks the host to navigate; the last else handles any remaining type as discards.
    if (MENUS.ENTER_ISSUE == typeInfo.type) {
      // Set active menu title
      fragmentHandler.setActiveMenuTitle(mContext.getString(R.string.menu_enter_issue));
      // Issue goes through the receiving-entities screen only when customer configuration exists
      // and the store has related customers; otherwise the issue screen opens directly with the
      // inventory.
      boolean isCstmPresentInConfig = fragmentHandler.getConfiguration().cstm != null;
      if (isCstmPresentInConfig && mPresenter.hasRelatedEntity(mKid, "c")){
        // Passes the store id kept under "kid" in shared preferences, which may differ from mKid.
        fragmentHandler.setPassedData(SharedPref.getStringValue("kid"));
        fragmentHandler.addExtraToMap("mid", mInventory.mid);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
        SharedPref.setIntValue("VIEW_STOCK_FRAG_ID", 7);
        SharedPref.setIntValue("VIEW_STOCK_MENU_ID", MENUS.ENTER_ISSUE.ordinal());
        fragmentHandler.addExtraToMap("mid", mInventory.getMid());
        fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
      } else {
        fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
        fragmentHandler.setPassedData(mInventory);
        fragmentHandler.setActiveMenuId(MENUS.ENTER_ISSUE);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUE);
      }
      mListener.onFragmentInteraction();
    } else if (MENUS.ENTER_RECEIPTS == typeInfo.type) {
      fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_receipt));
      // Receipt goes through the issuing-entities screen only when vendor configuration exists and
      // the store has related vendors; otherwise the receipt screen opens directly.
      boolean isVendorPresentInConfig = fragmentHandler.getConfiguration().vndm != null;
      if (isVendorPresentInConfig && mPresenter.hasRelatedEntity(mKid, "v")){
        fragmentHandler.setPassedData(mKid);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
        SharedPref.setIntValue("VIEW_STOCK_FRAG_ID", 10);
        SharedPref.setIntValue("VIEW_STOCK_MENU_ID", MENUS.ENTER_RECEIPTS.ordinal());
        fragmentHandler.addExtraToMap("mid", mInventory.getMid());
        fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
      } else {
        fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
        fragmentHandler.setPassedData(mInventory);
        fragmentHandler.setActiveMenuId(MENUS.ENTER_RECEIPTS);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIPT);
      }
      mListener.onFragmentInteraction();
    } else if (MENUS.ENTER_TRANSFER_STOCK == typeInfo.type) {
      fragmentHandler.setActiveMenuTitle(mContext.getString(R.string.menu_enter_transfer_stock));
      SharedPref.setIntValue("VIEW_STOCK_FRAG_ID", 15);
      SharedPref.setIntValue("VIEW_STOCK_MENU_ID", MENUS.ENTER_TRANSFER_STOCK.ordinal());
      fragmentHandler.addExtraToMap("mid", mInventory.getMid());
      fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
      // Check if customer mapping is present
      boolean isCstm = fragmentHandler.getConfiguration().cstm != null && mPresenter.hasRelatedEntity(mKid, "c");
      // vendor exists
      boolean isVndr = fragmentHandler.getConfiguration().vndm != null && mPresenter.hasRelatedEntity(mKid, "v");
      // Show either the vendor/customer selection screen or vendor directly or customer directly
      if (isCstm && isVndr) {
        fragmentHandler.setPassedData(mKid);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RELATED_ENTITIES_SELECTION);
      } else if (isCstm) {
        fragmentHandler.setPassedData(mKid);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
        // The ty_relation extra is added only when this screen was opened from the transfer menu.
        if (mActiveMenuId == MENUS.ENTER_TRANSFER_STOCK)
          fragmentHandler.addExtraToMap("ty_relation", "c");
      } else if (isVndr) {
        fragmentHandler.setPassedData(mKid);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
        if (mActiveMenuId == MENUS.ENTER_TRANSFER_STOCK)
          fragmentHandler.addExtraToMap("ty_relation", "v");
      } else {
        SharedPref.setBooleanValue("SLE", false);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_TRANSFER);
      }
      mListener.onFragmentInteraction();
    } else if (MENUS.ENTER_STOCK_COUNT == typeInfo.type) {
      fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
      fragmentHandler.setPassedData(mInventory);
      fragmentHandler.setActiveMenuId(MENUS.ENTER_STOCK_COUNT);
      fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_stock_count));
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_STOCK_COUNT);
      mListener.onFragmentInteraction();
    } else if (MENUS.ENTER_RETURNS == typeInfo.type) {
      fragmentHandler.setActiveMenuTitle(mContext.getString(R.string.menu_enter_returns));
      SharedPref.setIntValue("VIEW_STOCK_FRAG_ID", 16);
      SharedPref.setIntValue("VIEW_STOCK_MENU_ID", MENUS.ENTER_RETURNS.ordinal());
      fragmentHandler.addExtraToMap("mid", mInventory.getMid());
      fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
      fragmentHandler.setPassedData(mKid);
      // Clears any previously chosen linked store before returns navigation.
      SharedPref.setStringValue("lkid", null);
      SharedPref.setStringValue("lkid_name", null);
      // Navigation happens inside setNextReturnsFragment, so with no configuration the returns
      // card sets state but does not navigate.
      if (fragmentHandler.getConfiguration() != null) {
        setNextReturnsFragment(fragmentHandler.getConfiguration());
      }
    } else {
      fragmentHandler.addExtraToMap("inventoryTag", inventoryTag);
      fragmentHandler.setPassedData(mInventory);
      fragmentHandler.setActiveMenuId(MENUS.ENTER_DISCARDS);
      fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_discard));
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_DISCARD);
      mListener.onFragmentInteraction();
    }

  }

  /**
   * Wires the bottom panel and overflow menu; the ACTIONS tag placed on each view is what
   * ActionListener switches on, so tag and listener must be set together.
   */
  private void initializeButtonActions() {
    if (llBottomButtonPanel != null) {
      LinearLayout llSave = llBottomButtonPanel.findViewById(R.id.ll_save);
      // The panel's primary button is labelled as review and tagged SEND, which leads to the
      // review screen.
      setMoreMenuItemValues(llSave, R.drawable.ic_arrow_forward_white, getString(R.string.review));
      llSave.setTag(ACTIONS.SEND);
      llSave.setOnClickListener(new ActionListener());

      ImageView imgExpand = llBottomButtonPanel.findViewById(R.id.img_more_actions);
      imgExpand.setImageResource(R.drawable.ic_more);
      imgExpand.setTag(ACTIONS.MORE);
      imgExpand.setOnClickListener(new ActionListener());
    }

    if (llMoreMenuItems != null) {
      LinearLayout llMoreCancel = llMoreMenuItems.findViewById(R.id.ll_more_cancel);
      setMoreMenuItemValues(llMoreCancel, R.drawable.ic_clear_white_24px, getString(R.string.clear));
      if (llMoreCancel != null) {
        ViewUtil.setTag(llMoreCancel, ACTIONS.CLEAR);
        llMoreCancel.setOnClickListener(new ActionListener());
      }

      LinearLayout llMoreMore = llMoreMenuItems.findViewById(R.id.ll_more_more);
      // The "MORE" name makes setMoreMenuItemValues skip setting an icon and text for this item.
      setMoreMenuItemValues(llMoreMore, R.drawable.ic_more, "MORE");

      ViewUtil.setTag(llMoreMore, ACTIONS.OVERFLOW_MORE);

      llMoreMore.setOnClickListener(new ActionListener());
    }
  }

  /**
   * Reports whether the bottom save button exists and is clickable, the state left by enableSave
   * or disableSave.
   */
  private boolean isSaveButtonEnabled() {
    boolean isSaveEnabled = false;

    if (llBottomButtonPanel != null) {
      View btnSave = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (btnSave != null && btnSave.isClickable()) {
        isSaveEnabled = true;
      }
    }
    return isSaveEnabled;
  }

  /**
   * On back, leaves immediately when no card has unsaved changes and otherwise asks the activity
   * to confirm leaving with the changed card's type; an up press always asks.
   */
  private void onBackOrUpPressed(boolean isUpPressed) {
    if (getActivity() instanceof HomeActivity) {
      HomeActivity activity = (HomeActivity) getActivity();
      String unsavedType = "";
      if (!isUpPressed) {
        // A null result means no card has unsaved changes.
        unsavedType = editTextMetaData.getChangedByTypeAnyOtherThan(unsavedType);
        if (unsavedType == null) {
          activity.onPopBackStack();
          return;
        }
      }
      activity.confirmSaveChanges(getString(R.string.changes_made_type_confirm_leave, unsavedType));
    }
  }

  /**
   * Tapping a non-expandable card warns instead of navigating while any card has unsaved changes,
   * so edits are not lost when leaving.
   */
  private void onImageArrowClick(EnterTransactions.TypeInfo typeInfo) {
    if (getActivity() instanceof HomeActivity) {
      String unsavedType = editTextMetaData.getChangedByTypeAnyOtherThan("");
      if (unsavedType != null) {
        notifyUnsavedChanges(mContext,
            getString(R.string.unsaved_changes_on_other_card, unsavedType), null, unsavedType);
      } else {
        imageArrowClick(typeInfo);
      }
    }
  }

  /**
   * Inflates one card, records its position in indexMap and wires its watchers and buttons; index
   * must equal the position the card will have in mLLMain, as updateCount relies on it.
   */
  private void renderSingleTransaction(final EnterTransactions.TypeInfo typeInfo, int index) {
    indexMap.put(typeInfo.type, index);

    final View itemView = layoutInflater.inflate(R.layout.item_enter_transactions, mLLMain, false);
    final LinearLayout llInputFields = itemView.findViewById(R.id.ll_input_fields);
    final LinearLayout llTypeWithArrow = itemView.findViewById(R.id.ll_type_with_arrow);
    TextView txtType = itemView.findViewById(R.id.txt_type);  //NOSONAR
    final Button btnSave = itemView.findViewById(R.id.btn_save);
    final TextView txtReset = itemView.findViewById(R.id.txt_reset);
    Spinner spnReasonList = itemView.findViewById(R.id.spn_reason_list);
    Spinner spnStatusList = itemView.findViewById(R.id.spn_status_list);
    TextView txtStatusError = itemView.findViewById(R.id.txt_status_error_msg);
    TextView txtReasonError = itemView.findViewById(R.id.txt_reason_error_msg);
    TextInputEditText tietQty = itemView.findViewById(R.id.tiet_qty);
    TextInputLayout tilQty = itemView.findViewById(R.id.til_qty);
    final ImageView imgArrow = itemView.findViewById(R.id.img_arrow);
    // These views are hidden and shown together when the card collapses or expands.
    final View[] viewsToHide = {llInputFields, btnSave, txtReset};
    setVisibilityOfInputFieldByType(typeInfo, imgArrow, viewsToHide, llTypeWithArrow);
    llTypeWithArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tag on the header row holds the card state, so a tap either toggles the card or,
        // when non-expandable, leads to the type's own screen.
        if (v.getTag() == CARD_STATE.COLLAPSED) {
          setCardState(imgArrow, llTypeWithArrow, CARD_STATE.EXPANDED, viewsToHide);
        } else if (v.getTag() == CARD_STATE.EXPANDED) {
          setCardState(imgArrow, llTypeWithArrow, CARD_STATE.COLLAPSED, viewsToHide);
        } else if (v.getTag() == CARD_STATE.NON_EXPANDABLE) {
          onImageArrowClick(typeInfo);
        }
      }
    });
    // A returns card only shows its title and navigates on tap; it gets no inputs and no tag, so
    // quantity totals and resets skip it.
    if (typeInfo.type == MENUS.ENTER_RETURNS) {
      mPresenter.setTransactionTypeText(typeInfo.type, txtType);
      mLLMain.addView(itemView);
      return;
    }
    // A number-only input type keeps the later Long and Double parsing of this field to digits.
    tietQty.setInputType(InputType.TYPE_CLASS_NUMBER);
    tilQty.setHint(mContext.getString(R.string.quantity, " "));
    editTextList.add(tietQty);

    SpinnerWatcher spnStatusListWatcher = new SpinnerWatcher(txtStatusError, typeInfo.isStatusMandatory);
    spnStatusList.setOnItemSelectedListener(spnStatusListWatcher);
    // The watcher is kept in the spinner's tag so resetSpinner can find and reset it.
    spnStatusList.setTag(spnStatusListWatcher);

    SpinnerWatcher spnReasonListWatcher = new SpinnerWatcher(txtReasonError, typeInfo.isReasonMandatory);
    spnReasonList.setOnItemSelectedListener(spnReasonListWatcher);
    spnReasonList.setTag(spnReasonListWatcher);


    // Two watchers are attached to the quantity field: this one tracks unsaved changes and
    // recomputes the changed quantity, and the one added below runs the handling-unit check.
    CustomTextWatcher qtyWatcher = new CustomTextWatcher(tietQty, editTextMetaData,
        new CardChangedCallback(), itemView, typeInfo);
    tietQty.addTextChangedListener(qtyWatcher);


    final TextView txtQtyError = itemView.findViewById(R.id.txt_qty_error_msg);
    final TextView txtAtdError = itemView.findViewById(R.id.txt_atd_error);
    final TextInputLayout tilAtd = itemView.findViewById(R.id.til_atd);
    final TextInputEditText tietAtd = itemView.findViewById(R.id.tiet_atd);

    final TextView txtError = itemView.findViewById(R.id.txt_error);

    tietQty.addTextChangedListener(QuantityTextWatcher(btnSave, txtQtyError));
    tietAtd.addTextChangedListener(AtdTextWatcher(txtAtdError));
    // The date field is tracked in EditTextMetaData under the same card title as the quantity, so
    // a date edit also counts as an unsaved change on this card.
    TextWatcher reasonTextWatcher = new CustomEditTextWatcher(tietAtd, getDisplayNameForType(mContext, typeInfo.type),
        itemView, editTextMetaData, new CardChangedCallback());
    tietAtd.addTextChangedListener(reasonTextWatcher);
    // A trailing asterisk on the hint marks the date as mandatory; checkAtdError enforces it on
    // save.
    if (typeInfo.isDateMandatory) {
      tilAtd.setHint(getString(R.string.enter_date_of_actual_transaction) + '*');
    } else {
      tilAtd.setHint(getString(R.string.enter_date_of_actual_transaction));
    }

    final DatePickerDialog datePickerDialog = TimeUtil.getDatePicker(getContext(), tietAtd);
    TimeUtil.setMaxDateAsToday(datePickerDialog);
    TimeUtil.setMinDateInMonth(datePickerDialog, -3);
    // Must run before the label visibility below, because it is what may hide the date field.
    setTransactionViewData(typeInfo, txtType, spnReasonList, spnStatusList, tietAtd);
    // A hidden date field takes its label with it.
    tilAtd.setVisibility(tietAtd.getVisibility());
    // All error views start hidden; they are shown only by validation on save or by the text
    // watchers.
    ViewUtil.setViewVisibilityGone(txtError, txtAtdError, txtQtyError, txtStatusError);

    // Reset clears this card's inputs and errors without touching stored transactions.
    txtReset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tietAtd.setText(null);
        tietQty.setText(null);
        resetSpinner(spnStatusList);
        resetSpinner(spnReasonList);
        txtStatusError.setVisibility(View.GONE);
        txtReasonError.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
        txtAtdError.setVisibility(View.GONE);
        txtQtyError.setVisibility(View.GONE);
      }
    });
    btnSave.setOnClickListener(btnSaveListener(itemView, typeInfo));
    tietAtd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        datePickerDialog.show();
      }
    });
    // The type tag identifies the card to calculateChangedQuantity and resetDataEntry and is set
    // only on cards with inputs.
    itemView.setTag(typeInfo.type);
    mLLMain.addView(itemView);

  }

  /**
   * Clears inputs and errors only on the card whose tag is the given type; spinners go to position
   * 0 without resetting their watchers.
   */
  private void resetDataEntry(MENUS enteredType) {
    for (int i = 0; i < mLLMain.getChildCount(); i++) {
      View itemView = mLLMain.getChildAt(i);
      if (itemView.getTag() == null || itemView.getTag() != enteredType) {
        continue;
      }
      Spinner spnReasonList = itemView.findViewById(R.id.spn_reason_list);
      Spinner spnStatusList = itemView.findViewById(R.id.spn_status_list);
      EditText tietAtd = itemView.findViewById(R.id.tiet_atd);
      EditText tietQty = itemView.findViewById(R.id.tiet_qty);
      TextView txtError = itemView.findViewById(R.id.txt_error);
      TextView txtQtyError = itemView.findViewById(R.id.txt_qty_error_msg);
      TextView txtAtdError = itemView.findViewById(R.id.txt_atd_error);
      TextView txtStatusError = itemView.findViewById(R.id.txt_status_error_msg);
      tietAtd.setText(null);
      tietQty.setText(null);
      spnReasonList.setSelection(0); // reset spinner
      spnStatusList.setSelection(0); // reset spinner
      txtError.setVisibility(View.GONE);
      txtAtdError.setVisibility(View.GONE);
      txtQtyError.setVisibility(View.GONE);
      txtStatusError.setVisibility(View.GONE);
    }
  }

  /**
   * Position 0 is the placeholder entry that the reason and status checks treat as no selection.
   */
  private void resetSpinner(Spinner spinner) {
    spinner.setSelection(0); // reset spinner
    if (spinner.getTag() instanceof SpinnerWatcher) {
      SpinnerWatcher spinnerWatcher = (SpinnerWatcher) spinner.getTag();
      if (spinnerWatcher != null) spinnerWatcher.resetIndex();
    }
  }

  /**
   * Passes the store, the linked store from preferences and the material id to the review screen
   * and asks the host to navigate there.
   */
  public void sendToReviewFragment() {
    fragmentHandler.setPassedData(mKid);
    fragmentHandler.addExtraToMap("lkid", SharedPref.getStringValue("lkid"));
    fragmentHandler.addExtraToMap("mid", mInventory.mid);
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ENTER_TRANSACTIONS);
    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION);
    mListener.onFragmentInteraction();
  }

  /**
   * Sets card state.
   *
   * @param imageView the image view
   * @param card_view the card view
   * @param cardState the card state
   * @param viewsToHide the views to hide
   */
  private void setCardState(ImageView imageView, View card_view, CARD_STATE cardState, View[] viewsToHide) {
    // Sets the arrow icon and, when views are given, their visibility; the state itself is stored
    // in the header's tag for the click listener and notifyUnsavedChanges to read.
    if (cardState == CARD_STATE.COLLAPSED) {
      imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_down_black_24px));
      ViewUtil.setViewVisibilityGone(viewsToHide);
    } else if (cardState == CARD_STATE.EXPANDED) {
      imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_arrow_up_black_24px));
      ViewUtil.setViewVisible(viewsToHide);
    }
    card_view.setTag(cardState);
  }

  /**
   * Sets the icon and label of a menu item; for the "MORE" item nothing is changed, and a null
   * layout is ignored.
   */
  private void setMoreMenuItemValues(LinearLayout llLayout, int resId, String name) {
    if (llLayout == null) {
      return;
    }
    if ("MORE".equalsIgnoreCase(name)) {
      ImageView img = llLayout.findViewById(R.id.txt_more_actions_open);
    } else {
      ImageView img = llLayout.findViewById(R.id.img);
      TextView txt = llLayout.findViewById(R.id.txt);
      img.setImageResource(resId);
      txt.setText(name);
    }
  }

  /**
   * Sets transaction view data.
   *
   * @param typeInfo  the type info
   * @param txtType   the txt type
   * @param spnReason the spn reason
   * @param spnStatus the spn status
   * @param tietAtd   the tiet atd
   */
  private void setTransactionViewData(EnterTransactions.TypeInfo typeInfo, TextView txtType,
                                      Spinner spnReason, Spinner spnStatus, EditText tietAtd) {
    // The date field is hidden for types without an actual transaction date;
    // renderSingleTransaction then hides its label to match.
    if (!typeInfo.hasActualDate) {
      tietAtd.setVisibility(View.GONE);
    }
    // The status spinner is shown only when the type has a non-empty status list; an empty or null
    // list hides it.
    if (typeInfo.status != null && typeInfo.status.length > 0) {
      spnStatus.setVisibility(View.VISIBLE);
      CustomArrayAdapter materialStatus = new CustomArrayAdapter(mContext, R.layout.spinner_item,
          typeInfo.status);
      spnStatus.setAdapter(materialStatus);
    } else {
      spnStatus.setVisibility(View.GONE);
    }

    if (typeInfo.reasons != null && typeInfo.reasons.size() > 0) {
      spnReason.setVisibility(View.VISIBLE);
      CustomArrayAdapter reasons =
          new CustomArrayAdapter(mContext, R.layout.spinner_item, typeInfo.reasons);
      spnReason.setAdapter(reasons);
      // A defaultReasonIndex of -1 leaves the spinner on its first entry; selecting with animation
      // off sets the default without an animated change.
      int index = typeInfo.defaultReasonIndex;
      if (index != -1) {
        spnReason.setSelection(index, false);
      }
    } else {
      spnReason.setVisibility(View.GONE);
    }
    mPresenter.setTransactionTypeText(typeInfo.type, txtType);
  }

  /**
   * Sets visibility of input field by type.
   *
   * @param typeInfo  the type info
   * @param imgArrow  the img arrow
   * @param viewsToHide the views to hide
   * @param card_view the card view
   */
  private void setVisibilityOfInputFieldByType(EnterTransactions.TypeInfo typeInfo, ImageView imgArrow,
                                               View[] viewsToHide, View card_view) {
    // Every card starts with its inputs hidden. A card is non-expandable when batches or the
    // listed related entities exist; otherwise it starts collapsed.
    switch (typeInfo.type) {
      case ENTER_ISSUE:
      case ENTER_RECEIPTS:
      case ENTER_RETURNS:
      case ENTER_TRANSFER_STOCK:
        //fall-through
        switch (typeInfo.type) {
          case ENTER_ISSUE:
            ViewUtil.setViewVisibilityGone(viewsToHide);
            // Issue cards become non-expandable with batches or related customers.
            if (typeInfo.isBatchEnabled || mPresenter.hasRelatedEntity(mKid, "c")) {
              card_view.setTag(CARD_STATE.NON_EXPANDABLE);
            } else {
              setCardState(imgArrow, card_view, CARD_STATE.COLLAPSED, null);
            }
            break;

          // Returns cards are always non-expandable.
          case ENTER_RETURNS:
            ViewUtil.setViewVisibilityGone(viewsToHide);
            card_view.setTag(CARD_STATE.NON_EXPANDABLE);
            break;

          case ENTER_TRANSFER_STOCK:
            ViewUtil.setViewVisibilityGone(viewsToHide);
            // Transfer cards become non-expandable with batches or any related customer or vendor.
            if (typeInfo.isBatchEnabled || mPresenter.hasRelatedEntity(mKid, "c") ||
                mPresenter.hasRelatedEntity(mKid, "v")) {
              card_view.setTag(CARD_STATE.NON_EXPANDABLE);
            } else {
              setCardState(imgArrow, card_view, CARD_STATE.COLLAPSED, null);
            }
            break;
          // Within the outer case this default only sees ENTER_RECEIPTS, which becomes
          // non-expandable with batches or related vendors.
          default:
            ViewUtil.setViewVisibilityGone(viewsToHide);
            if (typeInfo.isBatchEnabled || mPresenter.hasRelatedEntity(mKid, "v")) {
              card_view.setTag(CARD_STATE.NON_EXPANDABLE);
            } else {
              setCardState(imgArrow, card_view, CARD_STATE.COLLAPSED, null);
            }
            break;
        }
        break;
      // Stock count, discards and other types become non-expandable only with batches.
      default:
        ViewUtil.setViewVisibilityGone(viewsToHide);
        if (typeInfo.isBatchEnabled) {
          card_view.setTag(CARD_STATE.NON_EXPANDABLE);
        } else {
          setCardState(imgArrow, card_view, CARD_STATE.COLLAPSED, null);
        }
        break;
    }
  }

  /**
   * Show changed quantity.
   *
   * @param changedQuantity the changed quantity
   * @param txtNewQuantity  the txt new quantity
   */
  private void showChangedQuantity(Double changedQuantity, TextView txtNewQuantity) {
    // The new quantity shows only when it differs from the baseline, truncated to a whole number;
    // for example 120.7 is shown as 120 and 100 against a baseline of 100 hides the label.
    if (changedQuantity != null && txtNewQuantity != null && Double.compare(changedQuantity, originalQuantity) != 0) {
      ViewUtil.setTextView(txtNewQuantity, String.format(getString(R.string.new_quantity_after_operation), String.valueOf(changedQuantity.longValue())));
      txtNewQuantity.setVisibility(View.VISIBLE);
    } else {
      txtNewQuantity.setVisibility(View.GONE);
    }
  }

  private void startSaveTask(InventoryTransaction invPosted, MENUS type) {
    // Saving runs off the main thread; the task keeps only a weak reference to this fragment.
    new SaveOfflineTransactionTask(getContext(), invPosted, type, this).execute();
  }

  /**
   * Check atd error boolean.
   *
   * @param isError   the is error
   * @param typeInfo  the type info
   * @param tietAtd   the tiet atd
   * @param txtAtdErr the txt atd err
   * @return the boolean
   */
  public boolean checkAtdError(boolean isError, EnterTransactions.TypeInfo typeInfo, TextInputEditText tietAtd, TextView txtAtdErr) {
    // Check for atd
    if (typeInfo.isDateMandatory && tietAtd.getText().toString().isEmpty()) {
      isError = true;
      txtAtdErr.setVisibility(View.VISIBLE);
      txtAtdErr.setText(getString(R.string.date_of_actual_transaction_required));
    } else {
      txtAtdErr.setVisibility(View.GONE);
    }
    return isError;
  }

  /**
   * Check qty error boolean.
   *
   * @param isError    the is error
   * @param tempQty    the temp qty
   * @param txtError   the txt error
   * @param typeInfo   the type info
   * @param txtQtyErr  the quantity error view
   * @param tietQty    the quantity field
   * @return the boolean
   */
  public boolean checkQtyError(boolean isError, Long tempQty, TextView txtError,
                        EnterTransactions.TypeInfo typeInfo, TextView txtQtyErr, TextInputEditText tietQty) {
    // With an empty field the incoming flag is discarded and false is returned. With text but no
    // parsed value, the general card error is shown instead of the field error.
    if (tietQty != null && tietQty.getText().length()!=0) {
      if (tempQty == null) {
        isError = true;
        txtError.setText(getString(R.string.quantity_should_be_greater_than_0));
        txtError.setVisibility(View.VISIBLE);
        txtQtyErr.setVisibility(View.GONE);
      } else {
        // Rules per type: for example with 50 in stock, a discard or issue of 60 shows the
        // cannot-exceed message with 50, and any type but stock count rejects 0.
        switch (typeInfo.type) {
          case ENTER_DISCARDS:
            if (tempQty == 0) {
              isError = true;
              txtQtyErr.setVisibility(View.VISIBLE);
              txtQtyErr.setText(getString(R.string.quantity_should_be_greater_than_0));
            } else if (tempQty > originalQuantity) {
              isError = true;
              txtQtyErr.setVisibility(View.VISIBLE);
              txtQtyErr.setText(getString(R.string.quantity_cannot_exceed_avl_stock,
                  Long.valueOf(originalQuantity.longValue())));
            }
            break;
          case ENTER_RECEIPTS:
            if (tempQty == 0) {
              isError = true;
              txtQtyErr.setVisibility(View.VISIBLE);
              txtQtyErr.setText(getString(R.string.quantity_should_be_greater_than_0));
            }
            break;
          case ENTER_ISSUE:
          case ENTER_TRANSFER_STOCK:
            if (tempQty == 0) {
              isError = true;
              txtQtyErr.setVisibility(View.VISIBLE);
              txtQtyErr.setText(getString(R.string.quantity_should_be_greater_than_0));
            } else if (tempQty > originalQuantity) {
              isError = true;
              txtQtyErr.setVisibility(View.VISIBLE);
              txtQtyErr.setText(getString(R.string.quantity_cannot_exceed_avl_stock,
                  Long.valueOf(originalQuantity.longValue())));
            }
            break;
          case ENTER_STOCK_COUNT:
            // A stock count may not go below the allocated quantity; with alq 10, entering 5 shows
            // the error, and a missing alq counts as 0.
            long alq = 0;
            if (mInventory.getAlq() != null) {
              alq = mInventory.getAlq().longValue();
            }
            if (tempQty < alq) {
              isError = true;
              txtQtyErr.setVisibility(View.VISIBLE);
              txtQtyErr.setText(getString(R.string.qty_under_alq, alq));
            }
            break;
          default:
            break;
        }
        // The general card error is cleared whenever a quantity was parsed, whatever the per-type
        // result.
        txtError.setVisibility(View.GONE);
      }
    } else {
      isError = false;
    }
    return isError;
  }

  /**
   * Check reason error boolean.
   *
   * @param isError         the is error
   * @param typeInfo        the type info
   * @param spnReason       the spn reason
   * @param txtReasonErrMsg the txt reason err msg
   * @return the boolean
   */
  public boolean checkReasonError(boolean isError, EnterTransactions.TypeInfo typeInfo, Spinner spnReason, TextView txtReasonErrMsg) {
    // Check for Reason
    if ((typeInfo.isReasonMandatory && spnReason.getSelectedItemPosition() == 0)
        && (spnReason.getVisibility() == View.VISIBLE)) {
      isError = true;
      txtReasonErrMsg.setVisibility(View.VISIBLE);
      txtReasonErrMsg.setText(getString(R.string.please_select_reason));
    } else {
      txtReasonErrMsg.setVisibility(View.GONE);
    }
    return isError;
  }

  /**
   * Check status error boolean.
   *
   * @param isError          the is error
   * @param typeInfo         the type info
   * @param spnStatus        the spn status
   * @param txtStatusErrView the txt status err view
   * @return the boolean
   */
  public boolean checkStatusError(boolean isError, EnterTransactions.TypeInfo typeInfo, Spinner spnStatus, TextView txtStatusErrView) {
    // Check for Status
    if ((typeInfo.isStatusMandatory && spnStatus.getSelectedItemPosition() == 0)
        && (spnStatus.getVisibility() == View.VISIBLE)) {
      isError = true;
      txtStatusErrView.setVisibility(View.VISIBLE);
      txtStatusErrView.setText(getString(R.string.please_select_material_status));
    } else {
      txtStatusErrView.setVisibility(View.GONE);
    }
    return isError;
  }

  /**
   * Screen data passed with the screen name to FirebaseUtil.setScreen in onViewCreated.
   */
  public Bundle getScreenInfoBundle() {
    final Bundle screenInfoData = new Bundle();
    screenInfoData.putString("item_category", "Screen");
    screenInfoData.putString("Screen_Name", getScreenName());
    return screenInfoData;
  }

  /**
   * Shows a warning with only a neutral action that does work: it clears the field just edited on
   * another card and takes the user to the card holding unsaved changes.
   */
  public void notifyUnsavedChanges(Context context, String alertMsg, final View changedView, final String unsavedType) {

    AlertDialogUtils.DialogListenter clickListener = new AlertDialogUtils.DialogListenter() {
      @Override
      public void PositiveMethod(DialogInterface dialog, int id) {

      }

      @Override
      public void NegativeMethod(DialogInterface dialog, int id) {

      }

      @Override
      public void NeutralMethod(DialogInterface dialog, int id) {
        if (changedView instanceof EditText) {
          changedView.clearFocus();
          // The skip_text_watcher_id tag is set before clearing so the clear can be told apart
          // from user typing.
          changedView.setTag(R.id.skip_text_watcher_id, true);
          ((EditText) changedView).setText("");
        }
        View view = editTextMetaData.getParentByType(unsavedType);
        if (view != null) {
          View llTypeWithArrow = view.findViewById(R.id.ll_type_with_arrow);
          // performClick goes through the card's own click listener, so a collapsed card expands
          // exactly as on a user tap.
          if (llTypeWithArrow != null && llTypeWithArrow.getTag() == CARD_STATE.COLLAPSED) {
            llTypeWithArrow.performClick();
          }
          EditText et_quantity = view.findViewById(R.id.tiet_qty);
          ScrollView scrollView = getView().findViewById(R.id.enter_trn_scrollview);
          if (et_quantity != null && scrollView != null) {
            // Scrolls to the card's position inside the scroll view and focuses its quantity
            // field.
            scrollView.smoothScrollTo((int) view.getX(), (int) view.getY());
            et_quantity.requestFocus();
          }
        }
      }
    };
    AlertDialogUtils.getAlertDialogWithNeutralCallback(context, getString(R.string.warning), alertMsg,
        false, clickListener);
  }

  /**
   * On activity created
   * @param savedInstanceState Previous state
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // mContext is set in onCreateView, which runs before this callback.
    setActionBarTitle(mContext.getString(R.string.enter_transactions), mKname);
    setBackButtonStatus(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement OnFragmentInteractionListener, since every navigation path calls it;
    // otherwise attaching fails with ListenerNotFoundException.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onBackPressed() {
    onBackOrUpPressed(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Arguments written by newInstance; without them mInventory stays null and onCreateView
      // fails when reading its material id.
      mInventory = getArguments().getParcelable("inv");
      mKname = getArguments().getString("knm");
      mActiveMenuId = MENUS.values()[getArguments().getInt("menu_id")];
      mKid = getArguments().getString("kid");
      inventoryTag = getArguments().getString("inventoryTag");
    }
    // The presenter is constructed for its effect of registering itself with this view through
    // setPresenter, which the next line depends on.
    new EnterTransactionsPresenter(this.getContext(), this);
    countTransMap = mPresenter.initializeCountTransactionMap();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mContext = getContext();
    // Reloads the inventory from the presenter so the screen shows stored values, not only the
    // copy passed in arguments.
    mInventory = mPresenter.getInventory(mKid, mInventory.getMid());
    layoutInflater = LayoutInflater.from(mContext);
    EditTextMetaData editTextOldMetaData = editTextMetaData;
    // Reusing the existing metadata after a view rebuild keeps its observers working through
    // reset.
    if (editTextOldMetaData != null) {
      editTextMetaData = editTextOldMetaData.reset();
    } else {
      editTextMetaData = new EditTextMetaData();
    }
    // Registers update so edits on any tracked field enable or disable that card's save button.
    editTextMetaData.addObserver(this);
    return inflater.inflate(R.layout.fragment_enter_transactions, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed(false);
  }

  @Override
  public void onResume() {
    // Counts may have changed on another screen, so they are reloaded and the panel state redone
    // each time the fragment resumes.
    super.onResume();
    // Update the count in cache for every resume.
    countTransMap = mPresenter.updateCountOfTransactions(mKid, mInventory.getMid(), countTransMap);
    // Update the count in the UI.
    updateCount();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Stores the active menu and drops any "mid" extra left from an earlier screen before the
    // cards are built.
    fragmentHandler = FragmentHandler.initialize();
    fragmentHandler.setActiveMenuId(mActiveMenuId);
    fragmentHandler.removeKeyFromMap("mid");
    mLLMain = view.findViewById(R.id.ll_main);
    llBottomButtonPanel = view.findViewById(R.id.ll_button_panel);
    llMoreMenuItems = view.findViewById(R.id.ll_more_menu_items);
    llQuantityChanged = view.findViewById(R.id.qty_changed);
    llQuantityChanged.setVisibility(View.GONE);
    // The panel stays hidden until updateCount finds stored transactions.
    disableSave();
    // The "api" preference chooses which inventory figure, avq or quantity, serves as the stock
    // baseline; CustomTextWatcher makes the same choice on each edit.
    boolean apiSet = SharedPref.getBooleanValue("api");
    if (apiSet) {
      originalQuantity = mInventory.getAvq();
      changedQuantity = mInventory.getAvq();
    } else {
      originalQuantity = mInventory.getQuantity();
      changedQuantity = mInventory.getQuantity();
    }

    renderTransactionView(getEnterTransactionsObject());
    initializeButtonActions();
    // Clears change flags after the cards are built, so values set while rendering are not
    // reported as unsaved edits.
    editTextMetaData.setHasChangedForAll(false);
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
  }

  /**
   * Render view for enter transaction.
   * @param enterTransactions Enter Transaction object
   */
  public void renderTransactionView(EnterTransactions enterTransactions) {
    // Clearing first keeps repeated renders from stacking duplicate cards; the info box is then
    // child 0, which is why card indexes start at 1.
    if (mLLMain.getChildCount() > 0) {
      mLLMain.removeAllViewsInLayout();
    }
    materialView = layoutInflater.inflate(R.layout.material_info_box, null);
    txtAvailableQuantity = materialView.findViewById(R.id.available);
    mLLMain.addView(materialView);
    txtQty = materialView.findViewById(R.id.txt_quantity_value);  //NOSONAR
    txtQty.setTag("QTY");

    // Fills the info box from the current inventory, configuration and active menu; the same call
    // refreshes it after a save or clear.
    FragmentUtil.setMaterialInfo(mContext, materialView, mInventory, false, fragmentHandler.getConfiguration(), fragmentHandler.getActiveMenuId());
    anchorMaterialName(materialView, getView());
    int index = 1;
    for (EnterTransactions.TypeInfo entertTransactionInfo : enterTransactions.typeInfos) {
      renderSingleTransaction(entertTransactionInfo, index);
      index++;
    }
  }

  /**
   * Set next returns fragment.
   * @param configuration Config of entity
   */
  public void setNextReturnsFragment(Configuration configuration) {
    // Both return directions open the selection screen, outgoing only opens issuing entities with
    // a vendor relation, incoming only opens receiving entities with a customer relation, and
    // neither opens the returns screen.
    if (configuration.isReturnIncomingAllowed() && configuration.isReturnOutgoingAllowed()) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RELATED_ENTITIES_SELECTION);
      mListener.onFragmentInteraction();
    } else if (configuration.isReturnOutgoingAllowed()) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
      fragmentHandler.addExtraToMap("ty_relation", "v");
      mListener.onFragmentInteraction();
    } else if (configuration.isReturnIncomingAllowed()) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
      fragmentHandler.addExtraToMap("ty_relation", "c");
      mListener.onFragmentInteraction();
    } else {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RETURNS);
      mListener.onFragmentInteraction();
    }
  }

  @Override
  public void update(Observable o, Object arg) {
    // Only EditTextMetaData notifications carrying a View are handled; the save button on that
    // view's card is enabled when the view has changed.
    if (o instanceof EditTextMetaData && arg != null && arg instanceof View) {
      View cardView = editTextMetaData.getParentByView((View) arg);
      if (cardView.findViewById(R.id.btn_save) != null) {
        ((Button) cardView.findViewById(R.id.btn_save))
            .setEnabled(editTextMetaData.getChangedByView((View) arg));
      }
    }
  }

  /**
   * Update count.
   */
  public void updateCount() {
    // Shows or hides each card's count label from countTransMap and enables the bottom panel when
    // any type has stored transactions; the count is unboxed, so countTransMap needs an entry for
    // every type in indexMap.
    if (mLLMain != null && mLLMain.getChildCount() > 0) {
      boolean hasEnteredValue = false;
      // Recomputed from zero on each call so the total matches the current counts.
      mTransactionCount = 0;
      for (Map.Entry<MENUS, Integer> entry : indexMap.entrySet()) {
        View v = mLLMain.getChildAt(entry.getValue());
        if (v == null) continue;
        TextView txtCount = v.findViewById(R.id.txt_no_of_transaction);
        if (txtCount == null) continue;
        int countValue = countTransMap.get(entry.getKey());
        if (countValue == 0) {
          txtCount.setVisibility(View.GONE);
          continue;
        }
        hasEnteredValue = true;
        mTransactionCount += countValue;
        txtCount.setVisibility(View.VISIBLE);
        txtCount.setText(mPresenter.getTransactionsCountInfoString(countValue, entry.getKey()));
      }
      if (hasEnteredValue) {
        enableSave();
      } else {
        disableSave();
      }
    }
  }

  @Override
  public void setPresenter(EnterTransactionsContract.Presenter presenter) {
    mPresenter = presenter;
  }

  /**
   * Tags for the bottom panel and overflow items; ActionListener switches on them.
   */
  public enum ACTIONS {
    SEND, CLEAR, MORE, OVERFLOW_MORE
  }

  /**
   * Header-row tag values: NON_EXPANDABLE navigates on tap, COLLAPSED and EXPANDED toggle the
   * card's inputs.
   */
  public enum CARD_STATE {
    NON_EXPANDABLE, COLLAPSED, EXPANDED
  }

  /**
   * Callback through which a card's text watcher reports an edit, with the card title and the
   * edited view.
   */
  public interface CustomCallbackInterface {
    /**
     * On text changed.
     * @param title Card title
     * @param view EditText which had text changes
     */
    void onTextChanged(String title, View view);
  }

  /**
   * Input to renderTransactionView; only typeInfos is read by the shown code.
   */
  public static class EnterTransactions {
    public String kid;
    public String mid;
    public String bid;
    public ArrayList<TypeInfo> typeInfos;

    /**
     * Per-type rendering and validation settings built by the presenter; position 0 of reasons and
     * status is treated as the placeholder, and defaultReasonIndex of -1 means no default reason.
     */
    public static class TypeInfo {
      public boolean isReasonMandatory;
      public boolean isStatusMandatory;
      public boolean isDateMandatory;
      public boolean isBatchEnabled;
      public boolean hasActualDate;
      public List<String> reasons;
      public int defaultReasonIndex;
      public String[] status;
      public MENUS type;
    }
  }

  /**
   * Saves a transaction offline in the background and refreshes the fragment's views.
   */
  public static class SaveOfflineTransactionTask extends AsyncTask<Void, Void, Void> {
    /**
     * Weak references keep a running task from holding the fragment or context in memory after
     * they are gone. The transaction is held until it is saved and shown: nothing else holds it.
     */
    public WeakReference<Context> weakContext;
    public InventoryTransaction inv;
    public WeakReference<MENUS> weakMenuId;
    public WeakReference<EnterTransactionsFragment> weakFrag;

    /**
     * Instantiates a new Save transaction task.
     *
     * @param context  the context
     * @param inv      the inv
     * @param menuType the menu type
     * @param fragment the fragment
     */
    public SaveOfflineTransactionTask(final Context context, InventoryTransaction inv, MENUS menuType,
                               EnterTransactionsFragment fragment) {
      this.weakContext = new WeakReference<>(context);
      this.inv = inv;
      this.weakMenuId = new WeakReference<>(menuType);
      this.weakFrag = new WeakReference<>(fragment);
    }

    @Override
    public Void doInBackground(Void... params) {
      Context context = weakContext.get();
      MENUS menuType = weakMenuId.get();
      EnterTransactionsFragment fragment = weakFrag.get();
      if (context != null && fragment != null) {
        fragment.mPresenter.updateStock(inv, fragment.mKid, menuType, null, null);
      }
      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      EnterTransactionsFragment fragment = weakFrag.get();
      MENUS menuType = weakMenuId.get();
      if (fragment != null && menuType != null && inv != null) {
        try {
          fragment.mPresenter.updateStockInView(menuType, inv.quantity, fragment.txtQty, fragment.txtAvailableQuantity, fragment.mInventory);
          fragment.countTransMap = fragment.mPresenter.updateCountOfTransactions(fragment.mKid, fragment.mInventory.getMid(), fragment.countTransMap);
          fragment.updateCount();
          FragmentUtil.setMaterialInfo(fragment.mContext, fragment.materialView, fragment.mInventory, false, fragment.fragmentHandler.getConfiguration(), fragment.fragmentHandler.getActiveMenuId());
          // Each task saves one transaction, so the toast always uses the singular count of 1.
          int activeTransactionsCount = 1;
          ShowToast.setText(fragment.getContext().getResources().getQuantityString(R.plurals.transactions_entered_message, activeTransactionsCount, activeTransactionsCount));
        } catch (NullPointerException e) {
          LogUtils.logR('e', "SaveOfflineTransactionTask", e.getMessage(),
              Arrays.toString(e.getStackTrace()), weakContext.get());
        }
      }
    }
  }

  public class CardChangedCallback implements CustomCallbackInterface {
    private CardChangedCallback() {
    }

    @Override
    public void onTextChanged(String unsavedType_specificChange, View View_specificChange) {
      String card_unsavedType = editTextMetaData.getChangedByTypeAnyOtherThan(unsavedType_specificChange);
      if (card_unsavedType != null && getActivity() instanceof HomeActivity) {
        notifyUnsavedChanges(mContext,
            getString(R.string.unsaved_changes_on_other_card, card_unsavedType), View_specificChange, card_unsavedType);
      }
    }
  }

  public class ActionListener implements View.OnClickListener {

    private ActionListener() {
    }

    /**
     * The view's tag must be an ACTIONS value; views without a tag are ignored.
     */
    @Override
    public void onClick(View v) {
      Object tag = v.getTag();
      if (tag == null) return;
      switch ((ACTIONS) tag) {
        case SEND:
          if (getActivity() instanceof HomeActivity) {
            // Review is blocked while any card has unsaved changes, and the warning leads to that
            // card.
            String unsavedType = editTextMetaData.getChangedByTypeAnyOtherThan("");
            if (unsavedType != null) {
              notifyUnsavedChanges(mContext, mContext.getString(R.string.unsaved_changes_on_other_card, unsavedType), null, unsavedType);
            } else {
              sendToReviewFragment();
            }
          }
          break;
        case CLEAR:
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          // Only asks when stored transactions exist; confirming deletes them, reloads the
          // inventory and refreshes the info box and counts.
          if (mTransactionCount != 0) {
            AlertDialogUtils.getAlertDialog(getContext(), mContext.getString(R.string.confirm), mContext.getResources().getQuantityString(R.plurals.transaction_restored_msg, mTransactionCount, mTransactionCount), getString(R.string.yes), getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
              @Override
              public void PositiveMethod(DialogInterface dialog, int id) {
                mPresenter.clearTransactions(mKid, mInventory.getMid());
                mInventory = mPresenter.getInventory(mKid, mInventory.getMid());
                // Set the material info
                FragmentUtil.setMaterialInfo(mContext, materialView, mInventory, false, fragmentHandler.getConfiguration(), fragmentHandler.getActiveMenuId());
                // Update the count map
                countTransMap = mPresenter.updateCountOfTransactions(mKid, mInventory.getMid(), countTransMap);
                // Update the count in the UI.
                updateCount();
                dialog.dismiss();
              }

              @Override
              public void NegativeMethod(DialogInterface dialog, int id) {
                dialog.dismiss();
              }
            });
          }
          break;
        // Swaps the bottom panel for the overflow menu; every other action swaps back.
        case MORE:
          llMoreMenuItems.setVisibility(View.VISIBLE);
          llBottomButtonPanel.setVisibility(View.GONE);
          break;
        case OVERFLOW_MORE:
        default:
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
      }
    }
  }

  /**
   * Watches the quantity field and updates the changed quantity and the error views.
   */
  public class CustomTextWatcher extends CustomEditTextWatcher {
    /**
     * Views of the card this watcher belongs to, looked up once in the constructor; with a null
     * card they stay null.
     */
    public TextInputEditText tietQty;
    public TextView txtNewQuantity;
    public View btnSave;
    public TextView txtError;
    public TextView txtQtyError;
    public EnterTransactions.TypeInfo typeInfo;
    public Spinner spnStatusList;

    //Constructor
    private CustomTextWatcher(EditText editText, EditTextMetaData editTextMetaData, CustomCallbackInterface customCallbackInterface, View card, EnterTransactions.TypeInfo typeInfo) {
      //Create the custom edit text watcher
      super(editText, EnterTransactionsFragment.getDisplayNameForType(mContext, typeInfo.type), card, editTextMetaData, customCallbackInterface);
      this.typeInfo = typeInfo;
      if (card != null) {
        tietQty = card.findViewById(R.id.tiet_qty);
        txtQtyError = card.findViewById(R.id.txt_qty_error_msg);
        txtError = card.findViewById(R.id.txt_error);
        txtNewQuantity = card.findViewById(R.id.txt_new_quantity);
        btnSave = card.findViewById(R.id.btn_save);
        spnStatusList = card.findViewById(R.id.spn_status_list);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);
      boolean apiSet = SharedPref.getBooleanValue("api");
      if (apiSet) {
        originalQuantity = mInventory.getAvq();
      } else {
        originalQuantity = mInventory.getQuantity();
      }
      //Calculate Changed quantity
      double changedQuantity = calculateChangedQuantity(originalQuantity, typeInfo);
      // Show changed quantity
      showChangedQuantity(changedQuantity, txtNewQuantity);
      Long tempQty = null;
      boolean isError = false;
      if (tietQty.getText().length() > 0) {
        // The handling-unit check runs first, and checkQtyError runs only if it passed, so only
        // one message source is used per edit.
        isError = FragmentUtil.hasHandlingUnitError(mInventory, Double.valueOf(String.valueOf(tietQty.getText())), txtQtyError, mContext);
        tempQty = Long.valueOf(tietQty.getText().toString());
      }
      isError = isError || checkQtyError(false, tempQty, txtError, typeInfo, txtQtyError, tietQty);
      // Error views are hidden only after both checks pass; a failing check leaves its own message
      // shown.
      if (!isError) {
        txtQtyError.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
      }

      // Stores the result on the fragment, where QuantityTextWatcher compares it against the
      // inventory quantity.
      EnterTransactionsFragment.this.changedQuantity = changedQuantity;

      // A stock count resulting in 0 hides the status spinner, which also makes checkStatusError
      // skip it; a non-zero count shows it again when the type has statuses.
      if (changedQuantity == 0d && typeInfo.type.equals(MENUS.ENTER_STOCK_COUNT)) {
        ViewUtil.setViewVisibilityGone(spnStatusList);
      } else {
        if (typeInfo.type.equals(MENUS.ENTER_STOCK_COUNT)
            && typeInfo.status != null && typeInfo.status.length > 0) {
          ViewUtil.setViewVisible(spnStatusList);
        }
      }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      super.beforeTextChanged(s, start, count, after);
      // Hides the new quantity before the text changes; afterTextChanged shows it again if it
      // still differs from the baseline.
      txtNewQuantity.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      super.onTextChanged(s, start, before, count);
    }
  }

  /**
   * Screen name used for FirebaseUtil.setScreen and in getScreenInfoBundle.
   */
  public String getScreenName() {
    return "Enter transaction screen";
  }

}
