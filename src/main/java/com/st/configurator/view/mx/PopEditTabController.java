/*
 * Shows a draggable popup for renaming or deleting one tab of the parameter tab model that
 * AppController holds. After loading, the caller must call setParentController and setTabToEdit:
 * the second fills the name field, and checkAllFields compares the field against that original
 * name. Each keystroke re-runs checkAllFields. With the name unchanged, only Delete is enabled;
 * with an edited name, only Rename is enabled. A successful rename or a confirmed delete updates
 * the model, refreshes the parent view, marks the project unsaved and closes the stage.
 */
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
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Editing Tab Controller.
 * 
 */
public class PopEditTabController extends CenteredPopup implements Initializable {

  static final Logger LOG = LogManager.getLogger(PopEditTabController.class.getName());
  // Dragging window management
  @FXML
  private BorderPane editTabWindow;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnRename;
  @FXML
  private TextField tfTabName;
  @FXML
  private Label lblWarning;
  @FXML
  private Button btnDelete;

  /**
   * Name of the tab as it was when the popup opened. It is both the key passed to
   * renameTab/deleteTab and the reference checkAllFields compares the field text with.
   */
  private String tabToEdit;
  private SubRightMxuiController parentController;
  /**
   * Offset from the mouse to the window's top-left corner. It is captured on press and re-applied
   * on every drag.
   */
  private double xOffset = 0;
  private double yOffset = 0;
  private ChangeListener<String> fieldListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue,
        String newValue) {
      checkAllFields();
    }
  };

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Initialization of Drag and drop management
    editTabWindow.setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        // Get the position of the mouse within the window
        xOffset = stage.getX() - event.getScreenX();
        yOffset = stage.getY() - event.getScreenY();

      }
    });
    editTabWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        stage.setX(event.getScreenX() + xOffset);
        stage.setY(event.getScreenY() + yOffset);
      }
    });
    editTabWindow.setStyle("-fx-border-color: -pscol-darkblue;");
    lblWarning.setVisible(false);
    btnRename.setDisable(true);
    btnDelete.setDisable(false);
    tfTabName.setPromptText("Printable w/o accent characters.");
    tfTabName.textProperty().addListener(fieldListener);
    // Runs before setTabToEdit, so tabToEdit is still null here. When setTabToEdit later changes
    // the field text, the listener runs the check again against the real name.
    checkAllFields();
  }

  /**
   * close the popup.
   */
  @FXML
  private void close(ActionEvent event) {
    popupClose();
  }

  /**
   * Rename the tab.
   */
  @FXML
  private void renValue(ActionEvent event) {
    String tempTabName = tfTabName.getText();
    // A name made only of spaces is refused with a warning, and the model is left untouched.
    if (tempTabName.trim().isEmpty()) {
      lblWarning.setVisible(true);
      lblWarning.setText("No name with only blank characters.");
      return;
    }

    LOG.debug(new StringBuilder().append("Renaming ").append(tabToEdit).append("in ")
        .append(tfTabName.getText()).toString());
    // renameTab reports success with an empty string; any other string is shown to the user as the
    // reason for refusal.
    String renameStatus = AppController.getMxTabsParameter().renameTab(tabToEdit,
        tfTabName.getText());
    if (renameStatus.isEmpty()) {
      // Refresh View
      parentController.refresh(true);
      AppController.setProjectNotSaved(true);
      popupClose();
    } else {
      lblWarning.setVisible(true);
      lblWarning.setText(renameStatus);
      // Rename stays disabled until the next edit of the field runs checkAllFields again.
      btnRename.setDisable(true);
    }
  }

  public void setParentController(SubRightMxuiController parentController) {
    this.parentController = parentController;
  }

  /**
   * Must be called after FXML injection because it writes tfTabName, and setting the text triggers
   * the validation listener.
   */
  public void setTabToEdit(String tabToEdit) {
    this.tabToEdit = tabToEdit;
    tfTabName.setText(tabToEdit);
  }

  @FXML
  private void deleteTab(ActionEvent event) {
    // Nothing is deleted unless the confirmation dialog returns true.
    if (ConfiguratorAlert.okToDelete()) {
      LOG.debug(new StringBuilder().append("Deleting ").append(tabToEdit).toString());
      AppController.getMxTabsParameter().deleteTab(tabToEdit);
      // Refresh View tree
      AppController.getLeftViewtabsControllerHandler().populateMXTree();
      parentController.refresh(false);
      AppController.setProjectNotSaved(true);
      popupClose();
    }
  }

  private void popupClose() {
    stage.close();
  }

  private void checkAllFields() {
    boolean error = false;
    lblWarning.setVisible(false);

    lblWarning.setVisible(false);
    // An unchanged name offers only Delete. Any edit offers only Rename, so one click can never do
    // both.
    if (tfTabName.getText().equals(tabToEdit)) {
      btnRename.setDisable(true);
      btnDelete.setDisable(false);
    } else {
      btnRename.setDisable(false);
      btnDelete.setDisable(true);
    }
    // Rejects any character outside printable ASCII, an empty name, or a leading space. For
    // example, "Réglages" fails on the accented letter. The helper's result becomes the error
    // flag, and an error overrides the Rename enabling above.
    error |= Tools.isErrorAndSetStyle(tfTabName, !tfTabName.getText().matches("[ -~]*")
        || tfTabName.getText().isEmpty() || tfTabName.getText().startsWith(" "));
    if (error) {
      btnRename.setDisable(true);
    }
  }

}
