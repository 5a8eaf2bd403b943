/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.examples;

/**
 * One {@code <project><environment name load folder>} of an example.
 */
public class ProjectEnvironment {

	private String name;
	private String load;
	private String folder = "";

	public ProjectEnvironment(String name, String load) {
		this.name = name;
		this.load = load;
	}

	public ProjectEnvironment(ProjectEnvironment environment) {
		this(environment.name, environment.load);
		folder = environment.folder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoad() {
		return load;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}
}
