/*
 * Checked exception with a message, thrown by UpdateInvTransInput.toSMSMessages when its input is
 * invalid.
 */
package com.solrania.proto;

public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
