/*
 * Sets the doneButton router field of a CheckDepositConfirmationFragment from outside that class
 * through one static setter.
 */
package com.banking.bankinglibrary.activities.fragment;

import routing.RouterInterface;

public final class CheckDepositConfirmationFragmentAccessor
{

	public static void setDoneButton(CheckDepositConfirmationFragment fragment, RouterInterface doneButton)
	{
		fragment.doneButton = doneButton;
	}
}
