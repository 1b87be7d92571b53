// Replacement for outside code that can't be had here: a function description sent to the model.
package ai.grazie.model.llm.chat.function

import ai.grazie.utils.json.JSONObject
import kotlinx.serialization.Serializable

@Serializable
data class LLMFunction(val name: String, val description: String, val parameters: LLMFunctionParameters)

/** Written as the schema's JSON object itself. */
@Serializable
@JvmInline
value class LLMFunctionParameters(val schema: JSONObject)
