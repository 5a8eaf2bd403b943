package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.TestProjects;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.AfterEach;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Opens a project made from the sample pack in the MX view, as the user does from the main
 * window; its modes are "WidgetBundle Board Extension" and "Device Startup Core".
 */
abstract class MxViewFixture extends FxRobot {

    static final String BUNDLE = "WidgetBundle Board Extension";
    static final String DEVICE = "Device Startup Core";

    Path project;

    @AfterEach
    void closeStages() throws Exception {
        FxToolkit.cleanupStages();
    }

    void openProject(Path dir) throws Exception {
        TestProjects.startMainWindow();
        assertEquals(List.of(), TestProjects.fromPack(dir, "p", TestProjects.samplePack(dir)));
        project = dir.resolve("p");
        interact(() -> AppController.getRootControllerHandler().openProjectFromProjectRootDir(project.toString()));
    }

    /**
     * Adds an integer parameter to the model with "Always" in the given modes, as a saved project
     * would hold it; the tree shows it once the MX view is reloaded.
     */
    void addParameter(String name, String... modes) {
        addParameterIn("Parameter Settings", "Basic Parameters", name, modes);
    }

    void addParameterIn(String tab, String group, String name, String... modes) {
        interact(() -> {
            UiParameter parameter = new UiParameter(name);
            parameter.setType("integer");
            parameter.setDisplayedName(name);
            parameter.setDefaultValue("1");
            parameter.setMin("0");
            parameter.setMax("9");
            parameter.setTab(tab);
            parameter.setGroup(group);
            for (String mode : List.of(BUNDLE, DEVICE)) {
                parameter.addModeCondition(mode, AppController.getMxConditions()
                        .getUiCondition(List.of(modes).contains(mode) ? "Always" : "Never"));
            }
            assertEquals(List.of(), AppController.getMxRoot().updateParameter(parameter, null));
        });
    }

    /**
     * Adds to the model a BSP_BUS_DRIVER platform setting with one I2C filter, in the device mode.
     */
    void addPlatformSetting(String name, String group) {
        interact(() -> {
            UiPlatformSetting platformSetting = new UiPlatformSetting(name, group);
            platformSetting.setApi("BSP_BUS_DRIVER");
            UiFilter filter = new UiFilter(0);
            filter.setIpName("I2C");
            filter.setModeName("I2C");
            filter.setComment("bus");
            platformSetting.addFilter(filter);
            platformSetting.addModeCondition(BUNDLE, AppController.getMxConditions().getUiCondition("Never"));
            platformSetting.addModeCondition(DEVICE, AppController.getMxConditions().getUiCondition("Always"));
            assertEquals(List.of(), AppController.getMxRoot().updatePlatformSetting(platformSetting, null));
        });
    }

    /**
     * Labels of the items under the mode (0 or 1) of the mode tree.
     */
    List<String> leaves(int mode) {
        TreeView<String> tree = lookup("#treeMxMode").query();
        return tree.getRoot().getChildren().get(mode).getChildren().stream().map(TreeItem::getValue)
                .collect(Collectors.toList());
    }

    void expand(int mode) {
        TreeView<String> tree = lookup("#treeMxMode").query();
        interact(() -> tree.getRoot().getChildren().get(mode).setExpanded(true));
    }

    /**
     * Types into the field, as setText fires the same listeners as keystrokes.
     */
    void type(String query, String text) {
        TextInputControl field = lookup(query).query();
        interact(() -> field.setText(text));
    }

    /**
     * Picks the value and lays out the form it changes, so that the next clicks find its fields.
     */
    void choose(String query, String value) {
        ComboBox<String> comboBox = lookup(query).query();
        interact(() -> {
            comboBox.setValue(value);
            comboBox.getScene().getRoot().layout();
        });
    }

    /**
     * Picks the item that opens a dialog, without waiting for the dialog to close.
     */
    void chooseOpening(ComboBox<String> comboBox, String value) {
        Platform.runLater(() -> comboBox.setValue(value));
        WaitForAsyncUtils.waitForFxEvents();
    }

    /**
     * The condition combo of the mode (row 1 or 2) in the "Condition per mode" table.
     */
    ComboBox<String> modeConditionComboBox(int mode) {
        VBox column = lookup("#vboxCondAssign").query();
        @SuppressWarnings("unchecked")
        ComboBox<String> comboBox = (ComboBox<String>) ((HBox) column.getChildren().get(mode)).getChildren().get(0);
        return comboBox;
    }

    void modeCondition(int mode, String condition) {
        ComboBox<String> comboBox = modeConditionComboBox(mode);
        interact(() -> comboBox.setValue(condition));
    }

    /**
     * Answers the open confirmation or alert.
     */
    void answer(String button) {
        clickOn(from(lookup(".dialog-pane").queryAll()).lookup(button).queryButton());
    }

    /**
     * Checks that the edits marked the project unsaved, then Project, Save; returns the saved MX
     * modes and configs files.
     */
    String save() throws Exception {
        assertTrue(AppController.isProjectNotSaved());
        clickOn("Project").clickOn("Save");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !AppController.isProjectNotSaved());
        Path mx = project.resolve(".project/STM32CubeMX");
        return Files.readString(mx.resolve("Acme.Widgets_Modes.xml")) + Files.readString(mx.resolve("Acme.Widgets_Configs.xml"));
    }
}
