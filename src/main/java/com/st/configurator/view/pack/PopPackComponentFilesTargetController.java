/*
 * Popup that asks where in the pack the files chosen elsewhere should go, and then hands the
 * computed pack paths back to the window that opened it. Callers first register one parent through
 * a setParent method. They then call updateAddFiles, updateAddInclude or updateSingleFile, which
 * stores the files and fills the radio buttons with candidate paths built from the source folder's
 * ancestors. The text field is checked on every edit, and any leading rules-derived folder in it
 * stays read-only. Apply maps each file to a target path. It then records it as an untracked file,
 * a library entry, or a document, license or taxonomy path, depending on which parent was set.
 */
package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.util.CubeRulesManager;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PopPackComponentFilesTargetController extends MovableSizableWindow implements Initializable {

    static final Logger LOG = LogManager.getLogger(PopPackComponentFilesTargetController.class.getName());

    /**
     * Accepts one or more characters that are none of backslash, colon, *, ?, double quote, <, >
     * or |, so Windows-style separators and drive letters are rejected.
     */
    private static final String PATTERN_TARGETLOCATION = "^[^\\\\:*?\"<>|]+$";

    @FXML
    private VBox vbTargetPathHelper;

    @FXML
    private TextField tfTargetPath;

    @FXML
    private Button btnApply;
    @FXML
    private Button btnCancel;

    private String sourcePath;
    private List<File> filesToAdd;
    private List<LibraryFile> libFileListToAdd;
    private UITableItem item;
    private PopPackComponentController parentController;
    private SubTreeFilesController parentUntrackedController;
    private PopPackExampleController parentExampleController;
    private PopPackComponentController parentBDocController;
    private SubPdscViewController licenseController;
    private SubTaxonomyController taxonomyController;
    private File initParentFile;
    private String fileFolder;
    private String rootDir;
    /**
     * Keeps the candidate radio buttons mutually exclusive.
     */
    private ToggleGroup group = new ToggleGroup();
    private boolean isCubeRulesCompliant;

    /**
     * Re-validates after every text change so Apply is enabled only while the path is valid.
     */
    private ChangeListener<String> updateListener = new ChangeListener<String>() {

        @Override
        public void changed(ObservableValue<? extends String> o, String oldValue, String newValue) {
            checkAllFields();
        }
    };

    @FXML
    private Label lblNoCubeRules;

    @FXML
    private Label lblCustom;

    /**
     * An empty path is accepted; a non-empty path that fails the pattern, or whose ".." segments
     * climb above the pack root, disables Apply.
     */
    private void checkAllFields() {
        // For example, "a/../../b" normalizes to null because it climbs above the root, so Apply
        // is disabled.
        boolean error = false;

        // TARGET
        error |= Tools.isErrorAndSetStyle(
            tfTargetPath,
            !tfTargetPath.getText().matches(PATTERN_TARGETLOCATION) && !tfTargetPath.getText().isEmpty()
                || FilenameUtils.normalize(StringUtils.removeStart(tfTargetPath.getText(), "/"), true) == null);

        btnApply.setDisable(error);
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        moveAndResizeInit(800, 600);
        tfTargetPath.textProperty().addListener(updateListener);
        // Read once here, so rule compliance is fixed for the life of the popup.
        isCubeRulesCompliant = AppController.getProject().isCubeRulesCompliant();
        fileFolder = "";
        rootDir = "";
    }

    @FXML
    private void apply(MouseEvent event) {
        // The returned target is the one computed for the last file processed; the example parent
        // uses it as its folder.
        String target = prepareFiles();
        if (parentUntrackedController != null) {
            parentUntrackedController.update();
            AppController.setProjectNotSaved(true);
        }
        if (parentController != null) {
            parentController.updateTreeFiles();
            parentController.setPendingApply();
        }
        if (parentExampleController != null) {
            parentExampleController.setTfExampleFolder(target);
        }

        closeFrame();
    }

    /**
     * The target text field is the base for every file. Each file's path relative to sourcePath
     * (or to initParentFile) is appended to it, and the result is normalized with "/" separators.
     * With sourcePath "/home/u/src", file "/home/u/src/drv/a.c" and text "Mw/X", name is
     * "/drv/a.c" and the target becomes "Mw/X/drv/a.c".
     */
    String prepareFiles() {
        String target = "";
        for (File file : filesToAdd) {
            String category = getCategory(file);
            String name = StringUtils.remove(FilenameUtils.separatorsToUnix(file.toString()), sourcePath);
            // ADD method path by adding folders if any
            if (initParentFile != null) {
                target = FilenameUtils.separatorsToUnix(StringUtils.remove(file.toString(), initParentFile.toString()));
                target = new StringBuilder().append(tfTargetPath.getText()).append("/").append(StringUtils.removeStart(target, "/")).toString();
            } else {
                if (parentExampleController != null && isCubeRulesCompliant) {
                    // Here every file gets the typed folder alone, and the source folder name is
                    // passed on without slashes.
                    target = StringUtils.removeStart(tfTargetPath.getText(), "/");
                    parentExampleController.setFolderSourceName(StringUtils.remove(name, "/"));
                } else {
                    target = StringUtils.removeStart(new StringBuilder().append(tfTargetPath.getText()).append("/").append(name).toString(), "/");
                }
            }

            // normalize path
            target = StringUtils.removeStart(target, "/"); // avoid double / at start
            // Collapses the double slash produced by joining text and name, and resolves "." and
            // ".." segments.
            target = FilenameUtils.normalize(target, true);

            if (item == null && parentExampleController == null) {
                // The document, license and taxonomy parents each take a single path, so the loop
                // stops after the first file.
                if (parentBDocController != null) {
                    parentBDocController.setBDoc(FilenameUtils.separatorsToUnix(file.toString()), target);
                    break;
                }

                if (licenseController != null) {
                    licenseController.setLicense(FilenameUtils.separatorsToUnix(file.toString()), target);
                    break;
                }

                if (taxonomyController != null) {
                    taxonomyController.setDoc(FilenameUtils.separatorsToUnix(file.toString()), target);
                    break;
                }
                UiPackFile uiUntrackedFile = new UiPackFile(file.toString(), target);
                AppController.getPdscRoot().getPdscUntrackedFiles().addUntrackedFile(uiUntrackedFile);
            } else {
                if ((libFileListToAdd != null)) {
                    String newLibFile = "";
                    if (category.equals("include")) {
                        // Directories get a trailing '/' so that "path/dir" and "path/dir_toto" are told apart
                        String sourceFile = new StringBuilder().append(FilenameUtils.separatorsToUnix(file.toString())).append("/").toString();
                        String targetFile = new StringBuilder().append(FilenameUtils.separatorsToUnix(target)).append("/").toString();
                        sourceFile = FilenameUtils.normalize(sourceFile);
                        targetFile = FilenameUtils.normalize(targetFile);
                        // Library entries are stored as "source::target", with the category from
                        // getCategory.
                        newLibFile = new StringBuilder().append(sourceFile).append("::").append(targetFile).toString();
                    } else {
                        newLibFile = new StringBuilder().append(FilenameUtils.separatorsToUnix(file.toString())).append("::").append(target).toString();
                    }
                    LibraryFile libFile = new LibraryFile(newLibFile, category);
                    libFileListToAdd.add(libFile);
                }
            }
        }
        return target;
    }

    @FXML
    private void cancel(MouseEvent e) {
        closeFrame();
    }

    // ADD
    void updateAddFiles(List<File> files, UITableItem component, List<LibraryFile> fileList) {
        // The first file acts as the selected folder. If it is a regular file, its own parent
        // becomes sourcePath.
        updateAddFolder(files.get(0), files, component, fileList);
    }

    void updateAddInclude(File selectedFolder, UITableItem item, List<LibraryFile> fileList) {
        List<File> files = new ArrayList<>();
        files.add(selectedFolder);
        // Rooting at the include folder's parent keeps the folder's own name in the target, e.g.
        // "/inc" for folder "/p/inc".
        updateAddFolder(selectedFolder.getParentFile(), files, item, fileList);
    }

    // single file: the parent folder is used
    void updateSingleFile(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        // The parent folder is a directory, so a radio button for the typed text alone is also
        // offered.
        updateAddFolder(file.getParentFile(), files, null, null);
    }

    /**
     * Sets the state that prepareFiles reads, computes the read-only prefix from the item, and
     * then adds one radio button per ancestor of sourcePath. With sourcePath "/home/u/src", the
     * candidates are "src" (ancestor "/home/u"), "u/src" (ancestor "/home") and "home/u/src" (the
     * root).
     */
    void updateAddFolder(File selectedFolder, List<File> files, UITableItem item, List<LibraryFile> fileList) {
        filesToAdd = files;
        libFileListToAdd = fileList;
        this.item = item;
        File parentFile = selectedFolder;
        initParentFile = selectedFolder;
        // item must be assigned before this call, since getFileFolder reads it.
        fileFolder = getFileFolder();
        rootDir = "[Pack Root Dir]/" + fileFolder;
        if (isCubeRulesCompliant && item != null && !item.getType().equals("bundle") && !fileFolder.isEmpty()) {
            lblNoCubeRules.setText("Proposed paths built from STM32CubeMX Rules path + file source path : ");
            lblCustom.setText("(First part built from STM32CubeMX Rules is mandatory and read-only)");
        }
        setText(fileFolder);

        // Add File(s) case : auto proposal
        if (selectedFolder.isDirectory()) {
            sourcePath = FilenameUtils.separatorsToUnix(parentFile.toString());
            addRadioButton("");
        } else {
            // Need to add folder
            sourcePath = FilenameUtils.separatorsToUnix(parentFile.getParent());
        }
        LOG.trace(new StringBuilder().append("sourcePath:").append(sourcePath).toString());
        while (parentFile.getParentFile() != null) {
            parentFile = parentFile.getParentFile();
            String tempTarget;
            // At the file system root the whole source path is proposed
            if (FilenameUtils.separatorsToUnix(parentFile.toString()).equals("/")) {
                tempTarget = sourcePath;
            } else {
                // Pattern.quote keeps regex characters in folder names from being interpreted when
                // the ancestor prefix is cut off.
                tempTarget = sourcePath.replaceFirst(Pattern.quote(FilenameUtils.separatorsToUnix(parentFile.toString())), "");
            }
            tempTarget = StringUtils.removeStart(FilenameUtils.normalize(tempTarget, true), "/");
            addRadioButton(tempTarget);
        }
        initParentFile = null;
    }

    /**
     * Adds a rules-compliant candidate, selects it and puts its path into the text field.
     */
    public void addRadioButtonCubeRules(String rbId) {
        Label cubeRulesPath = new Label("... or compliant with STM32Cube Expansion rules");
        vbTargetPathHelper.getChildren().add(cubeRulesPath);
        addRadioButton(rbId).setSelected(true);
        setTfTargetPathText(rbId);
    }

    private RadioButton addRadioButton(String rbId) {
        // The label shows the pack-root prefix, and the id keeps the bare relative path for
        // changePath.
        RadioButton rb = new RadioButton(new StringBuilder().append(rootDir).append(rbId).toString());
        rb.setToggleGroup(group);
        rb.setId(rbId);
        rb.setMnemonicParsing(false);
        rb.setOnMouseClicked(changePath);
        vbTargetPathHelper.getChildren().add(rb);
        return rb;
    }

    private EventHandler<MouseEvent> changePath = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent click) {
            // Prefixes the chosen candidate with fileFolder, so the read-only part is kept when
            // switching candidates.
            setText(new StringBuilder().append(fileFolder).append(((RadioButton) click.getSource()).getId()).toString());
        }
    };

    /**
     * The setters fix which parent prepareFiles and apply report to; the branch taken depends on
     * which references are non-null.
     */
    void setParentController(PopPackComponentController controller) {
        parentUntrackedController = null;
        parentController = controller;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = null;
    }

    void setParentUntrackedController(SubTreeFilesController controller) {
        parentUntrackedController = controller;
        parentController = null;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = null;
        parentExampleController = null;
    }

    void setParentExampleController(PopPackExampleController controller) {
        parentExampleController = controller;
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = null;
    }

    void setParentBDocController(PopPackComponentController controller) {
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = controller;
        licenseController = null;
        taxonomyController = null;
        parentExampleController = null;
    }

    void setParentLicenseController(SubPdscViewController controller) {
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = null;
        licenseController = controller;
        taxonomyController = null;
        parentExampleController = null;
    }

    void setParentTaxonomyController(SubTaxonomyController controller) {
        parentUntrackedController = null;
        parentController = null;
        parentBDocController = null;
        licenseController = null;
        taxonomyController = controller;
        parentExampleController = null;
    }

    // **********
    //  Category
    // **********
    private String getCategory(File file) {
        // Directories are checked after the extension lookup, so a folder named "x.c" is still
        // treated as "include".
        String extension = FilenameUtils.getExtension(file.toString());
        if (file.isDirectory()) {
            extension = "directory";
        }
        // Matching ignores case, e.g. "Foo.H" gives "header"; "tmp" also counts as source, and any
        // unlisted extension gives "other".
        switch (extension.toLowerCase()) {
            case "license":
            case "readme":
            case "url":
            case "doc":
            case "xsd":
            case "html":
            case "chm":
            case "txt":
                return "doc";

            case "h":
                return "header";

            case "c":
                return "source";

            case "cpp":
                return "sourceCpp";

            case "s":
            case "asm":
                return "sourceAsm";

            case "a":
            case "lib":
            case "7z":
                return "library";

            case "directory":
                return "include";

            case "sct":
                return "linkerScript";

            case "img":
                return "image";

            case "tmp":
                return "source";

            default:
                return "other";
        }
    }

    private String getFileFolder() {
        // Returns the rules-derived folder only for component or api items in a compliant project;
        // bundles, other items and non-compliant projects get "".
        if (isCubeRulesCompliant && item != null && !item.getType().equals("bundle")) {
            if (item.getType().equals("component")) {
                return CubeRulesManager.getFileFolderStructure(((UITableComponent) item).getComponent(), false);
            } else {
                if (item.getType().equals("api")) {
                    return CubeRulesManager.getFileFolderStructureAPI(((UITableApi) item).getApi(), false);
                }
            }
        }
        return "";
    }

    private void setText(String inputString) {
        // The formatter is removed first, because the filter would otherwise reject a replacement
        // that touches the protected prefix.
        tfTargetPath.setTextFormatter(null);
        tfTargetPath.setText(inputString);

        // the leading fileFolder part of the text stays read-only
        UnaryOperator<TextFormatter.Change> filter = c -> {
            // Rejects any edit whose caret or selection anchor falls inside the prefix; with
            // fileFolder "Drivers/X/" (10 characters), typing at position 5 is refused.
            if (c.getCaretPosition() < fileFolder.length() || c.getAnchor() < fileFolder.length()) {
                return null;
            } else {
                return c;
            }
        };

        tfTargetPath.setTextFormatter(new TextFormatter(filter));
    }

    void setTfTargetPathText(String text) {
        // Sets the text directly, without resetting the formatter that protects the prefix.
        tfTargetPath.setText(text);
    }
}
