/*
 * Lets the user edit the enumeration-text mapping for one slot in a modal dialog built around a
 * serialized panel, and keeps the result for the caller. The constructor seeds a
 * PBasedPanelDataPool with the mapping, slot name and type filter and hands the pool to the panel.
 * OK pulls the panel's values back into the pool and keeps the mapping for getMapping. Clear All
 * resets the pool's mapping to an empty Array and reloads the panel. Cancel closes the dialog
 * without reading anything back.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JButton;

/***********************************************************************
 *  <b>Dialog</b> that lets user override default enumeration-texts.<p>
 *  Main UI element is the <code>EIFSlotMapEnumerationsPanel</code>.<p>
 *  Accepting the dialog results in the current set of enumerations being
 *  passed back to the caller. <p>
 *  
 */
public class EIFSlotMapEnumerationsDialog
   extends DialogAdapter
{
   public static final String IBMCopyright =
      "Licensed Materials-Property of Example Corp\n"
      + "5724-C04\n"
      + "Copyright Example Corp 1998,2021 All Rights Reserved\n"
      + "US Govt Users Restricted Rights-Use,duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

   static Unit  unit = null;
   static {
      unit = new Unit("EIFSlotMapEnumerationsDialog",
                      "candle.fw.pres.dialogs",
                      "1.4" );
   }

   /**
    * Pool keys shared with the panel.
    */
   static final String CURRENT_MAPPING = "CurrentMapping"; 
   static final String SLOT_NAME = "SlotName"; 
   static final String TYPE_FILTER = "TypeFilter"; 

/*---- CONSTRUCTORS ----------------------------------------------------*/

   /** Create an enumeration mapping dialog, passing initial info to it */
   public EIFSlotMapEnumerationsDialog(Container hContainer,
										String    slotName,
										Array     mapping,
										long typeFilter)
   {
      super(hContainer, true, EditButtonPanel.NO_BUTTONS, false);

      Function prop = unit.entry(entryOf.Public,
                             "EIFSlotMapEnumerationsDialog(Container,String" );

      this.bundle      = KfwBundle.getBundle();
		/**
		 * Set up the Button Panel
		 */
		ebp = this.getButtonPanel();
		clearAll = new JButton(bundle.getString("EIFSLOT_MAPEDIT_CLEARALL"));

		// Buttons in display order are OK, Cancel, the custom Clear All button and Help; the
		// Integer entries pick standard buttons.
		buttonPanel = new Array();
		buttonPanel.add(new Integer(EditButtonPanel.OKAY));
		buttonPanel.add(new Integer(EditButtonPanel.CANCEL));
		buttonPanel.add(clearAll);
		buttonPanel.add(new Integer(EditButtonPanel.HELP));
		ebp.setButtonPanel(buttonPanel);
      this.panel = bundle.getPanel( "panels/EIFSlotMapEnumerationsPanel.ser", false );

      this.thePool    = new PBasedPanelDataPool();
 
      // The caller's array goes into the pool; Clear All puts in a new empty Array rather than
      // emptying this one.
      this.thePool.setInitialValue(CURRENT_MAPPING, mapping);
      this.thePool.setInitialValue(SLOT_NAME, slotName);
      // The type filter is boxed as a Long for the pool.
      this.thePool.setInitialValue(TYPE_FILTER, new Long(typeFilter));
      this.okPressed  = false;

      this.setTitle( bundle.getString("EIFSLOT_MAPEDIT_TITLE") );
      this.setResizable( true );

      // layout the client-pane with components
      //
      this.layoutClientPane();
      dialog.setModal(true);

      // updateClientFromModel always returns true, so end() is not reached here.
      if(!updateClientFromModel())
         end();

      // The panel is added to the center again after the load, the same slot layoutClientPane
      // used.
      this.getClientPane().add(panel, BorderLayout.CENTER);
      this.getWindow().pack();
      // Centered after pack, so the packed size is the one placed.
      centerOnScreen(null,null);

      prop.exit();
   }

/*---- PRIVATE/PROTECTED METHODS ---------------------------------------*/

   /** Fill up the client-pane with components */
   private void layoutClientPane()
   {
      Function prop = unit.entry(entryOf.Public,
                             "layoutClientPane" );

      if (null != panel)
      {
         getClientPane().add(panel, BorderLayout.CENTER);
      }

      prop.exit();
   }

/*---- INTERFACE EditListener IMPLEMENTATIONS --------------------------*/
	public void editAction(EditEvent e)
	{
	  // Clear All changes only what the panel shows; nothing reaches the caller unless OK is
	  // pressed afterwards.
	  Function prop = unit.entry(entryOf.Public, "editOK(EditEvent)");
  		
	//clear values
	  	thePool.setInitialValue(CURRENT_MAPPING, new Array());
	  	panel.setData(thePool);
	  prop.exit();
	}

   public void editOK(EditEvent e)
   {
      Function prop = unit.entry(entryOf.Public,
                             "editOK(EditEvent)");

      // The mapping is stored by updateModelFromClient before end closes the dialog.
      this.okPressed = true;
      this.updateModelFromClient();
      this.end();

      prop.exit();
   }

   public void editCancel(EditEvent e)
   {
      Function prop = unit.entry(entryOf.Public,
                             "editCancel(EditEvent)");

      // Closes without calling updateModelFromClient, so a cancel does not change what getMapping
      // returns.
      this.end();

      prop.exit();
   }

  public void editHelp(EditEvent e)
   {
      Function prop = unit.entry(entryOf.Public,
                             "editHelp(EditEvent)");

      HelpManager.loadTopic("kfw.dialog.eifslotmapeditor",
                            null);

      prop.exit();
   }

/**
 * @return flag denoting if OK was pressed (Boolean)
 */
public boolean okPressed()
{
	Function prop = unit.entry(entryOf.Public,
	                       "okPressed");

	return prop.exitFunction(this.okPressed);
}

/*---- PUBLIC METHODS --------------------------------------------------*/

   /** Update the client display from model */
   
   public boolean updateClientFromModel()
   {
      Function prop = unit.entry(entryOf.Public,
                             "updateClientFromModel" );

     // Set the initial-value on the panel

   	  panel.setData(this.thePool);

      // Always true, because the pool was fully seeded in the constructor.
      return prop.exitFunction(true);
   }

   public void updateModelFromClient(){
	   	Function prop = unit.entry(entryOf.Public,"updateModelFromClient");
	    //Get the current data from the panel
	    panel.getData();
	    // The mapping is read from the pool after getData, so it holds the panel's edits; this is
	    // the only place enumerationMapping is set.
	    enumerationMapping=(Array)thePool.getCurrentValue(CURRENT_MAPPING);
	    prop.exit();
	   }

/**
 * Returns null until updateModelFromClient has run.
 */
public Array getMapping(){
   return enumerationMapping;
}

   public void cleanup()
   {
      Function prop = unit.entry(entryOf.Public, "cleanup()");

      super.cleanup();

      /** Cleanup panel */
      if (null != panel)
      {
         panel.cleanup();
         panel = null;
      }

	   // The button list is emptied and released along with the button panel and the Clear All
	   // button.
	   if (null != buttonPanel){
		   buttonPanel.clear();
		   buttonPanel=null;
	   }
		   
		ebp = null;
		clearAll = null;
      // enumerationMapping is not cleared, so getMapping still returns the OK result after
      // cleanup.
      this.setVisible(false);
      this.close();

      /** Null 'thePool' */
      this.thePool = null;

      /** Null 'bundle' */
      this.bundle = null;

      prop.exit();
   }

   private Bundle           	bundle      = null;
   private CPanel           	panel       = null;
   private boolean          	okPressed   = false;
   EditButtonPanel          	ebp   	 	= null;
   private Array            	buttonPanel	= null;
   /**
    * Set only by updateModelFromClient.
    */
   private Array			    enumerationMapping;
   JButton 		                 clearAll  		= null;
   private PBasedPanelDataPool   thePool    = null;
}
