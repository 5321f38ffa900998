package candle.fw.pres.dialogs;

import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * A wrapper for the editor panel to view and modify the scale properties of a
 * linear gauge.
 */
public class LinearGaugeScalePanel
        extends GaugeScalePanel
{
    /** debug unit
     *
     */
    private static Unit unit = null;

    static
    {
        //
        // Traces Initialization
        //
        unit = new Unit("LinearGaugeScalePanel", "candle.fw.pres.dialogs", "1.2");
    }

    /** Constructor
     *
     */
    public LinearGaugeScalePanel()
    {
        super();
        Function f = unit.entry(entryOf.Public, "LinearGaugeScalePanel()");

        f.exit();
    }

    /** Load the main panel content.
     * @return the panel that has been loaded
     */
    @Override
    public CPanel loadPanel()
    {
        Function f = unit.entry(entryOf.Private, "loadPanel()");

        // Let the superclass load its panel first
        super.loadPanel();

        // Load the Linear Gauge Scale properties panel
        dataPane = bundle.getPanel("panels/LinearGaugeScalePanel.ser", false);

        // The tab is added after the superclass has loaded its own panel, so this tab comes after
        // the tabs the superclass adds.
        addTab(bundle.getString("KFWz00131"), dataPane);
        setTabPlacement(javax.swing.SwingConstants.BOTTOM);
        return (CPanel) f.exitFunction(dataPane);
    } // loadPanel

    /**
     * Pull relevant data out of the input state and push it into the
     * panel's componentry.
     */
    @Override
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Private, "updateComponentFromState");

        // The handler is looked up on first use; the cast needs the .ser panel to use a
        // LinearGaugeScalePanelHandler.
        if ( panelHandler == null && dataPane != null )
        {
            panelHandler = dataPane.getClassHandler();
        }
        ((LinearGaugeScalePanelHandler)panelHandler).updateComponentFromState();

        f.exit();
    }

    /** release all memory obtained during USE
    *
    */
    @Override
    public void cleanup()
    {
        Function f = unit.entry(entryOf.Private, "cleanup");

        super.cleanup();

        // The handler is cleaned up after the superclass, and cleared so a second cleanup call
        // does nothing with it.
        if ( panelHandler != null )
        {
            panelHandler.cleanup();
            panelHandler = null;
        }

        f.exit();
    }
}
