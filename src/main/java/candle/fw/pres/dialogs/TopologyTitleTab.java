package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.BundleManager;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.tivoli.tep.topology.TopologyPropertiesHelper;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Properties tab that edits the topology view title. It writes the title back to the model on
 * every text change.
 */
public class TopologyTitleTab extends TopologyPropertiesPanel.Tab implements DocumentListener {

  static Unit unit = new Unit(RuRasUtil.classOf(TopologyTitleTab.class),
                              RuRasUtil.packageOf(TopologyTitleTab.class), "1.10");

  public static final int MAX_LENGTH_TITLE_VIEW = 72;

  private FixedLengthTextField txtText = null;

  public TopologyTitleTab(TopologyPropertiesPanel.StyleContext styleContext,
                                           String name, int position) {
    super(styleContext, name, position);
  }

  @Override
  protected JComponent makeComponent() {
    Function function = unit.entry(entryOf.Restricted, "makeComponent()");
    PropertySet propertySet = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
    JPanel rc = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWcp0144"));

    // Text (string for the display) information:

    JLabel lblText = new JLabel(BundleManager.getString("KFWcp0103"));
    lblText.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWcp0103"));
    // The field caps the title at MAX_LENGTH_TITLE_VIEW (72) characters.
    txtText = new FixedLengthTextField(MAX_LENGTH_TITLE_VIEW, 18);

    // Note: to resolve a string ID we have to do a specific
    // call -- NAME contains a bundle ID or an actual string.

    String name = (String)propertySet.getProperty("-22065", KfwBundle.getBundle().makeResID("KFWtv01"));
    // The stored value may be a bundle ID rather than literal text; resolveText turns it into
    // display text. If the property is absent, the default is the KFWtv01 resource ID.
    txtText.setText(NamedAttributeHelper.resolveText(name));
    lblText.setLabelFor(txtText);
    String sTextDesc = BundleManager.getString("KFWtvC01");
    txtText.getAccessibleContext().setAccessibleDescription(sTextDesc);
    txtText.setToolTipText(sTextDesc);
    txtText.getDocument().addDocumentListener(this);

    rc.add(ATopologyPanel.makeTightPanel(lblText, txtText), BorderLayout.CENTER);
    rc.setMaximumSize(rc.getPreferredSize());
    function.exitFunction(rc);
    return rc;
  }

  /**
   * Runs on every insert and remove, so each keystroke rewrites both the property set and NAME.
   */
  private void doTitleText() {
    Function function = unit.entry(entryOf.Private, "doTitleText()");
    PropertySet propertySet = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
    String sTxtText = txtText.getText();

    // If the current name is based on a bundle ID then we only set
    // a new name into the model when the user has actually typed something.

    String currentT = (String)propertySet.getProperty("-22065");
    if (NamedAttributeHelper.containsID(currentT)) {
      // If the text still equals the resolved form of the stored ID, the ID itself is stored
      // again. That keeps the title localizable until the user actually changes the wording.
      if (sTxtText.equals(BundleManager.getString(currentT))) {
        sTxtText = currentT;
      }
    }
    propertySet.putProperty("-22065", sTxtText);
    NamedAttributeHelper.putNAME(getStyleContext().adapter_, sTxtText);
    function.exit();
  }

  // DocumentListener interface:

  public void changedUpdate(DocumentEvent e) {
    /*
     * not required to be implemented, e.g. for use with styled text components.
     */
  }

  public void insertUpdate(DocumentEvent e) {
    Function function = unit.entry(entryOf.Public, "insertUpdate(DocumentEvent)");
    doTitleText();
    function.exit();
  }

  public void removeUpdate(DocumentEvent e) {
    Function function = unit.entry(entryOf.Public, "removeUpdate()");
    doTitleText();
    function.exit();
  }
}
