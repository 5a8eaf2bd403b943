/*
 * Stands in for the MX "IP mode / IP config" library (outside code, no registry serves it).
 * The XML format of this stand-in is its own.
 */
package com.st.ipmodeconfigmanager.xmlManager.ipmode;

/**
 * A platform setting of a mode for one BSP IP/mode pair.
 */
public class BspDependency {

	String name;
	String comment;
	String bspIpName;
	String bspModeName;
	String api = "";
	String apiVersion = "";
	String groupName = "";
	IpModeCondition condition;

	public BspDependency(String name, String comment, String bspIpName, String bspModeName) {
		this.name = name;
		this.comment = comment;
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getBspIpName() {
		return bspIpName;
	}

	public String getBspModeName() {
		return bspModeName;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the condition, null when the dependency has none
	 */
	public IpModeCondition getCondition() {
		return condition;
	}

	public void setCondition(IpModeCondition condition) {
		this.condition = condition;
	}
}
