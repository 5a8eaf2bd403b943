package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiFile;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;

/**
 * Template file of a platform setting filter. The name may hold a "source;target" pair.
 */
class MxFile {

	private final String name;
	private final String category;
	private final String attr;

	/**
	 * Constructor from the XML file
	 *
	 * @param file file of a RefBspComponent
	 */
	MxFile(Files file) {
		this.name = file.getName();
		this.category = file.getCategory();
		this.attr = file.getAttr();
	}

	/**
	 * Constructor from UiFile
	 *
	 * @param uiFile exchange object with UI
	 */
	MxFile(UiFile uiFile) {
		this.name = uiFile.getName();
		this.category = uiFile.getCategory();
		this.attr = uiFile.getAttr();
	}

	String getName() {
		return this.name;
	}

	String getCategory() {
		return this.category;
	}

	String getAttr() {
		return this.attr;
	}

	/**
	 * Generate UiFile
	 *
	 * @return exchange object with UI
	 */
	UiFile getUiFile() {
		return new UiFile(this.name, this.category, this.attr);
	}

}
