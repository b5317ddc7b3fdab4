// Stand-in for the MeltaTec client SDK's contract types (vendor SDK that no registry serves): the client's states,
// log levels and start options.
package com.meltatec.client.android.sdk.contract

enum class State { STOPPED, STARTING, STARTED, PAUSED }

enum class LogLevel { VERBOSE, INFO }

/** Extra start options; the app starts with the defaults. */
class ExtendedOptions
