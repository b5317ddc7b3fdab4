// Stand-in for the FT (Financial Town) video-call SDK's customer details sent to authenticate a video session (vendor SDK that no registry
// serves).
package com.financialtown.ft_sdk;

import java.io.Serializable;

public class FTAuthenticationInfo implements Serializable {
  private String firstName;
  private String lastName;
  private String emailAddress;
  private String productGuid;

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getProductGuid() {
    return productGuid;
  }

  public void setProductGuid(String productGuid) {
    this.productGuid = productGuid;
  }
}
