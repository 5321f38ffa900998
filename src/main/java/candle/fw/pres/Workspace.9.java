package candle.fw.pres;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.FactoryBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.adapters.RequestHelper;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.TimeSpanDialog;
import candle.fw.pres.dialogs.TimeSpanTimeColumn;
import candle.fw.util.AppContextBindable;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import javax.swing.JSplitPane;

/**
 * Workspace model that owns the adapter layout, its navigator and the action and layout
 * dispatchers. Fields marked transient are not serialized; only the property pool is.
 */
public class Workspace extends PBasedModel implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener, PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable {
   static Unit unit ;
   private transient PresentationAdapter parentContainer;
   private transient WorkspaceFrame wsF = null ;
   private transient Navigator  navigator ;
   private transient Workplace wkplace; // reference to the workplace
   private transient AdapterLayoutMgr layoutMgr ;  // working space for adapter layouts
   private transient ContextGroup ctxGroup ;
   private PropertyContextPool propertyPool;
   private transient WorkspaceLayoutDispatcher workspaceLayoutDispatcher ;
   private transient ActionDispatcher actionDispatcher ;
   /**
    * Shows the time span dialog seeded from config and returns the resulting expression set. It
    * returns null when the user keeps the current time, and throws IllegalStateException when the
    * dialog is cancelled, so callers must handle both outcomes separately.
    */
   private Sequence getHistoricalNavigationConstraint(Sequence config) throws IllegalStateException {
      Function entry = unit.entry(entryOf.Public, "getHistoricalNavigationConstraint(Sequence)");
      String[] constraintValues = { "", "", "", "0", "0", "0", "-1", "-1", "0" };
      String constraintName = null;
      Sequence seq = null;
      Integer intValue;
      boolean isDefault = true;
      constraintValues[0] = new String ( ",,0,0,0,-1,-1,0" ) ;
      
      // if the constraint sequence is valid
      // set the string values to the value of the constraint sequence
      if (config != null) {
         // A supplied config replaces every default value and clears isDefault, so the dialog
         // opens with the current-time choice unselected.
         constraintValues = RequestHelper.getConstraintValue(config);
         isDefault = false;
      }
      
      // get the delta time value
      try {
         // Index 3 holds the delta time. A value that does not parse falls back to 3600, and so
         // does a shorter array because any Exception is caught.
         intValue = Integer.valueOf(constraintValues[3]);
      }
      catch (Exception ex) {
         intValue = new Integer(3600);
      }
      
      // if the constraint is null get the default column
      if (constraintName == null) {
         constraintName = "*DEFAULT";
      }
      
      // Create the property pool and set the initial values
      PBasedPanelDataPool staticPool = new PBasedPanelDataPool();
      staticPool.setInitialValue("TIME_SPAN_START_TIME", constraintValues[1]);
      staticPool.setInitialValue("TIME_SPAN_END_TIME", constraintValues[2]);
      staticPool.setInitialValue("TIME_SPAN_DELTA_TIME", intValue);
      // Index 5 is parsed with no fallback, so it must hold a numeric string.
      staticPool.setInitialValue("TIME_SPAN_AGGREGATE", new Integer(constraintValues[5]));
      staticPool.setInitialValue("TIME_SPAN_ALL_VIEWS", Boolean.FALSE);
      staticPool.setInitialValue("TIME_SPAN_CURRENT", isDefault ? Boolean.TRUE : Boolean.FALSE);
      staticPool.setInitialValue("TIME_SPAN_COLUMN_NAME", constraintName);
      staticPool.setInitialValue("TIME_SPAN_HIST_NAV", Boolean.TRUE);
      staticPool.setInitialValue("HISTORICAL_NAVIGATION_MODE", Boolean.TRUE);
      // Index 8 holds the hub time.
      staticPool.setInitialValue("TIME_SPAN_HUB_TIME", constraintValues[8]);
      Array cols = new Array();
      cols.add(new TimeSpanTimeColumn("*DEFAULT", "#*DEFAULT.*DEFAULT"));
      staticPool.setInitialValue("TIME_SPAN_COLUMNS", cols);
            
      // obtain the time span dialog and set the contraint values.
      TimeSpanDialog tsdlg = new TimeSpanDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()), null, staticPool);
      
      if (tsdlg != null) {
         tsdlg.setVisible(true);

         if (tsdlg.okPressed()) {
            String startDate = (String)staticPool.getCurrentValue("TIME_SPAN_START_TIME");
            String endDate = (String)staticPool.getCurrentValue("TIME_SPAN_END_TIME");
            Integer shift = (Integer)staticPool.getCurrentValue("TIME_SPAN_DELTA_TIME");
            String hubTime = (String)staticPool.getCurrentValue("TIME_SPAN_HUB_TIME");
            String shiftStr = shift != null ? shift.toString() : "";
            Integer dsource = (Integer)staticPool.getCurrentValue("TIME_SPAN_DATA_SOURCE");
            boolean isDefault_inner = true;
            
            if (dsource != null) {
               isDefault_inner = dsource.intValue() == 0;
            }
            Boolean currentSelected = (Boolean)staticPool.getCurrentValue("TIME_SPAN_CURRENT");
            boolean isCurrent = true;
            if (currentSelected != null) {
               isCurrent = currentSelected.booleanValue();
            }
            
            String datasource = dsource != null ? dsource.toString() : "";

            Integer aggregate = (Integer)staticPool.getCurrentValue("TIME_SPAN_AGGREGATE");
            String shiftVal = (String)staticPool.getCurrentValue("TIME_SPAN_SHIFT");
            String vacationVal = (String)staticPool.getCurrentValue("TIME_SPAN_VACATION");
                        
            // Missing shift and vacation values become empty strings so their fields in the
            // comma-separated value stay empty instead of holding "null".
            if (shiftVal == null) {
               shiftVal = new String("");
            }
            if (vacationVal == null) {
               vacationVal = new String("");
            }
            
            staticPool.getCurrentValue("TIME_SPAN_COLUMN_NAME");
            // Re-read the current selection; the *DEFAULT column is always used.
            isCurrent = false;
            if (currentSelected != null) {
               isCurrent = currentSelected.booleanValue();
            }
            
            constraintName = "*DEFAULT"; 
            Object expression = null;
            Object expand = null;
            Object associateTime = null;
            // Only a non-current selection produces a constraint. Otherwise seq stays null and
            // null is returned.
            if (!isCurrent) {
               // Field order is start, end, shift, data source, aggregate, shift name, vacation,
               // hub time. For example, start "A", end "B", shift 3600, source 1, aggregate 0 and
               // hub "H" give "A,B,3600,1,0,,,H".
               StringBuffer buff = new StringBuffer(startDate + "," + endDate + "," + shiftStr + "," + datasource + "," + aggregate + "," + shiftVal + "," + vacationVal + "," + hubTime);
               String valueStr = buff.toString();
               
               if (entry.isTracing(classOf.Detail)) {
                  entry.print("Expression predicate value string = " + buff.toString());
               }
               
               ExpressionDefinition root = new ExpressionDefinition("TimeSpan Constraint");
               ExpressionList item = new ExpressionList();
               ExpressionPredicate predicate = new ExpressionPredicate("TIMESPAN", constraintName, "EQ", valueStr, "AND");
               predicate.setTableName(ExpressionHelper.convertToTableName(constraintName));
               predicate.setCaptionName(constraintName);
               item.addPredicate(predicate);
               root.addExpression(item, "AND");
               seq = ExpressionHelper.createExpressionSet(root, true, true);
            }
         }
         else {
            // Cancelling is reported as an exception so it cannot be confused with the null result
            // for a current-time selection.
            throw new IllegalStateException("User Canceled Time Span Dialog");
         }
      }
      // return the expression set
      return (Sequence)entry.exitFunction(seq);
   }
   public void updateMuteOptions ( boolean isMute ) {
      Function entry = unit.entry(entryOf.Public, "updateMuteOptions(boolean)");
      ActionAdapter action ;
      String soundState ;
      if ( isMute ) {
         soundState = "SOUND_MUTED" ;
      } else {
         soundState = "MUTE_SOUND" ;
      } 
      // update state 
      action = actionDispatcher.getAction( 360 );
      action.setResourceGroup( new ResourceGroup( soundState ));
      entry.exit() ;
   }
   /**  Update the split-pane tool-bar options.
    */
   public void updateSplitPaneToolbarOptions ( boolean tbState )  {
      Function entry = unit.entry(entryOf.Public, "updateSplitPaneToolbarOptions(boolean)");

      // flag the update. We will save the workspace after we update the options
      wkplace = Workplace.getWorkplace();
      
      // set the toolbar state for the Workplace
      wkplace.putProperty( "-19002", tbState ? Boolean.TRUE : Boolean.FALSE );
      
      // if the selectors exist walk them and update them
      if ( layoutMgr != null ) {
         PBasedTree graph = layoutMgr.getGraph();
         if ( graph != null ) {
            Enumeration selectors = graph.elements();
            Object atom ;
            while ( selectors.hasMoreElements() ) {
               atom = selectors.nextElement();
               if ( atom instanceof PresentationAdapter ) {
                  ((PresentationAdapter) atom).showToolBar( tbState ) ;
               }
            }
         }
      }

      wkplace.saveWorkplace( 1, null );
      entry.exit();
   }
   /** Update the toolbar options of every splitter adapter in the layout.
    */
   public void updateSplitOptionsForAuthorMode () {
      Function entry = unit.entry(entryOf.Public, "updateSplitOptionsForAuthorMode ()");
      
      SplitterAdapter ss = null ;
      wkplace = Workplace.getWorkplace();
      
      // if the selectors exist walk them and update them
      if ( layoutMgr != null ) {
         PBasedTree graph = layoutMgr.getGraph();
         if ( graph != null ) {
            Enumeration selectors = graph.elements();
            Object atom ;
            while ( selectors.hasMoreElements() ) {
               atom = selectors.nextElement();
               // Only splitter nodes are updated; other adapters in the graph are skipped.
               if ( atom instanceof SplitterAdapter ) {
                  ss = (SplitterAdapter)atom ;
                  ss.updateToolBarOptions() ;
               }
            }
         }
      }
      // exit the structured tag
      entry.exit( ) ;
   }
   public final WorkspaceLayoutDispatcher getLayoutDispatcher () {
      Function entry = unit.entry(entryOf.Public, "getLayoutDispatcher()");

      if (entry.isTracing(classOf.Detail)) {
         if (workspaceLayoutDispatcher == null) {
            entry.print("LayoutDispatcher is null");
         }
         else {
            entry.print("LayoutDispatcher is defined");
         }
      }
      return (WorkspaceLayoutDispatcher)entry.exitFunction(workspaceLayoutDispatcher);
   }
   
   /** Gets the ActionDispatcher.
    * @return ActionDispatcher
    */   
   public final ActionDispatcher getActionDispatcher() {
      Function entry = unit.entry(entryOf.Public, "getActionDispatcher()");

      if (entry.isTracing(classOf.Detail)) {
         if (actionDispatcher == null) {
            entry.print("ActionDispatcher is null");
         }
         else {
            entry.print("ActionDispatcher is defined");
         }
      }
      return (ActionDispatcher)entry.exitFunction(actionDispatcher);
   }
   
   /**
    * Finds the adapter whose component sits directly under a TivoliSplitPane in the parent chain
    * of the given component. The navigator is checked first, then every adapter in the context
    * group. Returns null when there is no such split pane ancestor or nothing matches.
    */
   public PresentationAdapter getAdapter(Component component) throws Exception {
      Function entry = unit.entry(entryOf.Public, "getAdapter(Component)");
      
      PresentationAdapter cmpnt = null;
      // The component must be a Container, otherwise the cast throws.
      Container container = (Container) component;
      while (container != null) {
         if (container.getParent() instanceof TivoliSplitPane) {
            break;
         }
         container = container.getParent();
      }
      if (container != null) {
         Adapter navAdapter = getNavigator().getLayoutAdapter();
         // The container found below the split pane must have at least one child.
         Component navCmponent = container.getComponent(0);
         if (navCmponent == navAdapter.getComponent() || navCmponent == navAdapter.getLayoutComponent()) {
            cmpnt = (PresentationAdapter)navAdapter;
         }
         else {
            Enumeration enum2 = ctxGroup.findAllAdapters();
            while(enum2.hasMoreElements() && cmpnt == null) {
               Adapter adapter = (Adapter)enum2.nextElement();
               if (navCmponent == adapter.getComponent() || navCmponent == adapter.getLayoutComponent()) {
                  cmpnt = (PresentationAdapter)adapter;
               }
            }
         }
      }
      return (PresentationAdapter)entry.exitFunction(cmpnt);
   }
   
   /**
    * Replaces the whole layout with a vertical splitter whose divider is zero-sized and which
    * holds only the given adapter in slot 1. Everything restoreAdapter needs to undo this is
    * stored as properties on that splitter.
    */
   public void maximizeAdapter(PresentationAdapter adapter) {
      Function entry = unit.entry(entryOf.Public, "maximizeAdapter(PresentationAdapter)");
      if (adapter != null) {
         SplitterAdapter splitter = new SplitterAdapter();      
         splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
         splitter.setDividerSize(0);
         // "-4065" keeps the old graph. Its presence on the root splitter is how restoreNavigator
         // recognises a maximized layout.
         splitter.putProperty("-4065", layoutMgr.getGraph());
         PresentationAdapter parent = (PresentationAdapter)adapter.getParent();
         splitter.putProperty("MaxAdapterLayout", adapter.getLayoutConstraints());
         splitter.putProperty("MaxAdapterParent", parent);
         splitter.putProperty("MaxAdapterId", adapter.getProperty("-1020"));
         // The adapter is detached from its old parent before being added to the splitter.
         parent.removeAdapter(adapter);
         splitter.addAdapter(adapter, new Integer(1));
         // Slot 0 is left empty; restore code reads the maximized adapter back from slot 1.
         splitter.addComponent(null, 0);
         splitter.layout(false);
         // This must happen before setGraph below, while rootAdapter() still returns the old root.
         parentContainer.removeAdapter(layoutMgr.rootAdapter());
         parentContainer.addAdapter(splitter);
         PBasedTree newTree = new PBasedTree();
         layoutMgr.setGraph(newTree);
         newTree.addEdge(splitter, adapter, null, null, null, null);
         ActionAdapter action;
         // Enabled states are captured here and restored from these properties. restoreAdapter
         // unboxes each one without a null check, so every action id here must exist when a
         // maximize is later restored.
         action = actionDispatcher.getAction(0);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuNW", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(105);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuSave", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(110);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuSaveAs", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(114);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuDelete", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(50);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuFwd", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(51);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuFwdL", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(25);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuBack", Boolean.valueOf(action.isEnabled()));
         }
         action = actionDispatcher.getAction(26);
         if (action != null) {
            splitter.putProperty("MaxAdapterMenuBackL", Boolean.valueOf(action.isEnabled()));
         }
         // Action 365 is disabled only when selected; restoreAdapter re-enables it in every case.
         action = actionDispatcher.getAction(365);
         if (action != null && action.isSelected()) {
            action.setEnabled(false);
         }
         Component component = (Component)parentContainer.getContainerComponent();
         component.doLayout();
         component.invalidate();
         component.validate();
         component.repaint();
      }
      entry.exit();
   }
   
   /**
    * Follows slot 0 down nested splitters until it finds the navigator, then collapses that pane.
    * The "-10111" marker lets addNavigator find the same pane again. Nothing changes when ctxGroup
    * is null.
    */
   private void removeNavigator(SplitterAdapter splitter) {
      //Entry
      Function entry = unit.entry(entryOf.Public, "removeNavigator(SplitterAdapter)");
      
      PresentationAdapter adapter = (PresentationAdapter)splitter.getAdapter(0);
      if (adapter != null && adapter.isNavigator()) {
         if (ctxGroup != null) {
            ((TivoliSplitPane)splitter.getComponent()).collapseOneTouchPane();
            navigator.getLayoutAdapter().putProperty("-10111", Boolean.TRUE);
         }
      }
      else {
         if (adapter instanceof SplitterAdapter) {
            removeNavigator((SplitterAdapter)adapter);
         }
      }
      entry.exit();
   }
   
   public void hideNavigator() {
      //Entry
      Function entry = unit.entry(entryOf.Public,"hideNavigator()");
      
      Adapter rootAdapter = (Adapter)layoutMgr.getGraph().getRootNode();
      if (rootAdapter != null && rootAdapter instanceof SplitterAdapter) {         
         // The restore button area is created only once, even if the navigator is hidden
         // repeatedly.
         if (wsF != null && !wsF.isRestoreButtonVisible()) {
            wsF.createRestoreButtonArea();
         }
         removeNavigator((SplitterAdapter)rootAdapter);
      }
      // The navigator action is deselected even when the root is not a splitter.
      ActionAdapter action = actionDispatcher.getAction(365);
      if (action != null) {
         action.setSelected(Boolean.FALSE.booleanValue());
      }
      entry.exit();
   }

   /**
    * Mirrors removeNavigator by following slot 0 until the "-10111" marker is found. Slot 0 must
    * not be null at any level.
    */
   private void addNavigator(SplitterAdapter splitter) {
      Function entry = unit.entry(entryOf.Public, "addNavigator(SplitterAdapter)");
      
      Adapter adapter = (Adapter)splitter.getAdapter(0);
      if (adapter.containsProperty("-10111")) {
         ((TivoliSplitPane)splitter.getComponent()).expandOneTouchPane();
         navigator.getLayoutAdapter().removeProperty("-10111");
      }
      else {
         if (adapter instanceof SplitterAdapter) {
            addNavigator((SplitterAdapter)adapter);
         }
      } 
      entry.exit();
   }
   
   public void restoreNavigator() {
      Function entry = unit.entry(entryOf.Public, "restoreNavigator()");
      
      Adapter rootAdapter = (Adapter)layoutMgr.getGraph().getRootNode();
      if (rootAdapter != null && rootAdapter instanceof SplitterAdapter) {         
         // A maximized layout is restored first, so that the navigator is back in the tree before
         // it is expanded.
         if (rootAdapter.containsProperty("-4065")) {
            restoreAdapter((PresentationAdapter)((SplitterAdapter)rootAdapter).getAdapter(1), true);
         } 
         if (wsF != null && wsF.isRestoreButtonVisible()) {
            wsF.removeRestoreButtonArea();;
         }
         // The root is read again because restoreAdapter may have replaced the graph.
         addNavigator((SplitterAdapter)layoutMgr.getGraph().getRootNode());
      }
      ActionAdapter action = actionDispatcher.getAction(365);
      if (action != null) {
         action.setSelected(Boolean.TRUE.booleanValue());
      }
      entry.exit();
   }
   
   /**
    * Undoes maximizeAdapter using the properties stored on the current root splitter. If the root
    * has no "-4065" property, only the busy state and the in-progress flag are toggled. When
    * doFlush is false, the caller is left to lay out the container.
    */
   public void restoreAdapter(PresentationAdapter adapter, boolean doFlush) {
      Function entry = unit.entry(entryOf.Public, "restoreAdapter(PresentationAdapter)");
      UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), true, false, false);
      setRestoreAdapterInProgress(true);
      PBasedTree graph = layoutMgr.getGraph();
      // The root is captured before the graph is emptied, because its properties are still needed.
      Adapter rootAdapter = (Adapter)graph.getRootNode();
      graph.removeAllNodes();
      PBasedTree newTree = (PBasedTree)rootAdapter.getProperty("-4065");
      if (newTree != null) {
         PresentationAdapter parent = (PresentationAdapter)rootAdapter.getProperty("MaxAdapterParent");
         // The saved graph must be installed before rootAdapter() is called, so that it returns
         // the saved root.
         layoutMgr.setGraph(newTree);
         PresentationAdapter rootAdapt = layoutMgr.rootAdapter();
         parentContainer.removeAdapter(rootAdapter);            
         parentContainer.addAdapter(rootAdapt);
         Object layout = rootAdapter.getProperty("MaxAdapterLayout");
         // The adapter gets back the id and the layout constraints it had before it was maximized.
         adapter.putProperty("-1020", rootAdapter.getProperty("MaxAdapterId"));
         adapter.putProperty("-4003", layout);
         ((PresentationAdapter)adapter.getParent()).removeAdapter(adapter);
         parent.addAdapter(adapter, layout);
         layoutMgr.setAdapter(adapter);
         // Set the menu options based on what they were before the adapter was maximized
         boolean menuNW = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuNW")).booleanValue();
         boolean menuSave = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuSave")).booleanValue();
         boolean menuSaveAs = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuSaveAs")).booleanValue();
         boolean menuDelete = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuDelete")).booleanValue();
         boolean menuFwd = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuFwd")).booleanValue();
         boolean menuFwdL = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuFwdL")).booleanValue();
         boolean menuBck = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuBack")).booleanValue();
         boolean menuBackL = ((Boolean)rootAdapter.getProperty("MaxAdapterMenuBackL")).booleanValue();
         ActionAdapter action;
         action = actionDispatcher.getAction(0);
         if (action != null) {
           action.setEnabled(menuNW);
         }   
         action = actionDispatcher.getAction(105);
         if (action != null) {   
           action.setEnabled(menuSave);
         }    
         action = actionDispatcher.getAction(110);
         if (action != null) {
           action.setEnabled(menuSaveAs);
         } 
         action = actionDispatcher.getAction(114);
         if (action != null) {
           action.setEnabled(menuDelete);
         } 
         action = actionDispatcher.getAction(50);
         if (action != null) {
           action.setEnabled(menuFwd);
         } 
         action = actionDispatcher.getAction(51);
         if (action != null) {
           action.setEnabled(menuFwdL);
         }
         action = actionDispatcher.getAction(25);
         if (action != null) {
           action.setEnabled(menuBck);
         } 
         action = actionDispatcher.getAction(26);
         if (action != null) {
           action.setEnabled(menuBackL);
         } 
         action = actionDispatcher.getAction(365);
         if (action != null) {
           if (!action.isEnabled()) {
              action.setEnabled(true);
           }
         }
         if (doFlush) {
            parent.layout(true);
            Component component = (Component)parentContainer.getContainerComponent();
            component.doLayout();
            component.invalidate();
            component.validate();
            component.repaint();
         }
      }
      setRestoreAdapterInProgress(false);
      UIFeedbackMgr.setForegroundBusy((Component)parentContainer.getComponent(), false, false, false);
      entry.exit();
   }
   
   public final ContextGroup getContextGroup() {
      return ctxGroup;
   }
    /**  Returns the property pool associated with this workspace.
   */
   public final PropertyContextPool getPropertyPool() {
      return propertyPool;
   }

   
}
