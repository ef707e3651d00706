/*
 * Makes a new Logger on every call, tagged with the class's simple name.
 */
package com.sdk.utils.log;

public class LoggerFactory {

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }
}
