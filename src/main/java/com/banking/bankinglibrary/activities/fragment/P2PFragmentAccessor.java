/*
 * Sets the repeatFrequencyRow router field of a P2PFragment from outside that class through one
 * static setter.
 */
package com.banking.bankinglibrary.activities.fragment;

import routing.RouterInterface;

public final class P2PFragmentAccessor
{

	public static void setRepeatFrequencyRow(P2PFragment fragment, RouterInterface router)
	{
		fragment.repeatFrequencyRow = router;
	}
}
