// Stand-in for the vendor mobile SDK's com.di.mobilesdk.exceptions.AppPropertyException (no registry serves the
// SDK): thrown when an app property cannot be read.
package com.di.mobilesdk.exceptions;

public class AppPropertyException extends DIException {
  public AppPropertyException(String message) {
    super(message);
  }
}
