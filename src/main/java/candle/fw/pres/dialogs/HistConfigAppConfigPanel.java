/*
 * Wraps a panel deserialized from a bundle resource as an edit-adapter page and moves data between
 * that panel and the edit model. The constructor loads the panel once. activate either runs the
 * base activation or refreshes the panel from the edit model; it then tells the panel its data is
 * loaded and flips the owning adapter to card 1. updateFromEditModel and updateModelFromComponent
 * push data into the panel and pull it back out through the panel's setData and getData.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.EditAdapter;
import candle.fw.pres.adapters.HistConfigEditAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class HistConfigAppConfigPanel extends EditAdapter {

  public static final String IBMCopyright =
      "Licensed Materials-Property of IBM"                          + "\n" +
      "5724-C04"                                                    + "\n" +
      "Copyright IBM Corp 1998,2021 All Rights Reserved"            + "\n" +
      "US Govt Users Restricted Rights-Use,duplication or"          + "\n" +
      "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

  private static final Bundle bundle = KfwBundle.getBundle();

  static Unit unit = new Unit("HistConfigAppConfigPanel","candle.fw.pres.dialogs","1.2");

  HistConfigEditAdapter editAdapter;

  CPanel basePanel;

  JPanel basePane;

  JPanel tablePanel;

  JScrollPane scrollPane;

  JLabel msgArea;

  JTable appTable;

  public HistConfigAppConfigPanel(HistConfigEditAdapter p_editAdapter) {
    Function e = unit.entry(entryOf.Public,"HistConfigAppConfigPanel()");

    editAdapter = p_editAdapter;
    // Read once per instance; getComponent hands out this same panel.
    basePanel = bundle.getPanel( "panels/HistConfigAppConfigPanel.ser", false );

    e.exit();
  }

  public void activate() {
    // The first activation goes through the base class; later ones
    // refresh the panel from the edit model.

    if( ! isActive() )
      super.activate();
    else
      updateFromEditModel();

    // Runs on both paths, so the panel is told its data is loaded on every activation.
    basePanel.afterDataLoaded();
    editAdapter.flipCard(1);
  }

  public Component getComponent() {
    return basePanel;
  }

  public void updateFromEditModel() {
    basePanel.setData(getEditModel());
  }

  public void updateModelFromComponent() {
    basePanel.getData();
  }

  public void cleanup() {
    super.cleanup();
    editAdapter = null;
    // After cleanup, getComponent returns null.
    basePanel = null;
  }
}
