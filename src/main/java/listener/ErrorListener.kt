package listener

// Listener a request carries for its failures.
interface ErrorListener
