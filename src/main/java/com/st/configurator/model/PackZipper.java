package com.st.configurator.model;

import com.st.configurator.controller.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds a pack zip from a directory tree. Entry names are relative to that directory and use '/'
 * separators.
 */
public class PackZipper {
	
    final static Logger LOG = LogManager.getLogger(PackZipper.class.getName());

    /**
     * Never cleared by this class, so each createPackFile call also zips files collected by
     * earlier calls on the same instance.
     */
    List<File> filesListInDir = new ArrayList<File>();

    /**
    * Create the pack from the unzipped folder
    * @param packDir
    *              Directory containing the pack
    * @param packFileName
    *                    Name to give to the pack
    * @param emptyMxProject
    *                       if true do not copy files inside STM32CubeMX and CubeMX folders
    * @throws IOException
    *                     if a file cannot be read or the pack cannot be written
    */
    void createPackFile(final File packDir, final String packFileName, final boolean emptyMxProject) throws IOException {
    	        
        try (FileOutputStream fos = new FileOutputStream(packFileName);
        	 ZipOutputStream zos = new ZipOutputStream(fos)) {
        	        	
        	// Populate files list
    		populateFilesList(packDir, emptyMxProject);
    		
            LOG.info("Zip Pack - START");
            
            AppController.getRootControllerHandler().updateLblBarDetails("Zipping Pack...");
    			
            int nbFiles = filesListInDir.size();
            
            int fileNumber = 1;
            
            for (File file : filesListInDir) {
            	
                // Progress is reported before each file is written: 1/n for the first and 1.0 for
                // the last. nbFiles is non-zero whenever the loop body runs.
                AppController.getRootControllerHandler().updateProgressDetails(Double.valueOf(fileNumber) /  Double.valueOf(nbFiles));
                fileNumber++;

                LOG.debug("Zipping " + file.getAbsolutePath());
                
                if(file.isFile()) {
                    // Create the zip entry path
                    String filePath = file.getAbsolutePath().substring(packDir.getAbsolutePath().length() + 1, file.getAbsolutePath().length());
                         
                    // Replace '\' by '/' -> Zip need uniform path separator
                    filePath = FilenameUtils.separatorsToUnix(filePath);
                    
                	ZipEntry zipEntry = new ZipEntry(filePath);
                	zos.putNextEntry(zipEntry);
                	
                	// Write the file content
                    try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) { 
                    	byte[] buffer = new byte[1024]; 
                    	int len;  
                    	// Reading stops once read returns 0 or -1.
                    	while ((len = fis.read(buffer)) > 0) {
                    		zos.write(buffer, 0, len); 
                    	}
                    	zos.closeEntry();  
                    }                                	
                }
                else if(file.isDirectory()) {
                	
                    // Create the zip entry path
                    String dirPath = file.getAbsolutePath().substring(packDir.getAbsolutePath().length() + 1, file.getAbsolutePath().length());
                    
                    // Add a '/' on the directory path -> directory path in Zip file finish with a '/'
                    dirPath += "/";
                    
                    // Replace '\' by '/' -> Zip need uniform path separator
                    dirPath = FilenameUtils.separatorsToUnix(dirPath);

                    ZipEntry zipEntry = new ZipEntry(dirPath);
                	zos.putNextEntry(zipEntry);

                	zos.closeEntry();  
                }
            }
            
            LOG.info("Zip Pack - END");
            
		} catch (IOException e) {
			// Failures are logged and passed on, so the caller does not take the pack as created.
			LOG.fatal("Exception caught", e);
			throw e;
		}
    }

    /**
     * Populate the file list
     * @param dir
     * @throws IOException
     */
    private void populateFilesList(File dir, boolean emptyMxProject) throws IOException {
    	
        File[] files = dir.listFiles();
        
        // Depth-first: a directory is added before its contents, so its entry precedes its files
        // in the zip.
        for (File file : files) {  
        	
        	// Add files
        	if(file.isFile()) {
        		filesListInDir.add(file); 
        	}
        	// Add directories
            else {
            	// Do not create directory STM32CubeMX and/or CubeMX if emptyMxProject is true
            	if(emptyMxProject && 
            	   (file.getPath().endsWith("STM32CubeMX") || file.getPath().endsWith("CubeMX"))) continue;
            	
            	// Add and populate next dir
            	filesListInDir.add(file);
            	// The flag is passed down, so nested folders ending in "CubeMX" are skipped only
            	// when the MX project is empty.
            	populateFilesList(file, emptyMxProject);
            }
        }
    }
}
