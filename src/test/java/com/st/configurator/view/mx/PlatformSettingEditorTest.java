/*
 * Drives the MX view through two platform-setting dialogs and then checks the XML text returned by
 * save(). The first setting, Bus, is built in a newly created group with two filters. The second,
 * Ext, is built with a template row. Both Bus entries are then edited, cloned and deleted. Two
 * private helpers find nodes: filterCombos collects every combo box matching a selector in lookup
 * order, and HBoxRow locates the checkboxes and target field sitting beside a template text field.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 3: platform settings with their filters are added, edited, cloned and deleted, and reach
 * the saved MX files.
 */
class PlatformSettingEditorTest extends MxViewFixture {

    @Test
    void platformSettingsWithFiltersReachTheSavedMxFiles(@TempDir Path dir) throws Exception {
        openProject(dir);
        // An empty ext_c.ftl is written into the project's templates folder, because the Ext
        // setting below looks up a template row by that text and the saved File entry names it.
        Files.writeString(project.resolve(".project/STM32CubeMX/templates/ext_c.ftl"), "");
        clickOn("+ Platform Setting");
        type("#tfName", "Bus");
        // Cancel must clear the half-filled form: the name typed before it is expected to be empty
        // afterwards, so the second typing of Bus starts from a blank field.
        clickOn("#btnCancel");
        assertEquals("", lookup("#tfName").queryAs(TextField.class).getText());
        choose("#comboBoxApi", "BSP_BUS_DRIVER");
        type("#tfName", "Bus");
        chooseOpening(lookup("#comboBoxGroup").queryComboBox(), "Create a new Group...");
        // Cancelling the group popup must close only that popup, leaving a single window open.
        clickOn("#groupWindow #btnCancel");
        assertEquals(1, listWindows().size());
        // Opened a second time, the popup adds Buses; that must close it and leave Buses selected
        // in the group combo.
        chooseOpening(lookup("#comboBoxGroup").queryComboBox(), "Create a new Group...");
        type("#tfNewGroup", "Buses");
        clickOn("#groupWindow #btnAdd");
        assertEquals(1, listWindows().size());
        assertEquals("Buses", lookup("#comboBoxGroup").queryComboBox().getValue());
        modeCondition(2, "Always");
        // After row 2 is set to Always, row 1 gets the Create a new Condition option, and
        // cancelling that popup is expected to leave row 1 at Never.
        chooseOpening(modeConditionComboBox(1), "Create a new Condition...");
        clickOn("#vBoxMain #btnCancel");
        assertEquals("Never", modeConditionComboBox(1).getValue());
        type("#tfComment", "i2c");
        // Combo values are set inside interact so they change on the FX thread; get(0) is the
        // first filter's IP combo and get(1) the second one, present after Add filter.
        interact(() -> filterCombos("#cbIpName").get(0).setValue("I2C"));
        clickOn("Add filter");
        interact(() -> filterCombos("#cbIpName").get(1).setValue("I2C"));
        // Both filters now name I2C; once the dialog is answered with OK, Save is expected to stay
        // disabled, so a duplicate filter blocks saving.
        answer("OK");
        assertTrue(lookup("#btnSave").query().isDisabled());
        interact(() -> filterCombos("#cbIpName").get(1).setValue("SPI"));
        // Changing the second filter to SPI removes the duplicate, and every #tfComment field, one
        // per filter, is set to bus before Save.
        interact(() -> lookup("#tfComment").queryAll().forEach(field -> ((TextField) field).setText("bus")));
        clickOn("#btnSave");

        clickOn("+ Platform Setting");
        choose("#comboBoxApi", "Unknown");
        type("#tfName", "Ext");
        choose("#comboBoxGroup", "BSP");
        modeCondition(1, "Always");
        interact(() -> {
            filterCombos("#cbIpName").get(0).setValue("TIM");
            filterCombos("#cbModeName").get(0).setValue("PWM");
        });
        type("#tfComment", "timer");
        // With IP, mode, name, group and comment filled, Save is still disabled, so the template
        // row must be completed too.
        assertTrue(lookup("#btnSave").query().isDisabled());
        // checkBoxes.get(0) is the include box and get(1) the main.h box, in the order they sit in
        // the row.
        HBoxRow row = new HBoxRow("ext_c.ftl");
        interact(() -> row.target.setText("ext_timer.c"));
        assertTrue(lookup("#btnSave").query().isDisabled());
        // These three clicks flip the include box twice and the main.h box once, so only the
        // main.h box differs from where it began, and Save is expected to stay disabled in that
        // state.
        clickOn(row.checkBoxes.get(0));
        clickOn(row.checkBoxes.get(1));
        clickOn(row.checkBoxes.get(0));
        assertTrue(lookup("#btnSave").query().isDisabled());
        // Flipping both boxes again leaves only the include box changed from its start; with the
        // target set once more, Save is pressed.
        clickOn(row.checkBoxes.get(0));
        clickOn(row.checkBoxes.get(1));
        interact(() -> row.target.setText("ext_timer.c"));
        clickOn("#btnSave");

        // The two settings are expected in different tree branches: Ext with group BSP under
        // branch 0, and Bus with group Buses under branch 1.
        assertEquals(List.of("[Platform] Ext : BSP"), leaves(0));
        assertEquals(List.of("[Platform] Bus : Buses"), leaves(1));
        expand(1);
        clickOn("[Platform] Bus : Buses");
        // The second comment field belongs to the SPI filter, which the saved text later shows
        // with comment spi, while the I2C filter keeps bus.
        interact(() -> ((TextField) lookup("#tfComment").queryAll().toArray()[1]).setText("spi"));
        clickOn("#btnSave");
        // Clone opens a copy with an empty name, so the copy must be renamed before it can be told
        // apart.
        clickOn("#btnClone");
        assertEquals("", lookup("#tfName").queryAs(TextField.class).getText());
        type("#tfName", "Bus copy");
        interact(() -> filterCombos("#cbIpName").get(0).setValue("UART"));
        type("#tfComment", "copy");
        clickOn("#btnSave");
        // The original and the clone now both sit under the Buses branch.
        assertEquals(List.of("[Platform] Bus : Buses", "[Platform] Bus copy : Buses"), leaves(1));
        String mx = save();
        // Each filter is saved as its own BspDependency element carrying the setting's name and
        // group. The mode names in the expected text, such as Full-Duplex Master for SPI and
        // Asynchronous for UART, are never chosen in the test.
        assertTrue(mx.contains("<BspDependency Api=\"BSP_BUS_DRIVER\" ApiVersion=\"\" BspIpName=\"I2C\" BspModeName=\"I2C\" Comment=\"bus\" GroupName=\"Buses\" Name=\"Bus\"/>"), mx);
        assertTrue(mx.contains("BspIpName=\"SPI\" BspModeName=\"Full-Duplex Master\" Comment=\"spi\" GroupName=\"Buses\" Name=\"Bus\"/>"), mx);
        assertTrue(mx.contains("BspIpName=\"UART\" BspModeName=\"Asynchronous\" Comment=\"copy\" GroupName=\"Buses\" Name=\"Bus copy\"/>"), mx);
        // The Ext setting is saved as a RefBspComponent whose File entry joins source and target
        // with a semicolon.
        assertTrue(mx.contains("<RefBspComponent BspIpName=\"TIM\" BspModeName=\"PWM\" Name=\"Ext\">\n    <File Attr=\"config\" Category=\"template\" Name=\"ext_c.ftl;ext_timer.c\"/>"), mx);

        // Delete is looked up inside the same container as Save; afterwards the clone is gone from
        // the tree and from the saved text.
        clickOn(from(lookup("#btnSave").query().getParent()).lookup("#btnDelete").queryButton());
        assertEquals(List.of("[Platform] Bus : Buses"), leaves(1));
        assertFalse(save().contains("Bus copy"));
    }

    /**
     * Collects every node matching the selector as a string combo box; a matching node that is not
     * a ComboBox would fail the cast with ClassCastException.
     */
    private List<ComboBox<String>> filterCombos(String query) {
        List<ComboBox<String>> comboBoxes = new ArrayList<>();
        for (Node node : lookup(query).queryAll()) {
            @SuppressWarnings("unchecked")
            ComboBox<String> comboBox = (ComboBox<String>) node;
            comboBoxes.add(comboBox);
        }
        return comboBoxes;
    }

    /**
     * The template row of a filter: include checkbox, "include in main.h" checkbox and target.
     */
    private class HBoxRow {
        final List<CheckBox> checkBoxes = new ArrayList<>();
        final TextField target;

        /**
         * Finds the text field whose text equals the template name, then scans that field's
         * parent. Every CheckBox is added in child order, and the last other TextField becomes the
         * target; if there is no sibling text field, target stays null.
         */
        HBoxRow(String template) {
            TextField source = lookup((TextField field) -> template.equals(field.getText())).query();
            TextField targetField = null;
            for (Node node : source.getParent().getChildrenUnmodifiable()) {
                if (node instanceof CheckBox) {
                    checkBoxes.add((CheckBox) node);
                } else if (node instanceof TextField && node != source) {
                    targetField = (TextField) node;
                }
            }
            target = targetField;
        }
    }
}
