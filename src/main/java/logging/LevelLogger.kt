/*
 * Filters log messages by a minimum level fixed at construction. Messages that pass are handed to
 * a subclass's write. debug, info and error all route through log, which drops any message ranked
 * below that minimum.
 */
package logging

import org.koin.core.logger.Level as LogLevel

abstract class LevelLogger(level: LogLevel) {
    // minimum log level
    private var minLevel: LogLevel



    // construction
    init {
        minLevel = level
    }

    // testing
    private fun isLoggable(level: LogLevel): Boolean {
        // Levels compare in enum declaration order, so with a minimum of INFO, INFO and ERROR pass
        // and DEBUG is dropped.
        return minLevel <= level
    }

    fun isEnabled(lvl: LogLevel): Boolean {
        return minLevel <= lvl
    }

    // logging
    private fun log(level: LogLevel, msg: String) {
        if (isLoggable(level)) {
            write(level, msg)
        }
    }

    abstract fun write(level: LogLevel, msg: String)

    fun debug(msg: String) {
        log(LogLevel.DEBUG, msg)
    }

    fun error(msg: String) {
        log(LogLevel.ERROR, msg)
    }

    fun info(msg: String) {
        log(LogLevel.INFO, msg)
    }

}
