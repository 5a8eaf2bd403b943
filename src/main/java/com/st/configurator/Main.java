package com.st.configurator;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * STM32PackCreator main class.
 *
 */
public class Main {
    
    private static final Logger LOG = LogManager.getLogger(Main.class.getName());

    /** System property holding the log4j configuration file */
    private static final String LOG4J_CONFIG = "log4j.configuration";
    
    /**
     * STM32PackCreator Main.
     * @param args program arguments
     */
    public static void main(String[] args) {
        
        // Setup log4j
        setupLog4j();
        
        // setupLog4j has already run, so messages go through the chosen configuration.
        LOG.info("Starting Pack Creator");

        // are we running a recent version of Java?
        if (!VersionUtil.checkJavaVersion()) {
            LOG.error("Java version is invalid");
            // display a dialog box
            JOptionPane.showMessageDialog(
                    null,
                    "Please install Java JRE 17.0.6 64-Bit or a more recent version",
                    "Invalid Java Version",
                    JOptionPane.ERROR_MESSAGE
            );
            // Exits with status 0 even though startup was refused.
            System.exit(0);
        }

        // is JavaFX present?
        if (!VersionUtil.checkJavaFxPresence()) {
            LOG.error("JavaFX not found.");
            // display a dialog box
            JOptionPane.showMessageDialog(
                    null,
                    "JavaFX is missing from your Java run time environment.\n"
                    + "Please install JavaFX 17 or a more recent version.",
                    "Missing JavaFX Version",
                    JOptionPane.ERROR_MESSAGE
            );
            System.exit(0);
        }

        if (VersionUtil.isJava32Architecture()) {
            LOG.warn("Java 32-Bits Architecture detected");
        }

        LOG.debug("Starting..");
        
        // javafx Launch
        MainApplication.applicationLaunch(args);
    }
    
    /**
     * Setup log4j according to the log4j configuration file.
     */
    private static void setupLog4j() {
        // Precedence: an explicit log4j.configuration property, then
        // ~/.configurator/log4j.properties, then the bundled log4j/log4j2.configurator.xml.
        if (System.getProperty(LOG4J_CONFIG) == null) {
            // Search user configuration file
            String configFileName = System.getProperty("user.home") + "/.configurator/log4j.properties";
            File configFile = new File(configFileName);
            if (configFile.exists()) {
                System.out.println("Configure log4j with user file: " + configFileName);
                // Setting the property makes the default lookup below skip.
                System.setProperty(LOG4J_CONFIG, "file:" + configFileName);
                // Initialize log4j with the new configuration file
                LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
                loggerContext.setConfigLocation(configFile.toURI());

            } else {
                System.out.println("log4j user configuration file not found: " + configFileName);
            }

        } else {
            System.out.println("Configure log4j with defined file: " + System.getProperty(LOG4J_CONFIG));
        }

        // Log4j not set, use default file:
        if (System.getProperty(LOG4J_CONFIG) == null) {
            // load default file
            URL configFile = Main.class.getClassLoader().getResource("log4j/log4j2.configurator.xml");

            if (configFile != null) {
                System.out.println("Configure log4j with default settings from " + configFile);
                // Set before the URI conversion, so a failure there still counts as configured for
                // the check below.
                System.setProperty(LOG4J_CONFIG, configFile.toString());

                // Initialize log4j with the new configuration file
                LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
                try {
                    loggerContext.setConfigLocation(configFile.toURI());
                } catch (URISyntaxException e) {
                    System.out.println("log4j default configuration file not found");
                }

            } else {
                System.out.println("log4j default configuration file not found");
            }
        }

        if (System.getProperty(LOG4J_CONFIG) == null) {
            System.out.println("log4j is not configured!");
        }

        // Set the custom stdOut & stdErr to Log4j
        System.setOut(new RedirectStdOutToLogger(System.out));
        System.setErr(new RedirectStdErrToLogger(System.err));
    }
    
    /**
     * Forward stdout messages to the logger.
     */
    private static class RedirectStdOutToLogger extends PrintStream {
        /**
         * Holds print() fragments until a println() completes the line for the logger.
         */
        private String lineBuffer = "";

        public RedirectStdOutToLogger(OutputStream out) {
            // Autoflush is on.
            super(out, true);
        }

        @Override
        public void print(String s) {
            super.print(s);
            // The "MX> " fragment is echoed to the console but kept out of the logged line.
            if (!s.equals("MX> ")) {
                lineBuffer += s;
            }
        }

        @Override
        public void println() {
            // A bare newline still flushes the buffered fragments as one line.
            println("");
        }

        @Override
        public void println(Object x) {
            // A stack trace or any other object ends its line like a string.
            println(String.valueOf(x));
        }

        @Override
        public void println(String s) {
            // print() has already echoed the buffered fragments
            super.print(s);
            super.println();
            // add string to Logger stack
            s = lineBuffer + s;
            // Standard output is logged only at debug level; standard error below always logs at
            // error.
            if (LOG.isDebugEnabled()) {
                LOG.debug(s);
            }
            lineBuffer = "";
        }
    }
    
    /**
     * Forward error messages to the logger.
     */
    private static class RedirectStdErrToLogger extends PrintStream {
        private String lineBuffer = "";

        public RedirectStdErrToLogger(OutputStream out) {
            super(out, true);
        }

        @Override
        public void print(String s) {
            super.print(s);
            lineBuffer += s;
        }

        @Override
        public void println() {
            println("");
        }

        @Override
        public void println(Object x) {
            println(String.valueOf(x));
        }

        @Override
        public void println(String s) {
            // print() has already echoed the buffered fragments
            super.print(s);
            super.println();
            // add string to Logger stack
            s = lineBuffer + s;
            LOG.error(s);
            lineBuffer = "";
        }
    }
}
