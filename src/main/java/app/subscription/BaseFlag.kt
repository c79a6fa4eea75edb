package app.subscription

/** The push socket's connection state as the topic hub tells it: OnFlag or OffFlag. */
abstract class BaseFlag
