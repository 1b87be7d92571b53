// Stand-in for the LLM server, which can't be had here: no model runs; it answers from the request.
package standin

import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.chat.v5.*
import ai.grazie.model.llm.data.stream.*
import ai.grazie.model.llm.parameters.LLMParameters
import ai.grazie.utils.attributes.Attributes
import ai.grazie.utils.json.JSON
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.ListSerializer

class LLMServerStandIn : LLMChatService {
    override fun chat(request: LLMChatRequest): Flow<LLMStreamData> = flow {
        val functions = (request.parameters[LLMParameters.functions] as? Attributes.Value.Json)
            ?.let { JSON.Default.parse(ListSerializer(LLMFunction.serializer()), it.json) }.orEmpty()
        val last = request.chat.messages.last()
        val text = if (last is LLMChatFunctionMessage) "${last.name} returned ${last.content}" else text(last)
        val start = text.indexOf('{')
        // Unlike a model, the stub picks the first listed function whose name occurs anywhere in a
        // final user message containing '{', and sends the text from that '{' as the arguments.
        val function = functions.firstOrNull { last is LLMChatUserMessage && start >= 0 && it.name in text }
        val answer = if (function != null) text.substring(start) else text
        if (function != null) {
            emit(LLMStreamFunctionCall(function.name, answer.take(answer.length / 2)))
            emit(LLMStreamFunctionCall(null, answer.drop(answer.length / 2)))
        } else {
            words(answer).forEach { emit(LLMStreamText(it)) }
        }
        emit(LLMStreamTokensData(request.chat.messages.sumOf { words(text(it)).size }, words(answer).size))
    }

    private fun text(message: LLMChatMessage) = when (message) {
        is LLMChatUserMessage -> message.content
        is LLMChatAssistantMessage -> message.function.content
        is LLMChatFunctionMessage -> message.content
    }

    private fun words(text: String) = Regex("\\s*\\S+").findAll(text).map { it.value }.toList()
}
