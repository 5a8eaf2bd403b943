package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.pack.CenteredPopup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Editing Platform Setting Group Controller: rename or delete a group of the "Platform Settings"
 * tab.
 * 
 */
public class PopEditPlatformSettingGroupController extends CenteredPopup implements Initializable {

  static final Logger LOG = LogManager.getLogger(PopEditPlatformSettingGroupController.class.getName());
  private static final String PLATFORM_TAB = "Platform Settings";
  // Dragging window management
  @FXML
  private BorderPane editGroupWindow;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnRename;
  @FXML
  private Button btnDelete;
  @FXML
  private TextField tfGroupName;
  @FXML
  private Label lblWarning;

  /**
   * Name of the group as it was when the popup opened.
   */
  private String groupToEdit;
  private SubRightMxuiController parentController;
  private ChangeListener<String> fieldListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue,
        String newValue) {
      checkAllFields();
    }
  };

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    initDragAndDrop(editGroupWindow);
    tfGroupName.setPromptText("Printable w/o accent characters.");
    tfGroupName.textProperty().addListener(fieldListener);
    checkAllFields();
  }

  /**
   * close the popup.
   */
  @FXML
  private void close(ActionEvent event) {
    stage.close();
  }

  /**
   * Rename the group.
   */
  @FXML
  private void renValue(ActionEvent event) {
    // An empty status means the rename succeeded, any other text is the reason it failed.
    String renameStatus = AppController.getMxTabsPlatformSetting().renameGroupInTab(PLATFORM_TAB,
        groupToEdit, tfGroupName.getText());
    if (renameStatus.isEmpty()) {
      AppController.getLeftViewtabsControllerHandler().populateMXTree();
      parentController.refresh(true);
      AppController.setProjectNotSaved(true);
      stage.close();
    } else {
      lblWarning.setVisible(true);
      lblWarning.setText(renameStatus);
      btnRename.setDisable(true);
    }
  }

  /**
   * Delete the group with its platform settings.
   */
  @FXML
  private void deleteGroup(ActionEvent event) {
    if (ConfiguratorAlert.okToDelete()) {
      LOG.debug(new StringBuilder().append("Deleting ").append(groupToEdit).toString());
      AppController.getMxTabsPlatformSetting().deleteGroup(PLATFORM_TAB, groupToEdit);
      AppController.getLeftViewtabsControllerHandler().populateMXTree();
      parentController.refresh(false);
      AppController.setProjectNotSaved(true);
      stage.close();
    }
  }

  public void setParentController(SubRightMxuiController parentController) {
    this.parentController = parentController;
  }

  public void setGroupToEdit(String groupToEdit) {
    // Assigned before setText, which fires the listener comparing the field with it.
    this.groupToEdit = groupToEdit;
    tfGroupName.setText(groupToEdit);
  }

  private void checkAllFields() {
    lblWarning.setVisible(false);
    // Unchanged name allows only Delete, an edited name allows only Rename.
    boolean unchanged = tfGroupName.getText().equals(groupToEdit);
    btnRename.setDisable(unchanged);
    btnDelete.setDisable(!unchanged);
    if (Tools.isErrorAndSetStyle(tfGroupName, !tfGroupName.getText().matches("[ -~]*")
        || tfGroupName.getText().isEmpty() || tfGroupName.getText().startsWith(" "))) {
      btnRename.setDisable(true);
    }
  }

}
