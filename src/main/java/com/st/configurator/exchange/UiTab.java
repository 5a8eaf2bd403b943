package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of the MX UI with its groups, as shown to the views.
 */
public class UiTab {

	private String tabName;
	private List<UiGroup> groupList = new ArrayList<>();

	public UiTab(String tabName) {
		super();
		this.tabName = tabName;
	}

	public String getTabName() {
		return tabName;
	}

	public List<UiGroup> getGroupList() {
		return groupList;
	}

	public void addGroup(UiGroup uiGroup) {
		groupList.add(uiGroup);
	}

}
