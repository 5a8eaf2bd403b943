/*
 * Shows the package's conditions in a tree table: each condition is a top-level row, with its
 * deny, accept and require tests as child rows, and edit or clone buttons in cells whose value
 * asks for them. The owning SubPdscViewController must be set before update(), which rebuilds the
 * tree from AppController's condition list and sends the count to the parent's pane title. The
 * edit, clone and add buttons open a modal condition editor with this controller as its parent.
 * While it is open, the editor can walk the rows through prevCondition and nextCondition, which
 * move the shared indexOfEditedCondition and the table selection together.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.configurator.controller.AppController;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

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

public class SubConditionsController implements Initializable {  

  static final Logger LOG = LogManager.getLogger(SubConditionsController.class.getName());

  @FXML
  private TreeTableView<UITableCondition> ttvConditions;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcCondition;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcDescription;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcClone;
  @FXML
  private TreeTableColumn<UITableCondition, String> ttcEdit;

  private SubPdscViewController parentController;
  @FXML
  private Button btnCollapse;
  @FXML
  private Button btnExpand;
  @FXML
  private Button btnAddCondition;

  /**
   * Row index of the condition being edited; the edit and clone handler sets it, prevCondition and
   * nextCondition move it, and the editor reads it through getLineOfEditedCondition.
   */
  private int       indexOfEditedCondition;
  /**
   * Used only to build the pane title in update.
   */
  private int       nbConditions;
  /**
   * Rows built by the last update, conditions and tests together, which equals the row count when
   * every condition is expanded.
   */
  private int       nbConditionItems;
  /**
   * Last top-level item built by update, compared against in isLastCondition.
   */
  private TreeItem<UITableCondition> lastCondition;
  private ArrayList<TreeItem<UITableCondition>> conditionItemList;

    
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    conditionItemList = new ArrayList<>();  // List used to get back Condition or SubCondition from their line number

    // create root item
    TreeItem<UITableCondition> root=new TreeItem<>(new UITableCondition("Root", "", "", ""));
    // The root is a hidden placeholder and conditions are its direct children, so a row whose item
    // has the root as parent is a condition row; prevCondition and nextCondition rely on this.
    ttvConditions.setRoot(root);
    ttvConditions.setShowRoot(false);

    // Initialize the columns
    ttcCondition.setCellValueFactory(new TreeItemPropertyValueFactory<>("conditionName"));
    ttcDescription.setCellValueFactory(new TreeItemPropertyValueFactory<>("description"));
    ttcClone.setCellValueFactory(new TreeItemPropertyValueFactory<>("clone"));
    ttcEdit.setCellValueFactory(new TreeItemPropertyValueFactory<UITableCondition, String>("edit"));

    // Allow buttons in appropriated columns
    Callback<TreeTableColumn<UITableCondition, String>, TreeTableCell<UITableCondition, String>> cellFactoryClone
        = (final TreeTableColumn<UITableCondition, String> column) -> {
          // Cells are reused for different rows while scrolling, so text and graphic are cleared
          // on every update and the button is rebuilt only when the value is exactly "clone"; any
          // other value leaves the cell blank.
          return new TreeTableCell<UITableCondition, String>() {
            @Override
            public void updateItem(String item, boolean empty) {
              super.updateItem(item, empty);
              setText(null);
              setGraphic(null);
              if (!empty && item.equals("clone")) {
                Button btn = new Button("");
                btn.setOnAction(editOrCloneConditionButtonHandler);
                btn.getStyleClass().add("clone-button");
                // The id is passed to the editor as the update type, telling it to clone rather
                // than edit.
                btn.setId("clone");
                btn.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
                  @Override 
                  public void handle(MouseEvent e) {
                    Button btn = (Button)e.getSource();
                    // The cast relies on the button's parent being the cell and the cell's parent
                    // being the row.
                    TreeTableRow<UITableCondition> row = (TreeTableRow<UITableCondition>) btn.getParent().getParent();  // Get the Row to select it later
                    // Hovering selects the row, so the highlighted row is the one the button will
                    // act on.
                    ttvConditions.getSelectionModel().select(row.getIndex());
                  }
                });
                setGraphic(btn);
                setText(null);
              }
            }
          };
        };
    Callback<TreeTableColumn<UITableCondition, String>, TreeTableCell<UITableCondition, String>> cellFactoryEdit
        = (final TreeTableColumn<UITableCondition, String> column) -> {
          return new TreeTableCell<UITableCondition, String>() {
            @Override
            public void updateItem(String item, boolean empty) {
              super.updateItem(item, empty);
              setText(null);
              setGraphic(null);
              // Same as the clone column, but for the "edit" value, with id "edit" as the update
              // type.
              if (!empty && item.equals("edit")) {
                Button btn = new Button("");
                btn.setOnAction(editOrCloneConditionButtonHandler);
                btn.getStyleClass().add("edit18-button");
                btn.setId("edit");
                btn.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
                  @Override 
                  public void handle(MouseEvent e) {
                    Button btn = (Button)e.getSource();
                    TreeTableRow<UITableCondition> row = (TreeTableRow<UITableCondition>) btn.getParent().getParent();  // Get the Row to select it later
                    ttvConditions.getSelectionModel().select(row.getIndex());
                  }
                });
                setGraphic(btn);
                setText(null);
              }
            }
          };
        };

    ttcClone.setCellFactory(cellFactoryClone);
    ttcEdit.setCellFactory(cellFactoryEdit);

    // Make the column resizable
    ttvConditions.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);

    // Large max widths, used as proportions by the constrained resize policy
    ttcCondition.setMaxWidth(50L * 1024 * 1024 * 1024);
    ttcDescription.setMaxWidth(110L * 1024 * 1024 * 1024);

    // Fixed size for the buttons column
    ttcEdit.setMinWidth(40);
    ttcClone.setMinWidth(40);
    ttcEdit.setMaxWidth(40);
    ttcClone.setMaxWidth(40);
    // Center column text
    ttcEdit.setStyle("-fx-alignment: CENTER;");
    ttcClone.setStyle("-fx-alignment: CENTER;");
    
   }
  
  /**
   * Shared by the edit and clone buttons. It stores the row index before opening the editor, so
   * the editor's later prevCondition and nextCondition calls start from this row.
   */
  EventHandler<ActionEvent> editOrCloneConditionButtonHandler = new EventHandler<ActionEvent>() {
    @Override public void handle(ActionEvent event) {
      Button btn = (Button) event.getSource();
      TreeTableRow<UITableCondition> row = (TreeTableRow<UITableCondition>) btn.getParent().getParent();
      UITableCondition uiCondition = row.getTreeItem().getValue();
      indexOfEditedCondition = row.getIndex();
      ttvConditions.getSelectionModel().select(indexOfEditedCondition);
      LOG.trace("Edit condition line " + indexOfEditedCondition);
      // Blocks here until the editor window closes.
      openConditionPopup(uiCondition, btn.getId());
      event.consume();  // Stop further handling of the click
    }
  };
  
  /**
   * Loads the editor layout, passes it the stage and this controller, loads uiCondition with the
   * given update type, and then waits in showAndWait. A load failure is only logged, and no window
   * is shown.
   */
  private void openConditionPopup(UITableCondition uiCondition, String updateType) {
    FXMLLoader loader;
    try {
      loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackCondition.fxml"));
      Pane pane      = loader.load();
      PopPackConditionController popPackConditionController = loader.getController();
      Stage stage=new Stage();
      stage.setTitle("Condition editor");
      stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
      popPackConditionController.setStageAndPane(stage,pane);
      popPackConditionController.setParentController(this);
      popPackConditionController.update(uiCondition, updateType);
      stage.showAndWait();
    } catch (IOException ex) {
      LOG.fatal("Exception caught", ex);
    }   
  }

  public void update(){
    
    ttvConditions.getRoot().getChildren().clear();  // Delete all items before rewriting data
    // Counts conditions only, not their tests.
    nbConditions = AppController.getPdscRoot().getPdscConditions().getConditionsList().size();
    conditionItemList.clear();
    nbConditionItems = 0;
    parentController.setTitledPaneConditions("Conditions ("+nbConditions+")");
    
    // Items are added in list order, and each condition's tests go deny, then accept, then
    // require. Example: condition A with one deny and one require test, then condition B with
    // none, gives conditionItemList A, deny, require, B and nbConditionItems 4.
    for (Condition condition:AppController.getPdscRoot().getPdscConditions().getConditionsList()) {
      UITableCondition uiTableCondition = new UITableCondition(condition);
      TreeItem<UITableCondition> item = new TreeItem<>(uiTableCondition);
      conditionItemList.add(item);
      // With no conditions the loop never runs, so lastCondition keeps whatever an earlier update
      // set.
      lastCondition = item;

      for (Test test:condition.getDenyList()) {
        UITableCondition uiTest = new UITableCondition("deny", conditionExpression(test));
        TreeItem<UITableCondition> subItem = new TreeItem<>(uiTest);
        item.getChildren().add(subItem);
        conditionItemList.add(subItem);
        nbConditionItems++;
      }
      for (Test test:condition.getAcceptList()) {
        UITableCondition uiTest = new UITableCondition("accept", conditionExpression(test));
        TreeItem<UITableCondition> subItem = new TreeItem<>(uiTest);
        item.getChildren().add(subItem);
        conditionItemList.add(subItem);
        nbConditionItems++;
      }
      for (Test test:condition.getRequireList()) {
        UITableCondition uiTest = new UITableCondition("require", conditionExpression(test));
        TreeItem<UITableCondition> subItem = new TreeItem<>(uiTest);
        item.getChildren().add(subItem);
        conditionItemList.add(subItem);
        nbConditionItems++;
      }
      
      ttvConditions.getRoot().getChildren().add(item);
      // Counts the condition row itself, after its tests.
      nbConditionItems++;

    }
    // Expand all Nodes
    ttvConditions.getRoot().setExpanded(true);
    // Only top-level items are expanded, because tests have no children.
    for (TreeItem<UITableCondition> leaf:ttvConditions.getRoot().getChildren()) {
      leaf.setExpanded(true);
    }
  }  
  
  /**
   * Format the attribute list and text values of @Test object to a simple expression 'val1="text1" val2="text2"'
   * @param test Test Object to read
   * @return A String with the complete expression
   */
  private String conditionExpression(Test test) {
    StringBuilder strBuilder = new StringBuilder();
    for (String attribute : test.getAttributeList()) {
      // The space goes only between pairs: one attribute gives a="x", two give a="x" b="y", and an
      // empty attribute list gives an empty string.
      if (!strBuilder.toString().isEmpty()) {
        strBuilder.append(" ");
      }
      strBuilder.append(attribute).append("=\"").append(test.getValue(attribute)).append("\"");
    }
    return strBuilder.toString();
  }
  
  
  // Getters & Setters
  // ===================================================================================================================

  public SubPdscViewController getParentController() {
    return parentController;
  }

  void setParentController(SubPdscViewController parentController) {
    this.parentController = parentController;
  }  
  
  // FXML methods
  // ===================================================================================================================
  
  @FXML 
  private void collapse(MouseEvent event) {
    // Only condition rows collapse; the hidden root stays expanded, so the conditions themselves
    // remain visible.
    for (TreeItem<UITableCondition> leaf:ttvConditions.getRoot().getChildren()) {
      leaf.setExpanded(false);
    }
  }

  @FXML 
  private void expand(MouseEvent event) {
    for (TreeItem<UITableCondition> leaf:ttvConditions.getRoot().getChildren()) {
      leaf.setExpanded(true);
    }
  }

  @FXML 
  private void addCondition(MouseEvent event) {
    // An empty UITableCondition and the "new" update type open the editor for a fresh condition;
    // indexOfEditedCondition is left unchanged.
    openConditionPopup(new UITableCondition(), "new");
    event.consume();  // Stop further handling of the click
  }
  
  // Callback methods for updates
  // ===================================================================================================================

  UITableCondition prevCondition() {
    // Steps back one row, then takes that row's condition: the row itself when it is a condition
    // (a top-level row, collapsed or without tests), else its parent. Example: conditions on rows 0
    // and 3, the first with two tests; from row 3 the step lands on row 2, whose parent is on row 0.
    // At row 0 the index does not move.
    if (indexOfEditedCondition > 0) indexOfEditedCondition --;
    // getModelItem maps a row index to the item shown there, so the step follows the current
    // expanded state of the tree.
    TreeItem<UITableCondition> item = ttvConditions.getSelectionModel().getModelItem(indexOfEditedCondition);
    indexOfEditedCondition = ttvConditions.getRow(item.getParent() == ttvConditions.getRoot() ? item : item.getParent());
    LOG.trace("Previous parent : " + indexOfEditedCondition);
    ttvConditions.getSelectionModel().select(indexOfEditedCondition);
    return ttvConditions.getSelectionModel().getModelItem(indexOfEditedCondition).getValue();
  }

  UITableCondition nextCondition() {
    // Moves down until the next condition row, skipping test rows; a condition without tests is a
    // condition row too.
    do {
      // The index is incremented before testing, so the current row is never returned. Test rows
      // are skipped because their parent is a condition, not the root.
      indexOfEditedCondition++;
    } while (ttvConditions.getSelectionModel().getModelItem(indexOfEditedCondition).getParent() != ttvConditions.getRoot());
    ttvConditions.getSelectionModel().select(indexOfEditedCondition);
    return ttvConditions.getSelectionModel().getModelItem(indexOfEditedCondition).getValue();  
  }

  /**
   * Zero-based row index in the table, not a position in the condition list.
   */
  int getLineOfEditedCondition() {
    return indexOfEditedCondition;
  }
  
  int getNbConditionItems() {
    return nbConditionItems;
  }
  
  boolean isLastCondition(UITableCondition uiCondition) {
    // Matches by UITableCondition.equals against the last condition built by update.
    return lastCondition.getValue().equals(uiCondition);
  }
  

  
}
