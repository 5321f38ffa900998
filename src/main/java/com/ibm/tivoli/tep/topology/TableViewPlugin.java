/*
 * Supplies table-view columns from topology metadata. getColumns picks column definitions from the
 * UI model, ordered and filtered by the view model's id list when both exist. addColumn turns each
 * definition into a column object: built-in classes for a few known ids, otherwise AttributeColumn
 * or TimestampColumn with a caption resolved through getColumnCaption and getBundleId.
 * buildToolTip reuses getColumns to render an element's non-empty column values as HTML-escaped
 * tooltip text between localized header, entry and footer strings. The date formatter, its pattern
 * and the tooltip strings are static and shared by every instance.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.data.RuDataMap;
import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvTableColumnsPlugin;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.plugins.table.APiColumn;
import com.ibm.ps.tv.plugins.table.PiFromColumn;
import com.ibm.ps.tv.plugins.table.PiNameColumn;
import com.ibm.ps.tv.plugins.table.PiResTypeColumn;
import com.ibm.ps.tv.plugins.table.PiStatusColumn;
import com.ibm.ps.tv.plugins.table.PiStatusTSColumn;
import com.ibm.ps.tv.plugins.table.PiTableColumns;
import com.ibm.ps.tv.plugins.table.PiToColumn;
import com.ibm.ps.uil.mcsftable.UilMCSFTableDateRenderer;
import com.objectspace.jgl.Array;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Table columns plugin whose columns are defined by the topology
 * view and UI models.
 **/


public class TableViewPlugin extends PiTableColumns {

	private static final SimpleDateFormat dFormatShort = FW_Utility.getDateFormatter(SimpleDateFormat.MEDIUM);
	/**
	 * The localized pattern of the same MEDIUM formatter. TimestampColumn applies it to its
	 * renderer, so table dates match tooltip dates.
	 */
	private static final String pat = dFormatShort.toLocalizedPattern();

	private static final Bundle bundle = KfwBundle.getBundle();

	/**
	 * The header must contain "{name}". buildToolTip splices the escaped element name in at that
	 * marker.
	 */
	private static final String TOOLTIP_HEADER = bundle.getString("KFWtvC74");
	private static final String TOOLTIP_ENTRY_START = bundle.getString("KFWtvC75");
	private static final String TOOLTIP_ENTRY_MIDDLE = bundle.getString("KFWtvC76");
	private static final String TOOLTIP_ENTRY_END = bundle.getString("KFWtvC77");
	private static final String TOOLTIP_FOOTER = bundle.getString("KFWtvC78");
	
    private static final Unit unit = new Unit(RuRasUtil.classOf(TableViewPlugin.class), RuRasUtil.packageOf(TableViewPlugin.class), "1.15");

    public TableViewPlugin() {
    	Function fn = unit.entry(entryOf.Public, "TableViewPlugin()");
        fn.exit();
    }
    
    //==================================================================
    //                   Table view - ITvTableColumnsPlugin
    //==================================================================
    
    /**
     * API for tableview frame work .
     * Returns the set of columns to be shown on the table when an element is displayed as a table.
     *
     * @param viewer target viewer.
     * @return the set of columns to be shown
     */
    @Override
    public ITvTableColumnsPlugin.COLUMNS getColumns(ITvViewer viewer) 
    {
        Function fn = unit.entry(entryOf.Public, "getColumns(ITvViewer)");

        // The viewer's callbacks must be a TopologyAdapter, or this cast throws.
        TopologyAdapter adapter = (TopologyAdapter)viewer.getViewerCallbacks();

        PBasedModel viewModel = MetaDataFactory.getViewModel(adapter);

        String [] viewColumns = null;
        if ( viewModel != null)
            viewColumns = (String [])viewModel.getProperty("-22013");
        
        PropertySet uiModel = MetaDataFactory.getUIModel(adapter);
        // Unlike the view model, the UI model is used without a null check, so this method
        // requires a UI model for the adapter.
        Array view = (Array) uiModel.getProperty("-22013");

		// Instantiate a COLUMNS obj
		ITvTableColumnsPlugin.COLUMNS columns = new ITvTableColumnsPlugin.COLUMNS();

		// There are three cases. If both lists exist, columns follow the view model's order. If
		// only the UI list exists, it is used in UI order minus hidden columns. If the UI list is
		// missing, the superclass default columns are used.
		if ((viewColumns!=null)&&(view!=null)) {
			// Columns listed by the view model, in its order
		    	for (int i = 0; i < viewColumns.length; i++) 
			for (int j = 0; j < view.size(); j++) {
			    PropertySet column = (PropertySet) view.at(j);
			    // A UI column without "-16003" matches no listed id.
			    Object colId = column.getProperty("-16003");
			    if (colId != null && colId.equals(viewColumns[i])) {
				    addColumn(viewer, columns, column);
			}
		    }
		}
		else if (view != null) {
			for (int i = 0; i < view.size(); i++) {
		    	PropertySet column = (PropertySet) view.at(i);
		    	// "-16026" defaults to false, so a definition is hidden only when it holds true.
		    	if (((Boolean) column.getProperty("-16026", new Boolean(false)))
		    			.booleanValue() == false) {
		    		addColumn(viewer, columns, column);
		    	}
			}
		}
        else {
            // This branch runs only when the UI model lacks "-22013". Any view-model list is then
            // ignored.
            columns = super.getColumns(viewer);
        }

        return (ITvTableColumnsPlugin.COLUMNS)fn.exitFunction(columns);
    }
    
    /**
     * Creates a column based on the property set and adds it to the columns.
     *
     * @param viewer target viewer
     * @param columns columns to add to
     * @param column column property set
     */
    private void addColumn(ITvViewer viewer, ITvTableColumnsPlugin.COLUMNS columns, PropertySet column) {
        Function fn = unit.entry(entryOf.Private, "addColumn(ITvViewer, ITvTableColumnsPlugin.COLUMNS, PropertySet)");
        // type id
        long type = ((Number)column.getProperty("-16005")).longValue();
        // field id (from RES object)
        String id = (String) column.getProperty("-16003");
        // column object, default implementation
        ITvTableColumnsPlugin.COLUMN col = null;

        // A definition without an id adds no column.
        if (id != null) {
            // Only type 1 with one of these six ids gets a built-in column. Type 1 with any other
            // id falls through to the generic columns below.
            if( type == 1L ) {
                if (id.equals("nameColumn")) {
                    col = new PiNameColumn(viewer);
                } else if (id.equals("statusColumn")) {
                    col = new PiStatusColumn(viewer);
                } else if (id.equals("statusTSColumn")) {
                    col = new PiStatusTSColumn(viewer);
                } else if (id.equals("resTypeColumn")) {
                    col = new PiResTypeColumn(viewer);
                } else if (id.equals("toNodeColumn")) {
                    col = new PiToColumn(viewer);
                } else if (id.equals("fromNodeColumn")) {
                    col = new PiFromColumn(viewer);
                }
            }
            if (col==null){
                String label = getColumnCaption(column, getBundleId(column), (String) column.getProperty("-16002"));
                // The long type is cast to int. Type 8 becomes a TimestampColumn, and every other
                // value becomes an AttributeColumn.
                switch ((int)type) {
                    case 8:
                        col = new TimestampColumn(viewer, id, label, column);
                        break;
                    default:
                        col = new AttributeColumn(viewer, id, label, column);
                        break;
                }
            }
            if( col!=null )
                columns.addColumn(col);
        }

        fn.exit();

    }
    
    /**
     * The bundle parameter hides the static field. Example: bundle "dockcj", group "T1", key "C"
     * looks up "dockcj:T1.C". A null or blank result falls back to the "-1022" text.
     */
    private String getColumnCaption(PropertySet _cProp, String bundle, String group) {
        Function fn = unit.entry(entryOf.Private, "getColumnCaption(PropertySet, String, String)");

        String columnKey = (String)_cProp.getProperty("-16003");

        if (group != null && ! group.equals("")) {
            // A null or empty group leaves the column key unqualified.
            columnKey = group + "." + columnKey;
        }
        // key format: <resource bundle id>:<column key>
        String label = BundleManager.getString(bundle + ":" + columnKey);

        if (label == null || label.trim().length() == 0) {
            label = (String) _cProp.getProperty("-1022");
        }

        return (String) fn.exitFunction(label);
    }
    
    /**
     * Examples: null or blank becomes "kcj", giving "dockcj". "O4SRV" becomes "dockib". "ABC"
     * becomes "docabc". The "O4SRV" test is case-sensitive because it runs before lowercasing.
     */
    private String getBundleId(PBased _cProp) {
        Function fn = unit.entry(entryOf.Private, "getBundleId(PBased)");
        
        String bundleId = (String) _cProp.getProperty("-16030");
        
        if( bundleId == null || bundleId.trim().length() == 0 ) {
            bundleId = "kcj";
        }
        else {
            if( bundleId.equals("O4SRV")) {
                bundleId="kib";
            }
        }
        
        bundleId = "doc"+bundleId.toLowerCase();
        
        return (String) fn.exitFunction(bundleId);
    }
    
    public String buildToolTip(TopologyAdapter adapter, ITvDisplayableElementInfo element) {
    	Function fn = unit.entry(entryOf.Public, "buildToolTip(TopologyAdapter, ITvDisplayableElementInfo)");

    	// Columns are rebuilt from the models on every call, through the adapter's viewer.
    	ITvTableColumnsPlugin.COLUMNS cols = this.getColumns(adapter.getViewer());

    	int size = cols.size();
    	
    	// If "{name}" is absent, nc is -1 and the substring below throws. The 6 below is the
    	// length of "{name}".
    	int nc = TOOLTIP_HEADER.indexOf("{name}");
     
    	// Escape angle brackets
    	String name = element.getName();
    	// replaceAll takes a regex, but "<" and ">" have no special meaning there, so they match
    	// literally.
    	name = name.replaceAll("<", "&lt;");
    	name = name.replaceAll(">", "&gt;");

    	StringBuffer str = new StringBuffer(TOOLTIP_HEADER.substring(0, nc) + name + TOOLTIP_HEADER.substring(nc+6));
 
    	for (int i = 0; i < size; i++) {	
								
    		ITvTableColumnsPlugin.COLUMN column = cols.getColumn(i);
    		Object value = column.getValue(element);
 
    		// When the column yields null, the raw res entry under the column identifier is used
    		// instead.
    		if (value == null) {
    			RuDataMap res = element.getRes();
    			if (res != null) {
    				value = res.getObject(column.getIdentifier());
    			}
    		}
    		element.getElement().get(column.getIdentifier());
			
	    	// Null or blank values skip the row entirely, so the tooltip lists only populated
	    	// columns.
	    	if ( (value == null) || ((value instanceof String) && ((String)value).trim().length() == 0 )) {
		     		continue;
	    	}	    	

	      	if (value instanceof String) {
	      		// Strings go through NamedAttributeHelper, and Dates use the shared MEDIUM format.
	      		// Anything else is shown with toString.
	      		value = NamedAttributeHelper.resolveText((String)value);
	      	} else if (value instanceof Date) {
	        	value = dFormatShort.format(value);
	      	}
	      	
	      	String disp = value.toString();
	      	// Escaping runs after resolution and formatting, so text produced by those steps is
	      	// escaped too.
	      	disp = disp.replaceAll("<", "&lt;");
	      	disp = disp.toString().replaceAll(">", "&gt;");				      	

    		str.append(TOOLTIP_ENTRY_START);
    		str.append(column.getName());
    		str.append(TOOLTIP_ENTRY_MIDDLE);
    		str.append(disp);
    		str.append(TOOLTIP_ENTRY_END);

    	}	     	

    	str.append(TOOLTIP_FOOTER);

    	return (String) fn.exitFunction(str.toString());
    }
    
    //******************************************************************
    // COLUMN
    //******************************************************************
    class AttributeColumn extends APiColumn {
    			
    	private final String bundleId_;
    	private final String table_;
	    private Class colClass;
	    private long type_;
	    private Attribute attr_;

	    public AttributeColumn(ITvViewer viewer, String id, String labelValue, PBased column) {
	    	super(viewer, id, labelValue);

	    	// The "-16005" type drives colClass. It must hold a Number.
	    	type_ = ((Number)column.getProperty("-16005")).longValue();
	    	
	    	// When "-16015" is present, the type is forced to 32. setColumnClass maps that to
	    	// String, whatever "-16005" said.
	    	if (column.containsProperty("-16015")) {
	    	    type_ = 32L;
	    	}
	    	
	    	setColumnClass();

	    	// Calls the enclosing plugin's getBundleId. This is why the class is an inner,
	    	// non-static class.
	    	bundleId_ = getBundleId(column);
	    	table_ = (String) column.getProperty("-16002");
	    	String attName = (String) column.getProperty("-1020");

	    	if (attName != null && attName.length() > 0) {
	    		// When there is no "-1020" attribute name, attr_ stays null and getValue always
	    		// returns null.
	    		attr_ = Attribute.getAttribute(attName);
	    	} else {
	    		attr_ = null;
	    	}
	    }
	    
	    private void setColumnClass() {
	    	// Mapping: 16 gives Double, 2 gives Number, 8 gives Date, and any other value
	    	// (including 32) gives String.
	    	switch ((int)type_) {
	    	case 16:
	    		colClass = Double.class;
	    		break;
	    	case 2:
	    		colClass = Number.class;
	    		break;
	    	case 8:
	    		colClass = Date.class;
	    		break;
	    	default:
	    		colClass = String.class;
	    		break;
	    	}
	    }
	    
	    public Class getColumnClass() {
		return colClass;
	    }
	    
	    /**
	     * Gets the column value
	     */
	    public Object getValue(ITvDisplayableElementInfo element)
	    {
	    	Function fn = unit.entry(entryOf.Public, "getValue(ITvDisplayableElementInfo)");
	    	String value = null;
	    	String field = null;
	    	
	    	try
	    	{
	    		// The res map is preferred. The element map is used only when res is null.
	    		if (element != null) {
	    			RuDataMap fields = element.getRes();
	    			if (fields == null) {
	    				fields = element.getElement();
	    			}
	    			if (fields != null) {
	    				field = getIdentifier();
		    			// A value is produced only if the key is present and an Attribute exists.
		    			// It is formatted to a String, so the returned value is a String or null
		    			// even when colClass is Double, Number or Date.
		    			if (fields.containsKey(field) && attr_ != null) {
		    				Object fieldValue = fields.getObject(field);
		    				if (fieldValue != null) {
		    					value = attr_.format(fieldValue, false);
		    				}
		    			}
	    			}
	    		}
	    	}
	    	catch(Exception e)
	    	{
	    		// Any failure is traced according to the trace level, and null is returned.
	    		if (fn.isTracing(classOf.Error)) {
	    			fn.print("EXCEPTION: getting value for column: " + field + ", " + e); 
	    		}
	    		if (fn.isTracing(classOf.Detail)) {
	    			fn.print(e, true);
	    		}
	    	}					

	    	return (String) fn.exitFunction(value);
	    }
    }//end class AttributeColumn
    
    /**
     * Returns the raw res value for its id. Unlike AttributeColumn, it has no fallback to the
     * element map and does no formatting.
     */
    class TimestampColumn extends PiStatusTSColumn {	
    	private final String id;
    	
    	public TimestampColumn(ITvViewer viewer, String id, String labelValue, PBased column) {
	    	// The id is not passed to the superclass. It is kept locally for getValue.
	    	super(viewer, labelValue);
	    	this.id = id;
	    }
    	
	    public Object getValue(ITvDisplayableElementInfo element)
	    {
	    	Object value = null;
	    	
    		if (element != null) {
    			RuDataMap fields = element.getRes();
    			if (fields != null) {
	    			if (fields.containsKey(id)) {
	    				value = fields.getObject(id);	    				
	    			}
    			}
    		}

	    	return value;
	    }
	    
    	/**
    	 * Applies the localized date pattern to the renderer.
    	 * @param renderer the date renderer
    	 */
    	@Override
    	protected void customizeCellRenderer(
    		UilMCSFTableDateRenderer renderer) {
    		super.customizeCellRenderer(renderer);
    		// Applied after the superclass customization, so the shared localized pattern is the
    		// one set last.
    		renderer.setCustomPattern(pat);
    	}
    }//end class TimestampColumn

} //end class TableViewPlugin
