/*
 * Holds just two constants, carrying no data beyond their names and ordinals.
 */
package com.netflix.games.player.access

/**
 * A change of the current player's access to the game.
 */
enum class PlayerAccessEvent {
    ACCESS_GRANTED,
    ACCESS_REVOKED,
}
