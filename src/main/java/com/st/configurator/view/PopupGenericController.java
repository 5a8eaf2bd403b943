/*
 * A generic popup whose layout is set by update's alertType. ERROR_POPUP shows the text with Close
 * and Copy buttons and an error icon. PROGRESS_POPUP hides the buttons and the text and shows the
 * details progress bar. WAITING_POPUP shows only the header and an hourglass. initialize first
 * hides the spinner, the hourglass, the overall bar and the top grid. Callers then call update and
 * drive the bars and labels through the public setters. Each show and hide pairs setVisible with
 * setManaged so that hidden parts give up their layout space.
 */
package com.st.configurator.view;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * FXML Controller class
 *
 */
public class PopupGenericController extends MovableSizableWindow  implements Initializable{

    @FXML
    private ImageView imgHourglass;
    @FXML
    private HBox hboxBarDetails;
    @FXML
    private Label lblBarDetails;
    @FXML
    private HBox hboxBarAll;
    @FXML
    private Label lblBarAll;
    @FXML
    private ProgressBar progressBarDetails;
    @FXML
    private ProgressBar progressBarAll;
    @FXML
    private GridPane gpTopBar;
    @FXML
    private TextField tfTopText;
    @FXML
    private ProgressIndicator progressIndicator;
    @FXML
    private Button btnCloseAlert;
    @FXML
    private Button btnCancelAlert;
    @FXML
    private Button btnCopyError;
    @FXML
    private Label lblTop;
    @FXML
    private ImageView ivIcon;
    @FXML
    private TextArea taMainText;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
      //Resize if on small screen
      moveAndResizeInit(600,400);
      setCtrlVisible(progressIndicator, false);
      imgHourglass.setManaged(false);
      imgHourglass.setVisible(false);
      hideHboxBarAll();
      gpTopBar.setManaged(false);
      gpTopBar.setVisible(false);
    }    
 
    /**
     * An alertType that matches none of the three strings only sets the header and the text, and
     * leaves the state from initialize.
     */
    public void update(String header, String content, String alertType) {
      tfTopText.setText(header);
      taMainText.setText(content);
      if (alertType.equals("ERROR_POPUP")) {
        setCtrlVisible(btnCancelAlert, false);
        setCtrlVisible(btnCloseAlert, true);
        setCtrlVisible(btnCopyError, true);
        this.ivIcon.getStyleClass().add("img-view-icon-x-square");
        setCtrlVisible(taMainText,true);
        hideHboxBarDetails();
      }
      else if (alertType.equals("PROGRESS_POPUP")) {
        setCtrlVisible(btnCancelAlert, false);
        setCtrlVisible(btnCloseAlert, false);
        setCtrlVisible(btnCopyError, false);
        this.ivIcon.getStyleClass().add("img-view-icon-info");
        // Keeps keyboard focus out of the header field, because this mode has no buttons to take
        // it.
        tfTopText.setFocusTraversable(false);
        hideWindowControlButton();
        // Progress mode shrinks the window from its initial 600 by 400.
        resize(500,300);
        setCtrlVisible(taMainText,false);
        showHboxBarDetails();
        
      }
      else if (alertType.equals("WAITING_POPUP")) {
        hideHboxBarDetails();
        setCtrlVisible(btnCancelAlert, false);
        setCtrlVisible(btnCloseAlert, false);
        setCtrlVisible(btnCopyError, false);
        setCtrlVisible(taMainText,false);
        imgHourglass.setManaged(true);
        imgHourglass.setVisible(true);
        tfTopText.setText(header);
        tfTopText.setFocusTraversable(false);
        hideWindowControlButton();
        // Waiting mode is the smallest layout, holding only the header and the hourglass.
        resize(350,175);
      }
    }
    
    @FXML
    private void copyError(ActionEvent actionEvent) {
      // Puts the current main text on the system clipboard as plain text, so the user can paste
      // the error message elsewhere.
      final Clipboard clipboard = Clipboard.getSystemClipboard();
      final ClipboardContent content = new ClipboardContent();
      content.putString(taMainText.getText());
      clipboard.setContent(content);
    }
    
    @FXML
    private void cancelAlert(ActionEvent actionEvent) {
    }
    
    /**
     * Setting both flags hides the control and drops it from layout, unlike setVisible alone.
     */
    private void setCtrlVisible(Control ctrl, boolean visible){
      ctrl.setVisible(visible);
      ctrl.setManaged(visible);
    }

    public void updateTaMainText(String message){
      taMainText.setText(message);
    }
    
    /**
     * ProgressBar takes 0 to 1 for a fraction, and a negative value shows it as indeterminate.
     */
    public void updateProgressDetails(Double value){
      this.progressBarDetails.setProgress(value);
    }
    
    public void updateProgressAll(Double value){
      this.progressBarAll.setProgress(value);
    }

    public void updateLblBarAll(String lbl){
      this.lblBarAll.setText(lbl);
    }
    
    public void updateLblBarDetails(String lbl){
      this.lblBarDetails.setText(lbl);
    }
    
    /**
     * Hidden at startup by initialize; callers that track overall progress call showHboxBarAll.
     */
    public void hideHboxBarAll(){
      this.hboxBarAll.setVisible(false);
      this.hboxBarAll.setManaged(false);
    }
    public void showHboxBarAll(){
      this.hboxBarAll.setVisible(true);
      this.hboxBarAll.setManaged(true);
    }
    /**
     * Error and waiting modes hide the details bar, and progress mode shows it.
     */
    public void hideHboxBarDetails(){
      this.hboxBarDetails.setVisible(false);
      this.hboxBarDetails.setManaged(false);
    }
    public void showHboxBarDetails(){
      this.hboxBarDetails.setVisible(true);
      this.hboxBarDetails.setManaged(true);
    }
}
