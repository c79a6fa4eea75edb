/*
 * Lists the menu lists a request can name; OFFLINE_MENU is the only one.
 */
package apollo.payload

enum class MenuList {
    OFFLINE_MENU,
}
