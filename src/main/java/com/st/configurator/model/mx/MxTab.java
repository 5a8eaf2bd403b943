package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiTab;

import java.util.ArrayList;
import java.util.List;

/**
 * MX Tab model
 */
public class MxTab {

	/** Error values */
	private static final String NO_ERR = "";
	/**
	 * Errors are returned as message strings; the empty string means success.
	 */
	private static final String EXISTING_GROUP_NAME_ERR = "- Already existing Group name.";

	/** Parameter attributes **/
	private String tabName;
	private List<MxGroup> groupList;

	/**
	 * Constructor
	 *
	 * @param tabName the tab name
	 */
	MxTab(String tabName) {
		this.tabName = tabName;
		this.groupList = new ArrayList<>();
	}

	/**
	 * Constructor
	 *
	 * @param tabName   the tab name
	 * @param groupList groups initially contained in the tab
	 */
	MxTab(String tabName, List<MxGroup> groupList) {
		this.tabName = tabName;
		// The caller's list is copied, so later changes to it do not affect this tab. The groups
		// themselves are still shared.
		this.groupList = new ArrayList<>();
		this.groupList.addAll(groupList);
	}

	/**
	 * Add a mx group to list
	 *
	 * @param mxGroup group to add
	 */
	void addGroup(MxGroup mxGroup) {
		this.groupList.add(mxGroup);
	}

	/**
	 * Delete a group
	 *
	 * @param groupName name of group to delete
	 */
	void deleteGroup(String groupName) {
		// Removes every group with this name; does nothing if there is none.
		this.groupList.removeIf( mxGroup -> mxGroup.getGroupName().equals( groupName ));
	}

	/**
	 * Get tab name
	 *
	 * @return the tab name.
	 */
	String getTabName() {
		return this.tabName;
	}

	/**
	 * Get the group list
	 *
	 * @return group list
	 */
	List<MxGroup> getGroupList() {
		// Returns the live list; MxTabs adds to it and reads it directly.
		return this.groupList;
	}

	/**
	 * Generate UiTab
	 *
	 * @return UiTab
	 */
	UiTab getUiTab() {
		/** Generate Ui Tab class */
		UiTab uiTab = new UiTab(this.tabName);
		for (MxGroup mxGroup : this.groupList) {
			/** Generate Group class */
			uiTab.addGroup(mxGroup.getUiGroup());
		}
		return uiTab;
	}

	/**
	 * Set tab name
	 *
	 * @param name of the tab
	 */
	void setTabName(String name) {
		this.tabName = name;
	}

	/**
	 * Rename a group of list
	 *
	 * @param oldName current group name
	 * @param newName new group name
	 * @return error message
	 */
	String renameGroup(String oldName, String newName) {
		// Check if new name is already existing in list
		String returnValue = NO_ERR;
		// Renaming a group to its own name counts as a clash and returns the error. An unknown
		// oldName returns no error and renames nothing.
		for (MxGroup mxGroup : this.groupList) {
			if (mxGroup.getGroupName().equals(newName)) {
				returnValue = EXISTING_GROUP_NAME_ERR;
				break;
			}
		}
		// If new name is not already existing in list
		if (returnValue.equals(NO_ERR)) {
			// Rename group in this tab
			for (MxGroup mxGroup : this.groupList) {
				if (mxGroup.getGroupName().equals(oldName)) {
					mxGroup.setGroupName(newName);
					// Only the first group named oldName is renamed.
					break;
				}
			}
		}
		// Return error message
		return returnValue;
	}

}
