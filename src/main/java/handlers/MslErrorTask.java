/*
 * Declares one no-argument action, so a lambda can stand for each task.
 */
package handlers;

/** A task run for a message-security error code. */
public interface MslErrorTask {
    void execute();
}
