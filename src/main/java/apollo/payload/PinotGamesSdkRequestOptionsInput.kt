package apollo.payload

/** Which menu list the games menu page is built from. */
data class PinotGamesSdkRequestOptionsInput(val menuList: MenuList)
