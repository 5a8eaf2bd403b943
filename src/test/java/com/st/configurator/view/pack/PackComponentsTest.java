/*
 * Exercises the pack view's components section through its editor popup: bundles and components,
 * their file lists, a condition set on files, an Application group change, and APIs with files.
 * Each test changes the model through clicks, then checks attributes in the text at index 1 of the
 * array from save(). One test also checks index 0 for source-to-pack path pairs. The helpers scope
 * lookups to the window titled editorTitle, create source files under dir/src, and drive the
 * target path popup that places chosen files.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.configurator.controller.AppController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.CheckBoxTreeCell;

import org.junit.jupiter.api.Test;
import org.testfx.service.query.NodeQuery;

/**
 * The bundles and components table with its editor, the editor's files, and the APIs.
 */
class PackComponentsTest extends PackViewTestBase {

	/**
	 * Title of the window that editor(), fillEditor and clickEditor search; the API test switches
	 * it to Api editor before its first lookup.
	 */
	private String editorTitle = "Component editor";

	private NodeQuery editor() {
		return in(editorTitle);
	}

	/**
	 * For a ComboBox the text goes into its editor field, so editable combos such as class and
	 * group take free text; any other node is passed to fill as it is.
	 */
	private void fillEditor(String id, String text) {
		Object node = editor().lookup(id).query();
		fill(node instanceof ComboBox ? ((ComboBox<?>) node).getEditor() : (Node) node, text);
	}

	private void clickEditor(String id) {
		clickOn(editor().lookup(id).queryAs(Node.class));
	}

	/**
	 * Creates dir/src/<path> with its parent folders and writes the relative path as its content,
	 * so each file has distinct, non-empty text; the returned path is the file itself.
	 */
	private Path source(String path) throws Exception {
		Path file = dir.resolve("src").resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, path);
		return file;
	}

	/**
	 * Places files as the target popup does once the chooser has answered, in the folder of the
	 * given proposal.
	 */
	private void placeIn(String proposal, Consumer<PopPackComponentFilesTargetController> setup) {
		// The setup callback hands the popup its files as the chooser would. The radio button
		// labelled [Pack Root Dir]/ plus the proposal is then selected and applied, so an empty
		// proposal selects the button reading [Pack Root Dir]/ alone.
		popup(TARGET_POPUP, "Target path selection", setup);
		clickOn(target().lookup((RadioButton r) -> r.getText().equals("[Pack Root Dir]/" + proposal)).queryAs(RadioButton.class));
		clickOn(target().lookup("#btnApply").queryButton());
	}

	private void check(String file) {
		// Ticks the check box of the first tree cell whose item text starts with the given name;
		// the match is by prefix, so the first such item in lookup order wins.
		clickOn(editor().lookup((CheckBoxTreeCell<?> c) -> String.valueOf(c.getItem()).startsWith(file)).lookup(".check-box").queryAs(CheckBox.class));
	}

	@Test
	void bundlesAndComponentsNewEditCloneDeletePrevNext() throws Exception {
		expand("Bundles");
		clickOn("+ Component");
		clickEditor("#comboBoxBundle");
		// - No Bundle - is chosen so the new component is not placed in a bundle.
		clickOn("- No Bundle -");
		fillEditor("#comboBoxClass", "Device");
		fillEditor("#comboBoxGroup", "Blink");
		fillEditor("#tfVersion", "1.0.0");
		fillEditor("#taDescription", "Blink component");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");
		// The section title is expected to count one bundle and four components after the add.
		assertEquals("Bundles (1) and components (4)", lookup("#tpComponents").queryAs(TitledPane.class).getText());

		clickOn(rowButton("Device Startup / Core", "edit18-button"));
		fillEditor("#taDescription", "Startup code v2");
		clickEditor("#btnApply");
		// Prev and Next step through the rows from the one being edited: Prev reaches Board
		// Extension Display and Next returns to Device Startup / Core.
		clickEditor("#btnPrev");
		assertEquals("Component : Board Extension Display", editor().lookup("#lblComponentId").queryAs(Label.class).getText());
		clickEditor("#btnNext");
		assertEquals("Component : Device Startup / Core", editor().lookup("#lblComponentId").queryAs(Label.class).getText());
		clickEditor("#btnClosePopup");

		// The clone differs only in its subgroup, Core2, which the final check expects as Csub in
		// the saved text.
		clickOn(rowButton("Device Startup / Core", "clone-button"));
		fillEditor("#comboBoxSubgroup", "Core2");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");

		clickOn(rowButton("Device Blink", "edit18-button"));
		// Deleting the new Blink component is why its description must be absent from the saved
		// text.
		clickEditor("#btnDelete");

		clickOn("+ Bundle");
		fillEditor("#tfBName", "Gizmos");
		fillEditor("#comboBoxBClass", "Board Support");
		fillEditor("#tfBVersion", "1.0.0");
		fillEditor("#taBDescription", "Gizmo bundle");
		// The URL radio button is chosen before the doc field is filled with a web address.
		clickEditor("#rbURL");
		fillEditor("#tfBDoc", "http://www.example.com/gizmos.html");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");
		assertEquals("Bundles (2) and components (4)", lookup("#tpComponents").queryAs(TitledPane.class).getText());

		// Index 1 holds the text checked as pdsc: the edited description, the clone's subgroup and
		// the new bundle name must all be present.
		String pdsc = save()[1];
		assertTrue(pdsc.contains("Startup code v2") && pdsc.contains("Csub=\"Core2\"") && pdsc.contains("Cbundle=\"Gizmos\""), pdsc);
		assertFalse(pdsc.contains("Blink component"), pdsc);
	}

	@Test
	void componentFilesAddFolderIncludeAttributesDelete() throws Exception {
		expand("Bundles");
		Path main = source("app/main.c");
		Path util = source("app/util.h");
		Path lib = source("lib/core/a.c");
		source("lib/core/b.c");
		Path inc = source("inc/api.h").getParent();
		// The component editor is opened directly, in edit mode, for the first entry of
		// getComponentsList(true), with the components section as its parent controller.
		SubComponentsController components = section("subComponentsController");
		PopPackComponentController popup = popup("/fxml/pack/popPackComponent.fxml", "Component editor", (PopPackComponentController p) -> {
			p.setParentController(components);
			p.update(new UITableComponent(AppController.getPdscRoot().getPdscComponents().getComponentsList(true).get(0)), "edit");
		});
		clickOn("Component's Files");
		// Each placeIn call hands the target popup files as if picked in a chooser and applies the
		// proposal named first: app for two files, core for a folder and its children, and the
		// pack root for an include folder.
		placeIn("app", p -> {
			p.setParentController(popup);
			p.updateAddFiles(Arrays.asList(main.toFile(), util.toFile()), popup.getUiItem(), popup.getComponentFiles());
		});
		// listFiles gives the folder's direct children, a.c and b.c, which the saved text must
		// show as core/a.c and core/b.c.
		File folder = lib.getParent().toFile();
		placeIn("core", p -> {
			p.setParentController(popup);
			p.updateAddFolder(folder, Arrays.asList(folder.listFiles()), popup.getUiItem(), popup.getComponentFiles());
		});
		placeIn("", p -> {
			p.setParentController(popup);
			p.updateAddInclude(inc.toFile(), popup.getUiItem(), popup.getComponentFiles());
		});

		check("main.c");
		// Only main.c is ticked when the attributes editor opens, so the config attribute set here
		// applies to that file.
		clickEditor("#btnEditSelAttr");
		ComboBox<String> attr = in("Files Attributes editor").lookup("#comboBoxAttr").query();
		interact(() -> attr.setValue("config"));
		clickOn(in("Files Attributes editor").lookup("#btnApply").queryButton());
		// startup.s is not added by this test, so it comes from the component being edited;
		// ticking it and deleting the selection must drop it from the saved text.
		check("startup.s");
		clickEditor("#btnDeleteSelected");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");

		String[] saved = save();
		assertTrue(saved[1].contains("name=\"app/main.c\"") && saved[1].contains("attr=\"config\""), saved[1]);
		assertTrue(saved[1].contains("name=\"app/util.h\"") && saved[1].contains("name=\"core/a.c\"") && saved[1].contains("name=\"core/b.c\""), saved[1]);
		// The include folder is accepted with or without a category attribute directly before its
		// name.
		assertTrue(saved[1].contains("category=\"include\" name=\"inc/\"") || saved[1].contains("name=\"inc/\""), saved[1]);
		assertFalse(saved[1].contains("startup.s"), saved[1]);
		// Index 0 pairs each source with its place in the pack as source::target, with the source
		// path written with forward slashes whatever the OS separator is.
		assertTrue(saved[0].contains(main.toString().replace(File.separatorChar, '/') + "::app/main.c"), saved[0]);
	}

	@Test
	void filesWithDifferentVersionsTakeOneCondition() throws Exception {
		expand("Bundles");
		clickOn(rowButton("Temperature sensor", "edit18-button"));
		clickOn("Component's Files");
		check("temp.c");
		// A file and a folder are ticked together, so the single condition chosen next is set on
		// both entries.
		check("Inc");
		clickEditor("#btnEditSelAttr");
		ComboBox<String> condition = in("Files Attributes editor").lookup("#comboBoxCondition").query();
		interact(() -> condition.setValue("CondB"));
		clickOn(in("Files Attributes editor").lookup("#btnApply").queryButton());
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");

		String pdsc = save()[1];
		assertTrue(pdsc.contains("condition=\"CondB\" name=\"Src/temp.c\"") && pdsc.contains("condition=\"CondB\" name=\"Inc/\""), pdsc);
		// The saved text must also keep an entry with src Src and version 1.0.0.
		assertTrue(pdsc.contains("src=\"Src\" version=\"1.0.0\"/>"), pdsc);
	}

	@Test
	void applicationComponentDropsItsNonDocFilesOnClose() throws Exception {
		expand("Bundles");
		clickOn(rowButton("Device Startup / Core", "edit18-button"));
		// Moving the component to the Application group makes closing the editor show a dialog.
		// After OK the editor is closed, the group change is saved, and startup.s is gone from the
		// saved text.
		fillEditor("#comboBoxGroup", "Application");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");
		clickOn(lookup(".dialog-pane").lookup((Button b) -> b.getText().equals("OK")).queryButton());
		assertFalse(shown(editorTitle));

		String pdsc = save()[1];
		assertTrue(pdsc.contains("Cgroup=\"Application\"") && !pdsc.contains("startup.s"), pdsc);
	}

	@Test
	void apisNewEditCloneDeleteWithFiles() throws Exception {
		expand("APIs");
		// From here on every editor lookup searches the window titled Api editor.
		editorTitle = "Api editor";
		clickOn("+ API");
		fillEditor("#comboBoxApiClass", "Device");
		fillEditor("#comboBoxApiGroup", "Empty API");
		fillEditor("#tfApiVersion", "1.0.0");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");
		// Closing the new API editor shows a dialog; after OK the editor is closed and the section
		// is expected to list one API.
		clickOn(lookup(".dialog-pane").lookup((Button b) -> b.getText().equals("OK")).queryButton());
		assertFalse(shown(editorTitle));
		assertEquals("APIs (1)", lookup("#tpApis").queryAs(TitledPane.class).getText());

		Path header = source("api/gizmo.h");
		SubApisController apis = section("subApisController");
		// A second API editor is opened directly in new mode, with a fresh Api of placeholder
		// class and group, so that its file list can be driven through placeIn.
		PopPackComponentController popup = popup("/fxml/pack/popPackComponent.fxml", editorTitle, (PopPackComponentController p) -> {
			p.setApiParentController(apis);
			p.update(new UITableApi(new Api("ClassToBeDefined", "GroupToBeDefined")), "new");
		});
		// Class, group and version are filled and applied before the files tab is used.
		fillEditor("#comboBoxApiClass", "Device");
		fillEditor("#comboBoxApiGroup", "Gizmo API");
		fillEditor("#tfApiVersion", "1.0.0");
		clickEditor("#btnApply");
		clickOn("API's Files");
		placeIn("api", p -> {
			p.setParentController(popup);
			p.updateAddFiles(Arrays.asList(header.toFile()), popup.getUiItem(), popup.getComponentFiles());
		});
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");
		assertEquals("APIs (2)", lookup("#tpApis").queryAs(TitledPane.class).getText());
		assertTrue(save()[1].contains("name=\"api/gizmo.h\""));

		clickOn(rowButton("Device Widget API", "edit18-button"));
		fillEditor("#taApiDescription", "The widget API v2");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");
		clickOn(rowButton("Device Widget API", "clone-button"));
		fillEditor("#comboBoxApiGroup", "Widget API2");
		clickEditor("#btnApply");
		clickEditor("#btnClosePopup");
		clickOn(rowButton("Device Gizmo API", "edit18-button"));
		clickEditor("#btnDelete");
		// The clone adds one API and the delete removes Gizmo API, so the count is back at two.
		assertEquals("APIs (2)", lookup("#tpApis").queryAs(TitledPane.class).getText());

		String pdsc = save()[1];
		assertTrue(pdsc.contains("The widget API v2") && pdsc.contains("Cgroup=\"Widget API2\""), pdsc);
		assertFalse(pdsc.contains("Gizmo API"), pdsc);
	}
}
