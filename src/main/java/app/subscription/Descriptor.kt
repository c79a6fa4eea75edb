package app.subscription

/** What a topic is described by (app.config.JsonPayload). */
interface Descriptor
