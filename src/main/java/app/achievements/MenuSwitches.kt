package app.achievements

/** Switches of the menu screens. */
object MenuSwitches {
    /** The bar telling that the page is offline is shown; no setting turns it off. */
    fun isConnectionBarEnabled(): Boolean = true
}
