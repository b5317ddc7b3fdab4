// Stand-in for the Mitek MiSnap check-capture SDK's document type (vendor SDK that no registry serves), e.g. "CheckFront".
package com.miteksystems.misnap.params;

public class DocType {
  private final String name;

  public DocType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
