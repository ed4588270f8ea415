/*
 * Supplies ReasonHelper with the discard entries of the store's configuration. ReasonHelper's
 * getReasonString and getDefaultReason call these hooks and do the tag lookup and the fallback
 * themselves.
 */
package com.solrania.transactions.reason;

import com.solrania.model.response.Configuration;

import java.util.List;
import java.util.Map;

/**
 * Reasons of discards.
 */
public class DiscardReasonHelper extends ReasonHelper {

    /**
     * @param configuration the store's configuration
     * @param tags          the material's tags
     */
    public DiscardReasonHelper(Configuration configuration, List<String> tags) {
        super(configuration, tags);
    }

    @Override
    protected String getGeneralReasons() {
        // ReasonHelper reads this only when the configuration is non-null and no tag of the
        // material has non-blank discard reasons.
        return configuration.wrsns;
    }

    @Override
    protected Map<String, String> getReasonsByTag(Configuration.ReasonsByTag reasonsByTag) {
        return reasonsByTag.w;
    }

    @Override
    protected Configuration.DefaultReasonByType getDefaultReasons(
            Configuration.DefaultReason defaultReason) {
        return defaultReason.w;
    }
}
