// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.logging;

import org.apache.logging.log4j.LogManager;
import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

public class LogUtils {
    /** The logger named after the calling class; it writes through Log4j. */
    public static Logger getLogger() {
        // Minecraft's LogUtils returns SLF4J LoggerFactory's logger for the calling class; this
        // stub instead wraps the Log4j logger of that class name in its own adapter.
        String caller = StackWalker.getInstance().walk(frames -> frames.skip(1).findFirst()
                .map(StackWalker.StackFrame::getClassName).orElse("minecraft"));
        return new Log4jLogger(caller);
    }

    private static final class Log4jLogger extends LegacyAbstractLogger {
        private final transient org.apache.logging.log4j.Logger delegate;

        Log4jLogger(String name) {
            this.name = name;
            this.delegate = LogManager.getLogger(name);
        }

        private static org.apache.logging.log4j.Level level(Level level) {
            return switch (level) {
                case ERROR -> org.apache.logging.log4j.Level.ERROR;
                case WARN -> org.apache.logging.log4j.Level.WARN;
                case INFO -> org.apache.logging.log4j.Level.INFO;
                case DEBUG -> org.apache.logging.log4j.Level.DEBUG;
                case TRACE -> org.apache.logging.log4j.Level.TRACE;
            };
        }

        @Override
        protected String getFullyQualifiedCallerName() {
            return null;
        }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String pattern, Object[] arguments,
                Throwable throwable) {
            // The marker argument is ignored, so markers never reach Log4j.
            String message = MessageFormatter.basicArrayFormat(pattern, arguments);
            delegate.log(level(level), message, throwable);
        }

        @Override
        public boolean isTraceEnabled() {
            return delegate.isTraceEnabled();
        }

        @Override
        public boolean isDebugEnabled() {
            return delegate.isDebugEnabled();
        }

        @Override
        public boolean isInfoEnabled() {
            return delegate.isInfoEnabled();
        }

        @Override
        public boolean isWarnEnabled() {
            return delegate.isWarnEnabled();
        }

        @Override
        public boolean isErrorEnabled() {
            return delegate.isErrorEnabled();
        }
    }
}
