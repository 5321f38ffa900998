/*
 * Validates the workflow by saving the active document as XML on a worker thread while the
 * please-wait dialog is shown. The thread, the dialog and its label are static fields of
 * WorkflowEditorDialog, so all instances of this action share them. While a worker is still alive,
 * a new click only brings the dialog back instead of starting a second save. Dialog changes go
 * through invokeLater on the Swing event thread, and the save itself runs on the worker. The
 * action is enabled only when saving XML is possible and, if there is a document, it is editable.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;

import ilog.views.sdm.gui.IlvSDMDocumentController;
import ilog.views.sdm.gui.action.ActionStateChangedEvent;
import ilog.views.sdm.gui.action.IlvSDMAction;
import ilog.views.sdm.gui.action.IlvSDMNotifiedAction;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

// Validates the workflow by saving the document as XML on a worker thread,
// showing a wait dialog meanwhile.

class WorkflowValidationAction
  extends IlvSDMAction
  implements IlvSDMNotifiedAction, KfwIds
{
  /**
   * Kept for the dialog title that the worker sets later.
   */
  private final Bundle _bundle;  

  public 
  WorkflowValidationAction ( IlvSDMDocumentController controller,
                             Bundle bundle, Bundle bundleIcon )
  {
    // Label and tooltip text come from the bundle; the empty string and the controller are passed
    // straight to the base action.
    super( bundle.getString("KFWwfb007_S_TEXT"),
           bundle.getString("KFWwfb007_TEXT"),
           "",
           controller);

    putValue(SMALL_ICON, new ImageIcon(bundleIcon.getImage("KFWwfb007")));
    setEnabled(isActionEnabled());
    _bundle = bundle;
   }

  public 
  void
  actionPerformed(ActionEvent e)
  {
    // --------------------------------------------
    // check if we can't start another wf validation
    // --------------------------------------------
    
    if (WorkflowEditorDialog.workerThread.isAlive())
    {
      // Assumes workerThread is never null; a running validation just shows its dialog again.
      WorkflowEditorDialog.plsWaitDialog.setVisible(true);
      WorkflowEditorDialog.plsWaitDialog.toFront();
    }
    else
    {
        // --------------------------------------------
        // start a new thread to perform the validation
        // and display a dialog to inform the user
        // --------------------------------------------
      
      WorkflowEditorDialog.workerThread = new Thread() {
        public void run() {

          SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
            
                DateFormat timeDf = DateFormat.getTimeInstance();
                
                // This runnable is queued before saveXML starts, so the dialog may appear only
                // after saving has begun.
                WorkflowEditorDialog.plsWaitDialog.setTitle(_bundle.getString("KFWwfdt00f"));
          
                // The label starts with the current time; for example "10:15:02 AM" comes before
                // the waiting message.
                WorkflowEditorDialog.waitLabel.setText(
                   timeDf.format(new Date())
                   + ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("WF_MSG_PLSWAIT_VALIDATING_WF_TEXT")
                );
          
                WorkflowEditorDialog.plsWaitDialog.pack();
                UIFeedbackMgr.setForegroundBusy(WorkflowEditorDialog.plsWaitDialog, true, true, false);
                WorkflowEditorDialog.plsWaitDialog.setVisible(true); 
                                                 
              }
            }
          );
          
          // Runs on the worker thread, so the event thread stays free to paint the wait dialog.
          getDocument().saveXML();

          // -----------------------------------------
          // the following statement will hide the wait
          // dialog 
          // -----------------------------------------
          
          SwingUtilities.invokeLater( 
            new Runnable() {
              public void run() {
                    
                // invokeLater runs tasks in the order they are queued, so this hide always comes
                // after the show above.
                UIFeedbackMgr.setForegroundBusy(WorkflowEditorDialog.plsWaitDialog, false, true, false);    
                WorkflowEditorDialog.plsWaitDialog.setVisible(false);   
           
              }
            }
            
          );  
          
        }
      };
      
      WorkflowEditorDialog.workerThread.start();
    }
    

  } // actionPerformed(..)

  public
  boolean
  isActionEnabled()
  {
    try
    {
      // Any exception, such as having no document, counts as disabled.
      return getDocument().isSaveXMLEnabled();
    }
    catch(Exception e)
    {
      return false;
    }
  } // isActionEnabled()

  public
  void
  updateState ( ActionStateChangedEvent e )
  {
    if (getDocument() != null)
    {
      // A document that isn't editable keeps the action disabled even when saving XML is possible.
      setEnabled( isActionEnabled() && getDocument().isEditable());
    }
    else
    {
      setEnabled(isActionEnabled());
    }
  } // updateState(..)

} // class WorkflowValidationAction
