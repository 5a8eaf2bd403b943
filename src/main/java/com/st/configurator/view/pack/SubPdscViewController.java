/*
 * Builds the pack view, loads it from the model held by AppController, and writes user edits back
 * to that model. The general attributes form is tracked by the inherited apply mechanism: edits
 * mark it pending, checkAll sets the Apply button, and applyGeneralAttributes commits it. Releases
 * and keywords are written to the model as soon as their buttons are used, then reloaded. Each
 * section controller gets this view as its parent before its first update, because its update
 * reports its title back through the setTitledPane methods. Every accepted change marks the
 * project as not saved.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.Release;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGeneralAttributes;
import com.st.configurator.model.pack.PdscRequirements;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.FormularWithApplyTracking;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The pack view: one titled pane per section of the pack description. It holds the general
 * attributes, releases and keywords forms itself and gives every section view (taxonomy,
 * components, conditions, APIs, examples, requirements, additional files) its parent and data.
 * The view is loaded while a project is open and shows that project's data at once.
 */
public class SubPdscViewController extends FormularWithApplyTracking implements Initializable {

	static final Logger LOG = LogManager.getLogger(SubPdscViewController.class.getName());

	@FXML
	private Accordion accordion;
	@FXML
	private TitledPane tpGeneral;
	@FXML
	private TitledPane tpReleases;
	@FXML
	private TitledPane tpKeywords;
	@FXML
	private TitledPane tpTaxonomy;
	@FXML
	private TitledPane tpComponents;
	@FXML
	private TitledPane tpConditions;
	@FXML
	private TitledPane tpApis;
	@FXML
	private TitledPane tpExamples;
	@FXML
	private TitledPane tpRequirements;
	@FXML
	private TitledPane tpReqComp;
	@FXML
	private TitledPane tpReqPack;
	@FXML
	private TitledPane tpReqLang;
	@FXML
	private TitledPane tpUntracked;

	// General attributes
	@FXML
	private GridPane gpGeneral;
	@FXML
	private TextField tfVendor;
	@FXML
	private TextField tfName;
	@FXML
	private TextField tfDescription;
	@FXML
	private TextField tfUrl;
	@FXML
	private TextField tfSupportContact;
	@FXML
	private TextField tfLicense;
	@FXML
	private TextField tfDvendor;
	@FXML
	private TextField tfDname;
	@FXML
	private TextField tfDcore;
	@FXML
	private TextField tfTcompiler;
	@FXML
	private Button btnApplyGeneral;

	// Releases
	@FXML
	private TableView<Release> tvReleases;
	@FXML
	private TableColumn<Release, String> tcReleaseVersion;
	@FXML
	private TableColumn<Release, String> tcReleaseDate;
	@FXML
	private TableColumn<Release, String> tcReleaseDescription;
	@FXML
	private TextField tfReleaseVersion;
	@FXML
	private TextField tfReleaseDate;
	@FXML
	private TextField tfReleaseDescription;
	@FXML
	private Button btnAddRelease;
	@FXML
	private Button btnUpdateRelease;
	@FXML
	private Button btnDeleteRelease;

	// Keywords
	@FXML
	private ListView<String> lvKeywords;
	@FXML
	private TextField tfKeyword;
	@FXML
	private Button btnAddKeyword;
	@FXML
	private Button btnDeleteKeyword;

	// Section views (fx:include)
	@FXML
	private SubTaxonomyController subTaxonomyController;
	@FXML
	private SubComponentsController subComponentsController;
	@FXML
	private SubConditionsController subConditionsController;
	@FXML
	private SubApisController subApisController;
	@FXML
	private SubExamplesController subExamplesController;
	@FXML
	private SubRequirementsController subReqCompController;
	@FXML
	private SubRequirementsController subReqPackController;
	@FXML
	private SubRequirementsController subReqLangController;
	@FXML
	private SubTreeFilesController subTreeFilesController;

	/**
	 * License as stored in the model: "source::target", or "" for none.
	 */
	private String license = "";

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Registers this view with AppController before anything else in initialize runs.
		AppController.setSubPdscViewController(this);

		// General attributes: listeners are added once the fields hold the model values, so
		// loading them leaves nothing pending.
		showGeneralAttributes();
		addListenerToAllControls(gpGeneral);
		// The license is set only through browseLicense and setLicense, so the field text and the
		// license value stay in step.
		tfLicense.setEditable(false);
		// This sets the first state of the Apply button and the error styles for the loaded vendor
		// and name; with nothing pending yet, Apply starts disabled.
		checkAll();

		tcReleaseVersion.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getVersion()));
		tcReleaseDate.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getDate()));
		tcReleaseDescription.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getDescription()));
		tvReleases.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		// Choosing a row fills the form with it; clearing the selection calls showRelease with
		// null, which proposes a new release.
		tvReleases.getSelectionModel().selectedItemProperty().addListener((o, oldValue, newValue) -> showRelease(newValue));
		// Only version and date are validated, so the description field has no listener.
		tfReleaseVersion.textProperty().addListener((o, oldValue, newValue) -> checkRelease());
		tfReleaseDate.textProperty().addListener((o, oldValue, newValue) -> checkRelease());
		tfReleaseVersion.setPromptText("MAJOR.MINOR.PATCH[-Pre Rel.][+Build Metadata]");
		tfReleaseDate.setPromptText("YYYY-MM-DD");
		// Runs after the listeners are in place, so the buttons already match the empty selection
		// when the pane is first shown.
		updateReleases();

		tfKeyword.textProperty().addListener((o, oldValue, newValue) -> checkKeyword());
		lvKeywords.getSelectionModel().selectedItemProperty().addListener((o, oldValue, newValue) -> checkKeyword());
		updateKeywords();

		// setParentController must come before each update, since update sets its pane title
		// through the parent; in the reverse order parentController would still be null.
		subTaxonomyController.setParentController(this);
		subTaxonomyController.update();
		subComponentsController.setParentController(this);
		subComponentsController.update();
		subConditionsController.setParentController(this);
		subConditionsController.update();
		subApisController.setParentController(this);
		subApisController.update();
		subExamplesController.setParentController(this);
		subExamplesController.update();
		// One requirements controller class serves three panes; the string given to update picks
		// the category each one shows.
		subReqCompController.setParentController(this);
		subReqCompController.update("Compiler");
		subReqPackController.setParentController(this);
		subReqPackController.update("Package");
		subReqLangController.setParentController(this);
		subReqLangController.update("Language");
		subTreeFilesController.setParentController(this);
		subTreeFilesController.update();

		// The accordion opens on the general attributes pane.
		accordion.setExpandedPane(tpGeneral);
	}

	// General attributes
	// ===================================================================================================================

	private void showGeneralAttributes() {
		UiGeneralAttributes uiGeneralAttributes = AppController.getPdscRoot().getUiGeneralAttributes();
		tfVendor.setText(uiGeneralAttributes.getPackVendor());
		tfName.setText(uiGeneralAttributes.getPackName());
		tfDescription.setText(uiGeneralAttributes.getPackDescription());
		tfUrl.setText(uiGeneralAttributes.getPackUrl());
		tfSupportContact.setText(uiGeneralAttributes.getSupportContact());
		// The full "source::target" value is kept in the field license so that Apply writes back
		// the source path too; the text field shows only the target.
		license = uiGeneralAttributes.getLicense();
		tfLicense.setText(SubTaxonomyController.targetOf(license));
		tfDvendor.setText(uiGeneralAttributes.getDvendor());
		tfDname.setText(uiGeneralAttributes.getDname());
		tfDcore.setText(uiGeneralAttributes.getDcore());
		tfTcompiler.setText(uiGeneralAttributes.getTcompiler());
	}

	/**
	 * Marks an invalid vendor or name; Apply needs a pending edit and no error.
	 */
	@Override
	protected void checkAll() {
		boolean error = false;
		// The |= operator does not short-circuit, so both vendor and name get their error style
		// even when the first one already fails.
		error |= Tools.isErrorAndSetStyle(tfVendor, !Tools.isValidAndNotEmptyVendorName(tfVendor.getText()));
		error |= Tools.isErrorAndSetStyle(tfName, !Tools.isValidAndNotEmptyPackName(tfName.getText()));
		// For example, a valid vendor and name with no edit since the last Apply still leave the
		// button disabled, because pendingApply is false.
		btnApplyGeneral.setDisable(error || !pendingApply);
	}

	@FXML
	private void applyGeneralAttributes(MouseEvent event) {
		// Starts from the model's snapshot, so the schema version is kept.
		UiGeneralAttributes uiGeneralAttributes = AppController.getPdscRoot().getUiGeneralAttributes();
		uiGeneralAttributes.setPackVendor(tfVendor.getText());
		uiGeneralAttributes.setPackName(tfName.getText());
		uiGeneralAttributes.setPackDescription(tfDescription.getText());
		uiGeneralAttributes.setPackUrl(tfUrl.getText());
		uiGeneralAttributes.setSupportContact(tfSupportContact.getText());
		uiGeneralAttributes.setLicense(license);
		uiGeneralAttributes.setDvendor(tfDvendor.getText());
		uiGeneralAttributes.setDname(tfDname.getText());
		uiGeneralAttributes.setDcore(tfDcore.getText());
		uiGeneralAttributes.setTcompiler(tfTcompiler.getText());
		// The model reports rejected values as a list of messages; an empty list means all values
		// were taken.
		List<String> errors = AppController.getPdscRoot().updateGeneralAttributes(uiGeneralAttributes);
		if (errors.isEmpty()) {
			// Clearing pendingApply and checking again disables Apply until the next edit.
			pendingApply = false;
			checkAll();
			AppController.setProjectNotSaved(true);
		} else {
			// The messages are shown one per line; pendingApply stays set, so the user can correct
			// the fields and apply again.
			new ConfiguratorAlert().alertError(String.join("\n", errors));
		}
	}

	/**
	 * Picks the license file, then lets the target path popup place it in the pack (see
	 * setLicense).
	 */
	@FXML
	private void browseLicense(MouseEvent event) {
		// showOpenDialog returns null when the user cancels, and then nothing changes.
		File selectedFile = new FileChooser().showOpenDialog(tfLicense.getScene().getWindow());
		if (selectedFile != null) {
			try {
				FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackComponentFilesTarget.fxml"));
				Pane pane = loader.load();
				PopPackComponentFilesTargetController popPackComponentFilesTargetController = loader.getController();
				Stage stage = new Stage();
				stage.setTitle("Target path selection");
				stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
				popPackComponentFilesTargetController.setStageAndPane(stage, pane);
				// Registers this view as the license parent, so the popup calls setLicense with
				// the chosen source and target.
				popPackComponentFilesTargetController.setParentLicenseController(this);
				popPackComponentFilesTargetController.updateSingleFile(selectedFile);
				// Blocks until the popup closes, so setLicense has already run, if the user
				// confirmed, when this method returns.
				stage.showAndWait();
			} catch (IOException ex) {
				// A failure to load the popup layout is only logged, and the license stays as it
				// was.
				LOG.fatal("Exception caught", ex);
			}
		}
	}

	/**
	 * Callback of the target path popup; the license reaches the model on Apply.
	 */
	void setLicense(String source, String target) {
		// For example, source "/tmp/LICENSE.txt" and target "License.txt" give
		// "/tmp/LICENSE.txt::License.txt".
		license = source + "::" + target;
		tfLicense.setText(target);
		// Another file with the same target leaves the text as it was, yet still needs Apply.
		listening();
	}

	// Releases (newest first)
	// ===================================================================================================================

	private void updateReleases() {
		List<Release> releases = AppController.getPdscRoot().getPdscReleases().getReleasesList();
		// setAll replaces the rows, so releases deleted in the model disappear from the table as
		// well.
		tvReleases.getItems().setAll(releases);
		tpReleases.setText("Releases (" + releases.size() + ")");
		// clearSelection fires the selection listener only when a row was selected, so the
		// explicit showRelease(null) also resets the form when nothing was selected.
		tvReleases.getSelectionModel().clearSelection();
		showRelease(null);
	}

	/**
	 * Loads the selected release into the form; with none selected the form proposes a new
	 * release dated today.
	 */
	private void showRelease(Release release) {
		tfReleaseVersion.setText(release == null ? "" : release.getVersion());
		// LocalDate.toString gives the ISO form YYYY-MM-DD, which passes the date check in
		// checkRelease.
		tfReleaseDate.setText(release == null ? LocalDate.now().toString() : release.getDate());
		tfReleaseDescription.setText(release == null ? "" : release.getDescription());
		checkRelease();
	}

	private void checkRelease() {
		boolean error = false;
		error |= Tools.isErrorAndSetStyle(tfReleaseVersion, !Tools.isValidAndNotEmptyVersion(tfReleaseVersion.getText()));
		// The pattern ends in ?, so an empty date is accepted; a filled date must be four, two and
		// two digits joined by hyphens, such as 2024-01-31, without a check that the date really
		// exists.
		error |= Tools.isErrorAndSetStyle(tfReleaseDate, !tfReleaseDate.getText().matches("([0-9]{4}-[0-9]{2}-[0-9]{2})?"));
		boolean noSelection = tvReleases.getSelectionModel().getSelectedItem() == null;
		// Add needs only valid fields, Update also needs a selected row, and Delete needs only a
		// selection, whatever the form holds.
		btnAddRelease.setDisable(error);
		btnUpdateRelease.setDisable(error || noSelection);
		btnDeleteRelease.setDisable(noSelection);
	}

	@FXML
	private void addRelease(MouseEvent event) {
		Release release = new Release();
		release.setVersion(tfReleaseVersion.getText());
		release.setDate(tfReleaseDate.getText());
		release.setDescription(tfReleaseDescription.getText());
		// The second argument is true here and false in updateRelease; the model returns its error
		// messages either way.
		showErrorsOrUpdateReleases(AppController.getPdscRoot().getPdscReleases().updateRelease(release, true));
	}

	/**
	 * The version names the release to update; the other attributes of the release are kept.
	 */
	@FXML
	private void updateRelease(MouseEvent event) {
		Release release = new Release(tvReleases.getSelectionModel().getSelectedItem());
		release.setVersion(tfReleaseVersion.getText());
		release.setDate(tfReleaseDate.getText());
		release.setDescription(tfReleaseDescription.getText());
		showErrorsOrUpdateReleases(AppController.getPdscRoot().getPdscReleases().updateRelease(release, false));
	}

	@FXML
	private void deleteRelease(MouseEvent event) {
		// The release is removed by its version string, and deleteRelease returns no errors.
		AppController.getPdscRoot().getPdscReleases().deleteRelease(tvReleases.getSelectionModel().getSelectedItem().getVersion());
		// Passing an empty list makes the delete always refresh the table and mark the project as
		// not saved.
		showErrorsOrUpdateReleases(new ArrayList<>());
	}

	private void showErrorsOrUpdateReleases(List<String> errors) {
		if (errors.isEmpty()) {
			// Reloading resets the selection and the form, so the next entry starts from a new
			// release dated today.
			updateReleases();
			AppController.setProjectNotSaved(true);
		} else {
			new ConfiguratorAlert().alertError(String.join("\n", errors));
		}
	}

	// Keywords
	// ===================================================================================================================

	private void updateKeywords() {
		List<String> keywords = AppController.getPdscRoot().getPdscKeywords().getKeywordsList();
		lvKeywords.getItems().setAll(keywords);
		tpKeywords.setText("Keywords (" + keywords.size() + ")");
		// Runs after the list is refilled, because the duplicate test in checkKeyword depends on
		// the current list.
		checkKeyword();
	}

	private void checkKeyword() {
		String keyword = tfKeyword.getText();
		// contains is case-sensitive: with "usb" already listed, typing "usb" disables Add but
		// typing "USB" does not.
		btnAddKeyword.setDisable(keyword.isEmpty() || !Tools.isValidKeyword(keyword) || lvKeywords.getItems().contains(keyword));
		btnDeleteKeyword.setDisable(lvKeywords.getSelectionModel().getSelectedItem() == null);
	}

	@FXML
	private void addKeyword(MouseEvent event) {
		// Clearing the field fires its listener, which runs checkKeyword again.
		lvKeywords.getItems().add(tfKeyword.getText());
		tfKeyword.clear();
		saveKeywords();
	}

	@FXML
	private void deleteKeyword(MouseEvent event) {
		lvKeywords.getItems().remove(lvKeywords.getSelectionModel().getSelectedItem());
		saveKeywords();
	}

	private void saveKeywords() {
		// The model gets the whole list as a new ArrayList built from the items, not the list
		// view's observable list.
		AppController.getPdscRoot().getPdscKeywords().updateKeywordsList(new ArrayList<>(lvKeywords.getItems()));
		// Reloading from the model makes the list show what the model kept.
		updateKeywords();
		AppController.setProjectNotSaved(true);
	}

	/**
	 * Shows the components and APIs again from the model, e.g. after a condition they name was
	 * renamed or deleted.
	 */
	void updateComponentsAndApis() {
		subComponentsController.update();
		subApisController.update();
	}

	// Titles of the section views
	// ===================================================================================================================

	void setTitledPaneTaxonomy(String title) {
		tpTaxonomy.setText(title);
	}

	void setTitledPaneComponents(String title) {
		tpComponents.setText(title);
	}

	void setTitledPaneConditions(String title) {
		tpConditions.setText(title);
	}

	void setTitledPaneAPIs(String title) {
		tpApis.setText(title);
	}

	void setTitledPaneExamples(String title) {
		tpExamples.setText(title);
	}

	void setTitledPaneRequirementsComp(String title) {
		tpReqComp.setText(title);
	}

	void setTitledPaneRequirementsPack(String title) {
		tpReqPack.setText(title);
	}

	void setTitledPaneRequirementsLang(String title) {
		tpReqLang.setText(title);
	}

	/**
	 * Title of the requirements pane: all compilers, packages and languages together.
	 */
	void setTitledPaneRequirements() {
		PdscRequirements requirements = AppController.getPdscRoot().getPdscRequirements();
		// For example, two compilers, one package and no languages give "Requirements (3)".
		int nbRequirements = requirements.getCompilersList().size() + requirements.getPackagesList().size()
				+ requirements.getLanguagesList().size();
		tpRequirements.setText("Requirements (" + nbRequirements + ")");
	}

	void setTitleUntracked(String title) {
		tpUntracked.setText(title);
	}
}
