/*
 * Command base that holds its listener weakly, so listener is null once collected or after cancel,
 * which also sets isCancelled; execute runs onExecute on the calling thread.
 */
package com.banking.core.commands

import java.lang.ref.WeakReference

abstract class BaseCommand(commandListener: CommandListener) :
    Command {

    private var listenerWeakReference: WeakReference<CommandListener>? = WeakReference(commandListener)

    open val listener: CommandListener?
        get() = listenerWeakReference?.get()

    var isCancelled = false

    open fun cancel() {
        isCancelled = true
        listenerWeakReference?.clear()
    }

    override fun execute() {
        onExecute()
    }

    abstract fun onExecute()

    interface CommandListener

}
