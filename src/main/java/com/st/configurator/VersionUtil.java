/*
 * Static runtime checks used before and during startup: Java version, JavaFX presence and version,
 * and JVM bitness. Each check logs what it finds and catches its own exceptions, reporting failure
 * as false rather than throwing.
 */
package com.st.configurator;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class VersionUtil {

    private static final Logger LOG = LogManager.getLogger(VersionUtil.class.getName());

    static final String INVALID_JAVA_FX_MSG
            = "JavaFX is missing from your Java run time environment.\nPlease install JavaFX 17 or a more recent version.";

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private VersionUtil() {
        throw new AssertionError();
    }

    /**
     * Check JavaFX presence with 'com.sun.javafx.runtime.VersionInfo' class.
     * @return true if javaFX is present
     */
    public static boolean checkJavaFxPresence() {
        boolean isJavaFxAvailable = false;
        try {
            // Loads a JavaFX runtime class through the same loader that loaded Main; a successful
            // load is the only way to return true.
            Main.class.getClassLoader().loadClass("com.sun.javafx.runtime.VersionInfo");
            isJavaFxAvailable = true;
        } catch (ClassNotFoundException cnf) {
            LOG.error("Error while searching JavaFx: " + cnf.getMessage());
        } catch (Exception ex) {
            LOG.error("Unexpected error while searching JavaFx: " + ex.getMessage());
        }
        return isJavaFxAvailable;
    }

    /**
     *
     * @return true if java is a 32 bits architecture
     */
    public static final boolean isJava32Architecture() {
        boolean isArch32 = false;

        // This property may be absent on some JVMs. Only the value "32" returns true; anything
        // else, including null, returns false.
        String archValue = System.getProperty("sun.arch.data.model");

        if (archValue != null) {
            switch (archValue) {
                case "32":
                    LOG.debug("Detected Java 32 bits architecture");
                    isArch32 = true;
                    break;
                case "64":
                    LOG.debug("Detected Java 64 bits architecture");
                    break;
                default:
                    LOG.debug("unknown Java bits architecture");
                    break;
            }
        } else {
            LOG.debug("Cannot detect java architecture");
        }
        return isArch32;
    }

    /**
     * Check the Java version.
     * @return true if the Java version is >= 17.0.6
     */
    public static final boolean checkJavaVersion() {
        logJvmPath();

        String javaVersion = System.getProperty("java.version");
        LOG.info("Detected Java Version = " + javaVersion);
        try {
            // Splits on dots, underscores, plus and minus signs. Examples: "17.0.6+10" gives 17,
            // 0, 6 and passes, while "17.0.5" fails and "17.1.2" passes on its minor number. "21"
            // passes at once and "1.8.0_292" fails. A bare "17" has no second field and fails
            // through the caught exception.
            String[] version = javaVersion.split("[._+-]");
            int v = Integer.parseInt(version[0]);

            if (v < 17) {
                return false;
            } else if (v > 17) {
                return true;
            }
            v = Integer.parseInt(version[1]);
            if (v != 0) {
                return true;
            }
            v = Integer.parseInt(version[2]);
            if (v >= 6) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Check if the JavaFX version is compatible with java 17.0.6.
     * JavaFX version must be >= 17
     * @return true if JavaFX version >= 17
     */
    public static final boolean checkJavaFxVersionForJava17() {
        boolean isJavaFxAvailable = false;
        String javaFxVersion;
        try {
            // A missing property makes split throw, which is caught and yields false; "21-ea"
            // splits to 21 and passes.
            javaFxVersion = System.getProperty("javafx.version");
            LOG.info("Detected JavaFx Version = " + javaFxVersion);
            String[] version = javaFxVersion.split("[._+-]");
            int v = Integer.parseInt(version[0]);
            if (v >= 17) {
                isJavaFxAvailable = true;
            }
        } catch (Exception ex) {
            LOG.error("Error while checking JavaFx Version: " + ex.getMessage());
        }
        return isJavaFxAvailable;
    }

    /**
     * Log JVM path.
     */
    private static final void logJvmPath() {
        String jvmPath = "";
        jvmPath = System.getProperty("java.home");
        // Example: a java.home of /opt/jdk is logged as /opt/jdk/bin/ on a system with '/'
        // separators.
        jvmPath += File.separator + "bin" + File.separator;
        LOG.info("Detected JVM Path = " + jvmPath);
    }
}
