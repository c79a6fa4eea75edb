/*
 * Holds a JSON document's full text; the Reader constructor reads it to the end.
 */
package app.json

import java.io.Reader

/** The text of a stored JSON document, read whole. */
class JsonText(val text: String) {
    constructor(reader: Reader) : this(reader.readText())
}
