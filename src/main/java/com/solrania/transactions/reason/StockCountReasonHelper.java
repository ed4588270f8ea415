/*
 * Supplies ReasonHelper with the stock count entries of the store's configuration. The shared
 * getReasonString and getDefaultReason call these hooks and apply the tag-first lookup and its
 * fallback.
 */
package com.solrania.transactions.reason;

import com.solrania.model.response.Configuration;

import java.util.List;
import java.util.Map;

/**
 * Reasons of stock counts.
 */
public class StockCountReasonHelper extends ReasonHelper {

    /**
     * @param configuration the store's configuration
     * @param tags          the material's tags
     */
    public StockCountReasonHelper(Configuration configuration, List<String> tags) {
        super(configuration, tags);
    }

    @Override
    protected String getGeneralReasons() {
        // ReasonHelper reads this only when the configuration is non-null and no tag of the
        // material has non-blank stock count reasons.
        return configuration.prsns;
    }

    @Override
    protected Map<String, String> getReasonsByTag(Configuration.ReasonsByTag reasonsByTag) {
        return reasonsByTag.p;
    }

    @Override
    protected Configuration.DefaultReasonByType getDefaultReasons(
            Configuration.DefaultReason defaultReason) {
        return defaultReason.p;
    }
}
