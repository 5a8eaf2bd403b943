/*
 * Manages one filter row of a platform-settings panel: it binds an IP name combo, a mode combo and
 * a comment field to a UiFilter, and builds a list of .ftl template rows whose checkboxes add or
 * remove UiFile entries on that filter. The parent controller builds it with the filter, FXML
 * injection then runs initialize, and the parent later supplies the IP-to-modes map through
 * setIpLinkToModeMap and the API kind through prepareUIforTemplateFile. Most edits call back
 * parentController.checkAllFields, and the parent reads getError, which revalidates and restyles
 * the fields. browseTemplate copies a chosen template into the project template directory and
 * rebuilds the list with that file pre-checked.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFile;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.PopCloneProjectController;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubRightPlatformsettingdetailsFilterController implements Initializable {

    static final Logger LOG = LogManager.getLogger(SubRightPlatformsettingdetailsFilterController.class.getName());
    //Components
    @FXML
    private Button btnDelete;
    @FXML
    private ComboBox<String> cbIpName;
    @FXML
    private ComboBox<String> cbModeName;
    @FXML
    private TextField tfComment;
    @FXML
    private VBox vbContainer;
    @FXML
    private VBox vBoxTemplates;
    @FXML
    private VBox vBoxTemplatesMenu;
    @FXML
    private VBox vBoxTemplateList;
    @FXML
    private Label lblTemplateInfo;
    @FXML
    private Button btnFilterWarning;
    @FXML
    private Button btnBrowse;
    @FXML
    private RadioButton rbDefaultTemplate;
    @FXML
    private RadioButton rbCustomTemplate;

    //Attributes
    private int filterId;
    /**
     * Receives the validation, duplicate-check and removal callbacks; its API combo value also
     * decides whether checkTemplateIntegrity shows the warning button.
     */
    private SubRightPlatformsettingdetailsController parentController;
    private UiFilter currentUiFilter;
    /**
     * Keys are the IP names offered in cbIpName, values the modes loaded into cbModeName when that
     * IP is chosen; it is empty until setIpLinkToModeMap, so ipListener has nothing to load before
     * then.
     */
    private Map<String, List<String>> ipLinkToModeMap = new HashMap<>();
    /**
     * Target fields of the rows currently shown; updateFileList rebuilds it and
     * filterCheckAllFields validates each entry.
     */
    private ArrayList<TextField> targetTextFields = new ArrayList<>();
    /**
     * Set by browseTemplate just before a rebuild so the matching row starts checked; every
     * rebuild resets it to null.
     */
    private String newTemplateFile = null;
    /**
     * Recomputed on every filterCheckAllFields call; the initial true only matters before the
     * first check.
     */
    private Boolean error = true;
    /**
     * The first group is greedy, so with "$1.$2" the name "my_gpio_c.ftl" becomes "my_gpio.c" and
     * "uart_h.ftl" becomes "uart.h".
     */
    private String ftlPattern = "(.*)_(.*).ftl";

    //Listener
    private ChangeListener<String> ipListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            parentController.checkAllFields(); // ip and mode field check
            // A null or empty IP, or one that is not a key of the map (text typed into an editable
            // combo), leaves the mode list untouched.
            if (newValue != null && !newValue.equals("")) {
                if (ipLinkToModeMap.containsKey(newValue)) {
                    cbModeName.getItems().clear();
                    cbModeName.getItems().addAll(ipLinkToModeMap.get(newValue));
                    // The filter's stored mode is kept when the IP offers it, or whenever the
                    // combo is editable since any text is accepted there; otherwise the first mode
                    // is chosen. Example: stored "Mode1", modes [A, B], not editable, so A is
                    // selected.
                    if (currentUiFilter.getModeName() != null && (ipLinkToModeMap.get(newValue).contains(currentUiFilter.getModeName()) || cbModeName.isEditable())) {
                        cbModeName.setValue(currentUiFilter.getModeName());
                    } else {
                        cbModeName.getSelectionModel().selectFirst();
                    }
                }
            }
        }
    };

    /**
     * Pushes each keystroke of the editor into the combo value, so value listeners and getValue
     * see typed text before it is committed.
     */
    private ChangeListener<String> ipEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            cbIpName.setValue(newValue);
        }
    };

    private ChangeListener<String> modeEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            cbModeName.setValue(newValue);
        }
    };

    // To check that no two filters have the same IP/Mode pair
    private ChangeListener<String> modeListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            parentController.checkAllFields(); // ip and mode field check
            if (!parentController.noDuplicateFilters()) {
                parentController.disableOKApplyButtons();
                // The alert is deferred with runLater so it opens after the current value-change
                // event has finished.
                Platform.runLater(() -> ConfiguratorAlert.alertWarning("Only one filter with same pair (IP/Mode) allowed"));
            }
        }
    };

    /**
     * Re-check all fields when the comment changes
     */
    private ChangeListener<String> commentListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            parentController.checkAllFields();
        }
    };

    // Clicking the source name toggles the checkbox of its row
    private EventHandler<MouseEvent> cbClick = event -> {
        if (event.getButton() == MouseButton.PRIMARY) {
            // Relies on the row layout built in updateFileList, where the template checkbox is the
            // first child of the row's HBox; reordering those children breaks this cast.
            CheckBox cb = (CheckBox) ((Control) event.getSource()).getParent().getChildrenUnmodifiable().get(0);
            cb.setSelected(!cb.isSelected());
        }
    };

    /**
     * Only stores state; the FXML fields are still null here, so any UI work waits for initialize.
     */
    SubRightPlatformsettingdetailsFilterController(SubRightPlatformsettingdetailsController parentController, UiFilter filter) {
        this.parentController = parentController;
        this.filterId = filter.getFilterId();
        currentUiFilter = filter;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Values are loaded before the listeners below are attached, so filling the fields neither
        // calls checkAllFields nor raises the duplicate warning.
        updateFields(currentUiFilter);

        /*Listener*/
        cbIpName.valueProperty().addListener(ipListener);
        cbModeName.valueProperty().addListener(modeListener);
        tfComment.textProperty().addListener(commentListener);
        cbIpName.getEditor().textProperty().addListener(ipEditListener);
        cbModeName.getEditor().textProperty().addListener(modeEditListener);
        
        // Reads the parent's API combo value, so the parent must have a value in that combo before
        // this view is loaded.
        checkTemplateIntegrity();
        updateLblNbFile();
        ToggleGroup group = new ToggleGroup();
        rbCustomTemplate.setToggleGroup(group);
        rbDefaultTemplate.setToggleGroup(group);
        // Selecting Default here does not run rbMXTemplateAction; the template area's visibility
        // is set when prepareUIforTemplateFile runs.
        rbDefaultTemplate.setSelected(true);
    }

    private void updateFields(UiFilter uiFilter) {
        cbIpName.setValue(uiFilter.getIpName());
        cbModeName.setValue(uiFilter.getModeName());
        tfComment.setText(uiFilter.getComment());
        updateFileList();
        updateLblNbFile();
    }

    /**
     * Update UiFilter with current Filter UI information ipName, modName,
     * comment
     */
    public void updateUiFilter() {
        currentUiFilter.setIpName(cbIpName.getValue());
        currentUiFilter.setModeName(cbModeName.getValue());
        currentUiFilter.setComment(tfComment.getText());
    }

    /**
     * Clearing the items can drop the current value, so a value that is a map key is captured and
     * put back; an unknown value is not restored. With no prior value the first IP is selected,
     * which lets ipListener fill the modes.
     */
    private void updateCbIp() {
        String ipName = cbIpName.getValue();
        if (ipLinkToModeMap.containsKey(cbIpName.getValue())) {
            cbIpName.getItems().clear();
            cbIpName.setValue(ipName);
        } else {
            cbIpName.getItems().clear();
        }
        for (String ip : ipLinkToModeMap.keySet()) {
            cbIpName.getItems().add(ip);
        }
        if (ipName == null) {
            cbIpName.getSelectionModel().selectFirst();
        }
    }

    /* Call parent function to delete the filter */
    public void remove() {
        // The filter id is passed as a string key to the parent.
        parentController.removeFilter(Integer.toString(this.filterId));
        parentController.checkAllFields();
    }

    /**
     * The API kind picks the layout: bus and common drivers get the Default/Custom radio pair with
     * Custom pre-selected when the filter already has files; EXTI and "Unknown" always show the
     * list and make both combos editable for free text; any other API hides templates and drops
     * the filter's files.
     */
    public void prepareUIforTemplateFile(String api) {
        vbContainer.setPrefHeight(185.0);

        switch (api) {
            case "BSP_BUS_DRIVER":
            case "BSP_COMMON_DRIVER":
                setTemplateVisible(true);
                if (!currentUiFilter.getUiFilesList().isEmpty()) {
                    rbDefaultTemplate.setSelected(false);
                    rbCustomTemplate.setSelected(true);
                }
                rbMXTemplateAction();
                setComboBoxEditable(false);
                break;
            case "HAL_EXTI_DRIVER":
            case "Unknown":
                setTemplateVisible(true);
                vBoxTemplates.setVisible(true);
                btnBrowse.setVisible(true);
                setRbTemplateVisible(false);
                setComboBoxEditable(true);
                break;
            default:
                vBoxTemplates.setVisible(false);
                btnBrowse.setVisible(false);
                currentUiFilter.clearUiFiles();
                setTemplateVisible(false);
                setComboBoxEditable(false);
        }
    }

    @FXML
    private void rbMXTemplateAction() {
        //MX radio button is selected
        if (!rbDefaultTemplate.isSelected()) {
            vBoxTemplates.setVisible(true);
            btnBrowse.setVisible(true);
            lblTemplateInfo.setManaged(true);
            lblTemplateInfo.setVisible(true);
        } else { //Default radio button is selected
            vBoxTemplates.setVisible(false);
            btnBrowse.setVisible(false);
            currentUiFilter.clearUiFiles();
            lblTemplateInfo.setManaged(false);
            lblTemplateInfo.setVisible(false);
        }
        updateFileList();
        parentController.checkAllFields();
    }

    public UiFilter getCurrentUiFilter() {
        return currentUiFilter;
    }

    public void setIpLinkToModeMap(Map<String, List<String>> ipLinkToModeMap) {
        this.ipLinkToModeMap = ipLinkToModeMap;
        updateCbIp();
    }

    public void setDeleteBtnDisable(Boolean isDisable) {
        this.btnDelete.setDisable(isDisable);
    }

    /**
     * Each row holds a checkbox, the read-only source name, an arrow, an editable target name and
     * an "include in main.h" checkbox that is shown only while the row is checked.
     */
    private void updateFileList() {
        //Clear list of component
        vBoxTemplateList.getChildren().clear();
        targetTextFields.clear();
        for (String sourceFile : AppController.getProject().getTemplatesList()) {
            String targetFile = "";
            //Filter case
            if (!sourceFile.matches("[a-zA-z\\d-_]+_+([c]|[h]){1}+.ftl") && !sourceFile.equals("default_conf.ftl")) {
                continue;
            }
            //Build the component
            CheckBox checkBox = new CheckBox("");
            TextField tfSource = new TextField();
            TextField tfTarget = new TextField();
            this.targetTextFields.add(tfTarget);
            Label lblSep = new Label();
            Label lblSep2 = new Label();
            CheckBox attrCheckBox = new CheckBox("");
            Label attrLbl = new Label(" include in main.h ");

            lblSep.setGraphic(Tools.cssIcon("img-view-icon-target-arrow"));
            tfSource.setStyle("-fx-border-color: transparent;-fx-background-color: transparent;");

            HBox hbox = new HBox();
            textAutoFit(tfSource, 150);
            textAutoFit(tfTarget, 150);
            tfSource.setText(sourceFile);
            tfTarget.setText(sourceFile.replaceAll(ftlPattern, "$1.$2"));
            tfSource.setEditable(false);
            checkBox.setMnemonicParsing(false);
            attrCheckBox.setMnemonicParsing(false);
            setUIComponentsVisible(Arrays.asList(lblSep2, attrLbl, attrCheckBox), false);

            //Load Information of checkbox and box_filename for current filters
            for (UiFile uiFile : currentUiFilter.getUiFilesList()) {
                if (uiFile.getSrcName().equals(sourceFile)) {
                    checkBox.setSelected(true);
                    if (!uiFile.getTrgName().isEmpty()) {
                        tfTarget.setText(uiFile.getTrgName());
                    }
                    setUIComponentsVisible(Arrays.asList(lblSep2, attrLbl, attrCheckBox), true);
                    attrCheckBox.setSelected(uiFile.getAttr().equals("config"));
                }
            }

            tfSource.setOnMouseClicked(cbClick);
            checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue) {
                    // A newly checked template is stored as type "template" with an empty
                    // attribute; templateFileName joins a custom target onto the source name.
                    currentUiFilter.updateUiFile((new UiFile(templateFileName(tfSource.getText(), tfTarget.getText()), "template", "")));
                    setUIComponentsVisible(Arrays.asList(lblSep2, attrLbl, attrCheckBox), true);
                } else {
                    // The file is removed by its source name and the target reverts to the default
                    // name, which also resets a custom target the user typed.
                    currentUiFilter.removeUiFile(sourceFile);
                    tfTarget.setText(tfSource.getText().replaceAll(ftlPattern, "$1.$2"));
                    setUIComponentsVisible(Arrays.asList(lblSep2, attrLbl, attrCheckBox), false);
                    attrCheckBox.setSelected(false);

                }
                updateLblNbFile();
                parentController.checkAllFields();
            });
            
            // The attribute and the target update the file only while the template is checked, so
            // an unchecked template is neither added nor added back.
            attrCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if (checkBox.isSelected() && newValue) {
                    UiFile uiFileUpdated = (new UiFile(templateFileName(tfSource.getText(), tfTarget.getText()), "template", "config"));
                    currentUiFilter.updateUiFile(uiFileUpdated);
                } else if (checkBox.isSelected()) {
                    UiFile uiFileUpdated = (new UiFile(templateFileName(tfSource.getText(), tfTarget.getText()), "template", ""));
                    currentUiFilter.updateUiFile(uiFileUpdated);
                }
                parentController.checkAllFields();
            });
            
            tfTarget.textProperty().addListener((observable, oldValue, newValue) -> {
                if (checkBox.isSelected() && attrCheckBox.isSelected()) {
                    UiFile uiFileUpdated = (new UiFile(templateFileName(tfSource.getText(), tfTarget.getText()), "template", "config"));
                    currentUiFilter.updateUiFile(uiFileUpdated);
                } else if (checkBox.isSelected()) {
                    UiFile uiFileUpdated = (new UiFile(templateFileName(tfSource.getText(), tfTarget.getText()), "template", ""));
                    currentUiFilter.updateUiFile(uiFileUpdated);
                }
                parentController.checkAllFields();
            });
            // Case of new file, we show it as checked. 
            if (newTemplateFile != null && newTemplateFile.equals(sourceFile)) {
                checkBox.setSelected(true);
            }

            hbox.getChildren().add(checkBox);
            hbox.getChildren().add(tfSource);
            hbox.getChildren().add(lblSep);
            hbox.getChildren().add(tfTarget);
            hbox.getChildren().add(lblSep2);
            hbox.getChildren().add(attrLbl);
            hbox.getChildren().add(attrCheckBox);
            vBoxTemplateList.getChildren().add(hbox);
        }
        newTemplateFile = null;
        updateLblNbFile();
    }

    /**
     * Returns the source alone when the target is empty or equals the default, else
     * "source;target". Example: "spi_c.ftl" with "spi.c" gives "spi_c.ftl"; with "drv_spi.c" it
     * gives "spi_c.ftl;drv_spi.c".
     */
    private String templateFileName(String source, String target) {
        String defaultTarget = source.replaceAll(ftlPattern, "$1.$2");
        if (!target.equals(defaultTarget) && !target.isEmpty()) {
            LOG.trace(new StringBuilder("templateName:").append(source).append(";").append(target).toString());
            return new StringBuilder(source).append(";").append(target).toString();
        } else {
                LOG.trace(new StringBuilder("templateName:").append(source).toString());
                return source;
        }
    }

    private void textAutoFit(TextField textField) {
        textAutoFit(textField, 0);
    }

    /**
     * A min of 0 sets the minimum to the pref size; the maximum is always tied to the pref size,
     * so the field's width follows its text.
     */
    private void textAutoFit(TextField textField, int min) {
        if (min == 0) {
            textField.setMinWidth(Double.NEGATIVE_INFINITY);
        } else {
            textField.setMinWidth(min);
        }
        textField.setMaxWidth(Double.NEGATIVE_INFINITY);
        textField.textProperty().addListener((observable, oldValue, newValue)
                -> Platform.runLater(() -> {
                    Text text = new Text(newValue);
                    text.setFont(textField.getFont());
                    // The text is measured in the field's own font, then the left and right
                    // padding plus 3 pixels are added; runLater does this after the text change
                    // has been applied.
                    double width = text.getLayoutBounds().getWidth() + textField.getPadding().getLeft() + textField.getPadding().getRight() + 3d;
                    textField.setPrefWidth(width);
                    textField.positionCaret(textField.getCaretPosition());
                }));
    }

    /**
     * Shows the count of the filter's files, for example "(2)"; zero shows "(0)" in the fuchsia
     * warning color.
     */
    private void updateLblNbFile() {
        if (this.currentUiFilter.getUiFilesList().size() > 0) {
            lblTemplateInfo.setText("(" + this.currentUiFilter.getUiFilesList().size() + ")");
            lblTemplateInfo.setStyle("");
        } else {
            lblTemplateInfo.setText("(0)");
            lblTemplateInfo.setStyle("-fx-text-fill: -pscol-fuchsia ;");
        }
    }

    @FXML
    public void filterWarning() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        myAlert.alertInfo("The templates directory has changed. No template selected. \nPlease select at least one template");
    }

    @FXML
    public void browseTemplate() {
        //File selection
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Select a template file.");

        // Set extension FTL filter
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Template file (*.ftl)", "*.ftl");
        fileChooser.getExtensionFilters().add(extFilter);

        // Open fileChooser in last directory used 
        String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_platform_setting_path", "");
        File lastPath = new File(lastPathName);
        if (lastPath.exists()) {
            fileChooser.setInitialDirectory(lastPath);
        }

        // Get selected file
        File selectedFile = fileChooser.showOpenDialog(AppController.getRootWindow());

        if (selectedFile != null) {
            // Save current opened directory
            Preferences.userRoot().node("stm_packconfig").put("last_platform_setting_path",
                    selectedFile.getParent());
            // Check FTL file naming
            if (!selectedFile.getName().matches("[a-zA-z\\d-_]+_+([c]|[h]){1}+.ftl") && !selectedFile.getName().equals("default_conf.ftl")) {
                ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();
                configuratorAlert.alertError("Your file name not match with the naming convention. \n"
                        + "The name must end with _c.ftl (to generate .c code) \nor _h.ftl (to generate .h code).");
            } else {
                try {
                    // Copy the file into the project template directory
                    File file = new File(AppController.getProject().getTemplateDirectory() + "/" + selectedFile.getName());
                    // A template of the same name already in the project directory is overwritten.
                    Files.copy(selectedFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    //Update new template file name   
                    this.newTemplateFile = file.getName();
                    // Update list of templates
                    updateFileList();

                } catch (IOException ex) {
                    // On a failed copy the error is only logged; the list is not rebuilt and
                    // newTemplateFile keeps its prior value.
                    java.util.logging.Logger.getLogger(PopCloneProjectController.class
                            .getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    private void setComboBoxEditable(boolean areEditable) {
        cbIpName.setEditable(areEditable);
        cbModeName.setEditable(areEditable);
    }

    /**
     * The warning button appears only when the comment is non-empty, the parent API is "Unknown"
     * or HAL_EXTI_DRIVER, and the filter has no template file.
     */
    public void checkTemplateIntegrity() {
        if (!currentUiFilter.getComment().equals("")
                && (parentController.getComboBoxApi().getValue().equals("Unknown")
                || parentController.getComboBoxApi().getValue().equals("HAL_EXTI_DRIVER"))
                && currentUiFilter.getUiFilesList().size() < 1) {
            btnFilterWarning.setVisible(true);
        } else {
            btnFilterWarning.setVisible(false);
        }
    }

    /**
     * Null comment and mode are first set to "" so the isEmpty calls below cannot throw; a null IP
     * is handled in its own test.
     */
    public void filterCheckAllFields() {
        if (tfComment.getText() == null) {
            tfComment.setText("");
        }
        if (cbModeName.getValue() == null) {
            cbModeName.setValue("");
        }

        // The non-short-circuit | evaluates every test, so every field gets its error style
        // updated even after the first error. A comment that is empty or starts with a space, such
        // as " pwm", is an error.
        error = false;
        error = error | Tools.isErrorAndSetStyle(tfComment, tfComment.getText().isEmpty() || tfComment.getText().startsWith(" "));
        error = error | Tools.isErrorAndSetStyle(cbModeName, cbModeName.getValue().isEmpty());
        error = error | Tools.isErrorAndSetStyle(cbIpName, cbIpName.getValue() == null || cbIpName.getValue().isEmpty());
        // An editable IP requires at least one template file
        if (cbIpName.isEditable()) {
            // Editable combos mean a free-text IP, and such a filter is only valid with at least
            // one template file.
            error = error | currentUiFilter.getUiFilesList().size() < 1;
        }

        for (TextField textField : this.targetTextFields) {
            // An empty target is allowed because templateFileName then falls back to the default
            // name; otherwise any of \ : * ? " < > | is an error, so "out/gpio.c" passes and
            // "a:b.c" fails.
            error = error | Tools.isErrorAndSetStyle(textField, !textField.getText().isEmpty() && !textField.getText().matches("^[^\\\\:*?\"<>|]+$"));
        }
    }

    /**
     * Runs the full field check first, so the result reflects the current UI, not the last stored
     * flag.
     */
    public Boolean getError() {
        filterCheckAllFields();
        return error;
    }

    private void setTemplateVisible(boolean isVisible) {
        vBoxTemplatesMenu.setVisible(isVisible);
        setRbTemplateVisible(isVisible);
        btnBrowse.setVisible(isVisible);
    }

    private void setRbTemplateVisible(boolean isVisible) {
        rbDefaultTemplate.setVisible(isVisible);
        rbCustomTemplate.setVisible(isVisible);
        rbDefaultTemplate.setManaged(isVisible);
        rbCustomTemplate.setManaged(isVisible);
    }

    /**
     * Managed is switched along with visibility so hidden controls leave no gap in the row.
     */
    private void setUIComponentsVisible(List<Labeled> compList, boolean visible) {
        for (Control control : compList) {
            control.setVisible(visible);
            control.setManaged(visible);

        }
    }

    String getIpModeCouple() {
        // Joins the two values with ";", for example "GPIO;Mode1"; a null combo value appears as
        // "null".
        return this.cbIpName.getValue() + ";" + this.cbModeName.getValue();
    }

}
