package accounts.notifications;

import android.text.TextUtils;

import app.config.ConfigurationRegistry;
import app.config.FiConfigs;
import app.session.AppSession;
import features.FeatureFlags;
import badges.BadgeCounter;
import push.LoginService2;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatus;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatusConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;
import com.banking.bankinglibrary.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PostLoginUtils {

    /**
     * Returns a ProfileStatus with the given profile status type. Note that this will return a
     * ProfileStatus regardless of whether there are any remedies for that status type.
     * 
     * @param type
     *            profile status type.
     */
    public static ProfileStatus findActionableStatus(ProfileStatus.ProfileStatusType type) {
        // Returns the first actionable status of that type, or null when there is none.
        return findStatusIn(type, getActionableStatuses());
    }

    /**
     * Returns the URL of the remedy with the given remedy type for the given status type.
     */
    public static URL getRemedyUrl(ProfileStatus.ProfileStatusType type, ProfileStatus.Remedy.RemedyType remedyType) {
        // Null when there is no actionable status of this type, or when none of its remedies has
        // the requested type. The first matching remedy wins.
        ProfileStatus profileStatus = findActionableStatus(type);
        if (profileStatus != null) {
            Iterator<ProfileStatus.Remedy> remedyIt = profileStatus.getRemedies().iterator();
            // Get remedy from the profile status with the specified remedy type
            while (remedyIt.hasNext()) {
                ProfileStatus.Remedy remedy = remedyIt.next();
                if (remedy.getType() != null && remedy.getType() == remedyType)
                    return remedy.getUrl();
            }
        }
        return null;
    }

    public static List<ProfileStatus> getActionableStatuses() {
        ProfileStatusConfiguration statusConfig = ConfigurationRegistry.getConfiguration(ProfileStatusConfiguration.class);
        // A missing configuration yields an empty list, so callers can iterate without a null
        // check.
        return statusConfig != null ? statusConfig.getActionableStatuses() : new ArrayList<ProfileStatus>();
    }

    /**
     * Returns a disclosure object with the given type, or null if there is none.
     *
     * @param disclosureType disclosure type.
     */
    public static Disclosure findDisclosure(String disclosureType) {
        Disclosure disclosure = null;
        Iterator<Disclosure> disclosureIt = getDisclosures().iterator();
        while (disclosureIt.hasNext()) {
            Disclosure next = (Disclosure) disclosureIt.next();
            // The match ignores case and the first hit wins. disclosureType must not be null,
            // since it is the receiver of equalsIgnoreCase.
            if (disclosureType.equalsIgnoreCase(next.getType())) {
                disclosure = next;
                break;
            }
        }
        return disclosure;
    }

    /**
     * Get pending disclosure code, DisclosureType for the profile status type and the status reason.
     * The method is used to obtain pending disclosure code with specified status type and status reason.
     *
     * @param type Profile status type.
     * @return the pending disclosure code based on status reason. Otherwise empty.
     */
    public static String getPendingDocumentCode(ProfileStatus.ProfileStatusType type) {
        String disclosureCode = "";
        ProfileStatus profileStatus = findActionableStatus(type);
        if (profileStatus != null) {
            // Get the profile status reason
            String statusReason = profileStatus.getStatus().getReason();
           // Only these four reasons map to a code. Any other reason leaves the result empty,
           // which getDisclosureForStatus treats as no disclosure.
           if ("ESIGN_REQUIRED".equalsIgnoreCase(statusReason)) {
                disclosureCode = "ESIGNACT";
            } else if ("NEW_ESIGN_REQUIRED".equalsIgnoreCase(statusReason)) {
                disclosureCode = "NEW_ESIGNACT";
            } else if ("TCPA_REQUIRED".equalsIgnoreCase(statusReason)) {
                disclosureCode = "TCPA_ACCEPTANCE";
            } else if ("NEW_TCPA_REQUIRED".equalsIgnoreCase(statusReason)) {
                disclosureCode = "NEW_TCPA_ACCEPTANCE";
            }
        }
        return disclosureCode;
    }

    /**
     * @param type Post login condition type.
     * @return Returns title for provided post login condition type.
     */
    public static String getConditionTitle(PostLoginCondition.PostLoginConditionType type) {
        String title;

        // PERMISSION_PRIMING, LOGINID and any other unlisted type fall to the default and get an
        // empty title. A null type throws NullPointerException.
        switch (type) {
            case E_SIGN:
                title = Utils.getStringResource(R.string.esign_title);
                break;

            case EMAIL:
                title = Utils.getStringResource(R.string.email_prompt_screen_title);
                break;

            case SECONDARY_DISCLOSURE:
                title = Utils.getStringResource(R.string.terms_and_conditions_title);
                break;

            case PIN:
                title = Utils.getStringResource(R.string.pin_title);
                break;

            case TCPA:
                title = Utils.getStringResource(R.string.tcpa_title);
                break;

            case TOTP_PROMPT:
                title = Utils.getStringResource(R.string.mfa_totp_enablement_prompt_title);
                break;

            default:
                title = "";
        }
        return title;
    }

    /**
     * Return post login condition list.
     *
     * @return the list containing supported post login conditions.
     */
    public static List<PostLoginCondition> getPostLoginConditions() {
        // The order of adding only settles ties. The list is sorted by the comparator before
        // returning, and Collections.sort is stable, so conditions of equal priority keep the
        // order they were added here.
        List<PostLoginCondition> postLoginConditions = new ArrayList<>();

        // add other post login conditions.
        if (shouldShowSecondaryDisclosure()) {
            postLoginConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE));
        }
        // ProfileStatus conditions
        if (hasActionableStatuses()) {
            postLoginConditions.addAll(toPostLoginConditions(getActionableStatuses()));
        }
        if (shouldPromptPermission()) {
            postLoginConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.PERMISSION_PRIMING));
        }
        if (shouldShowTotpPrompt()) {
            postLoginConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.TOTP_PROMPT));
        }

        // sort condition list based on priority.
        Collections.sort(postLoginConditions, new PostLoginCondition.PostLoginConditionComparator());
        return postLoginConditions;
    }

    /**
     * Returns a ProfileStatus with the given status type, if any exists. Note that this will return
     * a ProfileStatus regardless of whether there are remedies for that status type.
     * 
     * @param type
     *            profile status type.
     */
    public static ProfileStatus findProfileStatus(ProfileStatus.ProfileStatusType type) {
        return findStatusIn(type, getProfileStatuses());
    }

    /**
     * Compares by identity, which is exact for enum constants. Returns the first match, or null.
     */
    public static ProfileStatus findStatusIn(ProfileStatus.ProfileStatusType type, List<ProfileStatus> statuses) {
        ProfileStatus profileStatus = null;

        for (ProfileStatus next : statuses) {
            if (type == next.getType()) {
                profileStatus = next;
                break;
            }
        }

        return profileStatus;
    }

    public static List<ProfileStatus> getProfileStatuses() {
        ProfileStatusConfiguration statusConfig = ConfigurationRegistry.getConfiguration(ProfileStatusConfiguration.class);
        return statusConfig != null ? statusConfig.getProfileStatuses() : new ArrayList<ProfileStatus>();
    }

    /**
     * HOST becomes a PIN condition. A status with a null type or any other type adds nothing, so
     * the result can be shorter than the input.
     */
    public static List<PostLoginCondition> toPostLoginConditions(List<ProfileStatus> remainingStatuses) {
        List<PostLoginCondition> pendingConditions = new ArrayList<>();
        for (ProfileStatus status : remainingStatuses) {
            if (status.getType() != null ) {
                switch (status.getType()) {
                    case ESIGN:
                        pendingConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.E_SIGN));
                        break;

                    case TCPA:
                        pendingConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.TCPA));
                        break;

                    case HOST:
                        pendingConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.PIN));
                        break;

                    case EMAIL:
                        pendingConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.EMAIL));
                        break;

                    case LOGINID:
                        pendingConditions.add(new PostLoginCondition(PostLoginCondition.PostLoginConditionType.LOGINID));
                        break;

                    default:
                }
            }
        }

        return pendingConditions;
    }

    /**
     * Return the URL for secondary disclosure.
     *
     * @return URL for secondary disclosure.
     */
    public static URL getSecondaryDisclosureUrl() {
        return FiConfigs.getConfiguration(FISpecificConfiguration.class).getSecondaryDisclosure().getUrl();
    }

    /**
     * Get the list of post-login disclosures.
     *
     * @return Returns list of post-login disclosures.
     */
    public static List<Disclosure> getDisclosures() {
        FICustomerDataContainer ficustomer = AppSession.getInstance().getDataContainer(
                FICustomerDataContainer.class.getName());
        // A missing customer container yields an empty list.
        return ficustomer != null ? ficustomer.getDisclosures() : new ArrayList<Disclosure>();
    }

    /***
     * Get the pending disclosure for the profile status type.
     *
     * @param type profile status type.
     * @return Returns pending disclosure based on the disclosure type,
     * product id and locale.
     */
    public static Disclosure getDisclosureForStatus(ProfileStatus.ProfileStatusType type) {
        // Null when the session has no default product or the status maps to no disclosure code.
        // If the code is known but the customer has no disclosure of that type, one is built from
        // the code, the normalized fiid resource and the product id.
        Disclosure disclosure = null;
        // Get the default product id.
        String productId = AppSession.getInstance().getDefaultProductGuid();
        // Get the disclosure code
        if (productId != null) {
            String disclosureCode = getPendingDocumentCode(type);
            if (!TextUtils.isEmpty(disclosureCode)) {
                disclosure = findDisclosure(disclosureCode);
                if (disclosure == null )
                    disclosure = new Disclosure(disclosureCode,
                            Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)), productId);

            }
        }
        return disclosure;
    }

    /**
     * Whether the permission priming prompt should be shown.
     * @return Returns true whether prompt should be shown, otherwise it will return false.
     */
    public static boolean shouldPromptPermission() {
        LoginService2 pushIds = BadgeCounter.getLoginService();
        // The feature flag alone is enough. Otherwise marketing notifications must be enabled and
        // the login service must ask for the prompt.
        return (Utils.isMarketingNotificationsEnabled() && pushIds.isPromptNeeded()) || FeatureFlags.isPermissionPromptNeeded();
    }

    /**
     * Does member have any pending tasks at first login.
     * @return true if there are post login conditions.
     */
    public static boolean hasPostLoginConditions() {
        // Builds and sorts the full condition list on every call.
        return !getPostLoginConditions().isEmpty();
    }

    /**
     * @return true member has actionable profile statuses
     */
    public static boolean hasActionableStatuses() {
        return !getActionableStatuses().isEmpty();
    }

    public static boolean shouldShowSecondaryDisclosure() {
        FICustomerDataContainer ficustomer = AppSession.getInstance().getDataContainer(
                FICustomerDataContainer.class.getName());
        return ficustomer != null && ficustomer.isShowSecondaryDisclosure();
    }

    public static boolean shouldShowTotpPrompt() {
        MFADataContainer mfaDataContainer = AppSession.getInstance().getDataContainer(
                MFADataContainer.class.getName());
        UserConfigurationDataContainer userConfig = (UserConfigurationDataContainer) AppSession.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class.getName());
        // Both the MFA and the user configuration containers must be present, and both must enable
        // the prompt.
        return (mfaDataContainer != null && mfaDataContainer.isTotpPromptEnabled()
                && userConfig != null && userConfig.isTotpPromptEnabled());
    }

}
