package com.st.configurator.view;

/**
 * Row of the recent projects table; the two dummy values only fill the button columns.
 */
public class UITableRecentProjects {

	private String dummyOpen;
	private String name;
	private String path;
	private String dummyClose;

	public UITableRecentProjects(String dummyOpen, String name, String path, String dummyClose) {
		this.dummyOpen = dummyOpen;
		this.name = name;
		this.path = path;
		this.dummyClose = dummyClose;
	}

	public String getDummyOpen() {
		return dummyOpen;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getDummyClose() {
		return dummyClose;
	}

}
