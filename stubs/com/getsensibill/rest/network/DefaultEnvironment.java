// Stand-in for the Sensibill receipts SDK's DefaultEnvironment (vendor SDK that no registry serves): the Sensibill backends.
package com.getsensibill.rest.network;

public enum DefaultEnvironment {
  SANDBOX,
  PRODUCTION
}
