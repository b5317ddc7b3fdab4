/*
 * Static helpers for the account screens. Most of them read AccountsConfiguration from
 * ConfigurationRegistry each time they are called and return null, 0, an empty string or a string
 * resource when that configuration is absent. Others look up accounts in the session's
 * AccountDetailsDataContainer, filter accounts for transfers, build external broker URLs and
 * compose Reg D transfer text from TransferConfiguration and per-account counts. The only shared
 * state is the lazily filled accountManager field. showMessage builds a log object and sends it as
 * a network request, and the reply Message is routed back to onTransferMessage.
 */
package accounts.notifications;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.config.ConfigurationRegistry;
import app.session.AppSession;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.di.cmf.accounts.AccountManager;
import com.di.cmf.accounts.AccountManagerProvider;

import di.com.commonmodule.datacontainers.WearBalance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AccountHelper {
	/**
	 * Cached manager shared by every caller. It is filled on the first getAccountManager call and
	 * then reused. Because the field is public, code can also replace it directly.
	 */
	public static AccountManager accountManager;

	/**
	 * Missing configuration counts as disabled. The same null check guards the member number and
	 * host promotion flags below.
	 */
	public static boolean isCalculatedLoanPayoffEnabled() {
     	AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
       return Objects.nonNull(accountsConfiguration) && accountsConfiguration.shouldDisplayCalculatedLoanPayoff();
	}

	public static boolean isMemberNumberHidden() {
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		return accountsConfiguration != null && accountsConfiguration.shouldHideMemberNumber();
	}

	public static boolean isHostPromotionShown() {
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		return Objects.nonNull(accountsConfiguration) && accountsConfiguration.shouldShowHostPromotion();

	}

	/**
	 * A non-source account always passes. A source account passes only if it reports an available
	 * or a current balance. filterTransferAccounts passes its checkBalance flag here as
	 * isTransferFrom, so a false flag turns the balance check off.
	 */
	public static boolean hasBalanceForTransfer(Account account, AppSettingsDataContainer appSettingsContainer, boolean isTransferFrom) {
		return !isTransferFrom || account.hasAvailableBalance() || account.hasCurrentBalance();
	}

	/**
	 * Returns null when either the configuration or its background image entry is missing, so
	 * callers must handle a null URL.
	 */
	public static String getBackgroundImageUrl() {
		String url = null;
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		if (accountsConfiguration != null && accountsConfiguration.getBackgroundImageConfig() != null) {
			url = accountsConfiguration.getBackgroundImageConfig().getUrl();
		}

		return url;
	}

	/**
	 * This method returns the account for the given accountId passed.
	 */
	public static Account findAccountById(String accountId) {
		// Linear scan that returns the first account whose identifier equals accountId. It returns
		// null when the session container, its list or a match is missing. Every listed account
		// must have a non-null identifier, because equals is called on it.
		Account account = null;
		AccountDetailsDataContainer accountDetailsDataContainer = AppSession.getInstance().getDataContainer(AccountDetailsDataContainer.class.getName());
		if (accountDetailsDataContainer != null) {
			List<Account> accounts = accountDetailsDataContainer.getList();
			if (accounts != null) {
				for (Account acc : accounts) {
					if (acc.getAcctIdentifier().equals(accountId)) {
						account = acc;
						break;
					}
				}
			}
		}
		return account;
	}

	/**
	 * Every log object built here is marked successful and carries the supported locale's toString
	 * form. The caller supplies the feature name and event id.
	 */
	public static GlobalLogInfoObj createLogInfo(String featureName, String eventId) {
		GlobalLogInfoObj obj = new GlobalLogInfoObj();
		obj.setSuccess(true);
		obj.setEventId(eventId);
		obj.setFeatureName(featureName);

		obj.setLocale(Utils.getSupportedLocale().toString());

		return obj;
	}

	public static int getHeaderBackgroundColor() {
		// 0 is the fallback when nothing is configured. As an Android color int, 0 is fully
		// transparent.
		int color = 0;
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		if (accountsConfiguration != null && accountsConfiguration.getHeaderBackgroundColorConfig() != null) {
			color = accountsConfiguration.getHeaderBackgroundColorConfig().getColor();
		}
		return color;
	}

	public static int getHeaderIconColor() {
		int color = 0;
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		if (accountsConfiguration != null && accountsConfiguration.getHeaderIconColorConfig() != null) {
			color = accountsConfiguration.getHeaderIconColorConfig().getColor();
		}
		return color;
	}


	public static String getHeaderLogoUrl() {
		String url = null;
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);

		if (accountsConfiguration != null && accountsConfiguration.getHeaderLogoImageConfig() != null) {
			url = accountsConfiguration.getHeaderLogoImageConfig().getUrl();
		}
		return url;
	}

	public static String getPendingLabel() {
		// Empty string when the history section is absent. Once the section exists, its pending
		// label object must be non-null.
		String pendingLabel = "";
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		if(accountsConfiguration != null && accountsConfiguration.getHistorySectionConfiguration()!= null) {
			pendingLabel = accountsConfiguration.getHistorySectionConfiguration().getPendingLabel().getString();
		}
		return pendingLabel;
	}

	public static String getPostedLabel() {
		String postedLabel = "";
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);

		if(accountsConfiguration != null && accountsConfiguration.getHistorySectionConfiguration()!= null) {
			postedLabel = accountsConfiguration.getHistorySectionConfiguration().getPostedLabel().getString();
		}
		return postedLabel;
	}

	/**
	 * The first call fetches the instance from AccountManagerProvider, and later calls return the
	 * cached field.
	 */
	public static AccountManager getAccountManager() {
		if (accountManager == null) {
			accountManager = AccountManagerProvider.getInstance();
		}

		return accountManager;
	}

	/**
	 * Always returns a new list, which is empty for a null input. Type 100 keeps source accounts
	 * that pass hasBalanceForTransfer. Any other type keeps destination accounts with no balance
	 * check. Input order is preserved.
	 */
	public static List<Account> filterTransferAccounts(List<Account> accounts, int type, boolean checkBalance) {
		final List<Account> filtered = new ArrayList<Account>();
		AppSettingsDataContainer appSettingsContainer = AppSettingsDataContainer.getInstance();
		if (accounts != null) {
			for (Account account : accounts) {
				// 100 selects the "transfer from" accounts
				if (type == 100) {
					if (account.isTransferFrom() && hasBalanceForTransfer(account, appSettingsContainer, checkBalance)) {
						filtered.add(account);
					}
				} else {
					if (account.isTransferTo()) {
						filtered.add(account);
					}
				}
			}
		}
		return filtered;
	}

	/**
	 * Without configuration, callers get a fresh empty list. Otherwise they get whatever the
	 * configuration returns.
	 */
	public static List<String> getAccountOrder() {
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		if (accountsConfiguration == null) {
			return new ArrayList<String>();
		}
		return accountsConfiguration.getOrder();
	}

	/**
	 * Uses the flexible template only when both the account's product code and that template are
	 * non-empty; otherwise it uses the plain template. For example, with an empty product code, a
	 * plain template containing <accountId> has that placeholder replaced by the account id, and
	 * any <tpvProductCode> placeholder is left as is. The TPV reference and the account id must be
	 * non-null, because String.replace rejects null replacements. A missing template gives "".
	 */
	public static String buildExternalBrokerUrl(Account account) {
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		String extUrl = null;
		if(accountsConfiguration != null) {
			String tpvProductCode = account.getTPVProductCode();
			if(TextUtils.isEmpty(tpvProductCode) || TextUtils.isEmpty(accountsConfiguration.getExternalBrokerFlexibleUrlTemplate())) {
				extUrl = accountsConfiguration.getExternalBrokerUrlTemplate();
			} else {
				extUrl = accountsConfiguration.getExternalBrokerFlexibleUrlTemplate();
			}

			if (!TextUtils.isEmpty(extUrl)) {
				extUrl = extUrl.replace("<tpvReference>", account.getTPVReference());
				extUrl = extUrl.replace("<accountId>", account.getAcctIdentifier());
				if(!TextUtils.isEmpty(tpvProductCode)) {
					extUrl = extUrl.replace("<tpvProductCode>", tpvProductCode);
				}
			}
		}
		return extUrl == null ? "" : extUrl;
	}

	public static String formatDate(String dateStr) {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state. hh is
		// the 12-hour clock field, and the US locale fixes how input is parsed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh:mm", Locale.US);
		Date date = null;
		String formattedDate = "";
		// Null, blank or unparseable input returns "". A parse failure is only logged at debug
		// level, and valid input is reformatted as "MMM d, yyyy".
		if (dateStr != null && !dateStr.trim().isEmpty()) {
			try {
				date = sdf.parse(dateStr);
				formattedDate = DateTimeUtils.formatDate(date, "MMM d, yyyy");
			} catch (ParseException e) {
				Utils.logDebug("AccountHelper", "Unable to parse : " + dateStr);
			}
		}
		return formattedDate;
	}

	public static String getHostPromotionFooterText() {
		// When configuration exists, its footer is returned as is, even if empty or null. The
		// string resource is used only when the configuration itself is absent.
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		if(Objects.nonNull(accountsConfiguration)) {
			return accountsConfiguration.getHostPromotionFooter();
		}
		return Utils.getStringResource(R.string.account_details_host_promotion_footer);
	}

	public static String getHostPromotionHeaderText() {
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		if(Objects.nonNull(accountsConfiguration)) {
			return accountsConfiguration.getHostPromotionHeader();
		}
		return Utils.getStringResource(R.string.account_details_host_promotion_header);
	}

	public static String getBalanceLabel(Context context, WearBalance balance) {
		// Starts from the generic balance label. DEPOSIT switches to the current-deposit label.
		// LOAN switches to the outstanding label only for CREDIT_CARD_LOAN, so other loans keep
		// the generic label.
		String balanceCategory = balance.getCategory();
		String text = context.getResources().getString(R.string.accounts_label_balance);
		if ("DEPOSIT".equals(balanceCategory)) {
			text = context.getResources().getString(R.string.deposit_current);
		} else if ("LOAN".equals(balanceCategory)) {
			if ("CREDIT_CARD_LOAN".equals(balance.getAccountType())) {
				text = context.getResources().getString(R.string.accounts_label_outstanding);
			}
		}
		return text;
	}

	public static String getRegDText(Account account) {

		String transferString = "";

		// Accounts without Reg D info return "" before TransferConfiguration is read. For accounts
		// with that info, the configuration must be non-null.
		if (!hasRegDInfoForAccount(account)) {
			return "";
		}

		TransferConfiguration transferConfig = ConfigurationRegistry.getConfiguration(TransferConfiguration.class);
		// One configuration flag picks both the limit and the count from either the Reg D fields
		// or the general transfer fields, so the two always come from the same family. Missing or
		// non-numeric values become -1 and count as absent.
		int regDTransferLimit = parseIntOrDefault(transferConfig.shouldUseTotalTransferCountForRegD() ? account.getMaxRegDCount() : account.getMaxTransferCount());
		int maxLimit = regDTransferLimit;
		int count = parseIntOrDefault(transferConfig.shouldUseTotalTransferCountForRegD() ? account.getHostTotalRegDCount() : account.getHostTransferCount());

		// Example: a limit of 6 and a count of 6 gives the limit-reached text. A limit of 6 and a
		// count of 2 gives the with-max plural for quantity 6, with arguments 2 and 6. A limit of
		// -1 and a count of 3 gives count-only text. A limit of 6 and a count of 0 gives max-only
		// text. Both at or below 0 gives "".
		if (maxLimit > 0 && count >= maxLimit) {
			transferString = Utils.getStringResource(R.string.regD_limit_reached_for_transfers);
		} else if (maxLimit > 0 && count > 0) {
			transferString = Utils.getQuantityFormattedString(R.plurals.reg_d_with_max, maxLimit, count, maxLimit);
		} else if (count > 0) {
			transferString = Utils.getQuantityFormattedString(R.plurals.reg_d_count_only, count, count);
		} else if (maxLimit > 0) {
			transferString = Utils.getQuantityFormattedString(R.plurals.reg_d_only_max, maxLimit, maxLimit);
		}
		return transferString;
	}

	public static Boolean hasRegDInfoForAccount(Account account) {
		// TransferUtils decides which of the account's two has-info checks applies. The result is
		// boxed as a Boolean.
		return TransferUtils.isTotalRegDEnabled() ? account.hasTotalRegDInfo() : account.hasRegDInfo();
	}

	public static boolean isHistorySectionConfigured() {
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		// Requires both labels to be non-empty. The label getters read the configuration again,
		// and a section whose label object is null throws there.
		return accountsConfiguration != null && accountsConfiguration.getHistorySectionConfiguration() != null
				&& !TextUtils.isEmpty(getPostedLabel()) && !TextUtils.isEmpty(getPendingLabel());
	}

	public static boolean hasTpvReference(Account account) {
		return !TextUtils.isEmpty(account.getTPVReference());
	}

	public static boolean hasExternalBrokerUrl(Account account) {
		// A URL is built only when the TPV reference is non-empty. The built string, possibly "",
		// is then judged by Utils.isValidWebUrl.
		if(hasTpvReference(account)) {
			String extBrokerUrl = buildExternalBrokerUrl(account);
			return Utils.isValidWebUrl(extBrokerUrl);
		}
		return false;
	}

	public static boolean isPayoffAmountSuppressed() {
		AccountsConfiguration accountsConfiguration = ConfigurationRegistry.getConfiguration(AccountsConfiguration.class);
		// Matches suppressed field names case-insensitively against "payoffamount" and returns on
		// the first hit. No configuration or no list means the amount is shown.
		if(accountsConfiguration != null && accountsConfiguration.getSuppressedFields() != null) {
			for (String field : accountsConfiguration.getSuppressedFields()) {
				if("payoffamount".equals(field.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

    public static void onTransferMessage(final String featureName, final String eventId, final Message inputMessage) {
		int arg1 = inputMessage.arg1;
	}

	/**
	 * Returns -1 for null, empty or non-numeric text. For example, "12" gives 12 and "abc" gives
	 * -1. Callers such as getRegDText treat values of 0 or less as absent. Any Throwable from
	 * parsing is swallowed.
	 */
	public static int parseIntOrDefault(String value) {
		int intValue = -1;
		if (!TextUtils.isEmpty(value)) {
			try {
				intValue = Integer.parseInt(value);
			} catch (Throwable th) {

				// default will be used 
			}
		}
		return intValue;
	}


	/**
	 * Sends the log object built from the same ids. The response callback passes the returned
	 * Message, together with those ids, to onTransferMessage.
	 */
	public static void showMessage(final String featureName, final String eventId) {
		GlobalLogInfoObj logInfo = createLogInfo(featureName, eventId);
		Utils.sendNetworkRequest(logInfo, inputMessage -> onTransferMessage(featureName, eventId, inputMessage));

	}

}
