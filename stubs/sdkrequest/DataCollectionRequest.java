// Stand-in for the Callsign SDK's data-collection request (the app names it sdkrequest.DataCollectionRequest;
// vendor SDK that no registry serves): user, session and journey of one collection, built by its Builder.
package sdkrequest;

public final class DataCollectionRequest {
  public final String userId;
  public final String sessionId;
  public final String journeyId;

  private DataCollectionRequest(Builder b) {
    userId = b.userId;
    sessionId = b.sessionId;
    journeyId = b.journeyId;
  }

  public static final class Builder {
    private final String userId;
    private final String sessionId;
    private final String journeyId;

    public Builder(String userId, String sessionId, String journeyId) {
      this.userId = userId;
      this.sessionId = sessionId;
      this.journeyId = journeyId;
    }

    /** Default collection options. */
    public Builder withOptions() {
      return this;
    }

    /** Default collection flags. */
    public Builder withFlags() {
      return this;
    }

    /** Default timeout. */
    public Builder withTimeout() {
      return this;
    }

    public DataCollectionRequest build() {
      return new DataCollectionRequest(this);
    }
  }
}
