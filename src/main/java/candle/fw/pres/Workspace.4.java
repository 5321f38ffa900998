package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.dialogs.NavigatorItemPropertiesDialog;
import candle.fw.pres.dialogs.WorkspacePropertiesDialog;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * A PBasedModel that holds one workspace definition. It publishes searchable URLs for it, keeps
 * the user's home workspace in the preferences, and refreshes the models of its context group.
 */
public class Workspace extends PBasedModel implements FactoryBased, 
                                                      WorkspaceLayoutNotifier,
                                                      ActionAdapterListener,
                                                      PBasedModel.Listener,
                                                      Timed,
                                                      WorkplacePeer, LinkSourcePeer,
                                                      ObjectContainer, AppContextBindable {


    /**
     * Defines a private name for this class to use when tracing
     */
    static Unit unit;

    /**
     * The bundle of localized items for this object
     */
    private static Bundle bundle;
    
    /**
     * The maximum size allowed for persisting a Workspace
     */
    static int MaximumWorkspaceSizeKB = 16;

    /**
    * The parent adapter container of this Workspace.
    */
    private transient PresentationAdapter parentContainer;

    /**
     * The Cnp Web Client application context of this Workspace
     */
    private transient CNPAppContext appContext;

    /**
     * Transient, like the other bound objects, so it is null until the Workspace is bound again.
     * Code that builds details checks it.
     */
    private transient Navigator navigator;
    /**
     * The context group associated with this Workspace.
     */
    private transient ContextGroup ctxGroup;

    /**
    * This is the request definition associated with this Workspace.
    */
    private PBased requestDef;

    /**
     * This flag is used to specify if any adapter restore logic is still in progress.
     */
    private transient boolean restoreAdapterInProgress = false;

    /**
     * The properties are copied before the copy is stored, so the snapshot under "-2051" does not
     * contain itself. The workspace must be a MutablePBased.
     */
    private void preparePreDWL_WS(PBased workspace) {
        // **START_METHOD**
        Function f = unit.entry(entryOf.Public, "preparePreDWL_WS(PBased)");

        PBased dwWorkspaceDef = new PropertySet();
        ((PropertySet)dwWorkspaceDef).addProperties(workspace);
        ((MutablePBased) workspace).putProperty("-2051", dwWorkspaceDef);
        
        f.exit();
    }


    private void createAndPublishSearchableURL( PBased workspace ) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "createAndPublishSearchableURL(PBased)" );

        String searchURL = createSearchableURL(workspace);
        // Publish this value.
        createAndPublishURL( searchURL, appContext );
        
        f.exit();
    }


    /**
     * The tab flags are set on the context only when openInNewTab is true, and before publishing.
     * Otherwise reuseTab is ignored and the context keeps its earlier flags.
     */
    public static void createAndPublishSearchableURL( PBased workspace,
                                                      CNPAppContext workspaceContext,
                                                      Context navContext,
                                                      PBasedModel selectedModel,
                                                      String currentViewId,
                                                      String bookmarkId,
                                                      boolean openInNewTab, 
                                                      boolean reuseTab ) {
        // **START_METHOD**
        Function f =
            unit.entry( entryOf.Public,
                        "createAndPublishSearchableURL(PBased,CNPAppContext,Context,PBasedModel,String,String,boolean,boolean)" );

        String searchURL =
            createSearchableURL(
                getWorkspaceDetails( workspace, navContext, selectedModel, currentViewId, bookmarkId) );
        if ( openInNewTab )
        {
        	workspaceContext.setOpenInNewTab( true ) ;
        	workspaceContext.setReuseTab( reuseTab ) ;
        }
        // Publish this value.
        createAndPublishURL( searchURL, workspaceContext );
        
        f.exit();
    }
    
    /**
     * Publishes cnp.html next to the client code base, with the query string appended. A null or
     * empty query is traced and nothing is published. Any exception while building or publishing
     * is traced only at Detail level and never rethrown.
     */
    public static void createAndPublishURL( String searchURL, 
                                            CNPAppContext workspaceContext ) {
        // **START_METHOD**
        Function f =
            unit.entry( entryOf.Public,
                        "createAndPublishSearchableURL(String,CNPAppContext)" );

        try {
            if ((searchURL == null) || (searchURL.length() == 0)) {

                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: SearchableURL not defined. URL not published" ) ;
                }

            } 
            else {
            
                if ( f.isTracing( classOf.Detail ) ) {
                    f.print( "Searchable URL: " + searchURL ) ;
                }

                // Build the URL to be published.
                URL baseURL = new URL(CNPGlobalAppContext.getCodeBase() + "");
                String strURL = baseURL.toString();
                String partURL2Seperator = "/";
                // "///cnp/" also contains "//cnp/", so the triple form must be tested inside. The
                // separator after the host keeps whichever form the code base used.
                if (strURL.indexOf("//cnp/") >= 0) {
                    if (strURL.indexOf("///cnp/") >= 0) {
                        partURL2Seperator = "///";
                    }
                    else {
                        partURL2Seperator = "//";
                    }
                }
                StringTokenizer URL =
                    new StringTokenizer(strURL,"/");

                // Rip apart the codebase and rebuild it with the appropriate starting 
                // file name.
                int index = 0;
                String tmpURL = "";
                while (URL.hasMoreTokens()) {
                    String element = URL.nextToken();
                    if (URL.hasMoreTokens() == true && index == 0) {
                        // Do this for the first element and ensure that the protocol is followed
                        // '//'.
                        tmpURL += element + "//";
                    }
                    else if (URL.hasMoreElements() == true && index == 1) {
                        // Do this for the second element, which is followed by the
                        // separator chosen above.
                        tmpURL += element + partURL2Seperator;
                    }
                    else if (URL.hasMoreTokens() == true) {
                        // Do this for all other tokens.
                        tmpURL += element + "/";
                    }
                    index++;
                }

                baseURL = new URL(tmpURL + "cnp.html" + searchURL);

                if ( f.isTracing( classOf.Detail ) ) {
                    f.print( "Publishing URL: " + baseURL.toString() ) ;
                }
                
                // Publish the URL.
                CNPClientMgr.publishURL( baseURL, workspaceContext);
            }
        }
        catch(Exception ex) {
            if ( f.isTracing( classOf.Detail ) ) { 
                f.print( "Exception during creation or publishing of Workspace URL" ) ;
            }
        }

        f.exit();
    }

    /**
     * Sets the maximum size allowed for persisting a Workspace.
     * 
     * @return an integer with the maximum allowed size of a persisted Workspace. 
     */
     static int setMaximumWorkspaceSize()
     {
         // The limit is reset to 16 on every call and raised to 99 when the large Workspace
         // feature is on. The override can only lower it: it is accepted in 1..current limit. With
         // the feature on, "50" gives 50 and "120" keeps 99. A non-numeric value keeps the current
         // limit.
         final Function f = unit.entry( entryOf.Public, "setMaximumWorkspaceSize()" );
         
         //Set maximum size using the default value
         Workspace.MaximumWorkspaceSizeKB = 16;
         
         // Check for the large Workspace Support enablement.
         if ( CNPGlobalAppContext.isFeatureSupported ( "-10116" ) )
         {
             Workspace.MaximumWorkspaceSizeKB = 99;
             f.print ( "INFO: Large Workspace support has been configured" ); 
         }
         
         // Check for an override value.
         String propertyValue = CNPGlobalAppContext.getProperty ( "tep.maximum.workspace.size" );
         
         // Set the custom size.
         if ( propertyValue != null )
         {
             try {
                 
                 Integer tmpMaxWorkspaceSize;
                     
                 // Throws NumberFormatException for non-digits, surrounding blanks, or values
                 // outside the int range. The catch below handles all of these.
                 tmpMaxWorkspaceSize = new Integer ( propertyValue );

                 // Make sure the value is in the range being requested.
                 if ( (tmpMaxWorkspaceSize.intValue() > 0) && 
                      (tmpMaxWorkspaceSize.intValue() <= Workspace.MaximumWorkspaceSizeKB) )
                 {
                     Workspace.MaximumWorkspaceSizeKB = tmpMaxWorkspaceSize.intValue();
                 }
                 else
                 {
                     if ( f.isTracing( classOf.Error ) )
                     {
                         f.print( "Warning: Argument specified for " + "tep.maximum.workspace.size" +
                                  " is not > 0 or <= " + Workspace.MaximumWorkspaceSizeKB + " K-bytes." );
                         f.print( "Warning: Value specified: " + tmpMaxWorkspaceSize ) ;
                         f.print( "Warning: Default value will be used: " + Workspace.MaximumWorkspaceSizeKB ) ;
                     }
                 }
             }
             //Catch NumberFormatException.
             catch ( NumberFormatException nfe ) {
                 if ( f.isTracing( classOf.Error ) ) {
                     f.print( "EXCEPTION: NumberFormatException attempting to read property " + "tep.maximum.workspace.size" );
                     f.print( "EXCEPTION: Value specified: " + propertyValue );
                     f.print( "EXCEPTION: Default value will be used: " + Workspace.MaximumWorkspaceSizeKB );
                 } //end if
             } //end catch 
         } // end if 
             
         f.print ( "Maximum Workspace size that can be persisted (in K-bytes): " + Workspace.MaximumWorkspaceSizeKB );

         f.exitFunction ( MaximumWorkspaceSizeKB );
         
         return ( Workspace.MaximumWorkspaceSizeKB );
    }
     
     
    /**
     * Without a bound navigator the result is an empty set, never null. The view id is passed as
     * null, so it comes from the current context and the parent node is looked up.
     */
    private PropertySet getWorkspaceDetails( PBased workspace ) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "getWorkspaceDetails(PBased)" );
        
        PropertySet workspaceDetails = new PropertySet();

        // Check to make sure there is a navigator bound to this workspace.
        if ( this.navigator == null ) {

            if ( f.isTracing( classOf.Error ) ) {
                f.print( "Error: Workspace not bound to Navigator. Details not generated" ) ;
            }

        }
        else {

            // Get the current context and selected model needed to generate the details.
            Context currentContext = this.navigator.getCurrentContext();
            PBasedModel selectedModel = this.navigator.getSelectedModel();
            String currentBookmarkId = this.navigator.getCurrentBookmarkId();

            workspaceDetails = getWorkspaceDetails( workspace, currentContext, selectedModel, null, currentBookmarkId );
        }

        // **END_METHOD**
        return ( PropertySet ) f.exitFunction( workspaceDetails );

    }


    /**
     * Get the workspace details.
     * 
     * @param workspace the workspace definition
     * @param navContext the current Navigator context
     * @param selectedModel the selected model in the Navigator context
     * @param currentViewId the current Navigator view id
     * @param bookmarkId the navigator bookmark id if applicable, otherwise null
     * @return a property set with the workspace details that can be used for constructing a workspace URL
     */
    private static PropertySet getWorkspaceDetails( PBased workspace,
                                                    Context navContext,
                                                    PBasedModel selectedModel,
                                                    String currentViewId,
                                                    String bookmarkId)
    {
        // **START_METHOD**
        final Function f = unit.entry ( entryOf.Public, 
                                        "getWorkspaceDetails(PBased,Context,PBasedModel,String)" );

        PropertySet workspaceDetails = new PropertySet();

        // "STRING" type: User ID of the Workspace creator, encrypted
        String encryptedUserId = null;

        // Topology ID of the Workspace
        String viewId = null; 
        boolean encryptUID = false;

        // "STRING" type: Topology Name, label, for this Workspace
        String viewLabel = null;

        // "STRING" type: Parent node ID, "<>" if no parent
        String parentNodeID = null;

        // "STRING" type: Workspace Name
        String wsName = null;


        // A workspace that already holds the details is returned as is
        if (workspace != null) {
            // A definition that already carries "-10105" is treated as a finished detail set and
            // returned unchanged. In that case it must be a PropertySet.
            Object wsId = workspace.getProperty( "-10105" );
            if ( wsId != null )
            {
                return (PropertySet) workspace;
            }            
        }
        
        // Check whether the user ID itself should be encrypted.
        if ( CNPGlobalAppContext.isBrowserClient() ) {
            
            // The user id is encrypted only for the browser client, and only when this property
            // reads "true" in any letter case.
            String publishURLEncryptUID = CNPGlobalAppContext.getProperty( "cnp.publishurl.encryptuid" );
            if ( publishURLEncryptUID.equalsIgnoreCase( "true" ) ) {
            
                encryptUID = true;
            } 
        }
       
        try {

            User currentUser = UserManager.getCurrentUser();
            // Each missing input leaves the detail set empty rather than null. The properties are
            // put only at the end, so an early failure never yields a half-filled set.
            if ( workspace == null )
            {
                if ( f.isTracing( classOf.Error ) )
                {
                    f.print( "Error: Workspace request definition not defined. Details not generated" ) ;
                }
            }
            else if ( currentUser == null ) {

                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: Current user not defined. Details not generated" ) ;
                }

            }
            else if ( navContext == null ) {
                    
                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: Navigator current context not defined. Details not generated" ) ;
                }

            }
            else if ( selectedModel == null ) {
                    
                if ( f.isTracing( classOf.Error ) ) {
                    f.print( "Error: Navigator selected model not defined. Details not generated" ) ;
                }

            }
            else {

                PBasedModel contextModel = navContext.getModel();
                if ( contextModel == null ) {

                    if ( f.isTracing( classOf.Error ) ) {
                        f.print( "Error: Navigator current context model not defined. Details not generated" ) ;
                    }

                }
                else {
		    
		            // Get the User ID of the Workspace creator. 
                    if (encryptUID == true) {

                        encryptedUserId = currentUser.getEncryptedUserId();
                    } 
                    else {

                        encryptedUserId = currentUser.getUserId();
                    }

                    // Get the user name, aka real name, of the Workspace creator.
                    String userName = currentUser.getName();

                    // An explicit view id wins over the context's "-1020". It also skips the
                    // parent lookup below, so the parent stays "<>".
                    if (currentViewId != null) {
                        
                        viewId = currentViewId;
                    }
                    else {
                        
                        viewId = (String) navContext.getProperty( "-1020" );
                    }
                                     
                    // Get the label of the Topology where the Workspace is open on.
                    viewLabel = (String) workspace.getProperty( "-2002", workspace.getProperty( "-1021" ) );
                    
		            // The Workspace Name, from the workspace or else from the selected model.
                    wsName = (String)workspace.getProperty( "-1022" );
                    if ( wsName == null )
                    {
                        wsName = (String)selectedModel.getProperty( "-1022" );
                    }
                    
                    // A resource id is replaced by its text. If resolving gives back the same
                    // string, the name is kept and the failure is traced.
                    if (NamedAttributeHelper.containsID(wsName)) {
                    	String newName = NamedAttributeHelper.resolveText(wsName);
                    	if(!newName.equals(wsName)) {
                    		wsName = newName;
                    	} else {
                    		f.print("Could not convert resource id:  " + wsName);
                    	}
                    }

                    // Only names holding a character outside Latin-1 are URL-encoded, as UTF-8.
                    // Spaces become "<NBSP>" first so they do not turn into "+", and "#", ":", ";"
                    // and "/" are decoded back afterwards. For example, "Ω net" becomes
                    // "%CE%A9%3CNBSP%3Enet". Latin-1 names, spaces included, are left as they are.
                    if (Latin1DocumentFilter.containsNonLatin1Chars(wsName) > -1) {
                        wsName = URLEncoder.encode(wsName.replaceAll(" ", "<NBSP>"), "UTF-8").replaceAll("%23", "#").replaceAll("%3A", ":").replaceAll("%3B", ";").replaceAll("%2F", "/");
                    }

		            // Get the "Parent Node ID". The ID of the parent node of the main node. If it does not
		            // have a parent node, the parent node ID value would be "<>". 
		            parentNodeID = "<>";
		            if (currentViewId == null) {
    		            
    		            // The context model must be a PBasedTree. Otherwise the ClassCastException
    		            // is caught below and the details stay empty.
    		            PBasedTree navigatorTree = (PBasedTree) contextModel;
                        PBased parentNode = (PBased) navigatorTree.getParentNode( selectedModel );
    		            if (parentNode != null) {
    		             
    		                // The ID property of a parent node is the property "-1020".
    		                parentNodeID = (String) parentNode.getProperty( "-1020", "<>" );
    		            }
		            }

                    // The ID property of all nodes is the property "-1020". 
                    String modelId = (String) selectedModel.getProperty( "-1020" );

                    // A workspace without its own "-1020" takes the selected model's id.
                    String workspaceNodeID = (String) workspace.getProperty( "-1020", modelId );

                    // Build the property set.
                    workspaceDetails.putProperty( "-12000", encryptedUserId );
		            // The user name is left out when blank. The bookmark id is left out when null.
		            if (userName != null && userName.trim().length() > 0) {
                        workspaceDetails.putProperty( "-12006" , userName );
		            }
                    workspaceDetails.putProperty( "-5001", viewId );
                    workspaceDetails.putProperty( "-1021A", viewLabel );
                    workspaceDetails.putProperty( "-1020" , modelId );
                    workspaceDetails.putProperty( "-2400" , parentNodeID );
                    workspaceDetails.putProperty( "-10105" , workspaceNodeID);
                    workspaceDetails.putProperty( "-1022" , wsName );
                    if (bookmarkId != null) {
                        workspaceDetails.putProperty( "-10114", bookmarkId );
                    }
                }
            }
        }    
        catch ( Exception e ) {

            if ( f.isTracing( classOf.Error ) ) { 

                                 f.print( "Exception creating Workspace Details" ) ;
                f.print( e, true ) ;
            }
        }

        // **END_METHOD**
        return ( PropertySet ) f.exitFunction( workspaceDetails );
    }


    private String createSearchableURL( PBased workspace ) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "createSearchableURL()" );

        String searchableURL = (String) createSearchableURL(getWorkspaceDetails(workspace));
        
        // **END_METHOD**
        return (String) f.exitFunction(searchableURL);

    }

    /**
     * Builds "?key=value&key=value" in the order propertyNames gives. Values are appended with
     * their string form and are not encoded here.
     */
    private static String createSearchableURL( PropertySet properties ) {
        // **START_METHOD**
        final Function f = unit.entry( entryOf.Public, "createSearchableURL()" );

        StringBuffer searchableURL = new StringBuffer("?");
        Enumeration e = properties.propertyNames();
        while (e.hasMoreElements()) {
                   
            String key = (String) e.nextElement();
            Object value = properties.getProperty(key);
                   
            searchableURL.append(key);
            searchableURL.append("=");
            searchableURL.append(value);
            searchableURL.append("&");
        }

        // This drops the trailing "&". With no properties it drops the leading "?" instead, so an
        // empty detail set gives "", which createAndPublishURL refuses to publish.
        searchableURL.deleteCharAt(searchableURL.length() - 1);

        // Test for debugging.
        if ( f.isTracing( classOf.Error ) ) {
            
            if (searchableURL.length() == 0) {

                f.print( "SearchableURL is empty stringBuffer" ) ;

            }
            else if ( f.isTracing( classOf.Detail ) ) {

                f.print( "SearchableURL: " + searchableURL.toString() ) ;
            }
        }

        // **END_METHOD**
        return (String) f.exitFunction(searchableURL.toString());

    }

    /**
     * Adding always overwrites "-10106" with the current details. Removing happens only when this
     * workspace matches the stored home. Both cases write the preferences back, because the change
     * must reach setPreferences to take effect.
     */
    private void updateHomeWorkspace(PBased workspace,
                                     boolean add) {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "updateHomeWorkspace(PBased, boolean)" );

        // Grab hold of the user preferences.
        final Workplace wp = Workplace.getWorkplace();
        final PropertySet prefs = wp.getPreferences();
                
        String wsId = (String)workspace.getProperty("-1020");
        if (add) {
                        
            // Add the workspace to the user preferences.
            if ( f.isTracing( classOf.Detail ) ) {
                f.print( "Setting home workspace, id: " + wsId );
            }
            prefs.putProperty("-10106", getWorkspaceDetails(workspace));
            wp.setPreferences(prefs);            
        }
        else if (isHomeWorkspace(workspace)) {

            // Remove the workspace from the user preferences.
            if ( f.isTracing( classOf.Detail ) ) {
                f.print( "Removing home workspace, id: " + wsId );
             }
            prefs.removeProperty("-10106");
            wp.setPreferences(prefs);                
        }
        
        // **END_METHOD**
        f.exit();
    }
    
    /**
     * Two workspaces match when their "-10105" ids, with version numbers stripped, and their
     * "-5001" view ids are equal. With no home definition the home values are "".
     */
    public boolean isHomeWorkspace(PBased workspace) {
        
        // **START_METHOD**
        final Function f = unit.entry( entryOf.Public, "isHomeWorkspace(PBased)" );
        boolean isHome = false;

        PropertySet hwsDef = getHomeWorkspaceDefinition();
        PropertySet wsDef  = getWorkspaceDetails(workspace);

        String hwsId   = (hwsDef != null) ? (String)hwsDef.getProperty("-10105")   : ""; 
        String wsId    =                    (String)wsDef.getProperty ("-10105");
        String hwsName = (hwsDef != null) ? (String)hwsDef.getProperty("-5001") : ""; 
        String wsName  =                    (String)wsDef.getProperty ("-5001");
                
        // The stored home id, the workspace id and the workspace view id must all be present
        // before any comparison is made.
        if (hwsId != null && wsId != null && wsName != null) {
            // Get rid of workspace version numbers
            hwsId = WorkspaceLinkHelper.removeWsIdVersion(hwsId);
            wsId = WorkspaceLinkHelper.removeWsIdVersion(wsId);
            isHome = hwsId.equals(wsId) && (hwsName.equals(wsName));
        }

        // **END_METHOD**
        return f.exitFunction(isHome);
    }
    
    public boolean isHomeWorkspace() {
        
        // **START_METHOD**
        final Function f = unit.entry( entryOf.Public, "isHomeWorkspace()" );
        
        boolean isHomeWorkspace = isHomeWorkspace(getProperties());        

        // **END_METHOD**
        return f.exitFunction(isHomeWorkspace);
    }
    
    /**
     * This method checks the validity of the home workspace.  It is possible
     * that a Topology can be deleted while it is set as the users home workspace,
     * thus making the home workspace not valid.  In this case the home workspace
     * is removed.
     */
    public void validateHomeWorkspace() {
        
        // The home workspace is dropped only when its view definition is gone or the request fails
        // with a RequestException. Any other exception keeps it.
        PBased wsDef = getHomeWorkspaceDefinition();
        boolean valid = true;
        try
        {
            if ( wsDef != null )
            {
                String topoId = (String)wsDef.getProperty( "-5001" );  
                if ( Navigator.locateNavigatorViewDef(topoId) != null)
                {
                    PBasedRequest f = RequestFactory.makeRequest("TOPOLOGY", 0, "STATEFUL", topoId);
                    f.putConstraint("NODE", (String) wsDef.getProperty( "-1020" ));
                    f.putConstraint("-2009", new Integer(1));
                    f.putConstraint("-1049", new Integer(1));
                    f.execute();
                }
                else
                {
                    valid = false;
                }
            }
        }
        catch ( RequestException re )
        {
            valid = false;
        }
        catch ( Exception e )
        {   
            // Other failures leave the home workspace as it is
        }
        
        //remove the home workspace
        if ( valid == false )
        {
            // wsDef already carries "-10105", so it is compared as is and counts as the home
            // workspace when its ids are set.
            updateHomeWorkspace(wsDef,false);
            updateMenu();
        }
    }   
    
    private PropertySet getHomeWorkspaceDefinition() {
        
        final Workplace wp = Workplace.getWorkplace();
        final PropertySet prefs = wp.getPreferences();
        return (PropertySet) prefs.getProperty("-10106");
    }   
    
    /**
    * Refresh the models of this Workspace by issuing requests to the model providers.
    * A busy cursor is shown while a manual refresh is performed.
    *
    * @param refreshType 0 for a manual refresh
    */
    public void refreshModels(int refreshType)
    throws FailedOperationException {
        // **START_METHOD**
        Function f = unit.entry( entryOf.Public, "refreshModels(int)" );

        // A refresh needs a context group, no outstanding requests, and permission to refresh.
        // Otherwise it is only traced.
        if (ctxGroup != null) {

            if ( ctxGroup.isExpectedRequestsComplete() == true ) {

                if (ctxGroup.isRefreshAllowed() == true) {

                    // Put on busy cursor since this is a manual refresh
                    if (refreshType == 0){
                        // Only a manual refresh (type 0) shows the busy cursor. parentContainer
                        // must then be bound.
                        UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);
                    }

                    // Unselect any current selections before refresh.
                    clearCurrentSelection(null);
                    
                    // We may be in historical mode then ignore request for auto refresh pause/resume and disabling refresh options
                    if (!SystemStateMgr.inHistoricalNavigationMode()) {
                        // In historical navigation mode, auto refresh and the refresh options are
                        // left untouched. Here and in the finally block below, both steps are
                        // guarded the same way so they stay paired.
                        if (isAutoRefreshStarted()){
                            ctxGroup.pauseAllRefresh();
                        }
                        enableRefreshOptions(false);
                    }

                    // The requests are reset before the models are restored, so the restore issues
                    // fresh requests rather than reusing completed ones. Exceptions from these
                    // steps are traced and not rethrown.
                    try
                    {
                        // Require fresh requests to be sent, then restore the models.
                    	ctxGroup.resetAllRequests();
                        JR_Utility.gc();
                        
                    	ctxGroup.initializeWorkspaceSwitchVoting(requestDef);
                    	ctxGroup.restoreModels(getModelContext(), refreshType);
                        
                    }
                    catch (Exception e) {

                        if (refreshType == 0){        
                            UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, false);                                    
                        }            

                        if ( f.isTracing( classOf.Error ) ) {
                            f.print( "EXCEPTION: Refreshing Workspace Models: " + e.toString() ) ;
                        }
                    }
                    finally {
      
                        // Remove busy cursor if refresh is manual
                        if (refreshType == 0){        
                            UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, false);                                    
                        }            
                            
                        if (!SystemStateMgr.inHistoricalNavigationMode()){
                          // Re-enable the refresh options
                          enableRefreshOptions(true);
                        
                          // Resuming depends on isAutoRefreshActive, not on whether a pause
                          // happened above.
                          if (isAutoRefreshActive()){
                              ctxGroup.resumeAllRefresh();
                          }
                        }
                    }
                }
                else {

                    if ( f.isTracing( classOf.Detail ) ) {
                        f.print( "Refresh model(s) request not allowed at this time" ) ;
                    }
                }                
            }
            else {

                if ( f.isTracing( classOf.Detail ) ) {
                    f.print( "At least one outstanding model request is still active" ) ;
                    f.print( "Refresh model(s) request could not be performed at this time" ) ;
                }
            }
        }
        else {

            if ( f.isTracing( classOf.Error ) ) {

                f.print( "ERROR: No model contexts associated with workspace" ) ;
                f.print( "ERROR: Refresh model(s) request could not be performed" ) ;
            }
        }
                        
        // **END_METHOD**
        f.exit();
    }

    /**
     * Show the properties dialog of the Workspace, or of the Navigator item
     * under the mouse when the action comes from the Navigator.
     *
     * @param e the action event that triggered this action.
     */
    private void processPropertiesAction(ActionAdapterEvent e) {
    
    	//**START_METHOD**
        final Function f = unit.entry( entryOf.Public, "processPropertiesAction(ActionAdapterEvent)" );

        WorkspacePropertiesDialog dlog = null;
        NavigatorItemPropertiesDialog navDlog = null;
        
        Object objSrc = e.getObjSource();
        if (objSrc != null && objSrc instanceof PresentationAdapter) {
            
            PresentationAdapter objContainer = (PresentationAdapter)objSrc;
        
            if (objContainer.isNavigator() == true ) {

                ActionAdapter action = (ActionAdapter) e.getSource();
                AdapterInputEvent evt = action.getInputEvent();

                if (evt != null) {
                    
                    if ( evt.getEvent() != null && evt.getEvent() instanceof MouseEvent) {

                        MouseEvent mevt = (MouseEvent) evt.getEvent();

                        PBased target = (PBased) objContainer.getObjectUnderMouse( mevt.getX(), mevt.getY() );
                        Navigator nav = CNPClientMgr.getNavigator( this.appContext );
                        Context ctx = nav.getCurrentContext();
                        PBased def = (PBased) Navigator.locateNavigatorViewDef( (String) ctx.getProperty( "-1020" ) );
                     
                        String title = bundle.getString( "KFWz0103a" );
                        boolean readOnly = true;
                        
                        // editable only if the user may enable the feature and modify topologies
                        User user = UserManager.getCurrentUser();
                        if ( user.isPermitted( "KFW/FEATURE/DE/ENABLE" ) && user.isPermitted( "KFW/USER_DEFINED_TOPOLOGY/*/MODIFY" ) )
                        {
                            readOnly = false;
                        }

                        // Get the PNODE property, defaults to false
                        boolean provider = ((Boolean) (target.getProperty( "PNODE", Boolean.FALSE ))).booleanValue();
                        // Get the -1100 (LOCK) property, defaults to false
                        boolean locked   = ((Boolean) (target.getProperty( "-1100", Boolean.FALSE ))).booleanValue();  
                        // The item dialog is read-only when the user lacks either permission or
                        // the item is locked. The last flag is true for provider nodes and
                        // otherwise follows the lock.
                        navDlog = NavigatorItemPropertiesDialog.make( 
                                                          WindowAdapter.getFrame( (Container) parentContainer.getComponent() ),
                                                          title, 
                                                          (PBased)target, 
                                                          (PBased) def,
                                                          readOnly == true ? true : readOnly == false && locked == true ? true : false,
                                                          provider == true ? true : locked);
                    }
                    else {
                        dlog = WorkspacePropertiesDialog.make( this );
                    }
                }
                else {
                    dlog = WorkspacePropertiesDialog.make( this );
                }
            }
            else {

                dlog = WorkspacePropertiesDialog.make( this, objContainer );
            }
        }
        else {
            dlog = WorkspacePropertiesDialog.make( this );
        }

        // At most one dialog is set. The workspace dialog needs init before run, and the item
        // dialog needs end after run.
        if ( dlog != null ) {
        	dlog.init();
        	dlog.run();
        	
        }
        else if ( navDlog != null )
        {
        	navDlog.run();
        	navDlog.end();
        }

      	// Runs after either dialog has closed.
      	JR_Utility.gc();

        // **END_METHOD**
        f.exit();
    }  

    /**
     * Get the flag which indicates if there is an adapter restore operation in
     * progress. 
     *
     * @return boolean
     */
    public boolean isRestoreAdapterInProgress () {

        final Function f = unit.entry( entryOf.Public, "isRestoreAdapterInProgress ()" );
        // **START_METHOD**

        // **END_METHOD**
        return f.exitFunction( restoreAdapterInProgress );
    }


    /**
     * Set the flag which indicates if there is an adapter restore operation in
     * progress. 
     *
     * @param inProgress the new value of the flag
     */
    public void setRestoreAdapterInProgress (boolean inProgress ) {

        final Function f = unit.entry( entryOf.Public, "setRestoreAdapterInProgress ( boolean )" );
        // **START_METHOD**

        restoreAdapterInProgress = inProgress;

        // **END_METHOD**
        f.exit();
    }
    
}
