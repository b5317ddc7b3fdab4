// Stand-in for the Pulsate in-app marketing SDK's request listener (vendor SDK that no registry serves).
package com.pulsatehq.external.pulsate.listener;

public interface IPulsateRequestListener {
  void onSuccess();

  void onError(Throwable error);
}
