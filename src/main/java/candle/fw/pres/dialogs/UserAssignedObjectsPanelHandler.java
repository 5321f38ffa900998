/*
 * Drives the panel of objects assigned to a user, built on the assigned and available ordered
 * models of AssignmentPanelHandler. setData holds the owning dialog's user table lock while it
 * reloads from a data pool, replaces both list models, runs panelActivated and drops the
 * "IS_ACTIVATED" property. addObjects is an empty override and modelModified only traces.
 * Deactivation asks the dialog for doTemporaryMembership, and busy state is passed on to the
 * dialog. removeFromAvailableModel also takes the selected user's own entry out of the available
 * tree or list.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
* Class to handle the panel of objects assigned to a user
*/
public class UserAssignedObjectsPanelHandler
    extends AssignmentPanelHandler
    implements UserPanelHandler {

  private static final String
  IBMCopyright =
      "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  /**
   * Trace unit shared by every instance; traced methods open a Function with unit.entry and close
   * it with exit.
   */
  private static Unit unit = null;
  static {
    unit = new Unit("UserAssignedObjectsPanelHandler", "candle.fw.pres.dialogs", "1.0");
  }

  public UserAssignedObjectsPanelHandler() {
    super();
  }

  public void setData(Object theData) {

    Function f = unit.entry(entryOf.Public, "setData(Object)");

    // The inherited dialog must be a UserAdministrationDialog, or this cast throws
    // ClassCastException.
    UserAdministrationDialog theDialog = ((UserAdministrationDialog) dialog);
    // Locked before the reload and unlocked after it, on both the pool and the non-pool paths.
    theDialog.lockUserTable();
    if (theData instanceof PBasedPanelDataPool) {
      super.setData(theData);

      // The modify permission is read from the pool's initial value under "-1036" and must be a
      // Boolean.
      setModifyPermitted((Boolean) dataPool.getInitialValue("-1036"));

      // The populated flag is cleared and both models are replaced by new OrderedModels that use
      // the same ObjectPredicate.
      populated = false;
      omAssigned = new OrderedModel(new AssignmentPanelHandler.ObjectPredicate(), true);
      // The list components can be null, so a model is attached only to a list that exists.
      if (listAssigned != null) {
        listAssigned.setModel(omAssigned);
      }

      omAvailable = new OrderedModel(new AssignmentPanelHandler.ObjectPredicate(), true);
      if (listAvailable != null) {
        listAvailable.setModel(omAvailable);
      }
      panelActivated();
      dataPool.removeProperty("IS_ACTIVATED");
    }
    theDialog.unlockUserTable();

    f.exit();
  }

  /**
   * Empty override; this handler adds no objects through this path.
   */
  protected void addObjects(OrderedModel theModel,
      boolean theSorted,
      TreeAdapter theTree,
      PBasedTree theMTree,
      Array theArray,
      String theType,
      String theName,
      String theFilterProperty,
      boolean theUnique,
      MutablePBased theRoot,
      String theIcon) {
  }

  protected void modelModified(boolean theModelStatus) {
    Function f = unit.entry(entryOf.Public, "modelModified(boolean)");
    f.exit();
  }

  public void panelActivated() {
    super.panelActivated();
    // After the base activation runs, the pool value "-1058" is set to the ready text from the
    // bundle.
    dataPool.setCurrentValue("-1058", bundle.getString("Ready_TEXT"));
  }

  public void panelDeactivated() {
    super.panelDeactivated();
    ((UserAdministrationDialog) dialog).doTemporaryMembership();
  }

  public void setBusy(boolean isBusy) {
    Function function = unit.entry(entryOf.Public, "setBusy(boolean)");
    ((UserAdministrationDialog) dialog).setBusy(isBusy);
    function.exit();
  }

  public void removeFromAvailableModel() {
    super.removeFromAvailableModel();

    String theUserId = (String) dataPool.getInitialValue("SELECTED_USERID");

    // The available tree is searched when it exists; the list model is used only when it does not.
    // Each entry must hold a String under "-1020". For example, with the selected id "u2" and
    // entries "u1" and "u2", the "u2" entry is removed and the search stops, so at most one entry
    // is removed.
    if (treeAvailable != null) {
      Enumeration enum1 = treeAvailable.nodes();
      while (enum1.hasMoreElements()) {
        PBased t = (PBased) enum1.nextElement();
        if (((String) t.getProperty("-1020")).equals(theUserId)) {
          treeAvailable.removeNode(t);
          return;
        }
      }
    } else if (omAvailable != null) {
      Enumeration enum1 = omAvailable.elements();
      while (enum1.hasMoreElements()) {
        PBased t = (PBased) enum1.nextElement();
        if (((String) t.getProperty("-1020")).equals(theUserId)) {
          omAvailable.remove(t);
          return;
        }
      }
    }
  }

}
