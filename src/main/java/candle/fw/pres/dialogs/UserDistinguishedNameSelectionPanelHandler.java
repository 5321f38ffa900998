/*
 * Fills a list with the distinguished names that UserManager.getDNameList returns for the stored
 * search criteria and user id, and reports the choice back to the owning dialog. afterPanelBuilt
 * finds the list components by name. setData runs the search and loads the list, showing a message
 * row when there are no results. getData passes the selected value and the result array to the
 * dialog. The criteria, user id and dialog setters must run before setData and getData use those
 * values.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
  * Class to handle the distinguished name selection panel
  */
public class UserDistinguishedNameSelectionPanelHandler
    extends CPanelBaseHandler
    implements KfwIds {

  static Unit unit = null;
  static {
    unit = new Unit("UserDistinguishedNameSelectionPanelHandler", "candle.fw.pres", "1.3");
  }

  private UserDistinguishedNameSelectionDialog dialog = null;
  private CPanel panel = null;
  private JPanel basePane = null;
  private JList dnList = null;
  private PBasedPanelDataPool dataPool;
  private String searchCriteria;
  private String userId = null;
  private Bundle bundle = KfwBundle.getBundle();
  private Array searchResults = null;

  public UserDistinguishedNameSelectionPanelHandler() {
  }

  public void beforePanelBuilt(CPanelDialog theDialog) {
    Function f = unit.entry(entryOf.Public, "beforePanelBuilt(theDialog)");
    super.beforePanelBuilt(theDialog);
    f.exit();
  }

  public void afterPanelBuilt() {
    Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
    super.afterPanelBuilt();

    // Components are found by their names in the panel, and setData relies on dnList, so this
    // method must run before setData.
    panel = (CPanel) tPanel();
    basePane = (JPanel) panel.getComponent("DN_LIST_PANEL");
    dnList = (JList) panel.getComponent("DN_LIST");
    f.exit();
  }

  public void setData(Object theData) {

    Function f = unit.entry(entryOf.Public, "setData(Object)");

    // Update the data pool if the handler is updating the data pool
    if (theData instanceof PBasedPanelDataPool) {
      this.dataPool = (PBasedPanelDataPool) theData;
      super.setData(theData);
    }

    // The search runs on every setData call, even when the argument is not a pool; criteria and
    // user id are null unless they were set first.
    searchResults = UserManager.getDNameList(searchCriteria, userId);

    DefaultListModel model = new DefaultListModel();
    int size = 0;

    if (searchResults != null) {
      size = searchResults.size();
    }
    // Zero results, or null from the lookup, gives a one-row list holding the "KFWc1028e" message
    // with no row preselected. For example, three results give three rows, and the first one is
    // selected.
    if (size == 0) {
      model.addElement(bundle.getString("KFWc1028e"));
    } else {
      for (int i = 0; i < size; i++) {
        // Each result element is cast to String.
        model.addElement((String) searchResults.at(i));
      }
    }
    dnList.setModel(model);
    if (size != 0) {
      dnList.setSelectedIndex(0);
    }

    f.exit();
  }

  public void getData() {
    Function f = unit.entry(entryOf.Public, "getData()");

    super.getData();

    // setDialog must have been called first; the value passed is null when no row is selected.
    dialog.setSelectedDName((String) dnList.getSelectedValue());
    dialog.setSearchResults(searchResults);

    f.exit();
  }

  public void setSearchCriteria(String aSearchCriteria) {
    this.searchCriteria = aSearchCriteria;
  }

  public void setUserId(String aUserId) {
    this.userId = aUserId;
  }

  public void cleanup() {
    // Needs afterPanelBuilt to have set panel; dataPool and searchResults are left as they are.
    panel.cleanup();
    basePane = null;
    bundle = null;
    dnList = null;
    panel = null;
    dialog = null;
    super.cleanup();
  }

  /**
   * @param dialog The dialog to set.
   */
  public void setDialog(UserDistinguishedNameSelectionDialog dialog) {
    this.dialog = dialog;
  }
}
