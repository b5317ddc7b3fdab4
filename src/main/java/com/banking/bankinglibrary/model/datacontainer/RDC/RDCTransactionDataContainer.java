/*
 * Maps a remoteDeposits element whose inline remoteDeposit children become
 * RemoteDepositTransaction objects in document order. With no children, the list stays empty.
 * RDCGetRemoteDepositsDataContainer uses the same root name, so the class passed to the parser
 * decides which shape is read.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote deposit history.
 */
@Root(name = "remoteDeposits", strict = false)
public class RDCTransactionDataContainer extends BaseDataContainer {

    @ElementList(entry = "remoteDeposit", inline = true, required = false)
    private List<RemoteDepositTransaction> remoteDepositTransactionsList = new ArrayList<>();

    public List<RemoteDepositTransaction> getRemoteDepositTransactionsList() {
        return remoteDepositTransactionsList;
    }

    public void setRemoteDepositTransactionsList(List<RemoteDepositTransaction> remoteDepositTransactionsList) {
        this.remoteDepositTransactionsList = remoteDepositTransactionsList;
    }
}
