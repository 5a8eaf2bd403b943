package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Conditions view: one detail row per condition and a button to create a new one.
 */
public class SubRightConditionsController implements Initializable {

    final static Logger LOG = LogManager.getLogger(SubRightConditionsController.class.getName());

    @FXML
    private VBox vBoxConditions;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        refresh();
    }

    /**
     * Rebuilds every row from the conditions of the project. The built-in "Always" and "Never"
     * conditions are not listed, so they can be neither edited nor deleted.
     */
    public void refresh() {
        vBoxConditions.getChildren().clear();
        for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
            if (uiCondition.getName().equals("Always") || uiCondition.getName().equals("Never")) {
                continue;
            }
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/subRightConditionsConddetails.fxml"));
                Pane rowPane = loader.load();
                SubRightConditionsConddetailsController controller = loader.getController();
                controller.setParentController(this);
                controller.update(uiCondition);
                vBoxConditions.getChildren().add(rowPane);
            } catch (IOException ex) {
                LOG.fatal("Exception caught", ex);
            }
        }
    }

    /**
     * Opens the condition editor in add mode, then shows the list again.
     */
    @FXML
    private void addCondition(ActionEvent event) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mx/popCondition.fxml"));
            Pane pane = loader.load();
            PopConditionController popConditionController = loader.getController();
            Stage stage = new Stage();
            stage.setTitle("Condition editor");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            popConditionController.setStageAndPane(stage, pane);
            stage.showAndWait();
        } catch (IOException ex) {
            LOG.fatal("Exception caught", ex);
        }
        refresh();
    }

}
