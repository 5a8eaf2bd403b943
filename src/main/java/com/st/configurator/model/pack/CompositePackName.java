package com.st.configurator.model.pack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to store pack filename and its properties in a single
 * String.
 */

public class CompositePackName {
  /**
   * These defaults are the same values closeProject restores, so the two places must be kept in
   * step.
   */
  private String packName = "PACKNAME";
  private String projectStatus = "NO_STATUS";
  private String cubeRulesCompliance = "NO_CUBE_RULES";

  /**
   * Get the pack (pdsc) filename without extension.
   * 
   * @return the filename without extension
   */
  public String getPackName() {
    return packName;
  }

  public void setPackName(String packName) {
    this.packName = packName;
  }

  /**
   * Get the project status (Complete, In Progress...).
   * 
   * @return the project status
   */
  public String getProjectStatus() {
    return projectStatus;
  }

  public void setProjectStatus(String projectStatus) {
    this.projectStatus = projectStatus;
  }

  /**
   * Return the pack compliancy to ST cube standards.
   * 
   * @return pack compliant (NO_CUBE_RULES/CUBE_RULES)
   */
  public String getCubeRulesCompliance() {
    return cubeRulesCompliance;
  }

  public void setCubeRulesCompliance(String cubeRulesCompliance) {
    this.cubeRulesCompliance = cubeRulesCompliance;
  }

  public boolean isCubeRulesCompliant() {
    // Only the exact string "CUBE_RULES" counts as compliant. "NO_CUBE_RULES", case variants and
    // any other text all count as not compliant.
    return cubeRulesCompliance.equals("CUBE_RULES");
  }

  /**
   * <code>
   *    PackName::ProjectStatus::CubeRules
   * </code>
   * 
   * <br/>
   * 
   * <p>
   * <ul>
   * <li>PackName: is the pack filename without extension.</li>
   * <li>ProjectStatus: current project status (complete, in progress...).</li>
   * <li>CubeRules: does the pack follow ST cube rules (CUBE_RULES,
   * NO_CUBE_RULES).</li>
   * </ul>
   * </p>
   * 
   * For example : fp-sens-dil-xxx::Complete::CUBE_RULES
   * 
   * @return a string containing pdsc name, project status and cube rules
   */
  public String getCompositePackName() {
    // String.valueOf writes "null" for a null packName; the other two fields are appended as they
    // are.
    return new StringBuilder(String.valueOf(packName)).append("::").append(projectStatus).append("::").append(cubeRulesCompliance)
            .toString();
  }

  /**
   * Split the compositePackName in pack name, project status and cube rules
   * compliance.
   * 
   * @param compositePackName
   */
  public void setCompositePackName(String compositePackName) {

    // The first group is greedy, so extra separators stay in the pack name: "a::b::c::d" gives
    // pack name "a::b", status "c" and rules "d".
    final Pattern pComposite1 = Pattern.compile("^(.+)::(.+)::(.+)");
    final Pattern pComposite2 = Pattern.compile("^(.+)::(.+)");
    final Matcher mComposite1 = pComposite1.matcher(compositePackName);
    final Matcher mComposite2 = pComposite2.matcher(compositePackName);

    // The three-part pattern must be tried first, because the two-part pattern also matches
    // three-part strings. With two parts the cube rules value is kept from before; with no "::"
    // only the pack name changes.
    if (mComposite1.matches()) {

      packName = mComposite1.group(1);
      projectStatus = mComposite1.group(2);
      cubeRulesCompliance = mComposite1.group(3);
    } else if (mComposite2.matches()) {

      packName = mComposite2.group(1);
      projectStatus = mComposite2.group(2);
    } else {
      packName = compositePackName;
    }
  }

  public void closeProject() {
    packName = "PACKNAME";
    projectStatus = "NO_STATUS";
    cubeRulesCompliance = "NO_CUBE_RULES";
  }
}
