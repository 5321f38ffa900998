/*
 * Decides whether each user or group administration action is enabled, and runs it, on the dialog
 * stored in the context under "fw.pres.dialogs.USER_ADMIN_DIALOG". Both methods read that dialog
 * and the first enable-state string, then ask the dialog whether its user tab is showing.
 * isEnabled pairs each string with a tab and one of the dialog's in-context checks. execute sends
 * the user and group forms of an action to the same dialog method and passes the tab flag so the
 * dialog knows which kind to act on.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ActionHandlerAdapter;

import java.util.Hashtable;

public class UserAdministrationActionHandler extends ActionHandlerAdapter {

  /**
  * Process enableStates to set enabled criteria for actions
  */
  public boolean isEnabled(Hashtable theContext, Object theTarget, Object[] theEnableStates) {

    // Starts false, so a status string matching none of the branches leaves the action disabled.
    boolean anEnabled = false;
    // The context must hold the dialog under this key; a missing entry gives null, and the call on
    // the next lines then throws NullPointerException.
    UserAdministrationDialog theDialog =
      (UserAdministrationDialog) theContext.get("fw.pres.dialogs.USER_ADMIN_DIALOG");
    // Only the first enable state is read, so the array must have at least one element and it must
    // be a String.
    String anEnableStatus = (String) theEnableStates[0];
    boolean userTab = theDialog.isUserTab();

    // For example, "REMOVE_GROUPS" while the user tab is showing gives !true && ..., so it is
    // false whatever isRemoveInContext returns.
    if (anEnableStatus.equals("CREATE_NEWUSER")) {
      anEnabled = userTab && theDialog.isCreateNewInContext();
    } else if (anEnableStatus.equals("CREATE_ANOTHERUSER")) {
      anEnabled = userTab && theDialog.isCreateAnotherInContext();
    } else if (anEnableStatus.equals("REMOVE_USERS")) {
      anEnabled = userTab && theDialog.isRemoveInContext();
    } else if (anEnableStatus.equals("MODIFY_USER")) {
      anEnabled = userTab && theDialog.isModifyUserInContext();
    } else if (anEnableStatus.equals("CREATE_NEWGROUP")) {
      anEnabled = !userTab && theDialog.isCreateNewInContext();
    } else if (anEnableStatus.equals("CREATE_ANOTHERGROUP")) {
      anEnabled = !userTab && theDialog.isCreateAnotherInContext();
    } else if (anEnableStatus.equals("REMOVE_GROUPS")) {
      anEnabled = !userTab && theDialog.isRemoveInContext();
    } else if (anEnableStatus.equals("MODIFY_GROUP")) {
      // Group modify uses the same isModifyUserInContext check as user modify; only the tab test
      // differs.
      anEnabled = !userTab && theDialog.isModifyUserInContext();
    }

    return anEnabled;
  }

  /**
  * Handle user and group administration actions
  */
  public void execute(Hashtable theContext, Object theTarget, Object[] theEnableStates) {
    UserAdministrationDialog theDialog =
      (UserAdministrationDialog) theContext.get("fw.pres.dialogs.USER_ADMIN_DIALOG");
    String anEnableStatus = (String) theEnableStates[0];
    boolean userTab = theDialog.isUserTab();

    // A status matching no branch does nothing.
    if (anEnableStatus.equals("CREATE_NEWUSER") || anEnableStatus.equals("CREATE_NEWGROUP")) {
      theDialog.createNewUser(userTab);
    } else if (anEnableStatus.equals("CREATE_ANOTHERUSER") || anEnableStatus.equals("CREATE_ANOTHERGROUP")) {
      theDialog.createAnotherUser(userTab);
    } else if (anEnableStatus.equals("REMOVE_USERS") || anEnableStatus.equals("REMOVE_GROUPS")) {
      theDialog.removeUsers(userTab);
    } else if (anEnableStatus.equals("MODIFY_USER") || anEnableStatus.equals("MODIFY_GROUP")) {
      theDialog.modifyUser(userTab);
    }
  }
}
