/*
 * Shows a draggable popup that adds or edits one "name = value" entry in a ListView owned by the
 * caller. setList must supply that list before Add is pressed. updateToEditMode switches the popup
 * to replace an existing entry. Each field has a listener that styles it when invalid and
 * refreshes the Add button. While autoFill is on, the value listener also copies the value into
 * the name. On Add, an entry already in the list triggers an info alert; otherwise the entry is
 * appended, the project is marked unsaved and the stage closes.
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
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

/**
 * Create PopUp new Possible Value Controller.
 * 
 */
public class PopNewPossibleValueController extends CenteredPopup implements Initializable {
  @FXML
  private Button btnCancel;
  @FXML
  private Button btnAdd;
  @FXML
  private TextField tfNewValue;
  @FXML
  private TextField tfNewName;
  @FXML
  private BorderPane newValueWindow;
  private double xOffset = 0;
  private double yOffset = 0;
  /**
   * While true, every change to the value is copied into the name. It turns off when the name
   * changes while the value is empty, or to a text other than the value.
   */
  private boolean autoFill;
  ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();
  private static final String POSSIBLEVALUE_EXIST = "Possible value already exist";
  /**
   * In edit mode, oldPossibleValue holds the "name = value" string of the entry being replaced.
   */
  private boolean editMode = false;
  private String oldPossibleValue;
  private ListView<String> lvPossibleValues;
  private ChangeListener<String> newNameListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue,
        String newValue) {
      // The name may hold letters, digits, space and the listed punctuation. An empty name or a
      // leading space is also flagged.
      Tools.isErrorAndSetStyle(tfNewName,
          !tfNewName.getText().matches("[ !#$%()*+./:;=?@^\\[\\]\\\\_{|}~0-9`a-zA-Z_-]*")
              || tfNewName.getText().isEmpty()
              || tfNewName.getText().startsWith(" "));
      // The value listener's own setText reaches this listener while name and value are equal, so
      // autoFill survives its own copying. For example, after typing value "5" the name becomes
      // "5" and autoFill stays on. Typing "Low" into the name makes them differ and turns it off.
      if (tfNewValue.getText().isEmpty() || !tfNewName.getText().equals(tfNewValue.getText())) {
        autoFill = false;
      }
      refreshButtonAdd();
    }
  };

  private ChangeListener<String> newValueListener = new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue,
        String newValue) {
      // The value may hold only whitespace, letters, digits, underscore and hyphen. An empty value
      // or a leading space is also flagged.
      Tools.isErrorAndSetStyle(tfNewValue,
          !tfNewValue.getText().matches("[\\s0-9a-zA-Z_-]*")
              || tfNewValue.getText().isEmpty()
              || tfNewValue.getText().startsWith(" "));
      if (autoFill) {
        // This setText fires newNameListener, which validates the name and refreshes the Add
        // button.
        tfNewName.setText(tfNewValue.getText());
      }
      refreshButtonAdd();
    }
  };

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Initialization
    autoFill = true;
    // Initialization of Drag and drop management
    newValueWindow.setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        xOffset = stage.getX() - event.getScreenX();
        yOffset = stage.getY() - event.getScreenY();
      }
    });
    newValueWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        stage.setX(event.getScreenX() + xOffset);
        stage.setY(event.getScreenY() + yOffset);
      }
    });
    newValueWindow.setStyle("-fx-border-color: -pscol-darkblue;");
    tfNewName.textProperty().addListener(newNameListener);
    tfNewValue.textProperty().addListener(newValueListener);
    // Add only becomes enabled once both fields are non-empty, and refreshButtonAdd decides that
    // on emptiness alone.
    btnAdd.setDisable(true);
  }

  public void setList(ListView<String> lvPossibleValueList) {
    this.lvPossibleValues = lvPossibleValueList;
  }

  /**
   * close the popup.
   */
  @FXML
  private void close(ActionEvent event) {
    stage.close();
  }

  /**
   * Add the value in the last position.
   */
  @FXML
  private void addValue(ActionEvent event) {
    if (!tfNewName.getText().isEmpty() && !tfNewValue.getText().isEmpty()) {
      // Entries are stored as "name = value". For example, name "Low" and value "0" give "Low =
      // 0". Re-applying an unchanged entry is not reported as existing.
      String possibleValue = new StringBuilder().append(tfNewName.getText()).append(" = ")
          .append(tfNewValue.getText()).toString();
      if (lvPossibleValues.getItems().contains(possibleValue)
          && !(editMode && possibleValue.equals(oldPossibleValue))) {
        configuratorAlert.alertInfo(POSSIBLEVALUE_EXIST);
      } else {
        if (editMode) {
          // Removed only once the edited entry is accepted, so a refused edit keeps it.
          lvPossibleValues.getItems().remove(oldPossibleValue);
        }
        // The entry is appended at the end, so an edited entry moves to the last position.
        lvPossibleValues.getItems().add(new StringBuilder().append(tfNewName.getText())
            .append(" = ").append(tfNewValue.getText()).toString());
        AppController.setProjectNotSaved(true);
        stage.close();
      }
    }
  }

  /**
   * The order of steps matters. Setting the value first copies it into the name while autoFill is
   * on, and the name is then overwritten. For example, value "0" with name "Low" briefly gives
   * name "0", then "Low", which turns autoFill off. Must be called after initialize, since the
   * listeners are attached there.
   */
  void updateToEditMode(String value, String displayedName) {
    tfNewValue.setText(value);
    tfNewName.setText(displayedName);
    oldPossibleValue =
        new StringBuilder().append(displayedName).append(" = ").append(value).toString();
    editMode = true;
    // Only the caption changes; the same addValue handler then replaces oldPossibleValue.
    btnAdd.setText("Apply");
  }

  private void refreshButtonAdd() {
    btnAdd.setDisable(tfNewName.getText().isEmpty() || tfNewValue.getText().isEmpty());
  }

  /**
   * Returns the raw value text, not the combined "name = value" entry.
   */
  String getValue() {
    return tfNewValue.getText();
  }
}
