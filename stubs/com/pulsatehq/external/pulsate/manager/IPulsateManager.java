// Stand-in for the Pulsate in-app marketing SDK's manager interface (vendor SDK that no registry serves).
package com.pulsatehq.external.pulsate.manager;

import com.pulsatehq.external.pulsate.listener.IPulsateBadgeUpdateListener;
import com.pulsatehq.external.pulsate.listener.IPulsateRequestListener;
import com.pulsatehq.external.pulsate.listener.IPulsateUserUnauthorizedListener;

public interface IPulsateManager {
  void startPulsateSessionForAlias(String alias, IPulsateRequestListener listener);

  void setPushNotificationEnabled(boolean enabled);

  void setInAppNotificationEnabled(boolean enabled);

  void setUserAuthorized(boolean authorized);

  void setBadgeUpdateListener(IPulsateBadgeUpdateListener listener);

  void setNewThreadButtonEnabled(boolean enabled);

  void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener);

  void setLocationUpdatesEnabled(boolean enabled);

  void showFeed();

  void showLastInAppNotification(boolean show);

  void showLastUnauthorizedMessage();

  void updateFirstName(String firstName);

  void updateLastName(String lastName);

  void forceAttributeSync();
}
