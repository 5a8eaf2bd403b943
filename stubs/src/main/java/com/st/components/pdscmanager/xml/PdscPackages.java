/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.components.pdscmanager.xml.examples.Attributes;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.components.pdscmanager.xml.examples.ExampleBoard;
import com.st.components.pdscmanager.xml.examples.ProjectComponent;
import com.st.components.pdscmanager.xml.examples.ProjectEnvironment;
import com.st.components.pdscmanager.xml.requirements.Compiler;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Package;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A pack description ({@code <package>}): reads and writes a .pdsc file with the JDK DOM. Elements
 * and attributes of {@code <package>} it does not model (devices, boards, generators...) are kept
 * from the file read and written back. Values are written as given.
 */
public class PdscPackages {

	final static Logger LOG = LogManager.getLogger(PdscPackages.class.getName());

	private static final List<String> MODELLED = Arrays.asList("vendor", "name", "description", "url",
			"supportContact", "license", "requirements", "releases", "keywords", "taxonomy", "apis", "conditions",
			"examples", "components");

	private Element readRoot;
	private String schemaVersion = "";
	private String packDcore = "";
	private String packDvendor = "";
	private String packDname = "";
	private String packTcompiler = "";
	private String packVendor = "";
	private String packName = "";
	private String packDescription = "";
	private String packUrl = "";
	private String supportContact = "";
	private String packLicense = "";
	private List<Api> apiList = new ArrayList<>();
	private List<Bundle> bundleList = new ArrayList<>();
	private List<Component> componentList = new ArrayList<>();
	private List<Condition> conditionList = new ArrayList<>();
	private List<Example> exampleList = new ArrayList<>();
	private List<String> keywordList = new ArrayList<>();
	private List<Release> releaseList = new ArrayList<>();
	private List<Description> taxonomyDescriptionList = new ArrayList<>();
	private List<Package> requiredPackageList = new ArrayList<>();
	private List<Compiler> requiredCompilerList = new ArrayList<>();
	private List<Language> requiredLanguageList = new ArrayList<>();

	/**
	 * Reads the file into this object.
	 *
	 * @param mode unused
	 * @return false when the file cannot be read or parsed
	 */
	public boolean readFile(String path, int mode) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
			removeBlankText(root);
			readRoot = root;
			schemaVersion = root.getAttribute("schemaVersion");
			packDcore = root.getAttribute("Dcore");
			packDvendor = root.getAttribute("Dvendor");
			packDname = root.getAttribute("Dname");
			packTcompiler = root.getAttribute("Tcompiler");
			packVendor = text(root, "vendor");
			packName = text(root, "name");
			packDescription = text(root, "description");
			packUrl = text(root, "url");
			supportContact = text(root, "supportContact");
			packLicense = text(root, "license");

			releaseList = new ArrayList<>();
			for (Element e : children(child(root, "releases"), "release")) {
				Release release = new Release();
				release.setVersion(e.getAttribute("version"));
				release.setDate(e.getAttribute("date"));
				release.setDescription(e.getTextContent().trim());
				release.setDeprecated(e.getAttribute("deprecated"));
				release.setReplacement(e.getAttribute("replacement"));
				release.setTag(e.getAttribute("tag"));
				release.setUrl(e.getAttribute("url"));
				releaseList.add(release);
			}
			keywordList = new ArrayList<>();
			for (Element e : children(child(root, "keywords"), "keyword")) {
				keywordList.add(e.getTextContent().trim());
			}
			Element requirements = child(root, "requirements");
			requiredPackageList = new ArrayList<>();
			for (Element e : children(child(requirements, "packages"), "package")) {
				requiredPackageList.add(new Package(e.getAttribute("vendor"), e.getAttribute("name"), e.getAttribute("version")));
			}
			requiredCompilerList = new ArrayList<>();
			for (Element e : children(child(requirements, "compilers"), "compiler")) {
				requiredCompilerList.add(new Compiler(e.getAttribute("name"), e.getAttribute("version")));
			}
			requiredLanguageList = new ArrayList<>();
			for (Element e : children(child(requirements, "languages"), "language")) {
				requiredLanguageList.add(new Language(e.getAttribute("name"), e.getAttribute("version")));
			}
			taxonomyDescriptionList = new ArrayList<>();
			for (Element e : children(child(root, "taxonomy"), "description")) {
				Description description = new Description(e.getAttribute("Cclass"), e.getTextContent().trim());
				description.setCgroup(e.getAttribute("Cgroup"));
				description.setDoc(e.getAttribute("doc"));
				taxonomyDescriptionList.add(description);
			}
			apiList = new ArrayList<>();
			for (Element e : children(child(root, "apis"), "api")) {
				Api api = new Api(e.getAttribute("Cclass"), e.getAttribute("Cgroup"));
				api.setCApiVersion(e.getAttribute("Capiversion"));
				api.setExclusive(e.getAttribute("exclusive"));
				api.setCondition(e.getAttribute("condition"));
				api.setDescription(text(e, "description"));
				api.setFilesList(readFiles(e));
				apiList.add(api);
			}
			conditionList = new ArrayList<>();
			for (Element e : children(child(root, "conditions"), "condition")) {
				Condition condition = new Condition(e.getAttribute("id"));
				condition.setDescription(text(e, "description"));
				readTests(e, "accept", condition.getAcceptList());
				readTests(e, "require", condition.getRequireList());
				readTests(e, "deny", condition.getDenyList());
				conditionList.add(condition);
			}
			exampleList = new ArrayList<>();
			for (Element e : children(child(root, "examples"), "example")) {
				exampleList.add(readExample(e));
			}
			bundleList = new ArrayList<>();
			componentList = new ArrayList<>();
			Element components = child(root, "components");
			for (Element e : children(components, "bundle")) {
				Bundle bundle = new Bundle();
				bundle.setName(e.getAttribute("Cbundle"));
				bundle.setCClass(e.getAttribute("Cclass"));
				bundle.setCVendor(e.getAttribute("Cvendor"));
				bundle.setCVersion(e.getAttribute("Cversion"));
				bundle.setGeneratorFile(e.getAttribute("generator"));
				bundle.setDescription(text(e, "description"));
				bundle.setDocumentation(text(e, "doc"));
				for (Element c : children(e, "component")) {
					bundle.getComponentList().add(readComponent(c, bundle));
				}
				bundleList.add(bundle);
			}
			for (Element e : children(components, "component")) {
				componentList.add(readComponent(e, null));
			}
			return true;
		} catch (ParserConfigurationException | SAXException | IOException e) {
			LOG.error("Cannot read " + path, e);
			return false;
		}
	}

	/**
	 * Writes this object to the file. schemaVersion is the one read, else the latest.
	 *
	 * @param mode unused
	 * @return false when the file cannot be written
	 */
	public boolean createFile(String path, int mode) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("package");
			doc.appendChild(root);
			List<Element> keptElements = new ArrayList<>();
			if (readRoot != null) {
				NamedNodeMap attributes = readRoot.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					root.setAttributeNodeNS((Attr) doc.importNode(attributes.item(i), true));
				}
				for (Element e : children(readRoot, null)) {
					if (!MODELLED.contains(e.getTagName())) {
						keptElements.add((Element) doc.importNode(e, true));
					}
				}
			}
			root.setAttribute("schemaVersion", schemaVersion.isEmpty() ? PackXsdList.LATEST.getSchemaVersion() : schemaVersion);
			attr(root, "Dvendor", packDvendor);
			attr(root, "Dname", packDname);
			attr(root, "Dcore", packDcore);
			attr(root, "Tcompiler", packTcompiler);
			add(root, "vendor").setTextContent(packVendor);
			add(root, "name").setTextContent(packName);
			add(root, "description").setTextContent(packDescription);
			addText(root, "url", packUrl);
			addText(root, "supportContact", supportContact);
			addText(root, "license", packLicense);

			if (!requiredPackageList.isEmpty() || !requiredCompilerList.isEmpty() || !requiredLanguageList.isEmpty()) {
				Element requirements = add(root, "requirements");
				Element section = requiredPackageList.isEmpty() ? null : add(requirements, "packages");
				for (Package pack : requiredPackageList) {
					Element e = add(section, "package");
					e.setAttribute("vendor", pack.getVendor());
					e.setAttribute("name", pack.getName());
					attr(e, "version", pack.getVersionRange());
				}
				section = requiredCompilerList.isEmpty() ? null : add(requirements, "compilers");
				for (Compiler compiler : requiredCompilerList) {
					Element e = add(section, "compiler");
					e.setAttribute("name", compiler.getName());
					e.setAttribute("version", compiler.getVersion());
				}
				section = requiredLanguageList.isEmpty() ? null : add(requirements, "languages");
				for (Language language : requiredLanguageList) {
					Element e = add(section, "language");
					e.setAttribute("name", language.getName());
					e.setAttribute("version", language.getVersion());
				}
			}
			Element section = releaseList.isEmpty() ? null : add(root, "releases");
			for (Release release : releaseList) {
				Element e = add(section, "release");
				e.setAttribute("version", release.getVersion());
				attr(e, "date", release.getDate());
				attr(e, "deprecated", release.getDeprecated());
				attr(e, "replacement", release.getReplacement());
				attr(e, "tag", release.getTag());
				attr(e, "url", release.getUrl());
				e.setTextContent(release.getDescription());
			}
			section = keywordList.isEmpty() ? null : add(root, "keywords");
			for (String keyword : keywordList) {
				add(section, "keyword").setTextContent(keyword);
			}
			for (Element e : keptElements) {
				root.appendChild(e);
			}
			section = taxonomyDescriptionList.isEmpty() ? null : add(root, "taxonomy");
			for (Description description : taxonomyDescriptionList) {
				Element e = add(section, "description");
				e.setAttribute("Cclass", description.getCclass());
				attr(e, "Cgroup", description.getCgroup());
				attr(e, "doc", description.getDoc());
				e.setTextContent(description.getTextDescription());
			}
			section = apiList.isEmpty() ? null : add(root, "apis");
			for (Api api : apiList) {
				Element e = add(section, "api");
				e.setAttribute("Cclass", api.getCClass());
				e.setAttribute("Cgroup", api.getGroup());
				attr(e, "exclusive", api.getExclusive());
				attr(e, "Capiversion", api.getCApiVersion());
				attr(e, "condition", api.getCondition());
				addText(e, "description", api.getDescription());
				writeFiles(e, api.getFilesList());
			}
			section = conditionList.isEmpty() ? null : add(root, "conditions");
			for (Condition condition : conditionList) {
				Element e = add(section, "condition");
				e.setAttribute("id", condition.getId());
				addText(e, "description", condition.getDescription());
				writeTests(e, "accept", condition.getAcceptList());
				writeTests(e, "require", condition.getRequireList());
				writeTests(e, "deny", condition.getDenyList());
			}
			section = exampleList.isEmpty() ? null : add(root, "examples");
			for (Example example : exampleList) {
				writeExample(section, example);
			}
			section = bundleList.isEmpty() && componentList.isEmpty() ? null : add(root, "components");
			for (Bundle bundle : bundleList) {
				Element e = add(section, "bundle");
				e.setAttribute("Cbundle", bundle.getName());
				e.setAttribute("Cclass", bundle.getCClass());
				e.setAttribute("Cversion", bundle.getCVersion());
				attr(e, "Cvendor", bundle.getCVendor());
				attr(e, "generator", bundle.getGeneratorFile());
				add(e, "description").setTextContent(bundle.getDescription());
				add(e, "doc").setTextContent(bundle.getDocumentation());
				for (Component component : bundle.getComponentList()) {
					writeComponent(e, component, true);
				}
			}
			for (Component component : componentList) {
				writeComponent(section, component, false);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			try (OutputStream out = new FileOutputStream(path)) {
				// Written here: the transformer puts its own declaration on the line of the root element.
				out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
				transformer.transform(new DOMSource(doc), new StreamResult(out));
			}
			return true;
		} catch (ParserConfigurationException | TransformerException | IOException e) {
			LOG.error("Cannot write " + path, e);
			return false;
		}
	}

	private static Component readComponent(Element e, Bundle bundle) {
		Component component = new Component();
		if (bundle != null) {
			component.setParentBundle(bundle);
		} else {
			component.setCVendor(e.getAttribute("Cvendor"));
			component.setCClass(e.getAttribute("Cclass"));
			component.setCVersion(e.getAttribute("Cversion"));
		}
		component.setCGroup(e.getAttribute("Cgroup"));
		component.setCSub(e.getAttribute("Csub"));
		component.setCVariant(e.getAttribute("Cvariant"));
		component.setCApiVersion(e.getAttribute("Capiversion"));
		component.setCondition(e.getAttribute("condition"));
		component.setGeneratorFile(e.getAttribute("generator"));
		component.setDefaultVariant(e.getAttribute("isDefaultVariant"));
		if (e.hasAttribute("maxInstances")) {
			component.setMaxInstances(Integer.parseInt(e.getAttribute("maxInstances").trim()));
		}
		component.setDeprecated(text(e, "deprecated"));
		component.setDescription(text(e, "description"));
		component.setRteComponents(text(e, "RTE_Components_h"));
		component.setFilesList(readFiles(e));
		return component;
	}

	/** Class, vendor and version of a bundled component are those of its bundle. */
	private static void writeComponent(Element parent, Component component, boolean bundled) {
		Element e = add(parent, "component");
		if (!bundled) {
			attr(e, "Cvendor", component.getCVendor());
			e.setAttribute("Cclass", component.getCClass());
			e.setAttribute("Cversion", component.getCVersion());
		}
		e.setAttribute("Cgroup", component.getCGroup());
		attr(e, "Csub", component.getCSub());
		attr(e, "Cvariant", component.getCVariant());
		attr(e, "Capiversion", component.getCApiVersion());
		attr(e, "condition", component.getCondition());
		if (component.getMaxInstances() != 1) {
			e.setAttribute("maxInstances", String.valueOf(component.getMaxInstances()));
		}
		attr(e, "isDefaultVariant", component.getDefaultVariant());
		attr(e, "generator", component.getGeneratorFile());
		addText(e, "deprecated", component.getDeprecated());
		add(e, "description").setTextContent(component.getDescription());
		addText(e, "RTE_Components_h", component.getRteComponents());
		writeFiles(e, component.getFilesList());
	}

	private static List<LibraryFile> readFiles(Element parent) {
		List<LibraryFile> files = new ArrayList<>();
		for (Element e : children(child(parent, "files"), "file")) {
			LibraryFile file = new LibraryFile(e.getAttribute("name"), e.getAttribute("category"));
			file.setFileAttr(e.getAttribute("attr"));
			file.setCondition(e.getAttribute("condition"));
			file.setFilePath(e.getAttribute("path"));
			file.setFileSrc(e.getAttribute("src"));
			file.setSelect(e.getAttribute("select"));
			file.setVersion(e.getAttribute("version"));
			file.setPublic(e.getAttribute("public"));
			files.add(file);
		}
		return files;
	}

	private static void writeFiles(Element parent, List<LibraryFile> files) {
		Element section = add(parent, "files");
		for (LibraryFile file : files) {
			Element e = add(section, "file");
			e.setAttribute("category", file.getCategory());
			e.setAttribute("name", file.getName());
			attr(e, "attr", file.getFileAttr());
			attr(e, "condition", file.getCondition());
			attr(e, "path", file.getFilePath());
			attr(e, "src", file.getFileSrc());
			attr(e, "select", file.getSelect());
			attr(e, "version", file.getVersion());
			attr(e, "public", file.getPublic());
		}
	}

	private static void readTests(Element condition, String name, List<Test> tests) {
		for (Element e : children(condition, name)) {
			Test test = new Test();
			NamedNodeMap attributes = e.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				test.addAttributeValue(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			tests.add(test);
		}
	}

	private static void writeTests(Element condition, String name, List<Test> tests) {
		for (Test test : tests) {
			Element e = add(condition, name);
			for (String attribute : test.getAttributeList()) {
				e.setAttribute(attribute, test.getValue(attribute));
			}
		}
	}

	private static Example readExample(Element e) {
		Example example = new Example(e.getAttribute("name"), e.getAttribute("folder"), e.getAttribute("doc"));
		example.setArchive(e.getAttribute("archive"));
		example.setVersion(e.getAttribute("version"));
		example.setPublic(e.getAttribute("public"));
		example.setDescription(text(e, "description"));
		Element board = child(e, "board");
		if (board != null) {
			example.setBoard(new ExampleBoard(board.getAttribute("vendor"), board.getAttribute("name")));
			example.getBoard().setDeviceVendor(board.getAttribute("Dvendor"));
		}
		for (Element env : children(child(e, "project"), "environment")) {
			ProjectEnvironment environment = new ProjectEnvironment(env.getAttribute("name"), env.getAttribute("load"));
			environment.setFolder(env.getAttribute("folder"));
			example.getProjectList().add(environment);
		}
		Attributes attributes = example.getAttributes();
		Element attributesElement = child(e, "attributes");
		for (Element category : children(attributesElement, "category")) {
			attributes.getCategoryList().add(category.getTextContent().trim());
		}
		for (Element keyword : children(attributesElement, "keyword")) {
			attributes.getKeywordList().add(keyword.getTextContent().trim());
		}
		for (Element c : children(attributesElement, "component")) {
			ProjectComponent component = new ProjectComponent(c.getAttribute("Cclass"), c.getAttribute("Cgroup"));
			component.setCSub(c.getAttribute("Csub"));
			component.setCVariant(c.getAttribute("Cvariant"));
			component.setCBundle(c.getAttribute("Cbundle"));
			component.setCVendor(c.getAttribute("Cvendor"));
			component.setCVersion(c.getAttribute("Cversion"));
			attributes.getComponentList().add(component);
		}
		return example;
	}

	private static void writeExample(Element parent, Example example) {
		Element e = add(parent, "example");
		e.setAttribute("name", example.getName());
		e.setAttribute("folder", example.getFolder());
		e.setAttribute("doc", example.getDocumentation());
		attr(e, "archive", example.getArchive());
		attr(e, "version", example.getVersion());
		attr(e, "public", example.getPublic());
		add(e, "description").setTextContent(example.getDescription());
		ExampleBoard board = example.getBoard();
		if (!board.getName().isEmpty() || !board.getVendor().isEmpty()) {
			Element b = add(e, "board");
			b.setAttribute("name", board.getName());
			b.setAttribute("vendor", board.getVendor());
			attr(b, "Dvendor", board.getDeviceVendor());
		}
		Element project = add(e, "project");
		for (ProjectEnvironment environment : example.getProjectList()) {
			Element env = add(project, "environment");
			env.setAttribute("name", environment.getName());
			env.setAttribute("load", environment.getLoad());
			attr(env, "folder", environment.getFolder());
		}
		Attributes attributes = example.getAttributes();
		if (attributes.getComponentList().isEmpty() && attributes.getCategoryList().isEmpty()
				&& attributes.getKeywordList().isEmpty()) {
			return;
		}
		Element attributesElement = add(e, "attributes");
		for (ProjectComponent component : attributes.getComponentList()) {
			Element c = add(attributesElement, "component");
			attr(c, "Cvendor", component.getCVendor());
			attr(c, "Cbundle", component.getCBundle());
			c.setAttribute("Cclass", component.getCClass());
			attr(c, "Cgroup", component.getCGroup());
			attr(c, "Csub", component.getCSub());
			attr(c, "Cvariant", component.getCVariant());
			attr(c, "Cversion", component.getCVersion());
		}
		for (String category : attributes.getCategoryList()) {
			add(attributesElement, "category").setTextContent(category);
		}
		for (String keyword : attributes.getKeywordList()) {
			add(attributesElement, "keyword").setTextContent(keyword);
		}
	}

	/** Child elements of parent with that tag name (all when name is null); none when parent is null. */
	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Trimmed text of the first child element with that name, "" when absent. */
	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}

	/** Drops the indentation text so that the re-indented output keeps no blank lines. */
	private static void removeBlankText(Node node) {
		Node next;
		for (Node n = node.getFirstChild(); n != null; n = next) {
			next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty()) {
				node.removeChild(n);
			} else {
				removeBlankText(n);
			}
		}
	}

	private static Element add(Element parent, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
	}

	/** Adds the element only when the text is not empty. */
	private static void addText(Element parent, String name, String text) {
		if (!text.isEmpty()) {
			add(parent, name).setTextContent(text);
		}
	}

	/** Sets the attribute when the value is not empty, removes it otherwise. */
	private static void attr(Element e, String name, String value) {
		if (value.isEmpty()) {
			e.removeAttribute(name);
		} else {
			e.setAttribute(name, value);
		}
	}

	public String getSchemaVersion() {
		return schemaVersion;
	}

	public String getPackDcore() {
		return packDcore;
	}

	public void setPackDcore(String packDcore) {
		this.packDcore = packDcore;
	}

	public String getPackDvendor() {
		return packDvendor;
	}

	public void setPackDvendor(String packDvendor) {
		this.packDvendor = packDvendor;
	}

	public String getPackDname() {
		return packDname;
	}

	public void setPackDname(String packDname) {
		this.packDname = packDname;
	}

	public String getPackTcompiler() {
		return packTcompiler;
	}

	public void setPackTcompiler(String packTcompiler) {
		this.packTcompiler = packTcompiler;
	}

	public String getPackVendor() {
		return packVendor;
	}

	public void setPackVendor(String packVendor) {
		this.packVendor = packVendor;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPackDescription() {
		return packDescription;
	}

	public void setPackDescription(String packDescription) {
		this.packDescription = packDescription;
	}

	public String getPackUrl() {
		return packUrl;
	}

	public void setPackUrl(String packUrl) {
		this.packUrl = packUrl;
	}

	public String getSupportContact() {
		return supportContact;
	}

	public void setSupportContact(String supportContact) {
		this.supportContact = supportContact;
	}

	public String getPackLicense() {
		return packLicense;
	}

	public void setPackLicense(String packLicense) {
		this.packLicense = packLicense;
	}

	public List<Api> getApiList() {
		return apiList;
	}

	public void setApiList(List<Api> apiList) {
		this.apiList = apiList;
	}

	public List<Bundle> getBundleList() {
		return bundleList;
	}

	public void setBundleList(List<Bundle> bundleList) {
		this.bundleList = bundleList;
	}

	/**
	 * @param withBundled false: the standalone components (this object's list); true: a new list of
	 *            those and the components of every bundle
	 */
	public List<Component> getComponentList(boolean withBundled) {
		if (!withBundled) {
			return componentList;
		}
		List<Component> allComponents = new ArrayList<>(componentList);
		for (Bundle bundle : bundleList) {
			allComponents.addAll(bundle.getComponentList());
		}
		return allComponents;
	}

	/** The standalone components. */
	public void setComponentList(List<Component> componentList) {
		this.componentList = componentList;
	}

	public List<Condition> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<Condition> conditionList) {
		this.conditionList = conditionList;
	}

	public List<Example> getExampleList() {
		return exampleList;
	}

	public void setExampleList(List<Example> exampleList) {
		this.exampleList = exampleList;
	}

	public List<String> getKeywordList() {
		return keywordList;
	}

	public void setKeywordList(List<String> keywordList) {
		this.keywordList = keywordList;
	}

	/** Newest first, as in the file. */
	public List<Release> getReleaseList() {
		return releaseList;
	}

	public void setReleaseList(List<Release> releaseList) {
		this.releaseList = releaseList;
	}

	public List<Description> getTaxonomyDescriptionList() {
		return taxonomyDescriptionList;
	}

	public void setTaxonomyDescriptionList(List<Description> taxonomyDescriptionList) {
		this.taxonomyDescriptionList = taxonomyDescriptionList;
	}

	public List<Package> getRequiredPackagesList() {
		return requiredPackageList;
	}

	public void setRequiredPackageList(List<Package> requiredPackageList) {
		this.requiredPackageList = requiredPackageList;
	}

	public List<Compiler> getRequiredCompilersList() {
		return requiredCompilerList;
	}

	public void setRequiredCompilerList(List<Compiler> requiredCompilerList) {
		this.requiredCompilerList = requiredCompilerList;
	}

	public List<Language> getRequiredLanguagesList() {
		return requiredLanguageList;
	}

	public void setRequiredLanguageList(List<Language> requiredLanguageList) {
		this.requiredLanguageList = requiredLanguageList;
	}
}
