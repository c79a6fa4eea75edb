/*
 * Social screens built as activities that share one pattern: each loads its data off the main
 * thread through the signed-in user's GraphQL repository and draws it with Compose. Every button
 * runs a mutation through act, which always loads again afterwards, so the screen shows what the
 * server holds after the change. SocialScreen keeps two state values that the Compose tree reads,
 * the loaded content and a message line, so writing either redraws the screen. The friends,
 * blocked-players and visibility screens each supply a load and a Content. PlayerRow, SocialButton
 * and the label functions are the pieces they draw with.
 */
package com.netflix.games.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import apollo.payload.AcceptFriendshipInvitationInput
import apollo.payload.NgpPlayerPrivacyRemoveBlockInput
import apollo.payload.PrivacySettingUpdateInput
import apollo.payload.RejectFriendshipInvitationInput
import apollo.payload.RemoveFriendInput
import app.graphql.AcceptFriendshipInvitationMutation
import app.graphql.FriendshipFriendsQuery
import app.graphql.FriendshipInvitationsReceivedData
import app.graphql.FriendshipInvitationsReceivedQuery
import app.graphql.NgpFriendshipRemoveFriendMutation
import app.graphql.NgpPlayerPrivacyRemoveBlockMutation
import app.graphql.NpgPrivacySettingUpdateMutation
import app.graphql.PlayerPrivacyBlocksData
import app.graphql.PlayerPrivacyBlocksQuery
import app.graphql.RejectFriendshipInvitationMutation
import app.social.OnlineVisibility
import com.netflix.cl.model.AppView
import com.netflix.games.social.ui.models.OnlineVisibilitySettingWrapper
import com.netflix.hawkins.consumer.tokens.Token
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.menu.MenuSettingsRepository
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import i2.toComposeColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import y0.PresenceRequest

/**
 * A social screen: what [load] reads through the signed-in user's GraphQL repository, drawn by [Content] on the
 * page background under the screen's title, and read again after each action; a refused action shows the server's reason.
 */
abstract class SocialScreen<T : Any> : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null
    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow
    override val uiScreen: AppView? = null

    /**
     * Null draws no title line; subclasses give a string resource id.
     */
    protected open val titleResId: Int? = null
    /**
     * Null until the first load succeeds, so Content is never called before there is data;
     * afterwards a failed act leaves the last loaded value in place.
     */
    private val shown = mutableStateOf<T?>(null)
    /**
     * The line above the content: the server's reason from the last action, or the no-network text
     * when the last act failed. A successful act with no refusal sets it back to null, which hides
     * it.
     */
    private val refusal = mutableStateOf<String?>(null)

    /**
     * Called inside act after the action, on Dispatchers.IO; whatever it throws is handled like a
     * network failure.
     */
    protected abstract suspend fun load(repository: GraphQLRepository): T

    @Composable
    protected abstract fun Content(shown: T)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ComposeView(this).apply {
            setContent {
                // All rows are composed at once inside one scrolling column, 12dp apart.
                Column(
                    Modifier.fillMaxSize().background(Token.Color.pageBackground.toComposeColor).verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    titleResId?.let { Text(stringResource(it), color = Color.White, fontSize = 22.sp) }
                    // Amber text, with the reason placed into the social_refused string.
                    refusal.value?.let { Text(stringResource(R.string.social_refused, it), color = Color(0xFFFFC107)) }
                    shown.value?.let { Content(it) }
                }
            }
        })
        // The first load, run as an action that refuses nothing; it runs again whenever the
        // activity is created anew, since neither state value is saved in the bundle.
        act { null }
    }

    /** Runs [action], which answers the server's reason when it refuses, then reads the screen's content again. */
    protected fun act(action: suspend (GraphQLRepository) -> String?) {
        // Tied to the activity's lifecycle, so the work is cancelled when the activity is
        // destroyed; the result handlers run back on the main thread.
        lifecycleScope.launch {
            // Any exception in either step ends here and is shown as the no-network message,
            // including the null assertions below and the GraphQL errors that dataAssertNoErrors
            // raises.
            runCatching {
                withContext(Dispatchers.IO) {
                    // Throws when no platform is running; the cast assumes the agent registered
                    // for UserAgent is one.
                    val user = NetflixPlatformProvider.netflixPlatform!!.agentManager.getAgent(UserAgent::class.java) as UserAgent
                    val repository = user.getGraphQLRepository()!!
                    // The action runs first and the load only after it returns, so the reload sees
                    // the action's effect; if the action throws, nothing is loaded and the screen
                    // keeps its old content.
                    action(repository) to load(repository)
                }
            }.onSuccess { (refused, loaded) ->
                refusal.value = refused
                // Both values change together, so a refusal is shown beside the content as it was
                // reloaded after the refused action.
                shown.value = loaded
            }.onFailure { refusal.value = getString(R.string.error_no_network_message) }
        }
    }
}

/** A player's row: the handle over its detail, then the row's actions. */
@Composable
internal fun PlayerRow(handle: String?, detail: String?, actions: @Composable RowScope.() -> Unit) {
    // One player's row: dark background, the text column on the left and the action buttons on the
    // right.
    Row(
        Modifier.fillMaxWidth().background(Color(0xFF2F2F2F)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Weight 1 gives the text column whatever width the buttons leave, so the buttons keep
        // their natural size.
        Column(Modifier.weight(1f)) {
            // A null handle draws an empty line rather than skipping the row.
            Text(handle.orEmpty(), color = Color.White, fontSize = 16.sp)
            // A null detail draws no second line, as for invitations and blocks.
            detail?.let { Text(it, color = Color.LightGray, fontSize = 12.sp) }
        }
        actions()
    }
}

/**
 * A material button whose text comes from the given string resource.
 */
@Composable
internal fun SocialButton(textResId: Int, onClick: () -> Unit) = Button(onClick = onClick) { Text(stringResource(textResId)) }

/**
 * Anything but ONLINE reads as offline, including null, which a friend gets when the presence map
 * has no entry or the server does not know the player.
 */
@Composable
internal fun PresenceStatus?.label(): String =
    stringResource(if (this == PresenceStatus.ONLINE) R.string.social_online else R.string.social_offline)

/** The online visibility setting as the menu and its screen name it: Global, or per game with the game's title. */
@Composable
fun OnlineVisibilitySettingWrapper.label(): String = when (this) {
    // Per game reads as the per-game string followed by the title in parentheses; for example, a
    // title Chess adds " (Chess)". A null title leaves the suffix off.
    OnlineVisibilitySettingWrapper.Global -> stringResource(R.string.social_visibility_global)
    is OnlineVisibilitySettingWrapper.PerGame -> stringResource(R.string.social_visibility_per_game) + (gameTitle?.let { " ($it)" } ?: "")
}

/** The player's friends with their presence, and the invitations received: accept, reject, remove a friend. */
class FriendsListActivity : SocialScreen<FriendsListActivity.Shown>() {
    /**
     * Everything one load fetched: the invitations, the friends, and their presence keyed by
     * player id.
     */
    class Shown(
        val invitations: List<FriendshipInvitationsReceivedData.Invitation>,
        val friends: List<FriendshipFriendsQuery.Data.Friend>,
        val presence: Map<String, PresenceInfoResult>,
    )

    override val titleResId: Int = R.string.social_friends

    override suspend fun load(repository: GraphQLRepository): Shown {
        // Three reads in turn: invitations, friends, then presence for the friends' ids only. A
        // GraphQL error makes dataAssertNoErrors throw, and act then reports failure.
        val invitations = repository.execute(FriendshipInvitationsReceivedQuery()).dataAssertNoErrors.invitations
        val friends = (repository.execute(FriendshipFriendsQuery()).dataAssertNoErrors as FriendshipFriendsQuery.Data).friends
        // Missing presence data becomes an empty map, which shows every friend offline instead of
        // failing the load.
        return Shown(invitations, friends, PresenceRequest(repository, friends.map { it.playerId }).execute().data.orEmpty())
    }

    @Composable
    override fun Content(shown: Shown) {
        // The invitations heading appears only when there is at least one invitation.
        if (shown.invitations.isNotEmpty()) Text(stringResource(R.string.social_invitations), color = Color.White, fontSize = 18.sp)
        shown.invitations.forEach { invitation ->
            PlayerRow(invitation.handle, null) {
                SocialButton(R.string.social_accept) {
                    // Accepts by invitation id. The answer is the first error in the mutation's
                    // payload, so null means accepted and clears the message; errors after the
                    // first are not shown.
                    act { it.execute(AcceptFriendshipInvitationMutation(AcceptFriendshipInvitationInput(invitation.invitationId)))
                        .dataAssertNoErrors.ngpFriendshipAcceptInvitation.errors?.firstOrNull()?.message }
                }
                SocialButton(R.string.social_reject) {
                    // Rejecting follows the same rule as accepting.
                    act { it.execute(RejectFriendshipInvitationMutation(RejectFriendshipInvitationInput(invitation.invitationId)))
                        .dataAssertNoErrors.ngpFriendshipRejectInvitation.errors?.firstOrNull()?.message }
                }
            }
        }
        // The no-friends text is drawn even when invitations are listed above it.
        if (shown.friends.isEmpty()) Text(stringResource(R.string.social_no_friends), color = Color.LightGray)
        shown.friends.forEach { friend ->
            PlayerRow(friend.handle, shown.presence[friend.playerId]?.presence?.status.label()) {
                SocialButton(R.string.social_remove) {
                    // Removal is keyed by the friend's player id and reports the first payload
                    // error, as accepting does.
                    act { (it.execute(NgpFriendshipRemoveFriendMutation(RemoveFriendInput(friend.playerId))).dataAssertNoErrors
                        as NgpFriendshipRemoveFriendMutation.Data).ngpFriendshipRemoveFriend.errors?.firstOrNull()?.message }
                }
            }
        }
    }

    companion object {
        /**
         * Starts the screen on top of the given activity with an explicit intent.
         */
        fun open(activity: Activity) = activity.startActivity(Intent(activity, FriendsListActivity::class.java))
    }
}

/** The players the player blocked, each with unblock. */
class BlockedPlayersActivity : SocialScreen<List<PlayerPrivacyBlocksData.Block>>() {
    override val titleResId: Int = R.string.discovery_menu_blocked

    /**
     * One query for the blocks; an empty list draws the no-blocks text instead of rows.
     */
    override suspend fun load(repository: GraphQLRepository) = repository.execute(PlayerPrivacyBlocksQuery()).dataAssertNoErrors.blocks

    @Composable
    override fun Content(shown: List<PlayerPrivacyBlocksData.Block>) {
        if (shown.isEmpty()) Text(stringResource(R.string.social_no_blocks), color = Color.LightGray)
        shown.forEach { block ->
            PlayerRow(block.handle, null) {
                SocialButton(R.string.social_unblock) {
                    // Unblocking is keyed by player id; the first payload error becomes the shown
                    // reason, and the list is read again either way.
                    act { it.execute(NgpPlayerPrivacyRemoveBlockMutation(NgpPlayerPrivacyRemoveBlockInput(block.playerId)))
                        .dataAssertNoErrors.ngpPlayerPrivacyRemoveBlock.errors?.firstOrNull()?.message }
                }
            }
        }
    }

    companion object {
        fun open(activity: Activity) = activity.startActivity(Intent(activity, BlockedPlayersActivity::class.java))
    }
}

/**
 * The online visibility setting: Global, or per game with the current game's title. A choice is sent with the
 * privacy-setting update and shown as chosen once the server holds it; the setting already held is not sent again.
 */
class OnlineVisibilityActivity : SocialScreen<OnlineVisibilityActivity.Shown>() {
    /**
     * The current game's title for the per-game label, and the setting last confirmed by the
     * server, which is null before any choice.
     */
    class Shown(val gameTitle: String?, val held: OnlineVisibility?)

    override val titleResId: Int = R.string.discovery_menu_visibility

    /** The setting as the server last answered it; no operation reads it back, so it is unknown until then. */
    @Volatile
    private var held: OnlineVisibility? = null

    /**
     * Makes no request: the game title is read again and held is copied as it stands, so the first
     * load shows no choice selected.
     */
    override suspend fun load(repository: GraphQLRepository) = Shown(MenuSettingsRepository().getCurrentGameTitle(), held)

    @Composable
    override fun Content(shown: Shown) {
        // One radio row for each OnlineVisibility entry, in declaration order.
        OnlineVisibility.entries.forEach { choice ->
            val selected = choice == shown.held
            // Only GLOBAL maps to Global; every other entry is labelled per game with the current
            // title.
            val setting = if (choice == OnlineVisibility.GLOBAL) OnlineVisibilitySettingWrapper.Global else OnlineVisibilitySettingWrapper.PerGame(shown.gameTitle)
            // Tapping anywhere on the row chooses, not only the radio button. A row that is
            // already selected does nothing, which is what keeps the held setting from being sent
            // again.
            Row(
                Modifier.fillMaxWidth().selectable(selected) { if (!selected) act { send(it, choice) } }.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The radio button has no click handler of its own, so taps go to the row's
                // selectable.
                RadioButton(selected, onClick = null, colors = RadioButtonDefaults.colors(unselectedColor = Color.LightGray))
                Text(setting.label(), color = Color.White, fontSize = 16.sp, modifier = Modifier.padding(start = 8.dp))
            }
        }
    }

    /**
     * Runs on Dispatchers.IO inside act and writes held, which the load that follows in the same
     * act reads; held is volatile because the two may run on different IO threads.
     */
    private suspend fun send(repository: GraphQLRepository, choice: OnlineVisibility): String? {
        // The update names the setting and carries the choice's enum name as its value; for
        // example, GLOBAL goes out as the text GLOBAL.
        val update = (repository.execute(NpgPrivacySettingUpdateMutation(PrivacySettingUpdateInput(SETTING, choice.name))).dataAssertNoErrors
            as NpgPrivacySettingUpdateMutation.Data).npgPrivacySettingUpdate
        // A refused update returns its first error and leaves held as it was, so the previously
        // chosen row stays selected.
        update.errors?.firstOrNull()?.let { return it.message }
        // held takes the entry whose name the server returned; an answer that matches no entry
        // sets it to null, leaving no row selected until another choice is confirmed.
        held = OnlineVisibility.entries.firstOrNull { it.name == update.value }
        return null
    }

    companion object {
        /** The privacy setting that holds the online visibility. */
        const val SETTING = "onlineVisibility"

        fun open(activity: Activity) = activity.startActivity(Intent(activity, OnlineVisibilityActivity::class.java))
    }
}
