/*
 * Checks that LLMTool turns its name, description and schema into an LLMFunction, and that
 * processFromSerialized decodes the JSON arguments into SumInput before calling process.
 */
package ai.grazie.llm.tools

import ai.grazie.model.llm.chat.function.*
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlin.test.*

class LLMToolTest {
    @Test
    fun `describes itself with the input's schema and runs on parsed arguments`() = runBlocking {
        val tool = SumTool()
        assertEquals(LLMFunction("sum", "Adds two integers a and b", LLMFunctionParameters(SumSchema.schema)), tool.function)
        assertEquals("42", tool.processFromSerialized("""{"a": 2, "b": 40}"""))
    }

    @Test
    fun `arguments that don't match the input throw before process runs`() = runBlocking<Unit> {
        val tool = object : LLMTool<SumInput>("sum", "Adds", SumSchema) {
            override suspend fun process(input: SumInput): String = fail("process ran")
        }
        // SumInput's b has no default, so leaving b out fails decoding, and process, which would
        // fail the test, never runs.
        assertFailsWith<SerializationException> { tool.processFromSerialized("""{"a": 2}""") }
    }
}
