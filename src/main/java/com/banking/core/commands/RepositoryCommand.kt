package com.banking.core.commands

import android.content.Context
import di.RepositoryProvider
import injection.DependencyLocator
import app.network.EpoxyApi

/**
 * Network command that also resolves the EpoxyApi repository from the context's DependencyLocator
 * when constructed.
 */
abstract class RepositoryCommand<T>(
    commandListener: BaseCommand.CommandListener,
    context: Context
) : BaseNetworkCommand<T>(commandListener, context) {

    val repository: EpoxyApi =
        DependencyLocator.locate(context, RepositoryProvider::class.java).repository()

}
