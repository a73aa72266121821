/*
 * Stand-in for the platform, which is not to be had here: the logger factory, handed on to slf4j.
 */
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new Log(LoggerFactory.getLogger(clazz));
    }
}
