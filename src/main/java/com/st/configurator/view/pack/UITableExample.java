package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.util.Tools;

/**
 * Row of the examples table. Examples are edited, never cloned.
 */
public class UITableExample extends UITableItem {

	private Example example;

	/**
	 * Hidden root row; getExample returns null.
	 */
	public UITableExample() {
		type = "example";
	}

	public UITableExample(Example example) {
		this.example = example;
		this.itemId = Tools.getExampleId(example);
		this.itemIdForDisplay = Tools.getExampleIdToDisplay(example);
		this.version = example.getVersion();
		this.description = example.getDescription();
		this.edit = "edit";
		this.type = "example";
	}

	public Example getExample() {
		return example;
	}
}
