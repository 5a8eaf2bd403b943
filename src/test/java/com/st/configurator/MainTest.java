/*
 * Calls Main's private static setupLog4j by reflection while System.out and System.err both point
 * at one in-memory buffer, then writes to both streams. A test appender on Main's logger collects
 * what gets logged. The finally block restores the streams, removes the appender and clears the
 * property so later tests see the run's original setup.
 */
package com.st.configurator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

/**
 * The start's standard streams, once Main has set up log4j: each line reaches the console once and
 * each error line is logged as written.
 */
class MainTest {

    @Test
    void redirectedStreamsEchoAndLogEachLineOnce() throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        List<String> logged = new ArrayList<>();
        AbstractAppender appender = new AbstractAppender("logged", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        // log4j only passes events to an appender that has been started.
        appender.start();
        Logger logger = (Logger) LogManager.getLogger(Main.class.getName());
        // A defined configuration leaves the test run's log4j set up as it is.
        System.setProperty("log4j.configuration", "test");
        try {
            System.setOut(new PrintStream(console, true));
            System.setErr(new PrintStream(console, true));
            Method setupLog4j = Main.class.getDeclaredMethod("setupLog4j");
            setupLog4j.setAccessible(true);
            // The receiver is null because the method is static.
            setupLog4j.invoke(null);
            logger.addAppender(appender);
            // Two writes forming one line must reach the console as the single line "Pack saved".
            System.out.print("Pack ");
            System.out.println("saved");
            // The cast selects println(Object), a second path through the stream that must still
            // log the text once.
            System.err.println((Object) "java.io.IOException: disk full");
            System.err.println("next");
        } finally {
            logger.removeAppender(appender);
            System.setOut(out);
            System.setErr(err);
            System.clearProperty("log4j.configuration");
        }
        // \R splits on any line break, so the check holds whatever separator is used.
        List<String> lines = Arrays.asList(console.toString().split("\\R"));
        assertTrue(lines.contains("Pack saved") && lines.contains("next"), console.toString());
        // Only standard error lines are logged, each once and in order; nothing from standard
        // output reaches this logger.
        assertEquals(List.of("java.io.IOException: disk full", "next"), logged);
    }
}
