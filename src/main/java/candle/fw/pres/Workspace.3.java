package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ListenerEvent;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import com.objectspace.jgl.Sequence;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Workspace extends PBasedModel 
                       implements 
                        FactoryBased,
                        WorkspaceLayoutNotifier,
                        ActionAdapterListener,
                        PBasedModel.Listener,
                        Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable
{ 
    private static int workspacePostRenderDelay = -1;       // delay in ms before activating the workspace after rendering
    
                    
    private static final Integer WORKSPACE_LEVEL_EXPECTED = new Integer(1);
    static Unit   unit;
    static Unit   unit3;

    private static Bundle bundle;

    private transient PresentationAdapter parentContainer;
    /**
     *  workspace frame
     */     
    private transient WorkspaceFrame wsF = null;



    private transient CNPAppContext appContext;


    
    /** Navigator for this workspace */
    private transient Navigator     navigator;

    private static ResourceBundle msgBundle;

    private transient AdapterLayoutMgr layoutMgr;

    private transient Adapter oldRootAdapter;

 
    private transient ContextGroup ctxGroup;


    /**
     * The propertyPool represents the pool of properties that are
     * active for this workspace.
     */
    private PropertyContextPool propertyPool;

    /**
     * request definition used to load the workspace
     */
    private PBased     requestDef;
    
    private transient boolean skiprender;

    private transient boolean skiprestore;
    
    /**
     * Counted by voteWorkspaceSwitchCompleted and reset to zero when a switch ends.
     */
    private transient int wsSwitchCompleted = 0; // vote count intitially zero

    /**
     * Set per switch by setWorkspaceSwitchExpectedVotes; the switch ends when the count equals it.
     */
    private transient int wsSwitchExpectedVotes = 0; // no votes expected yet

    private transient ActionDispatcher actionDispatcher;  


    /**
     * links loaded with this Workspace
     */ 
    private transient PBasedList links = null;

    private transient boolean firstTime = true;
    
    private transient boolean forcerender = false;
    
    
    /**
     * Returns true if this is the first time rendering of this workspace during the session.
     * @return boolean true if this is the first time this workspace has been rendered
     */
    public boolean isFirstTimeRendering() {
        // renderWorkspace clears this only on browser clients.
        return firstTime;
    }

    
    /**
     * force a workspace rendering
     * @param render true to force the next rendering
     */
    public void forceWorkspaceRender(boolean render) {
        // Read and cleared by the next browser-client pass of renderWorkspace.
        forcerender = render;
    }


    private void updateRestoreButtonArea() {
        Object seg = null;
        Function fn = unit.entry(entryOf.Public, "updateRestoreButtonArea()");


        try {
            // The restore button area is shown exactly while the workspace carries -10111, the
            // hidden-navigator marker; any failure here leaves the area as it was.
            if(containsProperty("-10111")) {
                if(wsF != null && !wsF.isRestoreButtonVisible()) {
                    wsF.createRestoreButtonArea();
                }
            }
            else {
                if(wsF != null && wsF.isRestoreButtonVisible()) {
                    wsF.removeRestoreButtonArea();
                }
            }
        }
        catch(Exception e) {
        }


        fn.exit();
        return;
    }

    private void renderWorkspace() {
        Object seg = null;
        Function fn = unit.entry(entryOf.Public, "renderWorkspace()");      
        
        
        if(fn.isTracing(classOf.Detail)) {
            fn.print("Render Workspace for CNP Applet " + appContext.getAppletID());
        }      
       


        
        skiprender = false;
        if(CNPGlobalAppContext.isBrowserClient()) {
            String targetURL = appContext.getSearchableURL().trim();

            if(targetURL != null && targetURL.length() != 0) {

                String  currentURL = createSearchableURL(requestDef).trim();
                String  initialTargetURL = targetURL;

                if(currentURL != null && currentURL.length() != 0) {
                    // Rendering goes ahead only when this workspace's searchable URL equals the
                    // applet's target URL, or when forceWorkspaceRender asked for it; a mismatch
                    // or an empty URL skips it.
                    if(targetURL.equals(currentURL) || forcerender) {
                        if(fn.isTracing(classOf.Detail)) {
                            fn.print("Target  URL: '" + targetURL + "'");
                            fn.print("Current URL: '" + currentURL + "'");
                            fn.print("Current URL matches Target URL. Enable rendering");
                        }                            
                    }
                    else {

                        skiprender = true;

                        if(fn.isTracing(classOf.Detail)) {
                            fn.print("Target  URL: '" + targetURL + "'");
                            fn.print("Current URL: '" + currentURL + "'");
                            fn.print("Current URL does not match Target URL. Skip rendering");
                        }                            

                    }
                }
                else {
                    skiprender = true;

                    if(fn.isTracing(classOf.Detail)) {
                        fn.print("Current URL is null or empty. Skip rendering");
                    }
                }
            }
            else {
                skiprender = true;

                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Target URL is null or empty. Skip rendering");
                }
            }
            
            // Both flags are cleared after every browser-client check, so a forced render applies
            // to one pass only.
            firstTime = false;
            forcerender = false;            
        }


        // With no container or layout manager nothing is torn down or rendered, and
        // renderWorkspaceComplete is not called, so no activation follows.
        if (parentContainer == null || layoutMgr == null)
        {
            if(fn.isTracing(classOf.Detail)) {
                fn.print("Parent container or AdapterLayoutMgr is null. Skip rendering");
            }
        }
        else
        if(skiprender) {

            // The navigator adapter is kept across layouts, so only a non-navigator root tree is
            // torn down.
            if(oldRootAdapter != null && !((PresentationAdapter)oldRootAdapter).isNavigator()) { 
                ((PresentationAdapter)oldRootAdapter).removeAndEndAllAdapters();
                // need to remove and then end the RootAdapter - in that order
                parentContainer.removeAdapter(oldRootAdapter);
                oldRootAdapter.end();
                oldRootAdapter = null;

                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Completed Workspace oldRootAdapter tree clean-up");
                }                              
            }
            else {
                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
                }                              
            }



            // Even when nothing is shown, the searchable URL is published and the models are
            // restored, so the workspace state stays current.
            createAndPublishSearchableURL(requestDef);

            if(ctxGroup != null) {
                ctxGroup.initializeWorkspaceSwitchVoting(requestDef);
                ctxGroup.restoreModels(requestDef, propertyPool, 1);
            }

            // Models were already restored above, so the next activateWorkspace must not restore
            // them again. The flag stays set until activateWorkspace runs and clears it.
            skiprestore = true;
        }
        else {
            try
            {
                // Set before tear-down and cleared in the finally block below.
                UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);

                if(oldRootAdapter != null && !((PresentationAdapter)oldRootAdapter).isNavigator()) { 
                    ((PresentationAdapter)oldRootAdapter).removeAndEndAllAdapters();
                    // need to remove and then end the RootAdapter - in that order
                    parentContainer.removeAdapter(oldRootAdapter);
                    oldRootAdapter.end();
                    oldRootAdapter = null;

                    if(fn.isTracing(classOf.Detail)) {
                        fn.print("Completed Workspace oldRootAdapter tree clean-up");
                    }                              
                }
                else {
                    if(fn.isTracing(classOf.Detail)) {
                        fn.print("Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
                    }                              
                }

                          
  
                /**
                 * Add the navigator that remains from the prior layout into the component tree
                 */
                {
                    PropertySet selectiveProperties = new PropertySet();
                    PresentationAdapter parentAdapter = null;
                    PresentationAdapter curAdapter = null;
                    PBasedTree graph = layoutMgr.getGraph(); 
	
                    if(fn.isTracing(classOf.Error)) {
                        if (null == graph)
                        {
                            fn.print("Layout graph not found");
                        }
                    }

                    // The navigator layout adapter is the graph node whose -1020 property is
                    // "-5000"; it is re-attached to its parent before the new root is added.
                    selectiveProperties.putProperty("-1020", "-5000");
                    curAdapter = (PresentationAdapter)graph.findFirstNode(selectiveProperties);
                    if (null == curAdapter)
                    {
                        if(fn.isTracing(classOf.Error)) {                                       
                            fn.print("Navigator Adapter not found. Not adding Navigator LayoutAdapter back into component tree");
                        }
                    }
                    else
                    {
                        parentAdapter = (PresentationAdapter)graph.getParentNode(curAdapter);                                   
                        if (null == parentAdapter)
                        {
                            if(fn.isTracing(classOf.Error)) {                                       
                                fn.print("Navigator parent Adapter not found. Not adding Navigator LayoutAdapter back into component tree");
                            }
                        }                                           
                        if (null != parentAdapter)
                        {
                            parentAdapter.addAdapter(curAdapter);
                            if(fn.isTracing(classOf.Detail)) {                                       
                                fn.print("Added Navigator LayoutAdapter back into component tree");
                            }
                        }
                    }				
                }
                seg=null;

                // The root adapter must be in the container before it lays itself out; the AWT
                // layout, invalidate, validate and repaint then bring the component tree up to
                // date.
                parentContainer.addAdapter(layoutMgr.rootAdapter()); 
                layoutMgr.rootAdapter().layout(true);

                Component containerComponent = (Component)parentContainer.getContainerComponent();
                containerComponent.doLayout();
                containerComponent.invalidate();
                containerComponent.validate();
                containerComponent.repaint();

                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Component tree layout completed");
                }


                // Action 365 is enabled on every render and marked selected whenever the navigator
                // is shown.
                ActionAdapter aa = actionDispatcher.getAction(365);

                if (null != aa && !aa.isEnabled())
                {
                }
                aa.setEnabled(true);

                // The -10111 property on the workspace marks the navigator as hidden. If the
                // workspace lacks it but the navigator's layout adapter still has it, the
                // navigator is restored.
                if(containsProperty("-10111"))
                {
                    // Navigator is hidden
                    hideNavigator();
                }
                else
                {
                    if(navigator.getLayoutAdapter().containsProperty("-10111"))
                    {
                        restoreNavigator();
                    }
                    if (aa != null && !aa.isSelected())
                    {		
                        aa.setSelected(true);
                    }						
                }  	

                updateRestoreButtonArea();

                seg=null;
                // A maximized name, if any, is applied again to the new layout.
                Object maxname = isMaximized();
                if (maxname != null)
                    maximize(maxname);

                updateMenu();

                // Reset the workspace changed flag
                setWorkspaceChanged(false);	
            }
            catch (Exception e)
            {
                if (fn.isTracing(classOf.Error)) {
                    fn.print("EXCEPTION: Rendering workspace: ");
                    fn.print(e, true);
                }
            }
            finally 
            {
                // This runs even after a rendering exception, so activation is always scheduled
                // and the busy indicator is always cleared, after activation has been scheduled.
                KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                if (fm != null)
                {
                    fm.upFocusCycle();
                }

                renderWorkspaceComplete();
                UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
            }
        }

        fn.exit();
        return;
    }


   
        
    private void renderWorkspaceComplete() {
        Object seg = null;
        Function fn = unit.entry(entryOf.Public, "renderWorkspaceComplete()");


        if(CNPGlobalAppContext.systemOutEnabled) 
            System.out.println("WorkspaceRender Complete " + appContext.getAppletID());



        if(CNPGlobalAppContext.isBrowserClient()) {
            // switch to the content pane once the workspace is rendered
            CNPClientMgr.switchContentPane(appContext);
        }

        // Final copies for the anonymous classes below; the sleep thread and the runnable read
        // these instead of the fields.
        final Workspace thisWS = this;
        final CNPAppContext appCtx = appContext;
        final Unit unitThread = unit;


        Runnable activateWS =  new Runnable(){
                public void run() {
                    activateWorkspace(thisWS, appCtx);
                }
        };


        if(fn.isTracing(classOf.Detail)) {
            fn.print("WorkspacePostRender AdapterRefreshAndActivate delay: " + workspacePostRenderDelay + " ms");

        }


        // Thread to create an asynchronous delay away from the AWT EventDispatch thread
        final Thread thread = new Thread(){
            public void run(){
                Function fnThread = unitThread.entry(entryOf.Public, "renderWorkspaceComplete.run()");

                
                try
                {
                    // With the delay still at its initial -1, Thread.sleep throws
                    // IllegalArgumentException; the catch below absorbs it and activation is
                    // queued without waiting.
                    Thread.sleep(workspacePostRenderDelay);
                }
                catch(Exception e)
                {
                    if(fnThread.isTracing(classOf.Error)) {
                        fnThread.print("Warning: WorkspacePostRenderDelay interrupted: " + e.toString());
                    }
                }
                

                // activate workspace events need to be in AWT EventDispatcher
                SwingUtilities.invokeLater(activateWS);      

                fnThread.exit();
            }
        };

        thread.start();
            
        

        fn.exit(); 
        return;
    }



    private void activateWorkspace(Workspace ws, CNPAppContext appCtx) {
        Object seg=null;
        Function fn = unit3.entry(entryOf.Public, "activateWorkspace()");      
        ContextGroup cg = ws.getContextGroup();


        // Without a context group no votes can arrive, so the switch is ended directly instead of
        // waiting for workspaceSwitchCompleted.
        if(cg == null) {
            // No ContextGroup to vote

            if(fn.isTracing(classOf.Error)) {
                fn.print("Workspace ContextGroup is null for CNP Applet " + appCtx.getAppletID());
            }

            wsSwitchCompleted = 0;

            CNPClientMgr.setWorkspaceSwitchInProgress(appCtx, false);
        }
        else {

            if(fn.isTracing(classOf.Detail)) {
                if(skiprestore)
                    fn.print("ContextGroup ModelRestore skipped");
                else
                    fn.print("ContextGroup ModelRestore will be done");
            }

            try {
                if(cg != null) {
                    // Voting is set up here only when renderWorkspace has not already done it in
                    // its skip-render branch.
                    if(!skiprestore) {
                        cg.initializeWorkspaceSwitchVoting(requestDef);		                       
                    }

                    cg.refreshAndActivateAdapters();

                    if(!skiprestore) {
                        final PBased def = requestDef;
                        final PropertyContextPool pool = propertyPool;                
                        final ContextGroup grp = ws.getContextGroup();

                        // The model restore runs on a later event-dispatch turn, after
                        // refreshAndActivateAdapters has returned. Listeners are told about the
                        // rendered layout and the vote is cast only after the restore.
                        SwingUtilities.invokeLater(new Runnable(){
                                public void run() {
                                    grp.restoreModels(def, pool, 1); 

                                    WorkspaceLayoutDispatcher wld = ws.getLayoutDispatcher();
                        
                                    // Deliver event to WorkspaceLayout listeners
                                    if(wld != null && wld.listenerCount() > 0) {
                                        wld.workspaceLayoutRendered(new ListenerEvent(ws));
                                    }
                                  
                                    voteWorkspaceSwitchCompleted(ws);
                                }
                            });       
                    }
                    else {
                        WorkspaceLayoutDispatcher wld = getLayoutDispatcher();
                        
                        // Deliver event to WorkspaceLayout listeners
                        if(wld != null && wld.listenerCount() > 0) {
                            wld.workspaceLayoutRendered(new ListenerEvent(ws));
                        }
                                                  
                        voteWorkspaceSwitchCompleted(ws);                           
                    }
                }
            }
            catch(Exception e) {
                if(fn.isTracing(classOf.Error)) {
                    fn.print("EXCEPTION. During ContextGroup processing: " + e.toString());
                }

                // since exception occurred, no other votes - vote now!
                cg.voteContextGroupRealized(null);
            }
        }

        // Cleared on every exit so the next activation restores models again, unless a skip-render
        // pass sets it first.
        skiprestore = false;

        fn.exit();

        return;
    }


    /**
     * Synchronized caller allows to store number of votes calls
     * @param voter object
     */
    public synchronized void voteWorkspaceSwitchCompleted(Object voter) {      
        boolean match_found = false;
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "voteWorkspaceSwitchCompleted()");


        if(voter == null) {

            if(fn.isTracing(classOf.Detail)) {
                fn.print("Input voter object is null. Vote skipped");
            }

            fn.exit();
            return;
        }


        if(fn.isTracing(classOf.Detail)) {
            fn.print("Vote received from " + voter.getClass().getName());
        }


        // Only votes from this workspace, its own context group or its own navigator are counted;
        // any other voter is traced and ignored.
        if(voter instanceof ContextGroup) {
            ContextGroup cg = (ContextGroup)voter;

            if(cg == getContextGroup()) {
                match_found = true;
            }
        }
        else if(voter instanceof Workspace) {
            Workspace ws = (Workspace)voter;
            if(ws == this) {
                match_found = true;
            }
        }
        else if(voter instanceof Navigator) {
            Navigator nv = (Navigator)voter;

            if(navigator == nv) {
                match_found = true;
            }
        }


        if(match_found) {
            wsSwitchCompleted++;        

            if(fn.isTracing(classOf.Detail)) {
                fn.print("New WorkspaceSwitchCompleted count: " + wsSwitchCompleted + " Expected count: " + wsSwitchExpectedVotes);
            }


            // Completion is queued only when the count equals the expected number exactly, so a
            // vote past that number never triggers it again until workspaceSwitchCompleted resets
            // the count. With 3 expected votes (workspace, context group, navigator), the third
            // matching vote queues it; with 0 expected it never fires, since the first vote
            // already makes the count 1.
            if(wsSwitchCompleted == wsSwitchExpectedVotes) {       
                if(fn.isTracing(classOf.Detail)) {
                    fn.print("Queueing WorkspaceSwitchCompleted on EventDispatch");
                }

                Runnable switchTask = new Runnable() {
                        public void run() {
                            workspaceSwitchCompleted();
                        }
                    };

                try {
                    // workspaceSwitchCompleted runs later on the event-dispatch thread, not within
                    // this lock.
                    SwingUtilities.invokeLater(switchTask);
                }
                catch(Exception e) {
                    if(fn.isTracing(classOf.Error)) {
                        fn.print("EXCEPTION: Scheduling WorkspaceSwitchCompleted: " + e.toString());                                    
                    }
                }                
            }
        }


        fn.exit();

        return;
    }


    /** WorkspaceSwitchCompleted
     * Ends the workspace switch: re-enables view switching and starts or stops auto refresh.
     */
    public void workspaceSwitchCompleted() {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "workspaceSwitchCompleted()");
        // The vote count is reset here, not in the voting method, so votes for the next switch
        // start from zero.
        wsSwitchCompleted = 0;

        CNPClientMgr.setWorkspaceSwitchInProgress(appContext, false);
       
        

        if(fn.isTracing(classOf.Detail)) {
            fn.print("*** WORKSPACE SWITCH ENDING **** " + NamedAttributeHelper.getNAME(this));
        }



        // Allow switching views
        CNPClientMgr.getNavigator(appContext).enableNonSelectedViews(true);

 
        startStopAutoRefresh();
      

        // Symbol keeping on the property pool ends together with the workspace switch.
        propertyPool.setTepKeepSymbols(false);




        fn.exit();
        return;
    }   


    /** start or stop autoRefresh
     */
    public void startStopAutoRefresh() {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "startStopAutoRefresh()");      

        Number refreshInterval = (Number)getProperty("-2021");

        // Only a positive -2021 interval starts auto refresh; null, zero or a negative value stops
        // it.
        if(refreshInterval != null && refreshInterval.longValue() > 0) {
            startAutoRefresh(refreshInterval.longValue());
        }
        else {
            stopAutoRefresh();
        }

        fn.exit();

        return;   	   	   
    }

    /**
     * Set the number of votes required in order to allow workspace switch to end
     * @param number of votes
     */
    public synchronized void setWorkspaceSwitchExpectedVotes(int numberOfVotes) {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "setWorkspaceSwitchExpectedVotes()");      


        if(fn.isTracing(classOf.Detail)) {
            fn.print("Expected number of votes to end WorkspaceSwitch: " + numberOfVotes);
        }                


        wsSwitchExpectedVotes = numberOfVotes;


        fn.exit();
        return;
    }




    /** loadWorkspace executes a WORKSPACE inquire which retrieves the requested workspace. 
      * @param Workspace request definition
      * @param OperationObserver the observer for this request
      * @param int Transaction timeout to be associated with this request
      * @param PBased additional request constraints
      * @param boolean true to also load the links of the workspace
      * @return MutablePBased new workspace
      */
    private MutablePBased loadWorkspace(PBased requestDef, 
                                        OperationObserver observer, 
                                        int transactionTimeout, 
                                        PBased requestOptions, 
                                        boolean linksRequested) throws FailedOperationException {
        Object seg=null;
        PBasedRequest request = null;
        Function fn = unit.entry(entryOf.Public, "loadWorkspace(PBased,OperationObserver,int)");
        MutablePBased workspace = null; 
        PBased resp;

        if(fn.isTracing(classOf.Detail)) {
            fn.print("RequestDef: " + requestDef.toString()); 
        }    




        try {
            UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), true);

            // The request name is the -2002 property, or -1021 when -2002 is absent; -1020 is
            // passed as the second key.
            request = RequestFactory.makeRequest("WORKSPACE", 0,
                    (String)requestDef.getProperty("-2002", requestDef.getProperty("-1021")),
                    requestDef.getProperty("-1020"));

            // The definition's own -2006 constraints are added before the caller's options.
            PBased additionalConstraints = (PBased)requestDef.getProperty("-2006");

            if (additionalConstraints != null)			
                request.addConstraints(additionalConstraints);			

            if (requestOptions != null)
                request.addConstraints(requestOptions);

            // Request execution and the version check hold the workspace lock, which the
            // synchronized voting methods also use.
            synchronized (this)
            {

                // With an observer the request runs asynchronously and this method returns null;
                // only the synchronous path checks the version and reads the workspace and links.
                if(observer != null) {              
                    request.execute(observer, transactionTimeout);        
                }
                else {


                    request.execute(transactionTimeout);
                    resp = (PBased) request.getResult();

                    // May show a modal warning or error dialog before the workspace is returned.
                    checkWSVersion(resp);
                    workspace = (MutablePBased) resp.getProperty("-2051");
                    

                    // The links are replaced only when requested; a response without a -10103
                    // sequence leaves an empty list.
                    if(linksRequested) {
                        PBasedList tmpLinks = new PBasedList();

                        // add all the links in the linkset to the workspace
                        Sequence l = (Sequence)resp.getProperty("-10103");
                        
                        if(l != null) for(int i=0; i<l.size(); i++) {
                            tmpLinks.add(l.at(i));
                        }
                        
                        links = tmpLinks;
                    }
                }
            }
        }
        catch (Exception e) {
            if(fn.isTracing(classOf.Error)) {
                fn.print("EXCEPTION: Loading Workspace: " + e.toString());
                
                if(request != null) {
                    fn.print("PBasedRequest used: " + request.toString());
                }
            }

            // The background busy indicator is cleared here only on failure. Every exception
            // becomes a FailedOperationException without its cause.
            UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), false);

            throw new FailedOperationException();
        }

        return (MutablePBased) fn.exitFunction(workspace);
    }



    /** checkWSVersion checks if the requested workspace is considered a de-leveled workspace model and provides UI
        feedback if this is the case.
      * @param the PBased model used for the resultant map
      * @return true if the workspace is at the expected level and has an ObjectDef
      */
    public boolean checkWSVersion(PBased resp) {
        Object seg=null;
        Function fn = unit.entry(entryOf.Public, "checkWSVersion(PBased)");


        boolean isPreDWL = true;


        // version tells us if this is a de-leveled workspace model 	
        Number version = new Integer(-1);
        String msg = ""; 
        String caption = bundle.getString("KFWy0009e");
        int msgType = JOptionPane.WARNING_MESSAGE;
        Object objectDef = null;


        if(resp != null) {
            version = (Number)resp.getProperty("-2069", new Integer(-1));
            objectDef = resp.getProperty("-2051");

            int vint = version.intValue();

            // A version of -2 is exempt from the level check. A missing version reads as -1, so a
            // response without it counts as back-level, as does 0.
            if( vint < WORKSPACE_LEVEL_EXPECTED.intValue() && vint != -2) {

                // Only a workspace without an ObjectDef is converted by preparePreDWL_WS, whatever
                // its version.
                if(objectDef == null)
                    preparePreDWL_WS(resp);                

                msgType = JOptionPane.WARNING_MESSAGE;
                msg = msgBundle.getString("WORKSPACE_BACKLEVEL_VERSION");

                if(fn.isTracing(classOf.Error)) {
                    fn.print("Workspace version is back-level, version found: " + version + ", expected: " + WORKSPACE_LEVEL_EXPECTED);
                }
            }
            else if(objectDef == null) {
                // we don't have ObjectDef 
                preparePreDWL_WS(resp);

                msgType = JOptionPane.ERROR_MESSAGE;
                msg = msgBundle.getString("WORKSPACE_BACKLEVEL_OBJECTID");

                if(fn.isTracing(classOf.Error)) {
                    fn.print("Workspace is back-leveled. No ObjectDef found");
                }
            }
            else {
                isPreDWL = false;
            }
        }


        if (isPreDWL) {
            String wsname = "";	    
            // The name for the message comes from the ObjectDef when there is one, otherwise from
            // the response.
            if(objectDef == null) 
                // without ObjectDef the name is taken from the response itself
                wsname = (String)resp.getProperty("-1022");		  
            else
                wsname = (String)((PBased)objectDef).getProperty("-1022");	


            wsname = NamedAttributeHelper.resolveText(wsname);

            // The message arguments are, in order, the workspace name, the version found and the
            // expected level.
            String args[] = {wsname, version.toString(), WORKSPACE_LEVEL_EXPECTED.toString()};
            msg = FixMessageFormat.format(msg, args);
            JOptionPane.showMessageDialog((Component)parentContainer.getComponent(), msg, caption, msgType);
        }


        // A back-level workspace leaves the dialog caption in red in the status line; otherwise
        // the ready text is shown in black.
        if(wsF != null) {
            if (isPreDWL == true)
            {                
                wsF.setStatus(caption);
                wsF.setStatusColor(Color.RED);
            }
            else {
                wsF.setStatus(KfwBundle.getBundle().getString("Ready_TEXT"));
                wsF.setStatusColor(Color.BLACK);
            }			
        }


        // True only when the level is acceptable and an ObjectDef is present.
        return fn.exitFunction(!isPreDWL);
    }





}
