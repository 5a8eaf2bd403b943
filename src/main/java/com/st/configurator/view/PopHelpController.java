package com.st.configurator.view;

import com.st.configurator.util.Tools;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.web.WebView;

/**
 * This Controller displays a pop up web view that shows the help documentation.
 */
public class PopHelpController extends MovableSizableWindow implements Initializable {

  @FXML
  private Hyperlink hyperlinkDef;
  
  @FXML
  private WebView webView;

  @FXML
  private Label lblTop;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    moveAndResizeInit(700.0, 500.0);
    // The link stays hidden until the three-argument update shows it. The one-argument update
    // hides it again.
    hyperlinkDef.setVisible(false);
    hyperlinkDef.setManaged(false);
  }
    
  /**
   * Update this UI and change the help doc to display. Display withOut HyperLink
   * @param html ressource file name that represents the HTML to display
   */
  public void update(String html) {
    // html is resolved relative to this class's package. If the resource is not found, getResource
    // returns null and this line throws.
    String url = getClass().getResource(html).toExternalForm();
    hyperlinkDef.setVisible(false);
    hyperlinkDef.setManaged(false);
    webView.getEngine().load(url);
  }

  /**
   * Update this UI and change the help doc to display. Display with HyperLink
   * @param html ressource file name that represents the HTML to display.
   * @param extLink uniform resource locator to display in the hyperlink
   * @param extLinkText uniform resource locator label to display in the hyperlink
   */
  public void update(String html, String extLink, String extLinkText) {
    String url = getClass().getResource(html).toExternalForm();
    hyperlinkDef.setVisible(true);
    hyperlinkDef.setManaged(true);
    webView.getEngine().load(url);
    hyperlinkDef.setText(extLinkText);
    // Replaces any previous handler, so only the latest extLink is opened.
    hyperlinkDef.setOnAction(event -> {Tools.openExternal(extLink);});      
  }
}
