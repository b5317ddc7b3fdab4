package com.banking.core.commands

/** How long a command's response may be served from the cache (ms = 0 means never). */
enum class CachePolicy(val ms: Long) {
    NO_CACHE(0L),
    FIVE_MINUTES(5L * 60L * 1000L)
}
