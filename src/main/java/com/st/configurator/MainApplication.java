/*
 * JavaFX entry point that Main starts through applicationLaunch. start() re-checks the JavaFX
 * version and exits if it is below 17, then installs a fatal-error handler and sets the window
 * icon, also setting the dock icon on macOS. Finally it hands the stage to AppController and
 * clears its not-saved flag.
 */
package com.st.configurator;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;

import java.awt.image.BufferedImage;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main JavaFX class.
 *
 */
public class MainApplication extends Application {

    private static final Logger LOG = LogManager.getLogger(MainApplication.class.getName());

    /**
     * Lower-cased once at class load, so names such as "Mac OS X" match the "mac" test below.
     */
    private static String OS = System.getProperty("os.name").toLowerCase();

    @Override
    public void start(Stage stage) throws Exception {

        // is JavaFX compatible with Java?
        if (!VersionUtil.checkJavaFxVersionForJava17()) {
            LOG.error("JavaFX invalid version.");
            // display a dialog box
            JOptionPane.showMessageDialog(
                    null,
                    "JavaFX is missing from your Java run time environment.\n"
                    + "Please install JavaFX 17 or a more recent version.",
                    "Invalid JavaFX Version",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        // The handler covers only the current thread, which in start() is the JavaFX application
        // thread. Any uncaught exception there shows an alert and then ends the program.
        Thread.currentThread().setUncaughtExceptionHandler(((thread, throwable) -> {
            ConfiguratorAlert alert = new ConfiguratorAlert();
            alert.alertError("An unexpected error has occured.\n"
                    + "STM32PackCreator will be closed. Sorry.\n\n"
                    + "Thread :\n" + thread.getName()
                    + "\n"
                    + "\nError :\n"
                    + throwable.toString());
            Platform.exit();
            System.exit(0);
        }));

        final Image icon = new Image("/fxml/newimg/PC_Icon.png");
        stage.getIcons().add(icon);

        if ((OS.indexOf("mac") >= 0)) {
            BufferedImage bimg = SwingFXUtils.fromFXImage(icon, null);
            // java.awt.Taskbar sets the dock icon on macOS; it is touched only there.
            java.awt.Taskbar.getTaskbar().setIconImage(bimg);
        }

        AppController.loadStage(stage);

        AppController.setProjectNotSaved(false);

    }

    final static void applicationLaunch(String[] args) {
        // Application.launch does not return until the application exits.
        launch(args);
    }
}
