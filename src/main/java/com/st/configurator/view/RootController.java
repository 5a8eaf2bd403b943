package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiProject;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller of the main window: its own title bar (the stage is undecorated), the menus of the
 * project commands, and the root container that holds the home, pack or MX view.
 * Members reached from worker threads hand their UI work to the JavaFX thread.
 */
public class RootController implements Initializable {

  final static Logger LOG = LogManager.getLogger(RootController.class.getName());

  @FXML
  private Label lblTitle;
  @FXML
  private Label lblVersion;
  @FXML
  private Label lblOpenProjectName;
  @FXML
  private Label lblCubeRules;
  @FXML
  private Menu menuRecent;
  @FXML
  private Menu menuProject;
  @FXML
  private Menu menuViews;
  @FXML
  private HBox rootContainer;

  private Stage stage;
  private double xOffset;
  private double yOffset;
  private UiProject uiProject = new UiProject();
  private PopNewProjectController popNewProjectController;
  private PopCloneProjectController popCloneProjectController;
  private PopupGenericController popupGenericController;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    lblVersion.setText(Tools.getDisplayableVersion());
    // The last child takes the free width: the only view, or the right pane of the MX view,
    // which the MX editors replace with remove(1) and add(pane).
    rootContainer.getChildren().addListener((ListChangeListener<Node>) change -> {
      List<Node> children = rootContainer.getChildren();
      for (Node node : children) {
        HBox.setHgrow(node, node == children.get(children.size() - 1) ? Priority.ALWAYS : Priority.NEVER);
      }
    });
    reInitRecentMenu();
    showHome();
  }

  /**
   * Keep the undecorated main stage, moved, minimized, maximized and closed by the title bar.
   * @param stage main stage
   */
  public void setStage(Stage stage) {
    this.stage = stage;
    lblTitle.textProperty().bind(stage.titleProperty());
  }

  /**
   * @return the shown name of the open project, "" when none is open
   */
  public String getLblOpenProjectName() {
    return lblOpenProjectName.getText();
  }

  /**
   * @param name shown name of the open project
   */
  public void setLblOpenProjectName(String name) {
    runOnFx(() -> lblOpenProjectName.setText(name));
  }

  /**
   * @return the pane holding the current view; in the MX view child 0 is the left view and
   * child 1 the right pane
   */
  public Pane getRootContainer() {
    return rootContainer;
  }

  /**
   * Rebuild the recent projects menu from the stored list. The list file is read (and rewritten)
   * on the calling thread, so a worker's later change to it is not overwritten.
   */
  public void reInitRecentMenu() {
    List<String> projects = new ArrayList<>(AppController.getProject().getProjectsList());
    runOnFx(() -> {
      menuRecent.getItems().clear();
      for (String path : projects) {
        MenuItem item = new MenuItem(path);
        item.setMnemonicParsing(false);
        item.setOnAction(event -> openProjectFromProjectRootDir(path));
        menuRecent.getItems().add(item);
      }
      MenuItem clear = new MenuItem("Clear list");
      clear.setOnAction(event -> clearRecentList());
      menuRecent.getItems().addAll(new SeparatorMenuItem(), clear);
    });
  }

  /**
   * Open a project folder and show it, or show its errors and the home screen.
   * @param dir project folder
   */
  public void openProjectFromProjectRootDir(String dir) {
    List<String> errors;
    try {
      errors = AppController.getProject().openProject(dir);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
      errors = Collections.singletonList(ex.toString());
    }
    if (errors.isEmpty()) {
      setLblOpenProjectName(Tools.shortenProjectPath(dir));
      showMxView();
      cubeRulesIndicatorShow();
    } else {
      new ConfiguratorAlert().alertError(String.join("\n", errors));
      setLblOpenProjectName("");
      showHome();
    }
    reInitRecentMenu();
  }

  /**
   * Open the popup creating a project from a .pack file.
   */
  public void createNewProject() {
    Stage popupStage = new Stage();
    popNewProjectController = loadPopup("/fxml/popNewProject.fxml", "New project from a .pack file", popupStage);
    if (popNewProjectController != null) {
      popupStage.showAndWait();
    }
    showHomeWhenProjectClosed();
  }

  /**
   * Open the popup creating a project from scratch.
   */
  public void createNewProjectFromScratch() {
    showPopup("/fxml/popNewProjectFromScratch.fxml", "New project from scratch");
    showHomeWhenProjectClosed();
  }

  /**
   * A refused creation has closed the open project: show the home screen, as Close project does.
   */
  private void showHomeWhenProjectClosed() {
    if ("NO_STATUS".equals(AppController.getPdscRoot().getCompositePackName().getProjectStatus())) {
      setLblOpenProjectName("");
      showHome();
    }
  }

  /**
   * @param uiProject name and parent folder of the project just created
   */
  public void setUiProject(UiProject uiProject) {
    this.uiProject = uiProject;
  }

  /**
   * @return name and parent folder of the open project
   */
  public UiProject getUiProject() {
    UiProject openProject = new UiProject();
    String dir = AppController.getProject().getProjectDirectory();
    openProject.setProjectName(Tools.projectNameFromFullPath(dir));
    openProject.setProjectPath(Tools.projectRootDirFromFullPath(dir));
    return openProject;
  }

  /**
   * @return name of the open project folder
   */
  public String getProjectName() {
    return Tools.projectNameFromFullPath(AppController.getProject().getProjectDirectory());
  }

  /**
   * Show the project just created from the UiProject set before.
   */
  public void generateProject() {
    setLblOpenProjectName(Tools.shortenProjectPath(new File(uiProject.getProjectPath(), uiProject.getProjectName()).getPath()));
    showMxView();
    cubeRulesIndicatorShow();
    reInitRecentMenu();
  }

  /**
   * @param popCloneProjectController clone popup receiving the copy progress
   */
  public void setPopCloneProjectController(PopCloneProjectController popCloneProjectController) {
    this.popCloneProjectController = popCloneProjectController;
  }

  /**
   * @param txt clone progress text
   */
  public void updateLblCloneProgress(String txt) {
    runOnFx(() -> {
      if (popCloneProjectController != null) {
        popCloneProjectController.updateLblProgress(txt);
      }
    });
  }

  /**
   * @param txt project creation progress text
   */
  public void updateLblCreateProgress(String txt) {
    runOnFx(() -> {
      if (popNewProjectController != null) {
        popNewProjectController.updateProgress(txt);
      }
    });
  }

  /**
   * Show whether the open project follows the CUBE rules.
   */
  public void cubeRulesIndicatorShow() {
    lblCubeRules.setText(AppController.getProject().isCubeRulesCompliant() ? "CUBE rules compliant" : "Not CUBE rules compliant");
    lblCubeRules.setVisible(true);
  }

  public void updateProgressDetails(double value) {
    toProgressPopup(popup -> popup.updateProgressDetails(value));
  }

  public void updateProgressAll(double value) {
    toProgressPopup(popup -> popup.updateProgressAll(value));
  }

  public void updateLblBarDetails(String lbl) {
    toProgressPopup(popup -> popup.updateLblBarDetails(lbl));
  }

  public void updateLblBarAll(String lbl) {
    toProgressPopup(popup -> popup.updateLblBarAll(lbl));
  }

  public void hideHboxBarAll() {
    toProgressPopup(popup -> popup.hideHboxBarAll());
  }

  public void showHboxBarAll() {
    toProgressPopup(popup -> popup.showHboxBarAll());
  }

  /**
   * Disable the project and views menus and hide the CUBE rules indicator.
   */
  public void hideViewsButtons() {
    runOnFx(() -> {
      menuProject.setDisable(true);
      menuViews.setDisable(true);
      lblCubeRules.setVisible(false);
    });
  }

  /**
   * @param show true to enable the project and views menus
   */
  public void showViewsButtons(boolean show) {
    runOnFx(() -> {
      menuProject.setDisable(!show);
      menuViews.setDisable(!show);
    });
  }

  /**
   * Run on the JavaFX thread: at once when already on it, keeping the order of the calls.
   */
  private void runOnFx(Runnable runnable) {
    if (Platform.isFxApplicationThread()) {
      runnable.run();
    } else {
      Platform.runLater(runnable);
    }
  }

  private void toProgressPopup(Consumer<PopupGenericController> update) {
    runOnFx(() -> {
      if (popupGenericController != null) {
        update.accept(popupGenericController);
      }
    });
  }

  /**
   * Load a popup window into the given stage.
   * @return its controller, null when the FXML can not be loaded
   */
  private <T extends MovableSizableWindow> T loadPopup(String fxml, String title, Stage popupStage) {
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
      Pane pane = loader.load();
      T controller = loader.getController();
      popupStage.setTitle(title);
      popupStage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      controller.setStageAndPane(popupStage, pane);
      return controller;
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
      return null;
    }
  }

  private void showPopup(String fxml, String title) {
    Stage popupStage = new Stage();
    if (loadPopup(fxml, title, popupStage) != null) {
      popupStage.showAndWait();
    }
  }

  /**
   * Replace the content of the root container by the given views.
   */
  private void loadViews(String... fxmlFiles) {
    try {
      List<Node> views = new ArrayList<>();
      for (String fxml : fxmlFiles) {
        views.add(FXMLLoader.load(getClass().getResource(fxml)));
      }
      rootContainer.getChildren().setAll(views);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
  }

  private void showHome() {
    loadViews("/fxml/subHome.fxml");
  }

  @FXML
  private void showMxView() {
    loadViews("/fxml/mx/subLeftViewtabs.fxml", "/fxml/mx/subRightWelcome.fxml");
  }

  @FXML
  private void showPackView() {
    loadViews("/fxml/pack/subPdscView.fxml");
  }

  @FXML
  private void openProject() {
    DirectoryChooser folderChooser = new DirectoryChooser();
    folderChooser.setTitle("Select the project folder (Project Directory Name)");
    File lastPath = new File(Preferences.userRoot().node("stm_packconfig").get("last_open_path", ""));
    if (lastPath.exists()) {
      folderChooser.setInitialDirectory(lastPath);
    }
    File selectedFile = folderChooser.showDialog(AppController.getRootWindow());
    if (selectedFile != null) {
      openProjectFromProjectRootDir(selectedFile.getPath());
      if (selectedFile.getParent() != null) {
        Preferences.userRoot().node("stm_packconfig").put("last_open_path", selectedFile.getParent());
      }
    }
  }

  private void clearRecentList() {
    AppController.getProject().clearProjectList();
    reInitRecentMenu();
    if (!AppController.isProjectOpen()) {
      showHome();
    }
  }

  @FXML
  private void saveProject() {
    AppController.getProject().setSaveOnly(true);
    runWithProgress("Saving project...", () -> AppController.getProject().saveProject());
  }

  /**
   * Generate the pack into the project folder.
   */
  @FXML
  private void generatePack() {
    runWithProgress("Generating pack...", () -> AppController.getProject().generatePack(""));
  }

  @FXML
  private void generatePackToFolder() {
    DirectoryChooser folderChooser = new DirectoryChooser();
    folderChooser.setTitle("Select the pack destination folder");
    folderChooser.setInitialDirectory(new File(AppController.getProject().getProjectDirectory()));
    File folder = folderChooser.showDialog(AppController.getRootWindow());
    if (folder != null) {
      runWithProgress("Generating pack...", () -> AppController.getProject().generatePack(folder.getPath()));
    }
  }

  /**
   * Run a save or generation off the JavaFX thread behind the progress popup; errors are shown
   * in an alert.
   */
  private void runWithProgress(String header, Callable<List<String>> job) {
    Stage popupStage = new Stage();
    popupGenericController = loadPopup("/fxml/popupGeneric.fxml", header, popupStage);
    if (popupGenericController == null) {
      return;
    }
    popupGenericController.update(header, "", "PROGRESS_POPUP");
    Task<List<String>> task = new Task<List<String>>() {
      @Override
      protected List<String> call() throws Exception {
        return job.call();
      }
    };
    task.setOnSucceeded(event -> {
      popupGenericController = null;
      popupStage.close();
      if (task.getValue().isEmpty()) {
        AppController.setProjectNotSaved(false);
      } else {
        new ConfiguratorAlert().alertError(String.join("\n", task.getValue()));
      }
    });
    task.setOnFailed(event -> {
      popupGenericController = null;
      popupStage.close();
      LOG.fatal("Exception caught", task.getException());
      new ConfiguratorAlert().alertError(task.getException().toString());
    });
    popupStage.show();
    new Thread(task).start();
  }

  @FXML
  private void cloneProject() {
    String projectDirectory = AppController.getProject().getProjectDirectory();
    showPopup("/fxml/popCloneProject.fxml", "Clone project");
    reInitRecentMenu();
    // A clone becomes the open project: show it under its own name.
    if (!projectDirectory.equals(AppController.getProject().getProjectDirectory())) {
      showMxView();
    }
  }

  @FXML
  private void closeProject() {
    if (AppController.isProjectNotSaved() && !ConfiguratorAlert.okToLeaveNotSavedProject()) {
      return;
    }
    AppController.getProject().closeProject();
    setLblOpenProjectName("");
    showHome();
  }

  @FXML
  private void generatePdscFromFirmware() {
    showPopup("/fxml/popIcubePdscGeneration.fxml", "Generate PDSC from firmware folder");
  }

  @FXML
  private void titleBarPressed(MouseEvent event) {
    xOffset = stage.getX() - event.getScreenX();
    yOffset = stage.getY() - event.getScreenY();
  }

  @FXML
  private void titleBarDragged(MouseEvent event) {
    if (!stage.isMaximized()) {
      stage.setX(event.getScreenX() + xOffset);
      stage.setY(event.getScreenY() + yOffset);
    }
  }

  /**
   * The corner grip puts the lower right corner of the window under the mouse.
   */
  @FXML
  private void resizeDragged(MouseEvent event) {
    stage.setWidth(Math.max(400, event.getScreenX() - stage.getX()));
    stage.setHeight(Math.max(300, event.getScreenY() - stage.getY()));
  }

  @FXML
  private void minimizeWindow() {
    stage.setIconified(true);
  }

  @FXML
  private void maximizeWindow() {
    stage.setMaximized(!stage.isMaximized());
  }

  @FXML
  private void exit() {
    AppController.handleExit();
  }
}
