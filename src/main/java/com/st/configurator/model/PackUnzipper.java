/*
 * Extracts a zip pack into a target directory one entry at a time, showing each entry name on the
 * root controller's progress label. Directory entries become folders. File entries are copied
 * through one shared buffer once their parent folders exist. Each destination path is first
 * checked to stay inside the target directory; an entry that fails the check is skipped and
 * reported, while an I/O error ends the whole extraction. The caller gets the collected error
 * messages, and an empty list means every entry was written.
 */
package com.st.configurator.model;

import com.st.configurator.controller.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PackUnzipper {
	
	static final Logger LOG = LogManager.getLogger(PackUnzipper.class.getName());

    /**
     * Both paths are set once by the constructor and read by unzip and isValidDestPath. The target
     * directory has to be given without a trailing separator, or the prefix test in
     * isValidDestPath will not match.
     */
    private String packFilePath = null;
    private String unzipTargetDir = null;

    /**
     * Constructor
     * @param packFilePath : zip file path to unzip
     * @param unzipTargetDir : directory where the pack is unzipped
     */
    public PackUnzipper(final String packFilePath, final String unzipTargetDir){
        this.packFilePath = packFilePath;
        this.unzipTargetDir = unzipTargetDir;
    }

    
    /**
     * Unzip the pack
     * @return list of error messages
     */
    public List<String> unzip(){

    	final List<String> errors = new ArrayList<String>();
    	
        // A single 512 KiB buffer (524288 bytes) is reused for every file entry, since the entries
        // are copied one after another.
        final byte[] buffer = new byte[512 * 1024];
        try (ZipFile zipFileHandle = new ZipFile(this.packFilePath)){
        	
        	System.out.println("packFilePath = " + this.packFilePath);
            final Enumeration<? extends ZipEntry> entries = zipFileHandle.entries();
            ZipEntry entry = null;

            LOG.info("Unzip Pack - START");
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                String entryName = entry.getName();
                
                // Replace the '/' by the OS file separator
                entryName = FilenameUtils.separatorsToSystem(entryName);

                AppController.getRootControllerHandler().updateLblCreateProgress("Unzipping " + entryName);
                
                if (entry.isDirectory()) {
                	
                    String destPath = this.unzipTargetDir + File.separator + entryName;

                    LOG.debug("dir  : " + entryName + " => " + destPath);
                    
                    // An entry whose normalized path leaves the target directory is recorded as an
                    // error and skipped, and extraction goes on with the next entry.
                    if(!isValidDestPath(destPath)) {
                    	errors.add("Unzip Pack: Invalid directory output path: " + destPath);
                    	continue;
                    }

                    File curDir = new File(destPath);
                    if (!curDir.exists()) {
                        curDir.mkdirs();
                    }
                } else {
                	
                	String destPath = this.unzipTargetDir + File.separator + entryName;
                	
                	File destFile = new File(destPath);
                	
                    if(!isValidDestPath(destPath)) {
                    	errors.add("Unzip Pack: Invalid file output path: " + destPath);
                    	continue;
                    }
                    
                    // Create the enclosing folder if it does not exists
                    File enclosingFolder = destFile.getParentFile();
                    // Parent folders are created here because a zip may list a file before its
                    // directory entry, or without one.
                    if(enclosingFolder != null && !enclosingFolder.exists()) {
                    	enclosingFolder.mkdirs();
                    }
                    
                    try (InputStream is = zipFileHandle.getInputStream(entry);
                    	FileOutputStream fos = new FileOutputStream(destPath)) {
                        
                        int bytesToWrite = 0;
                        bytesToWrite = is.read(buffer);
                        while (bytesToWrite != -1) {
                            fos.write(buffer, 0, bytesToWrite);
                            bytesToWrite = is.read(buffer);
                        }
                    }
                    LOG.debug("file : " + entryName + " => " + destPath);
                }
            }
            LOG.info("Unzip Pack - END");
            
            AppController.getRootControllerHandler().updateLblCreateProgress("Pack unzipped, please wait...");


        } catch (IOException exc) {
        	// Any I/O failure, whether opening the zip or copying an entry, stops the loop.
        	// Entries already written stay on disk, and two messages are added to the errors.
        	LOG.fatal("Exception caught", exc);
           
            errors.add("Fatal error during pack unzipping...\n");
            errors.add(exc.getMessage());

        } 
        
        return errors;
    }
    
    /**
     * Check the destination path validity
     * @param sDestPath
     * @return true if the path is valid, else false
     */
    private boolean isValidDestPath(String sDestPath) {
    	  // Normalizing removes '.' and '..' segments before the prefix test. For example, target
    	  // /tmp/pack with entry ../x.txt gives /tmp/pack/../x.txt, which normalizes to
    	  // /tmp/x.txt; that lacks the /tmp/pack/ prefix, so the entry is rejected.
    	  Path destPath = Paths.get(sDestPath);
          Path destPathNormalized = destPath.normalize();
          
          return destPathNormalized.toString()
                  .startsWith(unzipTargetDir + File.separator);
    }
}
