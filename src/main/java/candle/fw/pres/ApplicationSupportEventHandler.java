/*
 * Keeps one shared, lazily built collection of application support events, keyed by application
 * name, and tells listeners how many there are. The first call to processEvent, getMessageCount or
 * getMessages fills the collection through initEvents with synthetic events for permitted products
 * whose client and server versions differ. Incoming events are then filtered in processEvent and
 * added, each addition firing COUNTCHANGED to listeners registered through
 * addPropertyChangeListener. getHandler hands out the single instance, but the event collection
 * and listener support are static, so they are shared regardless of instance.
 */
package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.ApplicationSupportEvent;
import candle.fw.model.Attribute;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.predicates.LessCollationKey;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handler for application support events.
 * 
 * The ApplicationSupportEventHandler is responsible for determining whether an
 * incoming ApplicationSupport event matches a suppport criterion.
 * On the desktop client, events for 'TPW' components are ignored. Otherwise
 * 'TPS' events clear the attribute cache, and only events whose component id
 * ends with 'Y' are recorded.
 * 
 */

public class ApplicationSupportEventHandler implements EventHandler
{

	private static final String IBMCopyright =
			"Licensed Materials-Property of Example Corp\n"
					+ "5724-C04\n"
					+ "Copyright Example Corp 1998,2021 All Rights Reserved\n"
					+ "US Govt Users Restricted Rights-Use,duplication or\n"
					+ "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	static Unit unit = null;

	static
	{

		unit = new Unit("ApplicationSupportEventHandler", "candle.fw.pres", "1.6.1.3");
	}

	/**
	 * Property name fired on each stored event; the new value is the collection size as an
	 * Integer.
	 */
	public static final String COUNTCHANGED = "COUNTCHANGED";

	/**
	 * Created on the first getHandler call and registered with SingletonManager; later calls
	 * return the same object.
	 */
	private static ApplicationSupportEventHandler singleton = null;

	/**
	 * PropertyChangeSupport for the event handler
	 */
	private static PropertyChangeSupport pcs = null;

	/**
	 * Map of current application support events
	 */
	private static OrderedMap asEvents = null;

	/**
	 * The private constructor makes this the only way to obtain an instance.
	 */
	public static final ApplicationSupportEventHandler getHandler()
	{
		if (singleton == null)
		{
			singleton = new ApplicationSupportEventHandler();
			SingletonManager.add(singleton);
		}
		return singleton;
	}

	/**
	 * placeholder method. Currently does nothing.
	 * 
	 */
	public void eventQueueUpdated(int count)
	{

		// The queue depth is ignored; the method only records trace entry and exit.
		Function fn = unit.entry(entryOf.Public, "eventQueueUpdated()");

		fn.exit();
	}

	public void setContext(Object context)
	{

		// The argument is discarded, which is why getContext below always returns null.
		Function fn = unit.entry(entryOf.Public, "setContext(Object)");

		fn.exit();
	}

	public Object getContext()
	{

		Function fn = unit.entry(entryOf.Public, "getContext()");

		fn.exitFunction(null);
		return null;
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		Function fn = unit.entry(entryOf.Public, "addPropertyChangeListener(PropertyChangeListener)");

		// Listener support is created on first registration; until then processEvent fires nothing
		// because it checks pcs for null.
		if (pcs == null)
		{
			pcs = new PropertyChangeSupport(this);
		}

		if (l != null)
			pcs.addPropertyChangeListener(l);

		fn.exit();
	}

	public void processEvent(AbstractEvent evt)
	{

		Function fn = unit.entry(entryOf.Public, "processEvent(ApplicationSupportEvent)");

		if (evt == null)
		{
			if (fn.isTracing(classOf.Detail))
				fn.print("processEvent: event is null. Ignored");
		}
		else
		{
			if (evt instanceof ApplicationSupportEvent)
			{
				ApplicationSupportEvent asEvent = (ApplicationSupportEvent) evt;
				// Building the collection first means version-mismatch events exist before the
				// incoming event is added, so the fired count includes them.
				if (asEvents == null)
				{
					initEvents();
				}

				if (CNPGlobalAppContext.isDesktopClient())
				{
					// On a desktop client only the "TPW" prefix is filtered; any other component
					// id is stored without the "Y" suffix rule used below.
					if (asEvent.getComponentId().startsWith("TPW"))
					{

						if (fn.isTracing(classOf.Detail))
							fn.print("INFO: application support event for 'TPW' ignored - running in desktop mode");
					}
					else
					{
						asEvents.put(asEvent.getApplication(), asEvent);
						// The old value "" never equals the Integer new value, so
						// PropertyChangeSupport delivers the event every time, even if the size is
						// unchanged.
						if (pcs != null)
							pcs.firePropertyChange(COUNTCHANGED, "", new Integer(asEvents.size()));
					}
				}
				else
				{
					// This check and the suffix check below are independent: an id such as "TPS1Y"
					// clears the cache and is stored, while "TPS1" only clears the cache.
					if (asEvent.getComponentId().startsWith("TPS"))
					{
						Attribute.clearAttributeCache();
					}

					if (asEvent.getComponentId().endsWith("Y"))
					{
						asEvents.put(asEvent.getApplication(), asEvent);
						if (pcs != null)
							pcs.firePropertyChange(COUNTCHANGED, "", new Integer(asEvents.size()));
					}
					else
					{
						if (fn.isTracing(classOf.Detail))
							fn.print(	"INFO: application support event ignored - " +
										"both 'TPS' and 'TPW' support not yet available");
					}
				}
			}
			else
			{
				// Events of any other type are traced and otherwise dropped.
				if (fn.isTracing(classOf.Error))
					fn.print(	"ERROR: event received is of wrong type: <" +
								evt.getClass().getCanonicalName() + "> - event ignored");
			}
		}

		fn.exit();
	}

	/**
	 * returns true (essentially a wildcard true). For the default
	 * EventHandler,it is only interesting that the table is of the right
	 * model/class.
	 * 
	 * 
	 */
	public boolean willProcess(PBasedTable table)
	{

		Function fn = unit.entry(entryOf.Public, "willProcess(PBasedTable)");

		// Accepts every table, including null, without inspecting it.
		boolean check = true;

		fn.exitFunction(check);
		return check;
	}

	/**
	 * The event map is built on first use.
	 */
	public int getMessageCount()
	{
		if (asEvents == null)
		{
			initEvents();
		}
		// Counts stored events, including synthetic ones created by initEvents.
		return asEvents.size();
	}

	public Array getMessages()
	{
		if (asEvents == null)
		{
			initEvents();
		}
		// The values are copied into a new Array, so callers changing the result do not alter the
		// stored events.
		Array a = new Array();
		Enumeration e = asEvents.elements();
		if (e != null)
		{
			while (e.hasMoreElements())
			{
				a.add(e.nextElement());
			}
		}
		return a;
	}

	private void initEvents()
	{
		Function fn = unit.entry(entryOf.Private, "initEvents()");

		// Each key of the affinity dictionary is treated as an application affinity string.
		Hashtable appauthCollection = AffinityHelper.createAffinityDataDict();
		Vector productIDs = new Vector();
		// A user allowed the global affinity is treated as an administrator and every key is
		// examined without the per-application permission check below.
		boolean admin = UserManager.getCurrentUser().isApplicationAllowed(Affinity.globalAffinity().toString());
		asEvents = new OrderedMap(new OrderedMap(new LessCollationKey(Collator.getInstance())));

		String productCode = null;
		String productName = null;
		String serverVersion = null;
		String clientVersion = null;

		/* for every appAuth in the Hash... */
		Enumeration appAuthsEnum = appauthCollection.keys();
		while (appAuthsEnum.hasMoreElements())
		{
			try
			{

				String atts = (String) appAuthsEnum.nextElement();

				if (admin || UserManager.getCurrentUser().isApplicationAllowed(atts))
				{

					// Several affinity keys can share one product code, which is why the
					// productIDs vector exists.
					productCode = Affinity.getApplicationId(atts);
					productName = Affinity.getApplicationName(atts);

					/* Check if this product has already been checked */

					if (!productIDs.contains(productCode))
					{
						serverVersion = CNPAppContextMgr.getAppVersion(productCode, 1);
						clientVersion = CNPAppContextMgr.getAppVersion(productCode, 0);

						// The code is recorded before the version checks, so a product with a
						// missing version is not retried for a later key with the same code.
						productIDs.add(productCode);

						/* Ensure version information is present and valid */

						if ((serverVersion != null) && (serverVersion.length() > 0))
						{

							/* Server version is valid, check the client version */

							if ((clientVersion != null) && (clientVersion.length() > 0))
							{
								/* Client and server version are present and valid */

								if (clientVersion.equals(serverVersion) == false)
								{
									/* Create synthetic ApplicationSupportEvent */

									asEvents.put(	productName, new ApplicationSupportEvent(
																								true, productName, clientVersion, serverVersion, ""));

									if (fn.isTracing(classOf.Detail))
									{
										fn.print(	"An Application Support event was generated" +
													" for the application with productid: <" + productCode + ">");
									}
								}
								else
								{
									/* client and server versions are the same indicate success */

									if (fn.isTracing(classOf.Detail))
									{
										fn.print(	"Application support for the application with " +
													"productid: <" + productCode + "> is current");
									}
								}
							}
							else
							{

								/* Client version is unknown or invalid */

								if (fn.isTracing(classOf.Detail))
								{
									String clv = "Unknown";

									if ((clientVersion != null) && (clientVersion.length() > 0))
									{
										clv = clientVersion;
									}

									fn.print(	"The client version: <" + clv +
												"> for application with productid: <" + productCode + "> is missing or invalid");
								}
							}
						}
						else
						{
							/* Server version is unknown or invalid */

							if (fn.isTracing(classOf.Detail))
							{
								String srv = "Unknown";

								if ((serverVersion != null) && (serverVersion.length() > 0))
								{
									srv = serverVersion;
								}

								fn.print(	"The server version: <" + srv +
											"> for application with productid: <" + productCode + "> is missing or invalid");
							}
						}
					}
				}
			} /* end try */

			catch (Exception e)
			{
				// A failure for one key is traced and the loop continues with the next key, so one
				// bad entry leaves the others in the collection.
				if (fn.isTracing(classOf.Error))
				{
					fn.print("EXCEPTION: ApplicationSupportEventHandler");
					fn.print(e, true);
				}
			}
		} /* end while */

		// The collection stays non-null after this, even if empty, so later callers do not rebuild
		// it.
		fn.exit();
	}

	private ApplicationSupportEventHandler()
	{
		Function fn = unit.entry(entryOf.Private, "ApplicationSupportEventHandler()");
		if (fn.isTracing(classOf.Detail))
		{
			fn.print("Constructing ApplicationSupportEventHandler");
		}
		fn.exit();
	}
}
