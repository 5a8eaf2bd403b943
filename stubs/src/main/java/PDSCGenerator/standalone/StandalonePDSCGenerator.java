/*
 * Stand-in for the outside class PDSCGenerator.standalone.StandalonePDSCGenerator: writes one
 * .pdsc holding every example of a firmware package folder, and its report, for
 * com.st.configurator.view.PopIcubePdscGeneration.
 */
package PDSCGenerator.standalone;

import PDSCGenResult.Result;

import Utility.Functions;
import Utility.XMLFormater;

import com.st.Utility.XMLValidator;

import fwpackage.ProjectsReleaseNotes;
import fwpackage.ReleaseNotes;

import generators.ProjectPDSCGenerator;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class StandalonePDSCGenerator {

    /**
     * The example folders of the toolchains that generators.ProjectPDSCGenerator writes an
     * environment for.
     */
    private static final List<String> TOOLCHAINS = Arrays.asList("EWARM", "MDK-ARM", "SW4STM32");

    private String fwFolder;
    private String outputPDSCFolder;
    private String outputPDSCFileName;

    /**
     * Reads nothing yet.
     *
     * @param fwFolder the firmware package folder; also the default output folder
     */
    public StandalonePDSCGenerator(String fwFolder) {
        this.fwFolder = fwFolder;
        this.outputPDSCFolder = fwFolder;
    }

    /**
     * @return the boards and vendor found in the firmware folder, or why it is not a firmware
     *         package
     */
    public String getStatusPath() {
        Vector<String> boards = Functions.getSubdirectories(fwFolder + "/Projects");
        if (boards.isEmpty()) {
            return fwFolder + " is not a firmware package: it has no Projects/<board> folder.";
        }
        return "Firmware package: " + fwFolder + "\nBoards: " + String.join(", ", boards) + "\nVendor: "
                + (getPackFileName() == null ? "none, no .pack file" : getVendor());
    }

    /**
     * @return "&lt;vendor&gt;.&lt;name&gt;.pdsc" from the first "&lt;vendor&gt;.&lt;name&gt;.&lt;version&gt;.pack" of the
     *         firmware folder, else "&lt;folder name&gt;.pdsc"
     */
    public String getDefaultOutputPDSCFileName() {
        return (getVendor().isEmpty() ? "" : getVendor() + ".") + getPackName() + ".pdsc";
    }

    public void setOutputPDSCFoler(String outputPDSCFolder) {
        this.outputPDSCFolder = outputPDSCFolder;
    }

    public void setOutputPDSCFileName(String outputPDSCFileName) {
        this.outputPDSCFileName = outputPDSCFileName;
    }

    /**
     * Writes the .pdsc of every example Projects/&lt;board&gt;/&lt;category&gt;/&lt;example&gt; that has a
     * toolchain folder (generators.ProjectPDSCGenerator also leaves one in each example), then,
     * next to it, a .log with the findings of each example, the schema check and the totals.
     */
    public void generatePDSC() throws Exception {
        URL template = StandalonePDSCGenerator.class.getResource("project_template.pdsc");
        ReleaseNotes releaseNotes = new ReleaseNotes(fwFolder + "/Release_Notes.html");
        ProjectsReleaseNotes projectsReleaseNotes = new ProjectsReleaseNotes(fwFolder);
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document pdsc = builder.parse(template.toString());
        pdsc.getElementsByTagName("vendor").item(0).setTextContent(getVendor());
        pdsc.getElementsByTagName("name").item(0).setTextContent(getPackName());
        pdsc.getElementsByTagName("description").item(0).setTextContent("Examples of " + new File(fwFolder).getName());
        Node examples = pdsc.getElementsByTagName("examples").item(0);
        examples.removeChild(pdsc.getElementsByTagName("example").item(0));

        File output = new File(outputPDSCFolder, outputPDSCFileName == null ? getDefaultOutputPDSCFileName() : outputPDSCFileName);
        StringBuilder report = new StringBuilder("--- PDSC GENERATION REPORT : " + output + "\n");
        int totalExamples = 0;
        int totalErrors = 0;
        int totalWarnings = 0;
        for (String board : Functions.getSubdirectories(fwFolder + "/Projects")) {
            for (String category : Functions.getSubdirectories(fwFolder + "/Projects/" + board)) {
                for (String example : Functions.getSubdirectories(fwFolder + "/Projects/" + board + "/" + category)) {
                    String examplePath = "Projects/" + board + "/" + category + "/" + example;
                    Vector<String> toolchains = Functions.getSubdirectories(fwFolder + "/" + examplePath);
                    toolchains.retainAll(TOOLCHAINS);
                    if (toolchains.isEmpty()) {
                        continue;
                    }
                    ProjectPDSCGenerator generator = new ProjectPDSCGenerator(fwFolder + "/" + examplePath + "/" + toolchains.get(0),
                            fwFolder, releaseNotes, projectsReleaseNotes, template, null, null, null, null,
                            new HashMap<String, HashMap<String, String>>(), false, getVendor());
                    Document examplePdsc = builder.parse(new File(generator.generateProjectPDSC()));
                    examples.appendChild(pdsc.importNode(examplePdsc.getElementsByTagName("example").item(0), true));
                    Result result = generator.getResult();
                    for (String line : result.getErrors()) {
                        report.append(line.trim()).append(" [").append(examplePath).append("]\n");
                    }
                    for (String line : result.getWarnings()) {
                        report.append(line.trim()).append(" [").append(examplePath).append("]\n");
                    }
                    totalExamples++;
                    totalErrors += result.getErrors().size();
                    totalWarnings += result.getWarnings().size();
                }
            }
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(pdsc), new StreamResult(output));
        XMLFormater.prettyFormat(output.getPath());

        String log = new File(outputPDSCFolder, FilenameUtils.getBaseName(output.getName()) + ".log").getPath();
        Files.writeString(Paths.get(log), report);
        XMLValidator validator = new XMLValidator();
        validator.validateXMLFile(output.getPath(),
                StandalonePDSCGenerator.class.getResource("/com/st/components/pdscmanager/xml/pack.xsd"), log);
        report.setLength(0);
        if (validator.getXSDValidatorError()) {
            report.append("\n--- ERROR : ").append(output).append(" is not PACK XSD compliant.");
            totalErrors++;
        }
        report.append("\n--- TOTAL EXAMPLES : ").append(totalExamples).append("\n--- TOTAL ERRORS : ").append(totalErrors)
                .append("\n--- TOTAL WARNINGS : ").append(totalWarnings).append("\n");
        Files.writeString(Paths.get(log), report, StandardOpenOption.APPEND);
    }

    /**
     * @return the name of the first .pack file of the firmware folder, or null
     */
    private String getPackFileName() {
        String[] packs = new File(fwFolder).list((dir, name) -> name.endsWith(".pack"));
        return packs == null || packs.length == 0 ? null : packs[0];
    }

    private String getVendor() {
        return getPackFileName() == null ? "" : getPackFileName().split("\\.")[0];
    }

    private String getPackName() {
        return getPackFileName() == null ? new File(fwFolder).getName() : getPackFileName().split("\\.")[1];
    }
}
