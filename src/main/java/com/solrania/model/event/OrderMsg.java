/*
 * Carries an order outcome: kid and tid, a syncType code, the flags isSle, isTransfer and
 * isSuccess, an optional message and an Android Context. The four constructors differ only in
 * whether they set isTransfer, context and message. dummyOrderId is set only through its setter or
 * the public field. Every field is public, so the getters and setters are not the only way in.
 */
package com.solrania.model.event;

import android.content.Context;

public class OrderMsg {
    public String kid;
    public String tid;
    /**
     * No constructor sets this, so it stays null until setDummyOrderId is called.
     */
    public String dummyOrderId;
    public int syncType;
    public boolean isSle;
    public boolean isTransfer;
    public boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String message;
    /**
     * Set only by the last two constructors or by setContext; otherwise null.
     */
    public Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDummyOrderId() {
        return dummyOrderId;
    }

    public void setDummyOrderId(String dummyOrderId) {
        this.dummyOrderId = dummyOrderId;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isSle() {
        return isSle;
    }

    public void setSle(boolean sle) {
        isSle = sle;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * isTransfer stays false, and context and message stay null.
     */
    public OrderMsg(String kid, String tid, int syncType, boolean isSle, boolean isSuccess) {
        this.kid = kid;
        this.tid = tid;
        this.syncType = syncType;
        this.isSle = isSle;
        this.isSuccess = isSuccess;
    }

    /**
     * Same as the five-argument form but also sets message; isTransfer stays false and context
     * stays null.
     */
    public OrderMsg(String kid, String tid, int syncType, boolean isSle, boolean isSuccess,
                    String message) {
        this.kid = kid;
        this.tid = tid;
        this.syncType = syncType;
        this.isSle = isSle;
        this.isSuccess = isSuccess;
        this.message = message;
    }

    /**
     * Sets context and isTransfer but leaves message null; note that isSuccess comes after context
     * in the parameter list.
     */
    public OrderMsg(String kid, String tid, int syncType, boolean isSle, boolean isTransfer,
                    Context context,boolean isSuccess) {
        this.kid = kid;
        this.tid = tid;
        this.syncType = syncType;
        this.isSle = isSle;
        this.isTransfer = isTransfer;
        this.context = context;
        this.isSuccess = isSuccess;
    }

    /**
     * Sets every field except dummyOrderId.
     */
    public OrderMsg(String kid, String tid, int syncType, boolean isSle, boolean isTransfer,
                    Context context, boolean isSuccess, String message) {
        this.kid = kid;
        this.tid = tid;
        this.syncType = syncType;
        this.isSle = isSle;
        this.isTransfer = isTransfer;
        this.context = context;
        this.isSuccess = isSuccess;
        this.message = message;
    }
}
