// Stand-in for the Sensibill receipts SDK's CoreState (vendor SDK that no registry serves): the SDK's life-cycle states.
package com.getsensibill.core;

public enum CoreState {
  STOPPED,
  INITIALIZED,
  STARTED
}
