/*
 * Stand-in for the platform, which is not to be had here: a logger, handed on to slf4j.
 */
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void warn(String message, Throwable t) {
        logger.warn(message, t);
    }
}
