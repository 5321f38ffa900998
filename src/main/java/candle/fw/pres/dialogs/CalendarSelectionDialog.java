/*
 * Builds a dialog around a panel loaded from a serialized resource, with OK, Cancel, Help and a
 * custom Remove button that asks the panel's handler to remove a schedule. The constructor sets up
 * the buttons, loads and sizes the panel, takes its handler, and passes the model to it with
 * setData. It throws FailedOperationException if the panel cannot be loaded. OK asks the handler
 * to validate and read the panel before the dialog closes through the Cancel path. cleanup
 * releases the panel, handler and button.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class CalendarSelectionDialog extends DialogAdapter
{
  private Bundle                         bundle = KfwBundle.getBundle();
  /**
   * Taken from the loaded panel; it is null before the panel loads and after cleanup, so the
   * Remove listener checks it first.
   */
  private CalendarSelectionPanelHandler  handler = null;
  private CPanel                         panel = null;
  /**
   * Created once in the static block and shared by all instances; each traced method opens a
   * Function entry here and exits it at the end.
   */
  private static Unit                    unit = null;
  private JButton                        removeButton;


  static
  {
    unit = new Unit("CalendarSelectionDialog", "candle.fw.pres.dialogs",
                    "1.6");
  }

  public CalendarSelectionDialog(Container parent, PBasedModel m)
  {
    // NO_BUTTONS suppresses the default buttons so the custom list built below can replace them.
    super(parent, true, EditButtonPanel.NO_BUTTONS, false);
    Function  ff = null;
    ff = unit.entry(entryOf.Public, "CalendarSelectionDialog(Container,PBasedModel)");

    // Get our button panel to setup a custom list of buttons
    EditButtonPanel mainPanel = getButtonPanel();

    // Setup a custom list of buttons: OK, Cancel, Help and Remove
    Array buttons = new Array();
    buttons.add(new Integer(EditButtonPanel.OKAY));
    buttons.add(new Integer(EditButtonPanel.CANCEL));
    buttons.add(new Integer(EditButtonPanel.HELP));
    // Remove is passed as a real JButton rather than an Integer code, so it can have its own
    // listener and be kept for setRemoveButton.
    removeButton = new JButton(bundle.getString("KFWz003000az"));
    removeButton.setMnemonic(bundle.getMnemonic("KFWv0005"));
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (handler != null)
          handler.removeSchedule();
      }
    });
    buttons.add(removeButton);
    mainPanel.setButtonPanel(buttons);

    setTitle(bundle.getString("KFWz003030a"));
    setResizable(true);

    panel = bundle.getPanel("panels/CalendarSelectionPanel.ser", false);

    if (panel != null)
    {
      getClientPane().add(panel, "Center");
      panel.setPreferredSize(new Dimension(400, 350));
      // Packing after setting the preferred size makes the window fit the 400x350 panel before it
      // is centered.
      getWindow().pack();
      centerOnScreen(null, null);
      handler =
         (CalendarSelectionPanelHandler) panel.getClassHandler();
      handler.setDialog(this);
      registerComponentListeners();
      if (handler != null)
      {
        handler.setData(m);
      }
    }
    else
    {
      if (ff.isTracing(classOf.Error))
      {
        ff.print("Error: Construction of CalendarSelectionDialog has failed");
      }
      // Callers must be ready for construction to fail this way when the panel resource is
      // missing.
      throw new candle.fw.util.FailedOperationException();
    }

    ff.exit();
  }

  /**
   * If checkSelection rejects the selection, the dialog stays open; otherwise the data is read and
   * the dialog closes the same way as Cancel.
   */
  public void editOK(EditEvent e)
  {
    Function  ff = null;
    ff = unit.entry(entryOf.Public, "editOK(EditEvent)");
    // Make sure the selection is valid before applying it
    if (handler.checkSelection())
    {
      // Execute the request by extracting the data from the panel
      handler.getData();
      // Close the dialog
      editCancel(e);
    }
    ff.exit();
  }

  public void editCancel(EditEvent e)
  {
    Function  ff = null;
    ff = unit.entry(entryOf.Public, "editCancel(EditEvent)");
    // On cancel, close and destroy dialog
    end();
    close();
    ff.exit();
  }

  public void editHelp(EditEvent e)
  {
    Function  ff = null;
    ff = unit.entry(entryOf.Public, "editHelp(EditEvent)");
    // Load the help topic for this dialog
    HelpManager.loadTopic("kfw.dialog.situationoverrideschedule", null);
    ff.exit();
  }

  /**
   * removeButton is cleared by cleanup, so this is only usable before then.
   */
  public void setRemoveButton(boolean enable)
  {
    removeButton.setEnabled(enable);
  }

  /**
   * Runs the parent cleanup, then the panel's own cleanup, and clears the fields so the panel,
   * handler and button can be released.
   */
  public void cleanup()
  {
    super.cleanup();
    if (panel != null)
    {
      panel.cleanup();
    }
    panel = null;
    handler = null;
    removeButton = null;
  }
}
