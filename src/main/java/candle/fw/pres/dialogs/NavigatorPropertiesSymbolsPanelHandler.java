/*
 * Keeps a read-only two-column table of symbol name/value pairs for a navigator item's properties
 * panel, and converts it to and from one SegmentedString stored under the "-5015" key of a
 * PBasedPanelDataPool. setData parses that string into table rows. getData serializes the rows
 * back into the pool and into a static copy that getSymbolList returns. The Add, Edit and Remove
 * buttons share one listener; Add and Edit open a modal NavigatorPropertiesSymbolsDialog on the
 * same pool's "Name" and "Value" entries and copy its result into the table. afterPanelBuilt must
 * run before setData, getData or any button action, because it creates the table model they use.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
	Panel handler for the symbol list of the navigator item properties.
	This class gets called when Cpanel gets built.
*/
public  class NavigatorPropertiesSymbolsPanelHandler extends CPanelBaseHandler implements KfwIds
{

	// ---
	// T r a c i n g
	// ---

	static private Unit unit = null;
	static
	{
		// Each traced method opens a Function from this Unit and closes it with exit or
		// exitFunction.
		unit = new Unit("NavigatorPropertiesSymbolsPanelHandler", "candle.fw.pres.dialogs", "1.3");
	}
	
	
	// ---
	// I n s t a n c e   V a r i a b l e s
	// ---
	private static NavigatorItemPropertiesDialog dialog = null;
	private CPanel cPanel = null;
	private Bundle bundle;
	private JPanel rootPanel;
	/**
	 * Static, so every instance of this handler shares one pool; addSymbol and editSymbol also
	 * write their "Name" and "Value" entries into it.
	 */
	private static PBasedPanelDataPool thePool; 
	private JLabel nameLabel = null;
    private JLabel valueLabel = null;
	private JButton addButton = null;
	private JButton editButton = null;
	private JButton removeButton = null;
	private JButton sourceButton = null;
	private JScrollPane scroller = null;
	/**
	 * Static like thePool, so it holds the table of whichever instance last ran afterPanelBuilt.
	 */
	private static JTable symbolList = null;
	private ActionListener buttonListener = null;
   	private String selectedSymbolName;
    private String selectedSymbolValue;
    /**
     * Static copy of the list last written by getData; the local variable of the same name in
     * setData leaves it unchanged.
     */
    private static String symdefList = null;

	

    public NavigatorPropertiesSymbolsPanelHandler() 
    {
       bundle = KfwBundle.getBundle();
	  }//constructor



	// ---
	// D i a l o g   P a n e   H a n d l e r   S u p p o r t
	// ---

	/*
		IPanelHandler
	*/


	public void beforePanelBuilt(CPanelDialog dialog)
	{
		super.beforePanelBuilt(dialog);

		
	} // beforePanelBuilt	

	
	/**
		Called after the panel has been built; stores the component
		references, sets up the symbol table and the button listeners.
	*/
	public void afterPanelBuilt()
	{
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");

		super.afterPanelBuilt();

		
		// remember the panel
		cPanel = tPanel();
		
		// store the component references
		rootPanel  = (JPanel)cPanel.getComponent("Root");

		nameLabel  = (JLabel)cPanel.getComponent("Name");
		valueLabel  = (JLabel)cPanel.getComponent("Value");

		addButton  = (JButton)cPanel.getComponent("Add_Button");
		editButton  = (JButton)cPanel.getComponent("Edit_Button");
		removeButton  = (JButton)cPanel.getComponent("Remove_Button");

        scroller = (JScrollPane)cPanel.getComponent("JScrollPane");
		symbolList  = (JTable)cPanel.getComponent("SymbolList");

		// The column headers use the same bundle keys that the symbol dialog uses as error titles
		// for its name and value fields.
		String columns[] = {bundle.getString("KFWf003"),bundle.getString("KFWf039")};		

		symbolList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
		symbolList.setRowSelectionAllowed(true);
		// CustomTableModel blocks in-place cell editing, so rows change only through the model
		// calls in this class.
		symbolList.setModel(new CustomTableModel(columns, 0));
		symbolList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With single selection, getSelectedRow gives the one selected row or -1, and syncButtons
		// enables Edit and Remove from that.
		symbolList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent theEvent)
			{
				syncButtons();
			}
		});

		
        // set up actions listeners 
  		buttonListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent theEvent)
			{
				Component selectedButton = (Component) theEvent.getSource();
				if (selectedButton == addButton)
					addSymbol();
				else if (selectedButton  == editButton)
					editSymbol();
				else if (selectedButton  == removeButton)
					removeSymbol();

				// This runs after every button, so the owning dialog must be set through setDialog
				// before the first click.
				dialog.updateButtonPanel();
			}
		};
		addButton.addActionListener(buttonListener);
		editButton.addActionListener(buttonListener);
		removeButton.addActionListener(buttonListener);
		
		// No row is selected yet, so Edit and Remove start disabled; setData enables them
		// indirectly by selecting row 0.
		editButton.setEnabled(false);
		removeButton.setEnabled(false);
		cPanel.invalidate();
		cPanel.validate();
		cPanel.repaint();
	

		function.exit();

	} // afterPanelBuilt


		private void syncButtons()
		{
			Function function = unit.entry(entryOf.Public, "syncButtons ()");
	
			int selectedRow = symbolList.getSelectedRow();
			if (selectedRow >= 0)
			{
				editButton.setEnabled(true);
				removeButton.setEnabled(true);
	
			}
			else
			{
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
			}

			function.exit();
		}
        /******************
		*   Inner Class to create a read-only table model
		*********************/
		private class CustomTableModel extends DefaultTableModel 
		{
			public CustomTableModel(String[] data, int rows)
			{
				super(data, rows);
			}
			
			public boolean isCellEditable(int rows,int cols)
			{
				return false;
			}
		}

     public void addSymbol()
        {
			Function function = unit.entry(entryOf.Public, "addSymbol()");
		
			sourceButton = addButton;
			if (thePool == null)
			{
				thePool = new PBasedPanelDataPool();
		    }
			// set up the initial values
			thePool.setInitialValue("Name",null);
			thePool.setCurrentValue("Name",null );
			thePool.setInitialValue("Value",null);
			thePool.setCurrentValue("Value",null);
			
			// The dialog is modal and placed below the Add button, so setVisible returns only
			// after OK or Cancel has ended it.
			NavigatorPropertiesSymbolsDialog p = new NavigatorPropertiesSymbolsDialog( 
								(Container)SwingUtilities.getRoot(sourceButton),
			               		sourceButton, bundle.getString("KFWz003193a"),thePool); 
			 p.setVisible(true);
			 if(p.okPressed() )
			 {	  
				 String selectedName = (String) thePool.getCurrentValue("Name");
				 String selectedValue = (String) thePool.getCurrentValue("Value");
				 // Both values must be non-null, and addToSymbolsList also drops empty strings, so
				 // an OK with a blank field adds no row.
				 if (selectedName!=null)
				 {
					if (selectedValue!=null)
					{
						addToSymbolsList(selectedName,selectedValue);
					}
				 }
			}
			// The dialog's panel and window are released whether or not OK was pressed.
			p.cleanup(); 
			function.exit();
  		} // addSymbol


        public void editSymbol()
        {
			Function function = unit.entry(entryOf.Public, "editSymbol()");
		
			sourceButton = editButton;
			if (thePool==null)
			{
				thePool = new PBasedPanelDataPool();
			}
				
		    // A row must be selected; the Edit button is enabled only while syncButtons sees one.
		    String name= (String)symbolList.getModel().getValueAt(symbolList.getSelectedRow(),0);
		    String value=(String)symbolList.getModel().getValueAt(symbolList.getSelectedRow(),1);
		    if (name!=null)
		    {
				 // Only initial values are set, and a null cell leaves the pool's earlier entry in
				 // place.
				 thePool.setInitialValue( "Name",name);
			}
			if (value!=null)
			{
				thePool.setInitialValue( "Value",value); 
			}

		    NavigatorPropertiesSymbolsDialog p = new NavigatorPropertiesSymbolsDialog( 
					(Container)SwingUtilities.getRoot(sourceButton),
			       sourceButton,bundle.getString("KFWz003193b"),thePool); 
		    p.setVisible(true); 
		    if(p.okPressed() )
		    {
			   String selectedName = (String)thePool.getCurrentValue( "Name");
			   String selectedValue = (String)thePool.getCurrentValue( "Value");
			   // The old row is removed before the edited pair is appended, so an edited symbol
			   // moves to the end: editing row 0 of three rows leaves it as row 2. If the new name
			   // or value is empty, the old row is still removed and nothing replaces it.
			   removeSymbol();
			   if (selectedName!=null)
				{
					if (selectedValue!=null)
					{
						 addToSymbolsList(selectedName,selectedValue);
					}
				}
		    }
			p.cleanup(); 
			function.exit();

         }//editSymbol


		public void removeSymbol()
		{
			Function function = unit.entry(entryOf.Public, "removeSymbol()");
		
			// getSelectedRow must be 0 or more here; syncButtons then disables Edit and Remove if
			// no selection remains.
			DefaultTableModel model=(DefaultTableModel)symbolList.getModel();
			model.removeRow(symbolList.getSelectedRow());
			symbolList.setModel(model);
			syncButtons(); 
			function.exit();

		}//removeSymbol

		public void addToSymbolsList(String name,String value)
		{
			Function function = unit.entry(entryOf.Public, "addToSymbolsList(String, String)");
	
			// name and value must be non-null, because equals is called on them; empty strings are
			// skipped without notice.
			if (!name.equals("") && !value.equals(""))
			{	
                DefaultTableModel model=(DefaultTableModel)symbolList.getModel();
			    Object[] list={name,value};
				model.addRow(list);
				symbolList.setModel(model);
		  	    syncButtons(); 
			}
			function.exit();

			
		}

	

	/**
	 * The adapter must be a NavigatorItemPropertiesDialog, or the cast throws ClassCastException;
	 * it is stored in a static field shared by all instances.
	 */
	void setDialog(DialogAdapter adapter)
	{
		dialog = (NavigatorItemPropertiesDialog)adapter;
		
	} // setDialog


	
	// ---
	// C o n t r o l
	// ---

	public void setData(Object o)
	{
		Function function = unit.entry(entryOf.Public, "setData(Object)");

		// set value on the panel
		if(o instanceof PBasedPanelDataPool )
		{
				thePool =(PBasedPanelDataPool)o;
				super.setData(o);
		}
		// Parsed rows are appended to whatever the model already holds.
		DefaultTableModel model=(DefaultTableModel)symbolList.getModel();
		String symdefList ; 

		// One array is reused for every row; DefaultTableModel.addRow copies it into a new Vector,
		// so earlier rows are not overwritten.
		Object data[] = new String[2];
		// The symbol list is read only when the "-5015" entry is a String; any other value leaves
		// the table as it was.
		Object sym= thePool.getCurrentValue("-5015");
	 	if (sym instanceof String)
		{
				symdefList=(String)sym;

				SegmentedString list = new SegmentedString(symdefList);
				Enumeration e = list.elements();
				if (e != null)
				{
					while( e.hasMoreElements())
					{
						String nvPairs = (String)(e.nextElement());
						// Each segment is itself a SegmentedString whose first two elements are
						// the name and the value; a segment missing either is skipped.
						SegmentedString pair = new SegmentedString(nvPairs);
						String name = pair.popFront();
						String value = pair.popFront();
						if(name!= null && value != null)
						{
							data[0] = name;
							data[1] = value;
							model.addRow(data);
						}
					}
				}
				if (model.getRowCount() > 0)
				{
					// Selecting the first row fires the selection listener, which enables Edit and
					// Remove.
					symbolList.getSelectionModel().setSelectionInterval(0, 0);
				}
				symbolList.setModel(model);
		}
		function.exit();

  }// setData	


   public void getData()
   {
 	  Function function = unit.entry(entryOf.Public, "getData()");

      super.getData();
	  symdefList =getCurrentSymbolValue();
	  thePool.setCurrentValue("-5015", symdefList);
	  function.exit();
		
	}

 public static String  getSymbolList()
 {
	return symdefList;	
 }

  
 private String getCurrentSymbolValue() 
 {
	Function function = unit.entry(entryOf.Public, "getCurrentSymbolValue()");
	
	SegmentedString symbols = new SegmentedString();
	String result = symbols.toString();

	if ((symbolList != null)&&(symbolList.getRowCount() >= 1))
	{
		for (int row = 0; row < symbolList.getRowCount(); row++)
		{
			String symName = (String)symbolList.getModel().getValueAt(row, 0);
			String symValue= (String)symbolList.getModel().getValueAt(row, 1);
			SegmentedString pair = new SegmentedString();
			// Each row becomes a two-element SegmentedString, name first, whose text is appended
			// as one element of the outer list; setData reverses this with two popFront calls.
			pair.pushFront(symName);
			pair.pushBack(symValue);
	 		symbols.pushBack(pair.toString());
		}
		result =symbols.toString();
   	}
	return (String)function.exitFunction(result);
 }
 

	
	public void cleanup()
	{
 		Function function = unit.entry(entryOf.Public, "cleanup()");

		// The listener is detached before the buttons are dropped, so the buttons no longer hold
		// this handler.
		if (buttonListener != null)
		{
			addButton.removeActionListener(buttonListener);
			editButton.removeActionListener(buttonListener);
			removeButton.removeActionListener(buttonListener);
			buttonListener = null;

		}
		cPanel.cleanup();
		cPanel= null;
		dialog = null;
		// thePool, symbolList and symdefList are static, so clearing them here clears them for
		// every instance and makes getSymbolList return null.
		thePool = null;
		bundle = null;
		rootPanel = null;
		nameLabel = null;
     	valueLabel=null;
		addButton = null;
		editButton = null;
		removeButton = null;
		scroller = null;
		symbolList= null;
		symdefList = null;
		super.cleanup();
		
		function.exit();
		
	} // cleanup
		
	
	
} // class NavigatorPropertiesSymbolsPanelHandler
