package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.CubeRulesManager;
import com.st.configurator.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handle the PDSC Api section. 
 */
public class PdscApis {

  static final Logger LOG = LogManager.getLogger(PdscApis.class.getName());

  private List<Api> apisList = new ArrayList<Api>();

  // ERRORS
  private static final String EXISTING_API_ERR = "- Already existing api.";
  private static final String UNKNOWN_API_ERR = "- Api unknwon.";

  public boolean isEmpty() {
    return apisList.isEmpty();
  }

  /**
   * Get the list of api present in the PDSC file.
   * 
   * @param forProjectFile
   *            (true : keep PackRoot in file path, false : remove packRoot from file
   *            path)
   */
  public ArrayList<Api> getApisList(boolean forProjectFile) {

    // Paths are stripped on the copies only, so stored file names keep the source path that
    // populate added.
    ArrayList<Api> apiListClone = new ArrayList<Api>();
    // Clone api and files.
    for (final Api api : apisList) {
      final Api apiClone = new Api(api);
      apiListClone.add(apiClone);
    }

    if (!forProjectFile) {
      for (final Api api : apiListClone) {
        Tools.removeSourcePathFromFileNames(api.getFilesList());
      }
      return apiListClone;
    } else {
      return apiListClone;
    }
  }

  /**
   * Return the list of api link to the pdsc. Not object clone.
   * 
   * @return the original list of Api
   */
  public List<Api> getApisListNotCloned() {
    // This is the live list; PdscConditions renames condition ids through it.
    return apisList;
  }

  /**
   * Get the api from the PDSC file.
   * 
   * @param apiClass
   *            the API Cclass
   * @param apiGroup
   *            the API Cgroup
   * @param apiVersion
   *            the API version
   * @return the Api
   */
  public Api getApi(String apiClass, String apiGroup, String apiVersion) {

    Api api = null;

    for (Api pdscApi : apisList) {

      if (pdscApi.getCClass().equals(apiClass) && pdscApi.getGroup().equals(apiGroup)
          && pdscApi.getCApiVersion().equals(apiVersion)) {
        // A copy is returned; the result is null when no api matches class, group and version
        // exactly.
        api = new Api(pdscApi);
        break;
      }
    }
    return api;
  }

  /**
   * Update the api (if already existing) or add it to the PDSC file.
   * 
   * @param updatedApi
   *            the api
   * @param oldApiId
   *            the unique id of api used to be sure you update the correct api. If
   *            a new api the value must be empty.
   * @return errors if any, else empty list
   */
  public ArrayList<String> updateApi(Api updatedApi, String oldApiId) {
    ArrayList<String> errors = new ArrayList<String>();
    boolean found = false;
    Api modelApi = null;

    // An empty oldApiId means add. A duplicate id gives EXISTING_API_ERR and leaves the list
    // unchanged.
    if (oldApiId.isEmpty()) {

      for (Api pdscApi : apisList) {

        if (Tools.getApiId(pdscApi).equals(Tools.getApiId(updatedApi))) {
          found = true;
          break;
        }
      }

      if (found) {
        errors.add(EXISTING_API_ERR);
      } else {
        apisList.add(new Api(updatedApi));
      }
    } else {

      for (Api pdscApi : apisList) {

        if (Tools.getApiId(pdscApi).equals(oldApiId)) {
          modelApi = pdscApi;
          found = true;
          break;
        }
      }

      if (found) {
        // File paths are rewritten only for cube-rules compliant projects. The rewrite acts on
        // updatedApi itself, before it is copied into the list.
        if (AppController.getProject().isCubeRulesCompliant()) {
          applyUpdateApiOnFilePaths(updatedApi, modelApi);
        }

        // The stored api is replaced at the same index, so its position in the list is kept.
        int index = apisList.indexOf(modelApi);
        apisList.set(index, new Api(updatedApi));
      } else {
        errors.add(UNKNOWN_API_ERR);
      }
    }
    LOG.debug(new StringBuilder("[updateApi] Return errors: ").append(errors).toString());
    return errors;
  }

  /**
   * Apply api changes on its corresponding file paths.
   * 
   * @param updatedApi
   *            the modified api
   * @param modelApi
   *            the original api (in the PDSC file)
   */
  private void applyUpdateApiOnFilePaths(Api updatedApi, Api modelApi) {

    String oldTargetPath = CubeRulesManager.getFileFolderStructureAPI(modelApi, true).replaceAll("//", "/");
    // "//" is collapsed to "/" on both paths so that they compare and match consistently.
    String newTargetPath = CubeRulesManager.getFileFolderStructureAPI(updatedApi, false).replaceAll("//", "/");

    // If target path does not change, don't apply changes on file path.
    if (oldTargetPath.equals(newTargetPath)) return;

    for (LibraryFile libraryFile : updatedApi.getFilesList()) {

      // Each file name must be "source::target"; only the target part is rewritten.
      String sourcePath= libraryFile.getName().split("::")[0];
      String targetPath = libraryFile.getName().split("::")[1];

      if (targetPath.contains(oldTargetPath)) {
        // Plain text, as in contains above, so folder names keep any regex characters.
        targetPath = targetPath.replace(oldTargetPath, newTargetPath);
        libraryFile.setName(new StringBuilder(sourcePath).append("::").append(targetPath).toString());
      }
    }
  }

  /**
   * Delete the api from the PDSC file. Api must be present in the file to be
   * removed.
   * 
   * @param apiId
   *            the api unique id.
   */
  public void deleteApi(String apiId) {
    for (Api pdscApi : apisList) {
      if (Tools.getApiId(pdscApi).equals(apiId)) {
        // The break right after remove avoids ConcurrentModificationException. Only the first
        // match is removed, and an unknown id does nothing.
        apisList.remove(pdscApi);
        break;
      }
    }
  }

  void populate(PdscPackages pdscPackages) {

    // The list object from pdscPackages is kept as is, so closeProject clears that same object.
    apisList = pdscPackages.getApiList();

    for (Api api : apisList) {
      // The source path is prefixed to every file name here, and getApisList(false) strips it
      // again.
      Tools.addSourcePathToFileNames(api.getFilesList());
    }
  }

  List<LibraryFile> getFilesList() {
    List<LibraryFile> filesList = new ArrayList<LibraryFile>();
    for (Api api : apisList) {
      // The LibraryFile objects are the live ones; only the surrounding list is new.
      filesList.addAll(api.getFilesList());
    }
    return filesList;
  }

  void closeProject() {
    apisList.clear();
  }


}
