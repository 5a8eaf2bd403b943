/*
 * TestFX tests of the main window's project commands. A main window is started before each test
 * and closed after it. Projects are made in the JUnit temp folder by TestProjects helpers, and
 * show() then hands them to the root controller as the new-project popups do. Menus are driven
 * with runMenu, and results are checked on disk, in the title label, in popup logs and in alerts.
 * Popups whose file choosers cannot be driven get their fields set directly, and their UiProject
 * is reached by reflection through popupProject. Progress popups and confirmations are waited for
 * before anything is asserted.
 */
package com.st.configurator.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.configurator.TestProjects;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.exchange.UiProject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.stage.Window;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;
import org.w3c.dom.Node;

/**
 * The project commands of the main window: new, save, clone, generate pack and close.
 */
public class ProjectCommandsTest extends FxRobot {

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception {
        TestProjects.startMainWindow();
    }

    @AfterEach
    void closeWindows() throws Exception {
        FxToolkit.cleanupStages();
    }

    @Test
    void newProjectFromPack() throws Exception {
        // fromPack writes the project and its .project folder, which must hold the project file,
        // the original pdsc and the untracked files list.
        assertEquals(List.of(), TestProjects.fromPack(dir, "FromPack", TestProjects.samplePack(dir)));
        show("FromPack");
        Path project = dir.resolve("FromPack/.project");
        assertTrue(Files.isRegularFile(project.resolve("projectFile.xml")));
        assertTrue(Files.isRegularFile(project.resolve("OriginalPack/Acme.Widgets.pdsc")));
        assertTrue(Files.isRegularFile(project.resolve("untrackedFilesList.txt")));
        assertTrue(label().endsWith("FromPack"));
        // A second creation with the same name is refused, and the existing project file is left
        // in place.
        assertEquals(List.of("- Project folder already exists."), TestProjects.fromPack(dir, "FromPack", TestProjects.samplePack(dir)));
        assertTrue(Files.isRegularFile(project.resolve("projectFile.xml")));

        // Bad.pack holds a single entry, the sample pdsc with one file category changed to
        // "bogus", which the schema check refuses.
        String pdsc = new String(getClass().getResourceAsStream("/samplepack/Acme.Widgets.pdsc").readAllBytes());
        Path badPack = dir.resolve("Bad.pack");
        // Closing the zip stream finishes the archive before the popup reads it.
        try (OutputStream out = Files.newOutputStream(badPack); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("Acme.Widgets.pdsc"));
            zip.write(pdsc.replace("category=\"source\" name=\"Src/display.c\"", "category=\"bogus\" name=\"Src/display.c\"").getBytes());
        }
        // Refused by the schema check in the popup, with FromPack open: once the popup closes no
        // project is open and the home screen is shown.
        runMenu("File", "New project from a .pack file...");
        // The Browse buttons store the chosen pack and parent folder both in the popup's UiProject
        // and in the fields, so both are set here on the FX thread.
        interact(() -> {
            UiProject chosen = popupProject();
            chosen.setPackFile(badPack.toFile());
            chosen.setProjectPath(dir.toString());
            lookup("#txtPackFile").queryAs(TextField.class).setText(badPack.toString());
            lookup("#txtParentFolder").queryAs(TextField.class).setText(dir.toString());
            lookup("#txtProjectDirectoryName").queryAs(TextField.class).setText("Bad");
        });
        clickOn("#btnGenerate");
        // Validation runs asynchronously, so the test waits up to 30 seconds for the log to start
        // with the refusal. The log must also name the bad category.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> log().startsWith("- pdsc file is not valid :"));
        assertTrue(log().contains("bogus"), log());
        // A refused pack creates no project folder.
        assertFalse(Files.exists(dir.resolve("Bad")));
        clickOn("#btnClose");
        assertEquals("", label());
        assertTrue(lookup("#tvRecent").tryQuery().isPresent());
    }

    @Test
    void newProjectFromScratch() throws Exception {
        clickOn("#btnCreateFromScratch");
        Button generate = lookup("#btnGenerate").query();
        // The folder dialog of "Browse..." fills the parent folder field (see popupProject).
        interact(() -> lookup("#txtParentFolder").queryAs(TextField.class).setText(dir.toString()));
        clickOn("#txtProjectDirectoryName").write("Scratch");
        clickOn("#comboBoxPackVendor .text-field").write("Acme");
        clickOn("#txtPackName").write("Demo");
        clickOn("#taPackDescription").write("Demo pack");
        assertFalse(generate.isDisabled());
        // Appending "*" makes the folder name invalid, and Generate is disabled again.
        clickOn("#txtProjectDirectoryName").write("*");
        assertTrue(generate.isDisabled());
        // The popup is closed without generating, and the project is then created through
        // TestProjects.
        clickOn("#btnClose");

        assertEquals(List.of(), TestProjects.fromScratch(dir, "Scratch"));
        show("Scratch");
        String projectFile = Files.readString(dir.resolve("Scratch/.project/projectFile.xml"));
        // The project file holds the typed vendor, description and a name starting with "Demo::".
        assertTrue(projectFile.contains("<vendor>Acme</vendor>") && projectFile.contains("<name>Demo::")
                && projectFile.contains("<description>Demo pack</description>"), projectFile);
        assertTrue(label().endsWith("Scratch"));

        // A refused creation has closed the open project: the home screen is shown again.
        runMenu("File", "New project from scratch...");
        // Scratch already exists, so the creation is refused.
        interact(() -> {
            popupProject().setProjectPath(dir.toString());
            lookup("#txtParentFolder").queryAs(TextField.class).setText(dir.toString());
            lookup("#txtProjectDirectoryName").queryAs(TextField.class).setText("Scratch");
            lookup("#comboBoxPackVendor .text-field").queryAs(TextField.class).setText("Acme");
            lookup("#txtPackName").queryAs(TextField.class).setText("Demo");
            lookup("#taPackDescription").queryAs(TextInputControl.class).setText("Demo pack");
        });
        clickOn("#btnGenerate");
        assertTrue(log().contains("- Project folder already exists."));
        clickOn("#btnClose");
        assertEquals("", label());
        assertTrue(lookup("#tvRecent").tryQuery().isPresent());
    }

    @Test
    void save() throws Exception {
        TestProjects.fromPack(dir, "Saved", TestProjects.samplePack(dir));
        show("Saved");
        // A keyword and a define are added, and the project is marked unsaved on the FX thread so
        // that Save has something to write.
        AppController.getPdscRoot().getPdscKeywords().addKeyword("Edited");
        String mode = AppController.getMxRoot().getMxModesList().get(0).getMxModeName();
        AppController.getMxRoot().updateMxDefine(new UiDefine("", "WIDGET_DEFINE", "1", "", mode), null);
        interact(() -> AppController.setProjectNotSaved(true));

        runMenu("Save");
        waitForProgressPopup();
        // The title label ends in "*" while unsaved, and saving removes it.
        assertFalse(label().endsWith("*"));
        Path project = dir.resolve("Saved/.project");
        // The keyword must reach both the project file and the pdsc. The define goes into the
        // CubeMX Configs file next to the Modes file.
        assertTrue(Files.readString(project.resolve("projectFile.xml")).contains("<keyword>Edited</keyword>"));
        assertTrue(Files.readString(project.resolve("Acme.Widgets.pdsc")).contains("<keyword>Edited</keyword>"));
        assertTrue(Files.isRegularFile(project.resolve("STM32CubeMX/Acme.Widgets_Modes.xml")));
        assertTrue(Files.readString(project.resolve("STM32CubeMX/Acme.Widgets_Configs.xml")).contains("WIDGET_DEFINE"));
    }

    @Test
    void cloneProject() throws Exception {
        TestProjects.fromScratch(dir, "Original");
        show("Original");

        runMenu("Clone project...");
        // The popup proposes the current folder name, so cloning into the same parent is refused
        // at first.
        TextField name = lookup("#txtProjectDirectoryName").query();
        assertEquals("Original", name.getText());
        clickOn("#btnClone");
        assertEquals("- Project folder already exists.", TestProjects.answerAlert(this));
        TextField parent = lookup("#txtParentFolder").query();
        // The project's own folder as parent is refused as well.
        interact(() -> parent.setText(dir.resolve("Original").toString()));
        clickOn("#btnClone");
        assertEquals("- Cloned project folder can not be inside the original project.", TestProjects.answerAlert(this));
        // A sibling folder whose name begins with the project's folder name is not inside it.
        interact(() -> {
            parent.setText(dir.toString());
            name.setText("Original2");
        });
        clickOn("#btnClone");
        // The alert of a successful clone is closed; its text is not checked.
        TestProjects.answerAlert(this);

        String copy = dir.resolve("Original2").toString();
        assertTrue(Files.isRegularFile(dir.resolve("Original2/.project/projectFile.xml")));
        // The copy becomes the open project, is named in both labels and is added to the recent
        // list, which is read on the FX thread.
        assertEquals(copy, AppController.getProject().getProjectDirectory());
        assertTrue(label().endsWith("Original2"));
        assertEquals("Project Original2", lookup("#lblProjectName").queryLabeled().getText());
        assertTrue(WaitForAsyncUtils.asyncFx(() -> AppController.getProject().getProjectsList().contains(copy)).get());

        // A copy the disk refuses is told: here the open project's folder has gone from the disk.
        FileUtils.deleteDirectory(dir.resolve("Original2").toFile());
        runMenu("Clone project...");
        // A new name keeps the exists check from refusing first, so it is the copy itself that
        // fails.
        interact(() -> lookup("#txtProjectDirectoryName").queryAs(TextField.class).setText("Original3"));
        clickOn("#btnClone");
        assertTrue(TestProjects.answerAlert(this).startsWith("- Project cloning failed: "));
    }

    @Test
    void generatePack() throws Exception {
        // A project from scratch has no release, so generation is refused and no .pack file is
        // written.
        TestProjects.fromScratch(dir, "NoRelease");
        show("NoRelease");
        runMenu("Generate pack");
        assertEquals("- Release missing.", TestProjects.answerAlert(this));
        assertEquals(0, dir.resolve("NoRelease").toFile().list((folder, name) -> name.endsWith(".pack")).length);

        TestProjects.fromPack(dir, "Widgets", TestProjects.samplePack(dir));
        show("Widgets");
        runMenu("Generate pack");
        waitForProgressPopup();
        // The pack imported and generated again keeps the whole description.
        try (ZipFile zip = new ZipFile(dir.resolve("Widgets/Acme.Widgets.1.1.0.pack").toFile())) {
            // The pack is named vendor.name.version and must hold every file of the sample.
            for (String file : List.of("Src/temp.c", "Src/display.c", "Src/startup.s", "Inc/widget_api.h", "License.txt", "Doc/bundle.html",
                    "Projects/Board/Blinky/EWARM/Project.eww")) {
                assertTrue(zip.getEntry(file) != null, file);
            }
            DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Node generated = parser.parse(zip.getInputStream(zip.getEntry("Acme.Widgets.pdsc"))).getDocumentElement();
            Node sample = parser.parse(getClass().getResourceAsStream("/samplepack/Acme.Widgets.pdsc")).getDocumentElement();
            // Both pdsc files are compared in canonical form, so spacing does not count but
            // element order and texts do.
            assertEquals(canonical(sample), canonical(generated));
        }

        // With MX content, a folder ending in CubeMX below the top level is packed; a pack file
        // that cannot be written is reported.
        Path notes = Files.writeString(dir.resolve("notes.txt"), "notes");
        // The untracked file is packed under its second path, which lies in a folder ending in
        // CubeMX.
        AppController.getPdscRoot().getPdscUntrackedFiles().addUntrackedFile(new UiPackFile(notes.toString(), "Utilities/MyCubeMX/notes.txt"));
        String mode = AppController.getMxRoot().getMxModesList().get(0).getMxModeName();
        AppController.getMxRoot().updateMxDefine(new UiDefine("", "WIDGET_DEFINE", "1", "", mode), null);
        runMenu("Generate pack");
        waitForProgressPopup();
        Path pack = dir.resolve("Widgets/Acme.Widgets.1.1.0.pack");
        try (ZipFile zip = new ZipFile(pack.toFile())) {
            assertTrue(zip.getEntry("Utilities/MyCubeMX/notes.txt") != null);
        }
        // A folder with the pack's name takes the pack file's place, so writing the pack fails and
        // the alert names it.
        Files.delete(pack);
        Files.createDirectory(pack);
        runMenu("Generate pack");
        assertTrue(TestProjects.answerAlert(this).contains("Acme.Widgets.1.1.0.pack"));
    }

    @Test
    void closeProject() throws Exception {
        TestProjects.fromScratch(dir, "Closed");
        show("Closed");
        // The unsaved flag makes Close project and X ask for confirmation first.
        interact(() -> AppController.setProjectNotSaved(true));
        // Close project and the title bar's X ask first; Cancel keeps the project open and unsaved.
        // (OK on Exit ends the JVM through System.exit, so it is not run here.)
        runMenu("Close project");
        answerConfirmation(ButtonType.CANCEL);
        // The title bar's close button is found by its text "X".
        clickOn(lookup(".title-bar").lookup("X").queryButton());
        answerConfirmation(ButtonType.CANCEL);
        // After both cancels the label still shows the unsaved marker and the project is still
        // open.
        assertTrue(label().endsWith("Closed *"));
        assertEquals(dir.resolve("Closed").toString(), AppController.getProject().getProjectDirectory());

        runMenu("Close project");
        answerConfirmation(ButtonType.OK);
        assertEquals("", label());
        assertTrue(lookup("#tvRecent").tryQuery().isPresent());
        assertFalse(AppController.isProjectOpen());
    }

    private void answerConfirmation(ButtonType answer) throws Exception {
        // Waits up to 20 seconds for a dialog, then clicks the button that matches the answer.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> lookup(".dialog-pane").tryQuery().isPresent());
        clickOn((Button) lookup(".dialog-pane").queryAs(DialogPane.class).lookupButton(answer));
    }

    /**
     * Shows the project just created, as the new project popups do.
     */
    private void show(String name) {
        // The path is the parent folder and the name is the project folder, and generateProject
        // runs on the FX thread.
        UiProject uiProject = new UiProject();
        uiProject.setProjectPath(dir.toString());
        uiProject.setProjectName(name);
        interact(() -> {
            AppController.getRootControllerHandler().setUiProject(uiProject);
            AppController.getRootControllerHandler().generateProject();
        });
    }

    /**
     * The element as one line: tag, attributes (the DOM lists them by name), trimmed texts and
     * children, without the spacing between elements.
     */
    private static String canonical(Node node) {
        // Text nodes are trimmed and other non-element nodes are dropped, so whitespace between
        // elements vanishes. For example, "<a>\n  <b/>\n  text </a>" becomes "<a><b></b>text</a>".
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return node.getNodeType() == Node.TEXT_NODE ? node.getTextContent().trim() : "";
        }
        StringBuilder text = new StringBuilder("<").append(node.getNodeName());
        for (int i = 0; i < node.getAttributes().getLength(); i++) {
            // Attributes are appended in the order the attribute map gives them.
            text.append(' ').append(node.getAttributes().item(i));
        }
        text.append('>');
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            text.append(canonical(child));
        }
        return text.append("</").append(node.getNodeName()).append('>').toString();
    }

    private void waitForProgressPopup() throws Exception {
        // The progress popup is closed once the main window is the only window left, and the test
        // then waits for queued FX events.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> Window.getWindows().size() == 1);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /**
     * The project of the new project popup showing. Its Browse buttons keep the chosen pack and
     * parent folder there as well as in the fields, and their choosers cannot be driven headless;
     * FXML keeps the popup controller in the Create button's handler.
     */
    private UiProject popupProject() {
        try {
            // The reflection follows fields named handler, then controller, then uiProject. If any
            // of those names is missing, the lookup fails and the error is rethrown as
            // IllegalStateException.
            Object handler = lookup("#btnGenerate").queryButton().getOnMouseClicked();
            Object method = field(handler, "handler");
            return (UiProject) field(field(method, "controller"), "uiProject");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField only searches the object's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private String log() {
        return lookup("#textLog").queryAs(TextInputControl.class).getText();
    }

    private String label() {
        return lookup("#lblOpenProjectName").queryAs(Label.class).getText();
    }

    private void runMenu(String item) {
        // Items with no menu named are run from the Project menu.
        runMenu("Project", item);
    }

    private void runMenu(String menu, String item) {
        // The menu is clicked in the menu bar, then the item is clicked in the context menu it
        // opens; both are found by their text.
        clickOn(lookup(".menu-bar").lookup(menu).queryLabeled());
        clickOn(lookup(".context-menu").lookup(item).queryLabeled());
    }
}
