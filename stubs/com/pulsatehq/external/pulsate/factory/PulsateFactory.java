// Stand-in for the Pulsate in-app marketing SDK's factory (vendor SDK that no registry serves). A plain stand-in for
// a marketing service: the manager keeps the session, switches and user attributes locally, holds no messages (so
// the feed is empty and the badge is 0) and sends nothing.
package com.pulsatehq.external.pulsate.factory;

import com.pulsatehq.external.pulsate.listener.IPulsateBadgeUpdateListener;
import com.pulsatehq.external.pulsate.listener.IPulsateRequestListener;
import com.pulsatehq.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.pulsatehq.external.pulsate.manager.IPulsateManager;

public final class PulsateFactory {
  public static final PulsateFactory INSTANCE = new PulsateFactory();
  private final LocalManager manager = new LocalManager();

  private PulsateFactory() {
  }

  public IPulsateManager getInstance() {
    return manager;
  }

  private static final class LocalManager implements IPulsateManager {
    String alias;
    boolean pushEnabled;
    boolean inAppEnabled;
    boolean userAuthorized;
    boolean newThreadButtonEnabled;
    boolean locationUpdatesEnabled;
    String firstName;
    String lastName;

    @Override
    public void startPulsateSessionForAlias(String alias, IPulsateRequestListener listener) {
      this.alias = alias;
      listener.onSuccess();
    }

    @Override
    public void setPushNotificationEnabled(boolean enabled) {
      pushEnabled = enabled;
    }

    @Override
    public void setInAppNotificationEnabled(boolean enabled) {
      inAppEnabled = enabled;
    }

    @Override
    public void setUserAuthorized(boolean authorized) {
      userAuthorized = authorized;
    }

    @Override
    public void setBadgeUpdateListener(IPulsateBadgeUpdateListener listener) {
      listener.onBadgeUpdated(0);
    }

    @Override
    public void setNewThreadButtonEnabled(boolean enabled) {
      newThreadButtonEnabled = enabled;
    }

    @Override
    public void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener) {
    }

    @Override
    public void setLocationUpdatesEnabled(boolean enabled) {
      locationUpdatesEnabled = enabled;
    }

    @Override
    public void showFeed() {
    }

    @Override
    public void showLastInAppNotification(boolean show) {
    }

    @Override
    public void showLastUnauthorizedMessage() {
    }

    @Override
    public void updateFirstName(String firstName) {
      this.firstName = firstName;
    }

    @Override
    public void updateLastName(String lastName) {
      this.lastName = lastName;
    }

    @Override
    public void forceAttributeSync() {
    }
  }
}
