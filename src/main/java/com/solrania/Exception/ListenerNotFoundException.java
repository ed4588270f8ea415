/*
 * Unchecked exception for a missing listener; its four constructors forward a message, a cause,
 * both or neither to RuntimeException.
 */
package com.solrania.Exception;

public class ListenerNotFoundException extends RuntimeException {

    public ListenerNotFoundException() {
        super();
    }

    public ListenerNotFoundException(String message) {
        super(message);
    }

    public ListenerNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ListenerNotFoundException(Throwable cause) {
        super(cause);
    }
}
