/*
 * Keeps a workflow wait delay in step between a panel's duration spinner and a PBasedPanelDataPool
 * entry named "Delay". afterPanelBuilt finds the spinner and sets its lower bound. setData then
 * loads the pool's initial value into the spinner, using a default when the pool has none. getData
 * writes the spinner's duration back as the pool's current value. The calls must come in this
 * order, because both data methods use the spinner and getData also uses the pool.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;

import javax.swing.JTextField;

public class WorkflowEditorWaitPanelHandler extends CPanelBaseHandler implements
																					KfwIds
{
	private static Bundle _bundle = KfwBundle.getBundle();
	private WorkflowEditorWaitDialog _theDialog;

	private PBasedPanelDataPool _thePool;
	private static Unit unit = null;
	/**
	 * MIN_DELAY is the spinner's lowest allowed duration; DFLT_DELAY is shown when the pool holds
	 * no initial "Delay".
	 */
	public static final int MIN_DELAY=10, DFLT_DELAY=300;
	private DurationSpinner _delaySpinner;


	static {
		unit = new Unit("WorkflowEditorWaitPanelHandler", "candle.fw.pres.dialogs.workflow", "1.2");
	}

	public void beforePanelBuilt(CPanelDialog theDialog)
	{
		super.beforePanelBuilt(theDialog);
	}

   public void afterPanelBuilt()
	{
		final String M = "afterPanelBuilt()";
		Function fnInfo = null;
		fnInfo = unit.entry(entryOf.Public, M);
		super.afterPanelBuilt();
		// The cast requires the panel's "DelaySpinner" component to be a DurationSpinner.
		_delaySpinner = (DurationSpinner)tPanel.getComponent("DelaySpinner");
		_delaySpinner.setMinDuration(MIN_DELAY);
		fnInfo.exit();
		return;
	}

   public void afterDataLoaded()
	{
		final String M = "afterDataLoaded()";
		Function fnInfo = null;
		fnInfo = unit.entry(entryOf.Public, M);
		fnInfo.exit();
		return;
	}

	public void setData( Object theData )
	{
		final String M = "setData";
		Function fnInfo = null;

		fnInfo = unit.entry( entryOf.Public, M );
		// Any other object is ignored and leaves the earlier pool in place, so getData still needs
		// a pool given here at some point.
		if ( theData instanceof PBasedPanelDataPool )
		{
			_thePool = ( PBasedPanelDataPool ) theData;
			_setDelay();
		}

		fnInfo.exit();
		return;
	}
	private void _setDelay( )
	{
		int delay = DFLT_DELAY;
		// The initial value must be an Integer or null; null keeps DFLT_DELAY, so the spinner
		// shows 300.
		Integer intgr = (Integer)_thePool.getInitialValue("Delay");

		if ( intgr != null )
		{
			delay = intgr.intValue();
		}
		_delaySpinner.setDuration(delay);
	}

	public void getData( )
	{
		_thePool.setCurrentValue("Delay", new Integer(_delaySpinner.getDuration()));
		return;
	}

	public void cleanup()
	{
		final String M = "cleanup()";
		Function fnInfo = null;

		fnInfo = unit.entry(entryOf.Public, M);

		super.cleanup();
		if (tPanel != null)
		{
			// Clearing tPanel makes a second cleanup call skip the panel.
			tPanel.cleanup();
			tPanel = null;
		}

		fnInfo.exit();
		return;
	}
	public void completePanelInitialization(WorkflowEditorWaitDialog dlg)
	{
		_theDialog = dlg;
		return;
	}

	public Component getInitialFocusComponent()
	{
		// Falls back to the spinner itself unless a third JTextField child is found.
		Component inital = _delaySpinner;
		int idx=0, count=0;

		// With children [text, label, text, text], count reaches 3 at idx 3, the loop's idx++
		// leaves 4, and the --idx below returns child 3.
		for(idx=0; (idx<_delaySpinner.getComponentCount())&&(count<3); idx++)
		{
			if(_delaySpinner.getComponent(idx) instanceof JTextField)
			{
				count++;
			}
		}
		if(count==3)
		{
			inital = _delaySpinner.getComponent(--idx);
		}
		return(inital);
	}
}
