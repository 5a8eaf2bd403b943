/*
 * Renders tree entries for platform, parameter, template and mode nodes, picking an icon from each
 * entry's text prefix and flagging platforms whose template setup has no files. updateItem works
 * out which platform names to check and hands each one to checkTemplateIntegrity. For a branch
 * node these are all platform settings of the matching mode; for a leaf it is the item's own name.
 * That check scans the ui platform settings from AppController's mx root and, on a failure, swaps
 * the cell graphic for a label plus a stop-style button that opens an information alert.
 */
package com.st.configurator.util;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxPlatformSetting;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class CustomButtonCell extends TreeCell<String> {

    @Override
    protected void updateItem(String item, boolean empty) {
        String platformToCheck;
        // super.updateItem must run first so isEmpty() reflects the new item; empty cells are
        // cleared because JavaFX reuses cells for other rows.
        super.updateItem(item, empty);
        if (isEmpty()) {
            setGraphic(null);
            setText(null);
        } else {
            boolean check = true;
            // Resets the graphic so a reused cell doesn't keep the previous row's icon or warning
            // box.
            setGraphic(null);
            if (item.startsWith("[Platform] "))
                setGraphic(Tools.cssIcon("img-view-icon-plf"));
            if (item.startsWith("[Param] "))
                setGraphic(Tools.cssIcon("img-view-icon-prm"));
            if (item.startsWith("[Template] "))
                setGraphic(Tools.cssIcon("img-view-icon-tpl"));

            // For a branch, every platform setting of the mode whose "[Mode] " label equals the
            // item is checked. The labelled break stops at the first failure so its warning box
            // stays in place.
            if (!getTreeItem().isLeaf()) {
                same:
                for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
                    if (item.equals("[Mode] " + mxMode.getMxModeName())) {
                        for (MxPlatformSetting mxPlatformSetting : mxMode.getMxPlatformSettingsList()) {
                            platformToCheck = mxPlatformSetting.getName();
                            check = checkTemplateIntegrity(platformToCheck, null);
                            if (!check)
                                break same;
                        }
                    }
                }
            } else {
                // For a leaf, "[Platform] A" checks platform "A", and the platform icon is passed
                // along for the warning label.
                platformToCheck = item.replace("[Platform] ", "");
                check = checkTemplateIntegrity(platformToCheck, Tools.cssIcon("img-view-icon-plf"));
            }

            // Text is set only when every check passed; a failing check has already set the text
            // to null and the graphic to the warning box.
            if (check)
                setText(item);
        }
    }

    /**
     * Returns false and installs the warning graphic for the first setting named platformToCheck
     * whose API is "Unknown" or "HAL_EXTI_DRIVER" and that has a filter with an empty file list.
     * It returns true otherwise, including when no setting has that name.
     */
    private boolean checkTemplateIntegrity(String platformToCheck, ImageView icon) {
        boolean check = true;
        same:
        for (UiPlatformSetting uiPlatformSetting : AppController.getMxRoot().getAllUiPlatformSettings()) {
            if (platformToCheck.equals(uiPlatformSetting.getName())) {
                if (uiPlatformSetting.getApi().equals("Unknown") || uiPlatformSetting.getApi().equals("HAL_EXTI_DRIVER")) {
                    for (UiFilter uiFilter : uiPlatformSetting.getFilterList()) {
                        if (uiFilter.getUiFilesList().isEmpty()) {
                            HBox cellBox;
                            cellBox = new HBox(5);
                            cellBox.setStyle("-fx-background-color: transparent;");
                            Button btnWarning = new Button();
                            btnWarning.getStyleClass().add("stop-button");
                            btnWarning.setCursor(Cursor.HAND);
                            btnWarning.setOnAction(warning);

                            Label label = new Label(getTreeItem().getValue());
                            label.getStyleClass().clear();
                            // Copies the cell's first style class so the label looks like ordinary
                            // cell text.
                            label.getStyleClass().add(getStyleClass().get(0));
                            cellBox.getChildren().addAll(label, btnWarning);

                            // icon is null for mode checks, so mode rows show the label without an
                            // icon.
                            label.setGraphic(icon);
                            setGraphic(cellBox);
                            setText(null);
                            check = false;
                            break same;
                        }
                    }
                }
            }
        }
        return check;
    }

    /**
     * One handler shared by every warning button; it ignores the event and only shows the alert.
     */
    private EventHandler<ActionEvent> warning = CustomButtonCell::showWarning;

    private static void showWarning(ActionEvent event) {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        myAlert.alertInfo("The templates directory has changed. No template selected. " + "\n" + "Please select at least one template");
    }
}
