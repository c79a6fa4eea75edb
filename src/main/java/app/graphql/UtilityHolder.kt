/*
 * Declares an empty class that cannot be instantiated outside itself.
 */
package app.graphql

class UtilityHolder private constructor()
