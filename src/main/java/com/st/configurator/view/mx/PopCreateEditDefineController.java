package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.util.AutoCompleteTextField;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * Pop-up to add a define to a mode or to edit one of its defines: type, name, value and
 * condition.
 */
public class PopCreateEditDefineController extends MovableSizableWindow implements Initializable {

    @FXML
    private Label lblTitle;
    @FXML
    private TextField tfType;
    @FXML
    private TextField tfName;
    @FXML
    private TextField tfValue;
    @FXML
    private AutoCompleteTextField tfCondition;
    @FXML
    private Button btnApply;

    private SubRightModedetailsController parentController;
    /**
     * The define being edited, null for a new one.
     */
    private UiDefine oldUiDefine;

    private ChangeListener<String> fieldListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            checkAllFields();
        }
    };

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        moveAndResizeInit(500, 300);
        tfName.setPromptText("Alphanumeric and _ chars");
        tfCondition.setDisplayNumbers(false);
        tfCondition.setController(this);
        tfType.textProperty().addListener(fieldListener);
        tfName.textProperty().addListener(fieldListener);
        tfValue.textProperty().addListener(fieldListener);
        tfCondition.textProperty().addListener(fieldListener);
        checkAllFields();
    }

    /**
     * The parameter names of the mode are offered in the condition field.
     */
    public void setParentController(SubRightModedetailsController parentController) {
        this.parentController = parentController;
        for (MxParam mxParam : AppController.getMxRoot().getMxMode(parentController.getModeName()).getParamsList()) {
            tfCondition.getEntries().add(mxParam.getName());
        }
    }

    /**
     * Fills the fields with the define to edit, or leaves them empty for a new one (null).
     */
    public void update(UiDefine uiDefine) {
        oldUiDefine = uiDefine;
        if (uiDefine == null) {
            lblTitle.setText("New define");
        } else {
            lblTitle.setText("Edit define");
            tfType.setText(uiDefine.getType());
            tfName.setText(uiDefine.getName());
            tfValue.setText(uiDefine.getValue());
            tfCondition.disableListener();
            tfCondition.setText(uiDefine.getCondition());
            tfCondition.enableListener();
        }
    }

    /**
     * The name is required and must be a C identifier; the other fields may be empty but take no
     * leading or trailing spaces.
     */
    public void checkAllFields() {
        boolean error = false;
        error |= Tools.isErrorAndSetStyle(tfName, !tfName.getText().matches("[a-zA-Z_][0-9a-zA-Z_]*"));
        error |= Tools.isErrorAndSetStyle(tfType, !Tools.isValidBasic(tfType.getText()));
        error |= Tools.isErrorAndSetStyle(tfValue, !Tools.isValidBasic(tfValue.getText()));
        error |= Tools.isErrorAndSetStyle(tfCondition, !Tools.isValidBasic(tfCondition.getText()));
        btnApply.setDisable(error);
    }

    /**
     * Writes the define into the mode (replacing the edited one) and refreshes the mode view.
     */
    @FXML
    private void apply(ActionEvent event) {
        UiDefine uiDefine = new UiDefine(tfType.getText(), tfName.getText(), tfValue.getText(),
                tfCondition.getText(), parentController.getModeName());
        AppController.getMxRoot().updateMxDefine(uiDefine, oldUiDefine);
        parentController.refresh();
        AppController.setProjectNotSaved(true);
        closeFrame();
    }

    @FXML
    private void cancel(ActionEvent event) {
        closeFrame();
    }

}
