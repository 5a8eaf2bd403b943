package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiTab;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MX Tabs model
 */
public class MxTabs {

	/** Error values */
	private static final String NO_ERR = "";
	/**
	 * Messages are returned to the caller; the empty NO_ERR means success.
	 */
	private static final String EXISTING_TAB_NAME_ERR = "- Already existing Tab name.";
	private static final String ERROR = "Error : ";
	private static final String TAB_UNKNOWN = " tab unknown";
	private static final String UNKNOWN = " unknown";

	/** Logger */
	final static Logger LOG = LogManager.getLogger(MxTabs.class.getName());

	/** Parameter attributes **/
	private final List<MxTab> tabsList;

	/**
	 * Constructor
	 */
	public MxTabs() {
		this.tabsList = new ArrayList<>();
	}

	/**
	 * Add tab to tabLists
	 *
	 * @param uiTab exchange object with UI
	 * @return true if adding done
	 */
	public boolean addTab(UiTab uiTab) {
		// Verify if name is already existing in MX list
		for (MxTab mxTab : this.tabsList) {
			// A duplicate tab name is refused with false and nothing is added.
			if (mxTab.getTabName().equals(uiTab.getTabName())) {
				// Tab name already existing, return
				return false;
			}
			// else do nothing
		}
		// Else name not existing, add tab to MX list
		MxTab mxTab = new MxTab(uiTab.getTabName());
		// Groups are rebuilt from their names only, without checking for duplicates inside the
		// UiTab.
		for (UiGroup uiGroup : uiTab.getGroupList()) {
			MxGroup mxGroup = new MxGroup(uiGroup.getGroupName());
			mxTab.addGroup(mxGroup);
		}
		this.tabsList.add(mxTab);
		return true;
	}

	/**
	 * Add tab to tabLists
	 *
	 * @param tabName name of tab to add
	 * @return the MX tab
	 */
	public MxTab addTab(String tabName) {
		// Verify if name is already existing in MX list
		for (MxTab mxTab : this.tabsList) {
			// Finds or creates: an existing tab with the same name is returned rather than
			// refused, and MxPlatformSetting relies on this.
			if (mxTab.getTabName().equals(tabName)) {
				// Tab name already existing, return
				return mxTab;
			}
			// else do nothing
		}
		// Else name not existing, add tab to MX list
		MxTab mxTab = new MxTab(tabName);
		this.tabsList.add(mxTab);
		return mxTab;
	}

	/**
	 * Add group to tabLists
	 *
	 * @param tabName name of tab to add group on
	 * @param uiGroup exchange object with UI
	 *
	 * @return true if adding done
	 */
	public boolean addGroup(String tabName, UiGroup uiGroup) {
		// Retrieve tab
		for (MxTab mxTab : this.tabsList) {
			// Returns false both when the tab is unknown and when the group name already exists in
			// it.
			if (mxTab.getTabName().equals(tabName)) {
				// Verify if group name is already existing in MX list
				for (MxGroup mxGroup : mxTab.getGroupList()) {
					if (mxGroup.getGroupName().equals(uiGroup.getGroupName())) {
						// Group name already existing, return
						return false;
					}
					// else do nothing
				}
				// Else name not existing, add group to MX group list
				MxGroup mxGroup = new MxGroup(uiGroup.getGroupName());
				mxTab.addGroup(mxGroup);
				return true;
			}
			// else do nothing (not corresponding tab)
		}
		// No tab has this name.
		return false;
	}

	/**
	 * Add MxGroup to tabLists
	 *
	 * @param mxTab     tab to add group on
	 * @param groupName name of group to add
	 * @return the MxGroup
	 */
	public MxGroup addGroup(MxTab mxTab, String groupName) {
		// MxTab does not override equals, so only a tab object held in this list is accepted; an
		// equal-named copy gets null.
		if (this.tabsList.contains(mxTab)) {
			// Verify if group is already existing in MX list
			for (MxGroup mxGroup : mxTab.getGroupList()) {
				if (mxGroup.getGroupName().equals(groupName)) {
					// Group name already existing, return
					return mxGroup;
				}
				// else do nothing
			}
			// Else name not existing, add group to tab
			MxGroup mxGroup = new MxGroup(groupName);
			mxTab.addGroup(mxGroup);
			return mxGroup;
		} else {
			LOG.debug(ERROR + "mxTab " + mxTab.getTabName() + UNKNOWN);
			return null;
		}
	}

	/**
	 * Return the MX tab identified by its name
	 *
	 * @param tabName name of tab to get
	 * @return MX tab
	 */
	public MxTab getMxTab(String tabName) {
		// Retrieve the tab
		for (MxTab mxTab : this.tabsList) {
			if (mxTab.getTabName().equals(tabName)) {
				return mxTab;
			}
			// else do nothing (not corresponding tab)
		}
		LOG.debug(ERROR + tabName + TAB_UNKNOWN);
		return null;
	}

	/**
	 * Return the MXGroup identified by its name
	 *
	 * @param mxTab     tab where to find group
	 * @param groupName name of group to find
	 * @return corresponding MxGroup
	 */
	public MxGroup getMxGroup(MxTab mxTab, String groupName) {
		// mxTab must not be null; it is read without a check.
		for (MxGroup mxGroup : mxTab.getGroupList()) {
			if (mxGroup.getGroupName().equals(groupName)) {
				return mxGroup;
			}
			// else do nothing
		}
		LOG.debug(ERROR + groupName + " group unknown");
		return null;
	}

	/**
	 * Delete a tab from list
	 *
	 * @param tabName name of tab to delete
	 */
	public void deleteTab(String tabName) {
		MxTab tabToRemove = null;
		// Get tab to delete from list
		for (MxTab mxTab : this.tabsList) {
			if (mxTab.getTabName().equals(tabName)) {
				tabToRemove = mxTab;
				break;
			}
			// else do nothing (not corresponding tab)
		}
		// The tab is removed from the list first, then the parameters that refer to it by name are
		// deleted.
		if (tabToRemove != null) {
			// Remove tab from list
			this.tabsList.remove(tabToRemove);
			// Remove all comments and properties linked to this tab
			AppController.getMxRoot().deleteParametersWithTab(tabName);
		}
		// else do nothing
		else {
			LOG.debug(ERROR + tabName + TAB_UNKNOWN);
		}
	}

	/**
	 * Delete the group from a tab in list and all parameters included in this group
	 *
	 * @param tabName   name of tab
	 * @param groupName name of group in tab
	 */
	public void deleteGroup(String tabName, String groupName) {
		// Get tab containing the group
		MxTab groupTab = null;
		for (MxTab mxTab : this.tabsList) {
			if (mxTab.getTabName().equals(tabName)) {
				groupTab = mxTab;
				break;
			}
			// else do nothing (not corresponding tab)
		}
		// If groupTab not found, it should not happen
		if (groupTab != null) {
			// This literal must match the tab name MxPlatformSetting uses. Platform settings are
			// deleted by group name only, and the data is removed before the group leaves the tab.
			if (tabName.equals("Platform Settings")) {
				// Delete all platform settings with the specified group name
				AppController.getMxRoot().deletePlatformSettingsWithGroup(groupName);
			} else {
				// Delete all parameters with the specified group name
				AppController.getMxRoot().deleteParametersWithTabGroup(tabName, groupName);
			}
			// delete group from list
			groupTab.deleteGroup(groupName);
		}
		// else do nothing
		else {
			LOG.debug(ERROR + tabName + TAB_UNKNOWN);
		}
	}

	/**
	 * Get UiTabsList
	 *
	 * @return ui tabs list
	 */
	public List<UiTab> getUiTabsList() {
		List<UiTab> uiTabsList = new ArrayList<>();
		for (MxTab mxTab : this.tabsList) {
			uiTabsList.add(mxTab.getUiTab());
		}
		return uiTabsList;
	}

	/**
	 * Move group from tab source to tab destination.
	 *
	 * @param sourceTab      name of tab
	 * @param groupName      name of group
	 * @param destinationTab name of tab
	 */
	public void moveGroup(String sourceTab, String groupName, String destinationTab) {
		MxTab sourceMxTab = null;
		MxTab destinationMxTab = null;
		MxGroup sourceMxGroup = null;
		MxGroup destinationMxGroup = null;
		// Find source and destination tabs
		for (MxTab mxTab : this.tabsList) {
			// Both names are tested on every tab, without else, so source and destination can
			// resolve to the same tab, which is then refused below.
			if (mxTab.getTabName().equals(sourceTab)) {
				sourceMxTab = mxTab;
			}
			if (mxTab.getTabName().equals(destinationTab)) {
				destinationMxTab = mxTab;
			}
		}
		// If source tab found
		if (sourceMxTab != null) {
			// If destination tab found
			if (destinationMxTab != null) {
				// If they are differents
				if (sourceMxTab != destinationMxTab) {
					// Find group
					for (MxGroup mxGroup : sourceMxTab.getGroupList()) {
						if (mxGroup.getGroupName().equals(groupName)) {
							sourceMxGroup = mxGroup;
						}
					}
					// If source group found
					if (sourceMxGroup != null) {
						// If the destination already has a group with this name, parameters are
						// moved to that group and the source group is dropped. Otherwise the same
						// MxGroup object moves across.
						for (MxGroup mxGroup : destinationMxTab.getGroupList()) {
							if (mxGroup.getGroupName().equals(groupName)) {
								destinationMxGroup = mxGroup;
							}
						}
						// If destination group have not been found
						if (destinationMxGroup == null) {
							// add corrresponding Mx Group to destination tab group list
							destinationMxTab.addGroup(sourceMxGroup);
							destinationMxGroup = sourceMxGroup;
						}
						// else do nothing (no need to add Mx group, already existing in group list)
						// Remove Mx Group from source tab group list
						sourceMxTab.deleteGroup(groupName);
						// Change all parameter linked with this source tab / mxgroup to new destination tab and group in MxRoot class

						AppController.getMxRoot().changeParameterTabGroup(sourceMxGroup, destinationMxTab,
								destinationMxGroup);
					} else {
						LOG.debug(
								ERROR + "move group error: group " + groupName + UNKNOWN + " in " + sourceTab + " tab");
					}
				} else {
					LOG.debug(ERROR + "move group error: same source and destination " + destinationTab + " tab");
				}
			} else {
				LOG.debug(ERROR + "move group error: destination tab " + destinationTab + UNKNOWN);
			}
		} else {
			LOG.debug(ERROR + "move group error: source tab " + sourceTab + UNKNOWN);
		}
	}

	/**
	 * Rename a tab of list
	 *
	 * @param oldName current tab name
	 * @param newName new tab name
	 * @return error message
	 */
	public String renameTab(String oldName, String newName) {
		// Check if new name is already existing in list
		String returnValue = NO_ERR;
		// Renaming a tab to its own name counts as a clash and returns the error.
		for (MxTab mxTab : this.tabsList) {
			if (mxTab.getTabName().equals(newName)) {
				returnValue = EXISTING_TAB_NAME_ERR;
				break;
			}
		}
		// If new name is not already existing in list
		if (returnValue.equals(NO_ERR)) {
			// Rename tab in this tab list
			for (MxTab mxTab : this.tabsList) {
				// Unlike renameGroup there is no break, so every tab named oldName is renamed.
				if (mxTab.getTabName().equals(oldName)) {
					mxTab.setTabName(newName);
				}
			}
		}
		// Return error message
		return returnValue;
	}

	/**
	 * Rename a group of list
	 *
	 * @param tabName      name of tab containing the group
	 * @param oldGroupName current group name
	 * @param newGroupName new group name
	 * @return error message
	 */
	public String renameGroupInTab(String tabName, String oldGroupName, String newGroupName) {
		// Rename group in tab
		String returnValue = NO_ERR;
		// An unknown tab returns no error and renames nothing.
		for (MxTab mxTab : this.tabsList) {
			if (mxTab.getTabName().equals(tabName)) {
				returnValue = mxTab.renameGroup(oldGroupName, newGroupName);
				break;
			}
			// else do nothing
		}
		// Return error message
		return returnValue;

	}

	/**
	 * Remove all Tabs of list to allow loading another project
	 *
	 */
	public void closeProject() {
		// Only the tab list is cleared; the groups go with their tabs.
		this.tabsList.clear();
	}

}
