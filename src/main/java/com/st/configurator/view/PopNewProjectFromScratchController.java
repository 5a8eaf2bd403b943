/*
 * Collects a parent folder, a project directory name, a pack name, a vendor, a description and a
 * package type, then asks the shared Project to create the project. Every edit to the four text
 * fields and to the vendor editor re-runs updateGenerateButton, which marks invalid fields and
 * enables Generate only when all five checks pass. browseProjectDirectory fills the parent folder,
 * saves a start path in user preferences and sets uiProject's path. generateProject copies the
 * remaining fields into uiProject and calls createProject; when no errors come back it passes
 * uiProject to the root controller and closes the window.
 */
package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGeneralAttributes;
import com.st.configurator.exchange.UiProject;
import com.st.configurator.model.PdscListManager;
import com.st.configurator.model.Project;
import com.st.configurator.util.Tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.stage.DirectoryChooser;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PopNewProjectFromScratchController extends MovableSizableWindow implements Initializable {

  static final Logger LOG = LogManager.getLogger(PopNewProjectFromScratchController.class.getName());
  
  /**
   * Set at construction, before initialize, so AppController must already hold a project here;
   * updateVendorCustomValue later adds to this same list.
   */
  private PdscListManager pdscListManager= AppController.getProject().getPdscListManager();
  
    @FXML
    private Hyperlink hyperlinkDef;
    @FXML
    private Button btnBrowseProjectDirectory;
    @FXML
    private TextField txtParentFolder;
    @FXML
    private TextField txtProjectDirectoryName;
    @FXML
    private TextField txtPackName;
    @FXML
    private ComboBox<String> comboBoxPackVendor;
    @FXML
    private TextArea taPackDescription;
    @FXML
    private Button btnGenerate;
    @FXML
    private TextArea textLog;
    @FXML
    public RadioButton rbCubePackage;
    @FXML
    public RadioButton rbFreePackage;
    @FXML
    private Label lblNaming;
    
    /**
     * Folder from the last browse, used as the next chooser's start folder; it becomes null when
     * the user cancels the chooser.
     */
    private File selectedFolder;
    private UiProject uiProject;
    private Project project;
    
    /**
     * Passed to setLog to choose between the error text style and the default style.
     */
    private static final boolean ERROR = true;
    private static final boolean NO_ERROR = false;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
      //Resize if on small screen
      moveAndResizeInit(600,600);

      // Queued with runLater so the focus request runs after initialize has returned.
      Platform.runLater(() -> btnBrowseProjectDirectory.requestFocus());

      project =  AppController.getProject();
      uiProject = new UiProject();
      
      taPackDescription.setPromptText("Please write a significative description of the whole package content.");

      // Manage Generate Button availability
      txtProjectDirectoryName
          .textProperty()
          .addListener((observable, oldValue, newValue) -> updateGenerateButton());
      txtPackName
          .textProperty()
          .addListener((observable, oldValue, newValue) -> updateGenerateButton());
      taPackDescription
          .textProperty()
          .addListener((observable, oldValue, newValue) -> updateGenerateButton());
      txtParentFolder
          .textProperty()
          .addListener((observable, oldValue, newValue) -> updateGenerateButton());

      // Vendor choices are the shared manager list; the value starts as an empty string, so no
      // vendor is preset.
      comboBoxPackVendor.getItems().clear();
      comboBoxPackVendor.getItems().addAll(pdscListManager.getPdscVendorList());
      comboBoxPackVendor.setValue("");
      
      txtProjectDirectoryName.setTooltip(new Tooltip("Alphanum, blank and '.-_' chars. No leading or trailing space."));
      txtProjectDirectoryName.setPromptText(    "Alphanum, blank and '.-_' chars. No leading or trailing space.");
      
      txtPackName.setTooltip(new Tooltip("Alphanumeric, - and _ chars"));
      txtPackName.setPromptText(    "Alphanumeric, - and _ chars");
      
      comboBoxPackVendor.setTooltip(new Tooltip("Pick one or enter a new one (Alphanumeric, - and _ chars)"));
      comboBoxPackVendor.setPromptText(        "Pick one or enter a new one (Alphanumeric, - and _ chars)");

      // Grouping makes the two options exclusive; generateProject turns the Cube selection into
      // uiProject's cube rules compliant flag.
      ToggleGroup group = new ToggleGroup();
      rbCubePackage.setToggleGroup(group);
      rbFreePackage.setToggleGroup(group);
      rbCubePackage.setSelected(true);
      
      String doc = "https://vendor.example/en/embedded-software/expansion-packages.html";
      hyperlinkDef.setOnAction(event -> Tools.openExternal(doc));
      
      // The listener watches the editor text, not the value, and copies each change into the
      // value, so updateGenerateButton, which reads getValue, checks what is being typed.
      comboBoxPackVendor.getEditor().textProperty().addListener(updateBoxListener);
      // Runs once so the Generate button state and the log message are set before any edit.
      updateGenerateButton();
      // The naming label is shown only while the Cube option is selected; setManaged also frees
      // its layout space. The listener is added after setSelected(true), so the label's starting
      // visibility comes from the FXML.
      rbCubePackage.selectedProperty().addListener((observable, oldValue, newValue) -> {
        lblNaming.setManaged(newValue);
        lblNaming.setVisible(newValue);
      });
      
    }

    @FXML
    private void browseProjectDirectory(MouseEvent event) {
        // Start folder: the previous pick if it still exists, otherwise the saved preference path
        // if it exists, otherwise the platform default.
        final DirectoryChooser folderChooser = new DirectoryChooser();
        boolean useStoredPath = true;

        if (selectedFolder != null && selectedFolder.exists()) {
            folderChooser.setInitialDirectory(selectedFolder);
            useStoredPath = false;
        }

        if (useStoredPath) {
            final String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_project_path", "");
            final File lastPath = new File(lastPathName);
            if (lastPath.exists()) {
                folderChooser.setInitialDirectory(lastPath);
            }
        }
        selectedFolder = folderChooser.showDialog(thisWindow());

        if (selectedFolder != null) {
          // Backslashes are turned into forward slashes before the character check.
          String selectedFolderPath = FilenameUtils.separatorsToUnix(selectedFolder.getPath());
          if (!Tools.isValidAndNotEmptyProjectFolder(selectedFolderPath)) {
            // asking user to rename the parent folder
            txtParentFolder.setText(selectedFolder.getPath());
            LOG.debug(selectedFolderPath+" -> Project folder contains unauthorized characters.");
            setLog("Project folder contains unauthorized characters.\n"
                + "Please select another one or rename it.\n"
                + "Authorized : Alphanum, blank and '.-_' chars. No leading or trailing space.", ERROR);
            return;
          }
          txtParentFolder.setText(selectedFolder.getPath());
          // Saves the folder one level above the choice, so the next browse opens there; a root
          // folder has no parent and is saved as itself.
          if (selectedFolder.getParent()!= null) 
            Preferences.userRoot().node("stm_packconfig").put("last_project_path", selectedFolder.getParent());
          else 
            Preferences.userRoot().node("stm_packconfig").put("last_project_path", selectedFolder.toString());
          
          // generateProject takes the project path only from uiProject, so only a folder that
          // passed the check reaches it.
          uiProject.setProjectPath(txtParentFolder.getText());
            
        }
      }

    @FXML
    private void generateProject(MouseEvent event) {
      
      uiProject.setProjectName(txtProjectDirectoryName.getText());
      uiProject.setCubeRulesCompliant(rbCubePackage.isSelected());
      LOG.trace("Pack cube rules compliancy : "+uiProject.isCubeRulesCompliant());
      // A new attributes object is built on each click, so a failed attempt leaves nothing stale
      // behind.
      UiGeneralAttributes uiGeneralAttributes = new UiGeneralAttributes();      
      uiGeneralAttributes.setPackVendor(comboBoxPackVendor.getValue());
      uiGeneralAttributes.setPackDescription(taPackDescription.getText());
      uiGeneralAttributes.setPackName(txtPackName.getText());
      uiProject.setUiGeneralAttributes(uiGeneralAttributes);
      List<String> creationErrors = null;
      try {
        // createProject returns a list of messages, and an empty list means success. The vendor is
        // remembered whenever no IOException is thrown, even if the list holds errors.
        creationErrors = project.createProject(uiProject);
        updateVendorCustomValue();
      } catch (IOException ex) {
        // This failure is logged through java.util.logging, not the class's log4j LOG. The window
        // stays open so the user can retry.
        java.util.logging.Logger.getLogger(PopNewProjectFromScratchController.class.getName()).log(Level.SEVERE, null, ex);
        setLog("- Project creation failed: " + ex, ERROR);
        return;
      }
      // creationErrors cannot be null here, because the exception path has already returned.
      if (!creationErrors.isEmpty()) {
        setLog(String.join("\n", creationErrors), ERROR);
      } else {
        // The root controller gets uiProject before generateProject is called on it, and this
        // window closes only after that call.
        AppController.getRootControllerHandler().setUiProject(uiProject);
        AppController.getRootControllerHandler().generateProject();
        this.closeFrame();
      }
    }

    /* Enable the generate button only when every field is valid */
    private void updateGenerateButton() {
      boolean fieldError = false;
      
      // `|=` on booleans always evaluates its right side, so every field has its style updated
      // even after an earlier field has failed. For example, an empty pack name and an invalid
      // vendor are both marked.
      fieldError |= Tools.isErrorAndSetStyle(txtParentFolder,              !Tools.isValidAndNotEmptyProjectFolder(txtParentFolder.getText()));
      fieldError |= Tools.isErrorAndSetStyle(taPackDescription,            taPackDescription.getText().isEmpty());
      fieldError |= Tools.isErrorAndSetStyle(txtPackName,                  !Tools.isValidAndNotEmptyPackName(txtPackName.getText()));
      fieldError |= Tools.isErrorAndSetStyle(comboBoxPackVendor,           !Tools.isValidAndNotEmptyVendorName(comboBoxPackVendor.getValue()));
      fieldError |= Tools.isErrorAndSetStyle(txtProjectDirectoryName,      !Tools.isValidAndNotEmptyProjectDirectoryName(txtProjectDirectoryName.getText()));

      // The log message is replaced on every check, so it always reflects the latest field state.
      btnGenerate.setDisable(fieldError);
      if (!fieldError) setLog("All fields are ok. Ready for project creation.", NO_ERROR);
      else setLog("Please fill all fields to be able to create project.", ERROR);
    }

    private ChangeListener<String> updateBoxListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          // Keeps the combo value in step with the typed text before validating.
          comboBoxPackVendor.setValue(newValue);
          updateGenerateButton();
        }
    };
    
    private void setLog(String message, boolean error) {
      // An error message gets the highlight text color; other messages clear the inline style.
      if (error) textLog.setStyle("-fx-text-fill: -pscol-fuchsia ;");
      else textLog.setStyle("");
      textLog.setText(message);
    } 

    private void updateVendorCustomValue() {
       // Remember a newly entered vendor in the vendor list
       String newVendor = comboBoxPackVendor.getValue();
       // Skips an empty vendor, and checks contains so the shared list gets no duplicate.
       if (!( newVendor.equals("")) &&
          !( pdscListManager.getPdscVendorList().contains(newVendor) ) ) {
            pdscListManager.getPdscVendorList().add(newVendor);
       }
    }
    
}
