/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.ipmodeconfigmanager.engine.ConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The MX model held in an IPModeFileManage and an IPConfigFileManage, for the pack read into a
 * PdscPackages.
 */
public class ImpXmlManager implements XmlManager {

	private final IPModeFileManage ipModeFileManage;
	private final IPConfigFileManage ipConfigFileManage;
	private final PdscPackages pdscPackages;
	private String cubeMxDir;

	public ImpXmlManager(IPModeFileManage ipModeFileManage, IPConfigFileManage ipConfigFileManage, PdscPackages pdscPackages) {
		this.ipModeFileManage = ipModeFileManage;
		this.ipConfigFileManage = ipConfigFileManage;
		this.pdscPackages = pdscPackages;
	}

	@Override
	public void setPath(String path, String kind) {
		if (kind.equals("pdsc")) {
			pdscPackages.readFile(path, 0);
		} else if (kind.equals("STM32CubeMX")) {
			cubeMxDir = path;
		}
	}

	public IPModeFileManage getIpmodemanager() {
		return ipModeFileManage;
	}

	@Override
	public IPConfigFileManage getIpconfigmanager() {
		return ipConfigFileManage;
	}

	@Override
	public PdscPackages getPdscPackages() {
		return pdscPackages;
	}

	/**
	 * @return the mode of that name, added with its config when new
	 */
	public RefMode getRefMode(String name) {
		for (RefMode refMode : ipModeFileManage.getRefModesList()) {
			if (refMode.getName().equals(name)) {
				return refMode;
			}
		}
		RefMode refMode = new RefMode(name);
		refMode.addConfigForMode(name);
		ipModeFileManage.getRefModesList().add(refMode);
		ipConfigFileManage.getRefConfigList().add(new RefConfig(name));
		return refMode;
	}

	@Override
	public void addTemplate(String configName, RefConfigFile refConfigFile) {
		getRefMode(configName);
		ipConfigFileManage.getRefConfig(configName).getListOfConfigFile().add(new ConfigFile(refConfigFile.getName()));
		ipConfigFileManage.getRefConfigFileList().add(refConfigFile);
	}

	@Override
	public void addRefParameter(RefParameter refParameter) {
		ipModeFileManage.getRefParametersList().add(refParameter);
	}

	@Override
	public void addParameter(String modeName, Parameter parameter) {
		getRefMode(modeName).addParameter(parameter);
	}

	@Override
	public void addBspDependency(String modeName, BspDependency bspDependency) {
		getRefMode(modeName).addBspDependency(bspDependency);
	}

	@Override
	public void setRefBspComponentList(List<RefBspComponent> refBspComponentList) {
		ipConfigFileManage.getRefBspComponentList().clear();
		ipConfigFileManage.getRefBspComponentList().addAll(refBspComponentList);
	}

	@Override
	public void save() throws IOException {
		String prefix = cubeMxDir + File.separator + pdscPackages.getPackVendor() + "." + pdscPackages.getPackName();
		try {
			DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document modes = documentBuilder.newDocument();
			Element modesRoot = modes.createElement("IPModes");
			modes.appendChild(modesRoot);
			ipModeFileManage.write(modesRoot);
			Document configs = documentBuilder.newDocument();
			Element configsRoot = configs.createElement("IPConfigs");
			configs.appendChild(configsRoot);
			ipConfigFileManage.write(configsRoot);

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(modes), new StreamResult(new File(prefix + "_Modes.xml")));
			transformer.transform(new DOMSource(configs), new StreamResult(new File(prefix + "_Configs.xml")));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException("MX files not saved in " + cubeMxDir, e);
		}
	}
}
