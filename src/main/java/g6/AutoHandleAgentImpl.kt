package g6

/** The storage startup agent's cache keeps the handle suggestions and each profile's suggestion-tooltip flag. */
typealias AutoHandleAgentImpl = cache.AutoHandleAgent
