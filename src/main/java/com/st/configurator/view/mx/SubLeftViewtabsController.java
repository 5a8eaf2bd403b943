package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.mx.MxConfigFile;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.model.mx.MxPlatformSetting;
import com.st.configurator.model.mx.MxRoot;
import com.st.configurator.util.CustomButtonCell;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Left-hand controller holding the mode tree and five toggle buttons. Every action swaps the
 * detail pane at index 1 of the root container for a freshly loaded FXML view.
 */
public class SubLeftViewtabsController implements Initializable {

    /**
     * Markers stored in lastSelectedLeaf while a form for a not-yet-saved item is open. They
     * carry no bracket prefix, so they never equal a tree label.
     */
    public static final String NEW_PARAM = "newParam";
    public static final String NEW_PFSETTING = "newPlatformSetting";
    public static final String NEW_TEMPLATE = "newCustomTemplate";
    static final Logger LOG = LogManager.getLogger(SubLeftViewtabsController.class.getName());
    private static final String FXML_SUBRIGHTPARAMETERDETAILS = "/fxml/mx/subRightParameterdetails.fxml";
    private static final String FXML_SUBRIGHTPLATFORMSETTINGDETAILS = "/fxml/mx/subRightPlatformsettingdetails.fxml";
    private static final String FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS = "/fxml/mx/subRightCustomtemplatedetails.fxml";
    private static final String FXML_SUBRIGHTMODEDETAILS = "/fxml/mx/subRightModedetails.fxml";
    private static final String FXML_SUBRIGHTCONDITIONS = "/fxml/mx/subRightConditions.fxml";
    private static final String FXML_SUBRIGHTMXUI = "/fxml/mx/subRightMxui.fxml";

    @FXML
    private ToggleButton btnAddParameter;
    @FXML
    private ToggleButton btnConditions;
    @FXML
    private ToggleButton btnMxUi;
    @FXML
    private ToggleButton btnAddPlatformSetting;
    @FXML
    private ToggleButton btnAddCustomTemplate;
    @FXML
    private TreeView<String> treeMxMode;

    private MxRoot mxRoot;
    /**
     * Full tree label including the "[Mode] " prefix, as compared in backOnLastMode.
     */
    private String lastSelectedMode;
    /**
     * Either the tree label of the last opened leaf, e.g. "[Param] gain#2", or one of the NEW_*
     * markers. The comeFrom* methods read it to pick which editor to ask about unapplied changes.
     * The empty start value matches none of them, so no editor is asked before the first
     * selection.
     */
    private String lastSelectedLeaf;

    /**
     * Most recently loaded editor of each kind. Null until that kind is first shown, and
     * continueWithoutApply treats null as nothing to check.
     */
    private SubRightParameterdetailsController paramController;
    private SubRightPlatformsettingdetailsController platformController;
    private SubRightCustomtemplatedetailsController templateController;

    @FXML
    private VBox vboxMxView;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // enable views buttons under views menu 
        AppController.getRootControllerHandler().showViewsButtons(true);
        // last selected mode is de-selected
        lastSelectedMode = "";
        // last selected param is de-selected
        lastSelectedLeaf = "";
        // set class controller to main controller got for further calls
        AppController.setLeftViewtabsControllerHandler(this);
        // only one button by tab can be selected
        ToggleGroup group = new ToggleGroup();
        btnAddParameter.setToggleGroup(group);
        btnConditions.setToggleGroup(group);
        btnMxUi.setToggleGroup(group);
        btnAddPlatformSetting.setToggleGroup(group);
        btnAddCustomTemplate.setToggleGroup(group);
        // Must be fetched before populateMXTree, which iterates the modes of mxRoot.
        mxRoot = AppController.getMxRoot();
        // populating mode tree from mxRoot
        populateMXTree();
    }

    /**
     * Opens an empty parameter form after the current editor agrees to be left. The click is
     * consumed and ignored if it refuses.
     */
    @FXML
    private void addParameter(MouseEvent event) {
        // verify if need to apply platform modification 
        if (!continueWithoutApply(event)) {
            return;
        }
        // Clears the tree so no leaf looks active while the form shows an item that is not in the
        // tree yet.
        treeMxMode.getSelectionModel().clearSelection();
        ((ToggleButton) event.getSource()).setSelected(true);
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
            VBox pane = loader.load();
            // Index 1 of the root container is the right-hand detail pane. It is removed before
            // the new one is added, so the container must already hold at least two children.
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
            // get access to controller to set the appropriate parameter to view
            paramController = loader.getController();
            // set this controller handler to refresh tree or disable buttons
            paramController.setParentController(this);
            // creating new parameter
            UiParameter uiNewParameter = new UiParameter("");
            // set each mode to never by default if none given
            for (MxMode mxMode : mxRoot.getMxModesList()) {

                // A new parameter starts with the "Never" condition in every existing mode, so the
                // form always lists one entry per mode.
                uiNewParameter.addModeCondition(mxMode.getMxModeName(), AppController.getMxConditions().getUiCondition("Never"));
            }
            // set form value to edit parameter
            paramController.init(uiNewParameter);

            // Marks the open form as a new parameter, so leaving it later still asks
            // paramController about unapplied edits.
            lastSelectedLeaf = NEW_PARAM;
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Shows a copy of the given parameter as a new, unsaved one. Unlike the button handlers, this
     * does not call continueWithoutApply first.
     */
    void cloneParameter(UiParameter parameterToClone) {
        // get a copy of ui parameter before to show the parameter tab
        treeMxMode.getSelectionModel().clearSelection();
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
            VBox pane = loader.load();
            paramController = loader.getController();
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
            // creating new parameter
            UiParameter uiNewParameter = new UiParameter(parameterToClone);

            // set form value to edit parameter with cloned param
            paramController.init(uiNewParameter);
            // set this controller handler to refresh tree or disable buttons
            paramController.setParentController(this);

            // The clone counts as a new parameter for later unapplied-change checks.
            lastSelectedLeaf = NEW_PARAM;
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Platform-setting counterpart of cloneParameter, again without the unapplied-change check.
     */
    void clonePfSetting(UiPlatformSetting platformToClone) {

        // get a copy of ui platform setting before to show the platform setting tab
        treeMxMode.getSelectionModel().clearSelection();
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
            VBox pane = loader.load();
            platformController = loader.getController();
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
            // creating new platform setting
            // cloning ui platform setting passed in argument
            UiPlatformSetting uiNewPlatformSetting = new UiPlatformSetting(platformToClone);

            // set form value to edit platform setting with cloned platform setting
            platformController.init(uiNewPlatformSetting);
            // set this controller handler to refresh tree or disable buttons
            platformController.setParentController(this);
            lastSelectedLeaf = NEW_PFSETTING;
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Opens an empty platform-setting form with "Never" in every mode, guarded like addParameter.
     */
    @FXML
    private void addPlatformSetting(MouseEvent event) {
        // verify if need to apply platform modification 
        if (!continueWithoutApply(event)) {
            return;
        }
        treeMxMode.getSelectionModel().clearSelection();
        ((ToggleButton) event.getSource()).setSelected(true);
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
            VBox pane = loader.load();
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
            // get access to controller to set the appropriate platform setting to view
            platformController = loader.getController();
            // creating new platform setting
            UiPlatformSetting uiNewPlatformSetting = new UiPlatformSetting("", "");
            // set each mode to never by default if none given
            for (MxMode mxMode : mxRoot.getMxModesList()) {
                uiNewPlatformSetting.addModeCondition(mxMode.getMxModeName(), AppController.getMxConditions().getUiCondition("Never"));
            }
            // set form value to edit platform setting
            platformController.init(uiNewPlatformSetting);
            // set this controller handler to refresh tree or disable buttons
            platformController.setParentController(this);
            lastSelectedLeaf = NEW_PFSETTING;
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }

    }

    /**
     * Opens an empty template form. No per-mode conditions are set here.
     */
    @FXML
    private void addCustomTemplate(MouseEvent event) {
        // verify if need to apply platform modification 
        if (!continueWithoutApply(event)) {
            return;
        }
        treeMxMode.getSelectionModel().clearSelection();
        ((ToggleButton) event.getSource()).setSelected(true);
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS));
            VBox pane = loader.load();
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
            // get access to controller to set the appropriate template to view
            templateController = loader.getController();
            // creating new template
            UiConfigFile uiNewConfigFile = new UiConfigFile("");
            // set form value to edit template
            templateController.init(uiNewConfigFile);
            lastSelectedLeaf = NEW_TEMPLATE;
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Shows the conditions view. No editor controller is kept for it and lastSelectedLeaf is left
     * unchanged.
     */
    @FXML
    private void showConditions(MouseEvent event) {
        // verify if need to apply platform modification 
        if (!continueWithoutApply(event)) {
            return;
        }
        treeMxMode.getSelectionModel().clearSelection();
        ((ToggleButton) event.getSource()).setSelected(true);
        try {
            VBox pane = FXMLLoader.load(getClass().getResource(FXML_SUBRIGHTCONDITIONS));
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    @FXML
    private void showMxUiPreview(MouseEvent event) {
        // verify if need to apply platform modification 
        if (!continueWithoutApply(event)) {
            return;
        }
        treeMxMode.getSelectionModel().clearSelection();
        ((ToggleButton) event.getSource()).setSelected(true);
        try {
            VBox pane = FXMLLoader.load(getClass().getResource(FXML_SUBRIGHTMXUI));
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Rebuilds the tree with all modes collapsed.
     */
    public void populateMXTree() {
        populateMXTree(false);
    }

    /**
     * Rebuilds the whole tree from mxRoot: one "[Mode] " node per mode, holding its params, then
     * platform settings, then templates. Label prefixes are what selectTreeElement dispatches on.
     */
    public void populateMXTree(boolean expand) {

        TreeItem<String> root = new TreeItem<>();
        // Detaches the old root before building the new one, discarding the previous selection and
        // expansion state.
        treeMxMode.setRoot(null);
        for (MxMode mxMode : mxRoot.getMxModesList()) {
            TreeItem<String> treeItem = new TreeItem<>("[Mode] " + mxMode.getMxModeName());
            root.getChildren().add(treeItem);
            for (MxParam mxParam : mxMode.getParamsList()) {
                TreeItem<String> subTreeItem;
                // Instance 0 gets no suffix, so "gain" with instance 2 becomes "[Param] gain#2"
                // and with instance 0 becomes "[Param] gain".
                if (mxParam.getInstance() > 0) {
                    subTreeItem = new TreeItem<>("[Param] " + mxParam.getName() + "#" + mxParam.getInstance());
                } else {
                    subTreeItem = new TreeItem<>("[Param] " + mxParam.getName());
                }
                treeItem.getChildren().add(subTreeItem);
            }
            for (MxPlatformSetting mxPlatformSetting : mxMode.getMxPlatformSettingsList()) {
                TreeItem<String> subTreeItem = new TreeItem<>("[Platform] " + mxPlatformSetting.getId());
                LOG.debug("=>[Platform] " + mxPlatformSetting.getId());
                treeItem.getChildren().add(subTreeItem);
            }
            for (MxConfigFile mxConfigFile : mxMode.getMxConfigFilesList()) {
                TreeItem<String> subTreeItem = new TreeItem<>("[Template] " + mxConfigFile.getName());
                treeItem.getChildren().add(subTreeItem);
            }
        }
        // The hidden root makes modes appear as top-level items.
        treeMxMode.setShowRoot(false);
        treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        treeMxMode.setRoot(root);
        treeMxMode.setCellFactory(parm -> new CustomButtonCell());
        if (expand) {
            // Only mode nodes are expanded. Leaves have no children.
            for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
                mode.setExpanded(true);
            }
        }
        // With no modes, new items could not get per-mode conditions, so all five buttons are
        // disabled, and enabled again once a mode exists.
        boolean noMode = mxRoot.getMxModesList().isEmpty();
        btnAddCustomTemplate.setDisable(noMode);
        btnAddParameter.setDisable(noMode);
        btnAddPlatformSetting.setDisable(noMode);
        btnMxUi.setDisable(noMode);
        btnConditions.setDisable(noMode);
    }

    @FXML
    private void clickOnTree(MouseEvent event) {
        selectTreeElement(event);
    }

    /**
     * Only Enter opens the selected item. Arrow keys move the selection without loading a form.
     */
    @FXML
    private void keyPressedOnTree(KeyEvent keyEvent) {
        if (keyEvent.getCode() == KeyCode.ENTER) {
            selectTreeElement(keyEvent);
        }
    }

    /**
     * Loads the form matching the selected tree item's prefix, after the current editor agrees to
     * be left.
     */
    private void selectTreeElement(Event event) {
        if (!continueWithoutApply(event)) {
            return;
        }
        // selectAllSameLeaf leaves the tree in MULTIPLE mode. This puts it back to SINGLE before
        // reading the selected item.
        treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        btnAddParameter.setSelected(false);
        btnConditions.setSelected(false);
        btnMxUi.setSelected(false);
        btnAddPlatformSetting.setSelected(false);
        btnAddCustomTemplate.setSelected(false);
        // get the selected itemTree
        TreeItem<String> selectedItem = treeMxMode.getSelectionModel().selectedItemProperty().getValue();
        if (selectedItem != null) {
            try {
                VBox pane = null;
                // in case of mode treeItem
                if (selectedItem.getValue().startsWith("[Mode] ")) {
                    // Remembered with its prefix, so backOnLastMode can compare it directly to
                    // tree labels.
                    lastSelectedMode = selectedItem.getValue();
                    FXMLLoader loader = new FXMLLoader(
                            getClass().getResource(FXML_SUBRIGHTMODEDETAILS));
                    pane = loader.load();

                    // The mode is looked up by the label minus "[Mode] ".
                    SubRightModedetailsController modeController = loader.getController();
                    // passing the selected mode name and the mxMode to set
                    modeController.update(selectedItem.getValue(), mxRoot.getMxMode(selectedItem.getValue().replace("[Mode] ", "")));

                    // in case of param treeItem
                } else if (selectedItem.getValue().startsWith("[Param] ")) {
                    FXMLLoader loader = new FXMLLoader(
                            getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
                    pane = loader.load();
                    // get access to controller to set the appropriate parameter to view
                    paramController = loader.getController();
                    String leafName = selectedItem.getValue();
                    String paramRealName;
                    int instance;
                    // The first '#' separates name and instance, e.g. "[Param] gain#2" gives
                    // "gain" and 2. This relies on parameter names containing no '#'.
                    int separatorIndex = leafName.indexOf("#");
                    if (separatorIndex >= 0) {
                        paramRealName = leafName.substring(0, separatorIndex).replace("[Param] ", "");
                        instance = Integer.parseInt(leafName.substring(separatorIndex + "#".length()));
                    } else {
                        paramRealName = leafName.replace("[Param] ", "");
                        // A label without '#' means instance 0, matching how populateMXTree builds
                        // it.
                        instance = 0;
                    }
                    // passing the selected param name and instance to set
                    paramController.init(mxRoot.getUiParameter(paramRealName, instance));
                    // set this controller handler to refresh tree or disable buttons
                    paramController.setParentController(this);
                    // set all leaf same param to selected
                    selectAllSameLeaf(selectedItem.getValue());
                    // Remembered so a refused navigation can reselect this leaf.
                    lastSelectedLeaf = selectedItem.getValue();
                    // in case of platform treeItem
                } else if (selectedItem.getValue().startsWith("[Platform] ")) {
                    FXMLLoader loader = new FXMLLoader(
                            getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
                    pane = loader.load();
                    // get access to controller to set the appropriate platform setting to view
                    platformController = loader.getController();
                    String platformSettingRealName = selectedItem.getValue().replace("[Platform] ", "");
                    platformController.init(mxRoot.getUiPlatformSetting(platformSettingRealName));
                    // set this controller handler to refresh tree or disable buttons
                    platformController.setParentController(this);
                    // set all leaf same platform setting to selected
                    selectAllSameLeaf(selectedItem.getValue());
                    lastSelectedLeaf = selectedItem.getValue();
                    // in case of template treeItem
                } else if (selectedItem.getValue().startsWith("[Template] ")) {
                    FXMLLoader loader = new FXMLLoader(
                            getClass().getResource(FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS));
                    pane = loader.load();
                    // get access to controller to set the appropriate template to view
                    templateController = loader.getController();
                    String templateRealName = selectedItem.getValue().replace("[Template] ", "");
                    // Templates are looked up per mode, so the parent node's label minus "[Mode] "
                    // gives the mode name.
                    templateController.init(mxRoot.getUiConfigFile(templateRealName, selectedItem.getParent().getValue().replace("[Mode] ", "")));
                    // set all leaf same template to selected
                    selectAllSameLeaf(selectedItem.getValue());
                    lastSelectedLeaf = selectedItem.getValue();
                }
                // Runs for every branch. pane is only set when the label has one of the four known
                // prefixes.
                AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
                AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
        }
    }

    /**
     * The same item appears under every mode that uses it with an identical label. This selects
     * each occurrence and switches the tree to MULTIPLE mode. Only the mode-to-leaf level is
     * searched. A value matching no leaf, such as a NEW_* marker, leaves the selection empty.
     */
    private void selectAllSameLeaf(String leafValue) {
        treeMxMode.getSelectionModel().clearSelection();
        treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // getting all mode from tree
        for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
            // getting all leaf from modes
            for (TreeItem<String> child : mode.getChildren()) {
                // check if leaf has same value of leafValue param
                if (child.getValue().equals(leafValue)) { // simple selection
                    treeMxMode.getSelectionModel().select(child);
                }
            }
        }
    }

    /**
     * Selects every tree occurrence of the parameter and opens its form. No unapplied-change check
     * is made here.
     */
    public void selectParameter(String paramName, int instance) {
        try {
            // MULTIPLE is set before selecting so all occurrences stay selected.
            treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            treeMxMode.getSelectionModel().clearSelection();
            // getting all mode from tree
            for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
                // getting all leaf from modes
                for (TreeItem<String> child : mode.getChildren()) {
                    // check if leaf matches the param name, with the instance suffix populateMXTree
                    // gives an instance above 0
                    if (child.getValue().equals("[Param] " + paramName + (instance > 0 ? "#" + instance : ""))) { // simple selection
                        treeMxMode.getSelectionModel().select(child);
                    }
                }
            }
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTPARAMETERDETAILS));
            VBox pane = loader.load();
            // get access to controller to set the appropriate parameter to view
            paramController = loader.getController();
            paramController.init(mxRoot.getUiParameter(paramName, instance));
            // set this controller handler to refresh tree or disable buttons
            paramController.setParentController(this);
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Platform-setting counterpart of selectParameter, matched on the id.
     */
    public void selectPlatformSetting(String platformId) {
        try {
            treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            treeMxMode.getSelectionModel().clearSelection();
            // getting all mode from tree
            for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
                // getting all leaf from modes
                for (TreeItem<String> child : mode.getChildren()) {
                    // check if leaf has same value of platformId param
                    if (child.getValue().equals("[Platform] " + platformId)) {
                        // simple selection
                        treeMxMode.getSelectionModel().select(child);
                    }
                }
            }
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTPLATFORMSETTINGDETAILS));
            VBox pane = loader.load();
            // get access to controller to set the appropriate platform setting to view
            platformController = loader.getController();
            platformController.init(mxRoot.getUiPlatformSetting(platformId));
            // set this controller handler to refresh tree or disable buttons
            platformController.setParentController(this);
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Template counterpart. The tree is matched by name only, while the form is loaded for the
     * given mode.
     */
    public void selectCustomTemplate(String templateName, String modeName) {
        try {
            treeMxMode.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            treeMxMode.getSelectionModel().clearSelection();
            // getting all mode from tree
            for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
                // getting all leaf from modes
                for (TreeItem<String> child : mode.getChildren()) {
                    // check if leaf has same value of templateName param
                    if (child.getValue().equals("[Template] " + templateName)) {
                        // simple selection
                        treeMxMode.getSelectionModel().select(child);
                    }
                }
            }
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource(FXML_SUBRIGHTCUSTOMTEMPLATEDETAILS));
            VBox pane = loader.load();
            // get access to controller to set the appropriate template to view
            templateController = loader.getController();
            templateController.init(mxRoot.getUiConfigFile(templateName, modeName));
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(pane);
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Reselects the remembered mode node. This only changes the selection; forms are loaded by the
     * mouse and key handlers.
     */
    public void backOnLastMode() {
        for (TreeItem<String> mode : treeMxMode.getRoot().getChildren()) {
            if (mode.getValue().equals(lastSelectedMode)) {
                treeMxMode.getSelectionModel().select(mode);
            }
        }
    }

    /**
     * This method can be used to verify before applying modification if state
     * of gui from parameter wasn't modified
     *
     * @param event
     * @return true if nothing has changed or apply to platform setting was done
     * false if any of param form was updated
     */
    public boolean continueWithoutApply(Event event) {
        // Each check passes when its editor was never loaded or was not the last one shown. The
        // comeFrom* prefixes and markers exclude each other, so at most one leaveWithoutApply call
        // is made.
        boolean okForPlatform;
        if (platformController == null || !comeFromPlatform()) {
            okForPlatform = true;
        } else {
            okForPlatform = platformController.leaveWithoutApply();
        }
        boolean okForParam;
        if (paramController == null || !comeFromParam()) {
            okForParam = true;
        } else {
            okForParam = paramController.leaveWithoutApply();
        }
        boolean okForTemplate;
        if (templateController == null || !comeFromTemplate()) {
            okForTemplate = true;
        } else {
            okForTemplate = templateController.leaveWithoutApply();
        }
        // On refusal the toggles are cleared, the previous leaf is reselected, and the event is
        // consumed, so the caller returns without loading anything.
        if (!okForParam || !okForPlatform || !okForTemplate) {
            btnAddParameter.setSelected(false);
            btnConditions.setSelected(false);
            btnMxUi.setSelected(false);
            btnAddPlatformSetting.setSelected(false);
            btnAddCustomTemplate.setSelected(false);
            // For a NEW_* marker no leaf matches, so the tree just ends up with nothing selected.
            selectAllSameLeaf(lastSelectedLeaf);
            event.consume();
            return false;
        } else {
            return true;
        }
    }

    private boolean comeFromParam() {
        // True when the last item was an existing parameter leaf or a new parameter form.
        return !(!lastSelectedLeaf.startsWith("[Param] ") && !lastSelectedLeaf.equals(NEW_PARAM));

    }

    private boolean comeFromTemplate() {
        // True when the last item was a template leaf or a new template form.
        return !(!lastSelectedLeaf.startsWith("[Template] ") && !lastSelectedLeaf.equals(NEW_TEMPLATE));

    }

    private boolean comeFromPlatform() {
        // True when the last item was a platform-setting leaf or a new platform-setting form.
        return !(!lastSelectedLeaf.startsWith("[Platform] ") && !lastSelectedLeaf.equals(NEW_PFSETTING));

    }

}
