/*
 * Shows a list of pack files as a checkbox tree whose folders come from each file's destination
 * path, and lets the user add, delete and re-categorize those files. It runs in one of two modes
 * set by the parent setters: with a component controller it edits that component's files and
 * reports changes back to it, and without one it edits the pack's untracked files held by
 * AppController. Every add popup, delete and edit ends by rebuilding the tree through update(),
 * which resets both item maps and the checked-leaf set. The checkbox event handler keeps the
 * checked-leaf set in step with the tree, and the delete and edit actions read that set.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.CheckBoxTreeCell;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubTreeFilesController implements Initializable {

	final static Logger LOG = LogManager.getLogger(SubTreeFilesController.class.getName());

	/**
	 * FXML for the target popup that addFiles, addEntireFolder and addInclude all load; each one
	 * then passes the popup this controller or the component controller, depending on the mode.
	 */
	private static final String FXML_POPPACKCOMPONENTFILESTARGET = "/fxml/pack/popPackComponentFilesTarget.fxml";

	@FXML
	private CheckBox checkBoxShowSources;
	@FXML
	private Button btnAddInclude;
	@FXML
	private VBox vBoxTreefile;
	@FXML
	private Button btnCollapse;
	@FXML
	private Button btnExpand;
	@FXML
	private Button btnAddFile;
	@FXML
	private Button btnAddEntireFolder;
	@FXML
	private Button btnDeleteAll;
	@FXML
	private TreeView<String> tvUntracked;
	@FXML
	private Button btnDeleteSelected;
	@FXML
	private Button btnEditSelAttr;

	/**
	 * Folder nodes keyed by the accumulated path; for destination "src/drv/a.c" the keys are
	 * "//src" and "//src/drv", so files in the same folder share one node. It is cleared and
	 * refilled on every update().
	 */
	private final HashMap<String, CheckBoxTreeItem<String>> folderItemsMap = new HashMap<>();
	/**
	 * Maps each leaf item back to its file; deleteSelectedFiles, editSelectedFilesAttr and
	 * displaySourceTreeView all look up leaves here, so it must stay in step with the current
	 * tree.
	 */
	private final HashMap<CheckBoxTreeItem<String>, UiPackFile> uiUntrackedFilesMap = new HashMap<>();
	/**
	 * Files drawn in the tree: in component mode it is set by update(ArrayList), and in untracked
	 * mode update() reloads it from AppController every time.
	 */
	private ArrayList<UiPackFile> fileList;
	/**
	 * Leaves whose checkbox is ticked; update() replaces it with a new set, so items from a
	 * previous tree never remain in it.
	 */
	private Set<TreeItem<String>> selectedLeaf;

	/**
	 * Parent controller
	 */
	private SubPdscViewController parentController;
	/**
	 * A non-null value switches the whole controller into component/API mode; see
	 * isTreeForComponentOrAPI.
	 */
	private PopPackComponentController parentCompController;

	/**
	 * Init controller
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Buttons not enabled
		btnDeleteSelected.setDisable(true);
		btnEditSelAttr.setDisable(true);

		folderItemsMap.clear();
		uiUntrackedFilesMap.clear();
		checkBoxShowSources.setSelected(true);

		// Neither parent is known yet, so the mode stays untracked until setParentCompController
		// is called.
		parentController = null;
		parentCompController = null;
	}

	/**
	 * Collapse expanded tree view
	 *
	 * @param event
	 */
	@FXML
	private void collapse(MouseEvent event) {
		collapseTreeView(tvUntracked.getRoot());
		event.consume();
	}

	/**
	 * Collapse a builded tree from a given item
	 *
	 * @param item
	 */
	private void collapseTreeView(TreeItem<?> item) {
		// Leaves are skipped, so only folder nodes change their expanded state; expandTreeView
		// uses the same walk.
		if (item != null) {
			if (!item.isLeaf()) {
				item.setExpanded(false);
				for (TreeItem<?> child : item.getChildren()) {
					collapseTreeView(child);
				}
			}
		}
	}

	/**
	 * Expand collapsed tree view
	 *
	 * @param event
	 */
	@FXML
	private void expand(MouseEvent event) {
		expandTreeView(tvUntracked.getRoot());
		event.consume();
	}

	/**
	 * Expand a builded tree from a given item
	 *
	 * @param item
	 */
	private void expandTreeView(TreeItem<?> item) {
		if (item != null) {
			if (!item.isLeaf()) {
				item.setExpanded(true);
				for (TreeItem<?> child : item.getChildren()) {
					expandTreeView(child);

				}
			}
		}
	}

	/**
	 * Manage add files from Pack Configurator
	 *
	 * @param event
	 */
	@FXML
	private void addFiles(MouseEvent event) {
		final FileChooser fileChooser = new FileChooser();
		String lastPathName;

		// select Component or API prefs node
		if (isTreeForComponentOrAPI()) {
			// Component and untracked modes keep separate last-used directories under the same
			// preferences node.
			lastPathName = Preferences.userRoot().node("stm_packconfig")
					.get("last_component_path", "");
		} else {
			lastPathName = Preferences.userRoot().node("stm_packconfig")
					.get("last_untracked_file_path", "");
		}

		// An empty or vanished saved path fails exists(), and the chooser then opens at its
		// default location.
		File lastPath = new File(lastPathName);

		if (lastPath.exists()) {
			fileChooser.setInitialDirectory(lastPath);
		}

		// Null means the dialog was cancelled, so nothing happens.
		List<File> selectedFiles = fileChooser.showOpenMultipleDialog(thisWindow());
		if (selectedFiles != null) {
			for (final File selectedFile : selectedFiles) {
				LOG.trace(
						new StringBuilder("Selected File:").append(selectedFile.getPath())
								.toString());
			}
			// select Component or API prefs node
			if (isTreeForComponentOrAPI()) {
				// Only the parent directory of the first chosen file is remembered for next time.
				Preferences.userRoot().node("stm_packconfig")
						.put("last_component_path", selectedFiles.get(0).getParent());
			} else {
				Preferences.userRoot().node("stm_packconfig")
						.put("last_untracked_file_path", selectedFiles.get(0).getParent());
			}

			// Prepare popup for Component or API Register
			try {
				final FXMLLoader loader = new FXMLLoader(
						getClass().getResource(FXML_POPPACKCOMPONENTFILESTARGET));

				final Pane pane = loader.load();
				final PopPackComponentFilesTargetController popPackComponentFilesTargetController = loader
						.getController();

				final Stage stage = new Stage();
				popPackComponentFilesTargetController.setStageAndPane(stage, pane);

				// The popup gets the component controller plus its item and current files in
				// component mode, and this controller with nulls in untracked mode, so it knows
				// whom to update.
				if (isTreeForComponentOrAPI()) {
					// All files in selectedFiles will be added as component Files
					popPackComponentFilesTargetController.setParentController(parentCompController);
					popPackComponentFilesTargetController.updateAddFiles(selectedFiles, parentCompController.getUiItem(),
							parentCompController.getComponentFiles());
				} else {
					// All files in selectedFiles will be added as PdscUntracked Files
					popPackComponentFilesTargetController.setParentUntrackedController(this);
					popPackComponentFilesTargetController.updateAddFiles(selectedFiles, null, null);
				}

				// Blocks until the popup closes; any tree refresh is left to the parent that was
				// handed to the popup.
				stage.showAndWait();

			} catch (IOException ex) {
				LOG.fatal("Exception caught", ex);
			}
		}
	}

	@FXML
	private void addEntireFolder(MouseEvent event) {
		final DirectoryChooser folderChooser = new DirectoryChooser();
		folderChooser.setTitle("Choose a folder. Its whole content will be added.");
		String lastPathName;

		// select Component or API prefs node
		if (isTreeForComponentOrAPI()) {
			lastPathName = Preferences.userRoot().node("stm_packconfig")
					.get("last_folder_component_path", "");
		} else {
			lastPathName = Preferences.userRoot().node("stm_packconfig")
					.get("last_untracked_path", "");
		}
		final File lastPath = new File(lastPathName);

		if (lastPath.exists()) {
			folderChooser.setInitialDirectory(lastPath);
		}

		final File selectedFolder = folderChooser.showDialog(thisWindow());
		if (selectedFolder != null) {

			if (isTreeForComponentOrAPI()) { // Component or API Register
				// getParent() is null for a filesystem root, so the root itself is stored instead.
				if (selectedFolder.getParent() != null) {
					Preferences.userRoot().node("stm_packconfig")
							.put("last_folder_component_path", selectedFolder.getParent());
				} else {
					Preferences.userRoot().node("stm_packconfig")
							.put("last_folder_component_path", selectedFolder.toString());
				}
			} else { // Untracked Files
				if (selectedFolder.getParent() != null) {
					Preferences.userRoot().node("stm_packconfig")
							.put("last_untracked_path", selectedFolder.getParent());
				} else {
					Preferences.userRoot().node("stm_packconfig")
							.put("last_untracked_path", selectedFolder.toString());
				}
			}

			// Null extensions with recursive=true lists every file in all subfolders; directories
			// themselves are not listed, so a folder that holds only empty subfolders counts as
			// empty.
			final List<File> selectedFiles = new ArrayList<>(
					FileUtils.listFiles(selectedFolder, null, true));
			if (!selectedFiles.isEmpty()) {
				// Prepare popup
				try {
					final FXMLLoader loader = new FXMLLoader(
							getClass().getResource(FXML_POPPACKCOMPONENTFILESTARGET));

					final Pane pane = loader.load();
					final PopPackComponentFilesTargetController popPackComponentFilesTargetController = loader
							.getController();

					final Stage stage = new Stage();
					popPackComponentFilesTargetController.setStageAndPane(stage, pane);

					if (isTreeForComponentOrAPI()) {
						// All files in selectedFiles will be added as component files
						popPackComponentFilesTargetController.setParentController(parentCompController);
						popPackComponentFilesTargetController.updateAddFolder(selectedFolder, selectedFiles,
								parentCompController.getUiItem(), parentCompController.getComponentFiles());
					} else {
						// All files in selectedFiles will be added as PdscUntracked Files
						popPackComponentFilesTargetController.setParentUntrackedController(this);
						popPackComponentFilesTargetController.updateAddFolder(selectedFolder, selectedFiles, null, null);
					}

					stage.showAndWait();

				} catch (IOException ex) {
					LOG.fatal("Exception caught", ex);
				}
			} else {
				// Alert empty folder
				final ConfiguratorAlert configuratorAlert = new ConfiguratorAlert();
				configuratorAlert.alertInfo("Folder selected is empty.");
			}
		}
	}

	@FXML
	private void deleteAllFiles(MouseEvent event) {
		// Component mode deletes without asking and only marks the component as pending apply,
		// while untracked mode asks first and marks the project unsaved.
		if (isTreeForComponentOrAPI()) { // Component or API Register
			parentCompController.deleteAllFiles();
			parentCompController.updateTreeFiles();
			parentCompController.setPendingApply();
		} else { // Untracked items
			if (ConfiguratorAlert.okToDeleteAllFiles()) {
				for (UiPackFile untrackedFile : AppController.getPdscRoot().getPdscUntrackedFiles()
						.getUiUntrackedFilesList()) {
					AppController.getPdscRoot().getPdscUntrackedFiles().removeUntrackedFile(untrackedFile);
				}
				// Rebuilds the tree from the reloaded untracked list.
				update();
				AppController.setProjectNotSaved(true);
			}
		}
	}

	/**
	 * Set parent controller
	 *
	 * @param parentController
	 */
	void setParentController(SubPdscViewController parentController) {
		this.parentController = parentController;
	}

	/**
	 * Set parent component controller
	 *
	 * @param parentCompController
	 */
	public void setParentCompController(PopPackComponentController parentCompController) {
		this.parentCompController = parentCompController;
	}

	/**
	 * Update tree files
	 *
	 * @param fileList
	 */
	public void update(ArrayList<UiPackFile> fileList) {
		this.fileList = fileList;
		// Callers in component mode must use this overload at least once, because update() alone
		// reads fileList without setting it in that mode.
		update();
	}

	/**
	 * Update tree files
	 */
	public void update() {

		// The include button is hidden when the component item's type is "bundle", and always
		// hidden for untracked files; the attribute editor is also hidden in untracked mode.
		if (isTreeForComponentOrAPI()) { // Component or API Register
			// For a bundle, addInclude is not visible
			btnAddInclude.setVisible(!parentCompController.getUiItem().getType().equals("bundle"));
		} else { // Untracked Files
			// Related buttons not visible
			btnAddInclude.setVisible(false);
			btnEditSelAttr.setVisible(false);
			// Reload the untracked files list
			fileList = AppController.getPdscRoot().getPdscUntrackedFiles().getUiUntrackedFilesList();
		}

		folderItemsMap.clear();
		uiUntrackedFilesMap.clear();

		final CheckBoxTreeItem<String> root = new CheckBoxTreeItem<>("[Pack Root Dir]");
		// The old root is detached before rebuilding, and the new tree is attached only after all
		// its nodes exist.
		tvUntracked.setRoot(null);
		tvUntracked.setEditable(true);

		btnDeleteSelected.setDisable(true);
		btnEditSelAttr.setDisable(true);

		for (UiPackFile untrackedFile : fileList) {

			final String source = FilenameUtils.separatorsToUnix(untrackedFile.getSourceName());
			String target = FilenameUtils.separatorsToUnix(untrackedFile.getDestinationName());
			String suffix = "";
			String category = "";

			// Category is read only for tracked files; untracked files keep the empty string,
			// which gives them no icon.
			if (!untrackedFile.isUntracked()) // only component files have category defined
				category = untrackedFile.getCategory();

			// Get diff between source name and target name
			if (!source.equals(target)) {
				if (checkBoxShowSources.isSelected()) { // If checkBox is selected

					suffix = new StringBuilder("         [Source] ").append(source).toString();
				}
			}
			// Identify each folder level
			final String[] pathList = target.split("/");
			int depth = 0;

			final int listDepth = pathList.length;
			String path = "/";
			CheckBoxTreeItem<String> parentItem = root;

			for (String subPath : pathList) {
				// Only the last segment becomes a file leaf; a destination with no "/" hangs
				// directly under the root.
				if (++depth == listDepth) {
					// add item
					final CheckBoxTreeItem<String> t = new CheckBoxTreeItem<>(subPath + suffix);
					addCatIcon(t, category);
					parentItem.getChildren().add(t);
					uiUntrackedFilesMap.put(t, untrackedFile);
				} else {
					// path starts as "/" and this adds another "/", so keys begin with "//"; the
					// key includes every ancestor, so "a/x" and "b/x" become different nodes.
					final String nodeKey = path + "/" + subPath;
					CheckBoxTreeItem<String> t = folderItemsMap.get(nodeKey);
					if (t != null) {
						parentItem = t;
					} else {
						// Create and add an intermediate node.
						t = new CheckBoxTreeItem<>(subPath);
						folderItemsMap.put(nodeKey, t);
						parentItem.getChildren().add(t);
						parentItem = t;
					}
				}
				// path advances after the leaf too, but that value is never used.
				path = path + "/" + subPath;
			}
		}

		tvUntracked.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		tvUntracked.setRoot(root);

		// Tracks every checked item, folders included
		final Set<TreeItem<String>> selected = new HashSet<>();
		selectedLeaf = new HashSet<>();
		// CheckBoxTreeItem events bubble up to the root, so this single handler sees changes on
		// every node, including the cascades when a folder checkbox is toggled.
		root.addEventHandler(CheckBoxTreeItem.<String> checkBoxSelectionChangedEvent(), e -> {

			final CheckBoxTreeItem<String> item = e.getTreeItem();
			// An indeterminate item drops out of both sets; one that leaves the indeterminate
			// state as selected is added back.
			if (e.wasIndeterminateChanged()) {
				if (item.isIndeterminate()) {
					selected.remove(item);
				} else if (item.isSelected()) {
					selected.add(item);
				}
				// Only leaves go into selectedLeaf, because deletion and editing work per file;
				// folders are tracked in selected only.
				if (item.isLeaf()) {
					if (item.isIndeterminate()) {
						selectedLeaf.remove(item);
					} else if (item.isSelected()) {
						selectedLeaf.add(item);
					}
				}
			} else if (e.wasSelectionChanged()) {
				if (item.isSelected()) {
					selected.add(item);
				} else {
					selected.remove(item);
				}
				if (item.isLeaf()) {
					if (item.isSelected()) {
						selectedLeaf.add(item);
					} else {
						selectedLeaf.remove(item);
					}
				}
			}
			// Both actions need at least one checked file, and the delete label shows how many,
			// e.g. "Delete selected file(s) [3]".
			btnEditSelAttr.setDisable(selectedLeaf.isEmpty());
			btnDeleteSelected.setDisable(selectedLeaf.isEmpty());
			btnDeleteSelected.setText("Delete selected file(s) [" + selectedLeaf.size() + "]");
		});
		// The checkbox cell factory is what lets the CheckBoxTreeItem state be shown and toggled.
		tvUntracked.setCellFactory(CheckBoxTreeCell.<String> forTreeView());
		// The buttons are reset again after the handler is installed, because no leaf is checked
		// in a fresh tree.
		btnDeleteSelected.setDisable(true);
		btnEditSelAttr.setDisable(true);
		btnDeleteSelected.setText("Delete selected file(s)");

		expandTreeView(root);

		final int nbFiles = fileList.size();
		// Update tab title from Additional Files
		if (parentController != null)
			parentController
					.setTitleUntracked(new StringBuilder("Additional Files (")
							.append(nbFiles).append(")").toString());

		// With no files, the tree and the collapse, expand and delete-all buttons are turned off.
		if (nbFiles == 0) { // No file: no tree, buttons disabled
			tvUntracked.setVisible(false);
			btnCollapse.setDisable(true);
			btnExpand.setDisable(true);
			btnDeleteAll.setDisable(true);

		} else { // At least one file: tree visible, buttons enabled
			tvUntracked.setVisible(true);
			btnCollapse.setDisable(false);
			btnExpand.setDisable(false);
			btnDeleteAll.setDisable(false);
		}
	}

	@FXML
	private void deleteSelectedFiles(MouseEvent event) {
		if (isTreeForComponentOrAPI()) { // Component or API Register
			// Component mode removes each checked file by its underlying library file and then
			// asks the component to redraw the tree.
			for (TreeItem<String> selectedItem : selectedLeaf) {
				parentCompController.deleteFile(uiUntrackedFilesMap.get(selectedItem).getFile());
			}
			parentCompController.updateTreeFiles();
			parentCompController.setPendingApply();
		} else { // Untracked items
			// Untracked mode removes files only after confirmation, then rebuilds from the updated
			// list.
			if (ConfiguratorAlert.okToDeleteFile()) {
				for (TreeItem<String> selectedItem : selectedLeaf) {
					AppController.getPdscRoot().getPdscUntrackedFiles()
							.removeUntrackedFile(uiUntrackedFilesMap.get(selectedItem));
				}
				update();
				AppController.setProjectNotSaved(true);
			}
		}
	}

	@FXML
	private void updateSourceDisplay(MouseEvent event) {
		// Runs only when the tree has file leaves, since the walk looks up every leaf in
		// uiUntrackedFilesMap.
		if (uiUntrackedFilesMap.size() > 0) {
			displaySourceTreeView(tvUntracked.getRoot());
		}
	}

	/**
	 * Hide or display sources of files in the tree
	 *
	 * @param item
	 */
	@SuppressWarnings("unchecked")
	private void displaySourceTreeView(TreeItem<String> item) {
		if (item != null) {
			if (!item.isLeaf()) {
				for (TreeItem<String> child : item.getChildren()) {
					displaySourceTreeView(child);
				}
			} else {
				// Recomputes the label from the mapped file, the same way update() does, so
				// toggling the checkbox needs no rebuild.
				final String source = FilenameUtils
						.separatorsToUnix(uiUntrackedFilesMap.get(item).getSourceName());
				String target = FilenameUtils.separatorsToUnix(uiUntrackedFilesMap.get(item).getDestinationName());

				String suffix = "";
				if (!source.equals(target)) {
					if (checkBoxShowSources.isSelected()) { // If checkBox is selected
						suffix = new StringBuilder("         [Source] ").append(source).toString();
					}
				}
				// Keeps only the last path segment, matching the leaf text that update() set.
				target = FilenameUtils.getName(target);
				item.setValue(target + suffix);
			}
		}
	}

	/**
	 * Set the icon of a tree item according to its file category
	 *
	 * @param t
	 * @param category
	 */
	private void addCatIcon(CheckBoxTreeItem<String> t, String category) {

		// only component files have a category
		if (!category.isEmpty()) {
			// Chooses a CSS icon from the category; unknown categories leave the item with no
			// graphic.
			switch (category) {
			case "sourceC":
				t.setGraphic(Tools.cssIcon("img-view-icon-c"));
				break;
			case "sourceAsm":
				t.setGraphic(Tools.cssIcon("img-view-icon-asm"));
				break;
			case "sourceCpp":
				t.setGraphic(Tools.cssIcon("img-view-icon-cpp"));
				break;
			case "header":
				t.setGraphic(Tools.cssIcon("img-view-icon-h"));
				break;
			case "object":
				t.setGraphic(Tools.cssIcon("img-view-icon-obj"));
				break;
			case "source":
				t.setGraphic(Tools.cssIcon("img-view-icon-src"));
				break;
			case "utility":
				t.setGraphic(Tools.cssIcon("img-view-icon-utl"));
				break;
			case "doc":
				t.setGraphic(Tools.cssIcon("img-view-icon-doc"));
				break;
			case "preIncludeLocal":
				t.setGraphic(Tools.cssIcon("img-view-icon-loc"));
				break;
			case "image":
				t.setGraphic(Tools.cssIcon("img-view-icon-img"));
				break;
			case "other":
				t.setGraphic(Tools.cssIcon("img-view-icon-other"));
				break;
			case "library":
				t.setGraphic(Tools.cssIcon("img-view-icon-lib"));
				break;
			case "linkerScript":
				t.setGraphic(Tools.cssIcon("img-view-icon-lsc"));
				break;
			case "include":
				t.setGraphic(Tools.cssIcon("img-view-icon-inc"));
				break;
			case "preIncludeGlobal":
				t.setGraphic(Tools.cssIcon("img-view-icon-glo"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Manage "addInclude" buttons (manage folders recursively)
	 *
	 * @param event
	 */
	@FXML
	private void addInclude(MouseEvent event) {

		// Used only in component mode, since update() hides the include button for untracked
		// files; the chosen folder's files are added with the include category.
		final DirectoryChooser folderChooser = new DirectoryChooser();
		folderChooser.setTitle("Choose the folder to add as include category");
		final String lastPathName = Preferences.userRoot().node("stm_packconfig")
				.get("last_folder_include_component_path", "");

		final File lastPath = new File(lastPathName);

		if (lastPath.exists()) {
			folderChooser.setInitialDirectory(lastPath);
		}

		final File selectedFolder = folderChooser.showDialog(thisWindow());

		if (selectedFolder != null) {
			if (selectedFolder.getParent() != null) {
				Preferences.userRoot().node("stm_packconfig").put(
						"last_folder_include_component_path", selectedFolder.getParent());
			} else {
				Preferences.userRoot().node("stm_packconfig").put(
						"last_folder_include_component_path", selectedFolder.toString());
			}

			// Prepare popup
			try {
				final FXMLLoader loader = new FXMLLoader(
						getClass().getResource(FXML_POPPACKCOMPONENTFILESTARGET));

				final Pane pane = loader.load();
				final PopPackComponentFilesTargetController popPackComponentFilesTargetController = loader
						.getController();

				final Stage stage = new Stage();
				popPackComponentFilesTargetController.setStageAndPane(stage, pane);

				// All files recursively in selectedFolder will be added as component files with
				// category format = include
				popPackComponentFilesTargetController.setParentController(parentCompController);
				popPackComponentFilesTargetController.updateAddInclude(selectedFolder, parentCompController.getUiItem(),
						parentCompController.getComponentFiles());

				stage.showAndWait();

			} catch (IOException ex) {
				LOG.fatal("Exception caught", ex);
			}
		}
	}

	/**
	 * Get window linked to component
	 *
	 * @return
	 */
	private Window thisWindow() {
		// Needs btnCollapse to be attached to a shown scene, or getScene() is null.
		return btnCollapse.getScene().getWindow();
	}

	/**
	 * Is Component, API controller or not
	 * 
	 * @return
	 */
	private boolean isTreeForComponentOrAPI() {
		// The mode depends only on whether a component controller has been set.
		if (parentCompController != null)
			return true;
		else
			return false;
	}

	/**
	 * Edit category of files selected in the tree
	 *
	 * @param event
	 */
	@FXML
	private void editSelectedFilesAttr(MouseEvent event) {

		// Gathers the library file of each checked leaf for the attribute editor.
		final ArrayList<LibraryFile> fileListSelected = new ArrayList<>();
		for (TreeItem<String> selectedItem : selectedLeaf) {
			fileListSelected.add(uiUntrackedFilesMap.get(selectedItem).getFile());
		}

		try {
			final FXMLLoader loader = new FXMLLoader(
					this.getClass().getResource("/fxml/pack/popPackFilesAttributes.fxml"));
			final VBox vBox = loader.load();
			final PopPackFilesAttributesController editController = loader.getController();
			// The editor reports to the component controller; the button is hidden in untracked
			// mode.
			editController.setParentCompController(parentCompController);

			final Stage stage = new Stage();
			stage.setTitle("Files Attributes editor");
			stage.getIcons().add(new Image("/fxml/newimg/PC_Icon.png"));
			editController.setStageAndPane(stage, vBox);
			editController.updateList(fileListSelected);

			stage.showAndWait();
		} catch (IOException ex) {
			LOG.fatal("Exception caught", ex);
		}
	}

	/**
	 * Set PendingApply from parent controller
	 * 
	 */
	public void setPendingApply() {
		// Does nothing in untracked mode.
		if (isTreeForComponentOrAPI()) { // Component or API Register
			parentCompController.setPendingApply();
		}
	}
}
