/*
 * Opens a project and checks the welcome labels before any template file exists. It then writes
 * both template files into the templates folder, reopens the MX view, and checks the labels again.
 * Last, it removes the header template and checks that only that one changes. The label helper
 * reads the text of the Label found by a selector.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 8: the welcome page shows the two application templates of the pack and removes them. The
 * FileChooser of Browse cannot be driven headless, so the files are put in place as Browse would
 * copy them.
 */
class WelcomeTest extends MxViewFixture {

    @Test
    void showsAndRemovesTheApplicationTemplates(@TempDir Path dir) throws Exception {
        openProject(dir);
        assertEquals("Project p", label("#lblProjectName"));
        assertEquals("app_Widgets_h.ftl", label("#lblTemplateH"));
        assertEquals("No template selected", label("#lblInfoTemplateH"));
        assertFalse(lookup("#btnRemoveTemplateH").query().isVisible());

        Path templates = project.resolve(".project/STM32CubeMX/templates");
        Files.writeString(templates.resolve("app_Widgets_h.ftl"), "h");
        Files.writeString(templates.resolve("app_Widgets_c.ftl"), "c");
        // The labels are checked again only after the MX view is reopened from the Views menu,
        // once the files are on disk.
        clickOn("Views").clickOn("MX view");
        assertEquals("Template available", label("#lblInfoTemplateH"));
        assertEquals("app_Widgets_c.ftl", label("#lblTemplateC"));
        assertEquals("Template available", label("#lblInfoTemplateC"));

        // Removing the header template deletes only its file: the C template keeps its file and
        // labels, and the header's remove button is hidden again.
        clickOn("#btnRemoveTemplateH");
        assertFalse(Files.exists(templates.resolve("app_Widgets_h.ftl")));
        assertTrue(Files.exists(templates.resolve("app_Widgets_c.ftl")));
        assertEquals("No template selected", label("#lblInfoTemplateH"));
        assertFalse(lookup("#btnRemoveTemplateH").query().isVisible());
        assertEquals("app_Widgets_c.ftl", label("#lblTemplateC"));
        assertEquals("Template available", label("#lblInfoTemplateC"));
    }

    private String label(String query) {
        return lookup(query).queryAs(Label.class).getText();
    }
}
