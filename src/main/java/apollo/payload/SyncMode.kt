/*
 * Names the one sync mode the code knows, NONE.
 */
package apollo.payload

enum class SyncMode {
    NONE,
}
