/*
 * Validates two PDSC files against a small XSD written to a temporary folder, checking the
 * validator's error flag and the lines it writes to a log file. One validator serves both files,
 * so the flag is seen going from false to true.
 */
package com.st.Utility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLValidatorTest {

    /**
     * The schema only accepts a package element holding one vendor element, so a package holding
     * name fails.
     */
    private static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:element name=\"package\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"vendor\" type=\"xs:string\"/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

    @Test
    void validFileGivesInfoAndInvalidFileGivesError(@TempDir Path dir) throws Exception {
        Path xsd = Files.writeString(dir.resolve("pack.xsd"), XSD);
        Path good = Files.writeString(dir.resolve("good.pdsc"), "<package><vendor>V</vendor></package>");
        Path bad = Files.writeString(dir.resolve("bad.pdsc"), "<package><name>N</name></package>");
        Path log = dir.resolve("check.log");

        XMLValidator validator = new XMLValidator();
        // The schema is passed as a file URL.
        validator.validateXMLFile(good.toString(), xsd.toUri().toURL(), log.toString());
        assertFalse(validator.getXSDValidatorError());
        assertTrue(Files.readString(log).contains("INFO: " + good + " is PACK XSD compliant"));

        validator.validateXMLFile(bad.toString(), xsd.toUri().toURL(), log.toString());
        assertTrue(validator.getXSDValidatorError());
        assertTrue(Files.readString(log).contains("ERROR: " + bad + " is not valid because"));
    }
}
