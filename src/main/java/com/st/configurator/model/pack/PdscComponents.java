/*
 * Holds a pack's standalone components and its bundles, where each bundle carries its own
 * component list, as the editable model behind the pack editor. populate loads both lists from
 * parsed pack data and then runs every file name through Tools.addSourcePathToFileNames. The
 * getters return new objects built from the stored ones. Create, update, reorder and delete calls
 * keep the MX modes, semaphores, taxonomy descriptions and conditions held by AppController in
 * step with the lists. They report problems as a list of message strings rather than by throwing,
 * and an empty list means the change was applied.
 */
package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.CubeRulesManager;
import com.st.configurator.util.Tools;
import com.st.ipmodeconfigmanager.xml.MxPackages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdscComponents {

	final static Logger LOG = LogManager.getLogger(PdscComponents.class.getName());

	/**
	 * Bundles in display order; components that belong to a bundle live only in that bundle's own
	 * list, not in componentsList. Both fields are replaced wholesale by populate and the reorder
	 * methods, so callers must not keep references to them.
	 */
	private List<Bundle> bundlesList = new ArrayList<>();

	/**
	 * Components with no parent bundle, in display order.
	 */
	private List<Component> componentsList = new ArrayList<>();

	/**
	 * Builds a new Bundle from each stored one so callers get objects separate from the model's
	 * list entries. When forProjectFile is false, file names go through
	 * Tools.removeSourcePathFromFileNames and the documentation keeps only the part after "::".
	 * For example, "/packs/p/doc/a.html::doc/a.html" becomes "doc/a.html".
	 */
	public ArrayList<Bundle> getBundlesList(boolean forProjectFile) {
		ArrayList<Bundle> bundleListClone = new ArrayList<>();
		for (Bundle bundle : bundlesList) {
			Bundle bundleClone = new Bundle(bundle);
			bundleListClone.add(bundleClone);
		}
		if (!forProjectFile) {
			for (Bundle bundle : bundleListClone) {
				for (Component component : bundle.getComponentList()) {
					Tools.removeSourcePathFromFileNames(component.getFilesList());
				}
				String bundleDoc = bundle.getDocumentation();
				if ((!bundleDoc.isEmpty()) && (bundleDoc.contains("::"))) {
					bundle.setDocumentation(bundleDoc.split("::")[1]);
				}
			}
		}
		return bundleListClone;
	}

	/**
	 * Same copying as getBundlesList, but only for standalone components; their file names are
	 * passed to Tools.removeSourcePathFromFileNames unless forProjectPath is true.
	 */
	public ArrayList<Component> getComponentsList(boolean forProjectPath) {
		ArrayList<Component> componentListClone = new ArrayList<>();
		for (Component component : componentsList) {
			Component componentClone = new Component(component);
			componentListClone.add(componentClone);
		}
		if (!forProjectPath) {
			for (Component component : componentListClone) {
				Tools.removeSourcePathFromFileNames(component.getFilesList());
			}
		}
		return componentListClone;
	}

	/**
	 * Returns the stored objects themselves, not copies: standalone components first, then each
	 * bundle's components in bundle order. updateComponent relies on this so that indexOf and
	 * remove on the real lists find the same instances.
	 */
	List<Component> getAllComponentsList() {
		List<Component> allComponentList = new ArrayList<>();
		allComponentList.addAll(componentsList);
		for (Bundle bundle : bundlesList) {
			allComponentList.addAll(bundle.getComponentList());
		}
		return allComponentList;
	}

	/**
	 * Returns a new Bundle built from the first bundle whose id matches, or null when none
	 * matches.
	 */
	public Bundle getBundle(String bundleId) {
		Bundle bundleFound = null;
		for (Bundle bundle : bundlesList) {
			if (bundleId.equals(Tools.getBundleId(bundle))) {
				bundleFound = new Bundle(bundle);
				break;
			}
		}
		return bundleFound;
	}

	/**
	 * An empty bundleId searches the standalone list; otherwise it searches the copy returned by
	 * getBundle, so the bundle id must exist. Returns a new Component built from the match, or
	 * null.
	 */
	public Component getComponent(String componentId, String bundleId) {

		Component componentFound = null;
		List<Component> componentsListToParse;
		if (bundleId.isEmpty()) {
			componentsListToParse = componentsList;
		} else {
			componentsListToParse = getBundle(bundleId).getComponentList();
		}

		for (Component component : componentsListToParse) {
			if (componentId.equals(Tools.getComponentId(component))) {
				componentFound = new Component(component);
				break;
			}
		}
		return componentFound;

	}

	/**
	 * Creates, clones, edits or moves a component. An empty oldComponentId or clone=true means
	 * create, and that fails if the new component's id is already used anywhere. Otherwise the
	 * stored component with oldComponentId is replaced by a copy of newComponent, which may move
	 * it between bundles or in or out of a bundle. Follow-up updates to taxonomy, file paths and
	 * semaphores run only when no step reported an error.
	 */
	public List<String> updateComponent(Component newComponent, String oldComponentId, boolean clone) {

		List<String> errors = new ArrayList<>();

		boolean oldComponentFound = false;
		boolean newComponentFound = false;
		boolean bundleOldComponentFound = false;
		boolean bundleNewComponentFound = false;
		boolean create = false;
		boolean cubeRules = AppController.getProject().isCubeRulesCompliant();

		Component oldComponent = null;
		Component newComponentCopy = new Component(newComponent);
		Bundle bundleOldComponent = null;
		Bundle bundleNewComponent = null;

		// Only the light checks run here, so a component may be saved before its file list is
		// filled in.
		errors.addAll(softCheckComponent(newComponentCopy));

		if (errors.isEmpty()) {

			// Even when cloning, the old component is looked up so that its folder structure can
			// drive the file path rewrite further down.
			if (!oldComponentId.isEmpty()) {
				for (Component component : getAllComponentsList()) {
					if (Tools.getComponentId(component).equals(oldComponentId)) {
						oldComponent = component;
						oldComponentFound = true;
						break;
					}
				}
				if (clone) {
					create = true;
				}
			} else {
				create = true;
			}

			// The duplicate check spans bundled and standalone components. It matters only for
			// creation, since an edit that keeps its id would find itself.
			for (Component component : getAllComponentsList()) {
				if (Tools.getComponentId(component).equals(Tools.getComponentId(newComponentCopy))) {
					newComponentFound = true;
					break;
				}
			}

			// Both parent bundles must be resolved before anything is changed, so a missing bundle
			// returns early and leaves the lists untouched.
			if (oldComponentFound) {
				if (oldComponent.isInBundle()) {
					for (Bundle bundle : bundlesList) {
						if (Tools.getBundleId(bundle).equals(Tools.getBundleId(oldComponent))) {
							bundleOldComponent = bundle;
							bundleOldComponentFound = true;
							break;
						}
					}
					if (!bundleOldComponentFound) {
						errors.add("- bundle not found.");
						LOG.debug("- bundle not found.");
						return errors;
					}
				}
			}

			if (newComponentCopy.isInBundle()) {
				for (Bundle bundle : bundlesList) {
					if (Tools.getBundleId(bundle).equals(Tools.getBundleId(newComponentCopy))) {
						bundleNewComponent = bundle;
						bundleNewComponentFound = true;
						break;
					}
				}
				if (!bundleNewComponentFound) {
					errors.add("- bundle not found.");
					LOG.debug("- bundle not found.");
					return errors;
				}
			}

			if (create) {
				if (!newComponentFound) {
					if (newComponentCopy.isInBundle()) {
						// The MX mode is registered for the bundle, not for the component, when
						// the component is added to a bundle.
						bundleNewComponent.getComponentList().add(newComponentCopy);
						AppController.getMxRoot().addMxMode(bundleNewComponent);
					} else {
						componentsList.add(newComponentCopy);
						AppController.getMxRoot().addMxMode(newComponentCopy);
					}
				} else {
					errors.add("- component already exists.");
					LOG.debug("- component already exists.");
				}
			} else {
				if (oldComponentFound) {
					if ((newComponentCopy.isInBundle()) && (oldComponent.isInBundle())) {
						// Inside the same bundle the component keeps its position. This branch
						// does not call updateMxMode, while each of the other edit branches does.
						if (Tools.getBundleId(bundleNewComponent).equals(Tools.getBundleId(bundleOldComponent))) {
							int index = bundleNewComponent.getComponentList().indexOf(oldComponent);
							bundleNewComponent.getComponentList().set(index, newComponentCopy);
						} else {
							bundleOldComponent.getComponentList().remove(oldComponent);
							bundleNewComponent.getComponentList().add(newComponentCopy);
							AppController.getMxRoot().updateMxMode(oldComponent, newComponentCopy);
						}
					} else if ((!newComponentCopy.isInBundle()) && (oldComponent.isInBundle())) {
						bundleOldComponent.getComponentList().remove(oldComponent);
						componentsList.add(newComponentCopy);
						AppController.getMxRoot().updateMxMode(oldComponent, newComponentCopy);
						// Once a bundle loses its last component, its MX mode is removed, but the
						// bundle itself stays in bundlesList.
						if (bundleOldComponent.getComponentList().isEmpty()) {
							AppController.getMxRoot().removeMxMode(bundleOldComponent);
						}
					} else if ((newComponentCopy.isInBundle()) && (!oldComponent.isInBundle())) {
						componentsList.remove(oldComponent);
						bundleNewComponent.getComponentList().add(newComponentCopy);
						AppController.getMxRoot().updateMxMode(oldComponent, newComponentCopy);
					} else {
						int index = componentsList.indexOf(oldComponent);
						componentsList.set(index, newComponentCopy);
						AppController.getMxRoot().updateMxMode(oldComponent, newComponentCopy);
					}
				} else {
					errors.add("- component not found.");
					LOG.debug("- component not found.");
				}
			}
			// Reordering runs after every add or move, and any errors it returns suppress the
			// follow-up steps below.
			errors.addAll(AppController.getMxRoot().reorderMxModesList());
			if (errors.isEmpty()) {
				if (oldComponentFound) {
					// An empty old class tells updateTaxonomy to only add the new class. This is
					// the create case, and it also applies to a clone, because oldComponentFound
					// is still true then.
					updateTaxonomy(newComponentCopy.getCClass(), oldComponent.getCClass());
				} else {
					updateTaxonomy(newComponentCopy.getCClass(), "");
				}
				// Under cube rules the new component's file destinations are rewritten from the
				// old component's folder layout to the new one.
				if (cubeRules && oldComponent != null) {
					applyUpdateComponentOnFilePaths(newComponentCopy, oldComponent);
				}
				// A clone gets a fresh semaphore with no old entry to replace, while an edit
				// carries the old component's semaphore over.
				if (clone) {
					AppController.getProject().getMxSemaphores().updateSemaphore(null, newComponentCopy);
				} else {
					AppController.getProject().getMxSemaphores().updateSemaphore(oldComponent, newComponentCopy);
				}
			}
		}
		return errors;

	}

	/**
	 * Every file name of updatedComponent is expected to have the form "source::destination". Only
	 * the destination is rewritten, and only when the two folder paths differ. Example: with old
	 * path "Drivers/A" and new path "Drivers/B", "src/x.c::Drivers/A/x.c" becomes
	 * "src/x.c::Drivers/B/x.c". Files whose destination lacks the old path are left as they are.
	 */
	private void applyUpdateComponentOnFilePaths(Component updatedComponent, Component modelComponent) {

		// Doubled slashes are collapsed so that both paths match how destinations are written, for
		// example "a//b" becomes "a/b".
		String oldTargetPath = CubeRulesManager.getFileFolderStructure(modelComponent, true).replaceAll("//", "/");
		String newTargetPath = CubeRulesManager.getFileFolderStructure(updatedComponent, false).replaceAll("//", "/");

		if (!oldTargetPath.equals(newTargetPath)) {
			for (LibraryFile file : updatedComponent.getFilesList()) {
				String source = file.getName().split("::")[0];
				String destination = file.getName().split("::")[1];
				if (destination.contains(oldTargetPath)) {
					destination = destination.replace(oldTargetPath, newTargetPath);
					file.setName(source + "::" + destination);
				}
			}
		}
	}

	/**
	 * With an empty oldBundleId, this adds a new, empty bundle and fails if the id is already
	 * taken. Otherwise it replaces the bundle found by oldBundleId, keeping its position. The old
	 * bundle's components are rebuilt as copies that point at updatedBundle, and their semaphores,
	 * file paths, taxonomy, conditions and MX mode are updated to match.
	 */
	public List<String> updateBundle(Bundle updatedBundle, String oldBundleId) {

		List<String> errors = new ArrayList<>();

		boolean newBundle;
		Bundle modelBundle = null;
		boolean bundleFound = false;
		String updatedBundleId = Tools.getBundleId(updatedBundle);
		boolean cubeRules = AppController.getProject().isCubeRulesCompliant();

		errors.addAll(softCheckBundle(updatedBundle));

		if (errors.isEmpty()) {
			if (!oldBundleId.isEmpty()) {
				newBundle = false;
				for (Bundle bundle : bundlesList) {
					if (Tools.getBundleId(bundle).equals(oldBundleId)) {
						modelBundle = bundle;
						bundleFound = true;
						break;
					}
				}
			} else {
				newBundle = true;
				for (Bundle bundle : bundlesList) {
					if (Tools.getBundleId(bundle).equals(updatedBundleId)) {
						bundleFound = true;
						break;
					}
				}
			}

			if (!newBundle) {
				if (bundleFound) {
					List<Component> newComponentsList = new ArrayList<>();
					List<Component> oldComponentsList = modelBundle.getComponentList();
					// Each component is copied so that it reports the new parent bundle. The
					// semaphore update and the path rewrite compare each old component with its
					// copy, so they must run before the old list is replaced.
					for (Component oldComponent : oldComponentsList) {
						Component updatedComponent = new Component(oldComponent);
						updatedComponent.setParentBundle(updatedBundle);
						newComponentsList.add(updatedComponent);
						AppController.getProject().getMxSemaphores().updateSemaphore(oldComponent, updatedComponent);
						if (cubeRules) {
							applyUpdateComponentOnFilePaths(updatedComponent, oldComponent);
						}
					}
					// The components are set on updatedBundle before it is copied into
					// bundlesList, so the stored bundle gets the rebuilt list.
					updatedBundle.setComponentList(newComponentsList);
					int index = bundlesList.indexOf(modelBundle);
					bundlesList.set(index, new Bundle(updatedBundle));
					updateTaxonomy(updatedBundle.getCClass(), modelBundle.getCClass());
					// Conditions refer to bundles by name, so they are renamed only when the name
					// itself changed.
					if (!updatedBundle.getName().equals(modelBundle.getName())) {
						AppController.getPdscRoot().getPdscConditions().updateConditionBundle(updatedBundle.getName(),
								modelBundle.getName());
					}
					AppController.getMxRoot().updateMxMode(modelBundle, updatedBundle);
				} else {
					errors.add("- bundle not found.");
					LOG.debug("- bundle not found.");
				}
			} else {
				if (!bundleFound) {
					// Any components the caller put on a new bundle are dropped; components are
					// added one by one afterwards through updateComponent.
					updatedBundle.setComponentList(new ArrayList<Component>());
					bundlesList.add(new Bundle(updatedBundle));
					updateTaxonomy(updatedBundle.getCClass(), "");
				} else {
					errors.add("- bundle already exists.");
					LOG.debug("- bundle already exists.");
				}
			}
		}
		return errors;
	}

	/**
	 * Nothing is removed while any MX condition still uses the component's semaphore; those
	 * condition names are returned as errors instead. An id that matches nothing leaves the lists
	 * unchanged and returns no errors.
	 */
	public List<String> deleteComponent(String componentId, String bundleId) {

		List<String> errors = new ArrayList<>();
		Component componentFound = null;
		List<String> conditionsList = checkMxConditions(getComponent(componentId, bundleId));

		if (conditionsList.isEmpty()) {
			if (bundleId.isEmpty()) {
				for (Component component : componentsList) {
					if (Tools.getComponentId(component).equals(componentId)) {
						componentFound = component;
						// Removing during iteration is followed at once by break, so the loop
						// never advances past the change. The taxonomy check runs after the
						// removal, so the removed component no longer counts as a user of its
						// class.
						componentsList.remove(component);
						deleteTaxonomy(component.getCClass());
						AppController.getProject().getMxSemaphores().removeSemaphore(component);
						AppController.getMxRoot().removeMxMode(component);
						break;
					}
				}
			} else {
				for (Bundle bundle : bundlesList) {
					if (Tools.getBundleId(bundle).equals(bundleId)) {
						for (Component component : bundle.getComponentList()) {
							if (Tools.getComponentId(component).equals(componentId)) {
								componentFound = component;
								bundle.getComponentList().remove(component);
								AppController.getProject().getMxSemaphores().removeSemaphore(component);
								break;
							}
						}
						// An emptied bundle stays in bundlesList, but its MX mode is removed,
						// matching what updateComponent does when a component moves out.
						if (bundle.getComponentList().isEmpty()) {
							AppController.getMxRoot().removeMxMode(bundle);
						}
					}

				}
			}
		} else {
			errors.add(
					"Component(s) used in MX conditions building.\nThese conditions have to be updated before to delete component(s):");
			for (String condition : conditionsList) {
				errors.add("    Condition: " + condition);
			}
			LOG.info(errors.toString());
		}

		return errors;

	}

	/**
	 * A bundle id that is not found yields an empty error list, the same result as a successful
	 * delete.
	 */
	public List<String> deleteBundle(String bundleId) {

		List<String> errors = new ArrayList<>();
		List<String> componentConditions = new ArrayList<>();
		Bundle bundleToDelete = getBundle(bundleId);
		if (bundleToDelete == null) {
			return errors;
		}

		// Conditions are gathered for all components first, so one error report lists every
		// blocking condition, grouped under each component's displayed id.
		for (Component component : bundleToDelete.getComponentList()) {
			List<String> conditionsList = checkMxConditions(component);
			if (!conditionsList.isEmpty()) {
				componentConditions.add("Component: " + Tools.getComponentDisplayedId(component));
				for (String condition : conditionsList) {
					componentConditions.add("    Condition: " + condition);

				}
			}
		}

		if (componentConditions.isEmpty()) {
			for (Bundle bundle : bundlesList) {
				if (Tools.getBundleId(bundle).equals(bundleId)) {
					// The removal is safe within the loop because of the break that follows. The
					// bundle's class is checked for remaining users after the bundle has left the
					// list.
					bundlesList.remove(bundle);
					for (Component component : bundle.getComponentList()) {
						AppController.getProject().getMxSemaphores().removeSemaphore(component);
					}
					deleteTaxonomy(bundle.getCClass());
					AppController.getMxRoot().removeMxMode(bundle);
					break;
				}
			}
		} else {
			errors.add(
					"Component(s) used in MX conditions building.\nThese conditions have to be updated before to delete component(s):");
			errors.addAll(componentConditions);
			LOG.info(errors.toString());
		}

		return errors;

	}

	/**
	 * With an empty oldClass, newClass gets a taxonomy description unless one already exists. When
	 * the class changes, the old description is removed if nothing else uses it, and the new one
	 * is added. Example: "Device" to "Board" removes "Device" only if unused and adds "Board" if
	 * absent; an unchanged class does nothing.
	 */
	public void updateTaxonomy(String newClass, String oldClass) {
		if (oldClass.isEmpty()) {
			if (!AppController.getPdscRoot().getPdscTaxonomy().isDescriptionExist(newClass, "")) {
				// New descriptions use the class as both of the values passed to Description.
				AppController.getPdscRoot().getPdscTaxonomy().updateDescription(new Description(newClass, newClass),
						null);
			}
		} else if (!newClass.equals(oldClass)) {
			deleteTaxonomy(oldClass);
			if (!AppController.getPdscRoot().getPdscTaxonomy().isDescriptionExist(newClass, "")) {
				AppController.getPdscRoot().getPdscTaxonomy().updateDescription(new Description(newClass, newClass),
						null);
			}
		}
	}

	/**
	 * Deletes only the first description with this class and an empty group, and only when no
	 * bundle and no standalone component still has that class. Components inside bundles are not
	 * part of this check.
	 */
	void deleteTaxonomy(String descriptionClass) {
		boolean foundBundle = false;
		boolean foundComponent = false;

		for (Bundle bundle : bundlesList) {
			if (bundle.getCClass().equals(descriptionClass)) {
				foundBundle = true;
				break;
			}
		}
		if (!foundBundle) {
			for (Component component : componentsList) {
				if (component.getCClass().equals(descriptionClass)) {
					foundComponent = true;
					break;
				}
			}
			if (!foundComponent) {
				for (Description description : AppController.getPdscRoot().getPdscTaxonomy()
						.getTaxonomyDescriptionsList(true)) {
					if ((description.getCclass().equals(descriptionClass)) && (description.getCgroup().isEmpty())) {
						AppController.getPdscRoot().getPdscTaxonomy().deleteDescription(description);
						break;
					}
				}
			}
		}

	}

	/**
	 * A null component yields an empty list. This lets deleteComponent pass the unchecked result
	 * of getComponent straight in.
	 */
	public List<String> checkMxConditions(Component component) {
		List<String> conditionNamesList = new ArrayList<>();
		if (component != null) {
			String semaphore = MxPackages.generateSemaphoreName(component);
			conditionNamesList.addAll(AppController.getMxConditions().checkSemaphoreUsing(semaphore));
		}
		return conditionNamesList;
	}

	/**
	 * componentIdsList must name exactly the components of the target list, either the bundle's
	 * list or the standalone list when bundleId is empty. Unknown ids and a count mismatch are
	 * reported, and the order is applied only when there are no errors. The MX modes are reordered
	 * in either case.
	 */
	public List<String> reorderComponentsList(List<String> componentIdsList, String bundleId) {
		List<String> errors = new ArrayList<>();
		List<Component> componentsListToReorder = new ArrayList<>();
		List<Component> reorderedComponentsList = new ArrayList<>();
		Bundle destinationBundle = null;
		boolean componentFound = false;
		boolean bundleFound = false;

		if (!bundleId.isEmpty()) {
			for (Bundle bundle : bundlesList) {
				if (Tools.getBundleId(bundle).equals(bundleId)) {
					bundleFound = true;
					destinationBundle = bundle;
					componentsListToReorder.addAll(bundle.getComponentList());
				}
			}
			if (!bundleFound) {
				errors.add("- reordering: bundle not found: " + bundleId);
				LOG.debug("- reordering: bundle not found: " + bundleId);
				return errors;
			}
		} else {
			componentsListToReorder.addAll(componentsList);
		}

		// The rebuilt list holds the same instances in the requested order. Example: ids [b, a]
		// over stored [a, b] yields [b, a].
		for (String componentId : componentIdsList) {
			componentFound = false;
			for (Component component : componentsListToReorder) {
				if (Tools.getComponentId(component).equals(componentId)) {
					reorderedComponentsList.add(component);
					componentFound = true;
					break;
				}
			}
			if (!componentFound) {
				errors.add("- reordering: component not found: " + componentId);
				LOG.debug("- reordering: component not found: " + componentId);
			}
		}
		if (reorderedComponentsList.size() != componentsListToReorder.size()) {
			errors.add("- reordering: different lists.");
			LOG.debug("- reordering: different lists.");
		}

		if (errors.isEmpty()) {
			if (bundleFound) {
				destinationBundle.setComponentList(reorderedComponentsList);
			} else {
				componentsList = reorderedComponentsList;
			}
		}
		errors.addAll(AppController.getMxRoot().reorderMxModesList());
		return errors;

	}

	/**
	 * Same rules as reorderComponentsList, applied to bundlesList. bundleIdsList must name every
	 * bundle once, and the list is swapped only when no error was found.
	 */
	public List<String> reorderBundlesList(List<String> bundleIdsList) {
		List<String> errors = new ArrayList<>();
		List<Bundle> reorderedBundleList = new ArrayList<>();
		boolean bundleFound = false;

		for (String bundleId : bundleIdsList) {
			bundleFound = false;
			for (Bundle bundle : bundlesList) {
				if (Tools.getBundleId(bundle).equals(bundleId)) {
					reorderedBundleList.add(bundle);
					bundleFound = true;
					break;
				}
			}
			if (!bundleFound) {
				errors.add("- reordering: bundle not found: " + bundleId);
				LOG.debug("- reordering: bundle not found: " + bundleId);
			}
		}
		if (reorderedBundleList.size() != bundlesList.size()) {
			errors.add("- reordering: different lists.");
			LOG.debug("- reordering: different lists.");
		}

		if (errors.isEmpty()) {
			bundlesList = reorderedBundleList;
		}
		errors.addAll(AppController.getMxRoot().reorderMxModesList());
		return errors;

	}

	/**
	 * Gathers the stored file objects of all components, standalone and bundled. Each bundle's
	 * documentation that is not a URL is added as one more file, with "category" as its second
	 * argument.
	 */
	public List<LibraryFile> getFilesList() {
		List<LibraryFile> filesList = new ArrayList<>();
		for (Component component : componentsList) {
			filesList.addAll(component.getFilesList());
		}
		for (Bundle bundle : bundlesList) {
			for (Component component : bundle.getComponentList()) {
				filesList.addAll(component.getFilesList());
			}
			if ((!bundle.getDocumentation().isEmpty()) && (!Tools.isURL(bundle.getDocumentation()))) {
				filesList.add(new LibraryFile(bundle.getDocumentation(), "category"));
			}
		}

		return filesList;
	}

	/**
	 * Takes the lists from pdscPackages as they are, then passes each component's file names to
	 * Tools.addSourcePathToFileNames. A bundle's local documentation becomes
	 * "source::destination", with the source resolved under the original pack directory and
	 * backslashes replaced by slashes. Example: pack dir "/packs/p" and doc "doc/a.html" give
	 * "/packs/p/doc/a.html::doc/a.html". Docs that already hold "::" and URLs are left unchanged.
	 */
	public void populate(PdscPackages pdscPackages) {

		componentsList = pdscPackages.getComponentList(false);
		bundlesList = pdscPackages.getBundleList();
		for (Component component : componentsList) {
			Tools.addSourcePathToFileNames(component.getFilesList());
		}

		for (Bundle bundle : bundlesList) {
			for (Component component : bundle.getComponentList()) {
				Tools.addSourcePathToFileNames(component.getFilesList());
			}
			if ((!bundle.getDocumentation().isEmpty()) && (!bundle.getDocumentation().contains("::"))
					&& (!Tools.isURL(bundle.getDocumentation()))) {
				String source = AppController.getProject().getFilesManager().getOriginalPackDir() + File.separator
						+ bundle.getDocumentation();
				bundle.setDocumentation((source + "::" + bundle.getDocumentation()).replace("\\", "/"));
			}
		}
	}

	/**
	 * Reads the model registered on AppController's pdsc root rather than this instance. Only
	 * bundles with at least one component get an MX mode, while each standalone component gets its
	 * own.
	 */
	public void generateMxModes() {

		for (Bundle bundle : AppController.getPdscRoot().getPdscComponents().getBundlesList(true)) {
			if (!bundle.getComponentList().isEmpty()) {
				AppController.getMxRoot().addMxMode(bundle);
			}
		}

		for (Component component : AppController.getPdscRoot().getPdscComponents().getComponentsList(true)) {
			AppController.getMxRoot().addMxMode(component);
		}

	}

	public void closeProject() {
		bundlesList.clear();
		componentsList.clear();
	}

	public boolean isEmpty() {
		if (bundlesList.isEmpty() && componentsList.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Full check: the four required bundle fields, plus every component in the bundle, whose
	 * messages are indented under the component's displayed id.
	 */
	public List<String> checkBundle(Bundle bundle) {

		List<String> errors = new ArrayList<>();

		if (bundle.getName().isEmpty()) {
			errors.add("-  name missing.");
		}
		if (bundle.getCClass().isEmpty()) {
			errors.add("-  class missing.");
		}
		if (bundle.getCVersion().isEmpty()) {
			errors.add("-  version missing.");
		}
		if (bundle.getDocumentation().isEmpty()) {
			errors.add("-  doc missing.");
		}

		errors.addAll(checkBundleComponents(bundle.getComponentList()));

		return errors;

	}

	/**
	 * Adds a header line per failing bundle, followed by its messages; bundles without problems
	 * add nothing.
	 */
	public List<String> checkBundles() {

		List<String> errors = new ArrayList<>();
		for (Bundle bundle : bundlesList) {
			List<String> error = checkBundle(bundle);
			if (!error.isEmpty()) {
				errors.add("Bundle " + Tools.getBundleDisplayedId(bundle));
				errors.addAll(error);
			}
		}
		return errors;

	}

	/**
	 * Only the bundle's own four fields are checked, without its components. updateBundle uses
	 * this check.
	 */
	public List<String> softCheckBundle(Bundle bundle) {

		List<String> errors = new ArrayList<>();

		if (bundle.getName().isEmpty()) {
			errors.add("-  name missing.");
		}
		if (bundle.getCClass().isEmpty()) {
			errors.add("-  class missing.");
		}
		if (bundle.getCVersion().isEmpty()) {
			errors.add("-  version missing.");
		}
		if (bundle.getDocumentation().isEmpty()) {
			errors.add("-  doc missing.");
		}

		return errors;

	}

	/**
	 * A standalone component needs a class, version, group, description and at least one file. A
	 * bundled component takes its class and version from the bundle, so only group and description
	 * are required.
	 */
	public List<String> checkComponent(Component component) {
		List<String> errors = new ArrayList<>();
		if (component.getParentBundleName().isEmpty()) {
			if (component.getCClass().isEmpty()) {
				errors.add("-  class or bundle missing.");
			}
			if (component.getCVersion().isEmpty()) {
				errors.add("-  version missing.");
			}
			if (component.getCGroup().isEmpty()) {
				errors.add("-  group missing.");
			}
			if (component.getDescription().isEmpty()) {
				errors.add("-  description missing.");
			}
			if (component.getFilesList().isEmpty()) {
				errors.add("-  file missing.");
			}
		} else {
			if (component.getCGroup().isEmpty()) {
				errors.add("-  group missing.");
			}
			if (component.getDescription().isEmpty()) {
				errors.add("-  description missing.");
			}
		}
		return errors;

	}

	public List<String> checkComponents() {
		List<String> errors = new ArrayList<>();
		for (Component component : componentsList) {
			List<String> error = checkComponent(component);
			if (!error.isEmpty()) {
				errors.add("Component " + Tools.getComponentDisplayedId(component));
				errors.addAll(error);
			}
		}
		return errors;
	}

	/**
	 * The four-space indent nests these component headers under the bundle header written by
	 * checkBundles.
	 */
	public List<String> checkBundleComponents(List<Component> componentsList) {
		List<String> errors = new ArrayList<>();
		for (Component component : componentsList) {
			List<String> error = checkComponent(component);
			if (!error.isEmpty()) {
				errors.add("    Component " + Tools.getComponentDisplayedId(component));
				errors.addAll(error);
			}
		}
		return errors;
	}

	/**
	 * Like checkComponent but without the file requirement, so updateComponent accepts components
	 * that have no files yet.
	 */
	public List<String> softCheckComponent(Component component) {
		List<String> errors = new ArrayList<>();
		if (component.getParentBundleName().isEmpty()) {
			if (component.getCClass().isEmpty()) {
				errors.add("-  class or bundle missing.");
			}
			if (component.getCVersion().isEmpty()) {
				errors.add("-  version missing.");
			}
		}
		if (component.getCGroup().isEmpty()) {
			errors.add("-  group missing.");
		}
		if (component.getDescription().isEmpty()) {
			errors.add("-  description missing.");
		}
		return errors;

	}

}
