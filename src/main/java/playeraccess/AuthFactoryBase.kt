package playeraccess

// The SDK's access face (NetflixGames.instance.accessApi); it holds the player access check.
class AuthFactoryBase(val authHolder: PlayerAccessApi)
