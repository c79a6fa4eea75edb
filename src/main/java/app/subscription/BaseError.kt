package app.subscription

/** A subscription the server could not make or end. */
abstract class BaseError
