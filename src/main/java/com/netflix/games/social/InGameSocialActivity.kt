/*
 * Loads its state through load, using a GraphQL repository, and draws it through Content. load
 * runs up to three queries for the one player id, and the add-friend button runs sendInvitation
 * through act. A successful invitation sets the invited flag, which the next load copies into
 * Shown.
 */
package com.netflix.games.social

import android.content.Context
import android.content.Intent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import apollo.payload.NgpFriendshipSendInvitationInput
import app.graphql.NgpFriendshipSendInvitationMutation
import app.graphql.PlayersSocialQuery
import app.graphql.PublicUsersQuery
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import logging.ErrorLoggerProvider
import social.SocialEventLogger
import social.SocialPresenceReporter
import y0.PresenceRequest

/**
 * The social panel of a player, opened over the game with the player id it is given: the player's handle and presence,
 * and whether a friend; a player who is not a friend can be sent a friendship invitation. Its end is logged.
 */
class InGameSocialActivity : SocialScreen<InGameSocialActivity.Shown>() {
    /** The player as the server knows it (no handle when it does not), and whether an invitation went out from here. */
    class Shown(val known: Boolean, val handle: String?, val presence: PresenceStatus?, val isFriend: Boolean, val invited: Boolean)

    /**
     * Read from the launching intent; empty when the extra is missing.
     */
    private val playerId: String get() = intent.getStringExtra(EXTRA_PLAYER_ID).orEmpty()
    /**
     * Set when the instance is made, so a recreated activity restarts the open time and gets a new
     * transaction id.
     */
    private val openedAt = System.currentTimeMillis()
    private val transactionId = ErrorLoggerProvider.newTransactionUuid()

    /**
     * Written by sendInvitation and read by load. Volatile makes a write on one thread visible to
     * later reads on another.
     */
    @Volatile
    private var invited = false

    override suspend fun load(repository: GraphQLRepository): Shown {
        val ids = listOf(playerId)
        // An unknown player stops here, so presence and friendship are not queried.
        val user = repository.execute(PublicUsersQuery(ids)).dataAssertNoErrors.publicUsers.firstOrNull()
            ?: return Shown(known = false, handle = null, presence = null, isFriend = false, invited = false)
        val presence = PresenceRequest(repository, ids).execute().data?.get(playerId)?.presence?.status
        // The player counts as a friend only when the first social entry says true; a missing
        // entry means not a friend.
        val isFriend = repository.execute(PlayersSocialQuery(ids)).dataAssertNoErrors.playersSocial.firstOrNull()?.isFriend == true
        return Shown(true, user.handle, presence, isFriend, invited)
    }

    @Composable
    override fun Content(shown: Shown) {
        if (!shown.known) {
            Text(stringResource(R.string.social_player_not_found), color = Color.LightGray)
            return
        }
        PlayerRow(shown.handle, shown.presence.label()) {
            // A friend outranks a sent invitation, so the button shows only when neither holds.
            when {
                shown.isFriend -> Text(stringResource(R.string.social_friend), color = Color.White)
                shown.invited -> Text(stringResource(R.string.social_invitation_sent), color = Color.White)
                else -> SocialButton(R.string.social_add_friend) { act { sendInvitation(it) } }
            }
        }
    }

    private suspend fun sendInvitation(repository: GraphQLRepository): String? {
        val sent = repository.execute(NgpFriendshipSendInvitationMutation(NgpFriendshipSendInvitationInput(playerId))).dataAssertNoErrors
            .ngpFriendshipSendInvitation
        // On an error, the first error's message is returned and invited stays false. With no
        // errors, the flag is set and null is returned.
        sent.errors?.firstOrNull()?.let { return it.message }
        invited = true
        return null
    }

    override fun onDestroy() {
        // Logging only while finishing skips destroys caused by recreation, such as a
        // configuration change.
        if (isFinishing) {
            SocialEventLogger.logPresentSocialActionPanelEnded(SocialPresenceReporter(applicationContext), System.currentTimeMillis() - openedAt, transactionId)
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_PLAYER_ID = "playerId"
        const val EXTRA_SUBMITTED_FROM_GAME = "submittedFromGame"

        fun show(context: Context, playerId: String, submittedFromGame: Boolean) {
            val intent = Intent(context, InGameSocialActivity::class.java)
            // This flag is needed to start an activity from a context that is not itself an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_PLAYER_ID, playerId)
            intent.putExtra(EXTRA_SUBMITTED_FROM_GAME, submittedFromGame)
            context.startActivity(intent)
        }
    }
}
