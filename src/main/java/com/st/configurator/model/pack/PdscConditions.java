package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.configurator.controller.AppController;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handle the PDSC conditions section.
 */
public class PdscConditions {
  static final Logger LOG = LogManager.getLogger(PdscConditions.class.getName());

  /**
   * Conditions are identified by id alone.
   */
  private List<Condition> conditionsList = new ArrayList<Condition>();

  // ERRORS
  private static final String CONDITION_NOT_FOUND_ERR = "- condition not found.";
  private static final String CONDITION_ALREADY_EXISTS_ERR = "- condition already exists.";
  private static final String CONDITION_USED_IN_CONDITIONS_ERR =
      "Condition used in other conditions building.\nThese other conditions have to be updated "
          + "before to delete this condition:";
  // Other
  private static final String CONDITION = "    Condition: ";

  /**
   * Get conditions registered in the PDSC file.
   * 
   * @return a clone of the condition list
   */
  public ArrayList<Condition> getConditionsList() {
    ArrayList<Condition> conditionsListClone = new ArrayList<Condition>();
    for (Condition condition : conditionsList) {
      Condition conditionClone = new Condition(condition);
      conditionsListClone.add(conditionClone);
    }
    return conditionsListClone;
  }

  /**
   * Update a condition in the PDSC file, or add it if no old condition is given.
   * If the condition id changes, references to it are updated too.
   * 
   * 
   * @param updatedCondition
   *            a condition object containing modificiations ({@link Condition}
   *            class)
   * @param oldCondition
   *            the original unchanged condition ({@link Condition} class) from
   *            the PDSC file. Put <code>null</code> if you want to add a new
   *            condition to the PDSC file (must not exists already).
   * @return an error list (empty if everything was fine).
   */
  public List<String> updateCondition(Condition updatedCondition, Condition oldCondition) {
    List<String> errors = new ArrayList<String>();
    boolean isAddUnderway = false;
    boolean conditionFound = false;
    boolean conditionIdChange = false;

    Condition modelCondition = null;

    // A null oldCondition means add; the new id must not be present yet.
    if (oldCondition == null) {
      isAddUnderway = true;
      for (Condition condition : conditionsList) {
        if (condition.getId().equals(updatedCondition.getId())) {
          conditionFound = true;
          break;
        }
      }

    } else {
      for (Condition condition : conditionsList) {
        if (condition.getId().equals(oldCondition.getId())) {
          conditionFound = true;
          modelCondition = condition;

          // An id change is detected by comparing with oldCondition.
          if (!updatedCondition.getId().equals(oldCondition.getId())) {
            conditionIdChange = true;
          }
          break;
        }
      }
      // The new id of a changed condition must not be one of another stored condition.
      if (conditionIdChange) {
        for (Condition condition : conditionsList) {
          if (condition.getId().equals(updatedCondition.getId())) {
            errors.add(CONDITION_ALREADY_EXISTS_ERR);
            LOG.debug(CONDITION_ALREADY_EXISTS_ERR);
            return errors;
          }
        }
      }
    }

    if (isAddUnderway) {

      // Condition already exist
      if (conditionFound) {
        // On a duplicate id the list is left unchanged.
        errors.add(CONDITION_ALREADY_EXISTS_ERR);
        LOG.debug(CONDITION_ALREADY_EXISTS_ERR);
      } else {
        conditionsList.add(new Condition(updatedCondition));
      }
    } else {
      if (conditionFound) {

        int index = conditionsList.indexOf(modelCondition);
        // The copy replaces the stored condition at the same index, so its position is kept.
        conditionsList.set(index, new Condition(updatedCondition));

        // Update the condition id in all in the PDSC (files, components, apis,
        // accept, deny, require)
        if (conditionIdChange) {
          // The list is updated first, so the rename loop below also reaches tests inside the
          // newly stored condition that refer to the old id. References are renamed in tracked
          // files, components, apis and the accept, deny and require tests of every condition.
          for (LibraryFile file : AppController.getPdscRoot().getTrackedFilesList()) {
            if (file.getCondition().equals(oldCondition.getId())) {
              file.setCondition(updatedCondition.getId());
            }
          }

          for (Component component : AppController.getPdscRoot().getPdscComponents().getAllComponentsList()) {
            if (component.getCondition().equals(oldCondition.getId())) {
              component.setCondition(updatedCondition.getId());
            }
          }

          // The not-cloned list is used because the rename must reach the stored apis; changes to
          // clones would be lost.
          for (Api api : AppController.getPdscRoot().getPdscApis().getApisListNotCloned()) {
            if (api.getCondition().equals(oldCondition.getId())) {
              api.setCondition(updatedCondition.getId());
            }
          }

          for (Condition condition : conditionsList) {

            for (Test test : condition.getAcceptList()) {
              if (test.getValue("condition").equals(oldCondition.getId())) {
                test.removeAttribute("condition");
                test.addAttributeValue("condition", updatedCondition.getId());
              }
            }

            for (Test test : condition.getDenyList()) {
              if (test.getValue("condition").equals(oldCondition.getId())) {
                test.removeAttribute("condition");
                test.addAttributeValue("condition", updatedCondition.getId());
              }
            }

            for (Test test : condition.getRequireList()) {
              if (test.getValue("condition").equals(oldCondition.getId())) {
                test.removeAttribute("condition");
                test.addAttributeValue("condition", updatedCondition.getId());
              }
            }
          }
        }
      } else {
        errors.add(CONDITION_NOT_FOUND_ERR);
        LOG.debug(CONDITION_NOT_FOUND_ERR);
      }
    }
    return errors;
  }

  /**
   * Delete the condition corresponding to the given conditionId. Delete action is
   * not authorized if the condition is used in an other condition
   * 
   * @param conditionToDeleteId
   * @return errors (condition not found or condition used in other condition)
   */
  public List<String> deleteCondition(String conditionToDeleteId) {
    // Only references from other conditions block deletion. Files, components and apis that use
    // the id are not checked and keep it.
    List<String> errors = new ArrayList<String>();
    List<String> allCompositeConditionFound = new ArrayList<String>();
    boolean compositeConditionFound = false;
    Condition conditionToDelete = null;

    for (Condition condition : conditionsList) {
      if (condition.getId().equals(conditionToDeleteId)) {
        conditionToDelete = condition;
        break;
      }
    }

    // Delete condition if no condition uses it
    if (conditionToDelete != null) {

      // The condition being deleted is scanned too, so a condition that refers to itself blocks
      // its own deletion.
      for (Condition condition : conditionsList) {

        // The flag is reset for each condition, so a condition is listed once even if several of
        // its sections use the id.
        compositeConditionFound = false;

        for (Test test : condition.getAcceptList()) {
          if (test.hasCondition()) {
            if (test.getConditionId().equals(conditionToDeleteId)) {
              allCompositeConditionFound.add(CONDITION + condition.getId());
              compositeConditionFound = true;
              break;
            }
          }
        }

        if (!compositeConditionFound) {
          for (Test test : condition.getDenyList()) {
            if (test.hasCondition()) {
              if (test.getConditionId().equals(conditionToDeleteId)) {
                allCompositeConditionFound.add(CONDITION + condition.getId());
                compositeConditionFound = true;
                break;
              }
            }
          }

          if (!compositeConditionFound) {
            for (Test test : condition.getRequireList()) {
              if (test.hasCondition()) {
                if (test.getConditionId().equals(conditionToDeleteId)) {
                  allCompositeConditionFound.add(CONDITION + condition.getId());
                  // No flag is set here because require is the last section checked.
                  break;
                }
              }
            }
          }
        }
      }

      // On refusal, the errors hold the header message followed by one line per referencing
      // condition, such as "    Condition: C2".
      if (allCompositeConditionFound.isEmpty()) {
        conditionsList.remove(conditionToDelete);
      } else {
        errors.add(CONDITION_USED_IN_CONDITIONS_ERR);
        errors.addAll(allCompositeConditionFound);
      }

    } else {
      errors.add(CONDITION_NOT_FOUND_ERR);
      LOG.debug(CONDITION_NOT_FOUND_ERR);
    }
    return errors;
  }
  
  /**
   * Update the condition bundle name in all the pdsc conditions if
   * it was used in accept, deny or require section.
   * 
   * @param newBundleName the new bundye name
   * @param oldBundleName the old bundle name
   */
  public void updateConditionBundle(String newBundleName, String oldBundleName) {

    // Every accept, deny and require test whose Cbundle equals the old name is rewritten.
    for (Condition condition : conditionsList) {

      for (Test test : condition.getAcceptList()) {
        if (test.getValue("Cbundle").equals(oldBundleName)) {
          test.setAttributeValue("Cbundle", newBundleName);
        }
      }

      for (Test test : condition.getDenyList()) {
        if (test.getValue("Cbundle").equals(oldBundleName)) {
          test.setAttributeValue("Cbundle", newBundleName);
        }
      }

      for (Test test : condition.getRequireList()) {
        if (test.getValue("Cbundle").equals(oldBundleName)) {
          test.setAttributeValue("Cbundle", newBundleName);
        }
      }
    }
  }
  
  void populate(PdscPackages pdscPackages) {
    // The list object from pdscPackages is kept as is, so closeProject clears that same object.
    conditionsList = pdscPackages.getConditionList();
  }

  void closeProject() {
    conditionsList.clear();
  }
}
