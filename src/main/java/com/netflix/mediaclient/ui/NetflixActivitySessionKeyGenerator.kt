/*
 * Keys are the prefix followed by a random UUID, so concurrent flows get distinct keys.
 */
package com.netflix.mediaclient.ui

import java.util.UUID

/** Makes the key a UI flow waits on for the result of the screen it starts. */
object NetflixActivitySessionKeyGenerator {
    fun generate(prefix: String): String = prefix + UUID.randomUUID()
}
