package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.ConfiguratorConstants;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

/** @ingroup PackFilesAttributes
 *
 * @brief UI controller to modify file's attributes
 */
public class PopPackFilesAttributesController extends MovableSizableWindow implements Initializable {

	/** Link to main component FXML */
	@FXML
	private Label lblSelect;
	@FXML
	private Button btnClearCond;
	@FXML
	private Button btnClearAttr;
	@FXML
	private Label lblCondition;
	@FXML
	private Button btnPrev;
	@FXML
	private Button btnNext;
	@FXML
	private Button btnCancel;

	@FXML
	private Button btnApply;
	@FXML
	private CheckBox checkBoxPublic;
	@FXML
	private TextField tfVersion;
	@FXML
	private TextField tfSrc;
	@FXML
	private TextField tfSelect;
	@FXML
	private TextField tfPath;
	@FXML
	private ListView<String> lvName;
	@FXML
	private ComboBox<String> comboBoxCondition;
	@FXML
	private ComboBox<String> comboBoxCategory;
	@FXML
	private ComboBox<String> comboBoxAttr;
	@FXML
	private Label lblName;

	/** Parent component controller */
	private PopPackComponentController parentCompController;
	/**
	 * A non-null file means single-file mode. In multiple files mode file is null and files holds
	 * the selection.
	 */
	private LibraryFile file;
	ArrayList<LibraryFile> files;
	/** Value shown when the selected files have different values */
	private final String NOTSAME = "<not same values>";

	/** Private attributes dedicated to fields controls */
	private boolean error;
	/**
	 * The first checkAllFields() call leaves Apply disabled whatever the fields hold.
	 */
	private boolean firstRun;
	
	
	public void initialize(URL url, ResourceBundle rb) {
		
		firstRun = true;

		/* Init stage and size*/
		moveAndResizeInit(800, 600);
		
		btnPrev.setVisible(false);
		btnNext.setVisible(false);
		// Reset condition combo box (remove all condition provided in PDSC)
		comboBoxCondition.getItems().clear();
		/* Hide ListView - only used for multiple items update*/
		lblName.setVisible(false);
		// Hidden and unmanaged, so the unused control takes no layout space.
		lblName.setManaged(false);
		lvName.setVisible(false);
		lvName.setManaged(false);
		lvName.setFocusTraversable(false);

		// Set combo box item from PDSC
		for (Condition c: AppController.getPdscRoot().getPdscConditions().getConditionsList()) {
			comboBoxCondition.getItems().add(c.getId());
		}		
		// Set combo box item from constants: PDSC file fixed values
		comboBoxCategory.getItems().clear();
		comboBoxCategory.getItems().addAll(ConfiguratorConstants.CATEGORY);		
		comboBoxAttr.getItems().clear();
		comboBoxAttr.getItems().addAll(ConfiguratorConstants.FILE_ATTRIBUTE);
		/** Prompt text set **/
		tfPath.setPromptText("See (?) for help");
		tfSelect.setPromptText("See (?) for help");		

		tfSrc.setPromptText("See (?) for help");
		tfVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");

	}

	/** Called when UI clicks on previous */
	@FXML
	private void goToPrevious(MouseEvent event) {
		ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();
		configuratorAlert.alertInfo("Not yet implemented.");
	}

	/** Called when UI clicks on next */
	@FXML
	private void goToNext(MouseEvent event) {
		ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();
		configuratorAlert.alertInfo("Not yet implemented.");
	}

	/** Called when UI clicks on cancel */
	@FXML
	private void cancel(MouseEvent event) {
		closeFrame();
	}

	/** Called when UI clicks on apply */
	@FXML
	private void apply(MouseEvent event) {
		/* For multiple files mode update of attributes */
		if (file == null) {

			// Only fields not showing NOTSAME are written, so a differing value the user left
			// untouched keeps each file's own value.
			for (LibraryFile file: files) {
				/* Update file in memory in multiple files mode*/
				if (!comboBoxCategory.getValue().equals(NOTSAME)) {
					file.setCategory(comboBoxCategory.getValue());
				}
				if (!comboBoxCondition.getValue().equals(NOTSAME)) {
					file.setCondition(comboBoxCondition.getValue());
				}
				if (!comboBoxAttr.getValue().equals(NOTSAME)) {
					file.setFileAttr(comboBoxAttr.getValue());
				}
				if (!tfPath.getText().equals(NOTSAME)) {
					file.setFilePath(tfPath.getText());
				}
				if (!tfSrc.getText().equals(NOTSAME)) {
					file.setFileSrc(tfSrc.getText());
				}
				if (!tfSelect.getText().equals(NOTSAME)) {
					file.setSelect(tfSelect.getText());
				}
				if (!tfVersion.getText().equals(NOTSAME)) {
					file.setVersion(tfVersion.getText());
				}
				// An indeterminate box leaves each file's public flag as it was.
				if (!checkBoxPublic.isIndeterminate()) {
					if (checkBoxPublic.isSelected()) {
						file.setPublic("true");
					} else {
						file.setPublic("false");
					}
				}
			}
		} else {
			// In single-file mode every field is written as shown, including empty strings.
			file.setCategory(comboBoxCategory.getValue());
			file.setCondition(comboBoxCondition.getValue());
			file.setFileAttr(comboBoxAttr.getValue());
			file.setFilePath(tfPath.getText());
			file.setFileSrc(tfSrc.getText());
			if (checkBoxPublic.isSelected()) {
				file.setPublic("true");
			} else {
				file.setPublic("false");
			}
			file.setSelect(tfSelect.getText());
			file.setVersion(tfVersion.getText());			
		}

		/* Refresh files of the parent component */	
		parentCompController.updateTreeFiles();
		parentCompController.setPendingApply();
		closeFrame();
	}

	/**
	 * Update UI content for one or more selected files
	 * @param lFiles list of LibraryFile selected by UI
	 */
	void updateList(ArrayList<LibraryFile> lFiles) {
		// Use first file of the list to populate combox and UI associate
		update(lFiles.get(0));
		// Switch to multiple files mode
		file=null;	
		files = lFiles;

		/* Properly view element for multiple files update*/
		lblName.setVisible(files.size() < 2);
		lblName.setManaged(files.size() < 2);
		lvName.setVisible(files.size() > 1);
		lvName.setManaged(files.size() > 1);
		lvName.getItems().clear();
		// Display single value or different on comboBox and textField
		for (LibraryFile mFile: lFiles) {
			// Each setValue or setText below fires the listeners added by update(), which re-run
			// checkAllFields().
			if (!mFile.getCategory().equals(comboBoxCategory.getValue())) {
				comboBoxCategory.setValue(NOTSAME);
			}
			if (!mFile.getFileAttr().equals(comboBoxAttr.getValue())) {
				comboBoxAttr.setValue(NOTSAME);
			}
			if (!mFile.getCondition().equals(comboBoxCondition.getValue())) {
				comboBoxCondition.setValue(NOTSAME);
			}
			if (!mFile.getVersion().equals(tfVersion.getText())) {
				tfVersion.setText(NOTSAME);
			}
			if (!mFile.getFileSrc().equals(tfSrc.getText())) {
				tfSrc.setText(NOTSAME);
			}
			if (!mFile.getSelect().equals(tfSelect.getText())) {
				tfSelect.setText(NOTSAME);
			}
			if (!mFile.getFilePath().equals(tfPath.getText())) {
				tfPath.setText(NOTSAME);
			}
			if (!mFile.getFilePath().equals(tfPath.getText())) {
				tfPath.setText(NOTSAME);
			}
			// If different status between files checkBox Public is indetermine (grey color)
			if (mFile.getPublic().equalsIgnoreCase("true") != checkBoxPublic.isSelected()) {
				checkBoxPublic.setIndeterminate(true);
			}
			// Add name content in listView in multiple file mode
			lvName.getItems().add(mFile.getName().split("::")[1]);
		}
		checkAllFields();
	}

	/**
	 * Update UI content for single configuration file
	 * @param libraryFile file to update UI with
	 */
	void update(LibraryFile libraryFile) {
		// Reset array contain use to modify file
		files = null;
		// Memorize file associated
		file = libraryFile;
		// Clear listView on multiple files selection (no more used)
		lvName.getItems().clear();

		// Set empty or corresponding listener, set parameters from corresponding fields of PDSC
		lblName.setText(libraryFile.getName().split("::")[1]);
		lblName.setVisible(true);
		lblName.setManaged(true);
		lvName.setVisible(false);
		lvName.setManaged(false);
		comboBoxCategory.setValue(libraryFile.getCategory());
		comboBoxAttr.setValue(libraryFile.getFileAttr());
		comboBoxCondition.setValue(libraryFile.getCondition());
		tfVersion.setText(libraryFile.getVersion());
		tfSrc.setText(libraryFile.getFileSrc());
		tfSelect.setText(libraryFile.getSelect());
		tfPath.setText(libraryFile.getFilePath());
		lvName.getItems().add(libraryFile.getName().split("::")[1]);
		checkBoxPublic.setSelected(libraryFile.getPublic().equalsIgnoreCase("true"));

		/** Add event on fields modification */
		tfPath.textProperty().addListener(updateListener);
		comboBoxCategory.valueProperty().addListener(updateListener);
		comboBoxAttr.valueProperty().addListener(updateListener);
		tfVersion.textProperty().addListener(updateListener);
		tfSrc.textProperty().addListener(updateListener);		
		tfSelect.textProperty().addListener(updateListener);
		comboBoxCondition.valueProperty().addListener(updateListener);		
	}

	private void checkAllFields() {
		error = false;

		// Nulls become "" so the isEmpty() and equals() calls below cannot receive null.
		if (tfSelect.getText() == null) {
			tfSelect.setText("");
		}
		if (tfVersion.getText() == null) {
			tfVersion.setText("");
		}

		if (comboBoxAttr.getValue()== null) {
			comboBoxAttr.setValue("");
		}

		// Select is mandatory for template files
		if (comboBoxAttr.getValue().equals("template")) {
			lblSelect.setText("Select *");
			error |= Tools.isErrorAndSetStyle(tfSelect, tfSelect.getText().isEmpty());
		} else {
			lblSelect.setText("Select");
			// Resets tfSelect's error style when Select is not mandatory.
			error |= Tools.isErrorAndSetStyle(tfSelect, false);
		}		

		// The not-same placeholder keeps each file's own version, so it is no error.
		error |= Tools.isErrorAndSetStyle(tfVersion, !tfVersion.getText().equals(NOTSAME) && !Tools.isValidVersion(tfVersion.getText()));

		// Disable Apply button while a field is in error
		btnApply.setDisable(error);
		
		// Runs once: every later check enables Apply from the error flag alone.
		if (firstRun) {
			firstRun = false;
			btnApply.setDisable(true);
		}
	}

	/** Link to controller of parent modal */
	void setParentCompController(PopPackComponentController popPackComponentController) {
		parentCompController = popPackComponentController;		
	}

	/** Listener checking all fields on UI component items modification */
	private ChangeListener<String> updateListener = new ChangeListener<String>() {
		@Override
		public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
			checkAllFields();
		}
	};

	/** To clean condition comboBox */
	@FXML
	private void clearCond(MouseEvent mouseEvent) {
		// Clearing sets "" rather than null. The value listener then revalidates the fields.
		comboBoxCondition.setValue("");		
	}

	/** To clean attribute comboBox */
	@FXML
	private void clearAttr(MouseEvent mouseEvent) {
		comboBoxAttr.setValue("");		
	}
	
	/** Show file description popup to help on attributes */
	public void popInformation(MouseEvent mouseEvent) {
		ConfiguratorAlert myAlert = new ConfiguratorAlert();
		myAlert.alertHtml("/html/file.html");		
	}

}
