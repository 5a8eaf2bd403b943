package com.st.configurator.view.pack;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

/**
 * One read-only row of a bundle's components list in the component editor.
 */
public class PopPackComponentCompsController {

	@FXML
	private Label lblComponent;
	@FXML
	private Label lblVersion;
	@FXML
	private Label lblDescription;

	void update(String compDisplayedId, String version, String description) {
		lblComponent.setText(compDisplayedId);
		lblVersion.setText(version);
		lblDescription.setText(description);
	}
}
