/*
 * Holds the pack's keyword strings in a private list that callers reach only through copies or
 * through edits that pass values. populate appends the keywords read from a PdscPackages, the
 * update, add and remove methods edit the list, and closeProject empties it.
 */
package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdscKeywords {
	
	static final Logger LOG = LogManager.getLogger(PdscKeywords.class.getName());

	private ArrayList<String> keywordsList;
	
	public PdscKeywords() {
		keywordsList = new ArrayList<String>();
	}

	/********************************************/
	/***** Get / Set / Update / Populate ********/
	/********************************************/
	
	public ArrayList<String> getKeywordsList() {
		// Returns a new list holding the same strings, so changes made by the caller do not reach
		// the stored keywords.
		ArrayList<String> keywordsListClone = new ArrayList<String>();
		keywordsListClone.addAll(keywordsList);	
		return keywordsListClone;
	}

	/*************************************************/
	/*********** Update Methods **********************/
	/*************************************************/
	
	public void updateKeywordsList(ArrayList<String> keywordsList) {
		// Replaces the contents in place, so the field keeps the same list object.
		this.keywordsList.clear();
		this.keywordsList.addAll(keywordsList);
	}
	
	public void addKeyword(String keyword) {
		// Duplicates are ignored, so adding "usb" twice leaves one entry.
		if (!keywordsList.contains(keyword)) {
			keywordsList.add(keyword);
		}
	}
		
	public void removeKeyword(String keyword) {
		if (keywordsList.contains(keyword)) {
			keywordsList.remove(keyword);
		}
	}
	
	/*************************************************/
	/*********** Populate Methods ********************/
	/*************************************************/

	void populate(PdscPackages pdscPackages) {
		// Appends rather than replaces, so any keywords already held stay in front of the ones
		// read here.
		keywordsList.addAll(pdscPackages.getKeywordList());
	}
	
	/*************************************************/
	/*********** Close Methods ***********************/
	/*************************************************/
	
	void closeProject() {
		keywordsList.clear();
	}
	
}
