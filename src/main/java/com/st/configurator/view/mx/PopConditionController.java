package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.model.Semaphore;
import com.st.configurator.model.mx.MxConditions;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * The Class PopConditionController. Methods for creation of a new Condition.
 *
 */
public class PopConditionController extends MovableSizableWindow implements Initializable {

    /**
     * The Logger Constant.
     */
    static final Logger LOG = LogManager.getLogger(PopConditionController.class.getName());

    // Labels and TextFields
    /**
     * The Add Condition close and Validate button.
     */
    @FXML
    public Button btnCloseValid;

    /**
     * The description label.
     */
    @FXML
    private Label descriptionField;

    /**
     * The Condition Name field.
     */
    @FXML
    private TextField tfCondName;

    /**
     * The prefix label.
     */
    @FXML
    private Label prefixField;

    /**
     * The semaphores list.
     */
    @FXML
    private ListView<String> listViewSemaphore;

    /**
     * The class label.
     */
    @FXML
    private Label classField;

    /**
     * The bundle label.
     */
    @FXML
    private Label bundleField;

    /**
     * The group label.
     */
    @FXML
    private Label groupField;

    /**
     * The sub-group label.
     */
    @FXML
    private Label subgroupField;

    /**
     * The variant label.
     */
    @FXML
    private Label variantField;

    /**
     * The Condition Expression field.
     */
    @FXML
    private TextArea taConditionExpression;

    /**
     * The Add Component button.
     */
    @FXML
    private Button btnAdd;

    /**
     * The Add One Operator (AND) button.
     */
    @FXML
    private Button btnAnd;

    /**
     * The Add One Operator (OR) button.
     */
    @FXML
    private Button btnOr;

    /**
     * The Add One Operator (NOT) button.
     */
    @FXML
    private Button btnNot;


    /**
     * The Add One Operator (() button.
     */
    @FXML
    private Button btnLeftP;

    /**
     * The Add One Operator ()) button.
     */
    @FXML
    private Button btnRightP;

    /**
     * The Reset button.
     */
    @FXML
    private Button btnReset;

    /**
     * The Last operands Clear button.
     */
    @FXML
    private Button btnClear;

    /**
     * The Warning message label.
     */
    @FXML
    private Label lblWarning;

    /**
     * The Cancel button.
     */
    @FXML
    private Button btnCancel;

    /**
     * The error label.
     */
    @FXML
    private Label lblError;

    /**
     * The Rename button.
     */
    @FXML
    private Button btnEdit;

    // Various lists and variables

    /**
     * The semaphores List.
     */
    private Map<String, Semaphore> semaphores;

    /**
     * The semaphores Names List.
     */
    private HashMap<String, String> uiDisplayToInternSemaphores;

    /**
     * The semaphores Displayed Names List.
     */
    private HashMap<String, String> uiInternToDisplaySemaphores;

    /**
     * The SEM token for syntax analyser.
     */
    private static final String SEM = "SEM";

    /**
     * The NOT token for syntax analyser.
     */
    private static final String NOT = "NOT";

    /**
     * The LPAR token for syntax analyser.
     */
    private static final String LPAR = "LPAR";

    /**
     * The RPAR token for syntax analyser.
     */
    private static final String RPAR = "RPAR";

    /**
     * The OPE token for syntax analyser.
     */
    private static final String OPE = "OPE";

    /**
     * The END token for syntax analyser.
     */
    private static final String END = "END";

    /**
     * The UNKNOWN token for syntax analyser.
     */
    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Boolean to test if this controller is in edit mode (to update an existing conditions).
     */
    private boolean editMode;

    /**
     * The new name of the Condition when operated the rename button.
     */
    private String newName;

    /**
     * The old name of the Condition when operated the rename button.
     */
    private String oldName;

    /**
     * The Condition Expression field internal version (containing semaphores names).
     */
    private String taConditionExpressionInternal;

    /**
     * The subRightParameterdetailsController Controller.
     */
    private SubRightParameterdetailsController subRightParameterdetailsController;

    /**
     * The subRightPlatformsettingdetailsController Controller.
     */
    private SubRightPlatformsettingdetailsController subRightPlatformsettingdetailsController;
    /**
     * The subRightCustomtemplatedetailsController Controller.
     */
    private SubRightCustomtemplatedetailsController subRightCustomtemplatedetailsController;


    /**
     * Non Built-in Condition or Platform Condition
     */
    private boolean isPlatformCondition;

    /**
     * The change listener for each field, calling checkAllFields().
     */
    private ChangeListener<String> fieldListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            // The same listener is attached to the name field and the expression text, so a change
            // to either revalidates the whole form.
            checkAllFields();

        }
    };

    /**
     * Display the UI of this Window.
     *
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        moveAndResizeInit(800, 600);
        isPlatformCondition = false;
        editMode = false;
        newName = "";
        oldName = "";
        // setManaged(false) also removes the button from layout, so it takes no space. It is shown
        // only in edition mode.
        btnEdit.setManaged(false);
        btnEdit.setVisible(false);
        lblError.setText("Fill Condition Name and build a Condition expression...");
        lblError.setVisible(true);
        lblWarning.setVisible(false);
        // The button stays disabled until checkAllFields finds a name and a valid expression.
        btnCloseValid.setDisable(true);
        btnAdd.setDisable(true);
        // Null means no details controller is notified on close; the setters below fill them.
        subRightParameterdetailsController = null;
        subRightPlatformsettingdetailsController = null;
        // Display Help
        taConditionExpression.setPromptText(
                "Build logical expression using operators buttons and components listed above."
                        + " To add a component, select it in the list and click on the Add Component button or double click on the component."
                        + "  Conditions example : ( SEMXXX | SEMYYY ) & SEMZZZ");

        // Display Alphanumeric and underscore possible chars
        tfCondName.setPromptText(
                "Alphanum and '_' chars");

        semaphores = AppController.getProject().getSemaphores();
        // Init Condition Expression String
        taConditionExpressionInternal = "";
        taConditionExpression.setText("");

        // Fill semaphores lists Displayed by the Graphical Interface
        listViewSemaphore.getItems().clear();
        // init internal structures
        uiDisplayToInternSemaphores = new HashMap<>();
        uiInternToDisplaySemaphores = new HashMap<>();
        LOG.trace("Semaphore Dictionary creation:");
        // Both directions are built from the same entries. HashMap.put replaces on a duplicate
        // key, so semaphores sharing a displayed name appear once in the list and map to the last
        // one iterated.
        for (Map.Entry<String, Semaphore> entry : semaphores.entrySet()) {
            LOG.trace(entry.getValue().getSemaphoreName() + " -> " + entry.getValue().getSemaphoreDisplayedName());
            uiDisplayToInternSemaphores.put(entry.getValue().getSemaphoreDisplayedName(), entry.getValue().getSemaphoreName());
            uiInternToDisplaySemaphores.put(entry.getValue().getSemaphoreName(), entry.getValue().getSemaphoreDisplayedName());
        }
        LOG.trace("End of Semaphore Dictionary creation:");

        // The list shows displayed names only. They are sorted because HashMap key order is
        // unspecified.
        listViewSemaphore.getItems().addAll(uiDisplayToInternSemaphores.keySet());
        listViewSemaphore.getItems().sort(String::compareTo);

        // Initialize the Semaphore list with listener
        listViewSemaphore.getSelectionModel().selectedItemProperty()
                .addListener((obs, oldSelection, newSelection) -> refresh());

        // If double click on one component, add it !
        listViewSemaphore.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent click) {
                // A double click adds the currently selected item, the same as the Add Component
                // button, so nothing is added while no item is selected.
                if (click.getClickCount() == 2 && listViewSemaphore.getSelectionModel().getSelectedItem() != null) {
                    addToConditionExpression(listViewSemaphore.getSelectionModel().getSelectedItem());
                }
            }
        });

        // Check all fields and display warning accordingly or close
        checkAllFields();

        // listener on textfield edition
        tfCondName.textProperty().addListener(fieldListener);
        // These listeners are added after the first checkAllFields. From then on, every change of
        // either text reruns checkAllFields, including the setText calls made by the expression
        // buttons.
        taConditionExpression.textProperty().addListener(fieldListener);

    }

    /**
     * Button "Close and Validate" to validate and close Condition definition.
     *
     * @param event the Close&Valid event
     */
    @FXML
    private void closeAndValidate(ActionEvent event) {
        // UI Condition to add : name and display expression
        // 1- Rename existing name if needed
        if (!newName.isEmpty()) {
            // The rename runs before the update, so updateCondition finds the condition under the
            // new name, which setName already placed in tfCondName. newName stays empty unless the
            // rename dialog called setName.
            getMxConditions().renameCondition(oldName, newName);
        }
        /// 2- add or update the uiCondition in the list
        UiCondition newOrUpdatedCondition = new UiCondition(tfCondName.getText(), taConditionExpressionInternal,
                "");
        // no description
        LOG.trace("New or updated Condition:" + newOrUpdatedCondition);
        // In Edit Mode or Add Mode
        if (editMode) {
            // update the Condition
            getMxConditions().updateCondition(newOrUpdatedCondition);
            // Set as unsaved
            AppController.setProjectNotSaved(true);
            // and close
            closeFrame();
        } else {
            // try to add in the internal list
            if (getMxConditions().addCondition(newOrUpdatedCondition)) {
                // Set as unsaved
                AppController.setProjectNotSaved(true);
                // and close
                if (subRightParameterdetailsController != null) {
                    // This is reached only after a successful add, and each details controller
                    // that was set receives the new name.
                    subRightParameterdetailsController.setNewCondValue(tfCondName.getText());
                }
                if (subRightPlatformsettingdetailsController != null) {
                    subRightPlatformsettingdetailsController.setNewCondValue(tfCondName.getText());
                }
                if (subRightCustomtemplatedetailsController != null) {
                    subRightCustomtemplatedetailsController.setNewCondValue(tfCondName.getText());
                }
                closeFrame();
            } else {
                // display information to user
                lblWarning.setText("Name already exists !");
                // addCondition returned false, so the window stays open and the name can be
                // changed.
                lblWarning.setVisible(true);
            }
        }
    }

    /**
     * Add a Semaphore component to the Condition Expression.
     *
     * @param event Add Component button
     */
    @FXML
    private void addSem(ActionEvent event) {
        addToConditionExpression(listViewSemaphore.getSelectionModel().getSelectedItem());

    }

    /**
     * Add an AND Operator to the Condition Expression.
     *
     * @param event Add AND Operator button
     */
    @FXML
    private void addAnd(ActionEvent event) {
        addToConditionExpression("&");
    }

    /**
     * Add an OR Operator to the Condition Expression.
     *
     * @param event Add OR Operator button
     */
    @FXML
    private void addOr(ActionEvent event) {
        addToConditionExpression("|");
    }

    /**
     * Add a NOT Operator to the Condition Expression.
     *
     * @param event Add NOT Operator button
     */
    @FXML
    private void addNot(ActionEvent event) {
        addToConditionExpression("!");
    }

    /**
     * Add a Left Parenthesis to the Condition Expression.
     *
     * @param event Add Left Parenthesis button
     */
    @FXML
    private void addLeftP(ActionEvent event) {
        addToConditionExpression("(");
    }

    /**
     * Add a Right Parenthesis to the Condition Expression.
     *
     * @param event Add Right Parenthesis button
     */

    @FXML
    private void addRightP(ActionEvent event) {
        addToConditionExpression(")");
    }

    /**
     * Append a token to the displayed and internal Condition Expressions.
     *
     * @param toAdd the token (displayed semaphore name or operator) to add
     */

    private void addToConditionExpression(String toAdd) {
        // Two parallel strings are kept: the displayed one with displayed semaphore names and the
        // internal one with internal names. Each call adds one token to both, separated by a
        // single space, so both always hold the same number of tokens.
        String tmpConditionExp = taConditionExpression.getText();
        String tmpConditionExpInt = taConditionExpressionInternal;
        // The separator decision looks only at the displayed text, so it relies on both strings
        // being empty together.
        if (tmpConditionExp.isEmpty()) {
            tmpConditionExp = tmpConditionExp + toAdd;
            // Only keys of the display-to-internal map are translated. Operators and parentheses
            // are not keys and are appended unchanged.
            if (null != uiDisplayToInternSemaphores.get(toAdd)) {
                tmpConditionExpInt = tmpConditionExpInt + uiDisplayToInternSemaphores.get(toAdd);
            } else {
                tmpConditionExpInt = tmpConditionExpInt + toAdd;
            }
        } else {
            tmpConditionExp = tmpConditionExp + " " + toAdd;
            if (null != uiDisplayToInternSemaphores.get(toAdd)) {
                tmpConditionExpInt = tmpConditionExpInt + " " + uiDisplayToInternSemaphores.get(toAdd);
            } else {
                tmpConditionExpInt = tmpConditionExpInt + " " + toAdd;
            }
        }

        // The internal string is stored before the display text is set, because setText fires
        // fieldListener and checkAllFields validates taConditionExpressionInternal. Swapping these
        // two lines would validate the previous expression.
        taConditionExpressionInternal = tmpConditionExpInt;
        taConditionExpression.setText(tmpConditionExp);

        LOG.trace("addToConditionExpression DISP:" + tmpConditionExp);
        LOG.trace("addToConditionExpression INT:" + tmpConditionExpInt);

    }

    /**
     * Reset Condition expression field.
     *
     * @param event Reset button of this window.
     */
    @FXML
    private void reset(ActionEvent event) {
        // This is cleared before the display text, so the validation fired by setText sees the
        // empty internal expression.
        taConditionExpressionInternal = "";
        taConditionExpression.setText("");
    }

    /**
     * Remove last operand or operator from Condition expression text.
     *
     * @param event The Clear Button
     */
    @FXML
    private void clear(ActionEvent event) {
        String tmpConditionExp = taConditionExpression.getText();
        String tmpConditionInt = taConditionExpressionInternal;
        // if there is an operand before
        if (tmpConditionInt.lastIndexOf(" ") != -1) {
            // internal condition expression clean
            tmpConditionInt = taConditionExpressionInternal.substring(0, tmpConditionInt.lastIndexOf(" "));
            // This is assigned before setText for the same reason as in addToConditionExpression:
            // the text listener validates the internal string.
            taConditionExpressionInternal = tmpConditionInt;
            // display version
            tmpConditionExp = internalExpressionToDisplayExpression(tmpConditionInt);
            taConditionExpression.setText(tmpConditionExp);
        } else {
            // or empty the line
            taConditionExpressionInternal = "";
            taConditionExpression.setText("");
        }

    }

    /**
     * Function called by the button "Close" to close the window.
     *
     * @param event The Cancel Button.
     */
    @FXML
    private void close(ActionEvent event) {
        // On cancel, the parameter and platform setting details controllers receive null, so their
        // combo goes back to its previous value. The custom template controller is not called.
        if (subRightParameterdetailsController != null) {
            subRightParameterdetailsController.setNewCondValue(null);
        }
        if (subRightPlatformsettingdetailsController != null) {
            subRightPlatformsettingdetailsController.setNewCondValue(null);
        }

        Stage stage = (Stage) btnCancel.getScene().getWindow();
        stage.close();

    }

    /**
     * Refresh the data of the selected semaphore.
     */
    private void refresh() {
        // This runs on every selection change; the key is the internal name looked up from the
        // selected displayed name.
        String key = uiDisplayToInternSemaphores.get(listViewSemaphore.getSelectionModel().getSelectedItem());
        // A cleared selection has no semaphore to show or add.
        if (key == null) {
            btnAdd.setDisable(true);
            return;
        }

        descriptionField.setText(semaphores.get(key).getDescription());
        classField.setText(semaphores.get(key).getCclass());
        bundleField.setText(semaphores.get(key).getCbundle());
        groupField.setText(semaphores.get(key).getCgroup());
        subgroupField.setText(semaphores.get(key).getCsub());
        variantField.setText(semaphores.get(key).getCvariant());
        // Add Component starts disabled in initialize and is enabled while a semaphore is
        // selected.
        btnAdd.setDisable(false);
    }

    /**
     * Check all the fields of the pop-up.
     */
    private void checkAllFields() {
        String errorMessage = "";

        lblWarning.setVisible(false);

        boolean isValidExp;
        boolean error = false;
        isValidExp = isValidExpr(taConditionExpressionInternal);
        // The non-short-circuit | evaluates both isErrorAndSetStyle calls, so both fields are
        // styled on every check. The pattern accepts an empty string, hence the separate isEmpty
        // test.
        error = error
                | Tools.isErrorAndSetStyle(tfCondName, !tfCondName.getText().matches("[0-9a-zA-Z_]*") || tfCondName.getText().isEmpty());
        error = error | Tools.isErrorAndSetStyle(taConditionExpression, taConditionExpression.getText().isEmpty());
        // Messages accumulate. With both fields empty the text is "# Missing Name # Missing
        // Expression", and an empty expression is not reported as invalid.
        if (tfCondName.getText().isEmpty()) {
            errorMessage = "# Missing Name ";
        }
        if (taConditionExpression.getText().isEmpty()) {
            errorMessage = errorMessage + "# Missing Expression";
        }
        if (!isValidExp) {
            errorMessage = errorMessage + "# Invalid Expression";
        }
        // Close and Validate depends on the name, emptiness and syntax. The error label is shown
        // exactly when the button is disabled.
        btnCloseValid.setDisable(error || !isValidExp);
        lblError.setText(errorMessage);
        lblError.setVisible(btnCloseValid.isDisable());
    }

    /**
     * This method is used to display the Popup on edition mode (current expression data are displayed).
     *
     * @param condName Name of the Condition to edit
     */
    public void loadConditionForEdition(String condName) {
        editMode = true;
        // The name can no longer be typed; it changes only through the Edit button and setName.
        tfCondName.setEditable(false);
        btnEdit.setManaged(true);
        btnEdit.setVisible(true);

        // condName must name an existing condition, because the result of getUiCondition is used
        // without a null check.
        UiCondition uiCondition = getMxConditions().getUiCondition(condName);
        tfCondName.setText(uiCondition.getName());
        // The internal expression is set first, so the listener fired by the next setText
        // validates the loaded expression.
        taConditionExpressionInternal = uiCondition.getExpression();
        taConditionExpression.setText(internalExpressionToDisplayExpression(uiCondition.getExpression()));

    }

    /**
     * This method is used to display the Popup on add cloned mode (current expression data are displayed and name is empty).
     *
     * @param condName Name of the Condition to clone
     */
    public void loadConditionForCloning(String condName) {
        // editMode false makes closeAndValidate add a new condition. The name is cleared so a new
        // one must be entered, while the expression is copied from the source condition.
        editMode = false;
        tfCondName.setEditable(true);
        tfCondName.setText("");
        btnEdit.setManaged(false);
        btnEdit.setVisible(false);

        UiCondition uiCondition = getMxConditions().getUiCondition(condName);

        // This follows the same order as edition mode: the internal string first, then the display
        // text, whose listener triggers validation.
        taConditionExpressionInternal = uiCondition.getExpression();
        taConditionExpression.setText(internalExpressionToDisplayExpression(uiCondition.getExpression()));

    }

    /**
     * Replace Internal Semaphore names by displayed ones.
     *
     * @param internalExp The internal expression containing internal Names of Semaphores
     * @return The written Expression with displayed name instead of internal name of semaphores
     */
    private String internalExpressionToDisplayExpression(String internalExp) {
        // Do not take care of operators and parenthesis
        StringBuilder temp = new StringBuilder();

        // Each element gets a leading space, and the leading spaces are stripped at the end. If
        // SEM_A and SEM_B display as A and B, "SEM_A & SEM_B" gives " A & B", then "A & B".
        for (String element : internalExp.split(" ")) {
            temp.append(" ");
            temp.append(convertElementInternToDisplay(element));
        }
        return temp.toString().replaceFirst("^[ ]*", "");
    }

    /**
     * Rebuild the expression from its space separated elements, without converting names.
     *
     * @param displayExp The displayed expression
     * @return The expression with its elements joined by single spaces
     */
    @SuppressWarnings("unused")
    private String displayExpressionToInternalExpression(String displayExp) {
        StringBuilder temp = new StringBuilder();

        for (String element : displayExp.split(" ")) {
            temp.append(" ");
            temp.append(element);
        }
        return temp.toString().replaceFirst("^[ ]*", "");
    }

    /**
     * Convert one element from internal to display using the internal/display lists. If not found in
     * sem->disp, then let the element unchanged !
     *
     * @param intElem the element to convert
     * @return the displayed version of internal element
     */
    private String convertElementInternToDisplay(String intElem) {
        // if it is an operator OR a parenthesis, nothing to do
        if (isNotSem(intElem)) {
            return intElem;
        } else {
            // if it is a Semaphore :
            if (null != uiInternToDisplaySemaphores.get(intElem)) {
                // find the corresponding display name
                return uiInternToDisplaySemaphores.get(intElem);
            } else {
                // or let the internal semaphore as it is
                LOG.debug("Element not found :\"" + intElem + "\"");
                // Display internal name
                return intElem;
            }
        }
    }

    /**
     * Returns true if the input is NOT a semaphore (operator NOT, operator OR, operator AND, right parenthesis or left parenthesis)
     *
     * @param inputString the input token
     * @return the boolean result
     */
    private boolean isNotSem(String inputString) {
        switch (inputString) {
            // The cases without a return fall through to the return true below, so all five
            // symbols count as non-semaphores.
            case "|":
                // Operator OR

            case "&":
                // Operator AND

            case "(":
                // Open Parenthesis

            case ")":
                // Close Parenthesis

            case "!":
                // NOT Operator
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true if the input is AND or OR operator.
     *
     * @param inputString the input token
     * @return the boolean result
     */
    private boolean isOp(String inputString) {
        switch (inputString) {
            // This falls through to the AND case, so both symbols return true.
            case "|":
                // Operator OR

            case "&":
                // Operator AND
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true if the input is NOT operator.
     *
     * @param inputString The input token
     * @return The boolean result
     */
    private boolean isNot(String inputString) {
        return inputString.equals("!");
    }

    /**
     * Is open par.
     *
     * @param inputString the input string
     * @return true, if is open par
     */
    private boolean isOpenPar(String inputString) {
        return inputString.equals("(");
    }

    /**
     * Is close par.
     *
     * @param inputString the input string
     * @return true, if is close par
     */
    private boolean isClosePar(String inputString) {
        return inputString.equals(")");
    }

    /**
     * boolean to test if is Semaphore.
     *
     * @param inputString the input string
     * @return true, if is sem
     */
    private boolean isSem(String inputString) {
        return !isNotSem(inputString);
    }

    /**
     * Is end.
     *
     * @param inputString the input string
     * @return true, if is end
     */
    private boolean isEnd(String inputString) {
        return inputString.equals("");
    }

    /**
     * This function return the type of a string.
     *
     * @param inputString input string
     * @return Sem or Not or Ope or End or LPAR or RPAR or Unknown
     */
    private String type(String inputString) {
        // isSem is tested first and is true for every token that is not one of the five symbols.
        // Any other word therefore types as SEM, including a name missing from the semaphore maps.
        if (isSem(inputString)) {
            return SEM;
        } else if (isNot(inputString)) {
            return NOT;
        } else if (isOp(inputString)) {
            return OPE;
        } else if (isEnd(inputString)) {
            return END;
        } else if (isOpenPar(inputString)) {
            return LPAR;
        } else if (isClosePar(inputString)) {
            return RPAR;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * This function performs a syntax analysis of the expression and returns true if correct.
     *
     * @param inputString input expression
     * @return true if the expression is syntaxically correct
     */
    private boolean isValidExpr(String inputString) {
        final String TRACE_ELEMENT_MSG = "Element after ";
        LOG.trace("Check Expression Syntax");
        boolean isValid = true;

        // Check number of parenthesis

        if (StringUtils.countMatches(inputString, "(") != StringUtils.countMatches(inputString, ")")) {
            LOG.trace("Invalid Expression : Missing Parenthesis");
            return false;
        }

        // then check the syntax !
        ArrayList<String> expression = new ArrayList<>();
        // Tokens are split on single spaces, matching the one-space separator added by
        // addToConditionExpression. An empty string splits into one empty token, so this method
        // does not reject an empty expression; checkAllFields tests emptiness on its own.
        for (String element : inputString.split(" ")) {
            LOG.trace(type(element) + " -> " + type(element));
            expression.add(type(element));
        }
        // END gives the last real token a successor, so a trailing operator, NOT or left
        // parenthesis fails the pair check.
        expression.add(END);

        // The first token must start an operand, as after an operator: a semaphore, NOT or a left
        // parenthesis.
        isValid = isOneOfSemNotLpar(expression.get(0));
        // Parentheses still open; a right parenthesis with none open is refused.
        int openPar = 0;
        int i = 0;
        // Each other token is checked against the token after it, and the loop stops at the first
        // failing pair. Example: "( A | B ) & C" types as LPAR SEM OPE SEM RPAR OPE SEM END, and
        // every pair is allowed.
        while (isValid && i < expression.size() - 1) {
            String element = expression.get(i);
            String nextElement = expression.get(i + 1);
            switch (element) {
                case OPE:
                    // After AND or OR, an operand must start: a semaphore, NOT or a left
                    // parenthesis.
                    isValid = isOneOfSemNotLpar(nextElement);
                    LOG.trace(TRACE_ELEMENT_MSG + element + " : " + nextElement + " -> " + isValid);
                    break;
                case SEM:
                    // After a semaphore, only AND or OR, a right parenthesis or the end may
                    // follow.
                    isValid = isOneOfOpeRparEnd(nextElement);
                    LOG.trace(TRACE_ELEMENT_MSG + element + " : " + nextElement + " -> " + isValid);
                    break;
                case NOT:
                    // NOT must be followed by a single semaphore or a parenthesized group, so a
                    // second NOT or an operator is rejected.
                    isValid = isOneOfSemLpar(nextElement);
                    LOG.trace(TRACE_ELEMENT_MSG + element + " : " + nextElement + " -> " + isValid);
                    break;
                case LPAR:
                    // A left parenthesis opens an operand, so it takes the same followers as an
                    // operator.
                    openPar++;
                    isValid = isOneOfSemNotLpar(nextElement);
                    LOG.trace(TRACE_ELEMENT_MSG + element + " : " + nextElement + " -> " + isValid);
                    break;
                case RPAR:
                    // A closed group ends an operand, so it takes the same followers as a
                    // semaphore.
                    openPar--;
                    isValid = openPar >= 0 && isOneOfOpeRparEnd(nextElement);
                    LOG.trace(TRACE_ELEMENT_MSG + element + " : " + nextElement + " -> " + isValid);
                    break;
                case UNKNOWN:
                    LOG.trace("Invalid Element");
                    isValid = false;
                    break;
                default:
                    break;
            }
            i++;
        }
        return isValid;
    }

    /**
     * This function test if an item is an operator (&, |), a right parenthesis or an end.
     *
     * @param itemToTest item to test
     * @return true if it is an operator (&, |), a right parenthesis or an end
     */
    private boolean isOneOfOpeRparEnd(String itemToTest) {
        if (itemToTest.equals(OPE) || itemToTest.equals(RPAR) || itemToTest.equals(END)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if is one of sem or lpar.
     *
     * @param itemToTest the item to test
     * @return true, if is a Semaphore or a left parenthesis
     */
    private boolean isOneOfSemLpar(String itemToTest) {
        if (itemToTest.equals(SEM) || itemToTest.equals(LPAR)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This function test if an item is a Semaphore, a NOT operator or a left parenthesis.
     *
     * @param itemToTest item to test
     * @return true if it is a Semaphore, a NOT operator or a left parenthesis
     */
    private boolean isOneOfSemNotLpar(String itemToTest) {
        if (itemToTest.equals(SEM) || itemToTest.equals(NOT) || itemToTest.equals(LPAR)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rename button to rename a Condition.
     *
     * @param event The Rename button.
     */
    @FXML
    private void renameCondition(ActionEvent event) {
        try {
            FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fxml/mx/popEditConditionName.fxml"));
            Pane pane = loader.load();
            PopEditConditionNameController nameController = loader.getController();
            nameController.setParentController(this);
            Stage stage = new Stage();
            stage.setTitle("Rename Condition");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            stage.initModality(Modality.APPLICATION_MODAL);
            // none decoration
            stage.initStyle(StageStyle.UNDECORATED);
            stage.setScene(new Scene(pane));
            PopEditConditionNameController.setStage(stage); // set stage into controller
            PopEditConditionNameController.setParentWindow(windowStage.getScene().getWindow());
            nameController.setStagePosition();
            // The platform-condition flag set through setIsPlatformConditionTrue is passed on to
            // the rename dialog.
            nameController.setIsPlatformCondition(isPlatformCondition);
            // showAndWait blocks until the modal rename dialog closes. If the FXML cannot be
            // loaded, the IOException is logged and no dialog appears.
            stage.showAndWait();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }

    }

    /**
     * Set the new name of the Condition, remember the oldName.
     *
     * @param newName The new Name of the Condition
     */
    public void setName(String newName) {
        // oldName is read from the field before it is overwritten, on the first rename only: the
        // model still holds the original name. The model is not changed here; the rename is
        // applied when Close and Validate runs.
        if (this.newName.isEmpty()) {
            oldName = tfCondName.getText();
        }
        this.newName = newName;
        tfCondName.setText(newName);
    }

    /**
     * Display an Alert window with information about the current window.
     */
    @FXML
    private void popInformation() {
        ConfiguratorAlert myAlert = new ConfiguratorAlert();
        myAlert.alertHtml("/html/mxConditions.html");
    }

    /**
     * Mark the Conditions linked to this Window as Platform Conditions.
     */
    public void setIsPlatformConditionTrue() {
        isPlatformCondition = true;
    }

    /**
     * Get Conditions from the project.
     *
     * @return MxConditions
     */
    private MxConditions getMxConditions() {
        return AppController.getMxConditions();
    }

    /**
     * Set the Parameter Controller to call when closing the pop-up.
     *
     * @param subRightParameterdetailsController The Parameter details Controller.
     */
    public void setSubRightParameterdetailsController(SubRightParameterdetailsController subRightParameterdetailsController) {
        this.subRightParameterdetailsController = subRightParameterdetailsController;
    }

    /**
     * Set the Platform Setting Controller to call when closing the pop-up.
     *
     * @param subRightPlatformsettingdetailsController The Controller of the Platform Setting tab.
     */
    public void setSubRightPlatformsettingdetailsController(
            SubRightPlatformsettingdetailsController subRightPlatformsettingdetailsController) {
        this.subRightPlatformsettingdetailsController = subRightPlatformsettingdetailsController;
    }

    /**
     * Sets the subRightCustomtemplatedetailsController
     *
     * @param subRightCustomtemplatedetailsController the new value of subRightCustomtemplatedetailsController
     */
    public void setSubRightCustomtemplatedetailsController(
            SubRightCustomtemplatedetailsController subRightCustomtemplatedetailsController) {
        this.subRightCustomtemplatedetailsController = subRightCustomtemplatedetailsController;
    }
}
