package com.solrania.transactions;

import android.content.Context;

import com.solrania.model.dao.Batch;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.util.SharedPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The rules the transaction screens share: which date, reason, status and serial number fields
 * a transaction type shows and requires, quantity hints, batch lookups and conflicts.
 */
public final class TransactionUtils {

    private TransactionUtils() {
    }

    /**
     * Whether the actual date of a transaction type is shown and required.
     */
    public static class DateConfiguration {
        private final boolean dateMandatory;
        private final boolean shouldShowDateField;

        DateConfiguration(boolean dateMandatory, boolean shouldShowDateField) {
            this.dateMandatory = dateMandatory;
            this.shouldShowDateField = shouldShowDateField;
        }

        public boolean isDateMandatory() {
            return dateMandatory;
        }

        public boolean isShouldShowDateField() {
            return shouldShowDateField;
        }
    }

    /**
     * The reasons of a transaction type, with the prompt at index 0.
     */
    public static class ReasonConfiguration {
        private final List<String> reasonList;
        private final String defaultReason;
        private final boolean reasonMandatory;

        ReasonConfiguration(List<String> reasonList, String defaultReason, boolean reasonMandatory) {
            this.reasonList = reasonList;
            this.defaultReason = defaultReason;
            this.reasonMandatory = reasonMandatory;
        }

        public List<String> getReasonList() {
            return reasonList;
        }

        public String getDefaultReason() {
            return defaultReason;
        }

        public boolean isReasonMandatory() {
            return reasonMandatory;
        }
    }

    /**
     * The material statuses of a transaction type, with the prompt at index 0.
     */
    public static class StatusConfiguration {
        private final List<String> statusList;
        private final boolean statusMandatory;

        StatusConfiguration(List<String> statusList, boolean statusMandatory) {
            this.statusList = statusList;
            this.statusMandatory = statusMandatory;
        }

        public List<String> getStatusList() {
            return statusList;
        }

        public boolean isStatusMandatory() {
            return statusMandatory;
        }
    }

    /**
     * The date setting of the type: 2 shown and mandatory, 1 shown, anything else hidden.
     *
     * @param configuration the store's configuration
     * @param menu          the transaction menu
     * @param type          "c" or "v" for returns, else null
     * @return the date configuration
     */
    public static DateConfiguration getDateConfiguration(Configuration configuration, MENUS menu,
                                                         String type) {
        Integer value = FragmentUtil.getDateOfTransactionConfig(configuration, menu, type);
        int config = value == null ? 0 : value;
        return new DateConfiguration(config == 2, config == 1 || config == 2);
    }

    /**
     * The reasons of the type for the material. When the list was opened under a tag, that tag's
     * reasons come first; otherwise those of all the material's tags.
     *
     * @param configuration the store's configuration
     * @param menu          the transaction menu
     * @param materialTags  the material's tags
     * @param type          "c" or "v" for returns, else null
     * @param prompt        the text at index 0, meaning no reason chosen
     * @param inventoryTag  the tag the material list was opened under, or null
     * @return the reasons, empty when none are configured
     */
    public static ReasonConfiguration getReasonsList(Configuration configuration, MENUS menu,
                                                     List<String> materialTags, String type,
                                                     String prompt, String inventoryTag) {
        List<String> tags = materialTags;
        if (!AppUtils.isEmpty(inventoryTag)) {
            tags = new ArrayList<>();
            tags.add(inventoryTag);
            if (materialTags != null) {
                tags.addAll(materialTags);
            }
        }
        String reasons = FragmentUtil.getReasonString(configuration, menu, tags, type);
        boolean mandatory = isReasonMandatory(configuration, menu, type);
        List<String> reasonList = new ArrayList<>();
        String[] parts = AppUtils.stringSplit(reasons);
        if (parts.length > 0) {
            reasonList.add(mandatory ? prompt + "*" : prompt);
            reasonList.addAll(Arrays.asList(parts));
        }
        return new ReasonConfiguration(reasonList, getDefaultReason(configuration, menu, tags, type),
                mandatory && !reasonList.isEmpty());
    }

    private static boolean isReasonMandatory(Configuration configuration, MENUS menu, String type) {
        if (configuration == null || configuration.transaction_types_with_reason_mandatory == null) {
            return false;
        }
        int actionId = FragmentUtil.getActionIdByMenuId(menu, type);
        return actionId != -1 && configuration.transaction_types_with_reason_mandatory
                .contains(FragmentUtil.getTransactionType(actionId));
    }

    private static String getDefaultReason(Configuration configuration, MENUS menu,
                                           List<String> tags, String type) {
        if (configuration == null) {
            return null;
        }
        switch (menu) {
            case ENTER_ISSUE:
                return new com.solrania.transactions.reason.IssueReasonHelper(configuration, tags)
                        .getDefaultReason();
            case ENTER_RECEIPTS:
                return new com.solrania.transactions.reason.ReceiptReasonHelper(configuration,
                        tags).getDefaultReason();
            case ENTER_STOCK_COUNT:
                return new com.solrania.transactions.reason.StockCountReasonHelper(configuration,
                        tags).getDefaultReason();
            case ENTER_DISCARDS:
                return new com.solrania.transactions.reason.DiscardReasonHelper(configuration,
                        tags).getDefaultReason();
            case ENTER_TRANSFER_STOCK:
                return new com.solrania.transactions.reason.TransferReasonHelper(configuration,
                        tags).getDefaultReason();
            case ENTER_RETURNS:
                return new com.solrania.transactions.reason.ReturnReasonHelper(configuration, type,
                        tags).getDefaultReason();
            default:
                return null;
        }
    }

    /**
     * The statuses of the type, as the enter transactions screen builds them.
     *
     * @param configuration the store's configuration
     * @param menu          the transaction menu
     * @param istmp         whether the material is temperature sensitive
     * @param prompt        the text at index 0, with "*" when a status is mandatory
     * @param type          "c" or "v" for returns, else null
     * @return the statuses; the list is null when none are configured
     */
    public static StatusConfiguration getStatusList(Configuration configuration, MENUS menu,
                                                    boolean istmp, String prompt, String type) {
        String status = FragmentUtil.getMaterialStatus(configuration, menu, istmp, type);
        Boolean mandatory = FragmentUtil.getMaterialStatusMandatory(configuration, menu, type);
        boolean isMandatory = mandatory != null && mandatory;
        List<String> statusList = null;
        if (status != null) {
            statusList = new ArrayList<>();
            statusList.add(isMandatory ? prompt + "*" : prompt);
            statusList.addAll(Arrays.asList(AppUtils.stringSplit(status)));
        }
        return new StatusConfiguration(statusList, isMandatory);
    }

    /**
     * The allocated quantity of the material, 0 when none is known.
     *
     * @param inventory       the material's inventory
     * @param materialId      the material's id
     * @param otherEntity     whether the inventory is a linked store's
     * @return the allocated quantity
     */
    public static Double getAllocatedQuantity(Inventory inventory, String materialId,
                                              boolean otherEntity) {
        if (inventory == null || otherEntity) {
            return 0D;
        }
        return AppUtils.getDoubleValue(inventory.getAlq());
    }

    /**
     * The quantity that can be taken: the available quantity when the store tracks allocations
     * ("api"), else the stock. A linked store's inventory always gives its stock.
     *
     * @param inventory       the material's inventory
     * @param materialId      the material's id
     * @param differentEntity whether the inventory is a linked store's
     * @return the quantity, 0 when unknown
     */
    public static Double getAvailableQuantity(Inventory inventory, String materialId,
                                              boolean differentEntity) {
        if (inventory == null) {
            return 0D;
        }
        if (!differentEntity && SharedPref.getBooleanValue("api") && inventory.getAvq() != null) {
            return inventory.getAvq();
        }
        return AppUtils.getDoubleValue(inventory.getQuantity());
    }

    /**
     * The hint of the quantity field of a transaction type.
     *
     * @param context the context
     * @param menu    the transaction menu
     * @param lkname  the linked store's name, or null
     * @return the hint
     */
    public static String getHintTextForTransaction(Context context, MENUS menu, String lkname) {
        if (menu == MENUS.ENTER_RECEIPTS && !AppUtils.isEmpty(lkname)) {
            return context.getString(R.string.receipt_with_kiosk, lkname);
        }
        if (menu == MENUS.ENTER_STOCK_COUNT) {
            return context.getString(R.string.stock_counts);
        }
        return context.getString(R.string.quantity, "");
    }

    /**
     * The batch of the inventory with the id, expired ones included.
     *
     * @param bid       the batch id, compared ignoring case
     * @param inventory the material's inventory
     * @return the batch, or null
     */
    public static VBatch getInventoryBatchFromBid(String bid, Inventory inventory) {
        if (bid == null || inventory == null) {
            return null;
        }
        List<VBatch> all = new ArrayList<>();
        if (inventory.getBatches() != null) {
            all.addAll(inventory.getBatches());
        }
        if (inventory.getExpired_V_batches() != null) {
            all.addAll(inventory.getExpired_V_batches());
        }
        for (VBatch batch : all) {
            if (bid.equalsIgnoreCase(batch.getBid())) {
                return batch;
            }
        }
        return null;
    }

    /**
     * The serial number setting of a material in a transaction type: "m" when the type's list in
     * the configuration names the material, else "i" (hidden).
     *
     * @param context the context
     * @param mid     the material's id
     * @param trType  the type code: i, r, p, w, t, ri or ro
     * @return "m" or "i", never null
     */
    public static String getSlnoStatus(Context context, String mid, String trType) {
        Configuration configuration = FragmentHandler.initialize().getConfiguration();
        if (configuration == null || mid == null) {
            return "i";
        }
        List<String> materials;
        switch (trType == null ? "" : trType) {
            case "i":
                materials = configuration.slno_i;
                break;
            case "r":
                materials = configuration.slno_r;
                break;
            case "p":
                materials = configuration.slno_p;
                break;
            case "w":
                materials = configuration.slno_d;
                break;
            case "ri":
                materials = configuration.slno_ri;
                break;
            case "ro":
                materials = configuration.slno_ro;
                break;
            default:
                materials = Collections.emptyList();
                break;
        }
        return materials != null && materials.contains(mid) ? "m" : "i";
    }

    /**
     * The ids of the materials whose saved entries were undone, comma separated.
     *
     * @param kid the store's id
     * @return the ids, "" when none
     */
    public static String getUndoneTransactionMaterialIdsCSV(String kid) {
        String csv = SharedPref.getStringValue(AppConstants.UNDONE_TRANSACTION_KID + kid);
        return csv == null ? "" : csv;
    }

    /**
     * Forgets the undone materials of the store.
     *
     * @param kid the store's id
     */
    public static void removeTransactionsMaterialIdKey(String kid) {
        SharedPref.removeKey(AppConstants.UNDONE_TRANSACTION_KID + kid);
    }

    /**
     * Describes how a new batch differs from the stored one with the same id.
     *
     * @param newBatch the entered batch
     * @param oldBatch the stored batch
     * @param context  the context
     * @return the message, or "" when they agree
     */
    public static String compareBatches(Batch newBatch, Batch oldBatch, Context context) {
        if (newBatch == null || oldBatch == null) {
            return "";
        }
        StringBuilder differences = new StringBuilder();
        if (!Objects.equals(newBatch.getBatch_expiry(), oldBatch.getBatch_expiry())) {
            differences.append('\n').append(context.getString(R.string.expires_with_date,
                    oldBatch.getBatch_expiry()));
        }
        if (!Objects.equals(newBatch.getBatch_manufacturer_name(),
                oldBatch.getBatch_manufacturer_name())) {
            differences.append('\n').append(context.getString(R.string.manufacturer_name))
                    .append(": ").append(oldBatch.getBatch_manufacturer_name());
        }
        if (!Objects.equals(newBatch.getBatch_manufacturer_date(),
                oldBatch.getBatch_manufacturer_date())) {
            differences.append('\n').append(context.getString(R.string.manufactured_on,
                    oldBatch.getBatch_manufacturer_date()));
        }
        if (differences.length() == 0) {
            return "";
        }
        return context.getString(R.string.batch_conflict_message, oldBatch.getBid(), differences);
    }

    /**
     * The short code of a tracking object type in SMS.
     *
     * @param troty the tracking object type
     * @return its code
     */
    public static String getTrackingObjectTypeForSms(String troty) {
        if ("transaction".equals(troty)) {
            return "t";
        }
        if ("order".equals(troty)) {
            return "o";
        }
        return troty;
    }
}
