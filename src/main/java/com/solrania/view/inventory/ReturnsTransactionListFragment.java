/*
 * Shows the return transactions of one material at a kiosk, lets the user filter them by a from/to
 * range and moves on to review when nothing is left unsaved. onCreate reads the arguments and the
 * shared FragmentHandler, works out the transaction type and date range, and builds the presenter.
 * The presenter then calls back through the contract view methods to show progress, render or
 * report an empty list, and toggle the save button. The presenter is registered on the default
 * EventBus only between onResume and onPause. Filtering runs locally over the last rendered list
 * and pushes the result straight into the existing adapter.
 */
package com.solrania.view.inventory;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.adapter.RecyclerViewDivider;
import com.solrania.adapter.ReturnTransactionListAdapter;
import com.solrania.adapter.TransactionFilter;
import com.solrania.barcode.model.BarcodeModel;
import com.solrania.contract.ReturnTransactionListContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.custom_view.ReturnFilterView;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Transaction;
import com.solrania.plus.R;
import com.solrania.presenter.OrderAllocationPresenter;
import com.solrania.presenter.ReturnTransactionListPresenter;
import com.solrania.transactions.ReturnFromAndToDate;
import com.solrania.transactions.TransactionUtils;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ReturnsTransactionListFragment extends Fragment
    implements ReturnTransactionListContract.View, ReturnFilterView.FilterListener,
    BackNavigationListener,ScreenInfoProvider,View.OnClickListener,
    ReturnTransactionListAdapter.ScrollToPositionListener{

  public static final String TAG = "ReturnsTransactionListF";
  public OnFragmentInteractionListener mListener;

  public String mTitle;
  public String mMid; // material Id
  public FragmentUtil.MENUS mActiveMenuId;
  public String mKid; // kiosk Id
  public String mKname;
  public String mLkid; // linked kiosk id
  public String mLkname;
  public EditTextMetaData editTextMetaData;
  public ReturnTransactionListContract.Presenter mPresenter;
  public Inventory mInventory;
  public CustomProgressDialog progressDialog;
  public RecyclerView recyclerView;
  public LinearLayoutManager mLayoutManager;
  public ReturnTransactionListAdapter returnTransactionListAdapter;
  public ImageView mImgClearFilter;
  public TextView mTxtAppliedFilter;
  public CardView cardFilter;
  public RelativeLayout llBottomButtonPanel;
  public ReturnFilterView returnFilterView;
  public BarcodeModel barcodeModel;
  public FragmentHandler fragmentHandler;
  public boolean isStatusMandatory;
  public boolean isReasonMandatory;
  public String fromDate;
  public String toDate;

  public List<String> reasonList;

  public List<String> statusList;

  public List<String> materialTags;
  public List<Transaction> transactions;
  public String defaultReason;
  /**
   * Stays -1 unless the "ty_relation" value in the handler is "c" or "v"; it is passed to the date
   * range lookup and to the saved-transaction check.
   */
  public int type = -1;
  public String inventoryTag;
  public ImageView imgFilter;
  public LinearLayout layoutEmptyMessage, llFilter;

  public ReturnsTransactionListFragment() {
    // Required empty public constructor
  }

  /**
   * Only an Inventory object is stored, under "inv"; any other object is ignored, so onCreate then
   * falls back to the passed mid. The menu is stored by ordinal, so it relies on the enum order
   * being the same when it is read back.
   */
  public static ReturnsTransactionListFragment newInstance(Object object, String title,
                                                          FragmentUtil.MENUS activeMenuId, String mid,
                                                          String kid, String kname,
                                                          String linkedKioskId,
                                                          String linkedKioskName,
                                                          String inventoryTag,
                                                          BarcodeModel barcodeModel) {
    ReturnsTransactionListFragment fragment = new ReturnsTransactionListFragment();
    Bundle args = new Bundle();
    if (object instanceof Inventory) {
      Inventory inventory = (Inventory) object;
      args.putParcelable("inv", inventory);
    }
    args.putString("mid", mid);
    args.putString("title", title);
    args.putInt("menu_id", activeMenuId.ordinal());
    args.putString("kid", kid);
    args.putString("knm", kname);
    args.putString("lkid", linkedKioskId);
    args.putString("lknm", linkedKioskName);
    args.putString("inventoryTag",inventoryTag);
    args.putParcelable("barcode_key", barcodeModel);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Both screen-info methods return null.
   */
  public String getScreenName() {
    return null;
  }

  public Bundle getScreenInfoBundle() {
    return null;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      mInventory = args.getParcelable("inv");
      mTitle = args.getString("title");
      // Bundle.getInt gives 0 when the key is absent, which would select the first MENUS constant.
      mActiveMenuId = FragmentUtil.MENUS.values()[args.getInt("menu_id")];
      mMid = args.getString("mid");
      mKid = args.getString("kid");
      mKname = args.getString("knm");
      mLkid = args.getString("lkid");
      inventoryTag = args.getString("inventoryTag");
      barcodeModel = args.getParcelable("barcode_key");
      mLkname = args.getString("lknm");
    }

    //Read the set parameters from the FragmentHandler object
    fragmentHandler = FragmentHandler.initialize();
    if (Objects.equals(fragmentHandler.getValueFromMap("ty_relation"), "c")) {
      type = 67;
    } else if (Objects.equals(fragmentHandler.getValueFromMap("ty_relation"),  "v")) {
      type = 68;
    }
    String txnType = fragmentHandler.getValueFromMap("ty_relation");

    ReturnFromAndToDate returnFromAndToDate = new ReturnFromAndToDate(fragmentHandler.getConfiguration(),getContext(),mKid,type).invoke();
    fromDate = returnFromAndToDate.getFromDate();
    toDate = returnFromAndToDate.getToDate();

    String batchId = null;
    if(barcodeModel != null){
      batchId = barcodeModel.getBatchId();
    }
    // An inventory passed in wins over the separate mid, and mMid is overwritten so that later
    // lookups use the same id.
    String mid = mInventory != null ? mInventory.getMid() : mMid;
    mMid = mid;
    // The presenter is built once per fragment instance with these ids and dates fixed; later
    // changes to the fields do not reach it.
    mPresenter =
        new ReturnTransactionListPresenter(this, mKid, mLkid, mid,batchId,txnType,fromDate,toDate);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.return_menu, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    // Drafts are opened by loading the kiosk id and target into the shared handler and then asking
    // the host to perform the switch.
    if (id == R.id.menu_draft) {
      fragmentHandler.setPassedData(mKid);
      fragmentHandler.setActiveMenuTitle(getString(R.string.drafts));
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ALL_NOTIFICATIONS);
      fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_NOTIFICATIONS);
      mListener.onFragmentInteraction();
      return true;
    }

    if (id == androidx.appcompat.R.id.home) {
      mListener.clearBackStack();
      return true;
    }

    // Refresh does not return true; like any unmatched item it falls through to the superclass
    // result.
    if (id == R.id.menu_refresh) {
      if (AppUtils.isNetworkAvailable(getCurrentContext())) {
        mPresenter.refreshTransactions();
      } else {
        ShowToast.setText(getCurrentContext().getString(R.string.operation_requires_network));
      }
    }
    // default
    return super.onOptionsItemSelected(item);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    editTextMetaData = (editTextMetaData != null ? editTextMetaData.reset() : new EditTextMetaData());
    return inflater.inflate(R.layout.fragment_returns_transaction_list, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    editTextMetaData.setHasChangedForAll(false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    cardFilter = (CardView) view.findViewById(R.id.card_filter);
    imgFilter = (ImageView) view.findViewById(R.id.img_filter);
    llFilter = (LinearLayout) view.findViewById(R.id.ll_filter);
    imgFilter.setOnClickListener(this);
    mTxtAppliedFilter = (TextView) view.findViewById(R.id.txt_applied_filter);
    mImgClearFilter = (ImageView) view.findViewById(R.id.img_clear_filter);

    layoutEmptyMessage = (LinearLayout) view.findViewById(R.id.layout_empty_message);

    mImgClearFilter.setOnClickListener(clearFilterListener);

    // Material tags must be loaded before the reasons, because the reason configuration is chosen
    // from them.
    initMaterialTags();
    initReasonList();

    llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_bottom_button_panel);
    // The bottom panel may be missing from the layout, so the save wiring and the later
    // enable/disable calls all check for null.
    if(llBottomButtonPanel != null) {
      LinearLayout saveButton = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_save);
      OrderUtil.setMoreMenuItemValues(saveButton, R.drawable.ic_next_new,
          getString(R.string.review));
      // The SAVE tag is what SaveActionListener switches on; without it a click does nothing.
      ViewUtil.setTag(saveButton, OrderAllocationPresenter.ACTIONS.SAVE);
      saveButton.setOnClickListener(new SaveActionListener());
    }

    bindReturnFilterView();
  }

  private void bindReturnFilterView() {
    returnFilterView = (ReturnFilterView) cardFilter.findViewById(R.id.return_filter);
    // The filter view starts from the same from-date that was computed in onCreate and given to
    // the presenter.
    returnFilterView.setFromDate(fromDate);
    returnFilterView.setFilterListener(this);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if(actionBar != null) {
      actionBar.setTitle(getCurrentContext().getString(R.string.menu_enter_returns));
    }
  }

  @Override public void onResume() {
    super.onResume();
    // This registration is paired with the unregister in onPause.
    EventBus.getDefault().register(mPresenter);

    // While a filter is shown, resuming keeps the filtered list instead of reloading. Status
    // options are built here rather than in onViewCreated because they depend on the inventory
    // just fetched.
    if (!isFilterApplied()) {
      mInventory = mPresenter.getInventory(mKid,mMid);
      initStatusList();
      mPresenter.loadTransactions();
    }
  }

  private boolean isFilterApplied() {
    return mImgClearFilter.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement the listener, or attaching fails at once with a
    // RuntimeException.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public String getKioskId() {
    return mKid;
  }

  @Override
  public String getRelatedKioskId() {
    return mLkid;
  }

  @Override
  public String getRelatedKioskName() {
    return mLkname;
  }

  @Override
  public Context getCurrentContext() {
    return this.getContext();
  }

  @Override
  public void showLoadingMessage() {
    // The dialog is created lazily and then reused. When offline only a toast is shown. The dialog
    // is also held back while HomeActivity is showing its own message dialog, and the cast assumes
    // that activity is the host.
    if (progressDialog == null) {
      progressDialog = new CustomProgressDialog(getCurrentContext());
    }
    progressDialog.setMessage(getCurrentContext().getString(R.string.refreshing_transactions));

    if (AppUtils.isNetworkAvailable(getCurrentContext())) {
      if (progressDialog != null && !((HomeActivity) getActivity()).isMessageDialogShowing()) {
        progressDialog.show();
      }
    } else {
      ShowToast.setText(getString(R.string.operation_requires_network));
    }
  }
  @Override
  public void dismissLoadingMessage() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void renderTransactionList(List<Object> objects,List<Transaction> transactions) {
    // The full unfiltered list is kept so that onApplyFilter can filter it again later.
    this.transactions = transactions;

    handleVisibilityIfTransactionsFound();

    // A new layout manager and adapter are made on each render. The divider is added only when
    // none exists, so repeated renders do not stack dividers.
    mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(mLayoutManager);
    if (recyclerView.getItemDecorationCount() == 0) {
      recyclerView.addItemDecoration(
          new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, false));
    }
    TransactionUtils.DateConfiguration dateConfiguration =
        TransactionUtils.getDateConfiguration(
            fragmentHandler.getConfiguration(),
            mActiveMenuId,
            fragmentHandler.getValueFromMap("ty_relation"));
    returnTransactionListAdapter =
        new ReturnTransactionListAdapter(getContext(), objects, mPresenter, this, statusList,
            reasonList, mInventory);
    returnTransactionListAdapter.setIsStatusMandatory(isStatusMandatory);
    returnTransactionListAdapter.setIsReasonMandatory(isReasonMandatory);
    // Barcode data prefills quantity and serial number only for the first item, at position 0.
    if(barcodeModel!= null){
      returnTransactionListAdapter.setPrefillData(0,barcodeModel.getQ());
      returnTransactionListAdapter.setSlnoFromBarcode(0,barcodeModel.getSlno());
    }
    returnTransactionListAdapter.setIsDateOfActualTransactionMandatory(dateConfiguration.isDateMandatory());
    returnTransactionListAdapter.setShouldShowDateField(dateConfiguration.isShouldShowDateField());
    returnTransactionListAdapter.setScrollToPositionListener(this);

    recyclerView.setAdapter(returnTransactionListAdapter);
    // The save state is refreshed after each render, since the list may reflect newly saved data.
    toggleSave();
  }

  private void handleVisibilityIfTransactionsFound() {
    ViewUtil.setViewVisibilityGone(layoutEmptyMessage);
    ViewUtil.setViewVisible(llFilter);
  }

  @Override
  public int getDefaultReasonIndex() {
    if (reasonList != null && reasonList.contains(defaultReason))
      return reasonList.indexOf(defaultReason);
    else return -1;
  }

  /**
   * The label is built only from the "from" and "to" entries and comes out as from-to whatever the
   * map order is. With from=A and to=B it is "A-B" whether "from" or "to" is read first; with only
   * from=A it is just "A". The clear icon is shown even for an empty map, which is how
   * isFilterApplied later detects an active filter.
   */
  @Override public void onApplyFilter(Map<String, String> selectedOptions) {
    String filterText = "";
    ViewUtil.setViewVisibilityGone(cardFilter);
    for (Map.Entry<String, String> entry : selectedOptions.entrySet()) {
      if ("from".equals(entry.getKey())) {
        if (!filterText.isEmpty()) {
          filterText = entry.getValue() + "-" + filterText;
        } else {
          filterText = entry.getValue();
        }
      } else if ("to".equals(entry.getKey())) {
        if (!filterText.isEmpty()) {
          filterText = filterText + "-" + entry.getValue();
        } else {
          filterText = entry.getValue();
        }
      }
    }
    mTxtAppliedFilter.setText(filterText);
    mImgClearFilter.setVisibility(View.VISIBLE);
    // Filtering always starts from the last rendered list, so filters replace one another rather
    // than narrowing further.
    List<Transaction> filteredTransactions = TransactionFilter.multiFilter(selectedOptions,transactions);
    List<Object> objects = ReturnTransactionListPresenter.formAdapterObjects(filteredTransactions);
    returnTransactionListAdapter.updateData(objects);
  }

  @Override public void noDataFound() {
    // The save state is refreshed even when the list is empty, so a saved return can still be
    // reviewed.
    toggleSave();
    //No transactions are available
    ViewUtil.setViewVisible(layoutEmptyMessage);
    ViewUtil.setViewVisibilityGone(llFilter);
  }

  public View.OnClickListener clearFilterListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Map<String, String> filterMap = new HashMap<>();
      filterMap.put("from", "");
      filterMap.put("to", "");
      filterMap.put("ty", "");
      filterMap.put("name", "");
      filterMap.put("tag", "");
      filterMap.clear();
      // The empty map leaves the label blank and updates the list at once. The posted runnable
      // then runs after this click has been handled, resets the filter view, hides the clear icon
      // again and writes the no-filter text.
      onApplyFilter(filterMap);
      mImgClearFilter.post(
          new Runnable() {
            @Override
            public void run() {
              returnFilterView.resetFilter();
              mImgClearFilter.setVisibility(View.GONE);
              mTxtAppliedFilter.setText(getContext().getString(R.string.no_filter_applied));
            }
          });
    }
  };

  @Override public void toggleSave() {
    // Save is enabled only when the presenter reports a saved return of this material in this
    // kiosk, of this type (any batch). The panel is made visible either way.
    if (mPresenter.isTransactionSaved(mMid, mKid, null,type)) {
      enableSave();
    } else {
      disableSave();
    }
  }

  @Override public void scrollToPosition(int pos) {
    if (recyclerView != null) {
      // Assumes a layout manager is set, which renderTransactionList does before the adapter can
      // request a scroll.
      recyclerView.getLayoutManager().scrollToPosition(pos);
    }
  }

  @Override public void onCancelFilter() {
    ViewUtil.setViewVisibilityGone(cardFilter);
  }

  @Override public void onBackPressed() {
    onBackOrUpPressed();
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed();
  }

  private void onBackOrUpPressed() {
    // Only acts when hosted by HomeActivity. When the adapter reports unsaved data, the activity is
    // asked to confirm instead of popping the back stack.
    if (getActivity() instanceof HomeActivity) {
      HomeActivity activity = (HomeActivity) getActivity();
      if (returnTransactionListAdapter != null && returnTransactionListAdapter.hasUnsavedData()) {
        activity.confirmSaveChanges(null);
      } else {
        activity.onPopBackStack();
      }
    }
  }

  @Override public void onPause() {
    EventBus.getDefault().unregister(mPresenter);
    super.onPause();
  }


  @Override public void onClick(View v) {
    if (v == imgFilter) {
      ViewUtil.setViewVisible(cardFilter);
    }
  }

  public class SaveActionListener implements View.OnClickListener {
    /**
     * Only instances created by this fragment are used, and they read the fragment's fields
     * directly.
     */
    private SaveActionListener() {
    }

    @Override public void onClick(View v) {
      OrderAllocationPresenter.ACTIONS action =
          (OrderAllocationPresenter.ACTIONS) v.getTag();
      // A view with no tag is ignored, and any tag other than SAVE goes back instead of to review.
      if (action == null) {
        return;
      }
      switch (action) {
        case SAVE:
          if (getActivity() instanceof HomeActivity) {
            // While the adapter reports unsaved data, review is blocked and only an alert is shown.
            // Otherwise kiosk, linked kiosk and material are handed over through the handler
            // before switching to review. mInventory must be non-null at that point.
            if (returnTransactionListAdapter != null && returnTransactionListAdapter.hasUnsavedData()) {
              AlertDialogUtils.getAlertDialog(getCurrentContext(), getString(R.string.confirm),
                  getString(R.string.not_saved_data_save_before_procedding),
                  getString(R.string.ok), false, new AlertDialogUtils.SingleCallback() {
                    @Override public void PositiveMethod(DialogInterface dialog, int id) {
                      dialog.dismiss();
                    }
                  });
            } else {
              // The review screen reads the kiosk id, the linked kiosk and the mid from the shared
              // handler, so these must be set before the host is told to switch fragments.
              fragmentHandler.setPassedData(mKid);
              fragmentHandler.addExtraToMap("lkid", mLkid);
              fragmentHandler.addExtraToMap("mid", mInventory.mid);
              fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_RETURNS);
              fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION);
              mListener.onFragmentInteraction();
            }
          }
          break;
        default:
          getActivity().onBackPressed();
          break;
      }
    }
  }

  /**
   * Enabling and disabling both make the panel visible and differ only in the clickable flag and
   * the button styling.
   */
  private void enableSave() {
    if (llBottomButtonPanel != null) {
      llBottomButtonPanel.setVisibility(View.VISIBLE);
      View ll_save = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (ll_save != null) {
        ll_save.setClickable(true);
        ButtonUtils.enableSave(getCurrentContext(), ll_save);
      }
    }
  }

  private void disableSave() {
    if (llBottomButtonPanel != null) {
      llBottomButtonPanel.setVisibility(View.VISIBLE);
      View ll_save = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (ll_save != null) {
        ll_save.setClickable(false);
        ButtonUtils.disableSave(getCurrentContext(), ll_save);
      }
    }
  }

  private void initMaterialTags() {
    materialTags = mPresenter.getMaterialTags(mKid, mMid);
  }

  private void initReasonList() {
    // Sets the reason options, whether a reason is mandatory and the default reason. All three are
    // handed to the adapter or read through getDefaultReasonIndex.
    TransactionUtils.ReasonConfiguration reasonConfiguration =
        TransactionUtils.getReasonsList(fragmentHandler.getConfiguration(), mActiveMenuId,
            materialTags, fragmentHandler.getValueFromMap("ty_relation"),
            getString(R.string.str_reason),inventoryTag);
    isReasonMandatory = reasonConfiguration.isReasonMandatory();
    reasonList = reasonConfiguration.getReasonList();
    defaultReason = reasonConfiguration.getDefaultReason();
  }

  private void initStatusList() {
    // Needs mInventory to be non-null, because its istmp flag selects the status options. onResume
    // calls this right after fetching the inventory.
    TransactionUtils.StatusConfiguration statusConfiguration =
        TransactionUtils.getStatusList(fragmentHandler.getConfiguration(), mActiveMenuId,
            mInventory.istmp(), getString(R.string.str_status),
            fragmentHandler.getValueFromMap("ty_relation"));
    isStatusMandatory = statusConfiguration.isStatusMandatory();
    statusList = statusConfiguration.getStatusList();
  }
}
