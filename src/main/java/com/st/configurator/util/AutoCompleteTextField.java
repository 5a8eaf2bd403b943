/*
 * Extends TextField so that typing or clicking opens a popup under the field, holding close, reset
 * and delete-last-word buttons, optional number, maths and logic operator rows, function-name
 * buttons and the matching entries from a sorted set. Text changes and clicks take the word after
 * the last space, filter the entries with it and rebuild the popup through populatePopup before
 * showing it. Mouse enter and exit handlers on the field and on the popup's scroll pane keep two
 * hover flags, and the popup hides once neither is set. Hiding also drops a trailing space and
 * asks any attached controller to recheck its fields.
 */
package com.st.configurator.util;

import com.st.configurator.controller.AppController;
import com.st.configurator.view.mx.PopCreateEditDefineController;
import com.st.configurator.view.mx.SubRightParameterdetailsController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Popup;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AutoCompleteTextField extends TextField {

    /**
     * logger.
     */
    static final Logger LOG = LogManager.getLogger(AutoCompleteTextField.class.getName());
    /**
     * The existing autocomplete entries.
     */
    private final SortedSet<String> entries;
    /**
     * The popup used to select an entry.
     */
    private final Popup entriesPopup;
    /**
     * The box holding the popup content.
     */
    private final VBox vBox;
    /**
     * The popup ScrollPane.
     */
    private final ScrollPane scrollPane;

    /**
     * parent window.
     */
    private Window parentWindow;
    /**
     * When true, text changes do not open the popup.
     */
    private boolean listenerDisabled = false;
    /**
     * box style.
     */
    private final String BOXSTYLE = "-fx-background-color: -pscol-verylightgray90percent;";

    /**
     * info string.
     */
    private static final String HELP = "Enlarge window\nor enter function manually.";

    /**
     * the Event mouse click.
     */
    private final EventHandler<MouseEvent> infoClick =
        new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent click) {
                final ConfiguratorAlert myAlert = new ConfiguratorAlert();
                // Lists every entry of ConfiguratorConstants.MATHS_FUNC, including those the popup
                // hides behind the "..." button.
                myAlert.alertInfo(HELP, "Available functions : " + ConfiguratorConstants.MATHS_FUNC);
            }
        };

    /**
     * the Event mouse click.
     */
    private final EventHandler<MouseEvent> mouseClick =
        new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent click) {
                String result = ((Button) click.getSource()).getText();
                String tempText = getText();
                // Operators and function names get a trailing space so the next token starts a new
                // word; text "x " plus button "+" gives "x + ".
                setText(tempText + result + " ");
                positionCaret(getText().length());
            }
        };

    /**
     * the Event mouse click.
     */
    private final EventHandler<MouseEvent> mouseClickNb =
        new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent click) {
                String result = ((Button) click.getSource()).getText();
                String tempText = getText();
                // No space is appended, so successive digit clicks build one number: "1" then "2"
                // gives "12".
                setText(tempText + result);
                positionCaret(getText().length());
            }
        };

    /**
     * Set by the constructor or the setters; each decides whether populatePopup adds the numbers,
     * maths or logic row, taking effect on the next rebuild.
     */
    private boolean displayNumbers;
    private boolean displayMaths;
    private boolean displayLogic;

    /**
     * Hover flags, true while the pointer is over the field or over the popup's scroll pane
     * respectively; checkFocus hides the popup when both are false.
     */
    private boolean autoCompleteInTxt;
    private boolean autoCompleteInPop;
    /**
     * Mirrors whether showPopup or hidePopup last took effect; read through isPopupVisible().
     */
    private boolean isPopupVisible;

    /**
     * The listener on the text property.
     */
    private final ChangeListener<String> textListener =
        new ChangeListener<String>() {
            @Override
            public void changed(
                final ObservableValue<? extends String> observableValue,
                final String oldText,
                final String newText) {

                // disableListener sets this flag, keeping the listener registered but inert,
                // unlike disableTextListener, which detaches it.
                if (listenerDisabled) {
                    return;
                }
                // Hover handlers are detached while the popup is rebuilt and shown and reattached
                // at the end, so hover events in between do not run checkFocus.
                unSetFocusListener();

                // Clearing the text neither rebuilds nor opens the popup; refreshList covers the
                // empty case.
                if (getText().length() > 0) {
                    LinkedList<String> searchResult = new LinkedList<String>();
                    // lastIndexOf returns -1 when there is no space, so the +1 takes the whole
                    // text: "a + si" gives "si", "sin" gives "sin".
                    String lastWord = getText().substring(getText().lastIndexOf(" ") + 1);
                    // This is a case-insensitive substring test, so "IN" matches "sin";
                    // refreshList instead uses a case-sensitive prefix range.
                    List<String> filteredEntries = entries.stream()
                        .filter(e -> e.toLowerCase().contains(lastWord.toLowerCase()))
                        .collect(Collectors.toList());

                    searchResult.addAll(filteredEntries);
                    // With an empty entry set the popup is neither rebuilt nor shown, buttons
                    // included.
                    if (entries.size() > 0) {
                        populatePopup(searchResult, lastWord);
                        if (!entriesPopup.isShowing()) {
                            showPopup();
                        }
                    }
                }

                setFocusListener();
            }

        };
    /**
     * Optional controllers told through checkAllFields each time the popup hides; either, both or
     * none may be set.
     */
    private SubRightParameterdetailsController controller = null;
    private PopCreateEditDefineController popController = null;

    /**
     * The Event mouse click.
     */
    private final EventHandler<MouseEvent> mouseClickClose =
        new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent click) {
                // Closing goes through hidePopup, so the trailing space is trimmed and controllers
                // are notified.
                hidePopup();
            }
        };

    /**
     * The Event mouse click.
     */
    private final EventHandler<MouseEvent> mouseClickReset =
        new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent click) {
                // With empty text the text listener does nothing, so refreshList rebuilds the
                // popup with an empty last word, keeping every entry that sorts below a lone
                // Character.MAX_VALUE.
                setText("");
                refreshList();
            }
        };

    /**
     * The Event mouse click.
     */
    private final EventHandler<MouseEvent> mouseClickClear =
        new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent click) {
                // The trailing space from an appended token is dropped first so lastIndexOf finds
                // the space before the last word: "x + sin " becomes "x + sin", then "x +".
                String tempText = Tools.removeLastCharIfSpace(getText());
                double n = tempText.lastIndexOf(" ");
                // A space only at index 0, or none at all, clears the field and reopens the list,
                // since there is no earlier word to keep.
                if (n > 0) {
                    tempText = tempText.substring(0, tempText.lastIndexOf(" "));
                    setText(tempText);
                } else {
                    setText("");
                    refreshList();
                }
                positionCaret(getText().length());
            }
        };

    /**
     * Construct a new AutoCompleteTextField.
     */
    public AutoCompleteTextField() {
        // All three button rows are shown by default.
        this(true, true, true);
    }

    /**
     * Construct a new AutoCompleteTextField with parameters.
     * @param displayLogic : display logic operators or not
     * @param displayMaths : display maths operators or not
     * @param displayNumbers : display numbers or not
     */
    public AutoCompleteTextField(boolean displayLogic, boolean displayMaths, boolean displayNumbers) {
        super();

        listenerDisabled = false;
        // Sizing reference until setParentWindow supplies another window; prefWidth, maxWidth and
        // maxHeight measure against it.
        parentWindow = AppController.getRootWindow();

        vBox = new VBox();
        vBox.setSpacing(2);
        vBox.setFillWidth(true);
        scrollPane = new ScrollPane(vBox);
        vBox.setStyle(BOXSTYLE);
        vBox.setFillWidth(true);
        scrollPane.setStyle(BOXSTYLE);
        scrollPane.setOpacity(1);

        isPopupVisible = false;

        this.displayLogic = displayLogic;
        this.displayMaths = displayMaths;
        this.displayNumbers = displayNumbers;
        entries = new TreeSet<String>();
        entriesPopup = new Popup();
        autoCompleteInPop  = false;
        autoCompleteInTxt = false;

        textProperty().addListener(textListener);

        setFocusListener();

        // A click shows the entries that start with the current last word, even without typing.
        setOnMouseClicked(e -> {
            refreshList();
        });
    }

    /**
     * Attaches textListener to the text property; the constructor already does so once.
     */
    public void enableTextListener()  {
        textProperty().addListener(textListener);
    }

    /**
     * Detaches the listener entirely, in contrast to disableListener, which only sets a flag.
     */
    public void disableTextListener()  {
        textProperty().removeListener(textListener);
    }

    /**
     * set text flow
     * @param text input text
     * @param filter filter
     * @return the textFlow
     */
    public static TextFlow buildTextFlow(String text, String filter) {
        // An empty filter gives the whole text as one run with no highlight.
        if (filter.isEmpty()) {
            Text textAfter = new Text(text);
            textAfter.setFill(Color.web("#03234B"));
            return new TextFlow(textAfter);
        }
        // The filter must occur in the text, ignoring case, or filterIndex is -1 and substring
        // throws; both popup callers pass entries that contain the word. Example: "Sqrt" with "QR"
        // gives "S", then "qr" in bold, then "t".
        int filterIndex = text.toLowerCase().indexOf(filter.toLowerCase());
        Text textBefore = new Text(text.substring(0, filterIndex));
        Text textAfter = new Text(text.substring(filterIndex + filter.length()));
        Text textFilter =
            new Text(text.substring(filterIndex, filterIndex + filter.length())); // instead of "filter" to keep
                                                                                 // initial case
        textFilter.setFill(Color.web("#E6007E"));
        textBefore.setFill(Color.web("#03234B"));
        textAfter.setFill(Color.web("#03234B"));
        textFilter.setFont(Font.font("Helvetica", FontWeight.BOLD, 12));
        return new TextFlow(textBefore, textFilter, textAfter);
    }

    private void setFocusListener() {
        setMouseFocusListener();
        setSPMouseFocusListener();
    }

    private void unSetFocusListener() {
        unSetMouseFocusListener();
        unSetSPMouseFocusListener();
    }

    /**
     * Scroll-pane counterpart of setMouseFocusListener, driving autoCompleteInPop.
     */
    private void setSPMouseFocusListener() {
        scrollPane.setOnMouseExited(e -> {
            autoCompleteInPop = false;
            checkFocus(scrollPane);
        });
        scrollPane.setOnMouseEntered(e -> {
            autoCompleteInPop = true;
            checkFocus(scrollPane);
        });
    }

    /**
     * Setting the handlers to null removes them; setSPMouseFocusListener installs fresh lambdas.
     */
    private void unSetSPMouseFocusListener() {
        scrollPane.setOnMouseExited(null);
        scrollPane.setOnMouseEntered(null);
    }

    private void setMouseFocusListener() {
        setOnMouseExited(e -> {
            autoCompleteInTxt = false;
            checkFocus(this);
        });
        setOnMouseEntered(e -> {
            autoCompleteInTxt = true;
            checkFocus(this);
        });
    }

    private void unSetMouseFocusListener() {
        setOnMouseExited(null);
        setOnMouseEntered(null);
    }

    private void checkFocus(Object source) {
        // Runs after every enter or exit and hides only when the pointer is over neither the field
        // nor the popup.
        if (!autoCompleteInTxt && !autoCompleteInPop) {
            LOG.trace("Focus lost");
            hidePopup();
        }
    }

    private void refreshList() {
        LinkedList<String> searchResult = new LinkedList<String>();

        String lastWord = getText();

        // Same last-word extraction as the text listener.
        lastWord = lastWord.substring(lastWord.lastIndexOf(" ") + 1);

        // The range from lastWord to lastWord followed by Character.MAX_VALUE selects, in sorted
        // order, the entries starting with lastWord, case-sensitively: "si" keeps "sin" and "sinh"
        // but not "asin" or "Sin".
        searchResult.addAll(entries.subSet(lastWord, lastWord + Character.MAX_VALUE));

        if (entries.size() > 0) {
            populatePopup(searchResult, lastWord);
            if (!entriesPopup.isShowing()) {
                showPopup();
            }
        }
    }

    private void hidePopup() {
        // The text is reset before hiding: if this setText changes the text, the text listener may
        // rebuild and show the popup, and the hide below closes it again.
        setText(Tools.removeLastCharIfSpace(getText()));
        positionCaret(getText().length());
        entriesPopup.hide();
        isPopupVisible = false;
        // Controllers recheck their fields only after the trailing space is gone.
        if  (controller != null) {
            controller.checkAllFields();
        }
        if  (popController != null) {
            popController.checkAllFields();
        }
    }

    private void showPopup() {
        LOG.trace("showPopup : " + this.getId());
        final Bounds boundsInScreen = this.localToScreen(this.getBoundsInLocal());

        // localToScreen gives null while the field is not in a showing window; the popup then
        // stays hidden and isPopupVisible is unchanged.
        if (boundsInScreen == null) {
            return;
        }

        // Anchored one pixel below the field's bottom-left corner on screen.
        entriesPopup.show(AutoCompleteTextField.this, boundsInScreen.getMinX(), boundsInScreen.getMaxY() + 1);
        isPopupVisible = true;
    }

    /**
     * Get the existing set of autocomplete entries.
     * @return The existing autocomplete entries.
     */
    public SortedSet<String> getEntries() {
        // Returns the live set, so callers supply suggestions by adding to it; its sorted order is
        // what refreshList's subSet depends on.
        return entries;
    }

    private double prefWidth() {
        final Bounds boundsInScreen = this.localToScreen(this.getBoundsInLocal());
        if (boundsInScreen == null) {
            return 0;
        }
        // Span from the field's left edge to the parent window's right edge, less 30: window x
        // 100, width 800 and field minX 300 give 570. It is 0 when the field is not on screen.
        return parentWindow.getX() + parentWindow.getWidth() - boundsInScreen.getMinX() - 30;
    }

    private double maxWidth() {
        final Bounds boundsInScreen = this.localToScreen(this.getBoundsInLocal());
        if (boundsInScreen == null) {
            return 0;
        }
        // Same span less 20, so the popup may grow 10 px past its preferred width.
        return parentWindow.getX() + parentWindow.getWidth() - boundsInScreen.getMinX() - 20;

    }

    private double maxHeight() {
        final Bounds boundsInScreen = this.localToScreen(this.getBoundsInLocal());
        if (boundsInScreen == null) {
            return 0;
        }
        // Room between the field's bottom and the window's bottom, less 50.
        return parentWindow.getY() + parentWindow.getHeight() - boundsInScreen.getMaxY() - 50;
    }

    private HBox hBoxSeparator() {

        HBox hBox = new HBox();
        hBox.setStyle("-fx-background-color: -pscol-darkblue;");
        hBox.setMinHeight(3);
        // Two pixels narrower than the preferred popup width.
        hBox.setPrefWidth(prefWidth() - 2);
        return hBox;
    }

    private HBox hBoxContainer() {

        HBox hBox = new HBox();
        hBox.setSpacing(3);
        hBox.setPadding(new Insets(3, 3, 0, 3));
        hBox.setStyle("-fx-background-color: -pscol-verylightgray90percent;");
        return hBox;
    }

    private HBox hBoxContainerSmallMargin() {

        HBox hBox = new HBox();
        hBox.setSpacing(1);
        hBox.setPadding(new Insets(0, 3, 0, 3));
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.setStyle("-fx-background-color: -pscol-verylightgray90percent;");
        return hBox;
    }

    private Button wideButton(String btnName, EventHandler<MouseEvent> mouseEvent) {

        String btnStyleWide =
            "-fx-background-radius: 14px; -fx-pref-height: 28px; " + "-fx-pref-width: 56px";

        String btnStyleWideSmallFont =
            "-fx-background-radius: 14px; -fx-pref-height: 28px; " + "-fx-pref-width: 56px; " + "-fx-font-size:10";

        Button btn = new Button(btnName);
        // Labels over five characters get a size-10 font to fit the fixed 56 px width.
        if (btnName.length() > 5) {
            btn.setStyle(btnStyleWideSmallFont);
        } else {
            btn.setStyle(btnStyleWide);
        }
        btn.setOnMouseClicked(mouseEvent);

        return btn;
    }

    private Button opeButton(String btnName, EventHandler<MouseEvent> mouseEvent) {

        String btnStyle =
            "-fx-background-radius: 14px; -fx-pref-height: 28px; " + "-fx-pref-width: 28px;";

        Button btn = new Button(btnName);
        btn.setStyle(btnStyle);
        btn.setOnMouseClicked(mouseEvent);

        return btn;
    }

    private Button endButton() {

        String btnEndStyle =
            "-fx-background-radius: 10px; -fx-pref-height: 20px; " + "-fx-pref-width: 28px;";

        Button btn = new Button("...");
        btn.setStyle(btnEndStyle);
        btn.setTooltip(new Tooltip(HELP));
        btn.setOnMouseClicked(infoClick);

        return btn;
    }

    private void populatePopup(List<String> searchResult, String lastWord) {

        // Sizes are recomputed on every rebuild, so a moved or resized window is followed; the box
        // is then refilled from scratch.
        scrollPane.setMaxHeight(maxHeight());
        scrollPane.setPrefWidth(prefWidth());
        scrollPane.setMaxWidth(maxWidth());
        vBox.getChildren().clear();

        // first line: close, reset & clear
        HBox hBoxHelpAndClose = hBoxContainer();

        // separator line 0
        HBox hBoxSep0 = hBoxSeparator();

        // separator line 1
        HBox hBoxSep1 = hBoxSeparator();

        // separator line 2
        HBox hBoxSep2 = hBoxSeparator();

        // close button
        Button btnClose = wideButton("Close", mouseClickClose);
        hBoxHelpAndClose.getChildren().add(btnClose);

        //reset
        Button btnReset = wideButton("Reset", mouseClickReset);
        hBoxHelpAndClose.getChildren().add(btnReset);

        // clear last word button
        Button btnClear = wideButton("\u2190", mouseClickClear);
        hBoxHelpAndClose.getChildren().add(btnClear);

        List<HBox> hBoxList = new ArrayList<HBox>();

        // 57 matches a 56 px button plus the 1 px spacing of hBoxContainerSmallMargin. A width of
        // 570 gives floor(550/57) = 9 per line, and the result is never below 4, even for width 0
        // off screen.
        double maxButtonPerLine = Math.floor(Math.max(4.0, (prefWidth() - 20) / 57.0));
        LOG.trace("maxButtonPerLine:" + maxButtonPerLine);

        HBox hbox = hBoxContainerSmallMargin();
        hBoxList.add(hbox);
        // A second row is created only when the functions exceed one row; the loop's later
        // branches are reached only in that case.
        if (ConfiguratorConstants.MATHS_FUNC.size() > maxButtonPerLine) {
            hbox = hBoxContainerSmallMargin();
            hBoxList.add(hbox);
        }
        // at most two lines of function buttons, the last one replaced by "..." when there are more
        int nbButton = 1;
        // Buttons 1 to max go to row one and max+1 to 2*max to row two. At the first one beyond
        // that, the last button of row two is swapped for "..." and the loop stops. With max 4 and
        // 10 functions, row two shows functions 5, 6, 7 and "..."; exactly 8 functions show all
        // eight with no "...".
        for (String btnName : ConfiguratorConstants.MATHS_FUNC) {
            Button btn = wideButton(btnName, mouseClick);
            if (nbButton <= maxButtonPerLine) {
                hBoxList.get(0).getChildren().add(btn);
            } else if (nbButton <= maxButtonPerLine * 2.0) {
                hBoxList.get(1).getChildren().add(btn);
            } else {
                Button btnEnd = endButton();
                hBoxList.get(1).getChildren().remove(hBoxList.get(1).getChildren().size() - 1);
                hBoxList.get(1).getChildren().add(btnEnd);
                break;
            }
            nbButton += 1;
        }

        // Order in the box: the control row, a separator, the optional number, maths and logic
        // rows, a separator if any of those rows is shown, the function rows, a separator, then
        // one label per matching entry.
        vBox.getChildren().add(hBoxHelpAndClose);
        vBox.getChildren().add(hBoxSep0);

        if (displayNumbers) {
            HBox hBoxNumbers = hBoxContainer();
            for (String btnName : ConfiguratorConstants.NUMBERS) {
                Button btn = opeButton(btnName, mouseClickNb);
                hBoxNumbers.getChildren().add(btn);
            }
            vBox.getChildren().add(hBoxNumbers);
        }

        if (displayMaths) {
            HBox hBoxMaths = hBoxContainer();
            for (String btnName : ConfiguratorConstants.MATHS_OPERATORS) {
                Button btn = opeButton(btnName, mouseClick);
                hBoxMaths.getChildren().add(btn);
            }
            vBox.getChildren().add(hBoxMaths);
        }

        if (displayLogic) {
            HBox hBoxLogic = hBoxContainer();
            for (String btnName : ConfiguratorConstants.LOGIC_OPERATORS) {
                Button btn = opeButton(btnName, mouseClick);
                hBoxLogic.getChildren().add(btn);
            }
            vBox.getChildren().add(hBoxLogic);
        }

        if (displayLogic || displayNumbers || displayMaths) {
            vBox.getChildren().add(hBoxSep1);
        }

        vBox.getChildren().addAll(hBoxList);

        vBox.getChildren().add(hBoxSep2);

        List<CustomMenuItem> menuItems = new LinkedList<CustomMenuItem>();
        // Each match becomes a label with the typed word highlighted; clicking it replaces the
        // last word.
        for (int i = 0; i < searchResult.size(); i++) {
            final String result = searchResult.get(i);
            Label entryLabel = new Label();
            entryLabel.setGraphic(buildTextFlow(result, lastWord));
            entryLabel.setPrefHeight(10);
            CustomMenuItem item = new CustomMenuItem(entryLabel, true);

            entryLabel.setOnMouseClicked(
                new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent click) {
                        // Hover handlers are removed here; the text change below normally fires
                        // the text listener, which reinstalls them after rebuilding the popup.
                        unSetFocusListener();
                        String tempText = getText();
                        double n = tempText.lastIndexOf(" ");
                        // Everything up to the last space is kept and the chosen entry, plus a
                        // trailing space, replaces the last word: "x + si" with "sin" gives "x +
                        // sin ". A space only at index 0, or none, means the whole text is
                        // replaced.
                        if (n > 0) {
                            tempText = tempText.substring(0, tempText.lastIndexOf(" "));
                            setText(tempText + " " + result + " ");
                        } else {
                            setText(result + " ");
                        }
                        positionCaret(getText().length());


                    }
                });

            menuItems.add(item);
            vBox.getChildren().add(entryLabel);
        }
        // The popup content is replaced on each rebuild, so it holds only the single scroll pane.
        entriesPopup.getContent().clear();
        entriesPopup.getContent().add(scrollPane);
    }

    public boolean isPopupVisible() {
        return isPopupVisible;
    }

    /**
     * @param controller the controller to set
     */
    public void setController(SubRightParameterdetailsController controller) {
        this.controller = controller;
    }

    /**
     * @param controller the controller to set
     */
    public void setController(PopCreateEditDefineController controller) {
        this.popController = controller;
    }

    /**
     * @param parentWindow the parentWindow to set
     */
    public void setParentWindow(Window parentWindow) {
        // A null window is ignored, keeping the previous one, which starts as AppController's root
        // window.
        if (parentWindow != null) {
            this.parentWindow = parentWindow;
        }
    }

    /**
     * The display setters take effect on the next popup rebuild.
     */
    public void setDisplayNumbers(boolean displayNumbers) {
        this.displayNumbers = displayNumbers;
    }

    public void setDisplayMaths(boolean displayMaths) {
        this.displayMaths = displayMaths;
    }

    public void setDisplayLogic(boolean displayLogic) {
        this.displayLogic = displayLogic;
    }

    public void enableListener() {
        // Only toggles the flag read by textListener; the listener stays registered.
        listenerDisabled = false;
    }

    public void disableListener() {
        listenerDisabled = true;
    }
}
