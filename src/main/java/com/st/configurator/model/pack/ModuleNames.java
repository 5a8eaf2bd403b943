package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.Tools;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handle the ProjectModule names.
 */
public class ModuleNames {
  /**
   * Entries are keyed by Component but always looked up by Tools.getComponentId, so every lookup
   * scans the map and two Components with the same id count as one.
   */
  static final Logger LOG = LogManager.getLogger(ModuleNames.class.getName());

  private Map<Component, String> moduleNameMap = new HashMap<Component, String>();
  /**
   * Holds the names as they stood before the last rename of an existing entry; getModuleName(...,
   * true) reads this map.
   */
  private Map<Component, String> oldModuleNameMap = new HashMap<Component, String>();

  /**
   * Update the moduleName. If the componentUpdate was not originally present in
   * the project it is added.
   * 
   * @param componentUpdate
   * @param newModuleName
   */
  public void updateModuleName(Component componentUpdate, String newModuleName) {
    final String componentUpdateId = Tools.getComponentId(componentUpdate);

    boolean found = false;
    for (Map.Entry<Component, String> entry : moduleNameMap.entrySet()) {
      if (Tools.getComponentId(entry.getKey()).equals(componentUpdateId)) {
        // The snapshot is taken before setValue, so it keeps the previous name of the renamed
        // entry. It also replaces the old map with the full current state, dropping any earlier
        // snapshot.
        oldModuleNameMap.clear();
        oldModuleNameMap.putAll(moduleNameMap);
        // The key stays the Component already stored, not componentUpdate.
        entry.setValue(newModuleName);
        found = true;
        break;
      }
    }
    // New sub is added
    if (!found) {
      // For a component not yet present, both maps get the new name, so its old name equals its
      // new one.
      oldModuleNameMap.put(componentUpdate, newModuleName);
      moduleNameMap.put(componentUpdate, newModuleName);
    }
  }

  /**
   * Get the module name for the supplied Component. The first matching entry is returned.
   * 
   * @param component
   * @param returnOldValue
   * @return the module name
   */
  public String getModuleName(Component component, boolean returnOldValue) {
    final String componentId = Tools.getComponentId(component);
    // An empty string is returned when no entry has a matching id.
    String returnedModuleName = "";

    Map<Component, String> mapToParse = null;

    if (returnOldValue) {
      mapToParse = oldModuleNameMap;
    } else {
      mapToParse = moduleNameMap;
    }

    for (Map.Entry<Component, String> entry : mapToParse.entrySet()) {
      if (Tools.getComponentId(entry.getKey()).equals(componentId)) {
        returnedModuleName = entry.getValue();
        break;
      }
    }
    return returnedModuleName;
  }

  /**
   * Get the list of moduleName/Component object
   * 
   * @return map<component,moduleName>
   */
  public Map<Component, String> getModulesNameMap() {
    // Entries whose component id no longer appears in the PDSC are pruned first. The live map is
    // returned, so the caller's changes affect this object.
    cleanModuleNameMap();
    return moduleNameMap;
  }

  void deleteModuleName(Component componentToDelete) {
    final String componentId = Tools.getComponentId(componentToDelete);

    for (Map.Entry<Component, String> entry : moduleNameMap.entrySet()) {
      if (Tools.getComponentId(entry.getKey()).equals(componentId)) {
        // Removing inside the for-each loop is only possible because of the break just after;
        // going on with the loop would throw ConcurrentModificationException.
        moduleNameMap.remove(entry.getKey());
        oldModuleNameMap.remove(entry.getKey());
        break;
      }
    }
  }

  /**
   * Get module names (X) in refComponentList and links them to Components present
   * in the originalPdsc. A moduleName is a free string. Structure of a refComponentList item is :
   * <code>
   *     RefComponent.Cclass
   *     RefComponent.Cgroup
   *     RefComponent.Cversion
   *        X--> RefComponent.SubComponent.Csub
   *        X--> RefComponent.SubComponent.Cvariant
   *        X--> RefComponent.SubComponent.Cversion (empty if same version as global component)
   *        X--> RefComponent.SubComponent.ModuleName
   * </code>
   * 
   * @param refComponentList
   */
  public void populate(List<RefComponent> refComponentList) {

    // Entries are added to the existing maps without clearing them first.
    List<Component> componentList = AppController.getPdscRoot().getPdscComponents().getAllComponentsList();

    for (RefComponent refComponent : refComponentList) {

      // no sub components
      if (refComponent.sizeOfSubComponentList() <= 0) {
        continue;
      }

      for (int iSubComponent = 0; iSubComponent < refComponent.sizeOfSubComponentList(); iSubComponent++) {

        // no module name for this component
        final String moduleName = refComponent.getSubComponent(iSubComponent).getModuleName();
        if (moduleName.equals("")) {
          continue;
        }

        // The RefComponent id and the Component id are built by different methods, and a name is
        // linked only when both strings come out identical.
        final String refComponentId = getRefComponentId(refComponent, iSubComponent);
        // Retrieve component in PDSC corresponding to the ID.
        for (Component component : componentList) {

          // There is no break, so every PDSC component with a matching id gets the module name.
          if (getRefComponentId(component).equals(refComponentId)) {
            moduleNameMap.put(component, moduleName);
            oldModuleNameMap.put(component, moduleName);
          }
        }
      }
    }
  }

  /**
   * Clean the moduleName map. Existing entry are first retrieve and then check if
   * they are always referenced in the PDSC file, those who have been deleted from
   * it are removed from the map.
   */
  private void cleanModuleNameMap() {
    boolean found = false;
    List<Component> componentList = AppController.getPdscRoot().getPdscComponents().getAllComponentsList();
    List<Component> entryToRemove = new ArrayList<Component>();
    for (Map.Entry<Component, String> entry : moduleNameMap.entrySet()) {
      String componentId = Tools.getComponentId(entry.getKey());
      found = false;

      for (Component component : componentList) {
        if (Tools.getComponentId(component).equals(componentId)) {
          found = true;
          break;
        }
      }
      if (!found) {
        entryToRemove.add(entry.getKey());
      }
    }

    // Keys are collected first and removed after the scan, to avoid changing moduleNameMap while
    // iterating it. oldModuleNameMap is not pruned.
    for (Component component : entryToRemove) {
      moduleNameMap.remove(component);
    }
  }

  void closeProject() {
    moduleNameMap.clear();
    oldModuleNameMap.clear();
  }

  /*
   * Create an ID from a PDSC Component.
   * id is like <BundleNameCc>ClassAttributeGroupAttributeSubAttributeVariantAttributeVersionAttribute.
   */
  private String getRefComponentId(Component component) {

    final String cBundle = MxPackages.normalizePdscString(component.getParentBundleName());
    final String cClass = MxPackages.normalizePdscString(component.getCClass());
    final String cGroup = MxPackages.normalizePdscString(component.getCGroup());
    final String cSub = MxPackages.normalizePdscString(component.getCSub());
    final String cVariant = MxPackages.normalizePdscString(component.getCVariant());
    final String cVersion = MxPackages.normalizePdscString(component.getCVersion());

    StringBuilder refComponentId = new StringBuilder();

    String bundleClass = "";
    // If RefComponent comes from Bundle.
    if (!cBundle.isEmpty()) {
      bundleClass = new StringBuilder(cBundle).append("Cc").append(cClass).toString();
    } else {
      bundleClass = cClass;
    }
    refComponentId = refComponentId.append(bundleClass).append(cGroup).append(cSub).append(cVariant)
        .append(cVersion);
    return refComponentId.toString();
  }

  /*
   * Create an ID from a RefComponent. id is like
   * <ClassAttributeGroupAttributeSubAttributeVariantAttributeVersionAttribute>.
   */
  private String getRefComponentId(RefComponent refComponent, int iSubComponent) {
    StringBuilder refComponentId = new StringBuilder();
    String componentVariant;
    String componentVersion;

    // A Cvariant of "true" counts as no variant. Otherwise only the text before the first ':' is
    // used: "Nucleo:1" gives "Nucleo".
    if (refComponent.getSubComponent(iSubComponent).getCvariant().equals("true")) {
      componentVariant = "";
    } else {
      componentVariant = refComponent.getSubComponent(iSubComponent).getCvariant().split(":")[0];
    }

    // An empty sub-component version falls back to the version of the parent RefComponent.
    if (refComponent.getSubComponent(iSubComponent).getCversion().isEmpty()) {
      componentVersion = refComponent.getCversion();
    } else {
      componentVersion = refComponent.getSubComponent(iSubComponent).getCversion();
    }

    // No bundle prefix and no normalization are applied on this side.
    refComponentId =
        refComponentId.append(refComponent.getCclass()).append(refComponent.getCgroup())
            .append(refComponent.getSubComponent(iSubComponent).getCsub()).append(componentVariant)
            .append(componentVersion);
    return refComponentId.toString();
  }

}
