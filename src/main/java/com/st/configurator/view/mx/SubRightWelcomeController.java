/*
 * Lets the user attach or detach two per-pack template files, a header one and a source one, that
 * live in the project's template directory. initialize builds both expected file names from the
 * pack name and then calls checkTemplateFolder. Each browse or remove action changes the directory
 * and then calls checkTemplateFolder again. The status labels, icons and remove buttons therefore
 * always follow what is on disk rather than what the last action reported.
 */
package com.st.configurator.view.mx;

import com.st.configurator.controller.AppController;
import com.st.configurator.util.Tools;
import com.st.configurator.view.PopCloneProjectController;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubRightWelcomeController implements Initializable {

    static final Logger LOG = LogManager.getLogger(SubRightWelcomeController.class.getName());

    private static final String LABEL_OKTEMPLATE = "Template available";
    private static final String LABEL_NOTEMPLATE = "No template selected";

    @FXML
    private Label lblProjectName;
    @FXML
    private Label lblTemplateH;
    @FXML
    private Label lblTemplateC;
    @FXML
    private Label lblInfoTemplateH;
    @FXML
    private Label lblInfoTemplateC;
    @FXML
    private Button btnTemplateH;
    @FXML
    private Button btnTemplateC;
    @FXML
    private Button btnRemoveTemplateH;
    @FXML
    private Button btnRemoveTemplateC;

    private String templateHName;
    private String templateCName;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // With pack name "Foo" this gives "app_Foo_h.ftl", and the next line gives
        // "app_Foo_c.ftl"; both names are fixed for the life of the controller.
        templateHName = new StringBuilder().append("app_").append(AppController.getPdscRoot().getUiGeneralAttributes().getPackName()).append
        ("_h.ftl").toString();
        templateCName = new StringBuilder().append("app_").append(AppController.getPdscRoot().getUiGeneralAttributes().getPackName()).append
        ("_c.ftl").toString();
        lblProjectName.setText(new StringBuilder().append("Project ").append(AppController.getRootControllerHandler().getProjectName()).toString());
        lblTemplateH.setText(templateHName);
        lblTemplateC.setText(templateCName);
        // Must run after the two names are set, since it builds the file paths from them.
        checkTemplateFolder();
    }

    @FXML
    private void browseTemplateH() {
        // The warning set from the copy result is overwritten right away by checkTemplateFolder,
        // so the final display is whatever exists on disk.
        setTemplateHWarning(browseTemplate(templateHName));
        checkTemplateFolder();
    }

    @FXML
    private void browseTemplateC() {
        setTemplateCWarning(browseTemplate(templateCName));
        checkTemplateFolder();
    }

    @FXML
    private void removeTemplateH() {
        removeTemplate(templateHName);
        checkTemplateFolder();
    }

    @FXML
    private void removeTemplateC() {
        removeTemplate(templateCName);
        checkTemplateFolder();
    }

    /**
     * Returns true only when a file was chosen and copied; a cancelled dialog or a failed copy
     * returns false.
     */
    private boolean browseTemplate(String templateName) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Select a template file.");
        // The filter pattern is the full expected file name rather than "*.ext", so the dialog
        // offers only files with exactly that name.
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(new StringBuilder().append("Template : ").append(templateName).toString(), new String[] {templateName});
        fileChooser.getExtensionFilters().add(extFilter);

        // The last folder used is kept in the user preferences and reused as the starting folder,
        // but only if it still exists.
        String lastPathName = Preferences.userRoot().node("stm_packconfig").get("last_application_template_path", "");
        final File lastPath = new File(lastPathName);
        if (lastPath.exists()) {
            fileChooser.setInitialDirectory(lastPath);
        }
        File selectedFile = fileChooser.showOpenDialog(AppController.getRootWindow());

        if (selectedFile != null) {
            Preferences.userRoot().node("stm_packconfig").put("last_application_template_path", selectedFile.getParent());
            try {
                // The copy keeps the selected file's own name and overwrites any template already
                // there.
                File file =  new File(new StringBuilder().append(AppController.getProject().getTemplateDirectory()).append("/").append(selectedFile.getName()).toString());
                Files.copy(
                    selectedFile.toPath(),
                    file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(PopCloneProjectController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return false;
    }

    /**
     * A missing file is ignored, and a failed delete is only traced; the caller's refresh then
     * still shows the template as present.
     */
    private void removeTemplate(String templateName) {
        File fileToRemove =  new File(new StringBuilder().append(AppController.getProject().getTemplateDirectory()).append("/").append(templateName).toString());
        if (fileToRemove.exists()) {
            try {
                Files.delete(fileToRemove.toPath());
            } catch (IOException e) {
                LOG.trace(new StringBuilder().append("Error removing template file :").append(e.getStackTrace()).toString());
            }
        }
    }

    private void checkTemplateFolder() {
        File templateHFile =  new File(new StringBuilder().append(AppController.getProject().getTemplateDirectory()).append("/").append(templateHName).toString());
        File templateCFile =  new File(new StringBuilder().append(AppController.getProject().getTemplateDirectory()).append("/").append(templateCName).toString());
        boolean hExists = templateHFile.exists();
        boolean cExists = templateCFile.exists();
        setTemplateCWarning(cExists);
        setTemplateHWarning(hExists);
        // The indexes used below assume this list holds only the existing templates, with the
        // header one first; when only the source template exists it is at index 0.
        List<String> templateList = AppController.getProject().getFilesManager().getCodeTemplateList();
        if (hExists) {
            lblTemplateH.setText(templateList.get(0));
            if (cExists) {
                lblTemplateC.setText(templateList.get(1));
            }
        } else if (cExists) {
            lblTemplateC.setText(templateList.get(0));
        }
    }

    /**
     * Shows the ok icon and the remove button when a template is provided, and the ko icon with
     * the remove button hidden otherwise.
     */
    private void setTemplateHWarning(boolean isProvided) {
        if (isProvided) {
            lblInfoTemplateH.setText(LABEL_OKTEMPLATE);
            lblInfoTemplateH.setGraphic(Tools.cssIcon("img-view-ok"));
            btnRemoveTemplateH.setVisible(true);
        } else {
            lblInfoTemplateH.setText(LABEL_NOTEMPLATE);
            lblInfoTemplateH.setGraphic(Tools.cssIcon("img-view-ko"));
            btnRemoveTemplateH.setVisible(false);
        }
    }

    private void setTemplateCWarning(boolean isProvided) {
        if (isProvided) {
            lblInfoTemplateC.setText(LABEL_OKTEMPLATE);
            lblInfoTemplateC.setGraphic(Tools.cssIcon("img-view-ok"));
            btnRemoveTemplateC.setVisible(true);
        } else {
            lblInfoTemplateC.setText(LABEL_NOTEMPLATE);
            lblInfoTemplateC.setGraphic(Tools.cssIcon("img-view-ko"));
            btnRemoveTemplateC.setVisible(false);
        }
    }

}
