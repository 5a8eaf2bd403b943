/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml.common;

/**
 * One {@code <file>} of a component or API: name, category, attr, condition, path, src, select,
 * version and public. Absent attributes are "".
 */
public class LibraryFile {

	private String name;
	private String category;
	private String fileAttr = "";
	private String condition = "";
	private String filePath = "";
	private String fileSrc = "";
	private String select = "";
	private String version = "";
	private String isPublic = "";

	public LibraryFile(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public LibraryFile(LibraryFile file) {
		this(file.name, file.category);
		fileAttr = file.fileAttr;
		condition = file.condition;
		filePath = file.filePath;
		fileSrc = file.fileSrc;
		select = file.select;
		version = file.version;
		isPublic = file.isPublic;
	}

	public String getName() {
		return name;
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

	/** The {@code attr} attribute. */
	public String getFileAttr() {
		return fileAttr;
	}

	public void setFileAttr(String fileAttr) {
		this.fileAttr = fileAttr;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/** The {@code path} attribute. */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** The {@code src} attribute. */
	public String getFileSrc() {
		return fileSrc;
	}

	public void setFileSrc(String fileSrc) {
		this.fileSrc = fileSrc;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** "true", "false" or "" when absent. */
	public String getPublic() {
		return isPublic;
	}

	public void setPublic(String isPublic) {
		this.isPublic = isPublic;
	}
}
