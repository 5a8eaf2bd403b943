/*
 * TestFX tests of the Tools window that writes a PDSC from a firmware folder. firmware() builds a
 * small firmware tree in a temp folder, and generate() starts the main window, opens the tool,
 * types the folder and presses Generate. The tests then read the window's log, its errors dialog,
 * or the written PDSC, which they parse with DOM and query with XPath. Stages are cleaned up after
 * each test.
 */
package com.st.configurator.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PDSCGenerator.standalone.StandalonePDSCGenerator;

import com.st.configurator.TestProjects;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.DialogPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.w3c.dom.Document;

/**
 * Tools menu, "Generate PDSC from firmware folder": the firmware folder is typed, as the
 * DirectoryChooser of Browse cannot be driven headless.
 */
class PopIcubePdscGenerationTest extends FxRobot {

    @AfterEach
    void closeStages() throws Exception {
        FxToolkit.cleanupStages();
    }

    @Test
    void generatesOnePdscOfEveryExample(@TempDir Path dir) throws Exception {
        // Three examples carry a workspace: GPIO_Toggle with README.md and EWARM, UART_Echo with a
        // readme.txt in @page/@par form and MDK-ARM, and Blink under Applications instead of
        // Examples. The IAR settings folder and the TrueSTUDIO project are not counted, which
        // gives a total of three.
        Path fw = firmware(dir,
                "Projects/BoardA/Examples/GPIO_Toggle/README.md",
                "# GPIO_Toggle example\nToggles a LED.\nThe LED blinks.\n## Keywords\nGPIO, LED\n",
                "Projects/BoardA/Examples/GPIO_Toggle/EWARM/GPIO_Toggle.eww", "",
                "Projects/BoardA/Examples/UART_Echo/readme.txt",
                "/**\n@page UART_Echo UART echo\n@par Example Description\nEchoes the UART.\nBytes come back.\n"
                        + "@par Keywords\nUART\n\n */\n",
                "Projects/BoardA/Examples/UART_Echo/MDK-ARM/UART_Echo.uvprojx", "",
                "Projects/BoardB/Applications/Blink/README.md", "# Blink\nBlinks.\nForever.\n## Keywords\nTimer\n",
                "Projects/BoardB/Applications/Blink/EWARM/Blink.eww", "",
                // IAR's settings folder, which holds no workspace
                "Projects/BoardB/Applications/Blink/EWARM/settings/Blink.dni", "",
                // no environment is written for TrueSTUDIO, so that example is left out
                "Projects/BoardB/Applications/Old/TrueSTUDIO/.cproject", "");

        generate(fw);

        String report = lookup("#taLog").queryAs(TextArea.class).getText();
        assertTrue(report.contains("TOTAL EXAMPLES : 3"), report);
        assertTrue(report.contains("TOTAL ERRORS : 0"), report);
        // The PDSC is written into the firmware folder, and its name Acme.FwDemo comes from the
        // vendor .pack file Acme.FwDemo.1.0.0.pack.
        Document pdsc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(fw.resolve("Acme.FwDemo.pdsc").toFile());
        XPath xPath = XPathFactory.newInstance().newXPath();
        // XPath count() yields a number, which evaluate returns as the string "3".
        assertEquals("3", xPath.evaluate("count(/package/examples/example)", pdsc));
        String uart = "/package/examples/example[@name='UART_Echo']";
        assertEquals("BoardA", xPath.evaluate(uart + "/board/@name", pdsc));
        // The description is the text lines after the title up to the keywords section. For
        // readme.txt these are the lines between "@par Example Description" and the next @par,
        // joined with a newline.
        assertEquals("Echoes the UART.\nBytes come back.", xPath.evaluate(uart + "/description", pdsc));
        // MDK-ARM gives environment uv, and load is the project path relative to the example
        // folder.
        assertEquals("MDK-ARM/UART_Echo.uvprojx", xPath.evaluate(uart + "/project/environment[@name='uv']/@load", pdsc));
        // XPath positions start at 1, so keyword[1] is the first keyword.
        assertEquals("UART", xPath.evaluate(uart + "/attributes/keyword[1]", pdsc));
        String blink = "/package/examples/example[@name='Blink']";
        assertEquals("BoardB", xPath.evaluate(blink + "/board/@name", pdsc));
        assertEquals("EWARM/Blink.eww", xPath.evaluate(blink + "/project/environment[@name='iar']/@load", pdsc));
        String gpio = "/package/examples/example[@name='GPIO_Toggle']";
        assertEquals("Toggles a LED.\nThe LED blinks.", xPath.evaluate(gpio + "/description", pdsc));
        assertEquals("GPIO", xPath.evaluate(gpio + "/attributes/keyword[1]", pdsc));
        // The README line "GPIO, LED" is split at the comma into two keyword elements.
        assertEquals("LED", xPath.evaluate(gpio + "/attributes/keyword[2]", pdsc));
    }

    @Test
    void hierarchicalProjectWhoseIocIsNamedAfterItsFolderHasNoError(@TempDir Path dir) throws Exception {
        // project-structure.txt makes Appli the main folder of DualCore. The example is found
        // through Appli's README and workspace, and its .ioc carries the folder's name, so one
        // example is generated with no error.
        Path fw = firmware(dir,
                "Projects/BoardA/DualCore/project-structure.txt", "mainDir = Appli\ncompilingOrder = Appli\n",
                "Projects/BoardA/DualCore/Appli/README.md", "# DualCore\nTwo parts.\nOne pdsc.\n## Keywords\nIPCC\n",
                "Projects/BoardA/DualCore/Appli/Appli.ioc", "MxCube.Version=6.9.0\n",
                "Projects/BoardA/DualCore/Appli/EWARM/Appli.eww", "",
                "Projects/BoardA/DualCore/Appli/Src/main.c", "");

        generate(fw);

        String report = lookup("#taLog").queryAs(TextArea.class).getText();
        assertTrue(report.contains("TOTAL EXAMPLES : 1"), report);
        assertTrue(report.contains("TOTAL ERRORS : 0"), report);
    }

    @Test
    void reportsExampleWithoutReadmeAndFolderThatIsNoFirmware(@TempDir Path dir) throws Exception {
        // An example that has a workspace but no readme is reported as error CHECK_210.
        Path fw = firmware(dir, "Projects/BoardA/Examples/NoReadme/EWARM/NoReadme.eww", "");

        generate(fw);
        // The Errors... button opens a dialog, and its text is read before OK closes it.
        clickOn("Errors...");

        String errors = lookup(".dialog-pane").queryAs(DialogPane.class).getContentText();
        clickOn("OK");
        assertTrue(errors.contains("ERROR : (CHECK_210) Missing example readme."), errors);
        TextField folder = lookup("#tfCubeFwFolder").queryAs(TextField.class);
        // The field is cleared first so the typed path replaces the old one. dir holds fw but no
        // vendor .pack itself, so a generator built from the field's text reports that it is not a
        // firmware package.
        interact(folder::clear);
        clickOn(folder).write(dir.toString());
        assertTrue(new StandalonePDSCGenerator(folder.getText()).getStatusPath().contains("is not a firmware package"));
    }

    @Test
    void showsWhyGenerationFailed(@TempDir Path dir) throws Exception {
        // The folder does not exist, so no PDSC can be written in it.
        generate(dir.resolve("missing"));

        String log = lookup("#taLog").queryAs(TextArea.class).getText();
        // The log begins with the failure message, followed by the cause.
        assertTrue(log.startsWith("PDSC generation failed: "), log);
    }

    @Test
    void destinationCanBeBrowsedWithoutAutoDestination(@TempDir Path dir) throws Exception {
        TestProjects.startMainWindow();
        clickOn("Tools").clickOn("Generate PDSC from firmware folder...");
        // The auto-destination box is toggled by the click. Once a folder is typed, the
        // destination Browse button must be enabled.
        clickOn("#cbAutoDestination");
        // Called with no files, firmware() writes only the .pack file and the release notes.
        clickOn("#tfCubeFwFolder").write(firmware(dir).toString());

        assertFalse(lookup("#btnBrowseDestinationFolder").queryButton().isDisabled());
    }

    /**
     * Opens the window from the Tools menu, types the firmware folder and presses Generate.
     */
    private void generate(Path fw) throws Exception {
        // Each call starts a new main window, which the AfterEach cleanup closes.
        TestProjects.startMainWindow();
        clickOn("Tools").clickOn("Generate PDSC from firmware folder...");
        clickOn("#tfCubeFwFolder").write(fw.toString());
        clickOn("#btnGenerate");
    }

    /**
     * Writes dir/fw with the vendor's .pack, release notes V1.0.0 and the given files (path, text,
     * ...).
     */
    private static Path firmware(Path dir, String... files) throws Exception {
        // The folder name is always fw, so a second call in the same temp folder writes into the
        // same tree.
        Path fw = dir.resolve("fw");
        Files.createDirectories(fw);
        Files.writeString(fw.resolve("Acme.FwDemo.1.0.0.pack"), "");
        Files.writeString(fw.resolve("Release_Notes.html"), "V1.0.0");
        // files holds path and text pairs, so an odd count makes files[i + 1] throw. The parent
        // folders of each path are created before it is written.
        for (int i = 0; i < files.length; i += 2) {
            Files.createDirectories(fw.resolve(files[i]).getParent());
            Files.writeString(fw.resolve(files[i]), files[i + 1]);
        }
        return fw;
    }
}
