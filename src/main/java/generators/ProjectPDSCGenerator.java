/*
 * Builds a pack description (.pdsc) for one firmware example by copying a template into place,
 * parsing it into a DOM, and filling in the example's name, descriptions, folder, version, board,
 * toolchain environments, keywords and components before writing it back pretty-formatted. The
 * project folder is found by climbing from the load path to the first folder named after a
 * supported toolchain. When the project's parent folder holds a project-structure.txt, the project
 * counts as hierarchical and the pdsc is written for that parent instead. Each failed check adds a
 * coded error or warning to a Result that the caller reads afterwards.
 */
package generators;

import PDSCGenResult.Result;

import Utility.Functions;
import Utility.XMLFormater;

import fwpackage.FWRelease;
import fwpackage.ProjectsReleaseNotes;
import fwpackage.Readme;
import fwpackage.ReadmeMd;
import fwpackage.ReadmeTxt;
import fwpackage.ReleaseNotes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance handles one example. generateProjectPDSC must run first, since it creates the XML
 * parser, resolves the output path and parses the readme, and the populate and set methods read
 * all of these through shared fields. The DOM being built lives in xmlDocument, and setBoard,
 * setEnvironment, setKeywords and setComponents all append to it, so they only work while a
 * populate method has that document loaded.
 */
public class ProjectPDSCGenerator {

    private String projectPath = "";
    /**
     * Written as the example's doc attribute. It switches to readme.txt only when the text readme
     * is the one found, so README.md wins when both exist.
     */
    private String readmeFileName = "README.md";
    /**
     * Starts as the toolchain folder, or a folder below one, given by the caller. getLoadAttribute
     * rewrites it on each call so that it points into the toolchain it was last asked for.
     */
    private String loadPath = "";
    private String fwPath = "";
    private String projectPDSC = "";
    private URL url_template_PDSCProject = null;
    private Vector<String> middlewaresList = null;
    /**
     * When true, the populate methods create a new example element and append it under
     * /package/examples. When false, they fill the template's first example element in place.
     */
    private boolean concat = false;
    private String projectName = "";
    /**
     * Only the keys are read, by getProjectFiles, which also empties this map through its key-set
     * view.
     */
    private Map<String, Vector<Vector<String>>> srcFiles = null;
    private Map<String, Vector<String>> incPaths = null;
    private Map<String, Vector<String>> defines = null;
    private ReleaseNotes fwReleaseNotesObject = null;
    private ProjectsReleaseNotes projectsReleaseNotesObject = null;
    private Readme readmeObject = null;
    /**
     * Keyed by a file path relative to fwPath, in the slash form that URI relativize produces.
     * Each value maps Cclass, Cgroup and, optionally, Csub and Cbundle for the component that file
     * belongs to.
     */
    private HashMap<String, HashMap<String, String>> componentsMap = new HashMap<String, HashMap<String, String>>();

    String[] supportedToolchains = { "EWARM", "MDK-ARM", "TrueSTUDIO", "SW4STM32", "STM32CubeIDE" };
    /**
     * Folder names that mark a toolchain level. getProjectPath and getLoadAttribute both stop
     * climbing at the first path segment found in this list.
     */
    private Vector<String> toolChainsList = new Vector<String>(Arrays.asList(supportedToolchains));

    XPath xPath = XPathFactory.newInstance().newXPath();
    FileInputStream f_projectPDSC;
    DocumentBuilderFactory builderFactory;
    DocumentBuilder builder;
    Document xmlDocument;
    /**
     * Set by whichever of setKeywords and setComponents runs first, so that the other one reuses
     * that attributes element instead of adding a second one. No shown code clears it.
     */
    boolean attributesNodeCreated = false;
    private String boardName = null;
    private Result result = new Result();
    private String vendor = "";

    // Hierarchical project specifications
    File fileProjectStructure;
    private File fi_projectPath;
    private String projectNameHProject = "";
    private String projectPDSCHProject = "";
    FileInputStream f_projectPDSCHProject;
    /**
     * Static, so it is shared by every instance and reflects the last call to generateProjectPDSC,
     * which resets it before testing for project-structure.txt.
     */
    public static boolean isHierarchicalProject = false;

    /**
     * The sub-folder named on the first line of project-structure.txt. It holds the readme that is
     * used, and its name is appended to the folder attribute.
     */
    private String mainDirHProject;

    public ProjectPDSCGenerator(String loadPath, String fwPath, ReleaseNotes fwReleaseNotesObject,
            ProjectsReleaseNotes projectsReleaseNotesObject, URL projectPdscTemplate, Vector<String> middlewares,
            Map<String, Vector<Vector<String>>> srcFiles, Map<String, Vector<String>> incPaths,
            Map<String, Vector<String>> defines, HashMap<String, HashMap<String, String>> componentsMap, boolean concat,
            String vendor) {

        this.loadPath = loadPath;
        // Derived at once from loadPath. For '.../Proj/EWARM' the result is '.../Proj', and for
        // '.../Proj/MDK-ARM/Sub' the climb stops at MDK-ARM and also gives '.../Proj'.
        this.projectPath = getProjectPath(loadPath);
        this.fwPath = fwPath;
        this.fwReleaseNotesObject = fwReleaseNotesObject;
        this.projectsReleaseNotesObject = projectsReleaseNotesObject;
        this.srcFiles = srcFiles;
        this.incPaths = incPaths;
        this.defines = defines;
        this.componentsMap = componentsMap;
        this.url_template_PDSCProject = projectPdscTemplate;
        this.middlewaresList = middlewares;
        this.concat = concat;
        this.vendor = vendor;
        result.initResult();

    }

    /**
     * Get the Project Path by excluding toolChains from loadPath
     *
     * @param loadPath Load Path (includes toolchains)
     * @return Project Path (Exclude toolChains)
     */
    private String getProjectPath(String loadPath) {

        // Recursive climb: if the last path segment is a toolchain name, its parent is the project
        // folder; otherwise the same test runs on the parent path. The path is expected to contain
        // a toolchain-named folder, because the recursion stops only there.
        String dirName = new File(loadPath).getName();
        if (isTool(dirName)) {
            return new File(loadPath).getParent();
        }
        return this.getProjectPath(new File(loadPath).getParent());

    }

    /**
     * Check if a directory is a toolchain other
     *
     * @param directory directory Name
     * @return true if directory is tool other wise return false
     */
    private Boolean isTool(String directory) {

        // Exact, case-sensitive match against the supported toolchain names, so a folder named
        // 'ewarm' is not treated as a toolchain folder.
        if (toolChainsList.contains(directory)) {
            return true;
        }
        return false;

    }

    /**
     * Entry point that sets up the parser, picks the flat or hierarchical layout, parses the
     * matching readme, copies the template and fills it. It returns the path of the written pdsc,
     * which for a hierarchical project is the parent folder's file rather than the project's own.
     */
    public String generateProjectPDSC() throws ParserConfigurationException, IOException, SAXException,
            XPathExpressionException, TransformerException {

        // A fresh factory is created per call. The three features turn off external general
        // entities, external parameter entities and external DTD loading, so parsing reads only
        // the template file itself.
        builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builder = builderFactory.newDocumentBuilder();
        fi_projectPath = new File(projectPath);
        projectName = fi_projectPath.getName();
        // The output name joins the vendor and the project folder name: vendor 'V' and folder
        // 'Proj' give 'V.Proj.pdsc' inside '.../Proj'.
        String outPdscName = vendor + "." + projectName + ".pdsc";
        projectPDSC = projectPath + File.separator + outPdscName;

        // Strategy
        // 1 - README.md in Project Path
        // 2 - readme.txt in Project Path

        // Copy pdsc template to project directory
        if (!concat) {
            // In non-concat mode the template lands in the project folder before the branch below,
            // so that file exists even when the hierarchical path is taken and the pdsc is written
            // elsewhere.
            FileUtils.copyURLToFile(url_template_PDSCProject, new File(projectPDSC));
        }

        // Reset first because the flag is static and may still hold the previous project's value.
        isHierarchicalProject = false;

        // the project is hierarchical if its parent folder contains a project-structure.txt
        fileProjectStructure = new File(fi_projectPath.getParentFile() + File.separator + "project-structure.txt");

        // Only one level up is checked: '.../Parent/project-structure.txt' sits next to the
        // project folder '.../Parent/Proj'.
        isHierarchicalProject = Functions.fileExists(fileProjectStructure.getPath());

        if (isHierarchicalProject) {

            // generate the PDSC file for the parent folder of the project

            projectNameHProject = fi_projectPath.getParentFile().getName();
            String outPdscNameHProject = vendor + "." + projectNameHProject + ".pdsc";
            // For '.../Parent/Proj' with vendor 'V', this gives '.../Parent/V.Parent.pdsc'.
            projectPDSCHProject = fi_projectPath.getParentFile().getPath() + File.separator + outPdscNameHProject;

            // get the Main folder
            HashMap<String, String> projectStructureMain = getProjectStructureMainHProject();
            // The map always holds mainDir and compilingOrder, but holds toCopyToUserSpace only
            // when the file has a third line, so that value may be null here.
            mainDirHProject = projectStructureMain.get("mainDir");
            String compilingOrder = projectStructureMain.get("compilingOrder");
            String toCopyToUserSpace = projectStructureMain.get("toCopyToUserSpace");

            String readmeMdMainDir = fi_projectPath.getParentFile().getPath() + File.separator + mainDirHProject
                    + File.separator + "README.md";

            String readmeTxtMainDir = fi_projectPath.getParentFile().getPath() + File.separator + mainDirHProject
                    + File.separator + "readme.txt";

            // Only the main folder's readme is consulted, not the project's own. A text readme is
            // given the main folder, compiling order and user-space list through
            // parseReadmeHProject, while README.md gets the plain parseReadme.
            if (new File(readmeMdMainDir).exists()) {
                readmeObject = new ReadmeMd(readmeMdMainDir, fwPath);
                readmeObject.parseReadme();
            } else if (new File(readmeTxtMainDir).exists()) {
                readmeFileName = "readme.txt";
                readmeObject = new ReadmeTxt(readmeTxtMainDir, fwPath);
                readmeObject.parseReadmeHProject(mainDirHProject, compilingOrder, toCopyToUserSpace);
            } else {
                // A missing readme is recorded but does not stop the run. readmeObject stays null,
                // so the populate step writes empty descriptions and skips every readme-based
                // check.
                result.AddError("--- ERROR : (CHECK_210) Missing example readme.\n");
            }

            // Copy pdsc template to the parent project directory
            FileUtils.copyURLToFile(url_template_PDSCProject, new File(projectPDSCHProject));
            // populate the PDSC file
            populatePDSCHProject();
            // The parent path received a fresh template copy just before populating, replacing any
            // earlier file there. The returned value is whatever prettyFormat produced inside
            // populatePDSCHProject.
            return projectPDSCHProject;
        }

        else {

            // Search for Readme file :
            // README.md OR readme.txt in the project
            String readmeMd = projectPath + File.separator + "README.md";
            String readmeTxt = projectPath + File.separator + "readme.txt";
            // Uses the same order of preference as the hierarchical branch, but searches the
            // project folder itself and calls parseReadme for both kinds of readme.
            if (new File(readmeMd).exists()) {
                readmeObject = new ReadmeMd(readmeMd, fwPath);
                readmeObject.parseReadme();
            } else if (new File(readmeTxt).exists()) {
                readmeFileName = "readme.txt";
                readmeObject = new ReadmeTxt(readmeTxt, fwPath);
                readmeObject.parseReadme();
            } else {
                result.AddError("--- ERROR : (CHECK_210) Missing example readme.\n");
            }

            // Copy pdsc template to project directory
            FileUtils.copyURLToFile(url_template_PDSCProject, new File(projectPDSC));
            // populate the PDSC file
            populatePDSC();
            // The template was copied again just above regardless of concat, so populatePDSC
            // always starts from the template content. The value returned is the one
            // XMLFormater.prettyFormat gave back inside populatePDSC.
            return projectPDSC;

        }
    }

    /**
     * Reads project-structure.txt by position: line one is the main folder, line two the compiling
     * order, and an optional line three the user-space copy list. The keys written before '=' are
     * not checked. Returns null when the file is missing or cannot be read.
     */
    public HashMap<String, String> getProjectStructureMainHProject() {

        if (Functions.fileExists(fileProjectStructure.getPath())) {

            try {
                HashMap<String, String> projectStructureMain = new HashMap<String, String>();

                FileReader inputFile = new FileReader(fileProjectStructure);

                BufferedReader bufferReader = new BufferedReader(inputFile);

                String ProjectStructureLine = bufferReader.readLine();
                // The value starts two characters after the first '=', so 'main = App' yields
                // 'App'. A line with no '=' gives indexOf -1, and so the whole line minus its
                // first character.
                String mainDir = ProjectStructureLine.substring(ProjectStructureLine.indexOf("=") + 2);
                projectStructureMain.put("mainDir", mainDir);

                ProjectStructureLine = bufferReader.readLine();
                String compilingOrder = ProjectStructureLine.substring(ProjectStructureLine.indexOf("=") + 2);
                projectStructureMain.put("compilingOrder", compilingOrder);

                ProjectStructureLine = bufferReader.readLine();
                String toCopyToUserSpace = null;

                // A null line here means the file has only two lines, and the key is then left out
                // of the map.
                if (ProjectStructureLine != null) {
                    toCopyToUserSpace = ProjectStructureLine.substring(ProjectStructureLine.indexOf("=") + 2);
                    projectStructureMain.put("toCopyToUserSpace", toCopyToUserSpace);
                }

                bufferReader.close();
                return projectStructureMain;
            } catch (Exception e) {
                // Any failure lands here, including a missing first or second line (readLine
                // returns null there), and is reported on standard output with a null result.
                System.out.println("Error while reading file line by line:" + e.getMessage());
                return null;
            }
        }

        else {
            System.err.println("EXAMPLE project-structure NOT FOUND : " + fileProjectStructure);
            return null;
        }

    }

    /**
     * Fills the parent-level pdsc of a hierarchical project. Unlike populatePDSC, it takes the
     * name and folder from the parent folder, appends the main folder to the folder attribute,
     * checks ioc names in every sub-folder and skips the readme name check. The remaining steps
     * run in the same sequence.
     */
    private void populatePDSCHProject()
            throws ParserConfigurationException, SAXException, XPathExpressionException, TransformerConfigurationException, TransformerException {

        try {

            // The stream is closed right after parsing because the transformer writes the same
            // file back at the end.
            f_projectPDSCHProject = new FileInputStream(new File(projectPDSCHProject));

            xmlDocument = builder.parse(f_projectPDSCHProject);
            f_projectPDSCHProject.close();

            Node exampleNode;
            // In concat mode the new element is attached only near the end, after all its children
            // are built. Otherwise the template's first example is edited in place.
            if (concat) {
                exampleNode = xmlDocument.createElement("example");
            } else {
                String path2example = "/package/examples/example";
                exampleNode = ((NodeList) xPath.compile(path2example).evaluate(xmlDocument, XPathConstants.NODESET))
                        .item(0);
            }

            // name of the example
            String path2Name = "/package/name";
            Node nameNode = ((NodeList) xPath.compile(path2Name).evaluate(xmlDocument, XPathConstants.NODESET))
                    .item(0);

            // The package name is the parent folder's name, for example 'Parent' for
            // '.../Parent/Proj'.
            nameNode.setTextContent(projectNameHProject);

            // Checking if the name of the ioc is different to the folder name
            Vector<String> subdirs = Functions.getSubdirectories(fi_projectPath.getParent());
            // Each sub-project folder of the hierarchical project is checked for "<name>.ioc".
            // When that file is absent and the folder holds any file ending in "ioc", CHECK_208
            // names the first one listed. This can happen once per sub-project.
            for (String dir : subdirs) {
                String iocFile = fi_projectPath.getParentFile() + "/" + dir + "/" + dir + ".ioc";
                if (!new File(iocFile).exists()) {
                    File directory = new File(fi_projectPath.getParentFile(), dir);
                    File[] fList = directory.listFiles();
                    for (File file : fList) {
                        String iocName = file.getName();
                        if (iocName.endsWith("ioc")) {
                            result.AddError("--- ERROR : (CHECK_208) Example name misalignement between example folder ("
                                    + dir + ") and ioc file name (" + iocName + ").\n");
                            break;
                        }
                    }

                }
            }

            String path2Description = "/package/description";

            Node descriptionNode = ((NodeList) xPath.compile(path2Description)
                    .evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            // Both the package description and the example's own description element below take
            // the readme description, or an empty text when no readme was parsed.
            if (readmeObject != null) {
                descriptionNode.setTextContent(readmeObject.getDescription());
            } else {
                descriptionNode.setTextContent("");
            }

            if (readmeObject != null) {
                // Fires only when the description contains no line break at all, since any '.\n'
                // also contains '\n'.
                if (!readmeObject.getDescription().contains(".\n") && !readmeObject.getDescription().contains("\n")) {
                    result.AddWarning("--- WARNING : (CHECK_204) Could not distinguish a short description.\n");
                }
            }

            // doc attribute
            ((Element) exampleNode).setAttribute("doc", readmeFileName);

            // folder attribute
            String relativePath = new File(fwPath).toURI().relativize(new File(fi_projectPath.getParentFile().getPath()).toURI())
                    .getPath();
            // Relativizing the two file URIs gives a slash path from fwPath down to the parent
            // folder. File.toURI ends a directory URI with '/', so an existing folder gives
            // something like 'Projects/BoardX/Examples/Parent/', and the folder attribute then
            // becomes 'Projects/BoardX/Examples/Parent/App/'.
            relativePath = Functions.changeFileStructure(relativePath, '\\', '/');
            ((Element) exampleNode).setAttribute("folder", relativePath + mainDirHProject + "/");

            // name attribute
            String exampleName = Functions.getFileName(relativePath.replaceAll("/$", ""));
            ((Element) exampleNode).setAttribute("name", exampleName);

            // version attribute
            String projectName_key = relativePath.split("/")[0] + "/" + relativePath.split("/")[1] + "/"
                    + relativePath.split("/")[2];

            // The release-notes key is the first three slash segments, 'Projects/BoardX/Examples'
            // in the example above, and the board is the second segment, 'BoardX'. The path must
            // have at least three segments for these indexes, and setBoard later reads boardName
            // from the field.
            boardName = relativePath.split("/")[1];
            String projectVersion = "";
            Vector<FWRelease> fwReleases = new Vector<FWRelease>();
            fwReleases = fwReleaseNotesObject.getFWReleases();
            // The version defaults to the first firmware release entry, or stays empty when there
            // is none. It is replaced by the example's own version when the project release notes
            // hold the key.
            if (!fwReleases.isEmpty()) {
                projectVersion = fwReleaseNotesObject.getFWReleases().get(0).getVersion();
            }

            if (projectsReleaseNotesObject.getExamplesVersions().containsKey(projectName_key)) {
                projectVersion = projectsReleaseNotesObject.getExamplesVersions().get(projectName_key);
            }

            ((Element) exampleNode).setAttribute("version", projectVersion);

            // checking version attribute
            String patternVersion = "[0-9]+\\.[0-9]+\\.[0-9]+((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())((\\+[\\-\\._A-Za-z0-9]+)|())";
            // Accepts major.minor.patch with an optional suffix starting with '-', a letter or an
            // underscore, and an optional '+build' part. '1.2.3', '1.2.3-rc1' and '1.2.3+b7'
            // match, while '1.2' and an empty version raise the CHECK_207 warning.
            Pattern pattern = Pattern.compile(patternVersion);
            Matcher matcher = pattern.matcher(projectVersion);
            if (!matcher.matches()) {
                result.AddWarning("--- WARNING : (CHECK_207) Example version (" + projectVersion
                        + ") mismatches ARM PDSC specification.\n");
            }

            // Set description tag
            Node projDescNode = xmlDocument.createElement("description");
            if (readmeObject != null) {
                projDescNode.setTextContent(readmeObject.getDescription());
            } else {
                projDescNode.setTextContent("");
            }
            // The calls that follow append their children in this order under the example:
            // description, board, project, then the attributes element that holds keywords and
            // components.
            exampleNode.appendChild(projDescNode);

            // Set board tag
            setBoard(exampleNode);

            // Set environment tag
            setEnvironment(exampleNode);

            // Set keywords tag
            setKeywords(exampleNode);

            // Set components tag
            setComponents(exampleNode);

            // Set preprocessors tag
            setPreprocessors();

            // Only in concat mode is the built element attached here; in the other mode it is
            // already part of the document.
            if (concat) {
                String path2examples = "/package/examples";
                Node examplesNode = ((NodeList) xPath.compile(path2examples)
                        .evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                examplesNode.appendChild(exampleNode);
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // A default transformer serialises the whole DOM over the parent pdsc path, replacing
            // the template copy. The field then takes whatever prettyFormat returns.
            transformer.transform(new DOMSource(xmlDocument), new StreamResult(new File(projectPDSCHProject)));

            // Pretty-format the generated pdsc file
            projectPDSCHProject = XMLFormater.prettyFormat(projectPDSCHProject);

        } catch (FileNotFoundException e) {
            // Parse and file errors are printed and swallowed, so the caller still gets a path
            // back. XPath and transformer exceptions are not caught and propagate to the caller.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the project-level pdsc in the flat layout. The steps mirror populatePDSCHProject, but
     * the name and folder come from the project folder itself, and there is an extra check that
     * the readme's name matches the folder.
     */
    private void populatePDSC() throws ParserConfigurationException, SAXException, XPathExpressionException,
            TransformerConfigurationException, TransformerException {

        try {

            f_projectPDSC = new FileInputStream(new File(projectPDSC));

            xmlDocument = builder.parse(f_projectPDSC);
            f_projectPDSC.close();

            Node exampleNode;
            if (concat) {
                exampleNode = xmlDocument.createElement("example");
            } else {
                String path2example = "/package/examples/example";
                exampleNode = ((NodeList) xPath.compile(path2example).evaluate(xmlDocument, XPathConstants.NODESET))
                        .item(0);
            }

            // name of the example
            String path2Name = "/package/name";
            Node nameNode = ((NodeList) xPath.compile(path2Name).evaluate(xmlDocument, XPathConstants.NODESET))
                    .item(0);

            nameNode.setTextContent(projectName);

            if (readmeObject != null) {
                String projectNameReadMe = readmeObject.getName();
                // The comparison ignores case, so readme name 'gpio_toggle' matches folder
                // 'GPIO_Toggle'. Any other difference adds CHECK_208.
                if (projectNameReadMe.toUpperCase().equals(projectName.toUpperCase()) == false) {
                    result.AddError("--- ERROR : (CHECK_208) Example name misalignement between readme ("
                            + projectNameReadMe + ") and example folder (" + projectName + ").\n");
                }
            }

            // Checking if the name of the ioc is different to the folder name
            String iocFile = (new File(projectPath)) + "/" + projectName + ".ioc";
            // Only '<folder>.ioc' counts as aligned. When it is missing, the first file in listing
            // order whose name ends in 'ioc' is named in a single CHECK_208 error, and a folder
            // with no such file adds nothing.
            if (!new File(iocFile).exists()) {
                File directory = new File(projectPath);
                File[] fList = directory.listFiles();
                for (File file : fList) {
                    String iocName = file.getName();
                    if (iocName.endsWith("ioc")) {
                        result.AddError("--- ERROR : (CHECK_208) Example name misalignement between example folder ("
                                + projectName + ") and ioc file name (" + iocName + ").\n");
                        break;
                    }
                }

            }

            String path2Description = "/package/description";

            Node descriptionNode = ((NodeList) xPath.compile(path2Description)
                    .evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            if (readmeObject != null) {
                descriptionNode.setTextContent(readmeObject.getDescription());
            } else {
                descriptionNode.setTextContent("");
            }
            if (readmeObject != null) {
                if (!readmeObject.getDescription().contains(".\n") && !readmeObject.getDescription().contains("\n")) {
                    result.AddWarning("--- WARNING : (CHECK_204) Could not distinguish a short description.\n");
                }
            }

            // doc attribute
            ((Element) exampleNode).setAttribute("doc", readmeFileName);

            // folder attribute
            String relativePath = new File(fwPath).toURI().relativize(new File(projectPath).toURI()).getPath();
            // Here the relative path ends at the project folder itself, for example
            // 'Projects/BoardX/Examples/GPIO/Proj/', and is used unchanged as the folder
            // attribute.
            relativePath = Functions.changeFileStructure(relativePath, '\\', '/');
            ((Element) exampleNode).setAttribute("folder", relativePath);

            // name attribute
            String exampleName = Functions.getFileName(relativePath.replaceAll("/$", ""));
            ((Element) exampleNode).setAttribute("name", exampleName);

            // version attribute
            String projectName_key = relativePath.split("/")[0] + "/" + relativePath.split("/")[1] + "/"
                    + relativePath.split("/")[2];

            // The key and board come from the first three segments and the second segment, as in
            // the hierarchical case, so both layouts share one release-notes key format.
            boardName = relativePath.split("/")[1];
            String projectVersion = "";
            Vector<FWRelease> fwReleases = new Vector<FWRelease>();
            fwReleases = fwReleaseNotesObject.getFWReleases();
            if (!fwReleases.isEmpty()) {
                projectVersion = fwReleaseNotesObject.getFWReleases().get(0).getVersion();
            }

            if (projectsReleaseNotesObject.getExamplesVersions().containsKey(projectName_key)) {
                projectVersion = projectsReleaseNotesObject.getExamplesVersions().get(projectName_key);
            }

            ((Element) exampleNode).setAttribute("version", projectVersion);

            // checking version attribute
            String patternVersion = "[0-9]+\\.[0-9]+\\.[0-9]+((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())((\\+[\\-\\._A-Za-z0-9]+)|())";
            Pattern pattern = Pattern.compile(patternVersion);
            Matcher matcher = pattern.matcher(projectVersion);
            if (!matcher.matches()) {
                result.AddWarning("--- WARNING : (CHECK_207) Example version (" + projectVersion
                        + ") mismatches ARM PDSC specification.\n");
            }

            // Set description tag
            Node projDescNode = xmlDocument.createElement("description");
            if (readmeObject != null) {
                projDescNode.setTextContent(readmeObject.getDescription());
            } else {
                projDescNode.setTextContent("");
            }
            exampleNode.appendChild(projDescNode);

            // Set board tag
            setBoard(exampleNode);

            // Set environment tag
            setEnvironment(exampleNode);

            // Set keywords tag
            setKeywords(exampleNode);

            // Set components tag
            setComponents(exampleNode);

            // Set preprocessors tag
            setPreprocessors();

            if (concat) {
                String path2examples = "/package/examples";
                Node examplesNode = ((NodeList) xPath.compile(path2examples)
                        .evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                examplesNode.appendChild(exampleNode);
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(new DOMSource(xmlDocument), new StreamResult(new File(projectPDSC)));

            // Pretty-format the generated pdsc file
            projectPDSC = XMLFormater.prettyFormat(projectPDSC);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the boardName field, so it must run after a populate method has set it. The vendor
     * attribute is the constructor's vendor, or the one getVendor last found.
     */
    private void setBoard(Node exampleNode) {

        Node boardNode = xmlDocument.createElement("board");
        ((Element) boardNode).setAttribute("name", boardName);
        ((Element) boardNode).setAttribute("vendor", this.vendor);
        exampleNode.appendChild(boardNode);

    }

    /**
     * Adds the readme keywords, middleware tags, the CubeMX version keyword, and any additional
     * board and component keywords to the example's attributes element. An empty readme keyword
     * list adds CHECK_203 and skips only the readme keywords; the CubeMX keyword is added in every
     * case.
     */
    private void setKeywords(Node exampleNode) throws XPathExpressionException, IOException {

        Node attributesNode;
        // When the flag is already set, this path takes the first attributes element under any
        // /package/examples/example, searched across the whole document rather than below
        // exampleNode.
        if (!attributesNodeCreated) {
            attributesNode = xmlDocument.createElement("attributes");
            exampleNode.appendChild(attributesNode);
            attributesNodeCreated = true;
        } else {
            String path2attributes = "/package/examples/example/attributes";
            attributesNode = ((NodeList) xPath.compile(path2attributes).evaluate(xmlDocument, XPathConstants.NODESET))
                    .item(0);
        }

        if (readmeObject != null) {
            if (readmeObject.getKeywords().isEmpty()) {
                result.AddError("--- ERROR : (CHECK_203) Empty keywokds list.\n");
            } else {
                // Both lists are normalised the same way so that their indexes line up: position i
                // in the transformed list is middleware i in middlewaresList.
                Vector<String> transformed_middlewaresList = transformMWList(middlewaresList);
                // Adding keywords coming from README
                Iterator<String> itr = readmeObject.getKeywords().iterator();
                while (itr.hasNext()) {

                    String keyword = itr.next();

                    if (keyword.toUpperCase().equals("THREAD")) {
                        result.AddWarning("--- WARNING : (CHECK_211) \"Thread\" keyword detected. Thanks to check this is a valid use of such keyword or proceed with replacement by \"Threading\" keyword.\n");
                    }

                    // Normalised by upper-casing and removing whitespace, underscores and hyphens,
                    // so 'Fat FS' and 'fat_fs' both become 'FATFS'.
                    String transformed_keyword = (keyword.toUpperCase().replaceAll("\\s", "").replaceAll("_", "")
                            .replaceAll("-", ""));
                    if (transformed_middlewaresList.contains(transformed_keyword)) {
                        int index_MW = transformed_middlewaresList.indexOf(transformed_keyword);
                        // On a match the keyword takes the middleware's own spelling, so readme
                        // 'fat fs' with middleware 'FatFs' emits 'MIDDLEWARE_FatFs' followed by
                        // 'FatFs'. Unmatched keywords are emitted as written.
                        keyword = middlewaresList.elementAt(index_MW);

                        Node mwKeywordNode = xmlDocument.createElement("keyword");
                        mwKeywordNode.setTextContent("MIDDLEWARE_" + keyword);
                        attributesNode.appendChild(mwKeywordNode);
                    }
                    Node keywordNode = xmlDocument.createElement("keyword");
                    keywordNode.setTextContent(keyword);
                    attributesNode.appendChild(keywordNode);
                }
            }

        }

        // Adding CubeMX Version keyword
        String mxVersion;
        String cubeMxVersion = getCubeMxVersion();

        // The full 'CUBEMXVERSION_<v>' string is what goes into the keyword; the prefix is removed
        // only for the check below.
        mxVersion = cubeMxVersion.replace("CUBEMXVERSION_", ""); //$NON-NLS-1$

        // Check valid CubeMX version.
        if (mxVersion.equals("UNKNOWN") == false && mxVersion.equals("NA") == false) {
            // 'UNKNOWN' (an ioc file without a version entry) and 'NA' (no ioc file) pass without
            // a warning. Any other value must match the same version pattern used for the example
            // version.
            String patternMXVersion = "[0-9]+\\.[0-9]+\\.[0-9]+((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())((\\+[\\-\\._A-Za-z0-9]+)|())";
            Pattern pattern = Pattern.compile(patternMXVersion);
            Matcher matcher = pattern.matcher(mxVersion);
            if (!matcher.matches()) {
                result.AddWarning("--- WARNING : (CHECK_207) Invalid CubeMX version (" + mxVersion + ").\n");
            }

        }

        Node mxKeywordNode = xmlDocument.createElement("keyword");
        mxKeywordNode.setTextContent(cubeMxVersion);
        attributesNode.appendChild(mxKeywordNode);
        if (readmeObject != null) {
            if (!readmeObject.getAdditionalBoards().isEmpty()) {
                // Adding Additional Boards keywords
                for (String additionalBoard : readmeObject.getAdditionalBoards().keySet()) {
                    // Each additional board becomes one keyword: key 'BoardB' with value 'u' gives
                    // 'ADDITIONAL_BOARD NAME=BoardB URL=u'.
                    Node keywordNode = xmlDocument.createElement("keyword");
                    keywordNode
                            .setTextContent("ADDITIONAL_BOARD NAME=" + additionalBoard + " URL="
                                    + readmeObject.getAdditionalBoards().get(additionalBoard));
                    attributesNode.appendChild(keywordNode);
                }
            }
            if (!readmeObject.getAdditionalComponents().isEmpty()) {
                // Adding Additional Components keywords
                for (String additionalCmp : readmeObject.getAdditionalComponents().keySet()) {
                    Node keywordNode = xmlDocument.createElement("keyword");
                    // The component key is expected as '<board> <name>' separated by a space, so
                    // 'BoardB LCD' gives NAME=LCD and BOARD=BoardB. A key with no space has no
                    // second part to index.
                    keywordNode
                            .setTextContent(
                                    "ADDITIONAL_COMPONENT NAME=" + additionalCmp.split(" ")[1] + " BOARD="
                                            + additionalCmp.split(" ")[0] + " URL="
                                            + readmeObject.getAdditionalComponents().get(additionalCmp));
                    attributesNode.appendChild(keywordNode);
                }
            }
        }

    }

    /**
     * Transform the middlewares names into string without spaces in upper case.
     *
     * @return the transformed Vector of middlewares
     */
    private Vector<String> transformMWList(Vector<String> mwList) {
        Vector<String> transformedList = new Vector<String>();
        // A null list gives an empty result, so then no keyword is tagged as middleware.
        if (mwList != null) {
            for (String mw : mwList) {
                String transformed_mw = mw.toUpperCase().replaceAll("\\s", "").replaceAll("_", "").replaceAll("-", "");
                transformedList.add(transformed_mw);
            }
        }
        return transformedList;
    }

    /**
     * Loads the project's '<name>.ioc' as a Java properties file and returns 'CUBEMXVERSION_' plus
     * its MxCube.Version entry, for example 'CUBEMXVERSION_6.9.0'. The suffix is 'UNKNOWN' when
     * the entry is absent and 'NA' when the file does not exist. In a hierarchical run this reads
     * the project's own ioc, not the parent's.
     */
    private String getCubeMxVersion() throws FileNotFoundException, IOException {
        String mxVersion = "NA";
        String iocFile = projectPath + "/" + projectName + ".ioc";
        if (new File(iocFile).exists()) {
            Properties prop = new Properties();
            try (FileInputStream iocStream = new FileInputStream(iocFile)) {
                prop.load(iocStream);
            }

            mxVersion = (prop.getOrDefault("MxCube.Version", "UNKNOWN")).toString(); //$NON-NLS-1$

        }
        mxVersion = "CUBEMXVERSION_" + mxVersion; //$NON-NLS-1$
        return mxVersion;
    }

    /**
     * Lists one component element per distinct component that the project's files map to in
     * componentsMap. Duplicates are found by an id built from Cbundle, Cclass, Cgroup and Csub,
     * while the element itself carries only Cclass, Cgroup and Csub.
     */
    private void setComponents(Node exampleNode) throws XPathExpressionException {

        // Creating attributes node if needed
        Node attributesNode;
        // Same rule as in setKeywords: when the flag is already set, no second attributes element
        // is added and the last one of this example, the one setKeywords appended, is used.
        if (!attributesNodeCreated) {
            attributesNode = xmlDocument.createElement("attributes");
            exampleNode.appendChild(attributesNode);
            attributesNodeCreated = true;
        } else {
            String path2attributes = "attributes[last()]";
            attributesNode = ((NodeList) xPath.compile(path2attributes).evaluate(exampleNode, XPathConstants.NODESET))
                    .item(0);
        }

        // getProjectFiles empties srcFiles and incPaths as it reads them, so a later call here
        // would find no files.
        Map<String, Vector<String>> files = getProjectFiles();
        Vector<String> projectDependencies = new Vector<String>();
        for (String fileType : files.keySet()) {
            for (String fileName : files.get(fileType)) {

                // replaceFirst takes a regular expression, so each '.' matches any character. With
                // a slash separator, a name like '../Drivers/x.c' loses its leading '../'.
                fileName = fileName.replaceFirst(".." + Functions.separator, "");
                // The file is resolved under projectPath and expressed relative to fwPath, in the
                // same slash form used for componentsMap keys. Files with no entry add nothing.
                String relativePath2FW =
                    new File(fwPath).toURI()
                            .relativize(new File(projectPath + Functions.separator + fileName).toURI()).getPath();
                if (componentsMap.containsKey(relativePath2FW)) {
                    HashMap<String, String> requirement = componentsMap.get(relativePath2FW);
                    String compID = "";
                    // Example id: Cbundle 'B', Cclass 'Device', Cgroup 'HAL' and Csub 'GPIO' give
                    // 'B_Device_HALGPIO'. Csub is joined without a separator.
                    if (requirement.containsKey("Cbundle")) {
                        compID = requirement.get("Cbundle") + "_";
                    }
                    compID += requirement.get("Cclass") + "_" + requirement.get("Cgroup");
                    if (requirement.containsKey("Csub")) {
                        compID += requirement.get("Csub");
                    }

                    // A file whose id is already listed is skipped, so each component appears at
                    // most once per call.
                    if (!projectDependencies.contains(compID)) {

                        projectDependencies.add(compID);
                        Node newCompNode = xmlDocument.createElement("component");
                        if (componentsMap.get(relativePath2FW).containsKey("Csub")) {
                            String sub = componentsMap.get(relativePath2FW).get("Csub");
                            ((Element) newCompNode).setAttribute("Csub", sub);
                        }
                        String clas = componentsMap.get(relativePath2FW).get("Cclass");
                        ((Element) newCompNode).setAttribute("Cclass", clas);
                        String grp = componentsMap.get(relativePath2FW).get("Cgroup");
                        ((Element) newCompNode).setAttribute("Cgroup", grp);
                        attributesNode.appendChild(newCompNode);
                    }
                }
            }
        }
    }

    /**
     * Builds one project element with an environment child for each of EWARM, MDK-ARM, SW4STM32
     * and STM32CubeIDE whose folder resolves. A toolchain whose folder is absent is left out, and
     * the project element is appended even when it ends up empty.
     */
    private void setEnvironment(Node exampleNode) {

        // start environments
        Node projNode = xmlDocument.createElement("project");

        // 1 - IAR
        Node iarEnvNode = xmlDocument.createElement("environment");
        ((Element) iarEnvNode).setAttribute("name", "iar");
        // Each getLoadAttribute call leaves loadPath pointing into the toolchain it was just asked
        // for, and the next call starts from there. An empty result means that toolchain's folder
        // does not exist.
        String iarLoad = getLoadAttribute("EWARM");
        if (!iarLoad.equals("")) {
            ((Element) iarEnvNode).setAttribute("load", iarLoad);
            projNode.appendChild(iarEnvNode);
        }

        // 2 - MDK-ARM
        Node keilEnvNode = xmlDocument.createElement("environment");
        ((Element) keilEnvNode).setAttribute("name", "uv");
        String keilLoad = getLoadAttribute("MDK-ARM");
        if (!keilLoad.equals("")) {
            ((Element) keilEnvNode).setAttribute("load", keilLoad);
            projNode.appendChild(keilEnvNode);
        }

        // 3 - SW4STM32
        Node swEnvNode = xmlDocument.createElement("environment");
        ((Element) swEnvNode).setAttribute("name", "sw4stm32");
        String swLoad = getLoadAttribute("SW4STM32");
        if (!swLoad.equals("")) {
            ((Element) swEnvNode).setAttribute("load", swLoad);
            projNode.appendChild(swEnvNode);
        }

        // 4 - STM32CubeIDE
        Node cubeIdeEnvNode = xmlDocument.createElement("environment");
        ((Element) cubeIdeEnvNode).setAttribute("name", "stm32cubeide");
        String cubeIdeLoad = getLoadAttribute("STM32CubeIDE");
        if (!cubeIdeLoad.equals("")) {
            ((Element) cubeIdeEnvNode).setAttribute("load", cubeIdeLoad);
            projNode.appendChild(cubeIdeEnvNode);
        }

        exampleNode.appendChild(projNode);

    }

    /**
     * Returns the environment's load value: the path from the toolchain folder down to loadPath,
     * plus the project file found there, for example 'EWARM/Proj.eww'. It first swaps the
     * toolchain name inside loadPath for the requested one, and returns an empty string when the
     * swapped folder does not exist.
     */
    private String getLoadAttribute(String toolchain) {

        String load = "";
        String tcFolder = "";
        String projExt = "";

        // Names are matched with contains in this order, so the first listed branch wins. An
        // unknown name leaves tcFolder empty, and since every string contains the empty string,
        // the climb below ends at once.
        if (toolchain.contains("EWARM")) {
            tcFolder = "EWARM";
            projExt = "eww";
        } else if (toolchain.contains("MDK-ARM")) {
            tcFolder = "MDK-ARM";
            projExt = "uvproj";
        } else if (toolchain.contains("SW4STM32")) {
            tcFolder = "SW4STM32";
            projExt = "cproject";

        } else if (toolchain.contains("TrueSTUDIO")) {
            tcFolder = "TrueSTUDIO";
            projExt = "cproject";
        } else if (toolchain.contains("STM32CubeIDE")) {
            tcFolder = "STM32CubeIDE";
            projExt = "cproject";
        }

        // Construct the load attribute by travelling levels up/down till finding the
        // toolchain level
        String parent;
        File dir = new File(loadPath);
        load = dir.getName();
        // String.replace swaps every occurrence of the old toolchain name in loadPath, not only
        // the last segment. For example, '.../Proj/EWARM' asked for 'SW4STM32' becomes
        // '.../Proj/SW4STM32', with load 'SW4STM32'.
        if (toolChainsList.contains(load)) {
            loadPath = loadPath.replace(load, tcFolder);
            load = tcFolder;
        }
        // Each pass climbs one level from loadPath until it meets the toolchain folder. Example:
        // ".../EWARM/Proj" asked for "MDK-ARM" gives loadPath ".../MDK-ARM/Proj" and load
        // "MDK-ARM/Proj" after one pass.
        while (!load.contains(tcFolder)) {
            dir = dir.getParentFile();
            parent = dir.getName();
            if (toolChainsList.contains(parent)) {
                loadPath = loadPath.replace(parent, tcFolder);
                parent = tcFolder;
            }
            load = parent + Functions.separator + load;
        }

        // Getting the final load attribute by adding the project file found in the toolchain folder
        if (new File(loadPath).exists()) {
            String loadFile = "";

            // MDK-ARM uses its own search so that a multi-project workspace file takes priority
            // over single project files. The other toolchains take the first file whose extension
            // contains projExt.
            if (toolchain.contains("MDK-ARM")) {
                loadFile = getFileByExtension_MDKARM(loadPath, projExt);
            } else {
                loadFile = getFileByExtension(loadPath, projExt);
            }
            load = load + Functions.separator + loadFile;
            return load;
        } else {
            return "";
        }

    }

    /**
     * Extensions are matched with contains, so "uvproj" also matches "uvprojx"; a file named
     * ".cproject" has the extension "cproject". Entries are scanned in listFiles order, which the
     * platform does not fix. A matching file of this folder comes first; else the match of the
     * first sub-folder that holds one is returned. Returns null when nothing matches.
     */
    private String getFileByExtension(String folder, String extension) {

        // searching folder for a file with needed extension
        File[] fList = (new File(folder)).listFiles();

        String inSubfolder = null;
        for (File file : fList) {
            if (file.isFile()) {
                String f_extension = FilenameUtils.getExtension(file.getName());
                if (f_extension.contains(extension)) {
                    return file.getName();
                }
            } else if (file.isDirectory() && inSubfolder == null) {
                String found = getFileByExtension(file.getPath(), extension);
                inSubfolder = found == null ? null : file.getName() + Functions.separator + found;
            }
        }
        return inSubfolder;
    }

    /**
     * In sub-folders it falls back to getFileByExtension with the passed extension, so there the
     * first match containing 'uvproj' is taken and no .uvmpw file is looked for. Returns null when
     * neither this folder nor any sub-folder has a match.
     */
    private String getFileByExtension_MDKARM(String folder, String extension) {

        // searching folder for a file with needed extension
        File[] fList = (new File(folder)).listFiles();

        String uvprojFile = "";
        boolean foundUVPROJ = false;
        String inSubfolder = null;
        for (File file : fList) {
            if (file.isFile()) {
                String f_extension = FilenameUtils.getExtension(file.getName());
                // A .uvmpw workspace is returned at once. Otherwise the last .uvproj or .uvprojx
                // file seen is returned, and failing that the one found in a sub-folder.
                if (f_extension.contains("uvmpw")) {
                    return file.getName();
                } else if (f_extension.contains("uvproj")) {
                    foundUVPROJ = true;
                    uvprojFile = file.getName();
                }
            } else if (file.isDirectory() && inSubfolder == null) {
                String found = getFileByExtension(file.getPath(), extension);
                inSubfolder = found == null ? null : file.getName() + Functions.separator + found;
            }
        }

        if (foundUVPROJ) {
            return uvprojFile;
        }
        return inSubfolder;
    }

    /**
     * In heavier pdsc cases this tag would be populated using the FW
     * HeaderFiles checksums (found in Drivers/CMSIS/Include).
     * No preprocessor element is generated here.
     */
    private void setPreprocessors() {
    }

    /**
     * Groups the keys of srcFiles by file type and collects every include path in incPaths,
     * returning a map keyed 'source', 'include', 'sourceAsm' and 'doc'. Empty groups are left out,
     * and both input maps are empty afterwards.
     */
    private Map<String, Vector<String>> getProjectFiles() {

        Map<String, Vector<String>> files = new HashMap<String, Vector<String>>();
        Vector<String> sourcesFiles = new Vector<String>();
        Vector<String> incFiles = new Vector<String>();
        Vector<String> asmFiles = new Vector<String>();
        Vector<String> docFiles = new Vector<String>();
        // src files
        if (srcFiles != null && !srcFiles.isEmpty()) {
            Set<String> listKeys = srcFiles.keySet();
            Iterator<String> iterateur = listKeys.iterator();
            while (iterateur.hasNext()) {

                // The key in the listkeys:
                Object key = iterateur.next();

                // checking if the key contains .c
                if (key.toString().contains(".c")) {

                    // The type tests run in order, so a key containing both '.c' and '.s' counts
                    // as a source file. The name runs from after the last backslash to the end of
                    // the last match: 'Src\\main.c' gives 'main.c', and a key with no backslash
                    // starts at index 0 because lastIndexOf returns -1.
                    String src = key.toString().substring(key.toString().lastIndexOf("\\") + 1,
                            key.toString().lastIndexOf(".c") + 2);
                    sourcesFiles.add(src);
                }
                // checking if the key contains .s
                else if (key.toString().contains(".s")) {
                    String src = key.toString().substring(key.toString().lastIndexOf("\\") + 1,
                            key.toString().lastIndexOf(".s") + 2);
                    asmFiles.add(src);
                }
                // checking if the key contains .a
                else if (key.toString().contains(".a")) {
                    String src = key.toString().substring(key.toString().lastIndexOf("\\") + 1,
                            key.toString().lastIndexOf(".a") + 2);
                    asmFiles.add(src);
                }
                // checking if the key contains .txt
                else if (key.toString().contains(".txt")) {
                    String src = key.toString().substring(key.toString().lastIndexOf("\\") + 1,
                            key.toString().lastIndexOf(".txt") + 4);
                    docFiles.add(src);
                }
                // checking if the key contains .pdf
                else if (key.toString().contains(".pdf")) {
                    String src = key.toString().substring(key.toString().lastIndexOf("\\") + 1,
                            key.toString().lastIndexOf(".pdf") + 4);
                    docFiles.add(src);
                }
            }

            // remove drops the last key returned, and clearing the key set, which is a view of the
            // map, then empties srcFiles itself.
            iterateur.remove();
            listKeys.clear();
        }

        // inc files
        if (incPaths != null && !incPaths.isEmpty()) {
            Set<String> listKeys = incPaths.keySet();
            Iterator<String> iterateurinc = listKeys.iterator();
            while (iterateurinc.hasNext()) {

                Object key = iterateurinc.next();
                // Unlike the source keys, the values are used here: every include path under every
                // key is added.
                Collection<String> includePaths = incPaths.get(key);
                for (String path : includePaths) {
                    incFiles.add(path);
                }

            }

            // As with srcFiles, this leaves incPaths empty.
            iterateurinc.remove();
            listKeys.clear();
        }

        if (!sourcesFiles.isEmpty()) {
            files.put("source", sourcesFiles);
        }
        if (!incFiles.isEmpty()) {
            files.put("include", incFiles);
        }
        if (!asmFiles.isEmpty()) {
            files.put("sourceAsm", asmFiles);
        }
        if (!docFiles.isEmpty()) {
            files.put("doc", docFiles);
        }

        return files;

    }

    /**
     * @return the result
     */
    public Result getResult() {
        return result;
    }

    /**
     * Scans fwPath in listing order for the first entry ending in '.pack' and takes the text
     * before its first dot as the vendor, so 'Vend.Pkg.1.0.pack' gives 'Vend'. The result also
     * replaces the vendor field used for output file names and the board vendor. With no pack
     * file, the current vendor is returned unchanged.
     */
    public String getVendor(String fwPath) {

        File folder = new File(fwPath);
        for (File fileEntry : folder.listFiles()) {
            if (fileEntry.getName().endsWith(".pack")) {
                String name = fileEntry.getName();
                int i = name.indexOf('.');
                vendor = name.substring(0, i);
                break;
            }
        }
        return vendor;
    }

}
