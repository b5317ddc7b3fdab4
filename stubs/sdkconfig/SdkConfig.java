// Stand-in for the Callsign SDK's configuration (the app names it sdkconfig.SdkConfig; vendor SDK that no registry
// serves): organisation, SDK key, gateway and TLS pins, built by its Builder.
package sdkconfig;

import java.util.List;

public final class SdkConfig {
  public final String orgId;
  public final String sdkKey;
  public final String gatewayUrl;
  public final int logLevel;
  public final List<String> tlsHashes;
  public final int timeout;

  private SdkConfig(Builder b) {
    orgId = b.orgId;
    sdkKey = b.sdkKey;
    gatewayUrl = b.gatewayUrl;
    logLevel = b.logLevel;
    tlsHashes = b.tlsHashes;
    timeout = b.timeout;
  }

  public static final class Builder {
    private final String orgId;
    private final String sdkKey;
    private String gatewayUrl;
    private int logLevel;
    private List<String> tlsHashes;
    private int timeout;

    public Builder(String orgId, String sdkKey) {
      this.orgId = orgId;
      this.sdkKey = sdkKey;
    }

    public Builder gatewayUrl(String gatewayUrl) {
      this.gatewayUrl = gatewayUrl;
      return this;
    }

    public Builder logLevel(int logLevel) {
      this.logLevel = logLevel;
      return this;
    }

    public Builder tlsHashes(List<String> tlsHashes) {
      this.tlsHashes = tlsHashes;
      return this;
    }

    public Builder timeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    public SdkConfig build() {
      return new SdkConfig(this);
    }
  }
}
