/*
 * Drives the JavaFX form that edits one parameter of the mode model. The outside caller hands a
 * UiParameter to init, which fills every control while the shared initializing flag keeps all
 * listeners silent. After that, edits reach checkAllFields or updateButtons through the listeners.
 * Both rebuild currentUiParameter from the controls and compare it with initialUiParameter to
 * enable Cancel, Clone and Apply. Choosing the "create new" entry in the tab, group or condition
 * combo boxes, or using the possible-value buttons, opens a popup with showAndWait, so code after
 * the call sees what the popup changed. saveParam writes the result to AppController's MxRoot and
 * refreshes the tree.
 */
package com.st.configurator.view.mx;

import com.bestcode.mathparser.ParserException;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.Semaphore;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.util.AutoCompleteTextField;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.PackCreatorMathParser;
import com.st.configurator.util.Tools;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubRightParameterdetailsController implements Initializable {

    static final Logger LOG = LogManager.getLogger(SubRightParameterdetailsController.class.getName());

    /**
     * Sentinel entries appended as the last item of the condition, tab and group combo boxes;
     * selecting one opens a creation popup instead of being stored as a value.
     */
    private static final String NEWCONDITION = "Create a new Condition...";
    private static final String NEWTAB = "Create a new Tab...";
    private static final String NEWGROUP = "Create a new Group...";

    /**
     * Used both as the two items of the boolean default combo and as the value and comment of the
     * two possible values saved for a boolean parameter.
     */
    private static final String TRUE_VALUE = "true";
    private static final String FALSE_VALUE = "false";

    /**
     * The three parsers are static, so every instance of this controller registers its variables
     * in the same three objects. One parses parameter conditions, one value conditions and one
     * expression defaults, each with its own variable set.
     */
    private static final PackCreatorMathParser packCreatorMathParser = new PackCreatorMathParser();
    private static final PackCreatorMathParser packCreatorMathParserValue = new PackCreatorMathParser();
    private static final PackCreatorMathParser packCreatorMathParserDefaultValue = new PackCreatorMathParser();
    /**
     * Backing lists reused by initTabGroupFields and the tab listener; they are cleared and
     * refilled rather than replaced.
     */
    ObservableList<String> tabList = FXCollections.observableArrayList();
    ObservableList<String> groupList = FXCollections.observableArrayList();
    @FXML
    private CheckBox checkBoxVisible;
    @FXML
    private Label lblDefault;
    @FXML
    private AutoCompleteTextField tfExprParameterCondition;
    @FXML
    private Label lblParamCond;
    @FXML
    private TextField tfDiagParameterCondition;
    @FXML
    private GridPane mainGridPane;
    @FXML
    private AutoCompleteTextField tfValueCondExp;
    @FXML
    private TextField tfValueCondDiag;
    @FXML
    private Label lblCondExp;
    @FXML
    private Label lblCondDiag;
    @FXML
    private TextField tfName;
    @FXML
    private TextArea taHelp;
    @FXML
    private TextField tfDisplayedName;
    @FXML
    private AutoCompleteTextField tfDefault;
    @FXML
    private ComboBox<String> comboBoxType;
    @FXML
    private TextField tfMin;
    @FXML
    private TextField tfMax;
    @FXML
    private ComboBox<String> comboBoxTab;
    @FXML
    private ComboBox<String> comboBoxGroup;
    @FXML
    private ComboBox<String> comboBoxDefaultValueBoolean;
    @FXML
    private ListView<String> lvPossibleValues;
    @FXML
    private Label lbMin;
    @FXML
    private Label lbMax;
    @FXML
    private Label lbPossibleValues;
    @FXML
    private VBox vboxCondAssignMode;
    @FXML
    private HBox hboxHeaderCompCondAssign;
    @FXML
    private VBox vboxCondAssign;
    @FXML
    private HBox hboxHeaderCondAssign;
    @FXML
    private TextField tfHex2;
    @FXML
    private TextField tfHex3;
    @FXML
    private TextField tfHex1;
    /**
     * True only during the re-init done by cancelParamEdition and leaveWithoutApply; while it is
     * set, resetTypeFields leaves the fields alone.
     */
    private boolean cancel;

    @FXML
    private Button btnAdd;
    @FXML
    private Button btnRemove;
    @FXML
    private Button btnEdit;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnCancel;
    @FXML
    private Button btnClone;
    @FXML
    private Button btnApply;
    @FXML
    private Button btnDefault;

    @FXML
    private VBox vBoxPossible;
    @FXML
    private Label lblValueCond;

    /**
     * initialUiParameter is the object given to init and the reference for "has anything changed".
     * currentUiParameter is overwritten from the controls by currentUiParameter() before each
     * comparison.
     */
    private UiParameter initialUiParameter;
    private UiParameter currentUiParameter;

    /**
     * Reused lists: currentUiParameter() clears and refills them on every call and hands these
     * same instances to currentUiParameter.
     */
    private List<UiCondition> currentValueConditionList;
    private List<UiCondition> currentParamConditionList;
    private List<UiTab> uiTabsList;
    /**
     * Internal type name, not the displayed one, that selects the validation branch in
     * checkAllFields; set by init and by adaptUiToType.
     */
    private String uiParameterType;

    private SubLeftViewtabsController parentController;

    /**
     * Mode name to condition combo box; insertion order follows the mode list, which matches the
     * row order of the two condition columns.
     */
    private LinkedHashMap<String, ComboBox<String>> conditionComboHash;

    /**
     * lastCondValue is the condition to restore if the condition editor closes without creating
     * one. newCondValue is set through setNewCondValue when it does create one.
     */
    private String lastCondValue;
    private String newCondValue;
    /**
     * Selections that were current before the "create new" entry was chosen, restored if the popup
     * leaves that entry selected.
     */
    private String lastGroup;
    private String lastTab;

    /**
     * While true, every listener returns at once, so values set from code neither validate nor
     * open popups.
     */
    private boolean initializing;
    /**
     * Result of the last checkAllFields; keeps Apply disabled while any field is invalid.
     */
    private boolean notApplyBecauseError;
    /**
     * Shown on the labels next to the three expression fields; the syntax checks rewrite their
     * text and icon on every validation.
     */
    private final Tooltip tooltipErrorVal = new Tooltip("");
    private final Tooltip tooltipErrorParam = new Tooltip("");
    private final Tooltip tooltipErrorDefault = new Tooltip("");

    /**
     * Boolean value listener.
     */
    private final ChangeListener<Boolean> booleanListener
            = new ChangeListener<Boolean>() {
        // Revalidates when the visibility check box changes.
        @Override
        public void changed(ObservableValue<? extends Boolean> observable,
                            Boolean oldValue, Boolean newValue) {
            if (initializing) {
                return;
            }
            checkAllFields();
        }
    };

    /**
     * Simple field listener.
     */
    private final ChangeListener<String> fieldListener
            = new ChangeListener<String>() {
        // Full revalidation for text fields and the boolean default combo; checkAllFields ends by
        // calling updateButtons.
        @Override
        public void changed(ObservableValue<? extends String> observable,
                            String oldValue, String newValue) {
            if (initializing) {
                return;
            }
            checkAllFields();
        }
    };

    /**
     * Refreshes only the buttons, without validation. It is attached to the help text and the
     * per-mode condition combos, whose content checkAllFields never checks.
     */
    private final ChangeListener<String> allFieldListener
            = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable,
                            String oldValue, String newValue) {
            if (initializing) {
                return;
            }
            updateButtons();
        }
    };

    /**
     * Possible value list listener.
     */
    private final ListChangeListener listPossibleValuesListener
            = new ListChangeListener() {
        // Runs on any add, remove or replace in the possible-value list. Edit, Remove and Default
        // are enabled only while a row is selected.
        @Override
        public void onChanged(ListChangeListener.Change change) {
            if (initializing) {
                return;
            }
            if (!lvPossibleValues.getItems().isEmpty()
                    && lvPossibleValues.getSelectionModel()
                    .getSelectedIndex() != -1) {
                btnRemove.setDisable(false);
                btnDefault.setDisable(false);
                btnEdit.setDisable(false);
            } else {
                btnRemove.setDisable(true);
                btnEdit.setDisable(true);
                btnDefault.setDisable(true);
            }
            // If the default is empty and the list is not, the default becomes the value part of
            // the first row. For example, with rows "Slow = 0" and "Fast = 1", the default becomes
            // "0". Every row must contain " = ", or the [1] index fails.
            if (!tfDefault.getText().isEmpty()
                    || lvPossibleValues.getItems().isEmpty()) {
                // Nothing to do
            } else {
                tfDefault.setText(lvPossibleValues
                        .getItems().get(0).split(" = ")[1]);
            }
            updateButtons();
        }
    };

    /**
     * Possible value selection listener.
     */
    private final ChangeListener<String> possibleValueSelectedListener
            = new ChangeListener<String>() {
        // Keeps Edit, Remove and Default enabled only while a row is selected; the list listener
        // above applies the same rule after content changes.
        @Override
        public void changed(ObservableValue<? extends String> observable,
                            String oldValue, String newValue) {
            if (initializing) {
                return;
            }
            if (!lvPossibleValues.getItems().isEmpty()
                    && lvPossibleValues.getSelectionModel()
                    .getSelectedIndex() != -1) {
                btnRemove.setDisable(false);
                btnDefault.setDisable(false);
                btnEdit.setDisable(false);
            } else {
                btnRemove.setDisable(true);
                btnDefault.setDisable(true);
                btnEdit.setDisable(true);
            }
        }
    };

    /**
     * comboBoxTab listener.
     */
    private final ChangeListener<String> comboBoxTabListener = (observable, oldValue, newValue) -> {

        // Choosing a real tab rebuilds groupList from that tab's groups, appends NEWGROUP and
        // selects the first group. Choosing NEWTAB opens the tab popup.
        if (initializing) {
            return;
        }
        if (newValue == null) {
            // Nothing to do
        } else if (!newValue.equals(NEWTAB)) {
            groupList.clear();
            for (UiTab uiTab : AppController.getMxTabsParameter().getUiTabsList()) {
                if (uiTab.getTabName().equals(newValue)) {
                    for (UiGroup uiGroup : uiTab.getGroupList()) {
                        groupList.add(uiGroup.getGroupName());
                    }
                    comboBoxGroup.setItems(groupList);
                    comboBoxGroup.getItems().add(NEWGROUP);
                    comboBoxGroup.setDisable(false);
                    comboBoxGroup.getSelectionModel().selectFirst();
                }
            }
        } else {
            // addNewTab blocks until the popup closes. If the combo still shows NEWTAB afterwards,
            // no new tab was selected, so the previous tab is restored after this listener returns
            // rather than from inside it.
            lastTab = oldValue;
            addNewTab();
            if (comboBoxTab.getValue().equals(NEWTAB)) {
                Platform.runLater(() -> {
                    setLastTab();
                });
            }
        }
        // Queued after any setLastTab, and runLater runs tasks in order, so the buttons are
        // computed on the restored selection.
        Platform.runLater(() -> {
            updateButtons();
        });
    };

    /**
     * comboBoxGroup listener.
     */
    private final ChangeListener<String> comboBoxGroupListener = (observable, oldValue, newValue) -> {
        // Same pattern as the tab listener, for groups: choosing NEWGROUP opens the group popup,
        // and the previous group is restored later if the combo still shows NEWGROUP afterwards.
        if (initializing) {
            return;
        }
        if (newValue == null) {
            // Nothing to do
        } else if (newValue.equals(NEWGROUP)) {
            lastGroup = oldValue;
            addNewGroup();
            if (comboBoxGroup.getValue().equals(NEWGROUP)) {
                Platform.runLater(() -> {
                    setLastGroup();
                });
            }
        }
        Platform.runLater(() -> {
            updateButtons();
        });
    };

    /**
     * Type listener.
     */
    private final ChangeListener typeListener = (obs, oldValue, newValue) -> {
        // A type change clears the type-specific fields and reshapes the form. Switching between
        // "Expression" and "String", in either direction, keeps the default text, since both use a
        // free-text default. checkAllFields runs even when the new value is null.
        if (initializing) {
            return;
        }
        if (newValue != null) {
            boolean expr = (oldValue.toString().equals("Expression")
                    && newValue.toString().equals("String"))
                    || (oldValue.toString().equals("String")
                    && newValue.toString().equals("Expression"));
            resetTypeFields(expr);
            adaptUiToType(Tools.typeDisplayedToType(newValue.toString()));
        }
        checkAllFields();
    };

    /**
     * Conditions ComboBox listener.
     */
    private final ChangeListener<String> comboBoxConditionsListener
            = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable,
                            String oldValue, String newValue) {

            // Selecting NEWCONDITION opens the condition editor. Other selections are handled by
            // allFieldListener, which is attached to the same combos.
            if (initializing) {
                return;
            }

            // if ComboBox is on "Create a new Condition" menu
            if (newValue.equals(NEWCONDITION)) {
                // newCondValue is reset first so a condition created in an earlier session of the
                // editor is not reused. It is set again only if this editor session reports a new
                // condition.
                lastCondValue = oldValue;
                newCondValue = null;
                try {
                    FXMLLoader loader = new FXMLLoader(
                            getClass().getResource(
                                    "/fxml/mx/popCondition.fxml"));
                    Pane pane = loader.load();

                    PopConditionController popConditionController
                            = loader.getController();

                    Stage stage = new Stage();
                    stage.setTitle("Condition editor");
                    stage.getIcons().add(new Image(
                            "/fxml/newimg/PC_Icon.png"));
                    popConditionController.setStageAndPane(
                            stage, pane);
                    popConditionController.
                            setSubRightParameterdetailsController(
                                    SubRightParameterdetailsController.this);
                    // Blocks until the editor closes. refreshComboCondition then runs later,
                    // reloading every combo with the updated condition list and replacing the
                    // NEWCONDITION selection.
                    stage.showAndWait();
                    Platform.runLater(() -> {
                        refreshComboCondition();
                    });
                } catch (IOException ex) {
                    LOG.fatal("Exception caught", ex);
                }
            }
        }
    };

    /**
     * The three auto-complete setups read semaphores and mode parameters from AppController, so
     * the project must be loaded before this view is loaded. Listeners are registered once here;
     * init only changes values.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cancel = false;

        initTfExprParameterCondition();
        initTfValueCondExp();
        initTfDefault();

        initializing = true;

        tfName.textProperty().addListener(fieldListener);
        tfDefault.textProperty().addListener(fieldListener);
        tfMin.textProperty().addListener(fieldListener);
        tfMax.textProperty().addListener(fieldListener);
        tfDisplayedName.textProperty().addListener(fieldListener);

        // Boolean
        comboBoxDefaultValueBoolean.valueProperty().addListener(fieldListener);
        checkBoxVisible.selectedProperty().addListener(booleanListener);

        // List
        lvPossibleValues.getSelectionModel().
                setSelectionMode(SelectionMode.SINGLE);
        lvPossibleValues.getItems().
                addListener(listPossibleValuesListener);
        lvPossibleValues.getSelectionModel().
                selectedItemProperty().
                addListener(possibleValueSelectedListener);

        // Help
        taHelp.textProperty().addListener(allFieldListener);

        // ComboBox group, tab
        comboBoxTab.valueProperty().addListener(comboBoxTabListener);

        comboBoxGroup.valueProperty().addListener(comboBoxGroupListener);
        // Fallback restored by refreshComboCondition if the condition editor is opened before
        // lastCondValue has been overwritten with a previous selection.
        lastCondValue = "Never";

        // TextField
        tfName.setPromptText("Alphanumeric and . - _ chars");
        tfDisplayedName.setPromptText("Leading or trailing spaces forbidden");
        tfValueCondDiag.textProperty().addListener(fieldListener);
        tfValueCondExp.textProperty().addListener(fieldListener);
        tfDiagParameterCondition.textProperty().addListener(fieldListener);
        tfExprParameterCondition.textProperty().addListener(fieldListener);
        tfValueCondDiag.setPromptText("Leading or trailing spaces forbidden");
        tfValueCondExp.setPromptText("See (?) for help");
        tfDiagParameterCondition.setPromptText(
                "Leading or trailing spaces forbidden");
        tfExprParameterCondition.setPromptText("See (?) for help");

        // Created once and reused by every currentUiParameter() call.
        currentValueConditionList = new ArrayList<>();
        currentParamConditionList = new ArrayList<>();

        initializing = false;
    }

    /**
     * Offers every semaphore name and every parameter name of every mode as completions. The same
     * names are registered as variables of the parameter-condition parser, so expressions using
     * them parse. The label shows its error icon on the right.
     */
    private void initTfExprParameterCondition() {
        lblParamCond.setContentDisplay(ContentDisplay.RIGHT);
        lblParamCond.setTooltip(tooltipErrorParam);

        tfExprParameterCondition.setDisplayNumbers(false);

        tfExprParameterCondition.getEntries().clear();
        tfExprParameterCondition.setController(this);
        String semName;
        String paramName;
        for (Map.Entry<String, Semaphore> sem
                : AppController.getProject().getSemaphores().entrySet()) {
            semName = sem.getValue().getSemaphoreName();
            tfExprParameterCondition.getEntries().add(semName);
            packCreatorMathParser.addVar(semName);
        }
        for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
            for (MxParam mxParam : mxMode.getParamsList()) {
                paramName = mxParam.getName();
                tfExprParameterCondition.getEntries().add(paramName);
                packCreatorMathParser.addVar(paramName);
            }
        }
    }

    /**
     * Value conditions can refer to the parameter's own value ("Value", registered through
     * addValueAsVar) and to any mode parameter.
     */
    private void initTfValueCondExp() {
        lblValueCond.setContentDisplay(ContentDisplay.RIGHT);
        lblValueCond.setTooltip(tooltipErrorVal);

        packCreatorMathParserValue.addValueAsVar();

        tfValueCondExp.setDisplayNumbers(false);

        tfValueCondExp.getEntries().clear();
        tfValueCondExp.getEntries().add("Value");
        tfValueCondExp.setController(this);

        String paramName;
        for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
            for (MxParam mxParam : mxMode.getParamsList()) {
                paramName = mxParam.getName();
                tfValueCondExp.getEntries().add(paramName);
                packCreatorMathParserValue.addVar(paramName);
            }
        }
    }

    /**
     * Seeds an empty default with "= " because an expression default must start with '=' (see
     * defaultValueSyntaxErrorCheck). It is called from initialize and again by adaptUiToType for
     * the expression type, after removeTfDefaultAutoCompleteFeature has cleared it.
     */
    private void initTfDefault() {
        lblDefault.setContentDisplay(ContentDisplay.RIGHT);
        lblDefault.setTooltip(tooltipErrorDefault);

        tfDefault.setDisplayNumbers(false);

        tfDefault.getEntries().clear();
        tfDefault.setController(this);
        if (tfDefault.getText().isEmpty()) {
            tfDefault.setText("= ");
        }

        String paramName;
        for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
            for (MxParam mxParam : mxMode.getParamsList()) {
                paramName = mxParam.getName();
                tfDefault.getEntries().add(paramName);
                packCreatorMathParserDefaultValue.addVar(paramName);
            }
        }
    }

    /**
     * Undoes initTfDefault: removes the error icon and tooltip, the completions and all variables
     * of the default-value parser. adaptUiToType calls it for every type before re-adding the
     * feature for expressions.
     */
    private void removeTfDefaultAutoCompleteFeature() {
        lblDefault.setTooltip(null);
        lblDefault.setGraphic(null);
        tfDefault.getEntries().clear();
        packCreatorMathParserDefaultValue.deleteAllVars();
    }

    //------------------ methods that interact with other classes
    public void init(UiParameter uiParameter) {
        // Order matters. initSimpleFields may set a default tab and group on the given parameter
        // before initTabGroupFields reads them, and everything runs with initializing set.
        // currentUiParameter starts with only the name; the first currentUiParameter() call fills
        // the rest. The final checkAllFields styles errors and sets the buttons.
        initialUiParameter = uiParameter;
        initializing = true;
        uiParameterType = uiParameter.getType();
        currentUiParameter = new UiParameter(uiParameter.getName());
        initSimpleFields(uiParameter);
        initTypeFields(uiParameter);
        initTabGroupFields(uiParameter);
        initModeConditionTable(uiParameter);
        initCbDefaultValueBoolean();
        initValueCondFields(uiParameter);
        initParamCondFields(uiParameter);
        initializing = false;
        checkAllFields();
    }

    /**
     * An empty name marks a new parameter. Its name stays editable, and the given object is placed
     * in the "Parameter Settings" tab and "Basic Parameters" group. saveParam later treats an
     * editable name as a creation.
     */
    private void initSimpleFields(UiParameter uiParameter) {
        checkBoxVisible.setSelected(uiParameter.isVisible());
        tfName.setText(uiParameter.getName());
        if (tfName.getText().isEmpty()) {
            tfName.setEditable(true);
            uiParameter.setTab("Parameter Settings");
            uiParameter.setGroup("Basic Parameters");
        } else {
            tfName.setEditable(false);
        }
        taHelp.setText(uiParameter.getHelpMessage());
        tfDisplayedName.setText(uiParameter.getDisplayedName());
    }

    /**
     * Cleared first so repeated init calls do not duplicate the two entries.
     */
    private void initCbDefaultValueBoolean() {
        comboBoxDefaultValueBoolean.getItems().clear();
        comboBoxDefaultValueBoolean.getItems().add(TRUE_VALUE);
        comboBoxDefaultValueBoolean.getItems().add(FALSE_VALUE);
    }

    /**
     * The form has a single expression/diagnostic pair, so only the first value condition is
     * shown.
     */
    private void initValueCondFields(UiParameter uiParameter) {
        if (uiParameter.getValueConditionList().size() > 0) {
            tfValueCondExp.setText(uiParameter.getValueConditionList().
                    get(0).getExpression());
            tfValueCondDiag.setText(uiParameter.getValueConditionList().
                    get(0).getDiagnostic());
        }
    }

    private void initParamCondFields(UiParameter uiParameter) {
        if (uiParameter.getParameterConditionList().size() > 0) {
            // The field's own text listener is suspended while the stored expression is written
            // in.
            tfExprParameterCondition.disableTextListener();
            tfExprParameterCondition.setText(uiParameter.
                    getParameterConditionList().get(0).getExpression());
            tfDiagParameterCondition.setText(uiParameter.
                    getParameterConditionList().get(0).getDiagnostic());
            tfExprParameterCondition.enableTextListener();
        }
    }

    /**
     * Builds a throwaway UiParameter that only carries the tab and group to select. Its values are
     * set with initializing false, so the tab listener also runs: it rebuilds the group list and
     * selects the first group, and the final setValue then selects the requested group.
     */
    protected void setUITabGroup(String tab, String group) {
        UiParameter uiTabGroup = new UiParameter("");
        uiTabGroup.setTab(tab);
        uiTabGroup.setGroup(group);
        updateTabGroupFields(uiTabGroup);
    }

    private void setLastTab() {
        // With the flag set, the tab listener ignores the restored value, so the group list is not
        // rebuilt.
        initializing = true;
        comboBoxTab.setValue(lastTab);
        initializing = false;
    }

    private void setLastGroup() {
        // With the flag set, the group listener ignores the restored value, so no popup opens
        // again.
        initializing = true;
        comboBoxGroup.setValue(lastGroup);
        initializing = false;
    }

    // used at init parameter
    private void initTabGroupFields(UiParameter uiParameter) {
        // The combos are detached from the shared lists before those lists are cleared and
        // refilled. Groups are listed only for the parameter's tab, and NEWTAB and NEWGROUP always
        // end the lists. The values are set while initializing is true, so no listener reacts.
        comboBoxGroup.setItems(null);
        comboBoxTab.setItems(null);
        tabList.clear();
        groupList.clear();
        uiTabsList = AppController.getMxTabsParameter().getUiTabsList();
        for (UiTab uiTab : uiTabsList) {
            tabList.add(uiTab.getTabName());
            if (uiTab.getTabName().equals(uiParameter.getTab())) {
                for (UiGroup uiGroup : uiTab.getGroupList()) {
                    groupList.add(uiGroup.getGroupName());
                }
            }
        }
        tabList.add(NEWTAB);
        groupList.add(NEWGROUP);
        comboBoxTab.setItems(tabList);
        comboBoxGroup.setItems(groupList);
        comboBoxTab.setValue(uiParameter.getTab());
        comboBoxGroup.setValue(uiParameter.getGroup());
    }

    // rebuilds the tab and group combo boxes and selects the given tab and group
    private void updateTabGroupFields(UiParameter uiParameter) {
        // Unlike initTabGroupFields, this builds fresh lists instead of reusing tabList and
        // groupList.
        uiTabsList = AppController.getMxTabsParameter().getUiTabsList();
        ObservableList<String> updateTabList = FXCollections.
                observableArrayList();
        ObservableList<String> updateGroupList = FXCollections.
                observableArrayList();
        for (UiTab uiTab : uiTabsList) {
            updateTabList.add(uiTab.getTabName());
            if (uiTab.getTabName().equals(uiParameter.getTab())) {
                for (UiGroup uiGroup : uiTab.getGroupList()) {
                    updateGroupList.add(uiGroup.getGroupName());
                }
            }
        }
        comboBoxTab.setItems(updateTabList);
        comboBoxTab.getItems().add(NEWTAB);
        comboBoxGroup.setItems(updateGroupList);
        comboBoxGroup.getItems().add(NEWGROUP);
        comboBoxTab.setValue(uiParameter.getTab());
        comboBoxGroup.setValue(uiParameter.getGroup());
    }

    /**
     * The group popup receives the tab list, the currently selected tab (the tab that will hold
     * the group) and this controller. The stage is modal and undecorated, and showAndWait returns
     * only after it closes. A load failure is logged and no popup appears.
     */
    private void addNewGroup() {
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource("/fxml/mx/popGroup.fxml"));
            Pane pane = loader.load();

            PopGroupController groupController = loader.getController();
            groupController.update(uiTabsList,
                    comboBoxTab.getValue());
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
     * Same modal setup as addNewGroup for the tab popup, which receives only this controller.
     */
    private void addNewTab() {
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource("/fxml/mx/popTab.fxml"));
            Pane pane = loader.load();

            PopTabController tabController
                    = loader.getController();
            tabController.setParentController(this);

            Stage stage = new Stage();
            stage.setTitle("New tab");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initStyle(StageStyle.UNDECORATED);
            stage.setScene(new Scene(pane));
            PopTabController.setStage(stage);
            tabController.setStagePosition();
            stage.showAndWait();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    public void refreshComboCondition() {
        // retrieve condition list in an ArrayList containing condition names
        ArrayList<String> conditions = new ArrayList<>();
        for (UiCondition uiCondition
                : AppController.getMxConditions().getUiConditionsList()) {
            conditions.add(uiCondition.getName());
        }
        conditions.add(NEWCONDITION);

        // updating every ComboBox in the list
        for (ComboBox<String> comboCond : conditionComboHash.values()) {
            // The listener is detached while items are replaced, so neither clearing nor restoring
            // a value opens the condition editor again. allFieldListener stays attached and
            // refreshes the buttons.
            comboCond.valueProperty().removeListener(
                    comboBoxConditionsListener);

            String previousValue = comboCond.getValue();

            comboCond.getItems().clear();
            comboCond.getItems().addAll(conditions);

            // last value can be changed
            if (previousValue.equals(NEWCONDITION)) {
                if (newCondValue != null) {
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
     * Builds two parallel columns, mode names on the left and condition combos on the right,
     * adding one row to each per mode in the same order. The header boxes are re-added after the
     * clear. The parameter's mode condition map needs an entry for every mode name, because
     * getName is called on the lookup result.
     */
    private void initModeConditionTable(UiParameter uiParameter) {
        // re-initialise the condition table
        conditionComboHash = new LinkedHashMap<>();
        conditionComboHash.clear();
        vboxCondAssignMode.getChildren().clear();
        vboxCondAssign.getChildren().clear();
        vboxCondAssignMode.getChildren().add(hboxHeaderCompCondAssign);
        vboxCondAssign.getChildren().add(hboxHeaderCondAssign);
        vboxCondAssignMode.setMinWidth(245);
        // object to apply the alternate background style to the cells
        boolean parity = true;

        // retrieve condition list in an ArrayList containing condition names
        ArrayList<String> conditions = new ArrayList<>();
        for (UiCondition uiCondition
                : AppController.getMxConditions().getUiConditionsList()) {
            conditions.add(uiCondition.getName());
        }
        conditions.add(NEWCONDITION);

        for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
            // Flipped before first use, so the first mode row is unstyled and every second row
            // gets the alternate background.
            parity = !parity;

            // name of the current mode
            String modeName = mxMode.getMxModeName();
            // name of the condition assigned to that mode
            String condName = uiParameter.getModeConditionList()
                    .get(mxMode.getMxModeName()).getName();

            // ============ BUILDING COLUMN 1 ============
            // feeding the left table (containing modes) with the mode name
            Label mode = new Label(modeName);

            // creating column 1 boxes
            HBox hboxCol1 = hboxBuilder(parity);

            hboxCol1.getChildren().add(mode);
            vboxCondAssignMode.getChildren().add(hboxCol1);

            // ============ BUILDING COLUMN 2 ============
            // creating the column 2 comboboxs
            HBox hboxCol2 = hboxBuilder(parity);

            // allFieldListener is attached before the initial value is set;
            // comboBoxConditionsListener only after. Selecting the stored condition therefore
            // never opens the editor.
            ComboBox<String> comboBoxConditions = new ComboBox();
            comboBoxConditions.valueProperty().addListener(
                    allFieldListener);
            comboBoxConditions.setMaxHeight(20);
            comboBoxConditions.setMaxWidth(Double.MAX_VALUE);
            comboBoxConditions.getItems().clear();
            comboBoxConditions.getItems().addAll(conditions);

            hboxCol2.getChildren().add(comboBoxConditions);
            vboxCondAssign.getChildren().add(hboxCol2);

            // selecting from combobox the condition assigned to the mode
            comboBoxConditions.setValue(condName);

            // adding the current combo box to the list
            conditionComboHash.put(modeName, comboBoxConditions);
            comboBoxConditions.valueProperty().addListener(
                    comboBoxConditionsListener);
        }
    }

    /**
     * @param parity whether the alternate background style is applied
     * @return the current hbox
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
     * Possible values are shown as "comment = value", for example "Fast = 2". Every later reader
     * splits rows on " = ". Hex values lose their "0x" for display, and currentUiParameter() adds
     * it back. The type listener is removed before being added so repeated init calls do not stack
     * it.
     */
    private void initTypeFields(UiParameter uiParameter) {
        comboBoxType.setItems(FXCollections.
                observableArrayList(ConfiguratorConstants.supportedTypesDisplayed));
        ObservableList<String> items = FXCollections.observableArrayList();
        for (UiPossibleValue uiPossibleValue
                : uiParameter.getPossibleValuesList()) {
            items.add(uiPossibleValue.getComment() + " = "
                            + uiPossibleValue.getValue());
        }
        lvPossibleValues.getItems().setAll(items);
        lvPossibleValues.setOnMouseClicked((event) -> {
            if (event.getClickCount() == 2) { // Double click
                editPossibleValue();
            }
        });

        comboBoxType.setValue(Tools.typeToTypeDisplayed(uiParameter.getType()));
        if (Tools.typeDisplayedToType(comboBoxType.getValue()).equals("boolean")) {
            comboBoxDefaultValueBoolean.setValue(uiParameter.getDefaultValue());
        } else {
            // The default is written with the field's listener suspended; boolean parameters use
            // the combo instead of the text field.
            tfDefault.disableListener();
            tfDefault.setText(remove0x(uiParameter.getDefaultValue(),
                    Tools.typeDisplayedToType(comboBoxType.getValue())));
            tfDefault.enableListener();
        }
        tfMin.setText(remove0x(uiParameter.getMin(),
                Tools.typeDisplayedToType(comboBoxType.getValue())));
        tfMax.setText(remove0x(uiParameter.getMax(),
                Tools.typeDisplayedToType(comboBoxType.getValue())));

        adaptUiToType(Tools.typeDisplayedToType(comboBoxType.getValue()));
        comboBoxType.valueProperty().removeListener(typeListener);
        comboBoxType.valueProperty().addListener(typeListener);
    }

    /**
     * Strips a lowercase "0x" prefix for hex values only. For example, "0x1F" of type hex gives
     * "1F", and "1F" or a non-hex value is returned unchanged.
     */
    private String remove0x(String inputString, String type) {
        if (type.equals("hex") && inputString.startsWith("0x")) {
            return inputString.substring(2);
        } else {
            return inputString;
        }
    }

    /**
     * Clears the fields whose meaning depends on the type: min, max, possible values, value
     * condition and, unless isExpression, the default. Nothing is cleared while cancel is set.
     */
    private void resetTypeFields(boolean isExpression) {
        if (!cancel) {
            tfMin.setText("");
            tfMax.setText("");
            if (!isExpression) {
                tfDefault.setText("");
            }
            lvPossibleValues.getItems().clear();
            tfValueCondDiag.setText("");
            tfValueCondExp.setText("");
        }
    }

    /**
     * Resets a common baseline first: hex fields hidden, default editable, list buttons disabled,
     * list box hidden, row 7 collapsed, row 6 shown, default auto-complete removed. The switch
     * then shows what each type uses. Grid rows: 6 holds min/max, 7 the possible values, 8 and 9
     * the value condition.
     */
    private void adaptUiToType(String parameterType) {
        uiParameterType = parameterType;
        tfHex1.setVisible(false);
        tfHex2.setVisible(false);
        tfHex3.setVisible(false);

        tfDefault.setEditable(true);

        btnRemove.setDisable(true);

        btnEdit.setDisable(true);
        btnDefault.setDisable(true);

        // hidden if type doesn't use lvPossible
        vBoxPossible.setVisible(false);

        // margin below comboBoxType
        setnoListConfig();

        // margin below comboBoxType
        setMinMaxConfig();

        // only expression uses default autoComplete feature
        removeTfDefaultAutoCompleteFeature();

        // Only hex and integer keep the value-condition rows; every other branch calls
        // setNoCondConfig, which also clears their text. Unknown types fall to default, which
        // shows only the text default.
        switch (parameterType) {
            case "hex":
                btnAdd.setVisible(false);
                btnRemove.setVisible(false);
                btnEdit.setVisible(false);
                btnDefault.setVisible(false);
                tfMin.setVisible(true);
                tfMax.setVisible(true);
                lvPossibleValues.setVisible(false);
                lbMin.setVisible(true);
                lbMax.setVisible(true);
                lbPossibleValues.setVisible(false);
                tfHex1.setVisible(true);
                tfHex2.setVisible(true);
                tfHex3.setVisible(true);
                comboBoxDefaultValueBoolean.setVisible(false);
                tfDefault.setVisible(true);
                setCondConfig();
                break;
            case "string":
            case "stringRW":
            case "expression":
                // Only expression defaults get completions and parsing, so the feature removed
                // above is registered again here.
                if (parameterType.equals("expression")) {
                    initTfDefault();
                }
                btnAdd.setVisible(false);
                btnRemove.setVisible(false);
                btnEdit.setVisible(false);
                btnDefault.setVisible(false);
                tfMin.setVisible(false);
                tfMax.setVisible(false);
                lvPossibleValues.setVisible(false);
                lbMin.setVisible(false);
                lbMax.setVisible(false);
                lbPossibleValues.setVisible(false);
                comboBoxDefaultValueBoolean.setVisible(false);
                tfDefault.setVisible(true);
                setNoMinMaxConfig();
                setNoCondConfig();
                break;
            case "integer":
                btnAdd.setVisible(false);
                btnRemove.setVisible(false);
                btnEdit.setVisible(false);
                btnDefault.setVisible(false);
                tfMin.setVisible(true);
                tfMax.setVisible(true);
                lvPossibleValues.setVisible(false);
                lbMin.setVisible(true);
                lbMax.setVisible(true);
                lbPossibleValues.setVisible(false);
                comboBoxDefaultValueBoolean.setVisible(false);
                tfDefault.setVisible(true);
                setCondConfig();
                break;
            case "list":
                btnAdd.setVisible(true);
                btnRemove.setVisible(true);
                btnEdit.setVisible(true);
                btnDefault.setVisible(true);
                tfMin.setVisible(false);
                tfMax.setVisible(false);
                lvPossibleValues.setVisible(true);
                lbMin.setVisible(false);
                lbMax.setVisible(false);
                lbPossibleValues.setVisible(true);

                // If List -> default not editable
                tfDefault.setEditable(false);
                vBoxPossible.setVisible(true);

                comboBoxDefaultValueBoolean.setVisible(false);
                tfDefault.setVisible(true);
                setNoCondConfig();
                setListConfig();
                break;
            case "boolean":
                btnAdd.setVisible(false);
                btnEdit.setVisible(false);
                btnRemove.setVisible(false);
                btnDefault.setVisible(false);
                tfMin.setVisible(false);
                tfMax.setVisible(false);
                lvPossibleValues.setVisible(false);
                lbMin.setVisible(false);
                lbMax.setVisible(false);
                lbPossibleValues.setVisible(false);
                comboBoxDefaultValueBoolean.setVisible(true);
                tfDefault.setVisible(false);
                setNoMinMaxConfig();
                setNoCondConfig();
                break;
            default:
                btnAdd.setVisible(false);
                btnRemove.setVisible(false);
                btnEdit.setVisible(false);
                btnDefault.setVisible(false);
                tfMin.setVisible(false);
                tfMax.setVisible(false);
                lvPossibleValues.setVisible(false);
                lbMin.setVisible(false);
                lbMax.setVisible(false);
                lbPossibleValues.setVisible(false);
                comboBoxDefaultValueBoolean.setVisible(false);
                tfDefault.setVisible(true);
                setNoMinMaxConfig();
                setNoCondConfig();
        }
    }

    //------------------ Parameter details buttons
    @FXML
    private void addInList(ActionEvent event) {
        // Clearing the selection afterwards keeps Edit, Remove and Default disabled until a row is
        // picked again.
        addNewPossibleValue();
        lvPossibleValues.getSelectionModel().clearSelection();
    }

    /**
     * Edit the possible value
     * @param event
     */
    @FXML
    private void editFromList(ActionEvent event) {
        // Same action as double-clicking a row.
        editPossibleValue();
    }

    /**
     * Remove the possible value
     * @param event
     */
    @FXML
    private void remFromList(ActionEvent event) {
        // If the removed row's value is the current default, the default is cleared first. The
        // list listener then refills it from the new first row. For example, with "A = 1", "B = 2"
        // and default "1", removing A gives default "2".
        int selectedIndex = lvPossibleValues.getSelectionModel().
                getSelectedIndex();
        if (selectedIndex > -1) {
            String oldValue = lvPossibleValues.getItems().get(selectedIndex)
                    .split(" = ")[1];
            if (oldValue.equals(tfDefault.getText())) {
                tfDefault.setText("");
            }
            lvPossibleValues.getItems().remove(selectedIndex);
            lvPossibleValues.getSelectionModel().clearSelection();
        }

    }

    @FXML
    private void setDefaultValueFromList(ActionEvent event) {
        int selectedIndex = lvPossibleValues.getSelectionModel().
                getSelectedIndex();
        if (selectedIndex > -1) {
            tfDefault.setText(lvPossibleValues.getSelectionModel().
                    getSelectedItem().split(" = ")[1]);
            lvPossibleValues.getSelectionModel().clearSelection();
        }
    }

    /**
     * The popup receives the list view itself and adds the new row there, which triggers the list
     * listener.
     */
    private void addNewPossibleValue() {
        try {
            FXMLLoader loader = new FXMLLoader(
                    getClass().getResource("/fxml/mx/popNewPossibleValue.fxml"));

            Pane pane = loader.load();
            PopNewPossibleValueController newValueController
                    = loader.getController();
            newValueController.setList(lvPossibleValues);
            Stage stage = new Stage();
            stage.setTitle("New possible value");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initStyle(StageStyle.UNDECORATED);
            stage.setScene(new Scene(pane));
            PopNewPossibleValueController.setStage(stage);
            newValueController.setStagePosition();
            stage.showAndWait();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * The default status is captured before the popup, which receives the row's value and comment.
     * If the original "comment = value" row is gone afterwards, the popup replaced it, and the
     * default follows the new value.
     */
    private void editPossibleValue() {
        int selectedIndex = lvPossibleValues.getSelectionModel().
                getSelectedIndex();
        String value;
        String name;
        if (selectedIndex > -1) {
            value = lvPossibleValues.getItems().get(selectedIndex).
                    split(" = ")[1];
            name = lvPossibleValues.getItems().get(selectedIndex).
                    split(" = ")[0];
            boolean isDefaultValue = value.equals(tfDefault.getText());
            try {
                FXMLLoader loader = new FXMLLoader(getClass().
                        getResource("/fxml/mx/popNewPossibleValue.fxml"));

                Pane pane = loader.load();

                PopNewPossibleValueController newValueController = loader.
                        getController();

                newValueController.setList(lvPossibleValues);
                Stage stage = new Stage();
                stage.setTitle("Edit possible value");
                stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.initStyle(StageStyle.UNDECORATED);
                stage.setScene(new Scene(pane));
                PopNewPossibleValueController.setStage(stage);
                newValueController.updateToEditMode(value, name);
                stage.showAndWait();
                // A cancelled or refused edit leaves the entry, and so the default, unchanged.
                if (isDefaultValue && !lvPossibleValues.getItems().contains(name + " = " + value)) {
                    tfDefault.setText(newValueController.getValue());
                }
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
        }
        lvPossibleValues.getSelectionModel().clearSelection();
    }

    @FXML
    private void deleteParam(ActionEvent event) {
        if (ConfiguratorAlert.okToDeleteParam()) {
            AppController.getMxRoot().deleteParameter(tfName.getText(),
                    initialUiParameter.getInstance());
            AppController.setProjectNotSaved(true);
            AppController.getLeftViewtabsControllerHandler().populateMXTree();
            try {
                VBox welcomePane = FXMLLoader.load(getClass()
                        .getResource("/fxml/mx/subRightWelcome.fxml"));

                AppController.getRootControllerHandler().getRootContainer().getChildren().
                        remove(1);
                AppController.getRootControllerHandler().getRootContainer().
                        getChildren().add(welcomePane);
            } catch (IOException ex) {
                LOG.debug(ex.getMessage());
            }
        }
    }

    @FXML
    private void cancelParamEdition(ActionEvent event) {
        cancel = true;
        init(initialUiParameter);
        cancel = false;
    }

    /**
     * Clone the Parameter
     * @param event
     */
    @FXML
    private void cloneParam(ActionEvent event) {
        parentController.cloneParameter(currentUiParameter);
    }

    @FXML
    private void saveParam(ActionEvent event) {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        currentUiParameter();
        if (currentUiParameter.uiParameterIsEqual(initialUiParameter)) {
            LOG.debug("No modification to apply");
        } else {
            LOG.debug(currentUiParameter.toString());
            List<String> updateErrors;
            if (tfName.isEditable()) {
                updateErrors = AppController.getMxRoot().updateParameter(
                        currentUiParameter, null);

            } else {
                updateErrors = AppController.getMxRoot().updateParameter(
                        currentUiParameter, initialUiParameter);
            }
            if (updateErrors.isEmpty()) {
                AppController.getLeftViewtabsControllerHandler().
                        populateMXTree();
                AppController.getLeftViewtabsControllerHandler().
                        selectParameter(currentUiParameter.getName(),
                                currentUiParameter.getInstance());
                AppController.setProjectNotSaved(true);
            } else {
                myAlert.alertError(String.join("\n", updateErrors));
            }
        }
    }

    /**
     * Copies every control into currentUiParameter. Hex default, min and max get "0x" back, so
     * "1F" is stored as "0x1F". Booleans store fixed true/false possible values, and the
     * expression type is stored as "stringRW". Each mode condition is looked up by the name
     * selected in its combo.
     */
    private void currentUiParameter() {
        currentUiParameter.setInstance(initialUiParameter.getInstance());
        currentUiParameter.setName(tfName.
                getText());
        currentUiParameter.setVisible(
                checkBoxVisible.isSelected());
        String prefixType = "";
        if (Tools.typeDisplayedToType(
                comboBoxType.getValue()).
                equals("hex")) {
            prefixType = "0x";
        }
        List<UiPossibleValue> possibleValuesList = new ArrayList<>();
        if (!Tools.typeDisplayedToType(comboBoxType.getValue()).
                equals("boolean")) {
            currentUiParameter.setDefaultValue(
                    prefixType + tfDefault.
                            getText());
            for (String possibleValue : lvPossibleValues.getItems()) {
                String pvName = possibleValue.split(" = ")[0];
                String pvValue = possibleValue.split(" = ")[1];
                possibleValuesList.add(new UiPossibleValue(
                        pvValue, pvName));
            }
        } else {
            possibleValuesList.add(new UiPossibleValue(TRUE_VALUE, TRUE_VALUE));
            possibleValuesList.add(new UiPossibleValue(FALSE_VALUE, FALSE_VALUE));
            currentUiParameter.setDefaultValue(
                    comboBoxDefaultValueBoolean.getValue());
        }
        currentUiParameter.setPossibleValuesList(possibleValuesList);
        if (Tools.typeDisplayedToType(comboBoxType.getValue()).
                equals("expression")) {
            currentUiParameter.setType("stringRW");
        } else {
            currentUiParameter.setType(
                    Tools.typeDisplayedToType(
                            comboBoxType.getValue()));
        }
        currentUiParameter.setMin(prefixType + tfMin.
                getText());
        currentUiParameter.setMax(prefixType + tfMax.
                getText());
        currentUiParameter.setHelpMessage(taHelp.getText());
        currentUiParameter.setDisplayedName(tfDisplayedName.
                getText());
        currentUiParameter.setTab(comboBoxTab.
                getValue());
        currentUiParameter.setGroup(comboBoxGroup.
                getValue());

        currentValueConditionList.clear();
        // A value condition is recorded only when its expression is not empty; the diagnostic
        // alone is never stored.
        if (!tfValueCondExp.getText().isEmpty()) {
            currentValueConditionList.add(new UiCondition("",
                    tfValueCondExp.getText(), tfValueCondDiag.getText()));
            currentUiParameter.
                    setValueConditionList(currentValueConditionList);
        }

        currentParamConditionList.clear();
        if (!tfExprParameterCondition.getText().isEmpty()) {
            currentParamConditionList.add(new UiCondition("",
                    tfExprParameterCondition.getText(),
                    tfDiagParameterCondition.getText()));
            currentUiParameter.
                    setParameterConditionList(currentParamConditionList);
        }

        conditionComboHash
                .forEach((modeKey, comboCond) -> {
                    String condName = comboCond.getValue();
                    currentUiParameter
                            .setModeCondition(modeKey, AppController.getMxConditions().
                                            getUiCondition(condName));
                });
    }

    public boolean leaveWithoutApply() {
        // Returns true if the view may be left: either nothing changed, or the user agreed to
        // discard the changes, in which case the form is reset to the original. Returns false if
        // the user wants to stay.
        currentUiParameter();
        if (currentUiParameter.uiParameterIsEqual(initialUiParameter)) {
            return true;
        } else if (ConfiguratorAlert.okToNotApply()) {
            cancel = true;
            init(initialUiParameter);
            cancel = false;
            return true;
        }
        return false;
    }

    //------------------ Field error checks
    public void checkAllFields() {
        // Errors accumulate with |= so every field is checked and styled even after the first
        // failure. An invalid name becomes editable so it can be corrected. Null combo and text
        // values are replaced by "" so the isEmpty calls below cannot fail.
        boolean error = false;

        // paramName plugin
        error |= Tools.isErrorAndSetStyle(tfName,
                !Tools.isValidAndNotEmptyParamName(tfName.getText()));
        if (error) {
            tfName.setEditable(true);
        }
        if (comboBoxType.getValue() == null) {
            comboBoxType.setValue("");
        }
        if (comboBoxDefaultValueBoolean.getValue() == null) {
            comboBoxDefaultValueBoolean.setValue("");
        }
        if (tfDisplayedName.getText() == null) {
            tfDisplayedName.setText("");
        }

        // Type ComboBox
        error |= Tools.isErrorAndSetStyle(comboBoxType,
                (comboBoxType.getValue()).isEmpty());

        // displayedName plugin
        error |= Tools.isErrorAndSetStyle(tfDisplayedName,
                !Tools.isValidAndNotEmptyDisplayedName(tfDisplayedName.getText()));

        // A list default is only chosen from the possible values.
        tfDefault.setEditable(!(comboBoxType.getValue()
                    .isEmpty()) && !"list".equals(uiParameterType));

        // Plugins
        switch (uiParameterType) {
            // Hex and integer require default, min and max in their format, and check the value
            // condition. A diagnostic without an expression is an error.
            case "hex":
                error |= Tools.isErrorAndSetStyle(tfDefault,
                        !Tools.isValidAndNotEmptyHexa(tfDefault.getText()));
                error |= Tools.isErrorAndSetStyle(tfMin,
                        !Tools.isValidAndNotEmptyHexa(tfMin.getText()));
                error |= Tools.isErrorAndSetStyle(tfMax,
                        !Tools.isValidAndNotEmptyHexa(tfMax.getText()));
                error |= Tools.isErrorAndSetStyle(tfValueCondDiag,
                        !Tools.isValidExprOrDiag(tfValueCondDiag.getText()));
                error |= Tools.isErrorAndSetStyle(tfValueCondExp,
                        !Tools.isValidExprOrDiag(tfValueCondExp.getText())
                                || (tfValueCondExp.getText().isEmpty()
                                && !tfValueCondDiag.getText().isEmpty())
                );
                syntaxErrorCheck();
                break;
            case "stringRW":
            case "string":
                error |= Tools.isErrorAndSetStyle(tfDefault,
                        tfDefault.getText().isEmpty()
                );
                break;
            case "expression":
                // The syntax check only sets the label icon and tooltip; only an empty default
                // counts toward the error flag.
                defaultValueSyntaxErrorCheck();
                error |= Tools.isErrorAndSetStyle(tfDefault,
                        tfDefault.getText().isEmpty()
                );
                break;
            case "integer":
                error |= Tools.isErrorAndSetStyle(tfDefault,
                        !Tools.isValidAndNotEmptyInteger(tfDefault.getText()));
                error |= Tools.isErrorAndSetStyle(tfMin,
                        !Tools.isValidAndNotEmptyInteger(tfMin.getText()));
                error |= Tools.isErrorAndSetStyle(tfMax,
                        !Tools.isValidAndNotEmptyInteger(tfMax.getText()));
                error |= Tools.isErrorAndSetStyle(tfValueCondDiag,
                        !Tools.isValidExprOrDiag(tfValueCondDiag.getText()));
                error |= Tools.isErrorAndSetStyle(tfValueCondExp,
                        !Tools.isValidExprOrDiag(tfValueCondExp.getText())
                                || (tfValueCondExp.getText().isEmpty()
                                && !tfValueCondDiag.getText().isEmpty())
                );
                syntaxErrorCheck();
                break;
            case "list":
                error |= Tools.isErrorAndSetStyle(tfDefault,
                        tfDefault.getText().isEmpty()
                );
                break;
            case "boolean":
                error |= Tools.isErrorAndSetStyle(comboBoxDefaultValueBoolean,
                        comboBoxDefaultValueBoolean.getValue().isEmpty()
                );
                break;
            default:
                error |= Tools.isErrorAndSetStyle(tfDefault,
                        tfDefault.getText().isEmpty()
                );
        }

        // Check the parameter conditions
        error |= Tools.isErrorAndSetStyle(tfDiagParameterCondition,
                !Tools.isValidExprOrDiag(tfDiagParameterCondition.getText()));

        // While the completion popup is open a trailing space is tolerated, so an expression being
        // typed is not flagged.
        if (tfExprParameterCondition.isPopupVisible()) {
            LOG.trace("popup is visible");
            error |= Tools.isErrorAndSetStyle(tfExprParameterCondition,
                    !Tools.isValidExprOrDiag(Tools.removeLastCharIfSpace(
                            tfExprParameterCondition.getText()))
                            || (tfExprParameterCondition.getText().isEmpty()
                            && !tfDiagParameterCondition.getText().isEmpty()));
        } else {
            LOG.trace("popup is not visible");
            error |= Tools.isErrorAndSetStyle(tfExprParameterCondition,
                    !Tools.isValidExprOrDiag(tfExprParameterCondition.getText())
                            || (tfExprParameterCondition.getText().isEmpty()
                            && !tfDiagParameterCondition.getText().isEmpty()));
        }
        // Like the other syntax checks, this affects only the icon and tooltip, not
        // notApplyBecauseError.
        paramCondSyntaxErrorCheck();

        notApplyBecauseError = error;
        updateButtons();
    }

    /**
     * Resets the value-condition label to "no error", then parses the expression with the parser
     * that knows "Value" and the mode parameters. Empty text is not parsed. Any exception is
     * treated as a ParserException, and its invalid portion is shown in the tooltip.
     */
    private void syntaxErrorCheck() {
        packCreatorMathParserValue.setExpression(tfValueCondExp.getText());
        lblValueCond.setGraphic(null);
        tooltipErrorVal.setGraphic(null);
        tooltipErrorVal.setText("No syntax error detected.");
        try {
            if (!tfValueCondExp.getText().isEmpty()) {
                packCreatorMathParserValue.parse();
            }
        } catch (Exception ex) {
            lblValueCond.setGraphic(Tools.cssIcon("img-view-icon-alert"));
            tooltipErrorVal.setGraphic(Tools.cssIcon("img-view-icon-alert"));
            tooltipErrorVal.setText("Syntax Error : \n"
                    + ((ParserException) ex).getInvalidPortionOfExpression());
            LOG.trace("Error detected in expression :"
                    + ((ParserException) ex)
                    .getInvalidPortionOfExpression());
        }
    }

    /**
     * Same as syntaxErrorCheck for the parameter-condition field, using the parser that knows
     * semaphores and parameters.
     */
    private void paramCondSyntaxErrorCheck() {
        packCreatorMathParser.setExpression(tfExprParameterCondition.getText());
        lblParamCond.setGraphic(null);
        tooltipErrorParam.setGraphic(null);
        tooltipErrorParam.setText("No syntax error detected.");
        try {
            if (!tfExprParameterCondition.getText().isEmpty()) {
                packCreatorMathParser.parse();
            }
        } catch (Exception ex) {
            lblParamCond.setGraphic(Tools.cssIcon("img-view-icon-alert"));
            tooltipErrorParam.setGraphic(Tools.cssIcon("img-view-icon-alert"));
            tooltipErrorParam.setText("Syntax Error : \n"
                    + ((ParserException) ex).getInvalidPortionOfExpression());
            LOG.trace("Error detected in expression :"
                    + ((ParserException) ex)
                    .getInvalidPortionOfExpression());
        }

    }

    /**
     * An expression default must start with '='. The '=' and following spaces are removed and the
     * rest parsed. For example, "= A + 1" parses "A + 1". "=" alone leaves nothing to parse and
     * shows no error. "A + 1" shows the missing-'=' error.
     */
    private void defaultValueSyntaxErrorCheck() {
        lblDefault.setGraphic(null);
        tooltipErrorDefault.setGraphic(null);
        tooltipErrorDefault.setText("No syntax error detected.");
        String tmpDefault = tfDefault.getText();
        if (tmpDefault.matches("^=\\s*.*")) {
            tmpDefault = tmpDefault.replaceFirst("=\\s*", "");
            packCreatorMathParserDefaultValue.setExpression(tmpDefault);
            try {
                if (!tmpDefault.isEmpty()) {
                    packCreatorMathParserDefaultValue.parse();
                }
            } catch (Exception ex) {
                lblDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
                tooltipErrorDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
                tooltipErrorDefault.setText("Syntax Error : \n"
                        + ((ParserException) ex).getInvalidPortionOfExpression());
                LOG.trace("Error detected in default value :"
                        + ((ParserException) ex)
                        .getInvalidPortionOfExpression());
            }
        } else {
            lblDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
            tooltipErrorDefault.setGraphic(Tools.cssIcon("img-view-icon-alert"));
            tooltipErrorDefault.setText("Syntax Error : \n Expression must start with '=' (equal).");
            LOG.trace("Error detected in default value : "
                    + "Expression must start with '=' (equal).");
        }
    }

    // -------------------------------------------------------------
    /**
     * Set the newCondValue (when condition editor is used from parameter view)
     * @param newCondValue
     */
    public void setNewCondValue(String newCondValue) {
        this.newCondValue = newCondValue;
    }

    /**
     * Runs after every edit, rebuilding the parameter from the controls. Cancel is enabled only
     * with changes, Clone only without changes and with a non-empty name, and Apply only with
     * changes and no validation error.
     */
    private void updateButtons() {
        currentUiParameter();
        boolean noPendingUpdate = currentUiParameter.
                uiParameterIsEqual(initialUiParameter);
        btnCancel.setDisable(noPendingUpdate);
        btnClone.setDisable(!noPendingUpdate);
        if (currentUiParameter.getName().isEmpty()) {
            btnClone.setDisable(true);
        }
        btnApply.
                setDisable(noPendingUpdate || notApplyBecauseError);
    }

    /**
     * Shows the bundled parameter help page with a reference to the expression parser's
     * documentation.
     */
    @FXML
    private void popInformation() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        String eLink = "http://www.mathparsers.com/docs/javadoc/com/bestcode/"
                + "mathparser/IMathParser.html#setExpression-java.lang.String-";
        String eLinkText = "Link to IMathParser";

        myAlert.alertHtml(
                "/html/parameters.html", eLink, eLinkText);
    }

    /**
     * Receives the tree view controller that cloneParam asks to clone the parameter.
     */
    public void setParentController(
            SubLeftViewtabsController parentController) {
        this.parentController = parentController;
    }

    /**
     * Condition managed / visible configuration
     */
    private void setNoCondConfig() {
        lblCondDiag.setManaged(false);
        lblCondDiag.setVisible(false);
        lblCondExp.setManaged(false);
        lblCondExp.setVisible(false);
        lblValueCond.setVisible(false);
        lblValueCond.setManaged(false);
        mainGridPane.getRowConstraints().get(8).setMaxHeight(0);
        mainGridPane.getRowConstraints().get(8).setMinHeight(0);
        mainGridPane.getRowConstraints().get(8).setPrefHeight(0);
        mainGridPane.getRowConstraints().get(9).setMaxHeight(0);
        mainGridPane.getRowConstraints().get(9).setMinHeight(0);
        mainGridPane.getRowConstraints().get(9).setPrefHeight(0);
        tfValueCondDiag.setManaged(false);
        tfValueCondDiag.setText("");
        tfValueCondDiag.setVisible(false);
        tfValueCondExp.setManaged(false);
        tfValueCondExp.setText("");
        tfValueCondExp.setVisible(false);
    }

    /**
     * Restores rows 8 and 9 to 25–30 px and shows the value-condition controls; their text stays
     * as it was.
     */
    private void setCondConfig() {
        lblCondDiag.setManaged(true);
        lblCondDiag.setVisible(true);
        lblCondExp.setManaged(true);
        lblCondExp.setVisible(true);
        lblValueCond.setVisible(true);
        lblValueCond.setManaged(true);
        mainGridPane.getRowConstraints().get(8).setMaxHeight(30);
        mainGridPane.getRowConstraints().get(8).setMinHeight(25);
        mainGridPane.getRowConstraints().get(8).setPrefHeight(30);
        mainGridPane.getRowConstraints().get(9).setMaxHeight(30);
        mainGridPane.getRowConstraints().get(9).setMinHeight(25);
        mainGridPane.getRowConstraints().get(9).setPrefHeight(30);
        tfValueCondDiag.setManaged(true);
        tfValueCondDiag.setVisible(true);
        tfValueCondExp.setManaged(true);
        tfValueCondExp.setVisible(true);
    }

    /**
     * Changes to UI List type
     */
    private void setListConfig() {
        mainGridPane.getRowConstraints().get(7).setMaxHeight(Double.MAX_VALUE);
        mainGridPane.getRowConstraints().get(7).setMinHeight(75);
        mainGridPane.getRowConstraints().get(7).setPrefHeight(75);
    }

    /**
     * Collapses row 7 to zero height; adaptUiToType calls it for every type before setListConfig
     * reopens it for lists.
     */
    private void setnoListConfig() {
        mainGridPane.getRowConstraints().get(7).setMaxHeight(0);
        mainGridPane.getRowConstraints().get(7).setMinHeight(0);
        mainGridPane.getRowConstraints().get(7).setPrefHeight(0);
    }

    /**
     * Collapses row 6, which holds min and max.
     */
    private void setNoMinMaxConfig() {
        mainGridPane.getRowConstraints().get(6).setMaxHeight(0);
        mainGridPane.getRowConstraints().get(6).setMinHeight(0);
        mainGridPane.getRowConstraints().get(6).setPrefHeight(0);
    }

    /**
     * Restores row 6 to 25–30 px; adaptUiToType applies this for every type before the switch
     * collapses it where unused.
     */
    private void setMinMaxConfig() {
        mainGridPane.getRowConstraints().get(6).setMaxHeight(30);
        mainGridPane.getRowConstraints().get(6).setMinHeight(25);
        mainGridPane.getRowConstraints().get(6).setPrefHeight(30);
    }

}
