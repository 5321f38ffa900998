package candle.fw.util;

import java.util.EventObject;

/**
 * Event delivered by a <code>ListenerDispatcher</code>. The dispatcher sets
 * the context registered with each listener just before delivering the event
 * to that listener.
 *
 * @see ListenerDispatcher
 */
public class ListenerEvent extends EventObject
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/** Context of the listener currently receiving the event. */
	private transient Object context;

	public ListenerEvent( Object source )
	{
		// EventObject refuses a null source with IllegalArgumentException.
		super(source);
	}

	/**
	 * The field is transient, so a deserialized event returns null here until a context is set
	 * again.
	 */
	public Object getContext()
	{
		return context;
	}

	public void setContext( Object context )
	{
		// Each call replaces the previous context, so a listener that keeps the event later sees
		// whatever context was set last.
		this.context = context;
	}
}
