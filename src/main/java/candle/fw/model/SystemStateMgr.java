package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;

/**
 * Holds the global state of the client as properties of a single model and
 * tells state listeners about changes. Each event is a
 * <code>PBasedEvent</code> whose property "-15030" names the state that
 * changed:
 * <ul>
 * <li>"-902" server state: 0 available, 1 degraded, 2 unavailable,
 *     3 service unavailable; the properties describing the state are kept
 *     with it</li>
 * <li>"-916" shutdown in progress</li>
 * <li>"-917" workspace switch in progress, for the window named by "-20002"</li>
 * <li>"-918" current user changed</li>
 * <li>"-920" historical navigation constraint (absent when not in
 *     historical navigation mode)</li>
 * </ul>
 * A listener is registered with a predicate choosing the events it receives
 * and, optionally, a context set on each event delivered to it.
 */
public class SystemStateMgr extends PBasedModel
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static final long serialVersionUID = 0x40000L;

	/**
	 * A single trace unit is shared by every call in this class and is created when the class
	 * loads.
	 */
	static Unit unit = null;
	static
	{
		unit = new Unit("SystemStateMgr", "candle.fw.model", "1.0");
	}

	private static final String SERVER_STATE = "-902";
	private static final String SHUTDOWN = "-916";
	private static final String WORKSPACE_SWITCH = "-917";
	private static final String USER_CHANGED = "-918";
	private static final String HISTORICAL_CONSTRAINT = "-920";
	private static final String WINDOW_NAME = "-20002";
	private static final String STARTUP = "STARTUP_IN_PROGRESS";
	private static final String FOREGROUND_BUSY = "FOREGROUND_BUSY";

	private static SystemStateMgr manager = null;

	/** Delivers this model's events to the state listeners. */
	private transient PBasedListenerDispatcher stateListeners;

	/** Properties describing the current server state. */
	private transient MutablePBased serverStateProperties;

	private SystemStateMgr()
	{
		super("SYSTEM_STATE");
		// The server state property is set here and only ever replaced by setServerState, so
		// getServerState always finds an Integer.
		putProperty(SERVER_STATE, Integer.valueOf(0));
		stateListeners = new PBasedListenerDispatcher();
		// State changes are made by putting properties on this model; the dispatcher, added as its
		// listener, passes them on to the state listeners.
		addPBasedListener(stateListeners);
	}

	/**
	 * Returns the state manager, creating it on first use.
	 */
	public static synchronized SystemStateMgr getManager()
	{
		if (manager == null)
			manager = new SystemStateMgr();
		return manager;
	}

	/**
	 * Drops all listeners and the state; the next use starts afresh, but with a shutdown in
	 * progress still flagged, as the ending client's event threads check it.
	 */
	public static synchronized void terminate()
	{
		if (manager != null)
		{
			// The flag is read before the manager is dropped. Setting it afterwards creates a
			// fresh manager holding only this flag and server state 0, and that manager has no
			// listeners.
			boolean shutdown = isShutdownInProgress();
			manager.stateListeners.removeAllListeners();
			// This detaches the dispatcher from the old model so the discarded instance keeps no
			// listeners reachable.
			manager.removePBasedListener(manager.stateListeners);
			manager = null;
			setShutdownInProgress(shutdown);
		}
	}

	/*=========================================================================
	 * Listeners
	 *=======================================================================*/

	public static void addStateListener( PBasedModel.Listener listener, UnaryPredicate predicate )
	{
		addStateListener(listener, null, predicate);
	}

	/**
	 * Registers a listener; <code>context</code> is set on every event
	 * delivered to it and <code>predicate</code> chooses those events.
	 */
	public static void addStateListener( PBasedModel.Listener listener, Object context, UnaryPredicate predicate )
	{
		getManager().stateListeners.addListener(listener, context, predicate);
	}

	public static void removeStateListener( PBasedModel.Listener listener )
	{
		getManager().stateListeners.removeListener(listener);
	}

	/*=========================================================================
	 * Server state
	 *=======================================================================*/

	public static int getServerState()
	{
		return ((Integer)getManager().getProperty(SERVER_STATE)).intValue();
	}

	public static void setServerState( int state )
	{
		setServerState(state, null);
	}

	/**
	 * Sets the server state and the properties describing it; listeners are
	 * told only when either changes.
	 */
	public static void setServerState( int state, MutablePBased props )
	{
		Function fn = unit.entry(entryOf.Public, "setServerState(int,MutablePBased)");
		SystemStateMgr mgr = getManager();
		// The check and the update run under the same lock as setFlag and
		// setWorkspaceSwitchInProgress, so concurrent setters cannot interleave.
		synchronized (mgr)
		{
			// props are compared by identity, so a new but equal props object still counts as a
			// change.
			if (state != getServerState() || props != mgr.serverStateProperties)
			{
				// This runs before the put, so getServerState still returns the old state for the
				// message.
				if (fn.isTracing(classOf.Detail))
					fn.print("Server state " + getServerState() + " -> " + state);
				// The props are stored before the state is put, so a listener reacting to the
				// change already reads the new props.
				mgr.serverStateProperties = props;
				mgr.putProperty(SERVER_STATE, Integer.valueOf(state));
			}
		}
		fn.exit();
	}

	public static MutablePBased getServerStateProperties()
	{
		return getManager().serverStateProperties;
	}

	public static boolean isServerAvailable()
	{
		return getServerState() == 0;
	}

	/**
	 * True unless the server is unavailable (state 2).
	 */
	public static boolean isServerConnected()
	{
		// Degraded (1) and service unavailable (3) still count as connected.
		return getServerState() != 2;
	}

	/*=========================================================================
	 * Client state
	 *=======================================================================*/

	public static boolean isShutdownInProgress()
	{
		return flag(SHUTDOWN);
	}

	public static void setShutdownInProgress( boolean inProgress )
	{
		setFlag(SHUTDOWN, inProgress);
	}

	public static boolean isStartupInProgress()
	{
		return flag(STARTUP);
	}

	public static void setStartupInProgress( boolean inProgress )
	{
		setFlag(STARTUP, inProgress);
	}

	public static void setForegroundBusy( boolean busy )
	{
		setFlag(FOREGROUND_BUSY, busy);
	}

	/**
	 * Records that a workspace switch starts or ends in the named window.
	 */
	public static void setWorkspaceSwitchInProgress( boolean inProgress, String windowName )
	{
		SystemStateMgr mgr = getManager();
		synchronized (mgr)
		{
			// The window name is put before the switch flag, so anything reacting to the flag can
			// read it. A null name removes a stale one.
			if (windowName != null)
				mgr.putProperty(WINDOW_NAME, windowName);
			else
				mgr.removeProperty(WINDOW_NAME);
			mgr.putProperty(WORKSPACE_SWITCH, Boolean.valueOf(inProgress));
		}
	}

	/**
	 * Tells the listeners that the current user (or its authorization) changed.
	 */
	public static void fireCurrentUserChanged()
	{
		// A fresh time value is stored on each call, so two calls never store equal values even
		// when the user is the same.
		getManager().putProperty(USER_CHANGED, Long.valueOf(System.currentTimeMillis()));
	}

	/*=========================================================================
	 * Historical navigation
	 *=======================================================================*/

	/**
	 * Returns the time span constraint of historical navigation, or null when
	 * not in historical navigation mode.
	 */
	public static Sequence getHistoricalNavigationConstraint()
	{
		return (Sequence)getManager().getProperty(HISTORICAL_CONSTRAINT);
	}

	/**
	 * Sets the historical navigation constraint; null leaves historical
	 * navigation mode.
	 */
	public static void setHistoricalNavigationConstraint( Sequence constraint )
	{
		// Null removes the key, so inHistoricalNavigationMode turns false.
		if (constraint != null)
			getManager().putProperty(HISTORICAL_CONSTRAINT, constraint);
		else
			getManager().removeProperty(HISTORICAL_CONSTRAINT);
	}

	public static boolean inHistoricalNavigationMode()
	{
		return getHistoricalNavigationConstraint() != null;
	}

	private static boolean flag( String key )
	{
		// A missing property or a non-Boolean value reads as false.
		return Boolean.TRUE.equals(getManager().getProperty(key));
	}

	private static void setFlag( String key, boolean value )
	{
		SystemStateMgr mgr = getManager();
		synchronized (mgr)
		{
			// The value is put only on a real change, so setting a flag to its present value
			// changes nothing.
			if (flag(key) != value)
				mgr.putProperty(key, Boolean.valueOf(value));
		}
	}
}
