/*
 * Reduces streamed model output to final values: text chunks are joined into one string,
 * token-count chunks are summed, and function-call chunks are regrouped into whole calls. Each
 * function collects its flow to completion before it returns.
 */
package ai.grazie.llm.tools

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.data.stream.LLMStreamFunctionCall
import ai.grazie.model.llm.data.stream.LLMStreamText
import ai.grazie.model.llm.data.stream.LLMStreamTokensData
import ai.grazie.utils.text
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.map

suspend fun Flow<LLMStreamText>.collectText(): String = map { it.content }.text()

/**
 * An empty flow yields LLMStreamTokensData(0, 0); otherwise the chunks are added with plus in the
 * order they arrive.
 */
suspend fun Flow<LLMStreamTokensData>.collectTokensData(): LLMStreamTokensData =
    fold(LLMStreamTokensData(0, 0)) { acc, inc -> acc + inc }

suspend fun Flow<LLMStreamFunctionCall>.collectFunctionCalls(): List<LLMChatAssistantMessage.FunctionCallResponse> {
    val functions = ArrayList<LLMChatAssistantMessage.FunctionCallResponse>()
    var currentName: String? = null
    var currentArgs = StringBuilder()

    // Stores the call gathered so far, if it has a name and arguments
    fun addResponse() {
        if (currentName != null && currentArgs.isNotEmpty()) {
            functions.add(LLMChatAssistantMessage.FunctionCallResponse(currentName!!, currentArgs.toString()))
        }
    }

    // A chunk with a name starts a new call; chunks without one continue the current call
    collect {
        when {
            it.name != null -> {
                addResponse()
                currentName = it.name
                currentArgs = StringBuilder(it.content)
            }

            else -> {
                // Chunks that arrive before the first named chunk land here, but they are dropped
                // when a name arrives.
                currentArgs.append(it.content)
            }
        }
    }

    // Stores the last call; for example, the chunks (f, "{") then (null, "}") give one call f with
    // "{}".
    addResponse()
    return functions
}
