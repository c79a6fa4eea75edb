/*
 * Checks that ArtworkFetcher loads the menu page through VolleyAgent's GraphQL repository and that
 * the server returns image URLs in the requested sizes. The server holds three games in two
 * categories. The test waits for both the session agent and VolleyAgent to be ready, fetches on
 * the IO dispatcher, and checks the rows and each game's box-art or icon URL.
 */
package artwork

import apollo.payload.GameImageParams
import app.agent.BaseAgent
import app.manager.MslLicenseAgent
import app.volley.VolleyAgent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import params.GraphQLArtworkParams
import server.GameServer
import server.PageOps
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class ArtworkFetcherTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Chess and Go share the Board category and Rally is alone in Racing, which gives two rows of
     * two games and one game.
     */
    private val server = GameServer(listOf(PageOps(listOf(
        PageOps.Game(1, "Chess", "Board", ""), PageOps.Game(2, "Go", "Board", ""), PageOps.Game(3, "Rally", "Racing", ""))))).start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun menuPageArtworkComesFromTheServerInTheSizesAskedFor() {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        platform.start()
        // Fetching needs both the secured session and VolleyAgent to be ready.
        idleUntil { listOf(volley, platform.agentManager.getAgent(MslLicenseAgent::class.java) as BaseAgent).all { it.isReady() } }
        // As the expected URLs show, the first size pair is used for box art (200x300) and the
        // second for icons (64x64).
        val fetcher = ArtworkFetcher(volley.getGraphQLRepository(), GraphQLArtworkParams(GameImageParams(200, 300), GameImageParams(64, 64)), "menu", null, null)

        val reply = GlobalScope.async(Dispatchers.IO) { fetcher.fetchArtwork() }
        idleUntil { reply.isCompleted }
        // Rows follow category order: Board with games 1 and 2, then Racing with game 3.
        val rows = reply.getCompleted().pinotGamesSdkMenuPageNew!!.rows
        assertEquals(listOf("Board", "Racing"), rows.map { it.title })
        assertEquals(listOf("${server.url}art/1/boxart_200x300.png", "${server.url}art/2/boxart_200x300.png"), rows[0].games.map { it.boxartUrl })
        assertEquals("${server.url}art/3/icon_64x64.png", rows[1].games.single().iconUrl)
    }
}
