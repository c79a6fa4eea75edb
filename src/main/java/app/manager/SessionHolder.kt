package app.manager

/** The agent that holds the message security session (MslLicenseAgent). */
interface SessionHolder
