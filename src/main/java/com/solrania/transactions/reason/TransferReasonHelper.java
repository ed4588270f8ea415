/*
 * Supplies ReasonHelper with the transfer entries of the store's configuration. ReasonHelper's
 * getReasonString and getDefaultReason call these hooks and handle the lookup by tag and the
 * fallback.
 */
package com.solrania.transactions.reason;

import com.solrania.model.response.Configuration;

import java.util.List;
import java.util.Map;

/**
 * Reasons of transfers.
 */
public class TransferReasonHelper extends ReasonHelper {

    /**
     * @param configuration the store's configuration
     * @param tags          the material's tags
     */
    public TransferReasonHelper(Configuration configuration, List<String> tags) {
        super(configuration, tags);
    }

    @Override
    protected String getGeneralReasons() {
        return configuration.trsns;
    }

    @Override
    protected Map<String, String> getReasonsByTag(Configuration.ReasonsByTag reasonsByTag) {
        // ReasonHelper calls this only when rsnsbytg is non-null; a null map makes getReasonString
        // use trsns instead.
        return reasonsByTag.t;
    }

    @Override
    protected Configuration.DefaultReasonByType getDefaultReasons(
            Configuration.DefaultReason defaultReason) {
        return defaultReason.t;
    }
}
