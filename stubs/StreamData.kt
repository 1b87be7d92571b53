// Replacement for outside code that can't be had here: the chunks of a streamed LLM answer.
package ai.grazie.model.llm.data.stream

sealed class LLMStreamData

data class LLMStreamText(val content: String) : LLMStreamData()

data class LLMStreamFunctionCall(val name: String?, val content: String) : LLMStreamData()

data class LLMStreamTokensData(val promptTokens: Int, val completionTokens: Int) : LLMStreamData() {
    operator fun plus(other: LLMStreamTokensData) =
        LLMStreamTokensData(promptTokens + other.promptTokens, completionTokens + other.completionTokens)
}
