package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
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
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class Workspace extends PBasedModel implements FactoryBased, WorkspaceLayoutNotifier,
	ActionAdapterListener, PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable {

	static Unit unit;
	private static Bundle bundle;

	private transient PresentationAdapter	parentContainer;
	private transient CNPAppContext			appContext;
	private transient Navigator			navigator;
	private static ResourceBundle msgBundle;

	private transient PresentationAdapter	cursoredAdapter;

	private transient AdapterLayoutMgr	layoutMgr;

	private transient			ContextGroup	ctxGroup;

	private PropertyContextPool	propertyPool;

	
	private transient WorkspaceGlassPane	wsGlassPane;
	private transient Component				glassPaneHolder;
	private transient AdapterType			selectAndPlaceAdapterType;
	
	public transient int workspaceID                    =    0;

	private                transient           Object                          savedCursoredObject;
	private                transient           PresentationAdapter                 savedCursoredAdapter;
	private                transient           Sequence                                       savedCurrentSelection;



	public final void setPropertyPool(PropertyContextPool v) {
		propertyPool = v;
	}

	public final Adapter getParentContainer(){
		Function f = unit.entry(entryOf.Public, "getParentContainer");
		if(f.isTracing(classOf.Detail)){
			if(parentContainer == null)
				f.print("Workspace returning null parentContainer");
			else
				f.print("Workspace returning parentContainer Adapter "+parentContainer.adapterID);
		}
		return (Adapter)f.exitFunction(parentContainer);
	}

	public void clearCurrentSelection(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "clearCurrentSelection(PresentationAdapter)");

		//clear the CurrentSelection context
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// Everything pushed since the last CurrentSelection bookmark is discarded, and the
				// bookmark is pushed again so the next selection can be popped the same way.
				pcp.popContexts("kfw.CurrentSelection");
				pcp.pushBookmark("kfw.CurrentSelection");
			}
		}

		//the current selection of the cursored Adapter
		if(f.isTracing(classOf.Detail)){
			if(cursoredAdapter != null)
				f.print("Workspace "+workspaceID+" Cursored Adapter is "+cursoredAdapter.getClass().getName()+" "
							+cursoredAdapter.adapterID);
			else
				f.print("Workspace "+workspaceID+" Cursored Adapter is null");
		}
		// The cursored adapter is cleared when it differs from the calling adapter; otherwise the
		// calling adapter is cleared. Either way no adapter stays cursored.
		if(adapter != cursoredAdapter && cursoredAdapter != null)
			cursoredAdapter.setCursoredObject( null);//clear the current selection if any otherwise follow the action adapter
		else{
			if(adapter != null)
				adapter.setCursoredObject( null);
		}
		cursoredAdapter = null;
		f.exit();
	}

	public void saveAndClearCurrentSelection(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "saveAndClearCurrentSelection(PresentationAdapter)");

			//clear the CurrentSelection context
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// The popped contexts are kept for restoreCurrentSelection, which pushes them
				// back; this sequence is the only copy held here.
				savedCurrentSelection =
					 pcp.popContexts(null, "kfw.CurrentSelection");
				pcp.pushBookmark("kfw.CurrentSelection");
			}
		}

		//the current selection of the cursored Adapter
		if(f.isTracing(classOf.Detail)){
			if(cursoredAdapter != null)
				f.print("Workspace "+workspaceID+" Cursored Adapter is "+cursoredAdapter.getClass().getName()+" "
							+cursoredAdapter.adapterID);
			else
				f.print("Workspace "+workspaceID+" Cursored Adapter is null");
		}
		if(adapter != cursoredAdapter && cursoredAdapter != null){
			// Whichever adapter is cleared is the one whose cursored object is saved, so restore
			// hands the object back along the same branch.
			savedCursoredObject = cursoredAdapter.getCursoredObject();
			cursoredAdapter.setCursoredObject( null);//clear the current selection if any otherwise follow the action adapter
		}
		else{
			if(adapter != null){
				savedCursoredObject = adapter.getCursoredObject();
				adapter.setCursoredObject( null);
			}
		}
		// Saved before the field is nulled; restoreCurrentSelection makes it cursored again.
		savedCursoredAdapter = cursoredAdapter;
		cursoredAdapter = null;
		f.exit();
	}

	public void restoreCurrentSelection(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "restoreCurrentSelection(PresentationAdapter)");

			//restore CurrentSelection context
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// This pops the bookmark pushed by saveAndClearCurrentSelection before the saved
				// contexts go back on top. It only pairs with a prior save; otherwise
				// savedCurrentSelection is null.
				pcp.popContext();
				pcp.pushContexts(savedCurrentSelection, null);
			}
		}

		//restore the current selection of the cursored Adapter
		if(f.isTracing(classOf.Detail)){
			if(cursoredAdapter != null)
				f.print("Workspace "+workspaceID+" Cursored Adapter is "+cursoredAdapter.getClass().getName()+" "
							+cursoredAdapter.adapterID);
			else
				f.print("Workspace "+workspaceID+" Cursored Adapter is null");
		}
		cursoredAdapter = savedCursoredAdapter;
		if(adapter != cursoredAdapter && cursoredAdapter != null)
			cursoredAdapter.setCursoredObject( savedCursoredObject);//restore the current selection if any otherwise follow the action adapter
		else{
			if(adapter != null) 
				adapter.setCursoredObject( savedCursoredObject);


		}
		// Saved state is used once; a second restore without a new save restores a null object and
		// null contexts.
		savedCursoredObject = null;
		savedCursoredAdapter = null;

		if(savedCurrentSelection != null){
			savedCurrentSelection.clear();
			savedCurrentSelection = null;
		}
		f.exit();
	}

	public void resetPropertyPool(PresentationAdapter adapter){
		Function f = unit.entry(entryOf.Public, "resetPropertyPool(PresentationAdapter)");
		// pop everything about the last selection
		PropertyContextPool pcp = getModelContext();
		if(pcp != null)
		{
			synchronized(pcp){
				// Pops back to the navigator bookmark, then pushes both bookmarks in this order. A
				// later clearCurrentSelection then pops only to CurrentSelection and leaves
				// EndNavigatorContext in place.
				pcp.popContexts("kfw.EndNavigatorContext");
				pcp.pushBookmark("kfw.EndNavigatorContext");
				pcp.pushBookmark("kfw.CurrentSelection");
			}
		}
		if(adapter != null)
			adapter.setCursoredObject( null);
		f.exit();
	}

	/**
	 * Keeps each presentation adapter's workspace link in step with its lifecycle: set on
	 * creation, cleared on destruction.
	 */
	private class ContextAdapterListener implements AdapterLifecycleListener{
		private Workspace 			workspace;

		public ContextAdapterListener(Workspace wkspc){
			workspace = wkspc;
		};

		public void adapterCreated(AdapterEvent evt){
			Function f = unit.entry(entryOf.Public, "adapterCreated(AdapterEvent)");
			Adapter adapter = evt.getAdapter();
			if(adapter != null && adapter instanceof PresentationAdapter)
				((PresentationAdapter)adapter).setWorkspace(workspace);
			f.exit();
		}
		public void adapterDestroyed(AdapterEvent evt){
			Function f = unit.entry(entryOf.Public, "adapterDestroyed(AdapterEvent)");
			Adapter adapter = evt.getAdapter();
			if(adapter != null && adapter instanceof PresentationAdapter)
				((PresentationAdapter)adapter).setWorkspace(null);
			f.exit();
		}
	}

	private class WorkspaceGlassPane extends JComponent implements MouseListener{
		/**
		 * True while placeAdapter runs; Escape and further clicks are ignored until complete()
		 * resets it.
		 */
		private boolean placeInProgress;
		public WorkspaceGlassPane(){
			addMouseListener(this);
			getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
	        getActionMap().put("CANCEL", new AbstractAction(){
				public void actionPerformed(ActionEvent e){
					// Escape cancels a pending select-and-place only when one is active and no
					// placement has started.
					if(selectAndPlaceAdapterType != null && !placeInProgress)
						complete();
				}
			});
		}
		public void mouseClicked(MouseEvent e){
            Function f = unit.entry(entryOf.Public, "mouseClick(MouseEvent)");
			if(SwingUtilities.isLeftMouseButton(e) && selectAndPlaceAdapterType != null &&
					!placeInProgress){
				PresentationAdapter selectedAdapter = findAdapterAtPoint(e.getPoint());
				if(selectedAdapter != null){
					// A click on the navigator does nothing and leaves select-and-place mode
					// active; a click on no adapter ends it.
					if(!selectedAdapter.isNavigator()){
						placeInProgress = true;
						UIFeedbackMgr.setForegroundBusyCursor(null);
						UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, true);
						try{
							placeAdapter(selectAndPlaceAdapterType, selectedAdapter);
						} catch(Throwable t){
							f.print(t, true);
						}
						complete();
						JR_Utility.gc();
					}
				} else
					complete();
			}
            f.exit();
		}
		public void mousePressed(MouseEvent e){};
		public void mouseReleased(MouseEvent e){};
		public void mouseEntered(MouseEvent e){};
		public void mouseExited(MouseEvent e){};
		private void complete(){
			UIFeedbackMgr.setForegroundBusyCursor(null);
			UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
			selectAndPlaceAdapterType = null;
			placeInProgress = false;
			wsGlassPane.setVisible(false);
			// Puts back the glass pane that was held while this one was shown.
			wsGlassPane.getRootPane().setGlassPane(glassPaneHolder);
		}
		private PresentationAdapter findAdapterAtPoint(Point p){
			Function f = unit.entry(entryOf.Public, "findAdapterAtPoint(Point)");
			PresentationAdapter selectedAdapter = null;
			Point cp;
			PresentationAdapter p1 = layoutMgr.rootAdapter();
			try{
				// The click point is in glass pane coordinates and must be converted to the root
				// adapter's component before the deepest component is looked up.
				cp = SwingUtilities.convertPoint(wsGlassPane, p, (Component)p1.getComponent());
				Component c1 = SwingUtilities.getDeepestComponentAt(
						(Component)p1.getComponent(), cp.x, cp.y);
				selectedAdapter = getAdapter(c1);
			} catch(Exception e){
				// A failed lookup ends the mode here and returns null.
				complete();
				f.print(e, true);
			}
			return (PresentationAdapter)f.exitFunction(selectedAdapter);
		}
	};

	private void placeAdapter(AdapterType adapterType, PresentationAdapter selectedAdapter) {

		Function f = unit.entry(entryOf.Public, "placeAdapter");

		if(adapterType == null || selectedAdapter == null)
			throw new NullPointerException();

		boolean	recycledContext = false;

		String okToChangeAdapterTitle = bundle.getString("KFWx1001");
		String okToChangeAdapterText = msgBundle.getString("VIEW_CHANGE_WARNING_TEXT");

		// The user may decline replacing the original adapter; nothing changes in that case.
		if(!PresentationAdapter.OkToChangeOriginalAdapter(selectedAdapter,
				okToChangeAdapterTitle, okToChangeAdapterText, true, true, false))
			{ f.exit(); return; }

		if(f.isTracing(classOf.Detail)){
			f.print("Placing AdapterType "+adapterType.getAdapterType());
			f.print("Replacing "+selectedAdapter.getClass().getName()+" "+selectedAdapter.adapterID);
		}

		PresentationAdapter placedAdapter = null;
		Context context = selectedAdapter.getContext();
		try{
			UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);
			String adapterModelType = adapterType.getAdapterType();
			// A default adapter of this type in the context is deep-cloned as a template; a new
			// one is created only when there is none.
			PresentationAdapter model =	(PresentationAdapter)context.findDefaultAdapter(adapterModelType);
			if(model == null){
				// No default Adapter of this type in the context: create a new one
				if(f.isTracing(classOf.Detail))
					f.print("No default Adapter. New placement Adapter being created");
				placedAdapter = (PresentationAdapter)adapterType.createAdapter(appContext);
			}
			else {
				if(f.isTracing(classOf.Detail))
					f.print("New placement Adapter being cloned from default Adapter");
				placedAdapter = (PresentationAdapter)model.cloneDeep();
			}

			// When creation returns null nothing is replaced, but the finally block still clears
			// the busy state and relays out.
			if ( placedAdapter != null ){
				// give the placed Adapter a new name and ID
				String contextName = context.generateNewAdapterName(placedAdapter);
				Object contextID = context.generateNewAdapterID(placedAdapter);
				placedAdapter.putProperty("-1022", contextName);
				placedAdapter.putProperty("-1020", contextID);
				placedAdapter.setWorkspace(this);

				// A compatible adapter takes over the original context and model; otherwise it
				// gets a new context in the same context group.
				if(placedAdapter.isCompatibleWithContext(selectedAdapter)){
					// Make sure we have an attached context.
					if(f.isTracing(classOf.Detail))
						f.print("Original Context "+context.instanceID+" being reused for placed Adapter");
					appContext.bindObject(context);
					placedAdapter.setModel(selectedAdapter.getModel());
					placedAdapter.setContext(context);
				}
				else{
					// Get a new context.
					ContextGroup ctxGroup = context.getContextGroup();
					Context newContext = placedAdapter.makeContext(ctxGroup);
					if(f.isTracing(classOf.Detail))
						f.print("New "+newContext.getClass().getName()+" "+newContext.instanceID+" created for placed "
									+placedAdapter.getClass().getName()+" "+placedAdapter.adapterID);
					appContext.bindObject(newContext);
					newContext.setContextGroup(ctxGroup);
					placedAdapter.setContext(newContext);
					// When selectedAdapter is the context's only adapter, the context is reset and
					// dropped from its group. recycledContext lets cleanUpFailedDrop add it back
					// if placement fails.
					if(context.getAdapterListSize() <= 1){
						if(f.isTracing(classOf.Detail))
							f.print("Original Context "+context.instanceID+" being removed from ContextGroup and reset");
						context.reset();
						ctxGroup.removeContext(context);
						recycledContext = true;
					}
				}

				PresentationAdapter adpParent = (PresentationAdapter)selectedAdapter.getParent();
				// Component state is loaded before listeners are registered and model data after,
				// so state loading does not fire listeners.
				if(placedAdapter.justDroppedOnWorkspace(adpParent)){
					placedAdapter.updateComponentFromState(); // get the state
					placedAdapter.registerComponentListeners();
					placedAdapter.updateComponentFromModel(); // get the model

					if (adpParent != null) {
						// Layout constraints are taken before removal so the new adapter sits in
						// the same slot of the parent.
						Object constraints = selectedAdapter.getLayoutConstraints();
						adpParent.removeAdapter(selectedAdapter);
						placedAdapter.setLayoutConstraints(constraints);
						adpParent.addAdapter(placedAdapter);
						adpParent.layout(true);
						placedAdapter.getContext().addAdapter(placedAdapter);
						layoutMgr.removeAdapter(selectedAdapter);
						layoutMgr.addAdapter(placedAdapter, adpParent);
					}
					selectedAdapter.end();
					context.removeAdapter(selectedAdapter);
					context.adapterActivated(placedAdapter);
					setWorkspaceChanged(true);
				}
				else{
					if(f.isTracing(classOf.Detail))
						f.print("Place adapter attempt was suspended: "+placedAdapter);
					// The return still runs the finally block, so busy state is cleared and the
					// container is relaid out.
					cleanUpFailedDrop(placedAdapter, context, recycledContext);
					f.exit();
					return;
				}

			}

		} catch(FailedOperationException fe){
			if(f.isTracing(classOf.Detail))
				f.print("FailedOperationException generated. Operation terminated by user");
			cleanUpFailedDrop(placedAdapter, context, recycledContext);
			// placedAdapter is nulled after cleanup so the finally block does not give focus to an
			// ended adapter.
			placedAdapter = null;
		} catch ( Exception ee ) {
			if(f.isTracing(classOf.Error)){
				ee.printStackTrace();
				f.print("EXCEPTION: Place adapter attempt failed for adapter: "+placedAdapter);
				f.print("EXCEPTION: "+ee.toString());
			}
			cleanUpFailedDrop(placedAdapter, context, recycledContext);
			placedAdapter = null;
		}
		finally
		{
			if(f.isTracing(classOf.Detail))
				f.print("New Adapter placement completed. Repainting");

			// Runs on success and on every failure so the foreground busy state is always cleared.
			UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
			Component container = (Component)parentContainer.getContainerComponent();
			container.doLayout();
			container.invalidate();
			container.validate();
			container.repaint();

			if(placedAdapter != null && placedAdapter.getComponent() != null)
				((Component)placedAdapter.getComponent()).requestFocus();
		}
		f.exit();
	}

	private void cleanUpFailedDrop(Adapter adapter, Context context, boolean recycle) {
		Function f = unit.entry(entryOf.Public, "cleanUpFailedDrop(Adapter)");

		try{
			// Any exception is discarded. With a null adapter nothing after this call runs.
			Context ctx = adapter.getContext();
			if(ctx != null)
				appContext.detachObject(ctx);
			// Adds the original context back to the group it was removed from in placeAdapter.
			if(recycle){
				ContextGroup contextGroup = context.getContextGroup();
				contextGroup.addContext(context);
			}
			adapter.end();
			context.removeAdapter(adapter);
		} catch(Exception e){}

		f.exit();
	}

	static PBased buildRequestDef(PBased model) {
		Function f = unit.entry(entryOf.Private, "buildRequestDef(PBased)");

		PropertySet request = new PropertySet();
		String itemName = (String)model.getProperty("-2001");
		if (itemName != null)
			request.putProperty("-2001", itemName);
		// Copied even when null, unlike the other properties.
		request.putProperty("-1021", model.getProperty("-1021"));
		String oidType = (String)model.getProperty("-2002");
		if (oidType != null)
			request.putProperty("-2002", oidType);
		Object contextID = model.getProperty("-2003");
		// "-2003" takes precedence over the model's own "-1020" as the request's "-1020".
		if (contextID != null)
			request.putProperty("-1020", contextID);
		else
			request.putProperty("-1020", model.getProperty("-1020"));
		Array cls = (Array)model.getProperty("-1027");
		if(cls != null)
			request.putProperty("-1027", cls);

		return (PBased)f.exitFunction(request);
	}

	public Enumeration findAdapters(String contextID){
		Function f = unit.entry(entryOf.Public, "findAdapters(String)");
		// A null contextID throws; a missing context group returns null rather than an empty
		// enumeration.
		if (contextID == null)
			throw new NullPointerException();
		Enumeration results = null;
		if (ctxGroup != null)
			results = ctxGroup.findAdapters(contextID);
		return (Enumeration)f.exitFunction(results);
	}

	public PBasedModel getModel(){
		// Null when there is no navigator.
		if(navigator != null)
			return navigator.getSelectedModel();
		else
			return null;
	}

	public final PropertyContextPool getModelContext() {
		return propertyPool;
	}

	public String getApplicationTag(Affinity hint){
			// The ADMINMODE permission only matters when CandleMode is enabled
			// default to false...
		boolean havePermission = false;
		if(UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
			havePermission = true;

		// Precedence: the CandleMode tag (enabled, permitted and non-empty), then property
		// "-2061", then the hint's affinity, and last a prompt.
		String candleModeAppTag = CNPGlobalAppContext.getCandleModeAppTag();
		if(CNPGlobalAppContext.isCandleModeEnabled() 
			&& havePermission 
			&& candleModeAppTag != null
			&& candleModeAppTag.length() > 0)
		{
			return candleModeAppTag;
		}

		String value = null;
		value = (String)getProperty("-2061");
		if (value != null)
			return value;

		if(hint != null){
			try{
				Affinity affinity = new Affinity(hint);
				value = affinity.getApplicationId();
				// "???" from the affinity means no application id, and any exception also leaves
				// value null.
				if(value.equals("???"))
					value = null;
			} catch(Exception e){}
		}
		else if(CNPGlobalAppContext.isCandleModeEnabled() && havePermission)
			value = JOptionPane.showInputDialog((Component)parentContainer.getComponent(), bundle.getString("KFWy0009c"), value);
		return value;
	}
}
