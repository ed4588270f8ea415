/*
 * Reports a result for a kid, optionally naming a kiosk and a user, with an int syncId, a message
 * and a success flag. Every field is public and has a setter, so values can change after
 * construction. Each constructor below sets fewer fields than the one before it.
 */
package com.solrania.model.event;

public class Response {
    public String kid;
    public String kioskName;
    public String uid;
    public String userName;
    public int syncId;
    public String message;
    public boolean isSuccess;

    public String getKid() {
        return kid;
    }

    public String getKioskName() {
        return kioskName;
    }

    public String getMessage() {
        return message;
    }

    public int getSyncId() {
        return syncId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setKioskName(String kioskName) {
        this.kioskName = kioskName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setSyncId(int syncId) {
        this.syncId = syncId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sets every field.
     */
    public Response(String kid, String kioskName, String uid, String userName, int syncId,
                    String message, boolean isSuccess) {
        this.kid = kid;
        this.kioskName = kioskName;
        this.uid = uid;
        this.userName = userName;
        this.syncId = syncId;
        this.message = message;
        this.isSuccess = isSuccess;
    }

    /**
     * kioskName, uid and userName stay null.
     */
    public Response(String kid, int syncId, String message, boolean isSuccess) {
        this.kid = kid;
        this.syncId = syncId;
        this.message = message;
        this.isSuccess = isSuccess;
    }

    /**
     * This also leaves message null, so getMessage returns null for responses built this way.
     */
    public Response(String kid, int syncId, boolean isSuccess) {
        this.kid = kid;
        this.syncId = syncId;
        this.isSuccess = isSuccess;
    }



}
