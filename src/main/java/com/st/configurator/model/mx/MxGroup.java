package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiGroup;

/**
 * MX Group model
 */
public class MxGroup {

	/** Parameter attributes **/
	private String groupName;

	/**
	 * Constructor
	 *
	 * @param groupName the group name
	 */
	MxGroup(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Get group name
	 *
	 * @return the group name
	 */
	String getGroupName() {
		return this.groupName;
	}

	/**
	 * Set group name
	 *
	 * @param groupName new name of the group
	 */
	void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Generate UiGroup
	 *
	 * @return UiGroup
	 */
	UiGroup getUiGroup() {
		return new UiGroup(this.groupName);
	}

}
