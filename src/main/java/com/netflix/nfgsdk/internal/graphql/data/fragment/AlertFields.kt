/*
 * Nested holders mirror the response shape: an alert's text sits under Label.alertText().value and
 * a button's under Button.action().alertText().value, with every level nullable.
 */
package com.netflix.nfgsdk.internal.graphql.data.fragment

/** An alert to show for an error: its title, message and button texts (each may be missing) and its error code. */
data class AlertFields(
    val title: Label?,
    val message: Label?,
    val button: Button?,
    val errorCode: String?,
) {
    data class AlertText(val value: String?)

    data class Label(private val text: AlertText?) {
        fun alertText(): AlertText? = text
    }

    data class Button(private val action: Label?) {
        fun action(): Label? = action
    }
}
