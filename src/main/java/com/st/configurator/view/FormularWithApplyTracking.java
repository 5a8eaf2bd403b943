/*
 * Tracks whether a form has edits that are not yet applied. addListenerToAllControls hooks shared
 * change listeners onto the check boxes, text areas, combo boxes and text fields under a root. Any
 * change from them runs listening, which sets pendingApply and then calls the checkAll hook;
 * hasPendingApply reports the flag.
 */
package com.st.configurator.view;

import com.st.configurator.view.pack.SubPdscViewController;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormularWithApplyTracking {

  static final Logger LOG = LogManager.getLogger(SubPdscViewController.class.getName());
  
 
  public static final String ADD_LISTENER_ON = "Add listener on : ";

  /**
   * Only listening writes this field here, and it only ever sets it to true.
   */
  protected boolean pendingApply;
  
  protected void addListenerToAllControls(Parent root) {

    // Only the direct children of root are walked, so controls inside nested containers get no
    // listener.
    for (Node ctrl : root.getChildrenUnmodifiable()) {
      // Controls with a null or empty id are skipped and never mark the form as pending.
      if (ctrl.getId() != null && !ctrl.getId().isEmpty()) {
      
        if (ctrl instanceof CheckBox) {
          LOG.trace(ADD_LISTENER_ON + ctrl.getId());
          ((CheckBox)ctrl).selectedProperty().addListener(this.needApplyBoolListener);
        }
        if (ctrl instanceof TextArea) {
          LOG.trace(ADD_LISTENER_ON + ctrl.getId());
          ((TextArea)ctrl).textProperty().addListener(this.needApplyStrListener);
        }
        if (ctrl instanceof ComboBox) {
          LOG.trace(ADD_LISTENER_ON + ctrl.getId());
          ((ComboBox)ctrl).valueProperty().addListener(this.needApplyStrListener);
        }
        if (ctrl instanceof TextField) {
          LOG.trace(ADD_LISTENER_ON + ctrl.getId());
          ((TextField)ctrl).textProperty().addListener(this.needApplyStrListener);
        }
      }
    }
  }
  
  /**
   * Old and new values are ignored, so any change counts as a pending edit, even one that goes
   * back to the earlier value.
   */
  protected ChangeListener<Boolean> needApplyBoolListener = new ChangeListener<Boolean>() {
    @Override
    public void changed (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
      listening();
    }
  };

  protected ChangeListener<String> needApplyStrListener = new ChangeListener<String>() {
    @Override
    public void changed (ObservableValue<? extends String> observable, String oldValue, String newValue) {
      listening();
    }
  };
  
  protected void listening() {
    LOG.trace("Field updated : need Apply...");
    // The flag is set before checkAll, so the hook already sees the form as pending.
    pendingApply = true;
    checkAll();
  }

  public boolean hasPendingApply() {
    return pendingApply;
  }
  
  /**
   * This hook is empty, so unless a subclass overrides it, a change only sets the flag.
   */
  protected void checkAll() {}
}
