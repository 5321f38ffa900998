/*
 * Shows, in a modal dialog built entirely in the constructor, the groups an object is assigned to.
 * The constructor fills the button panel, wires an ObjectGroupShowGroupsPanelHandler to a new
 * CPanel, then hands the panel a data pool holding ASSIGNED_TO and SELECTIONS before making the
 * dialog visible. When assignedTo is null, no dialog is built and an information message is shown
 * instead. editAction passes Edit clicks to editOK, which reads the chosen group from the pool,
 * closes this dialog and opens an ObjectGroupDialog for it.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ObjectGroup;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResImage;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ObjectGroupShowGroupsDialog extends DialogAdapter implements KfwIds
{
  public final static String copyright = "Licensed Materials - Property of Example Corp\nAll Rights Reserved";

  private static Unit unit = null;
  static {
    unit = new Unit("ObjectGroupShowGroupsDialog", "candle.fw.pres.dialogs", "1.15");
  }

  /** Resource bundles to be used when displaying messages. */
  private static final Bundle bundle = KfwBundle.getBundle();
  private static final java.util.ResourceBundle msgBundle = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
  private static final Bundle imageBundle = KfwImageBundle.getBundle();

  /**
   * Both the handler and dataPool stay null when the constructor takes the no-groups path.
   */
  private ObjectGroupShowGroupsPanelHandler handler = null;

  private transient JButton buttonEdit = null;

  private PBasedPanelDataPool dataPool = null;

  public ObjectGroupShowGroupsDialog( Container c, String title, boolean editAllowed, PBasedContainer assignedTo, Pair selections)
  {
    super(c, true, EditButtonPanel.NO_BUTTONS, false);

    CPanel p = null;

    Function aF = unit.entry(entryOf.Public, "ObjectGroupShowGroupsDialog(Container,boolean,PBasedList,Pair)");  // Trace On

    if (assignedTo != null) {
      // Set the GUI
      EditButtonPanel bp = this.getButtonPanel();
      // The list mixes a custom JButton with Integer button codes; when editing is allowed the
      // Edit button takes the place of OKAY, which is why setButtons falls back to OKAY only when
      // buttonEdit is null.
      Array bn = new Array();

      if (editAllowed) {
        buttonEdit = new JButton(bundle.getString("EDIT_MNEMONIC"));
        buttonEdit.setMnemonic((bundle.getMnemonic("EDIT_MNEMONIC")));
        bn.add(buttonEdit);
      } else {
        bn.add(new Integer(EditButtonPanel.OKAY));
      }
      bn.add(new Integer(EditButtonPanel.CANCEL));
      bn.add(new Integer(EditButtonPanel.HELP));
      bp.setButtonPanel( bn );

      this.setTitle(title);
      this.setResizable(true);
      this.setModal(true);

      // Instantiate a panel handler for this dialog
      handler = new ObjectGroupShowGroupsPanelHandler();

      p = new CPanel();
      p.setIconName("OBJECT_GROUP");
      p.setClassHandler(handler);
      // The handler gets its dialog and panel references before afterPanelBuilt is called directly
      // here.
      handler.saveDialogReference(this);
      handler.setIsTab(false);
      handler.savePanelReference(p);
      handler.afterPanelBuilt();

      this.getFrame( this.getClientPane() ).setIconImage(ResImage.getImage("enterprise"));

      if ( p != null ) {
        Window win = this.getWindow ();
        // pack recomputes the window size from preferred sizes after the panel is added, and
        // centering then uses the packed size.
        win.setSize(new Dimension(300,400));
        this.getClientPane().add(p, "Center");
        this.getWindow().pack();
        this.centerOnScreen(null, win.getSize());
        // Both inputs are stored as initial values, and p.setData passes the pool to the panel
        // after it is laid out.
        dataPool = new PBasedPanelDataPool();
        dataPool.setInitialValue("ASSIGNED_TO", assignedTo);
        dataPool.setInitialValue("SELECTIONS", selections);
        p.setData(dataPool);
      }
      this.setVisible(true);
    } else {
      String msgText = msgBundle.getString("NO_GROUPS_FOR_OBJECT");
      String msgTitle = bundle.getString("KFWa0001");
      JOptionPane.showMessageDialog(dialog, msgText, msgTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    aF.exit();
  }

  /** This method is invoked when a button in the Edit Panel is clicked.
  * 	@param event the EditEvent associated with this button click.
  */
  public void editAction( EditEvent event )
  {
    // N.B. No exit for this trace
    unit.entry(entryOf.Public, "editAction(EditEvent)");  // Trace On

    // Only the custom Edit button is handled here; any other context is ignored by this method.
    if (event.getContext() == buttonEdit) {
      editOK(event);
    }
  }

  public void editHelp( EditEvent event )
  {
    Function aF = unit.entry(entryOf.Public, "editHelp(EditEvent)");  // Trace On

    HelpManager.loadTopic("kfw.dialog.objectgroupshowgroups", null);

    aF.exit();
  }

  public void editCancel( EditEvent event )
  {
    Function aF = unit.entry(entryOf.Public, "editCancel(EditEvent)");  // Trace On

    this.end();
    this.close();

    aF.exit();
  }

  public void editOK(EditEvent event )
  {
    Function aF = unit.entry(entryOf.Public, "editOK(EditEvent)");  // Trace On

    // The selected group is the pool's current value under "-4007"; if it is null nothing happens
    // and this dialog stays open.
    ObjectGroup object = (ObjectGroup)dataPool.getCurrentValue("-4007");
    Pair selections = (Pair)dataPool.getInitialValue("SELECTIONS");

    if ( object != null ) {
      handler.getData();
      // The parent is read before end and close, so the new ObjectGroupDialog opens on the same
      // parent with the original selections.
      Container parent = dialog.getParent();
      this.end();
      this.close();
      new candle.fw.pres.dialogs.ObjectGroupDialog(parent, object.getGroupType(), object.getId(), true, selections);
    }

    aF.exit();
  }

  /** Enables or disables the Edit button, or button 1 when there is no Edit button. */
  public void setButtons( boolean editAllowed )
  {
    // Enables or disables the Edit button when it exists, otherwise the OKAY button that takes its
    // place.
    EditButtonPanel buttonPanel = this.getButtonPanel();

    if ( this.buttonEdit != null)
    {
      this.buttonEdit.setEnabled(editAllowed);
    }
    else
    {
      buttonPanel.getButton(EditButtonPanel.OKAY).setEnabled(editAllowed);
    }
  }
}
