/* Stand-in for the maker's message-security client library: a sink that holds a request for the message. */
package app.net.message;

import app.error.Cookie2;

public interface Cookies extends Sink {
    Cookie2 getCookie();
}
