/*
 * Reads the app-settings XML and publishes it to the AppSettingsDataContainer singleton and to
 * AppSession. It also copies selected FISettings values into the regDDPreferenceFile preference
 * store. Callers get the result only through that shared state, since parseBody returns null.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.config.FISettings;

import app.http.HttpResponse;
import app.session.AppSession;
import accounts.notifications.ConfigManager;

public class AppSettingsParser extends XmlResponseParser {

  public AppSettingsDataContainer appSettings;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    appSettings = serializer.read(AppSettingsDataContainer.class, new String(response.getBody()));
    FISettings fiSettings = appSettings.getFiSettings();
    // Runs even when fiSettings is null, so in that case the singleton's settings are set to null.
    AppSettingsDataContainer.getInstance().setFiSettings(fiSettings);
    AppSession.getInstance().setAppSettings(appSettings);

    if (null != fiSettings) {
      ConfigManager.putPreference("transferVerifySourceFunds",
          fiSettings.getTransferVerifySourceFund(), "regDDPreferenceFile");
      ConfigManager.putPreference("checkImagingEnabled", fiSettings.getCheckImagingEnabled(),
          "regDDPreferenceFile");
      ConfigManager.putPreference("checkImagingFormat", fiSettings.getCheckImagingFormat(),
          "regDDPreferenceFile");
      ConfigManager.putPreference("checkImagingDaysToExpire",
          fiSettings.getCheckImagingDaysToExpire(), "regDDPreferenceFile");        
    }
    
    // The flush runs whether or not fiSettings was present, so it also happens when no preference
    // was written.
    ConfigManager.flushPreferences("regDDPreferenceFile");    
    return null;
  }

}
