/*
 * Keeps the list of recently opened project directories in an XML file under the user's home
 * folder, as the text of project elements inside one projects root. The constructor makes sure the
 * file exists, creating the folder and an empty root if needed. Every other method parses the
 * whole file, edits the DOM and writes the whole file back. readProjectsList drops directories
 * whose folder check reports problems and returns the rest, addProject moves or appends an entry
 * to the end, removeProjectFromList drops matching entries, and clearProjectsList empties the
 * root. Failures are logged rather than thrown, so callers never receive an exception from these
 * methods.
 */
package com.st.configurator.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Manage configurator recently opened projects
 */
public class ProjectsListManager {
    
	 static final Logger LOG = LogManager.getLogger(ProjectsListManager.class.getName());

    /**
     * Configurator recency project file path
     */
    private String recentProjectFilePath;
    /**
     * list of project in the path
     */
    private ArrayList < String > projectsList = new ArrayList < > ();

    /**
     * projects tag
     */
    private static final String PROJECTS_TAG = "projects";
    /**
     * project tag
     */
    private static final String PROJECT_TAG = "project";

    /**
     * constructor
     */
    ProjectsListManager() {

        // The path is fixed per user, and every method reads and rewrites this same file.
        this.recentProjectFilePath = System.getProperty("user.home") + "/.configurator/recentProjects.xml";

        // Create recency project file if it doesn't exist
        File f = new File(this.recentProjectFilePath);
        // The file is created when nothing exists at the path or when a directory sits there; an
        // existing file is left untouched.
        if (!(f.exists() && !f.isDirectory())) {

            try {
                File theDir = new File(System.getProperty("user.home") + "/.configurator");
                if (!theDir.exists()) {
                    // mkdir creates only the last folder, so this relies on the home directory
                    // already existing.
                    theDir.mkdir();
                }

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                factory.setIgnoringComments(false);
                factory.setIgnoringElementContentWhitespace(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.newDocument();
                Element racine;
                // The new file holds only an empty projects root, which the other methods look up
                // as the first element with that tag.
                racine = doc.createElement(PROJECTS_TAG);
                doc.appendChild(racine);

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
                DOMSource source = new DOMSource(doc);
                StreamResult resultat = new StreamResult(new File(this.recentProjectFilePath));
                transformer.transform(source, resultat);
            } catch (Exception clExcept) {
                // Any failure here is logged only at debug level, so a missing file shows up later
                // as a parse error in the other methods.
                LOG.debug(clExcept.getMessage());
            }
        }
    }

    /**
     * read the projects list in the configurator file
     * @return the arraylist
     */
    ArrayList < String > readProjectsList() {
        // The shared list is emptied first, so each call rebuilds it from the file alone. The same
        // instance is returned every time, which means a caller holding an earlier result sees it
        // change.
        projectsList.clear();

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setIgnoringComments(false);
            factory.setIgnoringElementContentWhitespace(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document;

            document = builder.parse(this.recentProjectFilePath);

            // ----------------------------------------------------------
            // get <projects> node
            // ----------------------------------------------------------
            Node projectsNode = document.getElementsByTagName(PROJECTS_TAG).item(0);

            // ----------------------------------------------------------
            // get <project> nodes
            // ----------------------------------------------------------
            NodeList projectNodesList = document.getElementsByTagName(PROJECT_TAG);

            // Entries to drop are collected and removed after the loop because
            // getElementsByTagName returns a live list, and its indices would shift if nodes were
            // removed while iterating.
            ArrayList < Element > projectsToRemove = new ArrayList < > ();

            if (projectNodesList != null && projectNodesList.getLength() > 0) {

                for (int count = 0; count < projectNodesList.getLength(); count++) {
                    Element projectNode = (Element) projectNodesList.item(count);

                    if (projectNode.getNodeName().equals(PROJECT_TAG)) {

                        FilesManager projectFilesManager = new FilesManager(projectNode.getTextContent());

                        // A project is kept only when its folder check returns an empty result.
                        // Any reported problem drops the entry both from the returned list and
                        // from the file.
                        if (projectFilesManager.checkProjectFolder().isEmpty())
                            projectsList.add(projectNode.getTextContent());
                        else {

                            projectsToRemove.add(projectNode);
                        }
                    }
                }

                for (Element project: projectsToRemove) {
                    // The sibling after each entry is removed along with it. In a file written
                    // with indentation, that sibling is the whitespace text following the element,
                    // so the rewritten file does not collect blank lines.
                    projectsNode.removeChild(project.getNextSibling());
                    projectsNode.removeChild(project);
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

            // Indented output puts whitespace text nodes between entries on the next parse, and
            // the sibling removals in this class rely on that.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(new File(this.recentProjectFilePath));
            transformer.transform(source, result);
        } catch (Exception clExcept) {
            // Failures are logged at debug level only. The returned list then holds whatever
            // entries were added before the error, possibly none, and the file is not rewritten.
            LOG.debug(clExcept.getMessage());
        }

        return this.projectsList;
    }

    /**
     * add a project in the file
     * @param projectDirectory
     *            project path directory
     */
    void addProject(String projectDirectory) {
        try {

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document document = docBuilder.parse(this.recentProjectFilePath);

            // ----------------------------------------------------------
            // get <projects> node
            // ----------------------------------------------------------
            Node projectsNode = document.getElementsByTagName(PROJECTS_TAG).item(0);

            // ----------------------------------------------------------
            // get <project> nodes
            // ----------------------------------------------------------
            NodeList projectNodesList = document.getElementsByTagName(PROJECT_TAG);

            for (int i = 0; i < projectNodesList.getLength(); i++) {
                Element projectNode = (Element) projectNodesList.item(i);

                String projectName = projectNode.getTextContent();

                // An entry matches the directory as given or with one trailing backslash; for
                // example, C:\work\proj also matches a stored C:\work\proj\.
                if (projectName.equals(projectDirectory) || projectName.equals(projectDirectory + "\\")) {
                    projectsNode.removeChild(projectNode.getNextSibling());
                    projectsNode.removeChild(projectNode);
                    // Only the first match is removed. Stopping here also avoids reading the live
                    // node list after it has shifted.
                    break;
                }

            }

            // The directory is appended as the last child. When an existing entry was removed
            // above, re-adding it moves it to the end, so the file ends with the most recently
            // added project.
            Element projectNode = document.createElement(PROJECT_TAG);
            projectNode.appendChild(document.createTextNode(projectDirectory));

            projectsNode.appendChild(projectNode);

            // ----------------------------------------------------------
            // Save file
            // ----------------------------------------------------------
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(new File(this.recentProjectFilePath));
            transformer.transform(source, result);
        } catch (IOException | IllegalArgumentException | ParserConfigurationException | TransformerException
				| DOMException | SAXException e) {
           // The exception is logged and not rethrown, so a failed add leaves the caller unaware
           // and the file as it was when parsing failed.
           LOG.fatal("Exception caught", e);
        }
    }

    /**
     * remove project from file
     * @param projectDirectory
     *              project path directory
     */
    void removeProjectFromList(final String projectDirectory) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document document = docBuilder.parse(this.recentProjectFilePath);

            // ----------------------------------------------------------
            // get <projects> node
            // ----------------------------------------------------------
            Node projectsNode = document.getElementsByTagName(PROJECTS_TAG).item(0);

            // ----------------------------------------------------------
            // get <project> nodes
            // ----------------------------------------------------------
            NodeList projectNodesList = document.getElementsByTagName(PROJECT_TAG);

            ArrayList < Element > projectsToRemove = new ArrayList < > ();

            // Unlike addProject, this collects every matching entry, and removal waits until after
            // the loop for the same live-list reason as in readProjectsList.
            for (int i = 0; i < projectNodesList.getLength(); i++) {
                Element projectNode = (Element) projectNodesList.item(i);

                String projectName = projectNode.getTextContent();

                if (projectName.equals(projectDirectory) || projectName.equals(projectDirectory + "\\")) {
                    projectsToRemove.add(projectNode);
                }
            }

            for (Element projectNode: projectsToRemove) {
                // The following sibling goes first, then the element itself, matching the removal
                // order used in the other methods.
                projectsNode.removeChild(projectNode.getNextSibling());
                projectsNode.removeChild(projectNode);
            }

            // ----------------------------------------------------------
            // Save file
            // ----------------------------------------------------------
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(new File(this.recentProjectFilePath));
            transformer.transform(source, result);

            LOG.debug("Done");
        } catch (IOException | IllegalArgumentException | ParserConfigurationException | TransformerException
				| DOMException | SAXException e) {
            LOG.fatal("Exception caught", e);
        }
    }

    /**
     * clear projects list
     */
    void clearProjectsList() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder docBuilder;
            docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(this.recentProjectFilePath);

            Node myProjects = doc.getElementsByTagName(PROJECTS_TAG).item(0);
            // All child nodes are taken here, including the whitespace text between entries, not
            // only project elements.
            NodeList projectNodesList = myProjects.getChildNodes();

            // The count is fixed before the loop because the child list is live and shrinks with
            // each removal. Removing item 0 that many times therefore empties the root; for
            // example, 5 children give 5 removals of the current first node.
            int nbChildNodes = projectNodesList.getLength();
            for (int i = 0; i < nbChildNodes; i++) {
                myProjects.removeChild(projectNodesList.item(0));
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(this.recentProjectFilePath));
            transformer.transform(source, result);
        } catch (IOException | IllegalArgumentException | ParserConfigurationException | TransformerException
				| DOMException | SAXException e) {
		    // As in the other editing methods, failures are logged and not rethrown, so callers
		    // cannot tell whether the file was cleared.
		    LOG.fatal("Exception caught", e);
        }
    }
	
}
