package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The QueryResultsSourcePanelHandler handles the query results source panel.
 */
public class QueryResultsSourcePanelHandler extends DistributionPanelHandler 
	implements KfwIds, ActionListener, DistributionPanelListener
{
	/**Trace unit*/
	static private Unit unit = null;
	static {
		unit = new Unit("QueryResultsSourcePanelHandler", "candle.fw.pres.dialogs", "1.3");
	}
	
	/** The stringId for Implicit selection
	 */
	public static final String IMPLICIT_SELECTION = "SYSTEM_DECIDES";
	/** The stringId for Explicit selection
	 */
	public static final String EXPLICIT_SELECTION = "USER_DECIDES";

	/** The stringId for the selection mode.
	 */
	public static final String SELECTION_MODE = "SELECTION_MODE";
	
	/** An internal constant to fire an Implict Event
	 */
	private static final int FIRE_IMPLICIT  = 0;
	/** An internal constant to fire an Explicit Event
	 */
	private static final int FIRE_EXPLICIT  = 1;
	/** An internal constant to fire an assigned list changed event
	 */
	private static final int FIRE_ASSIGNEDLISTCHANGED  = 3;
	  
	/** The current Panel.
	 */
	private CPanel cPanel = null;
	/** A Bundle used to get resources.
	 */
	private Bundle bundle;

	private JPanel basePane;
	private JRadioButton implicitButt;
	private JRadioButton explicitButt;

	
	/** A List of Panel Listeners.
	 */
	private Array panelListeners; 
	/** While set, no listener events are fired.
	 */
	private boolean skipEventFire = false;
	/** The panel data pool.
	 */
	private PBasedPanelDataPool thePool;

	/** Constructor.
	 */
	public QueryResultsSourcePanelHandler()
	{
		final String method	= "QueryResultsSourcePanelHandler";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		bundle = KfwBundle.getBundle();
		panelListeners		= new Array();
		setAltListMode(true);
		runit.exit();
	}

	/** Add a Query Results Panel Listener.
	 */
	public void addQueryResultPanelListener(QueryResultsPanelListener l)
	{
		final String method	= "addQueryResultPanelListener(int)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		// The instanceof test also rejects null, so a null listener is never added to the list.
		if (l instanceof QueryResultsPanelListener) {
			panelListeners.add(l);
		}
		runit.exit();
	}

	/** Remove a Query Results Panel Listener.
	 */
	public void removeQueryResultPanelListener(QueryResultsPanelListener l)
	{
		final String method	= "removeQueryResultPanelListener(int)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

		// The instanceof test also rejects null, so a null argument removes nothing.
		if (l instanceof QueryResultsPanelListener) {
			panelListeners.remove(l);
		}
		runit.exit();
	}

	/** Fire the appropriate method for each registered listener.
	 */
	private void fireQueryResultsListeners(int whichEvent, Array aList)
	{
		final String method	= "fireQueryResultsListeners(int)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		QueryResultsPanelListener listener;
		Enumeration e;

		// While skipEventFire is set, no listener is called and the passed list is not cleared
		// either.
		if (!skipEventFire) {
			e = panelListeners.elements();
			while (e.hasMoreElements()) {
				listener = (QueryResultsPanelListener) e.nextElement();
				// Each listener call is wrapped in its own try, so an exception from one listener
				// is swallowed and the remaining listeners are still notified.
				try {
					switch (whichEvent) {
					case FIRE_IMPLICIT:
						listener.implicitSelectionMode();
						break;
					case FIRE_EXPLICIT:
						listener.explicitSelectionMode();
						break;
					case FIRE_ASSIGNEDLISTCHANGED:
						listener.assignedListModified(aList);
						break;
					}
				}
				catch (Exception ex) {}
			}
			// The assigned list is cleared once every listener has seen it. A listener that needs
			// the contents later must copy them during assignedListModified.
			if (aList != null) {
				aList.clear();
			}
		}
		runit.exit();
	}

	/** beforePanelBuilt.
	 */
	public void beforePanelBuilt(CPanelDialog aPanelDialog)
	{
		final String method	= "beforePanelBuilt(CPanelDialog)";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		super.beforePanelBuilt(aPanelDialog);
		runit.exit();
	}

	/**afterPanelBuilt.
	 */
	public void afterPanelBuilt()
	{
		final String method	= "afterPanelBuilt";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		super.afterPanelBuilt();

		// This must run before setData and cleanup, because both use the radio buttons looked up
		// here.
		cPanel = tPanel();
		basePane = (JPanel) cPanel.getComponent("BASE_PANE");

		implicitButt = (JRadioButton) cPanel.getComponent(IMPLICIT_SELECTION);
		implicitButt.addActionListener(this);

		explicitButt = (JRadioButton) cPanel.getComponent(EXPLICIT_SELECTION);
		explicitButt.addActionListener(this);

		// The group makes the two radio buttons mutually exclusive, so doClick on one deselects
		// the other.
		ButtonGroup selectionGroup = new ButtonGroup();
		selectionGroup.add(implicitButt);
		selectionGroup.add(explicitButt);

		/*
	     * Add the listener to the DistributionPanelListener
		 */
		addDistributionPanelListener(this);
		// Registering for distribution panel events routes assigned-list changes into
		// assignedListModified and on to the query results listeners.
		runit.exit();
	}
	
	  /**
	   * Set Data.
	   * 
	   * @param o
	   */
	  public void setData(Object o)
	  {
	    final String method = "setData(Object)";
	    Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
	    Boolean b;
	    
	    if (o instanceof PBasedPanelDataPool) {
	      thePool = (PBasedPanelDataPool) o;
	      b = (Boolean) thePool.getInitialValue(IMPLICIT_SELECTION) ;
	      // The second argument is true only when the pool explicitly holds false. A null value is
	      // passed on as false.
	      super.setData(o, b != null && !b.booleanValue()); 
	      // doClick runs actionPerformed synchronously. That still writes READ_ONLY into the pool,
	      // but listeners are not told about this programmatic selection.
	      skipEventFire = true; // don't fire events while we are setting the value.
	      implicitButt.setEnabled(true);
	      explicitButt.setEnabled(true);
	      if (b != null) {
	        if (b.booleanValue()) {
	          implicitButt.doClick();
	        }
	        else {
	          explicitButt.doClick();
	        }
	      }
	      else {
	        // With no stored value, implicit selection is the default, which also sets READ_ONLY
	        // to true.
	        implicitButt.doClick();  // defaults with implicit selection
	      }
	      skipEventFire = false;			// fire events now
	    }
	    runit.exit();
	  }
	  /**
	   *  Get Data
	   */
	  public void getData()
	  {
	    final String method = "getData";
	    Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
	    super.getData();
	    runit.exit();
	  }

	/**
	 * Passes a change of the assigned list on to the query results listeners.
	 */
	public void assignedListModified(Array arrayAssignedList)
	{
		final String method	= "assigedListModified()";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit
		fireQueryResultsListeners(FIRE_ASSIGNEDLISTCHANGED, arrayAssignedList);
		runit.exit();	
	}	
	
	/**actionPerformed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		final String method	= "actionPerformed(ActionEvent)";
		Function runit = unit.entry(entryOf.Public, method); 	// set Trace Unit
		int whichEvent = -1;
		Object source = e.getSource();
		
		if (source == implicitButt) {
			// Implicit selection marks the pool READ_ONLY and explicit selection clears it.
			// thePool must already be set by setData before a button fires.
			thePool.setInitialValue("READ_ONLY", new Boolean(true));
			whichEvent = FIRE_IMPLICIT;
		}
		else if (source == explicitButt)
		{
			thePool.setInitialValue("READ_ONLY", new Boolean(false));
			whichEvent = FIRE_EXPLICIT;
		}
		else
		{
			// Events from any other source are handled by the superclass, and no query results
			// event is fired for them.
			super.actionPerformed(e);
			runit.exit();
			return;
		}
		
		fireQueryResultsListeners(whichEvent, null);
		runit.exit();
	}


	/**cleanup.
	 */
	public void cleanup()
	{
		final String method	= "cleanup()";
		Function runit = unit.entry(entryOf.Public, method); 	// Set Trace unit

	    panelListeners.clear();
	    // After cleanup the listener list and buttons are null, so the handler cannot be used
	    // again.
	    panelListeners = null;
		
		implicitButt.removeActionListener(this);
		implicitButt = null;
		explicitButt.removeActionListener(this);
		explicitButt = null;
		removeDistributionPanelListener(this);
		super.cleanup();
		runit.exit();
	}

}
