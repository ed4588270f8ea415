/*
 * Holds kid, tid, rid, code, a dummy return id, a syncType code, the flags isSle, isTransfer and
 * isSuccess, a message and an Android Context. There is no explicit constructor, so each value
 * starts null, 0 or false and is filled through the setters or the public fields.
 */
package com.solrania.model.event;

import android.content.Context;

public class ReturnMsg {

    public String kid;
    public String tid;
    public String dummyReturnId;
    public int syncType;
    public boolean isSle;
    public boolean isTransfer;
    public boolean isSuccess;
    public String message;
    /**
     * Holds a Context reference that is null until setContext is called.
     */
    public Context context;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDummyReturnId() {
        return dummyReturnId;
    }

    public void setDummyReturnId(String dummyReturnId) {
        this.dummyReturnId = dummyReturnId;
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

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Declared beside its accessors rather than with the other fields; it starts null like them.
     */
    public String rid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Also declared beside its accessors; it starts null.
     */
    public String code;

}
