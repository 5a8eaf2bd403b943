/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import static com.st.ipmodeconfigmanager.xml.MxPackages.addElement;
import static com.st.ipmodeconfigmanager.xml.MxPackages.getElements;

import com.st.ipmodeconfigmanager.engine.ConfigFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Content of a *_Configs.xml file: ref components, configs, config files, BSP components and code
 * templates.
 */
public class IPConfigFileManage {

	private final List<RefComponent> refComponentList = new ArrayList<>();
	private final List<RefConfig> refConfigList = new ArrayList<>();
	private final List<RefConfigFile> refConfigFileList = new ArrayList<>();
	private final List<RefBspComponent> refBspComponentList = new ArrayList<>();
	private final List<String> codeTemplateList = new ArrayList<>();

	public List<RefComponent> getRefComponentList() {
		return refComponentList;
	}

	public List<RefConfig> getRefConfigList() {
		return refConfigList;
	}

	/**
	 * @return the first config of that name, null when there is none
	 */
	public RefConfig getRefConfig(String name) {
		for (RefConfig refConfig : refConfigList) {
			if (refConfig.name.equals(name)) {
				return refConfig;
			}
		}
		return null;
	}

	public List<RefConfigFile> getRefConfigFileList() {
		return refConfigFileList;
	}

	public List<RefBspComponent> getRefBspComponentList() {
		return refBspComponentList;
	}

	/**
	 * @param codeTemplateList names of the application code templates of the pack
	 */
	public void setCodeTemplateList(List<String> codeTemplateList) {
		this.codeTemplateList.clear();
		this.codeTemplateList.addAll(codeTemplateList);
	}

	/**
	 * Reads the content under the root element.
	 */
	public void read(Element root) {
		for (Element e : getElements(root, "RefComponent")) {
			RefComponent refComponent = new RefComponent(e.getAttribute("Cclass"), e.getAttribute("Cgroup"), e.getAttribute("Cversion"));
			for (Element s : getElements(e, "SubComponent")) {
				refComponent.addSubComponent(s.getAttribute("Csub"), s.getAttribute("Cvariant"), s.getAttribute("Cversion"));
				refComponent.getSubComponent(refComponent.sizeOfSubComponentList() - 1).setModuleName(s.getAttribute("ModuleName"));
			}
			refComponentList.add(refComponent);
		}
		for (Element e : getElements(root, "RefConfig")) {
			RefConfig refConfig = new RefConfig(e.getAttribute("Name"));
			for (Element c : getElements(e, "ConfigFile")) {
				refConfig.listOfConfigFile.add(new ConfigFile(c.getAttribute("Name")));
			}
			for (Element d : getElements(e, "Define")) {
				Defines defines = new Defines(d.getAttribute("Name"), d.getAttribute("Value"));
				defines.type = d.getAttribute("Type");
				defines.condition = d.getAttribute("Condition");
				refConfig.addDefines(defines);
			}
			refConfigList.add(refConfig);
		}
		for (Element e : getElements(root, "RefConfigFile")) {
			Element f = getElements(e, "File").get(0);
			RefConfigFile refConfigFile = new RefConfigFile(e.getAttribute("Name"), e.getAttribute("Template"), f.getAttribute("Name"), f.getAttribute("Category"), new ArrayList<>());
			refConfigFile.description = e.getAttribute("Description");
			refConfigFile.destinationFolder = e.getAttribute("DestinationFolder");
			refConfigFile.added = e.getAttribute("Added").equals("true");
			refConfigFile.file.version = f.getAttribute("Version");
			refConfigFile.file.condition = f.getAttribute("Condition");
			for (Element a : getElements(e, "Argument")) {
				Argument argument = new Argument();
				argument.name = a.getAttribute("Name");
				argument.comment = a.getAttribute("Comment");
				argument.genericType = a.getAttribute("GenericType");
				refConfigFile.addArgument(argument);
			}
			refConfigFileList.add(refConfigFile);
		}
		for (Element e : getElements(root, "RefBspComponent")) {
			RefBspComponent refBspComponent = new RefBspComponent(e.getAttribute("Name"), e.getAttribute("BspIpName"), e.getAttribute("BspModeName"));
			for (Element f : getElements(e, "File")) {
				refBspComponent.addFile(f.getAttribute("Name"), f.getAttribute("Category"), f.getAttribute("Attr"));
			}
			refBspComponentList.add(refBspComponent);
		}
		for (Element e : getElements(root, "CodeTemplate")) {
			codeTemplateList.add(e.getAttribute("Name"));
		}
	}

	/**
	 * Writes the content under the root element.
	 */
	public void write(Element root) {
		for (RefComponent refComponent : refComponentList) {
			Element e = addElement(root, "RefComponent", "Cclass", refComponent.cclass, "Cgroup", refComponent.cgroup, "Cversion", refComponent.cversion);
			for (RefComponent.SubComponent s : refComponent.subComponentList) {
				addElement(e, "SubComponent", "Csub", s.csub, "Cvariant", s.cvariant, "Cversion", s.cversion, "ModuleName", s.moduleName);
			}
		}
		for (RefConfig refConfig : refConfigList) {
			Element e = addElement(root, "RefConfig", "Name", refConfig.name);
			for (ConfigFile configFile : refConfig.listOfConfigFile) {
				addElement(e, "ConfigFile", "Name", configFile.getName());
			}
			for (Defines d : refConfig.definesList) {
				addElement(e, "Define", "Type", d.type, "Name", d.name, "Value", d.value, "Condition", d.condition);
			}
		}
		for (RefConfigFile r : refConfigFileList) {
			Element e = addElement(root, "RefConfigFile", "Name", r.name, "Description", r.description, "Template", r.template,
					"DestinationFolder", r.destinationFolder, "Added", String.valueOf(r.added));
			addElement(e, "File", "Name", r.file.name, "Category", r.file.category, "Version", r.file.version, "Condition", r.file.condition);
			for (Argument a : r.arguments) {
				addElement(e, "Argument", "Name", a.name, "Comment", a.comment, "GenericType", a.genericType);
			}
		}
		for (RefBspComponent r : refBspComponentList) {
			Element e = addElement(root, "RefBspComponent", "Name", r.name, "BspIpName", r.bspIpName, "BspModeName", r.bspModeName);
			for (Files f : r.filesList) {
				addElement(e, "File", "Name", f.name, "Category", f.category, "Attr", f.attr);
			}
		}
		for (String codeTemplate : codeTemplateList) {
			addElement(root, "CodeTemplate", "Name", codeTemplate);
		}
	}
}
