/*
 * Shows the APIs of the current PDSC model as a flat list in a tree table, where each row has edit
 * and clone buttons that open a modal editor popup. update() rebuilds the rows from
 * AppController.getPdscRoot(), counts them and sends the count to the parent view, so
 * setParentController must be called before it. The edit, clone and add actions all pass through
 * openUiPopup, which hands this controller to the popup. The popup can then step through the rows
 * with prevAPI and nextAPI, which share indexOfEditedItem with the button handler.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.apis.Api;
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
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class SubApisController implements Initializable {

	@FXML
	private Button btnCollapse;
	@FXML
	private Button btnExpand;
	@FXML
	private Button btnAddApis;
	@FXML
	private TreeTableView<UITableApi> ttvApis;
	@FXML
	private TreeTableColumn<UITableApi, String> ttcApis;
	@FXML
	private TreeTableColumn<UITableApi, String> ttcVersion;
	@FXML
	private TreeTableColumn<UITableApi, String> ttcDescription;
	@FXML
	private TreeTableColumn<UITableApi, String> ttcClone;
	@FXML
	private TreeTableColumn<UITableApi, String> ttcEdit;

	
	
	private SubPdscViewController parentController;
	/**
	 * Row index of the API being edited: -1 until an edit or clone button is pressed, then moved
	 * by prevAPI and nextAPI.
	 */
	private int indexOfEditedItem;
	/**
	 * Number of rows added by the last update(), and the upper bound for nextAPI.
	 */
	private int nbItems;
	
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The list has only one level, so collapse and expand are hidden and unmanaged and take no
		// layout space.
		btnCollapse.setVisible(false);
		btnCollapse.setManaged(false);
		btnExpand.setVisible(false);
		btnExpand.setManaged(false);

		indexOfEditedItem = -1;
		// The hidden root holds an empty UITableApi, and every API row is a direct child of it.
		TreeItem<UITableApi> root = new TreeItem<UITableApi>(new UITableApi());
		ttvApis.setRoot(root);
		ttvApis.setShowRoot(false);
		ttcApis.setCellValueFactory(new TreeItemPropertyValueFactory<UITableApi, String>("itemIdForDisplay"));
		ttcVersion.setCellValueFactory(new TreeItemPropertyValueFactory<UITableApi, String>("version"));
		ttcDescription.setCellValueFactory(new TreeItemPropertyValueFactory<UITableApi, String>("description"));
		ttcClone.setCellValueFactory(new TreeItemPropertyValueFactory<UITableApi, String>("clone"));
		ttcEdit.setCellValueFactory(new TreeItemPropertyValueFactory<UITableApi, String>("edit"));
    	// A cell shows a clone button only when its value is "clone". Cells are reused, so text
    	// and graphic are cleared first, otherwise a recycled or empty row would keep an old
    	// button.
    	ttcClone.setCellFactory(column -> {
    		return new javafx.scene.control.TreeTableCell<UITableApi, String>(){
    			@Override
    			public void updateItem(String item, boolean empty) {
    				super.updateItem(item, empty);
                    setText(null);
                    setGraphic(null);
    				if (!empty && item.equals("clone")){
                        Button btn = new Button("");
                        btn.setOnAction(editOrCloneApiButtonHandler);
                        btn.getStyleClass().add("clone-button");
                        btn.setId("clone");
                        // Select the row when the mouse hovers over its button
                        btn.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent e) {
                        		Button btn = (Button) e.getSource();
                            	// The cast relies on the nesting button, then cell, then row.
                            	TreeTableRow<UITableApi> row = (TreeTableRow<UITableApi>) btn.getParent().getParent();
                            	ttvApis.getSelectionModel().select(row.getIndex());
                            }
                        });                        
                        setGraphic(btn);
                        setText(null);
    				}
    			}
    		};
    	});
    	// Mirrors the clone column, but shows a button only for the value "edit".
    	ttcEdit.setCellFactory(column -> {
    		return new javafx.scene.control.TreeTableCell<UITableApi, String>(){
    			@Override
    			public void updateItem(String item, boolean empty) {
    				super.updateItem(item, empty);
                    setText(null);
                    setGraphic(null);
    				if (!empty && item.equals("edit")){
                        Button btn = new Button("");
                        btn.setOnAction(editOrCloneApiButtonHandler);
                        btn.getStyleClass().add("edit18-button");
                        btn.setId("edit");
                        // Select the row when the mouse hovers over its button
                        btn.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent e) {
                        		Button btn = (Button) e.getSource();
                            	TreeTableRow<UITableApi> row = (TreeTableRow<UITableApi>) btn.getParent().getParent();
                            	ttvApis.getSelectionModel().select(row.getIndex());
                            }
                        });                        
                        setGraphic(btn);
                        setText(null);
    				}
    			}
    		};
    	});

		ttvApis.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
		// Large max widths act as relative weights under the constrained resize policy
		ttcApis.setMaxWidth(1f * Integer.MAX_VALUE * 20);
		ttcVersion.setMaxWidth(1f * Integer.MAX_VALUE * 10);
		ttcDescription.setMaxWidth(1f * Integer.MAX_VALUE * 50);
		// Edit and clone columns are pinned at 40 pixels, so only the other three columns share
		// the remaining width.
		ttcEdit.setMinWidth(40);
		ttcClone.setMinWidth(40);
    	ttcEdit.setMaxWidth(40);
    	ttcClone.setMaxWidth(40);
		ttcEdit.setStyle("-fx-alignment: CENTER;");
		ttcClone.setStyle("-fx-alignment: CENTER;");
	}
	
	/**
	 * Moves one row up but stops at row 0, reselects that row and returns its API. For example,
	 * from index 0 it stays at 0 and returns the first row again.
	 */
	public UITableApi prevAPI(){
		if(indexOfEditedItem > 0)
			indexOfEditedItem--;
		
		ttvApis.getSelectionModel().select(indexOfEditedItem);
		return ttvApis.getSelectionModel().getModelItem(indexOfEditedItem).getValue();
	}

	/**
	 * Moves one row down but stops at the last row. With nbItems 5, index 4 stays 4.
	 */
	public UITableApi nextAPI(){
		if(indexOfEditedItem < nbItems-1)
			indexOfEditedItem++;
		
		ttvApis.getSelectionModel().select(indexOfEditedItem);
		return ttvApis.getSelectionModel().getModelItem(indexOfEditedItem).getValue();
	}

	/**
	 * Shared by both button columns. The button id, "edit" or "clone", becomes the popup's update
	 * type, and the row index is stored before the popup opens so that prev and next start from
	 * this row.
	 */
	EventHandler<ActionEvent> editOrCloneApiButtonHandler = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent event) {
			Button btn = (Button) event.getSource();
			TreeTableRow<UITableApi> row = (TreeTableRow<UITableApi>) btn.getParent().getParent();
			UITableApi uiApi = row.getTreeItem().getValue();
			indexOfEditedItem = row.getIndex();
			ttvApis.getSelectionModel().select(indexOfEditedItem);
			openUiPopup(uiApi, btn.getId());
			// Consumed so that the click does not travel on to the row or the table.
			event.consume();
		}
	};	

    /**
     * Loads a fresh popup from FXML on each call. showAndWait blocks until the popup closes, and a
     * load failure is only logged.
     */
    private void openUiPopup(UITableApi uiApi, String updateType) {
    	try{   
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackComponent.fxml"));
            Pane pane = loader.load();
            PopPackComponentController popPackComponentController = loader.getController();
            Stage stage = new Stage();
            stage.setTitle("Api editor");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            popPackComponentController.setStageAndPane(stage, pane);
            popPackComponentController.setApiParentController(this);
            popPackComponentController.update(uiApi, updateType);
            stage.showAndWait();
        } catch(IOException ex) {
            SubComponentsController.LOG.fatal("Exception caught", ex);
        }		
	}
	
    @FXML
    private void collapse(MouseEvent event) {

    }

    @FXML
    private void expand(MouseEvent event) {

    }
    
    @FXML
    private void addApis(MouseEvent event) {
		// A new API starts with placeholder class and group names and opens in "new" mode.
		// indexOfEditedItem is left unchanged.
		Api api = new  Api("ClassToBeDefined", "GroupToBeDefined");
		openUiPopup(new UITableApi(api), "new");
    }
    
	/**
	 * Clears all rows and rebuilds them in list order, so nbItems ends equal to apis.size(). With
	 * 3 APIs the parent's title becomes "APIs (3)".
	 */
	void update(){
		nbItems = 0;
		ttvApis.getRoot().getChildren().clear();
		ArrayList<Api> apis = AppController.getPdscRoot().getPdscApis().getApisList(true);
		for (Api api : apis) {
			nbItems++;
			UITableApi uiTableApi = new UITableApi(api);
			TreeItem<UITableApi> item = new TreeItem<UITableApi>(uiTableApi);
			ttvApis.getRoot().getChildren().add(item);
		}
		parentController.setTitledPaneAPIs("APIs ("+apis.size()+")");
	}

	void setParentController(SubPdscViewController parent){
		this.parentController = parent;
	}

	/**
	 * Gives the 1-based line of the edited row, or 0 before any edit or clone button is pressed.
	 */
	public int getLineOfEditedItem(){
		return indexOfEditedItem+1;
	}
	
	public int getNbItems(){
		return nbItems;
	}
}
