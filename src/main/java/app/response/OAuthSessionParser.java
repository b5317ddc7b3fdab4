/*
 * Processes the OAuth token response after the inherited OAuth parsing, and only when the secure
 * vault is open. It copies a last-login header and selected OAuth parameters into AppSession, and
 * parses the xoauth_subjects list into oauthSubjects to get the customer and auth IDs. If the
 * vault is closed, SecureVaultException is thrown before any session field changes. Error bodies
 * are parsed by the superclass and remapped by AuthMapper.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.intuit.security.SecureVaultException;

import app.http.HttpResponse;
import app.session.AppSession;
import analytics.AnalyticsTracker;
import accounts.notifications.AuthMapper;
import security.AppContextHolder;
import security.CryptoProvider;
import crypto.SecureVaultCryptoProviderFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * OAuthSessionParser.java
 * 
 * Description: This class will be responsible for parsing the OAuth token response.
 * 
 * 
 */
public class OAuthSessionParser extends OAuthResponseHandler {

  /**
   * This map lasts across calls on the same parser instance, so entries accumulate and a repeated
   * key is overwritten by the latest value.
   */
  public Map<String, String> oauthSubjects = new HashMap<String, String>();
  
  @Override
  public ErrorDataContainer parseError(HttpResponse response) throws Exception {
    ErrorDataContainer errorResponse = super.parseError(response);
    AuthMapper.INSTANCE.mapErrorCode(errorResponse);
    return errorResponse;
  }

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    BaseDataContainer retObject = super.parseBody(response);
    CryptoProvider cryptoProvider = SecureVaultCryptoProviderFactory.getCryptoProvider(AppContextHolder.getContext());
    if (cryptoProvider.isOpen()) {
      Map<String, String> headers = response.getHeaders();

      if (headers != null) {
        Set<String> headerKeys = headers.keySet();
        for (String key : headerKeys) {
          // Header names are matched without regard to case, and only the first match is used
          // before the loop stops.
          if ("last_login_date".equalsIgnoreCase(key)) {
            String lastUsedUserName = headers.get(key);
            AppSession.getInstance().setCustomerNumber(lastUsedUserName);
            AppSession.getInstance().setPendingSync(true);
            break;
          }
        }
      }
      Set<String> keys = parameters.keySet();
      for (String key : keys) {
        String value = parameters.get(key);
        if ("OAuth oauth_token".equals(key)) {
          AppSession.getInstance().setSessionKey(value);
        } else if ("oauth_token_secret".equals(key)) {
          AppSession.getInstance().setUserAlias(value);
        } else if ("oauth_token_expiry".equals(key)) {
          AppSession.getInstance().setSelectedPayeeId(value);
        }else if(key != null && key.equals("xoauth_subjects")){
          // value has the form [key1=value1,key2='value2',...]
          value = value.substring(value.indexOf('[') +1, value.lastIndexOf("]"));
          // Example: the value [ficustomerId='abc',authId=x,flag] becomes the pieces
          // ficustomerId='abc', authId=x and flag. If there is no ']', the substring call above
          // throws.
          String[] arr = value.split(",");
          for(String s: arr){
              String[] keyValue = s.split("=", 2);
              // The split limit of 2 keeps any further '=' inside the value. A piece with no '='
              // maps to an empty string. One leading and one trailing quote are stripped, so 'abc'
              // becomes abc.
              oauthSubjects.put(keyValue[0], 1 == keyValue.length?"":keyValue[1].replaceAll("^'|'$", ""));
          }
          if (oauthSubjects.get("ficustomerId") != null) {
            AppSession.getInstance().setDefaultProductGuid(oauthSubjects.get("ficustomerId"));
            AnalyticsTracker.setUserId(AppSession.getInstance().getDefaultProductGuid());
            AnalyticsTracker.setVisitorType(AppSession.getInstance().isTinModeEnabled());
          }
          if (oauthSubjects.get("authId") != null) {
            AppSession.getInstance().setCardGuid(oauthSubjects.get("authId"));
          }
        }
      }
    } else {
      throw new SecureVaultException("Secure Vault Not Open", null);
    }
    return retObject;
  }

}
