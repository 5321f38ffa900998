package candle.fw.pres.dialogs;

import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

/**
 * This panel provides the Custom Panel used by the Chart Marker Property Page.
 *
 */
public class ChartMarkerPanel extends ChartListPanel
{
	// Trace information
	private static candle.kjr.trace.Unit unit = new Unit("ChartMarkerPanel", "candle.fw.pres.dialogs", "1.1");

	//mutators:
	/**
	 * <FUNCTION>
	 * <NAME>
	 * ChartMarkerPanel()
	 * </NAME>
	 * <PARAM>
	 * none
	 * </PARAM>
	 * <RETURN>
	 * 	void
	 * </RETURN>
	 * <SPECIALCASE>
	 * 	none
	 * </SPECIALCASE>
	 * <PURPOSE>
	 *	Default constructor; loads the serialized data pane and sets the preferred size.
	 * </PURPOSE>
	 * </FUNCTION>
	 */
	public ChartMarkerPanel() 
	{ 
		Function func = unit.entry(entryOf.Public, "ChartMarkerPanel()");

		// try to create the resource
		try
			{
			// creats data pane
			dataPane = bundle.getPanel("panels/" + "ChartMarkerPanel.ser", false); 

			// The same size is applied to the data pane and to this panel so the layout does not
			// resize the loaded pane.
			Dimension dimension = new Dimension(390, 280);
			dataPane.setPreferredSize(dimension);
			setPreferredSize(dimension);
			}
		catch(Exception e)
			{
			// trace info
			if(func.isTracing(classOf.Error))
				func.print("Error: Construction of Chart Marker Property Page has failed. " + e.toString()); 

			// throw a generic construction exception
			throw new FailedOperationException();
			}

		// normal exit
		func.exit();
		}


	/**
	 * <FUNCTION>

        This method is required to extract property data
        from the model and apply to the component elements

	 * <NAME>
	 * updateComponentFromState()
	 * </NAME>
	 * <PARAM>
	 * none
	 * </PARAM>
	 * <RETURN>
	 * 	void 
	 * </RETURN>
	 * <SPECIALCASE>
	 * 	none
	 * </SPECIALCASE>
	 * <PURPOSE>
	 *	Updates the components of the containing Property page based upon panel state.
	 *	This implementation calls the handler with the same method.
	 * </PURPOSE>
	 * </FUNCTION>
	 */
	public void updateComponentFromState()
	{
		Function funct = unit.entry(entryOf.Private, "updateComponentFromState");

		// The handler is fetched lazily from the loaded pane, because the constructor does not set
		// it.
		if(panelHandler == null && dataPane != null)
		    panelHandler = dataPane.getClassHandler();

		// Update subpanel
		if(panelHandler != null)
			((ChartMarkerPanelHandler)panelHandler).updateComponentFromState();

		funct.exit();
	}


	/**
	 * <FUNCTION>
	 * <NAME>
	 * updateStateFromComponent()
	 * </NAME>
	 * <PARAM>
	 * none
	 * </PARAM>
	 * <RETURN>
	 * 	void 
	 * </RETURN>
	 * <SPECIALCASE>
	 * 	none
	 * </SPECIALCASE>
	 * <PURPOSE>
	 *	Updates the state based upon the panel components. This implementation calls the handler with the same method.
	 * </PURPOSE>
	 * </FUNCTION>
	 */
	public void updateStateFromComponent()
	{
		Function funct = unit.entry(entryOf.Private, "updateStateFromComponent");

		// Unlike updateComponentFromState, this does not fetch the handler, so it does nothing
		// until the handler has been obtained there.
		if(panelHandler != null)
			((ChartMarkerPanelHandler)panelHandler).updateStateFromComponent();

		funct.exit();
	}
}
