package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handle the PDSC examples section.
 */
public class PdscExamples {

  static final Logger LOG = LogManager.getLogger(PdscExamples.class.getName());

  private List<Example> examplesList = new ArrayList<Example>();

  void populate(PdscPackages pdscPackages) {
    // The list is cleared and filled with copies, so calling populate again does not duplicate
    // examples.
    examplesList.clear();

    for (Example example : pdscPackages.getExampleList()) {
      examplesList.add(new Example(example));
    }

    for(Example example : examplesList) {
      // Folders that already contain "::" are skipped, so the prefix is never added twice; empty
      // folders stay empty.
      if(!example.getFolder().isEmpty() && !example.getFolder().contains("::")) {
        // Get correct path in project dir
        final String exampleSourceFolder = new StringBuilder(String.valueOf(AppController.getProject().getFilesManager().getOriginalPackDir())).append(File.separator).append(example.getFolder()).toString();
        // Add absolute source path
        example.setFolder(new StringBuilder(exampleSourceFolder).append("::").append(example.getFolder()).toString().replace("\\", "/"));
      }
    }
  }

  /**
   * Get list of examples in the PDSC file. A clone is always return. Examples can
   * be return with path prefix (forProjectFile==true) or without forProjectFile
   * ==false).
   * 
   * @param forProjectFile
   *            the type of usage of the example list
   * @return the example list
   */
  public List<Example> getExamplesList(boolean forProjectFile) {
    List<Example> examplesListClone = new ArrayList<Example>();

    for (Example example : examplesList) {
      final Example exampleClone = new Example(example);
      if(!forProjectFile) {
        if(!exampleClone.getFolder().isEmpty() && exampleClone.getFolder().contains("::")){
          // Only the text between the first and second "::" is kept, which is the relative folder.
          exampleClone.setFolder(exampleClone.getFolder().split("::")[1]);
        }
      }

      examplesListClone.add(exampleClone);
    }
    return examplesListClone;
  }

  /**
   * Set the example list.
   * 
   * @param examplesList
   *            list of example
   */
  void setExamplesList(List<Example> examplesList) {
    // The list is cleared and refilled with copies of the given examples.
    this.examplesList.clear();
    for (Example example : examplesList) {
      this.examplesList.add(new Example(example));
    }
  }

  /**
   * Update the example. If the oldExampleId is empty, example is added to the
   * PDSC file. Otherwise the old example is replaced by the updated one.
   * Examples must have different ids in pdsc file, otherwise an error is returned.
   * 
   * @param updatedExample
   *            modified example
   * @param oldExampleId
   *            the unique example id before any update. If you want to add a
   *            new example put an empty String.
   * @return errors if any, empty otherwise
   */
  public List<String> updateExample(Example updatedExample, String oldExampleId) {

    List<String> errors = new ArrayList<String>();
    boolean updatedExExists = false;
    boolean oldExExists = false;
    Example oldExInModel = null;

    String updatedExampleId = Tools.getExampleId(updatedExample);

    // One scan records both whether the new id is already taken and which entry holds the old id.
    // There is no break, so the last match wins.
    for (Example example : examplesList) {
      if (Tools.getExampleId(example).equals(updatedExampleId)) {
        updatedExExists = true;
      }

      if (!oldExampleId.isEmpty()) {
        if (Tools.getExampleId(example).equals(oldExampleId)) {
          oldExExists = true;
          oldExInModel = example;
        }
      }
    }

    if (oldExampleId.isEmpty()) {
      if (updatedExExists) {
        errors.add("- example already exists.");
      } else {
        examplesList.add(new Example(updatedExample));
      }
    } else {
      // A rename needs the new id to be free. When the id is unchanged, the example's own entry
      // matches it, so that check is skipped.
      if (!updatedExampleId.equals(oldExampleId)) {
        if (updatedExExists) {
          errors.add("- example already exists.");
        } else {
          if (oldExExists) {
            // Remove then add moves the updated example to the end of the list.
            examplesList.remove(oldExInModel);
            examplesList.add(new Example(updatedExample));
          } else {
            errors.add("- example not found.");
          }
        }
      } else {
        if (oldExExists) {
          examplesList.remove(oldExInModel);
          examplesList.add(new Example(updatedExample));
        } else {
          errors.add("- example not found.");
        }
      }
    }

    return errors;
  }

  /**
   * Get the corresponding example. A clone is always return. If the example does
   * not exist null is returned.
   * 
   * @param exampleId
   *            the example unique id.
   * @param withSourcePath
   *            to add or not the source path to the example
   * @return the example corresponding to the id or null if there was no mach
   */
  public Example getExample(String exampleId, boolean withSourcePath) {
    Example exampleFound = null;
    for (Example example : examplesList) {
      if (Tools.getExampleId(example).equals(exampleId)) {
        // A copy is returned, or null when no example has this id.
        exampleFound = new Example(example);
        
        if(!withSourcePath) {
          if(!exampleFound.getFolder().isEmpty() && exampleFound.getFolder().contains("::")){
            exampleFound.setFolder(exampleFound.getFolder().split("::")[1]);
          }
        }
        break;
      }
    }
    return exampleFound;
  }

  List<LibraryFile> getFilesList() {
    List<LibraryFile> filesList = new ArrayList<LibraryFile>();
    for (Example example : examplesList) {
      if(!example.getFolder().isEmpty()) {
        // The folder keeps its "source::relative" form and is tagged "exampleFolder".
        filesList.add(new LibraryFile(example.getFolder(),"exampleFolder"));
      }
    }
    return filesList;
  }

  /**
   * Delete the example from the example list.
   * 
   * @param exampleId
   *            the identifier of the example to delete
   */
  public void deleteExample(String exampleId) {
    for (Example example : examplesList) {
      if (Tools.getExampleId(example).equals(exampleId)) {
        // The break right after remove avoids ConcurrentModificationException; an unknown id does
        // nothing.
        examplesList.remove(example);

        break;
      }
    }
  }

  void closeProject() {
    examplesList.clear();
  }
}
