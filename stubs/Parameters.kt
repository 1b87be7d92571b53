// Replacement for outside code that can't be had here: keys into a chat request's parameters.
package ai.grazie.model.llm.parameters

object LLMParameters {
    const val functions = "functions"
    const val functionCall = "function_call"
}
