package com.st.configurator.view;

import com.st.configurator.controller.AppController;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a base classe used to create other windows in the application.
 * It manages :
 * - Window movements.
 * - Close, Maximize, unmaximize button.
 * - Resize and display of resize button.
 * - Set the window position in relation to its parent.
 */

public abstract class MovableSizableWindow {
  
  static final Logger LOG = LogManager.getLogger(MovableSizableWindow.class.getName());
  @FXML
  protected VBox vBoxMain;
  @FXML
  private Button btnMinimize;
  @FXML
  private Button btnResetSize;
  @FXML
  private Button btnUnMaximize;
  @FXML
  private Button btnMaximize;
  @FXML
  private Button btnClose;

  /**
   * The current window Stage
   */
  protected static Stage windowStage;

  /**
   * Offset in X between the window and the mouse when the mouse button is pressed.
   */
  private double xOffset = 0;
  /**
   * Offset in Y between the window and the mouse when the mouse button is pressed.
   */
  private double yOffset = 0;

  /**
   * Indicates if the resize mode is currently in use.
   */
  private Boolean resizing = false;
  /**
   * Difference between the current position of mouse and the lower right corner 
   * of the screen at the time of the start of the resize of the screen (in X).
   */
  private double deltaX;
  /**
   * Difference between the current position of mouse and the lower right corner 
   * of the screen at the time of the start of the resize of the screen (in Y).
   */
  private double deltaY;

  /**
   * Window min size X of the current window.
   * Exceeding this size causes the button to appear.
   * Screen sizing button (see btnResetSize).
   */
  private double xSize;
  /**
   * Window min size Y of the current window.
   * Exceeding this size causes the button to appear.
   * Screen sizing button (see btnResetSize).
   */
  private double ySize;

  /**
   * Initialize of movement and resize of the current window.
   * @param x window min size X of the current window. 
   * @param y window min size Y of the  current window.
   */
  public void moveAndResizeInit(double x, double y) {
    
    // These sizes are both the lower bound for drag-resizing and the threshold above which the
    // reset-size button is shown.
    xSize = x;
    ySize = y;
   
    vBoxMain.setStyle("-fx-border-color: -pscol-darkblue;");
    // Start in the unmaximized state with reset-size hidden. setManaged(false) also removes a
    // hidden button from layout, so it leaves no gap.
    btnUnMaximize.setVisible(false);
    btnUnMaximize.setManaged(false);
    btnMaximize.setVisible(true);
    btnMaximize.setManaged(true);
    btnMinimize.setVisible(true);
    btnMinimize.setManaged(true);
    btnResetSize.setVisible(false);
    btnResetSize.setManaged(false);
    
    // These handlers read the static windowStage, so setStageAndPane or setStageAndPaneNonModal
    // must run before the first mouse event.
    vBoxMain.setOnMouseMoved(mouseMoved);
    vBoxMain.setOnMousePressed(mousePressed);
    vBoxMain.setOnMouseDragged(mouseDragged);
  }

  /**
   * Set the preferred size of the window and use it as its min size.
   * @param x preferred width of the window.
   * @param y preferred height of the window.
   */
  public void resize(double x, double y) {
    // The minimum follows the new preferred size, so later drags cannot shrink the window below
    // it.
    vBoxMain.setPrefWidth(x);
    vBoxMain.setPrefHeight(y);
    xSize = x;
    ySize = y;
  }
  
  /**
   * Hide button that control the window (min, max, close).
   */
  public void hideWindowControlButton() {
  btnClose.setVisible(false);
  btnClose.setManaged(false);
  btnUnMaximize.setVisible(false);
  btnUnMaximize.setManaged(false);
  btnMaximize.setVisible(false);
  btnMaximize.setManaged(false);
  btnMinimize.setVisible(false);
  btnMinimize.setManaged(false);        
  btnResetSize.setVisible(false);
  btnResetSize.setManaged(false);
  }

  /**
   * Initialize JavaFX Stage and modality of the current window and position it
   * according to its parent.
   * @param stage stage of the current window.
   * @param pane root pane of the current window.
   */
  public void setStageAndPane(Stage stage, Pane pane) {
    
    // windowStage is static, so every instance of every subclass uses the stage set by the most
    // recent call.
    windowStage = stage;
    // JavaFX rejects initModality and initStyle once the stage has been shown, so this must run
    // before show().
    stage.initModality(Modality.APPLICATION_MODAL);
    stage.initStyle(StageStyle.UNDECORATED);
    stage.setScene(new Scene(pane));
    
    setStagePosition();
    
    // The minimize button is kept only on Windows.
    if (!SystemUtils.IS_OS_WINDOWS){
      btnMinimize.setVisible(false);
      btnMinimize.setManaged(false);        
    }
  }
  
  /**
   * Initialize JavaFX Stage of the current window as non modal and position it
   * according to its parent.
   * @param stage stage of the current window.
   * @param pane root pane of the current window.
   */
  public void setStageAndPaneNonModal(Stage stage, Pane pane){
    windowStage = stage;
    stage.initModality(Modality.NONE);
    stage.initStyle(StageStyle.UNDECORATED);
    stage.setScene(new Scene(pane));
    
    setStagePosition();
  }
  
  /**
   * Compute the position of the current window relative to its parent.
   * Functional only in JavaFX applicationThread.
   */
  private void setStagePosition() {
    // Sizes are read when the runnable runs, not at call time. Example: root 1200x800 at (100,50)
    // and window 580x285 gives x=100+310=410 and y=50+257.5=307.5. If either dimension is not
    // smaller than the root, the window is aligned to the root's top-left corner.
    Platform.runLater(() -> {
      double w = windowStage.getWidth();
      double h = windowStage.getHeight();
      double wRoot = AppController.getRootWindow().getWidth();
      double hRoot = AppController.getRootWindow().getHeight();
      double xRoot = AppController.getRootWindow().getX();
      double yRoot = AppController.getRootWindow().getY();

      if (w >= wRoot || h >= hRoot) {
        windowStage.setX(xRoot);
        windowStage.setY(yRoot);
      }
      else {
        windowStage.setX(xRoot + ((wRoot - w) / 2));
        windowStage.setY(yRoot + ((hRoot - h) / 2));
      }
    });
  }
  
  /**
   * Modify cursor depending on mouse position
   * relative to the lower right corner of the window. 
   */
  private EventHandler<MouseEvent> mouseMoved = new EventHandler<MouseEvent>() {
    @Override
    public void handle(MouseEvent event) {

      // Hit zone is 10 px on each side of the bottom-right corner. With width 580, x must lie
      // strictly between 570 and 590.
      if (event.getX() > windowStage.getWidth() - 10 &&
              event.getX() < windowStage.getWidth() + 10 &&
              event.getY() > windowStage.getHeight() - 10 && 
              event.getY() < windowStage.getHeight() + 10) {
        windowStage.getScene().setCursor(Cursor.SE_RESIZE);
      } else {
        windowStage.getScene().setCursor(Cursor.DEFAULT);
      }
    }
  };

  /**
   * Calculate resize and start resize of the current windows in mouse dragged.
   */
  private EventHandler<MouseEvent> mousePressed = new EventHandler<MouseEvent>() {
    @Override
    public void handle(MouseEvent event) {

      if (event.getX() > windowStage.getWidth() - 10 &&
              event.getX() < windowStage.getWidth() + 10 &&
              event.getY() > windowStage.getHeight() - 10 && 
              event.getY() < windowStage.getHeight() + 10) {
        
        resizing = true;
        // The grab offset is kept so the window edge does not jump to the pointer. Example: width
        // 580 and press at x=575 gives deltaX=5, and dragging to x=700 sets width 705.
        deltaX = windowStage.getWidth() - event.getX();
        deltaY = windowStage.getHeight() - event.getY();
      } else {

        // Screen coordinates are used here because the stage itself moves during the drag.
        // Example: stage x=400 and press at screenX=450 gives xOffset=-50.
        xOffset = windowStage.getX() - event.getScreenX();
        yOffset = windowStage.getY() - event.getScreenY();
        resizing = false;
      }
    }
  };
  
   /**
   * Calculate position of the current windows on the main stage in mouse dragged.
    * If current resize mode , resize the window.
   */
  private EventHandler<MouseEvent> mouseDragged = new EventHandler<MouseEvent>() {
    @Override
    public void handle(MouseEvent event) {

      if (resizing) {
        // Each axis is checked separately. Below the minimum, that axis keeps its last size and is
        // not clamped to xSize or ySize.
        if (event.getX() + deltaX >= xSize) {
          windowStage.setWidth(event.getX() + deltaX);
        }
        if (event.getY() + deltaY >= ySize) {
          windowStage.setHeight(event.getY() + deltaY);
        }
        setButtonResetSizeIfNeeded();
      } else {
        windowStage.setX(event.getScreenX() + xOffset);
        windowStage.setY(event.getScreenY() + yOffset);
      }
    }
  };
  
  /**
   * When minimize button (top right) is pressed
   * minimize the main stage.
   */
  @FXML
  private void minimize(ActionEvent event) {
    // Acts on the window owning the button, not necessarily windowStage.
    Stage stage = (Stage) ((Button) event.getSource()).getScene().getWindow();
    stage.setIconified(true);
  }

  /**
   * When close button (top right) is pressed
   * close the current window.
   */
  @FXML
  private void close(ActionEvent event) {
    closeFrame();
  }

  /**
   * When maximize button (top right) is pressed
   * maximize the main stage.
   */
  @FXML
  private void maximize(ActionEvent event) {
    Stage stage = (Stage) ((Button) event.getSource()).getScene().getWindow();

    stage.setMaximized(true);
    btnUnMaximize.setVisible(true);
    btnUnMaximize.setManaged(true);
    btnMaximize.setVisible(false);
    btnMaximize.setManaged(false);
    
    setButtonResetSizeIfNeeded();
  }
  
  /**
   * When unmaximize button (top right) is pressed
   * set the main stage in current stage.
   */
  @FXML
  private void unMaximize(ActionEvent event) {
    Stage stage = (Stage) ((Button) event.getSource()).getScene().getWindow();
    stage.setMaximized(false);
    
    btnUnMaximize.setVisible(false);
    btnUnMaximize.setManaged(false);
    btnMaximize.setVisible(true);
    btnMaximize.setManaged(true);
    
    setButtonResetSizeIfNeeded();
  }
  
  /**
   * When reset size button (top right) is pressed
   * set the main stage size in intial size.
   */
  @FXML
  private void resetSize(ActionEvent event) {
    Stage stage = (Stage) ((Button) event.getSource()).getScene().getWindow();
    // Leave the maximized state first, then restore the minimum size and reset the
    // maximize/unmaximize pair to match.
    stage.setMaximized(false);
    
    windowStage.setWidth(xSize);
    windowStage.setHeight(ySize);
   
    btnUnMaximize.setVisible(false);
    btnUnMaximize.setManaged(false);
    btnMaximize.setVisible(true);
    btnMaximize.setManaged(true);
    
    setButtonResetSizeIfNeeded();
  }
  
  /**
   * Determine whether the button that set the window to its initial size 
   * (see button ResetSize) should be visible.
   */
  private void setButtonResetSizeIfNeeded () {
    // Strictly greater, so a window exactly at its minimum size hides the button.
    if (windowStage.getWidth() > xSize ||
          windowStage.getHeight() > ySize) {
      btnResetSize.setVisible(true);
      btnResetSize.setManaged(true);
    } else {
      btnResetSize.setVisible(false);
      btnResetSize.setManaged(false);        
    }
  }
  
  
  protected void closeFrame() {
    // Closes the window that owns btnClose, which need not be windowStage.
    Stage stage = (Stage) thisWindow();
    stage.close();
  }

  protected Window thisWindow() {
    // btnClose must already be attached to a scene.
    return  btnClose.getScene().getWindow();
  }
}
