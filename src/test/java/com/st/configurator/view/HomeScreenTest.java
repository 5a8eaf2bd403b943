/*
 * TestFX tests of the home screen's recent projects and of opening a project folder. Each test
 * starts the main window and creates projects from scratch in the test's temp folder, which adds
 * them to the recent list. Most tests then restart the window so the list is loaded again. The
 * tests check the recent table, the File menu's "Recent projects" submenu, removal and opening
 * through the row buttons, and the refusal of a folder that is not a project. Stages are cleaned
 * up after each test, but the recent list file lives in the user's home folder and stays between
 * tests.
 */
package com.st.configurator.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.TestProjects;
import com.st.configurator.controller.AppController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The home screen of the main window: recent projects, opening projects.
 */
public class HomeScreenTest extends FxRobot {

    /**
     * JUnit injects a new temp folder for each test, so project names only need to differ within
     * one test.
     */
    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() throws Exception {
        FxToolkit.cleanupStages();
    }

    @Test
    void startShowsRecentProjects() throws Exception {
        TestProjects.startMainWindow();
        String first = created("First");
        String second = created("Second");
        String gone = created("Gone");
        // The folder is deleted before the restart, so the reloaded list must drop it from the
        // table and from the saved file.
        FileUtils.deleteDirectory(Path.of(gone).toFile());

        restart();

        List<String> shown = recentTable().getItems().stream().map(UITableRecentProjects::getPath).collect(Collectors.toList());
        assertTrue(shown.contains(first) && shown.contains(second), shown.toString());
        assertFalse(shown.contains(gone));
        assertTrue(recentMenu().containsAll(List.of(first, second)));
        // This is the real file in the user's home folder, not a copy. Only the presence of first
        // and the absence of gone are checked, because other tests also write entries to it.
        String file = Files.readString(Path.of(System.getProperty("user.home"), ".configurator", "recentProjects.xml"));
        assertTrue(file.contains(first) && !file.contains(gone));
    }

    @Test
    void openRecentProjectAndRemoveOne() throws Exception {
        TestProjects.startMainWindow();
        String kept = created("Kept");
        String removed = created("Removed");
        restart();

        // A removed project must vanish from the table, from the project list and from the menu.
        // The project list is read on the FX thread through asyncFx, and get() waits for that
        // read.
        clickOn(rowButton(removed, ".remove-button"));
        assertFalse(recentTable().getItems().stream().anyMatch(row -> row.getPath().equals(removed)));
        assertFalse(WaitForAsyncUtils.asyncFx(() -> AppController.getProject().getProjectsList().contains(removed)).get());
        assertFalse(recentMenu().contains(removed));

        // The open button must make the kept folder the open project directory and show it.
        clickOn(rowButton(kept, ".open-button"));
        assertEquals(kept, AppController.getProject().getProjectDirectory());
        assertProjectShown("Kept");
    }

    @Test
    void openOtherFolder() throws Exception {
        TestProjects.startMainWindow();
        String other = created("Other");
        // "Open project..." hands the folder chosen in its dialog to openProjectFromProjectRootDir.
        interact(() -> AppController.getRootControllerHandler().openProjectFromProjectRootDir(other));
        assertProjectShown("Other");

        Path notProject = Files.createDirectory(dir.resolve("NotAProject"));
        // runLater posts the call without waiting for it, which leaves the test thread free to
        // answer the alert it raises. answerAlert reads the alert's text and closes it.
        Platform.runLater(() -> AppController.getRootControllerHandler().openProjectFromProjectRootDir(notProject.toString()));
        assertEquals("- Error on project folders structure.", TestProjects.answerAlert(this));
        // After the refusal no project is open: the name label is empty, the recent table is shown
        // again and the Project menu is disabled.
        assertEquals("", lookup("#lblOpenProjectName").queryAs(Label.class).getText());
        assertTrue(lookup("#tvRecent").tryQuery().isPresent());
        assertTrue(menu("Project").isDisable());
    }

    /**
     * Creates a project from scratch (added to the recent list) and returns its folder.
     */
    private String created(String name) throws Exception {
        // fromScratch returns the error messages, and an empty list means the project was written.
        assertTrue(TestProjects.fromScratch(dir, name).isEmpty());
        return dir.resolve(name).toString();
    }

    /**
     * Closing every stage and starting again makes the main window read the recent list afresh.
     */
    private void restart() throws Exception {
        FxToolkit.cleanupStages();
        TestProjects.startMainWindow();
    }

    private TableView<UITableRecentProjects> recentTable() {
        return lookup("#tvRecent").query();
    }

    private List<String> recentMenu() {
        // Returns the texts of the submenu items, or an empty list when the File menu has no
        // "Recent projects" item.
        return menu("File").getItems().stream().filter(item -> "Recent projects".equals(item.getText()))
                .flatMap(item -> ((Menu) item).getItems().stream())
                .map(MenuItem::getText).collect(Collectors.toList());
    }

    private Menu menu(String text) {
        // get() throws when no menu has this text, which fails the calling test.
        return lookup(".menu-bar").queryAs(MenuBar.class).getMenus().stream().filter(menu -> menu.getText().equals(text)).findFirst().get();
    }

    /**
     * The open or remove button of the row of the given project, scrolled into view.
     */
    private Node rowButton(String path, String styleClass) {
        TableView<UITableRecentProjects> table = recentTable();
        // The row index is the project's position in the table's items.
        int index = table.getItems().stream().map(UITableRecentProjects::getPath).collect(Collectors.toList()).indexOf(path);
        // The table only builds cells for rows in view, so the row is scrolled into view before
        // its buttons are looked up.
        interact(() -> table.scrollTo(index));
        // Among all buttons with this style class, the one whose parent TableCell sits at the
        // row's index is taken. This relies on the button being placed directly in the cell.
        return lookup(styleClass).queryAllAs(Button.class).stream()
                .filter(button -> ((TableCell<?, ?>) button.getParent()).getIndex() == index).findFirst().get();
    }

    private void assertProjectShown(String name) {
        assertTrue(lookup("#lblOpenProjectName").queryAs(Label.class).getText().endsWith(name));
        // A shown project leaves two children in the root container, and both the Project and
        // Views menus are enabled.
        assertEquals(2, AppController.getRootControllerHandler().getRootContainer().getChildren().size());
        assertFalse(menu("Project").isDisable());
        assertFalse(menu("Views").isDisable());
    }
}
