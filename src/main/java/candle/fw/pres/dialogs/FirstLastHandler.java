package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.util.swing.JCSpinNumberBox;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
* FirstLastHandler -Controller driving the first/last selection panel
*/
public class FirstLastHandler extends CPanelBaseHandler implements KfwIds, ChangeListener
{
	/**
	 * One trace unit shared by all instances; every public method opens a Function from it and
	 * must call exit on each return path.
	 */
	private static Unit unit=null;
	static {
		unit = new Unit("FirstLastHandler", "candle.fw.pres.dialogs", "1.1");
	}

	/**
	 * Prefixes written into the function string and matched by setData when reading the stored
	 * value back.
	 */
	private static final String FIRST_FUNCTION = "FIRST";
	private static final String LAST_FUNCTION = "LAST";
	
	private CPanel cPanel = null;
	private Bundle bundle = null;
	private javax.swing.JPanel rootPanel = null;
	private PBasedPanelDataPool thePool = null;
	private JRadioButton none = null;
	private JRadioButton first = null;
	private JRadioButton last= null;
	private JCSpinNumberBox count = null;


	/**
	 * FirstLastHandler default constructor.
	 * 
	 */
	public FirstLastHandler()
	{
		super();
		
		bundle = KfwBundle.getBundle();

	}
	
	
	/**
	 * beforePanelBuilt - Initialize before CPanel is built.
	 *
	 * Derived classes can inject additional producers into the dialog in this method.
	 * 
	 * Override method for superclass to do panel-unique item building.
	 *
	 * @param dialog the PanelDialog that owns the panel.
	 */
	public void beforePanelBuilt( CPanelDialog dialog )
	{
		// Unused; kept in the same shape as the other traced methods.
		Object retval = null;
		Function function = unit.entry(entryOf.Public,"beforePanelBuilt()");
		
		super.beforePanelBuilt(dialog);
		
		// bind the NumberSpinnerProducer to the dialog
	   dialog.add( new NumberSpinnerProducer(), "Count" );

		function.exit();
		
	}
	/**
	 * afterPanelBuilt - Initialize after CPanel is built.  
	 *
	 * Override method for superclass to finish all init activities.
	 */
	public void afterPanelBuilt()
	{
		Object retval = null;
		Function function = unit.entry(entryOf.Public,"afterPanelBuilt()");
		
		super.afterPanelBuilt();
	
		
		cPanel = tPanel();
		
		// Component names must match the names used in the serialized panel; a missing name leaves
		// the field null.
		rootPanel = (javax.swing.JPanel)cPanel.getComponent("Root");
		none = (javax.swing.JRadioButton)cPanel.getComponent("None");
		first = (javax.swing.JRadioButton)cPanel.getComponent("First");
		last = (javax.swing.JRadioButton)cPanel.getComponent("Last");
		
		// Only the None button is observed: the radio group deselects None whenever First or Last
		// is chosen, so its change events are enough to track all three.
		none.addChangeListener(this);
		// Selecting None here fires stateChanged, which disables the spinner until First or Last
		// is picked.
		none.setSelected(true);
		
		function.exit();
	}
	
	/**
	 * stateChanged - Monitors the radio buttons setting the enabled
	 *                state of the number spinner.
	 * @param e
	 */
	public void stateChanged(final ChangeEvent e) {
		
		Object retval = null;
		Function function = unit.entry(entryOf.Public,"stateChanged( ChangeEvent )");
		
		// Requires count to be built already, which happens while the panel is built, before
		// afterPanelBuilt adds the listener.
		if(none.isSelected()){
			count.setEnabled(false);
		} else {
			count.setEnabled(true);
		}
		
		function.exit();
	}
	/**
	 * setData 
	 *
	 * Override method for superclass to do panel-unique item building.
	 *
	 * @param data Object containing the data that needs to be moved to the fields.
	 */
	public void setData( Object data )
	{
		Object retval = null;
		Function function = unit.entry(entryOf.Public,"setData(Object)");
		
		if ( data instanceof PBasedPanelDataPool )
		{
			thePool = (PBasedPanelDataPool)data;

			super.setData( data );  //This must preceed any setting of data items

			// The stored value has the form written by setFunctionString, e.g. "LAST(25)" selects
			// Last and sets the count to 25.
			String temp = (String)thePool.getInitialValue("-17032");

			if (temp != null) {
				
				// LAST is tested before FIRST, so a value containing both ends with First
				// selected.
				if (temp.indexOf("LAST") > -1)
					last.setSelected(true);
				
				if (temp.indexOf("FIRST") > -1)
					first.setSelected(true);
				
				// Takes the text between the first "(" and the first ")"; "FIRST( 7 )" gives " 7
				// ", trimmed to "7".
				temp = temp.substring(temp.indexOf("(") + 1, temp.indexOf(")"));
				String value = temp.toString().trim();
				// The number must parse as an integer, or a NumberFormatException is thrown.
				count.setValue(new Integer(value));
				
			}
		}
		
		function.exit();
	}

	/**
	 * getData -
	 *
	 * Override method for superclass to get the first last selection
	 * from the screen and store it in the Pool for later retrieval.
	 */
	public void getData()
	{
		Object retval = null;
		Function function = unit.entry(entryOf.Public,"getData()");
	
		super.getData();
		// With None selected, null is stored under the same key.
		thePool.setCurrentValue("-17032", setFunctionString());
			
		function.exit();
	}

	
	/**
	 * setFunctionString - 
	 * 
	 * builds the function string from the current selection and count
	 */
	public String setFunctionString () {		
		
		Object retval = null;
		Function function = unit.entry(entryOf.Public,"setFunctionString ()");
		
		// At most one of First and Last is selected in the radio group, so the buffer holds one
		// entry, e.g. "FIRST(10)".
		StringBuffer buff = new StringBuffer();
		String functionBuffer = null;
		
		if (first.isSelected()) {
			buff.append(FIRST_FUNCTION);
			buff.append("(");
            buff.append(count.getValue());
			buff.append(")");
			functionBuffer = buff.toString();
		}
		
		if (last.isSelected()) {
			buff.append(LAST_FUNCTION);
			buff.append("(");
            buff.append(count.getValue());
			buff.append(")");
			functionBuffer = buff.toString();
		}
		
		return (String)function.exitFunction(functionBuffer);
	}
	

	/**
	 * A NumberSpinnerProducer is a CPanelComponentProducer added to the dialog. It builds
	 * the count spinner.
	 */

		private class NumberSpinnerProducer extends CPanelComponentProducer
		{

			public NumberSpinnerProducer()
			{
				name = "Count";
			}

			public JComponent build( CPanelTreeNode node, CPanelDialog dialog, boolean alt, CPanel panel )
			{
			    count = new JCSpinNumberBox();
			    
				// The count is limited to 1..999 and starts at 10 until setData supplies a stored
				// value.
				count.setValueRange(new Integer(1), new Integer(999));
				count.setContinuousScroll(true);
				count.setEditable(true);
				count.setValue(new Integer(10));
				
				return count;
			}

		}
	/**
	 * cleanup - 
	 */
	public void cleanup()
	{
		Object retval = null;
		Function function = unit.entry(entryOf.Public,"cleanup()");
		
		// cleanup assumes afterPanelBuilt has run; otherwise cPanel is null here.
		cPanel.cleanup();
		if(none!=null)
			none.removeChangeListener(this);
		
		//lets clean up everything
		cPanel = null;
		thePool = null;
		rootPanel = null;
		bundle = null;
		none = null;
		first = null;
		last = null;
		count = null;
		
		super.cleanup();

		function.exit();
	}
}
