/* Stand-in for the maker's message-security client library: the application's context as its stores see it. */
package services;

public interface AppContext {
}
