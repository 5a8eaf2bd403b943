package com.st.configurator.view.pack;

import com.st.configurator.controller.AppController;

import javafx.application.Platform;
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
