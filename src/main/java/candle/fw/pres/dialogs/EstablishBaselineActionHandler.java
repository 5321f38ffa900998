/*
 * Decides whether the establish-baseline action is offered for a selected item, and when it runs,
 * lets the user pick numeric attributes before opening the baseline dialog. The array form of
 * isEnabled passes a single available model to the single-model form. That form needs a non-null
 * adapter, workspace component and agent class, a row model, and at least one numeric,
 * situation-visible column and no summarized one. execute reads the adapter from the parameter
 * table and collects preselected numeric and atomized columns. It builds the picker's candidates
 * from the table columns, shows the picker modally, and then opens EstablishBaselineDialog with
 * the chosen and atomized attributes in a property set.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.TimeSpanHelper;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.CommonEventAdapter;
import candle.fw.pres.adapters.GaugeAdapter;
import candle.fw.pres.adapters.JCChartAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Action Handler for the Establish baseline selection
 *
 */
public class EstablishBaselineActionHandler extends ActionHandlerAdapter {

	/**
	 * Trace unit shared by every method of the class; each method opens a Function from it and
	 * must call an exit method on that Function before returning.
	 */
	private static Unit unit = null;

    /**
     * The Copyright Statement
     */
    public static final String copyright =
        "Licensed Materials-Property of Northwind\n" +
        "5724-C04\n" +
        "Copyright Northwind Ltd 1998,2021 All Rights Reserved\n" +
        "US Govt Users Restricted Rights-Use,duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Northwind Ltd";

    /**
     * Internal function trace handler
     */
    static {
        unit = new Unit("EstablishBaselineActionHandler", "candle.fw.pres.dialogs", "1.10");
    }
	
	/**
	 * Enabled only when exactly one model is available; delegates to the
	 * single model check.
	 */
	@Override
	public boolean isEnabled(Hashtable theParams, Object[] theAvailableModels, Object[] theStates, int theCurrentIndex){
		
		Function func = unit.entry(entryOf.Public,"isEnabled(Hashtable,Object[],Object[],int)"); 
		boolean isEnabled = false;
		Object data = null; 
		// Zero or several available models leave the action disabled; only one model is passed to
		// the single-model check.
		if (theAvailableModels.length == 1) {
			data =  theAvailableModels[0];
			isEnabled = isEnabled(theParams, data, theStates);
		}		
		return func.exitFunction(isEnabled); 
	}	

	/**
	 * The action is enabled if the user has situation permissions and the 
	 * current context model table contains at least one numeric attribute that
	 * is visible in situations
	 */
	@Override
	public boolean isEnabled(Hashtable theParams, Object theModel, Object[] theStates) {
		
		
		Function func = unit.entry(entryOf.Public,"isEnabled(Hashtable,Object,Object[])"); 
		
		boolean isEnabled = false;
		// Without parameters, a model, or the situation view permission, the method returns false
		// without looking at any adapter.
		if (theParams != null && theModel != null 
				&& UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW")) {
			
			//   Adapter gets data which can be a table or a chart
			//   it will inspect the column metadata and if it finds a 
			//   numeric attribute that does not have summary and that
			//   can appear in situations it will enable the action
			// 
			Adapter  adapter = (Adapter)theParams.get("-4301");
			PBasedModel tableModel = (adapter != null ? adapter.getModel() : null);
			Workspace ws = (Workspace) theParams.get("WORKSPACE");		
			Component comp = (ws != null ? (Component) ws.getParentContainer().getComponent() : null);	
			Context ctx = (adapter != null ? adapter.getContext() : null);
			PBasedRequest request = (ctx != null ? ctx.getModelRequest() : null);
			String agentClass = (request != null ? (String) request.getProperty("-2003") : null);
			// The agent class value must be longer than one character, and the model must be a
			// table with at least one column.
			if (agentClass != null && agentClass.length() > 1 
					&& comp != null 
					&& tableModel instanceof PBasedTable 
					&& ((PBasedTable)tableModel).getColumnCount() > 0 ) {		
				// All three cases require the selected model to be a table row; only the adapter
				// kind differs.
				boolean enableTableAlert = adapter instanceof TableAdapter &&
											theModel instanceof PBasedTable.Row;
				boolean enableChartAlert =  adapter instanceof JCChartAdapter && 
											theModel instanceof PBasedTable.Row;											
				boolean enableGaugeAlert =  adapter instanceof GaugeAdapter && 
											theModel instanceof PBasedTable.Row;
				// Do not enable for Event Viewer
				isEnabled = adapter instanceof CommonEventAdapter ? false :
						(enableTableAlert || enableChartAlert || enableGaugeAlert);
				
				if (isEnabled) {
					boolean found = false;
					// snip thru meta-data for the baseline attribute
					Sequence thAttributes = ((PBasedTable)tableModel).getColumns();
					// A missing column sequence counts as zero columns, so found stays false and
					// the action is disabled.
					int colCount = thAttributes != null ? thAttributes.size() : 0;					
					for (int i=0; i < colCount; i++) {
						Object col = thAttributes.at(i);						
						if (col instanceof Attribute) {							
							if (((Attribute)col).isSummarized()) {
								// Column order matters: for columns [numeric visible, summarized],
								// found is first set true and then reset to false here, and a
								// leading summarized column ends the scan at once.
								found = false;   // a summarized column disables the action
								break;
							} else if (((Attribute)col).isSupportedType(EstablishBaselineHelper.NUMERIC_TYPES) &&
									((Attribute)col).isVisibleForSituations()) {
								found = true;
							}
						}
					}
					isEnabled = found;
				}				
			}		
		}
		return func.exitFunction(isEnabled);   // END of isEnabled here.....
	}
	
	/**
	 * Lets the user pick the attributes and opens the establish baseline dialog.
	 */
	@Override
	public void execute(Hashtable theParams, Object theModel, Object[] theStates) {	
		Function func = unit.entry(entryOf.Public,"execute(Hashtable,Object,Object[])"); 
		// Reused as a loop bound for the table's columns, then for the atomized list, then for the
		// columns again.
		int   rcount;  

		if (theParams != null && theModel != null) {	
			Adapter  adapter = (Adapter)theParams.get("-4301");		
			PBasedModel tableModel = (adapter != null ? adapter.getModel() : null);
			Workspace ws = (Workspace) theParams.get("WORKSPACE");		
			Component comp = (ws != null ? (Component) ws.getParentContainer().getComponent() : null);				
			Context ctx = (adapter != null ? adapter.getContext() : null);
			PBasedRequest request = (ctx != null ? ctx.getModelRequest() : null);
			Sequence currentConstraint = (request != null ? (Sequence) request.getConstraint("-17007") : null);
			Sequence availbAttrs = null, superAttrs = null;

			// PBasedTable pbTable is always the model for the adapter of the
			//    place where the 'establish baseline' was invoked from. PBasedModel
			//    is always a PBasedTable, except for the trend chart overlays.
			
			if (!(adapter instanceof TableAdapter)) {
				// Get the table model for the adapter and snip it well..
				PBasedModel filtered = adapter.filterModel(tableModel);
				// A filtered model that is not a table gives no columns, so nothing is preselected
				// from it.
				Sequence thAttributes = ((filtered instanceof PBasedTable) ? ((PBasedTable)filtered).getColumns() : null);
				int colCount = (thAttributes != null ? thAttributes.size() : 0);					

				for (int i=0; i < colCount; i++) {
					Attribute col = (Attribute)thAttributes.at(i);
					
					// Atomized columns are kept apart in superAttrs, and no atomized column is
					// preselected. Other numeric columns become the picker's initial selection.
					if (col.hasAtomize()) {
						superAttrs = superAttrs == null ? new Array() : superAttrs;
						superAttrs.add(col);						
  				    } else if (col.isSupportedType(EstablishBaselineHelper.NUMERIC_TYPES)) {
  				    	availbAttrs = availbAttrs == null ? new Array() : availbAttrs;
  				    	availbAttrs.add(col);
  					}					
				}
							
				if (adapter instanceof JCChartAdapter) {
					JCChartAdapter jcAdapter = (JCChartAdapter) adapter;	
					// Numeric overlay columns are added to the preselection, skipping any column
					// already taken from the filtered model.
					if (jcAdapter.hasOverlay() && jcAdapter.getOverlayModel() != null) {
						PBasedTable pbt = jcAdapter.getOverlayModel();
						colCount = pbt.getColumnCount();
						for (int i=0; i<colCount; i++) {
							Attribute col = (Attribute)pbt.getColumn(i);		
							if  (col.isSupportedType(EstablishBaselineHelper.NUMERIC_TYPES)) {
								availbAttrs = (availbAttrs == null ? new Array() : availbAttrs);
								if (!availbAttrs.contains(col)) {
									availbAttrs.add(col);
								}
							}
						}						
					} 
				}
			} 
			PBasedTable pbTable = (PBasedTable) tableModel;
			// When the first column's "-16003" property equals the default column item, column 1
			// describes the table; otherwise column 0 does. For example, with default first
			// column, the second column supplies the title and resource key.
			Attribute thCol = TimeSpanHelper.getDefaultColumnItem().equals((String)((Attribute)pbTable.getColumn(0)).getProperty("-16003")) ? (Attribute)pbTable.getColumn(1) : (Attribute)pbTable.getColumn(0);
			String propId = (String)thCol.getProperty("-16000");
			// With no "-16000" property on that column, no picker or dialog is shown at all.
			if (propId != null && propId.length() > 0 ) {
				
				// Builds a resource key, e.g. "-16030" = "ABC" and "-16002" = "XYZ" give
				// "docabc:TABLE.XYZ.OBJECT".
				StringBuffer buf = new StringBuffer("doc");
				buf.append(((String)thCol.getProperty("-16030", "")).toLowerCase());
				buf.append(":");
				buf.append("TABLE.");						
				buf.append((String)thCol.getProperty("-16002", ""));
				buf.append(".OBJECT");				
								
				String nodeName = BundleManager.getString(buf.toString());
				// Falls back to the raw "-16000" value when the bundle lookup gives null or an
				// empty string.
				nodeName = nodeName != null && nodeName.length() > 0 ? nodeName : propId;
				
				// propId == TABLE, display current Node first
				Array orderedKeys = new  Array();
				// The picker gets one group, the current table, keyed by its "-16000" value.
				orderedKeys.add(new Pair(propId, nodeName));
				
				Array collCandidates = new  Array();								
				rcount = pbTable.getColumnCount();
				
				//**Get list of attributes from current IMcontext, table columns
				for (int i=0; i<rcount; i++) {
					Attribute thCol1 = (Attribute)pbTable.getColumn(i);
					
					boolean bIsNotDefault = !(TimeSpanHelper.getDefaultColumnItem().equals((String)thCol1.getProperty("-16003")));
					boolean bIsVisible = thCol1.isVisibleForSituations();
					boolean bSupportedEvAlarm = thCol1.isSupportedType(EstablishBaselineHelper.NUMERIC_TYPES);

					// A column counts as summarized here only if it is not numeric and is
					// atomized, so a numeric atomized column can still be a candidate.
					boolean bIsSummarized = !bSupportedEvAlarm && thCol1.hasAtomize();

					if(bIsSummarized){
						// The contains check keeps columns already collected from the filtered
						// model from being added twice.
						if(superAttrs == null) {
							superAttrs = new Array();  
							superAttrs.add(thCol1);
						} else if(!superAttrs.contains(thCol1)) {
							superAttrs.add(thCol1);
						}						
					}
					
					// Candidates must be numeric, visible for situations, not summarized and not
					// the default column.
					if(bSupportedEvAlarm && bIsVisible && !bIsSummarized && bIsNotDefault) {
						collCandidates.add(thCol1);  
					}
				}	
				
				AttributeSelectionDialog pickDialog = new AttributeSelectionDialog((Container) comp, (String)thCol.getProperty("-16004"), null, true);
				pickDialog.setItemList(collCandidates);
				pickDialog.setGroupList(orderedKeys, true);
				pickDialog.setSelectedAttributes(availbAttrs);
				// At most ten attributes can be chosen in the picker.
				pickDialog.setNumberSelectable(10);		
				pickDialog.setModal(true);	
				// Blocks until the modal picker closes, so the selection read on the next line is
				// final.
				pickDialog.run();
				Vector selectedAttributes = pickDialog.getSelectedAttributes();
				int atsize = (selectedAttributes != null ? selectedAttributes.size() : 0);
				// An empty or null selection skips the baseline dialog; only a detail trace
				// records it.
				if (atsize > 0) {	
						
					rcount = (superAttrs != null ? superAttrs.size() : 0);
					for (int i=0; i < rcount; i++) {		
						// Atomized columns go to the baseline dialog after the user's choices even
						// though the picker never offered them.
						selectedAttributes.add(superAttrs.at(i));
					}
					
					//  Add nodeName to props, if nodeName is present
					rcount = pbTable.getColumnCount();
					String nodeProperty = null;
					// The node comes from the first "ORIGINNODE" column in row 0; an empty table
					// leaves it unset and no NODE property is added.
					if (pbTable.getRowCount() > 0) {
						for (int i = 0; i < rcount && nodeProperty == null; i++) {
							Attribute nodeCol = (Attribute)pbTable.getColumn(i);
							String agentNodeName = (String)nodeCol.getProperty("-16003");
							if ("ORIGINNODE".equals(agentNodeName)) {
								nodeProperty = (String)pbTable.getCell(0, i); 
							}
						}
					}
					MutablePBased props = new PropertySet();
				
					props.putProperty("ATTRIBUTE_TYPE", selectedAttributes);
					props.putProperty("WORKSPACE", ws);
					props.putProperty("-1032", thCol.getProperty("-16004"));
					if (nodeProperty != null) {
						props.putProperty("NODE", nodeProperty);
					}
					if (tableModel instanceof PBasedTable) {
						props.putProperty("-1000", (PBasedTable)tableModel);
					}
					if(currentConstraint != null) {
						props.putProperty("-17007", currentConstraint);
					}
					
					EstablishBaselineDialog dlg = EstablishBaselineDialog.make((Container)comp, props, theModel);
					dlg.run();
					// The baseline dialog is modal like the picker, so cleanup runs only after it
					// closes.
					dlg.cleanup(); dlg = null;
				} else {
					if (func.isTracing(classOf.Detail)) {
						func.print("skipping execution of baseline dialog, nothing was selected :"+selectedAttributes);
					}
				}
				// Runs whether or not the baseline dialog was shown.
				pickDialog.cleanup();
				orderedKeys.clear(); orderedKeys = null;
				collCandidates.clear(); collCandidates = null;
				availbAttrs = null; superAttrs = null;
			}
		}
		func.exit();
	}
}
