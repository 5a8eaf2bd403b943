/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.IOException;
import java.util.List;

/**
 * Access to the MX model of a pack and to its files.
 */
public interface XmlManager {

	/**
	 * @param path the pack description when kind is "pdsc", the folder the MX files are saved
	 *            into when kind is "STM32CubeMX"
	 */
	void setPath(String path, String kind);

	IPConfigFileManage getIpconfigmanager();

	PdscPackages getPdscPackages();

	/**
	 * Adds the config file and lists it in the config of that name.
	 */
	void addTemplate(String configName, RefConfigFile refConfigFile);

	void addRefParameter(RefParameter refParameter);

	void addParameter(String modeName, Parameter parameter);

	void addBspDependency(String modeName, BspDependency bspDependency);

	void setRefBspComponentList(List<RefBspComponent> refBspComponentList);

	/**
	 * Writes &lt;Vendor&gt;.&lt;Pack&gt;_Modes.xml and _Configs.xml into the folder given to setPath.
	 */
	void save() throws IOException;
}
