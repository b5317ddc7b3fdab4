package com.banking;

import app.network.ApiClient;
import app.network.AppSessionRepository;
import app.network.EnvironmentHolder;
import app.network.EpoxyApi;
import com.banking.core.commands.ResponseCache;
import com.banking.nydig.network.NydigAPIInterface;
import com.banking.nydig.network.net.ObsarixAPI;
import com.banking.nydig.network.net.ObsarixServiceFactory;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import di.CacheManagerProvider;
import di.RepositoryProvider;

import java.util.Collections;
import java.util.Set;

import app.contracts.ScreenModelProvider;
import routing.RouterInterface;
import routing.ScreenRouter;

/**
 * The application's injection component, written by hand where Hilt's annotation processor would generate it.
 * IFSApplication hands it out as its generated component; each injected screen's base builds its own component
 * (its injector) from it, and the REST commands reach their entry points through it.
 */
public final class AppComponent implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
		RepositoryProvider, CacheManagerProvider, ScreenModelProvider, NydigAPIInterface {

	/** The screen router every injected screen gets (one for the whole app). */
	public RouterInterface router() {
		return ScreenRouter.getInstance();
	}

	/** The same router, for the screens that reach it as a ScreenModelProvider entry point. */
	@Override
	public RouterInterface getRouter() {
		return router();
	}

	/** No module binds @DisableFragmentGetContextFix. */
	@Override
	public Set<Boolean> getDisableFragmentGetContextFix() {
		return Collections.emptySet();
	}

	/** The Epoxy REST API over ApiClient, with the session's headers, in the current environment. */
	@Override
	public EpoxyApi repository() {
		return new ApiClient(new AppSessionRepository(), EnvironmentHolder.INSTANCE.getEnvironment()).createAPI();
	}

	/** The crypto provider's REST API over the same client, with the session's headers, in the current environment. */
	@Override
	public ObsarixAPI getObsarixAPI() {
		return new ObsarixServiceFactory(new AppSessionRepository(), EnvironmentHolder.INSTANCE.getEnvironment()).createObsarixAPI();
	}

	/** The REST commands' response cache. */
	@Override
	public ResponseCache cacheManager() {
		return ResponseCache.INSTANCE;
	}
}
