/*
 * Shows either one parameter or one define as a two-column name/value table with edit and delete
 * buttons. Which of the two update overloads was called decides what the buttons do. A non-null
 * uiParameter selects the parameter branch, and otherwise the stored define is used. For
 * parameters, the label's node id holds the name plus an optional "#instance" suffix, and the
 * delete and select calls parse both back out of it. The define branch calls the parent
 * SubRightModedetailsController, so setParentController must run first.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubRightModedetailsParamController implements Initializable {
    
    static final Logger LOG = LogManager.getLogger(SubRightModedetailsParamController.class.getName());
    public SubRightModedetailsController parentController;
    @FXML
    private Label paramName;
    @FXML
    private TableView<UITableNameValue> tvParam;
    @FXML
    private TableColumn<UITableNameValue, String> tcParamFieldName;
    @FXML
    private TableColumn<UITableNameValue, String> tcParamFieldValue;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnEdit;

    @FXML
    private VBox vBoxModeDetails;
  
    
    private UiParameter uiParameter;
    private UiDefine uiDefine;

    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        this.uiParameter=null;
        this.uiDefine=null;
    }

    /**
     * Returns the text before the first '#'. For example, "FOO#3" gives "FOO", and an id with no
     * '#' is returned whole.
     */
    private String paramNameGetNameFromId(){
        String pName = paramName.getId();
        int n;
        n = pName.indexOf("#");
        if (n>=0){
            return pName.substring(0, n);
        }
        return pName;
    }
    
    /**
     * Parses the text after the first '#' as an int. For example, "FOO#3" gives 3, and an id with
     * no '#' gives instance 0.
     */
    private int paramNameGetInstanceFromId(){
        String pName = paramName.getId();
        int n = pName.indexOf("#");
        if (n>=0){
            return Integer.parseInt(pName.substring(n + "#".length()));
        }
        return 0;
    }
    
    void update(UiParameter uiParameter) {
        this.uiParameter=uiParameter;
        
        
        // The visible text is the same in both branches. Only the id differs, so that it keeps the
        // instance when there is one.
        if (uiParameter.getInstance()>0) {
            paramName.setText("[Param] " + uiParameter.getName());
            paramName.setId(uiParameter.getName() + "#" + uiParameter.getInstance());
        }
        else{
            paramName.setText("[Param] " + uiParameter.getName());
            paramName.setId(uiParameter.getName());
        }
        
        ObservableList<UITableNameValue> data = 
        FXCollections.observableArrayList(
                new UITableNameValue("Type", Tools.typeToTypeDisplayed(uiParameter.getType())),
                new UITableNameValue("Default Value",uiParameter.getDefaultValue()),
                new UITableNameValue("Tab",uiParameter.getTab()),
                new UITableNameValue("Group",uiParameter.getGroup()),
                new UITableNameValue("Modes",uiParameter.getModeConditionList().keySet().toString()));
        // PropertyValueFactory reads the "name" and "value" properties of each UITableNameValue
        // row by reflection.
        tcParamFieldName.setCellValueFactory(new PropertyValueFactory<>("name"));
        tcParamFieldValue.setCellValueFactory(new PropertyValueFactory<>("value"));
        
        tvParam.getItems().setAll(data);
        // Parameter panes get a fixed height of 144, taller than the 120 used for defines.
        vBoxModeDetails.setPrefHeight(120+24);

    }
    
    void update(UiDefine uiDefine) {
        this.uiDefine=uiDefine;
        
            // A define pane's id is just its name, with no instance suffix.
            paramName.setText(uiDefine.getName());
            paramName.setId(uiDefine.getName());
        
        ObservableList<UITableNameValue> data = 
        FXCollections.observableArrayList(
                new UITableNameValue("Type", uiDefine.getType()),

                new UITableNameValue("Condition",uiDefine.getCondition()),
                new UITableNameValue("Value",uiDefine.getValue()));
        
        tcParamFieldName.setCellValueFactory(new PropertyValueFactory<>("name"));
        tcParamFieldValue.setCellValueFactory(new PropertyValueFactory<>("value"));
        
        
        
         // Wrap long values inside the cell
         tcParamFieldValue.setCellFactory(column -> {
        // Each value cell shows a Text node whose wrapping width follows the column width and
        // whose text follows the cell's item, so long values wrap instead of being cut off.
        TableCell<UITableNameValue, String> cell = new TableCell<>();
        Text text = new Text();
        cell.setGraphic(text);
        cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
        text.wrappingWidthProperty().bind(tcParamFieldValue.widthProperty());
        text.textProperty().bind(cell.itemProperty());
        return cell;
    });
        
        
        tvParam.getItems().setAll(data);
        vBoxModeDetails.setPrefHeight(120);
        // Setting the same min and max fixes the name column at 100 pixels, leaving the rest for
        // the wrapped values.
        tcParamFieldName.setMinWidth(100);
        tcParamFieldName.setMaxWidth(100);


    }
    
    @FXML
    private void deleteParameter(ActionEvent event) {
        
        // A null uiParameter means this pane was filled through update(UiDefine).
        if (uiParameter != null) {
            
            if (ConfiguratorAlert.okToDeleteParam()){
        
                // Deletes by the name and instance parsed from the label id, then rebuilds the
                // left tree and returns it to the last mode. setManaged(false) stops the hidden
                // pane from still taking layout space.
                AppController.getMxRoot().deleteParameter(paramNameGetNameFromId(),paramNameGetInstanceFromId()); 
                AppController.getLeftViewtabsControllerHandler().populateMXTree();
                AppController.getLeftViewtabsControllerHandler().backOnLastMode();
                vBoxModeDetails.setVisible(false);
                vBoxModeDetails.setManaged(false);
                AppController.setProjectNotSaved(true);
            }
        }else {
            
            if (ConfiguratorAlert.okToDeleteDefine()){
                // Unlike the parameter branch, this only hides the pane and does not rebuild the
                // left tree.
                AppController.getMxRoot().deleteMxDefine(uiDefine);
                vBoxModeDetails.setVisible(false);
                vBoxModeDetails.setManaged(false);
                AppController.setProjectNotSaved(true);
            }
        }
        
    }

    @FXML
    private void editParameter(ActionEvent event) {
        
        if (uiParameter != null) {
            
            // For parameters, editing means selecting that parameter, by parsed name and instance,
            // in the left view.
            AppController.getLeftViewtabsControllerHandler().selectParameter(paramNameGetNameFromId(),paramNameGetInstanceFromId()

            );
        }else{
            // Hands the define to the parent, which opens the same popup used for adding defines.
            parentController.editDefine(uiDefine);
        }
    }

    public SubRightModedetailsController getParentController() {
        return parentController;
    }

    public void setParentController(SubRightModedetailsController parentController) {
        this.parentController = parentController;
    }

    
}
