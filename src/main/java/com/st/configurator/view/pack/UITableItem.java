package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pack tree-table rows. Subclasses fill the fields; every String starts as "" because
 * the button cells call equals on the values of non-empty rows.
 */
public class UITableItem {

	protected String itemId = "";
	protected String itemIdForDisplay = "";
	protected String version = "";
	protected String description = "";
	protected String clone = "";
	protected String edit = "";
	protected String type = "";
	protected List<LibraryFile> fileList = new ArrayList<>();

	public String getItemId() {
		return itemId;
	}

	public String getItemIdForDisplay() {
		return itemIdForDisplay;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getClone() {
		return clone;
	}

	public String getEdit() {
		return edit;
	}

	public String getType() {
		return type;
	}

	public List<LibraryFile> getFileList() {
		return fileList;
	}
}
