/*
 * Holds one outgoing SMS text with its part id and SMID counts, read by SMSHandler when sending.
 */
package com.solrania.web;

import java.util.Map;

/**
 * SMS Message
 */

public class SMSMessage {
    public String message; // message to be sent
    public Integer pid;
    public Map<Long, Integer> smidToCount;
    /**
     * True makes sendSingleSMS skip the text.
     */
    public boolean wait;

    public SMSMessage(String message, Integer pid, Map<Long, Integer> smidToCount,
                      boolean wait) {
        this.message = message;
        this.pid = pid;
        this.smidToCount = smidToCount;
        this.wait = wait;
    }
}
