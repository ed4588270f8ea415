package com.solrania.transactions;

import android.content.Context;

import com.solrania.model.response.Configuration;
import com.solrania.model.view.Entity;
import com.solrania.service.ProfileService;
import com.solrania.util.AppUtils;
import com.solrania.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The dates between which past transactions can take returns: from the start of the return
 * policy's period (the store's tags pick the policy of the return type) to today. With no policy
 * for the type, the from date is null and any past transaction qualifies.
 */
public class ReturnFromAndToDate {

    private final Configuration configuration;
    private final String kid;
    private final int type;
    private String fromDate;
    private String toDate;

    /**
     * @param configuration the store's configuration
     * @param context       the context (not needed for the dates)
     * @param kid           the store's id
     * @param type          67 incoming or 68 outgoing return, -1 for neither
     */
    public ReturnFromAndToDate(Configuration configuration, Context context, String kid, int type) {
        this.configuration = configuration;
        this.kid = kid;
        this.type = type;
    }

    /**
     * Works the dates out.
     *
     * @return this
     */
    public ReturnFromAndToDate invoke() {
        Calendar calendar = Calendar.getInstance();
        toDate = new SimpleDateFormat(TimeUtil.SERVER_DATE_FORMAT, Locale.US).format(calendar.getTime());
        Entity entity = new ProfileService().getEntity(kid);
        int days = configuration == null || entity == null ? -1
                : configuration.getReturnsDuration(type,
                Arrays.asList(AppUtils.stringSplit(entity.entity_tag)));
        if (days >= 0) {
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            fromDate = new SimpleDateFormat(TimeUtil.SERVER_DATE_FORMAT, Locale.US).format(calendar.getTime());
        }
        return this;
    }

    /**
     * @return the first day ("dd/MM/yyyy"), or null for no limit
     */
    public String getFromDate() {
        return fromDate;
    }

    /**
     * @return today ("dd/MM/yyyy")
     */
    public String getToDate() {
        return toDate;
    }
}
