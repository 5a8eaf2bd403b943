/*
 * Stand-in for the pack-description library com.st.components.pdscmanager.xml (outside code, not
 * served by any registry), written from the calls this project makes.
 */
package com.st.components.pdscmanager.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validates a pack description file against the bundled schema pack.xsd.
 */
public class PdscShemaChecker {

	private final List<String> messageList = new ArrayList<>();

	/**
	 * @return true when the file is valid; otherwise {@link #getMessageList()} holds the errors.
	 */
	public boolean checkPdscShema(String pdscPath) {
		messageList.clear();
		try {
			Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(PdscShemaChecker.class.getResource("/com/st/components/pdscmanager/xml/pack.xsd"))
					.newValidator();
			validator.setErrorHandler(new ErrorHandler() {
				@Override
				public void warning(SAXParseException e) {
				}

				@Override
				public void error(SAXParseException e) {
					messageList.add("Line " + e.getLineNumber() + ": " + e.getMessage());
				}

				@Override
				public void fatalError(SAXParseException e) throws SAXException {
					error(e);
					throw e;
				}
			});
			validator.validate(new StreamSource(new File(pdscPath)));
		} catch (SAXException | IOException e) {
			if (messageList.isEmpty()) {
				messageList.add(e.getMessage());
			}
		}
		return messageList.isEmpty();
	}

	public List<String> getMessageList() {
		return messageList;
	}
}
