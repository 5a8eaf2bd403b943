/*
 * Shows one kind of pack requirement (compilers, packages or languages), read from the shared PDSC
 * root through AppController, as rows of a JavaFX tree table. update(type) refills the table from
 * the model and reports counts to the parent controller, which setParentController must supply
 * first. Each row's clone and edit buttons, and addItem, open a modal PopPackNewReqController
 * popup. The popup calls back into addRequirement, updateRequirement or deleteRequirement and
 * steps through rows with prevReq, nextReq, getLineOfEditedItem and getNbItems. Each change edits
 * the list that update last fetched and writes it back to the model through the matching setter.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.pack.PdscRequirements;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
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
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

public class SubRequirementsController implements Initializable {

    @FXML
    private Button btnAdd;

    @FXML
    private TreeTableView<UITableReq> ttvReqs;
    @FXML
    private TreeTableColumn<UITableReq, String> ttcReqs;
    @FXML
    private TreeTableColumn<UITableReq, String> ttcVersion;
    @FXML
    private TreeTableColumn<UITableReq, String> ttcDescription;
    @FXML
    private TreeTableColumn<UITableReq, String> ttcClone;
    @FXML
    private TreeTableColumn<UITableReq, String> ttcEdit;

    /**
     * Used without a null check by update, so setParentController must run before update.
     */
    private SubPdscViewController parentController;

    /**
     * Index of the row whose clone or edit button was last pressed. The three list fields hold
     * their entries in row order, so this index also points into the current list.
     */
    private int indexOfEditedItem;
    private int nbItems; // needed for prev/next in pop-up

    /**
     * Set only by update; addItem switches on it, and a switch on a null String throws
     * NullPointerException, so update must come first.
     */
    private String type;
    /**
     * Start empty and are replaced in update by the lists the model returns; the mutators change
     * these references and then hand them back to the model.
     */
    private List<com.st.components.pdscmanager.xml.requirements.Compiler> compilersUIList;
    private List<com.st.components.pdscmanager.xml.requirements.Package> packagesUIList;
    private List<Language> languagesUIList;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        languagesUIList = new ArrayList<>();
        compilersUIList = new ArrayList<>();
        packagesUIList = new ArrayList<>();

        // The root is a hidden placeholder, so every requirement is a top-level child and its row
        // index equals its position in the list.
        TreeItem<UITableReq> root = new TreeItem<>(new UITableReq());
        ttvReqs.setRoot(root);
        ttvReqs.setShowRoot(false);
        // TreeItemPropertyValueFactory reads each column from the UITableReq property or getter
        // with the given name.
        ttcReqs.setCellValueFactory(new TreeItemPropertyValueFactory<>("itemIdForDisplay"));
        ttcVersion.setCellValueFactory(new TreeItemPropertyValueFactory<>("version"));
        ttcDescription.setCellValueFactory(new TreeItemPropertyValueFactory<>("description"));
        ttcClone.setCellValueFactory(new TreeItemPropertyValueFactory<>("clone"));
        ttcEdit.setCellValueFactory(new TreeItemPropertyValueFactory<>("edit"));

        // Cells are reused as rows scroll, so text and graphic are cleared on every update; a
        // button is drawn only when the cell value is the string "clone".
        Callback<TreeTableColumn<UITableReq, String>, TreeTableCell<UITableReq, String>> cellFactoryClone
                = (TreeTableColumn<UITableReq, String> column) -> new TreeTableCell<UITableReq, String>() {
            @Override
            public void updateItem(String item, boolean empty) {

                super.updateItem(item, empty);
                setText(null);
                setGraphic(null);

                // The empty check comes first because empty cells may carry a null item.
                if (!empty && item.equals("clone")) {
                    final Button btn = new Button("");
                    btn.setOnAction(editOrCloneItemButtonHandler);
                    btn.getStyleClass().add("clone-button");
                    btn.setId("clone");
                    btn.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent e) {
                            Button btn = (Button) e.getSource();
                            // The button sits inside the cell, which sits inside the row, so two
                            // getParent calls reach the row; hovering selects that row.
                            TreeTableRow<UITableReq> row = ((TreeTableRow<UITableReq>) btn.getParent().getParent());
                            ttvReqs.getSelectionModel().select(row.getIndex());
                        }
                    });
                    setGraphic(btn);
                    setText(null);
                }
            }
        };

        // Same as the clone factory, but the button id is "edit", which the shared handler passes
        // on as the popup mode.
        Callback<TreeTableColumn<UITableReq, String>, TreeTableCell<UITableReq, String>> cellFactoryEdit
                = (TreeTableColumn<UITableReq, String> column) -> new TreeTableCell<UITableReq, String>() {
            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                setText(null);
                setGraphic(null);
                if (!empty && item.equals("edit")) {
                    final Button btn = new Button("");
                    btn.setOnAction(editOrCloneItemButtonHandler);
                    btn.getStyleClass().add("edit18-button");
                    btn.setId("edit");
                    btn.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent e) {
                            Button btn = (Button) e.getSource();
                            TreeTableRow<UITableReq> row = ((TreeTableRow<UITableReq>) btn.getParent().getParent());
                            ttvReqs.getSelectionModel().select(row.getIndex());
                        }
                    });
                    setGraphic(btn);
                    setText(null);
                }
            }
        };
        ttcClone.setCellFactory(cellFactoryClone);
        ttcEdit.setCellFactory(cellFactoryEdit);

        ttvReqs.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
        ttcReqs.setMaxWidth(8.589934592E10);
        ttcVersion.setMaxWidth(8.589934592E10);
        // The description column is hidden at zero width until update("Package") shows it as
        // "Vendor".
        ttcDescription.setMaxWidth(0);
        ttcDescription.setVisible(false);
        // Equal minimum and maximum widths pin the two button columns at 40.
        ttcEdit.setMinWidth(40);
        ttcClone.setMinWidth(40);
        ttcEdit.setMaxWidth(40);
        ttcClone.setMaxWidth(40);
    }

    /**
     * Moves one row up, clamped at 0, selects that row and returns its requirement; at row 0 it
     * returns the same item again.
     */
    public UITableReq prevReq() {
        if (indexOfEditedItem > 0) {
            --indexOfEditedItem;
        }
        ttvReqs.getSelectionModel().select(indexOfEditedItem);
        // getModelItem returns the TreeItem at that visible row; with a flat tree this matches the
        // list index.
        return ttvReqs.getSelectionModel().getModelItem(indexOfEditedItem).getValue();
    }

    /**
     * Moves one row down, clamped at nbItems - 1; with 3 items and index 2, the index stays 2 and
     * row 2 is returned again.
     */
    public UITableReq nextReq() {
        if (indexOfEditedItem < (nbItems - 1)) {
            ++indexOfEditedItem;
        }
        ttvReqs.getSelectionModel().select(indexOfEditedItem);
        return ttvReqs.getSelectionModel().getModelItem(indexOfEditedItem).getValue();
    }

    /**
     * Shared by the clone and edit buttons. It records the row index before opening the popup, so
     * prev/next and getLineOfEditedItem start from the clicked row.
     */
    EventHandler<ActionEvent> editOrCloneItemButtonHandler = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            Button btn = (Button) e.getSource();
            TreeTableRow<UITableReq> row = ((TreeTableRow<UITableReq>) btn.getParent().getParent());
            UITableReq uiReq = row.getTreeItem().getValue();
            indexOfEditedItem = row.getIndex();
            ttvReqs.getSelectionModel().select(indexOfEditedItem);
            // Blocks until the popup closes, because openUiPopup uses showAndWait.
            openUiPopup(uiReq, btn.getId());
            e.consume(); // not propagate the action to higher event
        }
    };

    /**
     * Builds a blank requirement of the current type, with empty strings, and opens the popup in
     * "new" mode; an unrecognised type gets a no-argument UITableReq.
     */
    @FXML
    private void addItem(MouseEvent event) {
        UITableReq uiReq;
        switch (type) {
            case "Compiler":
                uiReq = new UITableReq(new com.st.components.pdscmanager.xml.requirements.Compiler("", ""));
                openUiPopup(uiReq, "new");
                break;
            case "Package":
                uiReq = new UITableReq(new com.st.components.pdscmanager.xml.requirements.Package("", "", ""));
                openUiPopup(uiReq, "new");
                break;
            case "Language":
                uiReq = new UITableReq(new Language("", ""));
                openUiPopup(uiReq, "new");
                break;
            default:
                uiReq = new UITableReq();
                openUiPopup(uiReq, "new");
                break;
        }
    }

    /**
     * Rebuilds the table for the given type: it resets the count, removes all rows and adds one
     * TreeItem per model entry in list order. After the loop nbItems equals the list size, and the
     * matching titled pane shows it, e.g. "Compilers (3)".
     */
    void update(String type) {
        nbItems = 0;
        this.type = type;
        ttvReqs.getRoot().getChildren().clear();
        PdscRequirements pdscRequirements = AppController.getPdscRoot().getPdscRequirements();
        switch (type) {
            case "Compiler":
                compilersUIList = pdscRequirements.getCompilersList();
                for (com.st.components.pdscmanager.xml.requirements.Compiler compiler : compilersUIList) {
                    ++nbItems;
                    UITableReq uiTableReq = new UITableReq(compiler); // tableItem to display
                    TreeItem<UITableReq> item = new TreeItem<>(uiTableReq); // treeItem to add
                    ttvReqs.getRoot().getChildren().add(item);
                }
                parentController.setTitledPaneRequirementsComp("Compilers (" + compilersUIList.size() + ")");
                break;
            case "Package":
                packagesUIList = pdscRequirements.getPackagesList();
                for (com.st.components.pdscmanager.xml.requirements.Package pack : packagesUIList) {
                    ++nbItems;
                    UITableReq uiTableReq = new UITableReq(pack); // tableItem to display
                    TreeItem<UITableReq> item = new TreeItem<>(uiTableReq); // treeItem to add
                    ttvReqs.getRoot().getChildren().add(item);
                }
                // Packages need a third visible column, relabelled "Vendor"; the other branches
                // leave widths and visibility as they find them.
                ttcReqs.setMaxWidth(6.442450944E10);
                ttcVersion.setMaxWidth(5.36870912E10);
                ttcDescription.setMaxWidth(5.36870912E10);
                ttcDescription.setText("Vendor");
                ttcDescription.setVisible(true);
                parentController.setTitledPaneRequirementsPack("Packages (" + packagesUIList.size() + ")");
                break;
            case "Language":
                languagesUIList = pdscRequirements.getLanguagesList();
                for (Language language : languagesUIList) {
                    ++nbItems;
                    UITableReq uiTableReq = new UITableReq(language); // tableItem to display
                    TreeItem<UITableReq> item = new TreeItem<>(uiTableReq); // treeItem to add
                    ttvReqs.getRoot().getChildren().add(item);
                }
                parentController.setTitledPaneRequirementsLang("Languages (" + languagesUIList.size() + ")");
                break;
            default:
                break;
        }
        // Runs for every type, including ones that match no case.
        parentController.setTitledPaneRequirements();
    }

    void setParentController(SubPdscViewController controller) {
        parentController = controller;
    }

    /*
     * in Pop-up we need the indexNumber of current requirement + nbItems to deal with next/prev buttons
     */
    public int getLineOfEditedItem() {
        return indexOfEditedItem + 1; // +1 to get the item number not the item index
    }

    public int getNbItems() {
        return nbItems;
    }

    /**
     * Loads a fresh popup from FXML on each call, in a modal, undecorated window. If loading
     * fails, the IOException is logged and no window opens.
     */
    private void openUiPopup(UITableReq uiReq, String updateType) {
        try {
            FXMLLoader loader = new FXMLLoader(this.getClass().getResource("/fxml/pack/popPackNewReq.fxml"));
            Pane pane = loader.load();
            PopPackNewReqController popPackNewReqController = loader.getController();

            // New window (Stage)
            Stage stage = new Stage();
            stage.setTitle("Requirements");
            stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initStyle(StageStyle.UNDECORATED);
            stage.setScene(new Scene(pane));

            // The parent and stage are set before update so the popup can call back and close
            // itself; the position is set before showAndWait displays it.
            popPackNewReqController.setParentController(this);
            // setStage is static, so the stage is held at class level and replaced each time a
            // popup opens.
            PopPackNewReqController.setStage(stage);
            popPackNewReqController.update(uiReq, updateType);

            popPackNewReqController.setStagePosition();
            stage.showAndWait();

        } catch (IOException ex) {
            SubComponentsController.LOG.fatal("Exception caught", ex);
        }
    }

    /**
     * Removes the first list entry equal to the requirement's model object and writes the list
     * back; if none matches, the list is unchanged but still written back. An unknown type does
     * nothing. Table rows are not touched here.
     */
    void deleteRequirement(UITableReq uiReq) {
        switch (uiReq.getType()) {
            case "Compiler":
                compilersUIList.remove(uiReq.getCompiler());
                AppController.getPdscRoot().getPdscRequirements().setCompilersList(compilersUIList);
                break;
            case "Package":
                packagesUIList.remove(uiReq.getPack());
                AppController.getPdscRoot().getPdscRequirements().setPackagesList(packagesUIList);
                break;
            case "Language":
                languagesUIList.remove(uiReq.getLanguage());
                AppController.getPdscRoot().getPdscRequirements().setLanguagesList(languagesUIList);
                break;
        }
    }

    /**
     * Replaces an entry in place so its position is kept. The index is read before removal because
     * removing shifts later entries. Example: [A, B, C] with B updated to B' gives i = 1, then [A,
     * C], then [A, B', C]. The original entry must be in the list, since add at index -1 throws
     * IndexOutOfBoundsException.
     */
    void updateRequirement(UITableReq uiReq, UITableReq uiReqUpdated) {
        int i = 0;
        switch (uiReq.getType()) {
            case "Compiler":
                i = compilersUIList.indexOf(uiReq.getCompiler());
                compilersUIList.remove(uiReq.getCompiler());
                compilersUIList.add(i, uiReqUpdated.getCompiler());
                AppController.getPdscRoot().getPdscRequirements().setCompilersList(compilersUIList);
                break;
            case "Package":
                i = packagesUIList.indexOf(uiReq.getPack());
                packagesUIList.remove(uiReq.getPack());
                packagesUIList.add(i, uiReqUpdated.getPack());
                AppController.getPdscRoot().getPdscRequirements().setPackagesList(packagesUIList);
                break;
            case "Language":
                i = languagesUIList.indexOf(uiReq.getLanguage());
                languagesUIList.remove(uiReq.getLanguage());
                languagesUIList.add(i, uiReqUpdated.getLanguage());
                AppController.getPdscRoot().getPdscRequirements().setLanguagesList(languagesUIList);
                break;
        }
    }

    /**
     * Appends the new requirement at the end of its list and writes the list back; an unknown type
     * does nothing.
     */
    void addRequirement(UITableReq uiReq) {
        switch (uiReq.getType()) {
            case "Compiler":
                compilersUIList.add(uiReq.getCompiler());
                AppController.getPdscRoot().getPdscRequirements().setCompilersList(compilersUIList);
                break;
            case "Package":
                packagesUIList.add(uiReq.getPack());
                AppController.getPdscRoot().getPdscRequirements().setPackagesList(packagesUIList);
                break;
            case "Language":
                languagesUIList.add(uiReq.getLanguage());
                AppController.getPdscRoot().getPdscRequirements().setLanguagesList(languagesUIList);
                break;
        }
    }
}
