/*
 * Keeps the default, home and link check boxes of a workspace properties panel consistent by
 * listening to their item events. The constructor finds the boxes by id and registers on each one
 * found, tracing an error for a missing box or a null panel. Selecting link clears and disables
 * default and home; selecting default clears and disables link; unselecting either re-enables the
 * boxes it had disabled. Selecting home changes nothing. cleanup detaches the listener and drops
 * the references.
 */
package candle.fw.pres.dialogs;

import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * This class's responsibility is to listen for changes in the default, home, and link only
 * check boxes and enable/disable them appropriately so that selection logic is not left to
 * the user.  This class figures out what to do after the user selects one of the three states,
 * or none at all.
 *
 */
public class WorkspacePropertiesCheckBoxListener implements ItemListener
{
   /**
    * Trace unit shared by all instances of this listener.
    */
   static Unit unit = null;
   static
   {
      unit = new Unit("WorkspacePropertiesCheckBoxListener", "candle.fw.pres.dialogs", "1.3");
   }

   private JCheckBox defaultCheckBox;

   private JCheckBox homeWorkCheckBox;

   private JCheckBox linkOnlyCheckBox;


   /**
    * With a null panel every field stays null and no listener is added, so itemStateChanged then
    * matches no box.
    */
   public WorkspacePropertiesCheckBoxListener(CPanel wsPropertiesPanel)
   {
      Function f = unit.entry(entryOf.Public, "WorkspacePropertiesCheckBoxListener(CPanel)");
      if( wsPropertiesPanel != null )
      {
         defaultCheckBox = (JCheckBox)wsPropertiesPanel.getComponent("WS_ASSIGN_AS_DEFAULT_OPTION");
         homeWorkCheckBox = (JCheckBox)wsPropertiesPanel.getComponent("WS_HOME_OPTION");
         linkOnlyCheckBox = (JCheckBox)wsPropertiesPanel.getComponent("WS_LINK_OPTION");
         if( defaultCheckBox != null )
            defaultCheckBox.addItemListener(this);
         else
         if( f.isTracing(classOf.Error) )
            f.print("ERROR: default check box reference not found");

         if( homeWorkCheckBox != null )
            homeWorkCheckBox.addItemListener(this);
         else
         if( f.isTracing(classOf.Error) )
            f.print("ERROR: home workspace check box reference not found");

         if( linkOnlyCheckBox != null )
            linkOnlyCheckBox.addItemListener(this);
         else
         if( f.isTracing(classOf.Error) )
            f.print("ERROR: link only check box reference not found");
      }
      else
      if( f.isTracing(classOf.Error) )
         f.print("ERROR: panel argument is null, no listener added to workspace properties check boxes");
      f.exit();
   }

   public void itemStateChanged(ItemEvent e)
   {
      Function f = unit.entry(entryOf.Public, "itemStateChanged()");
      // The source is matched by identity against the stored boxes; once cleanup has nulled them,
      // no event matches.
      ItemSelectable isbl = e.getItemSelectable();

      // When the link box is missing, events from the default box are ignored.
      if( isbl == defaultCheckBox && linkOnlyCheckBox != null )
      {
         if( e.getStateChange() == ItemEvent.SELECTED )
         {
            // link-only disabled and unselected
            linkOnlyCheckBox.setSelected(false);
            linkOnlyCheckBox.setEnabled(false);
         }
         else
            // link-only enabled
            linkOnlyCheckBox.setEnabled(true);
      }
      else if( isbl == linkOnlyCheckBox )
      {
         // For example, selecting link while default is checked unselects default, whose nested
         // event re-enables link, which stays selected; default is then disabled.
         if( e.getStateChange() == ItemEvent.SELECTED )
         {
            // disable and unselect default and home-workspace check boxes
            if( defaultCheckBox != null )
            {
               defaultCheckBox.setSelected(false);
               defaultCheckBox.setEnabled(false);
            }
            if( homeWorkCheckBox != null )
            {
               homeWorkCheckBox.setSelected(false);
               homeWorkCheckBox.setEnabled(false);
            }
         }
         else
         {
            // Only enabling is done here; the boxes stay unselected until the user checks them
            // again.
            if( defaultCheckBox != null )
               // enable default check box
               defaultCheckBox.setEnabled(true);
            if( homeWorkCheckBox != null )
               // enable home-workspace check box
               homeWorkCheckBox.setEnabled(true);
         }
      }
      f.exit();
   }

   /**
    * Removes this listener from each box found at construction and clears the references, making
    * later events no-ops.
    */
   public void cleanup()
   {
      if( defaultCheckBox != null )
         defaultCheckBox.removeItemListener(this);
      if( homeWorkCheckBox != null )
         homeWorkCheckBox.removeItemListener(this);
      if( linkOnlyCheckBox != null )
         linkOnlyCheckBox.removeItemListener(this);
      defaultCheckBox = null;
      homeWorkCheckBox = null;
      linkOnlyCheckBox = null;
   }

}
