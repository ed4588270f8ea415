package com.solrania.transactions.reason;

import com.solrania.model.response.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The reasons of one transaction type: those configured for the material's tags when there are
 * any, else the type's general list; and the default reason, the one of the first tag that has one,
 * else the general default.
 */
public abstract class ReasonHelper {

    protected final Configuration configuration;
    protected final List<String> tags;

    protected ReasonHelper(Configuration configuration, List<String> tags) {
        this.configuration = configuration;
        this.tags = tags;
    }

    /**
     * @return the type's general reasons, comma separated, or null
     */
    protected abstract String getGeneralReasons();

    /**
     * @return the type's reasons by tag, or null
     */
    protected abstract Map<String, String> getReasonsByTag(Configuration.ReasonsByTag reasonsByTag);

    /**
     * @return the type's default reasons, or null
     */
    protected abstract Configuration.DefaultReasonByType getDefaultReasons(
            Configuration.DefaultReason defaultReason);

    /**
     * Returns the reasons to offer, comma separated.
     *
     * @return the reasons of the material's tags, else the general ones; null when none
     */
    public String getReasonString() {
        Map<String, String> byTag = configuration == null || configuration.rsnsbytg == null
                ? null : getReasonsByTag(configuration.rsnsbytg);
        if (byTag != null && tags != null) {
            List<String> reasons = new ArrayList<>();
            for (String tag : tags) {
                String tagReasons = byTag.get(tag);
                if (tagReasons != null && !tagReasons.trim().isEmpty()) {
                    reasons.add(tagReasons);
                }
            }
            if (!reasons.isEmpty()) {
                return android.text.TextUtils.join(",", reasons);
            }
        }
        return configuration == null ? null : getGeneralReasons();
    }

    /**
     * Returns the reason selected at first.
     *
     * @return the default of the first tag that has one, else the general default, or null
     */
    public String getDefaultReason() {
        Configuration.DefaultReasonByType defaults = configuration == null
                || configuration.default_reasons == null
                ? null : getDefaultReasons(configuration.default_reasons);
        if (defaults == null) {
            return null;
        }
        if (defaults.tags != null && tags != null) {
            for (String tag : tags) {
                String reason = defaults.tags.get(tag);
                if (reason != null && !reason.isEmpty()) {
                    return reason;
                }
            }
        }
        return defaults.general;
    }
}
