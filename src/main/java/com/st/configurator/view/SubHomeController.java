/*
 * Home pane listing recent projects from AppController's project list, with buttons to open a
 * folder or start a new project. Each table row has an open button, a remove button and a
 * double-click open. The name column shortens each path to fit its current width: widthListener
 * records the width in recentWidth and refreshes the table, which re-runs the name cells. A remove
 * click deletes the path from the stored list, removes the row, and rebuilds the recent menu.
 */
package com.st.configurator.view;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.Tools;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.stage.DirectoryChooser;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubHomeController implements Initializable {
  
  static final Logger LOG = LogManager.getLogger(SubHomeController.class.getName());

    @FXML
    private Button btnOpenOther;
    @FXML
    private TableView<UITableRecentProjects> tvRecent;
    @FXML
    private TableColumn<UITableRecentProjects, String> tcOpen;
    @FXML
    private TableColumn<UITableRecentProjects, String> tcName;
    @FXML
    private TableColumn<UITableRecentProjects, String> tcClear;
    @FXML
    private Button btnCreateFromPack;
    @FXML
    private Button btnCreateFromScratch;
    
    /**
     * Name column width in pixels used by the shortening formula; 666 serves only until
     * widthListener reports the first real width.
     */
    private Number recentWidth =666;
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
      ObservableList<UITableRecentProjects> data =FXCollections.observableArrayList();
      for(String recentProject: AppController.getProject().getProjectsList()) {
        // The path serves as both the shown name and the open path; the two empty strings fill the
        // button columns, which hold no text.
        data.add(new UITableRecentProjects("", recentProject, recentProject, ""));
      }
      
      // PropertyValueFactory reads each column's value by property name from
      // UITableRecentProjects.
      tcOpen.setCellValueFactory(new PropertyValueFactory<>("dummyOpen"));
      tcName.setCellValueFactory(new PropertyValueFactory<>("name"));
      tcClear.setCellValueFactory(new PropertyValueFactory<>("dummyClose"));

      //create or add button to each row
      Callback<TableColumn<UITableRecentProjects, String>, TableCell<UITableRecentProjects, String>> cellFactoryDelete = (TableColumn<UITableRecentProjects, String> param) -> {
        final TableCell<UITableRecentProjects, String> cell = new TableCell<UITableRecentProjects, String>() {
          @Override
          public void updateItem(String item, boolean empty) {
            // Cells are reused across rows, so each update first clears whatever the previous row
            // left.
            super.updateItem(item, empty);
            // Clear the cell; only non-empty rows get a button
            setText(null);
            setGraphic(null);
            if (!empty) {
              Button btn = new Button("");
              btn.setOnAction((ActionEvent event) -> {

                // getIndex is read at click time, not at creation, because a reused cell may now
                // belong to another row.
                UITableRecentProjects projectFile = getTableView().getItems().get(getIndex());
                // Order matters: the stored list is updated by path, the table row is removed, and
                // then the menu is rebuilt from the updated list.
                AppController.getProject().removeProjectFromList(projectFile.getPath());
                getTableView().getItems().remove(getIndex());
                AppController.getRootControllerHandler().reInitRecentMenu();
              });
              btn.getStyleClass().add("remove-button"); // css
              setGraphic(btn);
              setText(null);
            }
          }
        };
        return cell;
      };
      
            //create or add button to each row
      Callback<TableColumn<UITableRecentProjects, String>, TableCell<UITableRecentProjects, String>> cellFactoryOpen = (TableColumn<UITableRecentProjects, String> param) -> {
        final TableCell<UITableRecentProjects, String> cell = new TableCell<UITableRecentProjects, String>() {
          @Override
          public void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);
            // Clear the cell; only non-empty rows get a button
            setGraphic(null);
            setText(null);
            if (!empty) {
              Button btn = new Button("");
              btn.setOnAction((ActionEvent event) -> {

                UITableRecentProjects projectFile = getTableView().getItems().get(getIndex());
                // The open button and a row double-click both call openProjectFromProjectRootDir
                // with the row's path.
                AppController.getRootControllerHandler().openProjectFromProjectRootDir(projectFile.getPath());
              });
              btn.getStyleClass().add("open-button"); // css
              setGraphic(btn);
              setText(null);
            }
          }
        };
        return cell;
      };
      
      Callback<TableColumn<UITableRecentProjects, String>, TableCell<UITableRecentProjects, String>> cellFactoryName;
      cellFactoryName = (TableColumn<UITableRecentProjects, String> param) -> new TableCell<UITableRecentProjects, String>() {
            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);

                if (item == null || empty) {
                    setText(null);
                    setStyle("");
                } else {

                  //Shorten text to fit the column
                  int maxLength = (int)((2.1*recentWidth.doubleValue())/this.getFont().getSize());
                  setText(Tools.shortenProjectPath(item, maxLength));
                }
            }
        };

      tvRecent.setRowFactory(tv -> {
        TableRow<UITableRecentProjects> row = new TableRow();
        row.setOnMouseClicked(event -> {
          // A click on an empty filler row below the data does nothing.
          if (event.getClickCount() == 2 && !row.isEmpty()) {
            UITableRecentProjects projectFile = row.getTableView().getItems().get(row.getIndex());
            
            AppController.getRootControllerHandler().openProjectFromProjectRootDir(projectFile.getPath());
          }
        });
        return row;
      });
            
      tcClear.setCellFactory(cellFactoryDelete);
      tcOpen.setCellFactory(cellFactoryOpen);
      tcName.setCellFactory(cellFactoryName);
      tvRecent.getItems().setAll(data);
      // Constrained resizing makes the columns fill the table width. The two button columns are
      // pinned to 40 px below, so width changes fall on the name column.
      tvRecent.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
      
      // Registered after the data is loaded; until it first fires, names are shortened using the
      // starting width.
      tcName.widthProperty().addListener(widthListener);
      
      tcOpen.setMinWidth(40);
      tcClear.setMinWidth(40);
      tcOpen.setMaxWidth(40);
      tcClear.setMaxWidth(40);
      tcOpen.setStyle("-fx-alignment: CENTER;");
      tcClear.setStyle("-fx-alignment: CENTER;");
      
      
    }    
    
    protected ChangeListener<Number> widthListener = new ChangeListener<Number>() {
        @Override
        public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
            recentWidth = newValue;
            // refresh re-runs updateItem on the visible cells, so each name is shortened again for
            // the new width.
            tvRecent.refresh();
        }
    };

    @FXML
    private void createFromPack(MouseEvent event) {
      AppController.getRootControllerHandler().createNewProject();
      // The not-saved flag is cleared after each request to start or open a project.
      AppController.setProjectNotSaved(false);
    }

    @FXML
    private void openProject(MouseEvent event) {
      final DirectoryChooser folderChooser  = new DirectoryChooser();
      folderChooser.setTitle("Select the project folder (Project Directory Name)");
      // Uses a preference key separate from the create dialog's key, so the open and create
      // choosers remember their start folders independently.
      final String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_open_path", "");
      final File lastPath = new File(lastPathName);
      if (lastPath.exists()) folderChooser.setInitialDirectory(lastPath);
      
      File selectedFile = folderChooser.showDialog(AppController.getRootWindow());
      if (selectedFile != null) {
        AppController.getRootControllerHandler().openProjectFromProjectRootDir(selectedFile.getPath());
        AppController.setProjectNotSaved(false);
        // As in the create dialog, the folder above the chosen project is saved, or the folder
        // itself when it has no parent.
        if (selectedFile.getParent()!= null) Preferences.userRoot().node("stm_packconfig").put("last_open_path", selectedFile.getParent());
        else Preferences.userRoot().node("stm_packconfig").put("last_open_path", selectedFile.toString());
      }
      
    }

    @FXML
    private void createFromScratch(MouseEvent event) {
      
      AppController.getRootControllerHandler().createNewProjectFromScratch();
      AppController.setProjectNotSaved(false);
    }
    
}
