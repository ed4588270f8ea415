/*
 * Unchecked exception for a missing context; the Exception-only constructor reuses the cause's
 * message as its own.
 */
package com.solrania.Exception;

public class ContextNotFoundException extends RuntimeException {

  public ContextNotFoundException(String message) {
    super(message);
  }

  public ContextNotFoundException(Exception e) {
    super(e.getMessage(), e);
  }

  public ContextNotFoundException(String message, Exception e) {
    super(message, e);
  }
}
