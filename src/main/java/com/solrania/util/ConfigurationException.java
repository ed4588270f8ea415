/*
 * Checked exception that carries a message only, with no cause.
 */
package com.solrania.util;

public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }

}
