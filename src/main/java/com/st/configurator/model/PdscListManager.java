package com.st.configurator.model;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.model.pack.PdscComponents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Values offered in the pack editors: the known vendors, classes, groups, subs and variants, plus
 * the ones used in the open pack or typed in by the user.
 */
public class PdscListManager {

	static final Logger LOG = LogManager.getLogger(PdscListManager.class.getName());

	private List<String> pdscVendorList;
	private List<String> pdscClassList;
	private List<String> pdscVariantList;
	private Map<String, List<String>> pdscClassLinkToGroupMap;
	private Map<String, List<String>> pdscClassLinkToSubMap;

	/**
	 * Starts with the default lists; the open pack is not read here.
	 */
	public PdscListManager() {
		closeProject();
	}

	/**
	 * Add the vendors, classes, groups, subs and variants of the open pack to the lists.
	 */
	public void addCustomsUsedInPack() {
		PdscComponents pdscComponents = AppController.getPdscRoot().getPdscComponents();
		List<Component> components = pdscComponents.getComponentsList(true);
		for (Bundle bundle : pdscComponents.getBundlesList(true)) {
			addValue(pdscVendorList, bundle.getCVendor());
			addValue(pdscClassList, bundle.getCClass());
			components.addAll(bundle.getComponentList());
		}
		for (Component component : components) {
			addValue(pdscVendorList, component.getCVendor());
			addValue(pdscClassList, component.getCClass());
			addValue(pdscVariantList, component.getCVariant());
			addGroupToGroupMap(component.getCClass(), component.getCGroup());
			addSubToSubMap(component.getCClass(), component.getCSub());
		}
		for (Api api : AppController.getPdscRoot().getPdscApis().getApisList(true)) {
			addValue(pdscClassList, api.getCClass());
			addGroupToGroupMap(api.getCClass(), api.getGroup());
		}
		LOG.debug("Classes: " + pdscClassList);
	}

	/**
	 * Back to the default lists.
	 */
	public void closeProject() {
		pdscVendorList = new ArrayList<>(List.of("STMicroelectronics", "ARM"));
		pdscClassList = new ArrayList<>(List.of("CMSIS", "CMSIS Driver", "Board Support", "Extension Board", "Device",
				"Board Part", "IoT Client", "USB", "Data Exchange", "Network", "IoT Utility", "Audio", "Compiler", "Graphics",
				"RTOS", "Security", "Utility"));
		pdscVariantList = new ArrayList<>();
		pdscClassLinkToGroupMap = new HashMap<>();
		pdscClassLinkToSubMap = new HashMap<>();
		addGroupToGroupMap("Device", "Application");
	}

	public List<String> getPdscVendorList() {
		return pdscVendorList;
	}

	public List<String> getPdscClassList() {
		return pdscClassList;
	}

	public List<String> getPdscVariantList() {
		return pdscVariantList;
	}

	/**
	 * @return the known groups of each class
	 */
	public Map<String, List<String>> getPdscClassLinkToGroupMap() {
		return pdscClassLinkToGroupMap;
	}

	/**
	 * @return the known subs of each class
	 */
	public Map<String, List<String>> getPdscClassLinkToSubMap() {
		return pdscClassLinkToSubMap;
	}

	public void addGroupToGroupMap(String cclass, String group) {
		if (!cclass.isEmpty()) {
			addValue(pdscClassLinkToGroupMap.computeIfAbsent(cclass, k -> new ArrayList<>()), group);
		}
	}

	public void addSubToSubMap(String cclass, String sub) {
		if (!cclass.isEmpty() && !sub.isEmpty()) {
			addValue(pdscClassLinkToSubMap.computeIfAbsent(cclass, k -> new ArrayList<>()), sub);
		}
	}

	/**
	 * @return every known group, whatever its class
	 */
	public Collection<String> getAllGroups() {
		return allValues(pdscClassLinkToGroupMap);
	}

	/**
	 * @return every known sub, whatever its class
	 */
	public Collection<String> getAllSubGroups() {
		return allValues(pdscClassLinkToSubMap);
	}

	private static Collection<String> allValues(Map<String, List<String>> map) {
		Set<String> values = new LinkedHashSet<>();
		for (List<String> list : map.values()) {
			values.addAll(list);
		}
		return values;
	}

	/**
	 * Add a non-empty value once.
	 */
	private static void addValue(List<String> list, String value) {
		if (!value.isEmpty() && !list.contains(value)) {
			list.add(value);
		}
	}

}
