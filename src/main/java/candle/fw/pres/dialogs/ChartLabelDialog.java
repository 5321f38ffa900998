/*
 * Edits a state object's chart label settings in a dialog. The constructor loads the chart label
 * panel from the resource bundle and gives its handler the state and the selected name. It then
 * fills the components from that state. Apply copies the components back into the state, Cancel
 * ends and closes the dialog, and OK runs Apply and then Cancel. cleanup releases the panel and
 * drops the held references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;

/**
*<I> Dialog that shows the chart label panel for editing
*<I> the label settings of a state object.
*
*@see candle.fw.pres.DialogAdapter
*/
public class ChartLabelDialog extends DialogAdapter {

 /**
  * Trace unit created once in the static block; every method here opens a trace entry on it and
  * exits that entry before returning.
  */
 private static Unit unit = null;

 /**
  * Shared bundle that supplies the title, the status text and the serialized panel.
  */
 protected static Bundle bundle = null;

 protected CPanel cPanel;
 protected PBasedPanelDataPool thePool;
 protected MutablePBased state;

 static {
  unit = new Unit("ChartLabelDialog",
                  "candle.fw.pres.dialogs",
                  "1.4");
  bundle = KfwBundle.getBundle();
 }

 public ChartLabelDialog(Container parentContainer,
                         MutablePBased stateArg,
                         String nameArg) {
  super(parentContainer, true, EditButtonPanel.OK_CANCEL, true);
  Function localfunction = null;
  localfunction = unit.entry(entryOf.Public,
                             "ChartLabelDialog(Container,MutablePBased,String)");
  setTitle(bundle.getString("KFWcp0405"));
  setStatus(bundle.getString("KFWcp0404"));
  state = stateArg;
  // If the panel resource cannot be loaded, cPanel stays null and the dialog gets no content, size
  // or centering.
  cPanel = bundle.getPanel("panels/ChartLabelPanel.ser",
                                     false);
  if(cPanel != null) {
   CPanelHandler handler = cPanel.getClassHandler();
   // Order matters: the state and the selected item must be set before updateComponentFromState,
   // so the components are filled from the object being edited.
   if (handler instanceof ChartLabelPanelHandler) {
    ((ChartLabelPanelHandler)handler).setState(stateArg);
    ((ChartLabelPanelHandler)handler).setSelectedItem(nameArg);
    ((ChartLabelPanelHandler)handler).updateComponentFromState();
    handler.setData(thePool);
   }
   getClientPane().add(cPanel, BorderLayout.CENTER);
   // Fixed starting size of 370 by 420; setResizable lets the user change it afterwards.
   dialog.setSize(370, 420);
   setResizable(true);
   centerOnScreen(null, null);
  }
  localfunction.exit();
 }

  /**
 *<I> Applies the edits and closes the dialog.<P>
 *
 *@param event candle.fw.pres.EditEvent
 */
 @Override
 public void editOK(EditEvent event) {
  Function localfunction = null;
  localfunction = unit.entry(entryOf.Public,
                             "editOK(EditEvent)");
  // Apply runs before Cancel so the panel's values are written into the state before the dialog is
  // ended and closed.
  editApply(event);
  editCancel(event);
  localfunction.exit();
 }

 /**
  *<I> Writes the panel's values back into the state object.<P>
  *
  *@param event candle.fw.pres.EditEvent
  */
 @Override
 public void editApply(EditEvent event) {
  Function localfunction = null;
  localfunction = unit.entry(entryOf.Public,
                             "editApply(EditEvent)");
  CPanelHandler handler = cPanel.getClassHandler();
  if (handler != null) {
   ((ChartLabelPanelHandler)handler).updateStateFromComponent();
  }
  localfunction.exit();
 }
 /**
  *<I> Closes the dialog without applying the edits.<P>
  *
  *@param event candle.fw.pres.EditEvent
  */
 @Override
 public void editCancel(EditEvent event) {
  Function localfunction = null;
  localfunction = unit.entry(entryOf.Public,
                             "editCancel(EditEvent)");
  // Ends the dialog and then closes it.
  end();
  close();
  localfunction.exit();
 }

 @Override
 public void cleanup() {
  // The superclass cleanup runs first. The panel is then cleaned up, and its field, the pool and
  // the state are set to null.
  super.cleanup();
  if(cPanel != null) {
   cPanel.cleanup();
  }
  cPanel    = null;
  thePool    = null;
  state     = null;
 }   // end of cleanup

}
