package com.banking;

import dagger.hilt.android.flags.FragmentGetContextFix;

import java.util.Collections;
import java.util.Set;

import routing.RouterInterface;
import routing.ScreenRouter;

/**
 * The application's injection component, written by hand where Hilt's annotation processor would generate it.
 * IFSApplication hands it out as its generated component; each injected screen's base casts it to that screen's
 * injector and has its fields set through it.
 */
public final class AppComponent implements FragmentGetContextFix.FragmentGetContextFixEntryPoint {

	/** The screen router every injected screen gets (one for the whole app). */
	public RouterInterface router() {
		return ScreenRouter.getInstance();
	}

	/** No module binds @DisableFragmentGetContextFix. */
	@Override
	public Set<Boolean> getDisableFragmentGetContextFix() {
		return Collections.emptySet();
	}
}
