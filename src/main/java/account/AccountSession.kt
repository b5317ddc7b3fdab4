/*
 * Holds, in one process-wide singleton, the crypto user, its accounts, configurations, agreements,
 * widget models and support texts that one part of the app stores and another reads back. Each
 * value is a private var behind a @JvmStatic getter and setter, so Java code calls them as static
 * methods. Nothing here clears the values: each keeps its default until a setter replaces it, and
 * then keeps the last value set.
 */
package account

import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.FeatureConfigsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import com.banking.obsarix.network.models.response.AgreementsModel
import com.banking.obsarix.network.models.response.CryptoUserResponseModel
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel

/**
 * What the crypto presenters loaded during this login: the crypto user and its accounts, the
 * institution's configurations and the widget texts. Screens read it back from here.
 */
object AccountSession {
    /**
     * The defaults are empty model instances, so every getter except getAgreements returns a
     * non-null object even before anything is set.
     */
    private var cryptoUser = CryptoUserResponseModel()
    private var cryptoUserAccount = CryptoUserAccountResponseModel(emptyList())
    private var featureConfigs = FeatureConfigsModel()
    private var userTradeConfigs = UserTradeConfigsModel(null, null, null, null, null)
    /**
     * The only nullable value: getAgreements returns null until setAgreements is called, and since
     * that setter takes a non-null model, the value cannot go back to null through it.
     */
    private var agreements: AgreementsModel? = null
    private var registrationWidget = RegistrationWidgetModel()
    private var tradingWidget = TradingWidgetModel()
    private var obsarixEnabled = false
    /**
     * The texts start empty, so a caller cannot tell a text never set from one set to an empty
     * string.
     */
    private var fiName = ""
    private var regSupportText = ""
    private var genericSupportText = ""
    /**
     * Kept as the text it was set with; nothing here parses it as a number.
     */
    private var sellAllCutOffPercentage = ""

    @JvmStatic fun getCryptoUser() = cryptoUser
    @JvmStatic fun setCryptoUser(user: CryptoUserResponseModel) { cryptoUser = user }

    @JvmStatic fun getCryptoUserAccount() = cryptoUserAccount
    @JvmStatic fun setCryptoUserAccount(account: CryptoUserAccountResponseModel) { cryptoUserAccount = account }

    @JvmStatic fun getFeatureConfigs() = featureConfigs
    @JvmStatic fun setFeatureConfigs(configs: FeatureConfigsModel) { featureConfigs = configs }

    @JvmStatic fun isObsarixEnabled() = obsarixEnabled
    @JvmStatic fun setObsarixEnabled(enabled: Boolean) { obsarixEnabled = enabled }

    @JvmStatic fun getUserTradeConfigs() = userTradeConfigs
    @JvmStatic fun setUserTradeConfigs(configs: UserTradeConfigsModel) { userTradeConfigs = configs }

    @JvmStatic fun getAgreements() = agreements
    @JvmStatic fun setAgreements(model: AgreementsModel) { agreements = model }

    @JvmStatic fun getRegistrationWidget() = registrationWidget
    @JvmStatic fun setRegistrationWidget(model: RegistrationWidgetModel) { registrationWidget = model }

    @JvmStatic fun getTradingWidget() = tradingWidget
    @JvmStatic fun setTradingWidget(model: TradingWidgetModel) { tradingWidget = model }

    @JvmStatic fun getFiName() = fiName
    @JvmStatic fun setFiName(name: String) { fiName = name }

    @JvmStatic fun getRegSupportText() = regSupportText
    @JvmStatic fun setRegSupportText(text: String) { regSupportText = text }

    @JvmStatic fun getGenericSupportText() = genericSupportText
    @JvmStatic fun setGenericSupportText(text: String) { genericSupportText = text }

    @JvmStatic fun getSellAllCutOffPercentage() = sellAllCutOffPercentage
    @JvmStatic fun setSellAllCutOffPercentage(percentage: String) { sellAllCutOffPercentage = percentage }
}
