/*
 * Shows a modal dialog around a distribution panel, building and attaching its own
 * DistributionPanelHandler instead of expecting one in the panel. The pool supplies the workspace
 * under WORKSPACE and the current assignments under ASSIGNED_LIST. It also receives this dialog
 * under PROGRESS_UPD_MDL so progress can reach the status line. When a workspace is present, an
 * extra button opens the handler's editor for managed system lists. After an accepted edit,
 * assignments to removed systems are filtered out and the panel is reloaded from the pool.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.AvailableMSListsPanelHelper;
import candle.fw.pres.dialogs.DistributionPanelHandler;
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

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Presents the dialogue that allows user to assign defined policies to a
 * particular MS.
 */
public class WorkflowEditorPolicyDistributionDialog extends DialogAdapter
                                                    implements KfwIds,
                                                               ActionListener {
   private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n"
                                    + "5724-C04\n"
                               + "Copyright Example Corp 1998,2021 All Rights Reserved\n"
                               + "US Govt Users Restricted Rights-Use,duplication or\n"
                               + "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
   private static Bundle _bundle = KfwBundle.getBundle();
   /**
    * Fetched per instance; when it is null the constructor creates no handler and layoutClientPane
    * adds nothing.
    */
   private CPanel _panel              = (CPanel)_bundle.getPanel("panels/distributionpanel.ser",false);
   private PBasedPanelDataPool _pool;
   /**
    * Created only in layoutClientPane and only when a workspace is present; otherwise it stays
    * null, which the listener methods check.
    */
   private JButton _editList = null;
   private Workspace _ws = null;
   private DistributionPanelHandler _handler = null;
   private boolean _okPressed = false;
   static Unit unit = null;
   static
   {
      unit = new Unit("WorkflowEditorPolicyDistributionDialog",
                      "candle.fw.pres.dialogs.workflow","1.14");
   }

   /**
    * Constructor for WorkflowEditorPolicyDistributionDialog.
    */
   public WorkflowEditorPolicyDistributionDialog(Container parent,
                                                 JComponent application,
                                                 PBasedPanelDataPool pool)
                                  throws Exception
   {
      // The modify choice comes from the static WorkflowEditorDialog.USER_CAN_MODIFY flag, not
      // from a parameter.
      super(parent, true, (WorkflowEditorDialog.USER_CAN_MODIFY ? 11 : 10), true);
      Function f = null;
      f = unit.entry(entryOf.Public,"WorkflowEditorPolicyDistributionDialog("
                     +"Container,"+"String,"+"PBasedTable)");
      if(_panel != null)
      {
         // The handler is attached by hand: it gets the panel reference and its afterPanelBuilt
         // call before becoming the panel's class handler.
         _handler = new DistributionPanelHandler();
         _handler.savePanelReference(_panel);
         _handler.afterPanelBuilt();
         _panel.setClassHandler(_handler);
      }
      if(pool != null)
      {
         _pool = pool;
         // Read before layoutClientPane runs, because the edit-list button is only built when this
         // workspace is non-null.
         _ws = (Workspace)_pool.getInitialValue("WORKSPACE");
         // Show progress messages in this dialog's status line.
         this.addPBasedListener(
                                       new AvailableMSListsPanelHelper.ProgressListener(this));
         setStatus(" ");
         // Let the panel helper report progress through this dialog.
         _pool.putProperty("PROGRESS_UPD_MDL",this);

         // Reposition the dialog temporarily; it is placed properly below.
         dialog.setLocation(-1000,-1000);
         setTitle(_bundle.getString("KFWwfdt008"));
         setResizable(true);
         // Now let's layout the client area of the dialog...
         layoutClientPane();

         dialog.setModal(true);

         // Turn on busy cursor while updating dialog with model.
         UIFeedbackMgr.setForegroundBusy(parent,true,true,false);
         // Loads the pool into the panel while the parent shows a busy cursor; exceptions from
         // setData leave the constructor.
         boolean okToShow = this.updateClientFromModel();
         // All done. Remove the busy cursor.
         UIFeedbackMgr.setForegroundBusy(parent,false,true,false);
         if(okToShow == false)
         {
             end();
         }

         getWindow().pack();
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
            // Enforce a minimum height, capped at 80% of the screen, and center.
            Dimension initialSize = getWindow().getSize();
            Rectangle screenSize = dialog.getGraphicsConfiguration().getBounds();
            // Only the height has a floor here. A packed 700 x 300 dialog on a 1280 x 1024 screen
            // becomes 700 x 450, while on a 1024 x 768 screen a 1000 x 700 dialog is capped to 819
            // x 614.
            initialSize.height = Math.max(450,initialSize.height);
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
         throw new InstantiationException("Null pool passed to policy distribution dialogue constructor");
      }
      f.exit();
   }
   private void layoutClientPane()
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"layoutClientPane");
      if(_panel != null)
      {
            JPanel clientPane = getClientPane();
            // The 5-pixel gaps separate the panel in the center from the optional button row in
            // the south.
            clientPane.setLayout(new BorderLayout(5,5));

            // Button row at the bottom for editing the managed system lists.
            if(_ws != null)
            {
               JPanel buttonPane = new JPanel();
               buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));
               _editList = new JButton(ResString.getString("EDITMSYSLIST"));
               // The button is still shown but disabled when the current user lacks the managed
               // system view permission.
               if (!UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/VIEW"))
               {
                  _editList.setEnabled(false);
               }
               // Glue first keeps the button at the right end of the row.
               buttonPane.add(Box.createGlue());
               buttonPane.add(_editList);
               clientPane.add(buttonPane,BorderLayout.SOUTH);
            }
            clientPane.add(_panel,BorderLayout.CENTER);
            // Must come after the button is created; with no workspace, _editList is null and no
            // listener is added.
            addSyncListeners();
      }
      f.exit();
    }
   public void editHelp(EditEvent editEvent)
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"editHelp(EditEvent)");
      HelpManager.loadTopic("kfw.dialog.workfloweditordistrib",null);
       f.exit();
    }
   /**
    * As in the other dialogs, an IllegalStateException from the panel's getData beeps and keeps
    * the dialog open. Any other exception is traced, and the dialog ends with _okPressed false.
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
  * Ends without reading the panel; an ASSIGNED_LIST value already replaced by actionPerformed
  * stays replaced.
  */
 public void editCancel(EditEvent event)
    {
        Function f = null;
      f = unit.entry(entryOf.Public,"editCancel(EditEvent)");
        end(); // this is DialogAdapter.end()
        f.exit();
    }

   /**
    * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
    */
   public void actionPerformed(ActionEvent evt)
 {
     if(_ws != null)
     {
      // Prompt user to add MS and MSL's, or to remove them.
       final Pair listsPair = _handler.editMSLs(getWindow(),null);
 
       // The pair's first element is a Boolean. Only when it is true is the second element, an
       // Array of managed system lists, examined and the panel reloaded.
       if(((Boolean)listsPair.first).booleanValue())
       {
         try
         {
               final Array desMSLs = (Array)listsPair.second;
               if(desMSLs != null)
               {
                   // Filter removed managed systems out of the assigned list.
                   // If assigned list has no selections (yet), do not call model filter method.
                   final Array assignedList = (Array)_pool.getInitialValue("ASSIGNED_LIST");
                   if(assignedList!=null) {
                       // Make a temporary array which we can modify.
                       final Array modifyMSLs = new Array(assignedList);
                       // filterRemoved works on the copy, and only a true result stores it as the
                       // new ASSIGNED_LIST initial value, so the array taken from the pool is left
                       // unchanged here.
                       if(_handler.filterRemoved(desMSLs, modifyMSLs))
                 {
                           _pool.setInitialValue("ASSIGNED_LIST", modifyMSLs);
                 }
                       else {
                           modifyMSLs.clear(); // discard the working copy
                       }
                   }
               }

               // Runs after every accepted edit, even when no desired lists came back or nothing
               // was filtered, so the panel is refreshed from the pool.
               this.updateClientFromModel();
         }
         catch(Exception e)
         {
         }
       }
     }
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
    /**
     * Detaches this dialog from the button; cleanup calls it first, while _editList is still set.
     */
    protected void removeSyncListeners()
   {
      if(_editList != null)
      {
         _editList.removeActionListener(this);
      }
   }
   protected void addSyncListeners()
   {
      if(_editList != null)
      {
         _editList.addActionListener(this);
      }
   }
   public void cleanup()
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"cleanup()");
      removeSyncListeners();
      super.cleanup();
      setVisible(false);
      close();
      _pool = null;
      _editList = null;
      _ws = null;
      // The handler is null when the panel could not be loaded, hence the check.
      if(_handler != null)
      {
         _handler.cleanup();
         _handler = null;
      }
      f.exit();
   }
   public boolean okPressed()
   {
      return _okPressed;
   }
}
