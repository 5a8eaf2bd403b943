/*
 * Holds one numbered filter: comment, description, IP name, mode name and a list of UiFile
 * entries. removeUiFile and updateUiFile look files up by source name (getSrcName), not by the
 * full name. uiFilterIsEqual compares the scalar fields first and then the file lists without
 * regard to order, logging the first difference at debug level. The copy constructor builds a
 * fresh list of copied files, while setUiFilesList and getUiFilesList share the list object
 * itself.
 */
package com.st.configurator.exchange;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UiFilter {
	final static Logger LOG = LogManager.getLogger(UiFilter.class.getName());


	private int filterId;
	private String comment;
	private String description;
	private String ipName;
	private String modeName;
	private List<UiFile> uiFilesList;

	public UiFilter(int filterId) {
		super();
		this.filterId = filterId;
		this.ipName = "";
		this.modeName = "";
		this.description = "";
		this.comment = "";
		uiFilesList = new ArrayList<>();
	}

	public UiFilter(UiFilter uifilter) {
		super();
		this.filterId = uifilter.getFilterId();
		this.ipName = uifilter.getIpName();
		this.modeName = uifilter.getModeName();
		this.description = uifilter.getDescription();
		this.comment = uifilter.getComment();
		uiFilesList = new ArrayList<>();
		for (UiFile uiFile : uifilter.getUiFilesList()) {
			uiFilesList.add(new UiFile(uiFile));
		}
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIpName() {
		return ipName;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public UiFilter getUifilter() {
		return this;
	}

	public int getFilterId() {
		return filterId;
	}

	public void addUiFile(UiFile uiFile) {
		uiFilesList.add(uiFile);
	}

	public List<UiFile> getUiFilesList() {
		return uiFilesList;
	}

	public boolean uiFilterIsEqual(UiFilter uiFilter) {
		if (filterId != uiFilter.getFilterId()) {
			LOG.debug("filterId differs:" + filterId + " != " + uiFilter.getFilterId());
			return false;
		}
		if (!comment.equals(uiFilter.getComment())) {
			LOG.debug("comment differs:" + comment + " != " + uiFilter.getComment());
			return false;
		}
		if (!description.equals(uiFilter.getDescription())) {
			LOG.debug("description differs:" + description + " != " + uiFilter.getDescription());
			return false;
		}
		if (!ipName.equals(uiFilter.getIpName())) {
			LOG.debug("ipName differs:" + ipName + " != " + uiFilter.getIpName());
			return false;
		}
		if (!modeName.equals(uiFilter.getModeName())) {
			LOG.debug("modeName differs:" + modeName + " != " + uiFilter.getModeName());
			return false;
		}
		if (!uiFilterFileListIsEqual(uiFilter)) {
			LOG.debug("fileList differs");
			return false;
		}
		return true;
	}

	private boolean uiFilterFileListIsEqual(UiFilter uiFilter) {
		if (uiFilter.getUiFilesList().size() != uiFilesList.size()) {
			return false;
		}

		// Sizes are equal at this point, and each file of the other filter must match some file
		// here by name, category and attribute; position does not matter, so [a, b] equals [b, a].
		for (UiFile ref : uiFilter.getUiFilesList()) {
			boolean isInList = false;
			for (UiFile test : uiFilesList) {
				if (ref.uiFileIsEqual(test) && ref.getName().equals(test.getName())) {
					isInList = true;
				}
			}
			if (!isInList) {
				return false;
			}
		}
		return true;
	}

	public void setUiFilesList(List<UiFile> uiFilesList) {
		this.uiFilesList = uiFilesList;
	}

	public void removeUiFile(String file) {
		LOG.trace("Removing uifile:"+file);
		UiFile uiFileToRemove = null;
		// The loop runs to the end, so when several files share the source name the last one is
		// removed; removal waits until after the loop, because removing inside a for-each over the
		// list would throw ConcurrentModificationException.
		for (UiFile uiFile: uiFilesList) {
			if (uiFile.getSrcName().equals(file)) {
				uiFileToRemove = uiFile;
			}
		}
		if (uiFileToRemove != null) {
			uiFilesList.remove(uiFileToRemove);
		}
	}

	public void updateUiFile(UiFile uiFileUpdated) {
		for (UiFile uiFile: uiFilesList) {
			// Updates the first file with the same source name in place, which can change its
			// target part: "a.c;x.h" updated with "a.c;y.h" becomes "a.c;y.h". With no match the
			// given object itself is appended.
			if (uiFile.getSrcName().equals(uiFileUpdated.getSrcName())) {
				uiFile.setName(uiFileUpdated.getName());
				uiFile.setAttr(uiFileUpdated.getAttr());
				uiFile.setCategory(uiFileUpdated.getCategory());
				return;
			}
		}
		this.addUiFile(uiFileUpdated);
	}

	public void clearUiFiles() {
		uiFilesList.clear();
		
	}

	public boolean isEmptyFilter() {
		// filterId is not considered, so a filter with only an id set counts as empty.
		if (	ipName.isEmpty() && 
				modeName.isEmpty() &&
				description.isEmpty() &&
				comment.isEmpty() &&
				uiFilesList.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n" + "UiFilter{");
		builder.append("\nfilterId=");
		builder.append(filterId);
		builder.append("\ncomment=");
		builder.append(comment);
		builder.append("\ndescription=");
		builder.append(description);
		builder.append("\nipName=");
		builder.append(ipName);
		builder.append("\nmodeName=");
		builder.append(modeName);
		builder.append("}\n");
		return builder.toString();
	}

}
