/*
 * Tests AgentRegistry's dependency-cycle check using stub agents that only report a name and their
 * dependencies: a diamond, where two paths meet at config, passes, while a two-agent loop throws.
 */
package app.agent

import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.AgentReadyListener
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgentRegistryTest {
    /**
     * Every other Agent member returns a fixed value, so only names and dependencies can affect
     * the check.
     */
    private class Node(private val name: String, private vararg val dependencies: String) : Agent {
        override fun getAgentName() = name
        override fun getDependencies() = dependencies.toList()
        override fun addDependencyResolved(name: String) = false
        override fun addListener(listener: AgentReadyListener) {}
        override fun isInitCalled() = false
        override fun isReady() = false
    }

    @Test
    fun aDependencySharedByTwoPathsIsNoCycleAndALoopIs() {
        val game = Node("game", "user", "session")
        val agents = listOf(game, Node("user", "config"), Node("session", "config"), Node("config"))
        val registry = AgentRegistry(agents, agents)
        registry.checkDependencyCycle("game", game)
        // The second call must not throw either, so the check stays repeatable on the same
        // registry.
        registry.checkDependencyCycle("game", game)

        // user and session depend on each other, so the walk from game reaches user again through
        // session.
        val looped = listOf(game, Node("user", "session"), Node("session", "user"))
        // The loop is expected to fail with IllegalArgumentException rather than run forever.
        assertThrows(IllegalArgumentException::class.java) { AgentRegistry(looped, looped).checkDependencyCycle("game", game) }
    }
}
