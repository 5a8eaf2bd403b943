package com.st.configurator.model;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manage the list of semaphores created starting from field components
 */
public class MxSemaphores {
	
	 static final Logger LOG = LogManager.getLogger(MxSemaphores.class.getName());
	 
	/**
	 * Map containing the semaphores;
	 */
	private final HashMap<String, Semaphore> semaphoresMap = new HashMap<>();
	
	/**
	 * Get all semaphores
	 * @return all semphores
	 */
	public Map<String,Semaphore> getSemaphores(){
		// Returns the live map, not a copy, so changes made by callers change the semaphores held
		// here.
		return semaphoresMap;
	}
	
	/**
	 * Generate the initial semaphores for project based on project file fields
	 * @param projectDirectory
	 *            name of the project directory
	 */
	public void generateSemaphores(String projectDirectory) {
		PdscPackages pdscPackages = new PdscPackages();

		// Cleared first so that regenerating never keeps semaphores from a previously opened
		// project.
		semaphoresMap.clear();
		// Identify project file
		File projectFile = null;
		for (File f : new File(projectDirectory).listFiles()) {
			if (f.isFile() && f.getName().equals("projectFile.xml")) {
				projectFile = f;
				break;
			}
		}
		// With no projectFile.xml, the fatal log is the only signal, and components are then taken
		// from a PdscPackages that read nothing.
		if (projectFile != null) {
			pdscPackages.readFile(projectFile.getPath(), 0);
		}

		else
			LOG.fatal("No project file in project directory : " + projectDirectory,
					new Exception("Data inconsistency "));

		List<Component> componentList = pdscPackages.getComponentList(true);
		// Create a semaphore for each non CubeMX component
		for (Component component : componentList) {
			// CubeMX-class components get no semaphore. The constant comes first, so a null class
			// counts as non-CubeMX instead of throwing.
			if (!"CubeMX".equals(component.getCClass())) {

				Semaphore semaphore = new Semaphore();
				semaphore.setDescription(component.getDescription());
				semaphore.setSemaphoreName(MxPackages.generateSemaphoreName(component));
				semaphore.setCclass(component.getCClass());
				semaphore.setCgroup(component.getCGroup());
				semaphore.setCbundle(component.getParentBundleName());
				semaphore.setCsub(component.getCSub());
				semaphore.setCvariant(component.getCVariant());
				
				// Keyed by generated name, so components that yield the same name keep only the
				// last one put.
				semaphoresMap.put(semaphore.getSemaphoreName(), semaphore);
			}
		}
	}
	
	/**
	 * Add a semaphore to semaphores map
	 * @param component
	 * 			Component from which to create the semaphore
	 */
	public void addSemaphore(Component component) {
		Semaphore semaphore = new Semaphore();
		semaphore.setDescription(component.getDescription());
		semaphore.setSemaphoreName(MxPackages.generateSemaphoreName(component));
		semaphore.setCclass(component.getCClass());
		semaphore.setCgroup(component.getCGroup());
		semaphore.setCbundle(component.getParentBundleName());
		semaphore.setCsub(component.getCSub());
		semaphore.setCvariant(component.getCVariant());
		
		// Replaces any semaphore already under this name. Unlike generateSemaphores, no CubeMX
		// filtering is applied here.
		semaphoresMap.put(semaphore.getSemaphoreName(), semaphore);		
	}
	
	/**
	 * Delete a semaphore from semaphores map
	 * @param component
	 * 			Component from which to delete the semaphore
	 */
	public void removeSemaphore(Component component) {
		String semaphoreName = MxPackages.generateSemaphoreName(component);
		// MxConditions is notified only when the name was known here. Unknown names leave both
		// untouched.
		if (semaphoresMap.containsKey(semaphoreName)) {
			semaphoresMap.remove(semaphoreName);
			AppController.getMxConditions().removeSemaphore(semaphoreName);
		}
	}
	
	/**
	 * Update a semaphore when Component have new information
	 * @param oldComponent
	 * 			Old version of the component
	 * @param newComponent
	 * 			New version of Component to update semaphore
	 */
	public void updateSemaphore(Component oldComponent, Component newComponent) {

		String newSemaphoreName = MxPackages.generateSemaphoreName(newComponent);
		String oldSemaphoreName = "";
		if (oldComponent != null) {
			oldSemaphoreName = MxPackages.generateSemaphoreName(oldComponent);
			
			// Conditions are renamed before the old entry is dropped. A null oldComponent skips
			// the rename, and the new semaphore is simply added.
			AppController.getMxConditions().updateSemaphore(oldSemaphoreName, newSemaphoreName);

			semaphoresMap.remove(oldSemaphoreName);
		}

		// When the old and new names are equal, the remove followed by the put leaves a single
		// refreshed entry.
		addSemaphore(newComponent);
	}

	/**
	 * clear the map to close project
	 */
	public void closeProject() {
		semaphoresMap.clear();
	}
}
