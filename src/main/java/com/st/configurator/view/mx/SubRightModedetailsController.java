/*
 * Shows one mode in two tabs: an HTML summary in a WebView and a Define tab. The summary has
 * tables of the mode's parameters, platform settings and templates, and each row is resolved
 * through AppController's root. The Define tab holds an "Add Define" button and one sub-pane per
 * define, each built from subRightModedetailsParam.fxml with this controller as its parent. Both
 * adding and editing go through editDefine, which opens a popup that also gets this controller as
 * its parent. refresh and getModeName read the stored mode, so update must have run first.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.mx.MxConfigFile;
import com.st.configurator.model.mx.MxMode;
import com.st.configurator.model.mx.MxParam;
import com.st.configurator.model.mx.MxPlatformSetting;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubRightModedetailsController implements Initializable {
   
    final static Logger LOG = LogManager.getLogger(SubRightModedetailsController.class.getName());
    
    public Tab tabDefine;
    public Tab tabDetails;
    public TabPane tabPaneMode;
    @FXML
    private VBox vBoxDefineContainer;
    @FXML
    private ScrollPane spDefine;
    @FXML
    private WebView webView;
    private String modeSelectedName;
    private MxMode mxMode;

    /**
     * Initializes the controller class.
     */
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        modeSelectedName = null;
        mxMode = null;
    }

    public void refresh() {
        update(modeSelectedName, mxMode);
        // Ends with the Define tab selected. Selecting the details tab first makes the final
        // select a real selection change even if Define was already showing.
        tabPaneMode.getSelectionModel().select(tabDetails);
        tabPaneMode.getSelectionModel().select(tabDefine);
    }
    
    
    /**
     * Inside this method, mxMode is the argument, not the field. The field keeps the last mode
     * shown, and refresh and getModeName use that field. modeSelectedName is always overwritten
     * with the argument.
     */
    public void update(String modeSelectedName, MxMode mxMode) {
        this.mxMode=mxMode;
        if (this.modeSelectedName == null) {
            this.modeSelectedName=modeSelectedName;
        }
        // Clearing first keeps repeated updates or refreshes from stacking duplicate define panes.
        vBoxDefineContainer.getChildren().clear();
        
        this.modeSelectedName=modeSelectedName;

        StringBuilder html = new StringBuilder();
        
        // These counts choose which tables are emitted and give the numbers shown in their
        // headings.
        int nbParam = mxMode.getParamsList().size();
        int nbPF = mxMode.getMxPlatformSettingsList().size();
        int nbTmpl = mxMode.getMxConfigFilesList().size();

        html.append("<body>");
        html.append("<h1>" + modeSelectedName + "</h1>");
        
        // All three lists empty gives only the title and an empty-mode notice.
        if ( (nbParam + nbPF + nbTmpl) == 0){
            html.append("</br><h3>- Empty mode -</h3>");
        } else {
            
            // Parameters table
            if (nbParam > 0) {
                html.append("<h2>Parameters table ( " + nbParam + " )</h2>");
                html.append("<table><tbody><tr>"
                        + "<td><b><i>Type</i></b></td><td><b>Name</b></td><td><b>Default value</b></td></tr>");

                for (MxParam mxParam: mxMode.getParamsList()){
                    // Display values come from the root's UiParameter, looked up by the mode
                    // entry's name and instance.
                    UiParameter uiParameter =  AppController.getMxRoot().getUiParameter(mxParam.getName(),mxParam.getInstance());
                    html.append("<tr>" 
                            + "<td><i>" + uiParameter.getType() + "</i></td>");
                    // A positive instance is shown as name#instance. For example, "X" with
                    // instance 2 appears as "X#2", while instance 0 shows just "X".
                    if (uiParameter.getInstance()>0) {
                        html.append("<td>" + uiParameter.getName() + "#" + uiParameter.getInstance() +"</td>");
                    }else{
                        html.append("<td>" + uiParameter.getName() + "</td>");
                    }
                    html.append("<td>" + uiParameter.getDefaultValue() + "</td>");
                    // Hidden parameters get an extra fourth cell marking them as not visible.
                    if (uiParameter.isVisible()) {
                        html.append("<tr>");
                    }else {
                        html.append("<td><i>-not visible-</i></td><tr>");
                    }
                }
                html.append("</tbody></table>");
            }
            
            // Platform Settings table
            if (nbPF > 0) {
                html.append("<h2>Platform Settings table ( " + nbPF + " )</h2>");
                html.append("<table><tbody><tr>"
                        + "<td><b><i>Api</i></b></td><td><b>Name</b></td><td><b>Group</b></td></tr>");       
                for (MxPlatformSetting mxPlatformSetting: mxMode.getMxPlatformSettingsList()){
                    // Platform settings are resolved by id rather than by name.
                    UiPlatformSetting uiPlatformSetting =  AppController.getMxRoot().getUiPlatformSetting(mxPlatformSetting.getId());
                    html.append("<tr>" 
                            + "<td><i>" + uiPlatformSetting.getApi() + "</i></td>");
                    html.append("<td>" + uiPlatformSetting.getName() + "</td>");
                    html.append("<td>" + uiPlatformSetting.getGroupName() + "</td><tr>");
                }
                html.append("</tbody></table>");
            }

           // Templates table
           if (nbTmpl > 0 ) {
                html.append("<h2>Templates table ( " + mxMode.getMxConfigFilesList().size() + " )</h2>");
                html.append("<table><tbody><tr>"
                        + "<td><b><i>Category</i></b></td><td><b>Name</b></td></tr>"); 
                for (MxConfigFile mxConfigFile: mxMode.getMxConfigFilesList()){
                    // Templates are resolved by file name together with this mode's name.
                    UiConfigFile uiConfigFile =  AppController.getMxRoot().getUiConfigFile(mxConfigFile.getName(),mxMode.getMxModeName());
                    html.append("<tr>" 
                            + "<td><i>" + uiConfigFile.getCategory()  + "</i></td>");
                    html.append("<td>" + uiConfigFile.getName() + "</td><tr>");
                }
                html.append("</tbody></table>");
            }
        }
        html.append("</body>");

        
        webView.getEngine().loadContent(html.toString());
        // The style sheet comes from the classpath resource /html/_modestyle.css.
        webView.getEngine().setUserStyleSheetLocation(this.getClass().getResource("/html/_modestyle.css").toString());

    
    
    
       // Define Content
        Button addButton = new Button("Add Define");
        addButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent e) {
                // Passes null as the define, through the same entry point that edits an existing
                // define.
                editDefine(null);
            }
        });



        vBoxDefineContainer.getChildren().add(addButton);
        
        // A define whose pane fails to load is logged and skipped, and the loop goes on with the
        // next one.
        for (UiDefine uiDefine: mxMode.getUiDefinesList()){
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/subRightModedetailsParam.fxml"));

                VBox paramPane = loader.load();

                SubRightModedetailsParamController controller = 
                        loader.getController();
                // The parent is set before update so the child's edit button can call back into
                // editDefine.
                controller.setParentController(this);
                controller.update(uiDefine);
                
                vBoxDefineContainer.getChildren().add(paramPane);
                   
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
            
        }
    }
    
    
    /**
     * Builds a new popup window each time, gives it this controller as parent plus the define
     * (possibly null), and blocks in showAndWait until it closes.
     */
    public void editDefine(UiDefine uiDefine) {
       
        try {
          
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCreateEditDefine.fxml"));
            Pane pane = loader.load();
            PopCreateEditDefineController popCreateEditDefineController = loader.getController();

            
            Stage stage = new Stage();
            stage.setTitle("Clone Project");
         stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            popCreateEditDefineController.setStageAndPane(stage, pane);
            popCreateEditDefineController.setParentController(this);
            popCreateEditDefineController.update(uiDefine);

                                
            stage.showAndWait();

        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
        
        
    }
    
    /**
     * Reads the name from the stored MxMode, not from modeSelectedName.
     */
    public String getModeName(){
        return mxMode.getMxModeName();
    }
}
