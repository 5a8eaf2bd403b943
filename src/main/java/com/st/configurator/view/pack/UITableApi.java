/*
 * Table row model for an API: the constructor fills the shared UITableItem fields from the API and
 * keeps the API for later retrieval.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.configurator.util.Tools;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UITableApi extends UITableItem {

	final static Logger LOG = LogManager.getLogger(UITableApi.class.getName());

	Api api;

	/**
	 * Leaves api null and sets only the type, so getApi() returns null for rows built this way.
	 */
	public UITableApi() {
		api = null;
		type = "api";
	}

	public UITableApi(Api api) {
		this.itemId = Tools.getApiId(api);
		this.itemIdForDisplay = Tools.getApiDisplayedId(api);
		this.version = api.getCApiVersion();
		this.description = api.getDescription();
		this.clone = "clone";
		this.edit = "edit";
		this.fileList = api.getFilesList();
		this.api = api;
		this.type = "api";
	}

	public Api getApi() {
		return api;
	}

}
