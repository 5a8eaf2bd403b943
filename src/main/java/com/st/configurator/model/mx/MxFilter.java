package com.st.configurator.model.mx;

import com.st.configurator.exchange.UiFile;
import com.st.configurator.exchange.UiFilter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * One IP / mode pair of a platform setting, with its template files.
 */
class MxFilter {

	private final int filterId;
	private final String comment;
	private final String ipName;
	private final String modeName;
	private List<MxFile> mxFilesList;

	/**
	 * Constructor from UiFilter
	 *
	 * @param uiFilter exchange object with UI
	 */
	MxFilter(UiFilter uiFilter) {
		this.filterId = uiFilter.getFilterId();
		this.comment = uiFilter.getComment();
		this.ipName = uiFilter.getIpName();
		this.modeName = uiFilter.getModeName();
		this.mxFilesList = new ArrayList<>();
		for (UiFile uiFile : uiFilter.getUiFilesList()) {
			this.mxFilesList.add(new MxFile(uiFile));
		}
	}

	/**
	 * Constructor from BspDependency; the files are set afterwards with setMxFilesList
	 *
	 * @param filterId      identifier of the filter in its platform setting
	 * @param bspDependency application model exchange object
	 */
	MxFilter(int filterId, BspDependency bspDependency) {
		this.filterId = filterId;
		this.comment = bspDependency.getComment();
		this.ipName = bspDependency.getBspIpName();
		this.modeName = bspDependency.getBspModeName();
	}

	int getFilterId() {
		return this.filterId;
	}

	String getComment() {
		return this.comment;
	}

	String getIpName() {
		return this.ipName;
	}

	String getModeName() {
		return this.modeName;
	}

	List<MxFile> getMxFilesList() {
		return this.mxFilesList;
	}

	/**
	 * Set the files; the list is copied, as the caller reuses its own list for the next filter
	 *
	 * @param mxFilesList files attached to the filter
	 */
	void setMxFilesList(List<MxFile> mxFilesList) {
		this.mxFilesList = new ArrayList<>(mxFilesList);
	}

	/**
	 * Generate UiFilter
	 *
	 * @return exchange object with UI
	 */
	UiFilter getUiFilter() {
		UiFilter uiFilter = new UiFilter(this.filterId);
		uiFilter.setComment(this.comment);
		uiFilter.setIpName(this.ipName);
		uiFilter.setModeName(this.modeName);
		for (MxFile mxFile : this.mxFilesList) {
			uiFilter.addUiFile(mxFile.getUiFile());
		}
		return uiFilter;
	}

}
