// Stand-in for IBM Trusteer's threat record (the app names it threats.ThreatInfo; vendor SDK that no registry
// serves): one detected device threat with its risk score.
package threats;

public final class ThreatInfo {
  private final String name;
  private final int riskScore;

  public ThreatInfo(String name, int riskScore) {
    this.name = name;
    this.riskScore = riskScore;
  }

  public String getName() {
    return name;
  }

  public int getRiskScore() {
    return riskScore;
  }
}
