/* Stand-in for the maker's request-queue library (a Volley fork): the served cache that keeps nothing. */
package com.netflix.android.volley.toolbox;

public class NoCache extends com.android.volley.toolbox.NoCache {
}
