/*
 * Describes one configuration file entry: template, target file name, category, version, mode,
 * destination folder, the condition under which it applies, and a map of arguments to their
 * comments. uiConfigFileIsEqual compares two entries field by field and logs the first difference
 * at trace level. It then compares the argument maps by key and value regardless of insertion
 * order. The one-argument constructor takes its condition from the shared conditions model in
 * AppController, using whatever that model returns for "Always".
 */
package com.st.configurator.exchange;

import com.st.configurator.controller.AppController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UiConfigFile {
	final static Logger LOG = LogManager.getLogger(UiConfigFile.class.getName());

	private String name;
	private String template = "";
	private String description = "";
	private String fileName = "";
	private String category = "";
	private String version = "";
	private UiCondition uiCondition;
	/**
	 * Owned by this object: the full constructor copies the caller's entries in, while
	 * getArgumentList hands back this live map, so edits through it change this entry.
	 */
	private Map<String, String> argumentList = new HashMap<>();
	private String modeName = "";
	private String destinationFolder = "";

	public UiConfigFile(String name, String description, String template, String fileName, String category,
			String version, UiCondition uiCondition, Map<String, String> argumentsList, String modeName, String destinationFolder) {
		super();
		this.name = name;
		this.description = description;
		this.template = template;
		this.fileName = fileName;
		this.category = category;
		this.version = version;
		this.uiCondition = uiCondition;
		// putAll copies the entries, so later changes to the caller's map do not reach this
		// object.
		argumentList.putAll(argumentsList);
		this.modeName = modeName;
		this.destinationFolder = destinationFolder;
	}

	public UiConfigFile(String name) {
		super();
		this.name = name;
		// Every other field keeps its empty-string default.
		this.uiCondition = AppController.getMxConditions().getUiCondition("Always");
	}

	/**
	 * Returns true only when the basic fields match and both argument maps hold the same keys with
	 * equal values.
	 */
	public boolean uiConfigFileIsEqual(UiConfigFile uiConfigFile) {
		if (!uiConfigFileBasicFieldsAreEquals(uiConfigFile)) {
			return false;
		}
		// The TreeMap copies sort both maps by key, so walking them side by side pairs equal keys:
		// {b=2, a=1} and {a=1, b=2} both iterate as a=1, b=2 and compare equal.
		Map<String, String> uiConfigFileArgumentList = new TreeMap<>(uiConfigFile.getArgumentList());
		Map<String, String> testUiConfigFileArgumentList = new TreeMap<>(argumentList);		
		// Equal sizes guarantee that it2 has an entry for every step of it1 in the loop below.
		if (uiConfigFileArgumentList.size() != testUiConfigFileArgumentList.size()) {
			LOG.trace("Arguments Lists sizes differ");
			return false;
		}
		Iterator<Map.Entry<String, String>> it1 = testUiConfigFileArgumentList.entrySet().iterator();
		Iterator<Map.Entry<String, String>> it2 = uiConfigFileArgumentList.entrySet().iterator();
		while (it1.hasNext()) {
			Map.Entry<String, String> entry1 = it1.next();
			Map.Entry<String, String> entry2 = it2.next();
			if (!entry1.getKey().equals(entry2.getKey())) {
				LOG.trace("Value Parameter List:" + entry1.getKey() + " != " + entry2.getKey());
				return false;
			}
			if (!entry1.getValue().equals(entry2.getValue())) {
				LOG.trace("Value Comment List:" + entry1.getValue() + " != " + entry2.getValue());
				return false;
			}
		}
		return true;
	}

	private boolean uiConfigFileBasicFieldsAreEquals(UiConfigFile uiConfigFile) {
		// Check fields
		if (!name.equals(uiConfigFile.getName())) {
			LOG.trace("Name:" + name + " != " + uiConfigFile.getName());
			return false;
		}
		if (!template.equals(uiConfigFile.getTemplate())) {
			LOG.trace("Template:" + template + " != " + uiConfigFile.getTemplate());
			return false;
		}
		if (!description.equals(uiConfigFile.getDescription())) {
			LOG.trace("Description:" + description + " != " + uiConfigFile.getDescription());
			return false;
		}
		if (!fileName.equals(uiConfigFile.getFileName())) {
			LOG.trace("FileName:" + fileName + " != " + uiConfigFile.getFileName());
			return false;
		}
		if (!category.equals(uiConfigFile.getCategory())) {
			LOG.trace("Category:" + category + " != " + uiConfigFile.getCategory());
			return false;
		}
		if (!version.equals(uiConfigFile.getVersion())) {
			LOG.trace("Version:" + version + " != " + uiConfigFile.getVersion());
			return false;
		}
		if (!modeName.equals(uiConfigFile.getModeName())) {
			LOG.trace("ModeName:" + modeName + " != " + uiConfigFile.getModeName());
			return false;
		}
		// Conditions are matched by name only; expression and diagnostic are not compared.
		if (!uiCondition.getName().equals(uiConfigFile.getUiCondition().getName())) {
			LOG.trace("uiCondition :" + uiCondition + " != " + uiConfigFile.getUiCondition().toString());
			return false;
		}
		// A differing destination folder is accepted when this object's folder is "None": this
		// "None" against "src" passes, while this "src" against "None" returns false.
		if ((!destinationFolder.equals(uiConfigFile.getDestinationFolder())) && (!destinationFolder.equals("None"))) {
			LOG.trace("uiDestinationFolder :" + this.destinationFolder + " != " + uiConfigFile.getDestinationFolder());
			return false;
		}
		
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public UiCondition getUiCondition() {
		return uiCondition;
	}

	public void setUiCondition(UiCondition uiCondition) {
		this.uiCondition = uiCondition;
	}

	public Map<String, String> getArgumentList() {
		return argumentList;
	}

	public void addArgument(String parameter, String comment) {
		argumentList.put(parameter, comment);
	}

	public void removeArgument(String parameter) {
		argumentList.remove(parameter);
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public String getDestinationFolder() {
		return destinationFolder;
	}

	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = destinationFolder;
	}

}
