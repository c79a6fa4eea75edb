/*
 * AVAILABLE is the only status an achievement can have here.
 */
package app.achievements

/** The state an achievement is offered in (AchievementState.status). */
enum class AchievementStatus {
    AVAILABLE,
}
