/*
 * Holds the outcome of an export: a type string, a kid, a success flag and an optional message,
 * all public and mutable.
 */
package com.solrania.model.event;

public class ExportMsg {

    public String exportType;
    public String message;
    public String kid;
    public boolean isSuccess;

    /**
     * Leaves every field null or false for the caller to fill.
     */
    public ExportMsg() {
    }

    /**
     * Here message stays null.
     */
    public ExportMsg(String exportType, String kid, boolean isSuccess) {
        this.exportType = exportType;
        this.kid = kid;
        this.isSuccess = isSuccess;
    }

    public ExportMsg(String exportType, String kid, boolean isSuccess, String message) {
        this.exportType = exportType;
        this.kid = kid;
        this.isSuccess = isSuccess;
        this.message = message;
    }



}
