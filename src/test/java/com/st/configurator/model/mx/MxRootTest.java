/*
 * Tests of the MX model behind AppController. They check that mode names follow a bundle rename
 * and components moving into and out of bundles, that parameter instances are renumbered yet keep
 * their values, and that updates used in no mode or reusing an id are refused. Each test first
 * builds a project from the sample pack in its own temp folder with TestProjects.fromPack and
 * requires an empty error list. It then calls MxRoot and PdscComponents directly instead of
 * clicking through the window. Several tests save, close and reopen the project, so the values
 * they check are those read back from disk.
 */
package com.st.configurator.model.mx;

import static com.st.configurator.model.mx.MxProjectTest.BUNDLE;
import static com.st.configurator.model.mx.MxProjectTest.STARTUP;
import static com.st.configurator.model.mx.MxProjectTest.condition;
import static com.st.configurator.model.mx.MxProjectTest.modeNames;
import static com.st.configurator.model.mx.MxProjectTest.parameter;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.TestProjects;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiDefine;
import com.st.configurator.exchange.UiParameter;
import com.st.configurator.exchange.UiPlatformSetting;
import com.st.configurator.model.Project;
import com.st.configurator.model.pack.PdscComponents;
import com.st.configurator.util.Tools;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxToolkit;

/**
 * Rules the MX jobs rest on: mode names through bundle changes, and parameter instances.
 */
class MxRootTest {

    /**
     * Runs once for the class, so all tests share one main window and the AppController state it
     * sets up; closeMainWindow tears its stages down after the last test.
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
     * Each step must return an empty error list, so the test stops at the first step that reports
     * a problem. setSaveOnly(true) is set before saveProject, and the reopen goes through
     * openProject with the same folder.
     */
    static void saveCloseAndReopen(Path project) throws Exception {
        Project p = AppController.getProject();
        p.setSaveOnly(true);
        assertEquals(List.of(), p.saveProject());
        p.closeProject();
        assertEquals(List.of(), p.openProject(project.toString()));
    }

    /**
     * Names of the defines of the given mode, in the order the mode lists them.
     */
    static List<String> defines(String modeName) {
        return AppController.getMxRoot().getMxMode(modeName).getUiDefinesList().stream().map(UiDefine::getName)
                .collect(Collectors.toList());
    }

    @Test
    void modeNamesFollowBundleRenameAndMovesInAndOutAndMatchTheSavedFiles(@TempDir Path dir) throws Exception {
        assertEquals(List.of(), TestProjects.fromPack(dir, "p", TestProjects.samplePack(dir)));
        PdscComponents components = AppController.getPdscRoot().getPdscComponents();
        // The define is put on the BUNDLE mode before the rename, so the asserts below can check
        // that it moves with the mode to its new name.
        AppController.getMxRoot().updateMxDefine(new UiDefine("int", "IN_BUNDLE", "1", "all", BUNDLE), null);

        // The id is read before setName because updateBundle is given the old id to find the
        // bundle it replaces.
        Bundle bundle = components.getBundlesList(true).get(0);
        String bundleId = Tools.getBundleId(bundle);
        bundle.setName("Widgets");
        assertEquals(List.of(), components.updateBundle(bundle, bundleId));
        // The rename gives the bundle's mode its new name, here "Widgets Board Extension", and
        // leaves the STARTUP mode in place.
        assertEquals(List.of("Widgets Board Extension", STARTUP), modeNames());
        assertEquals(List.of("IN_BUNDLE"), defines("Widgets Board Extension"));

        // The startup component is copied, the copy is pointed at the bundle, and it replaces the
        // original by its old id. The STARTUP mode then disappears, and the bundle's mode is the
        // only one left.
        Component startup = components.getComponentsList(true).get(0);
        Component moved = new Component(startup);
        moved.setParentBundle(bundle);
        assertEquals(List.of(), components.updateComponent(moved, Tools.getComponentId(startup), false));
        assertEquals(List.of("Widgets Board Extension"), modeNames());

        // Clearing the parent bundle name moves each component of the bundle out again. Each
        // becomes a mode of its own, and IN_BUNDLE ends up on "Board Extension Startup Core".
        for (Component inBundle : components.getBundlesList(true).get(0).getComponentList()) {
            Component out = new Component(inBundle);
            out.setParentBundleName("");
            assertEquals(List.of(), components.updateComponent(out, Tools.getComponentId(inBundle), false));
        }
        List<String> modes = List.of("Board Extension Sensors Temp Fast", "Board Extension Display",
                "Board Extension Startup Core");
        assertEquals(modes, modeNames());
        assertEquals(List.of("IN_BUNDLE"), defines("Board Extension Startup Core"));

        // The same three mode names and the define must come back from the saved files.
        saveCloseAndReopen(dir.resolve("p"));
        assertEquals(modes, modeNames());
        assertEquals(List.of("IN_BUNDLE"), defines("Board Extension Startup Core"));
    }

    /** Every parameter as name, instance and default value. */
    static List<String> instances() {
        // Joins name, instance and default value with no separator before the instance, so CH at
        // instance 1 with default a reads "CH1=a".
        return AppController.getMxRoot().getAllUiParameters().stream()
                .map(parameter -> parameter.getName() + parameter.getInstance() + "=" + parameter.getDefaultValue())
                .collect(Collectors.toList());
    }

    @Test
    void parameterInstancesStayNumberedTogetherAndKeepTheirValues(@TempDir Path dir) throws Exception {
        assertEquals(List.of(), TestProjects.fromPack(dir, "p", TestProjects.samplePack(dir)));
        MxRoot mxRoot = AppController.getMxRoot();
        // A single parameter of a name has instance 0, as CH0 and P0 show.
        assertEquals(List.of(), mxRoot.updateParameter(parameter("CH", "integer", "a", "Always", "Never"), null));
        assertEquals(List.of(), mxRoot.updateParameter(parameter("P", "integer", "p", "Always", "Always"), null));
        assertEquals(List.of("CH0=a", "P0=p"), instances());
        // Adding two more CH parameters renumbers all three from 1, and the first keeps its value
        // a. P, a different name, stays P0.
        for (String value : List.of("b", "c")) {
            assertEquals(List.of(), mxRoot.updateParameter(parameter("CH", "integer", value, "Always", "Never"), null));
        }
        assertEquals(List.of("CH1=a", "CH2=b", "CH3=c", "P0=p"), instances());

        // After instance 2 (value b) is deleted and the project is reopened, c has moved down to
        // instance 2.
        mxRoot.deleteParameter("CH", 2);
        saveCloseAndReopen(dir.resolve("p"));
        assertEquals(List.of("CH1=a", "CH2=c", "P0=p"), instances());
        // The parameter that moved down keeps its own mode conditions, Never for STARTUP.
        assertEquals("Never", mxRoot.getUiParameter("CH", 2).getModeConditionList().get(STARTUP).getName());

        // Passing the current parameter as the second argument edits it in place. The edited copy
        // must carry the same instance, so only CH2's value changes.
        UiParameter second = mxRoot.getUiParameter("CH", 2);
        UiParameter edited = parameter("CH", "integer", "d", "Always", "Never");
        edited.setInstance(2);
        assertEquals(List.of(), mxRoot.updateParameter(edited, second));
        assertEquals(List.of("CH1=a", "CH2=d", "P0=p"), instances());
    }

    @Test
    void updatesUsedInNoModeOrTakingAnExistingIdAreRefused(@TempDir Path dir) throws Exception {
        assertEquals(List.of(), TestProjects.fromPack(dir, "p", TestProjects.samplePack(dir)));
        MxRoot mxRoot = AppController.getMxRoot();
        // With Never as both conditions the parameter is in no mode, so the call returns this
        // message and adds nothing.
        assertEquals(List.of("- parameter used in no mode."),
                mxRoot.updateParameter(parameter("NONE", "integer", "0", "Never", "Never"), null));
        assertEquals(List.of(), mxRoot.getAllUiParameters());

        // LED is Always in BUNDLE and Never in STARTUP, and OTHER is the reverse, so both are in
        // some mode and both are accepted.
        UiPlatformSetting led = new UiPlatformSetting("LED", "BSP");
        led.addModeCondition(BUNDLE, condition("Always"));
        led.addModeCondition(STARTUP, condition("Never"));
        assertEquals(List.of(), mxRoot.updatePlatformSetting(led, null));
        UiPlatformSetting other = new UiPlatformSetting("OTHER", "BSP");
        other.addModeCondition(BUNDLE, condition("Never"));
        other.addModeCondition(STARTUP, condition("Always"));
        assertEquals(List.of(), mxRoot.updatePlatformSetting(other, null));
        // The id of a platform setting is "name : type". Adding LED a second time is refused with
        // that id in the message.
        assertEquals(List.of("- platform setting already exists: LED : BSP"), mxRoot.updatePlatformSetting(led, null));
        // Editing LED into a copy named OTHER is refused because it would take OTHER's id.
        // Afterwards there are still two settings, and LED keeps its conditions.
        UiPlatformSetting renamed = new UiPlatformSetting(led);
        renamed.setName("OTHER");
        assertEquals(List.of("- platform setting already exists: OTHER : BSP"), mxRoot.updatePlatformSetting(renamed, led));
        assertEquals(2, mxRoot.getAllUiPlatformSettings().size());
        assertEquals("Always", mxRoot.getUiPlatformSetting("LED : BSP").getModeConditionList().get(BUNDLE).getName());
    }
}
