/*
 * Lets the user add, update and delete the pack's taxonomy descriptions, each with a class, an
 * optional group, a text and a doc file. The table is filled from the model through update, and
 * choosing a row fills the form through showDescription. Every field change runs checkAllFields,
 * which sets the error styles and the three buttons. The buttons send a description built by
 * descriptionUpdated to the model and reload the table when the model reports no errors. The doc
 * file is chosen through browseDoc, whose popup calls setDoc with the source and target.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.Description;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Taxonomy descriptions of the pack: a text (and an optional doc file) per Cclass, or per Cclass
 * and Cgroup. Selecting a row loads it into the form below the table.
 */
public class SubTaxonomyController implements Initializable {

	static final Logger LOG = LogManager.getLogger(SubTaxonomyController.class.getName());

	@FXML
	private TableView<Description> tvTaxonomy;
	@FXML
	private TableColumn<Description, String> tcClass;
	@FXML
	private TableColumn<Description, String> tcGroup;
	@FXML
	private TableColumn<Description, String> tcDescription;
	@FXML
	private TableColumn<Description, String> tcDoc;
	@FXML
	private ComboBox<String> comboBoxClass;
	@FXML
	private TextField tfGroup;
	@FXML
	private TextField tfDescription;
	@FXML
	private TextField tfDoc;
	@FXML
	private Button btnAdd;
	@FXML
	private Button btnUpdate;
	@FXML
	private Button btnDelete;

	/**
	 * Must be set before update runs, since update sets the taxonomy pane title through it.
	 */
	private SubPdscViewController parentController;
	/**
	 * Doc of the form as stored in the model: "source::target", or "" for none.
	 */
	private String doc = "";

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		tcClass.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getCclass()));
		tcGroup.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getCgroup()));
		tcDescription.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getTextDescription()));
		tcDoc.setCellValueFactory(c -> new SimpleStringProperty(targetOf(c.getValue().getDoc())));
		tvTaxonomy.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		// The combo box offers the project's known class names; the listeners below also accept
		// typed ones.
		comboBoxClass.getItems().addAll(AppController.getProject().getPdscListManager().getPdscClassList());
		// Typed text becomes the value at once, so the checks see it before Enter.
		comboBoxClass.getEditor().textProperty().addListener((o, oldValue, newValue) -> comboBoxClass.setValue(newValue));
		comboBoxClass.valueProperty().addListener((o, oldValue, newValue) -> checkAllFields());
		tfGroup.textProperty().addListener((o, oldValue, newValue) -> checkAllFields());
		tfDescription.textProperty().addListener((o, oldValue, newValue) -> checkAllFields());
		// Choosing a row fills the form, and losing the selection clears it.
		tvTaxonomy.getSelectionModel().selectedItemProperty().addListener((o, oldValue, newValue) -> showDescription(newValue));
		// The doc is set only through browseDoc and setDoc, so the field text and the doc value
		// stay in step.
		tfDoc.setEditable(false);
	}

	/**
	 * Rebuilds the rows from the model (docs keep their source path) and clears the form.
	 */
	void update() {
		List<Description> descriptions = AppController.getPdscRoot().getPdscTaxonomy().getTaxonomyDescriptionsList(true);
		tvTaxonomy.getItems().setAll(descriptions);
		// clearSelection fires the listener only when a row was selected, so showDescription(null)
		// also clears the form when nothing was selected.
		tvTaxonomy.getSelectionModel().clearSelection();
		showDescription(null);
		parentController.setTitledPaneTaxonomy("Taxonomy (" + descriptions.size() + ")");
	}

	void setParentController(SubPdscViewController parentController) {
		this.parentController = parentController;
	}

	/**
	 * Callback of the target path popup: the chosen doc file and its place in the pack.
	 */
	void setDoc(String source, String target) {
		// The form's doc changes only here; it reaches the model when Add or Update is used.
		doc = source + "::" + target;
		tfDoc.setText(target);
	}

	/**
	 * Loads the selected description into the form, or clears the form when none is selected.
	 */
	private void showDescription(Description description) {
		comboBoxClass.setValue(description == null ? "" : description.getCclass());
		tfGroup.setText(description == null ? "" : description.getCgroup());
		tfDescription.setText(description == null ? "" : description.getTextDescription());
		// The doc keeps its source part, so Update sends back the same "source::target" value when
		// the doc is left alone.
		doc = description == null ? "" : description.getDoc();
		tfDoc.setText(targetOf(doc));
		checkAllFields();
	}

	private void checkAllFields() {
		if (comboBoxClass.getValue() == null) {
			// Replaces null with an empty string so that the class check below always gets a
			// string.
			comboBoxClass.setValue("");
		}
		boolean error = false;
		// The |= operator does not short-circuit, so all three fields get their error style in one
		// pass.
		error |= Tools.isErrorAndSetStyle(comboBoxClass, !Tools.isValidAndNotEmptyClassName(comboBoxClass.getValue()));
		error |= Tools.isErrorAndSetStyle(tfGroup, !Tools.isValidCgroupName(tfGroup.getText()));
		// The description text must not be empty.
		error |= Tools.isErrorAndSetStyle(tfDescription, tfDescription.getText().isEmpty());
		boolean noSelection = tvTaxonomy.getSelectionModel().getSelectedItem() == null;
		// Add needs only valid fields, Update also needs a selected row, and Delete needs only a
		// selection.
		btnAdd.setDisable(error);
		btnUpdate.setDisable(error || noSelection);
		btnDelete.setDisable(noSelection);
	}

	private Description descriptionUpdated() {
		Description description = new Description(comboBoxClass.getValue(), tfDescription.getText());
		description.setCgroup(tfGroup.getText());
		// The full "source::target" doc is sent, not the target shown in the form.
		description.setDoc(doc);
		return description;
	}

	@FXML
	private void addDescription(MouseEvent event) {
		// A null second argument adds a new description, where updateDescription passes the
		// selected row as the one to replace.
		showErrorsOrUpdate(AppController.getPdscRoot().getPdscTaxonomy().updateDescription(descriptionUpdated(), null));
	}

	@FXML
	private void updateDescription(MouseEvent event) {
		showErrorsOrUpdate(AppController.getPdscRoot().getPdscTaxonomy()
				.updateDescription(descriptionUpdated(), tvTaxonomy.getSelectionModel().getSelectedItem()));
	}

	@FXML
	private void deleteDescription(MouseEvent event) {
		showErrorsOrUpdate(AppController.getPdscRoot().getPdscTaxonomy()
				.deleteDescription(tvTaxonomy.getSelectionModel().getSelectedItem()));
	}

	private void showErrorsOrUpdate(List<String> errors) {
		if (errors.isEmpty()) {
			// update reloads the rows and clears both the selection and the form.
			update();
			AppController.setProjectNotSaved(true);
		} else {
			new ConfiguratorAlert().alertError(String.join("\n", errors));
		}
	}

	/**
	 * Picks a doc file, then lets the target path popup place it in the pack (see setDoc).
	 */
	@FXML
	private void browseDoc(MouseEvent event) {
		// showOpenDialog returns null when the user cancels, and then the doc is left as it was.
		File selectedFile = new FileChooser().showOpenDialog(tfDoc.getScene().getWindow());
		if (selectedFile != null) {
			try {
				FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackComponentFilesTarget.fxml"));
				Pane pane = loader.load();
				PopPackComponentFilesTargetController popPackComponentFilesTargetController = loader.getController();
				Stage stage = new Stage();
				stage.setTitle("Target path selection");
				stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
				popPackComponentFilesTargetController.setStageAndPane(stage, pane);
				// Registers this controller as the taxonomy parent, so the popup calls setDoc with
				// the chosen source and target.
				popPackComponentFilesTargetController.setParentTaxonomyController(this);
				popPackComponentFilesTargetController.updateSingleFile(selectedFile);
				stage.showAndWait();
			} catch (IOException ex) {
				// A failure to load the popup layout is only logged, and the doc stays as it was.
				LOG.fatal("Exception caught", ex);
			}
		}
	}

	/**
	 * The pack part of a "source::target" name, e.g. "/tmp/a.pdf::Doc/a.pdf" gives "Doc/a.pdf".
	 */
	static String targetOf(String name) {
		// A name without "::" comes back unchanged; with more than one separator, only the piece
		// after the first one is returned, e.g. "a::b::c" gives "b".
		return name.contains("::") ? name.split("::")[1] : name;
	}
}
