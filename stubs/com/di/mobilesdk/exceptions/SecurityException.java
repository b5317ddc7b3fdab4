// Stand-in for the vendor mobile SDK's com.di.mobilesdk.exceptions.SecurityException (no registry serves the
// SDK): thrown when encrypting or decrypting fails.
package com.di.mobilesdk.exceptions;

public class SecurityException extends DIException {
  public SecurityException(String message, Throwable cause) {
    super(message, cause);
  }
}
