/*
 * Represents one file entry with a category and an attribute string; its name may carry a source
 * and a target joined by ';'. getSrcName and getTrgName split the name at the first ';'.
 * uiFileIsEqual compares name, category and attribute and logs the first difference at debug
 * level.
 */
package com.st.configurator.exchange;

public class UiFile {

	private String name;
	private String category;
	private String attr;

	public UiFile(String name, String category) {
		super();
		this.name = name;
		this.category = category;
		this.attr = "";
	}

	public UiFile(String name, String category, String attr) {
		super();
		this.name = name;
		this.category = category;
		this.attr = attr;
	}

	/**
	 * Copy constructor; the fields are immutable strings, so the copy shares no mutable state with
	 * its source.
	 */
	public UiFile(UiFile uiFile) {
		this.name = uiFile.getName();
		this.category = uiFile.getCategory();
		this.attr = uiFile.getAttr();
	}

	public String getName() {
		return name;
	}

	public String getSrcName() {
		// Example: "src/a.c;inc/a.h" gives "src/a.c" here and "inc/a.h" from getTrgName; a name
		// without ';' is returned whole here and gives "" there.
		int index = name.indexOf(';');
		if (index >= 0)
			return name.substring(0, index);
		else
			return name;
	}

	public String getTrgName() {
		int index = name.indexOf(';');
		if (index >= 0)
			return name.substring(index + 1);
		else
			return "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public boolean uiFileIsEqual(UiFile uiFile) {

		if (!name.equals(uiFile.getName())) {
			UiPlatformSetting.LOG.debug("file names differs:" + name + " != "  + uiFile.getName());
			return false;
		}
		if (!category.equals(uiFile.getCategory())) {
			UiPlatformSetting.LOG.debug("category differs:" + category+ " != "  + uiFile.getCategory());
			return false;
		}
		if (!attr.equals(uiFile.getAttr())) {
			UiPlatformSetting.LOG.debug("attr differs:" + attr+ " != "  + uiFile.getAttr());
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return name;
	}
}
