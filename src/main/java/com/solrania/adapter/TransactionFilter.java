package com.solrania.adapter;

import com.solrania.model.view.Transaction;
import com.solrania.util.AppUtils;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Filters a list of transactions on the device, the way the server filters the history.
 */
public final class TransactionFilter {

    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    private TransactionFilter() {
    }

    /**
     * The transactions that match every filter given: "from" and "to" (dates, both days
     * included), "ty" (type code), "name" (material name) and "tag" (material tag). A missing or
     * empty filter matches everything.
     *
     * @param filters      the filters by key
     * @param transactions the transactions, in the order kept
     * @return the matching transactions
     */
    public static List<Transaction> multiFilter(Map<String, String> filters,
                                                List<Transaction> transactions) {
        List<Transaction> filtered = new ArrayList<>();
        if (transactions == null) {
            return filtered;
        }
        Long from = filters == null ? null : TimeUtil.getDateInMilliSec(filters.get("from"));
        Long to = filters == null ? null : TimeUtil.getDateInMilliSec(filters.get("to"));
        for (Transaction transaction : transactions) {
            long time = getTime(transaction);
            if ((from != null && time < from) || (to != null && time >= to + DAY_IN_MILLIS)) {
                continue;
            }
            if (filters != null && (!matches(filters.get("ty"), transaction.getType())
                    || !matches(filters.get("name"), transaction.getMaterial_name())
                    || !hasTag(filters.get("tag"), transaction.tg))) {
                continue;
            }
            filtered.add(transaction);
        }
        return filtered;
    }

    private static long getTime(Transaction transaction) {
        if (transaction.timemills != null) {
            return transaction.timemills;
        }
        Long time = TimeUtil.getDateInMilliSec(transaction.getTimestamp());
        return time == null ? 0L : time;
    }

    private static boolean matches(String filter, String value) {
        return AppUtils.isEmpty(filter) || filter.equalsIgnoreCase(value);
    }

    private static boolean hasTag(String filter, String tags) {
        if (AppUtils.isEmpty(filter)) {
            return true;
        }
        for (String tag : AppUtils.stringSplit(tags)) {
            if (filter.equalsIgnoreCase(tag.trim())) {
                return true;
            }
        }
        return false;
    }
}
