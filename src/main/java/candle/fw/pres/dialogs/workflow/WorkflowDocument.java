package candle.fw.pres.dialogs.workflow;

import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.kjr.util.FixMessageFormat;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.gui.IlvSDMDocument;
import ilog.views.sdm.gui.IlvSDMDocumentController;
import ilog.views.sdm.gui.IlvSDMDocumentViewInterface;
import ilog.views.sdm.gui.IlvSDMFrameInterface;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.swing.IlvSDMUndoManager;

import java.awt.Component;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Document for the Workflow policy editor: 
 * commits the <CODE>WorkflowPolicyModel</CODE> contents on save
 * and checks validation status before closing.
 *
 */
public class WorkflowDocument 
		    extends IlvSDMDocument
		 implements KfwIds
{


	/**
	 * These variables refer to workflow activities ("activity", "implementation" = "workflow").
	 *
	 */
	private static final String _workflowActivityTag = "activity";
	private static final String _workflowActivityPropertyName = "implementation";
	private static final String _workflowActivityPropertyValue = "workflow";
	private Object _workflowActivity;
	private IlvSDMModel _workflowActivityModel;

	private static final Bundle _bundle = KfwBundle.getBundle();
	private static final ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	/**
	 * Whether the editor may be closed even though the document didn't pass validation.
	 */
	private boolean _OKToCloseUnvalidated = true;

	private boolean _autoCloseInProgress = false;

	public WorkflowDocument(IlvSDMDocumentController controller, URL fileName)
	{
		super(controller, fileName);
	}

	/**
	 * saveXML
	 *
	 * We need to override this to make sure the model contents are committed
	 * before the document is actually saved.
	 *
	 */
	public void saveXML()
	{
		
		IlvSDMModel theModel = getEngine().getModel();
		// The engine's model is the undo wrapper; the workflow model sits beneath it, and this
		// cast fails for any other model type.
		WorkflowPolicyModel wfModel = (WorkflowPolicyModel) ((IlvSDMUndoManager.UndoSDMModel) theModel).getFilteredModel();
		// False means nothing was recorded, so the changed flag and the toolbar state are left as
		// they are.
		if (wfModel.recordModelChanges(getEngine()))
		{
			// user may now try to exit the WorkflowEditorDialog without validating
			// (here, the link between 'changed' and 'validated' is set)
			_OKToCloseUnvalidated = true;
			
			// now cleanup of document status flag (set to 'saved') and indicate to GUI (ie, grey out the "save" toolbar button)
			if (SwingUtilities.isEventDispatchThread())
			{
				// The changed flag and the action-state event must be handled on the event
				// dispatch thread, so calls from other threads wait for it there.
				isDocumentChanged = false;
				getDocumentController().fireActionStateChangedEvent();
			}
			else
			{
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							isDocumentChanged = false;
							getDocumentController().fireActionStateChangedEvent();
						}
					});
				}
				catch(Exception e)
				{}
			}
		}
		
		// else : nothing to save
		
	}

	// asks to save a changed document, and refuses to close an unvalidated one
	// unless closing without validation is allowed or an automatic close is in progress.
	public boolean acceptClose(IlvSDMFrameInterface theFrame)
	{


		boolean ok = true;
		if (theFrame.getDocumentView() == this.getMainDocumentView())

		{
			if (isDocumentChanged())
			{
				Bundle bundle = KfwBundle.getBundle();
				ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

				String msg = FixMessageFormat.format(msgBundle.getString("WF_VALIDATEDIALOG_MSG_TEXT"),
													 new String[] { getFilename() });

				int answer = JOptionPane.showConfirmDialog((Component) ((WorkflowEditorDialog)getDocumentController().getApplication()).getContainerComponent(), msg, bundle.getString("KFWwf068"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (answer == JOptionPane.YES_OPTION)
					{
						saveXML();
						// close only if the save went through
						ok = !isDocumentChanged;
						
					}
				else if (answer == JOptionPane.CANCEL_OPTION)
				{
					ok = false;
				}
	
				// else: user said 'no', don't save + close 
				
			}

			if (ok)
			{
				// An automatic close bypasses the validation check even when unvalidated closing
				// is not allowed.
				if (!_OKToCloseUnvalidated && !_autoCloseInProgress)
				{
					ok = false;
					
					// flag document as changed to force it to be saved in same state
					// as the next time 'OK' is pressed (otherwise it will look like nothing
					// is to be saved (no document change) the next iteration of this exit sequence)
					if (!isDocumentChanged())
					{
						// Keeps the document marked as changed so that the next OK saves it again
						// instead of finding nothing to save.
						isDocumentChanged = true;
						getDocumentController().fireActionStateChangedEvent();
					}
					
					// display message to tell user what to do:
					// if the model contains only links, warn the user we can't save a "zero-node" WF policy
					// otherwise display a basic message to tell him to proceed with validation.
					boolean isEmptyModel = true;
					// A model is treated as empty unless at least one object is not a link, so a
					// model of links only gets the empty-workflow message.
					Enumeration iter = getEngine().getAllObjects();
					while (iter.hasMoreElements())
					{
						Object obj = iter.nextElement();
						if (!getEngine().getModel().isLink(obj))
						{
							isEmptyModel = false;
							break;
						}
					}

					if (isEmptyModel)
					{
						JOptionPane.showMessageDialog((Component) ((WorkflowEditorDialog)getDocumentController().getApplication()).getContainerComponent(),
													  _msgBundle.getString("WF_MSG_VALIDATE_EMPTY_WF_TEXT"),
													  _bundle.getString("KFWwfdt00o"),
													  JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog((Component) ((WorkflowEditorDialog)getDocumentController().getApplication()).getContainerComponent(),
													  _msgBundle.getString("WF_MSG_VALIDATE_NOT_DONE_TEXT"),
													  _bundle.getString("KFWwfdt00o"),
													  JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if (ok)
				{
					// Copied so that closing the other frames cannot alter the list while it is
					// being walked.
					Vector views = new Vector(this.getDocumentViews());
					for (int i=0; i < views.size(); i++)
					{
						
						if (((IlvSDMDocumentViewInterface)views.elementAt(i)) 
							!= theFrame.getDocumentView()) 
						{
							((IlvSDMDocumentViewInterface)views.elementAt(i)).getFrame().setClosed(true);
						}
					}
					getDocumentController().removeDocument(this);

				}
			}
		}
		else 
		{
			// A secondary view only detaches itself; the document stays open.
			theFrame.getDocumentView().getDocument().removeDocumentView(theFrame.getDocumentView());
			getDocumentController().removeActiveDocumentViewListener(theFrame.getDocumentView());
		}

		return ok;
	}


	// flags the paste operation in the model while pasting,
	// then removes the dangling links left by the paste
	public void paste()
	{
		WorkflowPolicyModel wfModel = (WorkflowPolicyModel) ((IlvSDMUndoManager.UndoSDMModel) getEngine().getModel()).getFilteredModel();
		// 1: paste in progress, 0: no operation
		wfModel.setOperationInProgress(1);
		super.paste();
		wfModel.setOperationInProgress(0);
		// enumerate objects in standard model, and remove 'dangling' links
		// (could occur in multiple links selected + copied + pasted)
		
		for (Enumeration iter = wfModel.getObjects(); iter.hasMoreElements(); )
		{
			Object obj = iter.nextElement();
			if (obj instanceof IlvDefaultSDMLink)
			{
				IlvDefaultSDMLink link = (IlvDefaultSDMLink) obj;
				// Removes links with a missing end or with both ends on the same ID, which can be
				// left after copying links without their nodes.
				if (link.getFrom() == null || link.getTo() == null || link.getFrom().getID() == link.getTo().getID())
				{
					wfModel.removeObject(link);
				}
			}
		}
	}
	
	/**
	 * sets whether the document may be closed without having passed validation
	 *
	 */
	public void setOKToCloseUnvalidated(boolean value)
	{
		_OKToCloseUnvalidated = value;
	}
	/**
	 * setAutoCloseInProgress
	 *
	 * while set, closing skips the validation check
	 */
	public void setAutoCloseInProgress(boolean value)
	{
		_autoCloseInProgress = value;
	}
	
}
