/*
 * Binds a three-way choice (default row count, all rows, or a typed count) to the PULLTYPE and
 * PULLSIZE entries of a panel data pool. afterPanelBuilt must run first: it looks up the named
 * components, groups the radios, installs the listeners and reads the default count from the
 * cnp.databus.pageSize property. setData then selects a radio from the pool, and getData writes
 * the current choice back. An action listener enables the count field only for the typed-count
 * choice, a key listener filters typed characters, and isValid rejects that choice when the field
 * is empty.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PullsizePanelHandler extends CPanelBaseHandler implements KfwIds
{
	/**
	 * Trace unit shared by every instance; each public method opens a Function from it and exits
	 * that Function before returning.
	 */
	static Unit unit = null;

	// init static unit object
	static
	{
		unit = new Unit("PullsizePanelHandler", "candle.fw.pres", "1.2");
	}

	/**
	 * PULLSIZE
	 */
	public static final int PULLSIZE = 100;

	/**
	 * Holds the PULLSIZETEXT label template that afterPanelBuilt formats with the default count.
	 */
	private Bundle bundle = null;
	private CPanel panel  = null;

	private JPanel panelRoot            = null;
	private ButtonGroup buttonGroup     = null;
	private JRadioButton dfltRowsRadio  = null;
	private JRadioButton allRowsRadio   = null;
	private JRadioButton nRowsRadio     = null;
	private JLabel pullDefault          = null;

	/**
	 * Six-character count field, read only when the N-rows radio is selected.
	 */
	private FixedLengthTextField localPullSize = null;

	private PullSizeListener pullSizeListener =
		null;

	private PullSizeKeyListener pullSizeKeyListener =
		null;

	/**
	 * Starts at 100 and is replaced in afterPanelBuilt by a positive property value; getData
	 * writes it as the size for the default choice.
	 */
	private int defaultPullSize = PULLSIZE;

	/**
	 * Set only by setData when it receives a pool; while it is null, setData and getData leave the
	 * radios and the pool untouched.
	 */
	private PBasedPanelDataPool dataPool;

	/**
	 * TYPE_DFLT_ROWS
	 */
	public static final int TYPE_DFLT_ROWS = 0;
	/**
	 * TYPE_ALL_ROWS
	 */
	public static final int TYPE_ALL_ROWS = 1;
	/**
	 * TYPE_N_ROWS
	 */
	public static final int TYPE_N_ROWS = 2;

	/**
	 * PullsizePanelHandler
	 */
	public PullsizePanelHandler()
	{
		super();

		bundle = KfwBundle.getBundle();
	}

	/**
	 * afterPanelBuilt
	 */
	public void afterPanelBuilt()
	{
		Function function        = unit.entry(entryOf.Public,
		  "afterPanelBuilt()");

		// The base handler's work runs before any component is fetched by name from the panel.
		super.afterPanelBuilt();

		// get the panel
		panel = tPanel();

		// Each cast requires the named component in the panel to have that Swing type, otherwise a
		// ClassCastException is thrown.
		panelRoot               = (JPanel) panel.getComponent("Root");
		dfltRowsRadio           = (JRadioButton) panel.getComponent("RADIO_DFLT_ROWS");
		allRowsRadio            = (JRadioButton) panel.getComponent("RADIO_ALL_ROWS");
		nRowsRadio              = (JRadioButton) panel.getComponent("RADIO_N_ROWS");
		pullDefault             = (JLabel)panel.getComponent("PULLSIZETEXT");

		localPullSize           = (FixedLengthTextField)panel.getComponent("LOCAL_PULLSIZE");

		// Default-rows selection is the starting state until setData applies the pool's type.
		dfltRowsRadio.setSelected(true);

		// Grouping makes the three radios mutually exclusive, so at most one of the isSelected
		// checks in getData can be true.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(dfltRowsRadio);
		buttonGroup.add(allRowsRadio);
		buttonGroup.add(nRowsRadio);

		// Six digits cap the typed count at 999999, which fits in an int, so parseInt in getData
		// cannot overflow on digit-only text.
		localPullSize.setMaxLength(6);
		localPullSize.setColumns(6);

		// One listener instance serves all three radios, so any selection change re-evaluates
		// which controls are enabled.
		pullSizeListener = new PullSizeListener();
		nRowsRadio.addActionListener(pullSizeListener);
		allRowsRadio.addActionListener(pullSizeListener);
		dfltRowsRadio.addActionListener(pullSizeListener);

		pullSizeKeyListener = new PullSizeKeyListener();
		localPullSize.addKeyListener(pullSizeKeyListener);

		// read default pull size from properties

		String tempValue = CNPGlobalAppContext.getProperty("cnp.databus.pageSize");
		// With no property the default stays 100; a non-numeric value makes parseInt throw a
		// NumberFormatException out of afterPanelBuilt.
		if (tempValue != null) {
			defaultPullSize = Integer.parseInt(tempValue);
		}
		// A zero or negative property, for example "0" or "-5", falls back to 100.
		if (defaultPullSize <= 0) {
			defaultPullSize = PULLSIZE;
		}
		// For example, a property of 500 fills the template with "500"; a value of 2147483646 or
		// more leaves the label text unformatted.
		if (defaultPullSize < Integer.MAX_VALUE -1) // the label shows the value only when the default is not the "all rows" size
		{
			String origText = bundle.getString("PULLSIZETEXT");
			String[] objs = {String.valueOf(defaultPullSize)};
			pullDefault.setText(FixMessageFormat.format(origText, objs));
		}

		// exit from method
		function.exit();
	}
	// afterPanelBuilt

	/**
	 * setData
	 *
	 * @param value Object
	 */
	public void setData(Object value)
	{
		// Pushes the pool's PULLTYPE and PULLSIZE into the radios and the count field.
		Function function       = unit.entry(entryOf.Public,"setData(Object)");

		// setup to receive events
		if (value instanceof PBasedPanelDataPool)
		{
			dataPool = (PBasedPanelDataPool)value;

			super.setData(value);
		}

		if (dataPool != null)
		{
			// The current value takes precedence over the initial one; both entries are read as
			// Integer objects.
			Integer thePullType = (Integer)dataPool.getInitialValue("PULLTYPE");
			Integer work = (Integer)dataPool.getCurrentValue("PULLTYPE");

			int pullType = 0;

			// Example: current value null and initial value 2 selects the N-rows radio.
			if ((work == null) && (thePullType != null))
			{
				pullType = thePullType.intValue();
			}
			else if (work != null)
			{
				pullType =  work.intValue();
			}
			else
			{
				// When neither value is set, the pool is seeded with the default type and
				// defaultPullSize, and pullType stays 0, so the default radio is selected.
				dataPool.setCurrentValue("PULLTYPE",
				  new Integer(TYPE_DFLT_ROWS));
				dataPool.setCurrentValue("PULLSIZE",
				  new Integer(defaultPullSize));
			}

			// A type outside 0 to 2 leaves the radio selection as it was.
			switch (pullType)
			{
			case TYPE_DFLT_ROWS:
				dfltRowsRadio.setSelected(true);
				break;

			case TYPE_ALL_ROWS:
				allRowsRadio.setSelected(true);
				break;

			case TYPE_N_ROWS:

				{
					nRowsRadio.setSelected(true);

					// The size follows the same current-over-initial order; if both are null, the
					// field keeps its existing text.
					Integer thePullSize = (Integer)dataPool.getInitialValue("PULLSIZE");
					work = (Integer)dataPool.getCurrentValue("PULLSIZE");
					if ((work == null) && (thePullSize != null))
					{
						localPullSize.setText(String.valueOf(thePullSize.intValue()));
					}
					else if (work != null)
					{
						function.print(work.toString());
						localPullSize.setText(work.toString());
					}
				}
				break;

			default:
				break;
			}
		}

		// exit from method
		function.exit();
	}

	/**
	 * Writes the selected radio's type and size into the pool, after the base handler has
	 * collected its component data.
	 */
	public void getData()
	{
		Function function = unit.entry(entryOf.Public,"getData()");

		// call super to get component data
		super.getData();

		// If none of the radios is selected, type 0 and size 0 are written.
		int pullType = 0;
		int pullSize = 0;

		// extract data
		if (dataPool != null)
		{
			if (dfltRowsRadio.isSelected())
			{
				pullType = TYPE_DFLT_ROWS;
				pullSize = defaultPullSize;
			}
			else if (allRowsRadio.isSelected())
			{
				pullType = TYPE_ALL_ROWS;
				// All rows is stored as Integer.MAX_VALUE - 1, which is the same threshold
				// afterPanelBuilt uses to decide whether the label shows a number.
				pullSize = new Integer(Integer.MAX_VALUE-1);
			}
			else if (nRowsRadio.isSelected())
			{
				pullType = TYPE_N_ROWS;
				// This relies on isValid having rejected an empty field, because parseInt throws a
				// NumberFormatException on "".
				pullSize = Integer.parseInt(localPullSize.getText());
			}

			dataPool.setCurrentValue("PULLTYPE", new Integer(pullType));
			dataPool.setCurrentValue("PULLSIZE", new Integer(pullSize));
		}

		// exit from method
		function.exit();
	}

	/**
	 * PullSizeListener
	 */
	private class PullSizeListener implements ActionListener
	{
		/**
		 * actionPerformed
		 *
		 * @param event ActionEvent
		 */
		public void actionPerformed(ActionEvent event)
		{
			// The count field is enabled only for N rows, and the default-size label is enabled
			// only for default rows.
			localPullSize.setEnabled(nRowsRadio.isSelected());
			pullDefault.setEnabled(dfltRowsRadio.isSelected());
			if(nRowsRadio.isSelected())
			{
				// The focus request is queued to run after the current action event has been
				// handled, instead of being made while that event is still being handled.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						localPullSize.requestFocus();
					}
				});
			}
		}
	}

	/**
	 * isValid
	 *
	 * @return boolean
	 */
	public boolean isValid()
	{
		boolean result    = true;
		Function function = unit.entry(entryOf.Public,"isValid()");

		// Only an empty field with N rows selected is invalid; a field containing "0" passes, and
		// the beep signals the rejection.
		if ((nRowsRadio.isSelected()) && (localPullSize.getText().length() == 0))
		{
			// requirement was not satisfied, beep
			localPullSize.getToolkit().beep();
			result = false;
		}

		return function.exitFunction(result);
	}

	/**
	 * PullSizeKeyListener
	 */
	private class PullSizeKeyListener extends KeyAdapter
	{
		/**
		 * keyTyped
		 *
		 * @param e KeyEvent
		 */
		public void keyTyped(KeyEvent e)
		{
			// Editing keys and control characters set func. The second switch lets digits through
			// and, when func is false, beeps at any other character and consumes it.
			char ch = e.getKeyChar();
			boolean func = false;

			switch (e.getKeyCode())
			{
				case KeyEvent.VK_BACK_SPACE :

				case KeyEvent.VK_CLEAR :

				case KeyEvent.VK_HOME :

				case KeyEvent.VK_LEFT :

				case KeyEvent.VK_RIGHT :

				case KeyEvent.VK_DELETE :

				case KeyEvent.VK_INSERT :
					func = true;
					break;

				// Typed control characters such as backspace count as allowed here.
				default :

					// control characters are allowed
					if (Character.getType(ch) == Character.CONTROL)
					{
						func = true;
					}

					break;
			}

			switch (ch)
			{
				case '0' :

				case '1' :

				case '2' :

				case '3' :

				case '4' :

				case '5' :

				case '6' :

				case '7' :

				case '8' :

				case '9' :
					break;

				// Consuming the event keeps the character out of the field.
				default :

					// handle other characters
					if (func == false)
					{
						// beep
						java.awt.Toolkit
							tk = ((JTextField)e.getSource()).getToolkit();

						// beep as appropriate
						tk.beep();

						// do not process character
						e.consume();
					}
					break;
			}
		}
		// keyTyped
	}
	// PullSizeKeyListener

	/**
	 * cleanup
	 */
	public void cleanup()
	{
		// free up panel
		panel.cleanup();
		// The panel is cleaned up before the handler's references to it and its components are
		// dropped.
		panel = null;

		panelRoot            = null;
		buttonGroup          = null;

		// Both listeners are added together in afterPanelBuilt, so one null check covers removing
		// both.
		if (pullSizeListener != null)
		{
			nRowsRadio.removeActionListener(pullSizeListener);
			allRowsRadio.removeActionListener(pullSizeListener);
			dfltRowsRadio.removeActionListener(pullSizeListener);
			pullSizeListener = null;

			localPullSize.removeKeyListener(pullSizeKeyListener);
			pullSizeKeyListener = null;
		}

		dfltRowsRadio        = null;
		allRowsRadio         = null;
		nRowsRadio           = null;
		localPullSize         = null;
		pullDefault          = null;

		bundle               = null;

		// The base cleanup runs last, after this handler has released its own references.
		super.cleanup();

		return;
	}
	// cleanup
}
// PullsizePanelHandler
