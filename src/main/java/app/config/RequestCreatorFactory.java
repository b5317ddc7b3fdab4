/*
 * Builds request objects for a numeric request type by reflection. A static table, filled once
 * while the class initializes and only read afterwards, maps each type to a simple class name;
 * create prefixes that name with PACKAGE, loads the class and calls its public no-argument
 * constructor, so each call returns a new object. Four types skip the table in create's switch: a
 * cache-clearing account-details request built with a boolean argument, and three messages
 * requests built with a constant of a message-type enum that is itself found by name. A reflective
 * failure for a known type comes out as IllegalStateException, not null.
 */
package app.config;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a request type (BaseRequestCreator.REQUEST_*) to a new instance of its request class in
 * com.banking.bankinglibrary.model.request. Classes are found by name, so a type whose class is not
 * in the build fails alone. An unknown type gives null.
 */
public final class RequestCreatorFactory {

    /**
     * Ends with a dot so a simple class name can be appended directly: PACKAGE + "LogoutRequest"
     * gives the fully qualified name that Class.forName needs.
     */
    private static final String PACKAGE = "com.banking.bankinglibrary.model.request.";

    /**
     * Several types may share one class, but each type holds only one name; if two constants had
     * the same int value, the later put would replace the earlier one.
     */
    private static final Map<Integer, String> CLASSES = new HashMap<>();

    static {
        // Static initializers run in textual order, so CLASSES must stay declared above this
        // block; declared below it, the map would still be null here and put would throw.
        put("AccountDetailsRequest", BaseRequestCreator.REQUEST_ACCOUNT_DETAILS);
        put("LocationDetailRequest", BaseRequestCreator.REQUEST_LOCATION_DETAILS);
        put("LogoutRequest", BaseRequestCreator.REQUEST_LOGOUT);
        put("FundingAccountsRequest", BaseRequestCreator.REQUEST_FUNDINGACC);
        put("PayeeRequest", BaseRequestCreator.REQUEST_GET_PAYEES);
        put("ScheduledBillRequest", BaseRequestCreator.REQUEST_GET_SCHEDULED_BILL);
        put("CancelPaymentRequest", BaseRequestCreator.REQUEST_CANCEL_PAYMENT);
        put("AccessTokenRequest", BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN);
        put("RDCRegistrationRequest", BaseRequestCreator.REQUEST_RDC_REGISTRATION);
        put("RDCAcceptRegistrationRequest", BaseRequestCreator.REQUEST_RDC_ACCEPT_REGISTRATION);
        put("RDCFrontCheckRequest", BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS);
        put("RDCDepositCheckRequest", BaseRequestCreator.REQUEST_RDC_DEPOSIT_CHECK_PROCESS);
        // A type's class need not echo the constant's name: REQUEST_REGDD builds an
        // AppSettingsRequest.
        put("AppSettingsRequest", BaseRequestCreator.REQUEST_REGDD);
        put("SchedulePaymentRequest", BaseRequestCreator.REQUEST_SCHEDULE_PAYMENT);
        put("PRUserOffersRequest", BaseRequestCreator.REQUEST_PR_GET_USER_OFFERS);
        put("PRActivateOfferRequest", BaseRequestCreator.REQUEST_PR_ACTIVATE_OFFERS);
        put("SecureConfigRequest", BaseRequestCreator.REQUEST_SECURE_CONFIG);
        put("UnSecureConfigRequest", BaseRequestCreator.REQUEST_UNSECURE_CONFIG);
        put("CheckImageRequest", BaseRequestCreator.REQUEST_CHECK_IMAGE);
        put("TransactionHistoryRequest", BaseRequestCreator.REQUEST_TRANSACTION_HISTORY);
        put("AuthTokenRequest", BaseRequestCreator.REQUEST_GET_AUTH_TOKEN);
        // Passing several types maps each of them to the same class, so REQUEST_INIT_OOB and
        // REQUEST_INIT_OOB_UPDATE_CHANNEL both get a new InitiateOOBRequest built the same way.
        put("InitiateOOBRequest", BaseRequestCreator.REQUEST_INIT_OOB, BaseRequestCreator.REQUEST_INIT_OOB_UPDATE_CHANNEL);
        put("ClientCredentialRequest", BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL);
        put("BillsUserIdRequest", BaseRequestCreator.REQUEST_BILLPAY_USERID);
        put("BusinessDateRequest", BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES);
        put("P2PUserRequest", BaseRequestCreator.REQUEST_P2P_USER);
        put("P2PFIRequest", BaseRequestCreator.REQUEST_P2P_FI);
        put("P2PAccountsRequest", BaseRequestCreator.REQUEST_P2P_ACCOUNTS);
        put("P2PContactsRequest", BaseRequestCreator.REQUEST_P2P_CONTACTS);
        put("P2PPaymentsRequest", BaseRequestCreator.REQUEST_P2P_PAYMENTS);
        put("P2PPaymentPostRequest", BaseRequestCreator.REQUEST_P2P_POST_PAYMENT);
        put("P2PPaymentFeeRequest", BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE);
        put("P2PContactPostRequest", BaseRequestCreator.REQUEST_P2P_POST_CONTACT, BaseRequestCreator.REQUEST_P2P_PUT_CONTACT);
        put("P2PPaymentCancelRequest", BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT);
        put("BillsDataChangeRequest", BaseRequestCreator.REQUEST_BILLPAY_DATA_CHANGE);
        put("P2PDataChangesRequest", BaseRequestCreator.REQUEST_P2P_DATA_CHANGE);
        put("FiCustomerRequest", BaseRequestCreator.REQUEST_FICUSTOMER);
        put("OOBDestinationsRequest", BaseRequestCreator.REQUEST_OOB_DESTINATIONS);
        put("OOBInitHighRiskRequest", BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK);
        put("OOBVerifyHighRiskRequest", BaseRequestCreator.REQUEST_VERIFY_OOB_HIGH_RISK);
        put("FiCustomerDisclosureRequest", BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE);
        put("RDCTransactionRequest", BaseRequestCreator.REQUEST_RDC_CHECK_HISTORY);
        put("RDCGetImageRequest", BaseRequestCreator.REQUEST_RDC_GET_IMAGE);
        put("P2PContinuePaymentPostRequest", BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT);
        put("P2PFailPaymentPostRequest", BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT);
        put("PRMarkOfferServedRequest", BaseRequestCreator.REQUEST_PR_MARK_OFFERS_SERVED);
        put("P2PUserRiskStatusRequest", BaseRequestCreator.REQUEST_P2P_USER_RISK_STATUS);
        put("ZelleTokenRequest", BaseRequestCreator.REQUEST_ZELLE_TOKEN);
        put("ChangePasswordRequest", BaseRequestCreator.REQUEST_CHANGE_PASSWORD);
        put("AlternateCredentialsRequest", BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS);
        put("AuthTokenAlternateRequest", BaseRequestCreator.REQUEST_GET_AUTH_TOKEN_ALTERNATE);
        put("AlternateCredentialsDeleteRequest", BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE);
        put("IntraFIRecipientsRequest", BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENTS);
        put("IntraFIRecipientRequest", BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENT);
        put("IntraFIRecipientDeleteRequest", BaseRequestCreator.REQUEST_DELETE_INTRA_FI_RECIPIENT);
        put("IntraFITransferMoneyRequest", BaseRequestCreator.REQUEST_INTRA_FI_TRANSFER_MONEY,
                BaseRequestCreator.REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY);
        put("ScheduledTransfersRequest", BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS);
        put("SRTSubmitSubscriptionRequest", BaseRequestCreator.REQUEST_SRT_SUBMIT_SUBSCRIPTION);
        put("ScheduledTransferDeleteRequest", BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER);
        put("OAuth2TokenExchangeRequest", BaseRequestCreator.REQUEST_OAUTH2_TOKEN_EXCHANGE);
        put("InitiateMCWInteractionRequest", BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION);
        put("ESignDisclosureRequest", BaseRequestCreator.REQUEST_ESIGN_DISCLOSURE);
        put("BillPayPayeePaymentHistoryRequest", BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY);
        put("BillPayGetEBillRequest", BaseRequestCreator.REQUEST_BILL_PAY_GET_EBILL);
        put("BillPayEBillEnrollmentRequest", BaseRequestCreator.REQUEST_BILL_PAY_EBILL_ENROLLMENT);
        put("BillPayPayeeRequest", BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE, BaseRequestCreator.REQUEST_DELETE_BILL_PAY_PAYEE);
        put("BillPayEBillRequest", BaseRequestCreator.REQUEST_BILL_PAY_EBILLS, BaseRequestCreator.REQUEST_BILL_PAY_UNPAID_EBILLS);
        put("BillPayViewEBillRequest", BaseRequestCreator.REQUEST_BILL_PAY_VIEW_EBILL);
        put("BillPayStopEBillRequest", BaseRequestCreator.REQUEST_BILL_PAY_STOP_EBILL);
        put("BillPayPaymentRulesRequest", BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE);
        put("BillPayDeletePaymentRuleRequest", BaseRequestCreator.REQUEST_DELETE_PAYMENT_RULES_PAYEE,
                BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE);
        put("BillPaySubmitPaymentRuleRequest", BaseRequestCreator.REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE);
        put("BillPayPayeeUpdateRequest", BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE);
        put("BillPayFileEBillRequest", BaseRequestCreator.REQUEST_BILL_PAY_FILE_EBILL);
        put("BillPayExpeditedOptionsRequest", BaseRequestCreator.REQUEST_BILL_PAY_EXPEDITED_OPTIONS);
        put("GetPaymentRequest", BaseRequestCreator.REQUEST_GET_PAYMENT);
        put("DisclosureStatusRequest", BaseRequestCreator.REQUEST_DISCLOSURE_STATUS);
        put("EditPaymentRequest", BaseRequestCreator.REQUEST_EDIT_BILL_PAYMENT);
        put("GlobalLogRequest", BaseRequestCreator.REQUEST_GLOBAL_LOG);
        put("IntegrationUserRequest", BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER);
        put("IntegrationUserTokenRequest", BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER_TOKEN);
        put("LogReceiptIdRequest", BaseRequestCreator.REQUEST_RECEIPTS_LOG_RECEIPT_ID);
        put("BillPayDisclosuresRequest", BaseRequestCreator.REQUEST_BILL_PAY_DISCLOSURES);
        put("BillPayAcceptDisclosureRequest", BaseRequestCreator.REQUEST_BILL_PAY_ACCEPT_DISCLOSURE);
        put("DepositSlipImageRequest", BaseRequestCreator.REQUEST_DEPOSIT_SLIP_IMAGE);
        put("TINAccountsRequest", BaseRequestCreator.REQUEST_TIN_ACCOUNTS);
        put("TINAccountEntitlementsRequest", BaseRequestCreator.REQUEST_TIN_ACCOUNT_ENTITLEMENTS);
        put("UserAccessCodeRequest", BaseRequestCreator.REQUEST_USER_ACCESS_CODE);
        put("UserAccessRequest", BaseRequestCreator.REQUEST_USER_ACCESS);
        put("UserAccessUnholdRequest", BaseRequestCreator.REQUEST_USER_ACCESS_UNHOLD);
        put("UserAccessHoldRequest", BaseRequestCreator.REQUEST_USER_ACCESS_HOLD);
        put("TokenEnforcementRequest", BaseRequestCreator.REQUEST_BIZ_TOKEN_ENFORCEMENT);
        put("BusinessCustomerRequest", BaseRequestCreator.REQUEST_BIZCUSTOMER);
        put("ApprovalCountRequest", BaseRequestCreator.REQUEST_BIZ_APPROVAL_COUNT);
        put("BusinessPaymentApprovalsRequest", BaseRequestCreator.REQUEST_BIZ_PAYMENT_APPROVALS);
        put("BusinessApprovalDeclineRequest", BaseRequestCreator.REQUEST_BIZ_APPROVAL_DECLINE);
        put("VerifyOTPRequest", BaseRequestCreator.REQUEST_BIZ_VERIFY_OTP);
        put("RDCGetRemoteDepositsRequest", BaseRequestCreator.REQUEST_RDC_ALVETEC_GET_REMOTE_DEPOSITS);
    }

    private RequestCreatorFactory() {
    }

    /**
     * Varargs so that one class can serve several types; called with no types it adds nothing.
     */
    private static void put(String className, int... requestTypes) {
        for (int requestType : requestTypes) {
            CLASSES.put(requestType, className);
        }
    }

    /**
     * Example: REQUEST_LOGOUT is not a switch case, so the default branch finds "LogoutRequest"
     * and returns a new com.banking.bankinglibrary.model.request.LogoutRequest. Results are cast
     * to BaseRequestCreator; a loaded class of another type would throw ClassCastException, which
     * the catch below does not cover.
     */
    public static BaseRequestCreator create(int requestType) {
        try {
            switch (requestType) {
                // Case labels must be distinct compile-time constants, and they are tested before
                // the table, so a CLASSES entry for any of these four types would never be used.
                // This case loads the same class as REQUEST_ACCOUNT_DETAILS but calls its boolean
                // constructor with true instead of the no-argument one.
                case BaseRequestCreator.REQUEST_CLEAR_CACHE_ACCOUNT:
                    return (BaseRequestCreator) Class.forName(PACKAGE + "AccountDetailsRequest")
                            .getConstructor(boolean.class).newInstance(true);
                // The three messages types share MessagesRequest and differ only in the enum
                // constant, named by the string passed here.
                case BaseRequestCreator.REQUEST_MESSAGES:
                    return messagesRequest("MESSAGES");
                case BaseRequestCreator.REQUEST_MESSAGES_OPT_OUT:
                    return messagesRequest("MESSAGE_OPTOUT");
                case BaseRequestCreator.REQUEST_MESSAGES_LOGOUT:
                    return messagesRequest("MESSAGE_LOGOUT");
                default:
                    String className = CLASSES.get(requestType);
                    // A type found neither in the switch nor in the table returns null without
                    // loading anything; a type in the table whose class or public no-argument
                    // constructor can't be found throws instead.
                    return className == null ? null
                            : (BaseRequestCreator) Class.forName(PACKAGE + className).getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            // Missing classes, missing or inaccessible constructors and exceptions thrown inside a
            // constructor are all ReflectiveOperationExceptions, so each becomes this unchecked
            // exception carrying the type and the original cause.
            throw new IllegalStateException("No request class for type " + requestType, e);
        }
    }

    /**
     * A raw Class is used because the enum type is only known at run time while Enum.valueOf needs
     * an enum class type; the annotation silences the resulting unchecked warnings.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BaseRequestCreator messagesRequest(String action) throws ReflectiveOperationException {
        // Found by name like the request classes, so if the enum is absent only the three messages
        // types fail.
        Class enumClass = Class.forName("com.banking.bankinglibrary.utils.MessageRequestTypeEnum");
        // Needs a public MessagesRequest constructor whose parameter is exactly that enum type.
        // Enum.valueOf throws IllegalArgumentException when action names no constant, and that is
        // not a ReflectiveOperationException, so it leaves create unwrapped. Example:
        // REQUEST_MESSAGES_OPT_OUT gives a new MessagesRequest of
        // MessageRequestTypeEnum.MESSAGE_OPTOUT.
        return (BaseRequestCreator) Class.forName(PACKAGE + "MessagesRequest").getConstructor(enumClass)
                .newInstance(Enum.valueOf(enumClass, action));
    }
}
