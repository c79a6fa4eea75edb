package playeraccess

/**
 * Answers whether the player may play: with the last verdict the server's access check gave.
 * Until a verdict arrives the answer is no access.
 */
class PlayerAccessApi {
    @Volatile
    private var status = AccessStatus.NO_PLAYER_ACCESS

    // Blocking: callers run it off the main thread.
    fun checkPlayerAccess(reason: String): PlayerAccessResult = PlayerAccessResult(status)

    // Records the server's verdict.
    fun onAccessChecked(status: AccessStatus) {
        this.status = status
    }
}
