/*
 * Shows a material listing as an expandable list grouped by tag, plus a search results list that
 * takes its place while a filter is applied, and sends a chosen material to the next screen for
 * the active menu flow. AsyncTaskInventory loads tag groups and counts off the main thread into
 * inventoryHashMap, whose key array `key` maps group positions to tags. Each group's items are
 * fetched only when it is expanded, in pages of PAGE_SIZE_LIMIT. Navigation always goes through
 * the shared FragmentHandler: a caller sets the next fragment id, passed data and extras, then
 * calls mListener.onFragmentInteraction(). Search and selection state is written into the
 * arguments bundle in onStop and read back in onResume, and EventBus events arrive only between
 * onResume and onPause.
 */
package com.solrania.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.MaterialAdapter;
import com.solrania.adapter.MaterialSearchAdapter;
import com.solrania.adapter.RecyclerViewDivider;
import com.solrania.barcode.BarcodeType;
import com.solrania.barcode.BarcodeUtil;
import com.solrania.barcode.model.BarcodeModel;
import com.solrania.contract.MaterialFragmentContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.custom_view.MaterialSearchView;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.KioskPermission;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.InventoryEvent;
import com.solrania.model.event.InventorySearchDataEvent;
import com.solrania.model.event.PauseOrResumeEvent;
import com.solrania.model.request.RInventory;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.InventoryListItem;
import com.solrania.model.view.MaterialListGroupItem;
import com.solrania.plus.R;
import com.solrania.presenter.MaterialFragmentPresenter;
import com.solrania.presenter.MaterialFragmentPresenter.ACTIONS;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.CameraUtil;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;
import com.solrania.view.export.ExportActivity;
import com.solrania.web.ImmediateRequestHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.gouline.droidxing.CaptureActivity;
import net.gouline.droidxing.data.CaptureResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialFragment extends BaseFragment
    implements View.OnClickListener, MaterialFragmentContract.View, RestCallListener,
    ScreenInfoProvider,
    MaterialSearchView.FilterListener {

  public static final String TAG = "MaterialFragment";
  /**
   * These keys are written into the fragment's own arguments bundle by onStop and by the
   * correct-entry dialogs, and read back in onResume and setFragmentButtonOptions. That lets
   * search and dirty-marking state survive a visit to another screen and the return to this one.
   */
  public static final String IS_SEARCH_APPLIED = "IS_SEARCH_APPLIED";
  public static final String SEARCHED_QUERY = "SEARCHED_QUERY";
  public static final String IS_SAVED_INSTANCE = "IS_SAVED_INSTANCE";
  /**
   * Holds the mid of a material the user chose to correct. onResume passes it once to the
   * dirty-marking presenter calls and then removes it, so a later resume does not reuse it.
   */
  public static final String CORRECT_ENTRY_MATERIAL_ID = "CORRECT_ENTRY_MATERIAL_ID";
  /**
   * Page size for a group's items. A page that comes back with exactly this many items gets a
   * LOAD_MORE row appended. For example, a tag with 120 items loads as 50 plus LOAD_MORE, then 50
   * plus LOAD_MORE, then 20 with none.
   */
  public static final int PAGE_SIZE_LIMIT = 50;
  /**
   * Matched in onActivityResult to pick out results coming back from the barcode capture screen.
   */
  public static final int BARCODE_REQUEST_CODE = 1001;

  /**
   * Maps each tag to its group item, sorted by tag, so the key order equals the group order in the
   * list. AsyncTaskInventory.doInBackground writes it on a worker thread and main-thread listeners
   * read it, hence the synchronized wrapper. Only the expanded group normally holds items;
   * clearPreviousTagData empties the others.
   */
  public SortedMap<String, MaterialListGroupItem> inventoryHashMap = Collections
      .synchronizedSortedMap(new TreeMap<String, MaterialListGroupItem>());
  /**
   * Replaced as a whole in doInBackground by the service's tag-to-count map. Its entries seed or
   * update the group items in initializeInventoryHashMap.
   */
  public SortedMap<String, Integer> tagsWithCountMap = Collections
      .synchronizedSortedMap(new TreeMap<String, Integer>());
  /**
   * Snapshot of inventoryHashMap's keys, so group position i refers to key[i]. It is set in
   * doInBackground and rebuilt in expandableListChildClick. Code that indexes it with previousItem
   * first checks the index against key.length.
   */
  public String[] key;
  public MaterialAdapter materialAdapter;
  /**
   * Overwritten by setArguments with the "kid" argument, which is null when newInstance was given
   * a non-String value.
   */
  public String mKid = "";
  public String mLKid, mTitle;
  /**
   * Tags the presenter reports as dirty for the current flow. The field is reassigned to new
   * lists, so each change is pushed to the adapter through materialAdapter.updateData rather than
   * shared by reference.
   */
  public List<String> dirtyTags = new ArrayList<>();
  public OnFragmentInteractionListener mListener;
  public FragmentHandler fragmentHandler;
  public TextView mItemsCountView;
  /**
   * Group position of the currently expanded group, or -1 when none. onGroupExpand uses it to
   * collapse and empty the old group, and handleRefreshInventory resets it.
   */
  public int previousItem = -1;
  public FragmentUtil.MENUS mActiveMenuId;
  public ExpandableListView expandableListView;
  /**
   * Child position of the last tapped material. onResume uses it to reselect the row, and
   * onEvent(InventoryEvent) passes it to the presenter.
   */
  public int selectedChildItem = -1;
  public CustomProgressDialog mProgressDialog, mSearchProgressDialog;
  public int itemsCount;
  public RelativeLayout llBottomButtonPanel;
  public LinearLayout llMoreMenuItems;
  public Context context;
  /**
   * Last started load task, kept so onDestroy can cancel it.
   */
  public AsyncTaskInventory asyncTaskInventory;
  /**
   * Set true in onPreExecute and false in onPostExecute. loadInventoriesFromDatabase starts no new
   * task while it is true, so scroll-end and event-driven loads do not overlap.
   */
  public AtomicBoolean isLoading = new AtomicBoolean(false);
  /**
   * Assigned only through setPresenter. The fragment keeps no reference to the presenter
   * constructed in onCreate.
   */
  public MaterialFragmentContract.Presenter mPresenter;
  @BindView(R.id.txt_applied_search)
  public TextView txtAppliedSearch;
  @BindView(R.id.ll_search)
  public LinearLayout layoutSearch;
  @BindView(R.id.card_view_inventory_notifications)
  public CardView cardViewInventoryNotifications;
  @BindView(R.id.btnPauseOrResume)
  public Button btnPauseOrResume;
  @BindView(R.id.recycler_view)
  public RecyclerView recyclerViewSearchResults;
  @BindView(R.id.empty_view)
  public TextView txtEmptyView;
  @BindView(R.id.img_search)
  public ImageView searchButton;
  @BindView(R.id.img_clear_search)
  public ImageView clearSearchButton;
  @BindView(R.id.view_material_filter)
  public MaterialSearchView materialSearchView;
  @BindView(R.id.card_filter)
  public CardView cardFilter;
  /**
   * Kept from onCreateOptionsMenu so the refresh item can be shown, enabled or disabled later by
   * search, load and clear actions.
   */
  public Menu optionsMenu;
  /**
   * Current search hits, cleared and refilled by showSearchResults. It is kept after onStop so
   * onResume can redisplay the same results.
   */
  public List<Inventory> searchResults = new ArrayList<>();
  public MaterialSearchAdapter searchAdapter;
  /**
   * Position of the last tapped search hit, or -1. onResume scrolls back to it while it is still
   * within the results.
   */
  public int searchIndex = -1;
  /**
   * Number of hits last shown, used for the item count label while search results are visible.
   */
  public int searchItemsCount;
  /**
   * Tag used to switch the download notification button between dismiss and pause/resume
   */
  public static final String DISMISS_TAG = "DISMISS";
  /**
   * This click listener when you click on every child inside every group
   */
  public ExpandableListView.OnChildClickListener onChildClickListener
      = new ExpandableListView.OnChildClickListener() {

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
      // The group's tag is taken from the adapter. A LOAD_MORE row triggers paging in place of
      // navigation.
      String tag = (String) materialAdapter.getGroup(groupPosition);
      if (inventoryHashMap.get(tag).getListItems().get(childPosition).getItemType()
          == InventoryListItem.ItemType.LOAD_MORE) {
        handleLoadMoreResults(groupPosition, tag);
      } else {
        // In the view-orders and view-transfers flows, a material whose mid already exists in the
        // order materials is ignored, so tapping it does nothing.
        if (FragmentUtil.MENUS.VIEW_ORDERS != mActiveMenuId &&
            FragmentUtil.MENUS.VIEW_TRANSFERS != mActiveMenuId) {
          selectedChildItem = childPosition;
          expandableListChildClick(groupPosition, childPosition);
        } else {
          InventoryListItem inventoryListItem = inventoryHashMap
              .get(key[groupPosition]).getListItems().get(childPosition);
          if (!fragmentHandler.isMidExistsInOrderMaterials(
              inventoryListItem.getInventory().getMid())) {
            selectedChildItem = childPosition;
            expandableListChildClick(groupPosition, childPosition);
          }
        }
      }

      // Returning true marks the click as handled, whichever branch ran.
      return true;
    }
  };
  /**
   * This listener is called when a group is expanded
   */
  public ExpandableListView.OnGroupExpandListener onGroupExpandListener
      = new ExpandableListView.OnGroupExpandListener() {
    @Override
    public void onGroupExpand(int groupPosition) {
      // Re-expanding the same group skips the reload, so its cached items stay. A different group
      // collapses the old one and empties its list, which keeps at most one group's items in
      // memory before the first page of the new tag is fetched.
      if (groupPosition != previousItem) {
        expandableListView.collapseGroup(previousItem);
        clearPreviousTagData();
        // Null for flows other than new order, view orders and view transfers, as chosen by
        // getNewOrEditedOrderId.
        String oid = getNewOrEditedOrderId();
        List<InventoryListItem> expandedGroupInventoryList =
            mPresenter.getInventories(mActiveMenuId, mKid, mLKid,
                oid, key[groupPosition]);
        // Dirty tags and the tag-config reconciliation are recomputed on each new expansion, so
        // badges reflect changes made on other screens.
        dirtyTags = mPresenter
            .getDirtyTags(mKid, mLKid, mActiveMenuId, oid, fragmentHandler.getValueFromMap
                ("ty_relation"));
        mPresenter.concileHashMapBasedOnTagConfig(inventoryHashMap, fragmentHandler.getConfiguration()
            , mActiveMenuId, fragmentHandler.getValueFromMap
                ("ty_relation"));
        // A null result leaves the group's current item list untouched.
        if (expandedGroupInventoryList != null) {
          // A full page means more items may exist, so a LOAD_MORE row is appended. For example,
          // 50 fetched rows become 51 children.
          if (expandedGroupInventoryList.size() == PAGE_SIZE_LIMIT) {
            expandedGroupInventoryList.add(
                new InventoryListItem(InventoryListItem.ItemType.LOAD_MORE));
          }
          MaterialListGroupItem item = inventoryHashMap.get(key[groupPosition]);
          item.setListItems(expandedGroupInventoryList);
          inventoryHashMap.put(key[groupPosition], item);
        }
        //set dirty inventory status.
        markDirtyMaterialStatus(oid, null);
        // The adapter receives the map and the fresh dirty tag list together after dirty marking,
        // so the expanded group shows its statuses.
        materialAdapter.updateData(inventoryHashMap, dirtyTags);
      }
      // Updated even when the same group re-expands, so the next expansion compares against the
      // latest group.
      previousItem = groupPosition;
    }
  };
  /**
   * This onscroll listener when you scroll list
   */
  public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Runs only when scrolling stops with the last row visible and fewer items are loaded than
      // the database count for mKid. In that case it starts a full reload through
      // loadInventoriesFromDatabase, which isLoading guards against overlap.
      if (scrollState == SCROLL_STATE_IDLE) {
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
          if (itemsCount < new InventoryService().getInventoryCount(mKid)) {
            loadInventoriesFromDatabase();
          }
        }
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
  };

  public MaterialSearchAdapter.OnItemClickListener clickListener
      = new MaterialSearchAdapter.OnItemClickListener() {
    @Override
    public void onItemClick(Inventory inventory, int position) {
      // The tapped position is stored for onResume's scroll restore before the mid and position go
      // to the presenter.
      searchIndex = position;
      mPresenter.searchItemClicked(mKid, inventory.getMid(), position);
    }
  };

  /**
   * Builds the argument bundle that setArguments reads back into the fields.
   */
  public static MaterialFragment newInstance(Object kid, String lkid, String title,
                                             FragmentUtil.MENUS activeMenuId) {
    MaterialFragment fragment = new MaterialFragment();
    Bundle args = new Bundle();
    // Only a String kid is stored. Any other type leaves "kid" absent, and Bundle.getString then
    // yields null in setArguments.
    if (kid instanceof String) {
      args.putString("kid", (String) kid);
    }
    args.putString("lkid", lkid);
    args.putString("title", title);
    // The menu is stored by ordinal and turned back into an enum in setArguments through values(),
    // so the enum order must be the same when written and when read.
    args.putInt("menu_id", activeMenuId.ordinal());
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reads the fields as soon as arguments are attached, so mKid, mTitle, mLKid and mActiveMenuId
   * are set before onCreate runs.
   */
  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    mKid = args.getString("kid");
    mTitle = args.getString("title");
    mLKid = args.getString("lkid");
    mActiveMenuId = FragmentUtil.MENUS.values()[args.getInt(
        "menu_id")];
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The handler is shared across screens and carries navigation state. This fragment marks
    // itself as the active one.
    fragmentHandler = FragmentHandler.initialize();
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_MATERIAL);
    setHasOptionsMenu(true);
    new MaterialFragmentPresenter(getContext(), this);
    // Both adapters are created before any view exists and start empty. The list adapter shares
    // inventoryHashMap with the fragment and is updated later through updateData.
    materialAdapter = new MaterialAdapter(this.getContext(),
            inventoryHashMap, dirtyTags, this);
    searchAdapter = new MaterialSearchAdapter(getContext(),
        new ArrayList<Inventory>(), clickListener,
        this);

  }

  /**
   * Publishes this fragment's menu to the shared handler each time its view is created.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    context = getContext();
    fragmentHandler.setActiveMenuId(mActiveMenuId);
    View v = inflater.inflate(R.layout.fragment_material, container, false);
    // ButterKnife binding must run before onViewCreated touches the @BindView fields.
    ButterKnife.bind(this, v);
    return v;
  }

  /**
   * The bottom and more panels are looked up before initializeButtonActions, which configures
   * them. The notification card is initialised through the presenter before the lists are wired.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    mItemsCountView = (TextView) view.findViewById(R.id.items_count);
    llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_export);
    llMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_more_menu_items);
    initializeButtonActions();
    mPresenter.initializeNotificationInventoryView(mKid);
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    initializeExpandableView(view);
    initializeSearchResultsRecyclerView();
    bindMaterialFilterView();
  }

  private void bindMaterialFilterView() {
    materialSearchView.setFilterListener(this);
  }

  private void initializeSearchResultsRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false);
    recyclerViewSearchResults.setLayoutManager(layoutManager);
    recyclerViewSearchResults.addItemDecoration(
        new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, false));
    // The search list is wired once here. onResume adds a divider only if none exists, so dividers
    // are not stacked.
    recyclerViewSearchResults.setAdapter(searchAdapter);
  }

  private void initializeExpandableView(View view) {
    expandableListView = (ExpandableListView) view.findViewById(R.id.elv);
    expandableListView.setOnGroupExpandListener(onGroupExpandListener);
    expandableListView.setOnChildClickListener(onChildClickListener);
    expandableListView
        .setChildDivider(context.getResources().getDrawable(R.drawable.child_separator_light_grey));
    expandableListView.setOnScrollListener(onScrollListener);
    expandableListView.setAdapter(materialAdapter);
  }

  /**
   * Records whether the search list was showing and which query text was applied.
   * IS_SAVED_INSTANCE tells onResume to restore from memory rather than reload from the database.
   */
  @Override
  public void onStop() {
    ViewUtil.dismissProgressDialog(mProgressDialog);
    Bundle arguments = getArguments();
    arguments.putBoolean(IS_SAVED_INSTANCE, true);
    arguments.putBoolean(IS_SEARCH_APPLIED, recyclerViewSearchResults.getVisibility() == View.VISIBLE);
    arguments.putString(SEARCHED_QUERY, txtAppliedSearch.getText().toString());

    mPresenter.onStop();
    super.onStop();
  }

  /**
   * Hides the export item when the configuration's trn list contains "xi". Shows the barcode item
   * only when the configuration's ebc flag is true. With no configuration, export stays as
   * inflated and barcode is hidden.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    String[] trnCodes = null;
    if (fragmentHandler.getConfiguration() != null && fragmentHandler
        .getConfiguration().trn != null) {
      trnCodes = AppUtils.stringSplit(fragmentHandler.getConfiguration().trn);
    }
    if (trnCodes != null) {
      for (String code : trnCodes) {
        if ("xi".equals(code)) {
          MenuItem item = menu.findItem(R.id.export);
          if (item != null) {
            item.setVisible(false);
          }
          break;
        }
      }
    }

    // Unlike the export lookup, this item is used without a null check, so the inflated menu must
    // contain R.id.barcode.
    MenuItem item = menu.findItem(R.id.barcode);
    if (fragmentHandler.getConfiguration() != null && fragmentHandler
        .getConfiguration().ebc) {
      item.setVisible(true);
    } else {
      item.setVisible(false);
    }

  }

  /**
   * The menu is kept before setFragmentButtonOptions runs, because that method reads optionsMenu.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.material_menu, menu);
    this.optionsMenu = menu;
    setFragmentButtonOptions();
  }


  /**
   * Chooses, per flow, between showing the refresh menu item and showing bottom-panel buttons. The
   * refresh item is disabled while a search is applied, per the flag onStop saved.
   */
  private void setFragmentButtonOptions() {
    if (mActiveMenuId == null) {
      return;
    }
    //get the state of search from the arguments bundle
    boolean isSearchApplied = getArguments().getBoolean(IS_SEARCH_APPLIED);
    if (mActiveMenuId.isViewStockFlow()) {
      optionsMenu.findItem(R.id.menu_refresh_inventory).setVisible(true);
      setRefreshMenuState(optionsMenu.findItem(R.id.menu_refresh_inventory), isSearchApplied);
    } else if (mActiveMenuId.isNewOrderMenuFlow()) {
      // For new orders, send and clear buttons appear when isSaveNewOrderNotificationInfo returns
      // anything other than -1 for the "kid" value in SharedPref. Otherwise only refresh is
      // offered.
      String orderId = SharedPref
          .getStringValue("kid");
      if (SyncService.isSaveNewOrderNotificationInfo(orderId, null) != -1) {
        addButton(ACTIONS.SEND, ACTIONS.CLEAR_ALL, ACTIONS.MORE, ACTIONS.OVERFLOW_MORE);
      } else {
        optionsMenu.findItem(R.id.menu_refresh_inventory).setVisible(true);
        setRefreshMenuState(optionsMenu.findItem(R.id.menu_refresh_inventory), isSearchApplied);
      }
    } else if (mActiveMenuId.isViewOrdersOrTransfersFlow()) {
      // While a demand item is pending in view-orders or view-transfers flows, add and cancel
      // replace the refresh item.
      if (fragmentHandler.getAddedDemandItem() != null) {
        addButton(ACTIONS.ADD, ACTIONS.CANCEL, ACTIONS.MORE, ACTIONS.OVERFLOW_MORE);
      } else {
        optionsMenu.findItem(R.id.menu_refresh_inventory).setVisible(true);
        setRefreshMenuState(optionsMenu.findItem(R.id.menu_refresh_inventory), isSearchApplied);
      }
    } else {
      // The remaining flows show refresh only for transaction menus. Any flow reaching this branch
      // with a local transaction for SharedPref "kid" and mLKid gets send and clear buttons.
      if (mActiveMenuId.isTransactionMenuFlow()) {
        optionsMenu.findItem(R.id.menu_refresh_inventory).setVisible(true);
        setRefreshMenuState(optionsMenu.findItem(R.id.menu_refresh_inventory), isSearchApplied);
      }
      if (OfflineTransactionService.hasLocalTransaction(SharedPref.getStringValue(
          "kid"), mLKid)) {
        addButton(ACTIONS.SEND, ACTIONS.CLEAR_ALL, ACTIONS.MORE, ACTIONS.OVERFLOW_MORE);
      }
    }
  }

  /**
   * enabling and disabling of refresh menu button
   * @param menuItem menu item that is refresh menu button
   * @param isSearchApplied search availability shows if search is applied or not
   */
  private void setRefreshMenuState(MenuItem menuItem, boolean isSearchApplied) {
    if (isSearchApplied) {
      ButtonUtils.disableMenu(menuItem);
    } else {
      ButtonUtils.enableMenu(menuItem);
    }
  }

  /**
   * Sets the title with the "kid_name" value from SharedPref as the second argument.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActionBarTitle(mTitle,
            SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }

  /**
   * Skips starting a task while one is running. The new task is kept in asyncTaskInventory so
   * onDestroy can cancel it.
   */
  public void loadInventoriesFromDatabase() {
    if (!isLoading.get()) {
      (asyncTaskInventory = new AsyncTaskInventory()).execute();
    }
  }

  /**
   * The host activity must implement the listener, or attaching throws ListenerNotFoundException.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The check is against OperationFragment's listener type, and the cast is to the imported
    // OnFragmentInteractionListener.
    if (context instanceof OperationFragment.OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(
          context + " must implement OnFragmentInteractionListener");
    }
  }

  /**
   * Shows results only when the event carries this fragment's mKid. The search progress dialog is
   * dismissed whether or not the search succeeded.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(InventorySearchDataEvent event) {
    if (event.isSuccess) {
      if (Objects.equals(event.kioskId, mKid)) {
        List<Inventory> searchResults = event.list;
        showSearchResults(searchResults, null);
      }

    }
    ViewUtil.dismissProgressDialog(mSearchProgressDialog);
  }

  /**
   * The mid is null when the event has no inventory. The last tapped child position is handed to
   * the presenter with it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(InventoryEvent event) {
    if (event.isSuccess) {
      if (Objects.equals(event.kioskId, mKid)) {
        Inventory inventory = event.inventory;
        String mid = inventory != null ? inventory.getMid() : null;
        mPresenter.searchItemClicked(mKid, mid, selectedChildItem);
        ViewUtil.dismissProgressDialog(mProgressDialog);
      }
    }
  }

  /**
   * Sticky, so a response posted while paused is delivered on the next register. Removing it
   * afterwards stops it from being redelivered on each onResume.
   */
  @Subscribe(sticky = true,
      threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse response) {
    ViewUtil.dismissProgressDialog(mProgressDialog);
    ViewUtil.dismissProgressDialog(mSearchProgressDialog);
    if (!response.isSuccess) {
      ShowToast.setText(response.msg);
    }
    EventBus.getDefault().removeStickyEvent(response);
  }

  /**
   * Acts only on INVENTORY status events for this mKid. A type of 37 collapses and clears the
   * groups through handleRefreshInventory. Any other type reloads from the database and refreshes
   * the download notification. The sticky event is removed in all cases.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(DownloadProgressEvent event) {
    if ((event).getStatus() == DownloadProgressEvent.INVENTORY) {
      if (Objects.equals(mKid, (event).getKid())) {
        if (37 == (event).getType()) {
          handleRefreshInventory();
        } else {
          loadInventoriesFromDatabase();
          mPresenter.updateInventoryNotificationView(mKid);
        }
        ViewUtil.dismissProgressDialog(mProgressDialog);
      }
    }
    EventBus.getDefault().removeStickyEvent(event);
  }

  /**
   * Only this mKid's events update the download status, but the sticky event is removed
   * regardless.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(PauseOrResumeEvent event) {
    if (Objects.equals((event).getKioskId(), mKid)) {
      mPresenter.updateDownloadInventoryStatus(mKid);
    }
    EventBus.getDefault().removeStickyEvent(event);

  }

  @Override
  public void hideInventoryNotificationView() {
    cardViewInventoryNotifications.setVisibility(View.GONE);
  }

  @Override
  public boolean isInventoryDownloadNotificationShowing() {
    return cardViewInventoryNotifications.getVisibility() == View.VISIBLE;
  }

  @Override
  public void setInventoryDownloadStartedMessage(String message) {

  }

  /**
   * Shows the card and fills in the message, the progress bar and the percentage text from the
   * same progress value.
   */
  @Override
  public void setInventoryDownloadProgressStatus(String message, int progress) {
    cardViewInventoryNotifications.setVisibility(View.VISIBLE);
    ((TextView) cardViewInventoryNotifications.findViewById(R.id.txt_download_progress_message))
        .setText(message);
    ((ProgressBar) cardViewInventoryNotifications.findViewById(R.id.progress_bar_inventory))
        .setProgress(progress);
    ((TextView) cardViewInventoryNotifications.findViewById(R.id.txt_inventory_downloaded_percentage))
        .setText(getString(R.string.text_percentage, progress));
  }

  @Override
  public void setDownloadButtonStatus(String text) {
    btnPauseOrResume.setText(text);
  }

  /**
   * Tagging the button with DISMISS_TAG switches onPauseOrResumeClick from toggling the download
   * to hiding the card.
   */
  @Override
  public void enableDismissForDownload() {
    btnPauseOrResume.setTag(DISMISS_TAG);
    btnPauseOrResume.setText(getString(R.string.dismiss));
  }

  /**
   * Stores the scanned barcode and the kiosk permissions in the fragment handler, then moves on
   * to the transaction or order screen for the active menu
   * @param barcodeModel
   * @param inventory
   * @param tag
   */

  private void doInventoryClickFragmentTransition(BarcodeModel barcodeModel, Inventory inventory,
                                                  String tag) {

    // The barcode model is null when this is reached from a list tap or a search hit.
    fragmentHandler.addMetaData("barcode_key", barcodeModel);
    // The four permission extras are copied for mKid or removed when none exist, so values from an
    // earlier call never remain in the shared map.
    InventoryService inventoryService = new InventoryService();
    KioskPermission kioskPermission = inventoryService.getKioskPermission(mKid);
    if (kioskPermission != null) {
      fragmentHandler.addExtraToMap("csts_vinv", kioskPermission.getCsts_vinv());
      fragmentHandler.addExtraToMap("csts_mgmd", kioskPermission.getCsts_mgmd());
      fragmentHandler.addExtraToMap("vnds_vinv", kioskPermission.getVnds_vinv());
      fragmentHandler.addExtraToMap("vnds_mgmd", kioskPermission.getVnds_mgmd());
    } else {
      fragmentHandler.removeKeyFromMap("csts_vinv");
      fragmentHandler.removeKeyFromMap("csts_mgmd");
      fragmentHandler.removeKeyFromMap("vnds_vinv");
      fragmentHandler.removeKeyFromMap("vnds_mgmd");
    }
    // For transaction flows, the saved transactions for this mid decide the path. No stock gives a
    // toast. Saved entries and a nonzero quantity give a three-way dialog. Saved entries alone
    // give a correct-or-cancel dialog. Otherwise the screen is opened directly. For example, count
    // 2 with quantity 0 reaches showCorrectEntryDialog.
    if (mActiveMenuId != null && mActiveMenuId.isTransactionMenuFlow()) {
      CountOfTransactionWithTimestamp countOfTransactionWithTimestamp =
          mPresenter.getSavedTransactionListByMenuType(mActiveMenuId, mKid, mLKid,
              inventory.getMid());
      if (mPresenter.shouldShowNoStockError(inventory, countOfTransactionWithTimestamp,
          mActiveMenuId)) {
        ShowToast.setText(getString(R.string.no_stock_available));
      } else if (countOfTransactionWithTimestamp != null && countOfTransactionWithTimestamp.count >
          0 && inventory
              .getQuantity() != null && inventory.getQuantity() != 0) {
        showCorrectEntryDialogWithNewEntryMessage(tag, inventory, countOfTransactionWithTimestamp);
      } else if (countOfTransactionWithTimestamp != null && countOfTransactionWithTimestamp
          .count > 0) {
        showCorrectEntryDialog(tag, inventory, countOfTransactionWithTimestamp);
      } else {
        setTransactionsTransition(inventory, "false", tag);
      }
    } else if (mActiveMenuId != null && mActiveMenuId.isOrderMenuFlow()) {
      // Order flows go straight to the new-order screen with the inventory as passed data. Flows
      // matching neither branch only store the barcode and permission extras.
      fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_MATERIAL);
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_NEW_ORDER);
      fragmentHandler.setPassedData(inventory);
      mListener.onFragmentInteraction();
    }
  }

  /**
   * clear previous expanded tag data
   */

  private void clearPreviousTagData() {
    // Bounds-checked, so a previousItem of -1 or one beyond the current key array does nothing.
    // The group keeps its count but loses its items.
    if (previousItem >= 0 && previousItem < key.length) {
      MaterialListGroupItem item = inventoryHashMap.get(key[previousItem]);
      item.setListItems(new ArrayList<InventoryListItem>());
      inventoryHashMap.put(key[previousItem], item);
    }

  }

  /**
   * Unregistering here pairs with the register in onResume, so events arrive only while the
   * fragment is resumed.
   */
  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  /**
   * Three cases: restore the search list, restore the expanded list from memory, or, on first
   * display, load from the database.
   */
  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
    Bundle arguments = getArguments();
    boolean isSavedInstance = arguments.getBoolean(IS_SAVED_INSTANCE);
    boolean isSearchApplied = arguments.getBoolean(IS_SEARCH_APPLIED);
    String query = arguments.getString(SEARCHED_QUERY);

    // The layout manager is replaced on each restore. The divider is added only when the list has
    // no decoration yet.
    if (isSavedInstance && isSearchApplied) {
      cardFilter.setVisibility(View.GONE);
      layoutSearch.setVisibility(View.VISIBLE);
      txtAppliedSearch.setText(String.valueOf(query));
      clearSearchButton.setVisibility(View.VISIBLE);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
          LinearLayoutManager.VERTICAL, false);
      recyclerViewSearchResults.setLayoutManager(layoutManager);
      if (recyclerViewSearchResults.getItemDecorationCount() == 0) {
        recyclerViewSearchResults.addItemDecoration(
            new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, false));
      }
      //hard copy
      ArrayList<Inventory> results = new ArrayList<>();
      // The copy matters because showSearchResults clears searchResults before adding the list it
      // is given. Passing searchResults itself would empty it.
      results.addAll(searchResults);
      if (searchIndex != -1 && searchIndex < searchResults.size()) {
        recyclerViewSearchResults.scrollToPosition(searchIndex);
      }
      // Dirty flags on the kept results are cleared first, and then showSearchResults marks them
      // again with the current data and any corrected mid.
      mPresenter.removeTransactionsDirtyFlag(searchResults);
      showSearchResults(results, arguments.getString(CORRECT_ENTRY_MATERIAL_ID));
      arguments.remove(CORRECT_ENTRY_MATERIAL_ID);
    } else if (isSavedInstance) {
      // Dirty tags are recomputed and transaction flags cleared before re-marking, so materials no
      // longer dirty lose their indicator.
      String orderId = getNewOrEditedOrderId();
      dirtyTags = mPresenter
          .getDirtyTags(mKid, mLKid, mActiveMenuId, orderId, fragmentHandler.getValueFromMap
              ("ty_relation"));
      //clear transactions dirty flag in Map before marking the dirty transactions materials
      clearTransactionsDirtyFlag();

      // The corrected mid is used for this single re-mark and then removed from the arguments.
      markDirtyMaterialStatus(orderId, arguments.getString(CORRECT_ENTRY_MATERIAL_ID));
      arguments.remove(CORRECT_ENTRY_MATERIAL_ID);
      materialAdapter.updateData(inventoryHashMap, dirtyTags);
      // expandGroup re-expands previousItem. onGroupExpand then sees the same position and keeps
      // the cached items rather than refetching.
      expandGroup();
      if (previousItem >= 0 && previousItem < key.length) {
        expandableListView.setSelectedChild(previousItem, selectedChildItem, true);
      }
      updateCount(itemsCount);
    } else {
      // Reached on first display, before onStop has ever set IS_SAVED_INSTANCE.
      loadInventoriesFromDatabase();
    }


  }

  /**
   * Only transaction flows keep per-material dirty flags in the map, so the other flows are left
   * unchanged.
   */
  private void clearTransactionsDirtyFlag() {
    if (mActiveMenuId != null && mActiveMenuId.isTransactionMenuFlow()) {
      mPresenter.removeTransactionsDirtyFlag(inventoryHashMap);
    }
  }

  /**
   * mark dirty for currently expandable group
   * @param orderId
   * @param materialId
   */
  private void markDirtyMaterialStatus(String orderId, String materialId) {
    // Order flows mark only the expanded group's tag, and only when previousItem is in range. All
    // other flows mark across the whole map, with materialId passed through.
    if (mActiveMenuId == FragmentUtil.MENUS.NEW_ORDER) {
      if (previousItem >= 0 && previousItem < key.length) {
        mPresenter.markDirtyInventoryStatusForOrders(mKid, orderId, key[previousItem],
            inventoryHashMap);
      }
    } else if (mActiveMenuId == FragmentUtil.MENUS.VIEW_ORDERS ||
        mActiveMenuId == FragmentUtil.MENUS.VIEW_TRANSFERS) {
      if (previousItem >= 0 && previousItem < key.length) {
        mPresenter.markDirtyInventoryStatusForOrders(mKid, orderId, key[previousItem],
            inventoryHashMap);
      }
    } else {
      // materialId is the corrected mid from the arguments, or null when called from
      // onGroupExpand.
      mPresenter.markTransactionsMaterialDirtySetInfo(inventoryHashMap, mKid,
          mActiveMenuId, materialId);
    }
  }


  @Override
  public void onDestroy() {
    // Cancels a load still in progress. onPostExecute also checks isAdded before touching views.
    if (asyncTaskInventory != null) {
      asyncTaskInventory.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    mListener = null;
    super.onDetach();
  }

  /**
   * Matches view ids against AppUtils.BUTTON_MAP. The bottom and more panel buttons use
   * ActionListener instead.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == AppUtils.BUTTON_MAP.get("SEND")) {
      sendBtnClicked();
    } else if (v.getId() == AppUtils.BUTTON_MAP.get("CLEAR_ALL")) {
      clearAllClicked();
    } else if (v.getId() == AppUtils.BUTTON_MAP.get("CANCEL")) {
      // In the view-orders flow, a pending demand item is dropped before going back.
      if (FragmentUtil.MENUS.VIEW_ORDERS == mActiveMenuId) {
        fragmentHandler.setAddedDemandItem(null);
      }
      getActivity().onBackPressed();

    } else if (v.getId() == AppUtils.BUTTON_MAP.get("ADD")) {
      addItemClicked();
    }

  }

  /**
   * Compares each action with the view's tag by identity. This works because enum constants are
   * single instances.
   */
  public static boolean isContain(ACTIONS[] source, View subItem) {
    for (final ACTIONS aSource : source) {
      if (aSource == subItem.getTag()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Dispatches on the ACTIONS tag set on each panel view. A view with no tag is ignored.
   */
  public class ActionListener implements View.OnClickListener {

    private ActionListener() {
    }

    @Override
    public void onClick(View v) {
      ACTIONS tag = (ACTIONS) v.getTag();
      if (tag == null) {
        return;
      }
      switch (tag) {
        case SEND:
          sendBtnClicked();
          // After send, both panels are hidden. Navigation has already been requested through the
          // shared handler.
          ViewUtil.setViewVisibilityGone(llBottomButtonPanel, llMoreMenuItems);
          break;
        case ADD:
          addItemClicked();
          break;
        case CLEAR_ALL:
          clearAllClicked();
          break;
        // MORE and OVERFLOW_MORE toggle between the bottom panel and the more-items panel, so only
        // one is visible at a time.
        case MORE:
          llMoreMenuItems.setVisibility(View.VISIBLE);
          llBottomButtonPanel.setVisibility(View.GONE);
          break;
        case OVERFLOW_MORE:
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
        // Reached by CANCEL. Like onClick, it drops a pending view-orders demand item and goes
        // back.
        default:
          if (FragmentUtil.MENUS.VIEW_ORDERS == mActiveMenuId) {
            fragmentHandler.setAddedDemandItem(null);
          }
          getActivity().onBackPressed();
      }
    }
  }

  private void initializeButtonActions() {
    // Both panels start hidden. addButton shows them later when setFragmentButtonOptions decides a
    // flow needs buttons.
    ViewUtil.setViewVisibilityGone(llBottomButtonPanel, llMoreMenuItems);

    //Set Send, Next, Review Buttons
    initailizeBottomButtonPanel();

    //Initialize more items of button panel
    initializeMoreMenuItems();
  }

  private void initailizeBottomButtonPanel() {
    if (llBottomButtonPanel != null) {

      LinearLayout sendLayout = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_send);
      if (sendLayout != null) {
        setMoreMenuItemValues(sendLayout, R.drawable.ic_arrow_forward_white, getNextMenuText());
        // The ACTIONS tag is read both by ActionListener for dispatch and by addButton to decide
        // visibility.
        sendLayout.setTag(ACTIONS.SEND);
        sendLayout.setOnClickListener(new ActionListener());
      }

      LinearLayout addLayout = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_add_item);
      if (addLayout != null) {
        setMoreMenuItemValues(addLayout, R.drawable.ic_arrow_forward_white, getString(R.string
            .next));
        addLayout.setTag(ACTIONS.ADD);
        addLayout.setOnClickListener(new ActionListener());
      }

      ImageView moreButton = (ImageView) llBottomButtonPanel.findViewById(R.id.img_more_actions);
      if (moreButton != null) {
        moreButton.setImageResource(R.drawable.ic_more);
        moreButton.setTag(ACTIONS.MORE);
        moreButton.setOnClickListener(new ActionListener());
      }
    }
  }

  private void initializeMoreMenuItems() {
    if (llMoreMenuItems != null) {
      LinearLayout cancel = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_cancel);
      if (cancel != null) {
        setMoreMenuItemValues(cancel, R.drawable.ic_cancel_order, getString(R.string.cancel));
        ViewUtil.setTag(cancel, ACTIONS.CANCEL);
        cancel.setOnClickListener(new ActionListener());
      }

      LinearLayout send = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_send);
      if (send != null) {
        setMoreMenuItemValues(send, R.drawable.ic_arrow_forward_white, getNextMenuText());
        ViewUtil.setTag(send, ACTIONS.SEND);
        send.setOnClickListener(new ActionListener());
      }

      LinearLayout add = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_add_item);
      if (add != null) {
        setMoreMenuItemValues(add, R.drawable.ic_add_item, getString(R.string.next));
        ViewUtil.setTag(add, ACTIONS.ADD);
        add.setOnClickListener(new ActionListener());
      }

      LinearLayout clearAll = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_clear_all);
      if (clearAll != null) {
        setMoreMenuItemValues(clearAll,
            R.drawable.ic_clear_white_24px,
            getString(R.string.clear_all));
        ViewUtil.setTag(clearAll, ACTIONS.CLEAR_ALL);
        clearAll.setOnClickListener(new ActionListener());
      }

      LinearLayout more = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_more);
      if (more != null) {
        // The "MORE" text makes setMoreMenuItemValues leave this layout's own image and text
        // unchanged.
        setMoreMenuItemValues(more, R.drawable.ic_more, "MORE");
        ViewUtil.setTag(more, ACTIONS.OVERFLOW_MORE);
        more.setOnClickListener(new ActionListener());
      }
    }
  }

  /**
   * Send button as either next or review based on the active menu flow
   *
   * @return Send button text
   */
  private String getNextMenuText() {
    String nextOrReview = getString(R.string.review);
    if (mActiveMenuId != null && mActiveMenuId.isNewOrderMenuFlow()) {
      nextOrReview = getString(R.string.next);
    }
    return nextOrReview;
  }

  /**
   * Does nothing for a null layout. Any text equal to "MORE", ignoring case, also leaves the
   * layout's image and text as inflated.
   */
  private void setMoreMenuItemValues(LinearLayout layout, int drawableId, String text) {
    if (layout == null) {
      return;
    }

    if (!"MORE".equalsIgnoreCase(text)) {
      ImageView imageView = (ImageView) layout.findViewById(R.id.img);
      TextView textView = (TextView) layout.findViewById(R.id.txt);
      imageView.setImageResource(drawableId);
      textView.setText(text);
    }
  }

  /**
   * Outside view-orders and view-transfers flows, this only goes back.
   */
  public void addItemClicked() {
    // edit demand allocation
    if (mActiveMenuId != null &&
        mActiveMenuId.isViewOrdersOrTransfersFlow()) {
      if (fragmentHandler.getAddedDemandItem() != null) {
        fragmentHandler.setAddedDemandItem(null);
      }
    }
    getActivity().onBackPressed();
  }

  /**
   * With no actions, both panels are hidden. Otherwise the first action is the only one eligible
   * in the bottom panel, while every given action is shown in the more panel.
   */
  private void addButton(ACTIONS... buttonActions) {
    if (buttonActions == null || buttonActions.length == 0) {
      ViewUtil.setViewVisibilityGone(llBottomButtonPanel, llMoreMenuItems);
      return;
    }

    ViewUtil.setViewVisible(llBottomButtonPanel);
    //Add Specified button action as first
    ACTIONS bottomAction = buttonActions[0];
    // ll_send and ll_add_item are hidden first, and then whichever direct child carries the first
    // action's tag is shown again.
    ViewUtil.setViewVisibilityGone(llBottomButtonPanel.findViewById(R.id.ll_send),
        llBottomButtonPanel.findViewById(R.id.ll_add_item));
    for (int i = 0; i < llBottomButtonPanel.getChildCount(); i++) {
      View subItem = llBottomButtonPanel.getChildAt(i);
      if (bottomAction == subItem.getTag()) {
        subItem.setVisibility(View.VISIBLE);
      }
    }
    //Add last action with MORE button
    ViewUtil.setViewVisible(llBottomButtonPanel.findViewById(R.id.img_more_actions));

    //Add More button Actions
    ViewUtil.setViewVisibilityGone(llMoreMenuItems.findViewById(R.id.ll_more_send),
        llMoreMenuItems.findViewById(R.id.ll_more_add_item),
        llMoreMenuItems.findViewById(R.id.ll_more_clear_all),
        llMoreMenuItems.findViewById(R.id.ll_more_cancel));

    // For SEND, CLEAR_ALL, MORE, OVERFLOW_MORE, the more panel shows its send and clear-all items
    // and keeps cancel and add hidden.
    for (int i = 0; i < llMoreMenuItems.getChildCount(); i++) {
      View subItem = llMoreMenuItems.getChildAt(i);
      if (isContain(buttonActions, subItem)) {
        subItem.setVisibility(View.VISIBLE);
      }
    }
    // The more panel's own more item is shown whatever actions were passed.
    ViewUtil.setViewVisible(llMoreMenuItems.findViewById(R.id.ll_more_more));
  }

  /**
   * >  Visibility of send button options from configuration and active flow
   * >  Clear all confirmation dialog
   */
  public void clearAllClicked() {
    // New orders are cleared without confirmation. All other flows ask first.
    if (FragmentUtil.MENUS.NEW_ORDER == mActiveMenuId) {
// delete dirty status material dirty indicator
      removeDirtyInventoryStatus();
      // Deletes the saved new-order notification info for mKid, which setFragmentButtonOptions
      // checks when it decides to show send and clear buttons.
      SyncService.deleteNewOrderEntityNotificationInfo(mKid);

      // Removes the bottom panel's child views from layout. Only the more panel is hidden
      // afterwards in this branch.
      clearButtonLayout();

      if (optionsMenu != null) {
        optionsMenu.findItem(R.id.menu_refresh_inventory).setVisible(true);
      }
      ViewUtil.setViewVisibilityGone(llMoreMenuItems);
    } else {
      AlertDialogUtils.getAlertDialog(getContext(),
          context.getString(R.string.confirm),
          context.getString(R.string.clear_all_transactions),
          getString(R.string.yes), getString(R.string.no), false,
          new AlertDialogUtils.AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
              //Remove all dirty status material dirty indicator
              removeDirtyInventoryStatus();

              clearButtonLayout();

              if (optionsMenu != null) {
                optionsMenu.findItem(R.id.menu_refresh_inventory).setVisible(true);
              }

              // On confirmation, both panels are hidden after the dirty indicators and buttons are
              // cleared.
              ViewUtil.setViewVisibilityGone(llBottomButtonPanel, llMoreMenuItems);
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
              dialog.dismiss();
            }

          });
    }
  }

  /**
   * Does nothing when the panel is null or already has no children.
   */
  private void clearButtonLayout() {
    if (llBottomButtonPanel == null || llBottomButtonPanel.getChildCount() <= 0) {
      return;
    }
    llBottomButtonPanel.removeAllViewsInLayout();
  }

  private void sendBtnClicked() {

    // New orders pass the saved order data for SharedPref "kid" and mLKid, with the third argument
    // set to the "SLE" preference, and move to the order info screen.
    if (FragmentUtil.MENUS.NEW_ORDER == mActiveMenuId) {
      fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_MATERIAL);
      if (SharedPref.getBooleanValue("SLE")) {
        fragmentHandler.setPassedData(
                SyncService.getNewSavedOrderData(
                        SharedPref.getStringValue("kid"),
                        mLKid, true, true));
      } else {
        fragmentHandler.setPassedData(
            SyncService.getNewSavedOrderData(
                SharedPref.getStringValue("kid"),
                mLKid, false, true));
      }
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_NEW_ORDER_INFO);
      mListener.onFragmentInteraction();
    } else {
      // Other flows go to the review screen, with the "kid" value as passed data and mLKid as an
      // extra.
      fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_MATERIAL);
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION);
      fragmentHandler.setPassedData(
          SharedPref.getStringValue("kid"));
      fragmentHandler.addExtraToMap("lkid", mLKid);
      mListener.onFragmentInteraction();
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    if (item.getItemId() == R.id.menu_draft) {
      // Drafts opens the notifications screen filtered to this mKid, switching the shared active
      // menu to view notifications.
      fragmentHandler.setPassedData(mKid);
      fragmentHandler.setActiveMenuTitle(getString(R.string.drafts));
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ALL_NOTIFICATIONS);
      fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_NOTIFICATIONS);
      mListener.onFragmentInteraction();
      return true;
    } else if (item.getItemId() == androidx.appcompat.R.id.home) {
      // The home item clears the whole back stack through the listener.
      mListener.clearBackStack();
      return true;
    } else if (item.getItemId() == R.id.export) {
      // Export passes a presenter-built parcelable for mKid to ExportActivity under "bundle_obj".
      Intent exportIntent = new Intent(getActivity(), ExportActivity.class);
      Bundle bundle = new Bundle();
      bundle.putParcelable("bundle_obj",
          mPresenter.getExportObject(mKid, getString(R.string.export_inventory)));
      exportIntent.putExtras(bundle);
      startActivity(exportIntent);
      return true;
    } else if (item.getItemId() == R.id.menu_refresh_inventory) {
      // Refresh is blocked with an information dialog while the pair reports submitted or saved
      // transactions for mKid.
      Pair<Boolean, String> isInQueue =
          AppUtils.getSubmittedOrSavedTransactionMessagePair(context, (mKid));
      if (isInQueue.first) {
        AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,
            getString(R.string.information),
            isInQueue.second);
      } else {
        refreshInventory();
      }


    } else if (item.getItemId() == R.id.barcode) {
      startBarcodeActivity();
    }
    // Refresh and barcode do not return early, so they also fall through to the superclass.
    return super.onOptionsItemSelected(item);
  }

  /**
   * A saved or submitted order blocks refresh with a warning. Without a network connection only a
   * toast is shown.
   */
  private void refreshInventory() {
    Pair<Boolean, String> pair =
        AppUtils.getSavedOrSubmittedOrderMessagePair(context, mKid);
    if (pair.first) {
      AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,
          getString(R.string.warning),
          pair.second);
      return;
    }
    if (NetworkUtil.isNetworkAvailable(context)) {
      // When mKid is not yet queued, a progress dialog is shown and a refresh request is sent.
      // Otherwise a sync is triggered with the same two values used in the queue check.
      if (!SyncService.isInQueue(mKid, 4, 3)) {
        if (mProgressDialog == null) {
          mProgressDialog = new CustomProgressDialog(context);
        }
        mProgressDialog.setMessage(context.getString(R.string.refreshing_inventory));
        mProgressDialog.show();
        RestUtils.inventoryRefresh(context, mKid);
      } else {
        SyncUtils.TriggerRefresh(4, 3, "");
      }

    } else {
      ShowToast.setTextLong(getString(R.string.operation_requires_network));
    }
  }

  /**
   * Zero or a negative count hides the label rather than showing "0 items".
   */
  private void updateCount(int noOfItems) {
    if (noOfItems > 0) {
      mItemsCountView.setText(noOfItems + " " + getString(R.string.items));
      ViewUtil.setViewVisible(mItemsCountView);
    } else {
      ViewUtil.setViewVisibilityGone(mItemsCountView);
    }
  }

  /**
   * The same bundle shape is reused for the barcode screen, with Screen_Name overwritten.
   */
  public Bundle getScreenInfoBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  /**
   * When mActiveMenuId is null, the name() call throws, and the generic name is logged and
   * returned.
   */
  public String getScreenName() {
    try {
      return "Material listing (" + mActiveMenuId.name() + ")";
    } catch (Exception e) {
      LogUtils.logR('e', "getScreenName()", e.getMessage(), null, context);
      return "Material listing";
    }
  }

  @Override
  public void setPresenter(MaterialFragmentContract.Presenter presenter) {
    mPresenter = presenter;
  }

  /**
   * Returns the saved transaction data for SharedPref "kid" and mLKid, with updForce passed
   * through.
   */
  public RInventory saveSyncData(int updForce) {
    return SyncService.getSavedTransactionData(
        SharedPref.getStringValue("kid"),
        mLKid, updForce);
  }

  public void removeDirtyInventoryStatus() {
    String mState;
    // Stays empty for order flows, so markSearchResultsClean gets no ids from those branches.
    Set<String> allDirtyIds = new HashSet<>();
    // Order flows clear only the expanded group's tag, using the new-order id or the handler's
    // "oid".
    if (FragmentUtil.MENUS.NEW_ORDER == mActiveMenuId) {
      mState =
          OrderService.getNewOrderId(mKid);

      if (previousItem >= 0 && previousItem < key.length) {
        mPresenter.removeDirtyInventoryStatusForOrders(mKid, mState, key[previousItem],
            inventoryHashMap);
      }
    } else if (mActiveMenuId == FragmentUtil.MENUS.VIEW_ORDERS ||
        mActiveMenuId == FragmentUtil.MENUS.VIEW_TRANSFERS) {

      mState = fragmentHandler.getValueFromMap("oid");

      if (previousItem >= 0 && previousItem < key.length) {
        mPresenter.removeDirtyInventoryStatusForOrders(mKid, mState, key[previousItem],
            inventoryHashMap);
      }
    } else {
      // Other flows undo all locally saved transactions for mKid and clear the dirty status of the
      // returned ids across the map.
      allDirtyIds = OfflineTransactionService.clearAndUndoLocallySavedTransactionByKid
          (mKid);
      mPresenter.removeTransactionsMaterialDirtyStatus(inventoryHashMap, mKid, allDirtyIds);
    }

    // Search results are cleaned in every flow. Whichever list is showing is refreshed, and the
    // grouped list gets an empty dirty-tag list.
    mPresenter.markSearchResultsClean(mActiveMenuId, searchResults, mKid, allDirtyIds);
    if (recyclerViewSearchResults.getVisibility() == View.VISIBLE) {
      searchAdapter.updateData(searchResults);
    } else {
      materialAdapter.updateData(inventoryHashMap,new ArrayList<String>());
    }


  }

  private void startBarcodeActivity() {

    // Opens the scanner only when the camera permission check passes. The permission-result and
    // activity-result paths call back here to retry.
    if (CameraUtil.checkPermission(getActivity(), true, false)) {
      Intent intent = new Intent(getContext(), CaptureActivity.class);
      Bundle screenInfoBundle = getScreenInfoBundle();
      // The scan screen is logged under its own name, and the rest of this screen's bundle is
      // reused.
      screenInfoBundle.putString("Screen_Name", "Barcode scan screen");
      FirebaseUtil.setScreen(getActivity(), "Barcode scan screen",
          screenInfoBundle);
      startActivityForResult(intent, BARCODE_REQUEST_CODE);
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
                                         int[] grantResults) {
    // 5 is the camera permission request code
    if (requestCode == 5 && grantResults.length > 0
            && grantResults[0] == 0) {
      // Permission granted
      startBarcodeActivity();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 5 retries the scan, as in onRequestPermissionsResult.
    if (requestCode == 5) {
      startBarcodeActivity();
    } else if (requestCode == BARCODE_REQUEST_CODE && resultCode == Activity.RESULT_OK
        && data != null) {
      try {
        // Only a CaptureResult under "code_result" is handled. Any other extra is ignored without
        // a message.
        Serializable result = data.getSerializableExtra("code_result");
        if (result instanceof CaptureResult) {
          CaptureResult barCodeObject = (CaptureResult) result;
          // BarcodeType.valueOf throws IllegalArgumentException for a format name with no matching
          // constant. The catch below then offers a rescan.
          BarcodeType type = BarcodeType.valueOf(
              barCodeObject.getRawResult().getBarcodeFormat().toString());
          // The decoded model may be null, and openInventoryFragment reports that as not found.
          BarcodeModel barcodeModel = BarcodeUtil.decode(barCodeObject.getRawResult().getText(), type);
          openInventoryFragment(barcodeModel);
        }
      } catch (Exception e) {
        // Any failure while reading or decoding shows a rescan-or-cancel dialog. Rescan reopens
        // the scanner.
        AlertDialogUtils
            .getAlertDialog(getContext(), getString(R.string.warning),
                getString(R.string.material_not_found_do_you_want_to_try_again),
                getString(R.string.text_rescan), getString(R.string.cancel),
                true, new AlertDialogUtils.AlertMagnatic() {
                  @Override
                  public void PositiveMethod(DialogInterface dialog, int id) {
                    startBarcodeActivity();
                  }

                  @Override
                  public void NegativeMethod(DialogInterface dialog, int id) {
                    dialog.dismiss();
                  }
                });
      }
    }
  }

  /**
   * fetches mid or material id and related tags from material ids
   *
   * @param barcodeModel
   */
  private void openInventoryFragment(BarcodeModel barcodeModel) {
    if (barcodeModel == null) {
      showBarcodeMaterialNotFoundMessage();
      return;
    }
    // The material must exist for mKid. Otherwise the not-found toast is shown.
    InventoryService inventoryService = new InventoryService();
    Inventory inventory = inventoryService.getInventory(mKid,
        barcodeModel.getMid());

    if (inventory != null) {
      List<String> tagsForMid =
          inventoryService.getInventoryTagsForMaterial(mKid, barcodeModel.getMid());
      // The first tag of the material is used as its group, and "Others" is used when it has none,
      // the same rule as enableTransitionForSearch.
      if (tagsForMid != null && !tagsForMid.isEmpty()) {
        doInventoryClickFragmentTransition(barcodeModel, inventory,
            tagsForMid.get(0));
      } else {
        doInventoryClickFragmentTransition(barcodeModel, inventory,
            "Others");
      }
    } else {
      showBarcodeMaterialNotFoundMessage();
    }
  }

  private void showBarcodeMaterialNotFoundMessage() {
    ShowToast.setTextShort(getString(R.string.scanned_material_not_found));
  }

  @Override
  public void showProgressDialog(String msg) {
    // One dialog is created lazily and reused by this method, refreshInventory and the load task.
    if (mProgressDialog == null) {
      mProgressDialog = new CustomProgressDialog(context);
    }
    mProgressDialog.setMessage(msg);
    mProgressDialog.show();
  }

  /**
   * clearPreviousTagData must run while previousItem still points at the expanded group. The reset
   * then makes any next expansion count as new.
   */
  public void handleRefreshInventory() {
    clearPreviousTagData();
    collapseAllGroupTags();
    previousItem = -1;
  }

  private void handleLoadMoreResults(int groupPosition, String tag) {
    // count includes the trailing LOAD_MORE row, so count - 1 items are already loaded and serve
    // as the offset. For example, 51 children means offset 50.
    int count = materialAdapter.getChildrenCount(groupPosition);
    // Replace Load More with Progress bar
    replaceLoadMoreWithLoadingProgress(tag, count);

    InventoryService inventoryService = new InventoryService();
    // The next page is fetched on the calling thread, after the adapter has been updated to show
    // the loading row.
    List<InventoryListItem> itemList = inventoryService
        .getInventoriesByTag(mKid, mLKid, tag, PAGE_SIZE_LIMIT, count - 1);
    // Another full page gets its own LOAD_MORE row, so paging can continue.
    if (itemList.size() == PAGE_SIZE_LIMIT) {
      itemList.add(new InventoryListItem(InventoryListItem.ItemType.LOAD_MORE));
    }

    MaterialListGroupItem groupItem = inventoryHashMap.get(tag);
    List<InventoryListItem> listItems = groupItem.getListItems();
    // The loading row sits at index count - 1, where replaceLoadMoreWithLoadingProgress put it.
    removeLoadingProgressBar(count, listItems);
    addFetchedPageResults(tag, itemList, groupItem, listItems);

  }

  private void removeLoadingProgressBar(int count, List<InventoryListItem> listItems) {
    // Removes the row at the last index of the previous page, which is the LOADING item at this
    // point.
    listItems.remove(count - 1);
  }

  private void replaceLoadMoreWithLoadingProgress(String tag, int count) {
    MaterialListGroupItem groupItem;
    //Remove Load More
    groupItem = inventoryHashMap.get(tag);
    List<InventoryListItem> listItems = groupItem.getListItems();
    // The LOAD_MORE row at index count - 1 is swapped for a LOADING row, and the adapter is
    // refreshed so it shows right away.
    listItems.remove(count - 1);
    listItems.add(new InventoryListItem(InventoryListItem.ItemType.LOADING));
    inventoryHashMap.put(tag, groupItem);
    materialAdapter.updateData(inventoryHashMap, dirtyTags);
  }

  private void addFetchedPageResults(String tag, List<InventoryListItem> itemList,
                                     MaterialListGroupItem groupItem,
                                     List<InventoryListItem> listItems) {
    //Add remaining items
    listItems.addAll(itemList);
    // The new page is appended after the already loaded items, and the whole map is pushed to the
    // adapter.
    inventoryHashMap.put(tag, groupItem);
    materialAdapter.updateData(inventoryHashMap, dirtyTags);
  }

  /**
   * creates inventory hashmap to keep in memory mapped with corresponding key as tag map and value
   * is list of inventories under that tag map
   */
  private void initializeInventoryHashMap() {
    MaterialListGroupItem item;
    for (Map.Entry<String, Integer> tagWithCount : tagsWithCountMap.entrySet()) {
      // Existing group items keep their loaded children. Only their count is refreshed from the
      // tag counts.
      item = inventoryHashMap.get(tagWithCount.getKey());
      if (item == null) {
        item = new MaterialListGroupItem();
        item.setTag(tagWithCount.getKey());
        item.setListItems(new ArrayList<InventoryListItem>());
      }
      item.setCount(tagWithCount.getValue());
      inventoryHashMap.put(tagWithCount.getKey(), item);
    }
  }

  @Override
  public void showSearchProgressDialog(String msg) {
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cancelling dismisses the dialog and cancels the pending request for mKid with request
        // type 75.
        ImmediateRequestHandler.getInstance()
            .cancelRequest(mKid, 75);
      }
    };
    // The dialog is created once. Its message and cancel button are set again on each call.
    if (mSearchProgressDialog == null) {
      mSearchProgressDialog = new CustomProgressDialog(context);
    }
    mSearchProgressDialog.setMessage(msg);
    mSearchProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        getContext().getString(R.string.cancel), cancelListener);
    mSearchProgressDialog.show();
  }

  @Override
  public void enableTransitionForSearch(Inventory inventory, int selectedChildItem) {
    String tag;
    // The first tag is used as the group, falling back to "Others".
    if (inventory.getTags() != null && !inventory.getTags().isEmpty()) {
      tag = inventory.getTags().get(0);
    } else {
      tag = "Others";
    }
    // In the view-orders and view-transfers flows, a mid already in the order materials is
    // skipped, so the position is not stored either.
    if (FragmentUtil.MENUS.VIEW_ORDERS == mActiveMenuId ||
        FragmentUtil.MENUS.VIEW_TRANSFERS == mActiveMenuId) {
      if (!fragmentHandler.isMidExistsInOrderMaterials(inventory.getMid())) {
        this.selectedChildItem = selectedChildItem;
        doInventoryClickFragmentTransition(null, inventory, tag);
      }
    } else {
      this.selectedChildItem = selectedChildItem;
      doInventoryClickFragmentTransition(null, inventory, tag);
    }
  }

  @Override
  public void handleEmptyResultsSet() {
    txtEmptyView.setVisibility(View.GONE);
    int resultsCount;
    // Counts whichever list is visible and picks the matching empty text. The empty view is shown
    // only when that count is 0.
    if (recyclerViewSearchResults.getVisibility() == View.VISIBLE) {
      resultsCount = recyclerViewSearchResults.getAdapter().getItemCount();
      txtEmptyView.setText(R.string.no_matching_results_were_found);
    } else {
      resultsCount = expandableListView.getAdapter().getCount();
      txtEmptyView.setText(getString(R.string.no_materials));
    }
    if (resultsCount == 0) {
      txtEmptyView.setVisibility(View.VISIBLE);
      return;
    } else {
      txtEmptyView.setVisibility(View.GONE);

    }


  }

  /**
   * Hides the filter card, shows the query in the search bar with its clear button, and starts the
   * presenter's search for mKid.
   */
  @Override
  public void onApplyFilter(String s) {
    cardFilter.setVisibility(View.GONE);
    layoutSearch.setVisibility(View.VISIBLE);
    txtAppliedSearch.setText(String.valueOf(s));
    clearSearchButton.setVisibility(View.VISIBLE);
    mPresenter.searchInventory(s, context, mKid);

  }

  /**
   * The refresh item is re-enabled only when no search is applied, which the hidden clear button
   * indicates.
   */
  @Override
  public void onCancelFilter() {
    cardFilter.setVisibility(View.GONE);
    layoutSearch.setVisibility(View.VISIBLE);
    if (clearSearchButton.getVisibility() != View.VISIBLE) {
      setRefreshMenuState(optionsMenu.findItem(R.id.menu_refresh_inventory), false);
    }
  }

  /**
   * Collapses every group position the adapter reports.
   */
  public void collapseAllGroupTags() {
    for (int i = 0, count = materialAdapter.getGroupCount(); i < count; i++) {
      expandableListView.collapseGroup(i);
    }
  }

  private void expandGroup() {
    if (materialAdapter == null || expandableListView == null) {
      return;
    }
    int itemCount = materialAdapter.getGroupCount();
    // Expands the previous group only when it is within both the key array and the adapter's group
    // count and is not already expanded.
    if (previousItem >= 0 && previousItem < key.length && previousItem < itemCount) {
      if (!expandableListView.isGroupExpanded(previousItem)) {
        expandableListView.expandGroup(previousItem);
      }
    }
  }

  /**
   * Returns null for every flow other than new order, view orders and view transfers.
   */
  private String getNewOrEditedOrderId() {
    String oid = null;
    if (FragmentUtil.MENUS.NEW_ORDER == mActiveMenuId) {
      oid = OrderService.getNewOrderId(mKid);
    } else if (FragmentUtil.MENUS.VIEW_ORDERS == mActiveMenuId || FragmentUtil.MENUS
        .VIEW_TRANSFERS == mActiveMenuId) {
      oid = fragmentHandler.getValueFromMap("oid");
    }
    return oid;
  }

  private void expandableListChildClick(int groupPosition, int childPosition) {
    expandableListChildClick(groupPosition, childPosition, null);
  }

  /**
   * get inventory
   *
   * @param groupPosition group items from which item is clicked
   * @param childPosition position of item inside the group
   * @param barcodeModel  selected item from scanned barcode
   */

  private void expandableListChildClick(int groupPosition, int childPosition,
                                        BarcodeModel barcodeModel) {
    // The key array is rebuilt from the map before the lookup, so positions match the map's
    // current sorted order.
    String[] keys = inventoryHashMap.keySet().toArray(new String[]{});
    key = keys;
    MaterialListGroupItem groupItem = inventoryHashMap.get(keys[groupPosition]);
    InventoryListItem item = groupItem.getListItems().get(childPosition);
    doInventoryClickFragmentTransition(barcodeModel, item.getInventory(), key[groupPosition]);
  }


  private void showCorrectEntryDialog(final String tag, final Inventory inventory,
                                      CountOfTransactionWithTimestamp
                                          countOfTransactionWithTimestamp) {


    StringBuilder message = new StringBuilder().append(mPresenter.getCountWithTransactionType
        (mActiveMenuId,
            countOfTransactionWithTimestamp, false));

    AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.confirm),
        String
            .valueOf(message),
        getString(R.string.correct_data_entry),
        getString(R.string.cancel),
        false, new AlertDialogUtils.AlertMagnatic() {
          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            // Stores the mid so that onResume re-marks it and removes it. The transition is then
            // made with correcting_entry "true".
            getArguments().putString(CORRECT_ENTRY_MATERIAL_ID, inventory.getMid());
            setTransactionsTransition(inventory, "true", tag);
          }

          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
  }

  private void showCorrectEntryDialogWithNewEntryMessage(final String tag, final Inventory
      inventory,
                                                         CountOfTransactionWithTimestamp
                                                             countOfTransactionWithTimestamp) {

    StringBuilder message =
        new StringBuilder().append(mPresenter
            .getCountWithTransactionType(mActiveMenuId, countOfTransactionWithTimestamp, true));
    AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.confirm),
        String.valueOf(message),
        getString(R.string.correct_data_entry),
        mPresenter.getTransactionType(mActiveMenuId),
        getString(R.string.cancel), false, new AlertDialogUtils.DialogListenter() {
          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            // The positive choice corrects the existing entry. The negative choice opens a new
            // entry with "false". The neutral choice only closes the dialog.
            getArguments().putString(CORRECT_ENTRY_MATERIAL_ID, inventory.getMid());
            setTransactionsTransition(inventory, "true", tag);
          }

          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
            setTransactionsTransition(inventory, "false", tag);
          }

          @Override
          public void NeutralMethod(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
  }


  /**
   * Sets the next fragment for each transaction menu. A menu not listed leaves the handler's next
   * id as it was. correcting_entry is passed as the string "true" or "false".
   */
  private void setTransactionsTransition(Inventory inventory, String isChecked, String tag) {
    if (FragmentUtil.MENUS.VIEW_STOCK == mActiveMenuId) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL_INFO);
    } else if (FragmentUtil.MENUS.ENTER_RECEIPTS == mActiveMenuId) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIPT);
    } else if (FragmentUtil.MENUS.ENTER_STOCK_COUNT == mActiveMenuId) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_STOCK_COUNT);
    } else if (FragmentUtil.MENUS.ENTER_ISSUE == mActiveMenuId) {
      // Issues also pass a CSV built from the mid and the items loaded under this tag.
      String matIds = mPresenter.getMaterialIdCsv(inventory.getMid(),
          inventoryHashMap.get(tag).getListItems());
      fragmentHandler.addExtraToMap("MATERIALIDS_CSV", matIds);
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUE);
    } else if (FragmentUtil.MENUS.ENTER_DISCARDS == mActiveMenuId) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_DISCARD);
    } else if (FragmentUtil.MENUS.ENTER_TRANSFER_STOCK == mActiveMenuId) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_TRANSFER);
    } else if (FragmentUtil.MENUS.ENTER_RETURNS == mActiveMenuId) {
      fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RETURNS);
    }
    // Each path returns to this screen, and the target screen receives the inventory and its tag.
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_MATERIAL);
    fragmentHandler.addExtraToMap("correcting_entry", isChecked);
    fragmentHandler.addExtraToMap("inventoryTag", tag);
    fragmentHandler.setPassedData(inventory);
    mListener.onFragmentInteraction();
  }

  /**
   * onPreExecute and onPostExecute run on the main thread and bracket isLoading. doInBackground
   * rebuilds the tag map, dirty tags, key array and item count.
   */
  public class AsyncTaskInventory extends AsyncTask<Void, Void, Boolean> {


    private AsyncTaskInventory() {
    }

    @Override
    public void onPreExecute() {
      if (mProgressDialog == null) {
        mProgressDialog = new CustomProgressDialog(context);
      }
      mProgressDialog.setMessage(context.getString(R.string.loading));
      mProgressDialog.show();
      // Set here rather than in loadInventoriesFromDatabase. execute() runs onPreExecute on the
      // calling main thread before returning.
      isLoading.set(true);
    }

    @Override
    public Boolean doInBackground(Void... params) {
      String oid = null;
      if (FragmentUtil.MENUS.NEW_ORDER == mActiveMenuId) {
        oid = OrderService.getNewOrderId(mKid);

      } else if (FragmentUtil.MENUS.VIEW_ORDERS == mActiveMenuId || FragmentUtil.MENUS
          .VIEW_TRANSFERS == mActiveMenuId) {
        oid = fragmentHandler.getValueFromMap("oid");
      }

      InventoryService inventoryService = new InventoryService();
      // The tag map is replaced, then merged into inventoryHashMap, so already loaded group items
      // survive a reload.
      tagsWithCountMap = inventoryService.getAllInventoryTags(mKid);
      initializeInventoryHashMap();
      dirtyTags = mPresenter.getDirtyTags(mKid, mLKid, mActiveMenuId, oid,
          fragmentHandler.getValueFromMap("ty_relation"));
      mPresenter.concileHashMapBasedOnTagConfig(inventoryHashMap, fragmentHandler.getConfiguration
              (), mActiveMenuId,
          fragmentHandler.getValueFromMap("ty_relation"));
      // The key array is refreshed after reconciliation, so positions match the map the adapter
      // will get.
      if (inventoryHashMap != null) {
        key = inventoryHashMap.keySet().toArray(new String[]{});
      }
      itemsCount = inventoryService.getInventoryCount(mKid);
      // The queue check result is returned and becomes the disabled state of the refresh item in
      // onPostExecute.
      return SyncService.isInQueue(mKid, 4, 3);
    }

    @Override
    public void onPostExecute(Boolean isInQueue) {
      // Views are touched only while the fragment is added. The dialog dismissal and isLoading
      // reset always run.
      if (isAdded()) {
        setRefreshMenuState(MaterialFragment.this.optionsMenu.findItem(R.id.menu_refresh_inventory),
            isInQueue);
        materialAdapter.updateData(inventoryHashMap, dirtyTags);
        InventoryService inventoryService = new InventoryService();
        itemsCount = inventoryService.getInventoryCount(mKid);
        if (expandableListView.getVisibility() == View.VISIBLE) {
          updateCount(itemsCount);
        }
      }
      if (mProgressDialog != null) {
        mProgressDialog.dismiss();
      }
      isLoading.set(false);

    }
  }

  ///////////////////////Search Code Starts//////////////////////

  @OnClick(R.id.img_search)
  public void onSearchClicked() {
    // The filter card replaces the search bar, the keyboard opens, and refresh stays disabled
    // while the filter is open.
    layoutSearch.setVisibility(View.GONE);
    cardFilter.setVisibility(View.VISIBLE);
    materialSearchView.showSoftKeyboard();
    setRefreshMenuState(optionsMenu.findItem(R.id.menu_refresh_inventory), true);
  }

  @OnClick(R.id.img_clear_search)
  public void onClearSearchClicked() {
    // Returns to the grouped list. searchResults is left as it is, but onStop will record the
    // search as not applied.
    materialSearchView.resetFilter();
    clearSearchButton.setVisibility(View.GONE);
    txtAppliedSearch.setText(context.getString(R.string.search_materials));
    recyclerViewSearchResults.setVisibility(View.GONE);
    expandableListView.setVisibility(View.VISIBLE);
    materialAdapter.notifyDataSetChanged();
    updateCount(itemsCount);
    handleEmptyResultsSet();
    optionsMenu.findItem(R.id.menu_refresh_inventory).setVisible(true);
    setRefreshMenuState(optionsMenu.findItem(R.id.menu_refresh_inventory), false);

  }

  @OnClick(R.id.btnPauseOrResume)
  public void onPauseOrResumeClick() {
    // A tag of DISMISS_TAG hides the card. Otherwise the download is toggled and the button is
    // disabled for 5000 ms, so repeated taps do not send further toggles.
    if (Objects.equals(btnPauseOrResume.getTag(), DISMISS_TAG)) {
      hideInventoryNotificationView();
    } else {
      ButtonUtils.setButtonDisabled(btnPauseOrResume);
      mPresenter.doInventoryDownloadStatusChange(mKid);
      btnPauseOrResume.postDelayed(new Runnable() {
        @Override
        public void run() {
          ButtonUtils.setButtonEnabled(btnPauseOrResume);
        }
      }, 5000);
    }
  }

  @Override
  public void showSearchResults(List<Inventory> list, String materialId) {
    // The list is copied into searchResults rather than kept, so callers can pass a copy of
    // searchResults itself.
    searchResults.clear();
    if (list != null) {
      searchResults.addAll(list);
    }
    //hide expandable list view and show search recycler view
    expandableListView.setVisibility(View.GONE);
    recyclerViewSearchResults.setVisibility(View.VISIBLE);
    String oid = null;
    // Picks the oid value with the same rule as getNewOrEditedOrderId. Dirty marking of the hits
    // then uses it together with materialId.
    if (mActiveMenuId == FragmentUtil.MENUS.NEW_ORDER) {
      oid = OrderService.getNewOrderId(mKid);
    } else if (mActiveMenuId == FragmentUtil.MENUS.VIEW_ORDERS
        || mActiveMenuId == FragmentUtil.MENUS.VIEW_TRANSFERS) {
      oid = fragmentHandler.getValueFromMap("oid");
    }

    mPresenter.markSearchResultsDirty(mKid, oid, mActiveMenuId, searchResults, materialId);

    searchAdapter.updateData(searchResults);

    // The count label shows the number of hits, replacing the total inventory count while search
    // is visible.
    searchItemsCount = searchResults.size();
    updateCount(searchItemsCount);
  }

}
