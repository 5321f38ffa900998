package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.Link;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.help.HelpManager;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.Identifiable;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.swing.ControlFactory;
import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

/**
The specialized functionality for a workspace.
*/
public class Workspace extends PBasedModel 
	implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener,
	PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer,
	AppContextBindable {

	///////////////////////////////////////////////////
	// 
	// Message Utility
	//
	///////////////////////////////////////////////////

	static Unit unit;

	///////////////////////////////////////////////////
	// 
	// Data Members
	//
	///////////////////////////////////////////////////

	/// PARENT CONTAINER
	private transient PresentationAdapter parentContainer;

	/// CNP APPLET CONTEXT
	private transient CNPAppContext appContext;
	
	/// NAVIGATOR
	private transient Navigator navigator;

	/// TOOLBAR DEFINITION
	private transient ActionListDefinition toolBarDefinition;

	/// MENUBAR DEFINITION
	private transient MenuDefinition menuBarDefinition;
	/// Workspaces menu definition
	private transient MenuDefinition workspaceMenuDef;
	/// Workspaces submenu definition
	private transient MenuDefinition workspaceSubmenuDef = null;
	/// Listener registered on the workspace menu
	private transient MenuListener workspaceMenuListener = null;
	/// WorkspaceMenu object
	private transient JMenu workspaceJMenu = null;
		
	//// TIME SELECTION DIALOG BOX
	private transient JDialog timeSelectionDialog = null;

	/// TOC PBASEDSEQUENCE OF RELATED WORKSPACES
	private transient PBasedSequence workspaces;
	
	/// LAYOUT MANAGER FOR THIS WORKSPACE
	private transient AdapterLayoutMgr layoutMgr;
	
	/// CONTEXTGROUP OBJECT WHICH IS USED TO MANAGE VIEWCONTEXT OBJECTS
	private transient ContextGroup ctxGroup;
	
	/// WORKSPACE LISTENER FOR WORKSPACE-VIEWCONTEXT LIFECYCLE CHANGES
	private transient AdapterLifecycleListener ctxAdapterListener;
	
	/// ACTIONDISPATCHER HANDLES EVENTS THROWN FROM THE TOOLBAR AND MENU BAR
	private transient ActionDispatcher actionDispatcher;
	
	/// GLASS PANE
	private transient WorkspaceGlassPane wsGlassPane;
	
	/// HOLDS THE PARENT CONTAINER WHEN THE GLASS PANE SHOWS POPUP LINKS
	private transient Component glassPaneHolder;
	
	/// SLOT IN WHICH THIS MODEL IS BEING RENDERED
	private transient Object slot;
	
	/// TITLE FOR THIS WORKSPACE
	private transient MultiLineToolTipJLabel title;
	
	/// LINK TARGET PROXIES
	private transient PBasedList linkTargets = new PBasedList();
	
	/**
	 * Cleaned up and released on every cleanup, full or not.
	 */
	private transient TreeAdapter potentialLinkTargetTreeAdapter;
	
	private transient TreeAdapter nextTermTreeAdapter;
	
	/// ARRAY OF SELECTION STATES FOR CHILDREN
	private transient Array componentStates = null;
	
	/// ARRAY OF MENU STATES
	private transient Array menuStates = null;
	
	/// THE LIST OF LINKS
	private transient PBasedList links = null;
			
	/// OBJECT CONTEXT SAVED WHEN GLASS PANE RECEIVES CONTROL
	private transient Object savedCursoredObject;
	
	/// ADAPTER CONTEXT SAVED WHEN GLASS PANE RECEIVES CONTROL
	private transient PresentationAdapter savedCursoredAdapter;
	
	/// SELECTION CONTEXT SAVED WHEN GLASS PANE RECEIVES CONTROL
	private transient Sequence savedCurrentSelection;

	public PBasedList reloadLinks(String type, String id, boolean all) {
		
		///////////////////////////////////////////////////
		//
		// Local Data Members
		//
		///////////////////////////////////////////////////
		
		Affinity affinity = null;
		Array affinities = null;
		PBasedList links = null;
		PBasedList theLinks;
		User currentUser;

		///////////////////////////////////////////////////
		//
		// Trace Method Function
		//
		///////////////////////////////////////////////////
		
		Function function = unit.entry(entryOf.Public, "reloadLinks()");

		///////////////////////////////////////////////////
		//
		// Do the Work
		//
		///////////////////////////////////////////////////
		// Parse the Affinity and create the array of Affinity items.
		//
		PropertySet constraints = new PropertySet();
		
		if (all) {
			//	Let them see everything!!
			affinity = new Affinity();
			affinity.setAll();
		} else {
			//	Retrieving the workbenches with matching affinities is what we want to do.
        	affinity = AffinityHelper.getCombinedAffinityForInstalledProducts();
		}

		currentUser = UserManager.getCurrentUser();
		// With all set, the user's own affinity is ignored. Otherwise it is ANDed in and can only
		// narrow the installed-product affinity.
		if ((!all) && (currentUser != null)) {
			Object a = currentUser.getProperty("-1032");
			if (a != null) {
				try {
					Affinity p = new Affinity("");
					if (a instanceof String) {
						p = new Affinity(a.toString());
					} else if (a instanceof Array) {
						p = new Affinity((Array) a);
					}
					affinity.and(p);
				} catch (AffinityException e) {
					if (function.isTracing(classOf.Error)) {
						function.print("Unable to parse user affinity: " + a.toString());
					}
				}
			}
		}

		affinity.setAllVersions();
		affinity.setAllFeatures();
		
		// Version and feature are widened after the user affinity has been applied, so only the
		// remaining parts of the affinity still narrow the link search.
		if (Affinity.isCombined(affinity)) {
			affinities = Affinity.getAffinities(affinity);
		}
		
		// A combined affinity is sent as an Array of its parts, and a single one as its string
		// form, under the same constraint key.
		if (affinities != null) {
			constraints.putProperty("-2083", affinities);
		} else {
			constraints.putProperty("-2083", affinity.toString());
		}
		
		try {

			PBasedRequest request = RequestFactory.makeRequest("LINK", 
											0, type, id);
		
			request.addConstraints(constraints);
			
			request.execute();

			PBased object = (PBased) request.getResult();

			theLinks = new PBasedList();
	
			if (object != null) {
				Sequence children = (Sequence) object.getProperty("-10103");
	
				if (children != null) {
					for (int index = 0; index < children.size(); index++) {
						theLinks.add(children.at(index));
					}
				}
			}
			// This local shadows the links field, so reloading never changes the workspace's own
			// list. On an exception it stays null, while a request with no result gives an empty
			// list.
			links = theLinks;
		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Reload of links for "
						   + "workspace definition failed.  Type: "
						   + type + "  ID: " + id);
				function.print(e, true);
			}
		}

		return (PBasedList) function.exitFunction(links);
	}

	public final boolean isAutoRefreshStarted() {
		
		// check to see if auto-refresh was started (the stop option is not selected)
		boolean started = false;
		ActionAdapter adapter = actionDispatcher.getAction(325);
		// Action 325 is the stop option. While it is selected, auto-refresh counts as not started.
		if (adapter != null && !adapter.isSelected()) {
			started = true;
		}
		return started;
	}

	public final boolean isAutoRefreshActive() {
		
		// check to see if started, and if started, running (i.e. not paused)
		boolean started = false;
		if (isAutoRefreshStarted()) {
			// if the toggle button is set for pause, it means the timer is running, otherwise toggle is set to resume
			started = (actionDispatcher.getAction(335).getResourceGroup()
					== actionDispatcher.getAction(340).getResourceGroup());
		}
		return started;
	}

	public final void startAutoRefresh(long interval) {
		
		// start the auto-refresh timer
		Function function = unit.entry(entryOf.Public, "startAutoRefresh(long)");
		
		// Zero and negative intervals throw before the context group or any action is touched.
		if (interval > 0) {
			
			// create the timer through the ContextGroup (managed activity)
			if (ctxGroup != null) ctxGroup.startAutoRefresh(interval, this);
	
			// manage the UI - deselect the old timer indicator
			deselectAutoRefresh();		
			// select the new timer indicator
			actionDispatcher.getAction((int)interval).setSelected(true);		
			// manage the toggle button -- if the resource group is set to pause, then the
			// next action it would perform is to pause the timer, if not the next action
			// would be to resume the timer
			actionDispatcher.getAction(335).setResourceGroup(
					actionDispatcher.getAction(340).getResourceGroup() );
			actionDispatcher.getAction(335).setEnabled(true);
		} else {
			throw new IllegalArgumentException("Request interval is invalid; must be a non-zero, positive value");
		}
		
		function.exit();	
	}

	public final void stopAutoRefresh() {
		
		// stop the auto-refresh timer
		// destroy the timer through the ContextGroup (managed activity)
		if (ctxGroup != null) ctxGroup.stopAutoRefresh();
		// deselect the old timer indicator
		deselectAutoRefresh();
		// select the STOP option
		actionDispatcher.getAction(325).setSelected(true);
		// enable the refresh options
		enableRefreshOptions(true);
	}
	
	public final void pauseAutoRefresh() {
		
		// pause the auto-refresh timer
		// pause the timer through the ContextGroup (managed activity)
		if (ctxGroup != null) ctxGroup.pauseAutoRefresh();		
		// swap in the resume icon
		actionDispatcher.getAction(335).setResourceGroup(
				actionDispatcher.getAction(345).getResourceGroup() );
	}
	
	public final void resumeAutoRefresh() { 
 
		// resume the auto-refresh timer
		// resume the timer through the ContextGroup (managed activity)
		if (ctxGroup != null) ctxGroup.resumeAutoRefresh();		
		// swap in the pause icon
		actionDispatcher.getAction(335).setResourceGroup(
				actionDispatcher.getAction(340).getResourceGroup() );
	}
	
	public final void enableRefreshOptions(boolean enable) {
		
		// With no dispatcher, as after a full cleanup, this does nothing.
		if (actionDispatcher != null) {
			// refresh options
			if (!SystemStateMgr.inHistoricalNavigationMode()) {
				actionDispatcher.getAction(315).setEnabled(enable);
			}				
			actionDispatcher.getAction(30).setEnabled(enable);
			actionDispatcher.getAction(60).setEnabled(enable);
			actionDispatcher.getAction(300).setEnabled(enable);
			actionDispatcher.getAction(900).setEnabled(enable);
			actionDispatcher.getAction(3600).setEnabled(enable);
			actionDispatcher.getAction(325).setEnabled(enable);
			
			// pause button
			if (enable) {
				// enable pause only if one of the other options is already selected
				if (!actionDispatcher.getAction(325).isSelected()) {
					actionDispatcher.getAction(335).setEnabled(enable);
				} else {
					actionDispatcher.getAction(335).setEnabled(false);
				}
			} else {
				actionDispatcher.getAction(335).setEnabled(enable);
			}
		}
	}

	public final void deselectAutoRefresh() {
		
		Function function = unit.entry(entryOf.Public, "deselectAutoRefresh()");

		// reset the select state of the auto-refresh options to all slots off
		if (actionDispatcher != null) {
			actionDispatcher.getAction(30).setSelected(false);
			actionDispatcher.getAction(60).setSelected(false);
			actionDispatcher.getAction(300).setSelected(false);
			actionDispatcher.getAction(900).setSelected(false);
			actionDispatcher.getAction(3600).setSelected(false);
			actionDispatcher.getAction(325).setSelected(false);
		}			
		function.exit();
	}

	public void cleanup(boolean fullCleanup) {

		Function function = unit.entry(entryOf.Public, "cleanup(boolean)");

		// Some references are released on every call and others only on a full cleanup. The state
		// listener, context group, glass pane, tree adapters and saved cursor state always go.
		SystemStateMgr.removeStateListener(this);
		
		if (componentStates != null) {
			componentStates.clear();
			componentStates = null;
		}

		if (menuStates != null) {
			menuStates.clear();
			menuStates = null;
		}
		
		if (fullCleanup) {
			if (navigator != null) {
				navigator.cleanup();
				navigator = null;
			}

			// The listener is taken off the menu before both references are dropped, so the menu
			// keeps no handle back to this workspace.
			if (workspaceJMenu != null && workspaceMenuListener != null) {
				workspaceJMenu.removeMenuListener(workspaceMenuListener);
				workspaceJMenu = null;
				workspaceMenuListener = null;
			}
			if (workspaceMenuDef != null) {
				workspaceMenuDef.clear();
				workspaceMenuDef =null;
			}
			if (workspaceSubmenuDef != null) {
				workspaceSubmenuDef.clear();
				workspaceSubmenuDef =null;
			}
			parentContainer = null;
			toolBarDefinition = null;
			menuBarDefinition = null;
			timeSelectionDialog = null;
			layoutMgr = null;
			slot = null;
		
			if (title != null) {
				title.removeAll();
				title = null;
			}
		
			// The dispatcher's listener is removed before the dispatcher is cleaned up and
			// released.
			if (actionDispatcher != null) {
				actionDispatcher.removeListener();
				actionDispatcher.cleanup();
				actionDispatcher = null;
			}
			
			if (links != null) {
				links.clear();
				links = null;
			}
		}
		
		if (ctxGroup != null) {
			// cleanup the ContextGroup
			ctxGroup.cleanup();
			ctxGroup = null;
		}
		
		/// remove all listeners which may be holding on to the model
		ctxAdapterListener = null;

		wsGlassPane = null;
		glassPaneHolder = null;
		
		if (potentialLinkTargetTreeAdapter != null) {
			potentialLinkTargetTreeAdapter.cleanup();
			potentialLinkTargetTreeAdapter = null;
		}

		if (nextTermTreeAdapter != null) {
			nextTermTreeAdapter.cleanup();
			nextTermTreeAdapter = null;
		}

		if (savedCurrentSelection != null) {
			savedCurrentSelection.clear();
			savedCurrentSelection = null;
		}
		
		savedCursoredObject = null;
		savedCursoredAdapter = null;  
		
		function.exit();
	}

	///////////////////////////////////////////////////
	// 
	// APP CONTEXT BINDABLE 
	//
	///////////////////////////////////////////////////
	
	// METHODS DECLARED BY APPCONTEXTBINDABLE

	public boolean bindAppContext(CNPAppContext context) {
		
		Function function = unit.entry(entryOf.Public, "bindAppContext()");
		appContext = context;
		
		if (function.isTracing(classOf.Detail)) {
			function.print("Workspace bound to CNP Applet: " + appContext.getAppletID());
		}
				
		return function.exitFunction(true);	
	}

	public boolean detachAppContext(CNPAppContext context) {
	
		Function function = unit.entry(entryOf.Public, "detachAppContext()");
		
		if (function.isTracing(classOf.Detail)) {
			// The trace reads the bound context before it is cleared. The current context is
			// cleared whichever context is passed in.
			function.print("Workspace detached from CNP Applet: " + appContext.getAppletID());
		} 
		
		appContext = null;
	
		return function.exitFunction(true);	
	}

	public boolean updateAppContext(CNPAppContext context) {
		
		Function function = unit.entry(entryOf.Public, "updateAppContext()");
		
		if (function.isTracing(classOf.Detail)) {
			function.print("Workspace requires no action");
		} 
		
		return function.exitFunction(true);	
	}
	
	public CNPAppContext getAppContext() {
		return appContext;	
	}

	///////////////////////////////////////////////////
	// 
	// WorkplacePeer INTERFACE
	//
	///////////////////////////////////////////////////

	// WorkplacePeer
	public Identifiable getIdentifiableObject(Object object) { 
		// Always null; this peer does not resolve identifiable objects.
		return null; 

	}

	public LinkSourcePeer getLinkSource(Object object) {
		
		LinkSourcePeer linkSource = null;
		
		// This workspace is the link source for every object.
		linkSource = this;
		
		return linkSource;
	}

	public LinkTargetPeer getLinkTarget(Object object) {
		
		LinkTargetPeer linkTarget = null;
		
		if (object != null) {

			Enumeration linkList = null;
			Proxy proxy = null;
			
			linkList = linkTargets.elements();
					
			// reuse an existing proxy with the same id, if any
			while (linkList.hasMoreElements()) {
				Object toCheck = linkList.nextElement();
		
				// Lookup only: proxies enter linkTargets only through getLinkTarget(Object, JTree,
				// TreePath), so a proxy made here is returned without being stored.
				if (((Proxy) toCheck).getId().equals(object)) {
					proxy = (Proxy) toCheck;
					break;
				}
			}					
			
			if (proxy == null) {
					proxy = new Proxy(object);
			}	
			
			linkTarget = proxy;
		}

		return linkTarget;
	}

	public FilterPeer makeFilter() {
		
		FilterPeer filter = null;
	
		// Always null; no filter is offered.
		return filter;
	}

	//////////////////////////////////////
	//
	//	LinkSourceDialog Interfaces
	//
	//////////////////////////////////////


	public ExpressionPeer makeExpression(Object expression) {
		
		ExpressionPeer expressionPeer = null;
		
		if (expression instanceof Link) {
			expressionPeer = expression != null ? new Expression((Link) expression) : null;
		}
	
		return expressionPeer;
	}

	public JComponent makeInformationPanel(String helpID){
		
		JPanel informationPanel = null;

		String urlString = HelpManager.idToURL(helpID);

		// create a wrapper adapter and register listeners, etc.
		BrowserAdapter adapter = new BrowserAdapter(urlString);
		// Popups are disabled and listeners registered before the component is synced from state.
		adapter.setPopupEnabled(false);
		adapter.registerComponentListeners();
		adapter.updateComponentFromState();

		// create the panel for the return value
		informationPanel = new JPanel(new BorderLayout());
		// add the adapter
		informationPanel.add((Component) adapter.getComponent(), BorderLayout.CENTER);
		 
		return informationPanel;
	}

	public void destroyInformationPanel(JComponent informationPanel) {
		
		BrowserAdapter adapter = null;

		// This expects the panel built by makeInformationPanel, whose first child is the browser
		// panel. The adapter is detached from the app context before it is deactivated and ended.
		adapter = ((BrowserAdapter.BrowserPanel) informationPanel.getComponent(0)).getAdapter();
		appContext.detachObject(adapter);
		
		adapter.deactivate();
		adapter.end();
	}


	public JList getLinkList(LinkSourcePeer linkSource) {
		
		PBasedList linkList = null;
		JList jLinkList;
		
		linkList = (PBasedList) getProperty("-10103");
		
		// only links whose context is available are offered
		PBasedList availableLinkList = new PBasedList();

		if (linkList != null) {
			PropertyContextPool pools=getModelContext();
			Enumeration candidates = linkList.elements(); 
			while (candidates.hasMoreElements()) {
				Object candidateLink = candidates.nextElement();
				if (candidateLink instanceof Link) {
					Link usableLink = (Link) candidateLink;
					// Each link's context is pushed only to test availability, and popped again
					// whatever the result. Entries that are not Links are skipped.
					usableLink.pushLinkContext(pools , true);
					if (usableLink.contextIsAvailable(getModelContext())) {
						availableLinkList.add(candidateLink);
					}
					usableLink.popLinkContext(pools);
				}
			}
		}
		
		
		Enumeration links = availableLinkList.elements();

		jLinkList = ControlFactory.makeJList(links);
		
		return jLinkList;
	}
	
	public LinkPeer getLink(JList list, Object object) {
		
		Link linkObject = null;
		
		if (object instanceof Link) {
			
			try {
				// A deep clone is returned so that editing it does not change the stored list. A
				// non-Link object gives null.
				linkObject = (Link) ((Link) object).cloneDeep();
			} catch (CloneNotSupportedException cnse) {
			}
			
			// An existing source context is kept, and the current model context is saved only when
			// none is set.
			if (linkObject.getProperty("SOURCE_CONTEXT") == null) {
				linkObject.saveSourceContext(getModelContext());
			}
		}

		return linkObject;
	}

	public void insertElementAt(JList list, Object object, int index) {
		
		ControlFactory.insertElementAt(list, object, index);
	}
	
	public LinkPeer makeLink() {
		
		Link link = new Link();

		if (link != null) {
			link.saveSourceContext(getModelContext());		
		}

		return link;
	
	}

	public int addLink(LinkPeer linkPeer) {
		
		PBasedList links;
		// 1 = added, 2 = already present
		int result = 1;
		
		// The same link list property is used by getLinkList, replaceLink and removeLink.
		links = (PBasedList) getProperty("-10103");

		if (links == null) {
			links = new PBasedList();
		}

		// A link that is already present returns 2 and does not mark the workspace changed.
		if (links.contains(linkPeer)) {
			
			result = 2;
		
		} else {

			links.add(linkPeer);
			// The list is stored back so that a newly created list becomes the property.
			putProperty("-10103", links);
			
			result = 1;
			setWorkspaceChanged(true);
		
		}

		return result;
	}

	public int replaceLink(LinkPeer linkPeer) {
	
		PBasedList links;
		// 1 = replaced, 3 = not found
		int result = 3;
		
		links = (PBasedList) getProperty("-10103");
		
		if (links != null && (linkPeer instanceof Link)) {

			PropertySet matcher = new PropertySet();
			// Links are matched by the id kept under the same key getId reads.
			matcher.putProperty("-1020", ((Link) linkPeer).getId());
			
			Enumeration linkSet = links.find(matcher);
			
			Link link = ((Link) linkSet.nextElement());
			
			if (link != null) {
				
				links.replace(link, linkPeer);

				result = 1;
				setWorkspaceChanged(true);
				 
			} else { 
				
				result = 3;
			
			}
		}
	
		return result;
	}

	public int removeLink(LinkPeer linkPeer) {
		
		PBasedList links;
		// 1 = removed (or no links), 3 = not found
		int result = 1;
		
		links = (PBasedList) getProperty("-10103");
	
		if (links != null) {

			if (links.contains(linkPeer)) {

				links.remove(linkPeer);
				putProperty("-10103", links);
				result = 1;
				setWorkspaceChanged(true);

			} else {
				
				result = 3;

			}	
		}

		return result;
	}

	//////////////////////////////////////
	//
	//	HELPER METHODS
	//
	//////////////////////////////////////

	private void updateWorkspaceGallery(ThumbNail thumbnail, boolean remove) {
		
		Function function;
		WorkspaceGallery gallery;
		String id;


		// RETRIEVE THE GALLERY AND GRAB THE ToC ID
		function = unit.entry(entryOf.Private, "updateWorkspaceGallery(PBased, boolean)");
								
		gallery = (WorkspaceGallery) workspaces.getProperty("WSGALLERY");		
		// Removal goes by this id. A thumbnail without one gets the empty-string id.
		id = (String) thumbnail.getProperty("-1020", "");

		// DEPENDING ON THE FLAG, ADD OR REMOVE THE THUMBNAIL TO THE AS-PERSISTED GALLERY
		if (remove) {
			gallery.removeThumbNail(id);
		} else {
			gallery.addThumbNail(thumbnail);
		}

		// FORCE THE SAVE OF THE GALLERY
		saveWorkspaceGallery(gallery, false);
				

		// POP A THUMBNAIL IN THE WRITER QUEUE, IF THE REMOVE FLAG IS SET, DELETE THE ICON
		thumbnail.putProperty("-2030", (remove ? 2 : 1));
		thumbnail.putProperty("-1021", workspaces.getProperty("-1021"));
		Workplace.getThumbNailWriter().addThumb(thumbnail);
		
		if (function.isTracing(classOf.Detail)) {
			function.print("Added ThumbNail to ThumbNailWriter queue: id: " + id);
		}
		
		// exit function
		function.exit();
	}

	public void saveWorkspaceGallery(WorkspaceGallery gallery, boolean notify) {
		
		Function function;
		String type;
		String id;

		// SERIALIZE THE WORKSPACE MENUGALLERY TO A DB
		function = unit.entry(entryOf.Public, "refreshWorkspaceGroup(WorkspaceGallery,boolean)");
					
		// retrieve a proxy PBased for this object
		type = (String) workspaces.getProperty("-1021");
		id = (String) workspaces.getProperty("-1020");

		try {
			// The gallery is saved under the type and id of the related workspaces, not this
			// workspace's own.
			PBasedRequest worker = RequestFactory.makeRequest("WSGALLERY", 1, type, id);
			PropertySet prop = new SerializablePropertySet();
			prop.putProperty("-2051", gallery);

			worker.setObject(prop);
			worker.execute();

			if (function.isTracing(classOf.Detail)) {
					function.print("Gallery saved: type: " + type + ", ID: " + id);
			}
			// The menu is refreshed only after a successful save. Failures are traced and not
			// rethrown.
			if (notify) {
				updateMenu();
			}
		} catch (Exception exception) {
			
			if (function.isTracing(classOf.Error)) {
					function.print("Exception occurred saving gallery");
					function.print("Gallery type: " + type + ", ID: " + id);
					function.print(exception, true);
			}	
		}
		// exit function
		function.exit();
	}

	/**
	Return the ID of the object,
	returns null if it does not exist.
	*/
	public Object getId() {
		String id = (String) getProperty("-1020");
		
		return id;
	}

	/**
	Does nothing; the ID cannot be set.
	*/
	public void setId(int id) {
	}

	/**
	Return the name of the object,
	falls back to the model's name if it is missing or empty.
	*/
	public String getName() {
		String name = (String) getProperty("-1022");
		
		if (name == null || name.equals("")) {
			name = (String) getModel().getProperty("-1022");
		}
		
		return name;
	}
	
	/**
	Set the name of the Workspace,
	does nothing if you pass a null.
	*/
	public void setName(String name) {
		if (name != null) {
			putProperty("-1022", name);
		}
	}

	/**
	Get the description of the object,
	returns null if it does not exist.
	*/
	public String getDescription() {
		return (String) getProperty("-1023");
	}

	/**
	Set the description for the object,
	does nothing if you pass a null.
	*/
	public void setDescription(String description) {
		if (description != null) {
			putProperty("-1023", description);
		}
	}
	
	public CPanel getLinkTargetSelectorPanel(Hashtable conext) {

		CPanel linkListPanel=null;
		Function function = unit.entry(entryOf.Public, "getLinkTargetSelectorPanel()");

		// the panel requires the navigator 
		conext.put("navigator", navigator);

		linkListPanel = KfwBundle.getBundle().getPanel("panels/LinkTargetSelectorPanel.ser", conext,false);
		if (linkListPanel != null) {
			linkListPanel.getClassHandler();
		}

		return (CPanel) function.exitFunction(linkListPanel);
	}

	public LinkTargetPeer getLinkTarget(Object object, JTree jsrcTree, TreePath treePath) {
		
		LinkTargetPeer linkTarget = null;
		
		if (treePath != null) {			
			Object  comp = treePath.getLastPathComponent();
			// Only a PBasedModel at the end of the path yields a target. Any other path, or a null
			// path, gives null.
			if (comp instanceof PBasedModel){
				PBasedModel pModel = (PBasedModel) comp;
				Proxy proxy = new Proxy(object,pModel,treePath);
				linkTarget = proxy;				
				// replace any existing proxy with the same id
				Enumeration linkList = linkTargets.elements();
				while (linkList.hasMoreElements()) {
					Object toCheck = linkList.nextElement();
					// At most one proxy per id is kept: an older one with the same id is dropped
					// before the new one is added.
					if (((Proxy) toCheck).getId().equals(proxy.getId())) {
						linkTargets.remove(toCheck);
						break;
					}
				}					
				linkTargets.add(proxy);			
			}
		} 
		return linkTarget;
	}
}
