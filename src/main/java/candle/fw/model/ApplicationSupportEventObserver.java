package candle.fw.model;

import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Sequence;

/**
 * Abstracts the work of listening to events and notifiying interested parties
 * of new events. This particular observer looks for the application support events
 * and notifies the EventHandler.
 */
public class 		ApplicationSupportEventObserver extends EventObserver
{

	private static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	static Unit unit = null;
	static
	{
		unit = new Unit(	"ApplicationSupportEventObserver",	// class name
							"candle.fw.model",					// package name
							"1.6" );							// code version
	}

	/**
	 * Constructs a new logical application support event observer.
	 *
	 * @param eventHandler used to handle application support events
	 */
	public ApplicationSupportEventObserver( EventHandler eventHandler )
	{
		// The false flag is passed straight to EventObserver; its meaning is defined there.
		super( eventHandler, false );
		Function me = null;
		me = unit.entry(entryOf.Public, "ApplicationSupportEventObserver(EventHandler)");
		if (me.isTracing(classOf.Detail))
			me.print("Constructing ApplicationSupportEventObserver");
		me.exit();
	}

	/**
	 * Indicates whether this event table should be processed by this event observer.
	 * This observer will process the table representing application support events.
	 *
	 * @param table the event table being checked for processing
	 * @return true if this table contains an appl. support event that should be
	 * processed here by this event observer
	 */
	public boolean willProcess(PBasedTable table)
	{
		Function me = null;
		me = unit.entry(entryOf.Public, "willProcess(PBasedTable)");

		boolean willProcess = false;
		// A mapped event is present; it will have the type of APPLICATIONSUPPORTEVENT
		MappedEvent mappedEvent = (MappedEvent)table.getProperty("-1025") ;

		// Only tables whose -1025 property is a mapped event of type APPLICATIONSUPPORTEVENT are
		// accepted; a missing property is rejected rather than failing.
		if(mappedEvent != null && mappedEvent.type.equals("APPLICATIONSUPPORTEVENT"))
		{
			willProcess = true;
		}
		return me.exitFunction(willProcess);
	}

	/**
	 * Dispatches appl. support events
	 *
	 * @param table an event table
	 */
	public void dispatchEvents(PBasedTable table)
	{
		Function me = null;
		me = unit.entry(entryOf.Public, "dispatchEvents(PBasedTable)");

		// A user allowed the global affinity is authorized for every row, so the per-row check is
		// skipped.
		boolean isGlobalUnknown = UserManager.getCurrentUser().isApplicationAllowed(Affinity.globalAffinity().toString());

		if ( willProcess( table ) )
		{
			if(me.isTracing(classOf.Detail))
			{
                MappedEvent mappedEvent = (MappedEvent)table.getProperty("-1025");
                if (me.isTracing(classOf.Detail))
				{
					me.print( "Mapped Event being processed: " + mappedEvent );
				}
			}
			for (int i = 0; i < table.size(); i++)
			{
				Sequence row = table.getRow( i );

				// Row columns are read by the positions in ApplicationSupportEventMap.
				String affinity = (String)row.at(ApplicationSupportEventMap.AFFINITY);

				if ( isGlobalUnknown || UserManager.getCurrentUser().isApplicationAllowed( affinity ))	// global caller, or caller has application for this event
				{
					String app_name = Affinity.getApplicationId( affinity );		// get application id from affinity string
					String curr_version = (String)row.at(ApplicationSupportEventMap.VERSION);
					// When the application reports no version, a bundle message is used instead.
					// The message differs depending on whether a resource bundle exists for the
					// application.
					String version = CNPAppContextMgr.getAppVersion(app_name, 0);
					if ( version == null || version.trim().length() == 0)
					{
		                if (BundleManager.getBundle(app_name) == null)
		                {
		                	// no version info because no bundle
		                	version = KfwBundle.getBundle().getString("KFWSDA0008");
		                }
		                else
		                {
		                	// no version bundle
		                	version = KfwBundle.getBundle().getString("KFWSDA0000");
		                }
					}
					String application = Affinity.getApplicationName(affinity);
					// When the affinity does not resolve to a known application name, the name
					// carried in the row is used instead.
					if (application.equals(Affinity.UnknownApp)){
						application = (String)row.at(ApplicationSupportEventMap.APPLICATION);
					}
					String component_id = (String)row.at(ApplicationSupportEventMap.COMPONENT);

					// The locally known application version goes in the client slot and the
					// agent's reported version in the server slot. A null application or component
					// id here makes the constructor throw.
					ApplicationSupportEvent evt = new ApplicationSupportEvent( false, application, version, curr_version, component_id );
					forwardEvent(evt);
				}
				else
				{
					if (me.isTracing(classOf.Detail))
					{
						me.print( "User is not authorized to see agent associated with affinity: " + affinity );
					}
				}
			}
		}
		else
		{
			if(me.isTracing(classOf.Detail))
			{
				me.print( "Error: Received event has no corresponding event information or is of wrong type; event being ignored");
				me.print( "Error: Received event: " + table.toString() );
			}
		}
		me.exit();
	}

	private void forwardEvent( ApplicationSupportEvent evt )
	{
		Function me = null;
		me = unit.entry(entryOf.Private, "forwardEvent(ApplicationSupportEvent)");
		try
		{
			// Handler failures are traced and swallowed so that one bad event does not stop
			// processing of the remaining rows.
			eventHandler.processEvent( evt );
		}
		catch (Exception e)
		{
			if(me.isTracing(classOf.Error))
			{
				me.print("EXCEPTION: Error occurred while processing application support event in handler");
				me.print("EXCEPTION: " + e);
				me.print("EXCEPTION: application support event being processed: " + evt);
			}
		}
		me.exit();
	}
}
