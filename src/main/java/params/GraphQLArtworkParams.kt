package params

import apollo.payload.GameImageParams

/** The sizes the games menu asks its artwork in: box art and app icon. */
data class GraphQLArtworkParams(val imageParamsForBoxart: GameImageParams, val imageParamsForAppIcon: GameImageParams)
