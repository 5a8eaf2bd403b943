/*
 * Adds a template for the DEVICE mode that has one parameter ticked as an argument, then a second
 * template with no mode chosen, and checks tree labels and the saved text. The still-open form
 * then renames the mode-less template. The mode template is deleted, and a second save checks both
 * changes.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: custom templates of a mode are added, edited and deleted, and reach the saved MX files.
 */
class TemplateEditorTest extends MxViewFixture {

    @Test
    void templatesOfAModeReachTheSavedMxFiles(@TempDir Path dir) throws Exception {
        openProject(dir);
        // The gain parameter is added first so its checkbox can be ticked in the template form,
        // which makes it an Argument of the template.
        addParameter("gain", DEVICE);
        clickOn("+ Template");
        choose("#comboBoxMode", DEVICE);
        type("#tfName", "cfg");
        choose("#comboBoxTemplate", "default_conf.ftl");
        type("#tfFileName", "cfg.h");
        choose("#comboBoxCategory", "header");
        type("#tfVersion", "1.0");
        clickOn(lookup((CheckBox checkBox) -> "gain".equals(checkBox.getText())).queryAs(CheckBox.class));
        clickOn("#btnApply");
        assertEquals(List.of("[Param] gain", "[Template] cfg"), leaves(1));
        // After Apply the mode combo is disabled, so a saved template keeps its mode.
        assertTrue(lookup("#comboBoxMode").query().isDisabled());

        clickOn("+ Template");
        type("#tfName", "cfg");
        choose("#comboBoxTemplate", "default_conf.ftl");
        type("#tfFileName", "bundle.h");
        choose("#comboBoxCategory", "header");
        clickOn("#btnApply");
        // No mode is chosen for this template, and it appears under branch 0 rather than with the
        // DEVICE entries.
        assertEquals(List.of("[Template] cfg"), leaves(0));
        String mx = save();
        // The expected text fixes the child order: the File element with Condition all, then an
        // Argument built from the ticked parameter, with its name as the comment.
        assertTrue(mx.contains("Name=\"cfg\" Template=\"default_conf.ftl\">\n    <File Category=\"header\" Condition=\"all\" Name=\"cfg.h\" Version=\"1.0\"/>\n"
                + "    <Argument Comment=\"gain\" GenericType=\"simple\" Name=\"gain\"/>"), mx);
        assertTrue(mx.contains("Name=\"bundle.h\""), mx);

        // The form still edits the mode-less template, so renaming it to board replaces cfg in
        // branch 0.
        type("#tfName", "board");
        type("#tfDescription", "Board file");
        clickOn("#btnApply");
        assertEquals(List.of("[Template] board"), leaves(0));
        assertEquals(List.of("[Param] gain", "[Template] cfg"), leaves(1));
        expand(1);
        clickOn("[Template] cfg");
        // Delete asks for confirmation; after OK only the parameter remains in branch 1, and no
        // cfg text remains in the saved output.
        clickOn("#btnDelete");
        answer("OK");
        assertEquals(List.of("[Param] gain"), leaves(1));
        mx = save();
        assertTrue(mx.contains("Description=\"Board file\" DestinationFolder=\"\" Name=\"board\""), mx);
        assertFalse(mx.contains("cfg"), mx);
    }
}
