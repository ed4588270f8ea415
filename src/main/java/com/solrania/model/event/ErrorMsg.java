/*
 * An immutable pair of a message string and a sync code, set once in the constructor and read
 * through getters.
 */
package com.solrania.model.event;

public class ErrorMsg {

    public final String ms;
    public final int syncCode;

    public ErrorMsg(String ms, int syncCode) {
        this.ms = ms;
        this.syncCode = syncCode;
    }

    public String getMessage() {
        return ms;
    }

    public int getSyncCode() {
        return syncCode;
    }
}
