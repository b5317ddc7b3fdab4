// Stand-in for the Sensibill receipts SDK's LoginError (vendor SDK that no registry serves): why a start failed.
package com.getsensibill.core;

public enum LoginError {
  TOKEN_NOT_PROVIDED,
  NOT_INITIALIZED
}
