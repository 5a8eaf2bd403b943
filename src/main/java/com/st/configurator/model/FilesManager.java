package com.st.configurator.model;

import com.st.components.pdscmanager.xml.PdscShemaChecker;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.util.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This Class gather operations in order to check and manage the software
 * project estate.
 * 
 */
public class FilesManager {
	static final Logger LOG = LogManager
            .getLogger(FilesManager.class.getName());
	
	private static final String PROJECT_FILE_ERR = "- project file not found.";
	private static final String UNTRACKEDFILESLIST_FILE_ERR = "- untrackedFilesList file not found.";
	private static final String VALID_PDSC_ERR = "- pdsc file is not valid :";
	private static final String CUBE_ERR = "- STM32CubeMX directory not found.";
	private static final String TEMPL_ERR = "- STM32CubeMX" + File.separator
			+ "templates directory not found.";
	private static final String FOLDER_ERR = " folder no longer available.";
	private static final String FOLDERS_STRUCTURE_ERR = "- Error on project folders structure.";
	

	private static final String FILE_MISSING_IN_PACK_ERR = "- File missing in pack: ";
	private static final String UNTRACKEDFILESLIST_MISSING_IN_PACK_ERR = "- Untracked file(s) missing in pack: ";
	private static final String FILE_MISSING_IN_SOURCE_ERR = "- File missing in source : ";

	// Files and Folders in project structure
	private String projectDirectory;
	private String dotProjectDir;
	private String filesDir;
	private String projectCubeMxDir;
	private String templatesDir;
	private String packCubeMxDir;
	private String originalPackDir;

	private String projectFile;
	private String untrackedFilesListFile;

	private ArrayList<String> filesListInDir;
	private ArrayList<String> untrackedFilesList;

	// Constructor
	public FilesManager(String projectDirectory) {

		// Set project structure
		this.projectDirectory = projectDirectory;
		// Layout: <project>/.project holds projectFile.xml, untrackedFilesList.txt,
		// STM32CubeMX/templates and OriginalPack, and <project>/Files/STM32CubeMX is the pack
		// copy.
		dotProjectDir = projectDirectory + File.separator + ".project";
		projectFile = dotProjectDir + File.separator + "projectFile.xml";
		untrackedFilesListFile = dotProjectDir + File.separator + "untrackedFilesList.txt";
		filesDir = this.projectDirectory + File.separator + "Files";
		projectCubeMxDir = dotProjectDir + File.separator + "STM32CubeMX";
		templatesDir = projectCubeMxDir + File.separator + "templates";
		packCubeMxDir = filesDir + File.separator + "STM32CubeMX";
		originalPackDir = dotProjectDir + File.separator + "OriginalPack";

		// Initialize the List of files contained in the project
		filesListInDir = new ArrayList<String>();

		// Initialize the List of files not tracked contained in the project
		untrackedFilesList = new ArrayList<String>();
	}

	/**
	 * Creates the folders structure for the application's project.
	 */
	void createProjectStructure(){

		File project = new File(projectDirectory);

		if (!project.exists()) {
			project.mkdirs();
		}

		File dotProjectD = new File(dotProjectDir);

		// mkdirs creates every missing parent, so .project can be created even if the project
		// folder is missing.
		if (!dotProjectD.exists()) {
			dotProjectD.mkdirs();
		}
	}

	/**
	 * Creates the folders structure for the mirror of CubeMX project.
	 */
	void createMxProjectStructure() throws IOException {
		File cubeMX = new File(projectCubeMxDir);
		if(!cubeMX.exists())
			cubeMX.mkdirs();		
		// Comes after mkdirs of the STM32CubeMX folder, which also creates .project. createNewFile
		// keeps an existing list file.
		new File(untrackedFilesListFile).createNewFile();

		File templates = new File(templatesDir);
		if(!templates.exists())
			templates.mkdirs();

		String resourceFile = "/templates/default_conf.ftl"; 
		String destinationFile = templatesDir + File.separator + "default_conf.ftl";
		copyResourceFile(resourceFile, destinationFile);
	}

	/**
	 * Copy a class path resource to a destination file.
	 * @param resourceFile
	 * @param destinationFile
	 * @throws IOException 
	 */
	private void copyResourceFile(String resourceFile, String destinationFile) throws IOException {
		OutputStream out = null;
		// Opens the class path resource first, then the output. Failures are logged and rethrown,
		// and both streams are closed.
		InputStream in = getClass().getResourceAsStream(resourceFile);        

		try {
			out = new FileOutputStream(destinationFile);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}catch (IOException e) {
			LOG.fatal("Exception caught", e);
			throw e;
		}finally{
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				LOG.fatal("Exception caught", e);
			}finally{
				try {
					in.close();
				} catch (IOException e) {
					LOG.fatal("Exception caught", e);
				}
			}
		}
	}

	/**
	 * Checks if STM32CubeMX directory with template sub-folder is available
	 * in the .project folder; an old CubeMX folder is renamed.
	 * @return an ArrayList which contains the list of error messages.
	 */
	ArrayList<String> checkCubeMxSubFolder(){
		ArrayList<String> errors = new ArrayList<String>();
		boolean cubeMXDirFound = false, templatesFound = false;
		boolean oldCubeMXDirFound = false, oldTemplatesFound = false;

		// .project must exist; listFiles returns null otherwise.
		for (File f : new File(dotProjectDir).listFiles()) {
			if (f.isDirectory() && f.getName().equals("STM32CubeMX")){
				cubeMXDirFound = true;
				for (File sub : f.listFiles()) {
					if (sub.isDirectory() && sub.getName().equals("templates"))
						templatesFound = true;   
				}
			}else if (f.isDirectory() && f.getName().equals("CubeMX")){
				oldCubeMXDirFound = true;
				for (File sub : f.listFiles()) {
					if (sub.isDirectory() && sub.getName().equals("templates"))
						oldTemplatesFound = true;
				}
			}
		}

		// If both folders exist, STM32CubeMX wins and the CubeMX folder is left as is. A CubeMX
		// folder found alone is renamed, and its templates status decides the error.
		if (!cubeMXDirFound){
			if (oldCubeMXDirFound){
				new File(dotProjectDir + "//" + "CubeMX")
				.renameTo(new File(dotProjectDir + "//" + "STM32CubeMX"));
				if (!oldTemplatesFound)
					errors.add(TEMPL_ERR);
			}else {
				errors.add(CUBE_ERR);
			}
		}else{
			if (!templatesFound)
				errors.add(TEMPL_ERR);
		}

		return errors;
	}

	/**
	 * Checks if exactly one pdsc is available in the given folder.
	 * @param directoryToCheck
	 * @return a String which contains the path of pdsc, or an empty String.
	 */
	String checkAvailablePdsc(String directoryToCheck) {
		boolean pdscFound = false;
		String pdscPath = "";
		Integer pdscNumber = 0;
		// Returns the absolute path only when exactly one pdsc exists. Zero or several both give
		// "".
		for (File f : new File(directoryToCheck).listFiles()) {
			if (f.isFile() && f.getName().endsWith(".pdsc")) {
				pdscNumber++;
				pdscFound = true;
				if(pdscNumber == 1)
					pdscPath = f.getAbsolutePath();
			}
		}
		if (pdscFound && pdscNumber <= 1)
			return pdscPath;
		else
			return "";
	}

	/**
	 * checks if pdsc is valid.
	 * @param pdscPath
	 * @return an ArrayList which contains the list of error messages.
	 */
	ArrayList<String> checkPdsc(String pdscPath) {
		boolean pdscValid = false;
		PdscShemaChecker pdscShemaChecker = new PdscShemaChecker();
		ArrayList<String> errors = new ArrayList<String>();

		pdscValid = pdscShemaChecker.checkPdscShema(pdscPath);

		// The generic header comes first, followed by the checker's detailed messages.
		if (!pdscValid) {
			errors.add(VALID_PDSC_ERR);
			errors.addAll(pdscShemaChecker.getMessageList());

		}
		return errors;
	}

	/**
	 * Checks if all files from pdsc are available in the original pack folder.
	 */
	List<String> checkFiles() {
		ArrayList<String> errors = new ArrayList<String>();
		List<String> fileNamesListInModel = new ArrayList<String>();
		List<String> includeNamesListInModel = new ArrayList<String>();
		List<String> exampleFoldersListInModel = new ArrayList<String>();
		List<String> tempList = new ArrayList<String>();

		filesListInDir.clear();
		untrackedFilesList.clear();

		Set<String> set = new HashSet<String>();
		String directoryToParse = originalPackDir;
		// Forward slashes make this prefix match the normalized paths from populateFilesList.
		directoryToParse = directoryToParse.replace("\\", "/");

		// Names are of the form source::target, the target part is kept
		List<LibraryFile> filesList = AppController.getPdscRoot().getTrackedFilesList();

		// Entries without "::" are only logged and are left out of every check.
		for (LibraryFile file : filesList) {
			if (file.getName().contains("::")){
				if (file.getCategory().equals("include")){
					includeNamesListInModel.add(file.getName().split("::")[1]);
				}else if (file.getCategory().equals("exampleFolder")){
					exampleFoldersListInModel.add(file.getName().split("::")[1]);
				}else{
					String fName = checkFileName(file.getName().split("::")[1]);
					if (fName != null)
						fileNamesListInModel.add(fName);
				}
			}else{
				LOG.error("File name format does not match with source::target :" + file.getName());
			}
		}

		// Flush duplicate
		set.addAll(includeNamesListInModel);
		includeNamesListInModel.clear();
		includeNamesListInModel.addAll(set);
		set.clear();

		set.addAll(exampleFoldersListInModel);
		exampleFoldersListInModel.clear();
		exampleFoldersListInModel.addAll(set);
		set.clear();

		set.addAll(fileNamesListInModel);
		fileNamesListInModel.clear();
		fileNamesListInModel.addAll(set);


		try {
			populateFilesList(new File(directoryToParse));
		} catch (IOException e) {
			LOG.fatal("Exception caught", e);
		}

		// Remove prefix from fileNamesListInDir
		tempList.clear();
		tempList.addAll(filesListInDir);
		filesListInDir.clear();

		for (String fileName : tempList) {
			fileName = fileName.replace("\\", "/");
			// Strips the pack root from each absolute path; for example
			// "C:/w/p/.project/OriginalPack/Src/a.c" becomes "Src/a.c". Both sides use forward
			// slashes, so this also matches on Windows.
			fileName = fileName.replace(directoryToParse + "/", "");
			filesListInDir.add(fileName);
		}

		// Mark all packfiles as untracked - remove one by one as we find 
		untrackedFilesList.addAll(filesListInDir);

		for (String fileFromModel : fileNamesListInModel) {
			// Blank names are skipped, so they never produce a missing-file error.
			if (!fileFromModel.trim().isEmpty()){
				if (filesListInDir.contains(fileFromModel))
					// get rid of all files that are listed
					untrackedFilesList.remove(fileFromModel);
				else
					errors.add(FILE_MISSING_IN_PACK_ERR + fileFromModel);
			}
		}

		// Includes not present     
		for (String includeDir : includeNamesListInModel) {
			// Include and example folders are only checked for existence. Their contents are not
			// compared.
			if (!new File(directoryToParse + File.separator + includeDir).exists()) {
				errors.add(FILE_MISSING_IN_PACK_ERR + includeDir);
			}
		}

		// Example folders not present
		for (String exampleFolder : exampleFoldersListInModel) {
			if (!new File(directoryToParse + File.separator + exampleFolder).exists()) {
				errors.add(FILE_MISSING_IN_PACK_ERR + exampleFolder);
			}
		}

		// Remove files that starts with paths of folder listed
		tempList.clear();
		tempList.addAll(untrackedFilesList);

		// Loops over untrackedFilesList but removes from the copy in tempList, so the list being
		// iterated is never modified during the loop.
		for (String file : untrackedFilesList) {
			boolean found = false;
			for (String includePath : includeNamesListInModel) {
				// A prefix test on the relative path, up to a separator. Any untracked file under
				// an include or example folder counts as tracked.
				if (file.startsWith(StringUtils.appendIfMissing(includePath, "/"))) {
					tempList.remove(file);
					found = true;
					break;
				}
			}

			if (!found) {
				for (String examplePath : exampleFoldersListInModel) {
					if (file.startsWith(StringUtils.appendIfMissing(examplePath, "/"))) {
						tempList.remove(file);
						break;
					}
				}
			}
		}

		// Keep the remaining untracked files
		untrackedFilesList.clear();
		untrackedFilesList.addAll(tempList);

		return errors;
	}

	/**
	 * checks missing untracked file.
	 */
	List<String> checkUntrackedFiles() {
		ArrayList<String> errors = new ArrayList<String>();
		String line;

		// Lines read source::target, as generateUntrackedFilesListFile writes them. The first group
		// is greedy, so group 2 is the text after the last "::" ("a::b::c" gives "c"). Lines
		// without "::" are ignored.
		Pattern pLine = Pattern.compile("^(.*)::(.*)");

		try (BufferedReader buffer = new BufferedReader(new FileReader(untrackedFilesListFile))){

			while ((line = buffer.readLine()) != null) {
				line = line.trim();

				Matcher mLine = pLine.matcher(line);

				if (mLine.matches()){
					if (!untrackedFilesList.contains(mLine.group(2)))
						errors.add(UNTRACKEDFILESLIST_MISSING_IN_PACK_ERR + mLine.group(2));
				}
			}

		} catch(IOException e) {
			LOG.fatal("Exception caught", e);
		}

		return errors;
	}

	/**
	 * Take name either a file or a directory as input and formalize it.
	 */
	private String checkFileName(String fileName) {
		// The unescaped '.' matches any character, so this only needs one or more characters
		// before '#'. For example, "a.c#v2" becomes "a.c".
		Pattern pName = Pattern.compile("^(.*..*)#.*");

		fileName = fileName.replace("\\", "/");
		String ret = fileName;
		// Names starting with "http" and blank names give null. Callers treat null as nothing to
		// check or copy.
		if (!fileName.startsWith("http") && !fileName.trim().isEmpty()){
			File nameFile = new File(fileName);
			Matcher mName = pName.matcher(nameFile.getName());
			if (mName.matches()){
				ret = (nameFile.getParent() == null ? "" : nameFile.getParent() + "/") + mName.group(1);
			}			
			ret = ret.replace("\\", "/");
		}else{
			ret = null;
		}

		return ret;
	}

	/**
	 * Populate the ArrrayList filesListInDir(contains all existing files in
	 * the project tree) recursively - Attention! folders named STM32CubeMX
	 * or CubeMX are not considered.
	 */
	private void populateFilesList(File dir) throws IOException {
		// listFiles returns null for a missing directory, so dir must exist.
		for (File file : dir.listFiles()) {
			if (file.isFile()){
				// The pack's own pdsc file is left out, so it never appears as an untracked file.
				if (!file.getAbsolutePath().endsWith(getPdscName()))
					filesListInDir.add(file.getAbsolutePath());
			}else if (!( file.getPath().endsWith("STM32CubeMX") || file.getPath().endsWith("CubeMX") ) ){
				populateFilesList(file);						
			}
		}
	}

	/**
	 * Checks all files and directories of project tree.
	 * @return an ArrayList which contains the list of error messages.
	 */
	ArrayList<String> checkProjectFolder() {
		boolean projectFileFound = false;
		boolean untrackedFilesListFileFound = false;
		ArrayList<String> errors = new ArrayList<String>();
		File projectDir = new File(projectDirectory);
		File dotProjDir = new File(dotProjectDir);

		// A missing project folder returns this single error without looking further.
		if(!projectDir.exists()){
			errors.add("- " + projectDirectory + FOLDER_ERR);
			return errors;
		}

		if (!dotProjDir.exists()){
			errors.add(FOLDERS_STRUCTURE_ERR);
			return errors;
		}

		// Replaces the paths built in the constructor with the absolute paths actually found.
		for (File f : dotProjDir.listFiles()) {
			if (f.isFile() && f.getName().equals("projectFile.xml")){
				projectFileFound = true;
				projectFile = f.getAbsolutePath();
			}
			if (f.isFile() && f.getName().equals("untrackedFilesList.txt")){
				untrackedFilesListFileFound = true;
				untrackedFilesListFile = f.getAbsolutePath();
			}	
		}

		if (!projectFileFound)
			errors.add(PROJECT_FILE_ERR);
		if (!untrackedFilesListFileFound)
			errors.add(UNTRACKEDFILESLIST_FILE_ERR);
		return errors;
	}

	/**
	 * Gets the project file.
	 * @return a String which contains the path of project file.
	 */
	String getProjectFile() {
		return projectFile;
	}

	/**
	 * Gets the untracked files list file. 
	 * @return a String which contains the path of untracked files list file.
	 */
	String getUntrackedFilesListFile() {
		return untrackedFilesListFile;
	}

	/**
	 * Generates the name of the Pdsc based on his information.
	 * @return a String which contains the name of pdsc.
	 */
	String getPdscName() {
		// For example, vendor "Vendor" and pack name "Pack" give "Vendor.Pack.pdsc".
		return  AppController.getPdscRoot().getPackVendor() + "." + AppController.getPdscRoot().getCompositePackName().getPackName() + ".pdsc";
	}

	/**
	 * Generates the Pdsc path in the pack folder.
	 * @return a String contain the path of pdsc in pack folder.
	 */
	String getPdscFileInPack(){
		return getFilesDir() + File.separator + getPdscName();
	}

	/**
	 * Generates the Pdsc path in the project folder.
	 * @return a String contain the path of pdsc in project folder.
	 */
	String getPdscFileInProject(){
		return getDotProjectDir() + File.separator + getPdscName();
	}

	/**
	 * Gets the untracked files list .
	 * @return an ArrayList which contains the untracked files.
	 */
	ArrayList<String> getUntrackedFilesList() {
		// This returns the live list, which each checkFiles call clears and refills.
		return untrackedFilesList;
	}

	/**
	 * Gets the pack folder.
	 * @return a String contain the path of pack folder.
	 */
	public String getFilesDir(){
		return filesDir;
	}

	/**
	 * Gets the .project folder.
	 * @return a String contain the path of .project folder.
	 */
	public String getDotProjectDir(){
		return dotProjectDir;
	}

	/**
	 * Gets the cubeMX folder in project folder.
	 * @return Gets the cubeMX folder in project folder.
	 */
	public String getProjectCubeMxDir(){
		return projectCubeMxDir;
	}

	/**
	 * Gets the cubeMX folder in pack folder.
	 * @return a String contain the path of CubeMX folder in pack folder.
	 */
	public String getPackCubeMxDir(){
		return packCubeMxDir;
	}

	/**
	 * Gets the template folder in cubeMX folder.
	 * @return a String contain the path of CubeMX/template folder.
	 */
	String getTemplatesDir(){
		return templatesDir;
	}

	/**
	 * Gets the originalPack folder.
	 * @return a String contain the path of originalPack folder.
	 */
	public String getOriginalPackDir(){
		return originalPackDir;
	}

	/**
	 * Generates the untrackedFilesList.txt file.
	 * @param fromModel : boolean true to generate untrackedFiles from model, false otherwise.
	 */
	void generateUntrackedFilesListFile(boolean fromModel) {
		LOG.info("Generate file of untracked files list - START");
		File untrackedListFile = new File(untrackedFilesListFile);

		// Either way the file is rewritten from scratch. Model entries are written as given, and
		// scanned entries get the OriginalPack path as their source.
		if (fromModel){
			ArrayList<UiPackFile> uiExtraFileList = AppController.getPdscRoot().getPdscUntrackedFiles()
					.getUiUntrackedFilesList();
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(untrackedListFile))) {

				for (UiPackFile uiExtraFile : uiExtraFileList) {
					writer.write(uiExtraFile.getSourceName() + "::" + uiExtraFile.getDestinationName());
					writer.newLine();
				}

			} catch (IOException e) {
				LOG.fatal("Exception caught", e);
			}
		}else{
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(untrackedListFile))) {

				for (String extraFileName: untrackedFilesList) {
					String source = AppController.getProject().getFilesManager().getOriginalPackDir() + File.separator + extraFileName;
					// Each line has the form source::target with forward slashes, where the target
					// is the path relative to the pack.
					writer.write((source + "::" + extraFileName).replace("\\", "/"));
					writer.newLine();
				}

			} catch (IOException e) {
				LOG.fatal("Exception caught", e);
			}
		}
		LOG.info("Generate file of untracked files list - END");
	}

	/**
	 * Gets the templates available in the templates folder.
	 */
	public List<String> getTemplatesList(){
		File templateDirectory = new File(projectCubeMxDir + 
				File.separator + "templates");
		ArrayList<String> templatesList = new ArrayList<String>();
		// list returns null when the templates folder is missing or not a directory. Only an error
		// is logged then, and the result is empty.
		String[] filesList = templateDirectory.list();
		if (filesList != null){
			for (String fileName : filesList) {			
				if (fileName.endsWith(".ftl")){
					templatesList.add(fileName);
				}
			}
		}else{
			LOG.error("Bad templates directory: "+templateDirectory.getAbsolutePath());
		}
		return templatesList;
	}

	/**
	 * Copy a file in the pack.
	 */
	String fetchFile(String source, String destination) throws IOException {
		String error = "";
		String sourceFileName = checkFileName(source);
		String destinationFileName = checkFileName(destination);

		// A null name here means an http or blank entry. It returns "" and is not treated as an
		// error.
		if (sourceFileName == null || destinationFileName == null)
			return "";

		// The destination is resolved under the Files folder, not the project root.
		File destinationFile = new File(filesDir + File.separator + destinationFileName);
		File sourceFile = new File(sourceFileName);

		if (!sourceFile.exists()){
			error = FILE_MISSING_IN_SOURCE_ERR + sourceFileName;
			return error;
		}

		if (sourceFile.isDirectory()){
			Tools.copyFullRecursive(sourceFile, destinationFile);
		} else {
			String path = destinationFile.getParent();
			// Parent folders must exist before Files.copy. An existing file is overwritten.
			new File(path).mkdirs();
			LOG.debug("Copying file: "+sourceFile.toPath());
			Files.copy(sourceFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return error;
	}

	/**
	 * Delete _Modes.xml and _Configs.xml files in STM32CubeMX folder.
	 * @param cubeMxDir
	 */
	void deleteMxFiles(String cubeMxDir){	
		// Deletes every file with either suffix, not only the first one found.
		for (File f : new File(cubeMxDir).listFiles()) {
			if (f.isFile()) {
				if (f.getName().endsWith("_Modes.xml"))
					f.delete();
				if (f.getName().endsWith("_Configs.xml"))
					f.delete();
			}
		}
	}

	/**
	 * Delete the pdsc file in folder given.
	 * @param directory
	 */
	void deletePdscFiles(String directory){	
		for (File f : new File(directory).listFiles()) {
			if (f.isFile() && f.getName().endsWith(".pdsc")) {				
				f.delete();
			}
		}
	}

	/**
	 * Check if the _Modes.xml and _Configs.xml files are available in the STM32CubeMX folder.
	 */
	boolean mxFilesAvailable(){	
		boolean modeFound = false;
		boolean configFound = false;
		for (File f : new File(projectCubeMxDir).listFiles()) {
			if (f.isFile()) {
				if (f.getName().endsWith("_Modes.xml"))
					modeFound = true;
				if (f.getName().endsWith("_Configs.xml"))
					configFound = true;
			}
		}
		// Both a _Modes.xml and a _Configs.xml file are required; either one alone gives false.
		if(modeFound && configFound)
			return true;
		else
			return false;
	}

	/**
	 * Gets the code template list. 
	 * @return a list which contain code template.
	 */
	public List<String> getCodeTemplateList(){

		List<String> codeTemplateList = new ArrayList<String>();
		String templateHName = "app_" + AppController.getPdscRoot().getUiGeneralAttributes().getPackName() + "_h.ftl";
		String templateCName = "app_" + AppController.getPdscRoot().getUiGeneralAttributes().getPackName() + "_c.ftl";
		File templatesDirectory = new File(templatesDir);

		// Name matching ignores case and stops at the first hit. The list holds at most one header
		// and one source template, header first.
		for (File file : templatesDirectory.listFiles()) {			
			if (file.getName().equalsIgnoreCase(templateHName)){
				codeTemplateList.add(file.getName());
				break;
			}
		}
		for (File file : templatesDirectory.listFiles()) {			
			if (file.getName().equalsIgnoreCase(templateCName)){
				codeTemplateList.add(file.getName());
				break;
			}
		}
		return codeTemplateList;
	}
}
