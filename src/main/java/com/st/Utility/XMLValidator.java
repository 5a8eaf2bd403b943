/*
 * Validates an XML file against a W3C XML Schema given by URL and appends a banner and a one-line
 * verdict to a log file. Each failure sets xsdValidatorError, and nothing resets it, so the flag
 * stays true for this instance across later calls.
 */
package com.st.Utility;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/*
       XSD Schema Validator
*/
public class XMLValidator {
    
    private FileWriter fw; 
    private BufferedWriter logWriter;
    private boolean xsdValidatorError = false;

    public XMLValidator() {
    }
    
    public void validateXMLFile(String XMLfile, URL urlXsd, String pdscCheckLog) throws IOException {  
     
        // The log is opened in append mode, so the results of successive validations pile up in
        // the same file.
        fw = new FileWriter(pdscCheckLog,true);
        logWriter = new BufferedWriter(fw);
        logWriter.write("***************************\n");
        logWriter.write("**< PDSC XSD COMPLIANCY >**");
        logWriter.write("\n***************************\n\n");

        // 1. Lookup a factory for the W3C XML Schema language
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

  

        // A SAXException comes either from compiling the schema or from the document failing it;
        // both are logged as an invalid file.
        try {
            // 2. Compile the schema. 
            Schema schema = factory.newSchema(urlXsd);

            // 3. Get a validator from the schema.
            Validator validator = schema.newValidator();
            // do not resolve external DTDs referenced by the validated document
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

            // 4. Parse the document you want to check.
            Source source = new StreamSource(XMLfile);

            // 5. Check the document
            validator.validate(source);
            logWriter.write("INFO: " + XMLfile + " is PACK XSD compliant\n");
        } catch (SAXException ex) {
            logWriter.write("ERROR: " + XMLfile + " is not valid because : \n" + ex.getMessage());
            xsdValidatorError = true;
        } catch (IOException e) {
            // Any I/O failure while reading the schema or the document lands here, under the "does
            // not exist" text.
            logWriter.write("ERROR: " + XMLfile + " does not exist");
            xsdValidatorError = true;
            e.printStackTrace();
        } catch (Exception e) {
            logWriter.write("ERROR: " + XMLfile + " XSD file problem");
            xsdValidatorError = true;
            e.printStackTrace();
        }
        logWriter.close();  
    }

    public boolean getXSDValidatorError() {
        return xsdValidatorError;
    }
}
