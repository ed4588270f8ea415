/*
 * Static helpers for the inventory, order and transaction screens: they sum shipped and fulfilled
 * order quantities, build coloured credit text, pick stock-level colours and fill or hide the
 * views of material and linked-store cards. They also map menu entries to numeric action ids and
 * transaction type letters, and read per-transaction-type settings (date-of-transaction mode,
 * material status lists, mandatory flags, reasons) from a Configuration. setMaterialInfo is the
 * main rendering entry: it colours the stock figure, then hands off to showInventoryInfoByMenuType
 * for min/max, allocation and in-transit rows and to showInventoryPriceInfo for prices. The only
 * shared state read is the SharedPref values "thm" (colour theme) and "api" (whether allocation
 * figures are shown).
 */
package com.solrania.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrania.model.dao.Media;
import com.solrania.model.dao.Transaction;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.transactions.reason.DiscardReasonHelper;
import com.solrania.transactions.reason.IssueReasonHelper;
import com.solrania.transactions.reason.ReceiptReasonHelper;
import com.solrania.transactions.reason.ReturnReasonHelper;
import com.solrania.transactions.reason.StockCountReasonHelper;
import com.solrania.transactions.reason.TransferReasonHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Has no instance state; every member is static or an enum, so callers use it without constructing
 * it.
 */
public class FragmentUtil {

    public static final String TAG = "FragmentUtil";
    public static final String EMPTY_SPACE = "";
    public static final String ASTERISK = "*";

    /**
     * Menu entries that select which flow a screen runs; the helper methods group them so callers
     * test a flow with one call instead of listing constants.
     */
    public enum MENUS {
        INVALID, VIEW_STOCK, ENTER_ISSUE, ENTER_RECEIPTS, ENTER_STOCK_COUNT, ENTER_DISCARDS, ENTER_RETURNS, ENTER_TRANSFER_STOCK, EXPORT_INVENTORY, TRANSACTION_HISTORY,
        VIEW_ORDERS, NEW_ORDER, EXPORT_ORDER, VIEW_TRANSFERS,
        STORE_DETAILS, RECEIVING_STORES, ISSUING_STORES, OPERATION, ENTITIES, FEEDBACK,
        VIEW_ENTITIES, VIEW_NOTIFICATIONS, VIEW_ASSETS;

        public boolean isNewOrderMenuFlow() {
            return (this == NEW_ORDER);
        }

        public boolean isOrderMenuFlow() {
            return (this == NEW_ORDER || this == VIEW_ORDERS || this == VIEW_TRANSFERS);
        }

        /**
         * True for view stock and the six stock-entry menus (issue, receipts, stock count,
         * discards, returns, transfer), but not for the order or settings menus.
         */
        public boolean isTransactionMenuFlow() {
            return (this == MENUS.VIEW_STOCK || this == ENTER_ISSUE || this == ENTER_RECEIPTS || this == ENTER_STOCK_COUNT || this == ENTER_DISCARDS || this == ENTER_RETURNS || this == ENTER_TRANSFER_STOCK);
        }

        /**
         * Only issue, discard and transfer reduce stock at the current store, so only these three
         * report true; receipts, stock count and returns report false.
         */
        public boolean isTransactionRequireStock() {
            return (ENTER_ISSUE == this || ENTER_DISCARDS == this || ENTER_TRANSFER_STOCK == this);
        }

        public boolean isViewOrdersOrTransfersFlow() {
            return (this == VIEW_ORDERS || this == VIEW_TRANSFERS);
        }

        public boolean isViewStockFlow() {
            return (this == VIEW_STOCK);
        }

    }

    /**
     * Identifies each screen fragment by a constant; it carries no data or behaviour.
     */
    public enum Frag {
        FRAG_OPERATION, FRAG_TRANSACTION, FRAG_MATERIAL, FRAG_RELATED_ENTITIES, FRAG_STORE_DETAIL,
        FRAG_USER_DETAIL, FRAG_ENTITIES, FRAG_ISSUE, FRAG_EXPORT, FRAG_MATERIAL_INFO, FRAG_RECEIPT,
        FRAG_DISCARD, FRAG_STOCK_COUNT, FRAG_SAVED_TRANSACTION, FRAG_RELATED_ENTITIES_SELECTION_1,
        FRAG_TRANSFER, FRAG_RETURNS,
        FRAG_RECEIVING_ENTITIES, FRAG_ISSUING_ENTITIES, FRAG_RELATED_ENTITIES_SELECTION_2,
        FRAG_NEW_ORDER, FRAG_VIEW_ORDER, FRAG_ORDER, FRAG_EDIT_STORE, FRAG_EDIT_USER,
        FRAG_REVIEW_ORDER, FRAG_NEW_STORE, FRAG_NEW_USER,
        FRAG_IMAGE, FRAG_ALL_NOTIFICATIONS, FRAG_UNSENT_ENTITIES, FRAG_UNSENT_RELATED_ENTITIES,
        FRAG_GALLERY, FRAG_RELATED_ENTITIES_SELECTION, FRAG_FEEDBACK, FRAG_NEW_BATCH,
        FRAG_INVALID, FRAG_ORDER_STATUS_CHANGE, FRAG_SHIPMENT, FRAG_SHIPMENT_ITEM, FRAG_RETURN,
        FRAG_RETURN_ITEM, FRAG_RETURN_ITEM_SELECTION, FRAG_RETURN_ITEM_EDIT,
        FRAG_RETURN_ITEM_BATCH_EDIT, FRAG_RETURN_INFO,
        FRAG_RETURN_SUBMIT, FRAG_RETURN_ITEM_INFO, FRAG_COMMENT, FRAG_ORDER_ALLOCATION,
        FRAG_ORDER_FULFILLMENT, FRAG_ORDER_ITEM_INFO, FRAG_ENTER_TRANSACTIONS,
        FRAG_REVIEW_TRANSACTION, FRAG_ORDER_APPROVAL_REQUEST, FRAG_BATCH_ALLOCATIONS,
        FRAG_EDIT_ORDER, FRAG_NEW_ORDER_INFO,
        FRAG_ORDER_APPROVAL_DETAILS, FRAG_CONVERSATIONS, FRAG_ENTITIES_NOTIFICATIONS, FRAG_LIKES,
        FRAG_ASSET_LISTING, FRAG_ASSET_DETAILS, FRAG_BLANK_FRAGMENT, FRAG_CHANGE_PASSWORD,
        FRAG_SHIP_ORDER, FRAG_RETURN_COMMENT, FRAG_RETURN_TRANSPORTER_EDIT
    }

    /**
     * Single-letter transaction type codes that getTransactionType returns for the numeric action
     * ids produced by getActionIdByMenuId.
     */
    public static final String TRANSFER_STOCK_CODE = "t";
    public static final String RECEIPT_CODE = "r";
    public static final String STOCK_COUNT_CODE = "p";
    public static final String ISSUE_CODE = "i";
    public static final String DISCARD_CODE = "w";

    /**
     * Same letters as the *_CODE constants above, plus the two-letter return codes that
     * getTransactionType gives for action ids 67 and 68.
     */
    public static final String TRANSFER = "t";
    public static final String RECEIPT = "r";
    public static final String STOCK_COUNT = "p";
    public static final String ISSUE = "i";
    public static final String DISCARD = "w";
    public static final String RETURN_INCOMING = "ri";
    public static final String RETURN_OUTGOING = "ro";

    /**
     * String keys whose values are the plain words shown.
     */
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String QTY = "quantity";
    public static final String OID = "oid";
    public static final String KID = "kid";
    public static final String LKID = "lkid";
    public static final String LKNAME = "lkname";
    public static final String ATD = "actual_date_of_transaction";
    public static final String RSN = "reason";

    /**
     * Sums the fulfilled quantity of one material across all shipments of an order. A
     * batch-managed demand item adds each batch's flq, any other item adds its own flq. Example:
     * shipment A has flq 4, shipment B has batches with flq 3 and 2, so the result is 9.0.
     */
    public static Double getFulfilledQuantity(Order order, String materialId) {
        Double quantity = 0D;
        try {
            if (order.getShipments() != null) {
                if (materialId != null) {
                    for (Shipment shipment : order.getShipments()) {
                        // The material id string is parsed to an Integer to key the shipment's
                        // demand item map; a non-numeric id throws here and ends in the catch
                        // block.
                        DemandItem demandItem = shipment.demandItems.get(Integer.valueOf(materialId));
                        if (demandItem == null) {
                            continue;
                        }
                        // A null batch list means the item is not batch-managed, so its item-level
                        // flq is used; a null flq adds nothing.
                        if (demandItem.bt == null) {
                            if (demandItem.flq != null) {
                                quantity += demandItem.flq;
                            }
                        } else {
                            for (VBatch batch : demandItem.bt) {
                                quantity += batch.getFlq();
                            }
                        }
                    }
                    // A total whose long value is 0 is reported as null, so callers can hide the
                    // figure; a fractional total such as 0.4 truncates to 0 and also gives null.
                    return (0L == quantity.longValue()) ? null : quantity;
                }
            }
            // Reached when the order has no shipments or no material id is given.
            return null;
        } catch (Exception e) {
            // On any exception the message is logged and the total summed up to that point is
            // returned, which is 0.0 if it failed before anything was added.
            LogUtils.logR('e', "getFulfilledQuantity()", e.getMessage(), null, null);
        }
        return quantity;
    }

    /**
     * Sums the shipped quantity (q, or each batch's quantity) of one material across all
     * shipments, using the same rules as getFulfilledQuantity: missing items are skipped and a
     * total whose long value is 0 gives null.
     */
    public static Double getShippedQuantity(Order order, String materialId) {
        Double quantity = 0D;
        try {
            if (order.getShipments() != null) {
                if (materialId != null) {
                    for (Shipment shipment : order.getShipments()) {
                        DemandItem demandItem = shipment.demandItems.get(Integer.valueOf(materialId));
                        if (demandItem == null) {
                            continue;
                        }
                        if (demandItem.bt == null) {
                            if (demandItem.q != null) {
                                quantity += demandItem.q;
                            }
                        } else {
                            for (VBatch batch : demandItem.bt) {
                                quantity += batch.getQuantity();
                            }
                        }
                    }
                    return (0L == quantity.longValue()) ? null : quantity;
                }
            }
            return null;
        } catch (Exception e) {
            LogUtils.logR('e', "getShippedQuantity()", e.getMessage(), null, null);
        }
        return quantity;
    }

    /**
     * Builds "<available_credit>: <available>, <limit>: <limit>" with each amount optionally
     * prefixed by the currency and coloured. Example: limit 1000, used 250, currency "USD" gives
     * "USD 750.00" in light blue and "USD 1000.00" in light blue. A null credit limit returns an
     * empty builder.
     */
    public static Spannable getAvailableCreditLimit(Context context, String currency, Double creditLimit, Double usedCredit) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (creditLimit != null) {
            // A null used credit means nothing has been used yet, so the full limit is available.
            Double availableCredit = (usedCredit != null) ? creditLimit - usedCredit : creditLimit;
            builder.append(context.getString(R.string.available_credit)).append(": ");

            StringBuilder availableText = new StringBuilder();
            if (currency != null) {
                availableText.append(currency);
                availableText.append(" ");
            }
            // Two decimal places through String.format, so the decimal separator follows the
            // default locale.
            availableText.append(String.format("%.2f", availableCredit));
            SpannableString availableSpan = new SpannableString(availableText.toString());
            // No credit left is shown in red
            if (Double.compare(availableCredit, 0.0) <= 0) {
                // Red applies at exactly zero as well as below it, e.g. limit 500 used 500 or
                // limit 500 used 600.
                availableSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.th_red)), 0,
                        availableText.toString().length(), 0);
            } else {
                availableSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.th_light_blue)), 0,
                        availableText.toString().length(), 0);
            }
            builder.append(availableSpan);
            builder.append(", ");

            builder.append(context.getString(R.string.limit)).append(": ");
            StringBuilder limitText = new StringBuilder();
            if (currency != null) {
                limitText.append(currency);
                limitText.append(" ");
            }
            limitText.append(String.format("%.2f", creditLimit));
            SpannableString limitSpan = new SpannableString(limitText.toString());
            // The limit amount is always light blue, whatever the available amount is.
            limitSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.th_light_blue)), 0,
                    limitText.toString().length(), 0);
            builder.append(limitSpan);
        }
        return builder;
    }

    /**
     * Returns a colour pair for the stock level, from scheme1 arrays when the "thm" preference is
     * 1 and default arrays otherwise. setMaterialInfo uses element 0 as the text colour and
     * element 1 as the background.
     */
    public static int[] getStockColorType(Context context, Inventory inventory) {
        // Quantities are compared as truncated longs, so 0.7 in stock counts as zero and selects
        // the stock-out colours.
        Long qty = 0L;
        if (inventory.getQuantity() != null) {
            qty = inventory.getQuantity().longValue();
        }

        Long max = null;
        if (inventory.getMax_quantity() != null) {
            max = inventory.getMax_quantity().longValue();
        }

        Long min = null;
        if (inventory.getMin_quantity() != null) {
            min = inventory.getMin_quantity().longValue();
        }

        if (SharedPref.getLongValue("thm") == 1L) {
            //Theme- 1
            if (qty == 0) {
                return context.getResources().getIntArray(R.array.scheme1_stock_out_color);
            } else if (min != null && qty <= min) {
                return context.getResources().getIntArray(R.array.scheme1_min_color);
            } else if (max != null && qty > max) {
                return context.getResources().getIntArray(R.array.scheme1_max_color);
            } else {
                return context.getResources().getIntArray(R.array.scheme1_normal_color);
            }
        } else {
            //Theme- Default
            if (qty == 0) {
                return context.getResources().getIntArray(R.array.defscheme_stock_out_color);
            } else if (min != null && qty <= min) {
                return context.getResources().getIntArray(R.array.defscheme_min_color);
            } else if (max != null && qty > max) {
                return context.getResources().getIntArray(R.array.defscheme_max_color);
            } else {
                return context.getResources().getIntArray(R.array.defscheme_normal_color);
            }
        }
    }

    /**
     * Single-colour form of getStockColorType that ignores the theme: zero stock gives stock_out,
     * qty at or below min gives min, qty above max gives max, anything else black. Example: qty 5
     * with min 10 gives the min colour.
     */
    public static int getColorCode(Context context, Inventory inventory) {
        Long qty = 0L;
        if (inventory.getQuantity() != null) {
            qty = inventory.getQuantity().longValue();
        }

        Long max = null;
        if (inventory.getMax_quantity() != null) {
            max = inventory.getMax_quantity().longValue();
        }

        Long min = null;
        if (inventory.getMin_quantity() != null) {
            min = inventory.getMin_quantity().longValue();
        }

        if (qty == 0) {
            return ContextCompat.getColor(context, R.color.stock_out);
        } else if (min != null && qty <= min) {
            return ContextCompat.getColor(context, R.color.min);
        } else if (max != null && qty > max) {
            return ContextCompat.getColor(context, R.color.max);
        } else {
            return ContextCompat.getColor(context, R.color.black);
        }
    }

    /**
     * Builds a key from kid, uid, mid, bid, type and svtm joined by '#', e.g. "12#7#3#B1#i#1000".
     * StringBuilder writes a null field as the text null, so missing parts still keep six
     * segments.
     */
    public static String getTransactionId(Transaction transaction) {
        return String.valueOf(new StringBuilder().append(transaction.getKid()).append("#").append(transaction.getUid())
                .append("#").append(transaction.getMid()).append("#").append(transaction.getBid()).append("#")
                .append(transaction.getType()).append("#").append(transaction.getSvtm()));
    }

    /**
     * Hides both the stock check row and the linked inventory card and shows the no-material
     * message in their place.
     */
    public static void handleNoMaterialFound(Context context, View rootView) {
        rootView.findViewById(R.id.view_stock_check_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_view_linked_inventory_details).setVisibility(View.GONE);
        rootView.findViewById(R.id.txt_no_stock).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.txt_no_stock)).setText(context.getString(R.string.no_such_material_in_entity));
    }

    /**
     * Shows the linked store card with only its title and refresh icon; every quantity and
     * timestamp view is hidden so the user can tap refresh to load the figures.
     */
    public static void handleShowingDownloadLayout(Context context, View rootView, String km, View.OnClickListener listener) {
        rootView.findViewById(R.id.view_stock_check_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_view_linked_inventory_details).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.txt_linked_knm)).setText(context.getString(R.string.stock_at, km));
        rootView.findViewById(R.id.txt_str_min).setVisibility(View.GONE);
        rootView.findViewById(R.id.txt_min).setVisibility(View.GONE);
        rootView.findViewById(R.id.txt_str_max).setVisibility(View.GONE);
        rootView.findViewById(R.id.txt_max).setVisibility(View.GONE);
        rootView.findViewById(R.id.txt_str_stock_on_hand).setVisibility(View.GONE);
        rootView.findViewById(R.id.txt_stock_on_hand).setVisibility(View.GONE);
        rootView.findViewById(R.id.txt_inventory_timestamp).setVisibility(View.GONE);

        // The listener is attached only when given, so a null listener leaves any click handler
        // already on the view in place.
        ImageView imageView = rootView.findViewById(R.id.img_refresh);
        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
    }

    /**
     * Uses showEmptyLayout false, so a null inventory leads to the no-material message rather than
     * the download layout.
     */
    public static void renderLinkedKioskInventoryView(Context context, View rootLl, Inventory inventory, String linkedKNM, View.OnClickListener listener) {
        renderLinkedKioskInventoryView(context, rootLl, inventory, linkedKNM, listener, false);
    }

    /**
     * Fills a material row: name, stock on hand with colours, then the min/max/allocation section
     * and the price section through the two helpers, then the last-updated time. Returns without
     * change when the view or inventory is null.
     */
    public static void setMaterialInfo(Context context, View convertView, Inventory inventory, boolean hidePrice, Configuration config, MENUS menu) {
        String logMessage = "setMaterialInfo: " + convertView;
        if (convertView == null || inventory == null) {
            return;
        }

        TextView materialName = convertView.findViewById(R.id.txt_material_name);
        TextView txtStockOnhand = convertView.findViewById(R.id.txt_quantity);
        TextView stockOnhand = convertView.findViewById(R.id.txt_quantity_value);
        View llStockOnhand = convertView.findViewById(R.id.ll_quantity);
        txtStockOnhand.setText(context.getString(R.string.stock_on_hand, ""));

        long theme = SharedPref.getLongValue("thm");
        // Element 0 colours the quantity; with a non-zero theme the caption and row background are
        // tinted too, while theme 0 keeps the caption grey.
        int[] color = FragmentUtil.getStockColorType(context, inventory);
        if (color != null) {
            stockOnhand.setTextColor(color[0]);
            if (theme != 0L) {
                txtStockOnhand.setTextColor(color[0]);
                llStockOnhand.setBackgroundColor(color[1]);
            } else {
                txtStockOnhand.setTextColor(context.getResources().getColor(R.color.th_grey));
            }
        } else {
            stockOnhand.setTextColor(context.getResources().getColor(R.color.th_grey));
            txtStockOnhand.setTextColor(context.getResources().getColor(R.color.th_grey));
        }

        TextView lastUpdated = convertView.findViewById(R.id.updated_on);

        ViewUtil.setTextView(materialName, inventory.getName());
        // A null quantity hides the whole stock-on-hand row instead of showing 0.
        if (inventory.getQuantity() != null) {
            ViewUtil.setTextView(stockOnhand, String.valueOf(inventory.getQuantity().longValue()));
        } else {
            llStockOnhand.setVisibility(View.GONE);
        }

        // Runs before the price section, and both helpers may hide their own cards, so the order
        // only matters for which views each one touches.
        showInventoryInfoByMenuType(context, convertView, inventory, hidePrice, menu, config);
        showInventoryPriceInfo(context, convertView, inventory, hidePrice, config);

        // The timestamp view keeps whatever text it had when the inventory has no timestamp.
        if (!AppUtils.isEmpty(inventory.getTimestamp())) {
            ViewUtil.setTextView(lastUpdated, inventory.getTimestamp());
        }
    }

    /**
     * Shows or hides the duration, allocated, available, in-transit and min/max views, and hides
     * the whole info card when neither the allocation row nor the min/max row ends up visible. The
     * in-transit row does not count toward keeping the card.
     */
    public static void showInventoryInfoByMenuType(Context context, View convertView, Inventory
            inventory, boolean hidePrice, MENUS menu, Configuration config) {
        boolean isHavingAvQty = false, isHavingmcmm = false;
        String frmx = (config != null) ? config.frmx : null;

        TextView minCaption = convertView.findViewById(R.id.txt_min);
        TextView maxCaption = convertView.findViewById(R.id.txt_max);

        minCaption.setText(context.getString(R.string.min));
        maxCaption.setText(context.getString(R.string.max));

        // Each pair is (quantity view, duration view); which physical view plays which role
        // depends on the mnmxdurdisp setting.
        Pair<TextView, TextView> minTextViews = getMinDisplayTextViews(config, convertView);
        TextView minProminentTv = minTextViews.first;
        TextView minCaptionTv = minTextViews.second;

        Pair<TextView, TextView> maxTextViews = getMaxDisplayTextViews(config, convertView);
        TextView maxProminentTv = maxTextViews.first;
        TextView maxCaptionTv = maxTextViews.second;

        TextView allocated = convertView.findViewById(R.id.allocated);

        TextView availableStock = convertView.findViewById(R.id.available);
        TextView inTransport = convertView.findViewById(R.id.in_transit);
        TextView txtAllocated = convertView.findViewById(R.id.txt_allocated);
        TextView txtAvailable = convertView.findViewById(R.id.txt_available);
        TextView txtInTransport = convertView.findViewById(R.id.txt_in_transit);

        TextView durationOfStock = convertView.findViewById(R.id.duration_of_stock);
        String durationOfStockRes = getStockDuration(context, inventory);

        if (AppUtils.isEmpty(durationOfStockRes)) {
            ViewUtil.setViewVisibilityGone(durationOfStock);
        } else {
            ViewUtil.setTextView(durationOfStock, durationOfStockRes);
        }

        txtAllocated.setText(context.getString(R.string.allocated, ""));
        txtAvailable.setText(context.getString(R.string.available, ""));
        // Allocation figures appear only when the "api" preference is on; otherwise all four views
        // and their row are hidden in the else branch.
        if (SharedPref.getBooleanValue("api")) {
            long alocq = 0L;
            if (inventory.getAlq() != null) {
                alocq = inventory.getAlq().longValue();
            }
            // The allocation row counts as present only when more than one unit is allocated in
            // whole numbers, e.g. alq 0.5 truncates to 0 and hides it.
            isHavingAvQty = alocq > 0L;
            if (alocq > 0L)
                ViewUtil.setTextView(allocated, String.valueOf(alocq));
            else
                ViewUtil.setViewVisibilityGone(allocated, txtAllocated);

            // Available stock is shown only together with a positive allocation, so avq 40 with
            // alq 0 stays hidden.
            if (inventory.getAvq() != null && alocq > 0L) {
                ViewUtil.setTextView(availableStock, String.valueOf(inventory.getAvq().longValue()));
            } else {
                ViewUtil.setViewVisibilityGone(availableStock, txtAvailable);
            }

            // When both avq and alq are null or truncate to zero, all four views are hidden and
            // the row flag is cleared.
            if ((inventory.getAvq() == null || 0L == inventory.getAvq().longValue()) && (inventory.getAlq() == null || 0L == inventory.getAlq().longValue())) {
                ViewUtil.setViewVisibilityGone(txtAllocated, txtAvailable, allocated, availableStock);
                isHavingAvQty = false;
            }
            if (isHavingAvQty) {
                ViewUtil.setViewVisible(convertView.findViewById(R.id.line_layout_available));
            } else {
                ViewUtil.setViewVisibilityGone(convertView.findViewById(R.id.line_layout_available));
            }
        } else {
            ViewUtil.setViewVisibilityGone(txtAllocated, txtAvailable, allocated, availableStock, convertView.findViewById(R.id.line_layout_available));
        }

        // In-transit appears only for a positive itq; a value of 0.5 passes this check but
        // displays as 0 after longValue.
        if (inventory.getItq() != null && inventory.getItq() > 0) {
            ViewUtil.setTextView(inTransport, String.valueOf(inventory.getItq().longValue()));
        } else {
            ViewUtil.setViewVisibilityGone(txtInTransport, inTransport, convertView.findViewById(R.id.line_layout_in_transit));
        }
        // When min and max are both empty or zero, the min/max views are hidden along with the
        // in-transit row layout, or, if that row is already gone, the available row layout.
        if (shouldNotShowMinMaxLayout(inventory)) {
            View linearLayout = convertView.findViewById(R.id.line_layout_in_transit);
            if (linearLayout.getVisibility() == View.GONE) {
                linearLayout = convertView.findViewById(R.id.line_layout_available);
            }
            ViewUtil.setViewVisibilityGone(maxCaption, minCaption, maxProminentTv, minProminentTv, minCaptionTv, maxCaptionTv, linearLayout);
            isHavingmcmm = false;
        } else {
            // A missing min is shown as "0" while a missing max hides its view instead.
            if (!AppUtils.isEmpty(inventory.getMin_quantity())) {
                ViewUtil.setTextView(minProminentTv, inventory.getMin_quantity());
            } else {
                ViewUtil.setTextView(minProminentTv, "0");
            }

            // Durations come from dmin and dmax in the frequency letter frmx taken from the
            // configuration; without a configuration frmx is null and both duration views are
            // hidden.
            String minDurationOfstock = getMinMaxDuration(context, inventory.getDmin(), frmx);
            if (!AppUtils.isEmpty(minDurationOfstock))
                ViewUtil.setTextView(minCaptionTv, minDurationOfstock);
            else
                ViewUtil.setViewVisibilityGone(minCaptionTv);
            if (!AppUtils.isEmpty(inventory.getMax_quantity())) {
                ViewUtil.setTextView(maxProminentTv, inventory.getMax_quantity());
            } else {
                ViewUtil.setViewVisibilityGone(maxProminentTv);
            }

            String maxDurationOfstock = getMinMaxDuration(context, inventory.getDmax(), frmx);
            if (!AppUtils.isEmpty(maxDurationOfstock))
                ViewUtil.setTextView(maxCaptionTv, maxDurationOfstock);
            else
                ViewUtil.setViewVisibilityGone(maxCaptionTv);

            isHavingmcmm = true;
        }

        if (!isHavingAvQty && !isHavingmcmm) {
            View cardView = convertView.findViewById(R.id.card_inventory_info);
            if (cardView != null)
                cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the linked store card fully: stock on hand, min and max when present, and the
     * last-updated text. Requires a non-null quantity, since its long value is read without a
     * check.
     */
    public static void showInventoryInformation(Context context, View rootView, Inventory inventory, String km, View.OnClickListener listener) {
        rootView.findViewById(R.id.view_stock_check_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_view_linked_inventory_details).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.txt_linked_knm)).setText(context.getString(R.string.stock_at, km));

        rootView.findViewById(R.id.txt_str_stock_on_hand).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.txt_str_stock_on_hand)).setText(String.valueOf(context.getString(R.string.stock_on_hand, "")));
        rootView.findViewById(R.id.txt_stock_on_hand).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.txt_stock_on_hand)).setText(String.valueOf(inventory.getQuantity().longValue()));

        if (!AppUtils.isEmpty(inventory.getMin_quantity())) {
            rootView.findViewById(R.id.txt_str_min).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txt_min).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_min)).setText(String.valueOf(inventory.getMin_quantity().longValue()));
        } else {
            rootView.findViewById(R.id.txt_str_min).setVisibility(View.GONE);
            rootView.findViewById(R.id.txt_min).setVisibility(View.GONE);
        }

        if (!AppUtils.isEmpty(inventory.getMax_quantity())) {
            rootView.findViewById(R.id.txt_str_max).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txt_max).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_max)).setText(String.valueOf(inventory.getMax_quantity().longValue()));
        } else {
            rootView.findViewById(R.id.txt_str_max).setVisibility(View.GONE);
            rootView.findViewById(R.id.txt_max).setVisibility(View.GONE);
        }

        ImageView imageView = rootView.findViewById(R.id.img_refresh);
        rootView.findViewById(R.id.txt_inventory_timestamp).setVisibility(View.VISIBLE);
        TextView textView = rootView.findViewById(R.id.txt_inventory_timestamp);
        if (listener != null)
            imageView.setOnClickListener(listener);
        // The timestamp is formatted into the stock_last_updated_at string even when it is null or
        // empty.
        ViewUtil.setTextView(textView, context.getString(R.string.stock_last_updated_at, inventory.getTimestamp()));
    }

    /**
     * True only when neither bound is worth showing. Example: min 0 and max null gives true; min 0
     * and max 50 gives false.
     */
    public static boolean shouldNotShowMinMaxLayout(Inventory inventory) {
        return (AppUtils.isEmpty(inventory.getMin_quantity()) || 0L == inventory.getMin_quantity().longValue())
                && (AppUtils.isEmpty(inventory.getMax_quantity()) || 0L == inventory.getMax_quantity().longValue());
    }

    /**
     * True when both retailer price and MRSP are empty or zero, as judged by AppUtils.isEmpty and
     * AppUtils.isZero.
     */
    public static boolean shouldNotShowRetailerMRSPLayout(Inventory inventory) {
        return (AppUtils.isEmpty(inventory.getPrice()) || AppUtils.isZero(inventory.getPrice()))
                && (AppUtils.isEmpty(inventory.getMrsp()) || AppUtils.isZero(inventory.getMrsp()));
    }

    /**
     * Turns stock on hand into "months/weeks/days of stock" by dividing by the first non-zero
     * consumption rate in the order crM, crW, crD. Example: quantity 25 with weekly rate 4 gives
     * 6.25, formatted "6.25" and pluralised with count 6. Returns "" when context or quantity is
     * missing or on any exception.
     */
    public static String getStockDuration(Context context, Inventory inventory) {
        String result = "";
        try {
            Double quantity = inventory.getQuantity();
            if (context == null || AppUtils.isEmpty(quantity)) {
                return result;
            }
            // At most two decimals, rounded; trailing zeros are dropped, so 3.0 prints as "3".
            DecimalFormat numberFormat = new DecimalFormat("###.##");
            Double value = null;
            int res = 0;
            if (!AppUtils.isDoubleZero(inventory.crM)) {
                Double crMonth = Double.valueOf(inventory.crM);
                value = quantity / crMonth;
                res = R.plurals.pl_months_of_stock;
            } else if (!AppUtils.isDoubleZero(inventory.crW)) {
                Double crWeek = Double.valueOf(inventory.crW);
                value = quantity / crWeek;
                res = R.plurals.pl_weeks_of_stock;
            } else if (!AppUtils.isDoubleZero(inventory.crD)) {
                Double crDaily = Double.valueOf(inventory.crD);
                value = quantity / crDaily;
                res = R.plurals.pl_days_of_stock;
            }
            // When no rate is non-zero, value stays null and formatting throws, so the catch
            // leaves the result as "".
            String safeValue = numberFormat.format(value);
            if (value != null) {
                // The plural form is chosen from the truncated integer while the text shows the
                // formatted decimal.
                result = context.getResources().getQuantityString(res, value.intValue(), safeValue);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Formats a stored min/max duration with frequency "d", "w" or "m". A whole value uses the
     * plural resource, e.g. "3" weekly gives the weeks plural with count 3; a fractional value
     * such as "2.5" uses the plain string with "2.5". Other frequency letters, missing input or
     * non-numeric text give "".
     */
    public static String getMinMaxDuration(Context context, String durationStock, String frequency) {
        try {
            if (context == null || frequency == null || AppUtils.isEmpty(durationStock)) {
                return "";
            }

            // Up to five decimals are kept, so 2.123456 prints as "2.12346".
            DecimalFormat numberFormat = new DecimalFormat("###.#####");
            double value = Double.valueOf(durationStock);

            String safeValue = numberFormat.format(value);
            // Values beyond int range are treated like fractions so that the integer parse below
            // never has to handle them, e.g. 3e10 uses the plain weeks string.
            if (hasDecimalPart(value) || !isInteger(value)) {
                if ("d".equals(frequency)) {
                    return context.getString(R.string.days_of_stock, safeValue);
                } else if ("w".equals(frequency)) {
                    return context.getString(R.string.weeks_of_stock, safeValue);
                } else if ("m".equals(frequency)) {
                    return context.getString(R.string.months_of_stock, safeValue);
                }
            } else {
                int count = Integer.valueOf(safeValue);
                if ("d".equals(frequency)) {
                    return context.getResources().getQuantityString(R.plurals.pl_days_of_stock, count, safeValue);
                } else if ("w".equals(frequency)) {
                    return context.getResources().getQuantityString(R.plurals.pl_weeks_of_stock, count, safeValue);
                } else if ("m".equals(frequency)) {
                    return context.getResources().getQuantityString(R.plurals.pl_months_of_stock, count, safeValue);
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }

    /**
     * Uses the remainder after division by one: 2.5 gives 0.5 and so true, 4.0 gives 0 and so
     * false.
     */
    public static boolean hasDecimalPart(double value) {
        return value % 1.0 != 0.0;
    }

    /**
     * True for a finite whole number within int range: 3.0 is true, 3.5 false, 3e10 false, NaN and
     * infinity false.
     */
    public static boolean isInteger(Double value) {
        return value.equals(Math.floor(value))
                && !Double.isInfinite(value)
                && (!Double.isNaN(value))
                && value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE;
    }


    /**
     * Shows retailer price and MRSP with an optional currency prefix, or hides the price card when
     * both are empty or zero or when hidePrice is set. A single empty price hides only its own
     * caption and value.
     */
    public static void showInventoryPriceInfo(Context context, View convertView, Inventory inventory, boolean hidePrice, Configuration config) {
        // Without a configuration the currency is empty and no prefix is added.
        String currency = (config != null) ? config.cu : EMPTY_SPACE;
        TextView retailerPrice = convertView.findViewById(R.id.retailer_price);
        TextView mrsp = convertView.findViewById(R.id.mrsp);
        TextView txtRetailerPrice = convertView.findViewById(R.id.txt_retailer_price);
        TextView txtMrsp = convertView.findViewById(R.id.txt_mrsp);

        txtRetailerPrice.setText(context.getString(R.string.retailer_price));
        txtMrsp.setText(context.getString(R.string.mrsp));

        if (shouldNotShowRetailerMRSPLayout(inventory) || hidePrice) {
            ViewUtil.setViewVisibilityGone(convertView.findViewById(R.id.card_price_info));
        } else {
            if (!AppUtils.isEmpty(inventory.getPrice())) {
                // With currency "USD" and price 12.5 the text is "USD 12.5"; the number is
                // appended as-is, without rounding.
                ViewUtil.setTextView(retailerPrice, ((AppUtils.isEmpty(currency)) ? EMPTY_SPACE : currency + " ") +
                        inventory.getPrice());
            } else {
                ViewUtil.setViewVisibilityGone(txtRetailerPrice, retailerPrice);
            }
            if (!AppUtils.isEmpty(inventory.getMrsp())) {
                ViewUtil.setTextView(mrsp, ((!AppUtils.isEmpty(currency)) ? currency + " " : EMPTY_SPACE) +
                        inventory.getMrsp());
            } else {
                ViewUtil.setViewVisibilityGone(txtMrsp, mrsp);
            }
        }
    }

    /**
     * Picks one of three layouts: full inventory details when inventory is given, the refresh-only
     * layout when it is null and showEmptyLayout is set, otherwise the no-material message. A null
     * root view does nothing.
     */
    public static void renderLinkedKioskInventoryView(Context context, View rootLl, Inventory inventory, String linkedKNM, View.OnClickListener listener, boolean showEmptyLayout) {
        if (rootLl != null && inventory != null) {
            showInventoryInformation(context, rootLl, inventory, linkedKNM, listener);
        } else if (rootLl != null && showEmptyLayout) {
            FragmentUtil.handleShowingDownloadLayout(context, rootLl, linkedKNM, listener);
        } else if (rootLl != null) {
            FragmentUtil.handleNoMaterialFound(context, rootLl);
        }
    }

    /**
     * Maps each media item to its serving URL in list order; a null list returns null and an empty
     * list returns an empty list.
     */
    public static List<String> convertMediaListToArrayList(List<Media> mediaList) {
        if (mediaList == null) {
            return null;
        }
        List<String> servingUrl = new ArrayList<>();
        for (Media media : mediaList) {
            servingUrl.add(media.getServing_url());

        }
        return servingUrl;
    }

    /**
     * With mnmxdurdisp equal to "true" the roles swap: the min quantity goes into the caption view
     * and the duration into the prominent view. Any other value, or no configuration, keeps the
     * quantity prominent.
     */
    public static Pair<TextView, TextView> getMinDisplayTextViews(Configuration config, View convertView) {
        Pair<TextView, TextView> minpair;
        if (config != null && Objects.equals(config.mnmxdurdisp, "true")) {
            minpair = Pair.create(convertView.findViewById(R.id.min_caption), convertView.findViewById(R.id.min_prominent));
        } else {
            minpair = Pair.create(convertView.findViewById(R.id.min_prominent), convertView.findViewById(R.id.min_caption));
        }
        return minpair;
    }

    /**
     * Same role swap as getMinDisplayTextViews, applied to the max views.
     */
    public static Pair<TextView, TextView> getMaxDisplayTextViews(Configuration config, View convertView) {
        Pair<TextView, TextView> maxpair;
        if (config != null && Objects.equals(config.mnmxdurdisp, "true")) {
            maxpair = Pair.create(convertView.findViewById(R.id.max_caption), convertView.findViewById(R.id.max_prominent));
        } else {
            maxpair = Pair.create(convertView.findViewById(R.id.max_prominent), convertView.findViewById(R.id.max_caption));
        }
        return maxpair;
    }

    public static int getActionIdByMenuId(MENUS menuId) {
        return getActionIdByMenuId(menuId, null);
    }

    /**
     * Maps a menu to its numeric action id; these ids are the ones getTransactionType turns back
     * into letters, e.g. ENTER_ISSUE gives 10 and 10 gives "i". Returns -1 for a null menu and for
     * menus without an id.
     */
    public static int getActionIdByMenuId(MENUS menuId, String type) {
        if (menuId == null) {
            return -1;
        }
        switch (menuId) {
            case VIEW_STOCK:
                return 44;
            case ENTER_ISSUE:
                return 10;
            case ENTER_RECEIPTS:
                return 11;
            case ENTER_STOCK_COUNT:
                return 12;
            case ENTER_DISCARDS:
                return 21;
            // Returns need a type: "c" gives 67, "v" gives 68, anything else breaks out to -1.
            case ENTER_RETURNS:
                if (Objects.equals("c", type)) {
                    return 67;
                } else if (Objects.equals("v", type)) {
                    return 68;
                }
                break;
            case ENTER_TRANSFER_STOCK:
                return 13;
            case VIEW_ORDERS:
                return 32;
            case NEW_ORDER:
                return 16;
            default:
                break;
        }
        return -1;
    }

    public static Integer getDateOfTransactionConfig(Configuration configuration, MENUS menuId) {
        return getDateOfTransactionConfig(configuration, menuId, null);
    }

    /**
     * Reads the configured date-of-transaction mode for the menu's transaction type from the catd
     * section by parsing its ty string. Returns 0 when there is no configuration, no catd, no
     * entry for that type or an unhandled menu; returns use type "c" for ri and "v" for ro.
     */
    public static Integer getDateOfTransactionConfig(Configuration configuration, MENUS menuId, String type) {
        Integer dateOfTransactionTypeConfig = 0;
        if (configuration != null && configuration.catd != null) {
            if (menuId == MENUS.ENTER_ISSUE) {
                Configuration.InventoryUtils inventoryUtils = configuration.catd.i;
                if (inventoryUtils != null) {
                    return Integer.parseInt(inventoryUtils.ty);
                }
            }
            if (menuId == MENUS.ENTER_RECEIPTS) {
                Configuration.InventoryUtils inventoryUtils = configuration.catd.r;
                if (inventoryUtils != null) {
                    return Integer.parseInt(inventoryUtils.ty);
                }
            }
            if (menuId == MENUS.ENTER_STOCK_COUNT) {
                Configuration.InventoryUtils inventoryUtils = configuration.catd.p;
                if (inventoryUtils != null) {
                    return Integer.parseInt(inventoryUtils.ty);
                }
            }
            if (menuId == MENUS.ENTER_DISCARDS) {
                Configuration.InventoryUtils inventoryUtils = configuration.catd.w;
                if (inventoryUtils != null) {
                    return Integer.parseInt(inventoryUtils.ty);
                }
            }

            if (menuId == MENUS.ENTER_TRANSFER_STOCK) {
                Configuration.InventoryUtils inventoryUtils = configuration.catd.t;
                if (inventoryUtils != null) {
                    return Integer.parseInt(inventoryUtils.ty);
                }
            }

            if (menuId == MENUS.ENTER_RETURNS) {
                if (Objects.equals("c", type)) {
                    Configuration.InventoryUtils inventoryUtils = configuration.catd.ri;
                    if (inventoryUtils != null) {
                        return Integer.parseInt(inventoryUtils.ty);
                    }
                } else if (Objects.equals("v", type)) {
                    Configuration.InventoryUtils inventoryUtils = configuration.catd.ro;
                    if (inventoryUtils != null) {
                        dateOfTransactionTypeConfig = Integer.parseInt(inventoryUtils.ty);
                    }
                }
            }
        }
        return dateOfTransactionTypeConfig;
    }


    public static String getMaterialStatus(Configuration configuration, MENUS menuId, boolean isTemperatureSensitive) {
        return getMaterialStatus(configuration, menuId, isTemperatureSensitive, null);
    }

    /**
     * Returns the material status list for a transaction menu. For a temperature-sensitive
     * material, "tsm" is preferred, falling back to "all". Only a single leading comma is
     * stripped, so ",a,b" becomes "a,b" and ",,a" becomes ",a". The result is null when nothing is
     * configured.
     */
    public static String getMaterialStatus(Configuration configuration, MENUS menuId, boolean isTemperatureSensitive, String type) {
        String materialStatus = null;
        if (configuration != null && configuration.mtst != null) {
            if (menuId == MENUS.ENTER_ISSUE) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.i;
                if (inventoryUtils != null) {
                    if (isTemperatureSensitive && inventoryUtils.tsm != null) {
                        materialStatus = inventoryUtils.tsm.replaceFirst("^,", "");
                    }
                    if (materialStatus == null && configuration.mtst.i.all != null) {
                        materialStatus = configuration.mtst.i.all.replaceFirst("^,", "");
                    }
                    return materialStatus;
                }
            }
            if (menuId == MENUS.ENTER_RECEIPTS) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.r;
                if (inventoryUtils != null) {
                    if (isTemperatureSensitive && inventoryUtils.tsm != null) {
                        materialStatus = inventoryUtils.tsm.replaceFirst("^,", "");
                    }
                    if (materialStatus == null && configuration.mtst.r.all != null) {
                        materialStatus = configuration.mtst.r.all.replaceFirst("^,", "");
                    }
                    return materialStatus;
                }
            }

            if (menuId == MENUS.ENTER_STOCK_COUNT) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.p;
                if (inventoryUtils != null) {
                    if (isTemperatureSensitive && inventoryUtils.tsm != null) {
                        materialStatus = inventoryUtils.tsm.replaceFirst("^,", "");
                    }
                    if (materialStatus == null && configuration.mtst.p.all != null) {
                        materialStatus = configuration.mtst.p.all.replaceFirst("^,", "");
                    }
                    return materialStatus;
                }
            }

            if (menuId == MENUS.ENTER_DISCARDS) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.w;
                if (inventoryUtils != null) {
                    if (isTemperatureSensitive && inventoryUtils.tsm != null) {
                        materialStatus = inventoryUtils.tsm.replaceFirst("^,", "");
                    }
                    if (materialStatus == null && configuration.mtst.w.all != null) {
                        materialStatus = configuration.mtst.w.all.replaceFirst("^,", "");
                    }
                    return materialStatus;
                }
            }

            if (menuId == MENUS.ENTER_TRANSFER_STOCK) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.t;
                if (inventoryUtils != null) {
                    if (isTemperatureSensitive && inventoryUtils.tsm != null) {
                        materialStatus = inventoryUtils.tsm.replaceFirst("^,", "");
                    }
                    if (materialStatus == null && configuration.mtst.t.all != null) {
                        materialStatus = configuration.mtst.t.all.replaceFirst("^,", "");
                    }
                    return materialStatus;
                }
            }

            // Returns choose the ri settings for type "c" and ro for type "v"; any other type,
            // including null, gives null.
            if (menuId == MENUS.ENTER_RETURNS) {
                if (Objects.equals("c", type)) {
                    Configuration.InventoryUtils inventoryUtils = configuration.mtst.ri;
                    if (inventoryUtils != null) {
                        if (isTemperatureSensitive && inventoryUtils.tsm != null) {
                            materialStatus = inventoryUtils.tsm.replaceFirst("^,", "");
                        }
                        if (materialStatus == null && configuration.mtst.ri.all != null) {
                            materialStatus = configuration.mtst.ri.all.replaceFirst("^,", "");
                        }
                        return materialStatus;
                    }
                } else if (Objects.equals("v", type)) {
                    Configuration.InventoryUtils inventoryUtils = configuration.mtst.ro;
                    if (inventoryUtils != null) {
                        if (isTemperatureSensitive && inventoryUtils.tsm != null) {
                            materialStatus = inventoryUtils.tsm.replaceFirst("^,", "");
                        }
                        if (materialStatus == null && configuration.mtst.ro.all != null) {
                            materialStatus = configuration.mtst.ro.all.replaceFirst("^,", "");
                        }
                        return materialStatus;
                    }
                }
            }
        }
        return materialStatus;
    }

    public static Boolean getMaterialStatusMandatory(Configuration configuration, MENUS menuId) {
        return getMaterialStatusMandatory(configuration, menuId, null);
    }

    /**
     * Returns the mnd flag of the menu's material status settings, or false when there is no
     * configuration, no mtst, no entry for that type or an unhandled menu. Returns use type "c"
     * for ri and "v" for ro.
     */
    public static Boolean getMaterialStatusMandatory(Configuration configuration, MENUS menuId, String type) {
        if (configuration != null && configuration.mtst != null) {
            Boolean isMandatory = false;
            if (menuId == MENUS.ENTER_ISSUE) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.i;
                if (inventoryUtils != null) {
                    return inventoryUtils.mnd;
                }
            }
            if (menuId == MENUS.ENTER_RECEIPTS) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.r;
                if (inventoryUtils != null) {
                    return inventoryUtils.mnd;
                }
            }

            if (menuId == MENUS.ENTER_STOCK_COUNT) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.p;
                if (inventoryUtils != null) {
                    return inventoryUtils.mnd;
                }
            }
            if (menuId == MENUS.ENTER_DISCARDS) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.w;
                if (inventoryUtils != null) {
                    return inventoryUtils.mnd;
                }
            }
            if (menuId == MENUS.ENTER_TRANSFER_STOCK) {
                Configuration.InventoryUtils inventoryUtils = configuration.mtst.t;
                if (inventoryUtils != null) {
                    return inventoryUtils.mnd;
                }
            }

            if (menuId == MENUS.ENTER_RETURNS) {
                if (Objects.equals("c", type)) {
                    Configuration.InventoryUtils inventoryUtils = configuration.mtst.ri;
                    if (inventoryUtils != null) {
                        return inventoryUtils.mnd;
                    }
                } else if (Objects.equals("v", type)) {
                    Configuration.InventoryUtils inventoryUtils = configuration.mtst.ro;
                    if (inventoryUtils != null)
                        isMandatory = inventoryUtils.mnd;
                }
            }

            return isMandatory;
        }
        return false;
    }

    public static String getReasonString(Configuration configuration, MENUS menuId, List<String> reasons) {
        return getReasonString(configuration, menuId, reasons, null);
    }

    /**
     * Delegates to the reason helper that matches the menu; returns also pass the type so the
     * helper can pick its list. Returns "" for a null configuration or any non-transaction menu.
     */
    public static String getReasonString(Configuration configuration, MENUS menuId, List<String> reasons, String type) {
        if (configuration != null) {
            if (MENUS.ENTER_ISSUE == menuId) {
                return new IssueReasonHelper(configuration, reasons).getReasonString();
            } else if (MENUS.ENTER_RECEIPTS == menuId) {
                return new ReceiptReasonHelper(configuration, reasons).getReasonString();
            } else if (MENUS.ENTER_STOCK_COUNT == menuId) {
                return new StockCountReasonHelper(configuration, reasons).getReasonString();
            } else if (MENUS.ENTER_DISCARDS == menuId) {
                return new DiscardReasonHelper(configuration, reasons).getReasonString();
            } else if (MENUS.ENTER_TRANSFER_STOCK == menuId) {
                return new TransferReasonHelper(configuration, reasons).getReasonString();
            } else if (MENUS.ENTER_RETURNS == menuId) {
                return new ReturnReasonHelper(configuration, type, reasons).getReasonString();
            }
        }
        return "";
    }

    /**
     * Inverse of getActionIdByMenuId for transaction menus: 10 "i", 11 "r", 12 "p", 13 "t", 21
     * "w", 67 "ri", 68 "ro". Any other number, such as 44 for view stock, falls back to the stock
     * count code "p".
     */
    public static String getTransactionType(int transactionType) {
        String type = STOCK_COUNT;
        switch (transactionType) {
            case 12:
                type = STOCK_COUNT_CODE;
                break;
            case 10:
                type = ISSUE_CODE;
                break;
            case 11:
                type = RECEIPT_CODE;
                break;
            case 13:
                type = TRANSFER_STOCK_CODE;
                break;
            case 21:
                type = DISCARD_CODE;
                break;
            case 67:
                type = RETURN_INCOMING;
                break;
            case 68:
                type = RETURN_OUTGOING;
                break;
            default:
        }
        return type;
    }

    /**
     * Order flows check the csts_ keys and other flows the vnds_ keys; either the vinv or the mgmd
     * key set to exactly "yes" grants access, and the match is case-sensitive.
     */
    public static boolean hasViewInventoryPermission(boolean isOrderType, FragmentHandler fragmentHandler) {
        if (isOrderType) {
            if ("yes".equals(fragmentHandler.getValueFromMap("csts_vinv")) || "yes".equals(fragmentHandler.getValueFromMap("csts_mgmd"))) {
                return true;
            }
        } else {
            if ("yes".equals(fragmentHandler.getValueFromMap("vnds_vinv")) || "yes".equals(fragmentHandler.getValueFromMap("vnds_mgmd"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the configured crents list with AppUtils.stringSplit and looks for an exact,
     * case-sensitive match of the key. Example: parts ["a","b"] grant "b" but not "B". No
     * configuration or no crents gives false.
     */
    public static boolean getCreateEntityPermissions(Configuration configuration, String key) {
        boolean permitted = false;
        String[] createPermission;
        if (configuration != null && configuration.crents != null) {
            createPermission = AppUtils.stringSplit(configuration.crents);
        } else {
            return false;
        }

        if (createPermission != null) {
            for (String s : createPermission) {
                if (s.equals(key)) {
                    permitted = true;
                }
            }
        }
        return permitted;
    }

    /**
     * Trims first, then removes one leading comma: "  ,a,b " gives "a,b", while ",,a" gives ",a".
     * Null stays null.
     */
    public static String removeLeadingComma(String str) {
        return str != null ? str.trim().replaceFirst("^,", "") : null;
    }

    /**
     * Collapses each run of two or more commas into the replacement: "a,,,b" with "," gives "a,b".
     * Single commas are left alone and null stays null.
     */
    public static String replaceConsecutiveComma(String value, String replacement) {
        return value != null ? value.replaceAll(",{2,}", replacement) : value;
    }

    /**
     * Checks that an ordered quantity is a whole multiple of the handling unit size when the
     * material's ehuc flag is "yes" (any case). Missing inventory, handling unit, quantity or flag
     * means no check and false.
     */
    public static boolean hasHandlingUnitError(Inventory inventory, Double orderedQuantity, TextView errorTV, Context context) {
        if (inventory == null) {
            return false;
        }

        Inventory.HandlingUnit handlingUnit = inventory.handlingUnit;
        if (handlingUnit == null) {
            return false;
        }

        if (orderedQuantity == null) {
            return false;
        }

        if ("yes".equalsIgnoreCase(inventory.getEhuc())) {
            Long orderedQty = null;
            Long smallestQty = null;
            try {
                orderedQty = orderedQuantity.longValue();
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return true;
            }
            try {
                if (inventory.getHandlingUnitQuantity() != null) {
                    smallestQty = inventory.getHandlingUnitQuantity().longValue();
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return true;
            }

            // A missing or zero unit size counts as an error, and this check comes before the
            // modulo so the division never runs with zero.
            if (smallestQty == null || smallestQty == 0) {
                return true;
            }

            // Without an error view the divisibility check is skipped and the result is false,
            // even for a quantity that does not fit.
            if (errorTV == null) {
                return false;
            }

            // Example: ordered 25 with unit 10 leaves 5, so the message is shown and true
            // returned; ordered 30 leaves 0, so the message is hidden and false returned.
            if ((orderedQty % smallestQty) != 0) {
                String format = context.getString(R.string.num_units_does_not_match);
                String error = String.format(format, String.valueOf(orderedQty), inventory.name, handlingUnit.name, String.valueOf(handlingUnit.quantity.longValue()), inventory.name);
                errorTV.setText(error);
                errorTV.setVisibility(View.VISIBLE);
                return true;
            } else {
                errorTV.setVisibility(View.GONE);
            }
        }
        return false;
    }
}
