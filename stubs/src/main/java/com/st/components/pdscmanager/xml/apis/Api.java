/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.apis;

import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@code <api Cclass Cgroup exclusive Capiversion condition>} with its description and files.
 */
public class Api {

	private String cClass;
	private String group;
	private String cApiVersion = "";
	private String description = "";
	private String exclusive = "";
	private String condition = "";
	private List<LibraryFile> filesList = new ArrayList<>();

	public Api(String cClass, String group) {
		this.cClass = cClass;
		this.group = group;
	}

	/** Copies the api and each of its files. */
	public Api(Api api) {
		this(api.cClass, api.group);
		cApiVersion = api.cApiVersion;
		description = api.description;
		exclusive = api.exclusive;
		condition = api.condition;
		for (LibraryFile file : api.filesList) {
			filesList.add(new LibraryFile(file));
		}
	}

	public String getCClass() {
		return cClass;
	}

	/** The {@code Cgroup} attribute. */
	public String getGroup() {
		return group;
	}

	public String getCApiVersion() {
		return cApiVersion;
	}

	public void setCApiVersion(String cApiVersion) {
		this.cApiVersion = cApiVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** "1", "0" or "" when absent (which the format reads as "1"). */
	public String getExclusive() {
		return exclusive;
	}

	public void setExclusive(String exclusive) {
		this.exclusive = exclusive;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public List<LibraryFile> getFilesList() {
		return filesList;
	}

	public void setFilesList(List<LibraryFile> filesList) {
		this.filesList = filesList;
	}
}
