package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiTab;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Editing Group Controller: rename, delete or move a parameter group.
 * 
 */
public class PopEditGroupController extends CenteredPopup implements Initializable {

  static final Logger LOG = LogManager.getLogger(PopEditGroupController.class.getName());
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
  private Button btnMove;
  @FXML
  private TextField tfGroupName;
  @FXML
  private ComboBox<String> comboBoxTab;
  @FXML
  private Label lblWarning;

  /**
   * Tab holding the group, and name of the group as it was when the popup opened.
   */
  private String tabToEdit;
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
    comboBoxTab.valueProperty().addListener(fieldListener);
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
   * Rename the group in its tab.
   */
  @FXML
  private void renValue(ActionEvent event) {
    // An empty status means the rename succeeded, any other text is the reason it failed.
    String renameStatus = AppController.getMxTabsParameter().renameGroupInTab(tabToEdit,
        groupToEdit, tfGroupName.getText());
    if (renameStatus.isEmpty()) {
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
   * Delete the group with its parameters.
   */
  @FXML
  private void deleteGroup(ActionEvent event) {
    if (ConfiguratorAlert.okToDelete()) {
      LOG.debug(new StringBuilder().append("Deleting ").append(groupToEdit).toString());
      AppController.getMxTabsParameter().deleteGroup(tabToEdit, groupToEdit);
      AppController.getLeftViewtabsControllerHandler().populateMXTree();
      parentController.refresh(false);
      AppController.setProjectNotSaved(true);
      stage.close();
    }
  }

  /**
   * Move the group, with its parameters, to the tab selected in the combo.
   */
  @FXML
  private void moveGroup(ActionEvent event) {
    AppController.getMxTabsParameter().moveGroup(tabToEdit, groupToEdit, comboBoxTab.getValue());
    parentController.refresh(true);
    AppController.setProjectNotSaved(true);
    stage.close();
  }

  public void setParentController(SubRightMxuiController parentController) {
    this.parentController = parentController;
  }

  /**
   * The other parameter tabs are the possible destinations of a move.
   */
  public void setTabToEdit(String tabToEdit) {
    this.tabToEdit = tabToEdit;
    for (UiTab uiTab : AppController.getMxTabsParameter().getUiTabsList()) {
      if (!uiTab.getTabName().equals(tabToEdit)) {
        comboBoxTab.getItems().add(uiTab.getTabName());
      }
    }
  }

  public void setGroupToEdit(String groupToEdit) {
    // Assigned before setText, which fires the listener comparing the field with it.
    this.groupToEdit = groupToEdit;
    tfGroupName.setText(groupToEdit);
  }

  private void checkAllFields() {
    lblWarning.setVisible(false);
    // Unchanged name allows Delete and Move, an edited name allows only Rename.
    boolean unchanged = tfGroupName.getText().equals(groupToEdit);
    btnRename.setDisable(unchanged);
    btnDelete.setDisable(!unchanged);
    btnMove.setDisable(!unchanged || comboBoxTab.getValue() == null);
    // Same rule as PopEditTabController: characters 0x20 to 0x7E, not empty, no leading space.
    if (Tools.isErrorAndSetStyle(tfGroupName, !tfGroupName.getText().matches("[ -~]*")
        || tfGroupName.getText().isEmpty() || tfGroupName.getText().startsWith(" "))) {
      btnRename.setDisable(true);
    }
  }

}
