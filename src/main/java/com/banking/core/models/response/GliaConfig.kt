package com.banking.core.models.response

/** The Glia (chat, voice, video) site settings of the FI; a missing section is not offered. */
data class GliaConfig(
    val chat: Chat? = null,
    val voice: Voice? = null,
    val video: Video? = null
)
