/*
 * A serializable batch: its id and the topic items it carries.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable
class Batch(val id: String, val items: List<BatchItem>)
