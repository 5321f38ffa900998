/*
 * Abstract text field that opens a configuration dialog, supplied by the subclass through
 * popDialog, when the user double-clicks it with the left button or when it first gains focus
 * while still empty. The constructor registers both listeners. The focus listener removes itself
 * on its first focus gain, so later focus changes never open the dialog. finalize detaches the
 * mouse listener and drops both adapter references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class FunctorTextComponent extends JTextField implements FactoryBased
{
	static Unit unit=null;
	static {
		unit = new Unit("FunctorTextComponent", "candle.fw.pres.dialogs", "1.1");
	}

	 /**
    * registers the mouse and focus listeners that open the dialog.
    */
	public FunctorTextComponent()
	{
		Object retval = null;
		Function function = unit.entry(entryOf.Public, "FunctorTextComponent");
		// The adapters are kept in fields so that finalize can remove the mouse listener and the
		// focus adapter can remove itself by reference.
		mma = new myMouseAdapter();
		mfa = new myFocusAdapter();
		this.addMouseListener(mma);
		this.addFocusListener(mfa);
		
		function.exit();
	}
	
	/* (non-Javadoc)
	 * @see candle.fw.model.FactoryBased#initialize(candle.fw.model.MutablePBased)
	 */
	public Object initialize( MutablePBased pbased ) throws InvalidObjException
	{
		// The pbased argument is ignored; the component itself is the initialized object.
		return this;
	}

	public void finalize() throws Throwable
	{
		Object retval = null;
		Function function = unit.entry(entryOf.Private, "finalize");

		// Only the mouse listener is removed here, because the focus adapter already detaches
		// itself on the first focus gain.
		removeMouseListener(mma);
		mma = null;
		mfa = null;
		super.finalize();
		
		function.exit();

	}


	public abstract void popDialog();
	private myMouseAdapter mma;
	private myFocusAdapter mfa;
	
	   class myMouseAdapter extends MouseAdapter
	   {
	   	public void mouseReleased(MouseEvent theEvent)
	   	{
	   		if(SwingUtilities.isLeftMouseButton(theEvent))
	   		{
	   			// Only a count of exactly 2 opens the dialog: a single release (count 1) or a
	   			// triple click (count 3) does nothing.
	   			if(theEvent.getClickCount() == 2)
	   			{
	   				//get the configuration dialog.
	   				popDialog();
	   			}
	   		}
	   	}
	   }
	   
	   class myFocusAdapter extends FocusAdapter
	   {
		   public void focusGained(FocusEvent fe)
		   {
			   //react only to the first focus gain, so remove now.
			   removeFocusListener(mfa);

			   //open the dialog only while no text has been set yet.
			   if( getText().length() == 0 )
			   {
				   popDialog();
			   }
		   }
	   }
}
