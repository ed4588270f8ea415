/*
 * Shared Comparator instances for sorting dates, orders, saved inventory data, request
 * transactions and batches, plus a check for overlap between two string lists. The two date
 * comparators parse with the pattern stored under "df" in SharedPref. They build a new
 * SimpleDateFormat on each comparison, so a changed pattern applies to the next sort. Every
 * comparator catches parse failures or exceptions in its own way instead of throwing, as each
 * one's comment describes.
 */
package com.solrania.util;

import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.request.Transactions;
import com.solrania.model.view.Order;
import com.solrania.model.view.VBatch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class ComparatorUtil {
    /**
     * Sorts date strings newest first; strings that parse come before ones that don't, and two
     * unparsable strings are ordered by reverse string comparison.
     */
    public static final Comparator<String> dateComparator = new Comparator<String>() {
        @Override
        public int compare(String aDate, String bDate) {
            // The pattern is read on every comparison, so a changed "df" preference applies to the
            // next sort.
            SimpleDateFormat df = new SimpleDateFormat(SharedPref.getStringValue("df"));
            Date a = parseOrNull(df, aDate);
            Date b = parseOrNull(df, bDate);
            if (a != null && b != null) {
                return b.compareTo(a);
            }
            if (a == null && b == null) {
                return bDate.compareTo(aDate);
            }
            // Exactly one side parsed; e.g. a parsed and b not gives -1, placing a first.
            return a != null ? -1 : 1;
        }
    };

    /**
     * Orders by oid parsed as a long, largest first; a non-numeric oid makes the pair compare
     * equal.
     */
    public static final Comparator<Order> viewOrderComparator = new Comparator<Order>() {
        @Override
        public int compare(Order order, Order order2) {
            try {
                return Long.valueOf(order2.getOid()).compareTo(Long.valueOf(order.getOid()));
            } catch (Exception e) {
                return 0;
            }
        }
    };

    /**
     * Newest timemillis first; using < and > rather than subtraction keeps large differences from
     * overflowing an int.
     */
    public static final Comparator<SavedInventoryData> savedTranComparatorDsc = new Comparator<SavedInventoryData>() {
        @Override
        public int compare(SavedInventoryData lhs, SavedInventoryData rhs) {
            if (lhs.getTimemillis() < rhs.getTimemillis()) {
                return 1;
            } else if (lhs.getTimemillis() > rhs.getTimemillis()) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Oldest timemillis first, the mirror of savedTranComparatorDsc.
     */
    public static final Comparator<SavedInventoryData> savedTranComparatorAsc = new Comparator<SavedInventoryData>() {
        @Override
        public int compare(SavedInventoryData lhs, SavedInventoryData rhs) {
            if (lhs.getTimemillis() > rhs.getTimemillis()) {
                return 1;
            } else if (lhs.getTimemillis() < rhs.getTimemillis()) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Oldest entm first; any exception makes the pair compare equal.
     */
    public static final Comparator<Transactions.Transaction> requestTransactionComparatorAsc = new Comparator<Transactions.Transaction>() {
        @Override
        public int compare(Transactions.Transaction lhs, Transactions.Transaction rhs) {
            try {
                if (lhs.entm > rhs.entm) {
                    return 1;
                } else if (lhs.entm < rhs.entm) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                return 0;
            }
        }
    };

    @SuppressWarnings("unused")
    public static final Comparator<VBatch> batchDateComparator = new Comparator<VBatch>() {
        @Override
        public int compare(VBatch aDate, VBatch bDate) {
            SimpleDateFormat df = new SimpleDateFormat(SharedPref.getStringValue("df"));
            try {
                return df.parse(aDate.getBatch_expiry()).compareTo(df.parse(bDate.getBatch_expiry()));
            } catch (ParseException e) {
                return 0;
            }
        }
    };


    /**
     * Returns null instead of throwing, so dateComparator can rank unparsable values last.
     */
    private static Date parseOrNull(SimpleDateFormat df, String value) {
        try {
            return df.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns true when any value appears in both lists, compared with Objects.equals so two null
     * entries match; a null or empty list gives false.
     */
    public static boolean haveAnyCommonObject(List<String> asset_access, List<String> orders_access) {
        //Avoiding if any no data present.
        boolean ret = false;
        if (asset_access == null || orders_access == null) {
            return false;
        }

        for (String mid1 : asset_access) {
            // Stops the outer loop once the inner loop has found a match.
            if (ret) {
                break;
            }
            for (String mid2 : orders_access) {
                if (Objects.equals(mid1, mid2)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
