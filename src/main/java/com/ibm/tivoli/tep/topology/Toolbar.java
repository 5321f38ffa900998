/*
 * Builds the topology toolbars from the UI model's toolbar section (key "-22027").
 * createGraphicToolbar and createTableToolbar each read an ordered list of option names and add
 * the matching widgets in list order, through CommonUI or the adapter's toolbar adapter.
 * Unrecognized names are ignored. addNavigation keeps one Navigation per TopologyUIContext and
 * creates a CTMNavigation only when none is stored. The public static option lists are filled once
 * at class load, and nothing in this class reads them.
 */
package com.ibm.tivoli.tep.topology;

import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.TopologyUIContext;
import candle.fw.pres.adapters.topo.toolbar.CommonUI;
import candle.fw.pres.adapters.topo.toolbar.Navigation;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Collections;

public class Toolbar {
    private final TopologyAdapter adapter_;

    private static final Unit unit = new Unit(Toolbar.class, "1.12");
    
    public static ArrayList supportedGraphicOptions = new ArrayList();
    public static ArrayList supportedTableOptions   = new ArrayList();

    static {
        Collections.addAll(supportedGraphicOptions, 
                new String[] { "navigation"
            			  	  ,"zoomSlider"
            			  	  ,"overview"
            			  	  ,"separator"
            			  	  ,"switchToTable"
            			  	  ,"quickFind"
            			  	  ,"fitToView"
            			  	  ,"statusFilter" });
        
        Collections.addAll(supportedTableOptions, 
                new String[] { "navigation"
            			  	  ,"separator"
            			  	  ,"switchToGraph"
            			  	  ,"statusFilter" });
    }
    
    public Toolbar(TopologyAdapter adapter) {
        Function fn = unit.entry(entryOf.Public, "Toolbar(PropertySet,TopologyAdapter)");

        adapter_ = adapter;

        fn.exit();
    }

    public void createGraphicToolbar() {
        Function fn = unit.entry(entryOf.Public, "createGraphicToolbar()");

        PropertySet root = MetaDataFactory.getUIModel(adapter_);

        if (root != null) {
            // A missing toolbar section leaves toolbarItems null, and no widgets are added.
            PropertySet toolbarProps = (PropertySet)root.getProperty("-22027");
            
            Array toolbarItems = null;
            if ( toolbarProps != null ) 
                toolbarItems = (Array)toolbarProps.getProperty("-22029");

            if (toolbarItems != null) {
                // Create the toolbar in the order of the configured option list
                for(int i=0; i<toolbarItems.size(); i++) {
                    // Each entry is compared by equals, so a null entry throws here. A name
                    // repeated in the list is acted on once per occurrence.
                    if (toolbarItems.at(i).equals("navigation")) {
                        addNavigation();
                    }
                    else if (toolbarItems.at(i).equals("zoomSlider")) {
                        CommonUI.addZoomSlider(adapter_);
                    }
                    else if (toolbarItems.at(i).equals("overview")) {
                        CommonUI.addOverview(adapter_);
                    }
                    else if (toolbarItems.at(i).equals("separator")) {
                        // A "separator" entry adds a separator directly on the toolbar adapter,
                        // with a null argument.
                        adapter_.getToolBarAdapter().addSeparator(null);
                    }
                    else if (toolbarItems.at(i).equals("switchToTable")) {
                        CommonUI.addViewAsTable(adapter_);
                    }
                    else if (toolbarItems.at(i).equals("quickFind")) {
                        CommonUI.addQuickFind(adapter_);
                    }
                    else if (toolbarItems.at(i).equals("fitToView")) {
                        CommonUI.addFitToWindow(adapter_);
                    }
                    else if (toolbarItems.at(i).equals("statusFilter")) {
                        CommonUI.addStatusFilters(adapter_);
                    }
                }
            }
        }

        fn.exit();
    }
    
    /**
     * Creates the toolbar used with table view.
     */
    public void createTableToolbar() {
        Function fn = unit.entry(entryOf.Public, "createTableToolbar()");

        PropertySet root = MetaDataFactory.getUIModel(adapter_);

        if (root != null) {
            PropertySet toolbarProps = (PropertySet)root.getProperty("-22027");
            Array toolbarItems = null;
            if ( toolbarProps != null ) 
                toolbarItems = (Array)toolbarProps.getProperty("-22028");

            if (toolbarItems != null) {
                // Only these four names are recognized here. Graphic-only names such as
                // "zoomSlider" are ignored.
                for(int i=0; i<toolbarItems.size(); i++) {
                    if (toolbarItems.at(i).equals("navigation")) {
                        addNavigation();
                    }
                    else if (toolbarItems.at(i).equals("separator")) {
                        adapter_.getToolBarAdapter().addSeparator(null);
                    }
                    else if (toolbarItems.at(i).equals("switchToGraph")) {
                        CommonUI.addViewAsGraphic(adapter_);
                    }
                    else if (toolbarItems.at(i).equals("statusFilter")) {
                        CommonUI.addStatusFilters(adapter_);
                    }
                }
            }
        }

        fn.exit();
    }

    private void addNavigation() {
        // There is only one navigation widget. If one is already installed in
        // the UIContext, use it. Otherwise create a new one.
        
        TopologyUIContext ctx = adapter_.getTopologyUIContext();
        
        // The navigation is stored in the shared UI context under Navigation.UI_CONTEXT_KEY. Both
        // toolbars built on the same context therefore use the same instance.
        Navigation navigation = (Navigation)ctx.getProperty(Navigation.UI_CONTEXT_KEY);
        
        if (navigation==null) {
            navigation = new CTMNavigation(adapter_);
            // It is stored before contributing, so later calls reuse it instead of creating
            // another.
            ctx.putProperty(Navigation.UI_CONTEXT_KEY, navigation);
        }
        
        // This runs for both a newly created and a reused navigation.
        navigation.contributeToToolbar();
    }
}
