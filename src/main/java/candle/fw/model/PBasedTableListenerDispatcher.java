package candle.fw.model;

import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
 * Provides a general dispatching mechanism so that clients can add and remove listeners from a table, and notify the
 * listeners of changes in the table.
 * <p>
 * The class derives from the basic dispatcher capabilities of ListenerDispatcher, with specific methods to match the
 * PBasedTable.Listener interface. This class is not normally used directly, but instead is invoked by a PBasedTable.
 */
public class PBasedTableListenerDispatcher extends PBasedSequenceListenerDispatcher implements PBasedTable.Listener

{

	public static final String copyright = "Licensed Materials-Property of Sample Vendor\n" + //$NON-NLS-1$
			"5724-C04\n" + //$NON-NLS-1$
			"Copyright Sample Vendor 1998,2021 All Rights Reserved\n" + //$NON-NLS-1$
			"US Govt Users Restricted Rights-Use,duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract w/Sample Vendor"; //$NON-NLS-1$


	// kept apart from the element event kinds of the sequence dispatcher (0..5)
	private static final int COLUMN_ADDED = 6;
	private static final int COLUMN_REMOVED = 7;
	private static final int CELL_REPLACED = 8;

	/**
	 * @see Listener
	 */
	public void elementAdded(PBasedEvent event)
	{
		super.elementAdded(event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void elementsAdded(PBasedEvent event)
	{
		super.elementsAdded(event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void elementRemoved(PBasedEvent event)
	{
		super.elementRemoved(event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void elementsRemoved(PBasedEvent event)
	{
		super.elementsRemoved(event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void elementReplaced(PBasedEvent event)
	{
		super.elementReplaced(event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void elementsReplaced(PBasedEvent event)
	{
		super.elementsReplaced(event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void columnAdded(PBasedEvent event)
	{
		dispatch(COLUMN_ADDED, event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void columnRemoved(PBasedEvent event)
	{
		dispatch(COLUMN_REMOVED, event);
	}

	/**
	 *
	 * @see Listener
	 */
	public void cellReplaced(PBasedEvent event)
	{
		dispatch(CELL_REPLACED, event);
	}

	/**
	 *
	 * @see ListenerDispatcher
	 */
	protected void dispatch(Object kind, ListenerEvent event, EventListener listener)
	{
		switch (((Integer) kind).intValue())
		{

		case COLUMN_ADDED:
			((PBasedTable.Listener) listener).columnAdded((PBasedEvent) event);
			break;
		case COLUMN_REMOVED:
			((PBasedTable.Listener) listener).columnRemoved((PBasedEvent) event);
			break;
		case CELL_REPLACED:
			((PBasedTable.Listener) listener).cellReplaced((PBasedEvent) event);
			break;
		default:
			// Kinds this class does not handle fall through to the sequence dispatcher, which
			// handles the element events 0..5.
			super.dispatch(kind, event, listener);
			break;

		}
	}
}
