/*
 * Answers a game's social queries, either the presence of given players or the current profile's
 * friend list, through a GraphQL repository taken from the user agent. Each query logs a start
 * event under a fresh transaction id. It then checks that a profile is selected and that the
 * social agent reports social enabled, returning error -3 or -9 with a zero-duration end event if
 * not. Otherwise it runs the request, turns any exception into -2 for IllegalStateException or -1
 * for anything else, and logs the end event with elapsed milliseconds under the same id.
 */
package com.netflix.games.social

import android.content.Context
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.SocialGetPresenceStart
import com.netflix.cl.model.event.discrete.game.SocialListFriendsStart
import com.netflix.games.NetflixResult
import com.netflix.games.player.profiles.Profile
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import logging.ErrorLoggerProvider
import m1.SocialAgent
import app.util.AppLogger
import deviceinfo.DeviceInfoAgent
import s1.SocialLogger
import s1.SocialService
import social.SocialEventSink
import social.SocialPresenceReporter
import y0.FriendsRequest
import y0.PlayerInfo
import y0.PresenceRequest

class SocialServiceImpl(
	appContext: Context,
	val userAgent: UserAgent,
	private val socialAgent: SocialAgent,
	logger: AppLogger,
	tag: String,
	val socialCl: SocialEventSink) : SocialApi, SocialService {
	/**
	 * Stored as a SocialLogger so getLogger can hand back the same instance the constructor
	 * received.
	 */
	private val logger: SocialLogger = logger

	companion object {
		/** The social service of a platform, joined to its user agent and to the settings that switch social on. */
		@JvmStatic
		fun create(platform: NetflixPlatformImpl): SocialServiceImpl {
			val context = platform.gameAppContext.applicationContext
			val agents = platform.agentManager
			// Both agents are fetched by class from the platform's agent manager and cast; create
			// always supplies a fresh AppLogger and an empty tag.
			return SocialServiceImpl(context, agents.getAgent(UserAgent::class.java) as UserAgent,
				SocialAgent(agents.getAgent(DeviceInfoAgent::class.java) as DeviceInfoAgent), AppLogger(), "", SocialPresenceReporter(context))
		}
	}

	// Converts a result holding player infos into a result holding profiles; errors are passed on.
	private fun toProfileResult(result: NetflixResult<List<PlayerInfo>>): NetflixResult<List<Profile>> {
		val data = result.data
		return if (result.error == null && data != null) {
			val profiles = ArrayList<Profile>()
			// Each PlayerInfo keeps only its guid and name, in the order of data.
			data.map { profiles.add(Profile(it.guid, it.name)) }
			NetflixResult.withData(profiles)
		} else NetflixResult.withError(result.error?.code ?: -1, result.error?.message)
	}

	override suspend fun getPresence(playerIds: List<String>): NetflixResult<Map<String, PresenceInfoResult>> {
		// Read before the start event, so the logged duration covers the checks as well as the
		// request.
		val startTime = System.currentTimeMillis()
		val transactionUuid = ErrorLoggerProvider.newTransactionUuid()
		Logger.INSTANCE.logEvent(
			SocialGetPresenceStart(
				playerIds.toTypedArray(),
				transactionUuid,
				NetflixPlatformProvider.gamePlaySessionId
			)
		)
		// The profile check runs first, so a caller with no profile and social disabled gets -3,
		// not -9.
		if (userAgent.currentProfileGuid == null) {
			val result = NetflixResult.withError<Map<String, PresenceInfoResult>>(-3, "player not selected")
			socialCl.logGetPresenceEnd(0, result, transactionUuid)
			return result
		}
		if (!socialAgent.isSocialEnabled) {
			val result = NetflixResult.withError<Map<String, PresenceInfoResult>>(-9, "feature not supported")
			socialCl.logGetPresenceEnd(0, result, transactionUuid)
			return result
		}
		return try {
			// A missing repository makes the !! throw a NullPointerException, which the catch maps
			// to -1.
			PresenceRequest(userAgent.getGraphQLRepository()!!, playerIds).execute()
		} catch (t: Exception) {
			logFailure("Failed ${t.message}")
			NetflixResult.withError(
				if (t is IllegalStateException) -2 else -1,
				t.message
			)
		}.also {
			// Runs for both the request's own result and the caught error, so every call that
			// passes the checks logs exactly one end event.
			socialCl.logGetPresenceEnd(System.currentTimeMillis() - startTime, it, transactionUuid)
		}
	}

	override suspend fun listFriends(): NetflixResult<List<Profile>> {
		val startTime = System.currentTimeMillis()
		val transactionUuid = ErrorLoggerProvider.newTransactionUuid()
		Logger.INSTANCE.logEvent(
			SocialListFriendsStart(
				transactionUuid,
				NetflixPlatformProvider.gamePlaySessionId
			)
		)
		// The guid is read once, so the friend request uses the same profile that passed this
		// check.
		val currentProfile = userAgent.currentProfileGuid ?: run {
			val result = NetflixResult.withError<List<Profile>>(-3, "player not selected")
			socialCl.logListFriendsEnd(0, result, transactionUuid)
			return result
		}
		if (!socialAgent.isSocialEnabled) {
			val result = NetflixResult.withError<List<Profile>>(-9, "feature not supported")
			socialCl.logListFriendsEnd(0, result, transactionUuid)
			return result
		}

		return try {
			// Unlike PresenceRequest, FriendsRequest is also given the transaction id.
			toProfileResult(FriendsRequest(userAgent.getGraphQLRepository()!!, currentProfile, transactionUuid).execute())
		} catch (t: Exception) {
			logFailure("Failed ${t.message}")
			NetflixResult.withError(
				if (t is IllegalStateException) -2 else -1,
				t.message
			)
		}.also {
			socialCl.logListFriendsEnd(System.currentTimeMillis() - startTime, it, transactionUuid)
		}
	}

	override val serviceName: String
		get() = "nf_socialServiceImpl"

	override fun getLogger(): SocialLogger = logger
}
