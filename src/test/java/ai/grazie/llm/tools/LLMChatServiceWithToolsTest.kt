/*
 * Tests LLMChatServiceWithTools over LLMServerStandIn, which calls a function only when the user
 * text holds its name and a '{', and answers a function message with "name returned content".
 */
package ai.grazie.llm.tools

import ai.grazie.model.llm.chat.v5.*
import ai.grazie.model.llm.data.stream.LLMStreamFunctionCall
import ai.grazie.model.llm.data.stream.LLMStreamText
import ai.grazie.model.llm.parameters.LLMParameters
import ai.grazie.utils.attributes.Attributes
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import standin.LLMServerStandIn
import kotlin.test.*

class LLMChatServiceWithToolsTest {
    private val service = LLMChatServiceWithTools(LLMServerStandIn(), listOf(SumTool()))

    private fun request(text: String, parameters: Attributes = Attributes()) =
        LLMChatRequest(LLMChat(listOf(LLMChatUserMessage(text))), parameters)

    private suspend fun reply(text: String, service: LLMChatServiceWithTools = this.service) =
        service.chat(request(text)).filterIsInstance<LLMStreamText>().collectText()

    @Test
    fun `a called tool runs and its result is streamed back`() = runBlocking {
        assertEquals("sum returned 42", reply("""sum {"a": 2, "b": 40}"""))
    }

    @Test
    fun `a message that calls no tool streams its text back`() = runBlocking {
        assertEquals("add two numbers", reply("add two numbers"))
    }

    @Test
    fun `a call of an unknown tool is answered, not repeated`() = runBlocking {
        val model = object : LLMChatService {
            // Renames every named call chunk to add, a tool the service lacks; the expected "add
            // returned" text shows that an answer named add came back instead of a second call.
            override fun chat(request: LLMChatRequest) = LLMServerStandIn().chat(request)
                .map { if (it is LLMStreamFunctionCall && it.name != null) it.copy(name = "add") else it }
        }
        assertContains(reply("sum {}", LLMChatServiceWithTools(model, listOf(SumTool()))), "add returned")
    }

    @Test
    fun `functions set by the caller are refused`() = runBlocking {
        for (key in listOf(LLMParameters.functions, LLMParameters.functionCall)) {
            // The check must fail inside chat itself, before any flow is collected.
            assertFailsWith<IllegalArgumentException> {
                service.chat(request("hi", Attributes().put(key, Attributes.Value.Json("[]"))))
            }
        }
    }
}
