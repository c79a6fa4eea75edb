/*
 * The result a finished screen delivers to the waiting flow; EndUiFlow is the only value.
 */
package com.netflix.mediaclient.ui

// What a screen hands back to the flow that started it.
enum class NetflixActivityResult {
    EndUiFlow,
}
