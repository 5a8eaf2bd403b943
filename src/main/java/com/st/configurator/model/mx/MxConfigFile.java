package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom template of a mode, rendered into a file by the MX configuration tool. Its arguments map
 * each parameter used by the template to its comment.
 */
public class MxConfigFile {

	private final String name;
	private final String description;
	private final String template;
	private final String destinationFolder;
	private final String fileName;
	private final String category;
	private final String version;
	private MxCondition mxCondition;
	private final Map<String, String> argumentsList;

	MxConfigFile(String name, String description, String template, String destinationFolder, String fileName,
			String category, String version, MxCondition mxCondition, Map<String, String> argumentsList) {
		this.name = name;
		this.description = description;
		this.template = template;
		this.destinationFolder = destinationFolder;
		this.fileName = fileName;
		this.category = category;
		this.version = version;
		this.mxCondition = mxCondition;
		// Copied, so the caller's UI object does not change this model
		this.argumentsList = new HashMap<>(argumentsList);
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Replace the condition if it is the old one (identity check against MxConditions' object)
	 *
	 * @param oldCondition old MxCondition
	 * @param newCondition new MxCondition
	 * @return true if condition updated
	 */
	boolean updateCondition(MxCondition oldCondition, MxCondition newCondition) {
		if (this.mxCondition == oldCondition) {
			this.mxCondition = newCondition;
			return true;
		}
		return false;
	}

	/**
	 * Generate UiConfigFile, without mode name
	 *
	 * @return exchange object with UI
	 */
	UiConfigFile getUiConfigFile() {
		return new UiConfigFile(this.name, this.description, this.template, this.fileName, this.category,
				this.version, this.mxCondition.getUiCondition(), this.argumentsList, "", this.destinationFolder);
	}

	/**
	 * Generate the XML config file. The condition is written "all" for Always, else
	 * "name::expression", as MxMode reads it back.
	 *
	 * @return RefConfigFile
	 */
	RefConfigFile generateRefConfigFile() {
		RefConfigFile refConfigFile = new RefConfigFile(this.name, this.template, this.fileName, this.category,
				new ArrayList<Argument>());
		refConfigFile.setAdded(true);
		refConfigFile.setDescription(this.description);
		refConfigFile.setDestinationFolder(this.destinationFolder);
		refConfigFile.getFile().setVersion(this.version);
		if (this.mxCondition.getName().equals("Always")) {
			refConfigFile.getFile().setCondition("all");
		} else {
			refConfigFile.getFile().setCondition(this.mxCondition.getName() + "::" + this.mxCondition.getExpression(false));
		}
		for (Map.Entry<String, String> entry : this.argumentsList.entrySet()) {
			Argument argument = new Argument();
			argument.setName(entry.getKey());
			argument.setComment(entry.getValue());
			argument.setGenericType("simple");
			refConfigFile.addArgument(argument);
		}
		return refConfigFile;
	}

}
