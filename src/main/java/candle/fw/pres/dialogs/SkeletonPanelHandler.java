/*
 * Supplies the handler for the sample layout panel. Before the panel is built, it registers a
 * producer that creates icon-only clock buttons; after the build, it keeps references to the panel
 * and to its Root component. setData always forwards the data to the base handler, and when the
 * data is a panel data pool it also keeps it and calls setCurrentValuesFromInitial on it. cleanup
 * relies on afterPanelBuilt having run, since cPanel is only set there. The static block creates
 * three trace units together: one for the handler and one for each inner class.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/* -- CLASS ------------------------------------------------------------------
   NAME: SkeletonPanelHandler
   DOES: Provides the handling code for the sample cpanel.
*/
public class SkeletonPanelHandler extends CPanelBaseHandler 
{
    //**************************************************************************
    //***  Static initializer block providing unit descriptors.              ***
    //**************************************************************************

    private static Unit unit = null;

    /**
     * producerUnit and buttonUnit are declared further down with no initializers, so the values
     * assigned here stay. Giving those declarations an initializer would overwrite these values,
     * because it would run after this block.
     */
    static
    {
        unit = new Unit ("SkeletonPanelHandler","candle.fw.pres.dialogs","1.3");
        producerUnit = new Unit ("SkeletonPanelHandler.ClockButtonProducer","candle.fw.pres.dialogs","1.3");
        buttonUnit = new Unit ("SkeletonPanelHandler.ClockButton","candle.fw.pres.dialogs","1.3");
    }

    //************************************************************************
    //****  Constructors and inner class implementations.                 ****
    //************************************************************************

    //-----------------------------------------------------------------------
    public SkeletonPanelHandler ()
    {
        // Opens a trace entry and closes it at once; the constructor does nothing else.
        unit.entry(entryOf.Public,"SkeletonPanelHandler()").exit();
    }

    //************************************************************************
    //***  INTERFACE: EditNotification                                     ***
    //************************************************************************

    //- BEFORE THE CPANEL IS BUILT --------------------------------------------
    public void beforePanelBuilt (CPanelDialog dlg)
    {
        Function func = unit.entry(entryOf.Public,"beforePanelBuilt(CPanelDialog)");

        // The base builds run first. The producer is then registered under the same string that
        // its constructor assigns to name.
        super.beforePanelBuilt (dlg);          // Do basic builds.
        dlg.add (new ClockButtonProducer(),     
                 "ClockButton");               // Register ClockButton producer.

        func.exit();
    }

    //- AFTER THE CPANEL IS BUILT ---------------------------------------------
    public void afterPanelBuilt()
    {	
		Function func = unit.entry(entryOf.Public,"afterPanelBuilt");

        super.afterPanelBuilt ();              // Do basic stuff.

        // Save a copy of the cpanel for easy access to its component.

        cPanel = tPanel ();
        // The cast throws ClassCastException if the component named Root is not a JPanel.
        rootPanel = (JPanel) cPanel.getComponent ("Root");

    	func.exit();
    }

 
    //************************************************************************
    //***   PUBLIC INSTANCE METHODS.                                       ***
    //************************************************************************
    /**
      * Accepts a data pool containing values and settings to initialize
      * the panel. 
      */
    public void setData (Object obj)
    {
        Function func = unit.entry(entryOf.Public,"setData(Object)");

        // The base handler receives every object. Only a PBasedPanelDataPool is also kept in
        // thePool and has setCurrentValuesFromInitial called on it.
        super.setData (obj);
        if (obj instanceof PBasedPanelDataPool)
        {
              thePool = (PBasedPanelDataPool) obj;
              thePool.setCurrentValuesFromInitial();
        }	

		func.exit();
    }

    //-----------------------------------------------------------------------
    public void getData ()
    {
    	Function func = unit.entry(entryOf.Public,"getData");

        super.getData ();
    	func.exit();
    }

    //-----------------------------------------------------------------------
    public void cleanup ()
    {
    	Function func = unit.entry(entryOf.Public,"cleanup()");

        // The panel is cleaned up before its reference and the bundle are dropped, and the base
        // cleanup runs last.
        cPanel.cleanup ();  // Clean up the panel.
        cPanel  = null;
        bundle     = null;
        rootPanel  = null;
        super.cleanup();

		func.exit();
   }

    //************************************************************************
    //***  PRIVATE INNER CLASSES.                                          ***
    //************************************************************************
    //***  private inner class ClockButtonProducer                         ***
    //************************************************************************
    private class ClockButtonProducer extends CPanelComponentProducer
    {
		//******************************************************************
		//***  NAME OF PRODUCER.                                         ***
		//******************************************************************
		public ClockButtonProducer()
		{
	    	// As a non-static inner class, each producer is tied to the handler that created it,
	    	// so the buttons it builds read that handler's bundles.
	    	Function func = producerUnit.entry(entryOf.Public,"ClockButtonProducer()");
			name = "ClockButton";
			func.exit();
		}

		//******************************************************************
		//***  BUILD METHOD.                                             ***
		//******************************************************************
		public JComponent build (CPanelTreeNode node,   // The creator node.
								 CPanelDialog dlg,      // The dialog in use.
								 boolean isRoot,        // True if root panel.
								 CPanel cpanel)         // The cpanel itself.
		{

	    	// The node, dialog, root flag and panel arguments are not used. Each call returns a
	    	// new ClockButton, passed through exitFunction so that the exit is traced along with
	    	// it.
	    	Function func = producerUnit.entry(entryOf.Public,"build(CPanelTreeNode,CPanelDialog,boolean,CPanel)");

			// Create and return the clock button.
			return (ClockButton) func.exitFunction(new ClockButton ());
		}
    }

    /**
     * Trace unit for the producer, assigned in the static block near the top.
     */
    private static Unit producerUnit;

    //************************************************************************
    //***  private inner class ClockButton                                 ***
    //************************************************************************
    private class ClockButton extends JButton
    {
		// CONSTRUCTOR ------------------------------------------------
		public ClockButton ()
		{
	    	// Reads imageBundle and bundle from the enclosing handler. Those instance fields are
	    	// set once the handler is constructed, which is before beforePanelBuilt can register a
	    	// producer.
	    	Function func = buttonUnit.entry(entryOf.Public,"ClockButton()");

			// Set up the button

			this.setText ("");
			// The button shows only an icon. Its text is empty, and its tool tip text comes from
			// the string bundle.
			this.setIcon (new ImageIcon (imageBundle.getImage ("KFW008")));
			this.setToolTipText (bundle.getString  ("KFW003"));
			// A zero margin keeps the button tight around the icon. Capping the maximum size at
			// the preferred size keeps layouts from stretching it.
			this.setMargin   (new Insets (0, 0, 0, 0));
			this.setMaximumSize (this.getPreferredSize());

			func.exit();

		}
   }

    /**
     * Trace unit for ClockButton, also assigned in the static block.
     */
    private static Unit buttonUnit;



    //************************************************************************
    //***  PRIVATE INSTANCE VARIABLES                                      ***
    //************************************************************************
    private Bundle bundle       = KfwBundle.getBundle ();
    /**
     * Source of the clock button's icon image.
     */
    private Bundle imageBundle     = KfwImageBundle.getBundle (); 
    private PBasedPanelDataPool thePool       = null;
    private CPanel cPanel          = null;
    private JPanel rootPanel;
}
