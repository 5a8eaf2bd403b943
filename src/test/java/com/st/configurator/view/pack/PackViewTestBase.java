package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.configurator.TestProjects;
import com.st.configurator.controller.AppController;
import com.st.configurator.view.MovableSizableWindow;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.service.query.NodeQuery;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Starts the main window on a project made from the sample pack and opens Views > Pack view, as a
 * user does.
 */
abstract class PackViewTestBase extends FxRobot {

	static final String TARGET_POPUP = "/fxml/pack/popPackComponentFilesTarget.fxml";

	@TempDir
	Path dir;
	Path project;

	@BeforeEach
	void openPackView() throws Exception {
		TestProjects.startMainWindow();
		interact(() -> AppController.getRootControllerHandler().getRootContainer().getScene().getWindow().setHeight(800));
		assertEquals(Collections.emptyList(), TestProjects.fromPack(dir, "widgets", TestProjects.samplePack(dir)));
		project = dir.resolve("widgets");
		interact(() -> AppController.getRootControllerHandler().openProjectFromProjectRootDir(project.toString()));
		clickOn("Views").clickOn("Pack view");
	}

	@AfterEach
	void closeWindows() throws Exception {
		FxToolkit.cleanupStages();
	}

	/**
	 * Expands the pane of the pack view whose title starts with the given text, and returns once
	 * the accordion has ended the open and the close, as a user sees them end: each title's arrow
	 * has turned all the way. Until then the open pane's content is still growing and moving.
	 */
	void expand(String title) throws TimeoutException {
		TitledPane pane = lookup((TitledPane p) -> p.getText().startsWith(title)).query();
		interact(() -> pane.setExpanded(true));
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> lookup(".titled-pane > .title > .arrow-button > .arrow").queryAll().stream()
				.allMatch(arrow -> arrow.getRotate() == (((TitledPane) arrow.getParent().getParent().getParent()).isExpanded() ? 0 : -90)));
		WaitForAsyncUtils.waitForFxEvents();
	}

	boolean shown(String windowTitle) {
		return listTargetWindows().stream().anyMatch(w -> w instanceof Stage && windowTitle.equals(((Stage) w).getTitle()));
	}

	/**
	 * Nodes of the shown target path popup.
	 */
	NodeQuery target() {
		return from(lookup("#vbTargetPathHelper").query().getScene().getRoot());
	}

	/**
	 * Nodes of the shown window with that title.
	 */
	NodeQuery in(String windowTitle) {
		return from(((Stage) window(w -> w instanceof Stage && windowTitle.equals(((Stage) w).getTitle()))).getScene().getRoot());
	}

	/**
	 * Replaces the text of a field as a user does.
	 */
	void fill(Node field, String text) {
		clickOn(field).push(KeyCode.SHORTCUT, KeyCode.A).push(KeyCode.BACK_SPACE);
		if (!text.isEmpty()) {
			write(text);
		}
	}

	/**
	 * The button (by style class) of the table row showing the given text, once the table has laid
	 * out that row with its buttons.
	 */
	Button rowButton(String text, String styleClass) throws TimeoutException {
		Supplier<NodeQuery> button = () -> lookup((TreeTableRow<?> r) -> r.getItem() != null
				&& from(r).lookup((TreeTableCell<?, ?> c) -> text.equals(c.getText())).tryQuery().isPresent())
				.lookup("." + styleClass);
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> button.get().tryQuery().isPresent());
		return button.get().query();
	}

	/**
	 * A section view of the pack view, as FXML gave it to its parent.
	 */
	@SuppressWarnings("unchecked")
	<T> T section(String field) throws Exception {
		Field f = SubPdscViewController.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(AppController.getSubPdscViewController());
	}

	/**
	 * Opens a popup as the views do once the file or folder chooser has answered.
	 */
	<T extends MovableSizableWindow> T popup(String fxml, String title, Consumer<T> setup) {
		return WaitForAsyncUtils.waitForAsyncFx(10000, () -> {
			FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
			Pane pane = loader.load();
			T popup = loader.getController();
			Stage stage = new Stage();
			stage.setTitle(title);
			popup.setStageAndPane(stage, pane);
			setup.accept(popup);
			stage.show();
			return popup;
		});
	}

	/**
	 * Saves the project as Project > Save does; returns projectFile.xml and the .pdsc written.
	 */
	String[] save() throws Exception {
		assertEquals(Collections.emptyList(), AppController.getProject().saveProject());
		Path dotProject = project.resolve(".project");
		String pdsc = AppController.getPdscRoot().getPackVendor() + "." + AppController.getPdscRoot().getCompositePackName().getPackName() + ".pdsc";
		return new String[] { Files.readString(dotProject.resolve("projectFile.xml"), StandardCharsets.UTF_8),
				Files.readString(dotProject.resolve(pdsc), StandardCharsets.UTF_8) };
	}
}
