package com.st.configurator;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGeneralAttributes;
import com.st.configurator.exchange.UiProject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;

import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.matcher.base.NodeMatchers;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Builds the projects the job tests start from, through Project as the program's popups do.
 */
public final class TestProjects {

    private TestProjects() {
    }

    /**
     * Zips the sample pack of the test resources (a bundle of two components, a component,
     * conditions, an API, an example, releases, keywords, taxonomy, requirements, devices and
     * boards) into dir/Acme.Widgets.1.1.0.pack.
     */
    public static File samplePack(Path dir) throws IOException, URISyntaxException {
        Path source = Paths.get(TestProjects.class.getResource("/samplepack").toURI());
        Path pack = dir.resolve("Acme.Widgets.1.1.0.pack");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (OutputStream out = Files.newOutputStream(pack); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return pack.toFile();
    }

    /**
     * Creates parent/name from the pack and opens it; returns the creation errors.
     */
    public static List<String> fromPack(Path parent, String name, File pack) throws IOException {
        UiProject uiProject = uiProject(parent, name);
        uiProject.setPackFile(pack);
        return AppController.getProject().createProject(uiProject);
    }

    /**
     * Creates parent/name from scratch with vendor Acme, pack name Demo and CUBE rules off.
     */
    public static List<String> fromScratch(Path parent, String name) throws IOException {
        UiProject uiProject = uiProject(parent, name);
        UiGeneralAttributes attributes = new UiGeneralAttributes();
        attributes.setPackVendor("Acme");
        attributes.setPackName("Demo");
        attributes.setPackDescription("Demo pack");
        uiProject.setUiGeneralAttributes(attributes);
        uiProject.setCubeRulesCompliant(false);
        return AppController.getProject().createProject(uiProject);
    }

    private static UiProject uiProject(Path parent, String name) {
        UiProject uiProject = new UiProject();
        uiProject.setProjectPath(parent.toString());
        uiProject.setProjectName(name);
        return uiProject;
    }

    /**
     * Opens the main window as MainApplication.start does, and returns its scene.
     */
    public static Scene startMainWindow() throws Exception {
        FxToolkit.registerPrimaryStage();
        return FxToolkit.setupFixture(() -> {
            Stage stage = new Stage();
            AppController.loadStage(stage);
            AppController.setProjectNotSaved(false);
            return stage.getScene();
        });
    }

    /**
     * Waits for an error, information or warning alert of ConfiguratorAlert, clicks its OK button
     * and returns its text.
     */
    public static String answerAlert(FxRobot robot) throws TimeoutException {
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS,
                () -> robot.lookup(".dialog-pane .button").match(NodeMatchers.isVisible()).tryQuery().isPresent());
        String text = robot.lookup(".dialog-pane").queryAs(DialogPane.class).getContentText();
        robot.clickOn(robot.lookup(".dialog-pane .button").match(NodeMatchers.isVisible()).queryAs(Button.class));
        return text;
    }
}
