// Replacement for outside code that can't be had here: a type with its serializer and JSON Schema.
package ai.grazie.utils.json.schema

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject

interface WithSerializableSchema<T> {
    val serializable: KSerializer<T>
    val schema: JsonObject
}
