package candle.fw.pres;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.Tree;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Workspace extends PBasedModel
    implements candle.fw.model.FactoryBased,
	       candle.fw.pres.WorkspaceLayoutNotifier,
	       ActionAdapterListener,
	       PBasedModel.Listener,
	       candle.fw.util.Timed,
	       WorkplacePeer,
		   LinkSourcePeer,
	       candle.fw.util.ObjectContainer,
	       candle.fw.util.AppContextBindable
{

  static Unit unit;

  private transient Navigator navigator;

  private transient AdapterLayoutMgr layoutMgr;

  private transient ContextGroup ctxGroup;

  private PropertyContextPool propertyPool;

  private PBased requestDef;

  private transient ActionDispatcher actionDispatcher;

  private transient PBasedList links = null;

  private transient boolean deletedWS = false;

  /**
   * Receives the outcome of the load started by switchWorkspace, then completes or abandons the
   * switch on the event dispatch thread.
   */
  private class SwitchObserver implements candle.fw.model.OperationObserver
  {
    public void operationStatus(candle.fw.model.Operation op)
    {}

    public void operationCompleted(candle.fw.model.Operation op)
    {
      final candle.kjr.trace.Function trace = unit.entry
	(candle.kjr.trace.entryOf.Public,
	 "SwitchObserver.operationCompleted(Operation)");

      // Detaches this observer so the finished operation sends it no further callbacks.
      op.removeOperationObserver();

      // Save off the root adapter of current workspace before we lose it forever
      if (layoutMgr != null)
      {
	  // This must be read before switchWorkspace replaces the layout. Otherwise the previous root
	  // adapter can no longer be reached for removal from the link system.
	  oldRootAdapter = layoutMgr.rootAdapter();
      }

      final Object result = ((PBasedRequest)op).getResult();
      // The switch itself is queued on the event dispatch thread because it rebuilds Swing
      // components. Only the request result is captured here.
      SwingUtilities.invokeLater
	(new Runnable()
	  {
	    public void run()
	    {
	      try
	      {
		// The lock is held while the new workspace is built, so threads waiting on this
		// workspace's monitor wake at notifyAll below only once the new state is in place.
		synchronized (Workspace.this)
		{
		  PBased loadResult = (PBased)result;
		  // Compare versions
		  checkWSVersion(loadResult);
		  MutablePBased workspaceDef = null;
		  workspaceDef = (MutablePBased)
		    loadResult.getProperty("-2051");

		  // Save links
		  PBasedList linkList = new PBasedList();
		  Sequence links = (Sequence)
		    loadResult.getProperty("-10103");

		  if (trace.isTracing(candle.kjr.trace.classOf.Detail))
		  {
		    trace.print("Link list : " + links);
		  }
		  // A missing link property leaves an empty list rather than null.
		  if (links != null)
		    for (int i = 0; i < links.size(); ++i)
		      linkList.add(links.at(i));
		  Workspace.this.links = linkList;

		  Workspace ws = switchWorkspace(workspaceDef);

		  // Perform post initialization property assigns if any
		  performPropertyAssigns();

		  layoutNavigator();

		  // Workspace switching script support: save workspace build information
		  // to the currently recording script for later replay.
                  WorkspaceSwitchingManager wsMgr = WorkspaceSwitchingManager.getManager();
                  if (wsMgr != null && WorkspaceSwitchingManager.isWorkspaceSwitchingScriptRecording())
                  {
			  wsMgr.saveWorkspaceRecord(Workspace.this.getWorkspaceDetails(requestDef));
                  }

		  // When notified, allow user interaction again.
		  UIFeedbackMgr.setBackgroundBusy
		    ((Component)parentContainer.getComponent(), false);
		  Workspace.this.notifyAll();
		}
		// This runs outside the lock, after waiters have been released.
		if (ctxGroup != null)
		{
		  ctxGroup.setRequiredVoteCountForRefresh(true);
		}
		// On the event dispatch thread option 0 renders directly, so the new workspace is drawn
		// before this runnable returns.
		render(0);
	      }
	      catch (Exception e)
	      {
		if (trace.isTracing(candle.kjr.trace.classOf.Error))
		{
		  trace.print("EXCEPTION: Switching Workspace: " + e.toString());
		}
		UIFeedbackMgr.setBackgroundBusy
		  ((Component)parentContainer.getComponent(), false);
	      }
	      finally
	      {
		
		// Only cleanup the main thread request not the task thread
		if (op != null)
		  ((PBasedRequest)op).cleanup();

		// This runs after every attempt, successful or not, once the request has been cleaned up.
		JR_Utility.gc();
	      }
	    }
	  });

      trace.exit();
    }
          

    public void operationCanceled(candle.fw.model.Operation op)
    { postRequestProcessing(op); }

    public void operationFailed(candle.fw.model.Operation op)
    { postRequestProcessing(op); }
          
    private void postRequestProcessing(candle.fw.model.Operation op)
    {
      final candle.kjr.trace.Function trace = unit.entry
	(candle.kjr.trace.entryOf.Public,
	 "SwitchObserver.postRequestProcessing(Operation)");
      // Status and exception are read before cleanup() is called on the request, then copied into
      // finals for the runnable.
      Object operationStatus = op instanceof PBasedRequest
	? ((PBasedRequest)op).getOperationStatus() : null;
      Exception requestException = op instanceof PBasedRequest
	? ((PBasedRequest)op).getRequestException() : null;
      if (op instanceof PBasedRequest)
	((PBasedRequest)op).cleanup();
      final Object finalOperationStatus = operationStatus;
      final Exception finalRequestException = requestException;

      SwingUtilities.invokeLater
            (new Runnable()
		{
		  public void run()
		  {
		    UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), false);
                    
		    // The recovery dialog appears only when the request produced no status but did record
		    // an exception. A cancel with neither just clears the busy state.
		    if (finalOperationStatus == null &&
			finalRequestException != null)
		    {
		      if (trace.isTracing(candle.kjr.trace.classOf.Error))
		      {
			trace.print
			  ("EXCEPTION: Switching Workspace: " + finalRequestException);
		      }

		      // Recover from the workspace load fail
		      int option = JOptionPane.showOptionDialog
			(WindowAdapter.getFrame((Container)parentContainer.getComponent()),
			 msgBundle.getString("WORKSPACE_LOAD_FAIL_CONFIRM_TEXT"),
			 bundle.getString("KFWy0006"),
			 JOptionPane.YES_NO_OPTION,
			 JOptionPane.QUESTION_MESSAGE,
			 null,
			 null,
			 null
			 );

		      switch (option)
			{
			case JOptionPane.YES_OPTION:
			  // Choosing yes deletes the workspace that failed to load. Choosing no, or closing
			  // the dialog, leaves it in place.
			  deleteWorkspace(true);
			  break;
			case JOptionPane.NO_OPTION:
			  break;
			}
		    }
		    // Waiters are released on every cancel or failure, even when no dialog was shown.
		    synchronized (Workspace.this)
		    {
		      Workspace.this.notifyAll();
		    }
		  }
		});

        trace.exit();
    }
  }

  /**
   * The <code>render</code> method updates the current rendering of the
   * model.
   *
   * @param renderOption a <code>int</code> value specifying the rendering
   * option.
   */
  public void render(int renderOption)
  {

    final candle.kjr.trace.Function trace = unit.entry
      (candle.kjr.trace.entryOf.Public, "render(int)");

    // Off the event dispatch thread the render is scheduled. On it, renderWorkspace runs directly
    // whatever the option, since invokeAndWait may not be called from that thread.
    if (!SwingUtilities.isEventDispatchThread())
    {
      final Runnable runnable = new Runnable()
	{public void run() {renderWorkspace();}};

      // Option 0 blocks the caller until the render has run. Any other value returns at once.
      if (renderOption == 0)
      {
	try
	{
	  if (trace.isTracing(candle.kjr.trace.classOf.Detail))
	  {
	    trace.print
	      ("Scheduling synchronous WorkspaceRender on EventQueue");
	  }
	  SwingUtilities.invokeAndWait(runnable);
	}
        catch (Exception e)
	{
	  if (trace.isTracing(candle.kjr.trace.classOf.Error))
	  {
	    trace.print
	      ("Error: Synchronous scheduling failed: " + e.toString());

	    trace.print
	      ("Scheduling asynchronous WorkspaceRender on EventQueue");
	  }
	  // If the synchronous attempt throws, for example on interrupt, the render is still queued
	  // asynchronously.
	  SwingUtilities.invokeLater(runnable);
	}
      }
      else
      {
	if (trace.isTracing(candle.kjr.trace.classOf.Detail))
	{
	  trace.print
	    ("Scheduling asynchronous WorkspaceRender on EventQueue");
	}
	SwingUtilities.invokeLater(runnable);
      }
    }
    else
    {
      if (trace.isTracing(candle.kjr.trace.classOf.Detail))
      {
	trace.print
	  ("EventDispatch is current thread. Calling WorkspaceRender directly");
      }
      renderWorkspace();
    }
    
    trace.exit();
  }

    private transient boolean workspaceChanged = false;

    public Workspace openWorkspace(Navigator navigator) {
        // Begin of Trace
        final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "openWorkspace(Navigator)");
        // End of Trace

    	if ( navigator != null ) {
            // The switch proceeds if one is already flagged in progress, and otherwise only if the
            // flag can be set. When neither holds, the switch state is recovered and null is
            // returned.
            if (CNPClientMgr.isWorkspaceSwitchInProgress(appContext) ||
                CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true)) {

               //add this as frame's decoration
               decorateFrame(ResString.getString("CNP"), ResImage.getImage("CNP_ICON"));

               setNavigator( navigator );

                        // The initial request carries a tree with a single node.
                        PBasedTree objectsTree = new PBasedTree();
                        PropertySet objectsProperties = new PropertySet();
                        objectsProperties.putProperty("-1020" ,"-5000");
                        objectsTree.addNode(objectsProperties);
                        PropertySet requestProps = new PropertySet();
                        requestProps.putProperty("-4001", objectsTree);
                        switchWorkspace(requestProps);

                layoutNavigator();
            } else {
                if (trace.isTracing(candle.kjr.trace.classOf.Error)) trace.print("Workspace switch not done. Server Unavailable");
                CNPClientMgr.recoverWorkspaceSwitch(appContext);
                return (Workspace)trace.exitFunction(null);
            }

    	} else {
            // A null navigator is rejected rather than ignored.
            throw new NullPointerException();
    	}

      return (Workspace)trace.exitFunction(this);
    }

    private Object isMaximized(){
            // Begin of Trace
            final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "isMaximized()");
            // End of Trace
            Object maximizedAdapterId = null;

            try {
                // Look for a workspace maximized
                Workspace activeWS = this;

                // An id stored on the workspace takes precedence over one on the root adapter.
                if (activeWS.containsProperty("-10110")) {
                    maximizedAdapterId = activeWS.getProperty("-10110");
                }

                // Now, look for a ContextGroup maximized
                SplitterAdapter rootAdapter = (SplitterAdapter) layoutMgr.getGraph().getRootNode();
                if ( maximizedAdapterId == null && rootAdapter.containsProperty("-4065") ) {
                    maximizedAdapterId = rootAdapter.getProperty( "MaxAdapterId" );

                }

            } catch (Exception e) {
            }
            return (Object)trace.exitFunction(maximizedAdapterId);
    }

    private void maximize( Object maximizedAdapterId ) {
            // Begin of Trace
            final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "maximize(Object)");
            // End of Trace

            if (maximizedAdapterId != null) {

                MutablePBased workspaceDef = (MutablePBased)navigator.getCurrentWorkspaceDef();

                    boolean foundInContext = false;
                    // check if the adapter exists
                    Adapter adptr = null;

                    if (ctxGroup != null)
                    {
                        Enumeration contextEnum = ctxGroup.findAdapters(null);
                        while(contextEnum.hasMoreElements())
                        {
                            adptr = (Adapter)contextEnum.nextElement();
                            if (adptr.getProperty("-1020").equals(maximizedAdapterId)) {
                               foundInContext = true;
                               break;
                            }
                        }
                    }

                    // Only a matching PresentationAdapter is maximized. Other adapter types
                    // carrying the id are ignored.
                    if (foundInContext && adptr != null && adptr instanceof PresentationAdapter) {

                    	maximizeAdapter((PresentationAdapter)adptr);
                    }
            }

            trace.exit();
    }

    public Workspace switchWorkspace( PBased workspaceOptions, boolean buildRequest ) {
        // Begin of Trace
        final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Public, "switchWorkspace(PBased,boolean)");
        // End of Trace

    	if (workspaceOptions != null) {

            if (CNPClientMgr.isWorkspaceSwitchInProgress(appContext) ||
                CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true)) {

                // If the workspace has either been saved or deleted since the time is
                // was loaded (i.e. loaded into memory), don't bother to try to save
                // this workspace as a thumbnail.
                if (workspaceChanged == false && deletedWS == false) {

                    // If the thumbnail hasn't been found, try to save a thumbnail for
                    // this workspace
                    if (isThumbNailFound() == false)
                    {
                        saveThumbNail();
                    }

                }

                // Cleared so the next switch considers a thumbnail again.
                deletedWS = false; // reset

                if ( buildRequest ) {
                    requestDef = buildRequestDef( workspaceOptions );
                }
                else {
                    requestDef = workspaceOptions;
                }

                // The current workspace is cleared before the load request is issued.
                cleanup(false);

                PropertySet options = new PropertySet();

                // The load filter starts from the installed products' affinity and is narrowed by
                // the current user's.
                Affinity workspaceAffinity = AffinityHelper.getCombinedAffinityForInstalledProducts();

                // and with current user
                User currentUser = UserManager.getCurrentUser();
                if (currentUser != null) {
                    Object userAffinityObj = currentUser.getProperty("-1032");
                    if (userAffinityObj != null) {
                        // convert value to Affinity object if its an Array or a String
                        try {
                            // A user value that is neither a String nor an Array narrows by an
                            // empty affinity.
                            Affinity userAffinity = new Affinity("");

                            if (userAffinityObj instanceof String) {
                                userAffinity = new Affinity(userAffinityObj.toString());
                            } else if (userAffinityObj instanceof Array) {
                                userAffinity = new Affinity((Array)userAffinityObj);
                            }
                            workspaceAffinity.and(userAffinity);
                        }
                        catch (AffinityException ex) {
                            // On a parse failure the products' affinity is used unchanged.
                            if (trace.isTracing(candle.kjr.trace.classOf.Error)) {
                                trace.print("Unable to parse user affinity: " + userAffinityObj.toString());
                            }
                        }
                    }
                }

                // relax to all versions and features
                workspaceAffinity.setAllVersions();
                workspaceAffinity.setAllFeatures();

                Array keys = null;

                // A combined affinity is sent as an Array holding one key per part. A single
                // affinity is sent as its string form.
                if (Affinity.isCombined(workspaceAffinity)) {
                    keys = new Array();
                    Array affs = Affinity.getAffinities(workspaceAffinity);
                    Enumeration enums = affs.elements();
                    while (enums.hasMoreElements()) {
                        keys.add(Affinity.stringAsKey(enums.nextElement().toString()));

                    }
                }

                if (keys != null) {
                    options.putProperty("-2083", keys);
                } else {
                    options.putProperty("-2083", workspaceAffinity.toString());
                }

                // The load is asynchronous. The new workspace is built when SwitchObserver is told
                // the operation completed.
                loadWorkspace( requestDef, new SwitchObserver(), 1, options, true );

                ActionAdapter addDimension = actionDispatcher.getAction( 355 );

                        if ( addDimension != null ) {
                    addDimension.setEnabled(true);
                }
            } else {
                if (trace.isTracing(candle.kjr.trace.classOf.Error)) trace.print("Workspace switch not done. Server Unavailable");
                CNPClientMgr.recoverWorkspaceSwitch(appContext);
                return (Workspace)trace.exitFunction(null);
            }

        }
        else {
                // Null options throw instead of returning null.
                throw new NullPointerException();
        }

        return (Workspace)trace.exitFunction(this);
    }

    /**
     *  This method is used during the live switching the Workspace,
     * and it is called from within the Thread </code>runnable</code>
     * created within.
     */
    private Workspace switchWorkspace( MutablePBased workspaceDef )
    {
        // Begin of Trace
        final candle.kjr.trace.Function trace = unit.entry(candle.kjr.trace.entryOf.Private, "switchWorkspace(MutablePBased)");
        // End of Trace
        Workspace ws = null;

        if (CNPClientMgr.isWorkspaceSwitchInProgress(appContext) ||
            CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true)) {

            try
                {
                    // Any exception during initialization is traced and swallowed, so callers get
                    // null.
                    ws = (Workspace)this.initialize(workspaceDef);
                }
                catch (Exception e)
                {
                    if (trace.isTracing(candle.kjr.trace.classOf.Error))
                    {
                        trace.print("EXCEPTION: Initializing Workspace: " + e.toString());

                        if (workspaceDef != null)
                            trace.print("WorkspaceDef: " + workspaceDef.toString());
                    }
                }
        } else {
            if (trace.isTracing(candle.kjr.trace.classOf.Error)) trace.print("Workspace switch not done. Server Unavailable");
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
            return (Workspace)trace.exitFunction(ws);
        }

        return (Workspace)trace.exitFunction(ws);
    }

    /**
     * Performs the property assigns of the workspace confuration.
     */
    private void performPropertyAssigns()
    {
      Function trace = unit.entry
	(candle.kjr.trace.entryOf.Public, "performPropertyAssigns()");

      // Applies the assigns held in the "PROPERTY_ASSIGNS" context of the
      // pool's current frame.
      if (propertyPool != null)
	{
	  // Only the pool's current frame is searched, and only the first context named
	  // PROPERTY_ASSIGNS is applied.
	  SList frame = new SList();
          propertyPool.peekFrame(frame);
	  if (!frame.isEmpty())
	    {
	      PBasedList newAssignList = null;
	      for (Enumeration a = frame.elements(); a.hasMoreElements();)
		{
                  candle.fw.model.PropertyContextPool.PropertyContext cxt =
                    (candle.fw.model.PropertyContextPool.PropertyContext)
                    a.nextElement();

                  if (cxt.getName().equals("PROPERTY_ASSIGNS"))
                    {
                      newAssignList = (PBasedList)cxt.getProperties();
                      break;
                    }
                }
	      if (newAssignList != null)
		{
		  for (PBasedContainer.Iterator i = newAssignList.begin();
		       i.hasMoreElements();)
		    {
		      // Each pair holds a property path and its text. Named attributes in the text are
		      // resolved before it is assigned.
		      Pair pair = (Pair)i.nextElement();
		      String value = NamedAttributeHelper.resolveText
			((String)pair.second);
		      setProperty((String)pair.first,value);
		    }
		}
	    }
	}

      trace.exit();
    }

    private SegmentedString setPropertyTargetName = null;
    private Typed setPropertyTargetInstance = null;

    /**
     * Sets the property specified.
     */
    public void setProperty(String propertyPath, String value)
    {
      Function trace = unit.entry
	(entryOf.Public, "setProperty()");

      // A null path or value is ignored.
      if (propertyPath == null || value == null)
	{
	  trace.exit(); return;
	}

      Object o;

      o = (Object)value;
      // Value can contain a macro
      // If we can resolve the macro, do it.

      SegmentedString path = new SegmentedString(propertyPath);

      // The last segment names the property. The remaining segments locate the target object.
      String propertyName = path.popBack();
      // The last resolved target is cached by path, so repeated assigns to one object skip the
      // lookup. A failed lookup clears the cache, so the next call looks again.
      if (path.equals(setPropertyTargetName) == false)
	{
	  setPropertyTargetInstance = (Typed)this.getObject(path);
	  setPropertyTargetName = null;
	  if (setPropertyTargetInstance != null)
	    setPropertyTargetName = path;
	}

      // When no target is found the assignment is silently dropped.
      if (setPropertyTargetInstance != null)
	{
	  if (propertyPool != null)
	    try
	      {
		// A pool expression replaces the value only when it evaluates to non-null. On error the
		// raw string is kept.
		Object resolved = propertyPool.evaluate(value);
		if (resolved != null)
		  o = resolved;
	      }
	    catch (Exception e) {}

	  // drop a "type:" prefix from the property name
	  int semipos = propertyName.indexOf(':');
	  // Only text up to the first colon is removed, so "int:width" becomes "width".
	  if (semipos != -1)
	    propertyName = propertyName.substring(semipos+1);
	
	  ObjectTypeMgr.setProperty
	    (setPropertyTargetInstance, propertyName, o);
	}
      
      trace.exit();
    }

    /**
     * Implementation of ObjectContainer Interface
     */
    public Tree getObjects()
    {
      Function trace = unit.entry
	(entryOf.Public, "getObjects()");

      PBasedTree objectsTree = new PBasedTree();

      PropertySet options = new PropertySet();
      options.putProperty("-1021", options.getClass().getName());
      options.putProperty("-1021A", "kfw.CtxPoolRoot");

      getObjects(objectsTree,options);

      return (Tree)trace.exitFunction(objectsTree);
    }

    public void getObjects(Tree collector, Object cOptions)
    {
      Function trace = unit.entry
	(entryOf.Public, "getObjects(Tree,Object)");

      trace.exit();
    }

    public Object getObject(Object id)
    {
      Function trace = unit.entry(entryOf.Public, "getObject(Object)");

      candle.fw.model.PBasedModel object = null;

      // Without a context group no object can be found.
      if (ctxGroup == null)
	{
	  return trace.exitFunction(object);
	}

      SegmentedString ss = null;

      // Ids other than String or SegmentedString are refused with an exception.
      if (id instanceof SegmentedString)
	ss = (SegmentedString)id;
      else if (id instanceof String)
	ss = new SegmentedString((String)id);
      else
	throw new NullPointerException
	  ("Object id is of unsupported type: " + id.getClass().toString());

      String first = ss.popFront(); // -13010/-13021

      // The first segment selects the kind. "-13010" names a context, and "-13021" an adapter
      // matched by the string form of its "-1020" property. Any other first segment yields null.
      if (first.equals("-13010"))
	{
	  first = ss.popFront();
	  object = ctxGroup.getContext(first);
	}
      else if (first.equals("-13021"))
	{
	  first = ss.popFront();
	  candle.fw.pres.Adapter result = null;
	  if (ctxGroup != null)
	    for (Enumeration e = ctxGroup.findAdapters(null);
		 e.hasMoreElements();)
	      {
		result = (candle.fw.pres.Adapter)e.nextElement();
		if (result.getProperty
		    ("-1020").toString().equals
		    (first) == true)
		  {object = result; break;}
	      }
	}

      return trace.exitFunction(object);
    }

  // WorkspaceLayout listener implementation
  
  private transient WorkspaceLayoutDispatcher workspaceLayoutDispatcher = null;
  
  /**
   * The dispatcher is created when the first listener is added.
   */
  public void addWorkspaceLayoutListener(WorkspaceLayoutListener listener)
  {
    if (workspaceLayoutDispatcher == null)
      workspaceLayoutDispatcher = new WorkspaceLayoutDispatcher();

    workspaceLayoutDispatcher.addListener(listener);
  }

  /**
   * Remove, suspend and resume do nothing until a listener has been added.
   */
  public void removeWorkspaceLayoutListener(WorkspaceLayoutListener listener)
  {
    if (workspaceLayoutDispatcher != null)
      workspaceLayoutDispatcher.removeListener(listener);
  }

  // Listener methods

  public void suspendListenerNotification()
  {
    if (workspaceLayoutDispatcher != null)
      workspaceLayoutDispatcher.suspend();
  }

  public void resumeListenerNotification()
  {
    if (workspaceLayoutDispatcher != null)
      workspaceLayoutDispatcher.resume();
  }

  private static Bundle bundle;

  private static ResourceBundle msgBundle = null;    

  private transient PresentationAdapter parentContainer = null;

  // Root adapter of the previous workspace, so it can be removed
  // from the link system

    private transient Adapter oldRootAdapter = null;

  private transient CNPAppContext appContext;

}
