package com.st.configurator.exchange;

import java.io.File;

/**
 * Holds the project name and path, the general attributes, the pack file and the CUBE rules
 * compliance flag.
 */
public class UiProject {
    
    private String projectName;
    private String projectPath;
    private String icubePath;
    private UiGeneralAttributes uiGeneralAttributes;
    private File packFile;
    private boolean cubeRulesCompliant;
    
    
    /**
    * 
    * UiProject creation
    */
   public UiProject(){
       // Name and path start empty and compliance starts false. General attributes and the pack
       // file stay null until set.
       this.projectName = "";
       this.projectPath = "";
       this.cubeRulesCompliant = false;

   }
   
   /**
    * 
    * set the project name.
    * @param projectName project name  
    */
   public void setProjectName(String projectName){
       this.projectName = projectName;
   }
   
   /**
    * 
    * set the given project path.
    * @param projectPath given project path  
    */
   public void setProjectPath(String projectPath){
       this.projectPath = projectPath;
   }
   
   /**
    * 
    * set the given Icube path.
    * @param icubePath given Icube path  
    */
   public void setIcubePath(String icubePath){
       this.icubePath = icubePath;
   }
   
   /**
    * 
    * set the UI general attributes.
    * @param uiGeneralAttributes UI general attributes  
    */
   public void setUiGeneralAttributes(UiGeneralAttributes uiGeneralAttributes){
       this.uiGeneralAttributes = uiGeneralAttributes;
   }
   
   /**
    * 
    * set the pack file.
    * @param packFile pack file  
    */
   public void setPackFile(File packFile){
       this.packFile = packFile;
   }
   
   
   /**
    * 
    * set if the project is cube rules compliant.
    * @param cubeRulesCompliant CUBE rules compliance  
    */
   
   public void setCubeRulesCompliant(boolean cubeRulesCompliant) {
       this.cubeRulesCompliant = cubeRulesCompliant;
   }
   
   public boolean isCubeRulesCompliant() {
       return cubeRulesCompliant;
   }
   
   public String getProjectName(){
       return this.projectName;
   }
   
   public String getProjectPath() {
       return projectPath;
   }
   
   public UiGeneralAttributes getUiGeneralAttributes(){
       return this.uiGeneralAttributes;
   }
   
   public File getPackFile(){
       return this.packFile;
   }
   
    
    @Override
    public String toString() {
        
        // The pack file may be unset. In that case its line prints the text null instead of
        // calling getPath.
        if(this.packFile!=null) {
            return "\n## UIProject" + 
                   "\nprojectName  : " + 
                    this.projectName + "\n" +
                    "projectPath  : " + 
                    this.projectPath + "\n" +
                    "packFile     : " + 
                    this.packFile.getPath() + "\n" +
                    "## END UIProject";
        }
        else {
            return "\n## UIProject ##" + 
                    "\nprojectName  : " + 
                     this.projectName + "\n" +
                     "projectPath  : " + 
                     this.projectPath + "\n" +
                     "pdscFile     : " +  "null" + " \n" +
                     "## END UIProject";
        }
              
    }

}
