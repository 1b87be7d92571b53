// Replacement for outside code that can't be had here: flow helpers.
package ai.grazie.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.fold

suspend fun Flow<String>.text(): String = fold(StringBuilder()) { acc, s -> acc.append(s) }.toString()
