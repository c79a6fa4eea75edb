package app.social

/** To whom the player shows as online: everyone, or only in the game being played. */
enum class OnlineVisibility { GLOBAL, PER_GAME }
