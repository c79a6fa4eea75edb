/*
 * Builds a name-indexed registry of Agent objects and the reverse dependency graph between them.
 * The constructor indexes the given agents by name and copies the caller's topological order into
 * orderedAgents unchanged. It then calls linkDependencies, which records, for each dependency, the
 * agents that need it, and rejects names not in the registry. checkDependencyCycle walks
 * dependencies depth-first from one agent, using visitedAgents as the current path, and throws on
 * a loop or an unknown name. The static message fields are filled once at class load by initTags
 * and supply the log tag, the log formats and the exception text.
 */
package app.agent;

import app.util.StringDecoder;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.util.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AgentRegistry {
    static String agentLogTag;
    static String agentHashMessage;
    static String agentListMessage;
    static String agentCountMessage;
    static String nullDependencyPrefix;
    static String nullDependencyInfix;
    static String nullDependencySuffix;
    static String missingDependencyPrefix;
    static String missingDependencySuffix;
    static String dependencyLinkMessage;
    static String emptyDependenciesMessage;
    static String duplicateDependencyPrefix;
    static String arrowSeparator;
    static String cycleErrorPrefix;
    static String cycleErrorSuffix;

    /**
     * Looks up agents by exact, case-sensitive name. Both dependency linking and the cycle check
     * use it.
     */
    public final HashMap<String, Agent> agentsByName;
    /**
     * Holds the reverse edges: the key is a dependency's name and the value lists the agents that
     * declared it. For example, if A depends on B, the entry is B -> [A].
     */
    public final HashMap<String, List<Agent>> dependentsByName;
    public final ArrayList<Agent> orderedAgents;
    /**
     * Holds the agents on the path of the checkDependencyCycle call currently running, not every
     * agent ever visited.
     */
    public final ArrayList visitedAgents;

    static {
        initTags(false);
    }

    /**
     * With reinitialize true, the method first runs itself with false and then repeats the same
     * assignments, so both calls leave the fields with the same values. Each field is set in turn
     * from StringDecoder.xorDecode.
     */
    public static void initTags(boolean reinitialize) {
        if (reinitialize) {
            initTags(false);
        }
        String s = "";

        s = StringDecoder.xorDecode(s);
        AgentRegistry.agentLogTag = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.cycleErrorPrefix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.agentHashMessage = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.missingDependencyPrefix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.duplicateDependencyPrefix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.arrowSeparator = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.cycleErrorSuffix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.nullDependencyPrefix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.emptyDependenciesMessage = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.nullDependencyInfix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.agentListMessage = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.nullDependencySuffix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.missingDependencySuffix = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.agentCountMessage = s;

        s = "";
        s = StringDecoder.xorDecode(s);
        AgentRegistry.dependencyLinkMessage = s;
    }

    /**
     * agents are the Agent instances to register. topo is an order supplied by the caller that is
     * copied without being checked against agents or their dependencies. topo must be non-null
     * because addAll and isEmpty are called on it.
     */
    public AgentRegistry(List agents, List topo) {
        this.agentsByName = new HashMap<>();
        this.dependentsByName = new HashMap<>();
        this.orderedAgents = new ArrayList<>();
        this.visitedAgents = new ArrayList();

        Log.debugFormatted(AgentRegistry.agentLogTag, AgentRegistry.agentHashMessage, this.hashCode());

        ValidationUtils.checkNotNull(agents, AgentRegistry.agentListMessage);

        Log.debugFormatted(AgentRegistry.agentLogTag, AgentRegistry.agentCountMessage, agents.size());

        for (Agent agent : (List<Agent>) agents) {
            // A later agent with the same name replaces an earlier one, because HashMap.put
            // overwrites the entry.
            this.agentsByName.put(agent.getAgentName(), agent);
        }

        this.orderedAgents.addAll(topo);

        // An empty order is only logged, and construction still goes on to dependency linking.
        if (topo.isEmpty()) {
            Log.debug(AgentRegistry.agentLogTag, AgentRegistry.emptyDependenciesMessage);
        }

        // Linking runs last, once agentsByName holds every agent, so an agent can name a
        // dependency that appears later in the list.
        this.linkDependencies(agents);
    }

    /**
     * For each agent and each of its dependency names, looks the name up and appends the agent to
     * that dependency's dependents list. A name missing from agentsByName throws
     * IllegalArgumentException built from the missing-dependency prefix, the name and the suffix.
     * Links added before the throw stay in dependentsByName.
     */
    public final void linkDependencies(List agents) {
        for (Agent agent : (List<Agent>) agents) {
            for (String dependencyName : (List<String>) agent.getDependencies()) {
                Agent dependency = this.agentsByName.get(dependencyName);
                if (dependency == null) {
                    StringBuilder sb = new StringBuilder(AgentRegistry.missingDependencyPrefix);
                    sb = sb.append(dependencyName);
                    sb = sb.append(AgentRegistry.missingDependencySuffix);
                    throw new IllegalArgumentException(sb.toString());
                }
                // computeIfAbsent creates the list the first time a dependency is seen and returns
                // the same list afterwards. An agent that lists one dependency twice is therefore
                // added twice.
                List dependents = this.dependentsByName.computeIfAbsent(dependency.getAgentName(),
                        key -> new ArrayList());
                dependents.add(agent);
                Log.debugFormatted(AgentRegistry.agentLogTag, AgentRegistry.dependencyLinkMessage,
                        agent.getAgentName(), dependency.getAgentName());
            }
        }
    }

    /**
     * Checks depth-first from agent, where name is the root agent's name, and throws if any path
     * leads back to that name. Example: root A depends on B and B depends on A. The call for A
     * puts A on the path and recurses into B, where dependency "A" matches name, so the message is
     * built from A, the separator and B.
     */
    public final void checkDependencyCycle(String name, Agent agent) {
        this.visitedAgents.add(agent);
        for (String dependencyName : (List<String>) agent.getDependencies()) {
            // This comparison ignores case, but the map lookup below is exact. A differently cased
            // name can therefore pass here and still be missing from agentsByName.
            if (name.equalsIgnoreCase(dependencyName)) {
                throw new IllegalArgumentException(new StringBuilder(AgentRegistry.cycleErrorPrefix).append(name)
                        .append(AgentRegistry.arrowSeparator).append(agent.getAgentName())
                        .append(AgentRegistry.cycleErrorSuffix).toString());
            }
            Agent dependency = this.agentsByName.get(dependencyName);
            if (dependency == null) {
                throw new IllegalArgumentException(new StringBuilder(AgentRegistry.nullDependencyPrefix)
                        .append(agent.getAgentName()).append(AgentRegistry.nullDependencyInfix)
                        .append(dependencyName).append(AgentRegistry.nullDependencySuffix).toString());
            }
            // A dependency already on the current path marks a loop that does not pass through the
            // root, such as A -> B -> C -> B. The message names that dependency and the current
            // agent.
            if (this.visitedAgents.contains(dependency)) {
                throw new IllegalArgumentException(new StringBuilder(AgentRegistry.duplicateDependencyPrefix)
                        .append(dependency.getAgentName()).append(AgentRegistry.arrowSeparator)
                        .append(agent.getAgentName()).toString());
            }
            this.checkDependencyCycle(name, dependency);
        }
        // Removing the agent after its subtree keeps visitedAgents equal to the path from the
        // root. A dependency reached again through a sibling branch is then not treated as a loop.
        this.visitedAgents.remove(agent);
    }
}
