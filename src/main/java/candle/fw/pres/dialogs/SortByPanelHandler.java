/*
 * Drives a sort panel made of three attribute drop-downs, each with ascending and descending
 * buttons. afterPanelBuilt looks up the named components and seeds each drop-down with a NONE
 * entry. setData then appends the display names of one attribute group, selects the saved first
 * sort column and direction, and disables the second and third rows. The attribute list is held in
 * a static field that getSortingColumn reads to turn a chosen display name back into a column id.
 * That list is therefore shared by all instances and holds whatever the latest setData loaded.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**

* Provides the handling code for the cpanel Sort panel.

*/

public class SortByPanelHandler extends CPanelBaseHandler implements KfwIds
{
  //**************************************************************************

  //***  Static initializer block providing unit descriptor. ***

  //**************************************************************************



  private static Unit unit = null;







  static

  {



	unit = new Unit ("SortByPanelHandler","candle.fw.pres.dialogs","1.2");



  }



  //************************************************************************

  //*** INTERFACE: EditNotification ***

  //************************************************************************



  /**

  * Anything special to be done before the panel's is built?

  */

  public void beforePanelBuilt (CPanelDialog dlg)

  {



  super.beforePanelBuilt (dlg); // Do basic builds.







  }



  /**

  * Anything special to be done after the panel's built?

  * Have the component references tagged in the panel.

  */

  public void afterPanelBuilt()

  {

	Function func = unit.entry(entryOf.Public,"afterPanelBuilt()");

  super.afterPanelBuilt ();    // done the basics.

  // Save a copy of the cpanel for easy access to its component.



  cPanel = tPanel ();

  // Each lookup is cast to the expected Swing type. A layout whose component under one of these
  // names has another type fails here with ClassCastException.
  rootPanel = (JPanel) cPanel.getComponent ("Root");

  firstSort = (JComboBox) cPanel.getComponent ("Sort_By_Attribute");

  secondSort = (JComboBox) cPanel.getComponent ("Sort_By_Attribute2");

  thirdSort = (JComboBox) cPanel.getComponent ("Sort_By_Attribute3");

  asc1 = (JRadioButton) cPanel.getComponent ("Ascending1");

  asc2 = (JRadioButton)  cPanel.getComponent ("Ascending2");

  asc3 = (JRadioButton)  cPanel.getComponent ("Ascending3");

  des1 = (JRadioButton) cPanel.getComponent ("Descending1");

  des2 = (JRadioButton)  cPanel.getComponent ("Descending2");

  des3 = (JRadioButton) cPanel.getComponent ("Descending3");

  // Ascending is the default order for the first row until setData finds a saved direction.
  asc1.setSelected(true);

  // NONE is added here, so in each drop-down it comes before the attribute names that setData
  // appends.
  firstSort.addItem(NONE);

  firstSort.setMaximumRowCount(3);

  secondSort.addItem(NONE);

  secondSort.setMaximumRowCount(3);

  thirdSort.addItem(NONE);

  thirdSort.setMaximumRowCount(3);

  // The layout is redone after items are added so that the panel shows them.
  cPanel.invalidate ();
  cPanel.validate ();
  cPanel.repaint ();

	func.exit();

  }

  //************************************************************************

  //*** PUBLIC INSTANCE METHODS. ***

  //************************************************************************



  /**

  * Accepts a data pool containing values and settings to initialize
  * the panel.
  */

  public void setData (Object obj)

  {

	Function func = unit.entry (entryOf.Public,"setData(Object)");

  // Only a data pool is stored and passed to the base handler. For any other object, thePool keeps
  // its previous value, and the reads below use that value.
  if (obj instanceof PBasedPanelDataPool)

  {

    thePool = (PBasedPanelDataPool) obj;

       super.setData (obj);

  }

  // The saved sort is an Array of PropertySet entries, and the loop keeps only the column and flag
  // of the last entry. With no saved sort, colName stays null, so no attribute matches below and
  // the first drop-down keeps NONE.
  Array tempSort = (Array) thePool.getCurrentValue ("-2550");

  String colName = null;

  String asndFlag = new String();
       if (tempSort !=null)
       {
       	Enumeration sortParams = tempSort.elements();
       	if (sortParams != null)
       	{
       	    while (sortParams.hasMoreElements())
       	    {
           		PropertySet sortProperties = (PropertySet) sortParams.nextElement();
           		colName = (String) sortProperties.getProperty ("-16003");
           		asndFlag =  (String) sortProperties.getProperty ("-2551");
           	}
       	}
       }

  String subscriptionName = (String) thePool.getCurrentValue ("-16002");

  // The group id is the text after the first dot: a name of A.B gives B. A name with no dot gives
  // the whole name, because indexOf returns -1 and the substring then starts at 0.
  String groupId = subscriptionName.substring ( subscriptionName.indexOf (".")+1);

  attrib = Attribute.getAttributesInGroup ( (String) thePool.getCurrentValue ("-1028"),groupId, true);
  if ( attrib != null )
  {

     Enumeration attribs  = attrib.elements ();
    	if (attribs != null)
    	{
     	   while (attribs.hasMoreElements ())
     	   {
         	Attribute attr = (Attribute) attribs.nextElement ();
         	if (attr != null)
         	{
            		String props = (String) attr.getProperty ("-1022");
            		// Names beginning with * are left out of all three drop-downs.
            		if (!props.startsWith ("*"))
            		{
               		firstSort.addItem (props);
               		secondSort.addItem (props);
               		thirdSort.addItem (props);
               		// The attribute whose column property equals the saved column is selected in
               		// the first drop-down. A flag equal to YES selects ascending; any other flag
               		// selects descending.
               		if (attr.getProperty ("-1020").equals (colName))
               		{
                 	firstSort.setSelectedItem (attr.getProperty ("-1022"));
                 	if (asndFlag.equals("YES"))
                   		asc1.setSelected (true);
                 	else
                   		des1.setSelected (true);
               		}
            		}
         	}
     	   }
    	}
  }



  // Whatever was loaded, the second and third rows end up disabled.
  secondSort.setEnabled(false);

  thirdSort.setEnabled(false);

  asc2.setEnabled(false);

  des2.setEnabled(false);

  asc3.setEnabled(false);

  des3.setEnabled(false);

	func.exit();

  }

  /**

  * Returns the table column Id.

  */

  public static String getSortingColumn (String sortAttr)

  {
	// Scans the static attribute list for entries whose display name equals sortAttr and appends
	// group, a dot and column for each one, so a single match gives group.column. Returns an empty
	// string when setData has not loaded a list, when cleanup has cleared it, or when nothing
	// matches.
	Function func = unit.entry (entryOf.Public,"getSortingColumn (String)");

  StringBuffer colName = new StringBuffer();

  	if ( attrib != null )
  	{
    		Enumeration attribs  = attrib.elements ();
    		if (attribs != null)
    		{
       	   while (attribs.hasMoreElements ())
       	   {
           		Attribute attr = (Attribute) attribs.nextElement ();
           		if (attr != null)
             		if (((String) attr.getProperty ("-1022")).equals (sortAttr) )
              			colName.append ((String) attr.getProperty ("-16002")).append (".").append ((String) attr.getProperty ("-16003"));
       	   }
    		}
  	}
  	return (String)func.exitFunction(colName.toString());
  }


  public void getData ()

  {

	Function func = unit.entry (entryOf.Public,"getData()");

    super.getData ();

	func.exit();

  }



  public void cleanup ()

  {

	Function func = unit.entry (entryOf.Public,"cleanup()");

    // Needs afterPanelBuilt to have set cPanel. Clearing the static attrib also empties the list
    // that other instances and getSortingColumn read.
    cPanel.cleanup ();  // Clean up the panel.

    cPanel  = null;

    thePool    = null;

    firstSort   = null;

    secondSort  = null;

    thirdSort   = null;

    asc1        = null;

    asc2        = null;

    asc3        = null;

    des1        = null;

    des2        = null;

    des3        = null;

    attrib      = null;

    bundle      = null;

    super.cleanup();

	func.exit();

  }



  //************************************************************************

  //*** PRIVATE INSTANCE VARIABLES ***

  //************************************************************************



  private CPanel cPanel          = null;

  private Bundle bundle          = KfwBundle.getBundle();

  private JPanel rootPanel;

  private PBasedPanelDataPool thePool;

  private static Array attrib    = null;



  private JComboBox firstSort    = null;

  private JComboBox secondSort   = null;

  private JComboBox thirdSort    = null;



  private JRadioButton asc1        = null;

  private JRadioButton asc2        = null;

  private JRadioButton asc3        = null;

  private JRadioButton des1        = null;

  private JRadioButton des2        = null;

  private JRadioButton des3        = null;



  private static final String YES = "YES";



  /**
   * Read through bundle while the instance is being created, so this field must stay declared
   * after bundle; placed before it, bundle would still be null.
   */
  private final String NONE = bundle.getString ("NONE_W");



}
