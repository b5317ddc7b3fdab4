package formatting;

import android.telephony.PhoneNumberUtils;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;

import java.util.Locale;

/**
 * Shows a P2P contact token: a phone number in the US format, an e-mail or account as it is.
 */
public final class ContactTokenFormatter {

    private ContactTokenFormatter() {
    }

    public static String formatToken(String token, P2PContactTokenTypeEnum type) {
        if (token == null) {
            return "";
        }
        if (type == P2PContactTokenTypeEnum.PHONE_TOKEN) {
            String formatted = PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(token),
                    Locale.US.getCountry());
            return formatted == null ? token : formatted;
        }
        return token;
    }
}
