/*
 * Drives the pop-up that creates or edits one pack example: name, source and destination folder,
 * documentation, version, board, type, keywords, categories, components and project files. On an
 * edit, update() fills the fields from an existing Example with isUpdating set. After that, any
 * change on an identified control marks a pending apply and re-runs validation, which sets the
 * Apply, Close and Cancel buttons. addFolder walks the chosen source folder for project files into
 * a static list shared with the nested visitor. It then rebuilds three parallel VBox columns
 * (folder, project file, name) together with projectEnvironmentList, one entry per row. apply()
 * turns the fields into an Example and stores the folder as "source::destination".
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.examples.Attributes;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.components.pdscmanager.xml.examples.ExampleBoard;
import com.st.components.pdscmanager.xml.examples.ProjectComponent;
import com.st.components.pdscmanager.xml.examples.ProjectEnvironment;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.PdscListManager;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PopPackExampleController extends MovableSizableWindow implements Initializable {
    static final Logger LOG = LogManager.getLogger(PopPackExampleController.class.getName());
    /**
     * Shown in the device vendor combo as the no-vendor choice. exampleUpdated stores it as an
     * empty string, and update() maps a null or empty device vendor back to it.
     */
    private static final String EMPTY_DVENDOR = "- none -";
    private static final String ADD_LISTENER_ON = "Add listener on : ";
    private static final String FXML_POPPACKCOMPONENTFILESTARGET = "/fxml/pack/popPackComponentFilesTarget.fxml";
    /**
     * Static so the static nested FindProjectFilesVisitor can fill it. It is shared by every
     * instance of this controller, and addFolder clears it before each walk.
     */
    private static final List<File> projectFiles = new ArrayList<>();
    private final List<String> dvendorList = Collections.unmodifiableList(Arrays.asList("STMicroelectronics:13", EMPTY_DVENDOR));
    /**
     * Choices offered in each per-project name combo. The combo is editable, so other names can be
     * typed.
     */
    private final List<String> PROJECT_NAMES = Collections.unmodifiableList(Arrays.asList("Iar", "uv", "stm32cubeide", "stm32cubemx"));
    private final String CUSTOM = "Custom";
    private final String APPLICATIONS = "Applications";
    /**
     * Type names double as the third segment of the cube-rules destination path. Custom is offered
     * only when the project is not cube-rules compliant.
     */
    private final List<String> TYPE_CUBERULES = Collections.unmodifiableList(Arrays.asList(APPLICATIONS, "Examples", "Demonstrations"));
    private final List<String> TYPE = Collections.unmodifiableList(Arrays.asList(APPLICATIONS,
            "Examples",
            "Demonstrations", CUSTOM));
    @FXML
    private ComboBox<String> cbType;
    @FXML
    private ListView<ProjectComponent> lvComponents;
    @FXML
    private ListView<ProjectComponent> lvComponentsSelected;
    @FXML
    private ListView<String> lvKeyword;
    @FXML
    private ListView<String> lvCategory;
    @FXML
    private VBox vBoxProjectFile;
    @FXML
    private VBox vBoxToolChain;
    @FXML
    private VBox vBoxName;
    @FXML
    private HBox hBoxAddKeyword;
    @FXML
    private HBox hBoxAddCategory;
    @FXML
    private TextField tfName;
    @FXML
    private TextField tfFolderDestination;
    @FXML
    private TextField tfFolderSource;
    @FXML
    private TextField tfDoc;
    @FXML
    private TextField tfVersion;
    @FXML
    private TextField tfBoardName;
    @FXML
    private TextField tfAddKeyword;
    @FXML
    private TextField tfAddCategory;
    @FXML
    private TextField tfArchive;
    @FXML
    private TextField tfClass;
    @FXML
    private TextField tfGroup;
    @FXML
    private TextField tfSub;
    @FXML
    private TextField tfVariant;
    @FXML
    private ComboBox<String> cbDVendor;
    @FXML
    private ComboBox<String> cbVendor;
    @FXML
    private TextArea taDescription;
    @FXML
    private CheckBox cBoxPublic;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnBrowseArchive;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnClosePopUp;
    @FXML
    private Button btnApply;
    @FXML
    private Button btnSelectComponent;
    @FXML
    private Button btnBrowseDoc;
    @FXML
    private Button btnRemoveComponent;
    @FXML
    private Button btnShowAddComponent;
    @FXML
    private Button btnAddComponent;
    @FXML
    private Button btnAddKeyword;
    @FXML
    private Button btnRemoveKeyword;
    @FXML
    private Button btnBrowseFolder;
    @FXML
    private Button btnAddCategory;
    @FXML
    private Button btnRemoveCategory;
    @FXML
    private Label lblNoProjectFile;
    @FXML
    private GridPane gpAddComponent;
    @FXML
    private ScrollPane spParameters;
    @FXML
    private HBox HBoxProjectFile;
    @FXML
    private HBox HBoxComponent;
    @FXML
    private HBox HBoxArchive;
    @FXML
    private HBox HboxDoc;

    private boolean pendingApply = true; // Something has changed create a listener on each field
    private boolean isUpdating = false; // listener will not be launched when creating we don't want to change thing while we feed the fields
    private boolean isChecking = false; // To avoid stackoverflow being checked again when color change
    /**
     * Set by checkAllFields when any required example field fails. While set, Apply stays disabled
     * whatever pendingApply says.
     */
    private boolean error;
    /**
     * "new" from initialize, "edit" after update() or a successful apply. In "edit", apply and
     * delete pass the current row's item id; otherwise they pass an empty id.
     */
    private String updateType;
    /**
     * The row being edited. It stays null until update() or a successful apply, and is read for
     * its id only when updateType is "edit".
     */
    private UITableExample uiTableExample;
    private SubExamplesController parentController;
    private final PdscListManager pdscListManager = AppController.getProject().getPdscListManager();
    /**
     * Available components: every bundled and standalone pdsc component, plus those of an edited
     * example and any typed in through addComponent.
     */
    private final List<ProjectComponent> projectComponentList = new ArrayList<>();
    /**
     * One ProjectEnvironment per project-file row, in the same order as the rows. The name combos'
     * listeners change these entries in place.
     */
    private final List<ProjectEnvironment> projectEnvironmentList = new ArrayList<>();
    private final ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();
    /**
     * Read once in initialize. It chooses the type list, the no-dialog folder target flow, and how
     * populateProjectEnvironments names a project's folder.
     */
    private boolean isCubeRulesCompliant = false;
    /**
     * Compared with each project file's parent directory name in populateProjectEnvironments.
     */
    private String folderSourceName = "";

    /**
     * Listeners are kept in fields so one instance can be attached to many properties.
     */
    private ChangeListener<String> allNewComponentFieldsListener = (observable, oldValue, newValue) -> onNewComponentFieldChanged(observable, oldValue, newValue);

    private ChangeListener<String> needApplyStrListener = (observable, oldValue, newValue) -> onNeedApplyStrChanged(observable, oldValue, newValue);

    private ChangeListener<String> cubeRulesFolderListener = (observable, oldValue, newValue) -> onCubeRulesFolderFieldChanged(observable, oldValue, newValue);

    /**
     * Copies typed vendor text into the combo value, so typing fires the value listeners (pending
     * apply and cube-rules folder) without waiting for commit.
     */
    private ChangeListener<String> cbVendorTextListener = (observable, oldValue, newValue) -> onCbVendorTextChanged(observable, oldValue, newValue);
    private ChangeListener<Boolean> needApplyBoolListener = (observable, oldValue, newValue) -> onNeedApplyBoolChanged(observable,  oldValue,  newValue);


    /**
     * Matches on the suffix of the whole path string and is case-sensitive. For example,
     * "x/Proj.ewp" matches, while "x/Proj.EWP" and "x/Proj.ewp.bak" do not.
     */
    private static boolean isProjectFile(String fName) {
        if (fName.endsWith(".ewp") || fName.endsWith(".uvprojx") || fName.endsWith(".cproject") || fName.endsWith(".ioc") ) {
            return true;
        }
        return false;
    }

    /**
     * Order matters. Generic change listeners go on first, so combo values set by initCb reach any
     * of those combos found under tfName's parent. The cube-rules and new-component listeners come
     * only after initCb has set the default type.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        moveAndResizeInit(800, 600);
        updateType = "new";

        initControlsStyle();

        // Scans the container holding tfName, recursing only into nested HBox and GridPane
        // children that carry an id.
        addListenerToAllControls(tfName.getParent());

        if (AppController.getProject().isCubeRulesCompliant()) {
            isCubeRulesCompliant = true;
        }

        buildProjectComponentList();
        initCb();
        initComponentsList();
        initButtons();
        initListeners();
        // Stays disabled until onCubeRulesFolderFieldChanged sees board, vendor, type and name
        // filled, or until update() loads an existing example.
        btnBrowseFolder.setDisable(true);
    }


    /**
     * Gives each required example field a fuchsia, thicker bottom border as a required marker.
     * checkAllFields clears these styles through resetErrorStyle on its first run.
     */
    private void initControlsStyle() {
        tfName.setStyle("-fx-border-color: -pscol-verylightgray " +
                "-pscol-verylightgray " +
                "-pscol-fuchsia " +
                "-pscol-verylightgray; " +
                "-fx-border-width: 1 1 2 1;");
        tfFolderDestination.setStyle("-fx-border-color: -pscol-verylightgray " +
                "-pscol-verylightgray " +
                "-pscol-fuchsia " +
                "-pscol-verylightgray; " +
                "-fx-border-width: 1 1 2 1;");
        tfDoc.setStyle("-fx-border-color: -pscol-verylightgray " +
                "-pscol-verylightgray " +
                "-pscol-fuchsia " +
                "-pscol-verylightgray; " +
                "-fx-border-width: 1 1 2 1;");
        tfBoardName.setStyle("-fx-border-color: -pscol-verylightgray " +
                "-pscol-verylightgray " +
                "-pscol-fuchsia " +
                "-pscol-verylightgray; " +
                "-fx-border-width: 1 1 2 1;");
        tfVersion.setStyle("-fx-border-color: -pscol-verylightgray " +
                "-pscol-verylightgray " +
                "-pscol-fuchsia " +
                "-pscol-verylightgray; " +
                "-fx-border-width: 1 1 2 1;");
        cbVendor.setStyle("-fx-border-color: -pscol-verylightgray " +
                "-pscol-verylightgray " +
                "-pscol-fuchsia " +
                "-pscol-verylightgray; " +
                "-fx-border-width: 1 1 2 1;");
       taDescription.setStyle("-fx-border-color: -pscol-verylightgray " +
                "-pscol-verylightgray " +
                "-pscol-fuchsia " +
                "-pscol-verylightgray; " +
                "-fx-border-width: 1 1 2 1;");
    }

    /**
     * The class, group, sub and variant fields revalidate the new-component form. Board name,
     * example name, vendor and type feed the cube-rules folder handling.
     */
    private void initListeners() {
        // fill field listener
        // New Component
        tfClass.textProperty().addListener(allNewComponentFieldsListener);
        tfGroup.textProperty().addListener(allNewComponentFieldsListener);
        tfSub.textProperty().addListener(allNewComponentFieldsListener);
        tfVariant.textProperty().addListener(allNewComponentFieldsListener);

        cbVendor.getEditor().textProperty().addListener(cbVendorTextListener);

        // CubeRules Field
        tfBoardName.textProperty().addListener(cubeRulesFolderListener);
        tfName.textProperty().addListener(cubeRulesFolderListener);
        cbVendor.valueProperty().addListener(cubeRulesFolderListener);
        cbType.valueProperty().addListener(cubeRulesFolderListener);

    }

    /**
     * Fills the available list from projectComponentList. update() later removes the entries that
     * the edited example already uses.
     */
    private void initComponentsList() {
        lvComponents.getItems().clear();
        for (ProjectComponent projectComponent : projectComponentList) {
            lvComponents.getItems().add(projectComponent);
        }
    }

    /**
     * The vendor choices come from the shared pdsc vendor list, which updateVendorCustomValue
     * extends after a successful apply.
     */
    private void initCb() {
        cbVendor.getItems().addAll(pdscListManager.getPdscVendorList());
        cbDVendor.getItems().addAll(dvendorList);
        if (isCubeRulesCompliant) {
            cbType.getItems().addAll(TYPE_CUBERULES);
        } else {
            cbType.getItems().addAll(TYPE);
        }
        // TYPE.get(0) is Applications, which is also the first cube-rules type, so the default
        // exists in both modes.
        cbType.setValue(TYPE.get(0));
        cbType.setEditable(false);
    }

    /**
     * Delete becomes usable only once an example exists, either loaded by update() or stored by
     * apply().
     */
    private void initButtons() {
        btnApply.setDisable(true);
        btnDelete.setDisable(true);
        btnCancel.setDisable(true);
    }

    // Add a listener to all control with an id define
    // called recursively on all children
    private void addListenerToAllControls(Parent parent) {

        // Only nodes with a non-empty id are handled, and the checks are independent ifs, not
        // else-ifs. Check boxes get the boolean listener, which only marks a pending apply. Text
        // and combo controls get the string listener, which also revalidates.
        for (Node ctrl : parent.getChildrenUnmodifiable()) {
            if ((ctrl.getId() != null) && !ctrl.getId().isEmpty()) {
                if (ctrl instanceof CheckBox) {
                    LOG.trace(ADD_LISTENER_ON + ctrl.getId());
                    ((CheckBox) ctrl).selectedProperty().addListener(needApplyBoolListener);
                }
                if (ctrl instanceof TextArea) {
                    LOG.trace(ADD_LISTENER_ON + ctrl.getId());
                    ((TextArea) ctrl).textProperty().addListener(needApplyStrListener);
                }
                if (ctrl instanceof ComboBox) {
                    LOG.trace(ADD_LISTENER_ON + ctrl.getId());
                    ((ComboBox) ctrl).valueProperty().addListener(needApplyStrListener);
                }
                if (ctrl instanceof TextField) {
                    LOG.trace(ADD_LISTENER_ON + ctrl.getId());
                    ((TextField) ctrl).textProperty().addListener(needApplyStrListener);
                }
                // Recursion reaches nested HBox and GridPane containers only if they have an id;
                // other container kinds are not descended.
                if (ctrl instanceof HBox) {
                    addListenerToAllControls((HBox) ctrl);
                }
                if (ctrl instanceof GridPane) {
                    addListenerToAllControls((GridPane) ctrl);
                }
            }
        }
    }

    /**
     * Copies class, group, sub, variant, vendor and version from the pdsc component, and takes the
     * bundle from its parent bundle name.
     */
    private ProjectComponent createProjectComponent(Component component) {
        ProjectComponent projectComponent = new ProjectComponent(component.getCClass(), component.getCGroup());
        projectComponent.setCSub(component.getCSub());
        projectComponent.setCBundle(component.getParentBundleName());
        projectComponent.setCVariant(component.getCVariant());
        projectComponent.setCVendor(component.getCVendor());
        projectComponent.setCVersion(component.getCVersion());

        return projectComponent;
    }

    /**
     * Bundled components are added first, then standalone ones, so the list keeps that order.
     */
    private void buildProjectComponentList() {
        projectComponentList.clear();
        for (final Bundle bundle : AppController.getPdscRoot().getPdscComponents().getBundlesList(false)) {
            for (final Component component : bundle.getComponentList()) {
                projectComponentList.add(createProjectComponent(component));
            }
        }
        for (final Component component : AppController.getPdscRoot().getPdscComponents().getComponentsList(false)) {
            projectComponentList.add(createProjectComponent(component));
        }
    }

    /**
     * For each component of the example, every available entry equal on all seven fields leaves
     * lvComponents. Then the example's own component object is added to the selected list.
     */
    private void updateSelectedComponentList(Example example) {
        for (ProjectComponent projectComponent : example.getAttributes().getComponentList()) {
            for (ProjectComponent projectComponent1 : projectComponentList) {
                if (projectComponentAreEquals(projectComponent, projectComponent1)) {
                    lvComponents.getItems().remove(projectComponent1);
                 }
            }
            lvComponentsSelected.getItems().add(projectComponent);
        }
    }

    /**
     * Preloads an existing example into the form after initialize has run. isUpdating stops
     * listening() from marking a pending apply and stops the cube-rules listener from clearing the
     * folder fields being filled. Field validation still runs on each change.
     */
    void update(UITableExample uiTableExample) {
        updateType = "edit";
        isUpdating = true;
        this.uiTableExample = uiTableExample;

        Example example = uiTableExample.getExample();

        tfName.setText(example.getName());

        // The stored folder is "source::destination". For example, "a/b::Projects/X" gives
        // destination "Projects/X" and source "a/b", and a value without "::" goes whole into both
        // fields.
        tfFolderDestination.setText(getDestinationFromFormattedPath(example.getFolder()));
        tfFolderSource.setText(getSourceFromFormattedPath(example.getFolder()));
        tfDoc.setText(example.getDocumentation());
        tfVersion.setText(example.getVersion());
        tfBoardName.setText(example.getBoard().getName());
        cbVendor.setValue(example.getBoard().getVendor());
        // The type is recovered from the destination's third path segment, or Custom when that
        // cannot be parsed.
        cbType.setValue(getTypeFromDestination(tfFolderDestination.getText()));

        if (example.getBoard().getDeviceVendor() != null &&
                !example.getBoard().getDeviceVendor().equals("")) {
            cbDVendor.setValue(example.getBoard().getDeviceVendor());
        } else {
            cbDVendor.setValue(EMPTY_DVENDOR);
        }

        tfArchive.setText(example.getArchive());

        // Public is stored as the string "true" or "false", and only "true" ticks the box.
        if (example.getPublic().equals("true")) {
            cBoxPublic.setSelected(true);
        }
        taDescription.setText(example.getDescription());
        lvKeyword.getItems().addAll(example.getAttributes().getKeywordList());
        lvCategory.getItems().addAll(example.getAttributes().getCategoryList());
        projectComponentList.addAll(example.getAttributes().getComponentList());
        updateSelectedComponentList(example);
        // Each stored project row is rebuilt with its folder, load file and name in the toolchain,
        // project file and name slots.
        clearProjectEnvironments();
        for (ProjectEnvironment projectEnvironment : example.getProjectList()) {
            populateProjectEnvironments(projectEnvironment.getFolder(),
                    projectEnvironment.getLoad(),
                    projectEnvironment.getName());
        }

        // The label shows while the project file column holds only its header.
        lblNoProjectFile.setVisible(vBoxProjectFile.getChildren().size() < 2);

        // Leaves the form in a clean state: doc and archive usable, Apply and Cancel off, Close
        // on, Delete on. pendingApply is cleared only after all fields are set.
        setDocArchiveDisabled(false);
        disableOKApplyButtons();
        btnBrowseFolder.setDisable(false);
        btnDelete.setDisable(false);

        pendingApply = false;
        isUpdating = false;
    }

    /**
     * Counts every child of the name column, including the first child that
     * clearProjectEnvironments always keeps, so it is one more than the number of project rows.
     */
    public int nbComboBox() {
        return vBoxName.getChildren().size();
    }

    /**
     * Without an error, Apply is enabled and Close disabled exactly when an apply is pending. For
     * example, pendingApply=true and error=false gives Apply on, Close off, Cancel on. An error
     * forces Apply off and Close on, and Cancel always follows pendingApply.
     */
    private void updateOKApplyButtons() {
        if (error) {
            btnApply.setDisable(true);
            btnClosePopUp.setDisable(false);
        } else {
            btnApply.setDisable(!pendingApply);
            btnClosePopUp.setDisable(pendingApply);
        }
        btnCancel.setDisable(!pendingApply);
    }

    /**
     * Compares the seven fields with equals, in order. It is used to drop already-selected
     * components from the available list.
     */
    private boolean projectComponentAreEquals(ProjectComponent projectComponent1, ProjectComponent projectComponent2) {
        if ((projectComponent1.getCClass().equals(projectComponent2.getCClass())) &&
        (projectComponent1.getCGroup().equals(projectComponent2.getCGroup())) &&
        (projectComponent1.getCSub().equals(projectComponent2.getCSub())) &&
        (projectComponent1.getCVariant().equals(projectComponent2.getCVariant())) &&
        (projectComponent1.getCBundle().equals(projectComponent2.getCBundle())) &&
        (projectComponent1.getCVendor().equals(projectComponent2.getCVendor())) &&
        (projectComponent1.getCVersion().equals(projectComponent2.getCVersion()))
        ) {
            return true;
        }
        return false;
    }

    /**
     * Besides the buttons, it clears the error and pendingApply flags, so closeFrame will not
     * prompt afterwards.
     */
    private void disableOKApplyButtons() {
        btnApply.setDisable(true);
        btnClosePopUp.setDisable(false);
        btnCancel.setDisable(true);
        error = false;
        pendingApply = false;
    }

    /**
     * Builds a fresh Example from the current field values. The folder is packed as
     * "source::destination", and "- none -" becomes an empty device vendor.
     */
    private Example exampleUpdated() {
        Example exampleUpdated = new Example(tfName.getText(),
                formatExampleFolderPath(tfFolderDestination.getText(), tfFolderSource.getText()),
                tfDoc.getText());

        exampleUpdated.setVersion(tfVersion.getText());
        exampleUpdated.setArchive(tfArchive.getText());
        exampleUpdated.setDocumentation(tfDoc.getText());
        ExampleBoard board = new ExampleBoard(cbVendor.getValue(), tfBoardName.getText());
        if (cbDVendor.getValue().equals(EMPTY_DVENDOR)) {
            board.setDeviceVendor("");
        } else {
            board.setDeviceVendor(cbDVendor.getValue());
        }
        exampleUpdated.setBoard(board);
        // Written as the string "true" or "false", which update() reads back with equals("true").
        exampleUpdated.setPublic(Boolean.valueOf(cBoxPublic.isSelected()).toString());
        exampleUpdated.setDescription(taDescription.getText());
        exampleUpdated.setAttributes(getExampleAttributes());
        exampleUpdated.setProjectList(projectEnvironmentList);
        return exampleUpdated;
    }

    /**
     * isChecking is raised for the whole pass, so the value and style changes made here do not
     * re-enter through onNeedApplyStrChanged. A null combo value becomes "" before the checks,
     * because the checks call isEmpty on it.
     */
    private void checkAllFields() {
        isChecking = true;
        resetErrorStyle();
        error = false;

        // can be set to null only if cleared by delete key
        if (cbVendor.getValue() == null) {
            cbVendor.setValue("");
        }
        if (cbDVendor.getValue() == null) {
            cbDVendor.setValue("");
        }
        if (cbType.getValue() == null) {
            cbType.setValue("");
        }

        // Example fields
        error |= Tools.isErrorAndSetStyle(tfName, tfName.getText().isEmpty());
        // Each result is ORed into error, so one failing field is enough to keep Apply disabled.
        // Version and vendor go through the Tools validators, not just an emptiness test.
        error |= Tools.isErrorAndSetStyle(tfFolderDestination, tfFolderDestination.getText().isEmpty());
        error |= Tools.isErrorAndSetStyle(tfDoc, tfDoc.getText().isEmpty());
        error |= Tools.isErrorAndSetStyle(tfBoardName, tfBoardName.getText().isEmpty());
        error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidAndNotEmptyVersion(tfVersion.getText()));
        error |= Tools.isErrorAndSetStyle(cbVendor, !Tools.isValidAndNotEmptyVendorName(cbVendor.getValue()));
        error |= Tools.isErrorAndSetStyle(taDescription, taDescription.getText().isEmpty());
        error |= Tools.isErrorAndSetStyle(cbType, cbType.getValue().isEmpty());

        // ProjectFile Field
        error |= lblNoProjectFile.isVisible();

        // At this point error also includes the no-project-file label, so an example with no
        // project row cannot be applied.
        updateOKApplyButtons();
        isChecking = false;
    }

    /**
     * Class and group must pass the NotEmpty validators. Sub and variant are optional and count as
     * errors only when non-empty and invalid. For example, class "Device" with an empty group
     * disables Add.
     */
    private void checkAllNewComponentFields() {
        isChecking = true;
        resetNewComponentErrorStyle();

        boolean newComponentError = false;

        // can be set to null only if cleared by delete key
        if (cbVendor.getValue() == null) {
            cbVendor.setValue("");
        }

        // New Component fields
        newComponentError |= Tools.isErrorAndSetStyle(tfClass, !Tools.isValidAndNotEmptyClassName(tfClass.getText()));
        newComponentError |= Tools.isErrorAndSetStyle(tfGroup, !Tools.isValidAndNotEmptyCgroupName(tfGroup.getText()));
        newComponentError |= Tools.isErrorAndSetStyle(tfVariant,
                !Tools.isValidVariantName(tfVariant.getText()) && !tfVariant.getText().isEmpty());
        newComponentError |= Tools.isErrorAndSetStyle(tfSub,
                !Tools.isValidCsubName(tfSub.getText()) && !tfSub.getText().isEmpty());

        btnAddComponent.setDisable(newComponentError);
        isChecking = false;
    }

    /**
     * Clearing to "" also drops the required markers set by initControlsStyle.
     */
    private void resetErrorStyle() {
        // Example fields
        tfName.setStyle("");
        tfFolderSource.setStyle("");
        tfFolderDestination.setStyle("");
        tfDoc.setStyle("");
        tfVersion.setStyle("");
        tfBoardName.setStyle("");
        cbVendor.setStyle("");
        cbDVendor.setStyle("");
        taDescription.setStyle("");

        // Project file
        vBoxProjectFile.setStyle("");
    }

    private void resetNewComponentErrorStyle() {
        // New Component
        tfClass.setStyle("");
        tfGroup.setStyle("");
        tfSub.setStyle("");
        tfVariant.setStyle("");
    }

    /**
     * Adds every regular file under directoryName to files, recursing into subdirectories with no
     * depth limit. A path that is not a readable directory yields a null listing and adds nothing.
     */
    private void listFiles(String directoryName, List<File> files) {
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        if (fList != null) {
            for (File file : fList) {
                if (file.isFile()) {
                    files.add(file);
                } else if (file.isDirectory()) {
                    listFiles(file.getAbsolutePath(), files);
                }
            }
            return;
        }
    }

    /**
     * Empties the row list and removes every column child from index 1 on. The first child of each
     * column is kept, so each column must hold at least that one.
     */
    private void clearProjectEnvironments() {
        projectEnvironmentList.clear();
        vBoxName.getChildren().remove(1, vBoxName.getChildren().size());
        vBoxToolChain.getChildren().remove(1, vBoxToolChain.getChildren().size());
        vBoxProjectFile.getChildren().remove(1, vBoxProjectFile.getChildren().size());
    }

    /**
     * Adds one row across the three columns and one ProjectEnvironment with the same name and load
     * file. For example, ".../EWARM/Proj.ewp" gives folder "EWARM", file "Proj.ewp" and name
     * "iar".
     */
    private void populateProjectEnvironments(String toolChain, String projectFile, String projectName) {
        File parentFile = new File(toolChain);
        Label lblParentFile;
        ProjectEnvironment projectEnvironment = new ProjectEnvironment(projectName, projectFile);

        // When the file's parent directory has the source folder's name, a cube-rules project is
        // named after the example instead, because its load path is built under the example name.
        if (isCubeRulesCompliant && parentFile.getName().equals(folderSourceName)) {
            // Load Name should be build with the  destination path (ie example name)
            // for cuberules compliant path (/destination/example_name/project_file)
            projectEnvironment.setFolder(tfName.getText());
            lblParentFile = new Label(tfName.getText());
        } else {
            projectEnvironment.setFolder(parentFile.getName());
            lblParentFile = new Label(parentFile.getName());
        }

        projectEnvironmentList.add(projectEnvironment);

        // The fixed height and full width keep the matching rows of the three columns aligned.
        lblParentFile.setMaxWidth(Double.MAX_VALUE);
        setHeight(lblParentFile);
        vBoxToolChain.getChildren().add(lblParentFile);

        Label lblProjectFile = new Label(projectFile);
        lblProjectFile.setMaxWidth(Double.MAX_VALUE);
        setHeight(lblProjectFile);
        vBoxProjectFile.getChildren().add(lblProjectFile);

        // The editable combo's selection and typed text write straight into this row's
        // ProjectEnvironment name.
        ComboBox<String> comboBox = new ComboBox<>();
        comboBox.setEditable(true);
        comboBox.getItems().addAll(PROJECT_NAMES);
        comboBox.setValue(projectEnvironment.getName());
        comboBox.setMaxWidth(Double.MAX_VALUE);
        ChangeListener<String> cbProjectNameListener = (observable, oldValue, newValue) -> projectEnvironment.setName(comboBox.getValue());
        comboBox.getSelectionModel().selectedItemProperty().addListener(cbProjectNameListener);
        comboBox.getEditor().textProperty().addListener(cbProjectNameListener);
        comboBox.valueProperty().addListener(needApplyStrListener);
        // Typed text is copied into the combo value, so typing also fires needApplyStrListener and
        // marks a pending apply.
        comboBox.getEditor().textProperty().addListener((observable, oldValue, newValue) -> comboBox.setValue(newValue));
        setHeight(comboBox);
        vBoxName.getChildren().add(comboBox);
    }

    /**
     * Pref, min and max are all pinned to 20 so that no row in any column can grow or shrink.
     */
    private void setHeight(Control ctrl) {
        int height = 20;
        ctrl.setPrefHeight(height);
        ctrl.setMinHeight(height);
        ctrl.setMaxHeight(height);
    }

    /**
     * The argument order is categories, then keywords, then the selected components.
     */
    private Attributes getExampleAttributes() {
        return new Attributes(lvCategory.getItems(), lvKeyword.getItems(), getComponentsList());
    }

    /**
     * The extension is taken without its dot and matched case-sensitively. For example,
     * "Proj.uvprojx" gives "uv", and an unknown extension gives "".
     */
    private String getProjectEnvironmentName(String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        switch (extension) {
            case "ewp":
                return "iar";
            case "uvprojx":
                return "uv";
            case "cproject":
                return "stm32cubeide";
            case "ioc" :
                return "stm32cubemx" ;
            default:
                return "";
        }
    }

    /**
     * Returns the selected list's own item list, not a copy, so the attributes hold what the list
     * shows.
     */
    private List<ProjectComponent> getComponentsList() {
        return lvComponentsSelected.getItems();
    }

    /**
     * Documentation and archive fields and their browse buttons are always enabled or disabled
     * together.
     */
    private void setDocArchiveDisabled(boolean isDisabled) {
        btnBrowseArchive.setDisable(isDisabled);
        tfArchive.setDisable(isDisabled);

        btnBrowseDoc.setDisable(isDisabled);
        tfDoc.setDisable(isDisabled);
    }

    void setParentController(SubExamplesController controller) {
        parentController = controller;
    }

    /**
     * A null or empty destination is shown as "/".
     */
    void setTfExampleFolder(String destinationPath) {
        if (destinationPath != null && !destinationPath.isEmpty()) {
            tfFolderDestination.setText(destinationPath);
        } else {
            tfFolderDestination.setText("/");
        }
    }

    /**
     * For example, board "B1", type "Examples" and name "Blink" give "Projects/B1/Examples/Blink".
     * A null type falls back to Applications.
     */
    private String getFolderDestinationCubeRulesPath() {
        String destPathType = APPLICATIONS;

        if (cbType.getValue() != null) {
            destPathType = cbType.getValue();
        }

        return "Projects/" + tfBoardName.getText() + "/" +
                destPathType + "/" +
                tfName.getText();
    }

    /**
     * Only marks a pending apply and refreshes the buttons. It does nothing while update() is
     * loading and does not revalidate fields.
     */
    private void listening() {
        if (!isUpdating) {
            LOG.trace("Field updated : need Apply...");
            pendingApply = true;
            updateOKApplyButtons();
        }
    }

    public void setFolderSourceName(String folderSourceName) {
        this.folderSourceName = folderSourceName;
    }

    /**
     * With a pending apply the user must confirm discarding it; otherwise the frame closes
     * straight away.
     */
    @Override
    protected void closeFrame() {
        if (pendingApply) {
            if (ConfiguratorAlert.okToNotApplyExampleCreator()) {
                super.closeFrame();
            }
        } else {
            super.closeFrame();
        }
    }

    ///////////
    // Buttons
    @FXML
    private void addFolder() {
        // preSelectFolder disables doc and archive first. If the chooser is cancelled they are
        // re-enabled only when a source folder was already set.
        File selectedFolder = preSelectFolder();

        if (selectedFolder != null) {
            keepSelectedPathInMemory(selectedFolder);

            projectFiles.clear();

            try {
                // The walk follows symbolic links and goes at most 4 levels below the chosen
                // folder. Any exception is only logged, and files found before it are kept.
                Set<FileVisitOption> fileVisitOptions = EnumSet.of(FileVisitOption.FOLLOW_LINKS);

                Files.walkFileTree(selectedFolder.toPath(),
                        fileVisitOptions, 4,
                        new FindProjectFilesVisitor());
            } catch (Exception e) {
                LOG.info("Issue walking through files.");
            }


            // getTargetFile must run before updateProjectEnvironment, because rows are rebuilt
            // only when the destination field is non-empty. In cube-rules mode getTargetFile fills
            // that field directly.
            if (!projectFiles.isEmpty()) {
                LOG.trace(projectFiles);
                getTargetFile(selectedFolder);
                tfFolderSource.setText(selectedFolder.getPath());
                updateProjectEnvironment();
            } else {
                configuratorAlert.alertInfo("Folder, subfolders and sub-subfolders do not contain\n" +
                        "any project file. [ .ewp, .uvprojx, .cproject, .ioc ]");
            }
        } else {
            setDocArchiveDisabled(tfFolderSource.getText().isEmpty());
        }
    }

    /**
     * With an empty destination the existing rows are left untouched. Either way, the form ends
     * marked as needing apply.
     */
    private void updateProjectEnvironment() {
        if (!this.tfFolderDestination.getText().isEmpty()) {
            clearProjectEnvironments();
            if (projectFiles.size() > 0) {
                for (File file : projectFiles) {
                    populateProjectEnvironments(file.getParent(),
                            file.getName(),
                            getProjectEnvironmentName(file.getName()));
                }
                setDocArchiveDisabled(false);
            }

            // The project file column keeps its first child, so fewer than two children means no
            // project row.
            lblNoProjectFile.setVisible(vBoxProjectFile.getChildren().size() < 2);
        }

        // Update pane and button apply
        listening();
    }

    /**
     * An IOException while loading the target FXML is logged, and the destination field keeps its
     * previous value.
     */
    private void getTargetFile(File selectedFolder) {
        try {
            if (isCubeRulesCompliant) {
                getTargetFileWithoutPopUp(selectedFolder);
            } else {
                getTargetFileWithPopUp(selectedFolder);
            }

        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Runs the target-files controller without showing its window, feeding it the cube-rules path,
     * and then writes that path into the destination field.
     */
    private void getTargetFileWithoutPopUp(File selectedFolder) throws IOException {
        // Load fxml file
        FXMLLoader loader = new FXMLLoader(this.getClass().getResource(FXML_POPPACKCOMPONENTFILESTARGET));
        loader.load();

        // Get controller and set parent
        PopPackComponentFilesTargetController popPackComponentFilesTargetController =
                loader.getController();
        popPackComponentFilesTargetController.setParentExampleController(this);
        popPackComponentFilesTargetController.updateAddInclude(selectedFolder, uiTableExample, null);
        String targetPath = getFolderDestinationCubeRulesPath();
        popPackComponentFilesTargetController.setTfTargetPathText(targetPath);
        popPackComponentFilesTargetController.prepareFiles();
        tfFolderDestination.setText(targetPath);
    }

    /**
     * Shows the target-files window and blocks until it closes. The cube-rules path option is
     * offered only when the type is not Custom.
     */
    private void getTargetFileWithPopUp(File selectedFolder) throws IOException {
        // Load fxml file
        FXMLLoader loader = new FXMLLoader(this.getClass().getResource(FXML_POPPACKCOMPONENTFILESTARGET));
        Pane pane = loader.load();

        // Get controller, set parent and stage
        PopPackComponentFilesTargetController popPackComponentFilesTargetController =
                loader.getController();
        Stage stage = new Stage();
        popPackComponentFilesTargetController.setStageAndPane(stage, pane);
        popPackComponentFilesTargetController.setParentExampleController(this);
        popPackComponentFilesTargetController.updateAddInclude(selectedFolder, uiTableExample, null);

        if (!cbType.getValue().equals(CUSTOM)) {
            String targetPath = getFolderDestinationCubeRulesPath();
            popPackComponentFilesTargetController.addRadioButtonCubeRules(targetPath);
        }

        stage.showAndWait();
    }

    /**
     * Starts in the folder remembered in user preferences when it still exists. It returns null
     * when the chooser is cancelled.
     */
    private File preSelectFolder() {
        setDocArchiveDisabled(true);

        DirectoryChooser folderChooser = new DirectoryChooser();
        folderChooser.setTitle("Choose a folder. Its whole content will be added.");
        String lastPathName = Preferences.userRoot()
                .node("stm_packconfig")
                .get("last_folder_example_path", "");
        File lastPath = new File(lastPathName);
        if (lastPath.exists()) {
            folderChooser.setInitialDirectory(lastPath);
        }
        return folderChooser.showDialog(thisWindow());
    }

    /**
     * Stores the parent of the chosen folder, so the next chooser opens one level up among its
     * siblings. A folder with no parent is stored as it is.
     */
    private void keepSelectedPathInMemory(File selectedFolder) {
        if (selectedFolder.getParent() != null) {
            Preferences.userRoot().node("stm_packconfig").put("last_folder_example_path", selectedFolder.getParent());
        } else {
            Preferences.userRoot().node("stm_packconfig").put("last_folder_example_path", selectedFolder.toString());
        }
    }

    /**
     * A typed vendor that is non-empty and not yet known is appended once to the shared pdsc
     * vendor list, which fills the vendor combo on later opens.
     */
    private void updateVendorCustomValue() {
        String newVendor = cbVendor.getValue();
        if (!newVendor.equals("")) {
            if (!pdscListManager.getPdscVendorList().contains(newVendor)) {
                pdscListManager.getPdscVendorList().add(newVendor);
            }
        }
    }

    /**
     * Backslashes in both parts become slashes. For example, source "D:\src\Blink" and destination
     * "Projects/B1" give "D:/src/Blink::Projects/B1".
     */
    private String formatExampleFolderPath(String destinationPath, String sourcePath) {
        return (sourcePath + "::" + destinationPath).replace("\\", "/");
    }

    private String getSourceFromFormattedPath(String formattedPath) {
        if (formattedPath.contains("::")) {
            return formattedPath.split("::")[0];
        } else {
            return formattedPath;
        }
    }

    private String getDestinationFromFormattedPath(String formattedPath) {
        if (formattedPath.contains("::")) {
            return formattedPath.split("::")[1];
        } else {
            return formattedPath;
        }
    }

    /**
     * Backslashes are normalised first. For example, "Projects/B1/Examples/Blink" splits into four
     * parts, and index 2 gives "Examples". "/Projects/..." starts with a slash (index 0) and
     * "Projects/B1" has too few parts, so both give Custom.
     */
    private String getTypeFromDestination(String destination) {
        destination = destination.replace("\\", "/");

        if (destination.indexOf("/") > 0) {
            String[] pathElements = destination.split("/");
            if (pathElements.length > 3) {
                LOG.trace(pathElements[2]);
                return pathElements[2];
            }
        }
        return CUSTOM;
    }

    /**
     * Validates first, so Add starts disabled while class and group are empty.
     */
    @FXML
    private void showAddComponent() {
        checkAllNewComponentFields();
        HBoxComponent.setVisible(false);
        gpAddComponent.setVisible(true);
        btnShowAddComponent.setVisible(false);
    }

    /**
     * Clearing the fields fires their listener and revalidates the hidden form.
     */
    @FXML
    private void cancelAddComponent() {
        gpAddComponent.setVisible(false);
        tfClass.clear();
        tfGroup.clear();
        tfSub.clear();
        tfVariant.clear();
        HBoxComponent.setVisible(true);
        btnShowAddComponent.setVisible(true);
    }

    /**
     * Sub and variant are set only when typed; otherwise the ProjectComponent constructor's values
     * stand. The new component goes both into the component pool and straight into the selected
     * list.
     */
    @FXML
    private void addComponent() {
        ProjectComponent projectComponent = new ProjectComponent(tfClass.getText(), tfGroup.getText());
        if (!tfSub.getText().isEmpty()) {
            projectComponent.setCSub(tfSub.getText());
        }
        if (!tfVariant.getText().isEmpty()) {
            projectComponent.setCVariant(tfVariant.getText());
        }
        projectComponentList.add(projectComponent);
        lvComponentsSelected.getItems().add(projectComponent);
        gpAddComponent.setVisible(false);
        HBoxComponent.setVisible(true);
        tfClass.clear();
        tfGroup.clear();
        tfSub.clear();
        tfVariant.clear();
        btnShowAddComponent.setVisible(true);
    }

    /**
     * Moves the highlighted component from available to selected. lvComponentsClick then resets
     * the buttons for whatever selection remains.
     */
    @FXML
    private void selectComponent() {
        ProjectComponent projectComponent = lvComponents.getSelectionModel().getSelectedItem();
        lvComponents.getItems().remove(projectComponent);
        lvComponentsSelected.getItems().add(projectComponent);
        lvComponentsClick();

        // Update pane and button apply
        listening();
    }

    /**
     * Moves the highlighted component back to the end of the available list.
     */
    @FXML
    private void removeComponent() {
        ProjectComponent projectComponent = lvComponentsSelected.getSelectionModel().getSelectedItem();
        lvComponentsSelected.getItems().remove(projectComponent);
        lvComponents.getItems().add(projectComponent);
        lvComponentsSelectedClick();

        // Update pane and button apply
        listening();
    }

    @FXML
    private void cancelAddKeyword() {
        hBoxAddKeyword.setVisible(false);
        lvKeyword.setVisible(true);
        tfAddKeyword.clear();
        btnAddKeyword.setVisible(true);
        btnRemoveKeyword.setVisible(true);
    }

    @FXML
    private void showAddKeyword() {
        hBoxAddKeyword.setVisible(true);
        lvKeyword.setVisible(false);
        btnAddKeyword.setVisible(false);
        btnRemoveKeyword.setVisible(false);
    }

    /**
     * The keyword text is appended as typed, and the input row is swapped back for the list.
     */
    @FXML
    private void addKeyword() {
        lvKeyword.getItems().add(tfAddKeyword.getText());
        hBoxAddKeyword.setVisible(false);
        lvKeyword.setVisible(true);
        tfAddKeyword.clear();
        btnAddKeyword.setVisible(true);
        btnRemoveKeyword.setVisible(true);
        listening();
    }

    /**
     * Removes the highlighted keyword and marks a pending apply.
     */
    @FXML
    private void deleteKeyword() {
        lvKeyword.getItems().remove(lvKeyword.getSelectionModel().getSelectedItem());
        listening();
    }

    @FXML
    private void showAddCategory() {
        hBoxAddCategory.setVisible(true);
        lvCategory.setVisible(false);
        btnAddCategory.setVisible(false);
        btnRemoveCategory.setVisible(false);
    }

    @FXML
    private void cancelAddCategory() {
        hBoxAddCategory.setVisible(false);
        lvCategory.setVisible(true);
        tfAddCategory.clear();
        btnAddCategory.setVisible(true);
        btnRemoveCategory.setVisible(true);
    }

    /**
     * The category text is appended as typed, and the input row is swapped back for the list.
     */
    @FXML
    private void addCategory() {
        lvCategory.getItems().add(tfAddCategory.getText());
        hBoxAddCategory.setVisible(false);
        lvCategory.setVisible(true);
        tfAddCategory.clear();
        btnAddCategory.setVisible(true);
        btnRemoveCategory.setVisible(true);
        listening();
    }

    /**
     * Removes the highlighted category and marks a pending apply.
     */
    @FXML
    private void deleteCategory() {
        lvCategory.getItems().remove(lvCategory.getSelectionModel().getSelectedItem());
        listening();
    }

    /**
     * The chooser opens in the source folder when it exists, or else in the project's Files folder
     * joined with the destination. Only the chosen file's name, not its path, goes into the field.
     */
    @FXML
    private void browseDoc() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Choose a documentation file.");
        // Set initial directory to file folder of example
        File path = new File(tfFolderSource.getText());
        if (path.exists()) {
            fileChooser.setInitialDirectory(path);
        } else {
            //  Try to set initial directory to Doc folder in project
            path = new File(AppController.getProject().getProjectDirectory()
                    + "\\"
                    + "Files"
                    + "\\" + tfFolderDestination.getText());
            if (path.exists()) {
                fileChooser.setInitialDirectory(path);
            }
        }
        File selectedFile = fileChooser.showOpenDialog(thisWindow());
        if (selectedFile != null) {
            tfDoc.setText(selectedFile.getName());
        } else {
            configuratorAlert.alertInfo("No file selected.");
        }
    }

    /**
     * Same starting-folder rule as browseDoc. Only the archive file's name is stored.
     */
    @FXML
    private void browseArchive() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Choose an archive file.");
        // Set initial directory to file folder of example
        File path = new File(tfFolderSource.getText());
        if (path.exists()) {
            fileChooser.setInitialDirectory(path);
        } else {
            //  Try to set initial directory to Archive folder in project
            path = new File(AppController.getProject().getProjectDirectory()
                    + "\\"
                    + "Files"
                    + "\\" + tfFolderDestination.getText());
            if (path.exists()) {
                fileChooser.setInitialDirectory(path);
            }
        }
        File selectedFile = fileChooser.showOpenDialog(thisWindow());
        if (selectedFile != null) {
            tfArchive.setText(selectedFile.getName());
        } else {
            configuratorAlert.alertInfo("No file selected.");
        }
    }

    /**
     * In "new" mode the id passed is empty. After deleting, the parent table is refreshed, the
     * project is marked unsaved, and the frame closes without the pending-apply prompt.
     */
    @FXML
    private void delete() {
        String oldExampleID = "";
        if (updateType.equals("edit")) {
            oldExampleID = uiTableExample.getItemId();
            LOG.trace("Delete Example with id : " + oldExampleID);
        }

        AppController.getPdscRoot().getPdscExamples().deleteExample(oldExampleID);
        parentController.update();

        AppController.setProjectNotSaved(true);
        super.closeFrame();
    }

    /**
     * Closes through the base class directly, skipping the confirmation in this class's
     * closeFrame, so pending edits are dropped.
     */
    @FXML
    private void cancel(MouseEvent event) {
        super.closeFrame();
        event.consume();
    }

    /**
     * Goes through closeFrame, which asks before discarding a pending apply.
     */
    @FXML
    private void closePopUp(MouseEvent event) {
        closeFrame();
        event.consume();
    }

    /**
     * The store returns a list of error messages, and an empty list means success. On success the
     * parent table and vendor list are refreshed, the buttons go back to clean, and the example
     * stays editable. On failure the messages are shown joined by newlines and the apply stays
     * pending.
     */
    @FXML
    private void apply() {
        String oldExampleID = "";
        if (updateType.equals("edit")) {
            oldExampleID = uiTableExample.getItemId();
            LOG.trace("Edit Example with id : " + oldExampleID);
        }

        Example example = exampleUpdated();
        List<String> updateErrors = AppController.getPdscRoot().getPdscExamples().updateExample(example, oldExampleID);
        if (updateErrors.isEmpty()) {
            LOG.trace("Update ok");
            parentController.update();
            updateVendorCustomValue();
            disableOKApplyButtons();
            // A later Apply or Delete acts on the example as now stored.
            updateType = "edit";
            uiTableExample = new UITableExample(example);
            btnDelete.setDisable(false);
            AppController.setProjectNotSaved(true);

        } else {
            LOG.trace("Update ko:");
            LOG.trace(String.join("\n", updateErrors));
            configuratorAlert.alertError(String.join("\n", updateErrors));
        }
    }

    /**
     * Keeps only one list selected at a time: choosing an available item enables Select, disables
     * Remove and clears the selected-list selection.
     */
    @FXML
    private void lvComponentsClick() {
        if (lvComponents.getSelectionModel().getSelectedItem() != null) {
            btnSelectComponent.setDisable(false);
            btnRemoveComponent.setDisable(true);
            lvComponentsSelected.getSelectionModel().clearSelection();
        } else {
            btnSelectComponent.setDisable(true);
        }
    }

    /**
     * Mirror of lvComponentsClick for the selected list: enables Remove, disables Select and
     * clears the available-list selection.
     */
    @FXML
    private void lvComponentsSelectedClick() {
        if (lvComponentsSelected.getSelectionModel().getSelectedItem() != null) {
            btnSelectComponent.setDisable(true);
            btnRemoveComponent.setDisable(false);
            lvComponents.getSelectionModel().clearSelection();
        } else {
            btnRemoveComponent.setDisable(true);
        }
    }

    /**
     * Shows the bundled example help page.
     */
    @FXML
    private void popInformation(){
        configuratorAlert.alertHtml("/html/example.html");
    }

    // Listener
    private void onNewComponentFieldChanged(ObservableValue observable, String oldValue, String newValue) {
        // new Component
        if (!isUpdating && !isChecking) {
            // Skipped while update() loads fields or while a validation pass is changing values.
            checkAllNewComponentFields();
        }
    }

    /**
     * Reacts only to a real change, and a null old value counts as one. For example, "" to "" is
     * ignored. The isChecking test stops a validation pass from re-entering itself.
     */
    private void onNeedApplyStrChanged(ObservableValue observable, String oldValue, String newValue) {
        if (oldValue == null || !oldValue.equals(newValue)) {
            listening();
            if (!isChecking) {
               checkAllFields();
            }
        }
    }

    /**
     * Marks a pending apply without revalidating, since no check box takes part in checkAllFields.
     */
    private void onNeedApplyBoolChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        listening();
    }

    /**
     * Applies only outside update() and validation passes. With board, vendor, type and name all
     * filled and a non-Custom type, browsing is enabled and both folder fields are cleared, so the
     * folder must be chosen again for the new path. If any of these is empty, the folders are
     * cleared and browsing disabled. Custom leaves everything as it is.
     */
    private void onCubeRulesFolderFieldChanged(ObservableValue observable, String oldValue, String newValue) {
        if (!isUpdating && !isChecking) {
            if (tfBoardName.getText() != null && !tfBoardName.getText().isEmpty()
                    && cbVendor.getValue() != null && !cbVendor.getValue().isEmpty()
                    && cbType.getValue() != null && !cbType.getValue().isEmpty()
                    && tfName.getText() != null && !tfName.getText().isEmpty()) {
                    if (!cbType.getValue().equals(CUSTOM)) {
                        btnBrowseFolder.setDisable(false);
                        tfFolderDestination.setText("");
                        tfFolderSource.setText("");
                    }
            } else {
                if (!cbType.getValue().equals(CUSTOM)) {
                    tfFolderDestination.setText("");
                    tfFolderSource.setText("");
                    btnBrowseFolder.setDisable(true);
                }
            }
        }
    }

    /**
     * Makes a typed vendor name the combo value at once, which triggers the value listeners.
     */
    private void onCbVendorTextChanged(ObservableValue observable, String oldValue, String newValue) {
        cbVendor.setValue(newValue);
    }

    /**
     * Used by addFolder's walk. It records every visited file whose path ends with a project
     * extension into the shared static projectFiles list.
     */
    static class FindProjectFilesVisitor extends SimpleFileVisitor<Path> {
        /**
         * Non-matching files are ignored, and the walk always continues.
         */
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            if (isProjectFile(file.toString())) {
                projectFiles.add(file.toFile());
            }
            return FileVisitResult.CONTINUE;
        }

        /**
         * An unreadable entry is only logged at trace level and no file is recorded for it.
         */
        @Override
        public FileVisitResult visitFileFailed(Path file, IOException e) throws IOException {
            LOG.trace(file + " not readable.");
            return FileVisitResult.SKIP_SUBTREE;
        }

        /**
         * Every directory within the depth limit is entered.
         */
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
            return FileVisitResult.CONTINUE;
        }
    }
}
