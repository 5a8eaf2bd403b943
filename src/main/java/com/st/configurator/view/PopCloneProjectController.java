/*
 * Drives a dialog that clones the open project into a new directory name under a chosen parent
 * folder. initialize fills both fields from the root controller's project and validates them, and
 * the name field is validated again on every edit. A folder picked through browse is validated,
 * its parent is remembered in user preferences, and it is written into uiProject. cloneProject
 * copies both fields into uiProject and runs the save on a background task. When the task ends, it
 * either shows the returned errors or reports success, updates the root window and closes the
 * dialog.
 */
package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiProject;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.stage.DirectoryChooser;

import org.apache.commons.io.FilenameUtils;

public class PopCloneProjectController extends MovableSizableWindow implements Initializable {

  @FXML
  private Label lblProgress;
  @FXML
  private ProgressIndicator progressIndicator;
  @FXML
  private Button btnBrowseProjectDirectory;
  @FXML
  private TextField txtParentFolder;
  @FXML
  private TextField txtProjectDirectoryName;
  @FXML
  private Button btnClone;

  /**
   * Holds the last folder returned by the chooser, or null after a cancelled dialog. A later
   * browse starts from this folder if it still exists.
   */
  private File selectedFolder;
  private UiProject uiProject;
  
  /**
   * Check all fields that need to be filled in the form, set their style
   * and disable the clone button on error.
   */
  private void checkAllFields () {
    boolean error = false;

    // The non-short-circuit | makes both isErrorAndSetStyle calls run, so each field gets its
    // style even when the first one has already failed.
    error = error | Tools.isErrorAndSetStyle(txtProjectDirectoryName, !Tools.isValidAndNotEmptyProjectDirectoryName(txtProjectDirectoryName.getText()));
    error = error | Tools.isErrorAndSetStyle(txtParentFolder, !Tools.isValidAndNotEmptyProjectFolder(txtParentFolder.getText()));
    btnClone.setDisable(error);
  }

  /**
   * Detect modification of the sensitive fields and check them all.
   */
  private ChangeListener<String> fieldListener = (observable, oldValue, newValue) -> {

    if (newValue != null) {
      checkAllFields();
    }
  };

  /**
   * UI at startup. Init all button and all sensitive listeners.
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {

    lblProgress.setText("");
    lblProgress.setVisible(false);
    // 580 by 285 becomes the minimum size when dragging to resize, and also the size that the
    // reset button restores.
    moveAndResizeInit(580, 285);
    progressIndicator.setVisible(false);

    // The listener is added before setText, so the initial name is validated. The parent folder
    // has no listener; it is checked by the explicit call below and again at the end of
    // browseProjectDirectory.
    txtProjectDirectoryName.textProperty().addListener(fieldListener);
    // cloneProject later writes both fields back into this same uiProject reference.
    uiProject = AppController.getRootControllerHandler().getUiProject();
    txtProjectDirectoryName.setText(uiProject.getProjectName());
    txtParentFolder.setText(uiProject.getProjectPath());
    txtProjectDirectoryName.setTooltip(new Tooltip("Alphanum, blank and '.-_' chars. No leading or trailing space."));
    txtProjectDirectoryName.setPromptText("Alphanum, blank and '.-_' chars. No leading or trailing space.");
    checkAllFields();
  }

  @FXML
  private void browseProjectDirectory(MouseEvent event) {
    DirectoryChooser folderChooser = new DirectoryChooser();

    // The chooser opens on the previously picked folder if it still exists. Otherwise it opens on
    // the stored last_project_path, and if neither exists it uses the chooser's own default.
    boolean useStoredPath = true;
    if (selectedFolder != null && selectedFolder.exists()) {
      folderChooser.setInitialDirectory(selectedFolder);
      useStoredPath = false;
    }

    if (useStoredPath) {
      String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_project_path", "");
      File lastPath = new File(lastPathName);
      if (lastPath.exists()) {
        folderChooser.setInitialDirectory(lastPath);
      }
    }

    // A cancelled dialog returns null. That clears selectedFolder and leaves the field and
    // uiProject unchanged.
    selectedFolder = folderChooser.showDialog(thisWindow());
    if (selectedFolder != null) {

      String selectedFolderPath = FilenameUtils.separatorsToUnix(selectedFolder.getPath());
      
      // The check uses Unix separators, but the field receives the native path. An invalid folder
      // is still shown, styled as an error, and neither uiProject nor the preference is updated;
      // checkAllFields below then disables the clone button.
      if (Tools.isErrorAndSetStyle(txtParentFolder, !Tools.isValidAndNotEmptyProjectFolder(selectedFolderPath))) {
      
        txtParentFolder.setText(selectedFolder.getPath());
        LOG.debug((selectedFolderPath) + " -> Project folder contains unauthorized characters.");
        ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();
        configuratorAlert.alertError("Project folder contains unauthorized characters.\nPlease select another one or rename it.\nAuthorized : Alphanum, blank and '.-_' chars. No leading or trailing space.");
        
      } else {

        txtParentFolder.setText(selectedFolder.getPath());

        // The parent of the picked folder is stored, so the next browse opens one level above it.
        // A filesystem root has no parent, so the root itself is stored.
        if (selectedFolder.getParent() != null) {
          Preferences.userRoot().node("stm_packconfig").put("last_project_path", selectedFolder.getParent());
        } else {
          Preferences.userRoot().node("stm_packconfig").put("last_project_path", selectedFolder.toString());
        }
        uiProject.setProjectPath(txtParentFolder.getText());
      }      
      checkAllFields();
    }
  }

  @FXML
  private void cloneProject(MouseEvent event) {

    // The fields are copied into uiProject on the JavaFX thread before the task starts, so call()
    // works from the values present at click time.
    uiProject.setProjectName(txtProjectDirectoryName.getText());
    uiProject.setProjectPath(txtParentFolder.getText());

    // call() runs off the JavaFX thread. When saveAsProject throws IOException, the failure is
    // returned as the one error.
    Task<List<String>> task = new Task<List<String>>() {
      @Override
      protected List<String> call() {
        List<String> cloneErrors = null;
        try {
          AppController.getRootControllerHandler().reInitRecentMenu();
          AppController.getRootControllerHandler().setPopCloneProjectController(PopCloneProjectController.this);
          cloneErrors = AppController.getProject().saveAsProject(uiProject);

        } catch (IOException ex) {
          Logger.getLogger(PopCloneProjectController.class.getName()).log(Level.SEVERE, null, ex);
          // The exception becomes a one-element list, so the success handler shows the failure as
          // an error alert instead of treating it as success.
          cloneErrors = List.of("- Project cloning failed: " + ex);
        }

        return cloneErrors;
      }
    };

    ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();

    // The indicator and label stay visible and the clone button stays disabled while the task
    // runs. The success handler re-enables the button for both outcomes.
    progressIndicator.setVisible(true);
    lblProgress.setVisible(true);
    btnClone.setDisable(true);

    AppController.getRootControllerHandler().reInitRecentMenu();

    // The handler is attached after start. This still works because Task delivers onSucceeded
    // later on the JavaFX thread, which is busy running this method until it returns.
    new Thread(task).start();

    task.setOnSucceeded(taskFinishEvent -> {
      btnClone.setDisable(false);
      // A non-empty list means failure. Its entries are joined one per line into a single error
      // alert, and the dialog stays open.
      if (!task.getValue().isEmpty()) {
        LOG.trace("Clone KO:");
        LOG.trace(String.join("\n", task.getValue()));
        configuratorAlert.alertError(String.join("\n", task.getValue()));
        progressIndicator.setVisible(false);

      } else {
        progressIndicator.setVisible(false);
        LOG.trace("Clone OK");
        configuratorAlert.alertInfo("Project cloning is successfull.\n\n YOU ARE NOW IN THE CLONED PROJECT.");
        AppController.getRootControllerHandler().setLblOpenProjectName(Tools.shortenProjectPath(AppController.getProject().getProjectDirectory()));
        AppController.getRootControllerHandler().cubeRulesIndicatorShow();
        // The dialog closes only on success, through closeFrame.
        closeFrame();
      }
    });
  }

  /**
   * The text shows only while lblProgress is visible, and cloneProject makes it visible when
   * cloning starts.
   */
  public void updateLblProgress(String txt) {
    lblProgress.setText(txt);
  }
}
