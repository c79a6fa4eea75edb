/*
 * An empty internal class whose private constructor blocks instantiation.
 */
package sdk.init

internal class UtilityHolder private constructor()
