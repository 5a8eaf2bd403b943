/*
 * Holds the pack's required languages, compilers and packages as three separate lists. populate
 * takes the three lists from PdscPackages. Every getter and setter copies element by element with
 * the element type's copy constructor, so the objects handed in or out are not the stored ones.
 * closeProject empties all three lists.
 */
package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.requirements.Compiler;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Package;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdscRequirements {

	static final Logger LOG = LogManager.getLogger(PdscRequirements.class.getName());
	
	private List<Language> languagesList;
	private List<Compiler> compilersList;
	private List<Package> packagesList;
	
	public PdscRequirements() {
		languagesList = new ArrayList<Language>();
		compilersList = new ArrayList<Compiler>();
		packagesList = new ArrayList<Package>();
	}
	
	/********************************************/
	/***** Get / Set / Update / Populate ********/
	/********************************************/
	public List<Language> getLanguagesList() {
		// Builds a new list of copies, so the caller can edit the result without touching the
		// model.
		List<Language> returnList = new ArrayList<Language>();
		for (Language language : languagesList) {
			returnList.add(new Language(language));
		}
		return returnList;
	}
	public void setLanguagesList(List<Language> languagesList) {
		// Clears and refills the stored list rather than replacing it, copying every element of
		// the argument.
		this.languagesList.clear();
		for (Language language : languagesList) {
			this.languagesList.add(new Language(language));
		}
	}
	public List<Compiler> getCompilersList() {
		List<Compiler> returnList = new ArrayList<Compiler>();
		for (Compiler compiler : this.compilersList) {
			returnList.add(new Compiler(compiler));
		}
		return returnList;
	}
	public void setCompilersList(List<Compiler> compilersList) {
		this.compilersList.clear();
		for (Compiler compiler : compilersList) {
			this.compilersList.add(new Compiler(compiler));
		}
	}
	public List<Package> getPackagesList() {
		List<Package> returnList = new ArrayList<Package>();
		// Same pattern as languages: each Package goes through its copy constructor.
		for (Package pckage : this.packagesList) {
			returnList.add(new Package(pckage));
		}
		return returnList;
	}
	public void setPackagesList(List<Package> packagesList) {
		this.packagesList.clear();
		for (Package pckage : packagesList) {
			this.packagesList.add(new Package(pckage));
		}
	}
	
	/*******************************************/
	/********* Populate Methods ****************/
	/*******************************************/
	public void populate(PdscPackages pdscPackages) {
		// Each field is set to the list object returned by pdscPackages, replacing the lists made
		// in the constructor; no copy is made here.
		languagesList = pdscPackages.getRequiredLanguagesList();
		compilersList = pdscPackages.getRequiredCompilersList();
		packagesList = pdscPackages.getRequiredPackagesList();
	}
	
	/*******************************************/
	/********* Close Methods *******************/
	/*******************************************/
	void closeProject() {
		// Empties the three lists in place.
		packagesList.clear();
		compilersList.clear();
		languagesList.clear();
	}

}
