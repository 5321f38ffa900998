/*
 * Edits and saves a situation's event-slot mapping in a modal dialog that wraps a serialized
 * panel. The constructor seeds a PBasedPanelDataPool with the situation ID, an attribute list
 * built from the formula and an editable flag. updateClientFromModel then loads the stored mapping
 * into the same pool and hands the pool to the panel. On OK, updateModelFromClient pulls the
 * panel's values back into the pool, and editOK copies them into an EventSlotDataMap and saves it;
 * the dialog closes only if the save succeeds. A separate delete button removes the stored mapping
 * after the user confirms.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/***********************************************************************
 *  <b>Dialog</b> that lets user override default slot-names and 
 *  add extra slots.<p>
 *  Main UI element is the <code>EIFSlotEditorPanel</code>.<p>
 *  
 *  Accepting the dialog results in the current set of override and 
 *  extra slots being saved. <p>
 *  
 */
public class EIFSlotEditorDialog
         extends DialogAdapter
         implements KfwIds
{
   static Unit unit = null;
   static {
      unit = new Unit("EIFSlotEditorDialog",
                      "candle.fw.pres.dialogs",
                      "1.18" );
   }

   /** Panel data params **/
   protected static final String ATTRIBUTE_LIST      = "ATTR_LIST";
   /**
    * Pool keys shared with the panel: SLOT_LIST, CLASS_NAME and MAP_ALL are filled from the stored
    * mapping and read back on OK.
    */
   protected static final String SLOT_LIST           = "SLOT_LIST";
   protected static final String SIT_NAME            = "SIT_NAME";
   protected static final String CLASS_NAME          = "CLASS_NAME";
   protected static final String MAP_ALL             = "MAP_ALL";
   protected static final String OK_BUTTON           = "OK_BUTTON";
   protected static final String EDITABLE            = "EDITABLE";

   /**
    * Key under which updateClientFromModel puts this dialog into the pool.
    */
   protected static final String EDITOR_DIALOG       = "hDialog";

   /** Situation name */
   private String sitName                          = null;
   
   /**
    * The situation ID keys loading, saving and deleting the mapping, while sitName is used only in
    * the title.
    */
   private String sitID						      = null;

   /** The valid attributes for this situation    */
   private Array  validAttributes                  = new Array();

   private EIFSlotDataHelper.EventSlotDataMap slotDataMap = null;

/*---- CONSTRUCTORS ----------------------------------------------------*/

   /** Create an EIF Slot Editor Dialog, passing initial info to it */
   public EIFSlotEditorDialog( Container owner               ,
                               String    hostKey             ,
                               String    sitID               ,
                               String    sitName             ,
                               SituationFormula sFormula      )
   {
      // No standard buttons are passed here; the button list is installed below.
      super( owner, true, EditButtonPanel.NO_BUTTONS, false );

      Function prop = unit.entry(entryOf.Public,
                             "EIFSlotEditorDialog(Container,String,String,PBasedTable)" );

      this.bundle = KfwBundle.getBundle();
      this.sitName = sitName;
      this.sitID   = sitID;
      // One permission check decides both whether the delete button is shown and the EDITABLE flag
      // given to the panel.
      Boolean hasPermission = UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/MODIFY");
      
      /**
       * Set up the Button Panel
       */
      
      ebp = this.getButtonPanel();
      deleteMap = new JButton(bundle.getString("EIFSLOT_DLG_DLTMAP"));

      buttonPanel = new Array();
      // The Integer entries pick the standard buttons, and the JButton adds a custom one between
      // them. The OKAY button is later given to the panel as OK_BUTTON.
      buttonPanel.add(new Integer(EditButtonPanel.OKAY));
      buttonPanel.add(new Integer(EditButtonPanel.CANCEL));
      // Without permission the delete button is left out, so editAction cannot be reached from it.
      if(hasPermission)
    	  buttonPanel.add(deleteMap);
      buttonPanel.add(new Integer(EditButtonPanel.HELP));
      ebp.setButtonPanel(buttonPanel);
      
      this.panel = bundle.getPanel( "panels/EIFSlotEditorPanel.ser", false );

      thePool = new PBasedPanelDataPool();
      // The SITUATION_NAME pool key holds the situation ID, not the display name.
      thePool.setInitialValue("SITUATION_NAME",sitID);
      // hostKey goes to getAttributeList as its first argument, which it uses to look up
      // attributes by group.
      thePool.setInitialValue(ATTRIBUTE_LIST, getAttributeList(hostKey,sFormula));
      thePool.setInitialValue(EDITABLE,hasPermission);
      this.okPressed  = false;

      StringBuffer title = new StringBuffer( bundle.getString("EIFSLOT_DLG_TITLE") );
      title.append(" - ").append(sitName);

      this.setTitle( title.toString() );
      this.setResizable( true );

      // layout the client-pane with components
      //
      this.layoutClientPane();
      // If the initial load does not succeed the dialog is closed right away. updateClientFromModel
      // returns false when the stored mapping cannot be loaded.
      dialog.setModal(true);
        if (!this.updateClientFromModel())
          end();

      // The panel is added to the center again after the load, the same slot layoutClientPane
      // used.
      this.getClientPane().add(panel, BorderLayout.CENTER);
      this.getWindow().pack();

      // Bounds of the screen that holds the dialog.
      Rectangle screen = dialog.getGraphicsConfiguration().getBounds();

      // The size is a fixed share of that screen and replaces the size pack() worked out; for
      // example, 1920x1080 gives 1536x810.
      dialog.setSize(
         screen.width * 4 / 5  ,
         screen.height * 3 / 4);

      // Centering uses the window's size after setSize, within the same screen bounds.
      JR_Utility.centerComponentOnScreen(
         dialog,
         this.getWindow().getSize(),
         screen
      );
      prop.exit();
   }

   protected JDialog getDialog(){
      return (dialog);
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

   public void editOK(EditEvent e)
   {
      Function prop = unit.entry(entryOf.Public,
                             "editOK(EditEvent)");

      // Pulls the panel's edits into thePool before they are read back below.
      this.okPressed = true;
      updateModelFromClient();
      
   	  EIFSlotDataHelper.EventSlotDataMap elMap = new EIFSlotDataHelper.EventSlotDataMap();
	   	  
	  // The map is keyed by situation ID, and its values come from the pool keys the panel edits.
	  elMap.sitName   = sitID;
	  elMap.className = (String)thePool.getCurrentValue(CLASS_NAME);
	  elMap.mapAll    = (Boolean)thePool.getCurrentValue(MAP_ALL);
	  elMap.slotList  = (Array)thePool.getCurrentValue(SLOT_LIST);

	  // Busy feedback stays on while the save runs and is turned off in finally, whether the save
	  // succeeds or fails.
	  UIFeedbackMgr.setForegroundBusy(dialog, true, true, false);
	  try{
	    EIFSlotDataHelper.putSlotDefnition(elMap);
	  }
	  catch (Exception se) {
	    // On a failed save the flag is reset, the error text is shown and the dialog stays open,
	    // so the user can retry or cancel.
	    this.okPressed = false;
	    JOptionPane.showMessageDialog(dialog, se.toString());
	    prop.exit();
	    return;
	  }
	  finally{
	    UIFeedbackMgr.setForegroundBusy(dialog, false, true, false);
	  }
      // Reached only after a successful save.
      this.end();

      prop.exit();
   }

   public void editCancel(EditEvent e)
   {
      Function prop = unit.entry(entryOf.Public,
                             "editCancel(EditEvent)");

      // Closes without saving; okPressed is false here, because a failed save resets it.
      this.end();

      prop.exit();
   }

  public void editHelp(EditEvent e)
   {
      Function prop = unit.entry(entryOf.Public,
                             "editHelp(EditEvent)");

      HelpManager.loadTopic("kfw.dialog.eifsloteditor", null);

      prop.exit();
   }

   /**
    * Deletes the stored mapping for this situation after the user confirms.
    */
   public void editAction(EditEvent e)
   {
      Function prop = unit.entry(entryOf.Public,
                             "editOK(EditEvent)");
	  UIFeedbackMgr.setForegroundBusy(dialog, true, true, false);
	  try{
	      // The mapping is deleted only after the user confirms; errors from the check or the
	      // delete are swallowed and leave the dialog open.
	      if(EIFSlotDataHelper.OKtoDeleteMap(dialog)) {   
	    	EIFSlotDataHelper.deleteMappingForSituation(sitID); 
	      	end();
	      }
	  }
	  catch (Exception se) {}
	  finally{
	    UIFeedbackMgr.setForegroundBusy(dialog, false, true, false);
	  }
      // Reloads the panel from storage afterwards, both when the user declined and when the dialog
      // has just been ended.
      this.updateClientFromModel();

      prop.exit();
   }

   /**
    * @return flag denoting if OK was pressed (Boolean)
    */
   public boolean okPressed()
   {
      Function prop = unit.entry(entryOf.Public,
                             "okPressed");

      // True only after editOK has run and its save did not fail.
      return prop.exitFunction(this.okPressed);
   }

/*---- PUBLIC METHODS --------------------------------------------------*/

   /** Update the client display from model */
   public boolean updateClientFromModel()
   {
      Function prop = unit.entry(entryOf.Public,
                             "updateClientFromModel" );

      EIFSlotDataHelper.EventSlotDataMap elMap = null;

	  // Busy feedback wraps only the load; any exception leaves elMap null.
	  UIFeedbackMgr.setForegroundBusy(dialog, true, true, false);
	  try {
	  	// If the load throws, elMap stays null and the method returns false.
	  	elMap = EIFSlotDataHelper.getSlotOveridesForSituation(sitID);
	  }
      catch (Exception e) {}
      finally {
		UIFeedbackMgr.setForegroundBusy(dialog, false, true, false);
      }
      // A null map, from a failed load or a null result, makes the constructor end the dialog.
      if (null == elMap)
         return prop.exitFunction(false);
       	
      thePool.setInitialValue(SLOT_LIST,elMap.slotList);
	  thePool.setInitialValue(CLASS_NAME, elMap.className);
	  thePool.setInitialValue(MAP_ALL, elMap.mapAll);

      // Besides the loaded slot list, class name and map-all flag, the panel also gets the OK
      // button and this dialog through the pool.
      thePool.setInitialValue(OK_BUTTON, ebp.getButton(EditButtonPanel.OKAY));
      thePool.setInitialValue(EDITOR_DIALOG, this);

      // Set the initial-value on the panel
      panel.setData(this.thePool);

      return prop.exitFunction(true);
   }

   /** Return the formula's attribute names plus the other attributes of their groups */
   private Array getAttributeList(String sitAttributes ,SituationFormula sFormula)
   {

      Attribute att = null;

      Function prop = unit.entry(entryOf.Public,"getAttributeList");

      // Starts from the formula's attribute names, each expected in group.attribute form, and adds
      // to this same array.
      Array attributeList = sFormula.getAttributeNames();
      
      Enumeration ats = attributeList.elements();

      // Collect the attribute groups and the highest user level used
      Array groupList = new Array();
      String highLevel = new String("0");
      
      while(ats.hasMoreElements()){
         String curString  = (String) ats.nextElement();
         // The group is the text before the first dot; for example, "Disk.Free" gives "Disk".
         String groupName = curString.substring(0,curString.indexOf("."));
         if(!groupList.contains(groupName))
         	groupList.add(groupName);
      	 att = ExpressionHelper.getAttribute(curString);
      	 if (att != null){
      	 	// User levels default to "0" when the property is absent and are compared as strings
      	 	// with compareTo.
      	 	String userLevel = (String)att.getProperty("-16078",new String("0"));
      	 	// By the end of the loop, highLevel holds the highest level found among the formula's
      	 	// own attributes.
      	 	if (userLevel.compareTo(highLevel) > 0)
      	 		highLevel = userLevel;
      	 }
      }

      	// A second pass adds each attribute of every collected group whose level does not exceed
      	// highLevel. Example: Disk.Free at level "1" and Proc.CPU at level "0" give groups Disk
      	// and Proc with highLevel "1". Group members at "0" or "1" are then added, and those at
      	// "2" are not.
      	Enumeration groups = groupList.elements();
      	while(groups.hasMoreElements()){
        	try{
           		Array curAttributeList;
	           	// nextElement is called inside the try, so a group whose lookup throws is skipped
	           	// and the loop moves on to the next group.
	           	curAttributeList = Attribute.getAttributesInGroup(sitAttributes,(String) groups.nextElement());
           		
           		if(null != curAttributeList){
           	 		Enumeration newAts = curAttributeList.elements();
          	 		while(newAts.hasMoreElements()) {
             			att = (Attribute)newAts.nextElement(); 
                 		String userLevel = (String)att.getProperty("-16078",new String("0"));
               	 		if(userLevel.compareTo(highLevel) <= 0){
                    		// The name is property "-16000", a dot, then property "-1022",
                    		// matching the group.attribute form of the formula names.
                    		StringBuffer name = new StringBuffer(
                                 (String) att.getProperty("-16000"));
                		 	name.append(".").append(
                               ( String) att.getProperty("-1022"));
                      		String curName = name.toString();
			           
	              		    // Names already in the list are not added twice.
	              		    if (!attributeList.contains(curName)){
	               		        attributeList.add(curName);
	                 	 	}
	               	 	}
	           	 	}
            	}
        	}	
        	catch(Exception e){		
        	}
        }

      return (Array)prop.exitFunction(attributeList);
   }

   public void updateModelFromClient(){
   	// editOK reads SLOT_LIST, CLASS_NAME and MAP_ALL from thePool right after this call.
   	Function prop = unit.entry(entryOf.Public,"updateModelFromClient");
    //Get the current data from the panel
    panel.getData();
    prop.exit();
   }

   public void cleanup()
   {
      Function prop = unit.entry(entryOf.Public,
                             "cleanup()");

      // Base cleanup runs first, then the panel and the base pane are released.
      super.cleanup();

      /** Cleanup panel */
      if (null != panel)
      {
        panel.cleanup();
        panel = null;
      }

      /** Cleanup base-pane */
      if (null != basePane)
      {
         basePane.removeAll();
         basePane = null;
      }

      // Hides and closes the window before dropping the references to the pool, result, bundle and
      // frame.
      this.setVisible(false);
      this.close();

      /** Null 'thePool' */
      this.thePool = null;

      /** Set 'result' to null */
      this.result = null;

      /** Null 'bundle' */
      this.bundle = null;

      this.frame = null;

      prop.exit();
   }

   private Bundle           bundle          = null;
   private JPanel           basePane        = null;
   private CPanel           panel           = null;
   private PBased           result          = null;
   private PBasedPanelDataPool   thePool    = null;
   private Container        frame           = null;
   /**
    * Set true by editOK and reset if the save fails; read through okPressed().
    */
   private boolean          okPressed       = false;
   /**
    * The button panel, the button list and the custom delete button, all set up by the
    * constructor.
    */
   EditButtonPanel          ebp             = null;
   Array                    buttonPanel     = null;
   JButton                  deleteMap       = null;
}
