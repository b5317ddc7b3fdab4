// Stand-in for the vendor mobile SDK's com.di.mobilesdk.exceptions.DIException (no registry serves the SDK):
// the checked base exception of the SDK.
package com.di.mobilesdk.exceptions;

public class DIException extends Exception {
  public DIException(String message) {
    super(message);
  }

  public DIException(String message, Throwable cause) {
    super(message, cause);
  }
}
