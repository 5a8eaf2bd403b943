/*
 * Drives one pop-up editor for a single component, bundle or API of the pack model, choosing which
 * tabs to show from the item passed to one of the two update methods. initialize fills the combo
 * boxes and wires the listeners once. Each update call then loads the fields with isUpdating set,
 * so the listeners do not count the load as a user edit. Field changes run the matching checkAll
 * method, which sets the shared error flag; together with pendingApply it decides through
 * updateOKApplyButtons which of Apply, Close and Cancel are enabled. Apply builds a new model
 * object from the fields, hands it to the model with the old id, refreshes the parent list and
 * reloads the form as an edit. Leaving by Close, Previous or Next first asks about unapplied
 * edits, and about deleting an API or dropping component files that the last apply found invalid.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.model.PdscListManager;
import com.st.configurator.model.pack.ModuleNames;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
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
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PopPackComponentController extends MovableSizableWindow implements Initializable {

    static final Logger LOG = LogManager.getLogger(PopPackComponentController.class.getName());
    /**
     * Trace messages written by apply after the model accepts or rejects an update; the failure
     * message is followed by a separate trace of the joined error list.
     */
    public static final String UPDATE_OK = "Update ok";
    public static final String UPDATE_KO = "Update ko:";
    /**
     * Prefix of the trace written for each control that addListenerToAllControls hooks with a
     * need-apply listener.
     */
    public static final String ADD_LISTENER_ON = "Add listener on : ";

    // Component
    @FXML
    private Label lblBundleWarning;

    /**
     * Written back by compUpdated as the string "true" when checked and as an empty string
     * otherwise; shown only while the variant row is visible.
     */
    @FXML
    private CheckBox cBoxDefaultVariant;

    @FXML
    private TextArea taDescription;

    /**
     * Part of the chain vendor, bundle, class, group, subgroup: the value listener of each combo
     * clears and refills the combos after it, so values must be set in that order.
     */
    @FXML
    private ComboBox<String> comboBoxClass;

    /**
     * Holds display ids; bundleDisplayToBundleId turns the chosen one back into the real bundle
     * id, while an empty value or "- No Bundle -" means the component has no bundle.
     */
    @FXML
    private ComboBox<String> comboBoxBundle;

    /**
     * Variant value; required when the module name row is visible or when class "Device" with
     * group "Application" is checked under cube rules, optional otherwise.
     */
    @FXML
    private ComboBox<String> comboBoxVariant;

    @FXML
    private ComboBox<String> comboBoxGroup;

    @FXML
    private ComboBox<String> comboBoxSubgroup;

    @FXML
    private ComboBox<String> comboBoxCondition;

    @FXML
    private ComboBox<String> comboBoxVendor;

    /**
     * No change listener is attached here, so editing this text does not run the component checks;
     * it is only read back when compUpdated builds the component.
     */
    @FXML
    private TextArea taRTE_Comp;

    /**
     * Accepted only as an integer from 1 to 10 (see isMaxInstanceValid); editable only when the
     * project is not cube rules compliant.
     */
    @FXML
    private TextField tfMaxInstances;

    @FXML
    private Label lblMaxInstances;

    /**
     * API version; an empty text stands for the model's "0.0.0-VersionToBeDefined" value and fails
     * the not-empty version check.
     */
    @FXML
    private TextField tfApiVersion;

    /**
     * Checked with isValidVersion rather than the not-empty variant, so unlike tfVersion it may
     * stay empty.
     */
    @FXML
    private TextField tfCapiVersion;

    /**
     * No listener of its own; the text is read only when compUpdated builds the component.
     */
    @FXML
    private TextField tfGenerator;

    /**
     * Written back as "true" when checked and as an empty string otherwise.
     */
    @FXML
    private CheckBox cBoxDeprecated;

    // Bundle and Component
    @FXML
    private TextField tfVersion;

    /**
     * Header text made of a kind prefix ("Component : ", "Bundle : " or "API : ") and the item's
     * display id.
     */
    @FXML
    private Label lblComponentId;

    @FXML
    private Label lblModuleName;

    @FXML
    private Label lblStageTitle;

    // ButtonBar
    @FXML
    private Button btnPrev;

    /**
     * Visibility is set by updateButtonPrevNext from the edited line's position in the parent
     * list; both buttons are hidden when creating or cloning.
     */
    @FXML
    private Button btnNext;

    // PrincipalPart
    @FXML
    private TabPane tabPane;

    /**
     * initialize removes every tab from tabPane and each update call re-adds only the tabs of the
     * current item kind, so these Tab fields can exist while not shown.
     */
    @FXML
    private Tab tabCompDetails;

    @FXML
    private Tab tabBundleDetails;

    @FXML
    private Tab tabBundleComponents;

    /**
     * Its first child is kept across bundle loads; addComp appends one line per component of the
     * bundle after it.
     */
    @FXML
    private VBox vbComps;

    @FXML
    private TextArea taBDescription;

    @FXML
    private ComboBox<String> comboBoxBClass;

    /**
     * An empty value disables the other bundle fields through updateVendorBoxListener.
     */
    @FXML
    private ComboBox<String> comboBoxBVendor;

    @FXML
    private TextField tfBName;

    @FXML
    private TextField tfBGenerator;

    @FXML
    private TextField tfBVersion;

    /**
     * Visible only for class "Device" with group "Application" and no subgroup, as decided by
     * checkModuleNameVisibility.
     */
    @FXML
    private TextField tfModuleName;

    // ButtonBar
    @FXML
    private Button btnDelete;

    /**
     * Enabled only while an edit is pending; it closes without asking and drops the edit.
     */
    @FXML
    private Button btnCancel;

    /**
     * Enabled only when an edit is pending and the last check found no error.
     */
    @FXML
    private Button btnApply;

    /**
     * Runs the overridden closeFrame, which asks before dropping edits; disabled while a valid
     * edit is pending, so Apply or Cancel has to be used first.
     */
    @FXML
    private Button btnClosePopup;

    @FXML
    private Tab tabAPIDetails;

    /**
     * Maps to the API's exclusive attribute, written as "1" when checked and "0" otherwise.
     */
    @FXML
    private CheckBox checkBoxApiExclusive;

    @FXML
    private TextArea taApiDescription;

    @FXML
    private ComboBox<String> comboBoxApiClass;

    @FXML
    private ComboBox<String> comboBoxApiGroup;

    /**
     * Its first item is an empty string, which stands for no condition.
     */
    @FXML
    private ComboBox<String> comboBoxApiCondition;

    /**
     * Shared by components and APIs; retitled "API's Files" for APIs, disabled while cloning, and
     * under cube rules disabled while the component form has errors.
     */
    @FXML
    private Tab tabCompTreeFiles;

    @FXML
    private VBox vBoxTreeFiles;

    // FOR BUNDLE's DOC FILE
    @FXML
    private TextField tfBDoc;

    /**
     * Shown only in file mode; switchToUrl hides it.
     */
    @FXML
    private Button btnBrowseBDoc;

    /**
     * Toggles the variant row; hidden once the loaded component already has a variant.
     */
    @FXML
    private ToggleButton btnNeedVariant;

    /**
     * rbURL and rbFile share one toggle group created in initialize, so selecting one deselects
     * the other.
     */
    @FXML
    private RadioButton rbURL;

    @FXML
    private RadioButton rbFile;

    @FXML
    private Label lblVariant;

    /**
     * The model objects being edited; initialize nulls all three and each update call sets only
     * the one matching the current kind.
     */
    private Component component;
    private Bundle bundle;
    private Api api;

    // To get Prefs
    private PdscListManager pdscListManager = AppController.getProject().getPdscListManager();
    /**
     * Provides the module name shown for a component and stores a new one when compUpdated runs
     * with a non-empty module name.
     */
    private ModuleNames moduleNames = AppController.getPdscRoot().getModuleNames();

    // Flags
    private boolean isNewItem;
    /**
     * One of "edit", "new" or "clone" as compared in this class; only "edit" shows Previous/Next
     * and passes the old id to the model.
     */
    private String updateType;
    private UITableComponent uiComponent;
    private UITableApi uiApi;
    /**
     * Same object as uiComponent or uiApi; its type string "api", "bundle" or "component" selects
     * the branch in apply, delete, the custom value updates and popInformation.
     */
    private UITableItem uiItem;

    // Map with bundleId -> bundleDisplay
    private HashMap<String, String> bundleIdToBundleDisplay = new HashMap<>();
    // Map with bundleDisplay -> bundleId : interacting with user (display) but necessary to have the real bundle Id
    private HashMap<String, String> bundleDisplayToBundleId = new HashMap<>();

    // List to display the different files
    private List<LibraryFile> componentFiles;

    // To avoid recursive update due to listeners
    private boolean isUpdating;

    // To avoid recursive checkAllFields due to listeners
    private boolean isChecking;

    // To track if tab is automatically changed or not
    private boolean isTabAutoSwitched;

    // Is there error(s) ?
    private boolean error;
    /**
     * Set by apply when checkDocForApi reported missing files, so leaving the form offers to
     * delete the API.
     */
    private boolean apiToDeleteOnLeave;
    /**
     * Set by apply when an "Application" component holds files other than attribute-less docs, so
     * leaving the form offers to remove them.
     */
    private boolean fileToDeleteOnLeave;

    /**
     * Null until the first component loads, then fixed to whether that component had more than one
     * instance; later components in this controller reuse the same visibility.
     */
    private Boolean maxInstanceShown = null;

    // To spot if it's a bundle or not
    private boolean isBundle;

    // A common variable to get / set the bundle's Id
    private String bundleId;

    // A common variable to make updates
    private String oldCompId;

    // ParentController : to access stuff when updating  an component / bundle
    private SubApisController apiParentController;
    /**
     * Parent list controllers: apiParentController serves the API paths and parentController the
     * component and bundle paths, for refresh and Previous/Next.
     */
    private SubComponentsController parentController;

    // Manage the cube rules compliance
    private boolean isCubeRulesCompliant;

    // To see if there is an edit not applied yet
    private boolean pendingApply;

    // Module to deal with alerts
    ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();

    /**
     * Copies the editor text into the combo value on each keystroke, so the value, and every
     * listener on it, follows typing without needing Enter; the listeners below do the same for
     * their combos.
     */
    private ChangeListener<String> bVendorEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxBVendor.setValue(newValue);
        }
    };
    private ChangeListener<String> vendorEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxVendor.setValue(newValue);
        }
    };
    private ChangeListener<String> classEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxClass.setValue(newValue);
        }
    };
    private ChangeListener<String> variantEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxVariant.setValue(newValue);
        }
    };
    private ChangeListener<String> groupEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxGroup.setValue(newValue);
        }
    };
    private ChangeListener<String> subgroupEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxSubgroup.setValue(newValue);
        }
    };
    private ChangeListener<String> apiClassEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxApiClass.setValue(newValue);
        }
    };
    private ChangeListener<String> apiGroupEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxApiGroup.setValue(newValue);
        }
    };
    private ChangeListener<String> bClassEditListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxBClass.setValue(newValue);
        }
    };
    /**
     * Runs the bundle checks even while loading, unlike updateBundleListener, and enables the
     * other bundle fields only once a vendor is present.
     */
    private ChangeListener<String> updateVendorBoxListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            comboBoxBClass.setDisable(newValue.isEmpty());
            tfBVersion.setDisable(newValue.isEmpty());
            tfBName.setDisable(newValue.isEmpty());
            taBDescription.setDisable(newValue.isEmpty());
            tfBDoc.setDisable(newValue.isEmpty());
            tfBGenerator.setDisable(newValue.isEmpty());
            checkAllBundlesFields();
        }
    };
    /**
     * Checks bundle fields on user edits only; during update isUpdating keeps it quiet.
     */
    private ChangeListener<String> updateBundleListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            if (!isUpdating) {
                checkAllBundlesFields();
            }
        }
    };

    // Listeners
    private ChangeListener<String> comboBoxVendorListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            // A real change to a non-empty vendor rebuilds the bundle list and clears bundle,
            // class, group and subgroup, because bundles are offered per vendor.
            if (!newValue.equals(oldValue) && !newValue.equals("")) {
                updateComboBoxBundle();
            }
            // isChecking breaks a loop: checkAllComponentsFields turns null combo values into
            // empty strings, which fires these listeners again.
            if (!isUpdating && !isChecking) {
                checkAllComponentsFields();
            }
        }
    };
    /**
     * Choosing a bundle fixes the class to the bundle's class, rechecks the module name row and
     * copies the bundle's version into tfVersion.
     */
    private ChangeListener<String> comboBoxBundleListener = (ObservableValue<? extends String> observable,
            String oldValue,
            String newValue) -> {
        if (newValue != null) {
            if (!newValue.equals(oldValue) && !newValue.equals("")) {
                updateComboBoxClass();
                checkModuleNameVisibility();
                getVersionFromBundle();
            }
            if (!isUpdating && !isChecking) {
                checkAllComponentsFields();
            }
        }
    };
    /**
     * A new class refills the group and subgroup lists from the class maps and enables the group
     * combo.
     */
    private ChangeListener<String> comboBoxClassListener = (ObservableValue<? extends String> observable,
            String oldValue,
            String newValue) -> {
        if (newValue != null) {
            if (!newValue.equals(oldValue) && !newValue.equals("")) {
                updateComboBoxGroup();
                updateComboBoxSub();
                checkModuleNameVisibility();
                comboBoxGroup.setDisable(false);
            }
            if (!isUpdating && !isChecking) {
                checkAllComponentsFields();
            }
        }
    };
    /**
     * The subgroup combo is enabled only while the group is non-empty.
     */
    private ChangeListener<String> comboBoxGroupListener = (ObservableValue<? extends String> observable,
            String oldValue,
            String newValue) -> {
        if (newValue != null) {
            if (comboBoxGroup.getValue() != null) {
                if (!newValue.equals(oldValue)) {
                    checkModuleNameVisibility();
                }
            }
            if (newValue.equals("")) {
                comboBoxSubgroup.setDisable(true);
            } else {
                comboBoxSubgroup.setDisable(false);
            }
            if (!isUpdating && !isChecking) {
                checkAllComponentsFields();
            }
        }
    };
    private ChangeListener<String> comboBoxSubgroupListener = (ObservableValue<? extends String> observable,
            String oldValue,
            String newValue) -> {
        if (newValue != null) {
            if (comboBoxSubgroup.getValue() != null) {
                if (!newValue.equals(oldValue)) {
                    checkModuleNameVisibility();
                }
            }
            if (!isUpdating && !isChecking) {
                checkAllComponentsFields();
            }
        }
    };
    /**
     * A changed variant rechecks the module name row, then the component fields unless loading or
     * checking.
     */
    private ChangeListener<String> comboBoxVariantListener = (ObservableValue<? extends String> observable,
            String oldValue,
            String newValue) -> {
        if (comboBoxVariant.getValue() != null) {
            if (!newValue.equals(oldValue)) {
                checkModuleNameVisibility();
            }
        }
        if (!isUpdating && !isChecking) {
            checkAllComponentsFields();
        }
    };
    private ChangeListener<String> updateCompListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            if (!isUpdating && !isChecking) {
                checkAllComponentsFields();
            }
        }
    };
    private ChangeListener<String> updateAPIListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            if (!isUpdating) {
                checkAllAPIsFields();
            }
        }
    };
    /**
     * A new API class refills the API group list from the class-to-group map and enables the group
     * combo.
     */
    private ChangeListener<String> comboBoxApiClassListener = (ObservableValue<? extends String> observable,
            String oldValue,
            String newValue) -> {
        if (!newValue.equals(oldValue) && !newValue.equals("")) {
            updateComboBoxApiGroup();
            comboBoxApiGroup.setDisable(false);
        }
        if (!isUpdating) {
            checkAllAPIsFields();
        }
    };
    /**
     * For a component or API with Apply enabled, a user tab switch is undone with a warning. The
     * select(oldTab) call fires this listener again; isTabAutoSwitched marks that second call so
     * it only resets the flag. Bundles may switch tabs freely.
     */
    private ChangeListener<Tab> tabChangeListener = (ObservableValue<? extends Tab> observable,
            Tab oldTab,
            Tab newTab) -> {
        if (oldTab == null || newTab == null) {
            // Do nothing
            return;
        }
        if (!isTabAutoSwitched) {
            LOG.trace("Change Tab from " + oldTab.getId() + " to " + newTab.getId());
            if (!isBundle && !btnApply.isDisable()) {
                ConfiguratorAlert.alertWarning("Apply your updates before switching tab");
                isTabAutoSwitched = true;
                tabPane.getSelectionModel().select(oldTab);
            }
        } else {
            isTabAutoSwitched = false;
        }
    };
    private String bundleDocFile;
    /**
     * Both need-apply listeners ignore the values and mark the form as edited through listening,
     * which does nothing while isUpdating is set.
     */
    private ChangeListener<Boolean> needApplyBoolListener = new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            listening();
        }
    };

    private ChangeListener<String> needApplyStrListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            listening();
        }
    };

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Tabs are cleared here and re-added per item kind by update; the cube rules flag is read
        // once per controller and decides the max instances edit mode and the extra checks.
        moveAndResizeInit(800, 600);

        // Clear all the tabs
        tabPane.getTabs().clear();
        // Reset De CubeRulesCompliance
        isCubeRulesCompliant = AppController.getProject().isCubeRulesCompliant();

        // Reset
        bundle = null;
        component = null;
        api = null;
        // Resets the guard and leave flags so a reused controller starts with no pending deletion.
        isChecking = false;
        isTabAutoSwitched = false;
        apiToDeleteOnLeave = false;
        fileToDeleteOnLeave = false;

        // initiate fields
        initCB();

        // Instantiate the array which will contains the files
        componentFiles = new ArrayList<>();

        // Initialize Pattern
        comboBoxBVendor.setPromptText("Alphanumeric, - and _ chars");
        tfBName.setPromptText("Leading or trailing spaces forbidden");
        comboBoxBClass.setPromptText("See (?) for help");
        // Hooks the need-apply listeners on the direct children of each tab's layout container,
        // taken as the parent of that tab's class combo, so any edit there sets pendingApply.
        addListenerToAllControls(comboBoxBClass.getParent());
        addListenerToAllControls(comboBoxClass.getParent());
        addListenerToAllControls(comboBoxApiClass.getParent());
        tfCapiVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
        tfVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
        tfApiVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
        tfBVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
        tfMaxInstances.setPromptText("[1..10]");
        comboBoxClass.setPromptText("See (?) for help");
        comboBoxGroup.setPromptText("See (?) for help");
        comboBoxSubgroup.setPromptText("See (?) for help");

        // Set Max Instance editable depending en cube rules compliance
        tfMaxInstances.setEditable(!isCubeRulesCompliant);

        comboBoxApiClass.setPromptText("See (?) for help");
        comboBoxApiGroup.setPromptText("See (?) for help");
        tfApiVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");

        // Hide the bundle warning
        lblBundleWarning.setWrapText(true);
        // Shown by update only when editing an existing bundle, since changing its vendor, name or
        // class can affect its components.
        lblBundleWarning.setText("Be careful :\nEditing Vendor, Name or Class may have impacts on components inside the bundle.\nIn case of edition, please check the bundle's components.");
        lblBundleWarning.setVisible(false);
        lblBundleWarning.setManaged(false);

        // Initialize toggle btn
        ToggleGroup group = new ToggleGroup();
        // The selected listeners ignore the new value, so a radio losing its selection also runs
        // its switch method; both switch methods clear the doc text.
        rbFile.setToggleGroup(group);
        rbURL.setToggleGroup(group);
        rbFile.setSelected(true);
        rbFile.selectedProperty().addListener((observable, oldValue, newValue) -> {
            switchToFile();
        });
        rbURL.selectedProperty().addListener((observable, oldValue, newValue) -> {
            switchToUrl();
        });
    }

    /**
     * Init ComboBoxes
     */
    private void initCB() {
        // GeneralTab
        comboBoxClass.getItems().clear();
        // The three class combos start from the same shared class list; updateClassCustomValue
        // later adds user-typed classes to it.
        comboBoxClass.getItems().addAll(pdscListManager.getPdscClassList());
        // BundleTab
        comboBoxBClass.getItems().clear();
        comboBoxBClass.getItems().addAll(pdscListManager.getPdscClassList());
        // APItab
        comboBoxApiClass.getItems().clear();
        comboBoxApiClass.getItems().addAll(pdscListManager.getPdscClassList());

        // Vendors
        comboBoxVendor.getItems().clear();
        comboBoxVendor.getItems().addAll(pdscListManager.getPdscVendorList());
        // Vendors Bundles
        comboBoxBVendor.getItems().clear();
        comboBoxBVendor.getItems().addAll(pdscListManager.getPdscVendorList());

        // "- No Bundle -" is the first choice; each bundle adds its display id, and the two maps
        // let apply and compUpdated turn a display value back into the real bundle id.
        comboBoxBundle.getItems().clear();
        comboBoxBundle.getItems().add("- No Bundle -");
        bundleIdToBundleDisplay.clear();
        bundleDisplayToBundleId.clear();

        for (Bundle bundleItem : AppController.getPdscRoot().getPdscComponents().getBundlesList(false)) {
            UITableComponent uiBundle = new UITableComponent(bundleItem);
            comboBoxBundle.getItems().add(uiBundle.getItemIdForDisplay());
            bundleIdToBundleDisplay.put(Tools.getBundleId(bundleItem), uiBundle.getBundleIdForDisplay());
            bundleDisplayToBundleId.put(uiBundle.getBundleIdForDisplay(), Tools.getBundleId(bundleItem));
        }

        comboBoxVariant.getItems().clear();
        comboBoxVariant.getItems().addAll(pdscListManager.getPdscVariantList());

        // Groups
        comboBoxGroup.getItems().clear();
        comboBoxApiGroup.getItems().clear();

        // Sub Groups
        comboBoxSubgroup.getItems().clear();

        // Condition
        comboBoxCondition.getItems().clear();
        // An empty first entry in both condition combos lets the user choose no condition.
        comboBoxCondition.getItems().add("");

        // Condition API
        comboBoxApiCondition.getItems().clear();
        comboBoxApiCondition.getItems().add("");

        for (Condition condition : AppController.getPdscRoot().getPdscConditions().getConditionsList()) {
            comboBoxCondition.getItems().add(condition.getId());
            comboBoxApiCondition.getItems().add(condition.getId());
        }
        // Group Api
        comboBoxApiClass.valueProperty().addListener(comboBoxApiClassListener);
        comboBoxApiGroup.valueProperty().addListener(updateAPIListener);
        taApiDescription.textProperty().addListener(updateAPIListener);
        tfApiVersion.textProperty().addListener(updateAPIListener);

        // Bundle
        comboBoxBClass.valueProperty().addListener(updateBundleListener);
        comboBoxBVendor.valueProperty().addListener(updateVendorBoxListener);

        // bundleDescription
        taBDescription.textProperty().addListener(updateBundleListener);

        // bundleDoc
        tfBDoc.textProperty().addListener(updateBundleListener);

        // bundleName
        tfBName.textProperty().addListener(updateBundleListener);

        // bundleVersion
        tfBVersion.textProperty().addListener(updateBundleListener);

        // Vendor
        comboBoxVendor.valueProperty().addListener(comboBoxVendorListener);
        // Order of the chain listeners matches the order update must set the combos, since each
        // clears the combos after it.
        comboBoxBundle.valueProperty().addListener(comboBoxBundleListener);
        comboBoxClass.valueProperty().addListener(comboBoxClassListener);
        comboBoxGroup.valueProperty().addListener(comboBoxGroupListener);
        comboBoxSubgroup.valueProperty().addListener(comboBoxSubgroupListener);
        comboBoxVariant.valueProperty().addListener(comboBoxVariantListener);

        tfVersion.textProperty().addListener(updateCompListener);
        tfCapiVersion.textProperty().addListener(updateCompListener);
        taDescription.textProperty().addListener(updateCompListener);
        tfModuleName.textProperty().addListener(updateCompListener);
        tfMaxInstances.textProperty().addListener(updateCompListener);

        // Just add those listeners to force field edit and not surprising click on comboBox item
        comboBoxBVendor.getEditor().textProperty().addListener(bVendorEditListener);
        comboBoxVendor.getEditor().textProperty().addListener(vendorEditListener);
        comboBoxClass.getEditor().textProperty().addListener(classEditListener);
        comboBoxVariant.getEditor().textProperty().addListener(variantEditListener);
        comboBoxGroup.getEditor().textProperty().addListener(groupEditListener);
        comboBoxSubgroup.getEditor().textProperty().addListener(subgroupEditListener);
        comboBoxApiClass.getEditor().textProperty().addListener(apiClassEditListener);
        comboBoxApiGroup.getEditor().textProperty().addListener(apiGroupEditListener);
        comboBoxBClass.getEditor().textProperty().addListener(bClassEditListener);
    }

    /**
     * Called when the sub tabs are opened.
     *
     * @param uiApi
     * @param updateType
     */
    public void update(UITableApi uiApi, String updateType) {
        // The same popup instance is reused, so every flag and field a component or bundle load
        // may have left set is reset here before loading the API.
        lblStageTitle.setText("Api editor");
        lblBundleWarning.setVisible(false);
        lblBundleWarning.setManaged(false);

        // The tab listener is detached while tabs are rebuilt so the rebuild does not raise the
        // apply warning; it is re-attached as the last step.
        tabPane.getSelectionModel().selectedItemProperty().removeListener(tabChangeListener);
        isBundle = false;
        fileToDeleteOnLeave = false;
        isUpdating = true;
        pendingApply = false;
        // Starts with Apply and Cancel disabled and Close enabled, since nothing has been edited
        // yet.
        disableOKApplyButtons();
        this.updateType = updateType;
        this.uiApi = uiApi;

        // Change the name depending on the action
        this.uiItem = uiApi;
        // Only "edit" shows Previous/Next from the item's position; "new" and others hide them and
        // also disable Delete.
        if (updateType.equals("edit")) {
            // We disable Btns by default, first conditions will change it if nedded.
            updateButtonPrevNext();
            isNewItem = false;
        } else {
            hideButtonPrevNext();
            isNewItem = true;
        }
        btnDelete.setDisable(isNewItem);

        // The selected tab index is kept and restored after the rebuild, so Previous/Next stays on
        // the same tab; -1 means nothing was selected.
        int tabIndex = tabPane.getSelectionModel().getSelectedIndex();
        tabPane.getTabs().clear();
        btnDelete.setText("Delete API");
        tabPane.getTabs().add(tabAPIDetails);
        tabPane.getTabs().add(tabCompTreeFiles);
        tabCompTreeFiles.setText("API's Files");
        if (tabIndex > -1) {
            tabPane.getSelectionModel().select(tabIndex);
        }

        api = uiApi.getApi();
        lblComponentId.setText("API : " + uiApi.getItemIdForDisplay());

        // Any exclusive value other than "0" (case-insensitive) checks the box.
        checkBoxApiExclusive.setSelected(!api.getExclusive().equalsIgnoreCase("0"));
        taApiDescription.setText(uiApi.getDescription());
        // The model's "to be defined" markers are shown as empty text so the required-field checks
        // flag them until the user enters a value.
        if (api.getCClass().equals("ClassToBeDefined")) {
            comboBoxApiClass.setValue("");
        } else {
            comboBoxApiClass.setValue(api.getCClass());
        }
        if (api.getGroup().equals("GroupToBeDefined")) {
            comboBoxApiGroup.setValue("");
        } else {
            comboBoxApiGroup.setValue(api.getGroup());
        }
        if (api.getCApiVersion().equals("0.0.0-VersionToBeDefined")) {
            tfApiVersion.setText("");
        } else {
            tfApiVersion.setText(api.getCApiVersion());
        }
        comboBoxApiCondition.setValue(api.getCondition());
        // Runs before the file list loads; the API file rules are checked only in apply through
        // checkDocForApi.
        checkAllAPIsFields();
        // to get the good one in update mode
        componentFiles.clear();
        // The item's files are copied into componentFiles, the list the file tree edits and that
        // apply writes back.
        componentFiles.addAll(uiItem.getFileList());
        updateTreeFiles();
        isUpdating = false;
        tabPane.getSelectionModel().selectedItemProperty().addListener(tabChangeListener);
    }

    /**
     * Called when the sub tabs are opened.
     *
     * @param uiComponent
     * @param updateType
     */
    public void update(UITableComponent uiComponent, String updateType) {
        lblBundleWarning.setVisible(false);
        lblBundleWarning.setManaged(false);

        // The tab listener is detached during the rebuild, as in the API update, and re-attached
        // at the end.
        tabPane.getSelectionModel().selectedItemProperty().removeListener(tabChangeListener);
        isUpdating = true;
        pendingApply = false;
        apiToDeleteOnLeave = false;
        disableOKApplyButtons();
        this.updateType = updateType;
        this.uiComponent = uiComponent;
        // Change the name depending on the action
        this.uiItem = uiComponent;

        if (updateType.equals("edit")) {
            // We disable Btns by default, first conditions will change it if nedded.
            updateButtonPrevNext();
            isNewItem = false;
        } else {
            hideButtonPrevNext();
            isNewItem = true;
        }
        btnDelete.setDisable(isNewItem);

        int tabIndex = tabPane.getSelectionModel().getSelectedIndex();
        tabPane.getTabs().clear();
        // A component fills the component tab; anything else goes to the bundle branch.
        if (uiComponent.isComponent()) {
            // It's a component
            lblStageTitle.setText("Component editor");
            isBundle = false;
            // The variant row starts hidden and is reshown below when the component already has a
            // variant.
            btnNeedVariant.setSelected(false);
            lblVariant.setVisible(btnNeedVariant.isSelected());
            cBoxDefaultVariant.setVisible(btnNeedVariant.isSelected());
            comboBoxVariant.setVisible(btnNeedVariant.isSelected());
            btnDelete.setText("Delete Component");
            tabPane.getTabs().add(tabCompDetails);
            tabPane.getTabs().add(tabCompTreeFiles);
            if (tabIndex > -1) {
                tabPane.getSelectionModel().select(tabIndex);
            }

            // component UPDATE
            component = uiComponent.getComponent();
            lblComponentId.setText("Component : " + uiComponent.getItemIdForDisplay());
            // An empty component vendor falls back to its bundle's vendor, then to the pack
            // vendor; e.g. no vendor on either gives the pack vendor.
            if (component.getCVendor().isEmpty()) {
                // We have to get the vendor value of its bundle if it has one - else the pack vendor
                if (uiComponent.getBundle() != null) {
                    if (uiComponent.getBundle().getCVendor().isEmpty()) {
                        comboBoxVendor.setValue(AppController.getPdscRoot().getUiGeneralAttributes().getPackVendor());
                    } else {
                        comboBoxVendor.setValue(uiComponent.getBundle().getCVendor());
                    }
                } else {
                    comboBoxVendor.setValue(AppController.getPdscRoot().getUiGeneralAttributes().getPackVendor());
                }
            } else {
                // Setting the vendor fires comboBoxVendorListener, which clears bundle, class,
                // group and subgroup, so those are set after it in chain order; the bundle
                // listener likewise overwrites tfVersion, which is set again below.
                comboBoxVendor.setValue(component.getCVendor());
            }
            cBoxDefaultVariant.setSelected(component.getDefaultVariant().equalsIgnoreCase("true"));
            taDescription.setText(component.getDescription());

            // Update combo selection to correct bundleId
            comboBoxBundle.setValue(uiComponent.getBundleIdForDisplay());
            // In creation mode the bundle combo stays empty
            if (!updateType.equals("new") && comboBoxBundle.getValue().isEmpty()) {
                comboBoxBundle.setValue("- No Bundle -");
            }
            if (component.getCClass().equals("ClassToBeDefined")) {
                comboBoxClass.setValue("");
            } else {
                comboBoxClass.setValue(component.getCClass());
            }
            if (component.getCGroup().equals("GroupToBeDefined")) {
                comboBoxGroup.setValue("");
            } else {
                comboBoxGroup.setValue(component.getCGroup());
            }
            if (component.getCVersion().equals("0.0.0-VersionToBeDefined")) {
                tfVersion.setText("");
            } else {
                tfVersion.setText(component.getCVersion());
            }
            // Set before the subgroup so the subgroup listener sees the variant when it rechecks
            // the module name row.
            comboBoxVariant.setValue(component.getCVariant());

            // A component that already has a variant shows the variant row and hides the toggle,
            // so the variant cannot be switched off here.
            if (!component.getCVariant().isEmpty()) {
                btnNeedVariant.setVisible(false);
                btnNeedVariant.setManaged(false);
                lblVariant.setVisible(true);
                cBoxDefaultVariant.setVisible(true);
                comboBoxVariant.setVisible(true);
            }
            comboBoxSubgroup.setValue(component.getCSub());
            comboBoxCondition.setValue(component.getCondition());
            taRTE_Comp.setText(component.getRteComponents());

            // Max instances field is only shown when the component has more than one instance
            if (maxInstanceShown == null) {
                maxInstanceShown = component.getMaxInstances() > 1;
            }
            tfMaxInstances.setText(String.valueOf(component.getMaxInstances()));
            tfMaxInstances.setVisible(maxInstanceShown);
            lblMaxInstances.setVisible(maxInstanceShown);

            tfCapiVersion.setText(component.getCApiVersion());
            tfGenerator.setText(component.getGeneratorFile());
            cBoxDeprecated.setSelected(component.getDeprecated().equalsIgnoreCase("true"));
            tfModuleName.setText(moduleNames.getModuleName(component, false));

            // The file tree is rebuilt from the component's files before checks run, so a later
            // apply writes the same list back.
            componentFiles.clear();
            componentFiles.addAll(uiItem.getFileList());
            updateTreeFiles();
            checkAllComponentsFields();

            // For an existing or cloned component, bundle and vendor cannot be changed here.
            if (!isNewItem) {
                comboBoxBundle.setDisable(true);
                comboBoxVendor.setDisable(true);
            }
            // In case of cloning a component - we block the file tab until the component is created and exist
            if (updateType.equals("clone")) {
                tabCompTreeFiles.setDisable(true);
                tabCompTreeFiles.setTooltip(new Tooltip("You are cloning a component.\nMake an update, then click Apply\nbefore switching to the Component's Files Tab."));
            } else {
                tabCompTreeFiles.setDisable(false);
                tabCompTreeFiles.setTooltip(null);
            }

        } else {
            // It's a bundle
            lblStageTitle.setText("Bundle editor");
            // Bundle loading requires uiComponent to carry a bundle; without one only the title is
            // set and the checks run.
            if (uiComponent.getBundle() != null) {
                // It's a bundle
                isBundle = true;
                lblBundleWarning.setVisible(!isNewItem);
                lblBundleWarning.setManaged(!isNewItem);
                btnDelete.setText("Delete Bundle");
                tabPane.getTabs().add(tabBundleDetails);
                tabPane.getTabs().add(tabBundleComponents);
                if (tabIndex > -1) {
                    tabPane.getSelectionModel().select(tabIndex);
                }

                lblComponentId.setText("Bundle : " + uiComponent.getItemIdForDisplay());
                bundle = uiComponent.getBundle();
                taBDescription.setText(bundle.getDescription());
                tfBGenerator.setText(bundle.getGeneratorFile());
                if (bundle.getName().equals("BundleToBeDefined")) {
                    tfBName.setText("");
                } else {
                    tfBName.setText(bundle.getName());
                }
                if (bundle.getCVersion().equals("0.0.0-VersionToBeDefined")) {
                    tfBVersion.setText("");
                } else {
                    tfBVersion.setText(bundle.getCVersion());
                }
                if (bundle.getCClass().equals("ClassToBeDefined")) {
                    comboBoxBClass.setValue("");
                } else {
                    comboBoxBClass.setValue(bundle.getCClass());
                }
                // File mode first, so a URL mode left from the previous bundle is switched off.
                rbFile.setSelected(true);
                // The URL check runs on the raw stored text; bundleDocFile is assigned after
                // rbFile is selected so the radio listeners cannot clear it.
                bundleDocFile = bundle.getDocumentation();
                if (Tools.isURL(bundleDocFile)) {
                    // Selecting URL runs switchToUrl, which empties tfBDoc and bundleDocFile, so
                    // the text is set after it and bundleUpdated later reads the URL from tfBDoc.
                    rbURL.setSelected(true);
                    tfBDoc.setText(bundle.getDocumentation());
                } else {
                    if (bundleDocFile.isEmpty()) {
                        tfBDoc.setText("");
                    } else {
                        // A stored "source::target" pair shows only the target, e.g.
                        // "a/guide.pdf::doc/guide.pdf" shows "doc/guide.pdf", while bundleDocFile
                        // keeps the full pair for apply.
                        if (bundleDocFile.contains("::")) {
                            tfBDoc.setText(bundleDocFile.split("::")[1]);
                        } else {
                            tfBDoc.setText(bundleDocFile);
                        }
                    }
                }
                // Removes every component line from the previous load but keeps the first child.
                vbComps.getChildren().remove(1, vbComps.getChildren().size());
                for (Component comp : bundle.getComponentList()) {
                    addComp(Tools.getComponentDisplayedId(comp), comp.getCVersion(), comp.getDescription());

                }
                // The vendor is set last: updateVendorBoxListener ignores isUpdating, enabling the
                // bundle fields and running the bundle checks with every field already filled.
                if (bundle.getCVendor().isEmpty()) {
                    comboBoxBVendor.setValue(AppController.getPdscRoot().getUiGeneralAttributes().getPackVendor());

                } else {
                    comboBoxBVendor.setValue(bundle.getCVendor());
                }
            }
            checkAllBundlesFields();
        }
        // Loading is over, so later field changes count as edits and run the checks.
        isUpdating = false;
        tabPane.getSelectionModel().selectedItemProperty().addListener(tabChangeListener);
    }

    /**
     * Called to update the files's components list
     */
    public void updateTreeFiles() {
        // files list to be filled
        ArrayList<UiPackFile> fileList = new ArrayList<>();
        vBoxTreeFiles.getChildren().clear();
        for (LibraryFile file : componentFiles) {
            fileList.add(new UiPackFile(file));
        }
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/subTreeFiles.fxml"));
            VBox treeFilesPane = loader.load();
            SubTreeFilesController subTreeFilesController = loader.getController();
            subTreeFilesController.setParentCompController(this);
            subTreeFilesController.update(fileList);
            vBoxTreeFiles.getChildren().add(treeFilesPane);
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }

    }

    /**
     * Adds a line describing a bundle's component.
     *
     * @param compId
     * @param compVersion
     * @param compDescription
     */
    private void addComp(String compId, String compVersion, String compDescription) {
        try {
            // Each component line is its own loaded view appended to vbComps.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackComponentComps.fxml"));
            GridPane compLine = loader.load();
            vbComps.getChildren().add(compLine);
            PopPackComponentCompsController popPackComponentCompsController = loader.getController();
            // The count includes the kept first child, so the first component line gives 2 and is
            // plain, the second gives 3 and gets the odd background.
            if ((vbComps.getChildren().size() % 2) != 0) {
                compLine.getStyleClass().add("odd-background");
            }
            popPackComponentCompsController.update(compId, compVersion, compDescription);

        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Setter of the parent controller
     *
     * @param subComponentsController
     */
    void setParentController(SubComponentsController subComponentsController) {
        // Must be set before a component or bundle is updated, applied or deleted, since those
        // paths call parentController.
        parentController = subComponentsController;
    }

    /**
     * Must be set before an API is edited, since the API paths call apiParentController.
     */
    public void setApiParentController(SubApisController apiParentController) {
        this.apiParentController = apiParentController;
    }

    /**
     * Called when previous button is clicked
     *
     * @param event
     */
    @FXML
    private void goToPrevious(MouseEvent event) {

        // With unapplied edits the user first confirms dropping them; declining keeps the current
        // item.
        if (pendingApply) {
            if (ConfiguratorAlert.okToNotApplyPdscComponentCreator()) {
                if (uiItem.getType().equals("api")) {
                    // An API that failed the file rules is deleted on leave once the user agrees;
                    // declining returns and stays on it.
                    if (apiToDeleteOnLeave) {
                        String apiToDelete = uiItem.getItemId();
                        if (!okToDeleteAPIWithMissingFile(apiToDelete)) {
                            return;
                        }
                        // prevAPI is asked after the deletion, so the parent list already lacks
                        // the deleted API.
                        update(apiParentController.prevAPI(), "edit");
                    } else {
                        update(apiParentController.prevAPI(), "edit");
                        apiToDeleteOnLeave = false;
                    }

                } else {
                    if (fileToDeleteOnLeave) {
                        // Declining to drop the invalid files keeps the current component loaded.
                        if (okToDeleteBadFiles()) {
                            update(parentController.prevComponent(), "edit");
                        }
                    } else {
                        update(parentController.prevComponent(), "edit");
                    }
                }
                // Recomputes the button visibility from the parent's edited line after moving.
                updateButtonPrevNext();
            }
        } else {
            // Without pending edits the same leave checks run without the discard prompt.
            if (uiItem.getType().equals("api")) {
                if (apiToDeleteOnLeave) {
                    String apiToDelete = uiItem.getItemId();
                    if (!okToDeleteAPIWithMissingFile(apiToDelete)) {
                        return;
                    }
                    update(apiParentController.prevAPI(), "edit");
                } else {
                    update(apiParentController.prevAPI(), "edit");
                    apiToDeleteOnLeave = false;
                }
            } else {
                if (fileToDeleteOnLeave) {
                    if (okToDeleteBadFiles()) {
                        update(parentController.prevComponent(), "edit");
                    }
                } else {
                    update(parentController.prevComponent(), "edit");
                }
            }
            updateButtonPrevNext();
        }
    }

    /**
     * Called when next button is clicked
     *
     * @param event
     */
    @FXML
    private void goToNext(MouseEvent event) {
        // Mirrors goToPrevious, moving to the next item of the parent list.
        if (pendingApply) {
            if (ConfiguratorAlert.okToNotApplyPdscComponentCreator()) {
                if (uiItem.getType().equals("api")) {
                    // Declining to delete an API with missing files cancels the move.
                    if (apiToDeleteOnLeave) {
                        String apiToDelete = uiItem.getItemId();
                        if (!okToDeleteAPIWithMissingFile(apiToDelete)) {
                            return;
                        }
                        update(apiParentController.nextAPI(), "edit");
                    } else {
                        update(apiParentController.nextAPI(), "edit");
                        apiToDeleteOnLeave = false;
                    }

                } else {
                    // Invalid Application files must be dropped, with the user's consent, before
                    // moving on.
                    if (fileToDeleteOnLeave) {
                        if (okToDeleteBadFiles()) {
                            update(parentController.nextComponent(), "edit");
                        }
                    } else {
                        update(parentController.nextComponent(), "edit");
                    }
                }
                updateButtonPrevNext();
            }
        } else {
            // Same leave checks without the discard prompt.
            if (uiItem.getType().equals("api")) {
                if (apiToDeleteOnLeave) {
                    String apiToDelete = uiItem.getItemId();
                    if (!okToDeleteAPIWithMissingFile(apiToDelete)) {
                        return;
                    }
                    update(apiParentController.nextAPI(), "edit");
                } else {
                    update(apiParentController.nextAPI(), "edit");
                    apiToDeleteOnLeave = false;
                }
            } else {
                if (fileToDeleteOnLeave) {
                    if (okToDeleteBadFiles()) {
                        update(parentController.nextComponent(), "edit");
                    }
                } else {
                    update(parentController.nextComponent(), "edit");
                }
            }
            updateButtonPrevNext();
        }
    }

    /**
     * Update the previous and next buttons, call when the window is constructed and when previous or next is clicked
     */
    private void updateButtonPrevNext() {
        // current is the edited line's position in the parent list and max its item count.
        int current;
        int max;
        if (uiItem.getType().equals("api")) {
            current = apiParentController.getLineOfEditedItem();
            max = apiParentController.getNbItems();
        } else {
            current = parentController.getLineOfEditedItem();
            max = parentController.getNbItems();
        }

        // Example with max 3: current 1 shows Next only, 2 shows both, 3 shows Previous only; 0
        // hides both.
        if (current > 0 && current < max) {
            btnNext.setVisible(true);
        } else {
            btnNext.setVisible(false);
        }
        if (current > 1) {
            btnPrev.setVisible(true);
        } else {
            btnPrev.setVisible(false);
        }
    }

    private void hideButtonPrevNext() {
        btnNext.setVisible(false);
        btnPrev.setVisible(false);
    }

    /**
     * Called when the delete button is clicked.
     *
     * @param event
     */
    @FXML
    private void delete(MouseEvent event) {
        // Case delete Api
        if (uiItem.getType().equals("api")) {
            // APIs are deleted without a confirmation dialog, and super.closeFrame skips the
            // pending-edit checks of the override.
            deleteAPI(uiItem.getItemId());
            super.closeFrame();
        } else {
            List<String> deleteErrors;
            // Case delete Component
            if (uiComponent.isComponent()) {
                // A component is deleted by its id within its bundle; a bundle by its own id.
                deleteErrors = AppController.getPdscRoot().getPdscComponents().deleteComponent(uiComponent.getItemId(), uiComponent.getBundleId());
            } else {
                deleteErrors = AppController.getPdscRoot().getPdscComponents().deleteBundle(uiComponent.getItemId());
            }
            // On errors the popup stays open and lists them.
            if (deleteErrors.isEmpty()) {
                parentController.update();
                AppController.setProjectNotSaved(true);
                super.closeFrame();
            } else {
                configuratorAlert.alertError(String.join("\n", deleteErrors));
            }
        }
    }

    /**
     * Called when the cancel button is clicked.
     *
     * @param event
     */
    @FXML
    private void cancel(MouseEvent event) {
        // Closes through the base class, skipping the override, so pending edits are dropped
        // without a prompt.
        super.closeFrame();
        event.consume();
    }

    /**
     * Called when the close btn (allowing to apply) is clicked.
     *
     * @param event
     */
    @FXML
    private void closePopup(MouseEvent event) {
        // Goes through the overridden closeFrame, which asks before dropping edits or leaving
        // invalid items.
        closeFrame();
        event.consume();
    }

    /**
     * Called when the apply button is clicked.
     *
     * @param event
     */
    @FXML
    private void apply(MouseEvent event) {
        // The button path reloads the form after a successful apply instead of closing it.
        apply(false);
        event.consume();
    }

    /**
     * Apply
     *
     * @param autoCloseFrame Close the frame after a successful update
     *
     * @return the joined update errors, empty if none
     */
    private String apply(boolean autoCloseFrame) {
        List<String> updateErrors = new ArrayList<>();

        switch (uiItem.getType()) {
            case "bundle":
                // Only "edit" passes the old id; other update types pass an empty old id to the
                // model.
                String oldBundleId = "";
                if (updateType.equals("edit")) {
                    oldBundleId = uiComponent.getItemId();
                    LOG.trace("Edit bundle with id : " + oldBundleId);
                }
                Bundle bundleUpdated = bundleUpdated();
                updateErrors = AppController.getPdscRoot().getPdscComponents().updateBundle(bundleUpdated, oldBundleId);
                if (updateErrors.isEmpty()) {
                    // On success, typed class and vendor values join the shared lists, the parent
                    // list refreshes, and the form reloads from the applied bundle.
                    updateClassCustomValue();
                    updateVendorCustomValue();
                    LOG.trace(UPDATE_OK);
                    parentController.update();
                    if (autoCloseFrame) {
                        super.closeFrame();
                    } else {
                        update(new UITableComponent(bundleUpdated), "edit");
                    }
                } else {
                    LOG.trace(UPDATE_KO);
                    LOG.trace(String.join("\n", updateErrors));
                    configuratorAlert.alertError(String.join("\n", updateErrors));
                }
                break;
            case "component":
                // If user has selected a bundle
                if (!comboBoxBundle.getValue().isEmpty() && !comboBoxBundle.getValue().equals("- No Bundle -")) {
                    bundleId = bundleDisplayToBundleId.get(comboBoxBundle.getValue());
                } else {
                    // If it's not in a bundle
                    // Use empty to avoid issues
                    bundleId = "";
                }
                // Both "edit" and "clone" pass the source id; the clone flag tells the model which
                // case applies.
                oldCompId = "";
                if (updateType.equals("edit")) {
                    oldCompId = uiComponent.getItemId();
                    LOG.trace("Edit component with id : " + oldCompId);
                }
                if (updateType.equals("clone")) {
                    oldCompId = uiComponent.getItemId();
                    LOG.trace("Clone component with id : " + oldCompId);
                }
                // Check if errors occurs with files for this component (Application group)
                List<String> fileErrors = checkFileForApplicationComponent();
                fileToDeleteOnLeave = !fileErrors.isEmpty();

                // Builds the component from the current fields; success adds each typed class,
                // group, subgroup, vendor and variant to the shared lists.
                Component compUpdated = compUpdated();
                updateErrors = AppController.getPdscRoot().getPdscComponents().updateComponent(compUpdated, oldCompId, updateType.equals("clone"));
                if (updateErrors.isEmpty()) {
                    updateClassCustomValue();
                    updateGroupCustomValue();
                    updateSubGroupCustomValue();
                    updateVendorCustomValue();
                    updateVariantCustomValue();
                    LOG.trace(UPDATE_OK);
                    parentController.update();

                    if (autoCloseFrame) {
                        super.closeFrame();
                    } else {
                        // We need to get the UItable component to be able to update the popUp
                        UITableComponent uiTableComponent;
                        // The component is fetched back from the model by its new id, with its
                        // bundle when it has one, so the reloaded form shows the stored version.
                        if (bundleId.isEmpty()) {
                            uiTableComponent = new UITableComponent(AppController.getPdscRoot().getPdscComponents().getComponent(Tools.getComponentId(compUpdated), ""));
                        } else {
                            uiTableComponent = new UITableComponent(AppController.getPdscRoot().getPdscComponents().getComponent(Tools.getComponentId(compUpdated), bundleId), AppController.getPdscRoot().getPdscComponents().getBundle(bundleId));
                        }

                        update(uiTableComponent, "edit");
                    }
                } else {
                    LOG.trace(UPDATE_KO);
                    LOG.trace(String.join("\n", updateErrors));
                    configuratorAlert.alertError(String.join("\n", updateErrors));
                }
                break;
            case "api":
                String oldAPIId = "";
                if (updateType.equals("edit")) {
                    oldAPIId = uiApi.getItemId();
                    LOG.trace("Edit API with id : " + oldAPIId);
                }
                // Missing API files do not block the update; they set apiToDeleteOnLeave so
                // leaving offers to delete the API.
                List<String> checkDocErrors = checkDocForApi();
                apiToDeleteOnLeave = !checkDocErrors.isEmpty();

                Api apiUpdated = apiUpdated();
                updateErrors = AppController.getPdscRoot().getPdscApis().updateApi(apiUpdated, oldAPIId);
                if (updateErrors.isEmpty()) {
                    updateClassCustomValue();
                    updateGroupCustomValue();
                    LOG.trace(UPDATE_OK);
                    // The API list refreshes and the form reloads from the applied API.
                    apiParentController.update();
                    if (autoCloseFrame) {
                        super.closeFrame();
                    } else {
                        update(new UITableApi(apiUpdated), "edit");
                    }

                } else {
                    LOG.trace(UPDATE_KO);
                    LOG.trace(String.join("\n", updateErrors));
                    configuratorAlert.alertError(String.join("\n", updateErrors));
                }
                break;
            default:
                break;
        }
        // A successful update marks the project as not saved; the return joins errors with
        // newlines, e.g. two errors become two lines.
        if (updateErrors.isEmpty()) {
            AppController.setProjectNotSaved(true);
            return "";
        } else {
            return String.join("\n", updateErrors);
        }
    }

    /**
     * Return a component updated
     *
     * @return
     */
    private Component compUpdated() {
        // Builds a new Component from the fields for the model to store.
        Component compUpdate;
        // If a bundle is selected, the component is built from it
        if (!comboBoxBundle.getValue().isEmpty() && !comboBoxBundle.getValue().equals("- No Bundle -")) {
            String locBundleId = bundleDisplayToBundleId.get(comboBoxBundle.getValue());
            Bundle bundleNewComp = AppController.getPdscRoot().getPdscComponents().getBundle(locBundleId);
            // With a bundle chosen, the component is built from that bundle and the group, and the
            // class combo is not copied.
            compUpdate = new Component(bundleNewComp, comboBoxGroup.getValue());
        } else {
            // Without a bundle it starts from a copy of the loaded component with class, group and
            // an empty parent bundle name.
            compUpdate = new Component(component);
            compUpdate.setCClass(comboBoxClass.getValue());
            compUpdate.setCGroup(comboBoxGroup.getValue());
            compUpdate.setParentBundleName("");
        }
        compUpdate.setCVersion(tfVersion.getText());
        compUpdate.setCApiVersion(tfCapiVersion.getText());

        compUpdate.setCSub(comboBoxSubgroup.getValue());

        // Update the variant but not create the files linked to it
        compUpdate.setCVariant(comboBoxVariant.getValue());

        compUpdate.setDescription(taDescription.getText());

        compUpdate.setCondition(comboBoxCondition.getValue());
        compUpdate.setCVendor(comboBoxVendor.getValue());
        // parseInt throws on non-numeric text; checkAllComponentsFields flags such text as an
        // error, which keeps Apply disabled.
        compUpdate.setMaxInstances(Integer.parseInt(tfMaxInstances.getText()));
        compUpdate.setRteComponents(taRTE_Comp.getText());
        // Properties that may be updated per UI
        compUpdate.setGeneratorFile(tfGenerator.getText());
        // componentFiles itself is handed over here, while apiUpdated passes a copy.
        compUpdate.setFilesList(componentFiles);

        // An empty module name leaves the stored module name untouched.
        if (!tfModuleName.getText().isEmpty() && !tfModuleName.getText().equals("")) {
            moduleNames.updateModuleName(compUpdate, tfModuleName.getText());
        }
        if (cBoxDeprecated.isSelected()) {
            compUpdate.setDeprecated("true");
        } else {
            compUpdate.setDeprecated("");
        }
        if (cBoxDefaultVariant.isSelected()) {
            compUpdate.setDefaultVariant("true");
        } else {
            compUpdate.setDefaultVariant("");
        }
        return compUpdate;
    }

    /**
     * Return a bundle updated
     *
     * @return
     */
    private Bundle bundleUpdated() {
        // Starts from a copy of the loaded bundle so fields without a control keep their values.
        Bundle bundleUpdate = new Bundle(bundle);
        bundleUpdate.setName(tfBName.getText());
        bundleUpdate.setDescription(taBDescription.getText());
        bundleUpdate.setCClass(comboBoxBClass.getValue());
        bundleUpdate.setCVendor(comboBoxBVendor.getValue());
        bundleUpdate.setCVersion(tfBVersion.getText());
        bundleUpdate.setGeneratorFile(tfBGenerator.getText());
        // An empty bundleDocFile (URL mode or nothing chosen) stores the typed text; otherwise the
        // "source::target" pair from setBDoc or the load is stored.
        if (bundleDocFile.isEmpty()) {
            bundleUpdate.setDocumentation(tfBDoc.getText());
        } else {
            bundleUpdate.setDocumentation(bundleDocFile);
        }

        return bundleUpdate;
    }

    /**
     * Return an Api updated
     *
     * @return Api updated
     */
    private Api apiUpdated() {
        // The API is built new from class and group rather than copied from the loaded api, then
        // filled from the form.
        Api apiUpdate = new Api(comboBoxApiClass.getValue(), comboBoxApiGroup.getValue());
        apiUpdate.setCApiVersion(tfApiVersion.getText());
        apiUpdate.setDescription(taApiDescription.getText());
        // A copy of componentFiles is stored, so later tree edits do not reach the applied API.
        List<LibraryFile> filesList = new ArrayList<>();
        filesList.addAll(componentFiles);
        apiUpdate.setFilesList(filesList);
        if (checkBoxApiExclusive.isSelected()) {
            apiUpdate.setExclusive("1");
        } else {
            apiUpdate.setExclusive("0");
        }
        apiUpdate.setCondition(comboBoxApiCondition.getValue());
        return apiUpdate;
    }

    /**
     * Delete a file from the list of added files
     *
     * @param file LibraryFile to delete
     */
    public void deleteFile(LibraryFile file) {
        // Removes the file from the shared list only; the tree is not rebuilt here.
        componentFiles.remove(file);
    }

    /**
     * Check all the fields, to enable the OK and Apply buttons.
     */
    private void checkAllAPIsFields() {
        // Each check is ORed into error, so any one failed field keeps Apply disabled.
        error = false;
        // Check API class field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxApiClass, !Tools.isValidAndNotEmptyClassName(comboBoxApiClass.getValue()));
        // Check API cgroup field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxApiGroup, !Tools.isValidAndNotEmptyCgroupName(comboBoxApiGroup.getValue()));
        // Check API Version field (must not be empty)
        error |= Tools.isErrorAndSetStyle(tfApiVersion, !Tools.isValidAndNotEmptyVersion(tfApiVersion.getText()));

        updateOKApplyButtons();
    }

    /**
     * Check if doc file exit in Api
     *
     * @return Errors
     */
    private List<String> checkDocForApi() {
        // Under cube rules the API needs at least one "doc" and one "header" file; otherwise any
        // one file will do. Example: only a header file gives "API file Doc is missing".
        boolean hasDoc = false;
        boolean hasHeader = false;
        List<String> updateErrors = new ArrayList<>();

        if (isCubeRulesCompliant) {
            for (LibraryFile file : componentFiles) {
                if (file.getCategory().equals("doc")) {
                    hasDoc = true;
                }
                if (file.getCategory().equals("header")) {
                    hasHeader = true;
                }
            }
            if (!hasDoc) {
                updateErrors.add("API file Doc is missing");
            }
            if (!hasHeader) {
                updateErrors.add("API file Header is missing");
            }
        } else {
            if (componentFiles.isEmpty()) {
                updateErrors.add("At least one API File is required.\n");
            }
        }
        return updateErrors;
    }

    /**
     * Check files for component with the application group.
     *
     * @return Errors
     */
    private List<String> checkFileForApplicationComponent() {
        // Only group "Application" is checked; every file must be of category "doc" with an empty
        // attribute.
        List<String> errors = new ArrayList<>();
        // Check the selected group -> application
        if (!comboBoxGroup.getValue().equals("Application")) {
            return errors;
        }
        // Is every file category doc & file attr empty ?
        boolean isOk = true;
        String tmpCat;
        String tmpAtt;
        // The loop stops at the first failing file, so one error message covers any number of bad
        // files; an empty list passes.
        for (LibraryFile file : componentFiles) {
            tmpCat = file.getCategory();
            tmpAtt = file.getFileAttr();
            isOk = tmpCat.equals("doc") && tmpAtt.isEmpty();
            if (!isOk) {
                break;
            }
        }
        if (!isOk) {
            errors.add("For components belonging to group 'Application',\n" + " only files of category 'doc' and no Attr are accepted.");
        }
        return errors;
    }

    /**
     * Update OK/Apply button on state.
     */
    private void checkAllComponentsFields() {
        // isChecking stays set for the whole check so the null fixes below do not re-enter through
        // the combo listeners.
        isChecking = true;
        resetErrorStyle();
        error = false;
        // Fix string if null value
        if (comboBoxBundle.getValue() == null) {
            comboBoxBundle.setValue("");
        }
        if (comboBoxClass.getValue() == null) {
            comboBoxClass.setValue("");
        }
        if (comboBoxGroup.getValue() == null) {
            comboBoxGroup.setValue("");
        }
        if (comboBoxSubgroup.getValue() == null) {
            comboBoxSubgroup.setValue("");
        }
        if (comboBoxVendor.getValue() == null) {
            comboBoxVendor.setValue("");
        }
        if (comboBoxVariant.getValue() == null) {
            comboBoxVariant.setValue("");
        }
        // common - Check bundle field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxBundle, !Tools.isValidAndNotEmptyBundleName(comboBoxBundle.getValue()));
        // common - Check class field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxClass, !Tools.isValidAndNotEmptyClassName(comboBoxClass.getValue()));
        // common - Check cgroup field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxGroup, !Tools.isValidAndNotEmptyCgroupName(comboBoxGroup.getValue()));
        // common - Check sub field
        error |= Tools.isErrorAndSetStyle(comboBoxSubgroup, !Tools.isValidCsubName(comboBoxSubgroup.getValue()));
        // common - Check Version field (must not be empty)
        error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidAndNotEmptyVersion(tfVersion.getText()));
        // Check CApi Version field
        error |= Tools.isErrorAndSetStyle(tfCapiVersion, !Tools.isValidVersion(tfCapiVersion.getText()));
        // Check Vendor field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxVendor, !Tools.isValidAndNotEmptyVendorName(comboBoxVendor.getValue()));
        // Check Max Instance field
        error |= Tools.isErrorAndSetStyle(tfMaxInstances, !isMaxInstanceValid());

        // A component description is required.
        error |= Tools.isErrorAndSetStyle(taDescription, taDescription.getText().isEmpty());
        // When the module name row shows, module name and variant are required; otherwise the
        // variant only has to be valid when present.
        if (tfModuleName.isVisible()) {
            // Check moduleName field (not visible by default)
            error |= Tools.isErrorAndSetStyle(tfModuleName, !Tools.isValidAndNotEmptyModuleName(tfModuleName.getText()));
            error |= Tools.isErrorAndSetStyle(comboBoxVariant, !Tools.isValidAndNotEmptyVariantName(comboBoxVariant.getValue()));
        } else {
            error |= Tools.isErrorAndSetStyle(comboBoxVariant, !Tools.isValidVariantName(comboBoxVariant.getValue()));
        }

        // Need to check cube rules compliance ;-)
        if (isCubeRulesCompliant) {
            // Cube rules add checks per class: an empty class rechecks the bundle, some classes
            // require group and subgroup, "Device" splits on group "Application", and classes not
            // listed add nothing.
            switch (comboBoxClass.getValue()) {
                case "":
                    // Check bundleId field (must not be empty) could not be #NoBundle#
                    error |= Tools.isErrorAndSetStyle(comboBoxBundle, !Tools.isValidAndNotEmptyBundleName(comboBoxBundle.getValue()));
                    break;
                case "CMSIS":
                case "CMSIS Driver":
                case "Board Support":
                case "Extension Board":
                    // Check cgroup field (must not be empty)
                    error |= Tools.isErrorAndSetStyle(comboBoxGroup, !Tools.isValidAndNotEmptyCgroupName(comboBoxGroup.getValue()));
                    // Check sub field (must not be empty)
                    error |= Tools.isErrorAndSetStyle(comboBoxSubgroup, !Tools.isValidAndNotEmptyCsubName(comboBoxSubgroup.getValue()));
                    break;
                case "Device":
                    // "Device" with group "Application" disables the subgroup and forces the
                    // variant row visible, since a variant is required there.
                    if (comboBoxGroup.getValue().equals("Application")) {
                        comboBoxSubgroup.setDisable(true);

                        btnNeedVariant.setVisible(false);
                        btnNeedVariant.setManaged(false);
                        lblVariant.setVisible(true);
                        cBoxDefaultVariant.setVisible(true);
                        comboBoxVariant.setVisible(true);

                        // Check variant field
                        error |= Tools.isErrorAndSetStyle(comboBoxVariant, !Tools.isValidAndNotEmptyVariantName(comboBoxVariant.getValue()));
                        // Check moduleName field (not visible by default)
                        if (tfModuleName.isVisible()) {
                            error |= Tools.isErrorAndSetStyle(tfModuleName, !Tools.isValidAndNotEmptyModuleName(tfModuleName.getText()));
                        }
                    } else {
                        // Check bundle field (must not be empty)
                        error |= Tools.isErrorAndSetStyle(comboBoxBundle, !Tools.isValidAndNotEmptyBundleName(comboBoxBundle.getValue()));
                    }
                    break;
                case "Board Part":
                    // Check sub field (must not be empty)
                    error |= Tools.isErrorAndSetStyle(comboBoxSubgroup, !Tools.isValidAndNotEmptyCsubName(comboBoxSubgroup.getValue()));
                    break;
                case "IoT Client":
                case "USB":
                case "Data Exchange":
                case "Network":
                case "IoT Utility":
                case "Audio":
                case "Compiler":
                case "Graphics":
                case "RTOS":
                case "Security":
                    // Do nothing
                    break;
                case "Utility":
                    // Check cgroup field (must not be empty)
                    error |= Tools.isErrorAndSetStyle(comboBoxGroup, !Tools.isValidAndNotEmptyCgroupName(comboBoxGroup.getValue()));
                    break;
            }
            // Block the files tab while the component has errors
            tabCompTreeFiles.setDisable(error);
        }
        updateOKApplyButtons();
        isChecking = false;
    }

    /**
     * Example: "0" and "11" are invalid, "1" and "10" valid, and non-numeric or empty text fails
     * parsing and is invalid.
     */
    private boolean isMaxInstanceValid() {
        boolean maxInstOK = true;
        try {
            Integer tmp = Integer.parseInt(tfMaxInstances.getText());
            maxInstOK = tmp >= 1 && tmp <= 10;
        } catch (NumberFormatException e) {
            maxInstOK = false;
        }
        return maxInstOK;
    }

    /**
     * Update OK/Apply button on state.
     */
    private void checkAllBundlesFields() {
        // Every bundle field shown on the tab is required, the doc path included.
        error = false;
        // Bundle - Check Name field (must not be empty)
        error |= Tools.isErrorAndSetStyle(tfBName, !Tools.isValidAndNotEmptyBundleName(tfBName.getText()));
        // Bundle - Check class field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxBClass, !Tools.isValidAndNotEmptyClassName(comboBoxBClass.getValue()));
        // Bundle - Check Vendor field (must not be empty)
        error |= Tools.isErrorAndSetStyle(comboBoxBVendor, !Tools.isValidAndNotEmptyVendorName(comboBoxBVendor.getValue()));
        // Bundle - Check Version field (must not be empty)
        error |= Tools.isErrorAndSetStyle(tfBVersion, !Tools.isValidAndNotEmptyVersion(tfBVersion.getText()));
        // Bundle - Check Doc field (must not be empty)
        error |= Tools.isErrorAndSetStyle(tfBDoc, tfBDoc.getText().isEmpty());
        // Bundle - Check Description field (must not be empty)
        error |= Tools.isErrorAndSetStyle(taBDescription, taBDescription.getText().isEmpty());

        updateOKApplyButtons();
    }

    /**
     * If ComboBoxVendor has changed - Updates the combo bundle accordingly
     */
    private void updateComboBoxBundle() {
        // Save to display current state and not update
        boolean backupUpdatingValue = isUpdating;
        isUpdating = true;

        // Clearing the values before the items fires the listeners with empty strings, which skip
        // their refills.
        comboBoxBundle.setValue("");
        comboBoxClass.setValue("");
        comboBoxGroup.setValue("");
        comboBoxSubgroup.setValue("");
        comboBoxBundle.getItems().clear();
        comboBoxClass.getItems().clear();
        comboBoxGroup.getItems().clear();
        comboBoxSubgroup.getItems().clear();
        comboBoxBundle.setDisable(false);
        comboBoxClass.setDisable(true);
        comboBoxGroup.setDisable(true);
        comboBoxSubgroup.setDisable(true);

        comboBoxBundle.getItems().add("- No Bundle -");

        // Add the bundles containing the selected vendor to the comboBoxBundle
        for (Bundle bundleItem : AppController.getPdscRoot().getPdscComponents().getBundlesList(false)) {
            // Only bundles whose vendor equals the chosen vendor exactly are offered, after "- No
            // Bundle -".
            if (bundleItem.getCVendor().equals(comboBoxVendor.getValue())) {
                UITableComponent uiBundle = new UITableComponent(bundleItem);
                comboBoxBundle.getItems().add(uiBundle.getItemIdForDisplay());
            }
        }
        isUpdating = backupUpdatingValue;
    }

    /**
     * If ComboBoxBundle has changed - Updates the combo class accordingly
     */
    private void updateComboBoxClass() {
        // Fix string if null value
        if (comboBoxBundle.getValue() == null) {
            comboBoxBundle.setValue("");
        }
        // Save to display current state and not update
        boolean backupUpdatingValue = isUpdating;
        isUpdating = true;

        comboBoxClass.setEditable(true);
        comboBoxClass.setValue("");
        comboBoxGroup.setValue("");
        comboBoxSubgroup.setValue("");
        comboBoxClass.getItems().clear();
        comboBoxGroup.getItems().clear();
        comboBoxSubgroup.getItems().clear();
        comboBoxClass.setDisable(false);
        comboBoxGroup.setDisable(true);
        comboBoxSubgroup.setDisable(true);

        // A chosen bundle fixes the class to the bundle's class and locks it; setting it fires the
        // class listener, which refills group and subgroup.
        if (!comboBoxBundle.getValue().isEmpty() && !comboBoxBundle.getValue().equals("- No Bundle -")) {
            String locBundleId = bundleDisplayToBundleId.get(comboBoxBundle.getValue());
            Bundle bundle = AppController.getPdscRoot().getPdscComponents().getBundle(locBundleId);
            comboBoxClass.setValue(bundle.getCClass());
            comboBoxClass.setDisable(true);
        } else {
            // Without a bundle the full shared class list is offered.
            comboBoxClass.setValue("");
            comboBoxClass.getItems().addAll(pdscListManager.getPdscClassList());
        }
        isUpdating = backupUpdatingValue;
    }

    /**
     * If ComboBoxClass has changed - Updates the combo group accordingly
     */
    private void updateComboBoxGroup() {
        // Save to display current state and not update
        boolean backupUpdatingValue = isUpdating;
        isUpdating = true;

        comboBoxGroup.setValue("");
        comboBoxSubgroup.setValue("");

        comboBoxGroup.getItems().clear();
        comboBoxSubgroup.getItems().clear();
        comboBoxGroup.setDisable(false);
        comboBoxSubgroup.setDisable(true);

        // A class without an entry in the class-to-group map leaves the list empty, and a group
        // can still be typed.
        if (pdscListManager.getPdscClassLinkToGroupMap().containsKey(comboBoxClass.getValue())) {
            comboBoxGroup.getItems().addAll(pdscListManager.getPdscClassLinkToGroupMap().get(comboBoxClass.getValue()));
        }
        isUpdating = backupUpdatingValue;
    }

    /**
     * If ComboBoxApiClass has changed - Updates the combo api group accordingly
     */
    private void updateComboBoxApiGroup() {
        // Save to display current state and not update
        boolean backupUpdatingValue = isUpdating;
        isUpdating = true;

        comboBoxApiGroup.getItems().clear();
        comboBoxApiGroup.setValue("");

        // Refilled from the same class-to-group map as the component combo.
        if (pdscListManager.getPdscClassLinkToGroupMap().containsKey(comboBoxApiClass.getValue())) {
            comboBoxApiGroup.getItems().addAll(pdscListManager.getPdscClassLinkToGroupMap().get(comboBoxApiClass.getValue()));
        }
        isUpdating = backupUpdatingValue;
    }

    /**
     * If ComboBoxClass has changed - Updates the combo sub accordingly
     */
    private void updateComboBoxSub() {
        boolean backupUpdatingValue = isUpdating;
        isUpdating = true;

        comboBoxSubgroup.getItems().clear();
        comboBoxSubgroup.setValue("");
        // The empty entry lets the user leave the subgroup unset after choosing from the list.
        if (pdscListManager.getPdscClassLinkToSubMap().containsKey(comboBoxClass.getValue())) {
            comboBoxSubgroup.getItems().addAll(pdscListManager.getPdscClassLinkToSubMap().get(comboBoxClass.getValue()));
            // We can choose the empty value for sub group
            comboBoxSubgroup.getItems().add("");
        }
        isUpdating = backupUpdatingValue;
    }

    /**
     * Update selected value if necessary
     */
    private void updateClassCustomValue() {
        // Adds a typed class to the shared list so every class combo offers it next time; empty
        // values and duplicates are skipped.
        String newClass = "";
        switch (uiItem.getType()) {
            case "api":
                newClass = comboBoxApiClass.getValue();
                break;
            case "bundle":
                newClass = comboBoxBClass.getValue();
                break;
            case "component":
                newClass = comboBoxClass.getValue();
                break;
        }
        if (!newClass.equals("") && !pdscListManager.getPdscClassList().contains(newClass)) {
            pdscListManager.getPdscClassList().add(newClass);
        }
    }

    private void updateGroupCustomValue() {
        // Records the chosen group under its class for the current kind; bundles have no group.
        switch (uiItem.getType()) {
            case "api":
                pdscListManager.addGroupToGroupMap(comboBoxApiClass.getValue(), comboBoxApiGroup.getValue());
                break;
            case "bundle":
                break;
            case "component":
                pdscListManager.addGroupToGroupMap(comboBoxClass.getValue(), comboBoxGroup.getValue());
                break;
        }
    }

    private void updateSubGroupCustomValue() {
        // Called only from the component branch of apply.
        pdscListManager.addSubToSubMap(comboBoxClass.getValue(), comboBoxSubgroup.getValue());
    }

    private void updateVendorCustomValue() {
        // APIs have no vendor; for the other kinds a new non-empty vendor joins the shared vendor
        // list.
        String newVendor = "";
        switch (uiItem.getType()) {
            case "api":
                break;
            case "bundle":
                newVendor = comboBoxBVendor.getValue();
                break;
            case "component":
                newVendor = comboBoxVendor.getValue();
                break;
        }

        if (!newVendor.equals("") && !pdscListManager.getPdscVendorList().contains(newVendor)) {
            pdscListManager.getPdscVendorList().add(newVendor);
        }
    }

    private void updateVariantCustomValue() {
        // Adds a typed variant to the shared list, skipping empty values and duplicates.
        String newVariant = comboBoxVariant.getValue();

        if (!newVariant.equals("") && !pdscListManager.getPdscVariantList().contains(newVariant)) {
            pdscListManager.getPdscVariantList().add(newVariant);
        }
    }

    private void checkModuleNameVisibility() {
        // Shows the module name row only when a group is set, the subgroup is empty or null, a
        // variant is set, the class is "Device" and the group "Application". Other cases fall to
        // the end, which clears and hides the module name and shows the variant toggle.
        if (comboBoxGroup.getValue() == null || (comboBoxSubgroup.getValue() != null && !comboBoxSubgroup.getValue().isEmpty() && !comboBoxSubgroup.getValue().equals(""))) {
        } else {
            if (comboBoxVariant.getValue() == null) {
            } else {
                if (comboBoxClass.getValue() != null && comboBoxGroup.getValue() != null && comboBoxClass.getValue().equals("Device") && comboBoxGroup.getValue().equals("Application")) {

                    comboBoxVariant.setPromptText("Application name without space");
                    tfModuleName.setVisible(true);
                    lblModuleName.setVisible(true);

                    lblVariant.setVisible(true);
                    cBoxDefaultVariant.setVisible(true);
                    comboBoxVariant.setVisible(true);
                    btnNeedVariant.setVisible(false);
                    btnNeedVariant.setText("No variant");
                    return;
                } else {
                    comboBoxVariant.setPromptText("");
                }
            }
        }
        // Clearing the text fires updateCompListener, so outside loading this rechecks the
        // component.
        tfModuleName.setText("");
        tfModuleName.setVisible(false);
        lblModuleName.setVisible(false);
        btnNeedVariant.setVisible(true);
    }

    /**
     * A chosen bundle's version is copied and the field locked; without a bundle the field is left
     * as is and unlocked.
     */
    private void getVersionFromBundle() {
        // Fix string if null value
        if (comboBoxBundle.getValue() == null) {
            comboBoxBundle.setValue("");
        }

        if (!comboBoxBundle.getValue().isEmpty() && !comboBoxBundle.getValue().equals("- No Bundle -")) {

            String bundleId = bundleDisplayToBundleId.get(comboBoxBundle.getValue());
            Bundle bundle = AppController.getPdscRoot().getPdscComponents().getBundle(bundleId);
            tfVersion.setText(bundle.getCVersion());
            tfVersion.setDisable(true);
        } else {
            tfVersion.setDisable(false);
        }
    }

    /**
     * Reset the style of each mandatory component.
     */
    private void resetErrorStyle() {
        // Only these component fields get their style reset before the component checks.
        taDescription.setStyle("");
        comboBoxClass.setStyle("");
        tfVersion.setStyle("");
        comboBoxGroup.setStyle("");
        comboBoxVendor.setStyle("");
        comboBoxSubgroup.setStyle("");
        tfModuleName.setStyle("");
        comboBoxBundle.setStyle("");
    }

    /**
     * Getter of uiItem
     *
     * @return uiItem
     */
    public UITableItem getUiItem() {
        // Lets child controllers reach the item being edited.
        return uiItem;
    }

    /**
     * Delete all the files from the list
     */
    void deleteAllFiles() {
        // Clears the shared list in place; the file tree is not rebuilt here.
        componentFiles.clear();
    }

    /**
     * When we want to add a doc to a bundle, we open a file chooser Use Preferences to store the last path selected and
     * put it back as default when we need to select a file.
     *
     * @param event
     */
    @FXML
    private void browseBDoc(MouseEvent event) {

        // The last folder used is kept in user preferences so the chooser opens there next time.
        FileChooser fileChooser = new FileChooser();
        // take default dir from preference
        String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_bundle_doc_path", "");
        File lastPath = new File(lastPathName);
        // The stored path is used only when it exists on disk.
        if (lastPath.exists()) {
            fileChooser.setInitialDirectory(lastPath);
        }
        // open the file chooser
        File selectedFile = fileChooser.showOpenDialog(thisWindow());
        // if user has selected a file - note it down in the preferences
        if (selectedFile != null) {
            // The selected file's parent folder is saved as the next start folder.
            Preferences.userRoot().node("stm_packconfig").put("last_bundle_doc_path", selectedFile.getParent());
            try {
                // A modal window lets the user pick the target path; it gets this controller as
                // parent so it can reach it.
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackComponentFilesTarget.fxml"));
                Pane pane = loader.load();
                PopPackComponentFilesTargetController popPackComponentFilesTargetController = loader.getController();
                Stage stage = new Stage();
                stage.setTitle("Target path selection");
                // load the icon :
                stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));

                popPackComponentFilesTargetController.setStageAndPane(stage, pane);
                popPackComponentFilesTargetController.setParentBDocController(this);
                popPackComponentFilesTargetController.updateSingleFile(selectedFile);

                stage.showAndWait();
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
        }
    }

    /**
     * Example: source "x/guide.pdf" and target "doc/guide.pdf" show "doc/guide.pdf" and store
     * "x/guide.pdf::doc/guide.pdf", which update later splits on "::".
     */
    public void setBDoc(String source, String target) {
        tfBDoc.setText(target);

        // Source and target kept together, separated by "::"
        bundleDocFile = source + "::" + target;
    }

    /**
     * Show or not the combo variant
     *
     * @param event
     */
    @FXML
    private void showVariant(MouseEvent event) {
        // Turning the variant off clears the variant and the default-variant flag so compUpdated
        // stores no variant.
        if (!btnNeedVariant.isSelected()) {
            comboBoxVariant.setValue("");
            cBoxDefaultVariant.setSelected(false);
            btnNeedVariant.setText("Need variant");
        } else {
            btnNeedVariant.setText("No variant");
        }
        lblVariant.setVisible(btnNeedVariant.isSelected());
        cBoxDefaultVariant.setVisible(btnNeedVariant.isSelected());
        comboBoxVariant.setVisible(btnNeedVariant.isSelected());
    }

    /**
     * Adds the need-apply listeners to each identified control directly under the given parent.
     *
     * @param parent the parent whose children are watched
     */
    private void addListenerToAllControls(Parent parent) {
        // Only direct children with a non-empty id are hooked; controls inside nested containers
        // are not reached.
        for (Node ctrl : parent.getChildrenUnmodifiable()) {
            if (ctrl.getId() != null && !ctrl.getId().isEmpty()) {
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
            }
        }
    }

    private void listening() {
        // Ignored while loading, so only user edits enable Apply and Cancel.
        if (!isUpdating) {
            LOG.trace("Field updated : need Apply...");
            pendingApply = true;
            updateOKApplyButtons();
        }
    }

    /**
     * Puts the buttons in the no-edit state and clears error and pendingApply.
     */
    private void disableOKApplyButtons() {
        btnApply.setDisable(true);
        btnClosePopup.setDisable(false);
        btnCancel.setDisable(true);
        error = false;
        pendingApply = false;
    }

    /**
     * Truth table: error gives Apply off, Close on; no error with a pending edit gives Apply on,
     * Close off; no error and nothing pending gives Apply off, Close on. Cancel follows
     * pendingApply alone.
     */
    private void updateOKApplyButtons() {
        if (error) {
            btnApply.setDisable(true);
            btnClosePopup.setDisable(false);
        } else {
            btnApply.setDisable(!pendingApply);
            btnClosePopup.setDisable(pendingApply);
        }
        btnCancel.setDisable(!pendingApply);
    }

    /**
     * Lets package code mark the form as edited and refresh the buttons.
     */
    void setPendingApply() {
        pendingApply = true;
        updateOKApplyButtons();
    }

    /**
     * Close the Stage If pendingApply => we ask the user what he wants to do
     */
    @Override
    protected void closeFrame() {
        // With pending edits the user first confirms dropping them; then an API with missing files
        // or a component with invalid files must be deleted or cleaned before closing.
        if (pendingApply) {
            if (ConfiguratorAlert.okToNotApplyPdscComponentCreator()) {
                if (apiToDeleteOnLeave) {
                    if (okToDeleteAPIWithMissingFile(uiItem.getItemId())) {
                        super.closeFrame();
                    }
                } else {
                    if (fileToDeleteOnLeave) {
                        if (okToDeleteBadFiles()) {
                            super.closeFrame();
                        }
                    } else {
                        super.closeFrame();
                    }
                }
            }
        } else {
            // Without pending edits only the leave checks run.
            if (apiToDeleteOnLeave) {
                if (okToDeleteAPIWithMissingFile(uiItem.getItemId())) {
                    super.closeFrame();
                }
            } else {
                if (fileToDeleteOnLeave) {
                    if (okToDeleteBadFiles()) {
                        super.closeFrame();
                    }
                } else {
                    super.closeFrame();
                }
            }
        }
    }

    /**
     * Called when the information btn is on.
     */
    @FXML
    private void popInformation() {
        // Opens the help page that matches the item kind.
        switch (uiItem.getType()) {
            case "component":
                informationComponent();
                break;
            case "bundle":
                informationBundle();
                break;
            case "api":
                informationApi();
                break;
        }
    }

    /**
     * File mode makes the field read-only so the path is set through the browse dialog;
     * bundleDocFile is kept.
     */
    private void switchToFile() {
        tfBDoc.setText("");
        btnBrowseBDoc.setVisible(true);
        tfBDoc.setEditable(false);
    }

    /**
     * URL mode makes the field editable and clears bundleDocFile so bundleUpdated stores the typed
     * URL.
     */
    private void switchToUrl() {
        tfBDoc.setText("");
        btnBrowseBDoc.setVisible(false);
        tfBDoc.setEditable(true);
        bundleDocFile = "";
    }

    private void informationComponent() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        myAlert.alertHtml("/html/component.html");
    }

    private void informationBundle() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        myAlert.alertHtml("/html/bundle.html");
    }

    private void informationApi() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        myAlert.alertHtml("/html/api.html");
    }

    /**
     * Returns the live list that the tree and apply share.
     */
    public List<LibraryFile> getComponentFiles() {
        return componentFiles;
    }

    /**
     * The check is rerun so the prompt lists the current missing files; the API is deleted only
     * when the user agrees.
     */
    private boolean okToDeleteAPIWithMissingFile(String apiToDelete) {
        if (ConfiguratorAlert.okToDeleteAPI(String.join("\n", checkDocForApi()))) {
            deleteAPI(apiToDelete);
            return true;
        }
        return false;
    }

    /**
     * After confirmation, keeps only doc files with an empty attribute, writes the component
     * straight to the model without closing, and clears the flag. Returns whether the user agreed
     * and the model took the component; its errors are shown.
     */
    private boolean okToDeleteBadFiles() {
        boolean accepted = ConfiguratorAlert.okToDeleteWrongFile(String.join("\n", checkFileForApplicationComponent()));
        if (accepted) {
            // Create a brand new list, to iterate on it without modifying the application iterator
            List<LibraryFile> newList = new ArrayList<>();
            // The loop runs over a copy so deleteFile can remove from componentFiles during it.
            newList.addAll(componentFiles);
            // Get all files to delete them from the application component list
            String tmpCat;
            String tmpAtt;
            for (LibraryFile file : newList) {
                tmpCat = file.getCategory();
                tmpAtt = file.getFileAttr();
                // Attribute-less doc files are the only kind kept, matching
                // checkFileForApplicationComponent.
                if (tmpCat.equals("doc") && tmpAtt.isEmpty()) {
                    continue;
                }
                // Removes the file from componentFiles, which compUpdated then passes to the
                // model.
                deleteFile(file);
                LOG.trace("Delete file : " + file.getName());
            }
            // Update the Component, but don't close the frame. Apply has reloaded the stored
            // component as an edit, so its id is the one to replace.
            List<String> updateErrors = AppController.getPdscRoot().getPdscComponents().updateComponent(compUpdated(), updateType.equals("new") ? "" : uiComponent.getItemId(), updateType.equals("clone"));
            // A model error keeps the flag set and returns false, so the caller does not leave.
            if (!updateErrors.isEmpty()) {
                configuratorAlert.alertError(String.join("\n", updateErrors));
                return false;
            }
            // The parent list is refreshed and the project marked as not saved, as after apply.
            parentController.update();
            AppController.setProjectNotSaved(true);
            fileToDeleteOnLeave = false;
            return accepted;
        } else {
            return accepted;
        }
    }

    /**
     * Deletes the API by id from the model, refreshes the API list and marks the project as not
     * saved.
     */
    private void deleteAPI(String api) {
        AppController.getPdscRoot().getPdscApis().deleteApi(api);
        apiParentController.update();
        AppController.setProjectNotSaved(true);
    }
}
