package login;

import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

import accounts.notifications.ConfigManager;
import app.http.HttpResponse;
import app.response.XmlResponseParser;

/**
 * Reads the secure (post-login) configuration that SecureConfigRequest fetches: the body is the
 * user configuration JSON. It is stored encrypted through ConfigManager (and cached decrypted for
 * this process), and returned as a UserConfigurationDataContainer, which the session then keeps
 * and registers with ConfigurationRegistry. Errors are read as the XML error container.
 */
public class EpoxyLoginHandler extends XmlResponseParser {

    @Override
    public BaseDataContainer parseBody(HttpResponse httpResponse) {
        String json = new String(httpResponse.getBody(), StandardCharsets.UTF_8);
        ConfigManager.saveSecureConfig(json);
        ConfigManager.cachedUserConfiguration = json;
        return new GsonBuilder()
                .registerTypeAdapterFactory(new PostConversionAdapterFactory())
                .create()
                .fromJson(json, UserConfigurationDataContainer.class);
    }
}
