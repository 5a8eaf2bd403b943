package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.requirements.Compiler;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Package;

/**
 * Row of a requirements table. It keeps the given requirement object itself, because the
 * requirements controller finds it in its list by identity.
 */
public class UITableReq extends UITableItem {

	private Compiler compiler;
	private Package pack;
	private Language language;

	/**
	 * Hidden root row, of no type.
	 */
	public UITableReq() {
	}

	public UITableReq(Compiler compiler) {
		this.compiler = compiler;
		this.itemIdForDisplay = compiler.getName();
		this.version = compiler.getVersion();
		setButtons("Compiler");
	}

	/**
	 * The vendor is shown in the description column.
	 */
	public UITableReq(Package pack) {
		this.pack = pack;
		this.itemIdForDisplay = pack.getName();
		this.version = pack.getVersionRange();
		this.description = pack.getVendor();
		setButtons("Package");
	}

	public UITableReq(Language language) {
		this.language = language;
		this.itemIdForDisplay = language.getName();
		this.version = language.getVersion();
		setButtons("Language");
	}

	private void setButtons(String type) {
		this.type = type;
		this.clone = "clone";
		this.edit = "edit";
	}

	public Compiler getCompiler() {
		return compiler;
	}

	public Package getPack() {
		return pack;
	}

	public Language getLanguage() {
		return language;
	}
}
