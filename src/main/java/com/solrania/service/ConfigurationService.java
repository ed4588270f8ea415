package com.solrania.service;

import com.solrania.model.response.Configuration;
import com.solrania.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the screens' questions on the domain configuration downloaded at login.
 */
public class ConfigurationService implements IConfigurationService {

    private final Configuration configuration;

    /**
     * A service over the configuration; a null configuration answers false and empty lists.
     */
    public ConfigurationService(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * The hidden tags are the type's entry of tgiov, or tgi when there is no per-type map.
     */
    @Override
    public boolean shouldHideTagFromTransactionList(String tag, String transType) {
        if (configuration == null || AppUtils.isEmpty(tag)) {
            return false;
        }
        String hiddenTags = configuration.tgiov != null ? configuration.tgiov.get(transType) : configuration.tgi;
        return hiddenTags != null && Arrays.asList(AppUtils.stringSplit(hiddenTags)).contains(tag);
    }

    /**
     * The reasons for cancelling an order, between the header entry and the "others" entry;
     * empty when the configuration has none.
     */
    public List<String> getCancelReasons(String headerText, String othersText) {
        List<String> reasons = new ArrayList<>();
        if (configuration == null || configuration.rsnsco == null || AppUtils.isEmpty(configuration.rsnsco.rsns)) {
            return reasons;
        }
        reasons.add(headerText);
        reasons.addAll(Arrays.asList(AppUtils.stringSplit(configuration.rsnsco.rsns)));
        reasons.add(othersText);
        return reasons;
    }

    /**
     * True when a reason must be given to cancel an order.
     */
    public boolean isCancelOrderReasonMandatory() {
        return configuration != null && configuration.rsnsco != null && configuration.rsnsco.mnd;
    }

    /**
     * True when shipping a sales order needs its reference id.
     */
    public boolean isSalesReferenceIdMandatory() {
        Configuration.Shipping shipping = getShipping();
        return shipping != null && shipping.refid;
    }

    /**
     * True when shipping a sales order needs its estimated date of arrival.
     */
    public boolean isEstimatedDateOfArrivalMandatory() {
        Configuration.Shipping shipping = getShipping();
        return shipping != null && shipping.eta;
    }

    /**
     * True when shipping an order needs its transporter.
     */
    public boolean isTransporterMandatory() {
        return configuration != null && configuration.ords != null && configuration.ords.trspm;
    }

    private Configuration.Shipping getShipping() {
        if (configuration == null || configuration.ords == null || configuration.ords.mandfields == null
                || configuration.ords.mandfields.salesords == null) {
            return null;
        }
        return configuration.ords.mandfields.salesords.shipping;
    }
}
