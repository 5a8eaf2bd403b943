/*
 * Popup for creating, cloning or editing one pack requirement of type Package, Compiler or
 * Language. The parent calls setParentController and then update, which sets the title, shows the
 * fields for the type, attaches genericListener and validates. From then on every field change
 * reruns checkAllFields, which enables Apply only when no field is in error. addValue builds a new
 * requirement from the fields, hands it to the parent to replace or add, refreshes the parent and
 * marks the project unsaved. Dragging the border pane moves the inherited stage.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

/**
 *	Popup to create, clone or edit a pack requirement
 */
public class PopPackNewReqController extends CenteredPopup implements Initializable {

	/**
	 * Visible and managed only for Compiler requirements; update shows it in that case.
	 */
	@FXML
	private ComboBox<String> comboBoxCompiler;
	@FXML
	private Button btnInformation;
	@FXML
	private Label lblVersion;
	@FXML
	private BorderPane newValueWindow;
	@FXML
	private Label lblTitle;
	@FXML
	private Label lblVendor;
	@FXML
	private Button btnDelete;
	@FXML
	private Button btnCancel;
	@FXML
	private Button btnApply;
	@FXML
	private TextField tfName;
	@FXML
	private TextField tfVersion;
	@FXML
	private TextField tfVendor;
	private SubRequirementsController parentController;
	/**
	 * Gap between the window's top-left corner and the pointer at press time, so a drag moves the
	 * window without jumping. Example: stage x=100 and press at screen x=130 give xOffset=-30;
	 * dragging to 200 puts the stage at 170.
	 */
	private double xOffset=0;
	private double yOffset=0;
	/**
	 * Requirement being edited, or used as a template for new and clone. update sets it and apply
	 * or delete clears it.
	 */
	private UITableReq uiReq;
	/**
	 * One of "edit", "new" or "clone"; only "edit" makes addValue replace instead of add.
	 */
	private String updateType;
	/**
	 * Taken from uiReq in update and used by every switch to pick fields, checks, help page and
	 * the type to build.
	 */
	private String reqType;
	private boolean error;

	public void initialize(URL url, ResourceBundle rb) {

		comboBoxCompiler.setVisible(false);
		comboBoxCompiler.setManaged(false);

		newValueWindow.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				xOffset = stage.getX() - event.getScreenX();
				yOffset = stage.getY() - event.getScreenY();
			}
		});


		newValueWindow.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				stage.setX(event.getScreenX() + xOffset);
				stage.setY(event.getScreenY() + yOffset);
			}
		});

		newValueWindow.setStyle("-fx-border-color: -pscol-darkblue;");
	}

	@FXML
	private void close(ActionEvent event) {
		popupClose();
	}

	@FXML
	private void delete(ActionEvent event) {
		// The parent list is refreshed with uiReq.type before uiReq is cleared, because that call
		// still reads it.
		parentController.deleteRequirement(uiReq);
		parentController.update(uiReq.type);
		uiReq = null;
		AppController.setProjectNotSaved(true);
		popupClose();
	}

	@FXML
	private void popInformation() {
		ConfiguratorAlert myAlert = new ConfiguratorAlert();		
		// Any other type shows no help popup.
		switch (reqType) {
		case "Compiler":
			myAlert.alertHtml("/html/reqComp.html");
			break;
		case "Language":
			myAlert.alertHtml("/html/reqLang.html");
			break;
		case "Package":
			myAlert.alertHtml("/html/reqPack.html");
			break;
		}
	}

	@FXML
	private void addValue(ActionEvent event) {
		UITableReq uiReqUpdated;
		// An unknown type falls to the default case and builds an empty UITableReq.
		switch(reqType) {
		case "Package":
			uiReqUpdated = new UITableReq(new com.st.components.pdscmanager.xml.requirements.Package(tfVendor.getText(), tfName.getText(), tfVersion.getText()));
			break;
		case "Compiler":
			uiReqUpdated = new UITableReq(new com.st.components.pdscmanager.xml.requirements.Compiler(comboBoxCompiler.getValue(), tfVersion.getText()));
			break;
		case "Language":
			uiReqUpdated = new UITableReq(new Language(tfName.getText(), tfVersion.getText()));
			break;
		default:
			uiReqUpdated = new UITableReq();
			break;
		}

		// Replace the edited requirement or add the new one
		if (updateType.equals("edit")) {
			parentController.updateRequirement(uiReq, uiReqUpdated);
		} else {
			parentController.addRequirement(uiReqUpdated);
		}

		// Reads uiReq.type, so uiReq is cleared only afterwards; with "new" or "clone" the type
		// comes from the template that update received.
		parentController.update(uiReq.type);
		AppController.setProjectNotSaved(true);

		uiReq = null;
		popupClose();
	}

	void setParentController(SubRequirementsController parentController) {
		this.parentController = parentController;
	}

	private void popupClose() {
		stage.close();
	}

	void update(UITableReq uiReq, String updateType) {

		this.uiReq = uiReq;
		this.updateType = updateType;
		reqType = uiReq.getType();

		// Set title according to action
		String title = "New requirement ";

		// Delete is managed (laid out) only when editing an existing requirement.
		switch (updateType) {
		case "edit":
			lblTitle.setText("Edit requirement " + reqType +".");
			btnDelete.setManaged(true);
			break;
		case "new":
			lblTitle.setText(title + reqType + ".");
			btnDelete.setManaged(false);
			break;
		case "clone":
			lblTitle.setText(title + reqType + " from copy.");
			btnDelete.setManaged(false);
			break;
		}


		// Set name / description / version label according to uiReq Type
		switch (reqType) {
		case "Package":
			lblVersion.setText("Version");
			// Listeners are attached before the setText calls below, so filling the fields already
			// triggers validation; the final checkAllFields covers fields whose value does not
			// change.
			tfName.textProperty().addListener(genericListener);
			tfVendor.textProperty().addListener(genericListener);
			tfVersion.textProperty().addListener(genericListener);
			tfVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
			// Prompts for vendor and name format
			tfVendor.setPromptText("Alphanumeric, - and _ chars");
			tfName.setPromptText("Alphanumeric, - and _ chars");
			tfName.setText(uiReq.getPack().getName());
			tfVendor.setText(uiReq.getPack().getVendor());
			tfVendor.setManaged(true);
			lblVendor.setManaged(true);
			tfVersion.setText(uiReq.getPack().getVersionRange());
			break;
		case "Compiler":
			comboBoxCompiler.setVisible(true);
			comboBoxCompiler.setManaged(true);
			comboBoxCompiler.valueProperty().addListener(genericListener);
			tfName.setVisible(false);
			tfName.setManaged(false);
			tfVersion.textProperty().addListener(genericListener);
			tfVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
			// Items are added before setValue so the stored name can be matched; the box is not
			// editable, so only listed compilers can be chosen.
			comboBoxCompiler.getItems().addAll(ConfiguratorConstants.PDSC_REQCOMPILER);
			comboBoxCompiler.setValue(uiReq.getCompiler().getName());
			comboBoxCompiler.setEditable(false);
			tfVendor.setText("");
			tfVendor.setManaged(false);
			lblVendor.setManaged(false);
			tfVersion.setText(uiReq.getVersion());
			break;
		case "Language":
			tfName.textProperty().addListener(genericListener);
			tfVersion.textProperty().addListener(genericListener);
			tfName.setPromptText("See (?) for help");
			tfVersion.setPromptText("See (?) for help");
			tfName.setText(uiReq.getItemIdForDisplay());
			tfVendor.setText("");
			tfVendor.setManaged(false);
			lblVendor.setManaged(false);
			tfVersion.setText(uiReq.getVersion());
			break;
		}	

		// Check btnOK status according to fields status
		checkAllFields();
	}

	/**
	 * Starts with error false and ORs in each field's result, so one invalid field is enough to
	 * disable Apply. Tools.isErrorAndSetStyle also styles the field.
	 */
	private void checkAllFields() {
		error = false;
		switch (reqType) {
		case "Package":
			error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyPackName(tfName.getText()));
			error |= Tools.isErrorAndSetStyle(tfVendor, !Tools.isValidAndNotEmptyVendorName(tfVendor.getText()));
			// Package uses isValidVersion, while Compiler uses isValidAndNotEmptyVersion.
			error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidVersion(tfVersion.getText()));
			break;
		case "Compiler":
			// Avoid null value in compiler combo box
			if (comboBoxCompiler.getValue() == null) {
				// Replacing null with "" lets isEmpty run. This setValue fires genericListener,
				// which reruns checkAllFields once before this call goes on.
				comboBoxCompiler.setValue("");
			}
			error |= Tools.isErrorAndSetStyle(comboBoxCompiler, comboBoxCompiler.getValue().isEmpty());
			error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidAndNotEmptyVersion(tfVersion.getText()));
			break;
		case "Language":
			error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyLang(tfName.getText()));
			// The Language version is checked with the same validator as the name.
			error |= Tools.isErrorAndSetStyle(tfVersion, !Tools.isValidAndNotEmptyLang(tfVersion.getText()));
			break;
		}

		updateOKCancelButtons();
	}

	private void updateOKCancelButtons() {
		btnCancel.setDisable(false);
		btnApply.setDisable(error);
	}

	/**
	 * Shared by every input field: any text or value change revalidates all fields and updates the
	 * buttons.
	 */
	private ChangeListener<String> genericListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			checkAllFields();
		}
	};
}
