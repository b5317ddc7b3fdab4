// Stand-in for the FT (Financial Town) video-call SDK's customer details handed to its video-call screens (vendor SDK that no registry serves).
package com.financialtown.ft_sdk;

import java.io.Serializable;

public class FTVideoActivityInfo implements Serializable {
  private String firstName;
  private String lastName;
  private String emailAddress;
  private String personGroupId;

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

  public String getPersonGroupId() {
    return personGroupId;
  }

  public void setPersonGroupId(String personGroupId) {
    this.personGroupId = personGroupId;
  }
}
