/*
 * Modal OK/Cancel dialog that shows the distinguished names found for a search and lets the user
 * pick one. The constructor loads a serialized panel and wires its handler with this dialog, the
 * search criteria and the user id. It then hands the handler the data pool, and that call runs the
 * lookup. The handler's getData stores the chosen name and the result array back here through the
 * setters, and callers read them with getSelectedDName and getSearchResults. Cancel closes the
 * dialog without calling getData.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

public class UserDistinguishedNameSelectionDialog
  extends DialogAdapter {

  private static Unit unit = null;
  static {
    unit = new Unit("UserDistinguishedNameSelectionDialog", "candle.fw.pres.dialogs", "1.5");
  }

  private Bundle bundle = KfwBundle.getBundle();

  private UserDistinguishedNameSelectionPanelHandler handler = null;
  private PBasedPanelDataPool panelDataPool;
  private CPanel panel;
  private String searchCriteria;
  /**
   * Stays null until the handler's getData sets it.
   */
  private String selectedDName = null;
  private Array searchResults;

  public UserDistinguishedNameSelectionDialog(Container theParent, String theTitle,
                                              PBasedPanelDataPool theDataPool, String theSearchCriteria, String theUserid) {
    super(theParent, true, EditButtonPanel.OK_CANCEL, true);

    Function f = unit.entry(entryOf.Public, "UserDistinguishedNameSelectionDialog(Container,String,PBasedPanelDataPool, String, String)");

    this.panelDataPool = theDataPool;
    this.searchCriteria = theSearchCriteria;

    setTitle(theTitle);
    // Blank criteria are shown as "*" only in the status text, while the handler still gets the
    // raw string. For example, "  " shows "*" but is searched as "  ". Null criteria throw
    // NullPointerException at trim.
    String shownCriteria = theSearchCriteria;
    if (shownCriteria.trim().length() == 0) {
		shownCriteria = "*";
    }
    setStatus(FixMessageFormat.format(bundle.getString("KFWc1028d"), new String[] {shownCriteria}));
    setResizable(true);
    setSize(new Dimension(400, 300));

    // A null panel leads to an error trace and FailedOperationException, so a constructed dialog
    // always holds a panel.
    panel = bundle.getPanel("panels/UserDistinguishedNames.ser", false);

    if (panel != null) {
      getClientPane().add(panel, BorderLayout.CENTER);
      centerOnScreen(null, null);

      // With no handler, no lookup runs and the list stays as the panel built it.
      handler = (UserDistinguishedNameSelectionPanelHandler) panel.getClassHandler();
      registerComponentListeners();
      if (handler != null) {
        // Dialog, criteria and user id must be set before setData, because setData runs the search
        // at once with these values.
        handler.setDialog(this);
        handler.setSearchCriteria(this.searchCriteria);
        handler.setUserId(theUserid);
        handler.setData(this.panelDataPool);
      }

      // The trace is closed before the return; the error path throws without calling exit.
      f.exit();
      return;
    } else {
      if (f.isTracing(classOf.Error)) {
        f.print("Error: Construction of UserDistinguishedNameSelectionPanelHandler has failed");
      }
      throw new FailedOperationException();
    }
  }

  protected void setSelectedDName(String selDName) {
    selectedDName = selDName;
  }

  protected String getSelectedDName() {
    return selectedDName;
  }

  public Array getSearchResults() {
    return searchResults;
  }

  public void setSearchResults(Array array) {
    searchResults = array;
  }

  public void editOK(EditEvent theEvent) {
    Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");

    // Pulls the selection before end and close, while the panel is still live.
    panel.getData();

    end();
    close();
    f.exit();
  }

  public void editCancel(EditEvent theEvent) {
    Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
    end();
    close();
    f.exit();
  }

  /**
   * Drops the panel, pool and handler references after cleaning up the panel.
   */
  public void cleanup() {
    super.cleanup();
    if (panel != null) {
      panel.cleanup();
    }
    panel = null;
    panelDataPool = null;
    handler = null;
  }

}
