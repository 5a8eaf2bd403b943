package com.st.configurator.exchange;

/**
 * Group of a tab of the MX UI, as shown to the views.
 */
public class UiGroup {

	private String groupName;

	public UiGroup(String groupName) {
		super();
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

}
