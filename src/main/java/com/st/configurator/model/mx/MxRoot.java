package com.st.configurator.model.mx;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.pack.PdscComponents;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MX model of the project: one MxMode per pack component and per non-empty bundle, and the
 * RefParameter lists shared by the modes when the MX files are written.
 */
public class MxRoot {
    /** The Constant LOG. */
    final static Logger LOG = LogManager.getLogger(MxRoot.class.getName());

    /** The mx modes list, in the pack order: bundles, then components. */
    private final List<MxMode> mxModesList = new ArrayList<MxMode>();

    /** The ref parameter lists, one RefParameter per instance, by parameter name. */
    private final Map<String, List<RefParameter>> refParameterListsMap = new LinkedHashMap<String, List<RefParameter>>();

    /**
     * Builds a mode for each mode read from the MX files.
     *
     * @param refModesList
     *            the ref modes list
     * @param ipConfigFileManage
     *            the ip config file manage
     */
    public void populate(List<RefMode> refModesList, IPConfigFileManage ipConfigFileManage) {
        for (RefMode refMode : refModesList) {
            mxModesList.add(new MxMode(refMode, ipConfigFileManage));
        }
    }

    /**
     * Checks if no mode has content.
     *
     * @return true if no mode has parameter, platform setting, template or define
     */
    public boolean isEmpty() {
        for (MxMode mxMode : mxModesList) {
            if (!mxMode.getParamsList().isEmpty() || !mxMode.getMxPlatformSettingsList().isEmpty()
                    || !mxMode.getMxConfigFilesList().isEmpty() || !mxMode.getMxDefinesList().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes all modes to allow loading another project.
     */
    public void closeProject() {
        mxModesList.clear();
        refParameterListsMap.clear();
    }

    /**
     * Rebuilds the ref parameter lists from the parameters of every mode, in instance order. Must
     * run before generateRefModesList.
     *
     * @return the list of errors, empty when ok
     */
    public List<String> generateAndCheckRefParametersLists() {
        List<String> errors = new ArrayList<String>();
        Map<String, Map<Integer, RefParameter>> instancesMap = new LinkedHashMap<String, Map<Integer, RefParameter>>();
        for (MxMode mxMode : mxModesList) {
            for (MxParam mxParam : mxMode.getParamsList()) {
                instancesMap.computeIfAbsent(mxParam.getName(), name -> new TreeMap<Integer, RefParameter>())
                        .computeIfAbsent(mxParam.getInstance(), instance -> mxParam.generateRefParameter());
            }
        }
        refParameterListsMap.clear();
        for (Map.Entry<String, Map<Integer, RefParameter>> entry : instancesMap.entrySet()) {
            refParameterListsMap.put(entry.getKey(), new ArrayList<RefParameter>(entry.getValue().values()));
        }
        return errors;
    }

    /**
     * Gets the ref parameter lists map.
     *
     * @return the ref parameter lists by parameter name
     */
    public Map<String, List<RefParameter>> getRefParameterListsMap() {
        return refParameterListsMap;
    }

    /**
     * Generates the ref modes list.
     *
     * @return one RefMode per mode
     */
    public List<RefMode> generateRefModesList() {
        List<RefMode> refModesList = new ArrayList<RefMode>();
        for (MxMode mxMode : mxModesList) {
            refModesList.add(mxMode.generateRefMode());
        }
        return refModesList;
    }

    /**
     * Generates the ref bsp component list of all modes.
     *
     * @return the list
     */
    public List<RefBspComponent> generateRefBspComponentList() {
        List<RefBspComponent> refBspComponentList = new ArrayList<RefBspComponent>();
        for (MxMode mxMode : mxModesList) {
            refBspComponentList.addAll(mxMode.generateRefBspComponentList());
        }
        return refBspComponentList;
    }

    /**
     * Generates the ref config files list of a mode.
     *
     * @param configName
     *            the config name, which is the real mode name
     * @return the list, empty if no mode has this name
     */
    public List<RefConfigFile> generateRefConfigFilesList(String configName) {
        MxMode mxMode = getMxModeWithRealName(configName);
        if (mxMode == null) {
            return new ArrayList<RefConfigFile>();
        }
        return mxMode.generateRefConfigFilesList();
    }

    /**
     * Gets the mx modes list.
     *
     * @return the live list of modes
     */
    public List<MxMode> getMxModesList() {
        return mxModesList;
    }

    /**
     * Gets the mx mode.
     *
     * @param modeName
     *            the displayed mode name
     * @return the mx mode, or null
     */
    public MxMode getMxMode(String modeName) {
        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeName().equals(modeName)) {
                return mxMode;
            }
        }
        return null;
    }

    /**
     * Gets the mx mode by its real name.
     *
     * @param realModeName
     *            the real mode name
     * @return the mx mode, or null
     */
    public MxMode getMxModeWithRealName(String realModeName) {
        for (MxMode mxMode : mxModesList) {
            if (mxMode.getMxModeRealName().equals(realModeName)) {
                return mxMode;
            }
        }
        return null;
    }

    /**
     * Adds the mode of a component, or of its bundle, if not there yet.
     *
     * @param component
     *            the component
     */
    public void addMxMode(Component component) {
        addMxMode(getModeRealName(component));
    }

    /**
     * Adds the mode of a bundle if not there yet.
     *
     * @param bundle
     *            the bundle
     */
    public void addMxMode(Bundle bundle) {
        addMxMode(getModeRealName(bundle));
    }

    /**
     * Updates the mode of a changed component, once the pack holds the new component.
     *
     * @param oldComponent
     *            the component before the change
     * @param newComponent
     *            the component after the change
     */
    public void updateMxMode(Component oldComponent, Component newComponent) {
        updateMxMode(getModeRealName(oldComponent), getModeRealName(newComponent));
    }

    /**
     * Updates the mode of a changed bundle, once the pack holds the new bundle.
     *
     * @param oldBundle
     *            the bundle before the change
     * @param newBundle
     *            the bundle after the change
     */
    public void updateMxMode(Bundle oldBundle, Bundle newBundle) {
        updateMxMode(getModeRealName(oldBundle), getModeRealName(newBundle));
    }

    /**
     * Removes the mode of a component.
     *
     * @param component
     *            the component
     */
    public void removeMxMode(Component component) {
        String realModeName = getModeRealName(component);
        mxModesList.removeIf(mxMode -> mxMode.getMxModeRealName().equals(realModeName));
    }

    /**
     * Removes the mode of a bundle.
     *
     * @param bundle
     *            the bundle
     */
    public void removeMxMode(Bundle bundle) {
        String realModeName = getModeRealName(bundle);
        mxModesList.removeIf(mxMode -> mxMode.getMxModeRealName().equals(realModeName));
    }

    /**
     * Reorders the modes like the pack: non-empty bundles, then components.
     *
     * @return list of errors after reorder
     */
    public List<String> reorderMxModesList() {
        List<String> errors = new ArrayList<String>();
        List<MxMode> reorderedMxModesList = new ArrayList<MxMode>();
        for (String realModeName : getPackModeRealNames()) {
            MxMode mxMode = getMxModeWithRealName(realModeName);
            if (mxMode != null) {
                reorderedMxModesList.add(mxMode);
            } else {
                errors.add("- reordering: mode not found: " + realModeName);
                LOG.debug("- reordering: mode not found: " + realModeName);
            }
        }
        if (reorderedMxModesList.size() != mxModesList.size()) {
            errors.add("- reordering: different lists.");
            LOG.debug("- reordering: different lists.");
        }

        // don't trust if there are errors
        if (errors.isEmpty()) {
            mxModesList.clear();
            mxModesList.addAll(reorderedMxModesList);
        }
        return errors;
    }

    /**
     * Deletes the parameters of a tab in every mode.
     *
     * @param tabName
     *            the tab name
     */
    public void deleteParametersWithTab(String tabName) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deleteParametersWithTab(tabName);
        }
    }

    /**
     * Deletes the parameters of a group of a tab in every mode.
     *
     * @param tabName
     *            the tab name
     * @param groupName
     *            the group name
     */
    public void deleteParametersWithTabGroup(String tabName, String groupName) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deleteParametersWithTabGroup(tabName, groupName);
        }
    }

    /**
     * Deletes the platform settings of a group in every mode.
     *
     * @param groupName
     *            the group name
     */
    public void deletePlatformSettingsWithGroup(String groupName) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deletePlatformSettingsWithGroup(groupName);
        }
    }

    /**
     * Moves the parameters of a group to another tab and group in every mode.
     *
     * @param sourceMxGroup      the source mx group
     * @param destinationMxTab   the destination mx tab
     * @param destinationMxGroup the destination mx group
     */
    public void changeParameterTabGroup(MxGroup sourceMxGroup, MxTab destinationMxTab, MxGroup destinationMxGroup) {
        for (MxMode mxMode : mxModesList) {
            mxMode.changeParameterTabGroup(sourceMxGroup, destinationMxTab, destinationMxGroup);
        }
    }

    /**
     * Gets the UI parameter merged from every mode. Its mode-condition map holds every mode,
     * "Never" where the parameter is absent.
     *
     * @param parameterName
     *            the parameter name
     * @param instance
     *            the instance
     * @return the UI parameter
     */
    public UiParameter getUiParameter(String parameterName, int instance) {
        UiParameter uiParameter = new UiParameter("");
        for (MxMode mxMode : mxModesList) {
            UiParameter modeUiParameter = mxMode.getUiParameter(parameterName, instance);
            if (modeUiParameter != null) {
                uiParameter.merge(modeUiParameter);
            } else {
                uiParameter.addModeCondition(mxMode.getMxModeName(), AppController.getMxConditions().getUiCondition("Never"));
            }
        }
        return uiParameter;
    }

    /**
     * Gets every instance of a parameter.
     *
     * @param parameterName
     *            the parameter name
     * @return the merged UI parameters
     */
    public List<UiParameter> getUiParametersWithName(String parameterName) {
        return getUiParameters(mxParam -> mxParam.getName().equals(parameterName));
    }

    /**
     * Gets all UI parameters, one per name and instance.
     *
     * @return the merged UI parameters
     */
    public List<UiParameter> getAllUiParameters() {
        return getUiParameters(mxParam -> true);
    }

    /**
     * Gets the UI parameters of a group of a tab.
     *
     * @param tabName
     *            the tab name
     * @param groupName
     *            the group name
     * @return the merged UI parameters
     */
    public List<UiParameter> getUiParametersWithTabGroup(String tabName, String groupName) {
        return getUiParameters(mxParam -> mxParam.getMxTab().getTabName().equals(tabName)
                && mxParam.getMxGroup().getGroupName().equals(groupName));
    }

    /**
     * Gets the UI parameters of a mode.
     *
     * @param modeName
     *            the displayed mode name
     * @return the mode's UI parameters
     */
    public List<UiParameter> getUiParametersInMode(String modeName) {
        List<UiParameter> uiParametersList = new ArrayList<UiParameter>();
        MxMode mxMode = getMxMode(modeName);
        for (MxParam mxParam : mxMode.getParamsList()) {
            uiParametersList.add(mxMode.getUiParameter(mxParam.getName(), mxParam.getInstance()));
        }
        return uiParametersList;
    }

    /**
     * Updates a parameter in every mode. A new parameter named as an existing one becomes its next
     * instance; a single instance 0 is first renumbered 1.
     *
     * @param uiParameter
     *            the ui parameter, whose instance is set for a new parameter
     * @param initialUiParameter
     *            the parameter before the change, or null for a new parameter
     * @return the list of errors, empty when ok
     */
    public List<String> updateParameter(UiParameter uiParameter, UiParameter initialUiParameter) {
        List<String> errors = new ArrayList<String>();
        if (!isUsedInOneMode(uiParameter.getModeConditionList())) {
            errors.add("- parameter used in no mode.");
            return errors;
        }
        if (initialUiParameter == null) {
            int lastInstance = 0;
            for (UiParameter uiParameterInstance : getUiParametersWithName(uiParameter.getName())) {
                if (uiParameterInstance.getInstance() == 0) {
                    for (MxMode mxMode : mxModesList) {
                        mxMode.updateParameterInstance(uiParameterInstance, 1);
                    }
                    uiParameterInstance.setInstance(1);
                }
                lastInstance = Math.max(lastInstance, uiParameterInstance.getInstance());
            }
            uiParameter.setInstance(lastInstance > 0 ? lastInstance + 1 : 0);
        }
        for (MxMode mxMode : mxModesList) {
            mxMode.updateParameter(uiParameter);
        }
        // keep the instances of a parameter together, in the order of the names in the modes
        List<String> orderedParamNamesList = new ArrayList<String>();
        for (MxMode mxMode : mxModesList) {
            for (MxParam mxParam : mxMode.getParamsList()) {
                if (!orderedParamNamesList.contains(mxParam.getName())) {
                    orderedParamNamesList.add(mxParam.getName());
                }
            }
        }
        for (MxMode mxMode : mxModesList) {
            mxMode.reorderMxParamsList(orderedParamNamesList);
        }
        return errors;
    }

    /**
     * Deletes a parameter instance in every mode.
     *
     * @param parameterName
     *            the parameter name
     * @param instance
     *            the instance
     */
    public void deleteParameter(String parameterName, int instance) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deleteParameter(parameterName, instance);
        }
    }

    /**
     * Gets the UI platform setting merged from every mode. Its mode-condition map holds every
     * mode, "Never" where the platform setting is absent.
     *
     * @param platformSettingId
     *            the platform setting id
     * @return the UI platform setting
     */
    public UiPlatformSetting getUiPlatformSetting(String platformSettingId) {
        UiPlatformSetting uiPlatformSetting = new UiPlatformSetting("", "");
        for (MxMode mxMode : mxModesList) {
            UiPlatformSetting modeUiPlatformSetting = mxMode.getUiPlatformSetting(platformSettingId);
            if (modeUiPlatformSetting != null) {
                uiPlatformSetting.merge(modeUiPlatformSetting);
            } else {
                uiPlatformSetting.addModeCondition(mxMode.getMxModeName(), AppController.getMxConditions().getUiCondition("Never"));
            }
        }
        return uiPlatformSetting;
    }

    /**
     * Gets all UI platform settings, one per id.
     *
     * @return the merged UI platform settings
     */
    public List<UiPlatformSetting> getAllUiPlatformSettings() {
        return getUiPlatformSettings(mxPlatformSetting -> true);
    }

    /**
     * Gets the UI platform settings of a group.
     *
     * @param groupName
     *            the group name
     * @return the merged UI platform settings
     */
    public List<UiPlatformSetting> getUiPlatformSettingsWithGroup(String groupName) {
        return getUiPlatformSettings(mxPlatformSetting -> mxPlatformSetting.getMxGroup().getGroupName().equals(groupName));
    }

    /**
     * Gets the UI platform settings of a mode.
     *
     * @param modeName
     *            the displayed mode name
     * @return the mode's UI platform settings
     */
    public List<UiPlatformSetting> getUiPlatformSettingsInMode(String modeName) {
        List<UiPlatformSetting> uiPlatformSettingsList = new ArrayList<UiPlatformSetting>();
        MxMode mxMode = getMxMode(modeName);
        for (MxPlatformSetting mxPlatformSetting : mxMode.getMxPlatformSettingsList()) {
            uiPlatformSettingsList.add(mxMode.getUiPlatformSetting(mxPlatformSetting.getId()));
        }
        return uiPlatformSettingsList;
    }

    /**
     * Updates a platform setting in every mode.
     *
     * @param uiPlatformSetting
     *            the ui platform setting
     * @param initialUiPlatformSetting
     *            the platform setting before the change, or null for a new one
     * @return the list of errors, empty when ok
     */
    public List<String> updatePlatformSetting(UiPlatformSetting uiPlatformSetting, UiPlatformSetting initialUiPlatformSetting) {
        List<String> errors = new ArrayList<String>();
        if (!isUsedInOneMode(uiPlatformSetting.getModeConditionList())) {
            errors.add("- platform setting used in no mode.");
        }
        // the id (name and group) names one platform setting only
        if ((initialUiPlatformSetting == null || !initialUiPlatformSetting.getId().equals(uiPlatformSetting.getId()))
                && !getUiPlatformSettings(mxPlatformSetting -> mxPlatformSetting.getId().equals(uiPlatformSetting.getId())).isEmpty()) {
            errors.add("- platform setting already exists: " + uiPlatformSetting.getId());
        }
        if (errors.isEmpty()) {
            for (MxMode mxMode : mxModesList) {
                mxMode.updatePlatformSetting(uiPlatformSetting, initialUiPlatformSetting);
            }
        }
        return errors;
    }

    /**
     * Deletes a platform setting in every mode.
     *
     * @param platformSettingId
     *            the platform setting id
     */
    public void deletePlatformSetting(String platformSettingId) {
        for (MxMode mxMode : mxModesList) {
            mxMode.deletePlatformSetting(platformSettingId);
        }
    }

    /**
     * Gets the UI config file of a mode.
     *
     * @param configFileName
     *            the config file name
     * @param modeName
     *            the displayed mode name
     * @return the ui config file
     */
    public UiConfigFile getUiConfigFile(String configFileName, String modeName) {
        return getMxMode(modeName).getUiConfigFile(configFileName);
    }

    /**
     * Gets the UI config files of all modes.
     *
     * @return the ui config files
     */
    public List<UiConfigFile> getAllUiConfigFiles() {
        List<UiConfigFile> uiConfigFilesList = new ArrayList<UiConfigFile>();
        for (MxMode mxMode : mxModesList) {
            for (MxConfigFile mxConfigFile : mxMode.getMxConfigFilesList()) {
                uiConfigFilesList.add(mxMode.getUiConfigFile(mxConfigFile.getName()));
            }
        }
        return uiConfigFilesList;
    }

    /**
     * Adds or updates a config file in the mode named by the config file.
     *
     * @param uiConfigFile
     *            the ui config file
     */
    public void updateMxConfigFile(UiConfigFile uiConfigFile) {
        getMxMode(uiConfigFile.getModeName()).updateMxConfigFile(uiConfigFile);
    }

    /**
     * Deletes a config file of a mode.
     *
     * @param configFileName
     *            the config file name
     * @param modeName
     *            the displayed mode name
     */
    public void deleteConfigFile(String configFileName, String modeName) {
        getMxMode(modeName).deleteConfigFile(configFileName);
    }

    /**
     * Adds or updates a define in the mode named by the define.
     *
     * @param uiDefine
     *            the ui define
     * @param oldUiDefine
     *            the define before the change, or null for a new define
     */
    public void updateMxDefine(UiDefine uiDefine, UiDefine oldUiDefine) {
        getMxMode(uiDefine.getModeName()).updateMxDefine(uiDefine, oldUiDefine);
    }

    /**
     * Deletes a define of the mode named by the define.
     *
     * @param uiDefine
     *            the ui define
     */
    public void deleteMxDefine(UiDefine uiDefine) {
        getMxMode(uiDefine.getModeName()).deleteDefine(uiDefine);
    }

    /**
     * Adds an empty mode if none has this real name.
     */
    private void addMxMode(String realModeName) {
        if (getMxModeWithRealName(realModeName) == null) {
            mxModesList.add(new MxMode(new RefMode(realModeName)));
        }
    }

    /**
     * Follows a pack change from one mode name to another. A mode the pack no longer uses is
     * renamed, keeping its content, or removed when the new mode exists; a mode still used (a
     * bundle keeping other components) stays. The new mode is added if the pack uses it.
     */
    private void updateMxMode(String oldRealModeName, String newRealModeName) {
        if (oldRealModeName.equals(newRealModeName)) {
            return;
        }
        List<String> packModeRealNames = getPackModeRealNames();
        MxMode oldMxMode = getMxModeWithRealName(oldRealModeName);
        if (oldMxMode != null && !packModeRealNames.contains(oldRealModeName)) {
            if (getMxModeWithRealName(newRealModeName) == null) {
                oldMxMode.setMxModeRealName(newRealModeName);
                return;
            }
            mxModesList.remove(oldMxMode);
        }
        if (packModeRealNames.contains(newRealModeName)) {
            addMxMode(newRealModeName);
        }
    }

    /**
     * Real names of the modes the pack needs, in the order of PdscComponents.generateMxModes:
     * non-empty bundles, then components.
     */
    private List<String> getPackModeRealNames() {
        List<String> realModeNames = new ArrayList<String>();
        PdscComponents pdscComponents = AppController.getPdscRoot().getPdscComponents();
        for (Bundle bundle : pdscComponents.getBundlesList(true)) {
            if (!bundle.getComponentList().isEmpty() && !realModeNames.contains(getModeRealName(bundle))) {
                realModeNames.add(getModeRealName(bundle));
            }
        }
        for (Component component : pdscComponents.getComponentsList(true)) {
            if (!realModeNames.contains(getModeRealName(component))) {
                realModeNames.add(getModeRealName(component));
            }
        }
        return realModeNames;
    }

    /**
     * Real mode name of a bundle: bundle name and class. The MX library's engine derives the same
     * names from the pdsc.
     */
    private static String getModeRealName(Bundle bundle) {
        return MxPackages.normalizePdscString(bundle.getName()) + "Cc" + MxPackages.normalizePdscString(bundle.getCClass());
    }

    /**
     * Real mode name of a component: its bundle's mode, or class, group, sub and variant.
     */
    private static String getModeRealName(Component component) {
        if (component.isInBundle()) {
            return MxPackages.normalizePdscString(component.getParentBundleName()) + "Cc"
                    + MxPackages.normalizePdscString(component.getCClass());
        }
        StringBuilder realModeName = new StringBuilder(MxPackages.normalizePdscString(component.getCClass()));
        realModeName.append("Cc").append(MxPackages.normalizePdscString(component.getCGroup()));
        if (!component.getCSub().isEmpty()) {
            realModeName.append("Cc").append(MxPackages.normalizePdscString(component.getCSub()));
        }
        if (!component.getCVariant().isEmpty()) {
            realModeName.append("Jj").append(MxPackages.normalizePdscString(component.getCVariant()));
        }
        return realModeName.toString();
    }

    /**
     * Checks if one mode at least has a condition other than "Never".
     */
    private static boolean isUsedInOneMode(Map<String, UiCondition> modeConditionList) {
        for (UiCondition uiCondition : modeConditionList.values()) {
            if (!uiCondition.getName().equals("Never")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merged UI parameters, one per name and instance, of the parameters the filter keeps.
     */
    private List<UiParameter> getUiParameters(Predicate<MxParam> filter) {
        List<UiParameter> uiParametersList = new ArrayList<UiParameter>();
        List<String> parameterIdsList = new ArrayList<String>();
        for (MxMode mxMode : mxModesList) {
            for (MxParam mxParam : mxMode.getParamsList()) {
                String parameterId = mxParam.getName() + "#" + mxParam.getInstance();
                if (filter.test(mxParam) && !parameterIdsList.contains(parameterId)) {
                    parameterIdsList.add(parameterId);
                    uiParametersList.add(getUiParameter(mxParam.getName(), mxParam.getInstance()));
                }
            }
        }
        return uiParametersList;
    }

    /**
     * Merged UI platform settings, one per id, of the platform settings the filter keeps.
     */
    private List<UiPlatformSetting> getUiPlatformSettings(Predicate<MxPlatformSetting> filter) {
        List<UiPlatformSetting> uiPlatformSettingsList = new ArrayList<UiPlatformSetting>();
        List<String> platformSettingIdsList = new ArrayList<String>();
        for (MxMode mxMode : mxModesList) {
            for (MxPlatformSetting mxPlatformSetting : mxMode.getMxPlatformSettingsList()) {
                if (filter.test(mxPlatformSetting) && !platformSettingIdsList.contains(mxPlatformSetting.getId())) {
                    platformSettingIdsList.add(mxPlatformSetting.getId());
                    uiPlatformSettingsList.add(getUiPlatformSetting(mxPlatformSetting.getId()));
                }
            }
        }
        return uiPlatformSettingsList;
    }
}
