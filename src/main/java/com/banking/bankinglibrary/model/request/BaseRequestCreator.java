/*
 * Defines the shared shape of every outgoing gateway request: a subclass supplies the URL,
 * headers, body and response handler, while this base holds the HTTP method code, content type,
 * base URL and the BaseInfoObj carrying the request's parameters. A request is built by
 * constructing the subclass, which picks its method type, then calling setBaseInfoObj before
 * anything reads getRequestId, getRequestType or a subclass's URL or body, since all of those read
 * mBaseInfoObj. Subclasses build their bodies through serialize, which writes a data object as XML
 * with one static Simple XML Persister and returns it as a UTF-8 string via StringOutputStream.
 * getCommonHeaders builds a header map that subclasses can extend.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import accounts.notifications.AppIdentity;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public abstract class BaseRequestCreator {

    /**
     * Method codes stored in mIntMethodType through setMethodType; the concrete bill pay requests
     * set one in their constructors, and until that happens the field stays 0, which matches none
     * of these.
     */
    public static final int REQUEST_METHOD_POST = 1;
    public static final int REQUEST_METHOD_GET = 2;
    public static final int REQUEST_METHOD_DELETE = 3;
    public static final int REQUEST_METHOD_PUT = 4;


    /**
     * Request type codes read back through getRequestType and compared by subclasses to choose
     * handlers; the values are not contiguous or in declaration order (1019 sits after 1021, the
     * 2000s sit among the 1100s), so a new code has to be checked against all of them for
     * duplicates.
     */
    public static final int REQUEST_LOGIN = 1001;
    public static final int REQUEST_ACCOUNT_DETAILS = 1002;
    public static final int REQUEST_TRANSACTION_HISTORY = 1003;
    public static final int REQUEST_LOCATION_DETAILS = 1004;
    public static final int REQUEST_TRANSFER_MONEY = 1005;
    public static final int REQUEST_LOGOUT = 1006;
    public static final int REQUEST_FUNDINGACC = 1007;
    public static final int REQUEST_GET_PAYEES = 1008;
    public static final int REQUEST_GET_SCHEDULED_BILL = 1009;
    public static final int REQUEST_CANCEL_PAYMENT = 1011;
    public static final int REQUEST_ACTIVATE_APP = 1012;
    public static final int REQUEST_GET_ACCESS_TOKEN = 1013;
    public static final int REQUEST_RDC_REGISTRATION = 1014;
    public static final int REQUEST_RDC_ACCEPT_REGISTRATION = 1015;
    public static final int REQUEST_RDC_FRONT_IMAGE_PROCESS = 1016;
    public static final int REQUEST_RDC_DEPOSIT_CHECK_PROCESS = 1017;
    public static final int REQUEST_REGDD = 1018;
    public static final int REQUEST_PR_GET_USER_OFFERS = 1020;
    public static final int REQUEST_PR_ACTIVATE_OFFERS = 1021;
    public static final int REQUEST_SCHEDULE_PAYMENT = 1019;
    public static final int REQUEST_SECURE_CONFIG = 1022;
    public static final int REQUEST_UNSECURE_CONFIG = 1023;

    public static final int REQUEST_CHECK_IMAGE = 1024;
    public static final int REQUEST_GET_AUTH_TOKEN = 1025;
    public static final int REQUEST_INIT_OOB_UPDATE_CHANNEL = 1026;
    public static final int REQUEST_INIT_OOB = 1027;
    public static final int REQUEST_CLIENT_CREDENTIAL = 1028;
    public static final int REQUEST_BILLPAY_USERID = 1029;
    public static final int REQUEST_BILLPAY_BUSINESS_DATES = 1031;
    public static final int REQUEST_P2P_USER = 1032;
    public static final int REQUEST_P2P_FI = 1033;
    public static final int REQUEST_P2P_ACCOUNTS = 1034;
    public static final int REQUEST_P2P_CONTACTS = 1035;
    public static final int REQUEST_P2P_PAYMENTS = 1036;
    public static final int REQUEST_P2P_POST_PAYMENT = 1037;
    public static final int REQUEST_P2P_CALCULATE_FEE = 1038;
    public static final int REQUEST_P2P_POST_CONTACT = 1039;
    public static final int REQUEST_P2P_PUT_CONTACT = 1040;
    public static final int REQUEST_P2P_CANCEL_PAYMENT = 1041;
    public static final int REQUEST_BILLPAY_DATA_CHANGE = 1042;
    public static final int REQUEST_P2P_DATA_CHANGE = 1043;
    public static final int REQUEST_MESSAGES = 1044;
    public static final int REQUEST_OVERPAYMENT_TEST_TRANSFER_MONEY = 1045;
    public static final int REQUEST_FICUSTOMER = 1046;
    public static final int REQUEST_OOB_DESTINATIONS = 1047;
    public static final int REQUEST_INIT_OOB_HIGH_RISK = 1048;
    public static final int REQUEST_VERIFY_OOB_HIGH_RISK = 1049;
    public static final int REQUEST_FICUSTOMER_DISCLOSURE = 1050;
    public static final int REQUEST_RDC_CHECK_HISTORY = 1051;
    public static final int REQUEST_RDC_GET_IMAGE = 1052;
    public static final int REQUEST_P2P_POST_CONTINUE_PAYMENT = 1053;
    public static final int REQUEST_P2P_POST_FAIL_PAYMENT = 1054;
    public static final int REQUEST_PR_MARK_OFFERS_SERVED = 1055;
    public static final int REQUEST_P2P_USER_RISK_STATUS = 1056;
    public static final int REQUEST_CHANGE_PASSWORD = 1057;
    public static final int REQUEST_ALTERNATE_CREDENTIALS = 1058;
    public static final int REQUEST_GET_AUTH_TOKEN_ALTERNATE = 1059;
    public static final int REQUEST_ALTERNATE_CREDENTIALS_DELETE = 1060;
    public static final int REQUEST_INTRA_FI_RECIPIENTS = 1061;
    public static final int REQUEST_INTRA_FI_RECIPIENT = 1062;
    public static final int REQUEST_DELETE_INTRA_FI_RECIPIENT = 1063;
    public static final int REQUEST_INTRA_FI_TRANSFER_MONEY = 1064;
    public static final int REQUEST_FEE_TEST_TRANSFER_MONEY = 1065;
    public static final int REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY = 1066;
    public static final int REQUEST_GET_SCHEDULED_TRANSFERS = 1067;

    public static final int REQUEST_SRT_SUBMIT_SUBSCRIPTION = 1068;
    public static final int REQUEST_DELETE_SCHEDULED_TRANSFER = 1069;
    public static final int REQUEST_OAUTH2_TOKEN_EXCHANGE = 1070;
    public static final int REQUEST_INITIATE_MCW_INTERACTION = 1071;

    public static final int REQUEST_CLEAR_CACHE_ACCOUNT = 1073;

    // Bill Pay API Requests
    public static final int REQUEST_ESIGN_DISCLOSURE = 1074;
    public static final int REQUEST_BILL_PAY_PAYEE_HISTORY = 1075;
    public static final int REQUEST_BILL_PAY_GET_EBILL = 1076;
    public static final int REQUEST_BILL_PAY_EBILL_ENROLLMENT = 1077;
    public static final int REQUEST_DELETE_BILL_PAY_PAYEE = 1078;
    public static final int REQUEST_BILL_PAY_EBILLS = 1079;
    public static final int REQUEST_BILL_PAY_VIEW_EBILL = 1080;
    public static final int REQUEST_BILL_PAY_STOP_EBILL = 1081;
    public static final int REQUEST_PAYMENT_RULES_PAYEE = 1082;
    public static final int REQUEST_GET_BILL_PAY_PAYEE = 1083;
    public static final int REQUEST_DELETE_PAYMENT_RULES_PAYEE = 1084;
    public static final int REQUEST_BILL_PAY_UNPAID_EBILLS = 1085;
    public static final int REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE = 1086;
    public static final int REQUEST_BILL_PAY_DELETE_PAYMENT_RULE = 1087;
    public static final int REQUEST_BILL_PAY_UPDATE_PAYEE = 1088;
    public static final int REQUEST_BILL_PAY_FILE_EBILL = 1089;
    public static final int REQUEST_BILL_PAY_EXPEDITED_OPTIONS = 1090;

    public static final int REQUEST_GET_PAYMENT = 1091;
    public static final int REQUEST_DISCLOSURE_STATUS = 1092;

	public static final int REQUEST_EDIT_BILL_PAYMENT = 1093;
    
    public static final int REQUEST_GLOBAL_LOG = 1094;
    
    public static final int REQUEST_MESSAGES_OPT_OUT = 1095;
    public static final int REQUEST_MESSAGES_LOGOUT = 1096;

    public static final int REQUEST_RECEIPTS_GET_INTEGRATION_USER = 1097;
    public static final int REQUEST_RECEIPTS_GET_INTEGRATION_USER_TOKEN = 1098;
    public static final int REQUEST_RECEIPTS_LOG_RECEIPT_ID = 1099;
    
    public static final int REQUEST_BILL_PAY_DISCLOSURES = 1100;
    public static final int REQUEST_BILL_PAY_ACCEPT_DISCLOSURE = 1101;

    public static final int REQUEST_DEPOSIT_SLIP_IMAGE = 1102;

    public static final int REQUEST_BIZCUSTOMER = 1103;
    public static final int REQUEST_TIN_ACCOUNTS = 1104;
    public static final int REQUEST_TIN_ACCOUNT_ENTITLEMENTS = 1105;
    public static final int REQUEST_ON_DOT_SESSION = 1106;

    public static final int REQUEST_USER_UNLOCK = 2016;
    public static final int REQUEST_USER_ACCESS_CODE = 2017;
    public static final int REQUEST_USER_ACCESS = 2018;

    public static final int REQUEST_USER_RESET_PASSWORD = 2015;
    // BIZ APPROVALS CONSTANTS
    public static final int REQUEST_BIZ_APPROVAL_COUNT = 2012;
    public static final int REQUEST_USER_ACCESS_UNHOLD = 2019;
    public static final int REQUEST_USER_ACCESS_HOLD = 2020;
    public static final int REQUEST_BIZ_PAYMENT_APPROVALS = 2021;
    public static final int REQUEST_BIZ_APPROVAL_DECLINE = 2022;
    public static final int REQUEST_BIZ_TOKEN_ENFORCEMENT = 2023;
    public static final int REQUEST_BIZ_VERIFY_OTP = 2024;
    public static final int REQUEST_RDC_ALVETEC_GET_REMOTE_DEPOSITS = 2025;

     public static final int REQUEST_ZELLE_TOKEN = 1113;
     public static final int REQUEST_EXISTING_ALTERNATE_CREDENTIALS = 1114;


    /**
     * Bare MIME types; pass these to setContentType, which appends the charset parameter itself.
     */
    public static final String CONTENT_TYPE_XML = "application/xml";
    public static final String CONTENT_TYPE_JSON = "application/json";
    protected static final String CONTENT_TYPE_TEXT = "text/plain";

	public static final String MOBILE_APP_REQUEST_CHANNEL = "MOBILE_APP";

    /**
     * Returned by getNetworkTimeout for every request unless a subclass overrides that getter.
     */
    private static final int NETWORK_TIMEOUT = 90000;
    /**
     * Always holds the full header value including the suffix, for example application/xml;
     * charset=UTF-8, because setContentType is its only writer.
     */
    private String mContentType;
	/**
	 * Starts true and is reached only through getErrorNotificationFlag and sendErrorNotification;
	 * nothing in this class acts on it.
	 */
	private boolean mIsInvokeHandlerAfterSuccess = true;
	/**
	 * Stays 0 until setLoadingStatusMessageId is called; this class only stores and returns it.
	 */
	private int mIntLoadingStatusMessageId = 0;
	private int mIntMethodType;
    /**
     * One static serializer shared by all instances and both serialize overloads; the Format
     * string is the XML prolog written ahead of each document.
     */
    private static Serializer sSerializer = new Persister(new Format("<?xml version='1.0' encoding= 'UTF-8' standalone='yes' ?>"));
	/**
	 * Null until setBaseInfoObj is called; subclasses cast it to their own info type, so the
	 * caller must pass the matching subclass or a ClassCastException follows.
	 */
	protected BaseInfoObj mBaseInfoObj;
	/**
	 * Resolved once here; subclasses prepend it to their resource paths in getURL, and
	 * getCommonHeaders checks its scheme.
	 */
	protected String mStrBaseUrl;
    
    /**
     * Defaults to false; when set, getCommonHeaders leaves out the tid header.
     */
    protected boolean isEpoxyRequest;

    /**
     * Sets the XML default before any subclass constructor body runs, so a subclass that needs
     * JSON or text must call setContentType afterwards.
     */
    public BaseRequestCreator() {
		mStrBaseUrl = Utils.getStringResource(R.string.base_url);
        setContentType(CONTENT_TYPE_XML);
	}

    /**
     * Returns only the header name; the value is generated anew on each getCommonHeaders call.
     */
    public String getTidHeaderName(){
        return Utils.getStringResource(R.string.intuit_tid);
    }

    public String getTransactionIdHeaderName(){
        return Utils.getStringResource(R.string.transactionId);
    }

    /**
     * Builds a fresh map on each call so callers may add to it; the tid value is a new UUID every
     * time, so two calls for the same request carry different ids.
     */
    public Map<String, String> getCommonHeaders() throws UnknownHostException {
	    Map<String, String> requestHeaders = new HashMap<String, String>();
	    if(!isEpoxyRequest()) {
            requestHeaders.put(Utils.getStringResource(R.string.intuit_tid), Utils.generateUuid());
        }

        requestHeaders.put(Utils.getStringResource(R.string.intuit_appid), AppIdentity.getAppName());
        requestHeaders.put(Utils.getStringResource(R.string.intuit_offeringid), AppIdentity.getAppLabel());
        requestHeaders.put(Utils.getStringResource(R.string.clientAppCode), AppIdentity.getChannelCode());
        requestHeaders.put(Utils.getStringResource(R.string.accept_language), Utils.getLanguageTag());

        // Non-HTTPS endpoints also need the originating IP
        if (!mStrBaseUrl.startsWith("https")) {
            String ip = Utils.getLocalIpAddress();
            if (ip == null) {
                throw new UnknownHostException();
            }
            requestHeaders.put(Utils.getStringResource(R.string.intuit_originatingIp), ip);
        }

        return requestHeaders;

    }

    public boolean isEpoxyRequest() {
        return isEpoxyRequest;
    }

    public void setEpoxyRequest(boolean epoxyRequest) {
        isEpoxyRequest = epoxyRequest;
    }

    /**
     * Reads through mBaseInfoObj, so it throws NullPointerException if setBaseInfoObj has not been
     * called yet.
     */
    public long getRequestId() {
        return mBaseInfoObj.getRequestId();
    }

    public abstract String getURL();

	public String getURLBase() {
		return mStrBaseUrl;
	}

	public int getMethodType() {
		return mIntMethodType;
	}

	public String getContentType() {
		return mContentType;
	}

	/**
	 * The bill pay requests implement this by taking their parent's map and adding payment headers
	 * to it.
	 */
	public abstract Map<String, String> getRequestHeaders() throws UnknownHostException, 
			GWSecurityException, SecureVaultException;

	/**
	 * The response text is passed in so a subclass could pick a handler from it; the bill pay
	 * requests here ignore it and choose by class or request type.
	 */
	public abstract BaseResponseHandler getResponseHandler(String response);

	public abstract String getRequestBody() throws Exception;

    /**
     * Despite the differing names, this getter and sendErrorNotification read and write the same
     * flag.
     */
    public boolean getErrorNotificationFlag() {
		return mIsInvokeHandlerAfterSuccess;
	}
    
	public void sendErrorNotification(boolean pBoolean) {
		this.mIsInvokeHandlerAfterSuccess = pBoolean;
	}

	public int getNetworkTimeout() {
		return NETWORK_TIMEOUT;
	}

    public void setBaseInfoObj(BaseInfoObj baseInfoObj) {
        mBaseInfoObj = baseInfoObj;
    }

    /**
     * Always appends the charset, so passing a value that already carries one doubles the suffix;
     * pass a bare MIME type such as CONTENT_TYPE_JSON.
     */
    public void setContentType(String contentType) {
        mContentType = contentType + "; charset=UTF-8";
    }

    public void setMethodType(int methodType) {
        mIntMethodType = methodType;
    }

    public void setLoadingStatusMessageId(int statusMessageId) {
        mIntLoadingStatusMessageId = statusMessageId;
    }

    public int getLoadingStatusMessageId() {
        return mIntLoadingStatusMessageId;
    }

    /**
     * Like getRequestId, needs setBaseInfoObj first or throws NullPointerException.
     */
    public int getRequestType() {
        return mBaseInfoObj.getRequestType();
    }

    /**
     * Both overloads do the same work: write the object as XML through sSerializer into a new
     * StringOutputStream, then decode the bytes as UTF-8; any serializer error propagates as
     * Exception out of getRequestBody.
     */
    public String serialize(BaseDataContainer request)
            throws Exception {
        StringOutputStream myOutputStream = new StringOutputStream();

        sSerializer.write(request, myOutputStream);
        return myOutputStream.getString();
    }

    public String serialize(BaseInfoObj objectToSerialize)
            throws Exception {
        StringOutputStream myOutputStream = new StringOutputStream();

        // Write the object to a stream
        sSerializer.write(objectToSerialize, myOutputStream);
        return myOutputStream.getString();
    }

    /**
     * Collects written bytes and decodes them as UTF-8 into a String.
     */
    public static class StringOutputStream extends OutputStream {
        /**
         * Buffers every byte, so a multi-byte UTF-8 character written one byte at a time is only
         * decoded, whole, when getString runs.
         */
        private ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

        /**
         * Private, so only BaseRequestCreator can create one even though the type is public.
         */
        private StringOutputStream() {}

        @Override
        public void write(int oneByte) throws IOException {
            mBytes.write(oneByte);
        }

        public String getString() {
            // Decodes the whole buffer on each call, so a second call after more writes returns
            // the longer text.
            return new String(mBytes.toByteArray(), Charset.forName("UTF-8"));
        }
    }
}
