package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.model.AttributePeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.UnaryPredicate;
import java.awt.Component;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

/**
* Model representing a Workspace. It holds the window frame of the workspace.
*/
public class Workspace extends PBasedModel implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener, PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable
{

	static Unit unit = new Unit("Workspace", "candle.fw.pres", "1.172.2.46");

	static Unit unit2 = new Unit("Workspace.Proxy", "candle.fw.pres", "1.172.2.46"); 
	static Unit unit3 = new Unit("Workspace.Activate", "candle.fw.pres", "1.172.2.46");
	static Unit unit4 = new Unit("Workspace.SwitchThrottler", "candle.fw.pres", "1.172.2.46");

	private static java.util.BitSet NOT_PERSISTED = new java.util.BitSet();
	static
	{
		NOT_PERSISTED.set(0);

		Function _ras1 = unit.entry(entryOf.Public, "Workspace static block");
		_ras1.exit();
	}

	/** Workspace Icon */
	private static javax.swing.ImageIcon workspaceIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("KFWi014"));
	private static javax.swing.ImageIcon navigatorIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("NAVIGATOR_ON_STATUSBAR"));

	// BEGIN WORKSPACE SWITCHING THROTTLE

	public static class SwitchThrottler
	{
		/** switch throttle state variable */
		static boolean tooSoon = false;
		static Thread throttler = null;
		static boolean running = true;

		static int wkspSwitchDelay = 1000;

		static SwitchThrottler self = null;

		/**
		* Creates the SwitchThrottler singleton instance and starts the daemon thread.
		* If it already exist, this method is no-op.
		*/
		public static SwitchThrottler make()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "make()");

			// Creation is under the class lock so concurrent callers share one instance and one
			// thread.
			synchronized (SwitchThrottler.class)
			{
				if (self == null)
				{
					// Static state may still hold values from an earlier End(), so it is reset
					// before a new thread is created.
					tooSoon = false;
					running = true;
					self = new SwitchThrottler();
					SingletonManager.add(self);
				}
			}

			return ((SwitchThrottler)_ras1.exitFunction(self));
		}
		/**
		* Creates the SwitchThrottler singleton instance and starts the daemon thread
		*/
		private SwitchThrottler()
		{
			Function _ras1 = unit4.entry(entryOf.Private, "SwitchThrottler()");

			// The property is read only when the singleton is built. A non-positive or non-numeric
			// value keeps the current delay, 1000 ms unless setSwitchDelay() changed it.
			String wsRate = CNPGlobalAppContext.getProperty
						("cnp.workspace.switch.rate");
			if (wsRate != null)
			{
				try
				{
					int rate = (new Integer(wsRate)).intValue();
					if (rate > 0)
					{
						wkspSwitchDelay = rate;
					}
				}
				catch (NumberFormatException nfe)
				{
					if (_ras1.isTracing(classOf.Error))
					{
						_ras1.print("EXCEPTION: NumberFormatException attempting to convert Workspace Switch rate.");
						_ras1.print("EXCEPTION: Value specified --> " + wsRate);
					}
				}
			}

			if (_ras1.isTracing(classOf.Detail))
			{
				_ras1.print("Workspace SwitchThrottler switch delay value: " +
					wkspSwitchDelay + " ms.");
			}

			throttler = new Thread("Workspace Switch Throttler Daemon")
			{
				public void run()
				{
					while (running)
					{
						// The thread blocks on the same monitor that Throttle() notifies under.
						// While it waits, tooSoon stays at whatever the last Throttle() set.
						synchronized (throttler)
						{
							try
							{
								throttler.wait();
							}
							catch (Exception ignoredException) {}
						}

						// Re-checked after waking so the notify from End() ends the thread without
						// waiting out one more delay.
						if (running)
						{
							try
							{
								Thread.sleep(wkspSwitchDelay);
								tooSoon = false;
							}
							catch (Exception ignoredException) {}
						}
					}

					// Cleared on exit so that switches are not left blocked after End(). make()
					// resets the flag too, because these statics outlive the instance.
					tooSoon = false;

					if (_ras1.isTracing(classOf.Detail))
					{
						_ras1.print("Workspace SwitchThrottler Daemon thread has been terminated.");
					}
				}
			};

			// As a daemon, the thread does not keep the JVM alive if End() is never called.
			throttler.setDaemon(true);
			throttler.start();

			if (_ras1.isTracing(classOf.Detail))
			{
				_ras1.print("Workspace SwitchThrottler Daemon thread has been started.");
			}

			_ras1.exit();
		}

		/**
		* Allows the user to set the workspace switching throttle delay. This delay must be
		* set bfore a switch occurs (via a call to SwitchTooSoon())to be valid.
		*
		* @param delay new throttle delay value in milliseconds
		*/
		public static void setSwitchDelay(int delay)
		{
			wkspSwitchDelay = delay;
		}

		/**
		* Returns the currently configured workspace switch throttle delay value (in ms).
		*/
		public static int getSwitchDelay()
		{
			return (wkspSwitchDelay);
		}

		/**
		* Tests to determine whther or not this workspace switch should be processed.
		* Always returns false if SwitchThrottler has not been started by calling make().
		*/
		public static boolean SwitchTooSoon()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "SwitchTooSoon()");

			synchronized (SwitchThrottler.class)
			{
				// Both checks make this return false before make() and after End().
				if ((self != null) && (throttler != null))
				{
					// Lock order is always the class monitor, then throttler, the same order
					// Throttle() uses. Both locks are reentrant, so calling Throttle() from inside
					// this block is fine.
					synchronized (throttler)
					{
						if (tooSoon)
						{
					  		if (_ras1.isTracing(classOf.Detail))
							{
					  			_ras1.print("Rapid Workspace switch attempt detected -- not processed");
							}

							_ras1.exitFunction(true);
							return true;
						}
						// An accepted switch opens the delay window. Rejected attempts do not call
						// Throttle(), so they never extend it. With the default 1000 ms, a switch
						// at 0 ms is accepted, one at 500 ms is rejected, and one after about 1000
						// ms is accepted again.
						Throttle();
					}
				}
			}

			_ras1.exitFunction(false);
			return false;
		}

		/**
		* Terminates the SwitchThrottle background thread.
		*/
		public static void End()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "End()");

			synchronized (SwitchThrottler.class)
			{
				if (self != null)
				{
					// running must be cleared before Throttle() wakes the thread, so that the
					// thread sees false at its next check and leaves the loop instead of sleeping.
					// Throttle() must also run before throttler is nulled, because Throttle() does
					// nothing once throttler is null.
					running = false; // indicates thread should exit the loop
					Throttle();      // notifies thread, allowing it to terminate

					throttler = null;
					SingletonManager.remove(self);
					self = null;
				}
			}

			_ras1.exit ();
		}

		/**
		* Sets the switch throttle control flag to initiate a delay in processing additional
		* switch requests.
		* Always no-op if SwitchThrottler has not been started by calling make().
		*/
		public static void Throttle()
		{
			Function _ras1 = unit4.entry(entryOf.Public, "Throttle()");

			synchronized (SwitchThrottler.class)
			{
				if ((self != null) && (throttler != null))
				{
					synchronized (throttler)
					{
						tooSoon = true;
						throttler.notify();
					}
				}
			}

			_ras1.exit ();
		}
	}

	// END WORKSPACE SWITCHING THROTTLE

	public class ListElement
	{
	  private transient PBased value;

	  public ListElement(PBased value)
	  {
		this.value = value;
	  }

	  public String toString()
	  {
		// A String name is resolved through NamedAttributeHelper. A null name is returned as null.
		// Any other type fails the cast below.
		Object o = value.getProperty("-1022");
				if (o instanceof String)
					return candle.fw.util.NamedAttributeHelper.resolveText((String)o);
				else
		return (String) value.getProperty("-1022");
	  }

	  public PBased getValue()
	  {
		return value;
	  }
	}

	/**
	* Create a Workspace Proxy to be added to the Link Target list.
	*/
	public class Proxy
		implements LinkTargetPeer
	{
		private PBasedModel model;

		private PBasedArray id;

		public Proxy(Object lsd, PBasedModel model, TreePath view)
		{
		  if ((lsd == null) || (model == null) || (view == null))
		  {
			throw new NullPointerException("EXCEPTION: required argument null");
		  }

		  this.model = model;
		  this.id = new PBasedArray();
		  id.putProperty("-5001", lsd);
		  // The view starts as "-10101" until setView() replaces it.
		  id.putProperty("-10105", "-10101");

		  for (int i=0; i<view.getPathCount(); i++)
		  {
			// Every path component must be a PBasedModel. Index 0 is the tree root, so id holds
			// one element per level, root first.
			PBasedModel modelElement = (PBasedModel)view.getPathComponent(i);
			Array names = (Array)modelElement.getProperty("-1045");
			PropertySet props = new PropertySet();
			// Only names listed in -1045 whose values are non-null are copied. A component without
			// a -1045 list gets an empty set.
			if (names != null)
			{
			  Enumeration e = names.elements();
			  while (e.hasMoreElements())
			  {
				String key = (String)e.nextElement();
				Object prop = modelElement.getProperty(key);
				if (prop != null)
				  props.putProperty(key, prop);
			  }
			}
			PropertySet element = new PropertySet(3);
			element.putProperty("-1020", modelElement.getProperty("-1020"));
			element.putProperty("-1021", modelElement.getProperty("-1021"));
			element.putProperty("-1045", props);
			id.add(element);
		  }
		}

		public Proxy(Object primaryKey)
		{
		  if (primaryKey == null)
		  {
			throw new NullPointerException("EXCEPTION: required argument null");
		  }

		  this.model = new PBasedModel();
		  this.model.putProperty("-1020", primaryKey);
		  this.model.putProperty("-1022", "TestLinkTarget_NAME");
		  this.model.putProperty("-1021", "TestLinkTarget_TYPE");

		  // primaryKey must be a PBasedArray, otherwise this cast throws ClassCastException. The
		  // name and type above are fixed text.
		  this.id = (PBasedArray)primaryKey;
		}

		public Object getView()
		{
		  return this.id.getProperty("-10105");
		}

		public void setView(Object value)
		{
		  if (value instanceof ListElement)
		  {
			// A ListElement is unwrapped so that the stored view is its PBased, which
			// getProperties() requires.
			id.putProperty("-10105", ((ListElement)value).getValue());
		  }
		  else
		  {
			id.putProperty("-10105", value);
		  }
		}

		public Object getSelectionMode()
		{
		  return (String)this.id.getProperty("SELECTION_MODE", "RELATIVE");
		}

		public void setSelectionMode(Object value)
		{
		  if (value == null)
		  {
			// A null mode falls back to "RELATIVE", the same default getSelectionMode() returns.
			value = "RELATIVE";
		  }
		  this.id.putProperty("SELECTION_MODE", value);
		}

		public Object getId()
		{
		  return this.id;
		}

		public void setId(int id)
		{
		}

		public String getName()
		{
		  return (String)this.model.getProperty("-1022");
		}

		public void setName(String value)
		{
		}

		public String getDescription()
		{
		  return "";
		}

		public void setDescription(String value)
		{
		}

		public Vector getAttributeList(Object obj)
		{
		  return null;
		}

		public PBased getProperties(PBasedTree properties, Object parent, BinaryPredicate tpredicate, UnaryPredicate ppredicate)
		{
			Function _ras1 = unit2.entry(entryOf.Public, "getProperties");
			Object view = getView();

			if (view instanceof PBased)
			{
			  PropertyContextPool props = null;
			  // appContext is the enclosing Workspace's field. If it is unbound or no Navigator is
			  // found, props stays null and elements get no kfw.CtxPoolRoot.
			  if ((appContext == null))
			  {
			  	if (_ras1.isTracing(classOf.Error)) {
			  	  _ras1.print("Workspace.Proxy not bound to CNPAppContext");
				 }
			  }
			  else
			  {
			  	Navigator nav = CNPClientMgr.getNavigator (appContext);
			  	if (nav == null)
			  	{
			  	  if (_ras1.isTracing(classOf.Error)) {
			  	  	_ras1.print("Navigator not found via CNPAppContext for CNP Applet " + appContext.getAppletID());
				  }
			  	}
			  	else
			  	{
			  		props = nav.getPropertyPool();
			  	}
			  }

			  // The settings ask for all versions and all features when the workspace is loaded.
			  PropertySet settings = new PropertySet();
			  Affinity affinity = new Affinity();
			  affinity.setAllVersions();
			  affinity.setAllFeatures();
			  settings.putProperty("-2083", affinity.toString());
			  MutablePBased ws = loadWorkspace((PBased)view, null, 0, settings, false);

			  PBasedSequence workspaces = (PBasedSequence)ws.getProperty("-13010");
			  if (workspaces != null)
			  {
				Enumeration e = workspaces.elements();
				while (e.hasMoreElements())
				{
				  Object element = e.nextElement();
				  if (element instanceof MutablePBased)
				  {
				  	if (props != null)
				  	{
				  	  ((MutablePBased)element).putProperty("kfw.CtxPoolRoot", props);
				  	}

				  	// A request definition is added only when the element has none, so one loaded
				  	// with the workspace is kept.
				  	if (((MutablePBased)element).getProperty("-2000") == null)
				  	{
					  ((MutablePBased)element).putProperty("-2000", buildRequestDef(model));
					}

					// The context returned here is the parent for this element's late expansion
					// types below.
					Object context = ObjectTypeMgr.getProperties(properties, parent, (Typed)element, tpredicate, ppredicate);
					// add the element's late expansion types beneath its context
					PBasedList lateExpansionList = (PBasedList)((MutablePBased)element).getProperty("-1026");
					if (lateExpansionList != null)
					{
	  					Enumeration en = lateExpansionList.elements();
	  					while (en.hasMoreElements())
	  					{
	    					MutablePBased type = (MutablePBased)en.nextElement();
	    					// resolve the display texts of the type
	    					if (type instanceof PropertySet)
	    					{
	      					PropertySet ps = (PropertySet)type;
	      					// This local model shadows the Proxy field inside this block only.
	      					// buildRequestDef(model) above still receives the field.
	      					Object model = ps.getProperty("-1029");
	      					if (model instanceof PBasedModel)
	      					{
       	 						PBasedModel mod = (PBasedModel)model;
								Object typeName = mod.getProperty("-4205");
       	 							if (typeName instanceof String)
       	 								mod.putProperty("-4205", candle.fw.util.NamedAttributeHelper.resolveText((String)typeName));
							}
						  	Object modType = ps.getProperty("-1022");
						  	if (modType instanceof String)
						  		ps.putProperty("-1022", NamedAttributeHelper.resolveText((String)modType));
					
						}
	   				 	// The type must carry a non-null -1020 key, because toString() is called
	   				 	// on it. The qualified key is two segments: "-13021", then that key.
	   				 	Object pkey = type.getProperty("-1020");

	    				SegmentedString qualifiedPrimaryKey = new SegmentedString ();
						qualifiedPrimaryKey.pushBack("-13021");
						qualifiedPrimaryKey.pushBack(pkey.toString());
						type.putProperty("-1020A", qualifiedPrimaryKey);

	    				ObjectTypeMgr.getProperties(properties, context, (Typed)type, tpredicate, ppredicate);
	  					}
					}
	   			}
			  }
			  // The sequence is emptied only after every element has been passed to
			  // ObjectTypeMgr.getProperties, so this must stay after the loop.
			  workspaces.clear();
			  }
			}
			// The nodes are added beneath parent, which is returned unchanged. If the view is not
			// a PBased, nothing is added.
			return (PBased)_ras1.exitFunction(parent);
		}

		public AttributePeer getAttribute(String attributeName)
		{
			return null;
		}

		public JTree getAttributeTree(Object parent)
		{
			return null;
		}
	}

	private transient WorkspaceFrame wsF = null;
	private transient CNPAppContext appContext;
	private transient Navigator navigator;
	private transient ActionListDefinition toolBarDefinition;
	private transient MenuDefinition menuBarDefinition;
	private transient MenuDefinition workspaceMenuDef;
	private transient MenuDefinition navigatorMenuDef;
	private transient MenuDefinition workspaceSubmenuDef = null;
	private transient MenuListener workspaceMenuListener = null;
	private transient JMenu workspaceJMenu = null;
	private transient JDialog timeSelectionDialog = null;
	private transient String timeRangeStr = "DEFAULT_TIMERANGE";
	private transient String timeRangeLabel = KfwBundle.getBundle().getString("TIME_SEARCH_LAST_HOUR");
	private static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	private static Bundle imageBundle = KfwImageBundle.getBundle();
	private transient PresentationAdapter cursoredAdapter;
	private transient PBasedSequence workspaces;
	private transient Workplace wkplace;
	private transient AdapterLayoutMgr layoutMgr;
	private transient Adapter oldRootAdapter;
	private transient ContextGroup ctxGroup;
	/**
	 * Unlike most fields here, these four are not transient, so Java serialization writes them out
	 * with the model.
	 */
	private PropertyContextPool propertyPool;
	private SegmentedString setPropertyTargetName;
	private Typed setPropertyTargetInstance;
	private PBased requestDef;
	private transient boolean skiprender;
	private transient boolean skiprestore;
	private transient boolean workspaceChanged = false;
	private transient boolean restoreAdapterInProgress = false;
	private transient int wsSwitchCompleted = 0;
	private transient int wsSwitchExpectedVotes = 0;
	private transient WorkspaceLayoutDispatcher workspaceLayoutDispatcher;
	private transient AdapterLifecycleListener ctxAdapterListener;
	private transient ActionDispatcher actionDispatcher;
	private transient WorkspaceGlassPane wsGlassPane;
	private transient Component glassPaneHolder;
	private transient AdapterType selectAndPlaceAdapterType;
	private transient Object slot;
	private transient MultiLineToolTipJLabel title;
	private transient PBasedList linkTargets = new PBasedList();
	private transient TreeAdapter potentialLinkTargetTreeAdapter;
	private transient TreeAdapter nextTermTreeAdapter;

	private static int workspaceCounter = 0;

	public transient int workspaceID = 0;

	private transient Array componentStates = null;
	private transient Array menuStates = null;
	private transient PBasedList links = null;
	private transient boolean firstTime = true;

	private transient boolean forcerender = false;

	private transient Object savedCursoredObject;
	private transient PresentationAdapter savedCursoredAdapter;
	private transient com.objectspace.jgl.Sequence savedCurrentSelection;

	private transient boolean deletedWS = false;

	private transient int wsMenuItemGap = 0;

	private static Bundle bundle = KfwBundle.getBundle();

	private static final ResourceGroup historicalNavResourceGroup = new ResourceGroup("RES_HIST_NAV_MODE");
	private static final ResourceGroup nonHistoricalNavResourceGroup = new ResourceGroup("RES_NON_HIST_NAV");

	private static final String historicalNavigationText = bundle.getString("TEXT_HIST_NAV");
	private static final javax.swing.ImageIcon searchIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("FIND"));
	private static final javax.swing.ImageIcon timeSearchIcon = new javax.swing.ImageIcon(candle.fw.resources.KfwImageBundle.getBundle().getImage("SITUNTIL"));
	private static final String searchTooltip = bundle.getString("TIME_SEARCH_TOOLTIP");

}
