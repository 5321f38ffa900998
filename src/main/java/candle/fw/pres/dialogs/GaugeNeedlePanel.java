/*
 * Property page for choosing a gauge needle style, built on the scale panel's machinery but
 * showing its own serialized panel. The constructor loads the panel and sets a 340x360 preferred
 * size, turning any failure into a FailedOperationException. init must be called next: it stores
 * the edit definition and state, gives the panel's class handler a new data pool, and passes it
 * the state and this page. updateComponentFromState then forwards refresh requests to that
 * handler, fetching it first if init has not.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

/*
*   This panel manages the needle style selection
*/
public class GaugeNeedlePanel extends GaugeScalePanel
{
	private static Unit unit=null;
	static {
		unit = new Unit("GaugeNeedlePanel", "candle.fw.pres.dialogs", "1.2");
	}
	
	public GaugeNeedlePanel()
	{
		Object retval = null;
		Function function = unit.entry(entryOf.Public, "GaugeNeedlePanel()");
		
    	try
    	{
    		// loadPanel also assigns dataPane itself, so this assignment only repeats its result.
    		dataPane = loadPanel();

    		this.setPreferredSize(new Dimension(340,360));
    	}
    	catch(Exception e)
    	{
    		// The message is printed only when error tracing is enabled, but the
    		// FailedOperationException is thrown either way and carries no cause.
    		if(function.isTracing(classOf.Error))  function.print("Error: Construction of Gauge Needle Property Page has failed. " + e.toString());
    		throw new FailedOperationException();
    	}
    	function.exit();
	}

    /**
     *
     * loadPanel
     *
     */
   public CPanel loadPanel()
   {
   	Object retval = null;
   	Function function = unit.entry(entryOf.Private, "loadPanel()");
   	
   	// The superclass load runs first; its return value is discarded and dataPane is then replaced
   	// by the needle panel read from the bundle.
   	super.loadPanel();
   	dataPane = bundle.getPanel("panels/GaugeNeedlePanel.ser", false);

   	return (CPanel) function.exitFunction(dataPane);
   }

    /**
     *
     * init
     *
     * @param editDef
     * @param state
     */
   public void init(MutablePBased editDef, MutablePBased state)
   {
	   	Object retval = null;
   		Function function = unit.entry(entryOf.Private, "init()");

   		this.editDef = editDef;
   		this.state = state;

   		if(dataPane != null)
   		{
   			panelHandler = dataPane.getClassHandler();
   			// Each init call builds a fresh, empty pool, so values from an earlier init are not
   			// carried over.
   			dataPool = new PBasedPanelDataPool();

   			if( panelHandler != null )
   			{
   				// The handler receives the pool before the state and panel; both casts require the
   				// panel's class handler to be a GaugeNeedlePanelHandler.
   				panelHandler.setData( dataPool );
   				((GaugeNeedlePanelHandler)panelHandler).setState(state);
   				((GaugeNeedlePanelHandler)panelHandler).setPanel(this);
   			}
   		}
   		
   		function.exit();
   }

    /**
     *
     * updateComponentFromState
     *
     */
   public void updateComponentFromState()
   {
   	Object retval = null;
   	Function function = unit.entry(entryOf.Private, "updateComponentFromState");
   	
   	// The handler is looked up lazily so a refresh works even without init; if no panel was
   	// loaded, the call does nothing.
   	if( panelHandler == null )
   	{
   		if(dataPane != null)
   		{
   			panelHandler = dataPane.getClassHandler();
   		}
   	}
   	
   	if( panelHandler != null )
   	{
   		((GaugeNeedlePanelHandler)panelHandler).updateComponentFromState();
   	}
   	
   	function.exit();
   }
}
