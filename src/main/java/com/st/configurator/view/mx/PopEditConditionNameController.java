package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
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

/**
 * Rename Condition Controller: asks the new name of the condition open in the condition editor.
 * The editor applies the rename when it is validated.
 * 
 */
public class PopEditConditionNameController extends CenteredPopup implements Initializable {

  // Dragging window management
  @FXML
  private BorderPane editConditionNameWindow;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnRename;
  @FXML
  private TextField tfConditionName;
  @FXML
  private Label lblWarning;

  private PopConditionController parentController;
  private ChangeListener<String> fieldListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue,
        String newValue) {
      checkAllFields();
    }
  };

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    initDragAndDrop(editConditionNameWindow);
    tfConditionName.setPromptText("Alphanum and '_' chars");
    tfConditionName.textProperty().addListener(fieldListener);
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
   * Give the new name to the condition editor if no other condition has it.
   */
  @FXML
  private void renValue(ActionEvent event) {
    // An empty status means the name is free, any other text is the reason it is refused.
    String nameStatus = AppController.getMxConditions().checkNewName(tfConditionName.getText());
    if (nameStatus.isEmpty()) {
      parentController.setName(tfConditionName.getText());
      stage.close();
    } else {
      lblWarning.setVisible(true);
      lblWarning.setText(nameStatus);
      btnRename.setDisable(true);
    }
  }

  public void setParentController(PopConditionController parentController) {
    this.parentController = parentController;
  }

  /**
   * Platform and parameter conditions follow the same name rule.
   */
  public void setIsPlatformCondition(boolean isPlatformCondition) {
  }

  private void checkAllFields() {
    lblWarning.setVisible(false);
    // Same rule as the name field of the condition editor.
    btnRename.setDisable(Tools.isErrorAndSetStyle(tfConditionName,
        !tfConditionName.getText().matches("[0-9a-zA-Z_]+")));
  }

}
