// Stand-in for the Visa in-app push-provisioning SDK's factory (vendor SDK that no registry serves). A plain
// card-provisioning stand-in: it initializes once VisaInAppCore is configured; the supported wallets are those the
// issuer's card payload (Base64 JSON: name, last4, cardholder) can go to, Google Pay on this device (googlepay.GooglePay);
// provisioning pushes that card to Google Pay, whose screen asks the user.
package com.visa.mobileEnablement.pushProvisioning;

import android.content.Context;

import com.visa.mobileEnablement.inAppCore.VisaInAppCore;

import googlepay.GooglePay;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

public final class VisaPushProvisioningInterfaceFactory {
  private VisaPushProvisioningInterfaceFactory() {
  }

  public static VisaPushProvisioningInterface createPushProvisioningInterface(VisaPushProvisioningListener listener) {
    return new VisaPushProvisioningInterface() {
      private JSONObject card;

      @Override
      public void initialize() {
        if (VisaInAppCore.getConfig() == null) {
          listener.initializationFailure(this, new VPError("VisaInAppCore is not configured"));
        } else {
          listener.initializationSuccess(this, new VPInitResponse());
        }
      }

      @Override
      public void getSupportedWallets(VPSupportedWalletRequest request) {
        try {
          card = new JSONObject(new String(Base64.getDecoder().decode(request.encryptedPayload), StandardCharsets.UTF_8));
          card.getString("last4");
        } catch (Exception e) {
          card = null;
          listener.supportedWalletFailure(this, new VPError("The card payload could not be read"));
          return;
        }
        listener.supportedWalletSuccess(this, new VPSupportedWalletResponse(List.of(VPSupportedWalletCode.GooglePayPushProvision)));
      }

      @Override
      public void startCardProvisioning(Context context, VPCardProvisioningRequest request) {
        if (card == null) {
          listener.cardProvisioningFailure(this, new VPError("No card to provision: get the supported wallets first"));
          return;
        }
        VisaPushProvisioningInterface self = this;
        String last4 = card.optString("last4");
        GooglePay.push(context, card.optString("name"), last4, card.optString("cardholder"), new GooglePay.Result() {
          @Override
          public void added(String tokenReferenceId) {
            listener.cardProvisioningSuccess(self, new VPCardProvisioningResponse(tokenReferenceId, last4));
          }

          @Override
          public void declined(String reason) {
            listener.cardProvisioningFailure(self, new VPError(reason));
          }
        });
      }
    };
  }
}
