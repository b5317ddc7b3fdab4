// Stand-in for IBM Trusteer's checked exception of a failed risk-assessment call (vendor SDK that no registry
// serves; the app imports it under com.banking.bankinglibrary.ibm.trusteer).
package com.banking.bankinglibrary.ibm.trusteer;

public class TasDraException extends Exception {
  private final String methodName;
  private final int returnCode;

  public TasDraException(String methodName, int returnCode) {
    super(methodName + " failed with " + returnCode);
    this.methodName = methodName;
    this.returnCode = returnCode;
  }

  public String getMethodName() {
    return methodName;
  }

  public int getReturnCode() {
    return returnCode;
  }
}
