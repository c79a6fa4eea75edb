package com.netflix.games.player.profiles

/** A player as a game sees it: its player id and its name (handle). */
data class Profile(val playerId: String, val name: String?)
