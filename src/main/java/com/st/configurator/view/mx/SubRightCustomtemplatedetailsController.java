/*
 * Edits one custom template of a mode and writes it back to the project model reached through
 * AppController. initialize fills the fixed choice lists and attaches the listeners once, then
 * init loads a given template. After that, each field change goes through checkAllFields, which
 * rebuilds a template object from the form, compares it with the one given to init and enables
 * Cancel and Apply. The initializing flag is shared by all listeners, so changes the controller
 * makes itself trigger neither validation nor the condition popup. Apply removes a renamed
 * template before storing the new one and refreshes the left tree; Delete removes it and swaps in
 * the welcome pane.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Right-hand editor of one custom template of a mode: name, description, .ftl template, generated
 * file name, destination folder, category, version, condition and arguments (parameter and
 * comment).
 */
public class SubRightCustomtemplatedetailsController implements Initializable {

    static final Logger LOG = LogManager.getLogger(SubRightCustomtemplatedetailsController.class.getName());

    /**
     * Sentinel item appended after the real conditions; picking it opens the condition editor
     * instead of choosing a condition, and checkAllFields always marks it as an error.
     */
    private static final String NEWCONDITION = "Create a new Condition...";

    @FXML
    private ComboBox<String> comboBoxMode;
    @FXML
    private TextField tfName;
    @FXML
    private TextField tfDescription;
    @FXML
    private ComboBox<String> comboBoxTemplate;
    @FXML
    private TextField tfFileName;
    @FXML
    private TextField tfDestinationFolder;
    @FXML
    private ComboBox<String> comboBoxCategory;
    @FXML
    private TextField tfVersion;
    @FXML
    private ComboBox<String> comboBoxCondition;
    @FXML
    private VBox vBoxArguments;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnApply;

    /**
     * Baseline set by init: pending changes are measured against it, its name drives the rename
     * and collision checks, and Cancel or a discard restores it; checkAllFields reads it, so init
     * must run before any user edit.
     */
    private UiConfigFile initialUiConfigFile;
    /**
     * Argument rows, keyed by parameter name: the checkbox includes the parameter, the field holds
     * its comment.
     */
    private Map<String, CheckBox> argumentCheckBoxes = new LinkedHashMap<>();
    /**
     * Filled together with argumentCheckBoxes under the same keys, so the lookup in
     * currentUiConfigFile finds a field for every checkbox.
     */
    private Map<String, TextField> argumentComments = new LinkedHashMap<>();

    /**
     * Condition shown before the sentinel was picked, restored when the editor creates nothing.
     */
    private String lastCondValue;
    /**
     * Written by the condition editor through setNewCondValue while showAndWait blocks; reset to
     * null before each opening so a name from an earlier opening is not reused.
     */
    private String newCondValue;
    private boolean initializing;

    /**
     * One instance shared by every field, combo and argument row, so each change reaches
     * checkAllFields only when the controller is not updating fields itself.
     */
    private final ChangeListener<Object> fieldListener = new ChangeListener<Object>() {
        @Override
        public void changed(ObservableValue<? extends Object> observable, Object oldValue, Object newValue) {
            if (!initializing) {
                checkAllFields();
            }
        }
    };

    /**
     * Picking "Create a new Condition..." opens the condition editor. The combo then shows the
     * condition it created, or goes back to its previous value.
     */
    private final ChangeListener<String> comboBoxConditionListener = (observable, oldValue, newValue) -> {
        // Also skips the value changes caused by refreshComboCondition, which rebuilds the items
        // with the flag set.
        if (initializing || !NEWCONDITION.equals(newValue)) {
            return;
        }
        lastCondValue = oldValue;
        newCondValue = null;
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
            Pane pane = loader.load();
            PopConditionController popConditionController = loader.getController();
            Stage stage = new Stage();
            stage.setTitle("Condition editor");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            popConditionController.setStageAndPane(stage, pane);
            popConditionController.setSubRightCustomtemplatedetailsController(this);
            // Blocks until the editor closes, so newCondValue is already set if a condition was
            // created.
            stage.showAndWait();
            // Deferred so the items are not replaced inside their own change notification.
            Platform.runLater(() -> {
                // Example: the combo was on "Always" and the user creates "IsDebug"; the editor
                // passes "IsDebug", the items are rebuilt and "IsDebug" is selected, while closing
                // without creating shows "Always" again.
                refreshComboCondition(newCondValue != null ? newCondValue : lastCondValue);
            });
        } catch (IOException ex) {
            // The combo then stays on the sentinel, which checkAllFields flags, so Apply stays
            // disabled.
            LOG.fatal("Exception caught", ex);
        }
    };

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        initializing = true;
        // Mode names are read only here, once per load of this view.
        for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
            comboBoxMode.getItems().add(mxMode.getMxModeName());
        }
        comboBoxTemplate.getItems().addAll(AppController.getProject().getTemplatesList());
        comboBoxCategory.getItems().addAll("header", "source");
        tfName.setPromptText("Alphanumeric and . - _ chars");
        tfFileName.setPromptText("Generated file, e.g. my_config.h");

        // The mode combo is enabled only for a new template, and changing it drops every argument
        // choice and rebuilds the rows from the new mode's parameters.
        comboBoxMode.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (!initializing) {
                buildArguments(newValue, new HashMap<>());
                checkAllFields();
            }
        });
        tfName.textProperty().addListener(fieldListener);
        tfDescription.textProperty().addListener(fieldListener);
        comboBoxTemplate.valueProperty().addListener(fieldListener);
        tfFileName.textProperty().addListener(fieldListener);
        tfDestinationFolder.textProperty().addListener(fieldListener);
        comboBoxCategory.valueProperty().addListener(fieldListener);
        tfVersion.textProperty().addListener(fieldListener);
        comboBoxCondition.valueProperty().addListener(fieldListener);
        comboBoxCondition.valueProperty().addListener(comboBoxConditionListener);
        lastCondValue = "Always";
        initializing = false;
    }

    /**
     * Shows the template. A new template (empty name) gets the first mode, which is written into
     * the given object so that it does not count as a pending change.
     */
    public void init(UiConfigFile uiConfigFile) {
        initialUiConfigFile = uiConfigFile;
        initializing = true;
        // An empty name marks a new template: only then can the mode be chosen, and Delete stays
        // disabled.
        boolean isNew = uiConfigFile.getName().isEmpty();
        if (isNew && uiConfigFile.getModeName().isEmpty()) {
            // Needs at least one mode in the combo, otherwise get(0) throws
            // IndexOutOfBoundsException.
            uiConfigFile.setModeName(comboBoxMode.getItems().get(0));
        }
        comboBoxMode.setValue(uiConfigFile.getModeName());
        comboBoxMode.setDisable(!isNew);
        btnDelete.setDisable(isNew);
        tfName.setText(uiConfigFile.getName());
        tfDescription.setText(uiConfigFile.getDescription());
        comboBoxTemplate.setValue(uiConfigFile.getTemplate());
        tfFileName.setText(uiConfigFile.getFileName());
        tfDestinationFolder.setText(uiConfigFile.getDestinationFolder());
        comboBoxCategory.setValue(uiConfigFile.getCategory());
        tfVersion.setText(uiConfigFile.getVersion());
        // refreshComboCondition restores the flag it found, so suppression lasts until init ends.
        refreshComboCondition(uiConfigFile.getUiCondition().getName());
        buildArguments(uiConfigFile.getModeName(), uiConfigFile.getArgumentList());
        initializing = false;
        // Validation runs once, after every field is set; for an unchanged template both Cancel
        // and Apply end up disabled.
        checkAllFields();
    }

    /**
     * One row per parameter of the mode, plus any argument whose parameter is no longer there.
     */
    private void buildArguments(String modeName, Map<String, String> arguments) {
        vBoxArguments.getChildren().clear();
        argumentCheckBoxes.clear();
        argumentComments.clear();
        // A parameter with several instances is listed once.
        Set<String> names = new LinkedHashSet<>();
        for (MxParam mxParam : AppController.getMxRoot().getMxMode(modeName).getParamsList()) {
            names.add(mxParam.getName());
        }
        // Arguments whose parameter is gone from the mode follow the mode's parameters, keeping
        // their map order.
        names.addAll(arguments.keySet());
        for (String name : names) {
            CheckBox checkBox = new CheckBox(name);
            checkBox.setMnemonicParsing(false);
            checkBox.setMinWidth(200);
            // Example: mode parameters A and B with arguments {C: "note"} give rows A and B
            // unchecked and row C checked with "note".
            checkBox.setSelected(arguments.containsKey(name));
            // Rows without an argument start with the parameter name as their comment.
            TextField tfComment = new TextField(arguments.getOrDefault(name, name));
            HBox.setHgrow(tfComment, Priority.ALWAYS);
            // Listeners are attached after the initial state is set, so building a row does not
            // fire them.
            checkBox.selectedProperty().addListener(fieldListener);
            tfComment.textProperty().addListener(fieldListener);
            argumentCheckBoxes.put(name, checkBox);
            argumentComments.put(name, tfComment);
            vBoxArguments.getChildren().add(new HBox(5, checkBox, tfComment));
        }
    }

    /**
     * Rebuilds the condition items (the list may have grown) and selects the given one.
     */
    private void refreshComboCondition(String selectedCondition) {
        // Saved and restored rather than reset to false, so a call from init does not end init's
        // suppression early.
        boolean wasInitializing = initializing;
        initializing = true;
        // Clearing the items can change the value; the flag keeps both condition listeners out of
        // it.
        comboBoxCondition.getItems().clear();
        for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
            comboBoxCondition.getItems().add(uiCondition.getName());
        }
        comboBoxCondition.getItems().add(NEWCONDITION);
        comboBoxCondition.setValue(selectedCondition);
        initializing = wasInitializing;
        if (!initializing) {
            checkAllFields();
        }
    }

    /**
     * Set the newCondValue (when condition editor is used from template view)
     * @param newCondValue
     */
    public void setNewCondValue(String newCondValue) {
        this.newCondValue = newCondValue;
    }

    /**
     * Builds a new template from the form, used both for change detection and for saving; only
     * checked rows become arguments, each mapped to its comment text.
     */
    private UiConfigFile currentUiConfigFile() {
        Map<String, String> arguments = new HashMap<>();
        argumentCheckBoxes.forEach((name, checkBox) -> {
            if (checkBox.isSelected()) {
                arguments.put(name, argumentComments.get(name).getText());
            }
        });
        return new UiConfigFile(tfName.getText(), tfDescription.getText(), valueOf(comboBoxTemplate),
                tfFileName.getText(), valueOf(comboBoxCategory), tfVersion.getText(),
                AppController.getMxConditions().getUiCondition(comboBoxCondition.getValue()), arguments,
                valueOf(comboBoxMode), tfDestinationFolder.getText());
    }

    /**
     * Maps an unset combo to "" so comparisons and emptiness checks need no null handling.
     */
    private static String valueOf(ComboBox<String> comboBox) {
        return comboBox.getValue() == null ? "" : comboBox.getValue();
    }

    private void checkAllFields() {
        boolean error = false;
        // A new or renamed template must not take the name of another template of its mode.
        boolean nameTaken = (!comboBoxMode.isDisabled() || !tfName.getText().equals(initialUiConfigFile.getName()))
                && AppController.getMxRoot().getUiConfigFile(tfName.getText(), valueOf(comboBoxMode)) != null;
        // Example: editing "cfgA" without renaming skips the lookup, while renaming it to "cfgB"
        // that already exists in the same mode is an error. Every check runs even after an earlier
        // one fails, so each bad field gets its error style.
        error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyParamName(tfName.getText()) || nameTaken);
        error |= Tools.isErrorAndSetStyle(comboBoxTemplate, valueOf(comboBoxTemplate).isEmpty());
        error |= Tools.isErrorAndSetStyle(tfFileName, !Tools.isValidAndNotEmptyBasic(tfFileName.getText()));
        error |= Tools.isErrorAndSetStyle(tfDescription, !Tools.isValidBasic(tfDescription.getText()));
        error |= Tools.isErrorAndSetStyle(tfDestinationFolder, !Tools.isValidBasic(tfDestinationFolder.getText()));
        error |= Tools.isErrorAndSetStyle(comboBoxCategory, valueOf(comboBoxCategory).isEmpty());
        error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidBasic(tfVersion.getText()));
        error |= Tools.isErrorAndSetStyle(comboBoxCondition, comboBoxCondition.getValue() == null
                || comboBoxCondition.getValue().equals(NEWCONDITION));
        // Cancel is enabled only with pending changes, Apply also needs no field error.
        boolean noPendingUpdate = noPendingUpdate();
        btnCancel.setDisable(noPendingUpdate);
        // Example: a valid edit enables both buttons, an invalid edit enables only Cancel, and no
        // edit disables both.
        btnApply.setDisable(noPendingUpdate || error);
    }

    /**
     * The condition is null while the combo is on "Create a new Condition...", which counts as a
     * pending change.
     */
    private boolean noPendingUpdate() {
        UiConfigFile currentUiConfigFile = currentUiConfigFile();
        // Field-by-field comparison is left to uiConfigFileIsEqual.
        return currentUiConfigFile.getUiCondition() != null && currentUiConfigFile.uiConfigFileIsEqual(initialUiConfigFile);
    }

    /**
     * Returns true when nothing is pending, or when the user agrees to discard and the initial
     * template is shown again. Returns false to keep the user on this view.
     */
    public boolean leaveWithoutApply() {
        if (noPendingUpdate()) {
            return true;
        } else if (ConfiguratorAlert.okToNotApply()) {
            // Reloading the baseline discards the edits before the caller moves away.
            init(initialUiConfigFile);
            return true;
        }
        return false;
    }

    @FXML
    private void saveTemplate(ActionEvent event) {
        UiConfigFile uiConfigFile = currentUiConfigFile();
        // A renamed template replaces the old one of the same mode.
        if (!initialUiConfigFile.getName().isEmpty() && !initialUiConfigFile.getName().equals(uiConfigFile.getName())) {
            AppController.getMxRoot().deleteConfigFile(initialUiConfigFile.getName(), initialUiConfigFile.getModeName());
        }
        AppController.getMxRoot().updateMxConfigFile(uiConfigFile);
        // The tree is rebuilt first, then the saved template is selected again under its possibly
        // new name.
        AppController.getLeftViewtabsControllerHandler().populateMXTree();
        AppController.getLeftViewtabsControllerHandler().selectCustomTemplate(uiConfigFile.getName(), uiConfigFile.getModeName());
        AppController.setProjectNotSaved(true);
    }

    @FXML
    private void cancelTemplateEdition(ActionEvent event) {
        // Reloading the baseline puts every field back and leaves Cancel and Apply disabled.
        init(initialUiConfigFile);
    }

    @FXML
    private void deleteTemplate(ActionEvent event) {
        if (ConfiguratorAlert.okToDelete()) {
            // Removes the entry under the name and mode given to init, not the edited values in
            // the form.
            AppController.getMxRoot().deleteConfigFile(initialUiConfigFile.getName(), initialUiConfigFile.getModeName());
            AppController.setProjectNotSaved(true);
            AppController.getLeftViewtabsControllerHandler().populateMXTree();
            try {
                VBox welcomePane = FXMLLoader.load(getClass().getResource("/fxml/mx/subRightWelcome.fxml"));
                // The edit view is expected at index 1 of the root container; it is removed and
                // the welcome pane is appended in its place.
                AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
                AppController.getRootControllerHandler().getRootContainer().getChildren().add(welcomePane);
            } catch (IOException ex) {
                // Only logged; the template is already deleted and the tree refreshed at this
                // point.
                LOG.debug(ex.getMessage());
            }
        }
    }

}
