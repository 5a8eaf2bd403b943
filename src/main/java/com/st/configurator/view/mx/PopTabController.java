/*
 * Shows a draggable popup that creates a new tab in the parameter tab model. Each new tab gets a
 * default group named "Parameter Settings", and the parent parameter-details controller is pointed
 * at that tab and group. Each keystroke runs checkAllFields, which enables Add only for a
 * printable, non-empty name without a leading space. A duplicate tab name shows a warning and
 * disables Add until the text is edited again.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiTab;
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

public class PopTabController extends CenteredPopup implements Initializable {
  
  @FXML
  private BorderPane tabWindow;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnAdd;
  @FXML
  private TextField tfTabName;
  /**
   * Must be set before Add is pressed, since addValue calls it after a successful add.
   */
  private SubRightParameterdetailsController parentController;
  @FXML
  private Label lblWarning;
  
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
    tabWindow.setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        // Get the position of the mouse within the window
        xOffset = stage.getX() - event.getScreenX();
        yOffset = stage.getY() - event.getScreenY();
        
      }
    });
    tabWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        stage.setX(event.getScreenX() + xOffset);
        stage.setY(event.getScreenY() + yOffset);
      }
    });
    tabWindow.setStyle("-fx-border-color: -pscol-darkblue;");
    lblWarning.setVisible(false);
    tfTabName.setPromptText("Printable w/o accent characters.");
    tfTabName.textProperty().addListener(fieldListener);
    
    // With the field still empty, the empty-name test keeps Add disabled.
    checkAllFields();
  }
  
  /**
   * Close the popup.
   */
  @FXML
  private void close(ActionEvent event) {
    stage.close();
  }
  
  /**
   * Add the new tab and display it.
   */
  @FXML
  private void addValue(ActionEvent event) {
    String tempTabName = tfTabName.getText();
    // A name made only of spaces is refused with a warning, and no tab is created.
    if (tempTabName.trim().isEmpty()) {
      lblWarning.setVisible(true);
      lblWarning.setText("No name with only blank characters.");
      return;
    }
    
    UiTab uiTab = new UiTab(tfTabName.getText());
    // addTab returning false is reported as the tab already existing, and the model is left as it
    // was.
    if (AppController.getMxTabsParameter().addTab(uiTab)) {
      // The new tab immediately receives one group, so the parent can be given a valid tab and
      // group pair.
      AppController.getMxTabsParameter().addGroup(tfTabName.getText(),
          new UiGroup("Parameter Settings"));
      parentController.setUITabGroup(tfTabName.getText(), "Parameter Settings");
      AppController.setProjectNotSaved(true);
      stage.close();
    } else {
      lblWarning.setVisible(true);
      lblWarning.setText(new StringBuilder().append("Tab \"").append(tfTabName.getText())
          .append("\" already exists !").toString());
      btnAdd.setDisable(true);
    }
  }
  
  public void setParentController(SubRightParameterdetailsController parentController) {
    this.parentController = parentController;
  }
  
  /**
   * Check if the name of the tab can added.
   */
  private void checkAllFields() {
    boolean error = false;
    lblWarning.setVisible(false);
    // check if the string contain only ASCII code [32;126]
    error |= Tools.isErrorAndSetStyle(tfTabName, !tfTabName.getText().matches("[ -~]*")
        || tfTabName.getText().isEmpty() || tfTabName.getText().startsWith(" "));
    
    // Add is enabled exactly when the name passed the validation.
    btnAdd.setDisable(error);
  }
}
