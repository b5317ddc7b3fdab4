package com.banking.bankinglibrary.p2p;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;

/**
 * A contact's token (e-mail address or phone number) as the P2P contact editor holds it: the
 * server's id for it (a negative id for one not saved yet), its text, its kind, and whether the
 * user changed it.
 */
public class P2PEditableToken {

    private final String tokenId;
    private final String tokenInfo;
    private final P2PContactTokenTypeEnum type;
    private final boolean edited;

    public P2PEditableToken(String tokenId, String tokenInfo, P2PContactTokenTypeEnum type, boolean edited) {
        this.tokenId = tokenId;
        this.tokenInfo = tokenInfo;
        this.type = type;
        this.edited = edited;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenInfo() {
        return tokenInfo;
    }

    public P2PContactTokenTypeEnum getType() {
        return type;
    }

    public boolean isEdited() {
        return edited;
    }
}
