/*
 * Handles the client-credential OAuth response. After the inherited OAuth parsing, it copies the
 * consumer key and secret from the parameters map into a ClientCredentialSuccessDC and stores both
 * in the secure vault, throwing if the vault is closed. Error bodies are parsed by the superclass
 * and then have their codes remapped in place by AuthMapper.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.intuit.security.SecureVaultException;

import app.http.HttpResponse;
import accounts.notifications.AuthMapper;
import security.AppContextHolder;
import security.CryptoProvider;
import crypto.SecureVaultCryptoProviderFactory;
import credentials.keys.CredentialKeysKt;

/**
 * 
 * ClientCredentialSuccessParser.java
 * 
 * Description: This class will be responsible for parsing the client credential success response.
 * 
 */

public class ClientCredentialSuccessParser extends OAuthResponseHandler {

  @Override
  public ErrorDataContainer parseError(HttpResponse response) throws Exception {
    ErrorDataContainer errorResponse = super.parseError(response);
    AuthMapper.INSTANCE.mapErrorCode(errorResponse);
    return errorResponse;
  }

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    super.parseBody(response);
    ClientCredentialSuccessDC retObject = new ClientCredentialSuccessDC();
    // The key lookup includes the "OAuth " prefix in its parameter name, while the secret lookup
    // does not.
    retObject.setConsumerKey(parameters.get("OAuth oauth_consumer_key"));
    retObject.setConsumerSecret(parameters.get("oauth_consumer_secret"));

    // Store the consumer key::secret in vault
    CryptoProvider cryptoProvider = SecureVaultCryptoProviderFactory.getCryptoProvider(AppContextHolder.getContext());

    if (cryptoProvider.isOpen()) {

      cryptoProvider.store(CredentialKeysKt.getKeyName(), retObject.getConsumerKey());
      cryptoProvider.store(CredentialKeysKt.getSecretName(), retObject.getConsumerSecret());
    } else {
      // This is thrown after the container is built, so a closed vault means nothing is stored and
      // nothing is returned.
      throw new SecureVaultException("Secure Vault Not Open", null);
    }
    return retObject;
  }
}
