package app.agent

/** The manager an agent reaches the other agents through (AgentManager). */
interface AgentManagerApi
