package s5

/** A button of the current game's section; with no label the screen shows its own continue text. */
data class ButtonModel(val label: String?)
