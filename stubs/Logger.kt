// Replacement for outside code that can't be had here: loggers on java.util.logging.
package ai.grazie.utils.mpp

import java.util.logging.Logger

object LoggerFactory {
    fun create(name: String): Logger = Logger.getLogger(name)
}
