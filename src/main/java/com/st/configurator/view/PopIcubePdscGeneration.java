/*
 * Controller for a movable, resizable pop-up that runs a standalone PDSC generator over a chosen
 * firmware folder and shows a summary of its log. Text listeners on the firmware, destination and
 * file-name fields call updateGenerateButton. That method rebuilds the generator from the firmware
 * folder text, fills in the destination and default file name when the auto check boxes are
 * ticked, marks invalid fields, and enables Generate only when all three are valid. The browse
 * handlers fill those fields and remember the last folder under one shared preference node and
 * key. After generate runs the generator, pdscGenerationReport and readInfo pick a .log file from
 * the output folder and keep selected lines with the "--- " prefix removed.
 */
package com.st.configurator.view;

import PDSCGenerator.standalone.StandalonePDSCGenerator;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiProject;
import com.st.configurator.model.Project;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PopIcubePdscGeneration extends MovableSizableWindow implements Initializable {

    private static final Logger LOG = LogManager.getLogger(PopIcubePdscGeneration.class);

    @FXML
    private VBox vBoxMain;
    @FXML
    private Button btnMinimize;
    @FXML
    private Button btnResetSize;
    @FXML
    private Button btnUnMaximize;
    @FXML
    private Button btnMaximize;
    @FXML
    private Button btnClose;
    @FXML
    private TextField tfCubeFwFolder;
    @FXML
    private Button btnBrowseCubeFwFolder;
    @FXML
    private CheckBox cbAutoDestination;
    @FXML
    private TextField tfDestinationFolder;
    @FXML
    private Button btnBrowseDestinationFolder;
    @FXML
    private CheckBox cbAutoName;
    @FXML
    private TextField tfFileName;
    @FXML
    private Button btnGenerate;
    @FXML
    private TextArea taLog;
    @FXML
    private Button btnClosePopUp;
    @FXML
    private TextField tfMiddlewareslistFile;
    @FXML
    private Button btnBrowseCubeFwFolder1;

    private Project project;
    /**
     * Assigned only in updateGenerateButton, from the current firmware folder text;
     * browseInfraFolder, autoName and generate read whichever instance that method last built.
     */
    private StandalonePDSCGenerator pdscGenerator;
    /**
     * Shared by both directory browsers, so each dialog opens where the last one, of either kind,
     * finished.
     */
    private File selectedFolder;
    private UiProject uiProject;
    /**
     * Last default file name read from the generator while auto naming is ticked.
     */
    String nameFile = "";
    String status = "";
    /**
     *
     * @param url the location
     * @param rb the localization
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // 600 by 600 is also the size resetSize restores.
        moveAndResizeInit(600, 600);
        // Deferred so the focus request runs once the scene is actually shown.
        Platform.runLater(() -> btnBrowseCubeFwFolder.requestFocus());

        project = AppController.getProject();
        uiProject = new UiProject();

        // Both auto options start ticked, so the file name field is read-only and filled from the
        // generator.
        cbAutoDestination.setSelected(true);
        cbAutoName.setSelected(true);
        tfFileName.setEditable(false);

        // updateGenerateButton itself writes the destination and file name fields, so a write that
        // changes their text re-enters it through these listeners; the nested pass sees the same
        // values and writes nothing new.
        tfCubeFwFolder.textProperty().addListener((observable, oldValue, newValue) -> updateGenerateButton());
        tfDestinationFolder.textProperty().addListener((observable, oldValue, newValue) -> updateGenerateButton());
        tfFileName.textProperty().addListener((observable, oldValue, newValue) -> updateGenerateButton());

        // Generate stays off until a validation pass finds all three fields valid.
        btnGenerate.setDisable(true);
        taLog.setEditable(false);

    }

    @FXML
    private void minimize(ActionEvent event) {
        ((Stage) (((Button) event.getSource()).getScene().getWindow())).setIconified(true);
        // setManaged(false) alongside setVisible(false) keeps the hidden button from taking layout
        // space; the same pairing is used for every button swap below.
        btnResetSize.setVisible(false);
        btnResetSize.setManaged(false);
        setButtonResetSizeIfNeeded();
    }

    @FXML
    private void resetSize(ActionEvent event) {
        ((Stage) (((Button) event.getSource()).getScene().getWindow())).setMaximized(false);
        // After leaving maximized state the window is moved and sized back to its 600 by 600
        // start.
        moveAndResizeInit(600, 600);
        btnUnMaximize.setVisible(false);
        btnUnMaximize.setManaged(false);
        btnMaximize.setVisible(true);
        btnMaximize.setManaged(true);
        setButtonResetSizeIfNeeded();
    }

    @FXML
    private void unMaximize(ActionEvent event) {
        ((Stage) (((Button) event.getSource()).getScene().getWindow())).setMaximized(false);
        btnUnMaximize.setVisible(false);
        btnUnMaximize.setManaged(false);
        btnMaximize.setVisible(true);
        btnMaximize.setManaged(true);
        setButtonResetSizeIfNeeded();
    }

    @FXML
    private void maximize(ActionEvent event) {
        ((Stage) (((Button) event.getSource()).getScene().getWindow())).setMaximized(true);
        btnUnMaximize.setVisible(true);
        btnUnMaximize.setManaged(true);
        btnMaximize.setVisible(false);
        btnMaximize.setManaged(false);
        setButtonResetSizeIfNeeded();
    }

    @FXML
    private void close(ActionEvent event) {
        closeFrame();
    }

    /**
     * Shows the reset size button only when the window is larger than 800 in width or height
     */
    private void setButtonResetSizeIfNeeded() {
        if ( windowStage.getWidth() > 800 || windowStage.getHeight() > 800) {
            btnResetSize.setVisible(true);
            btnResetSize.setManaged(true);
        } 
        else {
            btnResetSize.setVisible(false);
            btnResetSize.setManaged(false);
        }
    }

    /**
     *
     * @param event mouse event on "browse Infrastructure folder" button
     */
    @FXML
    private void browseInfraFolder(MouseEvent event) {

        DirectoryChooser folderChooser = new DirectoryChooser();
        // The stored preference path is a fallback, used only when no folder was picked in this
        // window or the picked one no longer exists.
        boolean useStoredPath = true;
        if (selectedFolder != null && selectedFolder.exists()) {
            folderChooser.setInitialDirectory(selectedFolder);
            useStoredPath = false;
        }

        if (useStoredPath) {
            // Same node and key as the destination and middleware browsers; when the stored path
            // does not exist, the chooser keeps its default start.
            String lastPathName = Preferences.userRoot().node("select_the_firmwarePath").get("last_folder_the_firmwarePath", "");
            File lastPath = new File(lastPathName);
            if (lastPath.exists()) {
                folderChooser.setInitialDirectory(lastPath);
            }
        }
        // showDialog returns null on cancel, which clears selectedFolder, so the next browse falls
        // back to the preference path.
        selectedFolder = folderChooser.showDialog(thisWindow());

        if (selectedFolder != null) {
            // Setting this text fires the listener added in initialize, which builds pdscGenerator
            // from this path before getStatusPath is called below.
            tfCubeFwFolder.setText(selectedFolder.getPath());

            // The parent is stored so the next dialog opens beside the chosen folder; a root
            // folder has no parent, so the folder itself is stored instead.
            if (selectedFolder.getParent() != null) {
                Preferences.userRoot().node("select_the_firmwarePath").put("last_folder_the_firmwarePath", selectedFolder.getParent());
            } else {
                Preferences.userRoot().node("select_the_firmwarePath").put("last_folder_the_firmwarePath", selectedFolder.toString());
            }

            uiProject.setIcubePath(tfCubeFwFolder.getText());
            status = pdscGenerator.getStatusPath();
            taLog.setText(status);
        }
    }

    /**
     *
     * @param event Action event on button "browse Destination Folder"
     */
    @FXML
    private void autoDestination(ActionEvent event) {
        // When ticked, the destination mirrors the firmware folder and cannot be browsed; when
        // unticked, it is cleared and the browse button is enabled.
        if (cbAutoDestination.isSelected()) {
            tfDestinationFolder.setEditable(false);
            tfDestinationFolder.setText(tfCubeFwFolder.getText());
            btnBrowseDestinationFolder.setDisable(true);

        } else {
            tfDestinationFolder.clear();
            tfDestinationFolder.setEditable(false);
            btnBrowseDestinationFolder.setDisable(false);

        }
        // An empty destination leaves Generate disabled whichever branch ran.
        if (tfDestinationFolder.getText().isEmpty()) {
            btnGenerate.setDisable(true);
        }
        tfDestinationFolder.textProperty().addListener((observable, oldValue, newValue) -> updateGenerateButton());

    }

    /**
     *
     * @param event MouseEvent event on button "Browse Destination Folder"
     */
    @FXML
    private void browseDestinationFolder(MouseEvent event) {
        DirectoryChooser folderChooser = new DirectoryChooser();
        boolean useStoredPath = true;
        // Starts from the folder last chosen by either browse button.
        if (selectedFolder != null && selectedFolder.exists()) {
            folderChooser.setInitialDirectory(selectedFolder);
            useStoredPath = false;
        }

        if (useStoredPath) {
            String lastPathName = Preferences.userRoot().node("select_the_firmwarePath").get("last_folder_the_firmwarePath", "");
            File lastPath = new File(lastPathName);
            if (lastPath.exists()) {
                folderChooser.setInitialDirectory(lastPath);
            }
        }
        selectedFolder = folderChooser.showDialog(thisWindow());
        LOG.info(selectedFolder + " -> Project folder contains unauthorized characters.");
        if (selectedFolder != null) {
            // Separators are converted to forward slashes so the validator sees one path form on
            // every platform.
            String selectedFolderPath = FilenameUtils.separatorsToUnix(selectedFolder.getPath());

            // An invalid folder is still shown; the field listener then styles it as an error and
            // keeps Generate disabled. Unlike browseInfraFolder, this method stores no preference.
            if (!Tools.isValidAndNotEmptyProjectFolder(selectedFolderPath)) {
                tfDestinationFolder.setText(selectedFolder.getPath());
                LOG.info(selectedFolderPath + " -> Project folder contains unauthorized characters.");
                return;
            }
            tfDestinationFolder.setText(selectedFolder.getPath());

        }
    }

    /**
     *
     * @throws Exception
     */
    @FXML
    private void popInformation() throws Exception {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        // readInfo returns the current log text plus the ERROR lines of the output log, or an
        // empty string when no log file is found.
        String info = readInfo();
        myAlert.alertInfo("Status PDSC generation", info);
    }

    /**
     *
     * @param event ActionEvent event on button "AutoName "
     */
    @FXML
    private void autoName(ActionEvent event) {

        // A default name is taken only when auto naming is ticked and a firmware folder is set;
        // otherwise the field is emptied and opened for manual entry.
        if (cbAutoName.isSelected() && !tfCubeFwFolder.getText().isEmpty()) {
            nameFile = pdscGenerator.getDefaultOutputPDSCFileName();
            tfFileName.setEditable(false);
            tfFileName.setText(nameFile.isEmpty() ? "" : nameFile);

        } else {
            tfFileName.clear();
            tfFileName.setEditable(true);
        }
        tfFileName.textProperty().addListener((observable, oldValue, newValue) -> updateGenerateButton());

    }

    /**
     * Method to generate PDSC
     *
     * @param event MouseEvent "Button Generate "
     */
    @FXML
    private void generate(MouseEvent event) {
        try {
            // With an empty destination, the generator keeps its own output folder.
            if (!tfDestinationFolder.getText().isEmpty()) {
                pdscGenerator.setOutputPDSCFoler(tfDestinationFolder.getText());
            }

            // A manual name is passed only when auto naming is off and a name was typed; otherwise
            // the generator keeps its default name.
            if (!cbAutoName.isSelected() && !tfFileName.getText().isEmpty()) {
                pdscGenerator.setOutputPDSCFileName(tfFileName.getText());
            }

            pdscGenerator.generatePDSC();
            // The report is read after generation, from the .log file found in the output folder.
            taLog.setText(pdscGenerationReport());
            // After a successful run, Generate stays disabled until a field changes. On an
            // exception the failure is logged and shown in the log area, and the button keeps its
            // state.
            btnGenerate.setDisable(true);
        } catch (Exception e) {
            LOG.warn(e.getMessage());
            taLog.setText("PDSC generation failed: " + e.getMessage());
        }
        btnGenerate.textProperty().addListener((observable, oldValue, newValue) -> updateGenerateButton());

    }

    /**
     *
     * @param event MouseEvent on button "BrowseCubeFwFolder1"
     */
    @FXML
    private void browseMiddlewaresListFile(MouseEvent event) {

        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter;
        // Only .txt files are offered.
        extFilter = new FileChooser.ExtensionFilter("Pack file (*.txt)", "*.txt");

        fileChooser.getExtensionFilters().add(extFilter);
        // Shares the preference key with the folder browsers, so picking a file here also changes
        // where the folder dialogs start.
        String lastPathName = Preferences.userRoot().node("select_the_firmwarePath").get("last_folder_the_firmwarePath", "");
        File lastPath = new File(lastPathName);
        if (lastPath.exists()) {
            fileChooser.setInitialDirectory(lastPath);
        }

        File selectedFile = fileChooser.showOpenDialog(thisWindow());
        if (selectedFile != null) {
            Preferences.userRoot().node("select_the_firmwarePath").put("last_folder_the_firmwarePath", selectedFile.getParent());
            tfMiddlewareslistFile.setText(selectedFile.getPath());
        }
    }

    /**
     * Method updateGenerateButton, enable Generate button
     */
    private void updateGenerateButton() {
        // false => no error
        boolean fieldError = false;

        taLog.setEditable(false);
        // A new generator is built on every call, so it always reflects the firmware folder text
        // at the time of the change.
        pdscGenerator = new StandalonePDSCGenerator(tfCubeFwFolder.getText());

        // With auto destination ticked, each change of the firmware folder is copied into the
        // destination field.
        if (!tfCubeFwFolder.getText().isEmpty() && cbAutoDestination.isSelected()) {
            tfDestinationFolder.setText(tfCubeFwFolder.getText());
            btnBrowseDestinationFolder.setDisable(true);
        }

        if (!tfCubeFwFolder.getText().isEmpty() && cbAutoName.isSelected()) {
            nameFile = pdscGenerator.getDefaultOutputPDSCFileName();
            tfFileName.setText(nameFile);

        }
        // The non-short-circuit |= calls isErrorAndSetStyle for all three fields, so each field's
        // style is updated. For example, with an empty firmware folder the error is already true,
        // yet the destination and file name are still styled.
        fieldError |= Tools.isErrorAndSetStyle(tfCubeFwFolder,
                !Tools.isValidAndNotEmptyProjectFolder(tfCubeFwFolder.getText()));
        fieldError |= Tools.isErrorAndSetStyle(tfDestinationFolder,
                !Tools.isValidAndNotEmptyProjectFolder(tfDestinationFolder.getText()));
        // The file name is checked with the same validator as the two folders.
        fieldError |= Tools.isErrorAndSetStyle(tfFileName,
                !Tools.isValidAndNotEmptyProjectFolder(tfFileName.getText()));

        btnGenerate.setDisable(fieldError);
    }

    /**
     * Method for building the PDSC generation report
     *
     * @return String PDSC generation report
     * @throws Exception
     */
    public String pdscGenerationReport() throws Exception {
        String txt = "--- ";
        String filename = "";
        String fileNameLog = "";
        StringBuilder sb = new StringBuilder();
        try {
            // The output folder is the destination, or the firmware folder when the destination is
            // empty; readInfo makes the same choice.
            String folder = tfDestinationFolder.getText().isEmpty() ? tfCubeFwFolder.getText() : tfDestinationFolder.getText();
            File directory = new File(folder);
            String[] flist = directory.list();

            // list() returns null when the path is not a directory or cannot be read.
            if (flist != null) {
                // The last .log name in listing order is kept; File.list gives no order, so with
                // several log files the one read depends on the file system.
                for (int i = 0; i < flist.length; i++) {
                    filename = flist[i];
                    if (filename.endsWith(".log")) {
                        fileNameLog = flist[i];
                    }
                }

            } else {
                System.out.println("Empty directory.");
            }

            // With no log file, the report is empty and only an error is logged.
            if (!fileNameLog.isEmpty()) {
                FileReader fr = new FileReader(folder + "/" + fileNameLog);
                BufferedReader br = new BufferedReader(fr);

                String line;
                while ((line = br.readLine()) != null) {
                    // Only the report header and total lines are kept.
                    if (line.contains("--- PDSC GENERATION REPORT") || line.contains("--- TOTAL EXAMPLES") || line.contains("--- TOTAL EXAMPLES") || line.contains("--- TOTAL ERRORS") || line.contains("--- TOTAL WARNINGS")) {
                        sb.append(line);
                        sb.append("\n");
                    }
                }
                fr.close();

            } else {
                LOG.error("fileName is delete ");
            }

        } catch (Exception e) {
            LOG.error(e.getMessage());
        }
        // Every "--- " is removed, so "--- TOTAL ERRORS: 2" becomes "TOTAL ERRORS: 2".
        return sb.toString().replace(txt, "");
    }

    /**
     * Method for extracting information for alerts
     *
     * @return String result information for alert
     * @throws Exception
     */
    public String readInfo() throws Exception {
        String txt = "--- ";
        String filename = "";
        String fileNameLog = "";
        String result = "";
        FileReader fr = null;
        try {
            // The output folder and log file are chosen exactly as in pdscGenerationReport.
            String folder = tfDestinationFolder.getText().isEmpty() ? tfCubeFwFolder.getText() : tfDestinationFolder.getText();
            File directory = new File(folder);
            String[] flist = directory.list();

            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    filename = flist[i];
                    if (filename.endsWith(".log")) {
                        fileNameLog = flist[i];
                    }
                }

            } else {
                LOG.info("Empty directory.");
            }

            if (!fileNameLog.isEmpty()) {
                fr = new FileReader(folder + "/" + fileNameLog);
                BufferedReader br = new BufferedReader(fr);
                StringBuilder txtLog = new StringBuilder();
                // Starts from the text already shown in the log area, usually the report, then
                // appends each line starting with "--- ERROR".
                txtLog.append(taLog.getText());
                String line;
                while ((line = br.readLine()) != null) {
                    if (!line.isEmpty()) {
                        if (line.startsWith("--- ERROR")) {
                            txtLog.append(line);
                            txtLog.append("\n");
                        }
                    }
                }
                fr.close();
                // The prefix is stripped from the copied log-area text as well as from the
                // appended error lines.
                result = txtLog.toString().replace(txt, "");
                return result;
            } else {
                result = "";
            }
        } catch (Exception e) {
            // On failure the result keeps the value it had when the exception was thrown, which is
            // the empty string unless the log was fully read.
            LOG.error(e.getMessage(), e);
        }
        return result;
    }

}
