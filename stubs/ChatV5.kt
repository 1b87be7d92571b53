// Replacement for outside code that can't be had here: the chat model of the LLM client.
package ai.grazie.model.llm.chat.v5

import ai.grazie.model.llm.data.stream.LLMStreamData
import ai.grazie.utils.attributes.Attributes
import kotlinx.coroutines.flow.Flow

sealed class LLMChatMessage

data class LLMChatUserMessage(val content: String) : LLMChatMessage()

data class LLMChatAssistantMessage(val function: FunctionCallResponse) : LLMChatMessage() {
    data class FunctionCallResponse(val name: String, val content: String)
}

data class LLMChatFunctionMessage(val name: String, val content: String) : LLMChatMessage()

data class LLMChat(val messages: List<LLMChatMessage>)

data class LLMChatRequest(val chat: LLMChat, val parameters: Attributes = Attributes())

interface LLMChatService {
    fun chat(request: LLMChatRequest): Flow<LLMStreamData>
}
