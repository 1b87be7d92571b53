// Replacement for outside code that can't be had here: JSON helpers over kotlinx-serialization-json.
package ai.grazie.utils.json

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

typealias JSONObject = kotlinx.serialization.json.JsonObject

class JSON(val json: Json) {
    inline fun <reified T> string(value: T): String = json.encodeToString(value)

    fun <T> parse(deserializer: DeserializationStrategy<T>, text: String): T = json.decodeFromString(deserializer, text)

    companion object {
        val Default = JSON(Json)
    }
}
