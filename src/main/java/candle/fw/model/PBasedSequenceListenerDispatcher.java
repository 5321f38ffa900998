/*
 * Fans each PBasedSequence.Listener callback out to the registered listeners through the inherited
 * ListenerDispatcher machinery. Each public callback tags its event with an integer kind code and
 * hands it to the two-argument dispatch. The three-argument dispatch then switches on that code to
 * call the matching method on one listener. The table dispatcher subclass adds codes 6 to 8 and
 * passes any other code back here.
 */
package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;

import java.util.EventListener;

/**
 * The implementation of the PBasedSequence.Listener interface that dispatched any events to all its registered
 * listeners.
 */

public class PBasedSequenceListenerDispatcher extends ListenerDispatcher implements PBasedSequence.Listener

{

	/**
	 * Codes 0 to 5 must stay distinct from the table dispatcher's 6 to 8, because that subclass
	 * forwards every code it does not recognise to this class.
	 */
	private static final int ELEMENT_ADDED = 0;
	private static final int ELEMENTS_ADDED = 1;
	private static final int ELEMENT_REMOVED = 2;
	private static final int ELEMENTS_REMOVED = 3;
	private static final int ELEMENT_REPLACED = 4;
	private static final int ELEMENTS_REPLACED = 5;

	/**
	 * @see PBasedSequence.Listener
	 */
	public void elementAdded(PBasedEvent event)
	{
		dispatch(ELEMENT_ADDED, event);
	}

	/**
	 *
	 * @see PBasedSequence.Listener
	 */
	public void elementsAdded(PBasedEvent event)
	{
		dispatch(ELEMENTS_ADDED, event);
	}

	/**
	 *
	 * @see PBasedSequence.Listener
	 */
	public void elementRemoved(PBasedEvent event)
	{
		dispatch(ELEMENT_REMOVED, event);
	}

	/**
	 *
	 * @see PBasedSequence.Listener
	 */
	public void elementsRemoved(PBasedEvent event)
	{
		dispatch(ELEMENTS_REMOVED, event);
	}

	/**
	 *
	 * @see PBasedSequence.Listener
	 */
	public void elementReplaced(PBasedEvent event)
	{
		dispatch(ELEMENT_REPLACED, event);
	}

	/**
	 *
	 * @see PBasedSequence.Listener
	 */
	public void elementsReplaced(PBasedEvent event)
	{
		dispatch(ELEMENTS_REPLACED, event);
	}

	/**
	 *
	 * @see ListenerDispatcher#dispatch
	 */
	protected void dispatch(Object kind, ListenerEvent event, EventListener listener)
	{
		// The kind must be an Integer, or this cast throws ClassCastException. A code with no
		// matching case is ignored, and each listener must implement PBasedSequence.Listener.
		switch (((Integer) kind).intValue())
		{

		case ELEMENT_ADDED:
			((PBasedSequence.Listener) listener).elementAdded((PBasedEvent) event);
			break;
		case ELEMENTS_ADDED:
			((PBasedSequence.Listener) listener).elementsAdded((PBasedEvent) event);
			break;
		case ELEMENT_REMOVED:
			((PBasedSequence.Listener) listener).elementRemoved((PBasedEvent) event);
			break;
		case ELEMENTS_REMOVED:
			((PBasedSequence.Listener) listener).elementsRemoved((PBasedEvent) event);
			break;
		case ELEMENT_REPLACED:
			((PBasedSequence.Listener) listener).elementReplaced((PBasedEvent) event);
			break;
		case ELEMENTS_REPLACED:
			((PBasedSequence.Listener) listener).elementsReplaced((PBasedEvent) event);
			break;

		}
	}
}
