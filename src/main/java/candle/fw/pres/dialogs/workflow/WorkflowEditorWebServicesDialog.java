/*
 * Shows a modal dialog for a workflow web-services activity, built around a panel deserialized
 * from the bundle, whose class handler manages its content. The constructor rejects a null pool or
 * a missing handler with InstantiationException. Otherwise it lays out the panel, loads the pool
 * into it and packs the window. It then places the window below the anchor component or centred on
 * the screen. OK copies the panel's data back into the pool and sets the flag that okPressed
 * reports; Cancel only ends. The help topic comes from the activity's rules, read while the pool
 * is loaded.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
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

public class WorkflowEditorWebServicesDialog extends DialogAdapter implements
		KfwIds
{
	public static final String ACTIVITYLISTKEY="ActivityList", ATTRIBUTEGROUPSKEY="AttrGroups";

	private static Bundle _bundle = KfwBundle.getBundle();
	/**
	 * Each dialog instance deserializes its own panel, and the constructor casts its class
	 * handler.
	 */
	private CPanel _panel = _bundle.getPanel("panels/workflow/WorkflowEditorWebServicesPanel.ser", false);
	private PBasedPanelDataPool _pool;
	private WorkflowEditorWebServicesPanelHandler _handler;

	private boolean _okPressed = false;
	/**
	 * Stays empty until updateClientFromModel reads the help key, and stays empty when the rules
	 * give none, so editHelp always passes a non-null topic.
	 */
	private String _helpPanelID = "";

	static Unit unit = null;

	static
	{
		unit = new Unit("WorkflowEditorWebServicesDialog",
						"candle.fw.pres.dialogs.workflow",
						"kcj/candle/fw/pres/dialogs/workflow/WorkflowEditorWebServicesDialog.java, teps, tms630fp7 1.3.1.3 3/21/13 21:05:57");
	}

	public WorkflowEditorWebServicesDialog(Container parentComponent, JComponent anchorComponent,
                                           PBasedPanelDataPool pool, boolean isNew) throws Exception
	{
		// The third argument depends on isNew.
		super(parentComponent,  true /* modal */, isNew ? 11 : 10, true /*behave */);
		final String M="WorkflowEditorWebServicesDialog(Container,String,PBasedTable)";
		Function fnInfo = null;
		Point dialogAnchor = null;

		fnInfo = unit.entry(entryOf.Public, M);

        if(pool != null)
		{
			_pool = pool;
                if(_panel.getClassHandler() != null)
                {
                    _handler = (WorkflowEditorWebServicesPanelHandler) _panel.getClassHandler();
                    // The handler receives the dialog and isNew before any data is loaded.
                    _handler.completePanelInitialization(this, isNew);

                    // Keeps the window off-screen while it is built and packed;
                    // setSuitableLocation moves it to its real place at the end.
                    dialog.setLocation(-1000,-1000);
                    setTitle(_bundle.getString("KFWwfdt00s"));
                    setResizable(true);
                    layoutClientPane();
                    dialog.setModal(true);

					// The parent shows busy only while the pool is copied into the panel.
					UIFeedbackMgr.setForegroundBusy(parentComponent, true, true, false);
                    boolean contentsInserted = updateClientFromModel();
					UIFeedbackMgr.setForegroundBusy(parentComponent, false, true, false);

					// If loading reports failure, the dialog is ended, but packing and placing
					// still run.
					if(!contentsInserted)
					{
						this.end();
					}

					getWindow().pack();
					// Runs after pack, so the panel handler sees the finished layout.
					_panel.afterDataLoaded();

					if(anchorComponent != null)
					{
						final Rectangle b = anchorComponent.getBounds();
						final int h = b.width;
						final int v = b.height;
						// Puts the dialog's top-left corner at the anchor's screen position, moved
						// down by the anchor's height, so it opens just below the anchor.
						dialogAnchor = new Point(anchorComponent.getLocationOnScreen());
						dialogAnchor.y += v;
					}
					else
					{
						Dimension dlgSize = getWindow().getSize();
						final Rectangle screenBounds = dialog.getGraphicsConfiguration().getBounds();
						// The centring point comes from an adjusted size: at least 600 by 500 and
						// at most 80% of the screen. On a 1280 by 1024 screen, a packed 400 by 300
						// window becomes 600 by 500, and a 1100 wide one is capped to 1024.
						dlgSize.width = Math.max(dlgSize.width, 600);
						dlgSize.height = Math.max(dlgSize.height, 500);
						if(dlgSize.width > screenBounds.width*0.80)
							dlgSize.width = (int)(screenBounds.width*0.80);
						if(dlgSize.height > screenBounds.height*0.80)
							dlgSize.height = (int)(screenBounds.height*0.80);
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
		HelpManager.loadTopic(_helpPanelID, null);
		fnInfo.exit();
		return;
	}

	public void editOK(EditEvent event)
	{
		final String M="editOK(EditEvent)";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);
		try
		{
			// An IllegalStateException from the panel beeps and keeps the dialog open with
			// okPressed false.
			updateModelFromClient();
			_okPressed=true;
		}
		catch (IllegalStateException e)
		{
			Toolkit.getDefaultToolkit().beep();
			fnInfo.exit();
			return;
		}
		catch (Exception e)
		{
			// Other failures are logged, and the dialog still closes; okPressed stays false if the
			// copy threw.
			if (fnInfo.isTracing(classOf.Error))
			{
				fnInfo.print("Exception updating data pool: " + e);
			}
			e.printStackTrace();
		}
		this.end();
		fnInfo.exit();
		return;
	}

	public void editCancel(EditEvent event)
	{
		final String M="editCancel(EditEvent)";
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
		// The pool's initial "Rules" must be a PropertyElement whose value is a PropertySet; the
		// help key is that set's CNP_CLIENT_HELP_PANEL property.
		_helpPanelID = (String)((PropertySet)((PropertyElement)_pool.getInitialValue("Rules")).getValue()).getProperty("CNP_CLIENT_HELP_PANEL");
		if(_helpPanelID == null)
		{
			_helpPanelID="";
			if (fnInfo.isTracing(classOf.Error))
			{
				fnInfo.print("Error: Activity <" + (String)_pool.getInitialValue("nameEN") + "> : no Help panel key specified through <" + "CNP_CLIENT_HELP_PANEL" + ">");
			}
		}
		else
		{
			if(fnInfo.isTracing(classOf.Detail))
			{
				fnInfo.print("Activity <" + (String)_pool.getInitialValue("nameEN") + "> : Help panel key is <" + _helpPanelID + ">");
			}
		}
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

	public void cleanup()
	{
		final String M = "cleanup()";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);

		// Base cleanup runs first, then the window is hidden and closed; the handler is cleaned
		// last and must still be set.
		super.cleanup();
		setVisible(false);
		close();
		_pool = null;
		_handler.cleanup();
		_handler=null;
		fnInfo.exit();
		return;
	}

	public boolean okPressed()
	{
		return(_okPressed);
	}

	public void repack()
	{
		// Lets callers re-pack the window after the panel's content changes size.
		this.getWindow().pack();
	}
}
