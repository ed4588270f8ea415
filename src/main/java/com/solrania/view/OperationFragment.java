/*
 * Shows the main operations screen for one store: an expandable menu of inventory, order, asset
 * and profile entries, support contact shortcuts and an options menu. onCreate reads the store id
 * and mode from the arguments and decides whether this is a single-store session. onViewCreated
 * may start an inventory refresh, then renderMenu fills operationHashMap, which
 * OperationListAdapter displays along with the titles of entries that have modified or unsent
 * data. A child tap is routed by its displayed title: getCorrectGroupId picks the group,
 * fetchOptionId the menu constant, and a do*OptionSelection method writes the next screen, title
 * and extras into FragmentHandler before the host activity is asked to navigate. EventBus events
 * arrive only between onResume and onPause; they dismiss the refresh dialog and refresh the unsent
 * markers.
 */
package com.solrania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.Assets.AssetActivity;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.OperationListAdapter;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.ResetListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.KioskUser;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.response.Configuration;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.IncrementalLoadingUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity must implement both OnFragmentInteractionListener and ResetListener, which
 * onAttach checks. Navigation itself is left to the host, which is called through
 * onFragmentInteraction after FragmentHandler has been filled with the next screen.
 */
public class OperationFragment extends BaseFragment implements View.OnClickListener, BackNavigationListener, RestCallListener, ScreenInfoProvider {

    /**
     * Compared against the "prms" preference. VIEW_ONLY restricts the menu to viewing entries.
     * ASSET_ONLY, which is also forced when asset management is configured as asset-only, limits
     * the menu to assets and profile.
     */
    public final static String VIEW_ONLY = "v";
    public final static String ASSET_ONLY = "a";
    public static final String TAG = OperationFragment.class.getSimpleName();
    /**
     * Group kinds that getCorrectGroupId returns to pick the handler for a tapped entry. They are
     * not list positions, because groups are only added when permitted.
     */
    public final static int OPERATION = 0;
    public final static int ORDER = 1;
    public final static int PROFILE = 2;
    public final static int ASSET = 3;
    public CheckBox cbColor;
    public CustomProgressDialog progressDialog;
    public OnFragmentInteractionListener mListener;
    public ResetListener mResetListener;
    /**
     * Asset management mode taken from configuration. It stays NO_ASSET_MANAGEMENT when the
     * configuration has no asset section, and in that mode renderMenu removes the assets code.
     */
    public Integer assetManagementConfig = AppConstants.NO_ASSET_MANAGEMENT;
    public LinearLayout mLlSupportDetails;
    public TextView mTextSupportName;
    public ImageView mImgPhone;
    public ImageView mImgEmail;
    public FragmentHandler fragmentHandler;
    /**
     * Assigned in onViewCreated; refreshInventory and the other methods that read it must not run
     * before that point.
     */
    public Context context;
    public String mKid, mKname;
    /**
     * Null in normal operation mode. The value "viewStore" switches renderMenu to a reduced browse
     * menu, and any non-null value makes isSingleEntity return false.
     */
    public String viewOrOperateStore;
    public OperationListAdapter operationListAdapter;
    public ExpandableListView expandableListView;
    /**
     * Position of the last expanded group, or -1 before any group has been expanded; the expand
     * listener uses it to keep only one group open.
     */
    public int previousGroupIndex = -1;
    /**
     * Maps each group title to its child titles. Insertion order is the group order, and
     * onChildClick relies on that order to find the tapped group by its position.
     */
    public LinkedHashMap<String, ArrayList<String>> operationHashMap;
    public String mTitle;
    /**
     * Computed once in onCreate. It controls the back button, the visibility of the add and reset
     * menu items, and the unsent_entities extra passed to the drafts screen.
     */
    public boolean singleEntity = false;
    /**
     * Set by renderMenu when the store is new. In that case only the profile code is kept, and
     * setProfileMenu hides both related-store entries.
     */
    public boolean newEntity = false;

    public OperationFragment() {
        // Required empty public constructor
    }

    /**
     * Handles taps in the asset group. Like the other selection methods, it switches on the
     * ordinal of the MENUS constant, so every case label depends on the declaration order of
     * FragmentUtil.MENUS; inserting or reordering constants there changes which branch runs. The
     * assets entry starts AssetActivity directly with the store id, name and mode instead of going
     * through FragmentHandler.
     */
    private void doAssetOptionSelection(FragmentUtil.MENUS optionId) {
        switch (optionId.ordinal()) {
            case 22:
                Intent intent = new Intent(context, AssetActivity.class);
                intent.putExtra("kid", mKid);
                intent.putExtra("knm", mKname);
                intent.putExtra("viewOrManageStore", viewOrOperateStore);
                startActivity(intent);
                break;
            case 11:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.NEW_ORDER);
                fragmentHandler.setActiveMenuTitle(getString(R.string.new_order));
                // setNextRelationshipFragment returns true on every path, so the host is always
                // called once the next screen has been chosen.
                if (OperationFragment.setNextRelationshipFragment(fragmentHandler, context)) {
                    mListener.onFragmentInteraction();
                }
                break;
            case 13:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_TRANSFERS);
                // The view-transfers entry is titled releases when the order configuration's tr
                // flag is set, and transfers otherwise; this is the same rule setOrderMenu used to
                // build the displayed text.
                if (fragmentHandler.getConfiguration() != null && fragmentHandler.getConfiguration().ords != null && fragmentHandler.getConfiguration().ords.tr) {
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_releases));
                } else {
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_transfers));
                }
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
                mListener.onFragmentInteraction();
                break;
            case 12:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.EXPORT_ORDER);
                // The "ty" extra is set to "orders" for the export screen reached through
                // FRAG_EXPORT.
                fragmentHandler.addExtraToMap("ty", "orders");
                fragmentHandler.setActiveMenuTitle(getString(R.string.export_orders));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_EXPORT);
                mListener.onFragmentInteraction();
                break;
        }
    }

    /**
     * Handles taps in the inventory group. Each data-entry operation is gated by
     * AppUtils.canAllowInventoryOperation, whose Pair holds whether the operation is allowed and
     * the warning to show when it is not; viewing stock and transaction history skip the gate. An
     * allowed entry stores its path, title and menu id in FragmentHandler, clears the last chosen
     * related store, picks the next screen and then calls the host.
     */
    private void doInventoryOptionSelection(FragmentUtil.MENUS optionId) {
        final Configuration mConfig = fragmentHandler.getConfiguration();
        boolean isTaggedAll = false;
        // The order configuration's atallc flag is passed to the gate as its tagged-all argument;
        // a missing configuration or order section counts as false.
        if (mConfig != null && mConfig.ords != null && mConfig.ords.atallc) {
            isTaggedAll = true;
        }
        Pair<Boolean, String> msgDetails = AppUtils.canAllowInventoryOperation(isTaggedAll, context, mKid);

        switch (optionId.ordinal()) {
            case 1:
                fragmentHandler.addExtraToMap("path", String.valueOf(FragmentUtil.MENUS.VIEW_STOCK.ordinal()));
                // Clearing the remembered related store keeps an earlier selection from carrying
                // into this flow. View stock clears only "lkid", while the entry flows also clear
                // "lkid_name".
                SharedPref.setStringValue("lkid", null);
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_STOCK);
                fragmentHandler.setActiveMenuTitle(getString(R.string.view_stock));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
                mListener.onFragmentInteraction();
                break;
            case 2:
                if(msgDetails.first){
                    fragmentHandler.addExtraToMap("path", String.valueOf(FragmentUtil.MENUS.ENTER_ISSUE.ordinal()));
                    SharedPref.setStringValue("lkid", null);SharedPref.setStringValue("lkid_name", null);
                    fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_ISSUE);
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_issue));
                    boolean isCstm = mConfig != null && mConfig.cstm != null;
                    // Issues go to the receiving-store picker only when customers are configured
                    // and the store has at least one related customer; otherwise they go straight
                    // to the material list.
                    if (isCstm && SyncService.hasRelatedEntity(fragmentHandler.getPassedData(), "c")) {
                        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
                    } else {
                        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
                    }
                    mListener.onFragmentInteraction();
                }else{
                    AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,getString(R.string.warning),msgDetails.second);
                }
                break;
            case 3:
                if(msgDetails.first){
                    fragmentHandler.addExtraToMap("path", String.valueOf(FragmentUtil.MENUS.ENTER_RECEIPTS.ordinal()));
                    SharedPref.setStringValue("lkid", null);SharedPref.setStringValue("lkid_name", null);
                    fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_RECEIPTS);
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_receipt));
                    boolean isVndm = mConfig != null && mConfig.vndm != null;
                    // Receipts mirror issues on the vendor side: the issuing-store picker is used
                    // only when vendors are configured and at least one related vendor exists.
                    if (isVndm && SyncService.hasRelatedEntity(fragmentHandler.getPassedData(), "v")) {
                        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
                    } else {
                        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
                    }
                    mListener.onFragmentInteraction();
                }else{
                    AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,getString(R.string.warning),msgDetails.second);
                }
                break;
            case 4:
                if(msgDetails.first){
                    fragmentHandler.addExtraToMap("path", String.valueOf(FragmentUtil.MENUS.ENTER_STOCK_COUNT.ordinal()));
                    SharedPref.setStringValue("lkid", null);SharedPref.setStringValue("lkid_name", null);
                    fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_STOCK_COUNT);
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_stock_count));
                    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
                    mListener.onFragmentInteraction();
                }else{
                    AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,getString(R.string.warning),msgDetails.second);
                }
                break;
            case 5:
                if(msgDetails.first){
                    fragmentHandler.addExtraToMap("path", String.valueOf(FragmentUtil.MENUS.ENTER_DISCARDS.ordinal()));
                    SharedPref.setStringValue("lkid", null);SharedPref.setStringValue("lkid_name", null);
                    fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_DISCARDS);
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_discard));
                    fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
                    mListener.onFragmentInteraction();
                }else{
                    AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,getString(R.string.warning),msgDetails.second);
                }
                break;
            case 6:
                if(msgDetails.first){
                    // Unlike the other cases, the path and the menu id are taken from optionId
                    // itself rather than from a named constant.
                    fragmentHandler.addExtraToMap("path", String.valueOf(optionId.ordinal()));
                    SharedPref.setStringValue("lkid", null);SharedPref.setStringValue("lkid_name", null);
                    fragmentHandler.setActiveMenuId(optionId);
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_returns));
                    // Without a configuration, no next screen is set and the host is not called,
                    // so the tap only updates the path, title and menu id.
                    if (mConfig != null) {
                        setNextReturnsFragment(mConfig);
                    }

                }else{
                    AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,getString(R.string.warning),msgDetails.second);
                }
                break;
            case 7:
                if(msgDetails.first){
                    fragmentHandler.addExtraToMap("path", String.valueOf(FragmentUtil.MENUS.ENTER_TRANSFER_STOCK.ordinal()));
                    SharedPref.setStringValue("lkid", null);SharedPref.setStringValue("lkid_name", null);
                    fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_TRANSFER_STOCK);
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_enter_transfer_stock));
                    // Transfers reuse the order routing. Because the active menu id was just set
                    // to the transfer entry, a single related side also stores ty_relation.
                    if (OperationFragment.setNextRelationshipFragment(fragmentHandler, context)) {
                        mListener.onFragmentInteraction();
                    }
                }else{
                    AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(context,getString(R.string.warning),msgDetails.second);
                }
                break;
            // Transaction history is not gated, so it opens even when entry operations are
            // blocked.
            case 9:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.TRANSACTION_HISTORY);
                fragmentHandler.setActiveMenuTitle(getString(R.string.transaction_history));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_TRANSACTION);
                mListener.onFragmentInteraction();
                break;
        }
    }

    /**
     * Handles taps in the order group. View orders and transfers go straight to the order list,
     * while a new order first works out which related-store list, if any, comes next.
     */
    private void doOrderOptionSelection(FragmentUtil.MENUS optionId) {
        switch (optionId.ordinal()) {
            case 10:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_ORDERS);
                fragmentHandler.setActiveMenuTitle(getString(R.string.view_orders));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
                mListener.onFragmentInteraction();
                break;
            case 11:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.NEW_ORDER);
                fragmentHandler.setActiveMenuTitle(getString(R.string.new_order));
                // When neither related side exists, setNextRelationshipFragment replaces the new
                // order title set just above with the new purchase order title and goes straight
                // to materials.
                if (OperationFragment.setNextRelationshipFragment(fragmentHandler, context)) {
                    mListener.onFragmentInteraction();
                }
                break;
            case 13:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_TRANSFERS);
                if (fragmentHandler.getConfiguration() != null && fragmentHandler.getConfiguration().ords != null && fragmentHandler.getConfiguration().ords.tr) {
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_releases));
                } else {
                    fragmentHandler.setActiveMenuTitle(getString(R.string.menu_transfers));
                }
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
                mListener.onFragmentInteraction();
                break;
        }
    }

    /**
     * Handles taps in the profile group by opening store details or one of the two related-store
     * lists.
     */
    private void doProfileOptionSelection(FragmentUtil.MENUS optionId) {
        switch (optionId.ordinal()) {
            case 14:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
                fragmentHandler.setActiveMenuTitle(getString(R.string.store_details));
                // ty_relation is written back with its current value, or null when none is stored,
                // before the store detail screen opens.
                if (fragmentHandler.getValueFromMap("ty_relation") != null)
                    fragmentHandler.addExtraToMap("ty_relation", fragmentHandler.getValueFromMap("ty_relation"));
                else
                    fragmentHandler.addExtraToMap("ty_relation", null);
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
                mListener.onFragmentInteraction();
                break;
            case 15:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.RECEIVING_STORES);
                fragmentHandler.setActiveMenuTitle(getString(R.string.receiving_stores));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
                mListener.onFragmentInteraction();
                break;
            case 16:
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.ISSUING_STORES);
                fragmentHandler.setActiveMenuTitle(getString(R.string.issuing_stores));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
                mListener.onFragmentInteraction();
                break;
        }
    }

    /**
     * Turns a displayed child title back into its MENUS constant by comparing it with the same
     * string resources the menu builders used, so routing follows the current locale's text. A
     * title with no match yields INVALID. Releases and transfers both map to VIEW_TRANSFERS,
     * because setOrderMenu shows only one of the two.
     */
    private FragmentUtil.MENUS fetchOptionId(String optionString) {
        Resources res = getResources();
        if (res.getString(R.string.view_stock).equals(optionString))
            return FragmentUtil.MENUS.VIEW_STOCK;
        else if (res.getString(R.string.menu_enter_issue).equals(optionString))
            return FragmentUtil.MENUS.ENTER_ISSUE;
        else if (res.getString(R.string.menu_enter_receipt).equals(optionString))
            return FragmentUtil.MENUS.ENTER_RECEIPTS;
        else if (res.getString(R.string.menu_enter_discard).equals(optionString))
            return FragmentUtil.MENUS.ENTER_DISCARDS;
        else if (res.getString(R.string.menu_enter_stock_count).equals(optionString))
            return FragmentUtil.MENUS.ENTER_STOCK_COUNT;
        else if (res.getString(R.string.menu_enter_returns).equals(optionString))
            return FragmentUtil.MENUS.ENTER_RETURNS;
        else if (res.getString(R.string.menu_enter_transfer_stock).equals(optionString))
            return FragmentUtil.MENUS.ENTER_TRANSFER_STOCK;
        else if (res.getString(R.string.export_inventory).equals(optionString))
            return FragmentUtil.MENUS.EXPORT_INVENTORY;
        else if (res.getString(R.string.transaction_history).equals(optionString))
            return FragmentUtil.MENUS.TRANSACTION_HISTORY;
        else if (res.getString(R.string.view_orders).equals(optionString))
            return FragmentUtil.MENUS.VIEW_ORDERS;
        else if (res.getString(R.string.new_order).equals(optionString))
            return FragmentUtil.MENUS.NEW_ORDER;
        else if (res.getString(R.string.export_orders).equals(optionString))
            return FragmentUtil.MENUS.EXPORT_ORDER;
        else if (res.getString(R.string.store_details).equals(optionString))
            return FragmentUtil.MENUS.STORE_DETAILS;
        else if (res.getString(R.string.receiving_stores).equals(optionString))
            return FragmentUtil.MENUS.RECEIVING_STORES;
        else if (res.getString(R.string.issuing_stores).equals(optionString))
            return FragmentUtil.MENUS.ISSUING_STORES;
        else if (res.getString(R.string.menu_releases).equals(optionString) || res.getString(R.string.menu_transfers).equals(optionString))
            return FragmentUtil.MENUS.VIEW_TRANSFERS;
        else if (res.getString(R.string.view_assets).equals(optionString))
            return FragmentUtil.MENUS.VIEW_ASSETS;
        return FragmentUtil.MENUS.INVALID;
    }

    /**
     * Finds the group kind of a displayed title by its resource text, checking inventory titles
     * first, then order titles, then assets. Anything unmatched falls to PROFILE, so a title added
     * to a menu builder must also be listed here, or its tap is sent to doProfileOptionSelection.
     */
    private int getCorrectGroupId(String menuItem) {
        Resources resources = getResources();
        if (resources.getString(R.string.view_stock).equals(menuItem) ||
                resources.getString(R.string.menu_enter_issue).equals(menuItem) ||
                resources.getString(R.string.menu_enter_receipt).equals(menuItem) ||
                resources.getString(R.string.menu_enter_discard).equals(menuItem) ||
                resources.getString(R.string.menu_enter_stock_count).equals(menuItem) ||
                resources.getString(R.string.menu_enter_returns).equals(menuItem) ||
                resources.getString(R.string.menu_enter_transfer_stock).equals(menuItem) ||
                resources.getString(R.string.export_inventory).equals(menuItem) ||
                resources.getString(R.string.transaction_history).equals(menuItem)) {
            return OPERATION;
        } else if (resources.getString(R.string.view_orders).equals(menuItem) ||
                resources.getString(R.string.new_order).equals(menuItem) ||
                resources.getString(R.string.export_orders).equals(menuItem) ||
                resources.getString(R.string.menu_releases).equals(menuItem) ||
                resources.getString(R.string.menu_transfers).equals(menuItem)) {
            return ORDER;
        } else if (resources.getString(R.string.view_assets).equals(menuItem)) {
            return ASSET;
        } else {
            return PROFILE;
        }
    }

    /**
     * Maps a sync type to the title of the menu entry it belongs to.
     */
    private String getDirtyMenuName(Integer absoluteSyncParam) {
        // Several codes share a title; for example, 39, 40 and 63 all give the view orders title,
        // so different pending codes can mark the same entry. Codes not listed here give an empty
        // string.
        switch (absoluteSyncParam) {
            case 10:
                return getString(R.string.menu_enter_issue);
            case 11:
                return getString(R.string.menu_enter_receipt);
            case 12:
                return getString(R.string.menu_enter_stock_count);
            case 13:
                return getString(R.string.menu_enter_transfer_stock);
            case 21:
                return getString(R.string.menu_enter_discard);
            case 39:
            case 40:
            case 63:
                return getString(R.string.view_orders);
            case 41:
            case 42:
            case 64:
                // Follows the same tr rule as setOrderMenu, so the marker text equals the
                // displayed releases or transfers title.
                return fragmentHandler.getConfiguration() != null
                        && fragmentHandler.getConfiguration().ords != null
                        && fragmentHandler.getConfiguration().ords.tr ? getString(R.string.menu_releases) : getString(R.string.menu_transfers);
            case 43:
                return context.getString(R.string.transaction_history);
            case 55:
            case 56:
                return getString(R.string.new_order);
            case 67:
            case 68:
                return getString(R.string.menu_enter_returns);
            case 69:
                return context.getString(R.string.view_assets);
        }
        return "";
    }

    /**
     * Titles of entries whose local data for this store was modified, taken from
     * SyncService.getDirtyOperationMenu. Returns an empty immutable list when there are none.
     */
    private List<String> getModifiedMenuStrings() {
        List<Integer> modifiedMenu = SyncService.getDirtyOperationMenu(mKid);
        if (modifiedMenu == null || modifiedMenu.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> modifiedMenuStrings = new ArrayList<>();
        for (Integer operationParam : modifiedMenu) {
            modifiedMenuStrings.add(getDirtyMenuName(operationParam));
        }
        return modifiedMenuStrings;
    }

    /**
     * Collects one code per queue that still holds unsent data, in the order transactions 43,
     * orders 39, transfer orders 41 and assets 69; these are the codes that getDirtyMenuName turns
     * into titles. Returns null, not an empty list, when everything has been sent. Example: with
     * only transactions and assets unsent, the result is [43, 69].
     */
    private List<Integer> getUnsyncedMenuGroup() {
        List<Integer> menuItemQueues = null;
        if (!SyncService.isAllTransactionsSent(mKid)) {
            menuItemQueues = new ArrayList<>();
            menuItemQueues.add(43);
        }

        if (!SyncService.isAllModifiedOrCreatedOrderSent(mKid)) {
            if (menuItemQueues == null || menuItemQueues.isEmpty()) {
                menuItemQueues = new ArrayList<>();
            }
            menuItemQueues.add(39);
        }

        if (!SyncService.isAllModifiedTransferOrderSent(mKid)) {
            if (menuItemQueues == null || menuItemQueues.isEmpty()) {
                menuItemQueues = new ArrayList<>();
            }
            menuItemQueues.add(41);
        }

        if (!SyncService.isAllAssetModifiedSent(mKid)) {
            if (menuItemQueues == null || menuItemQueues.isEmpty()) {
                menuItemQueues = new ArrayList<>();
            }
            menuItemQueues.add(69);
        }
        return menuItemQueues;
    }

    /**
     * Converts the codes from getUnsyncedMenuGroup into titles, turning null or empty into an
     * empty immutable list. For [43, 69], the result is the transaction history title followed by
     * the view assets title.
     */
    private List<String> getUnsyncedMenuStrings() {
        List<Integer> menuItemQueues = getUnsyncedMenuGroup();
        if (menuItemQueues == null || menuItemQueues.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> menuStrings = new ArrayList<>();
        for (Integer menuItemQueue : menuItemQueues) {
            menuStrings.add(getDirtyMenuName(menuItemQueue));
        }
        return menuStrings;
    }

    /**
     * Operation codes come from the operations_array resource after the disabled codes have been
     * removed; "va" is the only code that enables assets.
     */
    private boolean hasAssetOperations(List<String> subGroup) {
        return subGroup.contains("va");
    }

    /**
     * Any of these codes makes the inventory group appear. "vh" counts as well, so a list holding
     * only "vh" still produces an inventory group.
     */
    private boolean hasInventoryOperations(List<String> subGroup) {
        return subGroup.contains("vs")
                || subGroup.contains("es")
                || subGroup.contains("er")
                || subGroup.contains("sc")
                || subGroup.contains("wa")
                || subGroup.contains("ts")
                || subGroup.contains("eri")
                || subGroup.contains("ero")
                || subGroup.contains("vh");
    }

    private boolean hasOrderOperations(List<String> subGroup) {
        return subGroup.contains("vo")
                || subGroup.contains("ns");
    }

    private boolean hasProfileOperations(List<String> subGroup) {
        return subGroup.contains("vp");
    }

    private boolean hasViewTransactionsOperations(List<String> subGroup) {
        return subGroup.contains("vh");
    }

    /**
     * The support panel is hidden only while the first group is expanded, and shown for any other
     * position. onResume calls this with 0 to match the panel to the first group's current state.
     */
    private void hideSupportDetails(int groupPosition) {
        if (groupPosition == 0) {
            if (expandableListView.isGroupExpanded(groupPosition)) {
                mLlSupportDetails.setVisibility(View.GONE);
            }
        } else {
            mLlSupportDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides whether the session is tied to one store. Any store-mode argument means it is not.
     * The user's primary store opened at the root of the back stack means it is. Otherwise it is
     * single unless the user manages more than one store, and a null user list also counts as
     * single.
     */
    private boolean isSingleEntity() {
        if (viewOrOperateStore != null) {
            return false;
        }
        InventoryService kioskService = new InventoryService();
        List<KioskUser> kioskUsers = kioskService.getKioskUserObjListManaged(SharedPref.getStringValue("uid"));
        if (!AppUtils.isEmpty(SharedPref.getStringValue("primary_kid")) &&
                SharedPref.getStringValue("primary_kid").equals(mKid) && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
            return true;
        }
        if (kioskUsers != null && kioskUsers.size() > 1) {
            return false;
        }
        return true;
    }

    /**
     * kid must be a String or null, because it is cast; any other type throws ClassCastException
     * here. viewOrManageStore is left null for normal operation mode.
     */
    public static OperationFragment newInstance(Object kid, String knm, String title, String viewOrManageStore) {
        OperationFragment fragment = new OperationFragment();
        Bundle args = new Bundle();
        args.putString("kid", (String) kid);
        args.putString("knm", knm);
        args.putString("title", title);
        args.putString("viewOrManageStore", viewOrManageStore);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts an inventory download only when needed, checking in order. Nothing happens while
     * offline. A single-store user with no local items gets a full fetch with no dialog. Nothing
     * happens if SyncService reports a matching job already queued, or if the stock was refreshed
     * before and downloadBasedOnTime with 24 does not ask for a new download.
     */
    private void refreshInventory() {
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }
        InventoryService kioskService = new InventoryService();

        ProfileService profileService = new ProfileService();
        boolean isSingaleStoreUser = profileService.isSingleStoreUser(SharedPref.getStringValue("uid"));
        int totalItems = kioskService.getInventoryCount(mKid);
        if (isSingaleStoreUser && totalItems == 0) {
            RestUtils.getInventory(context, mKid);
            return;
        }
        if (SyncService.isInQueue(mKid, 4, 3)) {
            return;
        }

        boolean isRefreshedOldStock = kioskService.isRefreshedInventory(mKid);
        if (isRefreshedOldStock && !IncrementalLoadingUtil.downloadBasedOnTime(context, mKid,
                24)) {
            return;
        }
        boolean isTransactionSubmitted = SyncService.hasSubmittedTransaction(mKid);
        boolean hasSavedTransactions = OfflineTransactionService.hasAnySavedTransactions(mKid);
        if (hasSavedTransactions || isTransactionSubmitted) {
            // Saved or submitted transactions stop the refresh. The store is marked through
            // InventoryService.setEntityStatus, and the user is told why; saved transactions take
            // precedence over submitted ones when the message is chosen.
            InventoryService.setEntityStatus(mKid, true);
            String message = hasSavedTransactions ? getString(R.string.refreshing_inventory_aborted_saved)
                    : (isTransactionSubmitted ? getString(R.string.refreshing_inventory_aborted_submitted) : "");
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(getContext(), getString(R.string.information),
                    message);
            return;
        }
        // The progress dialog and its auto-dismiss timer are created once and reused on later
        // refreshes. The dialog is also closed by the EventBus handlers, onPause and onDestroy.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(getString(R.string.refreshing_inventory));
            progressDialog.setCancelable(false);

            CustomProgressDialog.setAutoDismissDialog(context, progressDialog, AppConstants.PROGRESS_DIALOG_WAIT_TIME);
        }
        progressDialog.show();
        RestUtils.refreshInventory(context, mKid);
    }

    /**
     * Removes every code listed in the configuration's trn field from subGroups, which must
     * therefore be a mutable list. With no configuration or no trn value, the list is left
     * unchanged.
     */
    public static void removeDisabledOperations(FragmentHandler fragmentHandler, List<String> subGroups) {
        if (fragmentHandler.getConfiguration() == null) {
            return;
        }
        String[] operations = null;

        if (fragmentHandler.getConfiguration().trn != null) {
            operations = AppUtils.stringSplit(fragmentHandler.getConfiguration().trn);
        }

        if (operations != null) {
            for (String operation : operations) {
                removeOperation(subGroups, operation);
            }
        }
    }

    /**
     * Removes all occurrences of operationName through the iterator. Calling remove inside a
     * for-each loop over the list would instead throw ConcurrentModificationException.
     */
    public static void removeOperation(List<String> subGroups, String operationName) {
        Iterator<String> iterator = subGroups.iterator();
        String option;
        while (iterator.hasNext()) {
            option = iterator.next();
            if (operationName.equals(option)) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds operationHashMap from the operations_array codes. Group titles come from
     * operation_options_item, used below as index 0 for inventory, 1 for orders, 2 for assets and
     * 3 for profile. Codes are filtered by configuration, asset mode and new-store status, and
     * then one of four layouts is chosen: view-only permission, browse mode, asset-only, or the
     * full menu.
     */
    private void renderMenu() {
        String[] groupCollections = getResources().getStringArray(R.array.operation_options_item);
        String[] subgroupCollection = getResources().getStringArray(R.array.operations_array);
        Configuration mConfig = fragmentHandler.getConfiguration();
        boolean isCustomer = mConfig != null && mConfig.cstm != null;
        boolean isVendor = mConfig != null && mConfig.vndm != null;
        String permission = SharedPref.getStringValue("prms");

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // removeOperation needs to delete from it.
        ArrayList<String> listOfOperation = new ArrayList<>(subgroupCollection.length);
        listOfOperation.addAll(Arrays.asList(subgroupCollection));

        operationHashMap = new LinkedHashMap<>();
        String assetMenu = groupCollections[2];

        removeDisabledOperations(fragmentHandler,listOfOperation);

        // An asset-only configuration overrides the stored permission, so it takes precedence even
        // over view-only.
        if (AppConstants.ASSET_MANAGEMENT_ONLY == assetManagementConfig) {
            permission = ASSET_ONLY;
        } else if (assetManagementConfig == AppConstants.NO_ASSET_MANAGEMENT) {
            removeOperation(listOfOperation, "va");
        }

        // A new store keeps only the profile code, whatever else the configuration enabled, and
        // newEntity then hides both related-store entries in the profile group.
        if (new ProfileService().isKioskNew(mKid)) {
            listOfOperation.clear();
            listOfOperation.add("vp");
            newEntity = true;
        }

        // View-only users get at most view stock, transaction history when "vh" is present, view
        // orders, assets and profile.
        if (VIEW_ONLY.equals(permission)) {
            ArrayList<String> operationOptionStrings = new ArrayList<>();
            if (hasInventoryOperations(listOfOperation)) {
                operationOptionStrings.add(getString(R.string.view_stock));
                if (hasViewTransactionsOperations(listOfOperation)) {
                    operationOptionStrings.add(getString(R.string.transaction_history));
                }
                operationHashMap.put(groupCollections[0], operationOptionStrings);
            }

            ArrayList<String> operationOrderStrings = new ArrayList<>();

            if (hasOrderOperations(listOfOperation)) {
                operationOrderStrings.add(getString(R.string.view_orders));
                operationHashMap.put(groupCollections[1], operationOrderStrings);
            }

            if(hasAssetOperations(listOfOperation)){
                setAssetsMenu(assetMenu,listOfOperation);
            }

            if (hasProfileOperations(listOfOperation)) {
                setProfileMenu(groupCollections, isCustomer, isVendor);
            }

        } else if ("viewStore".equals(viewOrOperateStore)) {
            ArrayList<String> operationOrderStrings = new ArrayList<>();

            if (!ASSET_ONLY.equals(permission)) {
                operationOrderStrings.add(getString(R.string.view_stock));
                operationHashMap.put(groupCollections[0], operationOrderStrings);
            }

            if(hasAssetOperations(listOfOperation)){
                setAssetsMenu(assetMenu,listOfOperation);
            }
            if (hasProfileOperations(listOfOperation)) {
                setProfileMenu(groupCollections, isCustomer, isVendor);
            }
        } else if (ASSET_ONLY.equals(permission)) {
            ArrayList<String> operationOrderStrings = new ArrayList<>();
            operationOrderStrings.add(getString(R.string.view_assets));
            operationHashMap.clear();

            if(hasAssetOperations(listOfOperation)){
                // setAssetsMenu then writes the same key, which replaces the list but keeps the
                // group's position in the map.
                operationHashMap.put(groupCollections[2], operationOrderStrings);
                setAssetsMenu(assetMenu,listOfOperation);
            }
            if (hasProfileOperations(listOfOperation)) {
                setProfileMenu(groupCollections, isCustomer, isVendor);
            }

        } else {
            // Full menu: each group is built only from the codes that survived filtering, and
            // transfer stock additionally needs customers or vendors to be configured.
            if (hasInventoryOperations(listOfOperation)) {
                setInventoryMenu(groupCollections[0], isCustomer || isVendor, listOfOperation);
            }
            if (hasOrderOperations(listOfOperation)) {
                setOrderMenu(groupCollections[1], listOfOperation);
            }
            if (hasAssetOperations(listOfOperation)) {
                setAssetsMenu(assetMenu,listOfOperation);
            }
            if (hasProfileOperations(listOfOperation)) {
                setProfileMenu(groupCollections, isCustomer, isVendor);
            }
        }
    }

    /**
     * Adds the assets group only when "va" is present and asset management is not switched off, so
     * callers need not check the mode themselves.
     */
    private void setAssetsMenu(String assetMenu, List<String> operationsList) {

        if(operationsList.contains("va")
                && assetManagementConfig != AppConstants.NO_ASSET_MANAGEMENT){
            ArrayList<String> operationAssetString = new ArrayList<>();
            operationAssetString.add(getString(R.string.view_assets));
            operationHashMap.put(assetMenu, operationAssetString);
        }
    }


    /**
     * Adds the inventory group with its entries in a fixed order, and either returns code adds a
     * single returns entry. The group is added even when no entry qualified, which happens when
     * "ts" is the only code and no related store exists.
     */
    private void setInventoryMenu(String groupOperation, boolean showTransferStock, List<String> operationsList) {
        ArrayList<String> operationOptionStrings = new ArrayList<>();
        if (operationsList.contains("vs")) {
            operationOptionStrings.add(getString(R.string.view_stock));
        }
        if (operationsList.contains("es")) {
            operationOptionStrings.add(getString(R.string.menu_enter_issue));
        }
        if (operationsList.contains("er")) {
            operationOptionStrings.add(getString(R.string.menu_enter_receipt));
        }
        if (operationsList.contains("sc")) {
            operationOptionStrings.add(getString(R.string.menu_enter_stock_count));
        }
        if (operationsList.contains("wa")) {
            operationOptionStrings.add(getString(R.string.menu_enter_discard));
        }
        if (operationsList.contains("eri") || operationsList.contains("ero")) {
            operationOptionStrings.add(getString(R.string.menu_enter_returns));
        }
        if (operationsList.contains("ts") && showTransferStock) {
            // first check if any entity is available in receiving or issuing store
            boolean isReceivingStoreAvail = SyncService.hasRelatedEntity(mKid, "c");
            boolean isIssuingStoreAvail = SyncService.hasRelatedEntity(mKid, "v");

            // Transfer stock appears only when at least one related store exists on either side.
            if (isReceivingStoreAvail || isIssuingStoreAvail) {
                operationOptionStrings.add(getString(R.string.menu_enter_transfer_stock));
            }
        }

        if (operationsList.contains("vh")) {
            operationOptionStrings.add(getString(R.string.transaction_history));
        }
        operationHashMap.put(groupOperation, operationOptionStrings);
    }

    /**
     * Shows the helpline name from the "scnm" preference, or the generic need-help text when that
     * preference is empty.
     */
    private void setNeedHelpText() {
        String kioskHelplineName = SharedPref.getStringValue("scnm");
        if (!AppUtils.isEmpty(kioskHelplineName)) {
            mTextSupportName.setText(kioskHelplineName);
        } else {
            mTextSupportName.setText(context.getResources().getString(R.string.need_help));
        }
    }

    /**
     * Chooses the screen that follows a new order or a transfer, based on which related stores
     * exist for the store in FragmentHandler's passed data. Both sides lead to a selection screen,
     * one side leads to that side's list, and none leads to the material list. The choice is
     * written into fragmentHandler, and the method returns true on every path.
     */
    public static boolean setNextRelationshipFragment(FragmentHandler fragmentHandler, Context ctx) {
        Configuration mConfig = fragmentHandler.getConfiguration();
        boolean isCustomer = mConfig != null && mConfig.cstm != null;
        boolean isVendor = mConfig != null && mConfig.vndm != null;
        boolean isReceivingStoreAvail = isCustomer && SyncService.hasRelatedEntity(fragmentHandler.getPassedData(), "c");
        boolean isIssuingStoreAvail =  isVendor && SyncService.hasRelatedEntity(fragmentHandler.getPassedData(), "v");

        if (isReceivingStoreAvail && isIssuingStoreAvail) {
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RELATED_ENTITIES_SELECTION);
        } else if (isReceivingStoreAvail) {
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
            // ty_relation is stored only for transfers, recording which side the single list
            // shows.
            if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.ENTER_TRANSFER_STOCK) {
                fragmentHandler.addExtraToMap("ty_relation", "c");
            }
        } else if (isIssuingStoreAvail) {
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
            if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.ENTER_TRANSFER_STOCK) {
                fragmentHandler.addExtraToMap("ty_relation", "v");
            }
        } else {
            // With no related stores, the "SLE" preference is set to false and, when a context is
            // given, the active title becomes the new purchase order title, replacing whatever the
            // caller set.
            SharedPref.setBooleanValue("SLE", false);
            if (ctx != null) {
                fragmentHandler.setActiveMenuTitle(ctx.getString(R.string.new_purchase_order));
            }
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
        }
        return true;
    }

    /**
     * Adds the order group. "vt" adds a single transfers entry whose title depends on the tr flag,
     * which is the rule fetchOptionId and getDirtyMenuName expect.
     */
    private void setOrderMenu(String groupOperation, List<String> operationList) {
        ArrayList<String> operationOrderStrings = new ArrayList<>();
        if (operationList.contains("vo")) {
            operationOrderStrings.add(getString(R.string.view_orders));
        }

        if (operationList.contains("ns")) {
            operationOrderStrings.add(getString(R.string.new_order));
        }

        if (operationList.contains("vt")) {
            if (fragmentHandler.getConfiguration() != null
                    && fragmentHandler.getConfiguration().ords != null
                    && fragmentHandler.getConfiguration().ords.tr) {
                operationOrderStrings.add(getString(R.string.menu_releases));
            } else {
                operationOrderStrings.add(getString(R.string.menu_transfers));
            }
        }

        operationHashMap.put(groupOperation, operationOrderStrings);
    }

    /**
     * Decides whether each related-store side appears in the profile group; both sides are hidden
     * for a new store.
     */
    private void setProfileMenu(String[] groupOperations, boolean isCustomer, boolean isVendor) {

        boolean showCustomer = (showRelatedEntityInProfile("c") && !newEntity);
        boolean showVendor = (showRelatedEntityInProfile("v") && !newEntity);

        setProfileMenuToMap(groupOperations, showCustomer, showVendor);

    }

    /**
     * Picks one of four profile title arrays from the two flags and stores a fresh mutable copy
     * under the profile group title.
     */
    private void setProfileMenuToMap(String[] groupOperations, boolean showCustomer, boolean showVendor) {
        String groupOperation = groupOperations[3];
        if (showCustomer && showVendor) {
            operationHashMap.put(groupOperation, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.operation_options_profile_item))));
        } else if (showVendor) {
            operationHashMap.put(groupOperation, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.operation_options_profile_item_wt_vnd))));
        } else if (showCustomer) {
            operationHashMap.put(groupOperation, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.operation_options_profile_item_wt_cst))));
        } else {
            operationHashMap.put(groupOperation, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.operation_options_profile_item_wt_cst_vnd))));
        }
    }

    /**
     * Confirms leaving while offline data is saved: yes pops the back stack through the host, and
     * no only closes the dialog.
     */
    private void showDialog() {

        AlertDialogUtils.getAlertDialog(getContext(),
                context.getString(R.string.confirm),
                context.getString(R.string.save_data_before_cancelling),
                getString(R.string.yes),
                getString(R.string.no),
                false, new AlertDialogUtils.AlertMagnatic() {

                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        mListener.onPopBackStack();
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
    }

    /**
     * A related side is shown when it is configured and either the store already has related
     * stores of that kind or the crents configuration grants adding them. Example: vendors
     * configured, no local vendors, and crents containing "vnds" gives true; if vendors are not
     * configured, the result is false whatever crents contains.
     */
    private boolean showRelatedEntityInProfile(String relationType) {
        Boolean addPerm, hasRelEntities;
        boolean isCustomer = "c".equals(relationType);
        boolean isCVEnabled = false;

        boolean isConfigured = false;
        boolean hasPermission = false;
        // Starts with both flags false, and invoke can only turn them on.
        GetAddCustomerOrVendorPermission addVnCVnPermission = new GetAddCustomerOrVendorPermission(isConfigured,
                hasPermission).invoke();
        Configuration mConfig = fragmentHandler.getConfiguration();

        if (isCustomer) {
            isConfigured = mConfig != null && mConfig.cstm != null;
            addPerm = addVnCVnPermission.isAddCustPerm();
            hasRelEntities = isConfigured ? SyncService.hasRelatedEntity(mKid, "c") : false;
            if (isConfigured && (hasRelEntities || addPerm)) {
                isCVEnabled = true;
            }
        } else {
            isConfigured = mConfig != null && mConfig.vndm != null;
            addPerm = addVnCVnPermission.isAddVendPerm();
            hasRelEntities = isConfigured ? SyncService.hasRelatedEntity(mKid, "v") : false;
            if (isConfigured && (hasRelEntities || addPerm)) {
                isCVEnabled = true;
            }
        }
        return isCVEnabled;
    }

    /**
     * Gives the adapter fresh lists of modified and unsent titles, so that its markers match the
     * current sync state.
     */
    private void updateOperationsMenu() {
        List<String> modifiedMenuStrings = getModifiedMenuStrings();
        List<String> operationMenuString = getUnsyncedMenuStrings();
        operationListAdapter.updateDirtyMenuString(modifiedMenuStrings, operationMenuString);
    }

    /**
     * Parameters passed with the screen name to FirebaseUtil.setScreen in onViewCreated.
     */
    @Override
    public Bundle getScreenInfoBundle() {
        Bundle parms = new Bundle();
        parms.putString("item_category", "Screen");
        parms.putString("Screen_Name", getScreenName());
        return parms;
    }

    public String getScreenName() {
        return "Operation screen";
    }

    /**
     * Opens a mail composer addressed to the configured support address, or to a built-in default
     * when none is set, with an empty subject and body. When AppUtils.isIntentAvailable reports no
     * app for the intent, a chooser is shown instead. The click is logged with the address.
     */
    public void handleEmailClick() {
        String email;
        if (fragmentHandler.getConfiguration() != null && !AppUtils.isEmpty(fragmentHandler.getConfiguration().seml)) {
            email = fragmentHandler.getConfiguration().seml;
        } else {
            email = "support@helpdesk.example";
        }
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                email, null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        if (AppUtils.isIntentAvailable(context, emailIntent)) {
            startActivity(emailIntent);
        } else {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.txt_send_email)));
        }
        if (email != null) {
            LogUtils.logR('i', "Email clicked", email, null, context);
        }
    }

    /**
     * Opens the dialer pre-filled with the configured support number, or a built-in default;
     * ACTION_DIAL does not place the call itself. The log entry includes the support name when the
     * configuration provides one.
     */
    public void handlePhoneClick() {
        String phoneNumber;
        String name = "";
        if (fragmentHandler.getConfiguration() != null && !AppUtils.isEmpty(fragmentHandler.getConfiguration().sphn)) {
            phoneNumber = fragmentHandler.getConfiguration().sphn;
        } else {
            phoneNumber = "180000000000";
        }
        if (fragmentHandler.getConfiguration() != null) {
            name = fragmentHandler.getConfiguration().scnm;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (AppUtils.isIntentAvailable(context, intent)) {
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.txt_call_using)));
        }

        StringBuilder info = new StringBuilder(" ");
        if (phoneNumber != null) {
            info.append("mImgPhone:");
            info.append(phoneNumber);
            if (name != null) {
                info.append(" name:");
                info.append(name);
            }
            LogUtils.logR('i', "Phone call clicked", info.toString(), null, context);
        }
    }

    /**
     * The title and back-button state depend on mTitle, mKname and singleEntity, all set in
     * onCreate; the back button is hidden for a single-store session.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, mKname);
        setBackButtonStatus(!singleEntity);
    }

    /**
     * The host must implement both listener interfaces; if either is missing, attaching throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof ResetListener) {
            mResetListener = (ResetListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Leaving with saved offline data asks for confirmation first; otherwise the host pops the
     * back stack directly. onNavigationUp follows the same rule.
     */
    @Override
    public void onBackPressed() {
        if (OfflineTransactionService.hasDataSaved(mKid)) {
            showDialog();
        } else mListener.onPopBackStack();
    }

    /**
     * The theme checkbox stores 1 in "thm" when checked and 0 otherwise; onViewCreated reads the
     * value back to restore the checkbox.
     */
    @Override
    public void onClick(View view) {
        if (view == mImgEmail) {
            handleEmailClick();
        } else if (view == mImgPhone) {
            handlePhoneClick();
        } else if (view == cbColor) {
            if (cbColor.isChecked())
                SharedPref.setLongValue("thm", 1L);
            else
                SharedPref.setLongValue("thm", 0L);
        }
    }

    /**
     * The arguments are read before isSingleEntity runs, because that method depends on mKid and
     * viewOrOperateStore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            mKid = args.getString("kid");
            mKname = args.getString("knm");
            mTitle = args.getString("title");
            viewOrOperateStore = args.getString("viewOrManageStore");
        }
        singleEntity = isSingleEntity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.operation_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives FragmentHandler this store id and this screen before the view is built; later code
        // reads the configuration and passed data from it.
        fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setPassedData(mKid);
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_OPERATION);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_operation, container, false);
    }

    /**
     * Dismisses a refresh dialog that is still showing, so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewUtil.dismissProgressDialog(progressDialog);
    }

    /**
     * Drops the host references taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mResetListener = null;
    }

    /**
     * Any message closes the refresh dialog. Only type 43, which getDirtyMenuName maps to
     * transaction history, also refreshes the unsent markers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        ViewUtil.dismissProgressDialog(progressDialog);
        int type = msg.getType();

        if (type == 43) {
            updateOperationsMenu();
        }
    }

    @Override
    public void onNavigationUp() {
        if (OfflineTransactionService.hasDataSaved(mKid)) {
            showDialog();
        } else mListener.onPopBackStack();
    }

    /**
     * Drafts and add consume the event by returning true; the other handled items fall through to
     * the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_draft:
                setBackButtonStatus(true);
                fragmentHandler.setPassedData(mKid);
                fragmentHandler.setActiveMenuTitle(getString(R.string.drafts));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ALL_NOTIFICATIONS);
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_NOTIFICATIONS);
                // The notifications screen receives "true" for unsent_entities in a single-store
                // session and "false" otherwise.
                if (singleEntity) {
                    fragmentHandler.addExtraToMap("unsent_entities", "true");
                } else {
                    fragmentHandler.addExtraToMap("unsent_entities", "false");
                }
                mListener.onFragmentInteraction();
                return true;
            case R.id.menu_feedback:
                setBackButtonStatus(true);
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.FEEDBACK);
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_FEEDBACK);
                mListener.onFragmentInteraction();
                LogUtils.logR('i', "feedback clicked", "Sent feedback", null, context);
                break;
            case R.id.add:
                setBackButtonStatus(true);
                // Adding a store clears the passed store id before the edit screen opens.
                fragmentHandler.setPassedData(null);
                fragmentHandler.setActiveMenuTitle(getString(R.string.add_entity));
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_EDIT_STORE);
                fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_ENTITIES);
                mListener.onFragmentInteraction();
                return true;
            case R.id.menu_change_password:
                fragmentHandler.setPassedData(null);
                fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_CHANGE_PASSWORD);
                mListener.onFragmentInteraction();
                break;
            case R.id.logout:
                mListener.onLogOut();
                break;
            case R.id.menu_reset:
                // Reset needs a network connection. When one is available, the confirmation text
                // is stronger if inventory data is not yet synced, and yes hands over to the
                // host's ResetListener.
                if (!AppUtils.isNetworkAvailable(context)) {
                    ShowToast.setTextLong(getString(R.string.operation_requires_network));
                    break;
                }
                if (SyncService.isAllInventoryDataSynced()) {
                    AlertDialogUtils.getAlertDialog(context, getString(R.string.warning), getString(R.string.app_reset_message), getString(R.string.yes), getString(R.string.no),
                            true, new AlertDialogUtils.AlertMagnatic() {
                                @Override
                                public void PositiveMethod(final DialogInterface dialog, int id) {
                                    mResetListener.onResetListener();
                                }

                                @Override
                                public void NegativeMethod(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    AlertDialogUtils.getAlertDialog(context, getString(R.string.warning), getString(R.string.app_reset_message_with_local_data), getString(R.string.yes), getString(R.string.no),
                            true, new AlertDialogUtils.AlertMagnatic() {
                                @Override
                                public void PositiveMethod(final DialogInterface dialog, int id) {
                                    mResetListener.onResetListener();
                                }

                                @Override
                                public void NegativeMethod(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events reach the fragment only between
        // resume and pause.
        EventBus.getDefault().unregister(this);
        ViewUtil.dismissProgressDialog(progressDialog);
    }

    /**
     * Hides reset when the configuration's lasr is "true" in any letter case, and also for
     * multi-store sessions. Add is shown only in a single-store session whose configuration allows
     * creating entities and whose permission is not view-only.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        Configuration configuration = fragmentHandler.getConfiguration();
        String lasr = configuration != null ? configuration.lasr : null;
        MenuItem resetItem = menu.findItem(R.id.menu_reset);
        if ("true".equalsIgnoreCase(lasr) && resetItem != null) {
            resetItem.setVisible(false);
        }
        if (singleEntity) {

            if (FragmentUtil.getCreateEntityPermissions(fragmentHandler.getConfiguration(), "ents")
                    && !Objects.equals(SharedPref.getStringValue("prms"), OperationFragment.VIEW_ONLY)) {
                MenuItem addItem = menu.findItem(R.id.add);
                if (addItem != null) {
                    addItem.setVisible(true);
                }
            }
        } else {
            if (resetItem != null) {
                resetItem.setVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the markers, restores the support panel and the back button, then registers.
        // Sticky order, download and HTTP events posted while the fragment was paused are
        // delivered at registration.
        updateOperationsMenu();
        hideSupportDetails(0);
        setBackButtonStatus(!singleEntity);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. context is set first because refreshInventory and the views use it.
        // The store id and name go into preferences, the asset mode is read from configuration
        // before renderMenu, and the adapter is built only after operationHashMap exists.
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        refreshInventory();
        SharedPref.setStringValue("kid", mKid);
        SharedPref.setStringValue("kid_name", mKname);
        if (fragmentHandler != null) {
            fragmentHandler.addExtraToMap("knm", mKname);
        }
        mLlSupportDetails = view.findViewById(R.id.support_details);
        mImgPhone = view.findViewById(R.id.img_phone);
        mImgEmail = view.findViewById(R.id.img_email);
        mTextSupportName = view.findViewById(R.id.txt_support_name);
        mImgPhone.setOnClickListener(this);
        mImgEmail.setOnClickListener(this);
        cbColor = view.findViewById(R.id.chb_color_scheme);
        if (cbColor != null){
            AppUtils.setVisibilityThemeCheckBox(context, cbColor);
            cbColor.setOnClickListener(this);
            long background = SharedPref.getLongValue("thm");
            if (background == 1L)
                cbColor.setChecked(true);
            else
                cbColor.setChecked(false);
        }
        setNeedHelpText();
        expandableListView = view.findViewById(R.id.elv);

        // enable_asset_mgmt replaces the default only when the configuration has an asset section.
        if (fragmentHandler.getConfiguration() != null && fragmentHandler.getConfiguration().asset != null) {
            assetManagementConfig = fragmentHandler.getConfiguration().asset.enable_asset_mgmt;
        }

        renderMenu();
        List<String> modifiedMenuStrings = getModifiedMenuStrings();
        List<String> operationString = getUnsyncedMenuStrings();
        operationListAdapter = new OperationListAdapter(getContext(), operationHashMap, modifiedMenuStrings, operationString);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Passed data and the active screen are reset to this store and screen before any
                // handler writes its navigation details.
                fragmentHandler.setPassedData(mKid);
                fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_OPERATION);
                ArrayList<ArrayList<String>> listOfList = new ArrayList<ArrayList<String>>(operationHashMap.values());
                List<String> optionsList = listOfList.get(groupPosition);
                String optionString = optionsList.get(childPosition);
                int parentSelectedGroup = getCorrectGroupId(optionString);
                setBackButtonStatus(true);
                switch (parentSelectedGroup) {
                    case OPERATION:
                        doInventoryOptionSelection(fetchOptionId(optionString));
                        break;
                    case ORDER:
                        doOrderOptionSelection(fetchOptionId(optionString));
                        break;
                    case PROFILE:
                        doProfileOptionSelection(fetchOptionId(optionString));
                        break;
                    case ASSET:
                        doAssetOptionSelection(fetchOptionId(optionString));
                        break;
                }
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapses the previously open group so at most one group is expanded; the
                // support panel then follows the new position.
                if (groupPosition != previousGroupIndex) {
                    expandableListView.collapseGroup(previousGroupIndex);
                }

                previousGroupIndex = groupPosition;
                hideSupportDetails(groupPosition);
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

                // Any collapse shows the support panel again.
                mLlSupportDetails.setVisibility(View.VISIBLE);
            }
        });
        expandableListView.setAdapter(operationListAdapter);
        expandableListView.setChildDivider(context.getResources().getDrawable(R.drawable.child_separator_light_grey));
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    }

    /**
     * Routes returns by configuration. If both directions are allowed, a selection screen follows.
     * Outgoing only goes to the issuing list with ty_relation "v", and incoming only goes to the
     * receiving list with "c". When neither direction is allowed, nothing happens and the host is
     * not called.
     */
    public void setNextReturnsFragment(Configuration config) {
        if (config.isReturnIncomingAllowed() && config.isReturnOutgoingAllowed()) {
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RELATED_ENTITIES_SELECTION);
            mListener.onFragmentInteraction();
        } else if (config.isReturnOutgoingAllowed()) {
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
            // The relation is recorded only when the active menu is ENTER_RETURNS;
            // doInventoryOptionSelection sets the active menu from the tapped option before
            // calling this method.
            if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.ENTER_RETURNS) {
                fragmentHandler.addExtraToMap("ty_relation", "v");
            }
            mListener.onFragmentInteraction();
        } else if (config.isReturnIncomingAllowed()) {
            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
            if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.ENTER_RETURNS) {
                fragmentHandler.addExtraToMap("ty_relation", "c");
            }
            mListener.onFragmentInteraction();
        }
    }

    /**
     * Sticky, so a result posted while the fragment was paused is still handled after onResume
     * registers. The listed codes are those getDirtyMenuName maps to orders, transfers and new
     * orders. The event is removed afterwards, so it is not delivered again at the next
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OrderMsg msg) {
        ViewUtil.dismissProgressDialog(progressDialog);
        if (55 == msg.getSyncType() || 56 == msg.getSyncType()
                || 41 == msg.getSyncType() || 64 == msg.getSyncType()
                || 42 == msg.getSyncType() || 39 == msg.getSyncType()
                || 63 == msg.getSyncType() || 40 == msg.getSyncType()) {
            updateOperationsMenu();
        }
        EventBus.getDefault().removeStickyEvent(msg);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadProgressEvent downloadProgressEvent) {
        ViewUtil.dismissProgressDialog(progressDialog);
        EventBus.getDefault().removeStickyEvent(downloadProgressEvent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse httpEventResponse) {
        ViewUtil.dismissProgressDialog(progressDialog);
        EventBus.getDefault().removeStickyEvent(httpEventResponse);
    }


    /**
     * Implemented by the host activity. onFragmentInteraction navigates to the screen prepared in
     * FragmentHandler, and the other two methods handle logout and back navigation.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();

        void onLogOut();

        void onPopBackStack();
    }

    /**
     * Inner class, so invoke reads the enclosing fragment's FragmentHandler configuration.
     */
    public class GetAddCustomerOrVendorPermission {
        public boolean addCustPerm;
        public boolean addVendPerm;

        public GetAddCustomerOrVendorPermission(boolean addCustPerm, boolean addVendPerm) {
            this.addCustPerm = addCustPerm;
            this.addVendPerm = addVendPerm;
        }

        public boolean isAddCustPerm() {
            return addCustPerm;
        }

        public boolean isAddVendPerm() {
            return addVendPerm;
        }

        /**
         * Splits crents with AppUtils.stringSplit, trims each token, and turns on the customer
         * flag for "csts" and the vendor flag for "vnds". Other tokens are ignored, and a missing
         * configuration or crents leaves both flags as the constructor set them. Returns this
         * object so the call can be chained after the constructor.
         */
        public GetAddCustomerOrVendorPermission invoke() {
            String[] perms = null;
            Configuration configuration = fragmentHandler.getConfiguration();
            String crents = configuration != null ? configuration.crents : null;
            if (crents != null) {
                perms = AppUtils.stringSplit(crents);
            }

            if (perms != null) {
                for (String perm : perms) {
                    perm = perm.trim();
                    if (perm.equals("csts")) {
                        addCustPerm = true;
                    } else if (perm.equals("vnds")) {
                        addVendPerm = true;
                    }
                }
            }
            return this;
        }
    }
}
