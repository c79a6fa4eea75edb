package app.drm

/** The role the ESN agent (WidevineEsnProvider) is looked up by. */
interface EsnProvider
