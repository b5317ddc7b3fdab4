package com.banking.core.commands

import android.content.Context
import di.RepositoryProvider
import dagger.hilt.android.EntryPointAccessors
import app.network.EpoxyApi

/**
 * Network command that also resolves the EpoxyApi repository from the application's component
 * when constructed.
 */
abstract class RepositoryCommand<T>(
    commandListener: BaseCommand.CommandListener,
    context: Context
) : BaseNetworkCommand<T>(commandListener, context) {

    val repository: EpoxyApi =
        EntryPointAccessors.fromApplication(context, RepositoryProvider::class.java).repository()

}
