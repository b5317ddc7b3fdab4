// Stand-in for the Pulsate in-app marketing SDK's listener for a message that needs a signed-in user (vendor SDK that
// no registry serves).
package com.pulsatehq.external.pulsate.listener;

public interface IPulsateUserUnauthorizedListener {
  void onUnauthorizedAction();
}
