/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.examples;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <example name folder doc archive version public>} with its description, board,
 * project environments and attributes.
 */
public class Example {

	private String name;
	private String folder;
	private String documentation;
	private String archive = "";
	private String version = "";
	private String isPublic = "";
	private String description = "";
	private ExampleBoard board = new ExampleBoard("", "");
	private Attributes attributes = new Attributes(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	private List<ProjectEnvironment> projectList = new ArrayList<>();

	public Example(String name, String folder, String documentation) {
		this.name = name;
		this.folder = folder;
		this.documentation = documentation;
	}

	/** Copies the example with its board, attributes and environments. */
	public Example(Example example) {
		this(example.name, example.folder, example.documentation);
		archive = example.archive;
		version = example.version;
		isPublic = example.isPublic;
		description = example.description;
		board = new ExampleBoard(example.board);
		attributes = new Attributes(example.attributes);
		for (ProjectEnvironment environment : example.projectList) {
			projectList.add(new ProjectEnvironment(environment));
		}
	}

	public String getName() {
		return name;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	/** The {@code doc} attribute. */
	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public String getArchive() {
		return archive;
	}

	public void setArchive(String archive) {
		this.archive = archive;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** "true", "false" or "" when absent. */
	public String getPublic() {
		return isPublic;
	}

	public void setPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ExampleBoard getBoard() {
		return board;
	}

	public void setBoard(ExampleBoard board) {
		this.board = board;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public List<ProjectEnvironment> getProjectList() {
		return projectList;
	}

	public void setProjectList(List<ProjectEnvironment> projectList) {
		this.projectList = projectList;
	}
}
