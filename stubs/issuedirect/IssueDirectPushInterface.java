// Stand-in for the issuer push-provisioning SDK's web bridge (the app names it issuedirect.IssueDirectPushInterface;
// vendor SDK that no registry serves). The app adds it to a WebView as "IssueDirectPushJs"; a plain
// card-provisioning stand-in, it offers the page no provisioning calls.
package issuedirect;

import android.content.Context;

public final class IssueDirectPushInterface {
  public IssueDirectPushInterface(Context context) {
  }
}
