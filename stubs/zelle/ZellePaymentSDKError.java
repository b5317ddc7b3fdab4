// Stand-in for the Jack Henry Zelle SDK's error codes (vendor SDK that no registry serves); an error status carries
// the code's name.
package zelle;

public enum ZellePaymentSDKError {
  ZTK_TIMEOUT
}
