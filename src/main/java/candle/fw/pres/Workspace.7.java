package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
* A workspace is a collection of user interface components that are
* presented together. All of the components display data that is related
* because of a user request. Therefore a workspace typically relates to a
* particular user request that is executed in a particular <Term>system</Term>.
*/
public class Workspace extends PBasedModel implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener, PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable {
	static Unit unit; // Trace Unit for this class.
	private static Bundle bundle;           // Resource Bundle

	private transient PresentationAdapter parentContainer;

	/** AppContext, the "environment" we are running in. 
	*/
	private transient CNPAppContext appContext;
		
	
	/** The navigator that manages this workspace's context. 
	*/
	private transient Navigator navigator;

	/** A list of actions the can appear on a tool bar at runtime
	*/
	private transient ActionListDefinition toolBarDefinition;
	/** Menu associated with this Workspace
	*/
	private transient MenuDefinition menuBarDefinition;

	private static ResourceBundle msgBundle;

	/** The PresentationAdapter contained in this workspace that currently
	* has the cursor, generally referred to as the "cursored adapter".
	*/
	private transient PresentationAdapter cursoredAdapter       = null;

	/** The layout manager for the workspace.
	*/
	private transient AdapterLayoutMgr layoutMgr	     = null;

	/** The action dispatcher for the workspace.
	*/
	private transient ActionDispatcher actionDispatcher                = null;
	
	/**
	 * Not transient, unlike the UI fields. Holds the definition this workspace was sourced from
	 * and is replaced by saveAsNewWorkspace.
	 */
	private PBased requestDef;

	// Condition to skip restoring the workspace
	private transient boolean skiprestore;

	/**
	 * Cached links of the current workspace. Null means they have not been loaded.
	 */
	private transient PBasedList links = null;
	
	public void saveAsNewWorkspace( PBased wsDef, boolean systemRequired ) {
		Function fn = unit.entry( entryOf.Public, "saveAsNewWorkspace(PBased)" );

		MutablePBased pBasedRequest = null;

		// Deep copy, so the edits below never touch the definition this workspace was opened from.
		// If the copy yields null, only the property set is copied, not the object.
		pBasedRequest = (MutablePBased) ObjectCloneHelper.cloneDeep(requestDef);
		if (pBasedRequest == null) {
			pBasedRequest = new PropertySet();
			pBasedRequest.setProperties((PropertySet)requestDef.getProperties());
		}

		// A system-required save gets a fresh "-1020" from the clock in hex. For example 255 ms
		// gives "ff".
		if(systemRequired)
			pBasedRequest.putProperty("-1020", Long.toHexString(System.currentTimeMillis()));
			
		
		// "-1022" and "-1023" go into both the new request and this workspace, so the frame and
		// the saved definition agree.
		pBasedRequest.putProperty("-1022", wsDef.getProperty("-1022", "***************"));
		putProperty("-1022", pBasedRequest.getProperty("-1022"));

		pBasedRequest.putProperty("-1023", wsDef.getProperty("-1023", ""));
		putProperty("-1023", pBasedRequest.getProperty("-1023"));
		
		// Use the selected model's "-2002" as the parent. If it is missing or starts with "-",
		// fall back to its "-1021".
		String parentID = (String)navigator.getSelectedModel().getProperty("-2002");
		if( parentID == null || parentID.startsWith("-") ) {
			parentID = (String)navigator.getSelectedModel().getProperty("-1021");
		}	

		pBasedRequest.putProperty("-2002", parentID);

		pBasedRequest.putProperty("-1021", parentID);


		// Clear flags carried over from the cloned definition. Each one returns below only if
		// wsDef supplies it.
		pBasedRequest.removeProperty( "-10101" );
		pBasedRequest.removeProperty( "-10106" );	
		pBasedRequest.removeProperty( "-1036" );
		pBasedRequest.removeProperty( "-10107" );
		pBasedRequest.removeProperty( "-1012" );	
		pBasedRequest.removeProperty( "-1014" );
		pBasedRequest.removeProperty( "-2069a" );
		removeProperty( "-1014" );
		removeProperty( "-1012" );
		removeProperty( "-1013" );
		removeProperty( "-2069a" );
      
		// "-10101" goes only into the request and is taken off the workspace group. "-10106",
		// "-1036" and "-1012" go only onto this workspace.
		Boolean messageBoxNeeded = null;
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-10101" )) != null ) {
			removeWorkspaceGroupProperty( "-10101" );
			pBasedRequest.putProperty( "-10101", messageBoxNeeded );
		}

		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-10106" )) != null )
			putProperty( "-10106", messageBoxNeeded );

		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-1036" )) != null )
			putProperty( "-1036", messageBoxNeeded );
	
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-10107" )) != null ) {
			pBasedRequest.putProperty( "-10107", messageBoxNeeded );
			putProperty( "-10107", messageBoxNeeded );
		}
		
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-2069a" )) != null ) {
			pBasedRequest.putProperty( "-2069a", messageBoxNeeded );
			putProperty( "-2069a", messageBoxNeeded );
		}
			
		if( (messageBoxNeeded = (Boolean)wsDef.getProperty( "-1012" )) != null ) 
			putProperty( "-1012", messageBoxNeeded );

		User user = UserManager.getCurrentUser();
				
		// "-1014" and "-1013" were both cleared above, so the request ends up with exactly one of
		// them, chosen by admin permission.
		if( user.isPermitted( "KFW/WORKSPACE/*/ADMINMODE" ) )
			pBasedRequest.putProperty( "-1014", user.getUserId() );
			else
				pBasedRequest.putProperty( "-1013", user.getUserId() );
		
		Object icon = this.getProperty("-4012");
		// Only a non-empty String icon is kept. Anything else removes "-4012" from the request.
		if (icon != null && (icon instanceof String) && ((String) icon).length() > 0) {
 		pBasedRequest.putProperty( "-4012", (String)icon );
		} else {
		pBasedRequest.removeProperty( "-4012" );
		}

		PBasedModel selectedWorkspace = navigator.getSelectedModel();
		PBasedSequence wsGroup = navigator.getWorkspaceGroup(selectedWorkspace);

		// With no group, or an empty one, a new group with its own gallery is built. Its keys fall
		// back from "-2003" to "-1020" and from "-2002" to "-1021". An existing non-empty group is
		// cast as carrying a WorkspaceGallery under "WSGALLERY".
		if ( wsGroup == null || wsGroup.size() == 0 ) {
			wsGroup = new PBasedList(selectedWorkspace.getProperty("-2003", selectedWorkspace.getProperty("-1020")),
				(String)selectedWorkspace.getProperty("-2002", selectedWorkspace.getProperty("-1021")));
			wsGroup.putProperty( "WSGALLERY", new WorkspaceGallery() );
		}

		WorkspaceGallery workspaceGallery = (WorkspaceGallery)wsGroup.getProperty("WSGALLERY");
		
		// The group and gallery are updated before the save. The else branch undoes both if the
		// save fails.
		wsGroup.add( pBasedRequest );
		workspaceGallery.addThumbNail(new ThumbNail( pBasedRequest ));

		requestDef = pBasedRequest;
		decorateFrame();

		// Read the old workspace's type and ID before the navigator switches to requestDef,
		// because links are copied from them.
		PBased currentWorkspaceDef = getNavigator().getCurrentWorkspaceDef();
		String wsObjectType = (String)currentWorkspaceDef.getProperty("-1021");
		String wsObjectID = (String)currentWorkspaceDef.getProperty("-1020");

		// The flag passed to saveWorkspace is the opposite of systemRequired.
		boolean saved = systemRequired ? saveWorkspace(false):saveWorkspace(true);
		if (saved == true ) {
			saveWorkspaceLinks(pBasedRequest, wsObjectType, wsObjectID);			
			navigator.setCurrentWorkspaceDef(requestDef);
			navigator.establishCurrentBookmarkId();
			updateMenu();
		}
		else {
			// Roll back: drop the entry and its thumbnail (found by "-1020"), clear the changed
			// flag and return to the previous workspace.
			wsGroup.remove(pBasedRequest);
			workspaceGallery.removeThumbNail((String)pBasedRequest.getProperty("-1020"));
			setWorkspaceChanged(false);
			navigator.goBack();
		}
		fn.exit();
	}

	/**
	 * Copies the cached links of the old workspace onto the new one on a background thread. Does
	 * nothing when links is null or empty.
	 */
	public void saveWorkspaceLinks(final MutablePBased pBasedRequest, final String currentWsObjectType, final String currentWsObjectId) {
		Function fn = unit.entry( entryOf.Public, "saveWorkspaceLinks(PBasedRequest,final String, final String)");
		if ((links != null)&&(links.size() > 0)){
			final Object newWorkspaceId = pBasedRequest.getProperty("-1020");
			final String  newWsObjectId = (String)pBasedRequest.getProperty("-1020");
			final String newWsObjectType = (String)pBasedRequest.getProperty("-1021");
			// Built as old type + "~" + new ID. For example "T" and "42" give "T~42".
			final String linkID = new StringBuffer (currentWsObjectType.toString()).append("~").append(newWorkspaceId).toString();
			// Busy is turned on here on the caller's thread. It is turned off only in the
			// invokeLater at the end of the thread.
			UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), true, false, false);
			Thread t = new Thread(){
				public void run(){
					Function fn = unit.entry( entryOf.Public, "updateLinkThread:run");
					PBasedList oldLinksList = null;
					// links is read again here, since the field can change between the check above
					// and the run.
					if(links == null){
						oldLinksList = reloadLinks(currentWsObjectType, currentWsObjectId, true);
					}
					else
						oldLinksList = links;
					if (oldLinksList != null) {
						if (fn.isTracing(classOf.Detail))
							fn.print(oldLinksList.size() + " Workspace LINKs will be created for the new Workspace");
						for (Enumeration e = oldLinksList.elements(); e.hasMoreElements();) {
							MutablePBased newRequest = (MutablePBased)e.nextElement();
							// Each entry in the list itself is edited: "-2081" moves to "-2051".
							newRequest.putProperty("-2051", newRequest.getProperty("-2081"));
							newRequest.removeProperty("-2081");
							Object linkObjectID = newRequest.getProperty("-2079");
							Object oldWsObjectId = newRequest.getProperty("-1032");
							// The payload starts with every property of the link. "-2070", "-2071"
							// and "-2075" are then set to point from the old workspace to the new
							// one.
							SerializablePropertySet newLinkPayload = new SerializablePropertySet();
							for (Enumeration eSet = newRequest.propertyElements(); eSet.hasMoreElements(); ) {
								PropertyElement pe = (PropertyElement)eSet.nextElement(); 
								newLinkPayload.putProperty(pe.getName(), pe.getValue());
							}
							newLinkPayload.putProperty( "-2070", currentWsObjectType );
							newLinkPayload.putProperty( "-2071", newWorkspaceId );
							newLinkPayload.putProperty( "-2075", oldWsObjectId);
							boolean admin = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
							// "-2076" is "Y" only for an admin user while candle mode is on.
							if (admin && CNPGlobalAppContext.isCandleModeEnabled()){
								newLinkPayload.putProperty( "-2076", "Y");
							} else {
								newLinkPayload.putProperty( "-2076", "N");
							}
							try{
								PBasedRequest addLinkRequest = RequestFactory.makeRequest("LINK", 1, linkID, linkObjectID);
								addLinkRequest.setObject(newLinkPayload);
								addLinkRequest.execute();
								if (fn.isTracing(classOf.Detail))
									fn.print("...Link copied: linkID: " + linkID + ", linkObjectID: " +  linkObjectID);
							}
							catch(Exception ex){
								if (fn.isTracing(classOf.Error)) {
									fn.print("Exception occurred modifying link");
									fn.print(ex, true);
								}
							}
						}
						// Replace the cache with the links now held by the new workspace.
						links = reloadLinks(newWsObjectType, newWsObjectId ,false);
					}
					// Swing state is changed only on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							UIFeedbackMgr.setBackgroundBusy((Component)parentContainer.getComponent(), false, false, false);
							navigator.setCurrentWorkspaceDef(requestDef);
							updateMenu();
						}
					});
					fn.exit();
				}
			};
			t.start();
		}		
		fn.exit();
	}




	/** Returns the request that that sourced the workspace.
	*  @return the request element associated with the workspace.
	*/

	public PBased getRequestDef() {
		Function fn = unit.entry( entryOf.Public,"getRequestDef()" );
		return (PBased)fn.exitFunction(requestDef);
	}

	/**
	* This is a bean property.
	*/
	public Navigator getNavigator() {			
		Function fn = unit.entry( entryOf.Public,"getNavigator()" );
		return (Navigator)fn.exitFunction(navigator);
	}

	public void setNavigator(Navigator navigator) {	
		Function fn = unit.entry( entryOf.Public,"setNavigator(Navigator)" );
		this.navigator = navigator;
		fn.exit();
	}

	public void setSkipRestoreCondition(boolean isRecall) {
		Function fn = unit.entry( entryOf.Public,"setSkipResoreCondition()" );
		skiprestore = isRecall;
		fn.exit();
	}

	/**
	* This method will create a new instance of a navigator. 
	*
	*/
	private Navigator createNewNavigator()	{
		Function fn = unit.entry( entryOf.Private,"createNewNavigator()" );
		Navigator newNavigator = null;
		try {
			newNavigator = new Navigator(navigator,appContext); 
		}
		catch(Exception e) {
			if ( fn.isTracing(classOf.Error ))
				fn.print("Navigator Create Failed: " + e.toString() ); 
		}

		// Returns null if the Navigator constructor throws.
		return (Navigator)fn.exitFunction(newNavigator);
	}	


	/**
	* This method will add the layout adapter of the navigator
	* to the workspace layout. 
	*
	*/
	private void layoutNavigator()	{
		Function fn = unit.entry( entryOf.Private,"layoutNavigator()" );
		PresentationAdapter workspaceParent = null;
		PresentationAdapter adapter = null;
		PresentationAdapter layoutAdapter = navigator.getLayoutAdapter();

		layoutAdapter.setWorkspace(this);
		// Both the layout adapter and the first adapter of the current context are tagged with
		// "-5000" before layout.
		layoutAdapter.putProperty( "-5000", true );
		layoutAdapter.putProperty( "-1020", "-5000" );	

		if ( navigator != null) {
			// Detach from any earlier parent so the adapter is attached to only one parent in the
			// layout.
			if (( workspaceParent = (PresentationAdapter)layoutAdapter.getParent() ) != null )
				workspaceParent.removeAdapter(layoutAdapter);   


			Enumeration e = navigator.getCurrentContext().getAdapters();		

			if ( e != null && e.hasMoreElements() ) {
				adapter =  (PresentationAdapter)(e.nextElement());
				adapter.putProperty( "-5000", true );
				adapter.putProperty( "-1020", "-5000" );
				adapter.setWorkspace(this);
			}
		}  
		layoutMgr.setAdapter(layoutAdapter);

		if ( fn.isTracing(classOf.State ))	{
			fn.print("Adapter layout graph AFTER adding navigator layout adapter:");
			layoutMgr.dumpGraph(layoutMgr.getGraph(), (PBased)layoutMgr.getGraph().getRootNode());
		}
		fn.exit();
	}

	public void setCursoredAdapter(PresentationAdapter adapter) {
		cursoredAdapter = adapter;
	}

	public PresentationAdapter getCursoredAdapter() {
		return cursoredAdapter;
	}

	/** 
	*  Passes a model selection on to the current context of the navigator.
	*
	*  @param	modelRow	the selected model data
	*/
	public void selectModel( Object modelRow ) {	
		// Ignored while no navigator is set.
		if ( navigator != null ) 
			navigator.getCurrentContext().selectModel(modelRow);
	}

	public void selectModel( PBasedArray modelRows ) {	
		if ( navigator != null ) 
			navigator.getCurrentContext().selectModel(modelRows);
	}

	/**
	* This method will initialize the workspace's context with actions.
	*/
	private void initActions() {
		Function fn = unit.entry( entryOf.Private,"initActions()" );

		actionDispatcher = new ActionDispatcher();
		actionDispatcher.addListener(this);
		WorkspaceActions.initBaseActions(actionDispatcher);

		fn.exit();
	}

	public final MenuDefinition getMenuBarDefinition() {
		Function fn = unit.entry( entryOf.Public, "getMenuBarDefinition()" );

		if (fn.isTracing(classOf.Detail)) {
			if (menuBarDefinition == null) {
				fn.print("MenuBarDefinition is null");
			}
			else {
				fn.print("MenuBarDefinition is: " + menuBarDefinition.toString());
			}
		}
		return (MenuDefinition)fn.exitFunction(menuBarDefinition);
	}

	public final ActionListDefinition getToolBarDefinition() {
		Function fn = unit.entry( entryOf.Public, "getToolBarDefinition()" );

		if (fn.isTracing(classOf.Detail)) {
			if (toolBarDefinition == null) {
				fn.print("ToolBarDefinition is null");
			}
			else {
				fn.print("ToolBarDefinition is: " + toolBarDefinition.toString());
			}
		}
		return (ActionListDefinition)fn.exitFunction(toolBarDefinition);
	}

	/**
	* This method initializes all the adapter displays.
	* 
	* An adapter type may name the license features required to utilize it.
	* If such features are present, the adapter is enabled only if the user
	* has all of them.
	*/ 

	private void initAdapterTools() {
		Function fn = unit.entry( entryOf.Public,"initAdapterTools()" );

		int i = -1;
		// Adapter actions use negative keys counting down from -1, one per adapter actually added.
		// For example, the third one added gets -3.
		toolBarDefinition.addSeparator();
		Enumeration e = AdapterTypeTable.elements();

		if (e != null) {
			while (e.hasMoreElements()) {
				// flag indicating if user has license feature required to show adapter type in toolbar
				boolean adapterAccess = true;
				boolean visibleAccess = true;

				AdapterType adapter = (AdapterType)(e.nextElement());

				if (fn.isTracing(classOf.Detail)) {
					String adapterID = (String)adapter.getProperty( "-1020" );
					String adapterType = (String)adapter.getProperty( "-1021A" );
					fn.print("AdapterType ID:   " + adapterID);
					fn.print("AdapterType type: " + adapterType);
				}

				Array licFeatures = (Array)adapter.getProperty("-2012");
				// The adapter is enabled only if the user is permitted every listed feature. The
				// first missing one ends the check.
				if (licFeatures != null) {
					Enumeration featureEnum = licFeatures.elements();
					while (featureEnum.hasMoreElements()) {
						String feature = (String) featureEnum.nextElement();
						if (!UserManager.getCurrentUser().isPermitted(feature)) {
							adapterAccess = false;
							break;
						}	
					}
				}

				// An explicit "-3010" Boolean hides or shows the adapter. If it is absent, the
				// adapter is shown.
				if (adapter.containsProperty( "-3010")) {
					visibleAccess = ((Boolean)adapter.getProperty( "-3010")).booleanValue();
				}
				if ((adapterAccess == true) && (visibleAccess == true)) {
					ActionAdapter actionAdapter = null;
					// The action is registered and its visibility set before its key goes on the
					// tool bar.
					actionAdapter = new ActionAdapter(actionDispatcher, 505, adapter);
					if ( fn.isTracing( classOf.Detail ) ) {
						fn.print("Adding ActionAdapter with Hash " + i + " to ToolBarDefinition");
					}

					actionDispatcher.addAction(i, actionAdapter);
					showAdapterAction(adapter, actionAdapter);
					toolBarDefinition.addAction(i);
					--i;
				}
			}
		}
		fn.exit();
	}

	private void showAdapterAction(AdapterType adapter, ActionAdapter action)	{
		// Shown only in author mode, and only if "-3011" is not FALSE. A missing "-3011" counts as
		// true.
		boolean adapterMode = ((Boolean)adapter.getProperty( "-3011", Boolean.TRUE)).booleanValue();
		action.setVisible( CNPGlobalAppContext.isAuthorModeEnabled() && adapterMode );
	}
  
	public void updateAdapterTools()	{
		Function fn = unit.entry( entryOf.Public,"updateAdapterTools()" );

		int i = -1;
		Enumeration e = AdapterTypeTable.elements();
		ActionAdapter actionAdapter = null;
		if (e != null) {
			while (e.hasMoreElements()) {
				AdapterType adapter = (AdapterType)(e.nextElement());
				// Adapters with no action under the current key are skipped.
				if( (actionAdapter = actionDispatcher.getAction(i)) != null ) 
					showAdapterAction(adapter, actionAdapter );
				--i;
			}
		}
		fn.exit();
	}

	/**
	* This Method decides if a user should be asked whether to save a workspace
	* that is readonly. If the user agrees, the method will try to trigger
	* a save operation. Returns the user's choice.
	*/

	private int checkReadOnlyWorkspaceSave() {
		Function fn = unit.entry( entryOf.Public, "checkReadOnlyWorkspaceSave" );
		int usersChoice = JOptionPane.NO_OPTION;
		boolean restoreWorkspace = false;

		if ( SystemStateMgr.getServerState() == 0 ) {
			usersChoice = JOptionPane.YES_OPTION;
			// While restoring through history or a workspace switch, Cancel is not offered and
			// closing the dialog is disabled.
			restoreWorkspace = getNavigator().isNavigatingByHistory() || CNPClientMgr.isWorkspaceSwitchInProgress();	

			//	Are we in read only mode ?
			PropertyElement pe = getPropertyElement("-1036");
			if ( pe != null ) {
				Boolean rdOnly = (Boolean)pe.getValue();
				boolean isReadOnly = rdOnly.booleanValue();

				//	If the workspace isn't in read only mode ask the user
				//	whether the workspace should be saved
				if ( isReadOnly == false ) {			
					// Attribute 7 suppresses the prompt once. It is cleared, so the next call asks
					// again.
					if ( !pe.hasAttribute(7) ) {
						JOptionPane reqPane = new JOptionPane(msgBundle.getString("WORKSPACE_READ_ONLY_TEXT"),
							JOptionPane.QUESTION_MESSAGE,
							restoreWorkspace ? JOptionPane.YES_NO_OPTION : JOptionPane.YES_NO_CANCEL_OPTION);
						JDialog reqDialog = reqPane.createDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()), bundle.getString("KFWy0004"));
						reqDialog.setModal(true);
						reqDialog.setDefaultCloseOperation(restoreWorkspace ? JDialog.DO_NOTHING_ON_CLOSE : JDialog.DISPOSE_ON_CLOSE);
						reqDialog.setVisible(true);

						Object usersChoiceObject = reqPane.getValue();

						// Any non-Integer value leaves usersChoice at YES_OPTION, and that leads
						// to the save below.
						if ( usersChoiceObject instanceof java.lang.Integer )
							usersChoice = ((Integer)usersChoiceObject).intValue();
						else
							if ( usersChoiceObject != null )
								fn.print("Type is a " + usersChoiceObject.getClass().getName());
							else
														fn.print("usersChoice is null");
	
						if ( fn.isTracing(classOf.Detail) ) {
							if ( usersChoice == JOptionPane.YES_OPTION )
								fn.print("Yes selected");
							if ( usersChoice == JOptionPane.NO_OPTION )
								fn.print("No selected");
							if ( usersChoice == JOptionPane.CANCEL_OPTION )
								fn.print("Cancel selected");
						}

						if ( usersChoice == JOptionPane.YES_OPTION ) {
							// A failed save is reported to the caller as NO_OPTION.
							if ( saveNewWorkspace() == false )
								usersChoice = JOptionPane.NO_OPTION;
							updateMenu();
						}
					}
					else
						pe.removeAttribute(7);
				}
				else		
					// In read only mode the property is removed so the user is not asked a second time
					removeProperty("-1036");
			}
		}

		return fn.exitFunction(usersChoice);
	}


}
