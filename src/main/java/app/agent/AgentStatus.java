/*
 * Wraps a Status, which must be non-null and is checked with the class's decoded tag as the
 * message, together with an optional Agent.
 */
package app.agent;

import app.util.StringDecoder;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.util.ValidationUtils;

public final class AgentStatus {
    static String agentStatusTag;
    public final Status status;

    static {
        AgentStatus.initTags(false);
    }

    public static void initTags(boolean reinitialize) {
        if (reinitialize) {
            AgentStatus.initTags(false);
        }
        String s = "";
        String decoded = StringDecoder.xorDecode(s);
        AgentStatus.agentStatusTag = decoded;
    }

    /**
     * agent may be null. When it is present, only getAgentName() is called and nothing from it is
     * stored, so status is the only state kept.
     */
    public AgentStatus(Status status, Agent agent) {
        String tag = AgentStatus.agentStatusTag;
        ValidationUtils.checkNotNull(status, tag);
        this.status = status;
        if (agent != null) {
            agent.getAgentName();
        }
    }
}
