package com.solrania.transactions.reason;

import com.solrania.model.response.Configuration;

import java.util.List;
import java.util.Map;

/**
 * Reasons of returns: incoming ("c", from a customer) or outgoing ("v", to a vendor).
 */
public class ReturnReasonHelper extends ReasonHelper {

    private final boolean incoming;

    /**
     * @param configuration the store's configuration
     * @param type          "c" for incoming returns, "v" for outgoing ones
     * @param tags          the material's tags
     */
    public ReturnReasonHelper(Configuration configuration, String type, List<String> tags) {
        super(configuration, tags);
        this.incoming = "c".equals(type);
    }

    @Override
    protected String getGeneralReasons() {
        return incoming ? configuration.rirsns : configuration.rorsns;
    }

    @Override
    protected Map<String, String> getReasonsByTag(Configuration.ReasonsByTag reasonsByTag) {
        return incoming ? reasonsByTag.ri : reasonsByTag.ro;
    }

    @Override
    protected Configuration.DefaultReasonByType getDefaultReasons(
            Configuration.DefaultReason defaultReason) {
        return incoming ? defaultReason.ri : defaultReason.ro;
    }
}
