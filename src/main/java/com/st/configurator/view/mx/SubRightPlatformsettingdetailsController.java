/*
 * Edits one platform setting in the right-hand detail view. init keeps the given setting and makes
 * a working copy from it. It then fills the name field, the API and group combos, one condition
 * combo per mode and one filter sub-view per stored filter. Control listeners run checkAllFields
 * after each edit, which styles invalid fields and enables Save only when no field is in error;
 * API and name-prefix changes also push the matching ip-link-to-mode map into every filter
 * controller. Save, clone and leave-without-apply first copy the controls back into the working
 * copy, while cancel reruns init on the initial setting. Choosing a "Create a new..." entry opens
 * a pop-up that calls back into this controller.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.UnaryOperator;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * FXML Controller class of the Platform Setting detail window
 */
public class SubRightPlatformsettingdetailsController implements Initializable {

    static final Logger  LOG                 = LogManager.getLogger(SubRightPlatformsettingdetailsController.class
            .getName());

    /**
     * Sentinel item appended to the group list; selecting it opens the group dialog instead of
     * naming a real group.
     */
    private static final String NEWGROUP = "Create a new Group...";
    /**
     * Sentinel item appended last to every condition combo; selecting it opens the condition
     * editor.
     */
    private static final String NEWCONDITION = "Create a new Condition...";
    /**
     * Items of the name-prefix combo, which is shown only for BSP_COMMON_DRIVER; each pairs with a
     * GENERATEDPREFIX constant that the name is forced to begin with.
     */
    private static final String PREFIX_BUTTON = "BUTTON";
    private static final String PREFIX_LED = "LED";
    private static final String PREFIX_USART = "USART";
    /**
     * Fixed leading text of a BSP name. None of the three is a prefix of another, so getNamePrefix
     * can test them in any order.
     */
    private static final String GENERATEDPREFIX_BUTTON = "BSP BUTTON";
    private static final String GENERATEDPREFIX_LED = "BSP LED";
    private static final String GENERATEDPREFIX_USART = "BSP USART";

    /**
     * Left column of the mode/condition table, holding one mode-name label per row;
     * initModeConditionTable clears it and re-adds its header row each time.
     */
    @FXML
    public VBox vboxCondAssignMode;

    @FXML
    public HBox hboxHeaderCompCondAssign;

    /**
     * Right column of the table, holding one condition combo per mode, row for row with the left
     * column.
     */
    @FXML
    public VBox vboxCondAssign;

    @FXML
    public HBox hboxHeaderCondAssign;

    /**
     * Holds one loaded filter pane per filter; each pane's id is its filter id as text, which
     * removeFilter matches on.
     */
    @FXML
    private VBox vBoxContainer;
    @FXML
    private ScrollPane spPlatformSetting;
    @FXML
    private Label lblNamePrefix;
    @FXML
    private ComboBox<String> comboBoxNamePrefix;
    @FXML
    private TextField tfName;
    @FXML
    private ComboBox<String> comboBoxGroup;
    @FXML
    private ComboBox<String> comboBoxApi;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnClone;
    @FXML
    private Button btnSave;

    /**
     * Tabs from the platform-setting model, read in initialize and reloaded by updateGroupField;
     * addNewGroup hands them to the group dialog.
     */
    private List<UiTab>                                  uiTabsList;

    /**
     * Next id given to a new filter. addFilter raises it after each loaded pane, and initFilters
     * lifts it past the largest stored id; init does not reset it, so ids keep rising across
     * reloads.
     */
    private int                                          filterIdMax         = 0;
    /**
     * Kept in the same order as the panes in vBoxContainer; validation, duplicate checks and the
     * saved filter list all walk it.
     */
    private List<SubRightPlatformsettingdetailsFilterController> filterControllersList = new ArrayList<>();

    /**
     * Working copy built by the copy constructor in init; currentUiPlatformSetting() writes the
     * control values into it before every compare, save or clone.
     */
    private UiPlatformSetting                                     currentUiPlatformSetting;
    /**
     * Setting as passed to init; it is the reference for change detection, the old value for an
     * update, the target of cancel and the id used by delete.
     */
    private UiPlatformSetting                                     initialUiPlatformSetting;
    private SubLeftViewtabsController parentController;

    /**
     * Mode name to its condition combo, in the order of the model's mode list; rebuilt on every
     * init and read back when mode conditions are stored.
     */
    private LinkedHashMap<String, ComboBox<String>>        conditionComboHash;

    /**
     * Combo value seen just before the sentinel was picked; refreshComboCondition restores it when
     * the editor leaves newCondValue null.
     */
    private String lastCondValue;

    /**
     * Condition to select after the editor closes, set through setNewCondValue and cleared each
     * time the editor opens.
     */
    private String newCondValue;


    /**
     * Outcome of the last checkAllFields run; Save is disabled while it is true.
     */
    private Boolean error;

    private boolean isPendingUpdate;

    /**
     * Revalidates, and re-picks the filters' maps only on a real change between two non-null
     * values. For BSP_COMMON_DRIVER it forces the generated prefix into the name and installs a
     * filter that keeps it fixed.
     */
    private ChangeListener<String>                         namePrefixListener      = (observable, oldValue,
            newValue) -> {
        checkAllFields();
        if (oldValue != null && newValue != null && !oldValue.equals(newValue)) {
            updateFiltersComboBox(comboBoxApi.getValue());
        }
        /* NAME PREFIX Specific Rules */
        if (newValue != null && comboBoxApi.getValue().equals("BSP_COMMON_DRIVER")) {
            switch (newValue) {
            case PREFIX_LED:
                // Any earlier prefix filter is dropped before the text is reset and a new filter
                // is installed.
                tfName.setTextFormatter(null);
                if (!tfName.getText().startsWith(GENERATEDPREFIX_LED)) {
                    tfName.setText(GENERATEDPREFIX_LED);
                }
                // Rejects any change whose caret or anchor lies inside the prefix. With "BSP LED"
                // (7 characters), typing at position 3 is refused, while appending at position 7
                // or later is accepted.
                UnaryOperator<TextFormatter.Change> filter = c -> {
                    if (c.getCaretPosition() >=  GENERATEDPREFIX_LED.length()
                            && c.getAnchor() >=  GENERATEDPREFIX_LED.length()) {
                        return c;
                    } else {
                        return null;
                    }
                };
                tfName.setTextFormatter(new TextFormatter(filter));
                break;
            case PREFIX_USART:
                tfName.setTextFormatter(null);
                if (!tfName.getText().startsWith(GENERATEDPREFIX_USART)) {
                    tfName.setText(GENERATEDPREFIX_USART);
                }
                UnaryOperator<TextFormatter.Change> filterUSART = c -> {
                    if (c.getCaretPosition() >=  GENERATEDPREFIX_USART.length()
                            && c.getAnchor() >=  GENERATEDPREFIX_USART.length()) {
                        return c;
                    } else {
                        return null;
                    }
                };
                tfName.setTextFormatter(new TextFormatter(filterUSART));
                break;
            case PREFIX_BUTTON:
                tfName.setTextFormatter(null);
                if (!tfName.getText().startsWith(GENERATEDPREFIX_BUTTON)) {
                    tfName.setText(GENERATEDPREFIX_BUTTON);
                }
                UnaryOperator<TextFormatter.Change> filterBTN = c -> {
                    if (c.getCaretPosition() >=  GENERATEDPREFIX_BUTTON.length()
                            && c.getAnchor() >=  GENERATEDPREFIX_BUTTON.length()) {
                        return c;
                    } else {
                        return null;
                    }
                };
                tfName.setTextFormatter(new TextFormatter(filterBTN));
                break;
            default:
            }

        }

    };
    /**
     * One instance is shared by every mode combo, so refreshComboCondition can detach and
     * re-attach it. On the sentinel it remembers the old value, blocks in showAndWait on the
     * condition editor, then schedules the refresh for after the current change event.
     */
    private ChangeListener<String>                         comboBoxConditionsListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            checkAllFields();
            if (newValue.equals(NEWCONDITION)) {
                lastCondValue = oldValue;
                newCondValue = null;
                FXMLLoader loader;
                try {
                    loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
                    Pane pane = loader.load();
                    PopConditionController popConditionController = loader.<PopConditionController> getController();
                    Stage stage = new Stage();
                    stage.setTitle("Condition editor");
                    stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
                    popConditionController.setStageAndPane(stage, pane);
                    popConditionController.setSubRightPlatformsettingdetailsController(SubRightPlatformsettingdetailsController.this);
                    stage.showAndWait();
                    Platform.runLater(() -> {
                        SubRightPlatformsettingdetailsController.this.refreshComboCondition();
                    });
                } catch (IOException ex) {
                    // If the editor fails to load, the error is only logged and the combo keeps
                    // showing the sentinel.
                    LOG.fatal("Exception caught", ex);
                }
            }
        }
    };

    /**
     * Clears the name filter, then asks each filter to prepare for the new API's template and to
     * take its map. The prefix controls are shown only for BSP_COMMON_DRIVER.
     */
    private ChangeListener<String> apiListener = (observable, oldValue, newValue) -> {
        checkAllFields();
        if (newValue != null) {
            tfName.setTextFormatter(null);
            updateFiltersUI(newValue);
            updateFiltersComboBox(newValue);
            if (newValue.equals("BSP_COMMON_DRIVER")) {
                lblNamePrefix.setVisible(true);
                comboBoxNamePrefix.setVisible(true);
                // The prefix comes from the working copy's name, not the field. For a name "BSP
                // BUTTON 1" BUTTON is chosen; for "MyLed" the result is "", so the first item,
                // LED, is selected and namePrefixListener rewrites the name to "BSP LED".
                comboBoxNamePrefix.setValue(getNamePrefix(currentUiPlatformSetting.getName()));
                if (comboBoxNamePrefix.getValue() == null || comboBoxNamePrefix.getValue().isEmpty()
                        || comboBoxNamePrefix.getValue().equals("")) {
                    comboBoxNamePrefix.getSelectionModel().selectFirst();
                }
            } else {
                lblNamePrefix.setVisible(false);
                comboBoxNamePrefix.setVisible(false);
            }
        }
    };
    /**
     * Both of these listeners only revalidate the form.
     */
    private ChangeListener<String> tfNameListener = (observable, oldValue, newValue) -> {
        checkAllFields();
    };
    private ChangeListener<String> groupFieldListener = (observable, oldValue, newValue) -> {
        checkAllFields();
    };
    // set by initComboBox, which replaces it on every init
    private ChangeListener<String> comboBoxGroupListener;

    /**
     * Runs once after FXML injection and attaches the listeners that live for the whole view. The
     * group-dialog listener is attached per init instead. "Never" is the fallback condition for a
     * cancelled editor.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        uiTabsList = AppController.getMxTabsPlatformSetting().getUiTabsList();
        comboBoxApi.valueProperty().addListener(apiListener);
        comboBoxNamePrefix.valueProperty().addListener(namePrefixListener);
        comboBoxGroup.valueProperty().addListener(groupFieldListener);
        tfName.textProperty().addListener(tfNameListener);
        lastCondValue = "Never";
    }

    /**
     * Button handler: adds a blank filter with the next id. The scroll to the bottom is deferred
     * so that it happens after layout includes the new pane.
     */
    @FXML
    public void addFilter() {
        UiFilter uiNewFilter = new UiFilter(filterIdMax);
        addFilter(uiNewFilter);
        Platform.runLater(() -> {
            spPlatformSetting.setVvalue(1.0);
        });
    }

    /**
     * Loads a filter pane with a controller bound to this filter, then tags the pane and appends
     * both. filterIdMax rises only if loading succeeded, but validation runs either way.
     */
    private void addFilter(UiFilter filter) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(
                    "/fxml/mx/subRightPlatformsettingdetailsFilter.fxml"));
            SubRightPlatformsettingdetailsFilterController controller = new SubRightPlatformsettingdetailsFilterController(this, filter);
            loader.setController(controller);
            VBox platformsettingPane = loader.load();
            platformsettingPane.setId(Integer.toString(filter.getFilterId()));
            vBoxContainer.getChildren().add(platformsettingPane);
            filterControllersList.add(controller);
            updateFilterComboBox(comboBoxApi.getValue(), controller);
            filterIdMax++;
            // When the count reaches 2, every delete button is enabled, including the one first
            // left alone. Beyond that, only the new filter needs enabling.
            if (filterControllersList.size() == 2) {
                for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
                    filterController.setDeleteBtnDisable(false);
                }
            } else if (filterControllersList.size() > 1) {
                controller.setDeleteBtnDisable(false);
            }
            // Runs after the map is set, so the new pane is prepared for the current API.
            controller.prepareUIforTemplateFile(comboBoxApi.getValue());
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
        checkAllFields();
    }

    /**
     * Finds the pane by its string id and the controller by the parsed id; if several match, the
     * last one wins. Once only one filter is left, its delete button is disabled so the list never
     * empties. A non-numeric id makes parseInt throw, which is caught and logged.
     */
    void removeFilter(String filterId) {
        Node nodeToDelete = null;

        try {
            for (Node node : vBoxContainer.getChildren()) {
                if (node.getId().equals(filterId)) {
                    nodeToDelete = node;
                }
            }

            vBoxContainer.getChildren().remove(nodeToDelete);

            SubRightPlatformsettingdetailsFilterController filterControllerToDelete = null;
            for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
                if (filterController.getCurrentUiFilter().getFilterId() == Integer.parseInt(filterId)) {
                    filterControllerToDelete = filterController;
                }
            }
            filterControllersList.remove(filterControllerToDelete);
            if (filterControllersList.size() == 1) {
                filterControllersList.get(0).setDeleteBtnDisable(true);
            }
        } catch (Exception ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Clears panes and controllers together so the two lists stay aligned; filterIdMax is left as
     * it is.
     */
    void removeFilters() {

        try {
            vBoxContainer.getChildren().clear();
            filterControllersList.clear();
        } catch (Exception ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * initialize the view
     *
     * @param uiPlatformSetting
     */
    public void init(UiPlatformSetting uiPlatformSetting) {

        // The initial setting is kept before the copy is made, and old filters are cleared before
        // new ones are added. Combos are filled before the filters, so addFilter already finds the
        // API value when choosing a map.
        initialUiPlatformSetting = uiPlatformSetting;

        removeFilters();

        currentUiPlatformSetting = new UiPlatformSetting(uiPlatformSetting);

        initFields(uiPlatformSetting);
        initComboBox(uiPlatformSetting);
        initModeConditionTable(uiPlatformSetting);
        initFilters(uiPlatformSetting);
        checkAllFields();
        // checkAllFields has just enabled Cancel and disabled Clone, so the buttons are reset here
        // afterwards for an unedited view.
        btnCancel.setDisable(true);
        btnSave.setDisable(true);
        // A null or empty name marks a setting not yet stored, which savePlatformSetting also
        // treats as new, so it cannot be cloned.
        if (uiPlatformSetting.getName() != null && !uiPlatformSetting.getName().isEmpty()) {
            btnClone.setDisable(false);
        } else {
            btnClone.setDisable(true);
        }
    }

    /**
     * Group names come only from the tab named "Platform Settings". Setting the API value here
     * already runs apiListener, before the prefix items below are refilled. The fixed order LED,
     * BUTTON, USART makes LED the item that selectFirst picks.
     */
    private void initComboBox(UiPlatformSetting uiPlatformSetting) {

        ObservableList<String> groupList = FXCollections.observableArrayList();

        for (UiTab uiTab : AppController.getMxTabsPlatformSetting().getUiTabsList()) {
            if (uiTab.getTabName().equals("Platform Settings")) {
                for (UiGroup uiGroup : uiTab.getGroupList()) {
                    groupList.add(uiGroup.getGroupName());
                }
            }
        }

        comboBoxApi.getItems().clear();
        comboBoxApi.getItems().addAll(ConfiguratorConstants.APIs);
        comboBoxApi.setValue(uiPlatformSetting.getApi());
        comboBoxGroup.setItems(groupList);
        comboBoxGroup.getItems().add(NEWGROUP);
        comboBoxGroup.setValue(uiPlatformSetting.getGroupName());
        /* BSP Prefix propertiese*/
        comboBoxNamePrefix.getItems().clear();
        comboBoxNamePrefix.getItems().add(PREFIX_LED);
        comboBoxNamePrefix.getItems().add(PREFIX_BUTTON);
        comboBoxNamePrefix.getItems().add(PREFIX_USART);
        if (uiPlatformSetting.getApi().equals("BSP_COMMON_DRIVER")) {
            comboBoxNamePrefix.setValue(getNamePrefix(uiPlatformSetting.getName()));
        }

        // Choosing "Create a new Group..." opens the group dialog. If the combo still shows that
        // entry afterwards, meaning no group was chosen, the first group is selected after this
        // event. The listener of the previous init call is removed, so the dialog opens once.
        if (comboBoxGroupListener != null) {
            comboBoxGroup.valueProperty().removeListener(comboBoxGroupListener);
        }
        comboBoxGroupListener = (obs, oldValue, newValue) -> {
            if (newValue != null && newValue.equals(NEWGROUP)) {
                addNewGroup();
                if (comboBoxGroup.getValue().equals(NEWGROUP)) {
                    Platform.runLater(() -> {
                        comboBoxGroup.getSelectionModel().selectFirst();
                    });
                }

            }
        };

        comboBoxGroup.valueProperty().addListener(comboBoxGroupListener);

    }

    /* Method to init Name BSP prefix */
    private String getNamePrefix(String name) {
        // Maps a name back to its prefix item by its leading text. For example, "BSP USART2" gives
        // USART, while an unmatched name gives "", which checkAllFields flags as an error for
        // BSP_COMMON_DRIVER.
        if (name.startsWith(GENERATEDPREFIX_BUTTON)) {
            return PREFIX_BUTTON;
        } else if (name.startsWith(GENERATEDPREFIX_LED)) {
            return PREFIX_LED;
        } else if (name.startsWith(GENERATEDPREFIX_USART)) {
            return PREFIX_USART;
        } else {
            return "";
        }
    }

    /**
     * Adds a UiFilter built from each stored one and lifts filterIdMax past the largest stored id.
     * For ids 0 and 3, the value goes 0→1 on the first filter and 1→2→4 on the second. An empty
     * list still gets one blank filter, and afterwards every filter gets the current API's map.
     */
    private void initFilters(UiPlatformSetting uiPlatformSetting) {
        if (uiPlatformSetting.getFilterList().size() >= 1) {

            for (UiFilter filter : uiPlatformSetting.getFilterList()) {
                addFilter(new UiFilter(filter));
                if (filterIdMax <= filter.getFilterId()) {
                    filterIdMax = filter.getFilterId() + 1;
                }
            }
        } else {
            UiFilter uiNewFilter = new UiFilter(filterIdMax);
            addFilter(uiNewFilter);
        }
        updateFiltersComboBox(comboBoxApi.getValue());
    }

    private void initFields(UiPlatformSetting uiPlatformSetting) {
        tfName.setText(uiPlatformSetting.getName());
    }

    /**
     * Rebuilds every condition combo from the current condition list, with the shared listener
     * detached so that clearing and resetting items do not reopen the editor. A combo left on the
     * sentinel takes newCondValue if set, otherwise lastCondValue; every other combo keeps its
     * value.
     */
    public void refreshComboCondition() {
        ArrayList<String> conditions = new ArrayList<>();
        for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
            conditions.add(uiCondition.getName());
        }
        conditions.add(NEWCONDITION);
        // Refresh the combo box
        for (ComboBox<String> comboCond : conditionComboHash.values()) {
            comboCond.valueProperty().removeListener(comboBoxConditionsListener);
            String previousValue = comboCond.getValue();
            comboCond.getItems().clear();
            comboCond.getItems().addAll(conditions);
            if(previousValue.equals(NEWCONDITION)) {
                if(newCondValue!=null) {
                    comboCond.setValue(newCondValue);
                } else {
                    comboCond.setValue(lastCondValue);
                }
            } else {
                comboCond.setValue(previousValue);
            }
            comboCond.valueProperty().addListener(comboBoxConditionsListener);
        }
    }

    /**
     * Rebuilds both table columns, one row per mode in the model's order. Each combo starts on the
     * condition the setting stores for that mode, which expects an entry for every mode name. The
     * listener is attached after setValue so the initial value does not trigger it.
     */
    private void initModeConditionTable(UiPlatformSetting uiPlatformSetting) {

        conditionComboHash = new LinkedHashMap<>();
        conditionComboHash.clear();

        // Create label and table header
        vboxCondAssignMode.getChildren().clear();
        vboxCondAssign.getChildren().clear();
        vboxCondAssignMode.getChildren().add(hboxHeaderCompCondAssign);
        vboxCondAssign.getChildren().add(hboxHeaderCondAssign);
        vboxCondAssignMode.setMinWidth(245.0);

        boolean parity = true;
        // Create conditions combo box
        ArrayList<String> conditions = new ArrayList<>();
        // Add all created conditions into the list
        for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
            conditions.add(uiCondition.getName());
        }
        conditions.add(NEWCONDITION);

        // Create a line for each mode
        for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {

            // Parity toggle for graphic row creation
            parity = !parity;

            String modeName = mxMode.getMxModeName();
            String condName = uiPlatformSetting.getModeConditionList().get(mxMode.getMxModeName()).getName();

            Label mode = new Label(modeName);
            HBox hboxCol1 = hboxBuilder(parity);
            hboxCol1.getChildren().add(mode);
            vboxCondAssignMode.getChildren().add(hboxCol1);

            HBox hboxCol2 = hboxBuilder(parity);

            final ComboBox<String> comboBoxConditions = new ComboBox<String>();
            comboBoxConditions.setMaxHeight(20);
            comboBoxConditions.setMaxWidth(Double.MAX_VALUE);
            comboBoxConditions.getItems().clear();
            comboBoxConditions.getItems().addAll(conditions);

            hboxCol2.getChildren().add(comboBoxConditions);

            vboxCondAssign.getChildren().add(hboxCol2);

            comboBoxConditions.setValue(condName);
            conditionComboHash.put(modeName, comboBoxConditions);
            comboBoxConditions.valueProperty().addListener(comboBoxConditionsListener);
        }
    }

    /**
     * Fixed 25-pixel rows keep the label column and the combo column aligned row for row; a true
     * parity adds the "odd-background" style class.
     */
    private HBox hboxBuilder(boolean parity) {
        HBox hbox = new HBox();
        hbox.setMaxHeight(25);
        hbox.setMinHeight(25);
        hbox.setPrefHeight(25);
        if (parity) {
            hbox.getStyleClass().add("odd-background");
        }
        hbox.setAlignment(Pos.CENTER_LEFT);

        return hbox;
    }

    /**
     * Loads the group dialog, gives it the tabs, the first tab's name and this controller, then
     * blocks in showAndWait. Because it blocks, the group listener sees the combo's final value
     * right after this returns. Load failures are only logged.
     */
    private void addNewGroup() {
        // Display pop-up java FX to get the group Name
        FXMLLoader loader;
        try {
            loader = new FXMLLoader(getClass().getResource("/fxml/mx/popGroup.fxml"));
            Pane pane = loader.load();
            PopGroupController groupController = loader.<PopGroupController> getController();
            groupController.update(uiTabsList, uiTabsList.get(0).getTabName());
            groupController.setParentController(this);
            Stage stage = new Stage();
            stage.setTitle("New group");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initStyle(StageStyle.UNDECORATED);
            stage.setScene(new Scene(pane));
            PopGroupController.setStage(stage);
            groupController.setStagePosition();
            stage.showAndWait();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Wraps the group name in a temporary setting so updateGroupField can rebuild the group list
     * and select that group.
     */
    protected void setUITabGroup(String tab, String group) {
        UiPlatformSetting uiGroup = new UiPlatformSetting("", "");
        uiGroup.setGroupName(group);
        updateGroupField(uiGroup);
    }

    /**
     * Update group field of platform setting
     *
     * @param uiPlatformSetting platform setting holding the group to select
     */
    private void updateGroupField(UiPlatformSetting uiPlatformSetting) {
        // Tabs are reloaded so a group just created appears; names are read from the first tab's
        // groups, and the sentinel is appended after them.
        uiTabsList = AppController.getMxTabsPlatformSetting().getUiTabsList();
        ObservableList<String> groupList = FXCollections.observableArrayList();
        for (UiGroup uiGroup : uiTabsList.get(0).getGroupList()) {
            groupList.add(uiGroup.getGroupName());
        }
        comboBoxGroup.setItems(groupList);
        comboBoxGroup.getItems().add(NEWGROUP);
        comboBoxGroup.setValue(uiPlatformSetting.getGroupName());
    }

    /**
     * Drops the prefix filter and reruns init on the initial setting, discarding every unsaved
     * edit.
     */
    @FXML
    private void cancelPlatformSettingEdition(ActionEvent event) {
        tfName.setTextFormatter(null);
        init(initialUiPlatformSetting);
    }

    /**
     * Has each filter controller write its controls into its filter, collects those filters in
     * list order, then runs each controller's template check.
     */
    private List<UiFilter> updateAndCreateUiFilterList() {
        List<UiFilter> uiFilterList = new ArrayList<UiFilter>();
        for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
            filterController.updateUiFilter();
            uiFilterList.add(filterController.getCurrentUiFilter());
            filterController.checkTemplateIntegrity();
        }
        return uiFilterList;
    }

    /**
     * Syncs the working copy and logs whether it differs. A named initial setting is passed as the
     * one being replaced; otherwise null marks a new setting. With no errors, the tree is rebuilt,
     * the saved id selected, the project marked unsaved and Clone enabled; otherwise all errors
     * appear in one alert, one per line.
     */
    @FXML
    private void savePlatformSetting(ActionEvent event) {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();

        currentUiPlatformSetting();
        if (this.currentUiPlatformSetting.uiPlatformSettingIsEqual(initialUiPlatformSetting)) {
            LOG.debug("No modification to apply");
        } else {
            LOG.debug(currentUiPlatformSetting.toString());
        }

        List<String> updateErrors;

        if (this.initialUiPlatformSetting.getName() != null && !this.initialUiPlatformSetting.getName().equals("")) {
            updateErrors = AppController.getMxRoot().updatePlatformSetting(currentUiPlatformSetting,
                    initialUiPlatformSetting);
        } else {
            updateErrors = AppController.getMxRoot().updatePlatformSetting(currentUiPlatformSetting, null);
        }

        if (updateErrors.isEmpty()) {
            AppController.getLeftViewtabsControllerHandler().populateMXTree();
            AppController.getLeftViewtabsControllerHandler().selectPlatformSetting(
                    currentUiPlatformSetting.getId());
            AppController.setProjectNotSaved(true);
            btnClone.setDisable(false);
        } else {
            myAlert.alertError(String.join("\n", updateErrors));
        }

    }

    /**
     * Copies name, group, API, filters and each mode's chosen condition, looked up by name in the
     * conditions model, into the working copy.
     */
    private void currentUiPlatformSetting() {
        currentUiPlatformSetting.setName(tfName.getText());
        currentUiPlatformSetting.setGroupName(comboBoxGroup.getValue());
        currentUiPlatformSetting.setApi(comboBoxApi.getValue());
        currentUiPlatformSetting.setFilterList(updateAndCreateUiFilterList());
        // update ModeCondition List
        conditionComboHash.forEach((modeKey, comboCond) -> {
            String condName = comboCond.getValue();
            currentUiPlatformSetting.setModeCondition(modeKey,
                    AppController.getMxConditions().getUiCondition(condName));
        });

    }

    private void updateFiltersUI(String apiName) {
        for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
            filterController.prepareUIforTemplateFile(apiName);
        }
    }

    /**
     * Chooses the map from the API. For BSP_COMMON_DRIVER, LED and BUTTON use the GPIO map, USART
     * uses the USART map, and an empty or other prefix uses the general map. APIs not listed leave
     * every filter's map unchanged.
     */
    private void updateFiltersComboBox(String apiName) {
        switch (apiName) {
        case "HAL_EXTI_DRIVER":
            for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
                filterController.setIpLinkToModeMap(ConfiguratorViewConstants.HAL_EXTI_DRIVER_IPLINKTOMODE_MAP);
            }
            break;
        case "BSP_COMMON_DRIVER":
            for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
                if (comboBoxNamePrefix.getValue() != null && !comboBoxNamePrefix.getValue().equals("")) {
                    if (comboBoxNamePrefix.getValue().equals(PREFIX_LED) || comboBoxNamePrefix.getValue().equals(PREFIX_BUTTON)) {
                        filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_GPIO_IPLINKTOMODE_MAP);
                    } else if (comboBoxNamePrefix.getValue().equals(PREFIX_USART)) {
                        filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_USART_IPLINKTOMODE_MAP);
                    } else {
                        filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_IPLINKTOMODE_MAP);
                    }
                }  else {
                    filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_IPLINKTOMODE_MAP);
                }
            }
            break;
        case "BSP_BUS_DRIVER":
            for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
                filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_BUS_DRIVER_IPLINKTOMODE_MAP);
            }
            break;
        case "Unknown":
            for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
                filterController.setIpLinkToModeMap(ConfiguratorViewConstants.UNKNOWN_IPLINKTOMODE_MAP);
            }
            break;
        default:
        }
    }

    /**
     * Same choice as updateFiltersComboBox but for one controller, used when a filter is added;
     * both switches must be kept in step.
     */
    private void updateFilterComboBox(String apiName,
            SubRightPlatformsettingdetailsFilterController filterController) {
        switch (apiName) {
        case "HAL_EXTI_DRIVER":
            filterController.setIpLinkToModeMap(ConfiguratorViewConstants.HAL_EXTI_DRIVER_IPLINKTOMODE_MAP);
            break;
        case "BSP_COMMON_DRIVER":
            if (comboBoxNamePrefix.getValue() != null && !comboBoxNamePrefix.getValue().equals("")) {
                if (comboBoxNamePrefix.getValue().equals(PREFIX_LED) || comboBoxNamePrefix.getValue().equals(PREFIX_BUTTON)) {
                    filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_GPIO_IPLINKTOMODE_MAP);
                } else if (comboBoxNamePrefix.getValue().equals(PREFIX_USART)) {
                    filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_USART_IPLINKTOMODE_MAP);
                } else {
                    filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_IPLINKTOMODE_MAP);
                }
            }  else {
                filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_COMMON_DRIVER_IPLINKTOMODE_MAP);
            }
            break;
        case "BSP_BUS_DRIVER":
            filterController.setIpLinkToModeMap(ConfiguratorViewConstants.BSP_BUS_DRIVER_IPLINKTOMODE_MAP);
            break;
        case "Unknown":
            filterController.setIpLinkToModeMap(ConfiguratorViewConstants.UNKNOWN_IPLINKTOMODE_MAP);
            break;
        default:
        }
    }

    /**
     * Deletes by the initial id, marks the project unsaved and rebuilds the tree. Pointing initial
     * at the working copy makes leaveWithoutApply compare the copy with itself, so leaving does
     * not prompt. The detail view is taken to be child 1 of the root container, which is replaced
     * by the welcome pane; a load failure is only logged.
     */
    @FXML
    private void deletePlatformSetting(ActionEvent event) {

        AppController.getMxRoot().deletePlatformSetting(initialUiPlatformSetting.getId());
        AppController.setProjectNotSaved(true);
        AppController.getLeftViewtabsControllerHandler().populateMXTree();
        initialUiPlatformSetting = currentUiPlatformSetting;

        try {
            VBox welcomePane = FXMLLoader.load(getClass().getResource("/fxml/mx/subRightWelcome.fxml"));
            AppController.getRootControllerHandler().getRootContainer().getChildren().remove(1);
            AppController.getRootControllerHandler().getRootContainer().getChildren().add(welcomePane);
        } catch (IOException ex) {
            LOG.debug(ex.getMessage());
        }
    }

    /**
     * if the platform setting was modified but not saved, an alert is shown.
     *
     * @return boolean, true : allow quit without saving. false : should attempt
     *         a save if necessary
     */
    public boolean leaveWithoutApply() {
        // Syncs the working copy and returns true when nothing changed. Otherwise it asks the
        // user: on consent it resets the view from the initial setting and returns true; on
        // refusal it returns false and keeps the edits.
        currentUiPlatformSetting();
        if (currentUiPlatformSetting.uiPlatformSettingIsEqual(initialUiPlatformSetting)) {
            return true;
        } else {
            if (ConfiguratorAlert.okToNotApplyPlatformSetting()) {
                tfName.setTextFormatter(null);
                init(initialUiPlatformSetting);
                return true;
            } else {
                return false;
            }
        }
    }

    public ComboBox<String> getComboBoxApi() {
        return comboBoxApi;
    }

    /**
     * Read by refreshComboCondition to select a condition just created in the editor.
     */
    public void setNewCondValue(String newCondValue) {
        this.newCondValue = newCondValue;
    }

    /**
     * Null values become "" first; those setters fire listeners that re-enter this method once,
     * and the second run finds no nulls. The single | keeps every check running, so each field's
     * style is updated even after an earlier failure.
     */
    public void checkAllFields() {
        if (tfName.getText() == null) {
            tfName.setText("");
        }
        if (comboBoxGroup.getValue() == null) {
            comboBoxGroup.setValue("");
        }
        if (comboBoxApi.getValue() == null) {
            comboBoxApi.setValue("");
        }
        if (comboBoxNamePrefix.getValue() == null) {
            comboBoxNamePrefix.setValue("");
        }
        error = false;


        // The name must be non-empty, must not start with a space and may hold only letters,
        // digits, whitespace, '_' and '-'. For example, "BSP LED 1" passes, while " LED" and
        // "LED.1" fail.
        error = error
                | Tools.isErrorAndSetStyle(tfName,
                        !tfName.getText().matches("[\\s0-9a-zA-Z_-]*")
                                || tfName.getText().isEmpty() || tfName.getText().startsWith(" "));

        error = error | Tools.isErrorAndSetStyle(comboBoxGroup, comboBoxGroup.getValue().isEmpty());

        error = error | Tools.isErrorAndSetStyle(comboBoxApi, comboBoxApi.getValue().isEmpty());

        error = error | checkFiltersFields();

        // The prefix is required only when the API is BSP_COMMON_DRIVER.
        if(comboBoxApi.getValue().equals("BSP_COMMON_DRIVER")) {
            error = error | Tools.isErrorAndSetStyle(comboBoxNamePrefix, comboBoxNamePrefix.getValue().isEmpty());
        }

        updateOKApplyButtons();
    }

    /**
     * Returns true when there are no combos or every combo shows "Never", and false at the first
     * combo with any other value.
     */
    private boolean checkpfAssignement() {
        if (conditionComboHash == null || conditionComboHash.isEmpty()) {
            return true;
        }
        for (Map.Entry mapentry : conditionComboHash.entrySet()) {
            if (mapentry.getValue() instanceof ComboBox) {
                @SuppressWarnings("unchecked")
                ComboBox<String> comboBox = (ComboBox<String>) mapentry.getValue();
                if (!comboBox.getValue().equals("Never")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Combines each filter's own error flag with the duplicate check.
     */
    private boolean checkFiltersFields() {
        boolean filterHasError = false;
        for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
            filterHasError |= filterController.getError();
        }
        //check for same couples Hal instance/Mode
        filterHasError |= !noDuplicateFilters();
        return filterHasError;
    }

    /**
     * Each filter supplies one ip/mode key; a HashSet add that returns false means two filters
     * share it, which makes the result false.
     */
    public boolean noDuplicateFilters() {
        boolean noDuplicate = true;
        Set<String> ipModeCouples = new HashSet<String>();//String is the concatenation of the two strings
        for (SubRightPlatformsettingdetailsFilterController filterController : filterControllersList) {
            if(!ipModeCouples.add(filterController.getIpModeCouple())) {noDuplicate = false;} //if there is already a same couple
        }
        return  noDuplicate;
    }

    /**
     * Syncs the working copy and passes it to the parent for cloning; nothing is saved here.
     */
    @FXML
    private void clonePlatform(ActionEvent event) {
        currentUiPlatformSetting();
        parentController.clonePfSetting(currentUiPlatformSetting);
    }

    /**
     * Must be set before clonePlatform runs, since that method calls the parent directly.
     */
    public void setParentController(SubLeftViewtabsController parentController) {
        this.parentController = parentController;
    }

    /**
     * Every validation run treats the view as edited: Cancel is enabled and Clone disabled, and
     * Save follows the error flag.
     */
    private void updateOKApplyButtons() {
        btnSave.setDisable(error);
        btnCancel.setDisable(false);
        btnClone.setDisable(true);
    }

    /**
     * Same as updateOKApplyButtons, but Save is always off.
     */
    public void disableOKApplyButtons() {
        btnSave.setDisable(true);
        btnCancel.setDisable(false);
        btnClone.setDisable(true);
    }

    /**
     * Shows the bundled HTML help page for platform settings.
     */
    @FXML
    private void popInformation() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        myAlert.alertHtml("/html/platformSettings.html");
    }

}
