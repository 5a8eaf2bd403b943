/*
 * Drives the pack view the way a user does, through the TestFX robot: it types into fields, clicks
 * buttons, and opens the target path popup directly with its parent controller set. Each test then
 * saves and checks what was written. Each test starts from a fresh project built from the sample
 * pack by PackViewTestBase.openPackView. save() returns projectFile.xml first and the .pdsc
 * second, so assertions read saved[0] and saved[1] accordingly.
 */
package com.st.configurator.view.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.pdscmanager.xml.common.Release;
import com.st.configurator.controller.AppController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.CheckBoxTreeCell;

import org.junit.jupiter.api.Test;

/**
 * The pack view's own forms (general attributes, license, releases, keywords), the taxonomy,
 * the requirements and the additional files.
 */
class PackViewTest extends PackViewTestBase {

	/**
	 * Creates a file under the temporary folder, creating missing parent folders first. The file's
	 * content is its own relative path. These files act as the sources that the popups place into
	 * the pack.
	 */
	private File file(String path) throws Exception {
		Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, path);
		return file.toFile();
	}

	@Test
	void generalAttributesApplyOnlyValidVendorAndName() throws Exception {
		TextField vendor = lookup("#tfVendor").query();
		Button apply = lookup("#btnApplyGeneral").query();
		// A vendor containing a space is refused: the field is styled fuchsia and Apply stays
		// disabled.
		fill(vendor, "Ac me");
		assertTrue(vendor.getStyle().contains("fuchsia"));
		assertTrue(apply.isDisabled());
		fill(vendor, "Acme2");
		// With a valid vendor but an empty name, Apply still stays disabled, so both fields must
		// be valid.
		fill(lookup("#tfName").query(), "");
		assertTrue(apply.isDisabled());
		fill(lookup("#tfName").query(), "Gadgets");
		fill(lookup("#tfDcore").query(), "Cortex-M7");
		clickOn(apply);
		// Once the change is applied, Apply turns disabled again until the next edit.
		assertTrue(apply.isDisabled());
		assertEquals("Acme2", AppController.getPdscRoot().getPackVendor());

		// The .pdsc file name comes from the applied vendor and pack name, here
		// Acme2.Gadgets.pdsc.
		String[] saved = save();
		assertTrue(saved[1].contains("<vendor>Acme2</vendor>") && saved[1].contains("<name>Gadgets</name>"), saved[1]);
		assertTrue(saved[1].contains("Dcore=\"Cortex-M7\""), saved[1]);
		assertTrue(saved[0].contains("<vendor>Acme2</vendor>"), saved[0]);
	}

	@Test
	void licenseThroughTheTargetPopup() throws Exception {
		File license = file("legal/COPYING.txt");
		// Setting the license controller as parent makes the popup's Apply fill the license field
		// of the general attributes.
		popup(TARGET_POPUP, "Target path selection", (PopPackComponentFilesTargetController p) -> {
			p.setParentLicenseController(AppController.getSubPdscViewController());
			p.updateSingleFile(license);
		});
		// Choosing the legal folder of the pack root gives the target path legal/COPYING.txt.
		clickOn(target().lookup((RadioButton r) -> r.getText().equals("[Pack Root Dir]/legal")).queryAs(RadioButton.class));
		clickOn(target().lookup("#btnApply").queryButton());
		assertEquals("legal/COPYING.txt", lookup("#tfLicense").queryAs(TextField.class).getText());
		clickOn("#btnApplyGeneral");

		String[] saved = save();
		assertTrue(saved[1].contains("<license>legal/COPYING.txt</license>"), saved[1]);
		// projectFile.xml pairs the source path, written with forward slashes, and the target path
		// with "::". The replace keeps this assertion true on Windows.
		assertTrue(saved[0].contains(license.getPath().replace(File.separatorChar, '/') + "::legal/COPYING.txt"), saved[0]);
	}

	@Test
	void releasesAddEditDelete() throws Exception {
		expand("Releases");
		TableView<Release> releases = lookup("#tvReleases").query();
		// A two-part version such as 1.2 keeps Add disabled.
		fill(lookup("#tfReleaseVersion").query(), "1.2");
		assertTrue(lookup("#btnAddRelease").queryButton().isDisabled());
		fill(lookup("#tfReleaseVersion").query(), "1.2.0");
		fill(lookup("#tfReleaseDate").query(), "2022-03-04");
		fill(lookup("#tfReleaseDescription").query(), "Third release");
		clickOn("#btnAddRelease");
		// A new release is inserted at the top of the table.
		assertEquals("1.2.0", releases.getItems().get(0).getVersion());
		// The sample pack has the releases 1.0.0 and 1.1.0, so adding one gives 2 + 1 = 3.
		assertEquals("Releases (3)", lookup("#tpReleases").queryAs(TitledPane.class).getText());

		// Clicking a row loads that release into the form, and Update then replaces its
		// description, "Initial release".
		clickOn("1.0.0");
		fill(lookup("#tfReleaseDescription").query(), "First release");
		clickOn("#btnUpdateRelease");
		clickOn("1.1.0");
		clickOn("#btnDeleteRelease");
		assertEquals(Arrays.asList("1.2.0", "1.0.0"), releases.getItems().stream().map(Release::getVersion).collect(Collectors.toList()));

		String pdsc = save()[1];
		// The .pdsc keeps the table's order, newest first.
		assertTrue(pdsc.indexOf("version=\"1.2.0\"") < pdsc.indexOf("version=\"1.0.0\""), pdsc);
		assertTrue(pdsc.contains("First release") && !pdsc.contains("Initial release"), pdsc);
		assertFalse(pdsc.contains("1.1.0"), pdsc);
	}

	@Test
	void keywordsAddAndDelete() throws Exception {
		expand("Keywords");
		// Widgets is already a keyword of the sample pack, so Add stays disabled for this
		// duplicate.
		fill(lookup("#tfKeyword").query(), "Widgets");
		assertTrue(lookup("#btnAddKeyword").queryButton().isDisabled());
		fill(lookup("#tfKeyword").query(), "Sensors");
		clickOn("#btnAddKeyword");
		clickOn("Widgets");
		clickOn("#btnDeleteKeyword");
		// Only Sensors remains, which shows the sample pack held no keyword other than Widgets.
		assertEquals(Collections.singletonList("Sensors"), lookup("#lvKeywords").queryAs(ListView.class).getItems());

		String pdsc = save()[1];
		assertTrue(pdsc.contains("<keyword>Sensors</keyword>") && !pdsc.contains("<keyword>Widgets</keyword>"), pdsc);
	}

	@Test
	void taxonomyDescriptionWithDoc() throws Exception {
		expand("Taxonomy");
		File doc = file("docs/drivers.html");
		// Ids such as #btnAdd and #tfDescription recur in other panes, so these lookups are scoped
		// to the taxonomy pane.
		ComboBox<String> cclass = lookup("#tpTaxonomy").lookup("#comboBoxClass").query();
		fill(cclass.getEditor(), "Drivers");
		fill(lookup("#tpTaxonomy").lookup("#tfDescription").query(), "Driver classes");
		// Reads a private field of SubPdscViewController by reflection, so the popup reports to
		// the same controller the view uses.
		SubTaxonomyController taxonomy = section("subTaxonomyController");
		popup(TARGET_POPUP, "Target path selection", (PopPackComponentFilesTargetController p) -> {
			p.setParentTaxonomyController(taxonomy);
			p.updateSingleFile(doc);
		});
		clickOn(target().lookup((RadioButton r) -> r.getText().equals("[Pack Root Dir]/docs")).queryAs(RadioButton.class));
		clickOn(target().lookup("#btnApply").queryButton());
		clickOn(lookup("#tpTaxonomy").lookup("#btnAdd").queryButton());
		clickOn("Sensors");
		clickOn(lookup("#tpTaxonomy").lookup("#btnDelete").queryButton());
		// The count stays at the sample pack's two entries because one was added and one deleted.
		assertEquals("Taxonomy (2)", lookup("#tpTaxonomy").queryAs(TitledPane.class).getText());

		String pdsc = save()[1];
		// Finds the single line holding the new description, so both attributes are checked on the
		// same element.
		String line = Arrays.stream(pdsc.split("\n")).filter(l -> l.contains("Driver classes")).findFirst().orElse("");
		assertTrue(line.contains("Cclass=\"Drivers\"") && line.contains("doc=\"docs/drivers.html\""), pdsc);
		assertFalse(pdsc.contains("Cgroup=\"Sensors\">Sensors"), pdsc);
	}

	@Test
	void requirementsNewEditDelete() throws Exception {
		expand("Requirements");
		// The Add button of the compilers pane opens the "Requirements" window; in() searches only
		// that window.
		clickOn(lookup("#tpReqComp").lookup("#btnAdd").queryButton());
		ComboBox<String> compiler = in("Requirements").lookup("#comboBoxCompiler").query();
		// Sets the value on the FX thread instead of typing it into the combo box.
		interact(() -> compiler.setValue("IAR"));
		fill(in("Requirements").lookup("#tfVersion").query(), "8.0.0");
		clickOn(in("Requirements").lookup("#btnApply").queryButton());

		ScrollPane scroll = lookup("#tpRequirements").lookup(".scroll-pane").query();
		// Scrolls to the bottom so the rows C and CMSIS get laid out; rowButton then waits until
		// the row's edit button exists.
		interact(() -> scroll.setVvalue(1));
		clickOn(rowButton("C", "edit18-button"));
		fill(in("Requirements").lookup("#tfVersion").query(), "11");
		clickOn(in("Requirements").lookup("#btnApply").queryButton());

		clickOn(rowButton("CMSIS", "edit18-button"));
		clickOn(in("Requirements").lookup("#btnDelete").queryButton());
		// One requirement added and one deleted leaves the sample pack's count of three.
		assertEquals("Requirements (3)", lookup("#tpRequirements").queryAs(TitledPane.class).getText());

		String pdsc = save()[1];
		assertTrue(pdsc.contains("name=\"IAR\"") && pdsc.contains("version=\"8.0.0\""), pdsc);
		assertTrue(pdsc.contains("version=\"11\"") && !pdsc.contains("CMSIS"), pdsc);
	}

	@Test
	void additionalFilesAddAndDelete() throws Exception {
		expand("Additional Files");
		File readme = file("extra/README.md");
		File notes = file("extra/notes.txt");
		SubTreeFilesController tree = section("subTreeFilesController");
		popup(TARGET_POPUP, "Target path selection", (PopPackComponentFilesTargetController p) -> {
			p.setParentUntrackedController(tree);
			// Gives the popup both files at once; the two remaining arguments are left null.
			p.updateAddFiles(Arrays.asList(readme, notes), null, null);
		});
		clickOn(target().lookup((RadioButton r) -> r.getText().equals("[Pack Root Dir]/extra")).queryAs(RadioButton.class));
		clickOn(target().lookup("#btnApply").queryButton());
		// Two after adding two files shows the sample pack starts with no additional files.
		assertEquals("Additional Files (2)", lookup("#tpUntracked").queryAs(TitledPane.class).getText());

		// Ticks the check box of the tree cell whose item text starts with README.md.
		clickOn(lookup((CheckBoxTreeCell<?> c) -> String.valueOf(c.getItem()).startsWith("README.md")).lookup(".check-box").queryAs(CheckBox.class));
		clickOn("#btnDeleteSelected");
		// Confirms the deletion in the dialog that follows.
		clickOn("OK");
		assertEquals("Additional Files (1)", lookup("#tpUntracked").queryAs(TitledPane.class).getText());

		save();
		// Additional files are recorded in .project/untrackedFilesList.txt rather than in the
		// .pdsc.
		String list = Files.readString(project.resolve(".project").resolve("untrackedFilesList.txt"));
		assertTrue(list.contains("extra/notes.txt") && !list.contains("README.md"), list);
		assertEquals(1, lookup("#tvUntracked").queryAs(TreeView.class).getRoot().getChildren().size());
	}
}
