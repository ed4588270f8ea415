/*
 * Carries the progress of a download as a final status code plus a mutable kid, type, orderId and
 * first-page flag. The shorter constructors default type to -1 and the first-page flag to false.
 */
package com.solrania.model.event;

public class DownloadProgressEvent {
    public final int status;
    public static int RECEIVING_STORES = 1;
    public static int ISSUING_STORES = 2;
    public static int INVENTORY = 3;

    public String getKid() {
        return kid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isFirstPageEvent() {
        return isFirstPageEvent;
    }

    public String kid;
    public int type;
    public String orderId;
    public boolean isFirstPageEvent;

    public DownloadProgressEvent(String kid, int status, int type) {
        this(kid, status, type, false);
    }

    public DownloadProgressEvent(String kid, int status, int type, boolean isFirstPageEvent) {
        this.status = status;
        this.kid = kid;
        this.type = type;
        this.isFirstPageEvent = isFirstPageEvent;
    }

    public DownloadProgressEvent(String kid, int status) {
        this(kid, status, -1, false);
    }

    public DownloadProgressEvent(String orderId) {
        // This form fixes status at 2 and type at -1, takes only orderId, and leaves kid null.
        status = 2;
        this.orderId = orderId;
        type = -1;
        isFirstPageEvent = false;
    }
}
