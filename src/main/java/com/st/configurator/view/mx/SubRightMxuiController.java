package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.util.ConfiguratorAlert;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * FXML Controller class
 *
 * This controller manages all visible objects of right panel.
 * Objects are: mode checkbox dynamic list (vBoxModes)
 *              config tab dynamic list (tabPane)
 *              and other button...
 */
public class SubRightMxuiController implements Initializable {

    static final Logger LOG = LogManager.getLogger(SubRightMxuiController.class.getName());


    // mode section
    @FXML private VBox vBoxModes;

    // config section placed in a tabbed view
    @FXML private TabPane tabPane;

    // edit mode button and buttons tab
    @FXML private VBox vBoxBackgroundTab;
    @FXML private Label lblTopLabel;

    // modes checbox list
    private List<CheckBox> cbModeList;

    // edit mode
    private Boolean editMode;

    // tab active index
    private int indexActiveTab;

    // width listeners of the platform rows, taken off the tab pane when the rows are rebuilt
    private final List<ChangeListener<Number>> widthListeners = new ArrayList<>();

    // self controller
    SubRightMxuiController thisController;


    // warning
    private EventHandler<ActionEvent> warning = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ConfiguratorAlert myAlert = new ConfiguratorAlert();
            myAlert.alertInfo("Parameter Settings, Platform Settings, Basic Parameters and BSP\n" +
                                "are the default Tab and Group and cannot be modified.");
        }
    };

    // ====== parameter tab and group handler ======

    // open pop-up tab or group editing
    private EventHandler<ActionEvent> editButtonHandler = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // get data from event source Button
            String eventSource = ((Button) event.getSource()).getId();
            String groupToEdit = null;
            String tabToEdit = null;
            // extract group from Button Id
            if (eventSource.contains(":")) {
                // Group buttons carry the id "tab:group" and tab buttons carry only the tab name,
                // so a colon marks group editing. Only the first two pieces of the split are used.
                tabToEdit = eventSource.split(":")[0];
                groupToEdit = eventSource.split(":")[1];
            } else {
                tabToEdit = eventSource;
            }

            LOG.debug("tab  :"+tabToEdit);
            LOG.debug("group:"+groupToEdit);

            // A null group means the button was on a tab label.
            if (groupToEdit == null) { // call tab editing
                try {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popEditTab.fxml"));
                    Pane pane = loader.load();
                    // save active tab index
                    indexActiveTab = tabPane.getSelectionModel().getSelectedIndex();
                    // transfer some arguments
                    PopEditTabController tabController = loader.getController();
                    tabController.setTabToEdit(tabToEdit);
                    // The pop-up gets this controller so it can act on the right panel, for
                    // example by calling refresh().
                    tabController.setParentController(thisController);

                    // new window (Stage)
                    Stage stage = new Stage();
                    stage.setTitle("Delete or Rename tab");
                    stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
                    stage.initModality(Modality.APPLICATION_MODAL);
                    stage.initStyle(StageStyle.UNDECORATED);
                    stage.setScene(new Scene(pane));
                    tabController.setStage(stage);
                    tabController.setStagePosition();
                    // Blocks until the pop-up closes, and the application modality keeps the other
                    // windows inert meanwhile.
                    stage.showAndWait();

                } catch (IOException ex) {
                    // On a load failure no pop-up is shown and the panel is left as it is.
                    LOG.fatal("Exception caught", ex);
                }
            }
            else { // call group editing
                try {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popEditGroup.fxml"));
                    Pane pane = loader.load();
                    // save active tab index
                    indexActiveTab = tabPane.getSelectionModel().getSelectedIndex();
                    // transfer some arguments
                    PopEditGroupController groupController = loader.getController();
                    groupController.setTabToEdit(tabToEdit);
                    groupController.setGroupToEdit(groupToEdit);
                    groupController.setParentController(thisController);

                    // new window (Stage)
                    Stage stage = new Stage();
                    stage.initModality(Modality.APPLICATION_MODAL);
                    stage.initStyle(StageStyle.UNDECORATED);
                    stage.setScene(new Scene(pane));
                    groupController.setStage(stage);
                    groupController.setStagePosition();
                    stage.showAndWait();

                } catch (IOException ex) {
                    LOG.fatal("Exception caught", ex);
                }
            }         
        }
    };

    // ====== platform setting group handler ======
    private EventHandler<ActionEvent> platformSettingEditButtonHandler = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // get data from event source Button
            String eventSource = ((Button) event.getSource()).getId();
            String groupToEdit = eventSource;
            // Platform setting buttons carry only the group name, so the tab is fixed here.
            String tabToEdit = "Platform Settings";

            LOG.debug("tab  :"+tabToEdit);
            LOG.debug("group:"+groupToEdit);


            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popEditPlatformSettingGroup.fxml"));
                Pane pane = loader.load();
                // save active tab index
                indexActiveTab = tabPane.getSelectionModel().getSelectedIndex();
                // transfer some arguments
                PopEditPlatformSettingGroupController groupController = loader.getController();
                groupController.setGroupToEdit(groupToEdit);
                groupController.setParentController(thisController);

                // new window (Stage)
                Stage stage = new Stage();
                stage.setTitle("Delete or Rename group");
                stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.initStyle(StageStyle.UNDECORATED);
                stage.setScene(new Scene(pane));
                groupController.setStage(stage);
                groupController.setStagePosition();                
                stage.showAndWait();

            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
        }
    };


    // edit mode handler
    private EventHandler<ActionEvent> editToggleButtonHandler = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            // save actual tab index
            indexActiveTab = tabPane.getSelectionModel().getSelectedIndex();
            // set editable mode
            editMode = ((ToggleButton) event.getSource()).isSelected();
            // rebuild tab panel
            tabPane.getTabs().clear();
            // buildModePan() is not called, so the mode checkbox states survive the toggle.
            buildConfigPan();
            // go to previous active tab
            tabPane.getSelectionModel().select(indexActiveTab);

       }
    };


    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // save to transfer to the pop-up controllers
        thisController = this;

        // init
        editMode = false;
        // cbModeList must exist before buildModePan(), which appends to it, and before
        // buildConfigPan(), which reads it through activeModeList().
        cbModeList = new ArrayList<CheckBox>();
        cbModeList.clear();

        // build mode checbox list
        buildModePan();
        // build all slice tab section
        buildConfigPan();

        // add edit button to the tab header
        ToggleButton btnEditMode = new ToggleButton();
        btnEditMode.getStyleClass().add("edit-tbutton");
        // The edit toggle sits on the top label as its graphic; its selection state becomes
        // editMode.
        lblTopLabel.setGraphic(btnEditMode);
        btnEditMode.setOnAction(editToggleButtonHandler);

    }

    /**
     * refresh right pane on insert or update parameters
     * @param keepSameActiveTab
     */
    public void refresh(boolean keepSameActiveTab) {

        // init list
        cbModeList.clear();

        // build mode checkbox list
        buildModePan();
        // build all tab section
        buildConfigPan();

        // With false, the selection is whatever the tab pane picks after the rebuild.
        if (keepSameActiveTab) {
            // go to previous active tab
            tabPane.getSelectionModel().select(indexActiveTab);
        }
    }

    /**
     * Build the checbox list near the top links of the app
     */
    private void buildModePan() {
        CheckBox cbMode;

        vBoxModes.getChildren().clear();
        // Clearing the tabs here lets refresh() rebuild them without its own clear. Callers that
        // skip this method, such as the edit toggle and the mode listeners, must clear the tabs
        // themselves because buildConfigPan() only appends.
        tabPane.getTabs().clear();

        // Checkboxes are created fresh on every call, so refresh() resets them: modes with content
        // come back selected and empty modes unselected.
        for (MxMode mode : AppController.getMxRoot().getMxModesList()) {
            // mode without parameter, platform setting and CFG files
            if (mode.getMxPlatformSettingsList().isEmpty() &&
                mode.getParamsList().isEmpty() &&
                mode.getMxConfigFilesList().isEmpty()) {
                // create checbox
                    cbMode = new CheckBox(mode.getMxModeName());
                    // Without this, an underscore in a mode name would be taken as a mnemonic
                    // marker and not shown.
                    cbMode.setMnemonicParsing(false);
                    cbMode.setSelected(false);
                    vBoxModes.getChildren().add(cbMode);
                    // This checkbox has no listener, so checking it does not rebuild the tabs. Its
                    // state is only read the next time the config panel is built.
                    cbModeList.add(cbMode);
            } else {
                // create checbox
                    cbMode = new CheckBox(mode.getMxModeName());
                    cbMode.setMnemonicParsing(false);
                    cbMode.setSelected(true);
                    // add listener
                    cbMode.selectedProperty().addListener(new ChangeListener<Boolean>() {
                        // The tabs are rebuilt from the current checkbox states on every toggle.
                        // The index is saved before clearing because clearing moves the selection.
                        public void changed(ObservableValue ov, Boolean old_val, Boolean new_val) {
                            // save actual tab index
                            indexActiveTab = tabPane.getSelectionModel().getSelectedIndex();
                            tabPane.getTabs().clear();
                            buildConfigPan();
                            // When no mode is selected and edit mode is off, every group is empty
                            // and no tab is added, so nothing is reselected.
                            if (!tabPane.getTabs().isEmpty()) {
                                // go to previous active tab
                                tabPane.getSelectionModel().select(indexActiveTab);
                            }                           
                        }
                    });
                    // add node
                    vBoxModes.getChildren().add(cbMode);
                    cbModeList.add(cbMode);

            }
        }
    }

    /**
     * Build all mode and UI xml parameter and platform Setting configuration Panel
     */
    private void buildConfigPan() {

        // the rows of the previous build are discarded, and so are their width listeners
        widthListeners.forEach(tabPane.widthProperty()::removeListener);
        widthListeners.clear();

        // get all parameters of the active modes
        HashSet<String> activeParameters = activeParameterList();

        // ============================================================
        // Parameter tabs : scan all UI section (all config tabs)
        // ============================================================
        for (UiTab uiTab : AppController.getMxTabsParameter().getUiTabsList()) {

            // create tab
            Tab tab = new Tab(uiTab.getTabName());
            // check tab content to remove empty tab
            boolean notEmptyTab = false;

            // add configuration buttons on the tab label
            if (editMode) {
                Button btnEditTab = new Button();
                // The "Parameter Settings" tab gets the stop button, which shows the warning and
                // does not open an editor.
                if (uiTab.getTabName().equals("Parameter Settings")) {
                    btnEditTab.getStyleClass().add("stop-button");
                    btnEditTab.setOnAction(warning);
                } else {
                    btnEditTab.getStyleClass().add("edit16-button");
                    btnEditTab.setOnAction(editButtonHandler);
                }
                // The handler reads this id to know which tab to edit.
                btnEditTab.setId(uiTab.getTabName());
                tab.setGraphic(btnEditTab);
            }

            // tab item to maintain configuration UI
            // contains all group section
            VBox vboxTab = new VBox();
            // Each group is wrapped in a TitledPane, and the tab content is a ScrollPane around
            // this box.
            vboxTab.setPadding(new Insets(10, 10, 10, 10));
            vboxTab.setFillWidth(true);

            // ========== Group : scan all UI group section ==========
            for (UiGroup uiGroup : uiTab.getGroupList()) {

                // manage group title
                TitledPane groupTitledPane = new TitledPane();
                // add configuration "edit" button on the group label
                if (editMode) {
                    Button btnEditGroup = new Button();
                    // Only the "Basic Parameters" group inside the "Parameter Settings" tab gets
                    // the stop button. A group with that name under any other tab keeps the normal
                    // edit button.
                    if (uiGroup.getGroupName().equals("Basic Parameters") && 
                         (!uiGroup.getGroupName().equals("Basic Parameters") || uiTab.getTabName().equals("Parameter Settings"))) {
                        btnEditGroup.getStyleClass().add("stop-button");
                        btnEditGroup.setOnAction(warning);
                    } else {
                        btnEditGroup.getStyleClass().add("editblue16-button");
                        btnEditGroup.setOnAction(editButtonHandler);
                    }
                    // The "tab:group" id is split on ":" by editButtonHandler.
                    btnEditGroup.setId(uiTab.getTabName()+":"+uiGroup.getGroupName());
                    groupTitledPane.setGraphic(btnEditGroup);
                }

                groupTitledPane.setMinWidth(500);
                groupTitledPane.setText(uiGroup.getGroupName());
                groupTitledPane.setPadding(new Insets(5, 0, 5, 0));

                // manage group item content
                // one line for each Parameter
                VBox vboxGroup = new VBox();
                vboxGroup.setSpacing(5);
                vboxGroup.setPadding(new Insets(5, 0, 5, 0));

                // check group content to remove empty group
                boolean notEmptyGroup = false;
                // scan all UI parameters in a specific tab and group
                for (UiParameter uiparameter : AppController.getMxRoot().getUiParametersWithTabGroup(uiTab.getTabName(), uiGroup.getGroupName())) {
                   // A parameter is shown only if at least one selected mode uses it. A parameter
                   // shared by several modes still gives one line, because activeParameters is a
                   // set.
                   if (activeParameters.contains(uiparameter.getName())) {
                        notEmptyGroup = true;

                        // each line item is an HBox pane
                        HBox hboxParam = new HBox();
                        // A row's minimum of 480 fits inside the group's minimum of 500.
                        hboxParam.setMinWidth(480);
                        hboxParam.setSpacing(10);
                        hboxParam.setPadding(new Insets(0, 10, 0, 10));

                        // first line item is a label with defined displayed name
                        Label lblParam = new Label(uiparameter.getDisplayedName());
                        lblParam.setMaxWidth(Double.MAX_VALUE);
                        HBox.setHgrow(lblParam, Priority.ALWAYS);
                        hboxParam.getChildren().add(lblParam);

                        // list parameters show the comments of their possible values
                        if (uiparameter.getType().equals("list")) {
                            // add combo box
                            ComboBox<String> cbValueList = new ComboBox();
                            // Stays empty when no possible value matches the default.
                            String defaultValue = "";
                            cbValueList.setMinWidth(200);
                            cbValueList.setMaxWidth(Double.MAX_VALUE);
                            for (UiPossibleValue possibleValue : uiparameter.getPossibleValuesList()) {
                                cbValueList.getItems().add(possibleValue.getComment());
                                // if default value
                                if (uiparameter.getDefaultValue().equals(possibleValue.getValue())) {
                                    defaultValue = possibleValue.getComment();
                                }
                            }
                            cbValueList.setValue(defaultValue);
                            hboxParam.getChildren().add(cbValueList);

                        } else {
                            // add text Field
                            TextField tfDefault = new TextField(uiparameter.getDefaultValue());
                            // Only "string" parameters are read-only. Every other non-list type
                            // gets an editable field.
                            if (uiparameter.getType().equals("string")) {
                                tfDefault.setEditable(false);
                            }
                            tfDefault.setMinWidth(200);
                            tfDefault.setMaxWidth(Double.MAX_VALUE);
                            hboxParam.getChildren().add(tfDefault);
                        }

                        // line is completed so add to the current group
                        vboxGroup.getChildren().add(hboxParam);
                    }
                }
                // current group is completed so add to the current tab
                groupTitledPane.setContent(vboxGroup);
                // In edit mode empty groups and tabs stay visible so their edit buttons can still
                // be reached.
                if (notEmptyGroup || editMode) {
                    vboxTab.getChildren().add(groupTitledPane);
                    notEmptyTab = true;
                }
            }
            // current tab is completed so add to the tab pane
            ScrollPane scroll = new ScrollPane();
            scroll.setContent(vboxTab);
            // A tab with no visible group is left out, unless edit mode is on.
            if (notEmptyTab || editMode) {
                tab.setContent(scroll);
                tabPane.getTabs().add(tab);
            }
        }
        // ============================================================
        // Parameter tabs : end scan all UI section (all config tabs)
        // ============================================================

        // ============================================================
        // Platform Setting tabs : scan all UI section (all config tabs)
        // ============================================================
        HashSet<String> activePlatformSetting = activePlatformSettingList();
        // Every platform tab gets the stop button; only its groups can be edited.
        for (UiTab uiTab : AppController.getMxTabsPlatformSetting().getUiTabsList()) {

            // create tab
            Tab tab = new Tab(uiTab.getTabName());
            // check tab content to remove empty tab
            boolean notEmptyTab = false;

            // add configuration buttons on the tab label
            if (editMode) {
                Button btnEditTab = new Button();
                btnEditTab.getStyleClass().add("stop-button");
                btnEditTab.setOnAction(warning);
                btnEditTab.setId(uiTab.getTabName());
                tab.setGraphic(btnEditTab);
            }

            // tab item to maintain configuration UI
            // contains all group section
            VBox vboxTab = new VBox();
            vboxTab.setPadding(new Insets(10, 10, 10, 10));
            vboxTab.setFillWidth(true);
            vboxTab.setMaxWidth(Double.MAX_VALUE);

            // ========== Group : scan all UI group section ==========
            for (UiGroup uiGroup : uiTab.getGroupList()) {

                // manage group title
                TitledPane groupTitledPane = new TitledPane();
                // add configuration "edit" button on the group label
                if (editMode) {
                    Button btnEditGroup = new Button();
                    // The "BSP" group is the only protected platform group.
                    if (!uiGroup.getGroupName().equals("BSP")) {
                        btnEditGroup.getStyleClass().add("editblue16-button");
                        btnEditGroup.setOnAction(platformSettingEditButtonHandler);
                    } else {
                        btnEditGroup.getStyleClass().add("stop-button");
                        btnEditGroup.setOnAction(warning);
                    }
                    // Unlike parameter groups, the id holds only the group name, since the handler
                    // supplies the tab.
                    btnEditGroup.setId(uiGroup.getGroupName());
                    groupTitledPane.setGraphic(btnEditGroup);
                }

                groupTitledPane.setMinWidth(500);
                groupTitledPane.setPrefWidth(500);
                groupTitledPane.setMaxWidth(Double.MAX_VALUE);
                groupTitledPane.setText(uiGroup.getGroupName());
                groupTitledPane.setPadding(new Insets(5, 10, 5, 0));

                // manage group item content
                // one line for each Platform Setting
                VBox vboxGroup = new VBox();
                vboxGroup.setSpacing(5);
                vboxGroup.setPadding(new Insets(5, 0, 5, 0));
                vboxGroup.setMaxWidth(Double.MAX_VALUE);
                vboxGroup.setFillWidth(true);


                // check group content to remove empty group
                boolean notEmptyGroup = false;
                // scan all UI platform settings in a specific group
                for (UiPlatformSetting uiPlatformSetting : AppController.getMxRoot().getUiPlatformSettingsWithGroup(uiGroup.getGroupName())) {
                   if (activePlatformSetting.contains(uiPlatformSetting.getName())) {
                        notEmptyGroup = true;

                        // each line item is an HBox pane
                        HBox hboxPlatform = new HBox();
                        hboxPlatform.setMinWidth(480);
                        hboxPlatform.setPrefWidth(480);
                        hboxPlatform.setPadding(new Insets(0, 10, 0, 10));

                        // Item = platform name + "in text box"
                        VBox vBoxPlatformName = new VBox();
                        vBoxPlatformName.setMaxWidth(Double.MAX_VALUE);
                        Label lblPlatformName = new Label("Name");
                        // Shows the setting name, which is also the key checked against
                        // activePlatformSetting.
                        TextField tfPlatformName = new TextField(uiPlatformSetting.getName());
                        tfPlatformName.setEditable(false);
                        tfPlatformName.setMinWidth(100);
                        tfPlatformName.setPrefWidth(100);
                        tfPlatformName.setMaxWidth(Double.MAX_VALUE);
                        vBoxPlatformName.getChildren().add(lblPlatformName);
                        vBoxPlatformName.getChildren().add(tfPlatformName);
                        vBoxPlatformName.setPadding(new Insets(0, 10, 0, 0));
                        vBoxPlatformName.setFillWidth(true);
                        vBoxPlatformName.setMaxWidth(Double.MAX_VALUE);


                        // Item = second line item is a combobox list of all ips with the possible associated Modename
                        VBox vBoxPlatformIpComponent  = new VBox();
                        Label lblPlatformIpComponent = new Label("Ips or Component");
                        ComboBox<String> cbPlatformIpComponent = new ComboBox();
                        cbPlatformIpComponent.setMinWidth(130);
                        cbPlatformIpComponent.setPrefWidth(130);
                        cbPlatformIpComponent.setMaxWidth(Double.MAX_VALUE);
                        for (UiFilter uiFilter : uiPlatformSetting.getFilterList()) {
                            // Each entry reads "ip : mode" for one filter of the setting.
                            cbPlatformIpComponent.getItems().add(uiFilter.getIpName() + " : "+
                                                                 uiFilter.getModeName());
                        }
                        // With an empty filter list, nothing is selected.
                        cbPlatformIpComponent.getSelectionModel().selectFirst();
                        vBoxPlatformIpComponent.getChildren().add(lblPlatformIpComponent);
                        vBoxPlatformIpComponent.getChildren().add(cbPlatformIpComponent);
                        vBoxPlatformIpComponent.setPadding(new Insets(0, 10, 0, 0));
                        vBoxPlatformIpComponent.setMaxWidth(Double.MAX_VALUE);
                        vBoxPlatformIpComponent.setFillWidth(true);

                        // Item = solution label + "in text box"
                        VBox vBoxPlatformSolution = new VBox();
                        Label lblPlatformSolution = new Label("Found Solution");
                        // This field is always built empty and read-only.
                        TextField tfPlatformSolution = new TextField();
                        tfPlatformSolution.setEditable(false);
                        tfPlatformSolution.setMinWidth(100);
                        tfPlatformSolution.setPrefWidth(100);
                        tfPlatformSolution.setMaxWidth(Double.MAX_VALUE);
                        vBoxPlatformSolution.getChildren().add(lblPlatformSolution);
                        vBoxPlatformSolution.getChildren().add(tfPlatformSolution);
                        vBoxPlatformSolution.setPadding(new Insets(0, 10, 0, 0));
                        vBoxPlatformSolution.setMaxWidth(Double.MAX_VALUE);
                        vBoxPlatformSolution.setFillWidth(true);

                        // Item = api label + "in text box"
                        VBox vBoxPlatformApi = new VBox();
                        vBoxPlatformApi.setMaxWidth(Double.MAX_VALUE);
                        vBoxPlatformApi.setFillWidth(true);
                        Label lblPlatformApi = new Label("BSP Api");
                        // Read-only copy of the setting's API text.
                        TextField tfPlatformApi = new TextField(uiPlatformSetting.getApi());
                        tfPlatformApi.setEditable(false);
                        tfPlatformApi.setMinWidth(130);
                        tfPlatformApi.setPrefWidth(130);
                        tfPlatformApi.setMaxWidth(Double.MAX_VALUE);
                        vBoxPlatformApi.getChildren().add(lblPlatformApi);
                        vBoxPlatformApi.getChildren().add(tfPlatformApi);

                        // platform setting Hbox is completed so add to the vBox group
                        hboxPlatform.getChildren().add(vBoxPlatformName);
                        hboxPlatform.getChildren().add(vBoxPlatformIpComponent);
                        hboxPlatform.getChildren().add(vBoxPlatformSolution);
                        hboxPlatform.getChildren().add(vBoxPlatformApi);

                        HBox.setHgrow(vBoxPlatformName, Priority.ALWAYS);
                        HBox.setHgrow(vBoxPlatformIpComponent, Priority.ALWAYS);
                        HBox.setHgrow(vBoxPlatformSolution, Priority.ALWAYS);
                        HBox.setHgrow(vBoxPlatformApi, Priority.ALWAYS);                        

                        // Before the tab pane is laid out its width is 0. The listener resets the
                        // width once the real width is known, for example 800 gives 780, which
                        // leaves 20 for padding and the scroll pane.
                        hboxPlatform.setPrefWidth(tabPane.getWidth()-20);
                        widthListeners.add((observable, oldValue, newValue) -> {
                            hboxPlatform.setPrefWidth(tabPane.getWidth()-20);
                        });
                        // This listener is registered once per platform row, so a group with three
                        // rows gets three listeners that set the same width.
                        widthListeners.add((observable, oldValue, newValue) -> {
                            groupTitledPane.setPrefWidth(tabPane.getWidth()-20);
                        });

                        // line is completed so add to the current group
                        vboxGroup.getChildren().add(hboxPlatform);
                    }
                }
                // current group is completed so add to the current tab
                groupTitledPane.setContent(vboxGroup);
                // A group with no rows has no width listener, so it keeps the width the tab pane
                // had when the group was built.
                groupTitledPane.setPrefWidth(tabPane.getWidth()-20);
                // Same rule as for parameter groups: empty groups are shown only in edit mode.
                if (notEmptyGroup || editMode) {
                    vboxTab.getChildren().add(groupTitledPane);
                    notEmptyTab = true;
                }
            }

            // current tab is completed so add to the tab pane
            ScrollPane scroll = new ScrollPane();
            scroll.setContent(vboxTab);
            // With no horizontal bar, the rows must fit the tab pane's width, which the width
            // listeners above keep in step.
            scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            // The scroll pane takes its computed width.
            scroll.setMaxWidth(Region.USE_COMPUTED_SIZE);
            if (notEmptyTab || editMode) {
                tab.setContent(scroll);
                tabPane.getTabs().add(tab);
            }
        }
        widthListeners.forEach(tabPane.widthProperty()::addListener);

    }

    /**
     * provide all selected mode in the app
     *
     * @return a list of checked mode
     */
    private List<String> activeModeList() {

        List<String> mxModeList = new ArrayList<>();
        mxModeList.clear();

        // scan all mode slice
        for (CheckBox cbMode : cbModeList) {

            // check if checkbox is selected
            if (cbMode.isSelected()) {
                // add usual mode to the list
                mxModeList.add(cbMode.getText());

            }
        }
        return mxModeList;
    }

    /**
     *
     * @return a list of selected parameter
     */
    private HashSet<String> activeParameterList() {

        HashSet<String> paramList = new HashSet<String>();
        paramList.clear();

        // With no selected mode the set is empty, so every parameter group is empty.
        for (String mxMode : activeModeList()) {
            for (UiParameter uiParam : AppController.getMxRoot().getUiParametersInMode(mxMode)) {
                // add uiparameter to the list
                paramList.add(uiParam.getName());
            }
        }
        return paramList;
    }

    /**
     *
     * @return a list of selected platform setting
     */
    private HashSet<String> activePlatformSettingList() {

        HashSet<String> platformList = new HashSet<String>();
        platformList.clear();

        // A setting found in several selected modes is kept once because the result is a set.
        for (String mxMode : activeModeList()) {
            for (UiPlatformSetting uiPlatformSetting : AppController.getMxRoot().getUiPlatformSettingsInMode(mxMode)) {
                // add platform setting to the list
                platformList.add(uiPlatformSetting.getName());
            }
        }
        return platformList;
    }


}
