package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

/**
 *  The LinearGaugeTickPanel allows a user to specify the location of the gauge tick label text
 * 
 */
public class LinearGaugeTickPanel extends GaugeTickPanel
{

  private static Unit unit = null;

  static {
    unit = new Unit("LinearGaugeTickPanel", "candle.fw.pres.dialogs", "1.2");
  }
  
  // LinearGaugeTickPanelHandler handles the controls for this page
  private LinearGaugeTickPanelHandler linearGaugePanelHandler;

  /*************************************************************************
  * Default constructor for the LinearGaugeTickPanel.
  *************************************************************************/
  public LinearGaugeTickPanel()
  {

    Function s = unit.entry(entryOf.Public,"LinearGaugeTickPanel()");

    try {
      // Construct the panels
      dataPane = loadPanel();

      // Set the size of the dialog
      setPreferredSize(new Dimension(340, 360));
    } catch (Exception e) {
      if (s.isTracing(classOf.Error))
            s.print("Error: Construction of Linear Gauge Tick Mark Property Page has failed. "+e.toString());
         
      // Any failure in loading the panel or sizing the page is traced and then rethrown as a
      // FailedOperationException, so a half-built page is never returned.
      throw new FailedOperationException();
    }

    s.exit();
  }

  /*************************************************************************
  * Load the data panel with all of the appropriate swingables
  * 
  * @return CPanel the data panel we use for the tab
  * 
  *************************************************************************/
  public CPanel loadPanel()
  {
    Function s = unit.entry(entryOf.Private,"loadPanel()");

    // The superclass panel is loaded first, then dataPane is replaced by the linear gauge panel
    // from its serialized resource.
    super.loadPanel();

    // Construct the panels
    dataPane = bundle.getPanel("panels/LinearGaugeTickPanel.ser", false);

    return (CPanel) s.exitFunction(dataPane);
  }

  /************************************************************************
  * This gets a chance to initialize the model within the property page.
  * 
  ************************************************************************/
  public void init(MutablePBased editDef, MutablePBased state, 
                    PBasedModel model)
  {
        
    Function s = unit.entry(entryOf.Private,"init()");

    // Set the state first which is the main definition
    this.editDef = editDef;
    // The state is assigned before the handler is wired, because setState below passes this.state
    // on to the handler.
    this.state = state;

    // Set the chart element definition
    this.model = model;

    if (dataPane != null)
    {
      // The handler instance comes from the loaded panel; it must be a LinearGaugeTickPanelHandler
      // or this cast fails.
      linearGaugePanelHandler = (LinearGaugeTickPanelHandler) 
        dataPane.getClassHandler();

      // Each init call creates a new data pool, so earlier pool contents are not carried over.
      dataPool = new PBasedPanelDataPool();

      linearGaugePanelHandler.setData(dataPool);
      linearGaugePanelHandler.setState(this.state);
      linearGaugePanelHandler.setPanel(this);
      linearGaugePanelHandler.setModel(this.model);
    }

    s.exit();

  } // init
    
    /************************************************************************/
    /** 
     * We need to override this method to ensure that we do anything
     * necessary to update the UI based on the state.
     /************************************************************************/
    public void updateComponentFromState()
    {
        Function s = unit.entry(entryOf.Private,"updateComponentFromState");

        // If init did not run, the handler is fetched from the panel on demand. When dataPane is
        // null as well, the next line throws NullPointerException.
        if(linearGaugePanelHandler==null && dataPane != null)
           linearGaugePanelHandler = (LinearGaugeTickPanelHandler)dataPane.getClassHandler();
        //updates panel handler.
        linearGaugePanelHandler.updateComponentFromState();
        s.exit();
    } // updateComponentFromState

    /****************************************************************
     * Get reference to the chart Model
     ****************************************************************/
    public PBasedModel getGaugeModel() {
        return model;
    }
    
    /****************************************************************
     * Cleanup any allocated data
     ****************************************************************/
    public void cleanup()
    {
	    Function s = unit.entry(entryOf.Private,"cleanup");
	   
	    // The panel is cleaned up and released before the superclass cleanup, and the null check
	    // makes a second call harmless.
	    if(dataPane!=null) {
	      dataPane.cleanup();
	      dataPane = null;
	    }

	   super.cleanup();
	    
	   s.exit();
       
    }

}
