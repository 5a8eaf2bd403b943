/*
 * Shows a draggable popup that adds a named group to a tab. The tab name comes from update(),
 * which writes it into lblTab. One of two overloaded setParentController calls decides the target.
 * If the parameter-details controller was set, the group goes into the parameter tab model.
 * Otherwise it goes into the platform-setting model and that controller is notified. Every
 * keystroke revalidates the name and enables Add only for a valid one. A successful add marks the
 * project unsaved and closes the stage.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.util.Tools;
import com.st.configurator.view.pack.CenteredPopup;

import java.net.URL;
import java.util.List;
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

public class PopGroupController extends CenteredPopup implements Initializable {

  @FXML
  private BorderPane groupWindow;
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnAdd;
  @FXML
  private TextField tfNewGroup;
  @FXML
  private Label lblTab;
  /**
   * Whichever of these two is non-null selects the model that addValue writes to.
   * parameterController is checked first.
   */
  private SubRightParameterdetailsController parameterController = null;
  private SubRightPlatformsettingdetailsController platformSettingController = null;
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
    btnAdd.setDisable(true);
    tfNewGroup.setPromptText("Printable w/o accent characters.");
    groupWindow.setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        // Get the position of the mouse within the window
        xOffset = stage.getX() - event.getScreenX();
        yOffset = stage.getY() - event.getScreenY();

      }
    });
    groupWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        stage.setX(event.getScreenX() + xOffset);
        stage.setY(event.getScreenY() + yOffset);
      }
    });
    groupWindow.setStyle("-fx-border-color: -pscol-darkblue;");
    lblWarning.setVisible(false);
    tfNewGroup.textProperty().addListener(fieldListener);

    // With an empty field, the empty-name test flags an error and keeps Add disabled.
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
   * add the group to UiGroup and display it.
   */
  @FXML
  private void addValue(ActionEvent event) {
    String tempGroupName = tfNewGroup.getText();
    // A name made only of spaces is refused here with a warning, and no model is changed.
    if (tempGroupName.trim().isEmpty()) {
      lblWarning.setVisible(true);
      lblWarning.setText("No name with only blank characters.");
      return;
    }
    if (parameterController != null) {
      // addGroup returning false means the group was not added. The popup then reports the name as
      // already existing in that tab.
      if (AppController.getMxTabsParameter().addGroup(lblTab.getText(),
          new UiGroup(tfNewGroup.getText()))) {
        // Passes the tab and new group name to the parent details view so it can reflect the
        // addition.
        parameterController.setUITabGroup(lblTab.getText(), tfNewGroup.getText());
        AppController.setProjectNotSaved(true);
        stage.close();
      } else {
        lblWarning.setVisible(true);
        lblWarning.setText(new StringBuilder().append("Group \"").append(tfNewGroup.getText())
            .append("\" already exists !").toString());
        // Add stays disabled until the text changes and checkAllFields runs again.
        btnAdd.setDisable(true);
      }
    } else {
      // Reached when no parameter-details controller was set. The group is added to the
      // platform-setting model and reported to that controller instead.
      if (AppController.getMxTabsPlatformSetting().addGroup(lblTab.getText(),
          new UiGroup(tfNewGroup.getText()))) {
        platformSettingController.setUITabGroup(lblTab.getText(), tfNewGroup.getText());
        AppController.setProjectNotSaved(true);
        stage.close();
      } else {
        lblWarning.setVisible(true);
        lblWarning.setText(new StringBuilder().append("Group \"").append(tfNewGroup.getText())
            .append("\" already exists !").toString());
        btnAdd.setDisable(true);
      }
    }
  }

  /**
   * On display the group window clear all the value and the layout visible.
   * 
   * @param uiTabsList
   *          : the UiTab list from xml.
   * @param tabSelected
   *          : the tabName in witch we want to add group.
   */
  public void update(List<UiTab> uiTabsList, String tabSelected) {
    // Only the tab name is kept. The label's text is the tab that addValue later adds the group
    // to.
    lblTab.setText(tabSelected);
  }

  public void setParentController(SubRightParameterdetailsController parentController) {
    this.parameterController = parentController;
  }

  /**
   * Java picks between the two setParentController overloads at compile time by argument type, and
   * each fills only its own field.
   */
  public void setParentController(SubRightPlatformsettingdetailsController parentController) {
    this.platformSettingController = parentController;
  }

  /**
   * check if the TF new group was not empty and check if the name can valid.
   * the button add only visible is correct.
   */
  private void checkAllFields() {
    boolean error = false;
    lblWarning.setVisible(false);
    // Accepts only printable ASCII (space through tilde), not empty and not starting with a space.
    // For example, "Group A" passes, while " Group" and "Grüppe" fail.
    error |= Tools.isErrorAndSetStyle(tfNewGroup, !tfNewGroup.getText().matches("[ -~]*")
        || tfNewGroup.getText().isEmpty() || tfNewGroup.getText().startsWith(" "));

    // Add is enabled exactly when the name passed that check.
    btnAdd.setDisable(error);
  }
}
