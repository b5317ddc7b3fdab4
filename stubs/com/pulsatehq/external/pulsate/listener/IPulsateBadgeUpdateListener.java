// Stand-in for the Pulsate in-app marketing SDK's badge listener (vendor SDK that no registry serves): told the
// number of unread messages.
package com.pulsatehq.external.pulsate.listener;

public interface IPulsateBadgeUpdateListener {
  void onBadgeUpdated(int count);
}
