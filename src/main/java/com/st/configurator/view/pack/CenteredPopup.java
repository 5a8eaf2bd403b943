package com.st.configurator.view.pack;

import com.st.configurator.controller.AppController;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Base class of the small popups: keeps their stage and centres it on its parent window.
 */
public abstract class CenteredPopup {

	/**
	 * The current popup stage.
	 */
	protected static Stage stage;

	/**
	 * Window to centre on; the main window when null.
	 */
	private static Window parentWindow;

	/**
	 * Set the popup stage; the popup is centred on the main window unless setParentWindow follows.
	 */
	public static void setStage(Stage stage) {
		CenteredPopup.stage = stage;
		parentWindow = null;
	}

	/**
	 * Centre the popup on this window instead of the main window.
	 */
	public static void setParentWindow(Window window) {
		parentWindow = window;
	}

	/**
	 * Let the popup be moved by dragging its root pane, framed in dark blue.
	 */
	protected static void initDragAndDrop(Pane window) {
		double[] offset = new double[2];
		window.setOnMousePressed(event -> {
			offset[0] = stage.getX() - event.getScreenX();
			offset[1] = stage.getY() - event.getScreenY();
		});
		window.setOnMouseDragged(event -> {
			stage.setX(event.getScreenX() + offset[0]);
			stage.setY(event.getScreenY() + offset[1]);
		});
		window.setStyle("-fx-border-color: -pscol-darkblue;");
	}

	/**
	 * Centre the popup on its parent window once it is shown.
	 */
	public void setStagePosition() {
		Platform.runLater(() -> {
			Window parent = parentWindow != null ? parentWindow : AppController.getRootWindow();
			stage.setX(parent.getX() + (parent.getWidth() - stage.getWidth()) / 2);
			stage.setY(parent.getY() + (parent.getHeight() - stage.getHeight()) / 2);
		});
	}

}
