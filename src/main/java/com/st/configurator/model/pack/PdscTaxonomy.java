/*
 * Keeps the pack's taxonomy descriptions, each identified by its class and group pair. populate
 * takes the list from PdscPackages and rewrites each doc path as "localPath::relativePath".
 * getTaxonomyDescriptionsList hands out copies that keep or strip the local part, depending on the
 * target file. The update and delete methods edit the list after checking that the class and group
 * pairs stay unique. getFilesList exposes the doc paths for file tracking.
 */
package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdscTaxonomy {

	static final Logger LOG = LogManager.getLogger(PdscTaxonomy.class.getName());
	
	private List<Description> taxonomyDescriptionsList;

	public PdscTaxonomy() {
		taxonomyDescriptionsList = new ArrayList<Description>();	
	}

	/********************************************/
	/***** Get / Set / Update / Populate ********/
	/********************************************/
	public ArrayList<Description> getTaxonomyDescriptionsList(boolean forProjectFile) {
		ArrayList<Description> taxonomyDescriptionsListClone = new ArrayList<Description>();
		for (Description description : taxonomyDescriptionsList) {
			Description descriptionClone = new Description(description);
			// For pack output only the relative part is kept: "C:/packs/demo/doc/a.pdf::doc/a.pdf"
			// becomes "doc/a.pdf". The stored description does not change, because only the copy
			// is edited.
			if (!forProjectFile ) {
				if ((!descriptionClone.getDoc().isEmpty())&&(descriptionClone.getDoc().contains("::"))) {
					descriptionClone.setDoc(descriptionClone.getDoc().split("::")[1]);
				}
			}
			taxonomyDescriptionsListClone.add(descriptionClone);
		}
		return taxonomyDescriptionsListClone;
	}

	/************************************************/
	/********* Update Methods *********************/
	/************************************************/
	
	public List<String> updateDescription(Description updatedDescription, Description oldDescription) {
		List<String> errors = new ArrayList<String>();
		
		Description descriptionFound = null;
		// A non-null oldDescription means edit the entry with that class and group. null means add
		// updatedDescription as a new entry.
		if (oldDescription!=null) { // update description
			// search description to be updated
			for (Description description : taxonomyDescriptionsList) {
				if ( (description.getCclass().equals(oldDescription.getCclass())) && (description.getCgroup().equals(oldDescription.getCgroup())) ) {
					descriptionFound = description;
					break;
				}
			}
			if (descriptionFound != null) {
				// The index lets the duplicate scan skip the entry being edited, so saving an
				// entry with its class and group unchanged is not reported as a duplicate.
				int index = taxonomyDescriptionsList.indexOf(descriptionFound);
				//check if new description already exist
				for (Description description : taxonomyDescriptionsList) {
					// Example: editing (Device, Startup) into (Device, Drivers) fails when another
					// entry already has (Device, Drivers).
					if ( (description.getCclass().equals(updatedDescription.getCclass())) && (description.getCgroup().equals(updatedDescription.getCgroup())) &&  (taxonomyDescriptionsList.indexOf(description) != index) ) {
						errors.add("- description already exists.");
						LOG.debug("- description already exists.");
						break;
					}
				}
				if (errors.isEmpty()) { // update the description if no error
					// A copy is stored, so later changes to updatedDescription do not reach the
					// model.
					taxonomyDescriptionsList.set(index, new Description(updatedDescription));
				}
			}
			else {
				errors.add("- description not found.");
				LOG.debug("- description not found.");
			}
		}
		else { // add new description
			// check if new description already exist
			for (Description description : taxonomyDescriptionsList) {
				if ((description.getCclass().equals(updatedDescription.getCclass())) && (description.getCgroup().equals(updatedDescription.getCgroup())) ) {
					descriptionFound = description;
					break;
				}
			}
			// New entries go to the front of the list. A matching class and group gives an error
			// and leaves the list unchanged.
			if (descriptionFound == null) { // add description if no error
				// Add and Update Model
				taxonomyDescriptionsList.add(0,new Description(updatedDescription));
			}
			else {
				errors.add("- description already exists.");
				LOG.debug("- description already exists.");
			}
		}

		return errors;
	}
	
	public List<String> deleteDescription(Description descriptionToDelete) {
		List<String> errors = new ArrayList<String>();
		
		Description descriptionFound = null;
		// search description to be deleted
		for (Description description : taxonomyDescriptionsList) {
			// Deletion needs the class, the group and the text all to match, while update matches
			// on class and group only.
			if ( (description.getCclass().equals(descriptionToDelete.getCclass())) 
					&& (description.getCgroup().equals(descriptionToDelete.getCgroup()))
					&& (description.getTextDescription().equals(descriptionToDelete.getTextDescription())) ) {
				descriptionFound = description;
				break;
			}
		}
		if (descriptionFound != null) {
			taxonomyDescriptionsList.remove(descriptionFound);
		}
		else {
			errors.add("- description not found.");
			LOG.debug("- description not found.");
		}
		return errors;
	}
	
	public boolean isDescriptionExist(String descriptionClass, String descriptionGroup) {
		boolean result = false;
		for (Description description : taxonomyDescriptionsList) {
			if ((description.getCclass().equals(descriptionClass)) && (description.getCgroup().equals(descriptionGroup)) ) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Each doc string is returned in its stored local::relative form, and descriptions without a
	 * doc add nothing.
	 */
	List<LibraryFile> getFilesList() { /* return File path for multi value tags */
		List<LibraryFile> filesList = new ArrayList<LibraryFile>();
		for (Description desc : this.taxonomyDescriptionsList) {
			if (!desc.getDoc().isEmpty()) filesList.add(new LibraryFile(desc.getDoc(), "category"));
		}
		return filesList;
	}
	/************************************************/
	/********* Populate Methods *********************/
	/************************************************/
	void populate(PdscPackages pdscPackages) {
		// The field takes the list object from pdscPackages, and the loop below edits its
		// Description objects in place.
		taxonomyDescriptionsList = pdscPackages.getTaxonomyDescriptionList();
		// format doc file path as localPath::relativePath
		for (Description description : taxonomyDescriptionsList) {
			// A doc that already contains "::" is kept as is, so running this on a list that is
			// already formatted does not add the prefix twice.
			if ((!description.getDoc().isEmpty())&&(!description.getDoc().contains("::"))) {
				String sourcePath = AppController.getProject().getFilesManager().getOriginalPackDir() + File.separator + description.getDoc();
				description.setDoc(sourcePath + "::" + description.getDoc());
				// Backslashes become forward slashes in both parts of the combined string.
				description.setDoc(description.getDoc().replace("\\", "/"));
			}
		}
	}
	/************************************************/
	/********* Close Methods ************************/
	/************************************************/
	void closeProject() {
		this.taxonomyDescriptionsList.clear();
	}

}
