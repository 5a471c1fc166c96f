package com.github.telrito.http

/**
 * Marks the receivers of the HttpClient configuration DSL.
 */
@DslMarker
annotation class DslHttpClient
