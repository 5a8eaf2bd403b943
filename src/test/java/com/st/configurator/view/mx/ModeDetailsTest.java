/*
 * Opens the device mode in the MX view and reads its HTML summary from the web view. It then adds,
 * edits and deletes a single define, WIDGET_COUNT, checking the saved files after each step, so
 * each step depends on the one before.
 */
package com.st.configurator.view.mx;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Job 5: a mode shows its summary; its defines are added, edited and deleted, and reach the saved
 * MX files.
 */
class ModeDetailsTest extends MxViewFixture {

    @Test
    void modeSummaryAndDefines(@TempDir Path dir) throws Exception {
        openProject(dir);
        addParameter("gain", DEVICE);
        clickOn("Views").clickOn("MX view");
        clickOn("[Mode] " + DEVICE);
        WebEngine engine = lookup("#webView").queryAs(WebView.class).getEngine();
        // The summary loads asynchronously, so the load worker's state is polled on the FX thread
        // for up to 10 seconds, and the body text is read only after SUCCEEDED.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS,
                () -> WaitForAsyncUtils.asyncFx(() -> engine.getLoadWorker().getState() == Worker.State.SUCCEEDED).get());
        // The tab-separated row is the fixture's gain parameter: type integer, name gain and
        // default value 1.
        String summary = WaitForAsyncUtils.asyncFx(() -> (String) engine.executeScript("document.body.innerText")).get();
        assertTrue(summary.contains("Parameters table ( 1 )") && summary.contains("integer\tgain\t1"), summary);

        clickOn("Define");
        clickOn("Add Define");
        type("#tfType", "define");
        type("#tfName", "WIDGET_COUNT");
        type("#tfValue", "4");
        type("#tfCondition", "gain");
        clickOn("#btnApply");
        assertTrue(lookup("WIDGET_COUNT").tryQuery().isPresent());
        String mx = save();
        assertTrue(mx.contains("<Define Condition=\"gain\" Name=\"WIDGET_COUNT\" Type=\"define\" Value=\"4\"/>"), mx);

        clickOn("Edit");
        type("#tfValue", "8");
        clickOn("#btnApply");
        mx = save();
        assertTrue(mx.contains("<Define Condition=\"gain\" Name=\"WIDGET_COUNT\" Type=\"define\" Value=\"8\"/>"), mx);
        // The absence of Value="4" shows the edit replaced the define rather than adding a second
        // one.
        assertFalse(mx.contains("Value=\"4\""), mx);

        clickOn("Delete");
        answer("OK");
        // After the delete, the mode details box is hidden and the define is gone from the saved
        // files.
        assertFalse(lookup("#vBoxModeDetails").query().isVisible());
        assertFalse(save().contains("WIDGET_COUNT"));
    }
}
