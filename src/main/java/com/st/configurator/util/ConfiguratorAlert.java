/*
 * Builds and shows the application's JavaFX dialogs: message alerts, yes/no confirmations with
 * fixed questions, and help pages. Every message and confirmation goes through showAlert, which
 * sets title, header and text, adds the application icon and blocks until the dialog closes;
 * confirm turns the pressed button into a boolean. Help pages open a new stage from popHelp.fxml
 * and pass the page to its controller, and a load failure is only logged.
 */
package com.st.configurator.util;

import com.st.configurator.view.PopHelpController;

import java.io.IOException;
import java.util.Optional;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Error, information and warning messages, help pages and yes/no confirmations. To be called on
 * the JavaFX application thread.
 */
public class ConfiguratorAlert {

	/**
	 * Written to only when a help window's FXML fails to load.
	 */
	final static Logger LOG = LogManager.getLogger(ConfiguratorAlert.class.getName());

	/**
	 * A null header leaves the dialog with a title and content text but no header text.
	 */
	public void alertError(String text) {
		showAlert(AlertType.ERROR, "Error", null, text);
	}

	public void alertInfo(String text) {
		showAlert(AlertType.INFORMATION, "Information", null, text);
	}

	public void alertInfo(String header, String text) {
		showAlert(AlertType.INFORMATION, "Information", header, text);
	}

	public static void alertWarning(String text) {
		showAlert(AlertType.WARNING, "Warning", null, text);
	}

	/**
	 * Show a help page.
	 * @param html resource path of the HTML page
	 */
	public void alertHtml(String html) {
		try {
			// openHelp has already shown the stage, so the page is filled into a visible window.
			openHelp().update(html);
		} catch (IOException ex) {
			// The caller gets no signal of the failure, and no help window is opened because the
			// stage is never created.
			LOG.fatal("Exception caught", ex);
		}
	}

	/**
	 * Show a help page with a link to an external page.
	 * @param html resource path of the HTML page
	 * @param extLink address opened by the link
	 * @param extLinkText text of the link
	 */
	public void alertHtml(String html, String extLink, String extLinkText) {
		try {
			openHelp().update(html, extLink, extLinkText);
		} catch (IOException ex) {
			LOG.fatal("Exception caught", ex);
		}
	}

	/**
	 * Each okTo method returns true only when the user presses OK; Cancel or closing the dialog
	 * gives false.
	 */
	public static boolean okToDelete() {
		return confirm("Delete this tab?");
	}

	public static boolean okToDeleteParam() {
		return confirm("Delete this parameter?");
	}

	public static boolean okToDeleteDefine() {
		return confirm("Delete this define?");
	}

	public static boolean okToDeleteCondition() {
		return confirm("Delete this condition?");
	}

	public static boolean okToNotApply() {
		return confirm("The parameter has changes not applied.\nLeave without applying them?");
	}

	public static boolean okToNotApplyPlatformSetting() {
		return confirm("The platform setting has changes not applied.\nLeave without applying them?");
	}

	public static boolean okToNotApplyPdscComponentCreator() {
		return confirm("The item has changes not applied.\nLeave without applying them?");
	}

	public static boolean okToNotApplyExampleCreator() {
		return confirm("The example has changes not applied.\nLeave without applying them?");
	}

	public static boolean okToLeaveNotSavedProject() {
		return confirm("The project has changes not saved.\nLeave without saving them?");
	}

	public static boolean okToDeleteAllFiles() {
		return confirm("Remove all the files from the list?");
	}

	public static boolean okToDeleteFile() {
		return confirm("Remove the selected files from the list?");
	}

	/**
	 * The details come first, then a blank line and the question, for example "a.c does not
	 * fit\n\nRemove the files that do not fit?".
	 */
	public static boolean okToDeleteWrongFile(String details) {
		return confirm(details + "\n\nRemove the files that do not fit?");
	}

	public static boolean okToDeleteAPI(String details) {
		return confirm(details + "\n\nDelete this API?");
	}

	/**
	 * Show a confirmation; true when the user chooses OK.
	 */
	private static boolean confirm(String text) {
		Optional<ButtonType> result = showAlert(AlertType.CONFIRMATION, "Confirmation", null, text);
		// An empty result and any button other than OK both count as a refusal.
		return result.isPresent() && result.get() == ButtonType.OK;
	}

	private static Optional<ButtonType> showAlert(AlertType type, String title, String header, String text) {
		Alert alert = new Alert(type);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(text);
		// Let the dialog grow with long texts instead of cutting them.
		alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
		((Stage) alert.getDialogPane().getScene().getWindow()).getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
		// The call blocks until the dialog is closed, so a confirmation returns only after the
		// user has answered.
		return alert.showAndWait();
	}

	/**
	 * Each call builds and shows a separate Help window, so repeated requests open several
	 * windows.
	 */
	private PopHelpController openHelp() throws IOException {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popHelp.fxml"));
		Pane pane = loader.load();
		PopHelpController popHelpController = loader.getController();
		Stage stage = new Stage();
		stage.setTitle("Help");
		stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
		popHelpController.setStageAndPane(stage, pane);
		stage.show();
		return popHelpController;
	}

}
