// Replacement for outside code that can't be had here: an immutable map of request parameters.
package ai.grazie.utils.attributes

class Attributes(private val values: Map<String, Value> = emptyMap()) {
    sealed class Value {
        data class Json(val json: String) : Value()
    }

    operator fun get(key: String): Value? = values[key]

    fun put(key: String, value: Value) = Attributes(values + (key to value))
}
