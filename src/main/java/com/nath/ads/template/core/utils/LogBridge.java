/*
 * Holds only the logger interface, whose three overloads take one object, a tag with an object, or
 * any number of objects.
 */
package com.nath.ads.template.core.utils;

/**
 * The Nath ad templates' log hook: the host app hands its logger (ILogger) for the templates' logs.
 */
public class LogBridge {

    public interface ILogger {
        void log(Object object);

        void log(String tag, Object object);

        void log(Object... objects);
    }
}
