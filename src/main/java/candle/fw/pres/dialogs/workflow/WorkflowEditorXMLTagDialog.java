/*
 * Shows a modal dialog for editing a workflow XML tag, built around a panel deserialized from the
 * bundle, whose class handler is given the dialog and the isNew flag. The constructor follows the
 * same order as the other workflow dialogs: check the pool and handler, lay out, load, pack, then
 * place the window. The panel handler drives OK and Cancel: this dialog listens for its action
 * commands and routes them to doOK or doCancel. doOK copies the panel back into the pool and
 * records success for okPressed.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class WorkflowEditorXMLTagDialog extends DialogAdapter implements
		KfwIds, ActionListener
{


	public static final String XMLTAGKEY="Tag";

	private static Bundle _bundle = KfwBundle.getBundle();
	private CPanel _panel = _bundle.getPanel("panels/workflow/WorkflowEditorXMLTagPanel.ser", false);
	private PBasedPanelDataPool _pool;
	private WorkflowEditorXMLTagPanelHandler _handler;

	/**
	 * Set only after updateModelFromClient succeeds in doOK; callers read it through okPressed
	 * once the dialog ends.
	 */
	private boolean _okPressed = false;

	static Unit unit = null;

	static
	{
		unit = new Unit("WorkflowEditorXMLTagDialog",
						"candle.fw.pres.dialogs.workflow","1.5");
	}

	public WorkflowEditorXMLTagDialog(Container parentComponent, JComponent anchorComponent,
                                           PBasedPanelDataPool pool, boolean isNew) throws Exception
	{
		// The third argument depends on isNew.
		super(parentComponent,  true /* modal */, isNew ? 11 : 10, true /*behave */);
		final String M="WorkflowEditorXMLTagDialog(Container,JComponent,PBasedTable,boolean)";
		Function fnInfo = null;
		Point dialogAnchor = null;

		fnInfo = unit.entry(entryOf.Public, M);

        if(pool != null)
		{

			_pool = pool;

              if(_panel.getClassHandler() != null)
                {
                    _handler = (WorkflowEditorXMLTagPanelHandler) _panel.getClassHandler();
                    _handler.completePanelInitialization(this, isNew);


                    // Keeps the window off-screen until setSuitableLocation places it at the end.
                    dialog.setLocation(-1000,-1000);
                    setTitle(_bundle.getString("KFWwfxt001"));
                    setResizable(true);
                    layoutClientPane();
                    dialog.setModal(true);

					// The parent shows busy only while the pool is copied into the panel.
					UIFeedbackMgr.setForegroundBusy(parentComponent, true, true, false);
                        boolean contentsInserted = updateClientFromModel();
					UIFeedbackMgr.setForegroundBusy(parentComponent, false, true, false);

					if(!contentsInserted)
					{
						this.end();
					}
					getWindow().pack();
					// Runs after pack, so the panel handler works with the final layout.
					_panel.afterDataLoaded();

					if(anchorComponent != null)
					{
						final Rectangle b = anchorComponent.getBounds();
						final int h = b.width;
						final int v = b.height;
						dialogAnchor = new Point(anchorComponent.getLocationOnScreen());
						// Opens the dialog directly below the anchor component.
						dialogAnchor.y += v;
					}
					else
					{
						Dimension dlgSize = getWindow().getSize();
						final Rectangle screenBounds = dialog.getGraphicsConfiguration().getBounds();
						// Only an upper limit of 80% of the screen is applied, with no minimum. On
						// a 1280 by 1024 screen, a packed 1200 by 900 window becomes 1024 by 819.
						if(dlgSize.width > screenBounds.width*0.80)
							dlgSize.width = (int)(screenBounds.width*0.80);
						if(dlgSize.height > screenBounds.height*0.80)
							dlgSize.height = (int)(screenBounds.height*0.80);
						// Unlike the anchored case, the capped size is applied to the window
						// before it is centred.
						getWindow().setSize(dlgSize);
						dialogAnchor = JR_Utility.getPointToCenterComponentOnScreen(this.dialog, dlgSize, screenBounds);
					}
					setSuitableLocation(dialogAnchor, null);

                    fnInfo.exit();
                    return;
                }
                throw new InstantiationException("Class handler not found");
        }
        throw new InstantiationException("Null pool passed to dialogue constructor");
	}
	protected Component getInitialFocusComponent()
	{
		return _handler.getInitialFocusComponent();
	}
	private void layoutClientPane()
	{
		final String M = "layoutClientPane";
		Function fnInfo = null;
		fnInfo = unit.entry(entryOf.Public, M);
		if(_panel != null)
		{
			getClientPane().add(_panel, BorderLayout.CENTER);
		}
		fnInfo.exit();
		return;
	}
	public void editHelp(EditEvent event)
	{
		final String M="editHelp(EditEvent)";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);
		// Uses a fixed help topic, not one read from the pool.
		HelpManager.loadTopic("kfw.dialog.workfloweditorvaluesub", null);
		fnInfo.exit();
		return;
	}

	public void doOK()
	{
		final String M="doOK()";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);
		try
		{
			updateModelFromClient();
			_okPressed=true;
		}
		catch (IllegalStateException e)
		{
			// An IllegalStateException from the panel beeps and leaves the dialog open with
			// okPressed false.
			Toolkit.getDefaultToolkit().beep();
			fnInfo.exit();
			return;
		}
		catch (Exception e)
		{
			// Other failures are only traced; the dialog still ends, and okPressed stays false.
			if (fnInfo.isTracing(classOf.Error))
			{
				fnInfo.print("Exception updating data pool: " + e);
			}
		}
		this.end();
		fnInfo.exit();
		return;
	}
	public void doCancel()
	{
		final String M="doCancel()";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);
		this.end();
		fnInfo.exit();
		return;
	}

	public boolean updateClientFromModel() throws Exception
	{
		final String M = "updateClientFromModel";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);
		_panel.setData(_pool);
		// Always reports success, so the constructor's end-on-failure branch does not run for this
		// dialog.
		return fnInfo.exitFunction(true);
	}

	public void updateModelFromClient()
	{
		final String M = "updateModelFromClient";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);
		_panel.getData();
		fnInfo.exit();
		return;
	}
	public JButton getOKButton()
	{
		return(this.buttonPanel.getButton(1));
	}
	public JButton getCancelButton()
	{
		return(this.buttonPanel.getButton(2));
	}
	public void cleanup()
	{
		final String M = "cleanup()";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);

		// The handler is cleaned before the base dialog, the reverse of the web-services dialog,
		// and it must still be set.
		_handler.cleanup();
		_handler=null;

		super.cleanup();
		setVisible(false);
		close();
		_pool = null;
		fnInfo.exit();
		return;
	}
	public void exit(){}

	public boolean okPressed()
	{
		return(_okPressed);
	}

	public void repack()
	{
		this.getWindow().pack();
	}
	public void actionPerformed(ActionEvent event)
	{
		// The handler's OK and Cancel commands are sent here; any other command is ignored.
		if(event.getActionCommand() == WorkflowEditorXMLTagPanelHandler.OKPRESSED)
		{
			doOK();
		}
		else if(event.getActionCommand() == WorkflowEditorXMLTagPanelHandler.CANCELPRESSED)
		{
			doCancel();
		}
	}
}
