package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.util.Tools;

/**
 * Row of the components table: a bundle, a component inside a bundle or a standalone component.
 */
public class UITableComponent extends UITableItem {

	private Component component;
	private Bundle bundle;
	private String bundleId = "";
	private String bundleIdForDisplay = "";

	/**
	 * A bundle row: editable, not clonable, with no files of its own.
	 */
	public UITableComponent(Bundle bundle) {
		this.bundle = bundle;
		this.bundleId = Tools.getBundleId(bundle);
		this.bundleIdForDisplay = Tools.getBundleDisplayedId(bundle);
		this.itemId = bundleId;
		this.itemIdForDisplay = bundleIdForDisplay;
		this.version = bundle.getCVersion();
		this.description = bundle.getDescription();
		this.edit = "edit";
		this.type = "bundle";
	}

	/**
	 * A standalone component row.
	 */
	public UITableComponent(Component component) {
		this.component = component;
		this.itemId = Tools.getComponentId(component);
		this.itemIdForDisplay = Tools.getComponentDisplayedId(component);
		this.version = component.getCVersion();
		this.description = component.getDescription();
		this.clone = "clone";
		this.edit = "edit";
		this.fileList = component.getFilesList();
		this.type = "component";
	}

	/**
	 * A component row inside the given bundle.
	 */
	public UITableComponent(Component component, Bundle bundle) {
		this(component);
		this.bundle = bundle;
		this.bundleId = Tools.getBundleId(bundle);
		this.bundleIdForDisplay = Tools.getBundleDisplayedId(bundle);
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * Null for a standalone component.
	 */
	public Bundle getBundle() {
		return bundle;
	}

	public boolean isComponent() {
		return component != null;
	}

	public String getBundleId() {
		return bundleId;
	}

	public String getBundleIdForDisplay() {
		return bundleIdForDisplay;
	}
}
