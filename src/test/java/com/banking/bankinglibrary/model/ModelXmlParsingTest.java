/*
 * Reads sample XML bodies into the app's model classes with the Simple XML Persister. The error
 * body includes an element the model does not declare, and the read must still succeed. The
 * accounts body has two categories and is checked through getSortedList, which mixes header rows
 * in with the account rows.
 */
package com.banking.bankinglibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

import java.util.List;

/** The XML bodies the parsers read: an error, and accounts sorted with their category headers. */
public class ModelXmlParsingTest {

    /**
     * One Persister instance serves both tests.
     */
    private final Persister persister = new Persister();

    @Test
    public void errorBodyIsRead() throws Exception {
        // The extra unknown element must not make the read fail.
        ErrorDataContainer error = persister.read(ErrorDataContainer.class,
                "<error><errorCode>25141</errorCode><errorType>USER_ERROR</errorType>"
                        + "<errorMessage>bad</errorMessage><unknown>x</unknown></error>");
        assertEquals("25141", error.getErrorCode());
        assertEquals("USER_ERROR", error.getErrorType());
        assertEquals("bad", error.getErrorMessage());
    }

    @Test
    public void accountsAreSortedUnderCategoryHeaders() throws Exception {
        AccountDetailsDataContainer accounts = persister.read(AccountDetailsDataContainer.class,
                "<accounts><account><acctIdentifier>1</acctIdentifier><category>DEPOSIT</category>"
                        + "<accountType>CHECKING</accountType><availableBalance>10.00</availableBalance>"
                        + "<accountNumber><hostValue>123</hostValue></accountNumber></account>"
                        + "<account><acctIdentifier>2</acctIdentifier><category>LOAN</category>"
                        + "<accountType>CREDIT_CARD_LOAN</accountType></account>"
                        + "<fiAccountOwnerId>g1</fiAccountOwnerId></accounts>");
        // For this input the expected order is a header, the DEPOSIT checking account, a header,
        // then the LOAN account, so each header sits right before its category's accounts.
        List<Account> sorted = accounts.getSortedList();
        assertTrue(sorted.get(0).getIsHeader());
        Account checking = sorted.get(1);
        assertFalse(checking.getIsHeader());
        assertEquals("1", checking.getAcctIdentifier());
        // True here because the body gives an availableBalance for this account.
        assertTrue(checking.hasAvailableBalance());
        // The account number is a nested element, and its hostValue is read as text.
        assertEquals("123", checking.getAccountNumber().getHostValue());
        assertTrue(sorted.get(2).getIsHeader());
        assertEquals("2", sorted.get(3).getAcctIdentifier());
    }
}
