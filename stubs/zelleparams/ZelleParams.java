// Stand-in for the Fiserv Zelle SDK's launch parameters (the app names it zelleparams.ZelleParams; vendor SDK that
// no registry serves).
package zelleparams;

public final class ZelleParams {
  public final String applicationName;
  public final String baseUrl;
  public final String institutionId;
  public final String product;
  public final String productGuid;
  private boolean enabled;

  public ZelleParams(String applicationName, String baseUrl, String institutionId, String product, String productGuid) {
    this.applicationName = applicationName;
    this.baseUrl = baseUrl;
    this.institutionId = institutionId;
    this.product = product;
    this.productGuid = productGuid;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
