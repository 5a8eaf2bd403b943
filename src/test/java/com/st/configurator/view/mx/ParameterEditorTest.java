/*
 * Builds parameters of each type through the parameter editor and checks how each one is written
 * to the saved files. It then covers edit, clone, delete, the expression checker and the prompt
 * for unapplied edits. Each parameter is started by newParameter, filled through the fixture
 * helpers, tied to modes with modeCondition and stored with Apply. Condition rows 1 and 2 are the
 * bundle and device modes, as the leaves checks show.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 2: parameters of each type are added, edited, cloned and deleted in the parameter editor,
 * and reach the saved MX files.
 */
class ParameterEditorTest extends MxViewFixture {

    @Test
    void parametersOfEachTypeReachTheSavedMxFiles(@TempDir Path dir) throws Exception {
        openProject(dir);
        newParameter("gain", "Gain", "Integer");
        // These integer fields are filled by real keystrokes, while the other types use setText.
        clickOn("#tfDefault").write("3");
        clickOn("#tfMin").write("0");
        clickOn("#tfMax").write("10");
        modeCondition(2, "Always");
        clickOn("#btnApply");

        // Hex values are typed without a prefix; the saved file writes them with 0x, so 0 becomes
        // 0x0.
        newParameter("addr", "Address", "Hex");
        type("#tfDefault", "1F");
        type("#tfMin", "0");
        type("#tfMax", "FF");
        modeCondition(2, "Always");
        clickOn("#btnApply");

        newParameter("speed", "Speed", "List");
        // The first possible value becomes the default, so Fast's 2 is in the default field.
        addPossibleValue("2", "Fast");
        addPossibleValue("1", "Slow");
        assertEquals("2", lookup("#tfDefault").queryAs(TextField.class).getText());
        ListView<String> values = lookup("#lvPossibleValues").query();
        // Editing Fast into a copy of the existing Slow = 1 raises an alert; after Cancel, both
        // entries and the default are unchanged.
        interact(() -> values.getSelectionModel().select("Fast = 2"));
        clickOn("Edit");
        type("#tfNewValue", "1");
        type("#tfNewName", "Slow");
        clickOn("#newValueWindow #btnAdd");
        answer("OK");
        clickOn("#newValueWindow #btnCancel");
        assertEquals(List.of("Fast = 2", "Slow = 1"), values.getItems());
        assertEquals("2", lookup("#tfDefault").queryAs(TextField.class).getText());
        interact(() -> values.getSelectionModel().select("Slow = 1"));
        // Set default makes Slow's value 1 the default, which the saved DefaultValue="1" confirms.
        clickOn("Set default");
        modeCondition(1, "Always");
        clickOn("#btnApply");

        newParameter("enable", "Enable", "Boolean");
        clickOn("#comboBoxDefaultValueBoolean").clickOn("true");
        modeCondition(1, "Always");
        modeCondition(2, "Always");
        clickOn("#btnApply");

        newParameter("ratio", "Ratio", "Expression");
        // An expression default starts with '=' and is saved as typed, with type stringRW.
        type("#tfDefault", "= gain * 2");
        modeCondition(2, "Always");
        // The new tab and group are made in dialogs opened from their combos, hence chooseOpening;
        // the new group is then selected.
        chooseOpening(lookup("#comboBoxTab").queryComboBox(), "Create a new Tab...");
        type("#tfTabName", "Advanced");
        clickOn("#tabWindow #btnAdd");
        chooseOpening(lookup("#comboBoxGroup").queryComboBox(), "Create a new Group...");
        type("#tfNewGroup", "Tuning");
        clickOn("#groupWindow #btnAdd");
        assertEquals("Tuning", lookup("#comboBoxGroup").queryAs(ComboBox.class).getValue());
        clickOn("#btnApply");

        // Row 1 holds speed and enable and row 2 the other four, which shows the mapping of
        // condition rows to modes.
        assertEquals(List.of("[Param] speed", "[Param] enable"), leaves(0));
        assertEquals(List.of("[Param] enable", "[Param] gain", "[Param] addr", "[Param] ratio"), leaves(1));
        String mx = save();
        assertTrue(mx.contains("DefaultValue=\"3\" Description=\"\" Group=\"Basic Parameters\" Max=\"10\" Min=\"0\" Name=\"gain\""), mx);
        assertTrue(mx.contains("DefaultValue=\"0x1F\" Description=\"\" Group=\"Basic Parameters\" Max=\"0xFF\" Min=\"0x0\" Name=\"addr\""), mx);
        assertTrue(mx.contains("DefaultValue=\"1\" Description=\"\" Group=\"Basic Parameters\" Max=\"\" Min=\"\" Name=\"speed\" TabName=\"Parameter Settings\" Type=\"list\""), mx);
        // The possible values keep Fast before Slow, on consecutive lines with a four-space
        // indent.
        assertTrue(mx.contains("<PossibleValue Comment=\"Fast\" Value=\"2\"/>\n    <PossibleValue Comment=\"Slow\" Value=\"1\"/>"), mx);
        assertTrue(mx.contains("DefaultValue=\"true\" Description=\"\" Group=\"Basic Parameters\" Max=\"\" Min=\"\" Name=\"enable\" TabName=\"Parameter Settings\" Type=\"boolean\""), mx);
        assertTrue(mx.contains("DefaultValue=\"= gain * 2\" Description=\"\" Group=\"Tuning\" Max=\"\" Min=\"\" Name=\"ratio\" TabName=\"Advanced\" Type=\"stringRW\""), mx);
    }

    @Test
    void editCloneDeleteExpressionCheckAndUnappliedEdits(@TempDir Path dir) throws Exception {
        openProject(dir);
        newParameter("gain", "Gain", "Integer");
        type("#tfDefault", "3");
        type("#tfMin", "0");
        type("#tfMax", "10");
        modeCondition(1, "Always");
        clickOn("#btnApply");

        // The first Apply stored gain in mode 1 only; this second Apply updates the same
        // parameter, which then shows under the device mode.
        type("#tfDefault", "5");
        modeCondition(2, "Always");
        clickOn("#btnApply");
        assertEquals(List.of("[Param] gain"), leaves(1));

        // Clone keeps the form but empties the name, so a new name must be typed before Apply;
        // Delete then removes the clone, which is still open.
        clickOn("#btnClone");
        assertEquals("", lookup("#tfName").queryAs(TextField.class).getText());
        type("#tfName", "gain2");
        type("#tfDisplayedName", "Gain 2");
        clickOn("#btnApply");
        assertEquals(List.of("[Param] gain", "[Param] gain2"), leaves(1));

        clickOn("#btnDelete");
        answer("OK");
        assertEquals(List.of("[Param] gain"), leaves(1));

        newParameter("ratio", "Ratio", "Expression");
        type("#tfDefault", "= ga");
        // After "= ga", the completion label whose Text pieces join to "gain" is found; its
        // ScrollPane, four parents up, is scrolled to the bottom so the label can be clicked.
        Label entry = lookup((Label label) -> label.getGraphic() instanceof TextFlow && ((TextFlow) label.getGraphic())
                .getChildren().stream().map(text -> ((Text) text).getText()).collect(Collectors.joining()).equals("gain"))
                .query();
        interact(() -> ((ScrollPane) entry.getParent().getParent().getParent().getParent()).setVvalue(1));
        clickOn(entry);
        assertEquals("= gain ", lookup("#tfDefault").queryAs(TextField.class).getText());
        // A trailing operator puts a Syntax Error icon and tooltip on the default label; a
        // complete expression clears the icon.
        type("#tfDefault", "= gain +");
        Label lblDefault = lookup("#lblDefault").query();
        assertNotNull(lblDefault.getGraphic());
        assertTrue(lblDefault.getTooltip().getText().startsWith("Syntax Error"), lblDefault.getTooltip().getText());
        type("#tfDefault", "= gain + 1");
        assertNull(lblDefault.getGraphic());

        // Leaving the unapplied ratio asks for confirmation: Cancel stays on ratio, and OK drops
        // it and opens gain, so ratio never reaches the saved files.
        expand(1);
        clickOn("[Param] gain");
        answer("Cancel");
        assertEquals("ratio", lookup("#tfName").queryAs(TextField.class).getText());
        clickOn("[Param] gain");
        answer("OK");
        assertEquals("gain", lookup("#tfName").queryAs(TextField.class).getText());
        String mx = save();
        assertTrue(mx.contains("DefaultValue=\"5\" Description=\"\" Group=\"Basic Parameters\" Max=\"10\" Min=\"0\" Name=\"gain\""), mx);
        // split gives one more piece than there are matches, so this check needs exactly two such
        // entries.
        assertEquals(2, mx.split("<Parameter Added=\"true\" Name=\"gain\"/>").length - 1, mx);
        assertFalse(mx.contains("gain2"), mx);
        assertFalse(mx.contains("ratio"), mx);
    }

    /**
     * The type is set last through choose, which lays out the form so that the type's own fields
     * exist for the next lookups.
     */
    private void newParameter(String name, String displayedName, String type) {
        clickOn("+ Parameter");
        type("#tfName", name);
        type("#tfDisplayedName", displayedName);
        choose("#comboBoxType", type);
    }

    /**
     * The Add button is scoped by the dialog id because the editor has its own #btnAdd.
     */
    private void addPossibleValue(String value, String name) {
        clickOn("#btnAdd");
        type("#tfNewValue", value);
        type("#tfNewName", name);
        clickOn("#newValueWindow #btnAdd");
    }
}
