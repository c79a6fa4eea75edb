/*
 * Carries the verdict of a player access check as its status.
 */
package playeraccess

class PlayerAccessResult(val status: AccessStatus)
