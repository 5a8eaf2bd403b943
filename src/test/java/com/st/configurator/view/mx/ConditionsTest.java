/*
 * Drives one condition through its whole life in the MX view, starting at the per-mode condition
 * combo of the parameter editor and moving on to the Conditions view. Each step builds on the one
 * before. The condition "both" made in the dialog is edited and renamed to "either", cloned as
 * "copy" and then deleted, so the order of steps cannot be changed freely. Expressions are built
 * by picking a semaphore and clicking Add Component, with operator buttons clicked in between. The
 * saved files are checked after the clone and again after the delete.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 6: conditions are made from the parameter editor and the conditions view, edited, renamed,
 * cloned and deleted; invalid expressions and names are refused.
 */
class ConditionsTest extends MxViewFixture {

    @Test
    void conditionsAreListedAddedEditedClonedRenamedAndDeleted(@TempDir Path dir) throws Exception {
        openProject(dir);
        addParameter("gain", DEVICE);
        clickOn("Views").clickOn("MX view");
        // RIGHT expands the device mode node so that the gain parameter under it can be clicked,
        // which opens the parameter editor whose mode row 2 combo is used next.
        clickOn("[Mode] " + DEVICE).type(KeyCode.RIGHT).clickOn("[Param] gain");
        // chooseOpening is used because this item opens the condition dialog, and a blocking
        // interact would wait for that dialog to close.
        chooseOpening(modeConditionComboBox(2), "Create a new Condition...");
        // An expression that starts with an operator, or with ')' and '|' before '(', stays
        // invalid even once a component is added.
        clickOn("|");
        semaphore(0);
        assertTrue(lookup("#lblError").queryLabeled().getText().contains("Invalid Expression"));
        clickOn("Reset");
        semaphore(0);
        clickOn(")").clickOn("|").clickOn("(");
        semaphore(1);
        assertTrue(lookup("#lblError").queryLabeled().getText().contains("Invalid Expression"));
        clickOn("Reset");
        semaphore(0);
        clickOn("&");
        // A trailing '&' leaves the expression incomplete, so Valid stays disabled until the
        // second component is added.
        assertTrue(lookup("#btnCloseValid").query().isDisabled());
        assertTrue(lookup("#lblError").queryLabeled().getText().contains("Invalid Expression"));
        semaphore(1);
        // A name with a space keeps Valid disabled, while the existing name Always passes that
        // check but is refused on click with a warning, and the dialog stays open.
        type("#tfCondName", "bad name");
        assertTrue(lookup("#btnCloseValid").query().isDisabled());
        type("#tfCondName", "Always");
        clickOn("#btnCloseValid");
        assertEquals("Name already exists !", lookup("#lblWarning").queryLabeled().getText());
        type("#tfCondName", "both");
        clickOn("#btnCloseValid");
        // Apply stores gain with the new condition, which is why gain shows in the condition's
        // usage row below.
        clickOn("#btnApply");

        clickOn("Conditions");
        assertEquals(List.of("both"), rowLabels("#condName"));
        assertEquals(List.of("gain"), rowLabels("#flowPaneUsage .label"));
        String both = rowLabels("#lblExpression").get(0);
        assertTrue(both.contains(" & "), both);

        clickOn("Edit");
        // Two Clear last clicks drop the '&' and the second component, then '|' and component 1
        // rebuild the expression as an OR of the same two components.
        clickOn("Clear last").clickOn("Clear last").clickOn("|");
        semaphore(1);
        // A first rename to "first" is applied. The second rename dialog refuses "a b" at once and
        // stays disabled after "Never" is clicked, and only "either" gets through and is copied
        // into the edit dialog's name field.
        clickOn("Rename...");
        type("#tfConditionName", "first");
        clickOn("#btnRename");
        clickOn("Rename...");
        type("#tfConditionName", "a b");
        assertTrue(lookup("#btnRename").query().isDisabled());
        type("#tfConditionName", "Never");
        clickOn("#btnRename");
        assertTrue(lookup("#btnRename").query().isDisabled());
        type("#tfConditionName", "either");
        clickOn("#btnRename");
        assertEquals("either", lookup("#tfCondName").queryAs(TextField.class).getText());
        String either = lookup("#taConditionExpression").queryAs(TextArea.class).getText();
        // The regex needs a token, then ' | ' with its spaces, then another token.
        assertTrue(either.matches("\\S+ \\| \\S+.*"), either);
        clickOn("#btnCloseValid");
        assertEquals(List.of("either"), rowLabels("#condName"));
        assertTrue(rowLabels("#lblExpression").get(0).contains(" | "));

        // Clone opens the dialog already filled with the same expression; the copy is listed
        // before either even though it was made later.
        clickOn("Clone");
        assertEquals(either, lookup("#taConditionExpression").queryAs(TextArea.class).getText());
        type("#tfCondName", "copy");
        clickOn("#btnCloseValid");
        assertEquals(List.of("copy", "either"), rowLabels("#condName"));
        // The copy is used by no parameter, so its usage row shows "Not used", while either keeps
        // gain.
        assertEquals(List.of("Not used", "gain"), rowLabels("#flowPaneUsage .label"));
        String mx = save();
        // The expression is checked in the encoded form it takes in the saved files.
        assertTrue(mx.contains("<Condition Diagnostic=\"\" Expression=\"CcCcDeviceCcStartupCcCoreJjCc | CcWidgetBundleCcBoard_0020_ExtensionCcDisplayCcJjCc\" Name=\"either\"/>"), mx);

        // Each row has its own Delete button, so the button is looked up inside the parent of the
        // "either" label, and OK confirms the delete.
        clickOn(from(lookup("#condName").match(node -> "either".equals(((Label) node).getText())).query().getParent())
                .lookup("Delete").queryButton());
        answer("OK");
        assertEquals(List.of("copy"), rowLabels("#condName"));
        mx = save();
        assertFalse(mx.contains("either"), mx);
    }

    /**
     * The selection changes through interact on the FX thread, and Add Component then appends the
     * selected entry to the expression.
     */
    private void semaphore(int index) {
        ListView<String> semaphores = lookup("#listViewSemaphore").query();
        interact(() -> semaphores.getSelectionModel().select(index));
        clickOn("Add Component");
    }

    /**
     * Returns the texts in scene-graph order; the cast fails if the query matches a node that is
     * not a Label.
     */
    private List<String> rowLabels(String query) {
        return lookup(query).queryAll().stream().map(node -> ((Label) node).getText()).collect(Collectors.toList());
    }
}
