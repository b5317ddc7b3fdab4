package com.banking.core.commands

/** Something the app runs (a network call, a lookup); see BaseCommand. */
interface Command {
    fun execute()
}
