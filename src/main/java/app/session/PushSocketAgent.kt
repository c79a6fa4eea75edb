package app.session

/** The role of the agents that hold the push socket (PlatformAgent). */
interface PushSocketAgent
