package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.PdscListManager;
import com.st.configurator.util.ConfiguratorConstants;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * popPackConditionBuilderController - controls the individual rule builder
 */
public class PopPackConditionBuilderController implements Initializable {

	// log
	static final Logger LOG = LogManager.getLogger(PopPackConditionBuilderController.class.getName());

	@FXML
	private ComboBox<String> comboBoxAttr;
	@FXML
	private ComboBox<String> comboBoxVal;
	@FXML
	private Button btnRemove;
	@FXML
	private GridPane lineGridPane;
	@FXML
	private Label lblNumber;

	// parent controller
	private PopPackConditionController parentController;
	// pdsc manager for getting group/sub/class/variant/vendor comboBox values
	private PdscListManager pdscListManager = AppController.getProject().getPdscListManager();

	/**
	 * The controller initialization
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		comboBoxAttr.setVisible(true);
		comboBoxVal.setVisible(true);
		comboBoxAttr.getItems().addAll(PopPackConditionController.getAttrFree());

		comboBoxAttr.valueProperty().addListener(cbAttributeListener);
		comboBoxVal.valueProperty().addListener(cbValueListener);
		comboBoxVal.getEditor().textProperty().addListener(valEditListener);
	}

	/**
	 * combo box listener for attribute
	 */
	private ChangeListener<String> cbAttributeListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

			// update prompt text, new value won't need it
			comboBoxVal.setPromptText("");

			// do not update on setValue's listener use
			if (!PopPackConditionController.isUpdatingCombo()) {

				// don't update if unchanged or switched to unselected
				if (!newValue.equals(oldValue) && !newValue.equals("")) {

					// update other boxes attribute options (remove this one)
					parentController.updateComboAttributes(PopPackConditionBuilderController.this);

					// clear and set as default
					comboBoxVal.getItems().clear();
					// Clearing the value fires cbValueListener, so the rule is rechecked with an
					// empty value before the new list is shown.
					comboBoxVal.setValue("");
					// reset editable (at undetermined options)
					comboBoxVal.setEditable(true);

					// switch on fixed array attributes
					switch (newValue) {
					case "Cversion":
					case "Capiversion":
						// No item list for versions; the prompt shows the expected format for free
						// text.
						comboBoxVal.setPromptText("MAJOR.MINOR.PATCH[-Pre Release][+Build Metadata]");
						break;
					case "Cgroup":
						comboBoxVal.getItems().addAll(pdscListManager.getAllGroups());
						comboBoxVal.setPromptText("Wild-cards supported. See (?) for help");
						break;
					case "Csub":
						comboBoxVal.getItems().addAll(pdscListManager.getAllSubGroups());
						comboBoxVal.setPromptText("Wild-cards supported. See (?) for help");
						break;
					case "Cclass":
						comboBoxVal.getItems().addAll(pdscListManager.getPdscClassList());
						comboBoxVal.setPromptText("Wild-cards supported. See (?) for help");
						break;
					case "Cbundle":
						// get bundle names
						for (Bundle b : AppController.getPdscRoot().getPdscComponents().getBundlesList(false)) {
							// Bundle names are read from the current pdsc root each time this
							// attribute is picked, so they reflect the latest bundles.
							comboBoxVal.getItems().add(b.getName());
						}
						comboBoxVal.setPromptText("Wild-cards supported. See (?) for help");
						break;
					case "Cvariant":
						comboBoxVal.getItems().addAll(pdscListManager.getPdscVariantList());
						comboBoxVal.setPromptText("Wild-cards supported. See (?) for help");
						break;
					case "Cvendor":
						comboBoxVal.getItems().addAll(pdscListManager.getPdscVendorList());
						comboBoxVal.setPromptText("Wild-cards supported. See (?) for help");
						break;
					case "Ddsp":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_DDSP);
						// Fixed choice: only values from the list can be picked.
						comboBoxVal.setEditable(false);
						break;
					case "Dfpu":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_DFPU);
						comboBoxVal.setEditable(false);
						break;
					case "Dmpu":
						// Stays editable: the listed values are offered but typed values are still
						// accepted.
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_DMPU);
						break;
					case "Dsecure":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_DSECURE);
						break;
					case "Dtz":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_DTZ);
						break;
					case "Dcore":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.CONDITION_DCORE);
						comboBoxVal.setEditable(false);
						break;
					case "Dendian":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_DENDIAN);
						comboBoxVal.setEditable(false);
						break;
					case "Toptions":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_TOPTIONS);
						break;
					case "Tcompiler":
						comboBoxVal.getItems().addAll(ConfiguratorConstants.PDSC_TCOMPILER);
						break;
					case "Dname":
						comboBoxVal.setPromptText("Wild-cards supported. See (?) for help");
						break;
					case "condition":
						// get condition list
						for (Condition c : AppController.getPdscRoot().getPdscConditions().getConditionsList()) {
							// Condition ids are gathered the same way, from the current pdsc root.
							comboBoxVal.getItems().add(c.getId());
						}
					default:
						break;
					}
				}
				// if fixed choice, check with new value
				// if free choice, check only if complete
				// if attr free (blank value then update disable)
				parentController.checkWholeRule();
			}
		}
	};

	/**
	 * combo box listener for value and leads to rule visibility
	 */
	private ChangeListener<String> cbValueListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			// if fixed choice, check with new value
			// if free choice, trigger only if complete
			parentController.checkWholeRule();
		}
	};

	/**
	 * change listener from editor (caused by typing in textfield)
	 */
	private ChangeListener<String> valEditListener = new ChangeListener<String>() {
		// Pushes every keystroke into the combo value, so cbValueListener and checkWholeRule run
		// while the user types, not only when the edit is committed.
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			// sync textfield and comboBox text value
			comboBoxVal.setValue(newValue);
		}
	};

	/**
	 * get current user attribute selection
	 * 
	 * @return {@link String}
	 */
	public String getAttr() {
		// Returns "" instead of null, so callers can compare strings without a null check.
		if (comboBoxAttr.getValue() == null)
			return "";
		else
			return comboBoxAttr.getValue();
	}
	/**
	 * get attribute box
	 * @return {@link ComboBox}<{@link String}>
	 */
	public ComboBox<String> getAttrBox(){
		return comboBoxAttr;
	}

	/**
	 * get current user value selection
	 * 
	 * @return {@link String}
	 */
	public String getVal() {
		if (comboBoxVal.getValue() == null)
			return "";
		else
			return comboBoxVal.getValue();
	}

	/**
	 * get value comboBox
	 * @return {@link ComboBox}<{@link String}>
	 */
	public ComboBox<String> getValBox(){
		return comboBoxVal;
	}

	/**
	 * remove line from gui
	 * 
	 * @param e
	 */
	@FXML
	private void removeLine(MouseEvent e) {
		// Hiding and unmanaging the row removes its space from the layout before the parent drops
		// it from its rule list.
		lineGridPane.setVisible(false);
		lineGridPane.setManaged(false);
		parentController.removeRuleLine(this);
	}

	/**
	 * set parent controller of the rule to be able to access rule data
	 * 
	 * @param parent
	 */
	void setParentController(PopPackConditionController parent) {
		this.parentController = parent;
	}

	/**
	 * update rule number when triggered
	 * 
	 * @param number
	 */
	void update(int number) {
		// The given number is shown as this row's rule label.
		lblNumber.setText(Integer.toString(number));
	}

	/**
	 * update combo boxes for controller
	 * 
	 * @param attr   to set combo box
	 * @param val    to set combo box
	 */
	void update(String attr, String val) {
		// Set the attribute before the value: a change of attribute clears the value box unless
		// the parent's isUpdatingCombo flag is set.
		comboBoxAttr.setValue(attr);
		comboBoxVal.setValue(val);
	}

	/**
	 * Get GridPane rule
	 */
	public GridPane getLineGridPane() {
		return lineGridPane;
	}

}
