/*
 * Puts a parameter in both modes, plus a platform setting and a config template in the device
 * mode, straight into the model. It then opens the MX view and checks the tree's shape. Finally it
 * checks that a click or Enter opens the matching form: parameter, template, platform setting or
 * mode summary.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiConfigFile;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 1: the mode tree lists modes, parameters, platform settings and templates; a click or Enter
 * opens the item on the right.
 */
class ModeTreeTest extends MxViewFixture {

    @Test
    void treeListsTheModeContentAndOpensTheItemClickedOrEntered(@TempDir Path dir) throws Exception {
        openProject(dir);
        addParameter("gain", BUNDLE, DEVICE);
        addPlatformSetting("LED", "BSP");
        // The template goes straight into the model with the Always condition for the device mode;
        // its name cfg and file cfg.h are what the tree label and the file name field show later.
        interact(() -> AppController.getMxRoot().updateMxConfigFile(new UiConfigFile("cfg", "", "default_conf.ftl", "cfg.h",
                "header", "", AppController.getMxConditions().getUiCondition("Always"), Map.of(), DEVICE, "")));
        clickOn("Views").clickOn("MX view");

        TreeView<String> tree = lookup("#treeMxMode").query();
        assertEquals(List.of("[Mode] " + BUNDLE, "[Mode] " + DEVICE),
                tree.getRoot().getChildren().stream().map(TreeItem::getValue).collect(Collectors.toList()));
        // Mode 0 (the bundle) holds only gain, while mode 1 (the device) lists the parameter,
        // platform setting and template in that order, with the platform label written as name :
        // group.
        assertEquals(List.of("[Param] gain"), leaves(0));
        assertEquals(List.of("[Param] gain", "[Platform] LED : BSP", "[Template] cfg"), leaves(1));

        expand(0);
        expand(1);
        clickOn("[Param] gain");
        assertEquals("gain", lookup("#tfName").queryAs(TextField.class).getText());
        // With both modes expanded, "[Param] gain" appears twice, and the click leaves both items
        // selected.
        assertEquals(2, tree.getSelectionModel().getSelectedItems().size());
        clickOn("[Template] cfg");
        assertEquals("cfg.h", lookup("#tfFileName").queryAs(TextField.class).getText());
        // UP only moves the selection, so the template form stays open; ENTER then opens the
        // platform setting, whose name field shows LED.
        type(KeyCode.UP);
        assertTrue(lookup("#tfFileName").tryQuery().isPresent());
        type(KeyCode.ENTER);
        assertEquals("LED", lookup("#tfName").queryAs(TextField.class).getText());
        clickOn("[Mode] " + DEVICE);
        assertTrue(lookup("#webView").tryQuery().isPresent());
    }
}
