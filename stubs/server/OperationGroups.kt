/*
 * Stand-in for the game's server (not rebuilt): the operation groups a server started without a list answers.
 */
package server

/** One line per group: a new group is added to the list here. */
fun operationGroups(state: AccountState = AccountState("", "")): List<OperationGroup> = listOf(
    DeviceInfoOps(),
    SocialOps(state),
    PrivacyOps(state),
    SignInOps(state),
    PageOps(emptyList()),
    AchievementOps(state, emptyList()),
    *StatsOps(state).let { stats -> arrayOf(stats, LeaderboardOps(state, stats)) },
    ProgressOps(state),
    AccountOps(state),
    SessionOps(state),
    HandleOps(state),
    ProfileOps(state),
)
