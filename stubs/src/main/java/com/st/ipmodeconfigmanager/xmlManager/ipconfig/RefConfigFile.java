/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipconfig;

import java.util.List;

/**
 * A template rendered into one output file, with the arguments it receives.
 */
public class RefConfigFile {

	String name;
	String description = "";
	String template;
	String destinationFolder = "";
	boolean added;
	final Files file;
	final List<Argument> arguments;

	/**
	 * @param outFileName name of the rendered file
	 * @param arguments list adopted by the object
	 */
	public RefConfigFile(String name, String template, String outFileName, String category, List<Argument> arguments) {
		this.name = name;
		this.template = template;
		this.file = new Files(outFileName, category, "");
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTemplate() {
		return template;
	}

	public String getDestinationFolder() {
		return destinationFolder;
	}

	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = destinationFolder;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	/**
	 * @return the output file: name, category, version and condition
	 */
	public Files getFile() {
		return file;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	public void addArgument(Argument argument) {
		arguments.add(argument);
	}
}
