/*
 * Shows a modal, resizable dialog that hosts a serialized panel for editing an emitter, with the
 * panel's class handler doing the field work. The constructor checks the pool and handler, then
 * hands the dialog to the handler. It adds the panel to the client pane, loads the pool into the
 * panel, and packs and places the window. OK copies the panel back into the pool and records the
 * press, while Cancel ends the dialog without writing.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;

public class WorkflowEditorEmitterDialog extends DialogAdapter implements KfwIds
{
   public static final String EMITTERTYPEKEY = "Type";
   public static final String EMITTERRULESKEY = "Rules";
   public static final String EMITTERPARMSKEY = "Parms";
   public static final String EMITTEROPMODEKEY = "OpMode";
   public static final String EMITTERATTRIBUTESKEY = "Attributes";
   public static final String EMITTERATTRIBUTEGROUPSKEY = "AttrGroups";
   public static final String EMITTERNEEDSATTRLISTKEY = "NeedsAttrList";
   private static Bundle _bundle     = KfwBundle.getBundle();
   /**
    * The field is not static, so the panel is fetched as each dialog is built. The constructor
    * requires its class handler to be a WorkflowEditorEmitterPanelHandler.
    */
   private CPanel _panel = (CPanel)_bundle.getPanel("panels/workflow/WorkflowEditorEmitterPanel.ser",false);
   private PBasedPanelDataPool _pool;
   private WorkflowEditorEmitterPanelHandler _handler;
   /**
    * Set only after updateModelFromClient returns without an exception, so it stays false after
    * Cancel or a failed OK.
    */
   private boolean _okPressed = false;
   static Unit unit = null;
   static
   {
      unit = new Unit("WorkflowEditorEmitterDialog",
                      "candle.fw.pres.dialogs.workflow","1.4");
   }

   /**
    * Constructor for WorkflowEditorEmitterDialog.
    */
   public WorkflowEditorEmitterDialog(Container parentFrame,
                                      JComponent application,
                                      PBasedPanelDataPool pool,
                                      boolean canModify)
                                      throws Exception
   {
      // The modify flag picks one of two values for the superclass, and the same choice is handed
      // to the handler below.
      super(parentFrame, true, (canModify ? 11 : 10), true);
      Function f = null;
      f = unit.entry(entryOf.Public,"WorkflowEditorEmitterDialog("
                     +"Container,"+"String,"+"PBasedTable)");

      // A null pool or a missing handler aborts construction with an InstantiationException before
      // any layout is done.
      if(pool != null)
      {
         _pool = pool;
         if(_panel.getClassHandler() != null)
         {
            _handler
                  = (WorkflowEditorEmitterPanelHandler) _panel.getClassHandler();
            // Runs before the panel is laid out and loaded, so the handler already knows its
            // dialog and whether edits are allowed.
            _handler.completePanelInitialization(this, canModify);

            // Reposition the dialog temporarily; it is placed properly below.
            dialog.setLocation(-1000,-1000);
            setTitle(_bundle.getString("KFWwfdt00b"));
            setResizable(true);
            // Now let's layout the client area of the dialog...
            layoutClientPane();

            dialog.setModal(true);

            // Turn on busy cursor while updating dialog with model.
            UIFeedbackMgr.setForegroundBusy(parentFrame,true,true,false);
            // Pushes the pool into the panel through setData while the parent shows a busy cursor;
            // an exception thrown here leaves the constructor.
            boolean okToShow = this.updateClientFromModel();
            // All done. Remove the busy cursor.
            UIFeedbackMgr.setForegroundBusy(parentFrame,false,true,false);
            if(okToShow == false)
            {
               end();
            }
            // afterDataLoaded is called only after both the data load and the pack.
            getWindow().pack();
            _panel.afterDataLoaded();
            // Now determine where to put the dialog on the screen...
            Point location;
            if(application != null)
            {
               Rectangle bounds = application.getBounds();
               int width = bounds.width;
               int height = bounds.height;
               // For an application at screen point (100, 200) with height 50, the dialog's
               // requested corner becomes (100, 250).
               location = new Point(application.getLocationOnScreen());
               // Place the dialog just below the application component.
               location.y += height;
            }
            else
            {
               // Enforce a minimum size, capped at 80% of the screen, and center.
               Dimension initialSize = getWindow().getSize();
               Rectangle screenSize = dialog.getGraphicsConfiguration().getBounds();
               // Example: a packed size of 400 x 300 on a 1920 x 1080 screen becomes 600 x 500. On
               // a 1024 x 600 screen the height cap of 480 overrides the 500 minimum, because the
               // caps are applied last.
               if(initialSize.width < 600)
               {
                  initialSize.width = 600;
               }
               if(initialSize.height < 500)
               {
                  initialSize.height = 500;
               }
               if(initialSize.width > 0.8*screenSize.width)
               {
                  initialSize.width = (int)(0.8*screenSize.width);
               }
               if(initialSize.height > 0.8*screenSize.height)
               {
                  initialSize.height = (int)(0.8*screenSize.height);
               }
               getWindow().setSize(initialSize);
               location = JR_Utility.getPointToCenterComponentOnScreen(dialog, initialSize,
                                                                       screenSize);
            }
            // Both branches end here, so setSuitableLocation makes the final placement from the
            // computed point.
            setSuitableLocation(location,null);
         }
         else
         {
            throw new InstantiationException("Class handler not found");
         }
      }
      else
      {
         throw new InstantiationException("Null pool passed to dialogue constructor");
      }
      f.exit();
   }
   /**
    * Focus choice is left to the handler, which the constructor sets whenever it completes.
    */
   protected Component getInitialFocusComponent()
   {
       return _handler.getInitialFocusComponent();
   }
   private void layoutClientPane()
    {
       Function f = null;
       f = unit.entry(entryOf.Public,"layoutClientPane");
       if(_panel != null)
       {
          getClientPane().add(_panel,BorderLayout.CENTER);
       }
       f.exit();
    }
   public void editHelp(EditEvent editEvent)
    {
       Function f = null;
       f = unit.entry(entryOf.Public,"editHelp(EditEvent)");
       HelpManager.loadTopic("kfw.dialog.workfloweditoremitter",null);
       f.exit();
    }
   /**
    * An IllegalStateException from the panel leaves the dialog open after a beep, so the user can
    * correct the input. Any other exception is only traced, and the dialog still ends with
    * _okPressed false.
    */
   public void editOK(EditEvent event)
   {
       Function f = null;
       f = unit.entry(entryOf.Public,"editOK(EditEvent)");
       try
       {
          updateModelFromClient();
          _okPressed = true;
       }
       catch(IllegalStateException e)
       {
          Toolkit.getDefaultToolkit().beep();
          f.exit();
          return;
       }
       catch(Exception e)
       {
          if(f.isTracing(classOf.Error))
          {
             f.print("Exception updating data pool: "+e);
          }
       }
       end(); // this is DialogAdapter.end()
       f.exit();
    }

   /**
    * Ends the dialog without reading the panel, so the pool keeps its values and okPressed stays
    * false.
    */
   public void editCancel(EditEvent event)
    {
       Function f = null;
       f = unit.entry(entryOf.Public,"editCancel(EditEvent)");
       end(); // this is DialogAdapter.end()
       f.exit();
    }

   public boolean updateClientFromModel() throws Exception
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"updateClientFromModel");
       boolean okToShow = true;
       _panel.setData(_pool);
       return f.exitFunction(okToShow);
   }

   /**
    * Method updateModelFromClient reads information from the client and
    * writes information to the model.
    */
   public void updateModelFromClient()
   {
       // Exceptions from the panel's getData are not caught here; editOK decides what they mean.
       Function f = null;
       f = unit.entry(entryOf.Public,"updateModelFromClient");
       _panel.getData();
       f.exit();
   }
   public void cleanup()
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"cleanup()");
      // Runs the superclass cleanup first, then hides and closes the window before dropping the
      // pool and handler references.
      super.cleanup();
      setVisible(false);
      close();
      _pool = null;
      _handler.cleanup();
      _handler = null;
      f.exit();
   }
   public boolean okPressed()
   {
      return _okPressed;
   }
   /**
    * Re-packs the window to the panel's current preferred size without repositioning it.
    */
   public void repack()
   {
      this.getWindow().pack();
   }
}
