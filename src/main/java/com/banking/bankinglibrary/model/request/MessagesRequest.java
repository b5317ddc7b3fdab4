/*
 * Fetches promotional messages or opts out of one, with the action fixed at construction. The
 * MessageRequestTypeEnum sets both the method type code (4 for opt-out, 2 otherwise) and the URL
 * template that getURL fills from MessagesInfoObj. Every action's reply goes to MessagesParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.MessagesParser;

public class MessagesRequest extends GatewayServiceRequest {

    /**
     * getNetworkTimeout returns this for every action, a much shorter limit than the 30000 used by
     * the MCW requests.
     */
    private static final int NETWORK_TIMEOUT_MESSAGES = 1000;

    private MessageRequestTypeEnum requestTypeEnum;

    public MessagesRequest(MessageRequestTypeEnum action) {
        // action must be non-null; a null value throws NullPointerException at this equals call.
        if(action.equals(MessageRequestTypeEnum.MESSAGE_OPTOUT)){
            setMethodType(4);
        }else {
            setMethodType(2);
        }
        requestTypeEnum = action;
    }

    @Override
    public String getURL() {
        MessagesInfoObj messageInfo = (MessagesInfoObj) mBaseInfoObj;
        String uploadUrl;
        switch(requestTypeEnum){

            case MESSAGES:
                // Account messages ask for four fixed placements, TOP_1 to TOP_3 and then CARD, in
                // the order the template expects.
                uploadUrl = Utils.getFormattedString(R.string.messages_detail_get_account_promotions_url,
                        messageInfo.getFIID(), messageInfo.getFICustomerId(),
                        MessageLocation.MOBILE_ACCOUNT_TOP_1.toString(), MessageLocation.MOBILE_ACCOUNT_TOP_2.toString(),
                        MessageLocation.MOBILE_ACCOUNT_TOP_3.toString(), MessageLocation.MOBILE_ACCOUNT_CARD.toString());
                break;
            case MESSAGE_OPTOUT:
                uploadUrl = Utils.getFormattedString(R.string.promotion_optout_url,
                        messageInfo.getFIID(), messageInfo.getFICustomerId(), messageInfo.getMessageId());
                break;
            case MESSAGE_LOGOUT:
                uploadUrl = Utils.getFormattedString(R.string.messages_detail_get_logout_promotions_url,
                        messageInfo.getFIID(), messageInfo.getFICustomerId(), MessageLocation.MOBILE_LOGOUT.toString());
                break;
            // Any other enum value yields an empty URL, without the base URL prefix.
            default:
                return "";

        }
        return mStrBaseUrl + uploadUrl;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new MessagesParser();
    }

    @Override
    public int getNetworkTimeout() {
        return NETWORK_TIMEOUT_MESSAGES;
    }
}
