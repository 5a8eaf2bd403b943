/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.common;

/**
 * One {@code <release version date deprecated replacement tag url>text</release>}.
 */
public class Release {

	private String version = "";
	private String date = "";
	private String description = "";
	private String deprecated = "";
	private String replacement = "";
	private String tag = "";
	private String url = "";

	public Release() {
	}

	public Release(Release release) {
		version = release.version;
		date = release.date;
		description = release.description;
		deprecated = release.deprecated;
		replacement = release.replacement;
		tag = release.tag;
		url = release.url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** The release text. */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeprecated() {
		return deprecated;
	}

	public void setDeprecated(String deprecated) {
		this.deprecated = deprecated;
	}

	public String getReplacement() {
		return replacement;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
