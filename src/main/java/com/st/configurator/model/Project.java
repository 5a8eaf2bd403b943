/*
 * Runs the life of one project folder: creating it empty or from a pack file, opening, saving,
 * cloning, closing, and building a pack archive from it. The open project is held as a
 * FilesManager bound to projectDirectory plus persistentPdscPackages, and data moves between disk
 * and the shared pdsc and MX models reached through AppController. On every write the PdscPackages
 * object is rebuilt from the model, either as the project file or as the pdsc file. MX data is
 * read and written through an Engine built on fresh XML managers. Failures come back as lists of
 * message strings rather than exceptions, except IOException, and generatePack calls saveProject
 * before its own steps.
 */
package com.st.configurator.model;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGeneralAttributes;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.exchange.UiProject;
import com.st.configurator.model.mx.MxDefine;
import com.st.configurator.util.Tools;
import com.st.ipmodeconfigmanager.engine.Engine;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.ImpXmlManager;
import com.st.ipmodeconfigmanager.xmlManager.XmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.IPConfigFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefBspComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefComponent;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfig;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IPModeFileManage;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds at most one open project. closeProject sets filesManager and persistentPdscPackages to
 * null, and only a create, open or save-as call sets filesManager again, so saveProject,
 * generatePack and the template getters need a project to be open.
 */
public class Project {

      static final Logger LOG = LogManager.getLogger(Project.class.getName());

      // Exception messages
      private static final String PDSC_READING_ERR = "- pdsc file reading error.";
      private static final String PDSC_CREATION_ERR = "- pdsc file creation error.";
      private static final String PDSC_NB_ERR = "- pdsc file not found or more than one pdsc file in the pack.";

      private static final String PROJECTFILE_READING_ERR = "- project file reading error.";
      private static final String PROJECTFILE_CREATION_ERR = "- project file creation error.";

      private static final String FOLDER_EXISTING_ERR = "- Project folder already exists.";
      private static final String FOLDER_INSIDE_ORIGINAL_PROJECT_ERR = "- Cloned project folder can not be inside the original project.";
      private static final String FOLDER_PACK_DESTINATION_ERR = "- Pack destination folder does not exists.";
      /**
       * Header line that checkMxProject puts before its list of refParameter messages, and only
       * when that list is not empty.
       */
      private static final String MXPROJECT_OPENING_ERR = "MX Mode/Config files errors:";
      /**
       * checkMxProject places the parameter name between this text and the text that follows,
       * giving one message per parameter name.
       */
      private static final String REFPARAMETER_MISSING_ERR1 = "- refParameter missing for ";
      private static final String REFPARAMETER_MISSING_ERR2 = " parameter. (\"Added\" attribute missing in a ReConfigFile or no RefConfigFile)";
      private static final String OPEN_PROJECT_ERR = "- open project error.";
      private static final String MXPROJECT_SAVING_ERR = "- MX files saving error: ";
      private static final String FILES_FOLDER_DELETE_ERR1 = "Failed to delete the folder ";
      /**
       * generatePack adds this text right after FILES_FOLDER_DELETE_ERR1 joined with the folder's
       * absolute path, so the user gets both messages when the Files folder survives deletion.
       */
      private static final String FILES_FOLDER_DELETE_ERR2  ="May be due to rights on some files fetched from your project source,\n"
                  + "or the folder or a file in it is open in another program.\n"
                  +"Please delete manually this folder and generate pack again.";

      /**
       * Single PdscPackages object for the open project. generatePdscPackages refills it from the
       * model before each createFile. In this class the true argument is always paired with the
       * project file path and false with a pdsc path.
       */
      private PdscPackages persistentPdscPackages;
      /**
       * Bound to projectDirectory. It is replaced whenever the directory changes (create, open,
       * save as) and set to null by closeProject.
       */
      private FilesManager filesManager;
      /**
       * List of known project folders. Successful creation, every open call that gets past the
       * folder check, and every finished clone add the folder to it.
       */
      private final ProjectsListManager projectListManager = new ProjectsListManager();
      /**
       * Semaphore map kept across open projects. It is rebuilt from the dot-project folder
       * whenever MX data has been read or default MX modes have been generated, and cleared in
       * closeProject.
       */
      private final MxSemaphores mxSemaphores = new MxSemaphores();
      /**
       * Empty until a project is created or opened. saveAsProject switches it to the clone's
       * folder.
       */
      private String projectDirectory="";
      /**
       * Receives the custom entries used in the pack after a project is created from a pack or
       * opened, and is cleared in closeProject.
       */
      private PdscListManager pdscListManager = new PdscListManager();
      private boolean packGeneration=false;//Booleen telling that a pack is being generating, depending of this booleen files
      //will not have same path (everything in Files folder or divided in different sub folders)
      private int maxStep;
      private int step;
      private int maxOverallStep;
      private int overallStep;
      /**
       * When true, saveProject hides the overall progress bar because no pack run surrounds it.
       * generatePack sets it to false before calling saveProject.
       */
      private boolean saveOnly;

      /**
       * Builds the new folder path from the UI path and name, closes any open project, rejects an
       * existing folder, creates the base structure, and then chooses the scratch or pack route
       * depending on whether a pack file was given. Only an empty error list adds the folder to
       * the projects list.
       */
      public List<String> createProject(UiProject uiProject) throws IOException {
            String targetDirectory=uiProject.getProjectPath();
            String projectName=uiProject.getProjectName();
            List<String> errors=new ArrayList<String>();
            LOG.info("## Create Project - START");
            File projectDir;

            // Joins path and name with exactly one separator. With "/work/" or "/work" and the
            // name "Demo", both give "/work/Demo".
            if (targetDirectory.endsWith(File.separator)){
                  projectDirectory = new StringBuilder()
                              .append(targetDirectory)
                              .append(projectName)
                              .toString();
            } else {
                  projectDirectory = new StringBuilder()
                              .append(targetDirectory)
                              .append(File.separator)
                              .append(projectName)
                              .toString();
            }
            AppController.getPdscRoot().getCompositePackName().setProjectStatus("NO_STATUS");
            // Closing first discards the previous model and restores the default MX conditions and
            // tabs, so the new project starts from those defaults.
            closeProject();
            filesManager = new FilesManager(projectDirectory);
            projectDir = new File(projectDirectory);
            // The existing-folder check comes before anything is created on disk. This way the
            // failure cleanup further down can only ever remove a folder this call made.
            if (projectDir.exists()) {
                  errors.add(FOLDER_EXISTING_ERR);
                  LOG.debug(FOLDER_EXISTING_ERR);
                  return errors;
            }

            filesManager.createProjectStructure();

            // A null pack file means the project starts empty. Otherwise the pack file is unpacked
            // and read.
            if (uiProject.getPackFile() == null){
                  errors=createProjectFromScratch(uiProject);
            }else{
                  errors=createProjectFromPack(uiProject);
            }

            if (errors.isEmpty()){
                  projectListManager.addProject(projectDirectory);
            }else{
                  // Any error from either creation path removes the whole new folder and closes
                  // what was read of it, so a failed creation leaves no project open and nothing
                  // behind, and is not added to the projects list.
                  Tools.deleteFullRecursive(new File(projectDirectory).toPath());
                  closeProject();
            }

            LOG.info("## Create Project - END");
            return errors;
      }

      /**
       * Marks the model as a scratch project, sets cube-rules compliance from the UI choice,
       * creates the MX folder structure, and copies the general attributes into the pdsc model. It
       * then writes the project file from a new PdscPackages. Only a failed write of the project
       * file produces an error.
       */
      private List<String> createProjectFromScratch(UiProject uiProject) throws IOException {
            persistentPdscPackages = new PdscPackages();
            List<String> errors = new ArrayList<String>();

            LOG.info("Create Project From Scratch - START");
            AppController.getPdscRoot().getCompositePackName().setProjectStatus("FROM_SCRATCH_NOT_GENERATED");

            if (uiProject.isCubeRulesCompliant()){
                  AppController.getPdscRoot().getCompositePackName().setCubeRulesCompliance("CUBE_RULES");
            }else{
                  AppController.getPdscRoot().getCompositePackName().setCubeRulesCompliance("NO_CUBE_RULES");
            }
            filesManager.createMxProjectStructure();

            AppController.getPdscRoot().updateGeneralAttributes(uiProject.getUiGeneralAttributes());
            // The true argument asks for the project-file form of the model, which is written just
            // below.
            AppController.getPdscRoot().generatePdscPackages(true, persistentPdscPackages);

            if (!persistentPdscPackages.createFile(filesManager.getProjectFile(), 0)) {
                  errors.add(PROJECTFILE_CREATION_ERR);
                  LOG.debug(PROJECTFILE_CREATION_ERR);
            }
            LOG.info("Create Project From Scratch - END");
            return errors;
      }

      /**
       * Unpacks the pack into the original-pack folder, requires exactly one valid pdsc, loads it
       * into the model, and writes a project file from that model. Compliance is taken from the
       * pack keywords. It then either imports the pack's CubeMX folder or generates default MX
       * modes, and finally checks files and builds the untracked-files list. Each failing step
       * returns its errors at once; removing the half-built folder is left to createProject.
       */
      private List<String> createProjectFromPack(UiProject uiProject) throws IOException {
            List<String> errors = new ArrayList<String>();
            File packFile = uiProject.getPackFile();

            LOG.info("Create Project From Pack - START");
            AppController.getPdscRoot().getCompositePackName().setProjectStatus("FROM_PACK_NOT_GENERATED");

            // The folder is created only when absent, so the unzip step always has a target.
            File originalPackD=new File(filesManager.getOriginalPackDir());
            if (!originalPackD.exists()){
                  originalPackD.mkdirs();
            }
            String packFilePath=packFile.getAbsolutePath();
            PackUnzipper packUnzipper = new PackUnzipper(packFilePath, filesManager.getOriginalPackDir());
            // Any unzip error stops creation before anything is read from the unpacked content.
            errors.addAll(packUnzipper.unzip());
            if (!errors.isEmpty()){
                  LOG.debug(errors);
                  return (errors);
            }
            //PDSC CHECK in pack
            String pdscPath=filesManager.checkAvailablePdsc(filesManager.getOriginalPackDir());
            if (pdscPath.isEmpty()){
                  errors.add(PDSC_NB_ERR);
                  LOG.debug(errors);
                  return (errors);
            }
            // Content validation of the pdsc runs before it is parsed. Any message returned stops
            // creation.
            errors.addAll(filesManager.checkPdsc(pdscPath));
            if (!errors.isEmpty()){
                  LOG.debug(errors);
                  return (errors);
            }
            persistentPdscPackages=new PdscPackages();
            // The pack's pdsc is read into a fresh PdscPackages and copied into the model. The
            // same object is then regenerated from the model in project-file form.
            persistentPdscPackages.readFile(pdscPath, 0);
            AppController.getPdscRoot().populate(persistentPdscPackages);

            //Write a new project file from created model
            LOG.info("Create project file - START");
            AppController.getPdscRoot().generatePdscPackages(true, persistentPdscPackages);
            if (!persistentPdscPackages.createFile(filesManager.getProjectFile(), 0)) {
                  errors.add(PROJECTFILE_CREATION_ERR);
                  LOG.debug(PROJECTFILE_CREATION_ERR);
                  return errors;
            }
            LOG.info("Create project file - END");
            // Compliance is taken from the keywords read from the pack, not from the UI choice
            // used in the scratch route.
            if (AppController.getPdscRoot().getPdscKeywords().getKeywordsList().contains("CUBE_RULES_COMPLIANT")) {
                  AppController.getPdscRoot().getCompositePackName().setCubeRulesCompliance("CUBE_RULES");
            } else {
                  AppController.getPdscRoot().getCompositePackName().setCubeRulesCompliance("NO_CUBE_RULES");
            }

            //Copy to project pdsc file to new location
            File pdscDestination = new File(filesManager.getPdscFileInProject());
            // REPLACE_EXISTING lets the copy overwrite a pdsc already at the destination instead
            // of failing.
            Files.copy(new File(pdscPath).toPath(), pdscDestination.toPath(), StandardCopyOption.REPLACE_EXISTING);

            //parse mx project
            //check if STM32CubeMX or CubeMx
            boolean cubeMXFolderExists = true;
            File cubeMxPathSource = new File(filesManager.getOriginalPackDir() + File.separator + "STM32CubeMX");
            if (!cubeMxPathSource.exists()) {
                  cubeMxPathSource = new File(filesManager.getOriginalPackDir() + File.separator + "CubeMX");
                  if (!cubeMxPathSource.exists()) {
                        cubeMXFolderExists = false;
                  }
            }
            // MX data is imported only when the pack carries the IMPLEMENTED_WITH_STM32CUBEMX
            // keyword and a CubeMX folder exists. If the keyword is there but no folder, the else
            // branch drops the keyword and starts with default MX modes.
            if (AppController.getPdscRoot().getPdscKeywords().getKeywordsList().contains("IMPLEMENTED_WITH_STM32CUBEMX") && cubeMXFolderExists) {
                  // The folder is copied into the project first, because openMxProject reads the
                  // project's own CubeMX folder, not the unpacked pack.
                  Tools.copyFullRecursive(cubeMxPathSource, new File(filesManager.getProjectCubeMxDir()));
                  errors = openMxProject();
                  if (!errors.isEmpty()) {
                        LOG.debug(errors);
                        return errors;
                  }
            }
            else{//if no CubeMX info available, delete CubeMX keyword and create the MX project structure
                  AppController.getPdscRoot().getPdscKeywords().removeKeyword("IMPLEMENTED_WITH_STM32CUBEMX");
                  filesManager.createMxProjectStructure();
                  AppController.getPdscRoot().getPdscComponents().generateMxModes();
                  mxSemaphores.generateSemaphores(filesManager.getDotProjectDir());
            }

            // Every earlier failure returned, so the list is empty here. From this point only the
            // result of checkFiles is returned.
            errors = filesManager.checkFiles();

            //Create new untracked file ListManager (by parsing folder files)
            filesManager.generateUntrackedFilesListFile(false);
            AppController.getPdscRoot().getPdscUntrackedFiles().populate(filesManager.getUntrackedFilesListFile());

            pdscListManager.addCustomsUsedInPack();
            LOG.info("Create Project From Pack - END");
            return errors;
      }

      /**
       * Closes the current project, binds to the given folder and checks it, then reads the
       * project file and the untracked-files list into the model and loads the MX part. MX errors
       * are returned but do not stop the folder from being added to the projects list.
       */
      public List<String> openProject(String projectDirectory) throws IOException {
            List<String> errors=new ArrayList<String>();
            LOG.info("## Open Project - START");
            closeProject();

            //Read Files
            this.projectDirectory=projectDirectory;
            filesManager=new FilesManager(this.projectDirectory);

            //Check files
            errors.addAll(filesManager.checkProjectFolder());
            if (!errors.isEmpty()) {
                  LOG.debug(errors);
                  return errors;
            }

            //Parse project file
            persistentPdscPackages=new PdscPackages();
            persistentPdscPackages.readFile(filesManager.getProjectFile(), 0);
            AppController.getPdscRoot().populate(persistentPdscPackages);
            
            //Parse untracked ListManager file
            AppController.getPdscRoot().getPdscUntrackedFiles().populate(filesManager.getUntrackedFilesListFile());

            errors.addAll(openMxProject());
            projectListManager.addProject(this.projectDirectory);
            
            pdscListManager.addCustomsUsedInPack();

            LOG.debug(errors);
            LOG.info("## Open Project - END");
            return errors;
      }

      /**
       * Loads the MX part from the project's dot-project folder, for openProject and for pack
       * creation. A missing or invalid CubeMX subfolder is an error. Having no MX files is not:
       * default MX modes are generated instead. Otherwise an Engine opens the folder, every
       * parameter must have refParameters, and the module names and MX model are filled in.
       * Semaphores are rebuilt whenever MX data has been loaded or generated.
       */
      private List<String> openMxProject() {
            ArrayList<String> errors;
                  String mxProjectParentDir=filesManager.getDotProjectDir();
                  
                  LOG.info("Populate Model (CubeMX part) - START");
                  
                  errors=filesManager.checkCubeMxSubFolder();
                  if (!errors.isEmpty()){
                        return errors;
                  }
                  // No MX files means a project with no MX description yet. Default modes and
                  // semaphores are produced and the empty list is returned.
                  if (!filesManager.mxFilesAvailable()){
                        AppController.getPdscRoot().getPdscComponents().generateMxModes();
                        mxSemaphores.generateSemaphores(filesManager.getDotProjectDir());
                        return errors;
                  }
                  //cubeMX in project file
                  Engine engine = getIpModeConfigManagerEngine();
                  if (!engine.openProject(mxProjectParentDir)) {
                        errors.add(OPEN_PROJECT_ERR);
                        return errors;
                  }
                  List<RefMode> refModesList = engine.getRefModesList();
                  IPConfigFileManage ipConfigFileManage = engine.getXmlManager().getIpconfigmanager();
                  
                  // A null mode list skips the refParameter check. It is reported as
                  // PDSC_READING_ERR further down instead.
                  if (refModesList != null) {
                        errors.addAll(checkMxProject(refModesList));
                  }
                  if (!errors.isEmpty()){
                        return errors;
                  }
                  
                  //MxModeNames
                  AppController.getPdscRoot().getModuleNames().populate(ipConfigFileManage.getRefComponentList());
                  if (refModesList != null) {
                        AppController.getMxRoot().populate(refModesList, ipConfigFileManage);
                  }else{
                        errors.add(PDSC_READING_ERR);
                        return errors;
                  }
                  mxSemaphores.generateSemaphores(filesManager.getDotProjectDir());
                  LOG.info("Populate Model (CubeMX part) - END");
            
            return errors;
      }

      /**
       * Divides as double, so 3 of 15 gives 0.2 instead of an integer 0. A maxStep of zero gives
       * NaN or infinity.
       */
      private double step(int stepId){
            LOG.trace("Step:"+(Double.valueOf(stepId)/Double.valueOf(maxStep)));

            return Double.valueOf(stepId)/Double.valueOf(maxStep);
      }

      private double overallStep(int stepId){
            LOG.trace("OverallStep:"+(Double.valueOf(stepId)/Double.valueOf(maxOverallStep)));

            return Double.valueOf(stepId)/Double.valueOf(maxOverallStep);
      }

      /**
       * Post-increment: the bar shows the current step, and the next call shows the following one.
       */
      private void updateProgressBarDetails(){
            AppController.getRootControllerHandler().updateProgressDetails(step(step++));
      }

      private void updateProgressBarAll(){
            AppController.getRootControllerHandler().updateProgressAll(overallStep(overallStep++));
      }

      /**
       * Writes the whole open project. First the project file, then the pdsc after old pdsc files
       * in the dot-project folder are removed, then the untracked list, and last the MX part
       * through generateMxProject(false), which rewrites the project's CubeMX folder. It runs over
       * a 15-step detail bar. An IOException from the MX part becomes one message instead of
       * propagating. It needs an open project, because filesManager is used directly.
       */
      public List<String> saveProject(){
            step=0;
            maxStep=15;
            if (saveOnly){
                  AppController.getRootControllerHandler().hideHboxBarAll();
            }
            AppController.getRootControllerHandler().updateLblBarDetails("Saving project...");

            List<String> errors=new ArrayList<String>();
            String pdscPath=filesManager.getPdscFileInProject();

            LOG.info("Save Project - START");

            updateProgressBarDetails();
            // packGeneration is cleared before anything is written, so this save runs in project
            // mode even when generatePack called it.
            setPackGeneration(false);

            //Generate project file
            updateProgressBarDetails();
            AppController.getPdscRoot().generatePdscPackages(true, persistentPdscPackages);
            if (!persistentPdscPackages.createFile(filesManager.getProjectFile(), 0)) {
                  errors.add(PROJECTFILE_CREATION_ERR);
                  LOG.debug(PROJECTFILE_CREATION_ERR);
                  if (!errors.isEmpty()) {
                        return errors;
                  }
            }
            //Generate pdsc file
            updateProgressBarDetails();
            // Removing the old pdsc files first means only the freshly generated pdsc is left in
            // the dot-project folder.
            filesManager.deletePdscFiles(filesManager.getDotProjectDir());
            // The false argument asks for the pdsc form, which is written to the project's pdsc
            // path just below.
            AppController.getPdscRoot().generatePdscPackages(false, persistentPdscPackages);
            if (!persistentPdscPackages.createFile(pdscPath, 0)) {
                  errors.add(PDSC_CREATION_ERR);
                  LOG.debug(PDSC_CREATION_ERR);
                  return errors;
            }
            //Write untracked files list file
            updateProgressBarDetails();
            filesManager.generateUntrackedFilesListFile(true);

            try {
                  //manage mx files
                  updateProgressBarDetails();
                  // False keeps the MX output in the project's CubeMX folder rather than the
                  // pack's, and lets this call continue the save's detail bar counter.
                  errors.addAll(generateMxProject(false));

            } catch (IOException ex) {
                  LOG.fatal("Exception caught", ex);
                  errors.add(MXPROJECT_SAVING_ERR + ex.getMessage());
            }
            LOG.info("Save Project - END");
            return errors;
      }

      /**
       * Clones the current project folder to path/name and makes the clone the open project. An
       * existing target, or a target inside the current project, is refused before copying. The
       * in-memory model is not reloaded; it simply belongs to the clone afterwards, so later saves
       * write there.
       */
      public List<String> saveAsProject(UiProject uiProject) throws IOException{
            List<String> errors=new ArrayList<String>();
            String targetDirectory=uiProject.getProjectPath();
            // A separator is always appended here, unlike createProject, so path and name are
            // always split by at least one separator.
            targetDirectory=targetDirectory+File.separator;
            String projectName=uiProject.getProjectName();
            String newProjectDirectory = targetDirectory+projectName;

            LOG.info("Clone Project - START");
            File projectDir = new File(newProjectDirectory);

            if (projectDir.exists()) {
                  errors.add(FOLDER_EXISTING_ERR);
                  LOG.debug(FOLDER_EXISTING_ERR);
                  return errors;
            }

            // The appended separator keeps sibling folders apart: with the project at /p/Demo,
            // /p/Demo2 passes, but /p/Demo/copy is refused.
            if (newProjectDirectory.startsWith(projectDirectory+File.separator)){
                  errors.add(FOLDER_INSIDE_ORIGINAL_PROJECT_ERR);
                  LOG.debug(FOLDER_INSIDE_ORIGINAL_PROJECT_ERR);
                  return errors;
            }
            // The copy is made with Tools.copyFullRecursiveWoFilesDir from the current folder
            // before the fields are switched to the clone.
            Tools.copyFullRecursiveWoFilesDir(new File(projectDirectory),new File(newProjectDirectory));

            // From here on projectDirectory and filesManager point at the clone, and the original
            // folder is no longer tracked by this object.
            projectDirectory=newProjectDirectory;
            filesManager=new FilesManager(projectDirectory);

            projectListManager.addProject(projectDirectory);
            LOG.info("Clone Project - END");
            AppController.getRootControllerHandler().updateLblCloneProgress("");


            return errors;
      }

      /**
       * Builds the pack over 9 overall steps. It runs a model-wide check, saves the project,
       * switches to pack mode, picks the destination, empties and recreates the Files folder, and
       * sets keywords. It then writes and validates the pdsc, advances the project status,
       * rewrites the project file, generates the MX part into the pack, and fetches all files.
       * Only if no step reported an error is the archive zipped.
       */
      public List<String> generatePack(String packFileDestination) throws IOException{
            List<String> errors=new ArrayList<String>();
            // By default the archive goes into the project folder. A non-empty existing
            // destination folder replaces it.
            String destination=projectDirectory;
            overallStep=0;
            maxOverallStep=9;
            AppController.getRootControllerHandler().showHboxBarAll();
            AppController.getRootControllerHandler().updateLblBarAll("Full Project Generation...");
            saveOnly=false;
            String projectStatus=AppController.getPdscRoot().getCompositePackName().getProjectStatus();
            String pdscPath=filesManager.getPdscFileInPack();

            LOG.info("## Generate Pack - START");

            // The model-wide check runs before anything is written. Any message stops generation
            // with nothing changed on disk.
            errors.addAll(AppController.getPdscRoot().globalCheck());
            if(!errors.isEmpty()){
                  return errors;
            }

            updateProgressBarAll();
            // saveOnly was set to false above, so the save keeps the overall bar visible and only
            // drives the detail bar.
            saveProject();
            updateProgressBarAll();
            // Set after saveProject, which clears the flag, so that everything below runs with it
            // true.
            setPackGeneration(true);

            // A destination that does not exist adds an error but does not return. The cleanup and
            // generation steps still run, but the final zip step is skipped because the error list
            // is not empty.
            if (!packFileDestination.isEmpty()){
                  File destinationDir=new File(packFileDestination);
                  if (destinationDir.exists()){
                        destination=packFileDestination;
                  }
                  else{
                        errors.add(FOLDER_PACK_DESTINATION_ERR);
                        LOG.debug(FOLDER_PACK_DESTINATION_ERR);
                  }
            }

            //Empty "Files" folder
            LOG.info("Clean File directory - START");
            AppController.getRootControllerHandler().updateLblBarDetails("Cleaning...");
            AppController.getRootControllerHandler().updateProgressDetails(.5);
            updateProgressBarAll();
            File fileDir = new File(filesManager.getFilesDir());
            // The folder is checked again after the delete call. If it is still there, generation
            // stops with the two messages that name it.
            if (fileDir.exists()) {
                  Tools.deleteFullRecursive(fileDir.toPath());
            }
            if (fileDir.exists()){
                  errors.add(FILES_FOLDER_DELETE_ERR1+fileDir.getAbsolutePath());
                  errors.add(FILES_FOLDER_DELETE_ERR2);
                  return errors;
            }
            LOG.info("Clean File directory - END");
            // Recreated empty, so the Files folder gets only the files fetched during this run.
            fileDir.mkdirs();

            //generate kewords for cube mx and cube rules compliacne
            boolean emptyMxProject;
            // The IMPLEMENTED_WITH_STM32CUBEMX keyword follows whether the MX model holds
            // anything. The same flag skips MX generation and is passed to the zipper.
            if (AppController.getMxRoot().isEmpty()){
                  AppController.getPdscRoot().getPdscKeywords().removeKeyword("IMPLEMENTED_WITH_STM32CUBEMX");
                  emptyMxProject=true;
            }else{
                  AppController.getPdscRoot().getPdscKeywords().addKeyword("IMPLEMENTED_WITH_STM32CUBEMX");
                  emptyMxProject=false;
            }
            // The CUBE_RULES_COMPLIANT keyword mirrors the compliance flag, so a project switched
            // in either direction writes a matching pdsc.
            if (AppController.getPdscRoot().getCompositePackName().isCubeRulesCompliant()){
                  AppController.getPdscRoot().getPdscKeywords().addKeyword("CUBE_RULES_COMPLIANT");
            } else {
                  AppController.getPdscRoot().getPdscKeywords().removeKeyword("CUBE_RULES_COMPLIANT");
            }
            
            //Generate pdsc file
            LOG.info("Generate pdsc file - START");
            AppController.getRootControllerHandler().updateLblBarDetails("Generating PDSC...");
            AppController.getRootControllerHandler().updateProgressDetails(.5);
            updateProgressBarAll();
            AppController.getPdscRoot().generatePdscPackages(false, persistentPdscPackages);
            // The pdsc is written at the pack location and then validated. Either failure stops
            // generation before the project file is touched.
            if (!persistentPdscPackages.createFile(pdscPath,0)){
                  errors.add(PDSC_CREATION_ERR);
                  LOG.debug(PDSC_CREATION_ERR);
                  return errors;
            }
            //check if pdsc validates xsd
            errors.addAll(filesManager.checkPdsc(pdscPath));
            if (!errors.isEmpty()){
                  return errors;
            }
            LOG.info("Generate pdsc file - END");

            // Only the two NOT_GENERATED states advance; any other status is kept. The status is
            // set before the project file is written, so the new value is saved in it.
            if (projectStatus.equals("FROM_SCRATCH_NOT_GENERATED")){
                  projectStatus="FROM_SCRATCH_GENERATED";
            }else if(projectStatus.equals("FROM_PACK_NOT_GENERATED")){
                  projectStatus="FROM_PACK_GENERATED";
            }

            AppController.getPdscRoot().getCompositePackName().setProjectStatus(projectStatus);

            //Generate project file
            LOG.info("Generate project file - START");
            AppController.getRootControllerHandler().updateLblBarDetails("Generating project file...");
            AppController.getRootControllerHandler().updateProgressDetails(.5);
            updateProgressBarAll();
            AppController.getPdscRoot().generatePdscPackages(true, persistentPdscPackages);
            if (!persistentPdscPackages.createFile(filesManager.getProjectFile(), 0)) {
                  errors.add(PROJECTFILE_CREATION_ERR);
                  LOG.debug(PROJECTFILE_CREATION_ERR);
                  return errors;
            }
            LOG.info("Generate project file - END");

            //manage mx files
            if (!emptyMxProject){
                  errors.addAll(generateMxProject(true));
            }
            updateProgressBarAll();

            //check and/or fetch files
            LOG.info("Fetch all files - START");
            // Tracked and untracked files are fetched here. Their errors are collected, and any of
            // them prevents the zip step below.
            errors.addAll(filesProcessing());
            updateProgressBarAll();
            LOG.info("Fetch all files - END");

            //generate pack
            if (errors.isEmpty()) {
                  String currentReleaseVersion = AppController.getPdscRoot().getPdscReleases().getCurrentRelease().getVersion();
                  File packDir = new File(projectDirectory + File.separator + "Files");
                  String packFile = destination + File.separator + AppController.getPdscRoot().getPackVendor() + "." + AppController.getPdscRoot().getCompositePackName().getPackName() + "." + currentReleaseVersion + ".pack";
                  PackZipper packZipper = new PackZipper();
                  packZipper.createPackFile(packDir, packFile, emptyMxProject);
            }

            LOG.info("## Generate Pack - END");
            updateProgressBarAll();
            return errors;
      }

      /**
       * Regenerates the MX configuration. An empty MX model only removes MX files from the
       * project's CubeMX folder. Otherwise it checks the CubeMX subfolder and the refParameter
       * lists, and copies the CubeMX folder and pdsc into a temporary folder, deleting MX files in
       * that copy. An Engine then generates mode and config files there, and templates, defines,
       * parameters, BSP dependencies, BSP components and module names are added before saving. The
       * temporary STM32CubeMX folder is copied to the pack or project CubeMX folder, and the
       * temporary folder is deleted.
       */
      private List<String> generateMxProject(boolean generatePack) throws IOException {
            List<String> errors=new ArrayList<String>();
            
            LOG.info("Generate MX Project Part - START");
               // In pack mode the detail bar restarts with 10 steps. In save mode the counter of
               // saveProject's 15-step bar keeps running.
               if (generatePack){
                     step=0;
                     maxStep=10;
                     AppController.getRootControllerHandler().updateLblBarDetails("Generating STM32CubeMx Project...");
               }
               //Check if model is empty
               if (AppController.getMxRoot().isEmpty()){
                  filesManager.deleteMxFiles(filesManager.getProjectCubeMxDir());
                  return errors;
            }
            
            updateProgressBarDetails();
            // check if CubeMX directory is present in project.
            errors=filesManager.checkCubeMxSubFolder();
            if (!errors.isEmpty()){
                  LOG.debug(errors);
                  return errors;
            }
            updateProgressBarDetails();
            //Generate ListManager refParameter list
            errors = AppController.getMxRoot().generateAndCheckRefParametersLists();
            if (!errors.isEmpty()) {
                  LOG.debug(errors);
                  return errors;
            }

            updateProgressBarDetails();
            // Copy CubeMX folder and pdsc file to a temporary directory used as generation input
            Path path = Files.createTempDirectory("tmpPackConfigurator");
            String temporaryDirectory = path.toString();
            LOG.debug("Copy CubeMX folder to " + temporaryDirectory);
            File projectCubeMxDirectory = new File(filesManager.getProjectCubeMxDir());
            File packCubeMxDirectory = new File(filesManager.getPackCubeMxDir());
            Tools.copyFullRecursive(projectCubeMxDirectory, new File(temporaryDirectory + File.separator + "STM32CubeMX"));
            File pdscFile = new File(filesManager.getPdscFileInProject());
            Files.copy(pdscFile.toPath(), new File(temporaryDirectory + File.separator + pdscFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            // MX files in the copy are removed before generation, so the Engine writes its output
            // into that folder.
            filesManager.deleteMxFiles(temporaryDirectory + File.separator + "STM32CubeMX");
            
            updateProgressBarDetails();
            // Generate x_conf.h files
            if (!filesManager.getProjectFile().equals("")) {
                  List<RefMode> refModesList = AppController.getMxRoot().generateRefModesList();
                  List<RefBspComponent> refBspComponentList = AppController.getMxRoot().generateRefBspComponentList();
                  Map<Component, String> moduleNameMap = AppController.getPdscRoot().getModuleNames().getModulesNameMap();

                  Engine engine = getIpModeConfigManagerEngine();
                  XmlManager xmlManager = engine.getXmlManager();
                  // The XML manager reads the project's pdsc as its "pdsc" input. Its vendor and
                  // pack name give the default header name.
                  xmlManager.setPath(filesManager.getPdscFileInProject(), "pdsc");
                  xmlManager.getIpconfigmanager().setCodeTemplateList(filesManager.getCodeTemplateList());
                  PdscPackages pdscPackages = xmlManager.getPdscPackages();
                  engine.generateModeConfigFiles(temporaryDirectory);
                  // With vendor "Vendor" and pack "MyPack" the header name is
                  // "Vendor.MyPack_conf.h".
                  String fileName = pdscPackages.getPackVendor() + "." + pdscPackages.getPackName() + "_conf.h";

                  //Calculate for each Mode the list of parameters that are not defined in RefConfigFiles,
                  //then add a default RefConfigFile associated to all conditions.
                  List<Parameter> parametersForDefaultList = new ArrayList<Parameter>();
                  updateProgressBarDetails();
                  // Example: a mode has parameters A, B and C, and its config files have arguments
                  // A and C. Both are removed, leaving B, so a default config file with argument B
                  // is added under the mode's name. When every parameter is covered, no default
                  // file is added.
                  for (RefMode refMode : refModesList) {
                        List<Parameter> parametersList = refMode.getParameters();
                        // The list is reused for every mode, so it is cleared and refilled with
                        // that mode's parameters first.
                        parametersForDefaultList.clear();
                        parametersForDefaultList.addAll(parametersList);
                        for (RefMode.ConfigForMode configForMode : refMode.getConfigForModeList()) {
                              RefConfig refConfig = xmlManager.getIpconfigmanager().getRefConfig(configForMode.getName());
                              // Configs named by a mode but not known to the XML manager are
                              // skipped, so their arguments do not remove any parameter.
                              if (refConfig != null) {
                                    List<RefConfigFile> refConfigFilesList = AppController.getMxRoot().generateRefConfigFilesList(refConfig.getName());
                                    for (RefConfigFile refConfigFile : refConfigFilesList) {
                                          // Every generated config file is added as a template
                                          // under its config name, whether or not its arguments
                                          // match a parameter.
                                          xmlManager.addTemplate(refConfig.getName(), refConfigFile);
                                          for (Argument argument : refConfigFile.getArguments()) {
                                                for (Parameter parameter : parametersList) {
                                                      if (argument.getName().equals(parameter.getName())) {
                                                            // Removal stops at the first parameter with that
                                                            // name, so a duplicate name in the mode keeps one
                                                            // copy in the default list.
                                                            parametersForDefaultList.remove(parameter);
                                                            break;
                                                      }
                                                }
                                          }
                                    }
                              }
                        }
                        if (!parametersForDefaultList.isEmpty()) {
                              xmlManager.addTemplate(refMode.getName(), getDefaultRefConfigFile(refMode.getName(), fileName, parametersForDefaultList));
                        }
                  }
                  
                  updateProgressBarDetails();
                  //Retrieve defines coming from CubeMX and add them to generated RefConfig section
                  for (RefMode refMode : refModesList) {
                        for (RefMode.ConfigForMode configForMode : refMode.getConfigForModeList()) {
                              RefConfig refConfig = xmlManager.getIpconfigmanager().getRefConfig(configForMode.getName());
                              if (refConfig != null) {
                                    for (MxDefine mxDefine : AppController.getMxRoot().getMxModeWithRealName(refMode.getName()).getMxDefinesList()) {
                                          refConfig.addDefines(mxDefine.generateDefines());
                                    }
                              }
                        }
                  }
                  updateProgressBarDetails();
                  //Add RefParameters, Parameters and BSP dependencies to the xml manager
                  for (Map.Entry<String, List<RefParameter>> refParamListEntry : AppController.getMxRoot().getRefParameterListsMap().entrySet()) {
                        for (RefParameter refParameter : refParamListEntry.getValue()) {
                              xmlManager.addRefParameter(refParameter);
                        }
                  }
                  // Parameters and BSP dependencies are added under the name of the mode they come
                  // from.
                  for (RefMode refMode : refModesList) {
                        for (Parameter parameter : refMode.getParameters()) {
                              xmlManager.addParameter(refMode.getName(), parameter);
                        }
                        for (BspDependency bspDependency : refMode.getBspDepencyList()) {
                              xmlManager.addBspDependency(refMode.getName(), bspDependency);
                        }
                  }
                  updateProgressBarDetails();
                  xmlManager.setRefBspComponentList(refBspComponentList);
                  
                  updateProgressBarDetails();
                  //Adding modulesName in RefComponent section.
                  //First we look for matching refcompoent, then add the module name to each corresponding
                  //subcomponent
                  for(Map.Entry<Component,String> entry : moduleNameMap.entrySet()) {
                        Component component = entry.getKey();
                        for(RefComponent refComponent : xmlManager.getIpconfigmanager().getRefComponentList()){
                              if(isRefCompMatching(component, refComponent)){
                                    String generatedVariant = "true";
                                    if(!component.getCVariant().isEmpty()){
                                          generatedVariant = component.getCVariant()+":"+component.getCVariant();
                                    }
                                    int subComponentIndex = refComponent.indexOfSubComponent(component.getCSub(), MxPackages.normalizePdscString(generatedVariant));
                                    if(subComponentIndex >= 0){
                                          refComponent.getSubComponent(subComponentIndex).setModuleName(entry.getValue());
                                    }
                                    //Only the first matching refComponent is used
                                    break;
                              }
                        }
                  }
                  
                  updateProgressBarDetails();
                  // Everything added above is saved by the XML manager in one call.
                  xmlManager.save();
                  updateProgressBarDetails();
                  //Update CubeMX directory (my need new BSP files, or removed DriversProvider files...
                  File destination;
                  // In pack mode the output goes into the pack's CubeMX folder. In save mode the
                  // project's MX files are removed first, and the copy then replaces them.
                  if (generatePack) {
                        destination = packCubeMxDirectory;
                  } else {
                        destination = projectCubeMxDirectory;
                        filesManager.deleteMxFiles(projectCubeMxDirectory.getAbsolutePath());
                  }
                  LOG.debug("Update CubeMX folder from " + temporaryDirectory);
                  Tools.copyFullRecursive(new File(temporaryDirectory + File.separator + "STM32CubeMX"), destination);
            }else {
                  // The temporary folder is removed on this error path as well as after success.
                  Tools.deleteFullRecursive(path);
                  errors.add(PROJECTFILE_READING_ERR);
                  LOG.debug(PROJECTFILE_READING_ERR);
                  return errors;
            }
            LOG.debug("Delete temporary folder " + temporaryDirectory);
            Tools.deleteFullRecursive(path);
            LOG.info("Generate MX Project Part - END");
               return errors;
      }
      
      /**
       * Builds the fallback config file for parameters that no config file covers. It is named
       * after the mode plus "_conf", uses template "default_conf.ftl", writes into fileName, and
       * has type "header". It is marked added and has condition "all". It gets one "simple"
       * argument per parameter, using the parameter's name as both name and comment. Mode "UART"
       * gives "UART_conf".
       */
      public RefConfigFile getDefaultRefConfigFile(String refModeName, String fileName, List<Parameter> parametersList){
            RefConfigFile defaultRefConfigFile=new RefConfigFile(refModeName+"_conf", "default_conf.ftl", fileName, "header", new ArrayList());
            defaultRefConfigFile.setAdded(true);
            defaultRefConfigFile.getFile().setCondition("all");
            for (Parameter parameter : parametersList){
                  Argument argument=new Argument();
                  argument.setName(parameter.getName());
                  argument.setComment(parameter.getName());
                  argument.setGenericType("simple");
                  defaultRefConfigFile.addArgument(argument);
            }
            return defaultRefConfigFile;
      }
      
      //Check if a component from CubeMX matches with the input component from pdsc
      private boolean isRefCompMatching(Component component, RefComponent refComponent){
            String cBundle = MxPackages.normalizePdscString(component.getParentBundleName());
            String cClass = MxPackages.normalizePdscString(component.getCClass());
            String cGroup = MxPackages.normalizePdscString(component.getCGroup());
            String cVersion = MxPackages.normalizePdscString(component.getCVersion());
            String refCClass;

            // IPMode manager hacks to reconstruct RefComponent informations
            if (!cBundle.isEmpty()) {
                  refCClass = cBundle + "Cc" + cClass;
            } else {
                  refCClass = cClass;
            }

            //Perform comparison between reference component found in CubeMX directory and the component
            //found in the pdsc model. Compare "class", "group" and "version" strings.
            if (refComponent.getCclass().equals(refCClass)
                        && refComponent.getCgroup().equals(cGroup)
                        && refComponent.getCversion().equals(cVersion)) {
                  return(true);
            }
            return false;
      }

      /**
       * Resets every shared model, the UI view buttons, the semaphores and the pdsc list, and
       * marks the project as saved. It then drops the file manager and persistent pdsc, sets the
       * status to NO_STATUS and recreates the default MX settings. createProject and openProject
       * both call it first, so each begins from the same defaults.
       */
      public void closeProject(){
            AppController.getRootControllerHandler().hideViewsButtons();
            AppController.getMxRoot().closeProject();
            AppController.getMxTabsParameter().closeProject();
            AppController.getMxTabsPlatformSetting().closeProject();
            AppController.getMxConditions().closeProject();
            AppController.getPdscRoot().closeProject();
            mxSemaphores.closeProject();
            pdscListManager.closeProject();

            AppController.setProjectNotSaved(false);
            persistentPdscPackages=null;
            filesManager=null;
            AppController.getPdscRoot().getCompositePackName().setProjectStatus("NO_STATUS");
            // Defaults are added after the models are cleared, so the conditions and tabs they add
            // are not wiped again.
            createMxDefaultSettings();
      }

      /**
       * Adds the two default conditions, Never and Always, a "Parameter Settings" tab with a
       * "Basic Parameters" group, and a "Platform Settings" tab with a "BSP" group.
       */
      private void createMxDefaultSettings(){
            AppController.getMxConditions().addCondition("Never", "NEVER_CONDITION");
            AppController.getMxConditions().addCondition("Always", "ALWAYS_CONDITION");

            AppController.getMxTabsParameter().addTab("Parameter Settings");
            AppController.getMxTabsParameter().addGroup(AppController.getMxTabsParameter().getMxTab("Parameter Settings"), "Basic Parameters");

            AppController.getMxTabsPlatformSetting().addTab("Platform Settings");
            AppController.getMxTabsPlatformSetting().addGroup(AppController.getMxTabsPlatformSetting().addTab("Platform Settings"), "BSP");
      }

      /**
       * Reads the list of known project folders through projectListManager.
       */
      public List<String> getProjectsList(){
            return projectListManager.readProjectsList();
      }

      public void removeProjectFromList(String projectDirectory){
            projectListManager.removeProjectFromList(projectDirectory);
      }

      public void clearProjectList(){
            projectListManager.clearProjectsList();
      }

      public boolean isCubeRulesCompliant(){
            return AppController.getPdscRoot().getCompositePackName().isCubeRulesCompliant();
      }

      public Map<String, Semaphore> getSemaphores() {
            return mxSemaphores.getSemaphores();
      }

      /**
       * Every call builds an Engine on new, empty PdscPackages, IP config and IP mode managers.
       * Reading and generation therefore never share parsed state.
       */
      private Engine getIpModeConfigManagerEngine(){
            PdscPackages pdscPackages=new PdscPackages();
            IPConfigFileManage ipConfigFileManage=new IPConfigFileManage();
            IPModeFileManage ipModeFileManage=new IPModeFileManage();
            return new Engine(new ImpXmlManager(ipModeFileManage, ipConfigFileManage, pdscPackages));
      }

      public FilesManager getFilesManager() {
            return filesManager;
      }

      public MxSemaphores getMxSemaphores(){
            return mxSemaphores;
      }
      /**
       * Fetches every tracked file and then every untracked file into place, and returns one
       * message per failed fetch. Tracked names must have the form source::target. A name without
       * "::" is logged but not returned as an error. Paths inside a .git folder are skipped for
       * both kinds of file. Skipped entries still advance the file counter.
       */
      private List<String> filesProcessing() throws IOException{
            List<String> errors=new ArrayList<String>();
            List<String> fileNamesList=new ArrayList<String>();
            Set<String> set = new HashSet<String>();
            List<LibraryFile> pdscFilesList=AppController.getPdscRoot().getTrackedFilesList();

            //Remove duplicates
            for (LibraryFile file : pdscFilesList) {
                  fileNamesList.add(file.getName());
            }
            // Duplicate names are removed through the HashSet, so the fetch order that follows is
            // not the model's order.
            set.addAll(fileNamesList );
            fileNamesList.clear();         
            fileNamesList.addAll(set);
            set.clear();

            int nbFiles=fileNamesList.size();
            int fileNumber=1;

            AppController.getRootControllerHandler().updateLblBarDetails("Fetching pack files...");

            for (String fileName:fileNamesList){
                  // "src/a.c::Files/a.c" is fetched from "src/a.c" to "Files/a.c". Any text after
                  // a second "::" is ignored.
                  if (fileName.contains("::")){
                        // Both separator styles are tested, so a .git folder is skipped on either
                        // platform's paths.
                        if (!fileName.contains("/.git/") && !fileName.contains("\\.git\\")) {
                              String error=filesManager.fetchFile(fileName.split("::")[0], fileName.split("::")[1]);
                              // The detail bar shows the share of files handled so far: the 3rd of
                              // 12 reports 0.25.
                              AppController.getRootControllerHandler().updateProgressDetails(Double.valueOf(fileNumber)/Double.valueOf(nbFiles));
                              if (!error.equals("")){
                                    LOG.debug(error);
                                    errors.add(error);
                              }
                        }
                  }else{
                        LOG.error("File name format does not match with source::target :"+fileName);
                   }

                  fileNumber++;
            }
            updateProgressBarAll();

            ArrayList<UiPackFile> untrackedFilesList=AppController.getPdscRoot().getPdscUntrackedFiles().getUiUntrackedFilesList();

            nbFiles=untrackedFilesList.size();
            fileNumber=1;
            AppController.getRootControllerHandler().updateLblBarDetails("Fetching untracked files...");
            updateProgressBarAll();

            // Untracked entries already hold a separate source and destination, so no "::" split
            // is needed.
            for (UiPackFile untrackedFile:untrackedFilesList){
                  if (!untrackedFile.getSourceName().contains("/.git/") && !untrackedFile.getSourceName().contains("\\.git\\")) {
                        String error = filesManager.fetchFile(untrackedFile.getSourceName(), untrackedFile.getDestinationName());
                        AppController.getRootControllerHandler().updateProgressDetails(Double.valueOf(fileNumber) / Double.valueOf(nbFiles));
                        if (!error.equals("")) {
                              LOG.debug(error);
                              errors.add(error);
                        }
                  }
                  fileNumber++;
            }

            return errors;
      }

      /**
       * Returns an empty list when every parameter of every mode has at least one refParameter.
       * Otherwise it returns the header line followed by one message per distinct parameter name.
       * If two modes both have an uncovered parameter "X", the result is the header plus a single
       * "X" message.
       */
      public List<String> checkMxProject(List<RefMode> refModesList) {
            List<String> errors=new ArrayList<String>();
            List<String> errorsList=new ArrayList<String>();
            for (RefMode refMode:refModesList){
                  for (Parameter parameter:refMode.getParameters()){
                        if (parameter.getRefParameterList().isEmpty()){
                                    String error=REFPARAMETER_MISSING_ERR1+parameter.getName()+REFPARAMETER_MISSING_ERR2;
                                    // The contains check keeps one message per parameter name
                                    // across all modes.
                                    if (!errorsList.contains(error))
                                    errorsList.add(error);

                        }
                  }
            }
            if(!errorsList.isEmpty()){
                  errors.add(MXPROJECT_OPENING_ERR);
                  errors.addAll(errorsList);
            }
            return errors;
      }
      
      public PdscListManager getPdscListManager() {
            return pdscListManager;
      }

      /**
       * Passes the attributes on to the pdsc model and returns its messages in a new list.
       */
      public List<String> updateGeneralAttributes(UiGeneralAttributes uiGeneralAttributes){
            List<String> errors=new ArrayList<String>();
            errors.addAll(AppController.getPdscRoot().updateGeneralAttributes(uiGeneralAttributes));
            return errors;

      }

      public String getProjectDirectory() {
            return projectDirectory;
      }

      /**
       * Needs an open project, since filesManager is read without a null check.
       */
      public String getTemplateDirectory(){
            return getFilesManager().getTemplatesDir();
      }

      public List<String> getTemplatesList(){
          return getFilesManager().getTemplatesList();
     }
      
      /**
       * True only between the switch after saveProject in generatePack and the next saveProject,
       * which clears it.
       */
      public boolean isPackGeneration() {
            return packGeneration;
      }

      public void setPackGeneration(boolean packGeneration) {
            this.packGeneration = packGeneration;
      }

      public void setSaveOnly(boolean saveOnly){
            this.saveOnly=saveOnly;
      }
}
