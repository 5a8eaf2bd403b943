/*
 * Sets up tabs, groups, parameters and a platform setting in the model and opens the MX UI
 * Preview, whose tabs follow the mode checkboxes. Through a weak reference and repeated GC, it
 * checks that rebuilding the preview lets go of the nodes of the earlier build. Edit mode is then
 * used to rename, move and delete tabs and groups, and the saved files are checked. Tab indexes
 * passed to select refer to the tab list as it stands after each rename or delete, so the steps
 * cannot be reordered.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiTab;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Job 7: the MX UI preview lays out the tabs and groups of the checked modes; tabs and groups are
 * renamed, moved and deleted from its edit mode, protected ones only warn; the changes reach the
 * saved MX files.
 */
class MxUiPreviewTest extends MxViewFixture {

    @Test
    void previewFiltersByModeAndEditsTabsAndGroups(@TempDir Path dir) throws Exception {
        openProject(dir);
        // The Advanced tab and the Tuning and Leds groups must exist before the parameter and the
        // platform setting that name them are added.
        interact(() -> {
            AppController.getMxTabsParameter().addTab(new UiTab("Advanced"));
            AppController.getMxTabsParameter().addGroup("Advanced", new UiGroup("Tuning"));
            AppController.getMxTabsPlatformSetting().addGroup("Platform Settings", new UiGroup("Leds"));
        });
        addPlatformSetting("LED", "Leds");
        addParameter("gain", DEVICE);
        addParameterIn("Advanced", "Tuning", "ratio", DEVICE);
        clickOn("MX UI Preview");

        // Only the device mode starts checked, so only its items are laid out.
        assertFalse(lookup(BUNDLE).queryAs(CheckBox.class).isSelected());
        assertTrue(lookup(DEVICE).queryAs(CheckBox.class).isSelected());
        TabPane tabs = lookup("#tabPane").query();
        assertEquals(List.of("Parameter Settings", "Advanced", "Platform Settings"), tabNames(tabs));
        // The fixture gives every parameter the default 1, so a field showing "1" is a parameter's
        // value field.
        assertEquals("1", lookup((TextField field) -> "1".equals(field.getText())).queryAs(TextField.class).getText());
        interact(() -> tabs.getSelectionModel().select(2));
        // The platform tab's only combo offers the single I2C filter, shown as IP name : mode
        // name.
        assertEquals(List.of("I2C : I2C"), lookup((ComboBox<String> comboBox) -> true).queryComboBox().getItems());
        // The row around the combo is held only weakly; unchecking and rechecking the device mode
        // rebuilds the preview.
        WeakReference<Node> row = new WeakReference<>(lookup((ComboBox<String> comboBox) -> true).queryComboBox().getParent().getParent());
        clickOn(DEVICE);
        assertEquals(List.of(), tabNames(tabs));
        clickOn(DEVICE);
        // GC runs up to 50 times, 100 ms apart, until the old row is collected or about five
        // seconds have passed.
        for (int i = 0; i < 50 && row.get() != null; i++) {
            WaitForAsyncUtils.sleep(100, TimeUnit.MILLISECONDS);
            System.gc();
        }
        assertNull(row.get(), "the platform row of the first build is still held");

        clickOn(".edit-tbutton");
        // Parameter Settings is protected, so clicking it only raises an alert, and the tab keeps
        // its name.
        clickOn(button("Parameter Settings"));
        answer("OK");
        clickOn(button("Advanced"));
        type("#tfTabName", "Expert");
        clickOn("#btnRename");
        assertEquals(List.of("Parameter Settings", "Expert", "Platform Settings"), tabNames(tabs));
        interact(() -> tabs.getSelectionModel().select(1));
        // Group button ids take the form tab:group, so after the tab rename Tuning is found as
        // Expert:Tuning, and after its own rename as Expert:Fine.
        clickOn(button("Expert:Tuning"));
        type("#tfGroupName", "Fine");
        clickOn("#btnRename");
        clickOn(button("Expert:Fine"));
        choose("#comboBoxTab", "Parameter Settings");
        // Moving Fine into Parameter Settings carries ratio with it, which the saved TabName
        // confirms.
        clickOn("#btnMove");
        interact(() -> tabs.getSelectionModel().select(2));
        // The BSP group is protected as well and only warns; Leds is renamed to Lights.
        clickOn(button("BSP"));
        answer("OK");
        clickOn(button("Leds"));
        type("#tfGroupName", "Lights");
        clickOn("#btnRename");
        // The group rename also changes the tree label of the platform setting.
        assertTrue(leaves(1).contains("[Platform] LED : Lights"), leaves(1).toString());
        String mx = save();
        assertTrue(mx.contains("Group=\"Fine\" Max=\"9\" Min=\"0\" Name=\"ratio\" TabName=\"Parameter Settings\""), mx);
        assertTrue(mx.contains("GroupName=\"Lights\" Name=\"LED\""), mx);

        interact(() -> tabs.getSelectionModel().select(0));
        // Panes named BSP and Lights are filtered out so that only the first tab's groups are
        // compared, with the moved group after Basic Parameters.
        assertEquals(List.of("Basic Parameters", "Fine"), lookup((TitledPane pane) -> pane.isVisible()).queryAll()
                .stream().map(pane -> ((TitledPane) pane).getText()).filter(text -> !text.equals("BSP") && !text.equals("Lights"))
                .collect(Collectors.toList()));
        // Deleting Fine, then Expert, then Lights removes ratio and LED from the model; once
        // Expert is gone, the platform tab is at index 1.
        clickOn(button("Parameter Settings:Fine"));
        clickOn("#btnDelete");
        answer("OK");
        clickOn(button("Expert"));
        clickOn("#btnDelete");
        answer("OK");
        interact(() -> tabs.getSelectionModel().select(1));
        clickOn(button("Lights"));
        clickOn("#btnDelete");
        answer("OK");
        assertEquals(List.of("Parameter Settings", "Platform Settings"), tabNames(tabs));
        mx = save();
        assertFalse(mx.contains("ratio") || mx.contains("LED"), mx);
    }

    /**
     * queryButton fails the test if no button has this id.
     */
    private Button button(String id) {
        return lookup((Button button) -> id.equals(button.getId())).queryButton();
    }

    private static List<String> tabNames(TabPane tabs) {
        return tabs.getTabs().stream().map(Tab::getText).collect(Collectors.toList());
    }
}
