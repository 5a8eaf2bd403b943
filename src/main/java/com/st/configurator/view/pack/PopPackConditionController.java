package com.st.configurator.view.pack;

import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.conditions.Test;
import com.st.configurator.controller.AppController;
import com.st.configurator.util.ConfiguratorAlert;
import com.st.configurator.util.Tools;
import com.st.configurator.view.MovableSizableWindow;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Condition editor: id, description and the condition's rules. The rules are listed as
 * 'type: attr="value" ...'; selecting one loads it into the rule builder below, one
 * PopPackConditionBuilderController row per attribute. Each attribute is used once per rule, so
 * every row offers only the attributes its siblings leave free. Apply writes the condition and
 * closes the window.
 */
public class PopPackConditionController extends MovableSizableWindow implements Initializable {

	static final Logger LOG = LogManager.getLogger(PopPackConditionController.class.getName());

	private static final List<String> ATTRIBUTES = Arrays.asList("Dvendor", "Dname", "Dcore", "Dfpu", "Dmpu",
			"Dendian", "Dsecure", "Dtz", "Ddsp", "Tcompiler", "Toptions", "Cvendor", "Cbundle", "Cclass", "Cgroup",
			"Csub", "Cvariant", "Cversion", "Capiversion", "condition");
	/**
	 * Attributes no row of the rule builder uses; a new row offers these.
	 */
	private static final List<String> attrFree = new ArrayList<>(ATTRIBUTES);
	/**
	 * Set while the attribute lists of the rows are rebuilt, so their listeners ignore it.
	 */
	private static boolean updatingCombo;

	@FXML
	private TextField tfId;
	@FXML
	private TextArea taDescription;
	@FXML
	private ListView<String> lvRules;
	@FXML
	private ComboBox<String> cbRuleType;
	@FXML
	private VBox vbRuleLines;
	@FXML
	private Button btnSaveRule;
	@FXML
	private Button btnDeleteRule;
	@FXML
	private Button btnPrev;
	@FXML
	private Button btnNext;
	@FXML
	private Button btnDelete;
	@FXML
	private Button btnApply;

	private SubConditionsController parentController;
	private UITableCondition uiCondition;
	private String updateType;
	/**
	 * The rules of the edited condition and their types ("deny", "accept" or "require"), in list
	 * order.
	 */
	private final List<Test> tests = new ArrayList<>();
	private final List<String> testTypes = new ArrayList<>();
	private final List<PopPackConditionBuilderController> ruleLines = new ArrayList<>();
	/**
	 * Index of the rule loaded in the builder, -1 for a new rule.
	 */
	private int editedRule;
	private boolean pendingApply;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		moveAndResizeInit(700, 550);
		cbRuleType.getItems().addAll("accept", "require", "deny");
		tfId.textProperty().addListener((o, oldValue, newValue) -> setPendingApply());
		taDescription.textProperty().addListener((o, oldValue, newValue) -> setPendingApply());
	}

	static Collection<String> getAttrFree() {
		return attrFree;
	}

	static boolean isUpdatingCombo() {
		return updatingCombo;
	}

	void setParentController(SubConditionsController parentController) {
		this.parentController = parentController;
	}

	/**
	 * Loads a condition: "edit" and "clone" start from its values, "new" from an empty form. Prev
	 * and Next are offered in edit mode only.
	 */
	void update(UITableCondition uiCondition, String updateType) {
		this.uiCondition = uiCondition;
		this.updateType = updateType;
		tests.clear();
		testTypes.clear();
		Condition condition = uiCondition.getCondition();
		tfId.setText(condition == null ? "" : condition.getId());
		taDescription.setText(condition == null ? "" : condition.getDescription());
		if (condition != null) {
			addTests("deny", condition.getDenyList());
			addTests("accept", condition.getAcceptList());
			addTests("require", condition.getRequireList());
		}
		refreshRules();
		newRule(null);
		boolean isEdit = updateType.equals("edit");
		btnDelete.setDisable(!isEdit);
		btnPrev.setVisible(isEdit && parentController.getLineOfEditedCondition() > 0);
		btnNext.setVisible(isEdit && !parentController.isLastCondition(uiCondition));
		btnPrev.setDisable(false);
		btnNext.setDisable(false);
		pendingApply = false;
		checkAll();
	}

	private void addTests(String type, List<Test> typeTests) {
		for (Test test : typeTests) {
			tests.add(test);
			testTypes.add(type);
		}
	}

	private void refreshRules() {
		lvRules.getItems().clear();
		for (int i = 0; i < tests.size(); i++) {
			StringBuilder rule = new StringBuilder(testTypes.get(i)).append(":");
			for (String attribute : tests.get(i).getAttributeList()) {
				rule.append(" ").append(attribute).append("=\"").append(tests.get(i).getValue(attribute)).append("\"");
			}
			lvRules.getItems().add(rule.toString());
		}
	}

	private void setPendingApply() {
		pendingApply = true;
		// Moving to another condition would drop the edits, so prev/next wait for Apply.
		btnPrev.setDisable(true);
		btnNext.setDisable(true);
		checkAll();
	}

	/**
	 * Apply needs an edit, an id without leading or trailing spaces and at least one rule.
	 */
	private void checkAll() {
		boolean error = Tools.isErrorAndSetStyle(tfId, !Tools.isValidAndNotEmptyBasic(tfId.getText()));
		error |= Tools.isErrorAndSetStyle(lvRules, tests.isEmpty());
		btnApply.setDisable(error || !pendingApply);
	}

	// Rule builder
	// ===================================================================================================================

	/**
	 * Loads the clicked rule into the builder.
	 */
	@FXML
	private void selectRule(MouseEvent event) {
		int index = lvRules.getSelectionModel().getSelectedIndex();
		if (index < 0) {
			return;
		}
		editedRule = index;
		cbRuleType.setValue(testTypes.get(index));
		clearRuleLines();
		Test test = tests.get(index);
		for (String attribute : test.getAttributeList()) {
			addRuleLine().update(attribute, test.getValue(attribute));
		}
		btnDeleteRule.setDisable(false);
		checkWholeRule();
	}

	/**
	 * Empties the builder for a new rule with one blank row.
	 */
	@FXML
	private void newRule(MouseEvent event) {
		editedRule = -1;
		lvRules.getSelectionModel().clearSelection();
		cbRuleType.setValue("accept");
		clearRuleLines();
		addRuleLine();
		btnDeleteRule.setDisable(true);
		checkWholeRule();
	}

	@FXML
	private void addLine(MouseEvent event) {
		addRuleLine();
		checkWholeRule();
	}

	/**
	 * Stores the builder's rule, replacing the loaded rule or adding a new one.
	 */
	@FXML
	private void saveRule(MouseEvent event) {
		Test test = new Test();
		for (PopPackConditionBuilderController line : ruleLines) {
			test.addAttributeValue(line.getAttr(), line.getVal());
		}
		if (editedRule < 0) {
			tests.add(test);
			testTypes.add(cbRuleType.getValue());
		} else {
			tests.set(editedRule, test);
			testTypes.set(editedRule, cbRuleType.getValue());
		}
		refreshRules();
		newRule(null);
		setPendingApply();
	}

	@FXML
	private void deleteRule(MouseEvent event) {
		tests.remove(editedRule);
		testTypes.remove(editedRule);
		refreshRules();
		newRule(null);
		setPendingApply();
	}

	private void clearRuleLines() {
		ruleLines.clear();
		vbRuleLines.getChildren().clear();
		attrFree.clear();
		attrFree.addAll(ATTRIBUTES);
	}

	private PopPackConditionBuilderController addRuleLine() {
		PopPackConditionBuilderController line = null;
		try {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/pack/popPackConditionBuilder.fxml"));
			GridPane lineGridPane = loader.load();
			line = loader.getController();
			line.setParentController(this);
			ruleLines.add(line);
			line.update(ruleLines.size());
			vbRuleLines.getChildren().add(lineGridPane);
		} catch (IOException ex) {
			LOG.fatal("Exception caught", ex);
		}
		return line;
	}

	void removeRuleLine(PopPackConditionBuilderController line) {
		ruleLines.remove(line);
		vbRuleLines.getChildren().remove(line.getLineGridPane());
		for (int i = 0; i < ruleLines.size(); i++) {
			ruleLines.get(i).update(i + 1);
		}
		updateComboAttributes(null);
		checkWholeRule();
	}

	/**
	 * Called by a row whose attribute changed (null after a removal): recomputes the free
	 * attributes and gives every other row the free attributes plus its own.
	 */
	void updateComboAttributes(PopPackConditionBuilderController changedLine) {
		updatingCombo = true;
		attrFree.clear();
		attrFree.addAll(ATTRIBUTES);
		for (PopPackConditionBuilderController line : ruleLines) {
			attrFree.remove(line.getAttr());
		}
		for (PopPackConditionBuilderController line : ruleLines) {
			if (line != changedLine) {
				String attr = line.getAttrBox().getValue();
				line.getAttrBox().getItems().setAll(ATTRIBUTES.stream()
						.filter(a -> attrFree.contains(a) || a.equals(attr)).collect(Collectors.toList()));
				line.getAttrBox().setValue(attr);
			}
		}
		updatingCombo = false;
	}

	/**
	 * A rule can be stored once it has rows and each row has an attribute and a value.
	 */
	void checkWholeRule() {
		boolean error = ruleLines.isEmpty();
		for (PopPackConditionBuilderController line : ruleLines) {
			error |= line.getAttr().isEmpty() || line.getVal().isEmpty();
		}
		btnSaveRule.setDisable(error);
	}

	// Window buttons
	// ===================================================================================================================

	@FXML
	private void goToPrevious(MouseEvent event) {
		update(parentController.prevCondition(), "edit");
	}

	@FXML
	private void goToNext(MouseEvent event) {
		update(parentController.nextCondition(), "edit");
	}

	/**
	 * Writes the condition (a rename is carried into everything that refers to it), refreshes the
	 * table and closes.
	 */
	@FXML
	private void apply(MouseEvent event) {
		Condition condition = new Condition(tfId.getText());
		condition.setDescription(taDescription.getText());
		for (int i = 0; i < tests.size(); i++) {
			switch (testTypes.get(i)) {
				case "accept":
					condition.getAcceptList().add(tests.get(i));
					break;
				case "require":
					condition.getRequireList().add(tests.get(i));
					break;
				default:
					condition.getDenyList().add(tests.get(i));
					break;
			}
		}
		Condition oldCondition = updateType.equals("edit") ? uiCondition.getCondition() : null;
		showErrorsOrClose(AppController.getPdscRoot().getPdscConditions().updateCondition(condition, oldCondition));
	}

	/**
	 * Refused while another condition refers to this one; the errors name those conditions.
	 */
	@FXML
	private void delete(MouseEvent event) {
		showErrorsOrClose(AppController.getPdscRoot().getPdscConditions().deleteCondition(uiCondition.getCondition().getId()));
	}

	private void showErrorsOrClose(List<String> errors) {
		if (errors.isEmpty()) {
			parentController.update();
			AppController.getSubPdscViewController().updateComponentsAndApis();
			AppController.setProjectNotSaved(true);
			closeFrame();
		} else {
			new ConfiguratorAlert().alertError(String.join("\n", errors));
		}
	}

	@FXML
	private void cancel(MouseEvent event) {
		closeFrame();
	}
}
