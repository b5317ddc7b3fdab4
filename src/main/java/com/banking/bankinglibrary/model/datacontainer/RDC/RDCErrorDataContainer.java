package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import org.simpleframework.xml.Root;

/**
 * A remote deposit error; the status message names the check side it concerns (FRONT, BACK, BOTH).
 */
@Root(name = "rdcError", strict = false)
public class RDCErrorDataContainer extends ErrorDataContainer {
}
