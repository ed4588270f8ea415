/*
 * Turns the reason settings in a Configuration into the choices for a reason picker, using the
 * ReasonType given at construction to pick one of five reason groups. getReasons builds the list
 * and, as a side effect, records whether a reason is mandatory. isReasonMandatory therefore
 * reflects a group only after getReasons has been called.
 */
package com.solrania.util;

import android.content.Context;

import com.solrania.model.response.Configuration;
import com.solrania.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetOrderReasonsUtil {

    public Context context;
    public Configuration configuration;
    public ReasonType reasonType;
    public boolean isReasonMandatory;
    public List<String> changeList;

    public GetOrderReasonsUtil(Context context, Configuration configuration, ReasonType reasonType) {
        this.context = context;
        this.configuration = configuration;
        this.reasonType = reasonType;
    }

    public enum ReasonType {
        REASONS_RECOMMENDATAIONS, REASONS_CANCEL, REASONS_EDITING_ORDER_QUANTITY, REASONS_PARTIAL_FULFILLMENT, REASONS_PARTIAL_SHIPMENT
    }

    public final List<String> getReasons() {
        /**
         * User can select one of the following reason type,
         *      1. REASONS_RECOMMENDATAIONS
         *      2. REASONS_CANCEL
         *      3. REASONS_EDITING_ORDER_QUANTITY
         *      4. REASONS_PARTIAL_FULFILLMENT
         *      5. REASONS_PARTIAL_SHIPMENT
         */

        if(configuration == null){
            return Collections.emptyList();
        }

        // A null configuration, an unmatched type or a missing group each yield an immutable empty
        // list. In those cases isReasonMandatory keeps its previous value.
        Configuration.Reason reason;
        if (ReasonType.REASONS_RECOMMENDATAIONS == reasonType) {
            reason = configuration.igorrsns;
        } else if (ReasonType.REASONS_CANCEL == reasonType) {
            reason = configuration.rsnsco;
        } else if (ReasonType.REASONS_EDITING_ORDER_QUANTITY == reasonType) {
            reason = configuration.rsnseoq;
        } else if (ReasonType.REASONS_PARTIAL_FULFILLMENT == reasonType) {
            reason = configuration.rsnspf;
        } else if (ReasonType.REASONS_PARTIAL_SHIPMENT == reasonType) {
            reason = configuration.rsnsps;
        } else {
            reason = null;
        }
        if (reason == null) {
            return Collections.emptyList();
        }
        isReasonMandatory = reason.mnd;

        // The list holds a header entry (ending in "*" when mandatory), then the entries split
        // from rsns, then the "others" entry. For example, rsns that splits into two reasons gives
        // four items. Each such call replaces changeList with a new list, and the mandatory flag
        // has already been updated even when rsns is null.
        if (reason.rsns != null) {
            changeList = new ArrayList<>();
            if(isReasonMandatory) {
                changeList.add(context.getString(R.string.str_reason)+"*");
            }else {
                changeList.add(context.getString(R.string.str_reason));
            }
            changeList.addAll(Arrays.asList(AppUtils.stringSplit(reason.rsns)));
            changeList.add(context.getString(R.string.others));
            return changeList;
        }
        return Collections.emptyList();
    }

    public final boolean isReasonMandatory() {
        return isReasonMandatory;
    }

}
