/*
 * Unchecked exception for an absent required parameter; wrapping another exception alone copies
 * that exception's message and keeps it as cause.
 */
package com.solrania.Exception;

public class MandatoryParameterNotFoundException extends RuntimeException {

  public MandatoryParameterNotFoundException(String message) {
    super(message);
  }

  public MandatoryParameterNotFoundException(Exception e) {
    super(e.getMessage(), e);
  }

  public MandatoryParameterNotFoundException(String message, Exception e) {
    super(message, e);
  }
}
