/*
 * Holds the application's shared state in static fields and starts the main window. loadStage
 * loads the root FXML, takes its controller, builds the scene and routes window close requests
 * through handleExit, which asks before leaving unsaved work. The model objects and sub-view
 * controllers are created once when the class loads and are handed out by getters, so every caller
 * shares the same instances. setProjectNotSaved keeps the dirty flag and the star suffix on the
 * root controller's project label in step; isProjectOpen reads that same label.
 */
package com.st.configurator.controller;

import com.st.configurator.model.Project;
import com.st.configurator.model.mx.MxConditions;
import com.st.configurator.model.mx.MxRoot;
import com.st.configurator.model.mx.MxTabs;
import com.st.configurator.model.pack.PdscRoot;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.view.RootController;
import com.st.configurator.view.mx.SubLeftViewtabsController;
import com.st.configurator.view.pack.SubPdscViewController;

import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppController {
	final static Logger LOG = LogManager.getLogger(AppController.class.getName());

	private static Project project = new Project();

	private static MxRoot mxRoot = new MxRoot();
	private static MxTabs mxTabsParameter = new MxTabs();
	private static MxTabs mxTabsPlatformSetting = new MxTabs();
	private static MxConditions mxConditions = new MxConditions();
	private static PdscRoot pdscRoot = new PdscRoot();

	/**
	 * Default instance until loadStage replaces it with the controller FXMLLoader built for
	 * root.fxml; calls made before loadStage reach this default instance.
	 */
	private static RootController rootControllerHandler = new RootController();
	private static SubLeftViewtabsController leftViewtabsControllerHandler = new SubLeftViewtabsController();
	private static SubPdscViewController subPdscViewController = new SubPdscViewController();

	/**
	 * Dirty flag; setProjectNotSaved is the only code that changes it, and it also updates the
	 * label's star.
	 */
	private static boolean projectNotSaved = false;
	private static Scene rootScene;

	public static void loadStage(Stage stage) {
		try {
			FXMLLoader rootFxmlLoader = new FXMLLoader(AppController.class.getResource("/fxml/root.fxml"));
			Parent rootLayout = rootFxmlLoader.load();
			// The handler must be the controller FXMLLoader created, since that object's fields
			// are the ones injected from the loaded layout.
			rootControllerHandler = rootFxmlLoader.getController();

			stage.setTitle("STM32PackCreator");

			Scene myScene = new Scene(rootLayout, 800, 600);
			URL url = AppController.class.getResource("/fxml/stylesheet.css");
			// When the stylesheet resource is absent the default JavaFX look is kept; a user agent
			// stylesheet applies to the whole application, not only to this scene.
			if (url != null) {
				Application.setUserAgentStylesheet(url.toExternalForm());
			}
			rootScene = myScene;
			stage.setScene(myScene);
			stage.setOnCloseRequest((WindowEvent event) -> {
				// Consuming the event keeps the window open, so handleExit alone decides whether
				// to close, and it may return after the user declines.
				event.consume();
				handleExit();
			});
			// initStyle is only accepted before the stage is first shown, so it stays ahead of
			// show().
			stage.initStyle(StageStyle.UNDECORATED);
			rootControllerHandler.setStage(stage);
			stage.show();
		} catch (IOException ex) {
			// On a load failure the error is logged and the stage is never shown.
			LOG.fatal("Exception caught", ex);
		}
	}
	
	/**
	 * Asks first when the project has changes not saved. Platform.exit stops the JavaFX toolkit;
	 * System.exit(0) then ends the JVM even if non-daemon threads are still running.
	 */
	public static void handleExit() {
		if (isProjectNotSaved() && !ConfiguratorAlert.okToLeaveNotSavedProject()) {
			return;
		}
		Platform.exit();
		System.exit(0);
	}
	public static Project getProject() {
		return project;
	}

	public static MxRoot getMxRoot() {
		return mxRoot;
	}

	public static MxTabs getMxTabsParameter() {
		return mxTabsParameter;
	}
	public static MxTabs getMxTabsPlatformSetting() {
		return mxTabsPlatformSetting;
	}
	public static MxConditions getMxConditions() {
		return mxConditions;
	}

	public static PdscRoot getPdscRoot() {
		return pdscRoot;
	}

	public static RootController getRootControllerHandler() {
		return rootControllerHandler;
	}
	
	public static SubLeftViewtabsController getLeftViewtabsControllerHandler() {
		return leftViewtabsControllerHandler;
	}
	
	public static Scene getRootScene() {
		return rootScene;
	}
	public static void setLeftViewtabsControllerHandler(SubLeftViewtabsController leftViewtabsControllerHandler) {
		AppController.leftViewtabsControllerHandler = leftViewtabsControllerHandler;
	}

	public static SubPdscViewController getSubPdscViewController() {
		return subPdscViewController;
	}

	public static void setSubPdscViewController(SubPdscViewController subPdscViewController) {
		AppController.subPdscViewController = subPdscViewController;
	}

	public static boolean isProjectNotSaved() {
		return projectNotSaved;
	}

	public static boolean isProjectOpen() {
		// A project counts as open when the root label holds a non-empty name, with or without its
		// star.
		return !rootControllerHandler.getLblOpenProjectName().isEmpty();
	}

	public static void setProjectNotSaved(boolean projectNotSaved) {
		AppController.projectNotSaved = projectNotSaved;
		String pjName = rootControllerHandler.getLblOpenProjectName();
		// Example: label "MyPack" with true becomes "MyPack *"; a second true leaves it unchanged,
		// and false gives back "MyPack".
		if (projectNotSaved) {
			rootControllerHandler.setLblOpenProjectName(addStarToProjectName(pjName));
		} else {
			rootControllerHandler.setLblOpenProjectName(removeStarFromProjectName(pjName));
		}
	}

	private static String addStarToProjectName(String projectName) {
		if (projectName.endsWith(" *")) {
			return projectName;
		}
		// An empty label stays empty, so marking the project unsaved with no project open never
		// makes isProjectOpen true.
		if (projectName.isEmpty()) {
			return projectName;
		}
		return projectName+ " *";
	}

	private static String removeStarFromProjectName(String projectName) {
		if (projectName.endsWith(" *")) {
			// Drops the two characters of the " *" suffix: "MyPack *" (8 chars) becomes
			// substring(0, 6), "MyPack".
			return projectName.substring(0, projectName.length() - 2);
		}
		return projectName;
	}

	public static Window getRootWindow() {
		// Walks from the root container to its scene and then its window, so the layout must
		// already be attached to a scene, as loadStage does.
		return rootControllerHandler.getRootContainer().getScene().getWindow();
	}
}
