/*
 * Tests the MX side of a project created from the sample pack through AppController's static
 * project: modes follow component edits, MX content survives save and reopen, the generated pack
 * carries MX files only when there is MX content, and deleting a condition rewires its users.
 * fillMx acts as the MX editors do, adding a condition, a tab and group, five parameters, a
 * platform setting, a config file and a define. Snapshots taken before a round trip are compared
 * through the MX classes' own equality methods. Each test creates a fresh project through
 * AppController.
 */
package com.st.configurator.model.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.TestProjects;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiCondition;
import com.st.configurator.exchange.UiConfigFile;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiFile;
import com.st.configurator.exchange.UiFilter;
import com.st.configurator.exchange.UiGroup;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.exchange.UiPossibleValue;
import com.st.configurator.exchange.UiTab;
import com.st.configurator.model.Project;
import com.st.configurator.model.pack.PdscComponents;
import com.st.configurator.util.Tools;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxToolkit;

/**
 * The MX part of a project as the program joins it: modes follow the pack, and the MX content is
 * saved, reopened and packed through Project.
 */
class MxProjectTest {

    /** Display names of the sample pack's modes: its bundle and its component. */
    static final String BUNDLE = "WidgetBundle Board Extension";
    static final String STARTUP = "Device Startup Core";

    /**
     * Opened once before all tests and closed after them; each test then works in its own
     * temporary folder.
     */
    @BeforeAll
    static void startMainWindow() throws Exception {
        TestProjects.startMainWindow();
    }

    @AfterAll
    static void closeMainWindow() throws Exception {
        FxToolkit.cleanupStages();
    }

    /**
     * Modes in MxRoot's list order: the pack's two first, then any added later.
     */
    static List<String> modeNames() {
        return AppController.getMxRoot().getMxModesList().stream().map(MxMode::getMxModeName).collect(Collectors.toList());
    }

    /**
     * The mode of such a component is shown as "Device <cgroup>", e.g. "Device Gpio".
     */
    static Component component(String cgroup) {
        Component component = new Component();
        component.setCClass("Device");
        component.setCGroup(cgroup);
        component.setCVersion("1.0.0");
        component.setCVendor("Acme");
        component.setDescription(cgroup);
        return component;
    }

    /**
     * Besides conditions a test adds, "Always" and "Never" are found here; a deleted condition's
     * name gives null.
     */
    static UiCondition condition(String name) {
        return AppController.getMxConditions().getUiCondition(name);
    }

    /** A parameter as the parameter editor hands it to MxRoot.updateParameter. */
    static UiParameter parameter(String name, String type, String defaultValue, String bundleCondition,
            String startupCondition) {
        // Each parameter gets one mode condition for each of the pack's two modes; the displayed
        // name is the name in lowercase, e.g. "speed" for SPEED.
        UiParameter parameter = new UiParameter(name);
        parameter.setDisplayedName(name.toLowerCase());
        parameter.setHelpMessage("Help of " + name);
        parameter.setType(type);
        parameter.setDefaultValue(defaultValue);
        parameter.setTab("Parameter Settings");
        parameter.setGroup("Basic Parameters");
        parameter.addModeCondition(BUNDLE, condition(bundleCondition));
        parameter.addModeCondition(STARTUP, condition(startupCondition));
        return parameter;
    }

    /**
     * Fills the MX part of the sample pack project as the MX editors do: a condition on the
     * temperature sensor's semaphore, a tab with a group, five parameters, a platform setting with
     * two filters and a template file, a custom template and a define.
     */
    static void fillMx() throws Exception {
        // The first semaphore whose name contains "Temp" becomes the expression of condition
        // UseTemp.
        String temp = AppController.getProject().getSemaphores().keySet().stream()
                .filter(semaphore -> semaphore.contains("Temp")).findFirst().orElse(null);
        assertNotNull(temp, "the condition editor offers the semaphore of the temperature sensor");
        assertTrue(AppController.getMxConditions().addCondition(new UiCondition("UseTemp", temp, "")));
        assertTrue(AppController.getMxTabsParameter().addTab(new UiTab("Timing")));
        assertTrue(AppController.getMxTabsParameter().addGroup("Timing", new UiGroup("Clocks")));
        Path templates = Paths.get(AppController.getProject().getTemplateDirectory());
        // Both templates go into the project's template directory before the platform setting and
        // config file name them; the pack test expects them under STM32CubeMX/templates.
        Files.writeString(templates.resolve("led_conf.ftl"), "#define LED ${LED}");
        Files.writeString(templates.resolve("app_cfg.ftl"), "#define SPEED ${SPEED}");
        MxRoot mxRoot = AppController.getMxRoot();

        // SPEED sits in Timing/Clocks, ranges 0 to 100 with a value condition, and uses UseTemp
        // only for the startup mode.
        UiParameter speed = parameter("SPEED", "integer", "10", "Always", "UseTemp");
        speed.setTab("Timing");
        speed.setGroup("Clocks");
        speed.setMin("0");
        speed.setMax("100");
        speed.getValueConditionList().add(new UiCondition("", "Value < 50", "too fast"));
        // MASK is a hex parameter bounded by 0x00 and 0xFF, with Never as its startup condition.
        UiParameter mask = parameter("MASK", "hex", "0x0F", "Always", "Never");
        mask.setMin("0x00");
        mask.setMax("0xFF");
        // MODE offers "0" shown as Off and "1" shown as On, with "1" as default.
        UiParameter mode = parameter("MODE", "list", "1", "Always", "Always");
        mode.getPossibleValuesList().add(new UiPossibleValue("0", "Off"));
        mode.getPossibleValuesList().add(new UiPossibleValue("1", "On"));
        UiParameter enable = parameter("ENABLE", "boolean", "true", "Never", "Always");
        enable.setVisible(false);
        // RATIO's default is an expression on SPEED, and its parameter condition needs SPEED above
        // 5.
        UiParameter ratio = parameter("RATIO", "stringRW", "= SPEED * 2", "Always", "Never");
        ratio.getParameterConditionList().add(new UiCondition("", "SPEED > 5", "needs speed"));
        // Each parameter must be accepted with an empty error list.
        for (UiParameter parameter : List.of(speed, mask, mode, enable, ratio)) {
            assertEquals(List.of(), mxRoot.updateParameter(parameter, null));
        }

        // The setting is found again under the key "LED : BSP".
        UiPlatformSetting led = new UiPlatformSetting("LED", "BSP");
        led.setApi("BSP_COMMON_DRIVER");
        led.setApiVersion("1.0.0");
        led.addModeCondition(BUNDLE, condition("UseTemp"));
        led.addModeCondition(STARTUP, condition("Never"));
        UiFilter gpio = new UiFilter(1);
        gpio.setComment("led pin");
        gpio.setIpName("GPIO");
        gpio.setModeName("Output");
        // The file field names the template led_conf.ftl and, after ';', led.h.
        gpio.addUiFile(new UiFile("led_conf.ftl;led.h", "template", "config"));
        UiFilter tim = new UiFilter(2);
        tim.setIpName("TIM");
        tim.setModeName("PWM");
        led.addFilter(gpio);
        led.addFilter(tim);
        assertEquals(List.of(), mxRoot.updatePlatformSetting(led, null));

        // Found again by its name app_cfg and the STARTUP mode; it is the third user of UseTemp.
        mxRoot.updateMxConfigFile(new UiConfigFile("app_cfg", "App config", "app_cfg.ftl", "app_cfg.h", "header",
                "1.0.0", condition("UseTemp"), Map.of("SPEED", "speed"), STARTUP, "Inc"));
        // The only define, so a later comparison of first entries covers all of them.
        mxRoot.updateMxDefine(new UiDefine("int", "USE_LED", "1", "all", BUNDLE), null);
    }

    /**
     * Collects defines mode by mode, in MxRoot's mode order.
     */
    static List<UiDefine> defines() {
        List<UiDefine> defines = new ArrayList<>();
        for (MxMode mxMode : AppController.getMxRoot().getMxModesList()) {
            defines.addAll(mxMode.getUiDefinesList());
        }
        return defines;
    }

    /** Conditions as name::expression, and tabs as tab/group. */
    static Set<String> conditionsAndTabs() {
        // A TreeSet makes the comparison after reopening independent of list order.
        Set<String> names = new TreeSet<>();
        for (UiCondition uiCondition : AppController.getMxConditions().getUiConditionsList()) {
            names.add(uiCondition.getName() + "::" + uiCondition.getExpression());
        }
        for (UiTab uiTab : AppController.getMxTabsParameter().getUiTabsList()) {
            uiTab.getGroupList().forEach(group -> names.add(uiTab.getTabName() + "/" + group.getGroupName()));
        }
        return names;
    }

    @Test
    void eachComponentAndBundleGetsAModeThatFollowsRenameAndDelete(@TempDir Path dir) throws Exception {
        // Adding Gpio appends "Device Gpio" after the pack's two modes.
        assertEquals(List.of(), TestProjects.fromPack(dir, "p", TestProjects.samplePack(dir)));
        PdscComponents components = AppController.getPdscRoot().getPdscComponents();
        Component gpio = component("Gpio");
        assertEquals(List.of(), components.updateComponent(gpio, "", false));
        assertEquals(List.of(BUNDLE, STARTUP, "Device Gpio"), modeNames());

        Component pins = component("Pins");
        // Passing Gpio's old id makes this an update, so its mode is renamed in place rather than
        // a new one added.
        assertEquals(List.of(), components.updateComponent(pins, Tools.getComponentId(gpio), false));
        assertEquals(List.of(BUNDLE, STARTUP, "Device Pins"), modeNames());

        // Deleting the standalone component, with "" as bundle id, removes its mode.
        assertEquals(List.of(), components.deleteComponent(Tools.getComponentId(pins), ""));
        assertEquals(List.of(BUNDLE, STARTUP), modeNames());
    }

    @Test
    void mxContentComesBackAfterSaveCloseAndReopen(@TempDir Path dir) throws Exception {
        assertEquals(List.of(), TestProjects.fromPack(dir, "p", TestProjects.samplePack(dir)));
        fillMx();
        MxRoot mxRoot = AppController.getMxRoot();
        List<UiParameter> parameters = mxRoot.getAllUiParameters();
        List<UiPlatformSetting> platformSettings = mxRoot.getAllUiPlatformSettings();
        List<UiConfigFile> configFiles = mxRoot.getAllUiConfigFiles();
        // Snapshots taken before saving, to compare with what is read back.
        List<UiDefine> defines = defines();
        Set<String> conditionsAndTabs = conditionsAndTabs();
        assertEquals(5, parameters.size());
        assertTrue(conditionsAndTabs.contains("Timing/Clocks"));

        Project project = AppController.getProject();
        project.setSaveOnly(true);
        assertEquals(List.of(), project.saveProject());
        // Saving writes the MX data into files named after the pack, Acme.Widgets, under
        // .project/STM32CubeMX.
        Path cubeMx = dir.resolve("p/.project/STM32CubeMX");
        assertTrue(Files.exists(cubeMx.resolve("Acme.Widgets_Modes.xml")));
        assertTrue(Files.exists(cubeMx.resolve("Acme.Widgets_Configs.xml")));
        project.closeProject();
        // Closing empties MxRoot, so matches after reopening can only come from the saved files.
        assertTrue(mxRoot.getAllUiParameters().isEmpty());
        assertEquals(List.of(), project.openProject(dir.resolve("p").toString()));

        assertEquals(List.of(BUNDLE, STARTUP), modeNames());
        assertEquals(parameters.size(), mxRoot.getAllUiParameters().size());
        for (UiParameter parameter : parameters) {
            // Each saved parameter is found again by name and instance and compared with
            // uiParameterIsEqual.
            assertTrue(parameter.uiParameterIsEqual(mxRoot.getUiParameter(parameter.getName(), parameter.getInstance())),
                    parameter.getName());
        }
        assertEquals(1, mxRoot.getAllUiPlatformSettings().size());
        // Only one platform setting exists, so the snapshot's first entry is the LED one.
        assertTrue(platformSettings.get(0).uiPlatformSettingIsEqual(mxRoot.getUiPlatformSetting("LED : BSP")));
        assertEquals(1, mxRoot.getAllUiConfigFiles().size());
        assertTrue(configFiles.get(0).uiConfigFileIsEqual(mxRoot.getUiConfigFile("app_cfg", STARTUP)));
        assertEquals(1, defines().size());
        assertTrue(defines.get(0).uiDefineIsEqual(defines().get(0)));
        assertEquals(conditionsAndTabs, conditionsAndTabs());
    }

    /** Names of the entries of the generated pack under STM32CubeMX. */
    static Set<String> packedCubeMx(Path project) throws Exception {
        // The pack is written into the project folder; only entries whose path contains
        // STM32CubeMX are kept.
        try (ZipFile zip = new ZipFile(project.resolve("Acme.Widgets.1.1.0.pack").toFile())) {
            return zip.stream().map(entry -> entry.getName()).filter(name -> name.contains("STM32CubeMX"))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }

    @Test
    void generatedPackHoldsTheMxFilesAndKeywordOnlyWithMxContent(@TempDir Path dir) throws Exception {
        File pack = TestProjects.samplePack(dir);
        assertEquals(List.of(), TestProjects.fromPack(dir, "mx", pack));
        fillMx();
        // Generating also copies the MX files into Files/STM32CubeMX, and the pdsc gets the
        // IMPLEMENTED_WITH_STM32CUBEMX text.
        assertEquals(List.of(), AppController.getProject().generatePack(""));
        Path files = dir.resolve("mx/Files");
        for (String name : List.of("Acme.Widgets_Modes.xml", "Acme.Widgets_Configs.xml", "templates/led_conf.ftl",
                "templates/app_cfg.ftl")) {
            assertTrue(Files.exists(files.resolve("STM32CubeMX").resolve(name)), name);
            assertTrue(packedCubeMx(dir.resolve("mx")).stream().anyMatch(entry -> entry.endsWith(name)), name);
        }
        assertTrue(Files.readString(files.resolve("Acme.Widgets.pdsc")).contains("IMPLEMENTED_WITH_STM32CUBEMX"));

        // A second project from the same pack, without fillMx, is the case with no MX content.
        assertEquals(List.of(), TestProjects.fromPack(dir, "plain", pack));
        assertEquals(List.of(), AppController.getProject().generatePack(""));
        files = dir.resolve("plain/Files");
        assertFalse(Files.exists(files.resolve("STM32CubeMX")));
        assertEquals(Set.of(), packedCubeMx(dir.resolve("plain")));
        assertFalse(Files.readString(files.resolve("Acme.Widgets.pdsc")).contains("IMPLEMENTED_WITH_STM32CUBEMX"));
    }

    @Test
    void deletedConditionBecomesAlwaysAndItsComponentCannotBeDeletedBefore(@TempDir Path dir) throws Exception {
        assertEquals(List.of(), TestProjects.fromPack(dir, "p", TestProjects.samplePack(dir)));
        fillMx();
        PdscComponents components = AppController.getPdscRoot().getPdscComponents();
        String bundleId = Tools.getBundleId(components.getBundlesList(true).get(0));
        // The bundle's first component is the one whose semaphore UseTemp uses, so it cannot be
        // deleted while that condition exists.
        String tempId = Tools.getComponentId(components.getBundlesList(true).get(0).getComponentList().get(0));

        List<String> errors = components.deleteComponent(tempId, bundleId);
        // The blocking condition is listed on its own indented line, and the component stays.
        assertTrue(errors.contains("    Condition: UseTemp"), errors.toString());
        assertNotNull(components.getComponent(tempId, bundleId));

        // Deleting UseTemp puts Always in its place for all three users: SPEED's startup mode,
        // LED's bundle mode and the config file.
        assertTrue(AppController.getMxConditions().deleteCondition("UseTemp"));
        MxRoot mxRoot = AppController.getMxRoot();
        assertEquals("Always", mxRoot.getUiParameter("SPEED", 0).getModeConditionList().get(STARTUP).getName());
        assertEquals("Always", mxRoot.getUiPlatformSetting("LED : BSP").getModeConditionList().get(BUNDLE).getName());
        assertEquals("Always", mxRoot.getUiConfigFile("app_cfg", STARTUP).getUiCondition().getName());
        assertEquals(null, AppController.getMxConditions().getUiCondition("UseTemp"));

        // With the condition gone the deletion goes through, and the two pack modes stay, since
        // removing a component of the bundle leaves the bundle's mode.
        assertEquals(List.of(), components.deleteComponent(tempId, bundleId));
        assertEquals(null, components.getComponent(tempId, bundleId));
        assertEquals(List.of(BUNDLE, STARTUP), modeNames());
    }
}
