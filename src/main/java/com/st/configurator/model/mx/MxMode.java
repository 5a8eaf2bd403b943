package com.st.configurator.model.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.ipmodeconfigmanager.engine.ConfigFile;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Defines;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Files;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MxMode {
    /** The Constant LOG. */
    final static Logger LOG = LogManager.getLogger(MxMode.class.getName());

    /** The mode name. */
    private String modeName;

    /** The real mode name. */
    private String realModeName;

    /** The mx params list. */
    private final List<MxParam> mxParamsList = new ArrayList<MxParam>();

    /** The mx platform settings list. */
    private final List<MxPlatformSetting> mxPlatformSettingsList = new ArrayList<MxPlatformSetting>();

    /** The mx config files list. */
    private List<MxConfigFile> mxConfigFilesList;

    /** The mx defines list. */
    private List<MxDefine> mxDefinesList;

    /** The Constant CONDITION_DEFAULT_VALUE. */
    private static final String CONDITION_DEFAULT_VALUE = "all";

    /**
     * Instantiates a new mx mode.
     *
     * @param refMode
     *            the ref mode
     */
    MxMode(RefMode refMode) {
        super();
        mxConfigFilesList = new ArrayList<MxConfigFile>();
        mxDefinesList = new ArrayList<MxDefine>();
        realModeName = refMode.getName();
        // modeName is derived from realModeName the same way in every constructor and in
        // setMxModeRealName. It is the key used in every getModeConditionList lookup, so these
        // derivations must stay identical.
        modeName = MxPackages.unnormalizePdscString(refMode.getName()).replaceAll("Cc", " ").replaceAll("Jj", " ");
    }

    /**
     * Instantiates a new mx mode.
     *
     * @param refMode
     *            the ref mode
     * @param ipConfigFileManage
     *            the ip config file manage
     */
    MxMode(RefMode refMode, IPConfigFileManage ipConfigFileManage) {
        super();
        mxConfigFilesList = new ArrayList<MxConfigFile>();
        mxDefinesList = new ArrayList<MxDefine>();
        realModeName = refMode.getName();
        modeName = MxPackages.unnormalizePdscString(refMode.getName()).replaceAll("Cc", " ").replaceAll("Jj", " ");
        // get template list
        List<String> templatesList = AppController.getProject().getFilesManager().getTemplatesList();
        // get parameters List
        for (Parameter parameter : refMode.getParameters()) {
            // Instance numbering: a parameter with a single refParameter gets instance 0, while
            // one with several is numbered from 1. For example, three refParameters give instances
            // 1, 2 and 3. reorderMxParamsList treats instance > 0 as a multi-instance parameter.
            int instance = 0;
            if (parameter.getRefParameterList().isEmpty()) {
                LOG.fatal("refParameter list empty for " + parameter.getName() + " parameter");
                // An empty refParameter list ends construction here. Any later parameters,
                // platform settings, config files and defines are not loaded for this mode.
                return;
            } else if (parameter.getRefParameterList().size() == 1) {
                RefParameter refParameter = parameter.getRefParameterList().get(0);
                MxParam mxParam = new MxParam(parameter, refParameter, instance);
                mxParamsList.add(mxParam);
            } else {
                for (RefParameter refParameter : parameter.getRefParameterList()) {
                    instance++;
                    MxParam mxParam = new MxParam(parameter, refParameter, instance);
                    mxParamsList.add(mxParam);
                }
            }
        }

        // get bspDependency list
        List<MxFile> newMxFilesList = new ArrayList<MxFile>();
        for (BspDependency bspDependency : refMode.getBspDepencyList()) {
            List<MxFile> mxFilesList = getFilesList(bspDependency, ipConfigFileManage.getRefBspComponentList());
            newMxFilesList.clear();
            // check if templates file exists
            for (MxFile mxFile : mxFilesList) {
                String mxFileName;
                // If the mxFileName contains ;, whe only take the name before it
                if (mxFile.getName().contains(";"))
                    mxFileName = mxFile.getName().split(";")[0];
                else
                    mxFileName = mxFile.getName();

                // A file whose template is not in the template folder is left out of the filter
                // and only logged.
                if (templatesList.contains(mxFileName))
                    newMxFilesList.add(mxFile);
                else
                    LOG.error("Template file " + mxFileName + " missing in template folder!");
            }
            // Dependencies sharing a name merge into one MxPlatformSetting, each adding its own
            // filter. The loop has no break, so every setting with that name receives the filter.
            Boolean platformSettingAlreadyExist = false;
            for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
                if (mxPlatformSetting.getName().equals(bspDependency.getName())) {
                    platformSettingAlreadyExist = true;
                    mxPlatformSetting.addFilter(bspDependency, newMxFilesList);
                }
            }
            if (!platformSettingAlreadyExist) {
                MxPlatformSetting mxPlatformSetting = new MxPlatformSetting(bspDependency);
                mxPlatformSetting.addFilter(bspDependency, newMxFilesList);
                mxPlatformSettingsList.add(mxPlatformSetting);
            }
        }
        // get configFile list
        List<ConfigFile> configFilesList = ipConfigFileManage.getRefConfig(realModeName).getListOfConfigFile();
        for (ConfigFile configFile : configFilesList) {
            // if the name is different from name_conf the ref is not the one with the same
            // name that the ip
            if (!configFile.getName().equals(realModeName + "_conf")) {
                // Every refConfigFile with a matching name is converted, so repeated names produce
                // repeated entries.
                for (RefConfigFile refConfigFile : ipConfigFileManage.getRefConfigFileList()) {
                    if (refConfigFile.getName().equals(configFile.getName())) {
                        Map<String, String> argumentsList = new HashMap<String, String>();
                        for (Argument argument : refConfigFile.getArguments()) {
                            argumentsList.put(argument.getName(), argument.getComment());
                        }
                        String conditionExpression = refConfigFile.getFile().getCondition();
                        MxCondition mxCondition;
                        String expression, name;

                        // The condition string has the form "name::expression", so "X::a && b"
                        // gives name "X" and expression "a && b". split drops trailing empty
                        // strings, so "X::" yields one element. A third "::" segment is ignored.
                        if (conditionExpression.contains("::")) {
                            // The name and the expression are separated, so we split the string
                            String[] condition = conditionExpression.split("::");
                            // The expression is left blank when nothing follows the separator
                            if (condition.length == 1)
                                expression = "";
                            else
                                expression = condition[1];
                            name = condition[0];

                            // "all" maps to the predefined "Always" condition instead of creating
                            // a new one.
                            if (expression.equals(CONDITION_DEFAULT_VALUE)) {
                                mxCondition = AppController.getMxConditions().getMxCondition("Always");
                            } else {
                                // The lookup receives the whole unsplit "name::expression" string.
                                // A new condition is added only when none is found.
                                mxCondition = AppController.getMxConditions().findCondition(conditionExpression, true);
                                if (mxCondition == null) {
                                    mxCondition = AppController.getMxConditions().addCondition(name, expression);
                                }
                            }
                        } else {
                            // The condition has no name, only an expression
                            if (conditionExpression.equals(CONDITION_DEFAULT_VALUE)) {
                                mxCondition = AppController.getMxConditions().getMxCondition("Always");
                            } else {
                                mxCondition = AppController.getMxConditions().findCondition(conditionExpression, false);
                                if (mxCondition == null) {
                                    mxCondition = AppController.getMxConditions().addCondition("", conditionExpression);
                                }
                            }
                        }

                        MxConfigFile mxConfigFile = new MxConfigFile(refConfigFile.getName(),
                                refConfigFile.getDescription(), refConfigFile.getTemplate(),
                                refConfigFile.getDestinationFolder(), refConfigFile.getFile().getName(),
                                refConfigFile.getFile().getCategory(), refConfigFile.getFile().getVersion(),
                                mxCondition, argumentsList);
                        mxConfigFilesList.add(mxConfigFile);
                    }
                }
            }
        }
        // get defines list
        for (RefMode.ConfigForMode configForMode : refMode.getConfigForModeList()) {
            // Defines are collected from every config listed for the mode, in list order.
            RefConfig refConfig = ipConfigFileManage.getRefConfig(configForMode.getName());
            for (Defines defines : refConfig.getDefinesList()) {
                mxDefinesList.add(new MxDefine(defines));
            }
        }
    }

    /**
     * Instantiates a new mx mode.
     *
     * @param realModeName
     *            the real mode name
     */
    MxMode(String realModeName) {
        mxConfigFilesList = new ArrayList<MxConfigFile>();
        mxDefinesList = new ArrayList<MxDefine>();
        this.realModeName = realModeName;
        modeName = MxPackages.unnormalizePdscString(realModeName).replaceAll("Cc", " ").replaceAll("Jj", " ");
    }

    /**
     * Gets the files list.
     *
     * @param bspDependency
     *            the bsp dependency
     * @param refBspComponentsList
     *            the ref bsp components list
     * @return the files list
     */
    private List<MxFile> getFilesList(BspDependency bspDependency, List<RefBspComponent> refBspComponentsList) {
        // Only the first component matching name, IP name and mode name that has a non-null files
        // list contributes. A match with a null files list is passed over. No match returns an
        // empty list.
        List<MxFile> mxFilesList = new ArrayList<MxFile>();
        for (RefBspComponent refBspComponent : refBspComponentsList) {
            if (bspDependency.getName().equals(refBspComponent.getName())) {
                if (bspDependency.getBspIpName().equals(refBspComponent.getBspIpName())) {
                    if (bspDependency.getBspModeName().equals(refBspComponent.getBspModeName())) {
                        if (refBspComponent.getFilesList() != null) {
                            for (Files file : refBspComponent.getFilesList()) {
                                mxFilesList.add(new MxFile(file));
                            }
                            return mxFilesList;
                        }
                    }
                }
            }
        }
        return mxFilesList;
    }

    /**
     * Update parameter for a mode.
     *
     * @param uiParameter
     *            the ui parameter
     */
    void updateParameter(UiParameter uiParameter) {
        // create a shallow copy
        List<MxParam> updatedMxParamsList = new ArrayList<MxParam>();
        // Additions and removals go to a copy that is swapped in at the end, so mxParamsList is
        // never modified while it is being iterated.
        updatedMxParamsList.addAll(mxParamsList);
        // Create the mx condition
        UiCondition uiCondition = uiParameter.getModeConditionList().get(modeName);
        // A condition named "Never" removes every instance of the parameter from this mode. Any
        // other condition adds the parameter or updates it.
        if (!uiCondition.getName().equals("Never")) {
            MxCondition mxCondition = AppController.getMxConditions().addCondition(uiCondition.getName(),
                    uiCondition.getExpression());
            // search if a parameter with the same name exist
            boolean mxParamFound = false;
            for (MxParam mxParam : mxParamsList) {
                if (mxParam.getName().equals(uiParameter.getName())) {
                    if (mxParam.getInstance() == uiParameter.getInstance()) {
                        mxParam.update(uiParameter, mxCondition);
                        mxParamFound = true;
                    }
                }
            }
            // All instances of a parameter share one condition, so updating one instance sets the
            // condition on every instance with that name.
            if (mxParamFound) {
                // update also the parameter with the same name but with different instance
                for (MxParam mxParam : mxParamsList) {
                    if (mxParam.getName().equals(uiParameter.getName())) {
                        mxParam.setMxCondition(mxCondition);
                    }
                }
            }
            if (!mxParamFound) {
                // check whether other instances of this parameter already exist in this mode
                boolean otherInstances = false;
                for (MxParam mxParam : mxParamsList) {
                    if (mxParam.getName().equals(uiParameter.getName()))
                        otherInstances = true;
                }
                // the name does not exist, so create a new parameter
                MxParam mxParamNew = new MxParam(uiParameter, mxCondition);
                updatedMxParamsList.add(mxParamNew);
                // When no instance of this name exists in the mode yet, every other instance
                // MxRoot knows under that name is added with the same condition.
                if (!otherInstances) {
                    List<UiParameter> uiParameterInstancesList = AppController.getMxRoot()
                            .getUiParametersWithName(uiParameter.getName());
                    for (UiParameter uiParameterInstance : uiParameterInstancesList) {
                        if (uiParameterInstance.getInstance() != uiParameter.getInstance()) {
                            MxParam mxParam = new MxParam(uiParameterInstance, mxCondition);
                            updatedMxParamsList.add(mxParam);
                        }
                    }
                }
            }
        } else {
            // delete the parameter from this mode
            for (MxParam mxParam : mxParamsList) {
                if (mxParam.getName().equals(uiParameter.getName())) {
                    updatedMxParamsList.remove(mxParam);
                }
            }
        }
        // clear and addAll keep the same list object, which getParamsList hands out by reference.
        mxParamsList.clear();
        mxParamsList.addAll(updatedMxParamsList);
    }

    /**
     * Reorder MxParamsList.
     *
     * @param globalOrderedParamNamesList
     *            A list of parameters containing the right order
     */
    void reorderMxParamsList(List<String> globalOrderedParamNamesList) {
        // Create a copy of the mxParamList
        List<MxParam> reorderedMxParamList = new ArrayList<MxParam>();
        // Group the instances of multi-instance parameters together
        for (MxParam mxParam : mxParamsList) {
            // At the first instance > 0 seen, all params with that name are appended in their
            // current order. The contains check skips the later instances once they are present.
            if (mxParam.getInstance() > 0) {
                // This is a multi-instance parameter
                if (!reorderedMxParamList.contains(mxParam)) {
                    // We add it only if it's not already in the new mxParamList
                    for (MxParam mxParamInstance : mxParamsList) {
                        if (mxParamInstance.getName().equals(mxParam.getName())) {
                            reorderedMxParamList.add(mxParamInstance);
                        }
                    }
                }
            } else {
                reorderedMxParamList.add(mxParam);
            }
        }
        List<MxParam> reorderedMxParamList2 = new ArrayList<MxParam>();
        // Add the parameter from the custom order
        for (String paramName : globalOrderedParamNamesList) {
            // The final order follows globalOrderedParamNamesList. Params whose name is not in
            // that list are not kept, and a name listed twice adds its params twice.
            for (MxParam mxParam : reorderedMxParamList) {
                if (mxParam.getName().equals(paramName)) {
                    reorderedMxParamList2.add(mxParam);
                }
            }
        }
        // Overwrite the list with the new one
        mxParamsList.clear();
        mxParamsList.addAll(reorderedMxParamList2);
    }

    /**
     * Update parameter instance for a mode.
     *
     * @param uiParameter
     *            the ui parameter
     * @param newInstance
     *            the new instance
     */
    void updateParameterInstance(UiParameter uiParameter, int newInstance) {
        // Only the first param matching name and current instance is renumbered. If none matches,
        // nothing changes.
        for (MxParam mxParam : mxParamsList) {
            if (mxParam.getName().equals(uiParameter.getName())) {
                if (mxParam.getInstance() == uiParameter.getInstance()) {
                    mxParam.setInstance(newInstance);
                    return;
                }
            }
        }
    }

    /**
     * Update platform setting for a mode.
     *
     * @param uiPlatformSetting
     *            the ui platform setting
     * @param oldUiPlatformSetting
     *            the old ui platform setting
     */
    void updatePlatformSetting(UiPlatformSetting uiPlatformSetting, UiPlatformSetting oldUiPlatformSetting) {
        // get condition
        UiCondition uiCondition = uiPlatformSetting.getModeConditionList().get(modeName);
        if (!uiCondition.getName().equals("Never")) {
            MxCondition mxCondition = AppController.getMxConditions().addCondition(uiCondition.getName(),
                    uiCondition.getExpression());
            // With no old setting, or an empty list, a new setting is appended. Otherwise the
            // setting with the old id is updated in place, or appended when no id matches.
            if (oldUiPlatformSetting == null || mxPlatformSettingsList.isEmpty()) {
                MxPlatformSetting mxPlatformSetting = new MxPlatformSetting(uiPlatformSetting, mxCondition);
                mxPlatformSettingsList.add(mxPlatformSetting);

            } else {
                boolean platformFound = false;
                // modification of platform setting
                for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
                    if (mxPlatformSetting.getId().equals(oldUiPlatformSetting.getId())) {
                        mxPlatformSetting.update(uiPlatformSetting, mxCondition);
                        platformFound = true;
                        break;
                    }
                }
                if (!platformFound)
                    mxPlatformSettingsList.add(new MxPlatformSetting(uiPlatformSetting, mxCondition));
            }
        } else {
            // Delete this platform setting from the list
            if (oldUiPlatformSetting != null) {
                for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
                    if (mxPlatformSetting.getId().equals(oldUiPlatformSetting.getId())) {
                        // The removal inside the for-each is followed straight away by a return,
                        // so iteration never continues over the modified list.
                        mxPlatformSettingsList.remove(mxPlatformSetting);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Update mx config file class.
     *
     * @param uiConfigFile
     *            the ui config file
     */
    void updateMxConfigFile(UiConfigFile uiConfigFile) {
        // The condition is looked up by its name only; the Ui condition's expression is not used
        // here.
        MxConfigFile newMxConfigFile = new MxConfigFile(uiConfigFile.getName(), uiConfigFile.getDescription(),
                uiConfigFile.getTemplate(), uiConfigFile.getDestinationFolder(),
                uiConfigFile.getFileName(),uiConfigFile.getCategory(),uiConfigFile.getVersion(),
                AppController.getMxConditions().getMxCondition(uiConfigFile.getUiCondition().getName()),
                uiConfigFile.getArgumentList());
        boolean found = false;
        for (MxConfigFile mxConfigFile : mxConfigFilesList) {
            if (mxConfigFile.getName().equals(uiConfigFile.getName())) {
                // A config file with the same name is replaced at its existing position, which
                // keeps list order. Otherwise the new one is appended.
                int index = mxConfigFilesList.indexOf(mxConfigFile);
                mxConfigFilesList.set(index, newMxConfigFile);
                found = true;
                break;
            }
        }
        if (!found)
            mxConfigFilesList.add(newMxConfigFile);
    }

    /**
     * Update mx define.
     *
     * @param uiDefine
     *            the ui define
     * @param oldUiDefine
     *            the old ui define
     */
    void updateMxDefine(UiDefine uiDefine, UiDefine oldUiDefine) {
        MxDefine newMxDefine = new MxDefine(uiDefine);
        // The old define is found by name, type and condition together. If none matches, nothing
        // changes. Without an old define, the new one is inserted at the front.
        if (oldUiDefine != null) {
            for (MxDefine mxDefine : mxDefinesList) {
                if (mxDefine.getName().equals(oldUiDefine.getName()) && mxDefine.getType().equals(oldUiDefine.getType())
                        && mxDefine.getCondition().equals(oldUiDefine.getCondition())) {
                    int index = mxDefinesList.indexOf(mxDefine);
                    mxDefinesList.set(index, newMxDefine);
                    break;
                }
            }
        } else
            mxDefinesList.add(0, newMxDefine);
    }

    /**
     * Delete the config file class.
     *
     * @param configFileName
     *            the config file name
     */
    void deleteConfigFile(String configFileName) {
        mxConfigFilesList.removeIf(mxConfigFile -> (mxConfigFile.getName().equals(configFileName)));
    }

    /**
     * Delete the define.
     *
     * @param uiDefine
     *            the ui define
     */
    void deleteDefine(UiDefine uiDefine) {
        for (MxDefine mxDefine : mxDefinesList) {
            if (mxDefine.getName().equals(uiDefine.getName()) && mxDefine.getType().equals(uiDefine.getType())
                    && mxDefine.getCondition().equals(uiDefine.getCondition())) {
                // The break right after removal ends iteration over the modified list, and only
                // the first matching define is removed.
                mxDefinesList.remove(mxDefine);
                break;
            }
        }
    }

    /**
     * Delete MxParam for mode.
     *
     * @param parameterName
     *            the parameter name
     * @param instance
     *            the instance
     */
    void deleteParameter(String parameterName, int instance) {
        // removeIf drops every param matching both name and instance.
        mxParamsList
                .removeIf(mxParam -> (mxParam.getName().equals(parameterName) && mxParam.getInstance() == instance));
    }

    /**
     * Delete platform setting.
     *
     * @param platformSettingId
     *            the platform setting id
     */
    void deletePlatformSetting(String platformSettingId) {
        mxPlatformSettingsList.removeIf(mxPlatformSetting -> (mxPlatformSetting.getId().equals(platformSettingId)));
    }

    /**
     * Delete parameters with tab.
     *
     * @param tabName
     *            the tab name
     */
    void deleteParametersWithTab(String tabName) {
        mxParamsList.removeIf(mxParam -> (mxParam.getMxTab().getTabName().equals(tabName)));
    }

    /**
     * Delete parameters with tab group.
     *
     * @param tabName
     *            the tab name
     * @param groupName
     *            the group name
     */
    void deleteParametersWithTabGroup(String tabName, String groupName) {
        mxParamsList.removeIf(mxParam -> (mxParam.getMxGroup().getGroupName().equals(groupName)
                && mxParam.getMxTab().getTabName().equals(tabName)));
    }

    /**
     * Delete platform settings with group.
     *
     * @param groupName
     *            the group name
     */
    void deletePlatformSettingsWithGroup(String groupName) {
        mxPlatformSettingsList.removeIf(mxPlatformSetting -> (mxPlatformSetting.getMxGroup().getGroupName().equals(groupName)));
    }

    /**
     * Gets the ui config file.
     *
     * @param configFileName
     *            the config file name
     * @return the ui config file
     */
    UiConfigFile getUiConfigFile(String configFileName) {
        for (MxConfigFile mxConfigFile : mxConfigFilesList) {
            if (mxConfigFile.getName().equals(configFileName)) {
                // The returned Ui object is tagged with this mode's modeName.
                UiConfigFile uiConfigFile = mxConfigFile.getUiConfigFile();
                uiConfigFile.setModeName(modeName);
                return uiConfigFile;
            }
        }
        return null;
    }

    /**
     * Gets the ui define.
     *
     * @param define
     *            the define
     * @return the ui define
     */
    UiDefine getUiDefine(UiDefine define) {
        for (MxDefine mxDefine : mxDefinesList) {
            if (mxDefine.getName().equals(define.getName()) && mxDefine.getType().equals(define.getType())
                    && mxDefine.getCondition().equals(define.getCondition())) {
                UiDefine uiDefine = mxDefine.getUiDefine();
                uiDefine.setModeName(modeName);
                return uiDefine;
            }
        }
        return null;
    }

    /**
     * Gets the UI parameter for mode.
     *
     * @param parameterName
     *            the parameter name
     * @param instance
     *            the instance
     * @return the uI parameter
     */
    UiParameter getUiParameter(String parameterName, int instance) {
        for (MxParam mxParam : mxParamsList) {
            if (mxParam.getName().equals(parameterName)) {
                if (mxParam.getInstance() == instance) {
                    UiParameter uiParameter = mxParam.getUiParameter();
                    // The returned Ui object keeps its condition under the key "MODENAME". It is
                    // re-keyed to this mode's modeName so callers can look it up per mode. When no
                    // "MODENAME" entry exists, null is stored under modeName.
                    UiCondition uiCondition = uiParameter.getModeConditionList().remove("MODENAME");
                    uiParameter.getModeConditionList().put(modeName, uiCondition);
                    return uiParameter;
                }
            }
        }
        return null;
    }

    /**
     * Gets the UI platform setting.
     *
     * @param platformSettingId
     *            the platform setting id
     * @return the uI platform setting
     */
    UiPlatformSetting getUiPlatformSetting(String platformSettingId) {
        for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
            if (mxPlatformSetting.getId().equals(platformSettingId)) {
                UiPlatformSetting uiPlatformSetting = mxPlatformSetting.getUiPlatformSetting();
                // Same re-keying as getUiParameter: the "MODENAME" entry is moved to this mode's
                // modeName.
                UiCondition uiCondition = uiPlatformSetting.getModeConditionList().remove("MODENAME");
                uiPlatformSetting.getModeConditionList().put(modeName, uiCondition);
                return uiPlatformSetting;
            }
        }
        return null;
    }

    /**
     * Gets the params list.
     *
     * @return the params list
     */
    public List<MxParam> getParamsList() {
        // The getters return the live lists, not copies.
        return mxParamsList;
    }

    /**
     * Gets the mx platform settings list.
     *
     * @return the mx platform settings list
     */
    public List<MxPlatformSetting> getMxPlatformSettingsList() {
        return mxPlatformSettingsList;
    }

    /**
     * Gets the mx config files list.
     *
     * @return the mx config files list
     */
    public List<MxConfigFile> getMxConfigFilesList() {
        return mxConfigFilesList;
    }

    /**
     * Gets the mx defines list.
     *
     * @return the mx defines list
     */
    public List<MxDefine> getMxDefinesList() {
        return mxDefinesList;
    }

    /**
     * Gets the ui defines list.
     *
     * @return the ui defines list
     */
    public List<UiDefine> getUiDefinesList() {
        List<UiDefine> uiDefinesList = new ArrayList<UiDefine>();
        for (MxDefine mxdefine : mxDefinesList) {
            UiDefine uiDefine = mxdefine.getUiDefine();
            uiDefine.setModeName(modeName);
            uiDefinesList.add(uiDefine);
        }
        return uiDefinesList;
    }

    /**
     * Gets the mx mode name.
     *
     * @return the mx mode name
     */
    public String getMxModeName() {
        return modeName;
    }

    /**
     * Gets the mx mode real name.
     *
     * @return the mx mode real name
     */
    public String getMxModeRealName() {
        return realModeName;
    }

    /**
     * Renames the real mode, and updates the displayed mode name.
     */
    public void setMxModeRealName(String realName) {
        realModeName = realName;
        // realModeName and modeName are always changed together so the condition-map keys follow
        // the rename.
        modeName = MxPackages.unnormalizePdscString(realName).replaceAll("Cc", " ").replaceAll("Jj", " ");
    }

    /**
     * Reorder parameters list for one mode.
     *
     * @param parameterNamesList
     *            contains parameter names without instances
     * @return list of errors after reorder
     */
    public List<String> reorderParametersList(List<String> parameterNamesList) {
        // Each name collects only its first matching MxParam, so a multi-instance parameter
        // contributes one entry and then fails the size check. For example, names [A, B] over
        // params A(1), A(2), B collect 2 entries against 3, which is reported as "different
        // lists". The list is replaced only when every name is found and the sizes match.
        List<String> errors = new ArrayList<String>();
        List<MxParam> reorderedMxParamsList = new ArrayList<MxParam>();
        for (String parameterName : parameterNamesList) {
            boolean mxParamFound = false;
            for (MxParam mxParam : mxParamsList) {
                if (mxParam.getName().equals(parameterName)) {
                    reorderedMxParamsList.add(mxParam);
                    mxParamFound = true;
                    break;
                }
            }
            if (!mxParamFound) {
                errors.add("- reordering: parameter not found: " + parameterName);
                LOG.debug("- reordering: parameter not found: " + parameterName);
            }
        }
        if (reorderedMxParamsList.size() != mxParamsList.size()) {
            // A size mismatch means some params would be lost or duplicated, so the order is not
            // applied.
            errors.add("- reordering: different lists.");
            LOG.debug("- reordering: different lists.");
        }

        // don't trust if there are errors
        if (errors.isEmpty()) {
            mxParamsList.clear();
            mxParamsList.addAll(reorderedMxParamsList);
        }

        return errors;
    }

    /**
     * Reorder platform settings list for one mode.
     *
     * @param platformSettingNamesList
     *            contains platform setting names without instances
     * @return list of errors after reorder
     */
    public List<String> reorderPlatformSettingsList(List<String> platformSettingNamesList) {
        List<String> errors = new ArrayList<String>();
        List<MxPlatformSetting> reorderedMxPlatformSettingsList = new ArrayList<MxPlatformSetting>();
        for (String platformSettingName : platformSettingNamesList) {
            boolean mxPlatformFound = false;
            for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
                if (mxPlatformSetting.getName().equals(platformSettingName)) {
                    reorderedMxPlatformSettingsList.add(mxPlatformSetting);
                    mxPlatformFound = true;
                    break;
                }
            }
            if (!mxPlatformFound) {
                errors.add("- reordering: platform setting not found: " + platformSettingName);
                LOG.debug("- reordering: platform setting not found: " + platformSettingName);
            }
        }
        if (reorderedMxPlatformSettingsList.size() != mxPlatformSettingsList.size()) {
            errors.add("- reordering: different lists.");
            LOG.debug("- reordering: different lists.");
        }

        // don't trust if there are errors
        if (errors.isEmpty()) {
            mxPlatformSettingsList.clear();
            mxPlatformSettingsList.addAll(reorderedMxPlatformSettingsList);
        }

        return errors;
    }

    /**
     * Generates a new RefMode object from this MxMode object.
     */
    RefMode generateRefMode() {
        RefMode refMode = new RefMode(realModeName);
        // add and convert parameters
        List<String> mxParamsProcessedList = new ArrayList<String>();
        for (MxParam mxParam : mxParamsList) {
            // Each parameter name is converted once, from its first MxParam in list order.
            if (!mxParamsProcessedList.contains(mxParam.getName())) {
                Parameter parameter = mxParam.generateParameter();
                // we get the refParameter list from the map in mxroot
                if (AppController.getMxRoot().getRefParameterListsMap().containsKey(parameter.getName())) {
                    // refParameters come from MxRoot's map. A name missing from the map is logged
                    // and left out of the RefMode.
                    parameter.setRefParameterList(AppController.getMxRoot().getRefParameterListsMap().get(parameter.getName()));
                    refMode.addParameter(parameter);
                }
                else {
                    LOG.fatal("Parameter " + parameter.getName() + " has no refParameters");
                }
                mxParamsProcessedList.add(mxParam.getName());
            }
        }
        // add and convert bspDependencies
        for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
            for (MxFilter mxFilter : mxPlatformSetting.getMxFilterList()) {
                // One bspDependency is produced per filter, not per platform setting.
                refMode.addBspDependency(mxPlatformSetting.generateBspDependency(mxFilter.getFilterId()));
            }
        }
        // add and convert refConfig
        refMode.addConfigForMode(realModeName);
        return refMode;
    }

    /**
     * In order to generate a pdsc file, it needs to be generated a refBspComponent
     * write all platform settings in an file.
     *
     * @return the corresponding refBspComponent
     */
    List<RefBspComponent> generateRefBspComponentList() {
        List<RefBspComponent> refBspComponentList = new ArrayList<RefBspComponent>();
        for (MxPlatformSetting mxPlatformSetting : mxPlatformSettingsList) {
            for (MxFilter mxFilter : mxPlatformSetting.getMxFilterList()) {
                // One component is produced per filter, in the same order as the bspDependencies
                // in generateRefMode.
                refBspComponentList.add(mxPlatformSetting.generateRefBspComponent(mxFilter.getFilterId()));
            }
        }
        return refBspComponentList;
    }

    /**
     * In order to generate the pdsc file, it needs to be generated a
     * refConfigFileList Generate the refConfigFileList from the mxConfigFileList
     *
     * @return the list
     */
    List<RefConfigFile> generateRefConfigFilesList() {
        List<RefConfigFile> refConfigFilesList = new ArrayList<RefConfigFile>();
        for (MxConfigFile mxConfigFile : mxConfigFilesList) {
            refConfigFilesList.add(mxConfigFile.generateRefConfigFile());
        }
        return refConfigFilesList;
    }

    /**
     * Change parameter tab group.
     *
     * @param sourceMxGroup      the source mx group
     * @param destinationMxTab   the destination mx tab
     * @param destinationMxGroup the destination mx group
     */
    void changeParameterTabGroup(MxGroup sourceMxGroup, MxTab destinationMxTab, MxGroup destinationMxGroup) {
        for (MxParam mxParam : mxParamsList) {
            // Groups are compared by identity, so only params holding this exact MxGroup object
            // move.
            if (mxParam.getMxGroup() == sourceMxGroup) {
                mxParam.setMxTab(destinationMxTab);
                mxParam.setMxGroup(destinationMxGroup);
            }
        }
    }
}
