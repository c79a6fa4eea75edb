package artwork.fetch

/** The key of an item in a sheet's items. */
data class ItemKey(val id: String)
