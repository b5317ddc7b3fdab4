package com.banking.bankinglibrary.adapters;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;

/**
 * Told when the user asks to edit a P2P contact.
 */
public interface P2PContactListener {

    void onEditClicked(P2PContactEntry entry);
}
