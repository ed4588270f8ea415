/*
 * Holds a message text with an int type, plus optional kiosk, return and error ids. message and
 * type are final; the ids can be changed later.
 */
package com.solrania.model.event;

public class Message {

    public final String message;
    public final int type;
    /**
     * kioskId and returnId default to empty strings while errorId defaults to null, and the
     * two-argument constructor keeps all three defaults.
     */
    public String kioskId = "";
    public String returnId = "";
    public String errorId;


    public Message(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getErrorId() {
        return errorId;
    }

    public String getKioskId() {
        return kioskId;
    }

    public String getMessage() {
        return message;
    }

    public String getReturnId() {
        return returnId;
    }

    public int getType() {
        return type;
    }

    /**
     * kioskId and returnId stay empty.
     */
    public Message(String message, int type, String errorId) {
        this.message = message;
        this.type = type;
        this.errorId = errorId;
    }

    /**
     * Note the argument order: kioskId comes before message. returnId stays empty.
     */
    public Message(String kioskId, String message, int type, String errorId) {
        this.kioskId = kioskId;
        this.message = message;
        this.type = type;
        this.errorId = errorId;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }
}
