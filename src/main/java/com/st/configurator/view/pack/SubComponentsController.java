package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for the bundles and components table. Bundles are top rows holding their components;
 * standalone components follow them. A row index counts bundles and components alike, and the
 * popup editor walks through the shown rows with prev/next.
 */
public class SubComponentsController implements Initializable {

	static final Logger LOG = LogManager.getLogger(SubComponentsController.class.getName());

	@FXML
	private TreeTableView<UITableComponent> ttvComponents;
	@FXML
	private TreeTableColumn<UITableComponent, String> ttcComponents;
	@FXML
	private TreeTableColumn<UITableComponent, String> ttcVersion;
	@FXML
	private TreeTableColumn<UITableComponent, String> ttcDescription;
	@FXML
	private TreeTableColumn<UITableComponent, String> ttcClone;
	@FXML
	private TreeTableColumn<UITableComponent, String> ttcEdit;

	private SubPdscViewController parentController;
	private int indexOfEditedItem;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// -1 means no row has been edited yet.
		indexOfEditedItem = -1;
		ttvComponents.setRoot(new TreeItem<>());
		ttvComponents.setShowRoot(false);
		ttcComponents.setCellValueFactory(new TreeItemPropertyValueFactory<>("itemIdForDisplay"));
		ttcVersion.setCellValueFactory(new TreeItemPropertyValueFactory<>("version"));
		ttcDescription.setCellValueFactory(new TreeItemPropertyValueFactory<>("description"));
		ttcClone.setCellValueFactory(new TreeItemPropertyValueFactory<>("clone"));
		ttcEdit.setCellValueFactory(new TreeItemPropertyValueFactory<>("edit"));
		ttcClone.setCellFactory(column -> new ButtonCell("clone", "clone-button"));
		ttcEdit.setCellFactory(column -> new ButtonCell("edit", "edit18-button"));

		ttvComponents.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
		// Large max widths act as relative weights under the constrained resize policy
		ttcComponents.setMaxWidth(1f * Integer.MAX_VALUE * 30);
		ttcVersion.setMaxWidth(1f * Integer.MAX_VALUE * 10);
		ttcDescription.setMaxWidth(1f * Integer.MAX_VALUE * 50);
		ttcEdit.setMinWidth(40);
		ttcClone.setMinWidth(40);
		ttcEdit.setMaxWidth(40);
		ttcClone.setMaxWidth(40);
		ttcEdit.setStyle("-fx-alignment: CENTER;");
		ttcClone.setStyle("-fx-alignment: CENTER;");
	}

	/**
	 * Shows a button opening the popup with the given update type ("edit" or "clone") in the cells
	 * holding that type; other cells stay empty.
	 */
	private class ButtonCell extends TreeTableCell<UITableComponent, String> {
		private final String updateType;
		private final String style;

		ButtonCell(String updateType, String style) {
			this.updateType = updateType;
			this.style = style;
		}

		@Override
		public void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);
			setText(null);
			setGraphic(null);
			if (!empty && item.equals(updateType)) {
				Button btn = new Button("");
				// The row index is kept so prevComponent/nextComponent step from this row.
				btn.setOnAction(e -> {
					indexOfEditedItem = getIndex();
					ttvComponents.getSelectionModel().select(indexOfEditedItem);
					openUiPopup(getTableRow().getItem(), updateType);
				});
				btn.getStyleClass().add(style);
				// Select the row when the mouse hovers over its button
				btn.addEventHandler(MouseEvent.MOUSE_ENTERED, e -> ttvComponents.getSelectionModel().select(getIndex()));
				setGraphic(btn);
			}
		}
	}

	private void openUiPopup(UITableComponent uiComponent, String updateType) {
		try {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackComponent.fxml"));
			Pane pane = loader.load();
			PopPackComponentController popPackComponentController = loader.getController();
			Stage stage = new Stage();
			stage.setTitle("Component editor");
			stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
			popPackComponentController.setStageAndPane(stage, pane);
			popPackComponentController.setParentController(this);
			popPackComponentController.update(uiComponent, updateType);
			// Blocks until the popup closes.
			stage.showAndWait();
		} catch (IOException ex) {
			LOG.fatal("Exception caught", ex);
		}
	}

	/**
	 * New component: placeholders the editor shows as empty fields.
	 */
	@FXML
	private void addComponent(MouseEvent event) {
		Component component = new Component();
		component.setCClass("ClassToBeDefined");
		component.setCGroup("GroupToBeDefined");
		component.setCVersion("0.0.0-VersionToBeDefined");
		openUiPopup(new UITableComponent(component), "new");
	}

	/**
	 * New bundle: placeholders the editor shows as empty fields.
	 */
	@FXML
	private void addBundle(MouseEvent event) {
		Bundle bundle = new Bundle();
		bundle.setName("BundleToBeDefined");
		bundle.setCClass("ClassToBeDefined");
		bundle.setCVersion("0.0.0-VersionToBeDefined");
		openUiPopup(new UITableComponent(bundle), "new");
	}

	/**
	 * Rebuilds the rows from the model, bundles first. The lists keep their source paths
	 * ("src::dst" names), as the editor needs them.
	 */
	public void update() {
		ttvComponents.getRoot().getChildren().clear();
		int nbComponents = 0;
		ArrayList<Bundle> bundles = AppController.getPdscRoot().getPdscComponents().getBundlesList(true);
		for (Bundle bundle : bundles) {
			TreeItem<UITableComponent> bundleItem = new TreeItem<>(new UITableComponent(bundle));
			for (Component component : bundle.getComponentList()) {
				bundleItem.getChildren().add(new TreeItem<>(new UITableComponent(component, bundle)));
				nbComponents++;
			}
			bundleItem.setExpanded(true);
			ttvComponents.getRoot().getChildren().add(bundleItem);
		}
		for (Component component : AppController.getPdscRoot().getPdscComponents().getComponentsList(true)) {
			ttvComponents.getRoot().getChildren().add(new TreeItem<>(new UITableComponent(component)));
			nbComponents++;
		}
		parentController.setTitledPaneComponents("Bundles (" + bundles.size() + ") and components (" + nbComponents + ")");
	}

	/**
	 * Steps one row back and stops at the first row.
	 */
	public UITableComponent prevComponent() {
		if (indexOfEditedItem > 0)
			indexOfEditedItem--;
		ttvComponents.getSelectionModel().select(indexOfEditedItem);
		return ttvComponents.getSelectionModel().getModelItem(indexOfEditedItem).getValue();
	}

	/**
	 * Steps one row forward and stops at the last row.
	 */
	public UITableComponent nextComponent() {
		if (indexOfEditedItem < getNbItems() - 1)
			indexOfEditedItem++;
		ttvComponents.getSelectionModel().select(indexOfEditedItem);
		return ttvComponents.getSelectionModel().getModelItem(indexOfEditedItem).getValue();
	}

	void setParentController(SubPdscViewController parent) {
		this.parentController = parent;
	}

	/**
	 * One-based position of the edited row; 0 when nothing was edited yet.
	 */
	public int getLineOfEditedItem() {
		return indexOfEditedItem + 1;
	}

	/**
	 * Number of shown rows, so a bundle collapsed by the user does not leave prev/next past the
	 * end.
	 */
	public int getNbItems() {
		return ttvComponents.getExpandedItemCount();
	}
}
