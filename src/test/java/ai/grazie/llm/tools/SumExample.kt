// Example: a `sum` tool for one user message read from standard input.
package ai.grazie.llm.tools

import ai.grazie.model.llm.chat.v5.*
import ai.grazie.model.llm.data.stream.*
import ai.grazie.utils.json.schema.WithSerializableSchema
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.*
import standin.LLMServerStandIn

@Serializable
data class SumInput(val a: Int, val b: Int)

/**
 * Pairs SumInput's generated serializer with a hand-written JSON Schema whose integer fields a and
 * b match the class; this schema is what SumTool's LLMFunction carries.
 */
object SumSchema : WithSerializableSchema<SumInput> {
    override val serializable = SumInput.serializer()
    override val schema = Json.parseToJsonElement(
        """{"type": "object", "properties": {"a": {"type": "integer"}, "b": {"type": "integer"}}}"""
    ).jsonObject
}

class SumTool : LLMTool<SumInput>("sum", "Adds two integers a and b", SumSchema) {
    /**
     * Int addition wraps on overflow, so Int.MAX_VALUE plus 1 gives Int.MIN_VALUE.
     */
    override suspend fun process(input: SumInput) = (input.a + input.b).toString()
}

fun main() = runBlocking {
    val request = LLMChatRequest(LLMChat(listOf(LLMChatUserMessage(readln()))))
    // The chunks are collected into a list once so they can be read twice below without a second
    // chat round.
    val stream = LLMChatServiceWithTools(LLMServerStandIn(), listOf(SumTool())).chat(request).toList()
    println(stream.asFlow().filterIsInstance<LLMStreamText>().collectText())
    println(stream.asFlow().filterIsInstance<LLMStreamTokensData>().collectTokensData())
}
