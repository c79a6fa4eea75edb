package app.config

/** The store of the push socket's agent (SocketListener) that the transport is made for. */
interface LabelHolder
