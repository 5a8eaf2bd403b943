/*
 * Drives the pack view's conditions and examples sections through their editor popups and checks
 * the text at index 1 of save(). Conditions with rule rows are added, edited, cloned, renamed and
 * deleted, and prev/next is checked against a condition that has no rules. For examples,
 * scanFolder reproduces the source-folder Browse step by reflection. It clears the editor's static
 * projectFiles list, walks the folder with the editor's own visitor, then calls the editor's
 * private methods on the FX thread. reveal scrolls the example editor so that nodes lower in its
 * form can be clicked.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.controller.AppController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeTableCell;

import org.junit.jupiter.api.Test;
import org.testfx.service.query.NodeQuery;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The conditions with their rule rows, and the examples.
 */
class PackConditionsExamplesTest extends PackViewTestBase {

	/**
	 * Opens the combo and clicks the first list cell whose text equals item; the lookup is not
	 * scoped to the editor, since a ComboBox lists its items in a separate popup window.
	 */
	private void pick(Node combo, String item) {
		clickOn(combo);
		clickOn(lookup((ListCell<?> c) -> item.equals(c.getText())).queryAs(ListCell.class));
	}

	private NodeQuery editor() {
		return in("Condition editor");
	}

	@Test
	void conditionsNewEditCloneDeleteWithRules() throws Exception {
		expand("Conditions");
		clickOn("+ Condition");
		fill(editor().lookup("#tfId").query(), "CondC");
		pick(editor().lookup("#comboBoxAttr").query(), "Dcore");
		pick(editor().lookup("#comboBoxVal").query(), "Cortex-M0");
		// + Attribute adds a second attribute row; both queries are copied into lists so that row
		// 1 can be indexed, and its value combo takes free text.
		clickOn("+ Attribute");
		List<Node> attrs = List.copyOf(editor().lookup("#comboBoxAttr").queryAll());
		pick(attrs.get(1), "Tcompiler");
		fill(((ComboBox<?>) List.copyOf(editor().lookup("#comboBoxVal").queryAll()).get(1)).getEditor(), "GCC");
		// The two attributes form one require rule, which the end of the test expects as a single
		// element carrying both attributes.
		pick(editor().lookup("#cbRuleType").query(), "require");
		clickOn("Save rule");
		clickOn(editor().lookup("#btnApply").queryButton());
		// Apply closes the new condition's editor, and the count rises to three.
		assertFalse(shown("Condition editor"));
		assertEquals("Conditions (3)", lookup("#tpConditions").queryAs(TitledPane.class).getText());

		clickOn(rowButton("CondA", "edit18-button"));
		// Rules are listed as type: attribute="value"; deleting CondA's deny rule is why IAR must
		// be absent from the saved text.
		clickOn("deny: Tcompiler=\"IAR\"");
		clickOn("Delete rule");
		clickOn(editor().lookup("#btnApply").queryButton());

		clickOn(rowButton("CondB", "clone-button"));
		fill(editor().lookup("#tfId").query(), "CondD");
		clickOn(editor().lookup("#btnApply").queryButton());
		assertEquals("Conditions (4)", lookup("#tpConditions").queryAs(TitledPane.class).getText());
		// An edited condition cannot take the id of another one.
		clickOn(rowButton("CondD", "edit18-button"));
		fill(editor().lookup("#tfId").query(), "CondB");
		clickOn(editor().lookup("#btnApply").queryButton());
		// The id clash is reported in a dialog; after OK the editor is still open, and Cancel
		// discards the change, leaving four conditions.
		clickOn(lookup(".dialog-pane").lookup((Button b) -> b.getText().equals("OK")).queryButton());
		clickOn(editor().lookup((Button b) -> b.getText().equals("Cancel")).queryButton());
		assertEquals("Conditions (4)", lookup("#tpConditions").queryAs(TitledPane.class).getText());

		clickOn(rowButton("CondA", "edit18-button"));
		clickOn(editor().lookup("#btnDelete").queryButton());
		// After OK the editor is expected to remain open, and the saved text still holds CondA.
		clickOn(lookup(".dialog-pane").lookup((Button b) -> b.getText().equals("OK")).queryButton());
		assertTrue(shown("Condition editor"));
		clickOn(editor().lookup((Button b) -> b.getText().equals("Cancel")).queryButton());
		clickOn(rowButton("CondD", "edit18-button"));
		// CondD is deleted without a dialog; the count falls from four to three, so only CondD was
		// removed.
		clickOn(editor().lookup("#btnDelete").queryButton());
		assertEquals("Conditions (3)", lookup("#tpConditions").queryAs(TitledPane.class).getText());

		String pdsc = save()[1];
		// Only the CondC element, from its start tag to the first closing tag after it, is
		// searched for the rule; if either tag were missing, indexOf would return -1 and substring
		// would throw.
		String condC = pdsc.substring(pdsc.indexOf("<condition id=\"CondC\">"));
		condC = condC.substring(0, condC.indexOf("</condition>"));
		assertTrue(condC.contains("<require Dcore=\"Cortex-M0\" Tcompiler=\"GCC\"/>"), pdsc);
		assertTrue(pdsc.contains("<condition id=\"CondA\">") && !pdsc.contains("IAR") && !pdsc.contains("CondD"), pdsc);
	}

	@Test
	void renamedConditionFollowsInComponentsAndApis() throws Exception {
		expand("Conditions");
		clickOn(rowButton("CondA", "edit18-button"));
		fill(editor().lookup("#tfId").query(), "SensorCondV2");
		clickOn(editor().lookup("#btnApply").queryButton());

		expand("Bundles");
		// The test waits up to ten seconds for a tree table cell whose text ends with the new id
		// in parentheses, trailing space included, before editing a component.
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS,
				() -> lookup((TreeTableCell<?, ?> c) -> String.valueOf(c.getText()).endsWith("( SensorCondV2 ) ")).tryQuery().isPresent());
		clickOn(rowButton("Temperature sensor", "edit18-button"));
		fill(in("Component editor").lookup("#taDescription").query(), "Temperature sensor v2");
		clickOn(in("Component editor").lookup("#btnApply").queryButton());
		clickOn(in("Component editor").lookup("#btnClosePopup").queryButton());

		String pdsc = save()[1];
		// The check is for CondA followed by a quote, so only an attribute value that is exactly
		// CondA counts, not a longer id beginning with it.
		assertTrue(pdsc.contains("Temperature sensor v2") && !pdsc.contains("CondA\""), pdsc);
	}

	@Test
	void prevNextReachConditionsWithoutTestsOrCollapsed() throws Exception {
		Path projectFile = project.resolve(".project").resolve("projectFile.xml");
		// A condition CondE with only a description is inserted before the closing conditions tag,
		// and the project is reopened from disk so that the view loads it.
		Files.writeString(projectFile, Files.readString(projectFile).replace("</conditions>", "<condition id=\"CondE\"><description>No tests</description></condition></conditions>"));
		interact(() -> AppController.getRootControllerHandler().openProjectFromProjectRootDir(project.toString()));
		clickOn("Views").clickOn("Pack view");
		expand("Conditions");
		clickOn(rowButton("CondB", "edit18-button"));
		// Next from CondB reaches CondE, so a condition without rules is not skipped.
		clickOn(editor().lookup("#btnNext").queryButton());
		assertEquals("CondE", editor().lookup("#tfId").queryAs(TextField.class).getText());
		clickOn(editor().lookup((Button b) -> b.getText().equals("Cancel")).queryButton());

		// With the section collapsed, Prev from CondB must still reach CondA.
		clickOn(lookup("#tpConditions").lookup("#btnCollapse").queryButton());
		clickOn(rowButton("CondB", "edit18-button"));
		clickOn(editor().lookup("#btnPrev").queryButton());
		assertEquals("CondA", editor().lookup("#tfId").queryAs(TextField.class).getText());
	}

	/**
	 * Scrolls the example editor so that the node can be clicked.
	 */
	private void reveal(Node node) {
		ScrollPane scroll = in("Example editor").lookup("#spParameters").query();
		interact(() -> {
			// Takes the node's y offset within the scroll content, subtracts a 20-pixel margin and
			// divides by the scrollable range, clamped to 0..1. For example, y = 520 with content
			// 1000 and viewport 400 gives (520 - 20) / 600, about 0.83.
			double y = scroll.getContent().sceneToLocal(node.localToScene(0, 0)).getY();
			double range = scroll.getContent().getBoundsInLocal().getHeight() - scroll.getViewportBounds().getHeight();
			scroll.setVvalue(Math.max(0, Math.min(1, (y - 20) / range)));
		});
	}

	private void fillExample(String id, String text) {
		Node node = in("Example editor").lookup(id).query();
		reveal(node);
		// The node is scrolled into view before it is filled; combo boxes take the text in their
		// editor field.
		fill(node instanceof ComboBox ? ((ComboBox<?>) node).getEditor() : node, text);
	}

	private void clickExample(String id) {
		Node node = in("Example editor").lookup(id).query();
		reveal(node);
		clickOn(node);
	}

	/**
	 * Calls the first method declared on the target's own class that matches the name and argument
	 * count, bypassing access checks. Inherited methods are not searched, and an exception thrown
	 * by the method arrives wrapped in InvocationTargetException.
	 */
	private static Object call(Object target, String method, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/**
	 * What the source folder's Browse button does once the directory chooser has answered: scan
	 * the folder for project files, place it in the pack, list its project environments.
	 */
	private void scanFolder(PopPackExampleController editor, File folder) throws Exception {
		// get(null) reads projectFiles as a static field; the list is cleared first so that files
		// from an earlier scan do not remain.
		Field projectFiles = PopPackExampleController.class.getDeclaredField("projectFiles");
		projectFiles.setAccessible(true);
		((List<?>) projectFiles.get(null)).clear();
		// The walk follows links and goes at most four levels below the folder.
		Files.walkFileTree(folder.toPath(), EnumSet.of(FileVisitOption.FOLLOW_LINKS), 4, new PopPackExampleController.FindProjectFilesVisitor());
		// The private calls and the text field change run on the FX thread, where an exception is
		// rethrown as IllegalStateException; waitForFxEvents blocks until that queued work has
		// run.
		Platform.runLater(() -> {
			try {
				call(editor, "getTargetFile", folder);
				in("Example editor").lookup("#tfFolderSource").queryAs(TextField.class).setText(folder.getPath());
				call(editor, "updateProjectEnvironment");
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		WaitForAsyncUtils.waitForFxEvents();
	}

	@Test
	void examplesNewEditDeleteWithFolderKeywordsCategoriesComponents() throws Exception {
		expand("Examples");
		clickOn("Project").clickOn("Save");
		// The project is saved first, and the test waits until it counts as saved, so that the
		// later check that Apply marks it unsaved is meaningful.
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !AppController.isProjectNotSaved());
		clickOn(rowButton("Blinky WidgetBoard Acme", "edit18-button"));
		clickExample("#btnAddKeyword");
		clickExample("#tfAddKeyword");
		write("Sensor");
		clickOn(in("Example editor").lookup("#hBoxAddKeyword").lookup((Button b) -> b.getText().equals("Add")).queryButton());
		clickExample("#btnAddCategory");
		clickExample("#tfAddCategory");
		write("Demo");
		clickOn(in("Example editor").lookup("#hBoxAddCategory").lookup((Button b) -> b.getText().equals("Add")).queryButton());
		ListView<?> available = in("Example editor").lookup("#lvComponents").query();
		reveal(available);
		// The list is scrolled into view, then the first cell whose item mentions Display is
		// picked and moved to the selected components.
		clickOn(from(available).lookup((ListCell<?> c) -> String.valueOf(c.getItem()).contains("Display")).queryAs(Node.class));
		clickExample("#btnSelectComponent");
		fillExample("#taDescription", "Blinky example v2");
		clickExample("#btnApply");
		// Apply on an edit must mark the project as not saved.
		assertTrue(AppController.isProjectNotSaved());
		clickExample("#btnClosePopUp");

		Path folder = dir.resolve("gizmo");
		// The folder holds EWARM/Project.ewp and a readme, so the scan has a project file to find
		// and the doc field can name readme.txt.
		Files.createDirectories(folder.resolve("EWARM"));
		Files.writeString(folder.resolve("EWARM").resolve("Project.ewp"), "<project/>");
		Files.writeString(folder.resolve("readme.txt"), "Gizmo");
		SubExamplesController examples = section("subExamplesController");
		PopPackExampleController editor = popup("/fxml/pack/popPackExample.fxml", "Example editor", (PopPackExampleController p) -> p.setParentController(examples));
		fillExample("#tfName", "Gizmo");
		fillExample("#tfVersion", "1.0.0");
		fillExample("#tfBoardName", "WidgetBoard");
		fillExample("#cbVendor", "Acme");
		pick(in("Example editor").lookup("#cbType").query(), "Examples");
		fillExample("#taDescription", "Gizmo example");
		scanFolder(editor, folder.toFile());
		// After the scan the target window's Apply is clicked; the saved text must then place the
		// example under Projects/WidgetBoard/Examples/Gizmo.
		clickOn(target().lookup("#btnApply").queryButton());
		fillExample("#tfDoc", "readme.txt");
		clickExample("#btnApply");
		fillExample("#taDescription", "Gizmo example v2");
		// This second Apply changes only the description, and the saved text must hold a single
		// example named Gizmo, so it updates the entry rather than adding another.
		clickExample("#btnApply");
		clickExample("#btnClosePopUp");
		assertEquals("Examples (2)", lookup("#tpExamples").queryAs(TitledPane.class).getText());

		String[] saved = save();
		assertTrue(saved[1].contains("name=\"Gizmo\"") && saved[1].contains("Projects/WidgetBoard/Examples/Gizmo"), saved[1]);
		assertTrue(saved[1].contains("Gizmo example v2") && saved[1].indexOf("name=\"Gizmo\"") == saved[1].lastIndexOf("name=\"Gizmo\""), saved[1]);
		assertTrue(saved[1].contains("folder=\"EWARM\" load=\"Project.ewp\""), saved[1]);
		assertTrue(saved[1].contains("<keyword>Sensor</keyword>") && saved[1].contains("<category>Demo</category>") && saved[1].contains("Cgroup=\"Display\""), saved[1]);
		// Index 0 pairs the source folder, written with forward slashes, with its place in the
		// pack.
		assertTrue(saved[0].contains(folder.toString().replace(File.separatorChar, '/') + "::Projects/WidgetBoard/Examples/Gizmo"), saved[0]);

		clickOn(rowButton("Gizmo WidgetBoard Acme", "edit18-button"));
		// No dialog is answered on this delete; the count drops to one, and Gizmo is gone from the
		// saved text.
		clickExample("#btnDelete");
		assertEquals("Examples (1)", lookup("#tpExamples").queryAs(TitledPane.class).getText());
		assertFalse(save()[1].contains("Gizmo"));
	}
}
