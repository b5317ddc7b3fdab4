package com.banking.bankinglibrary.model.datacontainer;

/**
 * Answer to accepting or rejecting the secondary disclosure.
 */
public class FICustomerDisclosureDataContainer extends BaseDataContainer {
}
