/*
 * Shows a modal dialog in which the user picks one link type from a list, using the same build,
 * load and OK/Cancel flow as the other workflow editor dialogs. The panel is a static field, so
 * every instance shares one panel and one WorkflowEditorLinkTypePanelHandler. The handler's
 * completePanelInitialization rebinds it to the newest dialog. The handler fills the list from the
 * pool entry named by LINKTYPELISTKEY and writes the chosen value back under LINKTYPEKEY, and
 * getOKButton lets it keep OK disabled until a type is selected.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComponent;

public class WorkflowEditorLinkTypeDialog extends DialogAdapter implements KfwIds
{
   /**
    * Used both as the name of the list component in the panel and as the pool key for the
    * PropertySet of available link types.
    */
   public static final String LINKTYPELISTKEY = "LinkTypeList";
   /**
    * Pool key holding the preselected link type on entry and the chosen one after OK.
    */
   public static final String LINKTYPEKEY = "LinkType";
   public static final String CONDITION = "condition";
   private static Bundle _bundle = KfwBundle.getBundle();
   /**
    * Loaded once when the class initializes and reused by every dialog, so whatever the handler
    * keeps in its fields carries over between openings.
    */
   private static CPanel _panel = (CPanel)
       _bundle.getPanel("panels/workflow/WorkflowEditorLinkTypePanel.ser",
                        false);
   private PBasedPanelDataPool _pool;
   private WorkflowEditorLinkTypePanelHandler _handler;
   private boolean _okPressed = false;
   static Unit unit = null;
   static
   {
      unit = new Unit("WorkflowEditorLinkTypeDialog",
                      "candle.fw.pres.dialogs.workflow","1.4");
   }

   /**
    * Constructor for WorkflowEditorLinkTypeDialog.
    */
   public WorkflowEditorLinkTypeDialog(Container parentFrame,
                                       JComponent application,
                                       PBasedPanelDataPool pool,
                                       boolean canModify)
                                    throws Exception
   {
      super(parentFrame, true, (canModify ? 3 : 2), true);
      Function f = null;
      f = unit.entry(entryOf.Public,"WorkflowEditorLinkTypeDialog("
                     +"Container,"+"String,"+"PBasedTable)");
      if(pool != null)
      {
         _pool = pool;
         if(_panel.getClassHandler() != null)
         {
            _handler
            = (WorkflowEditorLinkTypePanelHandler) _panel.getClassHandler();
            // With canModify set, the handler disables OK through getOKButton and re-enables it
            // whenever the list has a selection; a double click on a type clicks OK.
            _handler.completePanelInitialization(this, canModify);

            // Reposition the dialog temporarily; it is placed properly below.
            dialog.setLocation(-1000,-1000);
            setTitle(_bundle.getString("KFWwfdt003"));
            setResizable(true);
            // Now let's layout the client area of the dialog...
            layoutClientPane();

            dialog.setModal(true);
            // Turn on busy cursor while updating dialog with model.
            UIFeedbackMgr.setForegroundBusy(parentFrame,true,true,false);
            // The handler throws InvalidParameterException when the link type list is missing or
            // empty, and that exception leaves the constructor. Otherwise the given type, or the
            // first one, is preselected.
            boolean okToShow = this.updateClientFromModel();

            // All done. Remove the busy cursor.
            UIFeedbackMgr.setForegroundBusy(parentFrame,false,true,false);
            if(okToShow == false)
            {
               end();
            }
            getWindow().pack();
            _panel.afterDataLoaded();
            // Now determine where to put the dialog on the screen...
            Point location;
            if(application != null)
            {
               Rectangle bounds = application.getBounds();
               int width = bounds.width;
               int height = bounds.height;
               location = new Point(application.getLocationOnScreen());
               // Place the dialog just below the application component.
               location.y += height;
            }
            else
            {
               // Cap the size at 80% of the screen and center the dialog.
               Dimension initialSize = getWindow().getSize();
               Rectangle screenSize = dialog.getGraphicsConfiguration().getBounds();
               // Unlike the emitter dialog there is no minimum size, only the cap: a packed 500 x
               // 900 dialog on a 1280 x 1024 screen becomes 500 x 819.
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
            setSuitableLocation(location,null);
         }
         else
         {
            throw new InstantiationException("Class handler not found");
         }
      }
      else
      {
         throw new InstantiationException("Null pool passed to link type dialogue constructor");
      }
      f.exit();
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
      f.exit();
   }
   public void editOK(EditEvent event)
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"editOK(EditEvent)");
      try
      {
         // The handler's getData throws IllegalStateException when nothing is selected, which
         // beeps below and keeps the dialog open. Otherwise it stores the selected value under
         // LINKTYPEKEY.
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
    * Ends without writing to the pool, and _okPressed keeps its false value.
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
      Function f = null;
      f = unit.entry(entryOf.Public,"updateModelFromClient");
      _panel.getData();
      f.exit();
   }
   public void cleanup()
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"cleanup()");
      // Only the pool reference is dropped; the shared static panel and its handler stay in place
      // for later instances.
      super.cleanup();
      setVisible(false);
      close();
      _pool = null;
      f.exit();
   }
   public boolean okPressed()
   {
      return _okPressed;
   }
   /**
    * Returns the button at index 1 of the button panel, which the handler treats as the OK button.
    */
   public JButton getOKButton()
   {
      return buttonPanel.getButton(1);
   }
}
