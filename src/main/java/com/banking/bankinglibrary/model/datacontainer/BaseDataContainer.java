package com.banking.bankinglibrary.model.datacontainer;

/**
 * Root type of every parsed service response. AppSession keeps the parsed containers keyed by
 * their class name.
 */
public class BaseDataContainer {
}
