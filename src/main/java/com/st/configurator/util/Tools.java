package com.st.configurator.util;

import com.st.components.pdscmanager.xml.PackXsdList;
import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;
import com.st.configurator.controller.AppController;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javafx.scene.control.Control;
import javafx.scene.image.ImageView;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Common methods
 */
public class Tools {
	
	static final Logger LOG = LogManager.getLogger(Tools.class.getName());
	
	
	private static Map<String, String> typeTypeDisplayedMap = new HashMap <>();
	private static Map<String, String> typeDisplayedTypeMap = new HashMap <>();
	
	static {
		
		// Both lists are paired by index, so they must have the same order and length. A shorter
		// displayed list throws during class initialisation. For duplicate entries, the last pair
		// wins in the affected map.
		for (int i = 0 ; i < ConfiguratorConstants.supportedTypes.size(); i++) {
			typeTypeDisplayedMap.put(ConfiguratorConstants.supportedTypes.get(i), ConfiguratorConstants.supportedTypesDisplayed.get(i));
			typeDisplayedTypeMap.put(ConfiguratorConstants.supportedTypesDisplayed.get(i), ConfiguratorConstants.supportedTypes.get(i));
		}
		
	}

	



		    /**
		     * Throws so that the class cannot be instantiated, even through reflection.
		     */
		    private Tools() {
		        throw new IllegalStateException("Utility class");
		    }
		
	// To get the project name from the full path of the project.
	public static String projectNameFromFullPath(String path) {
		String tmpName = path;
		tmpName	= removeEndOfStringFileSeparator	(tmpName);
		// With no separator, lastIndexOf gives -1 and the +1 turns it into 0, so the whole string
		// is returned as the name.
		return		tmpName.substring				(tmpName.lastIndexOf(File.separator)+ 1	);
	}
	/**
	 * Returns the project parent directory
	 * @param path
	 * @return
	 */
	public static String projectRootDirFromFullPath(String path) {
		String tmpName = path;
		tmpName =	removeEndOfStringFileSeparator(tmpName);
		// The path must contain at least one separator after trimming. Otherwise lastIndexOf
		// returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
		return tmpName.substring(0,tmpName.lastIndexOf(File.separator));
	}

	// To shorten the project name if needed, the project folder is shortened not
	// the project name.
	public static String shortenProjectPath(String path) {
		String tmpPath = projectRootDirFromFullPath(path);
		String tmpName = projectNameFromFullPath(path);
		// The name is never shortened; only the parent folder is given the remaining budget. With
		// a 25-character name, the parent is abbreviated to at most 100 characters.
		// abbreviateMiddle leaves the parent untouched when the budget is at least its length, or
		// smaller than the 7-character marker plus 2.
		int maxSize = 125  - tmpName.length();
		return StringUtils.abbreviateMiddle(tmpPath, " (...) ", maxSize) + File.separator + tmpName;
	}
	
	// To shorten the project name if needed, the project folder is shortened not
	// the project name.
	public static String shortenProjectPath(String path,int maxLenSize ) {
		String tmpPath =projectRootDirFromFullPath(path);
		String tmpName =projectNameFromFullPath(path);
		int maxSize = maxLenSize  - tmpName.length();
		return StringUtils.abbreviateMiddle(tmpPath, " (...) ", maxSize) + File.separator + tmpName;
	}
	
	
	public static String removeEndOfStringFileSeparator(String path) {
		// The separator is escaped so that a Windows "\" is a literal in the regex, and \z anchors
		// at the very end of the string. Only one trailing separator is removed: "/a/b/" gives
		// "/a/b", but "/a/b//" gives "/a/b/".
		return path.replaceAll("\\"+File.separator+"\\z", "");
	}
	
	/**
	 * At most one trailing space is removed: "ab  " gives "ab ". A single " " is returned
	 * unchanged.
	 */
	public static String removeLastCharIfSpace(String str) {
		if (str.isEmpty()) {
			return "";
		} else if (str.equals(" ")) {
			return str;
		} else if (str.charAt(str.length()-1) == ' ') {
			return str.substring(0, str.length()-1);
		} else {
			return str;
		}
		
	}
	

	/**
	 * Returns the version number of the current build
	 * 
	 * @return the version number
	 */
	public static String getVersion() {
		String versionNumber;
		// When the resource is missing, load(null) throws, and the catch falls back to the build
		// output file. If that also fails, the literal default is used.
		try (InputStream inputStream = Tools.class.getClassLoader().getResourceAsStream("META-INF/maven/com.st.configurator/PackCreator/pom.properties")) {
			Properties properties = new Properties();
			properties.load(inputStream);
			versionNumber = properties.getProperty("version");
		} catch (Exception ex) {
			try (FileInputStream fileInputStream = new FileInputStream("target/maven-archiver/pom.properties")) {
				Properties properties = new Properties();
				properties.load(fileInputStream);
				versionNumber = properties.getProperty("version");
			} catch (Exception excep) {
				// isReleaseVersion compares against this exact literal, so the two must be changed
				// together.
				versionNumber = "V3.0.0";
			}
		}
		return versionNumber;
	}
	
	/**
	 * Returns a displayable version
	 * Removes the '-RC' part and eventually any subsequent pre-releases indicators.
	 * 
	 */
	
	public static String getDisplayableVersion() {
		String displayableVersion = getVersion();
		// Everything from the last "-RC" onward is dropped, e.g. "3.1.0-RC2" becomes "3.1.0" and
		// "3.1.0-RC1-SNAPSHOT" becomes "3.1.0".
		int rcPos = displayableVersion.lastIndexOf("-RC");
		if (rcPos != -1) {
			displayableVersion = displayableVersion.substring(0, rcPos);
		}
		return displayableVersion;
	}
	
	/**
	 * Returns the latest supported PDSC schema version
	 * 
	 */		
	public static String getLatestSupportedPdscSchemaVersion() {
		return PackXsdList.LATEST.getSchemaVersion();
	}
	
	/**
	 * Give if we are in a truly released version or not 
	 * 
	 * @return boolean
	 */
	public static boolean isReleaseVersion() {
		String version = getVersion();
		// The fallback default and any version containing "snap" in any case count as non-release.
		return !version.toLowerCase().contains("snap") && !version.equals("V3.0.0");
	}
	
	
	/**
	 * Unknown types map to "" rather than null; the same holds for the reverse lookup.
	 */
	public static String typeToTypeDisplayed(String type) {
		if (typeTypeDisplayedMap.containsKey(type))
			return typeTypeDisplayedMap.get(type);
		else
			return ""; 
	}
	
	public static String typeDisplayedToType(String type) {
		if (typeDisplayedTypeMap.containsKey(type))
			return typeDisplayedTypeMap.get(type);
		else
			return "";
	}
	
	/**
	 * Convet text string with \n to Html string
	 * @param text
	 * @return
	 */
	public static String textToHtml(String text) {
		
	    // The two-character line breaks are listed before the single "\n" so each pair becomes one
	    // "<br />". A lone "\r" is left as is.
	    return text.replaceAll("(\\n\\r|\\r\\n|\\n)", "<br />");
	}
	
	/**
	 * Convet Html string with br to text with \n string
	 * @param html
	 * @return
	 */
	public static String htmlToText(String html) 
	{
	    // Case-insensitive, and tolerates inner spaces and an optional slash: "<BR>", "< br />"
	    // and "<br/>" all become "\n".
	    return html.replaceAll("(?i)<(\\s*)br(\\s*)(/?)(\\s*)>","\n");
	}
	
	
	
	/**
	 * Copy recursively the source directory contents to the target directory
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copyFullRecursive(File src, File dest) throws IOException {

		if (src.isDirectory()) {
			Path path = dest.toPath();
			if (!Files.exists(path)) {
				Files.createDirectories(path);
			}

			// Recursion creates empty directories too. Files are copied with REPLACE_EXISTING, so
			// existing destination files are overwritten.
			for (String fileName : src.list()) {
				File srcFile = new File(src, fileName);
				File destFile = new File(dest, fileName);
				copyFullRecursive(srcFile, destFile);
			}

		} else {
			LOG.debug("Copying file: " + src.toPath());

			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
	
	// Copy recursively, except the project Files directory.
		public static void copyFullRecursiveWoFilesDir(File src, File dest) throws IOException {

			if (src.isDirectory()) {
				// Plain string equality, so src must be built in the same form as the project
				// directory. The skipped "Files" folder is not created at the destination, and
				// nothing below it is copied.
				if (!src.getPath().equals(AppController.getProject().getProjectDirectory() + File.separator + "Files")) {
					Path path = dest.toPath();
					if (!Files.exists(path)) {
						Files.createDirectories(path);
					}
					for (String fileName : src.list()) {
						File srcFile = new File(src, fileName);
						File destFile = new File(dest, fileName);
						copyFullRecursiveWoFilesDir(srcFile, destFile);
					}
				}

			} else {
				LOG.debug("Copying file: " + src.toPath());
				// The progress label is updated once per copied file, not per directory.
				AppController.getRootControllerHandler().updateLblCloneProgress("Copying "+dest.getName());

				Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);

			}
		}
	
	/**
	 * Delete a folder and its content recursively
	 * @param path
	 */
	public static void deleteFullRecursive(Path path) {
		try (Stream<Path> walk = Files.walk(path)) {
	           // Reverse order puts children before their parents, so each directory is empty by
	           // the time it is deleted. Results of File.delete are ignored.
	           walk
	              .sorted(Comparator.reverseOrder())
	              .map(Path::toFile)
	              .forEach(File::delete);
	       } catch (IOException e) {
				// Walk failures, including a path that does not exist, are only logged, never
				// rethrown.
				LOG.fatal("Failed to delete folder : " + path.toString(), e);
		}
	}
	
	
	/**
	 * Delete the empty folders and subfolders that are empty.
	 * From the source path
	 * And report if empty
	 * @param rootDir
	 * @return
	 */
	public static long deleteEmptyFolderRecursive(String rootDir){

		// Returns the total byte size below rootDir, and deletes the folder when that total is 0.
		// File.delete only removes an empty directory, so a folder holding only zero-byte files
		// stays although it reports 0.
		File f = new File(rootDir);
		String[] listFiles= f.list();
		long totalSize = 0;
		
		for(String file : listFiles){
			File folder = new File(rootDir + "/" + file);
			if(folder.isDirectory()){
				totalSize += deleteEmptyFolderRecursive(folder.getAbsolutePath());
			}else{
				totalSize += folder.length();
			}
		}
		if (totalSize == 0){
			f.delete();
		}
		return totalSize;
	}
	
	/** 
	 * Remove source path prefix from files name
	 * @param filesList
	 */
	public static void removeSourcePathFromFileNames(List<LibraryFile> filesList ) {
		
		for (LibraryFile file : filesList) {
			// Each name must already hold the "::" prefix added by addSourcePathToFileNames.
			// Otherwise split yields one element and [1] throws. The part kept has forward
			// slashes, because the prefixing step converted them.
			file.setName(file.getName().split("::")[1])	;					
		}
	}
	
	// Prefix file names with their source path in the original pack directory, separated by "::".
	public static void addSourcePathToFileNames(List<LibraryFile> filesList ) {
	
		for (LibraryFile file : filesList) {
			// Names that already hold "::" are skipped, so calling this twice does not add a
			// second prefix.
			if (!file.getName().contains("::")) {
			
			String source = AppController.getProject().getFilesManager().getOriginalPackDir()+File.separator+file.getName();
			// The whole result, name included, is converted to "/". For example, pack dir
			// "C:\pack" and name "src\a.c" give "C:/pack/src/a.c::src/a.c".
			file.setName((source+"::"+file.getName()).replace("\\", "/")	);
			}
		}
	}
		
	/**
	 * Returns a component id made of its attributes (Vendor, Class, Group, ...)
	 * 
	 * @param component
	 * @return the component id
	 */
	public static String getComponentId(Component component) {
		// Fields are joined with "::"; a null attribute is appended as "null".
		StringBuilder componentId = new StringBuilder();
		componentId = componentId.append(component.getCVendor()).append("::");
		componentId = componentId.append(component.getCClass()).append("::");
		componentId = componentId.append(component.getCGroup()).append("::");
		componentId = componentId.append(component.getCSub()).append("::");
		componentId = componentId.append(component.getCVariant()).append("::");
		componentId = componentId.append(component.getCVersion()).append("::");
		componentId = componentId.append(component.getParentBundleName());
		return componentId.toString();
	}
	
	/**
	 * Returns an example id made of its attributes (Name, Version, Board)
	 * 
	 * @param example
	 * @return the example id
	 */
	public static String getExampleId(Example example) {
		StringBuilder exampleId = new StringBuilder();
		exampleId = exampleId.append(example.getName()).append("::");
		exampleId = exampleId.append(example.getVersion()).append("::");
		exampleId = exampleId.append(example.getBoard().getName()).append("::");
		exampleId = exampleId.append(example.getBoard().getVendor());

		return exampleId.toString();
	}
	
	/**
	 * Returns a displayable example id made of its attributes (Name, Board and Board Vendor)
	 * 
	 * @param example
	 * @return the example id to display
	 */
	public static String getExampleIdToDisplay(Example example) {
		StringBuilder exampleId = new StringBuilder();
		exampleId = exampleId.append(example.getName()).append(" ");
		exampleId = exampleId.append(example.getBoard().getName()).append(" ");
		exampleId = exampleId.append(example.getBoard().getVendor());

		return exampleId.toString();
	}
	
	public static String getComponentDisplayedId(Component component) {
		StringBuilder componentDisplayedId = new StringBuilder();
		componentDisplayedId.append(component.getCClass()); 
		componentDisplayedId.append(" ");
		componentDisplayedId.append(component.getCGroup());
		// Sub, variant and condition must be non-null, since isEmpty is called on them. Example:
		// "Device Startup / core - v1 ( cond ) ".
		if(!component.getCSub().isEmpty()){
			componentDisplayedId.append(" / ");
			componentDisplayedId.append(component.getCSub());
		}
		if(!component.getCVariant().isEmpty()){
			componentDisplayedId.append(" - ");
			componentDisplayedId.append(component.getCVariant());
		}
		if(!component.getCondition().isEmpty()){
			componentDisplayedId.append(" ( ");
			componentDisplayedId.append(component.getCondition());
			componentDisplayedId.append(" ) ");
		}
		return componentDisplayedId.toString();
	}

	
	/**
	 * Returns a bundle id made of its attributes (Name, Class, Version)
	 * 
	 * @param bundle
	 * @return the bundle id
	 */
	public static String getBundleId(Bundle bundle) {
		StringBuilder bundleId = new StringBuilder();
		bundleId = bundleId.append(bundle.getName());
		bundleId = bundleId.append(bundle.getCClass());
		bundleId = bundleId.append(bundle.getCVersion());
		return bundleId.toString();
	}
	
	/**
	 * Returns a bundle id made of its parent bundle attributes (Name, Class, Version)
	 * 
	 * @param component
	 * @return the bundle id
	 */
	public static String getBundleId(Component component) {
		// Same concatenation order as getBundleId(Bundle): bundle name, class, version. Here the
		// class and version are the component's own.
		StringBuilder bundleId = new StringBuilder();
		bundleId = bundleId.append(component.getParentBundleName());
		bundleId = bundleId.append(component.getCClass());
		bundleId = bundleId.append(component.getCVersion());
		return bundleId.toString();
	}
	
	/**
	* Returns a bundle id to display made of its attributes (Class, Name)
	* 
	* @param bundle
	* @return the bundle id to display
		*/
	public static String getBundleDisplayedId(Bundle bundle) {
		StringBuilder bundleDisplayedId = new StringBuilder();
		bundleDisplayedId.append(bundle.getCClass());
		bundleDisplayedId.append(" ");
		bundleDisplayedId.append(bundle.getName());
		return bundleDisplayedId.toString();
	}
	
	/**
	 * Returns an api id made of its attributes (Class, Group, Api version)
	 * 
	 * @param api
	 * @return the api id
	 */
	public static String getApiId(Api api) {
		StringBuilder apiId = new StringBuilder();
		apiId = apiId.append(api.getCClass());
		apiId = apiId.append(api.getGroup());
		apiId = apiId.append(api.getCApiVersion());
		return apiId.toString();
	}
	
	/**
	 * Returns a displayable api id made of its attributes (Class, Group)
	 * 
	 * @param api
	 * @return the displayable api id
	 */
	public static String getApiDisplayedId(Api api) {
		StringBuilder apiId = new StringBuilder();
		apiId = apiId.append(api.getCClass()).append(" ");
		apiId = apiId.append(api.getGroup());
		return apiId.toString();
	}
	
	// Common color handling.
		public static boolean isErrorAndSetStyle(Control control, boolean isError) {

			if (isError) {
				LOG.trace("Control : "+control.getId() +" -> field error.");
			} else {
				LOG.trace("Control : "+control.getId() +" -> field ok");
			}

			if (isError) {
				// Controls whose id starts with "lbl" get a coloured text; all others get a
				// thicker fuchsia bottom border.
				if (control.getId() != null && control.getId().startsWith("lbl"))
					control.setStyle("-fx-text-fill: -pscol-fuchsia ;");
				else
					control.setStyle(
							"-fx-border-color: -pscol-verylightgray -pscol-verylightgray -pscol-fuchsia -pscol-verylightgray; -fx-border-width: 1 1 2 1;");
			}
			else {
				// Clearing resets the whole inline style, including any set elsewhere.
				control.setStyle("");
			}

			// The input flag is returned unchanged so the call can sit inside a validation
			// expression.
			return isError;
		}
		
		
		/**
		 * Return a css icon from a style definition
		 * 
		 * @param style
		 */
		public static ImageView cssIcon(String style)
		{
			ImageView iv= new ImageView();
			iv.getStyleClass().add(style);

			return iv;
		}

		public static boolean isValidAndNotEmptyProjectFolder(String folder) {
			// Backslashes are turned into "/" first, so Windows paths match. ":" allows a drive
			// letter. The regex also accepts "", hence the separate empty test.
			if (!FilenameUtils.separatorsToUnix(folder).matches("[/: .0-9a-zA-Z_-]*") || folder.isEmpty()) {
				return false;
			} else {
				return true;
			}
		}
		
		
		public static boolean isValidAndNotEmptyPackName(String packName) {
			return packName.matches("[\\-_A-Za-z0-9]+");
		}
		
		
		public static boolean isValidParamName(String paramName) {
			return paramName.matches("[0-9a-zA-Z_.-]*");
		}
		
		public static boolean isValidAndNotEmptyParamName(String paramName) {
			if (!isValidParamName(paramName) || paramName.isEmpty()) {
				return false;
			} else {
				return true;
			}
		}
		
		
		public static boolean isValidAndNotEmptyDisplayedName(String dispName) {
			return ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(dispName).matches();
		}
		
		
		
		// Others fields
		public static boolean isValidAndNotEmptyInteger (String param) {
			return param.matches("[0-9]+");
		}
		
	
		public static boolean isValidExprOrDiag(String string) {
			
			if (ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(string).matches() || string.isEmpty() ) {
				return true;
			}
			else {
				return false;
			}
		}
		
	
		public static boolean isValidAndNotEmptyBasic(String string) {
			
			if (!ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(string).matches() ) {
				return false;
			}
			else {
				return true;
			}
		}

		public static boolean isValidBasic(String string) {
			
			if (ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(string).matches() || string.isEmpty() ) {
				return true;
			}
			else {
				return false;
			}
		}
		
		public static boolean isValidInteger (String param) {
			return param.matches("[0-9]*");
		}

		public static boolean isValidAndNotEmptyHexa (String param) {
			return param.matches("[0-9a-fA-F]+");
		}
		
		public static boolean isValidHexa (String param) {
				return param.matches("[0-9a-fA-F]*");
			}
		
		
		public static boolean isValidAndNotEmptyBundleName(String bundleName) {
			return ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(bundleName).matches();		
		}
		
		public static boolean isValidAndRealBundleName(String bundleName) {
			// The placeholder "- No Bundle -" passes the pattern but is rejected here.
			if (!ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(bundleName).matches() || bundleName.equals("- No Bundle -")   )
			{
				return false;
			}	 else {
				return true;
			}	  
		}

		
		
		// Vendor naming convention
		public static boolean isValidVendorName(String vendorName) {
			
			// An empty vendor is accepted; anything else must match the pattern.
			if (!vendorName.matches("[\\-_A-Za-z0-9]+") && !vendorName.isEmpty() ) {
				return false;
			}
			else return true;
		}
		
		public static boolean isValidAndNotEmptyVendorName(String vendorName) {
				return vendorName.matches("[\\-_A-Za-z0-9]+");
		}
		
		// <major>.<minor>.<patch> with optional pre-release and build metadata parts; empty value is allowed.
		public static boolean isValidVersion(String version ) {
			
			// Accepts e.g. "1.2.3", "1.2.3-rc.1", "1.2.3b" and "1.2.3+build.5". An empty value is
			// also accepted here.
			if (!(version.matches("[0-9]+\\.[0-9]+\\.[0-9]+((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())((\\+[\\-\\._A-Za-z0-9]+)|())") || version.isEmpty()) ) {
				return false;
			}
			else return true;
		}
		
		public static boolean isValidAndNotEmptyVersion(String version ) {
			if (version.matches("[0-9]+\\.[0-9]+\\.[0-9]+((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())((\\+[\\-\\._A-Za-z0-9]+)|())") && !version.isEmpty()) {
				return true;
			}
			return false;
		}
				
		public static boolean isValidAndNotEmptyClassName (String className) {
			if (PdscXmlUtils.ckeckClass(className) && className.matches("[\\s0-9a-zA-Z_-]*")){
				return true;
			}
			return false;
		}
		
		public static boolean isValidAndNotEmptyCgroupName (String cgroupName) {
			if (PdscXmlUtils.ckeckCGroup(cgroupName) && cgroupName.matches("[\\s0-9a-zA-Z_-]*")){
				return true;
			}
			return false;
		}
		
		public static boolean isValidCgroupName (String cgroupName) {
			if (isValidAndNotEmptyCgroupName(cgroupName) || cgroupName.isEmpty()){
				return true;
			}
			return false;
		}

		public static boolean isValidAndNotEmptyVariantName (String variantName) {
			if (!variantName.isEmpty() && variantName.matches("[\\s0-9a-zA-Z_-]*") && !variantName.contains(" ")){
				return true;
			}
			return false;
		}
		
		public static boolean isValidVariantName (String variantName) {
			// \s permits whitespace in the class, but plain spaces are rejected by the contains
			// test.
			if (variantName.matches("[\\s0-9a-zA-Z_-]*") && !variantName.contains(" ")){
				return true;
			}
			return false;
		}
		
		public static boolean isValidAndNotEmptyModuleName (String moduleName) {
			return !moduleName.isEmpty();
		}
		
		/**
		 * The same as isValidAndNotEmptyCsubName but empty value is allowed
		 */
		public static boolean isValidCsubName (String csubName) {
			// An empty value short-circuits to valid; otherwise all three checks must pass.
			if (!(PdscXmlUtils.ckeckCSub(csubName) && ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(csubName).matches() && csubName.matches("[\\s0-9a-zA-Z_-]*"))
					&& !csubName.isEmpty()){
				return false;
			}
			return true;
		}
		
		
		/**
		 * CSUB tag
		 * Allowed characters, spaces are allowed but not as a trailing or leading character.
		 * Empty value is not allowed.
		 */
		public static boolean isValidAndNotEmptyCsubName (String csubName) {
			if (PdscXmlUtils.ckeckCSub(csubName) && ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(csubName).matches() && csubName.matches("[\\s0-9a-zA-Z_-]*") && !csubName.isEmpty() )
			{
				return true;
			}	
			return false;
		}
		
		public static boolean isValidAndNotEmptyLang (String lang) {
			if (ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(lang).matches() && !lang.isEmpty())
			{
				return true;
			}	
			return false;
		}
		
		/**
		 * Allow Empty And White Spaces but not intial / final white spaces
		 * @param keyword
		 * @return
		 */
		public static boolean isValidKeyword(String keyword) {
			
			// An empty keyword is valid; otherwise no leading or trailing spaces.
			if (!ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(keyword).matches() && !keyword.isEmpty()) {
				return false;
			}	
			else return true;
		}
		
		public static boolean isValidAndNotEmptyProjectDirectoryName(String text) {
			if (text.matches("[ .0-9a-zA-Z_-]*") && ConfiguratorConstants.NON_LEADING_TRAILING_SPACES_PATTERN.matcher(text).matches() && !text.isEmpty()) {
				return true;
			}
			else return false;
		}
		
		public static boolean isURL(String text) {
			if (!text.isEmpty() && (text.contains("http") || text.contains(".com")  || text.contains("www.") || text.contains("://"))) {
				return true;
			}
			else return false;
		}
		
		/**
		 * Open the external app associated to a file
		 * @param fileToOpen
		 */
		public static void openExternal(File fileToOpen) {
			if (fileToOpen == null) {
				openExternal(null, null , false);
			} else {
				openExternal(fileToOpen, fileToOpen.toString() , false);				
			}
		}
		
		/**
		 * Open the external app associated to a web link
		 * @param webLink
		 */
		public static void openExternal(String webLink) {
			openExternal(null, webLink, true );	
		}
		
		/**
		 * Open the external app associated to a file or a web link
		 * @param fileToOpen
		 * @param fileToOpenStr
		 * @param isWebLink
		 */
		public static void openExternal(File fileToOpen, String fileToOpenStr , Boolean isWebLink) {
			String ERROR_OPENING = "Error opening file.";
			ConfiguratorAlert myAlert = new ConfiguratorAlert();
			LOG.debug("OPENING File : " + fileToOpenStr);
			try {
				
				if (fileToOpenStr != null) {
					LOG.debug("OPENING File(string) : " + fileToOpenStr);
					
					// On Linux, xdg-open handles both files and links, so isWebLink is not
					// consulted. Any output byte from "which" is taken to mean xdg-open was found.
					if (SystemUtils.IS_OS_LINUX) {
						InputStream in = Runtime.getRuntime().exec(new String[] {"which", "xdg-open"}).getInputStream();
						if (in.read() != -1) {
							Runtime.getRuntime().exec(new String[] {"xdg-open", fileToOpenStr});
						}
						else {
							myAlert.alertError("xdg-open not available to open " + fileToOpenStr);
						}
					} else if (isWebLink ){
						if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) 
				        {
							LOG.trace("Display link using Desktop.getDesktop().browse()");
				        	Desktop.getDesktop().browse(new URI(fileToOpenStr));
				        }	else {
				        	LOG.trace("No application available to display weblink.");
				        	myAlert.alertError("No application available to display " + fileToOpenStr);
				        }
					} else {
						if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) 
				        {
							LOG.trace("Display file using Desktop.getDesktop().open()");
				        	// This path uses the File argument, not the string.
				        	Desktop.getDesktop().open(fileToOpen);
				        }  else {
				        	LOG.trace("No application available to display file.");
				        	myAlert.alertError("No application available to display " + fileToOpenStr);
				        }
					} 
				} else {
					LOG.trace(ERROR_OPENING);
					myAlert.alertError(ERROR_OPENING);
				}
			} catch (Exception ex) {
				myAlert.alertError(ERROR_OPENING + fileToOpenStr);
				LOG.error(ERROR_OPENING+ fileToOpenStr, ex);
			}
		}
		
	}
