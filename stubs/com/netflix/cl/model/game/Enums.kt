// Stand-in for the client-log library, which is not served: game enums.
package com.netflix.cl.model.game

enum class ErrorType {
    config,
    drm,
    identity,
    internalServer,
    netflixAccessButtonApi,
    network,
    notification,
    profile
}

enum class EngagementType {
    active
}

enum class PresenceStatus {
    online,
    notAvailable
}
