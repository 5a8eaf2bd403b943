/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.engine;

import static com.st.ipmodeconfigmanager.xml.MxPackages.normalizePdscString;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.ipmodeconfigmanager.xmlManager.ImpXmlManager;
import com.st.ipmodeconfigmanager.xmlManager.XmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens the MX files of a project, or builds the MX model of a pack description.
 */
public class Engine {

	final static Logger LOG = LogManager.getLogger(Engine.class.getName());

	private final ImpXmlManager xmlManager;

	public Engine(ImpXmlManager xmlManager) {
		this.xmlManager = xmlManager;
	}

	/**
	 * Reads the *_Modes.xml and *_Configs.xml files of the STM32CubeMX folder of the directory.
	 *
	 * @return false when either file is missing or cannot be read
	 */
	public boolean openProject(String directory) {
		File modesFile = null;
		File configsFile = null;
		File[] files = new File(directory, "STM32CubeMX").listFiles();
		if (files == null) {
			return false;
		}
		for (File file : files) {
			if (file.getName().endsWith("_Modes.xml")) {
				modesFile = file;
			} else if (file.getName().endsWith("_Configs.xml")) {
				configsFile = file;
			}
		}
		if (modesFile == null || configsFile == null) {
			return false;
		}
		try {
			DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			xmlManager.getIpmodemanager().read(documentBuilder.parse(modesFile).getDocumentElement());
			xmlManager.getIpconfigmanager().read(documentBuilder.parse(configsFile).getDocumentElement());
		} catch (Exception e) {
			LOG.error("Cannot read " + modesFile + " and " + configsFile, e);
			return false;
		}
		return true;
	}

	public List<RefMode> getRefModesList() {
		return xmlManager.getIpmodemanager().getRefModesList();
	}

	public XmlManager getXmlManager() {
		return xmlManager;
	}

	/**
	 * Builds the base model from the pack description given to setPath: one mode and config per
	 * non-empty bundle and per standalone component, and the ref components. The MX files are
	 * saved into the STM32CubeMX folder of the directory.
	 */
	public void generateModeConfigFiles(String directory) {
		xmlManager.setPath(directory + File.separator + "STM32CubeMX", "STM32CubeMX");
		PdscPackages pdscPackages = xmlManager.getPdscPackages();
		for (Bundle bundle : pdscPackages.getBundleList()) {
			if (!bundle.getComponentList().isEmpty()) {
				String bundleClass = normalizePdscString(bundle.getName()) + "Cc" + normalizePdscString(bundle.getCClass());
				xmlManager.getRefMode(bundleClass);
				for (Component component : bundle.getComponentList()) {
					addRefComponent(bundleClass, component);
				}
			}
		}
		for (Component component : pdscPackages.getComponentList(false)) {
			String cclass = normalizePdscString(component.getCClass());
			xmlManager.getRefMode(cclass + "Cc" + normalizePdscString(component.getCGroup())
					+ (component.getCSub().isEmpty() ? "" : "Cc" + normalizePdscString(component.getCSub()))
					+ (component.getCVariant().isEmpty() ? "" : "Jj" + normalizePdscString(component.getCVariant())));
			addRefComponent(cclass, component);
		}
	}

	/**
	 * Adds the component as a sub-component of the ref component of that class and of its group
	 * and version.
	 */
	private void addRefComponent(String cclass, Component component) {
		String cgroup = normalizePdscString(component.getCGroup());
		String cversion = normalizePdscString(component.getCVersion());
		RefComponent refComponent = null;
		for (RefComponent r : xmlManager.getIpconfigmanager().getRefComponentList()) {
			if (r.getCclass().equals(cclass) && r.getCgroup().equals(cgroup) && r.getCversion().equals(cversion)) {
				refComponent = r;
			}
		}
		if (refComponent == null) {
			refComponent = new RefComponent(cclass, cgroup, cversion);
			xmlManager.getIpconfigmanager().getRefComponentList().add(refComponent);
		}
		String variant = normalizePdscString(component.getCVariant());
		refComponent.addSubComponent(normalizePdscString(component.getCSub()), variant.isEmpty() ? "true" : variant + ":" + variant, "");
	}
}
