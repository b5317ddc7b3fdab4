package di

import app.network.EpoxyApi

/** Entry point of the application component that hands out the Epoxy REST API. */
interface RepositoryProvider {
    fun repository(): EpoxyApi
}
