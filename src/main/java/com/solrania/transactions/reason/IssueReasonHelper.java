/*
 * Supplies ReasonHelper with the issue entries of the store's configuration. The shared
 * getReasonString and getDefaultReason call these hooks and apply the tag-first lookup and its
 * fallback.
 */
package com.solrania.transactions.reason;

import com.solrania.model.response.Configuration;

import java.util.List;
import java.util.Map;

/**
 * Reasons of issues.
 */
public class IssueReasonHelper extends ReasonHelper {

    /**
     * @param configuration the store's configuration
     * @param tags          the material's tags
     */
    public IssueReasonHelper(Configuration configuration, List<String> tags) {
        super(configuration, tags);
    }

    @Override
    protected String getGeneralReasons() {
        return configuration.irsns;
    }

    @Override
    protected Map<String, String> getReasonsByTag(Configuration.ReasonsByTag reasonsByTag) {
        // ReasonHelper calls this only when rsnsbytg is non-null; a null map makes getReasonString
        // use irsns instead.
        return reasonsByTag.i;
    }

    @Override
    protected Configuration.DefaultReasonByType getDefaultReasons(
            Configuration.DefaultReason defaultReason) {
        return defaultReason.i;
    }
}
