/*
 * Holds eleven text attributes of a pack, each read and written through its own getter and setter
 * pair, with no logic linking one field to another. Because every field starts non-null, a getter
 * returns null only after its setter was given null.
 */
package com.st.configurator.exchange;

/**
 * General attributes of the pack; every field starts as "".
 */
public class UiGeneralAttributes {

	/**
	 * Each field is independent: setting one never changes another, and each getter returns the
	 * last value stored.
	 */
	private String schemaVersion = "";
	private String dcore = "";
	private String dvendor = "";
	private String dname = "";
	private String tcompiler = "";
	private String packVendor = "";
	private String packName = "";
	private String packDescription = "";
	/**
	 * Kept as a plain String; nothing here parses or checks it as a URL.
	 */
	private String packUrl = "";
	private String license = "";
	private String supportContact = "";

	public String getSchemaVersion() {
		return schemaVersion;
	}

	/**
	 * Setters store the argument as given, with no trimming or validation, and the other setters
	 * below follow the same rule.
	 */
	public void setSchemaVersion(String schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	public String getDcore() {
		return dcore;
	}

	public void setDcore(String dcore) {
		this.dcore = dcore;
	}

	public String getDvendor() {
		return dvendor;
	}

	public void setDvendor(String dvendor) {
		this.dvendor = dvendor;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getTcompiler() {
		return tcompiler;
	}

	public void setTcompiler(String tcompiler) {
		this.tcompiler = tcompiler;
	}

	public String getPackVendor() {
		return packVendor;
	}

	public void setPackVendor(String packVendor) {
		this.packVendor = packVendor;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPackDescription() {
		return packDescription;
	}

	public void setPackDescription(String packDescription) {
		this.packDescription = packDescription;
	}

	public String getPackUrl() {
		return packUrl;
	}

	public void setPackUrl(String packUrl) {
		this.packUrl = packUrl;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getSupportContact() {
		return supportContact;
	}

	public void setSupportContact(String supportContact) {
		this.supportContact = supportContact;
	}

}
