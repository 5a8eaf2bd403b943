/*
 * Shows one condition's detail panel: its name, its expression with "Cc" and "Jj" turned into "_",
 * and a label for each parameter, platform setting or template that uses a condition of the same
 * name. The edit and clone buttons open the condition editor popup, and the delete button removes
 * the condition by name after the user confirms. Each of these actions then asks the parent
 * conditions controller to refresh. The name that update writes into condName is the key that
 * every action reads, so update and setParentController must both run before any button is used.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubRightConditionsConddetailsController implements Initializable {

    final static Logger LOG = LogManager.getLogger(SubRightParameterdetailsController.class.getName());
    @FXML
    public Label lblExpression;
    @FXML
    public Label lblUsage;
    @FXML
    public HBox hboxUsage;
    @FXML
    public FlowPane flowPaneUsage;
    public Button btnClone;
    @FXML
    private Button btnDelete;
    @FXML
    private Button btnEdit;
    @FXML
    private Label condName;
    
    private SubRightConditionsController parentController;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
       // initialize runs after FXML injection, so all three buttons are set by this point.
       btnEdit.setTooltip(new Tooltip("Edit condition"));
       btnClone.setTooltip(new Tooltip("Clone condition"));
       btnDelete.setTooltip(new Tooltip("Delete condition"));

    }

    
    
    @FXML
    private void deleteCondition(ActionEvent event) {   
        // Nothing changes unless the user confirms. The parent list is rebuilt afterwards so the
        // deleted condition's pane goes away.
        if (ConfiguratorAlert.okToDeleteCondition()){
        
            AppController.getMxConditions().deleteCondition(condName.getText());
            parentController.refresh();
            AppController.setProjectNotSaved(true);
        }
}
    
    
    
    @FXML
    private void editCondition(ActionEvent event) {
        
             try {
                // The popup is built fresh on each click from the classpath FXML, and its
                // controller is asked to load the condition named in condName.
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
                Pane pane = loader.load();
                
                PopConditionController popConditionController = loader.getController();
                popConditionController.loadConditionForEdition(condName.getText());
                
                
                Stage stage = new Stage();
                
                stage.setTitle("Condition editor");
                stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));            
                popConditionController.setStageAndPane(stage, pane);
                // showAndWait blocks until the editor window closes, so the refresh below sees any
                // saved change.
                stage.showAndWait();
                
                
                
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
            // Runs even when loading the popup failed and the error was only logged.
            parentController.refresh();
        
    }

    
    void update(UiCondition uiCondition) {
      
        condName.setText(uiCondition.getName());
    
        // Only used to decide whether to show "Not used". The labels are appended to whatever
        // flowPaneUsage already holds.
        HashSet<String> usages = new HashSet<>();
            
        
        for (UiParameter uiParameter: AppController.getMxRoot().getAllUiParameters()){
            // Matches by name across every mode of the parameter. A parameter that uses condition
            // C under modes A and B adds two labels but only one set entry.
            for (UiCondition uiCond: uiParameter.getModeConditionList().values()){
                if (uiCond.getName().equals(uiCondition.getName())){
                    usages.add("[Param] " + uiParameter.getName());
                    Label label = new Label(uiParameter.getName());
                    label.setGraphic(Tools.cssIcon("img-view-icon-prm"));
                    flowPaneUsage.getChildren().add(label) ;  
                }
            }
        }
           
        for (UiPlatformSetting uiPlatformSetting: AppController.getMxRoot().getAllUiPlatformSettings()){
            for (UiCondition uiCond: uiPlatformSetting.getModeConditionList().values()){
                if (uiCond.getName().equals(uiCondition.getName())){
                    usages.add("[Platform] " + uiPlatformSetting.getName());
                    Label label = new Label(uiPlatformSetting.getName());
                    label.setGraphic(Tools.cssIcon("img-view-icon-plf"));
                    flowPaneUsage.getChildren().add(label) ;
                }
            }
        }
        
        for (UiConfigFile uiConfigFile: AppController.getMxRoot().getAllUiConfigFiles()){
            // Each template carries a single condition, so it adds at most one label.
            if (uiConfigFile.getUiCondition().getName().equals(uiCondition.getName())){
                usages.add("[Template] " + uiConfigFile.getName());
                Label label = new Label(uiConfigFile.getName());
                label.setGraphic(Tools.cssIcon("img-view-icon-tpl"));
                flowPaneUsage.getChildren().add(label);
            }
        }
        
              // Reached with an empty set only when none of the three loops found a match.
              if (usages.isEmpty()){
                  
                Label label = new Label("Not used");
                label.setGraphic(Tools.cssIcon("img-view-icon-alert"));
                    
                flowPaneUsage.getChildren().add(label);
              }
   
       
        
        // Literal replacements are done before unnormalizing. For example, "ACcB" becomes "A_B"
        // before it reaches MxPackages.
        lblExpression.setText(MxPackages.unnormalizePdscString(uiCondition.getExpression().replaceAll("Cc", "_")
                .replaceAll("Jj", "_")));
    }
    
   
    void setParentController(SubRightConditionsController controller) {
        
        parentController = controller;
    }
    
    public void cloneCondition(ActionEvent actionEvent) {
        
                     try {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
                    Pane pane = loader.load();

                    PopConditionController popConditionController = loader.getController();
                    popConditionController.loadConditionForCloning(condName.getText());

                    Stage stage = new Stage();

                    stage.setTitle("Condition editor");
                stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
                    popConditionController.setStageAndPane(stage, pane);
                    stage.showAndWait();


                } catch (IOException ex) {
                    LOG.fatal("Exception caught", ex);
                }
                 parentController.refresh();

    }

}
