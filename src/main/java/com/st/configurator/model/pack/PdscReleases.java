/*
 * Keeps the pack's release history as a list whose first entry counts as the current release.
 * populate takes the list from PdscPackages. updateRelease checks the request through checkRelease
 * before it edits an entry or adds one at the front. The getters hand out Release copies, except
 * getCurrentRelease. checkReleases feeds the model-wide check, and closeProject empties the list.
 */
package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Release;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdscReleases {

	static final Logger LOG = LogManager.getLogger(PdscReleases.class.getName());

	private List<Release> releasesList;
	
	public PdscReleases() {
		releasesList = new ArrayList<Release>();
	}

	/********************************************/
	/***** Get / Set / Update / Populate ********/
	/********************************************/
	
	public ArrayList<Release> getReleasesList() {
		// Each entry is rebuilt with the Release copy constructor, so the returned list is a new
		// list of new objects.
		ArrayList<Release> releasesListClone = new ArrayList<Release>();
		for (Release release : releasesList) {
			Release releaseClone = new Release(release);
			releasesListClone.add(releaseClone);
		}
		return releasesListClone;
	}
	
	public Release getRelease(String version) {
		for (Release release : releasesList) {
			if (release.getVersion().equals(version)) {
				return new Release(release);
			}
		}
		// null means no release has exactly this version string.
		return null;
	}

	public Release getCurrentRelease() {
		if (!releasesList.isEmpty()){
			// Index 0 is the newest entry because updateRelease inserts new releases at the front.
			// The stored object itself is returned here, not a copy.
			return releasesList.get(0);
		}
		else {
			return null;
		}
	}
	
	/*************************************************/
	/*********** Update Methods **********************/
	/*************************************************/

	
	public ArrayList<String> updateRelease(Release releaseUpdate, boolean newRelease)
	{
        // The model changes only when this error list is empty.
        ArrayList<String> errors = checkRelease(releaseUpdate, newRelease);
		
		if (errors.isEmpty()){

			if (!newRelease) {
				// Find Release
				for (Release release : releasesList) {
					// The version is the lookup key and is not overwritten; the date, deprecation,
					// description, replacement, tag and URL are copied from releaseUpdate.
					if (release.getVersion().equals(releaseUpdate.getVersion())) {
						// Update Release
						release.setDate(releaseUpdate.getDate());
						release.setDeprecated(releaseUpdate.getDeprecated());
						release.setDescription(releaseUpdate.getDescription());
						release.setReplacement(releaseUpdate.getReplacement());
						release.setTag(releaseUpdate.getTag());
						release.setUrl(releaseUpdate.getUrl());
						break;
					}
				}				
			}
			else {
				Release release = new Release(releaseUpdate);	
				// Inserting at index 0 makes the added release the current one.
				releasesList.add(0, release);
			}
			
		}

		LOG.debug("[updateRelease] Return errors: " + errors);

		return errors;
	}
	
	public void deleteRelease(String version) {
		for (Release release : releasesList) {
			if (release.getVersion().equals(version)) {
				// Delete Release
				releasesList.remove(release);
				// Stopping right after the removal keeps the for-each loop from advancing over a
				// modified list, which would throw ConcurrentModificationException.
				break;
			}
		}
	}

	
	/*************************************************/
	/*********** Populate Methods ********************/
	/*************************************************/

	void populate(PdscPackages pdscPackages) {
		releasesList = pdscPackages.getReleaseList();
	}

	/*************************************************/
	/*********** Close Methods ***********************/
	/*************************************************/
	
	void closeProject() {
		releasesList.clear();
	}
	
	/*************************************************/
	/*********** Misc Methods ************************/
	/*************************************************/
	
	private ArrayList<String> checkRelease(Release releaseUpdate, boolean newRelease) {
		ArrayList<String> errors = new ArrayList<String>();
		
		// Check Version
		boolean found = false;
		for (Release release : releasesList) {
			if (release.getVersion().equals(releaseUpdate.getVersion())) {
				found = true;
				break;
			}
		}
		// Example: version "1.2.0" already present with newRelease true gives the duplicate error.
		// "1.3.0" absent with newRelease false gives the unknown-version error. The other two
		// combinations pass.
		if ((found)&&(newRelease)) {
			errors.add("- Already existing release version.");
		}
		else if ((!found)&&(!newRelease)) {
			errors.add("- Release version unknwon.");
		}
		
		return (errors);
	}
	
	ArrayList<String> checkReleases() {
		ArrayList<String> errors = new ArrayList<String>();
		
		// A pack with no release at all is reported as an error by the global check.
		if (releasesList.isEmpty()) {
				errors.add("- Release missing.");
				LOG.debug("- Release missing.");
		}
			
		return (errors);
	}

	public boolean isEmpty() {
		return releasesList.isEmpty();
	}
}
