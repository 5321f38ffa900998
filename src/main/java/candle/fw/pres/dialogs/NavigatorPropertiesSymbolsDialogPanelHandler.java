package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.wizards.LinkWizard;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
	Panel handler to validate content of Dialog box .
	This class gets called when Cpanel gets built.It is used by
	NavigatorPropertiesSymbolsdialog.
*/
public  class NavigatorPropertiesSymbolsDialogPanelHandler  extends CPanelBaseHandler implements KfwIds
{

	// ---
	// T r a c i n g
	// ---

	static private Unit unit = null;
	static
	{
		unit = new Unit("NavigatorPropertiesSymbolsDialogPanelHandler", "candle.fw.pres.dialogs", "1.1");
	}
	
	
	// ---
	// C o n s t a n t s
	// ---

	/**
	 * index for the this.name attribute so that its focus can
	 * be set at the correct time.
	 */
	public static final int NAME_FIELD = 0;
	/**
	 * Used by setFocus; any other index leaves the focus unchanged.
	 */
	public static final int VALUE_FIELD = 1;

		
	// ---
	// I n s t a n c e   V a r i a b l e s
	// ---
	
	private DialogAdapter dialog = null;
	private CPanel cPanel = null;
	private Bundle bundle;
	private JPanel basePane;
	
	private JTextField name;
	private JTextField value;
	private PBasedPanelDataPool thePool;



	public NavigatorPropertiesSymbolsDialogPanelHandler() 
	{
		Function function = unit.entry(entryOf.Public, "NavigatorPropertiesSymbolsDialogPanelHandler()");
		
		bundle = KfwBundle.getBundle();
		
		function.exit();

	} // constructor





	// ---
	// D i a l o g   P a n e   H a n d l e r   S u p p o r t
	// ---

	/*
		IPanelHandler
	*/


	/**
		Called after the panel has been built; stores the references to
		the name and value fields.
	*/
	public void afterPanelBuilt()
	{
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");

		super.afterPanelBuilt();
	
		// remember the panel
		cPanel = tPanel();

		// store the component references
		name  = (JTextField)cPanel.getComponent("Name");
	     ((AbstractDocument)name.getDocument()).setDocumentFilter(new Latin1DocumentFilter());
		// The filter is only on the name field, so names are limited to Latin-1 input while values
		// are not.
		value = (JTextField)cPanel.getComponent("Value");

	
		function.exit();

	} // afterPanelBuilt




	public void setData(Object model)
	{
			Function function = unit.entry(entryOf.Public, "setData(Object)");
		
				// remember the pool and pass it on to the panel
			if(model instanceof PBasedPanelDataPool )
			{
				
				// Non-pool models are ignored entirely, so neither the stored pool nor the panel
				// is updated.
				thePool =(PBasedPanelDataPool)model;	
				super.setData(model);		
			}		
			function.exit();
	} // setData	


 
 
 	public void setFocus(int where)
	{
		JComponent comp = null;
		
		switch(where)
		{
			case NAME_FIELD:
				comp = name;
			break;
			case VALUE_FIELD:
				comp = value;
			break;
		}
			
		if (comp != null) comp.requestFocus();
			
	} // setFocus
 
 
	// ---
	// C o n t r o l
	// ---

	public boolean isValid()
	{
		Function function = unit.entry(entryOf.Public, "isValid()");
		
		boolean ok = true;
		String ident = null;
		try
		{
			// dialog must have been set through setDialog before validation, otherwise this throws
			// and is reported as a failed field.
			PropertyContextPool properties = dialog.getNavigator().getPropertyPool();
			
			// get the resource
			ident = KfwBundle.getBundle().getString("KFWf003");
			// ident is set before each evaluation so that the error dialog titles the field that
			// threw. If the lookup itself throws, ident still names the previous field, or is
			// null.
			properties.evaluate(name.getText());
			
			// get the resource
			ident = KfwBundle.getBundle().getString("KFWf039");
			properties.evaluate(value.getText());
			
			// Let the LinkWizard pop it up, if it evaluates
			LinkWizard.popupExpressionValue(cPanel, value.getText(), properties);
		}
		catch (Exception exc)
		{
			// report the field that failed to evaluate
			JOptionPane.showMessageDialog(name, exc.getMessage(), ident, JOptionPane.ERROR_MESSAGE);
			ok = false;
		}
		return function.exitFunction(ok);
	
	} // isValid

	public void getData()
	{
		Function function = unit.entry(entryOf.Public, "getData()");

		super.getData();
		
		function.exit();
		
	}
	
	
	/**
	 * Package-private so that only the owning dialog wires itself in.
	 */
	void setDialog(DialogAdapter adapter)
	{
		dialog = adapter;
		
	} // setDialog

	
	public void cleanup()
	{
		Function function = unit.entry(entryOf.Public, "cleanup()");
		
		super.cleanup();

		
		if (basePane != null)
		{
			basePane.removeAll();
			basePane = null;
		}
		
		
		if (cPanel != null)
		{
			cPanel.cleanup();
			cPanel = null;
		}

        dialog = null;
		bundle = null;
        thePool=null; 
		name= null;
		value=null;

		function.exit();
		
	} // cleanup
		
	
	
} // class NavigatorPropertiesSymbolsDialogPanelHandler
