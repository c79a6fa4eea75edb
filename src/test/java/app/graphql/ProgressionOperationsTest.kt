/*
 * Runs the platform's GraphQL client against an in-process game server to check the progression
 * operations end to end: achievements, stat batches, leaderboards and their occurrences, cloud
 * save slots, and account settings. Each test instance builds a signed-in account state with a
 * Main profile and starts a server holding one handler per operation group over that state. A
 * freshly started platform's GraphQL repository is then pointed at the server. Operations run on
 * the IO dispatcher while the main looper is idled, and results are checked both in the replies
 * and directly in the server-side state objects.
 */
package app.graphql

import app.volley.VolleyAgent
import apollo.payload.AchievementInput
import apollo.payload.AchievementReadInput
import apollo.payload.StatDefinitionInput
import apollo.payload.SyntheticAllocationPayload
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Optional
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AccountOps
import server.AccountState
import server.AchievementOps
import server.GameServer
import server.LeaderboardOps
import server.ProgressOps
import server.StatsOps
import testing.idleUntil
import testing.signIn

@RunWith(RobolectricTestRunner::class)
class ProgressionOperationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret").apply { signedIn = true }
    private val me = state.addProfile("Main", "main")
    private val stats = StatsOps(state)
    private val leaderboards = LeaderboardOps(state, stats)
    private val account = AccountOps(state)
    /**
     * The achievement handler knows only first_win and collector and has a fixed clock, so unlock
     * times are predictable; the leaderboards read totals from the same stats handler the
     * mutations write to.
     */
    private val server = GameServer(listOf(AchievementOps(state, listOf("first_win", "collector"), clock = { 1_000L }), stats, leaderboards, ProgressOps(state), account)).start()
    /**
     * Fields initialise in declaration order, so the server is already running when the repository
     * is built against its URL.
     */
    private val repository = startRepository()

    @After
    fun stopServer() = server.stop()

    /** The GraphQL client as the platform builds it, pointed at the server through ServerUrls' override setting, for the signed-in user. */
    private fun startRepository(): GraphQLRepository {
        // The server URL goes into the override setting before the platform is built, so the
        // client's base address is the test server.
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        platform.start()
        idleUntil { volley.isReady() }
        // signIn runs once the Volley agent is ready, so the repository's calls are made as the
        // account's user.
        signIn(platform, state)
        return volley.getGraphQLRepository()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <D> execute(operation: Operation<*>): D {
        // The call runs on the IO dispatcher while the test thread keeps idling the Robolectric
        // looper until the deferred completes; the reply's data is then cast to the type the
        // caller names.
        val reply = GlobalScope.async(Dispatchers.IO) { repository.execute(operation) }
        idleUntil { reply.isCompleted }
        return reply.getCompleted().data as D
    }

    /**
     * Submits one batch and returns the aggregated value of its single stat, and single() fails if
     * the reply holds any other number of stats.
     */
    private fun submit(vararg stats: StatDefinitionInput) =
        execute<SubmitStatsBatchMutation.Data>(SubmitStatsBatchMutation(arrayListOf(*stats))).submitStatsBatch.stats.single().aggregatedValue

    @Test
    fun achievementsUnlockAndAreMarkedRead() {
        // An unknown name does not stop the batch: first_win is unlocked, and only nope comes back
        // as an error.
        val unlock = execute<UnlockAchievementsData>(UnlockAchievementsMutation(listOf(AchievementInput("first_win"), AchievementInput("nope")))).unlockAchievements
        assertEquals("unknown achievement: nope", unlock.errors!!.single().message)
        val read = execute<MarkAchievementsAsReadData>(MarkAchievementsAsReadMutation(arrayListOf(AchievementReadInput("first_win"), AchievementReadInput("collector"))))
        assertEquals("not unlocked: collector", read.markAchievementsAsRead.errors!!.single().message)
        // first_win is unlocked and read, with the fixed clock's 1_000 as its unlock time, while
        // collector is neither.
        assertEquals(
            listOf(AchievementsData.Achievement("first_win", true, true, unlockedAt = 1_000L), AchievementsData.Achievement("collector", false, false)),
            execute<AchievementsData>(AchievementsQuery()).achievements,
        )
    }

    @Test
    fun statsAddUpOncePerIdempotentKey() {
        // Keys k1 and k2 are both new, so 5 + 7 = 12.
        assertEquals(12L, submit(StatDefinitionInput("score", 5, "k1"), StatDefinitionInput("score", 7, "k2")))
        // k2 was already counted, so only k3's 3 is added: 12 + 3 = 15.
        assertEquals(15L, submit(StatDefinitionInput("score", 7, "k2"), StatDefinitionInput("score", 3, "k3")))
        assertEquals(15L, execute<GetAggregatedStatValueData>(GetAggregatedStatValueQuery("score")).aggregatedStatValue!!.value)
        // A stat that was never submitted has no aggregate, and it comes back as null rather than
        // zero.
        assertNull(execute<GetAggregatedStatValueData>(GetAggregatedStatValueQuery("time")).aggregatedStatValue)
    }

    @Test
    fun leaderboardsRankStatTotalsPerOccurrence() {
        // Each profile in turn becomes current and submits its own score under a key taken from
        // the profile: main 20, ann 30, bob 10.
        for ((profile, value) in listOf(me to 20, state.addProfile("Ann", "ann") to 30, state.addProfile("Bob", "bob") to 10)) {
            state.currentProfile = profile
            submit(StatDefinitionInput("score", value, profile.name))
        }
        state.currentProfile = me
        val top = execute<LeaderboardTopEntriesQuery.Data>(LeaderboardTopEntriesQuery("score", 2)).payloadLeaderboard
        // With a limit of 2 only ann (30) and main (20) come back, ranked 1 and 2, while
        // totalEntries still counts all three.
        assertEquals(listOf("ann" to 1, "main" to 2), top.topEntries.nodes.map { it!!.displayName to it.rank })
        assertEquals(3, top.totalEntries)
        // The current player entry is Main's own total of 20.
        assertEquals(20L, execute<LeaderboardCurrentPlayerEntryData>(LeaderboardCurrentPlayerEntryQuery("score")).currentPlayerEntry!!.value)
        // No occurrence has ended yet, so there is no previous one.
        assertNull(execute<LeaderboardInfoPrevOccurrenceQuery.Data>(LeaderboardInfoPrevOccurrenceQuery("score")).payloadLeaderboard.previousOccurId)

        leaderboards.endOccurrence("score")
        // Ending the occurrence makes score-1 the previous occurrence and leaves the current one
        // with no entries.
        assertEquals("score-1", execute<LeaderboardInfoPrevOccurrenceQuery.Data>(LeaderboardInfoPrevOccurrenceQuery("score")).payloadLeaderboard.previousOccurId)
        assertEquals(0, execute<LeaderboardTopEntriesQuery.Data>(LeaderboardTopEntriesQuery("score", 2)).payloadLeaderboard.totalEntries)
        val previousTop = execute<LeaderboardTopEntriesQuery.Data>(LeaderboardTopEntriesPrevOccurrenceQuery("score", 1)).payloadLeaderboard.topEntries
        // The previous occurrence keeps its totals, so its top entry with a limit of 1 is ann's
        // 30.
        assertEquals(listOf(30L), previousTop.nodes.map { it!!.value })
        val centred = execute<LeaderboardPlayerCenteredEntriesPrevOccurrenceData>(LeaderboardPlayerCenteredEntriesPrevOccurrenceQuery("score", 1)).playerCenteredEntries!!
        // Centred on the current player with a count of 1, the page holds only main, and its
        // cursors page outward from there.
        assertEquals(listOf("main"), centred.nodes.map { it.displayName })
        val forward = execute<LeaderboardMoreEntriesForwardPrevOccurrenceData>(LeaderboardMoreEntriesForwardPrevOccurrenceQuery("score", 5, centred.endCursor)).moreEntries!!
        // Paging forward from main's end cursor gives bob, ranked third, with nothing after him.
        assertEquals(listOf("bob" to false), forward.nodes.map { it.displayName to forward.hasNextPage })
        val backward = execute<LeaderboardMoreEntriesBackwardQuery.Data>(LeaderboardMoreEntriesBackwardQuery("score", 5, centred.startCursor)).moreEntries!!
        // Paging backward from the start cursor gives ann, with nothing before her.
        assertEquals(listOf("ann" to false), backward.nodes.map { it.displayName to backward.hasPreviousPage })
    }

    @Test
    fun cloudSaveSlotsAreSavedAndListed() {
        // The reply names the current profile's guid as the one that updated the slot.
        val saved = execute<NgpProgressSaveSlotMutation.Data>(NgpProgressSaveSlotMutation("slot1", null, "AAEC", null)).ngpProgressSaveSlot
        assertEquals(me.guid, saved.updatedBy)
        execute<NgpProgressSaveSlotMutation.Data>(NgpProgressSaveSlotMutation("slot2", null, "AAEC", "1"))
        // A stated snapshot that is not the slot's current one is refused, so slot3 is never
        // created and is missing from the list below.
        val stale = execute<NgpProgressSaveSlotMutation.Data>(NgpProgressSaveSlotMutation("slot3", "old", "AAEC", null)).ngpProgressSaveSlot
        assertEquals("snapshot old is not the slot's current one", stale.errors!!.single().message)
        assertEquals(listOf("slot1", "slot2"), execute<NgpProgressGetSlotIdsData>(NgpProgressGetSlotIdsQuery()).slots!!.map { it.slotId })
    }

    @Test
    fun accountSettingsHandlesCodesConsentAndTestCells() {
        assertEquals("fr-CA", execute<SavePreferredLanguageData>(SavePreferredLanguageMutation("fr-CA")).savePreferredLanguage.preferredLanguage)
        execute<ResetPreferredLanguageMutation.Data>(ResetPreferredLanguageMutation())
        // Resetting clears the preferred language stored on Main's profile in the server state.
        assertNull(me.preferredLanguage)
        assertEquals(listOf("main1", "main2", "main3"), execute<UpiSuggestHandleData>(UpiSuggestHandleMutation(true)).upiSuggestHandle.suggestedHandles)
        assertEquals(listOf("Main"), execute<RefreshAccountData>(RefreshAccountQuery()).currentAccount!!.profiles.map { it.details.profileName })

        val code = execute<VendPlayerAuthorizationCodeData>(VendPlayerAuthorizationCodeMutation()).ngpVendPlayerAuthorizationCode.code
        // The server records which player each code was vended for, so the returned code maps back
        // to Main's player id.
        assertEquals(me.player.playerId, account.authorizationCodes[code])

        account.registerPushDevice("device-token")
        val revoked = execute<NgpRevokePushConsentMutation.Data>(NgpRevokePushConsentMutation("device-token")).ngpRevokePushConsent
        assertNull(revoked.errors)
        val again = execute<NgpRevokePushConsentMutation.Data>(NgpRevokePushConsentMutation("device-token")).ngpRevokePushConsent
        // The first revoke removes the registered device, so the second one finds none.
        assertEquals("unknown push device", again.errors!!.single().message)

        // Each field is wrapped in Optional.present so that it is sent rather than left absent.
        val appData = SyntheticAllocationPayload(Optional.present("1.2"), Optional.present("CURRENT"), Optional.present("14"), Optional.present(35))
        val cells = List(2) { execute<AllocateSyntheticTestsMutation.Data>(AllocateSyntheticTestsMutation(appData)).allocateSyntheticTests.info }
        // Allocating twice with the same app data gives the same cells, and the server keeps a
        // single allocation.
        assertEquals(cells[0], cells[1])
        assertEquals(1, account.allocations.size)
    }
}
