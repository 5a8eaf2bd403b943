package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiProject;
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
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates a window that allows user to choose a .pack file
 * and check selected project file errors
 */
public class PopNewProjectController extends MovableSizableWindow implements Initializable {

    /**
     * logger
     */
    final static Logger LOG = LogManager.getLogger( PopNewProjectController.class.getName());

    @FXML
    private Button btnBrowsePack;
    @FXML
    private Button btnBrowseProjectDirectory;
    @FXML
    private Button btnGenerate;
    @FXML
    private TextArea textLog;

    private File selectedFolder;
    private UiProject uiProject;
    private Project project;

                              /** Yes error      */
    final static private boolean ERROR = true;
                              /** No error      */
    final static private boolean NO_ERROR = false;

    @FXML
    private TextField txtParentFolder;
    @FXML
    private TextField txtProjectDirectoryName;
    @FXML
    private TextField txtPackFile;
    @FXML
    private ProgressIndicator progressIndicator;

    /**
     *
     * @param url the location
     * @param rb the localization
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        moveAndResizeInit(600,360); 

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                btnBrowsePack.requestFocus();
            }
        });

        project = AppController.getProject();
        uiProject = new UiProject();

        progressIndicator.setVisible(false);        
       
        initTxtfieldsAndButtons();
        // Runs once at start so the empty fields are styled and the log shows the fill-in message
        // before any input. Only the directory name has a listener; the parent folder and pack
        // file are re-checked by their browse handlers.
        updateGenerateButton();
        //Action on text change
        txtProjectDirectoryName.textProperty().addListener((observable, oldValue, newValue) -> updateGenerateButton());

        txtProjectDirectoryName.setTooltip(new Tooltip("Alphanum, blank and '.-_' chars. No leading or trailing space."));
        txtProjectDirectoryName.setPromptText("Alphanum, blank and '.-_' chars. No leading or trailing space.");
        
    }//initialize()

    /**
     * Error messages are drawn in the error colour; other messages clear the style.
     */
    private void setLog(String message, boolean error) {
        if (error) {
            textLog.setStyle("-fx-text-fill: -pscol-fuchsia ;");
        } else {
            textLog.setStyle("");
        }
        textLog.setText(message);
    }

    /**
     * Init every input text fields (reset them to empty value)
     * and corresponding buttons state
     * Call it at GUI Init
     */
    private void initTxtfieldsAndButtons() {
        btnGenerate.setDisable(true);
        btnBrowsePack.setDisable(false);
        btnBrowseProjectDirectory.setDisable(false);

        txtParentFolder.setText("");
        txtProjectDirectoryName.setText("");
        txtPackFile.setText("");
    }

    /**
     * Freeze all input text fields and corresponding buttons
     * For project generation
     */
    private void freezeTxtfieldsAndButtons() {
        //Disable every UI component
        btnGenerate.setDisable(true);
        btnBrowsePack.setDisable(true);
        btnBrowseProjectDirectory.setDisable(true);

        txtParentFolder.setDisable(true);
        txtProjectDirectoryName.setDisable(true);
        txtPackFile.setDisable(true);
    }


    /**
     * Check every field, mark the invalid ones and enable Generate button
     * only when all of them are valid
     */
    private void updateGenerateButton() {
        boolean error = NO_ERROR;
        // The |= operator evaluates every check, so every invalid field is styled, not just the
        // first.
        error |= Tools.isErrorAndSetStyle(txtParentFolder,
                !Tools.isValidAndNotEmptyProjectFolder(txtParentFolder.getText()));
        // The pack field is only checked for being non-empty.
        error |= Tools.isErrorAndSetStyle(txtPackFile, txtPackFile.getText().isEmpty());
        error |= Tools.isErrorAndSetStyle(txtProjectDirectoryName,
                !Tools.isValidAndNotEmptyProjectDirectoryName(txtProjectDirectoryName.getText()));
        btnGenerate.setDisable(error);

        if (!error) {
            setLog("All fields are ok. Ready for project creation.", NO_ERROR);
        } else {
            setLog("Please fill all fields to be able to create project.", ERROR);
        }
    }//updateGenerateButton()

    /**
     * Generate project button
     *
     * @param event mouse event
     */
    @FXML
    private void generateProject(MouseEvent event) {
        // populate UiProject from UI
        uiProject.setProjectName(txtProjectDirectoryName.getText());
        LOG.debug(uiProject.toString());
        // create new task which will extract pdsc & pack zip file
        Task<List<String>> task = new Task<List<String>>() {
            @Override
            protected List<String> call() {
                List<String> creationErrors = null;
                try {
                    // Runs on a worker thread; project creation returns the list of errors found.
                    creationErrors = project.createProject(uiProject);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(PopNewProjectController.class.getName()).log(Level.SEVERE, null, ex);
                    // The failure is the one error, so the window shows it as any other.
                    creationErrors = List.of("- Project creation failed: " + ex);
                }
                return creationErrors;
            }
        };//new Task<List<String>>()
        // console log for user
        setLog("Unzipping .pack ...", NO_ERROR);
        progressIndicator.setVisible(true);
        // freeze UI
        vBoxMain.setDisable(true);
        progressIndicator.setDisable(false);
        // execute thread
        new Thread(task).start();
        // Registering after start still works: the task's state changes reach the FX thread
        // through its event queue, which runs only after this method returns.
        task.setOnSucceeded(taskFinishEvent -> {
            // unfreeze UI
            vBoxMain.setDisable(false);
            // check if update occured
            if (!task.getValue().isEmpty()) {
                // update error console log
                setLog(String.join("\n", task.getValue()), ERROR);
                progressIndicator.setVisible(false);
            } else {
                // generate project with UiProject
                AppController.getRootControllerHandler().setUiProject(uiProject);
                // An empty error list hands the filled UiProject to the root controller for
                // generation, then closes this window.
                AppController.getRootControllerHandler().generateProject();
                // close frame
                closeFrame();
            }//if/else
        });//task.setOnSucceeded()
    }//generateProject()

    /**
     * Select project directory button
     * @param event mouse event
     */
    @FXML
    private void browseProjectDirectory(MouseEvent event) {
        DirectoryChooser folderChooser = new DirectoryChooser();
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

        selectedFolder = folderChooser.showDialog(thisWindow());

        if (selectedFolder != null) {
            String selectedFolderPath = FilenameUtils.separatorsToUnix(selectedFolder.getPath());

            // An invalid folder is shown in the field and checked, so Generate is disabled, but
            // the method returns before the preference and uiProject are updated.
            if (!Tools.isValidAndNotEmptyProjectFolder(selectedFolderPath)) {
                txtParentFolder.setText(selectedFolder.getPath());
                updateGenerateButton();
                LOG.debug(selectedFolderPath + " -> Project folder contains unauthorized characters.");
                setLog("Project folder contains unauthorized characters.\nPlease select another one or rename it.\nAuthorized : Alphanum, blank and '.-_' chars. No leading or trailing space.", ERROR);
                return;
            }

            txtParentFolder.setText(selectedFolder.getPath());


            // Stores the parent so the next dialog opens one level above the chosen folder; a root
            // is stored as itself.
            if (selectedFolder.getParent() != null) {
                Preferences.userRoot().node("stm_packconfig").put("last_project_path", selectedFolder.getParent());
            } else {
                Preferences.userRoot().node("stm_packconfig").put("last_project_path", selectedFolder.toString());
            }

            updateGenerateButton();
            uiProject.setProjectPath(txtParentFolder.getText());
        }
    } //browseProjectDirectory()

    /**
     * Select pack file button
     * @param event mouse event
     */
    @FXML
    private void browsePackFile(MouseEvent event) {
        setLog("", NO_ERROR);

        FileChooser fileChooser = new FileChooser();

        FileChooser.ExtensionFilter extFilter;
        extFilter = new FileChooser.ExtensionFilter("Pack file (*.pack)", "*.pack");

        fileChooser.getExtensionFilters().add(extFilter);
        // The pack file dialog keeps its own last-used folder, separate from the project folder
        // key.
        String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_pdsc_path", "");
        File lastPath = new File(lastPathName);
        if (lastPath.exists()) {
            fileChooser.setInitialDirectory(lastPath);
        }
        File selectedFile = fileChooser.showOpenDialog(thisWindow());

        if (selectedFile != null) {
            Preferences.userRoot().node("stm_packconfig").put("last_pdsc_path", selectedFile.getParent());
            txtPackFile.setText(selectedFile.getPath());
            uiProject.setPackFile(selectedFile);
            updateGenerateButton();
        } else {
            // Cancelling the pack dialog empties all three fields and disables Generate.
            initTxtfieldsAndButtons();
        }

    }//browsePackFile()  
    
    /**
     * Progress text is always shown as a non-error message.
     */
    public void updateProgress(String txt) {
        setLog(txt, NO_ERROR);
    }//updateProgress

}//PopNewProjectController
