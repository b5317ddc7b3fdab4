package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Root;

/**
 * A bill pay service error.
 */
@Root(name = "billPayError", strict = false)
public class BillPayErrorDataContainer extends ErrorDataContainer {
}
