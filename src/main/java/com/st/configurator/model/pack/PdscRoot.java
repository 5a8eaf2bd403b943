/*
 * Top of the pack model: holds the general pack attributes as strings and owns one sub-model for
 * each pack section. populate fills the attributes and then has every section model read the same
 * PdscPackages. generatePdscPackages writes everything back, either for the project file or for
 * the pack output. The license and doc paths are kept as "localPath::relativePath", and the two
 * outputs differ in which part they write. closeProject resets the whole model and globalCheck
 * gathers the errors of the sections.
 */
package com.st.configurator.model.pack;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiGeneralAttributes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdscRoot {
	
	static final Logger LOG = LogManager.getLogger(PdscRoot.class.getName());
		
	private String schemaVersion;
		
	private String dCore;
	private String dVendor;
	private String dName;
	private String tCompiler;
	private String packVendor;
	private String packDescription;
	private String packUrl;


	private String componentsGenerator;

	private String license;
	private String supportContact;
	
	private PdscApis pdscApis;
	private PdscComponents pdscComponents;
	private PdscConditions pdscConditions;
	private PdscUntrackedFiles pdscUntrackedFiles;
	private PdscKeywords pdscKeywords;
	private PdscReleases pdscReleases;
	private PdscTaxonomy pdscTaxonomy;
	private PdscRequirements pdscRequirements;
	private PdscExamples pdscExamples;
	
	private CompositePackName compositePackName;
	
	private ModuleNames moduleNames;

	/**
	 * Every string starts empty rather than null, so the isEmpty and contains checks elsewhere in
	 * the class work before populate runs.
	 */
	public PdscRoot() {
		schemaVersion = "";
		
		dCore = "";
		dVendor = "";
		dName = "";
		tCompiler = "";
		packVendor = "";
		packDescription = "";
		packUrl = "";
		


		this.componentsGenerator = "";

		this.license = "";
		this.supportContact = "";
		
		
		compositePackName = new CompositePackName();	
		
		moduleNames = new ModuleNames();
		
		pdscApis = new PdscApis();
		pdscComponents = new PdscComponents();
		pdscConditions = new PdscConditions();
		pdscUntrackedFiles = new PdscUntrackedFiles();
		pdscKeywords = new PdscKeywords();
		pdscReleases = new PdscReleases();
		pdscTaxonomy = new PdscTaxonomy();
		pdscRequirements = new PdscRequirements();
		pdscExamples = new PdscExamples();
	}
	
	
    /****************************************************/
	/*****   General Attributes          ****************/
	/*****   (Schema Version,	D_Core,		****************/
	/*****    D_Vendor, D_Name,			****************/		
	/*****    T_Compiler, Pack Vendor, 	****************/
	/*****    Project Name, Description,  ****************/
	/*****    URl, Components Generator)  ****************/
	/****************************************************/
	public UiGeneralAttributes getUiGeneralAttributes() {
	
		// Builds a fresh transfer object on each call. Only the plain pack name, not the composite
		// form, goes to the UI.
		UiGeneralAttributes uiGeneralAttributes = new UiGeneralAttributes();
		
		uiGeneralAttributes.setSchemaVersion(this.schemaVersion);
		uiGeneralAttributes.setDcore(this.dCore);
		uiGeneralAttributes.setDvendor(this.dVendor);
		uiGeneralAttributes.setDname(this.dName);
		uiGeneralAttributes.setTcompiler(this.tCompiler);
		uiGeneralAttributes.setPackVendor(this.packVendor);
		uiGeneralAttributes.setPackName(this.compositePackName.getPackName());
		uiGeneralAttributes.setPackDescription(this.packDescription);
		uiGeneralAttributes.setPackUrl(this.packUrl);
		uiGeneralAttributes.setLicense(this.license);
		uiGeneralAttributes.setSupportContact(this.supportContact);
		
		return uiGeneralAttributes;
	}
	
	public ArrayList<String> updateGeneralAttributes(UiGeneralAttributes uiGeneralAttributes) {
		
		// The attributes are stored only when this list is empty. Otherwise the model keeps its
		// previous values and the errors go back to the caller.
		ArrayList<String> errors = checkUiGeneralAttributes(uiGeneralAttributes);
		ArrayList<String> warnings = new ArrayList<String>();
		
		if (errors.isEmpty()) {				
			
			this.schemaVersion = uiGeneralAttributes.getSchemaVersion();
			
			this.dCore = uiGeneralAttributes.getDcore();
			this.dVendor = uiGeneralAttributes.getDvendor();
			this.dName = uiGeneralAttributes.getDname();
			this.tCompiler = uiGeneralAttributes.getTcompiler();
			this.packVendor = uiGeneralAttributes.getPackVendor();
			this.packDescription = uiGeneralAttributes.getPackDescription();
			this.packUrl = uiGeneralAttributes.getPackUrl();
			
			this.license = uiGeneralAttributes.getLicense();
			
			this.supportContact = uiGeneralAttributes.getSupportContact();
			// Only the pack-name part of the composite name changes here.
			this.compositePackName.setPackName(uiGeneralAttributes.getPackName());
		}
		
		return errors;
		
	}
	
	private ArrayList<String> checkUiGeneralAttributes(UiGeneralAttributes uiGeneralAttributes) {
		ArrayList<String> errors= new ArrayList<String>();
		return errors;
	}

	/***************************************/
	/*****   Class components    ***********/
	/***************************************/
	public ModuleNames getModuleNames()
	{
		// These getters return the owned section models themselves, so callers edit the live model
		// through them.
		return moduleNames;
	}
	
	public CompositePackName getCompositePackName() {
		return compositePackName;
	}

	public PdscApis getPdscApis() {
		return pdscApis;
	}

	public PdscComponents getPdscComponents() {
		return pdscComponents;
	}
	
	public PdscConditions getPdscConditions() {
		return pdscConditions;
	}
	
	public PdscUntrackedFiles getPdscUntrackedFiles() {
		return pdscUntrackedFiles;
	}
	
	public PdscKeywords getPdscKeywords() {
		return pdscKeywords;
	}
	
	public PdscReleases getPdscReleases() {
		return pdscReleases;
	}
	
	public PdscTaxonomy getPdscTaxonomy() {
		return pdscTaxonomy;
	}
	
	public PdscRequirements getPdscRequirements() {
		return pdscRequirements;
	}
	
	public PdscExamples getPdscExamples() {
		return pdscExamples;
	}
	
	public String getPackVendor() {
		return packVendor;
	}

	public void populate(PdscPackages pdscPackages) { 
		LOG.info("Populate Model (CMSIS Pack part) - START");
		
		
		this.schemaVersion = pdscPackages.getSchemaVersion();
		
		this.dCore = pdscPackages.getPackDcore();
		this.dVendor = pdscPackages.getPackDvendor();
		this.dName = pdscPackages.getPackDname();
		this.tCompiler = pdscPackages.getPackTcompiler();
		this.packVendor = pdscPackages.getPackVendor();
		this.packDescription = pdscPackages.getPackDescription();
		this.packUrl = pdscPackages.getPackUrl();
		
		
        // A license that already holds "::" counts as formatted and is kept as is. Otherwise a
        // local path is put in front. With original pack dir "C:\packs\demo" and license
        // "LICENSE.txt", the result after the backslash replacement is
        // "C:/packs/demo/LICENSE.txt::LICENSE.txt".
        if (!pdscPackages.getPackLicense().isEmpty() && !pdscPackages.getPackLicense().contains("::")) {
            // Needs AppController to have a current project with a files manager, because the
            // original pack directory comes from it.
            String sourcePath = AppController.getProject().getFilesManager().getOriginalPackDir()+ File.separator + pdscPackages.getPackLicense();
            this.license = sourcePath + "::" + pdscPackages.getPackLicense();
            this.license = this.license.replace("\\", "/");
        }
        else {
            this.license = pdscPackages.getPackLicense();
        }

		this.supportContact = pdscPackages.getSupportContact();
		// The pack name read from the file is stored through the composite form, not through
		// setPackName.
		this.compositePackName.setCompositePackName(pdscPackages.getPackName());
		
		// Each section model reads its own part of the same PdscPackages, after the root
		// attributes above have been set.
		pdscApis.populate(pdscPackages);
		pdscComponents.populate(pdscPackages);
		pdscConditions.populate(pdscPackages);
		pdscKeywords.populate(pdscPackages);		
		pdscReleases.populate(pdscPackages);
		pdscTaxonomy.populate(pdscPackages);
		pdscRequirements.populate(pdscPackages);
		pdscExamples.populate(pdscPackages);

		LOG.info("Populate Model (CMSIS Pack part) - END");
	}


    public void generatePdscPackages(boolean forProjectFile, PdscPackages pdscPackages) {
    	pdscPackages.setPackDcore(this.dCore);
    	pdscPackages.setPackDvendor(this.dVendor);
    	pdscPackages.setPackDname(this.dName);
    	pdscPackages.setPackTcompiler(this.tCompiler);
    	pdscPackages.setPackVendor(this.packVendor);
    	pdscPackages.setPackDescription(this.packDescription);
    	pdscPackages.setPackUrl(this.packUrl);

    	pdscPackages.setSupportContact(this.supportContact);
    	// The project file keeps the full composite name and the local::relative license. populate
    	// keeps a license that contains "::" unchanged, so reading the file back restores it.
    	if (forProjectFile) {
        	pdscPackages.setPackName(this.compositePackName.getCompositePackName());
        	pdscPackages.setPackLicense(this.license);
    	}
    	else {
        	pdscPackages.setPackName(this.compositePackName.getPackName());
    		// For pack output only the part after "::" is written, for example "LICENSE.txt" from
    		// "C:/packs/demo/LICENSE.txt::LICENSE.txt". A license without "::" is not set on
    		// pdscPackages in this branch.
    		if (!this.license.isEmpty() && this.license.contains("::")) {
    			pdscPackages.setPackLicense(this.license.split("::")[1]);
    		}
    	}
    	// The apis, components, taxonomy and examples models get the same flag and choose between
    	// the project and pack output forms. Conditions, keywords, releases and requirements are
    	// written the same way for both.
    	pdscPackages.setApiList( pdscApis.getApisList(forProjectFile));
    	pdscPackages.setBundleList( pdscComponents.getBundlesList(forProjectFile));
    	pdscPackages.setComponentList( pdscComponents.getComponentsList(forProjectFile));
    	pdscPackages.setConditionList(pdscConditions.getConditionsList());
    	pdscPackages.setKeywordList( pdscKeywords.getKeywordsList() );
    	pdscPackages.setReleaseList( pdscReleases.getReleasesList() );
    	pdscPackages.setTaxonomyDescriptionList( pdscTaxonomy.getTaxonomyDescriptionsList(forProjectFile) );
    	pdscPackages.setRequiredPackageList( pdscRequirements.getPackagesList() );
    	pdscPackages.setRequiredCompilerList( pdscRequirements.getCompilersList() );
    	pdscPackages.setRequiredLanguageList(pdscRequirements.getLanguagesList());
    	pdscPackages.setExampleList( pdscExamples.getExamplesList(forProjectFile) );

    }

	public List<LibraryFile> getTrackedFilesList() {
		List<LibraryFile> filesList = new ArrayList<LibraryFile>();
		// The license is listed first, in its stored local::relative form, and only when it is
		// set.
		if (!this.license.isEmpty()) {
			filesList.add(new LibraryFile(this.license,  "category"));
		}
		filesList.addAll(pdscComponents.getFilesList()); /*<file> tags in <component> section of project */
		filesList.addAll(pdscApis.getFilesList()); //this needs to be done for Apis also
		filesList.addAll(pdscTaxonomy.getFilesList());
		filesList.addAll(pdscExamples.getFilesList());
		return filesList;
	}

	/******************************************/
	/*****   Close   ***********               */
	/******************************************/
	public void closeProject() {
		
		// Resets the attributes to empty strings, as the constructor does. It then clears every
		// owned section model, including the untracked files, the composite pack name and the
		// module names.
		this.schemaVersion = "";

		this.dCore = "";
		this.dVendor = "";
		this.dName = "";
		this.tCompiler = "";
		this.packVendor = "";
		this.packDescription = "";
		this.packUrl = "";
		


		this.componentsGenerator = "";
		this.license = "";
		this.supportContact = "";
		
		pdscApis.closeProject();
		pdscComponents.closeProject();
		pdscConditions.closeProject();
		pdscUntrackedFiles.closeProject();
		pdscKeywords.closeProject();
		pdscReleases.closeProject();
		pdscTaxonomy.closeProject();
		pdscRequirements.closeProject();
		this.compositePackName.closeProject();
		this.moduleNames.closeProject();
		pdscExamples.closeProject();
	}

	// Global check of pack model
	public ArrayList<String> globalCheck() {
		// Errors come in a fixed order: release errors first, then bundle errors, then component
		// errors.
		ArrayList<String> errors = new ArrayList<String>();
		
		LOG.info("Model Data Global Check - START");
		
		// Check releases
		errors.addAll(pdscReleases.checkReleases());
		
		// Check components
	    errors.addAll(pdscComponents.checkBundles());
	    errors.addAll(pdscComponents.checkComponents());
	    
	    LOG.info("Model Data Global Check - END");
	    
		return (errors);

	}



}
