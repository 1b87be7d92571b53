/*
 * Tests three stream collectors: collectFunctionCalls groups function-call chunks into whole
 * calls, collectTokensData sums token counts, and collectText joins text chunks.
 */
package ai.grazie.llm.tools

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage.FunctionCallResponse
import ai.grazie.model.llm.data.stream.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking
import kotlin.test.*

class FlowCollectorsTest {
    @Test
    fun `each named chunk opens a call whose arguments may be split`() = runBlocking {
        // A named chunk opens a new call and nameless chunks append to the open one, so the
        // leading nameless chunk has nothing to join and is dropped, leaving only sum and echo.
        val calls = flowOf(
            LLMStreamFunctionCall(null, "dropped"),
            LLMStreamFunctionCall("sum", """{"a": 1,"""),
            LLMStreamFunctionCall(null, """ "b": 2}"""),
            LLMStreamFunctionCall("echo", "{}"),
        ).collectFunctionCalls()
        assertEquals(listOf(FunctionCallResponse("sum", """{"a": 1, "b": 2}"""), FunctionCallResponse("echo", "{}")), calls)
        assertEquals(emptyList(), emptyFlow<LLMStreamFunctionCall>().collectFunctionCalls())
    }

    @Test
    fun `token data adds up from zero and text chunks join`() = runBlocking {
        assertEquals(LLMStreamTokensData(0, 0), emptyFlow<LLMStreamTokensData>().collectTokensData())
        // The two counts add separately: 1+2=3 prompt tokens and 2+5=7 completion tokens.
        assertEquals(LLMStreamTokensData(3, 7), flowOf(LLMStreamTokensData(1, 2), LLMStreamTokensData(2, 5)).collectTokensData())
        assertEquals("a b", flowOf(LLMStreamText("a"), LLMStreamText(" b")).collectText())
    }
}
