/*
 * Adds tool calling to a chat service: each tool's function definition is added to the request,
 * the model's output is streamed, and any function calls it makes are run against the matching
 * tools before the model is asked again with those calls and their results appended. The public
 * chat checks and fills in the request, then hands it to the self-calling execute, which repeats
 * until a reply contains no function calls. Non-function chunks go straight to the caller, so the
 * returned flow can span several model turns.
 */
package ai.grazie.llm.tools

import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatRequest
import ai.grazie.model.llm.chat.v5.LLMChatService
import ai.grazie.model.llm.data.stream.LLMStreamData
import ai.grazie.model.llm.data.stream.LLMStreamFunctionCall
import ai.grazie.model.llm.parameters.LLMParameters
import ai.grazie.utils.attributes.Attributes
import ai.grazie.utils.json.JSON
import ai.grazie.utils.mpp.LoggerFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class LLMChatServiceWithTools(val chat: LLMChatService, val tools: List<LLMTool<*>>) {
    suspend fun chat(request: LLMChatRequest): Flow<LLMStreamData> {
        // Rejects requests that already carry function settings, since only the tool list sets
        // them here.
        request.parameters[LLMParameters.functions]
            ?.let { throw IllegalArgumentException("Functions should not be set explicitly") }
        request.parameters[LLMParameters.functionCall]
            ?.let { throw IllegalArgumentException("FunctionCall should not be set explicitly") }

        val functions = tools.map { it.function }
        val serialized = JSON.Default.string<List<LLMFunction>>(functions)

        val newRequest = request.copy(
            parameters = request.parameters.put(LLMParameters.functions, Attributes.Value.Json(serialized))
        )

        return execute(newRequest)
    }

    /**
     * Function-call chunks are held back while all other chunks are emitted at once. A new turn
     * starts only when function chunks were seen, so the flow keeps going for as long as the model
     * keeps calling tools.
     */
    private suspend fun execute(request: LLMChatRequest): Flow<LLMStreamData> = flow {
        var seenFunction = false
        val functionChunks = mutableListOf<LLMStreamFunctionCall>()
        var seenOtherTypes = false

        chat.chat(request).collect {
            when (it) {
                is LLMStreamFunctionCall -> {
                    seenFunction = true
                    functionChunks.add(it)
                }

                else -> {
                    seenOtherTypes = true
                    emit(it)
                }
            }
        }

        if (seenFunction && seenOtherTypes) {
            logger.warning { "Got mixed response from LLM that includes both functions and text"}
        }

        if (functionChunks.isEmpty()) {
            return@flow
        }

        // The chunks are merged into whole calls. Each call adds two messages in order: an
        // assistant message echoing the call, then a function message with the tool's result.
        val responses = respondToFunctionCalls(
            functionChunks.asFlow().collectFunctionCalls()
        )
        val newRequest = request.copy(
            chat = request.chat.copy(
                messages = request.chat.messages + responses
            )
        )

        emitAll(execute(newRequest))
    }

    private suspend fun respondToFunctionCalls(
        calls: List<LLMChatAssistantMessage.FunctionCallResponse>
    ): List<LLMChatMessage> = calls.flatMap { call ->
        val (id, args) = call
        // The first tool whose function name matches wins; a call naming an unknown tool gets
        // an error reply.
        val tool = tools.firstOrNull { tool -> tool.function.name == id }

        val response = tool?.processFromSerialized(args) ?: "Error: no function is named $id"
        listOf(
            LLMChatAssistantMessage(
                function = LLMChatAssistantMessage.FunctionCallResponse(id, args)
            ),
            LLMChatFunctionMessage(id, response)
        )
    }

    companion object {
        private val logger = LoggerFactory.create("ai.grazie.llm.tools.LLMChatServiceWithTools")
    }
}
