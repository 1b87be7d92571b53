/*
 * Base for a tool the model can call: the constructor derives its function description from the
 * id, description and schema, and processFromSerialized parses the JSON arguments before handing
 * them to the subclass's process.
 */
package ai.grazie.llm.tools

import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.chat.function.LLMFunctionParameters
import ai.grazie.utils.json.JSON
import ai.grazie.utils.json.JSONObject
import ai.grazie.utils.json.schema.WithSerializableSchema

abstract class LLMTool<Input>(id: String, description: String, private val schema: WithSerializableSchema<Input>) {
    internal val function = LLMFunction(
        name = id,
        description = description,
        parameters = LLMFunctionParameters(JSONObject(schema.schema))
    )

    abstract suspend fun process(input: Input): String
    suspend fun processFromSerialized(input: String): String {
        // A parse failure is not caught here, so it reaches the caller.
        val deserialized = JSON.Default.parse(schema.serializable, input)
        return process(deserialized)
    }
}
