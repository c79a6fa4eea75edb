package queue

/** Created by the storage startup agent (app.agent.StartupAgent). */
class Queue
