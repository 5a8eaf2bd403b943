/*
 * Lists the package's examples as a flat tree table, with one row per example under a hidden root
 * and an edit button in cells whose value asks for it. The parent SubPdscViewController must be
 * set before update(), which rebuilds the rows from AppController's examples and reports the count
 * to the parent's pane title. The edit button records its row and opens an example editor with
 * this controller as parent. addExample opens the same editor without loading an example into it.
 * The editor can read the edited row back as a 1-based line through getLineOfEditedItem.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.controller.AppController;
import com.st.configurator.view.PopupGenericController;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubExamplesController implements Initializable {

  static final Logger LOG = LogManager.getLogger(SubExamplesController.class.getName());

  @FXML
  private TreeTableView<UITableExample> ttvExamples;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcExample;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcVersion;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcDescription;
  @FXML
  private TreeTableColumn<UITableExample, String> ttcEdit;

  private SubPdscViewController parentController;

  /**
   * Row index of the example being edited; it stays -1 until an edit button is pressed.
   */
  private int		indexOfEditedItem;
  /**
   * Number of examples built by the last update.
   */
  private int   nbItems;
  
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    
    indexOfEditedItem = -1;

    // create root item
    TreeItem<UITableExample> root=new TreeItem<>(new UITableExample());
    ttvExamples.setRoot(root);
    ttvExamples.setShowRoot(false);

    // Initialize the columns
    ttcExample.setCellValueFactory(new TreeItemPropertyValueFactory<>("itemIdForDisplay"));
    ttcVersion.setCellValueFactory(new TreeItemPropertyValueFactory<>("version"));
    ttcDescription.setCellValueFactory(new TreeItemPropertyValueFactory<>("description"));
    ttcEdit.setCellValueFactory(new TreeItemPropertyValueFactory<UITableExample, String>("edit"));

    // Allow buttons in appropriated columns
    Callback<TreeTableColumn<UITableExample, String>, TreeTableCell<UITableExample, String>> cellFactoryEdit
    = (final TreeTableColumn<UITableExample, String> column) -> {
      // Cells are reused across rows, so text and graphic are cleared each time and the button is
      // rebuilt only when the value is exactly "edit".
      return new TreeTableCell<UITableExample, String>() {
        @Override
        public void updateItem(String item, boolean empty) {
          super.updateItem(item, empty);
          setText(null);
          setGraphic(null);
          if (!empty && item.equals("edit")) {
            Button btn = new Button("");
            btn.setOnAction(editExampleButtonHandler);
            btn.getStyleClass().add("edit18-button");
            btn.setId("edit");
            btn.addEventHandler(MouseEvent.MOUSE_ENTERED, (e) -> {
              Button button = (Button)e.getSource();
              // The cast relies on the button's parent being the cell and the cell's parent being
              // the row; hovering selects the row the button will act on.
              TreeTableRow<UITableExample> row = (TreeTableRow<UITableExample>)button.getParent().getParent();  // Get the Row to select it later
              ttvExamples.getSelectionModel().select(row.getIndex());
            });
            setGraphic(btn);
            setText(null);
          }
        }
      };
    };

    ttcEdit.setCellFactory(cellFactoryEdit);
                     
    // Make the column resizable
    ttvExamples.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);

    // Large max widths, used as proportions by the constrained resize policy
    ttcExample.setMaxWidth(40L * 1024 * 1024 * 1024);
    // Example, version and description share the free width roughly 40:20:100.
    ttcVersion.setMaxWidth(20L * 1024 * 1024 * 1024);
    ttcDescription.setMaxWidth(100L * 1024 * 1024 * 1024);

    // Fixed size for the buttons column
    ttcEdit.setMinWidth(40);
    ttcEdit.setMaxWidth(40);
    // Center column text
    ttcEdit.setStyle("-fx-alignment: CENTER;");
    
  }

  /**
   * Stores the pressed button's row before opening the editor, so the editor can read it back
   * through getLineOfEditedItem.
   */
  private EventHandler<ActionEvent> editExampleButtonHandler = new EventHandler<ActionEvent>() {
    @Override public void handle(ActionEvent event) {
      Button btn = (Button) event.getSource();
      TreeTableRow<UITableExample> row = (TreeTableRow<UITableExample>) btn.getParent().getParent();
      UITableExample uiExample = row.getTreeItem().getValue();
      indexOfEditedItem = row.getIndex();
      ttvExamples.getSelectionModel().select(indexOfEditedItem);
      openExampleEditionPopup(uiExample);
      event.consume();  // Stop further handling of the click
    }
  };

  /**
   * Loads and prepares the editor first. An IOException is logged and leaves both stage and
   * controller null, so nothing is shown.
   */
  private void openExampleEditionPopup(UITableExample uiExample) {
    Stage stage = null;
    PopPackExampleController popPackExampleController = null;
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackExample.fxml"));
      Pane pane = loader.load();
      popPackExampleController = loader.getController();
      stage = new Stage();
      stage.setTitle("Example editor");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      popPackExampleController.setStageAndPane(stage, pane);
      popPackExampleController.setParentController(this);
      popPackExampleController.update(uiExample);
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }
    if (stage != null && popPackExampleController != null) {
      // With many combo boxes, show a waiting popup while the editor stage is opened from a Task
      if (popPackExampleController.nbComboBox() > 6) {
        // Create the final stage for Task
        final Stage finalStage = stage;  // Local variable can be accessed inside Task
        // call runs on the background thread started below, but it only schedules showAndWait on
        // the FX thread and returns. The task therefore succeeds without waiting for the editor to
        // close.
        Task<Void> task = new Task<Void>() {
          @Override protected Void call() {
            Platform.runLater(() -> {
              finalStage.showAndWait();
            });
            return null;
          }
        };
        // The non-modal wait popup is shown before the task starts; if its layout fails to load,
        // the editor still opens.
        Stage waitStage = new Stage();
        try {
          FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popupGeneric.fxml"));
          Pane pane = loader.load();
          PopupGenericController popupGenericController = loader.getController();
          popupGenericController.setStageAndPaneNonModal(waitStage, pane);
          popupGenericController.update("Please Wait. Opening example editor...", "", "WAITING_POPUP");
          waitStage.show();
        } catch (IOException ex) {
          LOG.fatal("Exception caught", ex);
        }
        new Thread(task).start();
        // Closes the wait popup when the task reports success.
        task.setOnSucceeded((taskFinishEvent) -> {
          waitStage.close();
        });          
      } else {
        // With six or fewer combo boxes, the editor opens directly and this call blocks until it
        // closes.
        stage.showAndWait();          
      }
    }
  }

  void update() {

    // Rows are rebuilt from scratch on every call.
    ttvExamples.getRoot().getChildren().clear();
    nbItems = 0;
    List<Example> examples = AppController.getPdscRoot().getPdscExamples().getExamplesList(true);
    
    for (Example example:examples) {
      nbItems ++;
      UITableExample uiTableExample = new UITableExample(example);
      TreeItem<UITableExample> item = new TreeItem<>(uiTableExample);
      ttvExamples.getRoot().getChildren().add(item);
    }
    // Update Titled Pane title
    parentController.setTitledPaneExamples("Examples ("+examples.size()+")");

  }

  // Getters & Setters
  // ===================================================================================================================


  void setParentController(SubPdscViewController parentController) {
    this.parentController = parentController;
  }

  // FXML methods
  // ===================================================================================================================

  @FXML
  private void addExample() {
    // Opens the editor without calling update on it and leaves indexOfEditedItem unchanged, so
    // getLineOfEditedItem still reports the last edited row.
    Stage stage=null;
    PopPackExampleController exampleController=null;    
    FXMLLoader loader;
    try {
      loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackExample.fxml"));
      Pane pane      = loader.load();
      exampleController = loader.getController();
      stage=new Stage();
      stage.setTitle("Example editor");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      exampleController.setStageAndPane(stage,pane);
      exampleController.setParentController(this);
      stage.showAndWait();
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }   
  }

	public int getLineOfEditedItem() {
		return indexOfEditedItem+1;  // 1-based line number
	}

  public int getNbItems() {
    return nbItems;
  }


  
}
