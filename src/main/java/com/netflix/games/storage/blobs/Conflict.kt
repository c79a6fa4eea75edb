package com.netflix.games.storage.blobs

/** A clash between a player's blob and the copy on the server, as a blob operation reports it (DeletePlayerBlobResult). */
class Conflict
