package com.ibm.tivoli.tep.topology.table;

import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.dialogs.TopologyLayoutTopic;
import candle.fw.pres.dialogs.TopologyMappingTopic;
import candle.fw.pres.dialogs.TopologyNodeLevelTab;
import candle.fw.pres.dialogs.TopologyTitleTab;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ThresholdDefinition;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.tivoli.tep.topology.MetaDataFactory;
import com.ibm.tivoli.tep.topology.TopologyAdapterHelper;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Turns a table model from the adapter into a topology graph, plus the UI model for that graph.
 * Table settings come from the request constraints and are read once, in the constructor.
 */
public class TableViewGenerator {

    // default topology id
    private static final String TOPOLOGY_ID =
            KfwBundle.getBundle().makeResID( "KFWtv01" );

    // marker property attached to nodes visited while trimming the graph.
    private static final String CTM_PROCESSED = "CTM_PROCESSED";

    private static final String EMPTY_STRING = "";

    // trace info for log files
    private static final Unit unit = new Unit( RuRasUtil.classOf( TableViewGenerator.class ),
                                              RuRasUtil.packageOf( TableViewGenerator.class ),
                                              "1.36" );

    // resource adapter passed into class c'tor
    private final Adapter adapter_;

    // query constraints (table configuration properties and extra query parameters)
    private final PropertySet constraints_;

    // model to be returned to the user.
    private PBasedGraph graph_;

    // threshold results (may be null)
    private Hashtable<Integer, Object> thresholdResultsTable_ = null;

    // table view configuration properties
    private int nodeTypeObject_ = 0;
    private String objectTypeColumn_ = EMPTY_STRING;
    private String nameColumn_ = EMPTY_STRING;
    private String idColumn_ = EMPTY_STRING;
    private boolean showArrows_ = false;
    private boolean createImpliedRoot_ = false;
    private String toColumn_ = EMPTY_STRING;
    private String fromColumn_ = EMPTY_STRING;
    private int toTypeObject_ = 0;
    private String toObjectTypeColumn_ = EMPTY_STRING;
    private int fromTypeObject_ = 0;
    private String fromObjectTypeColumn_ = EMPTY_STRING;

    /**
     * Constructor.
     */ 
    public TableViewGenerator( Adapter adapter ) {
        Function function = unit.entry(entryOf.Public,
              "TableViewGenerator(Adapter)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " adapter = " + adapter);
        }

        // With no context or no model request, constraints_ stays null and every configuration
        // field keeps its empty default. processTable then returns a blank graph, because the id
        // and name columns are empty.
        adapter_ = adapter;

        // Context returns query parameters passed in when opening a topology
        // workspace.
        Context context = adapter_.getContext();
        if( context != null ) {
            PBasedRequest request = context.getModelRequest();
            if( request != null ) {
                constraints_ = request.getConstraints();
            }
            else {
                constraints_ = null;
            }

            // getConfigValues reads from constraints_, so it only runs once constraints_ is known
            // to be non-null.
            if(constraints_ != null){
                // populate the instance variable with table config. parameters from the constraints.
                getConfigValues();
            }
        }
        else {
            constraints_ = null;
        }
        
        function.exit();
    }

    /**
     * Returns the UI model for a graph view of the metadata used in processing data returned.
     */
    public PropertySet buildUiModel() {
        Function function = unit.entry(entryOf.Public,
              "buildUiModel()");

        PropertySet retval = new PropertySet();
        retval.putProperty( "-22014", true );
        // node types
        PropertySet nodeTypes = new  PropertySet();
        nodeTypes.putProperty( "NODE", "-22013" );
        retval.putProperty( "-22012", nodeTypes );

        retval.putProperty( "-22027", getToolbar() );

        // UI values for view
        retval.putProperty( "-22034",
                            getViewProperties() );

        // set default view mode
        adapter_.getState().putProperty( "-4201", 7 );
        
        function.exitFunction(retval);
        return retval;
    }

    /**
     * Returns the UI properties that control the view of the model for topology.
     */
    private PropertySet getViewProperties() {
        Function function = unit.entry(entryOf.Private,
              "getViewProperties()");

        PropertySet retVal = new PropertySet();
        retVal.putProperty( "-22090", true );
        retVal.putProperty( "-22035", true );
        retVal.putProperty( "-22036", true );
        retVal.putProperty( "-22038", true );
        retVal.putProperty( "-22039", true );
        retVal.putProperty( "-22040", true );
        retVal.putProperty( "-22041", false );
        retVal.putProperty( "-22041a", false );

        //Set up editing options
        Array topics = new Array();
        retVal.putProperty( "-22042", topics );

        PropertySet layoutTopic = new PropertySet();
        layoutTopic.putProperty( "-22044",
                                 TopologyLayoutTopic.class.getName() );
        layoutTopic.putProperty( "-1020", "KFWtvC02" );
        layoutTopic.putProperty( "-22045", 10001 );
        topics.add( layoutTopic );

        PropertySet perfTopic = new PropertySet();
        perfTopic.putProperty( "-22044",
                               TopologyMappingTopic.class.getName() );
        perfTopic.putProperty( "-1020", "KFWtvC03" );
        perfTopic.putProperty( "-22045", 10000 );
        topics.add( perfTopic );

        // Edit node tabs or application tabs (single node edited)
        Array tabs = new Array();
        retVal.putProperty( "-22043", tabs );

        PropertySet infoTab = new PropertySet();
        infoTab.putProperty( "-22046", "KFWtvS06" );
        infoTab.putProperty( "-22044", TopologyTitleTab.class.getName() );
        infoTab.putProperty( "-1020", "KFWcp0144" ); // title panel
        infoTab.putProperty( "-22045", 1 );
        tabs.add( infoTab );

        PropertySet optionsTab = new PropertySet();
        optionsTab.putProperty( "-22046",
                                "KFWtvS06" );
        optionsTab.putProperty( "-22044",
                                TopologyNodeLevelTab.class.getName() );
        optionsTab.putProperty( "-1020", "KFWtvC04" ); // node level panel
        optionsTab.putProperty( "-22045", 10001 );
        tabs.add( optionsTab );

        // panels
        Array panels = new Array();
        retVal.putProperty( "-22047", panels );
        panels.add( "candle.fw.pres.dialogs.QueryPanel" );
        panels.add( "candle.fw.pres.dialogs.FilterPanel" );
        panels.add( "candle.fw.pres.dialogs.ThresholdPanel" );

        function.exitFunction(retVal);
        return retVal;
    }

    /**
     * Returns the property set defining the topology toolbars
     */
    private PropertySet getToolbar() {
        Function function = unit.entry(entryOf.Private,
              "getToolbar()");

        // define top-level property set for toolbar information
        PropertySet toolbar = new PropertySet();

        // left tool bar
        Array toolbarLeft = new Array();
        toolbar.putProperty( "-22028", toolbarLeft );

        toolbarLeft.add( "switchToGraph" );

        // right tool bar
        Array toolbarRight = new Array();
        toolbar.putProperty( "-22029", toolbarRight );

        // define an array to hold toolbar items
        toolbarRight.add( "statusFilter" );
        toolbarRight.add( "separator" );
        toolbarRight.add( "zoomSlider" );
        toolbarRight.add( "fitToView" );
        toolbarRight.add( "overview" );
        toolbarRight.add( "separator" );
        toolbarRight.add( "switchToTable" );
        toolbarRight.add( "separator" );
        toolbarRight.add( "quickFind" );

        function.exitFunction(toolbar);
        return toolbar;
    }

    private Array getColumns( PBasedTable userModel ) {
        Function function = unit.entry(entryOf.Private,
              "getColumns(PBasedTable)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " table = " + userModel);
        }

        Array retval = new Array();
        int cols = userModel.getColumnCount();
        for( int i = 0; i < cols; i++ ) {
            PBased column = (PBased) userModel.getColumn( i );

            PropertySet propSet = new PropertySet();
            propSet.setProperties( column.getProperties() );

            retval.add( propSet );
        }

        function.exitFunction(retval);
        return retval;
    }

    /**
     * Given a PBasedTable, get the set of columns
     * 
     */
    public String[] getColumnIDs( PBasedTable model ) {
        Function function = unit.entry(entryOf.Public,
              "getColumnIDs(PBasedTable)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " table = " + model);
        }

        int cols = model.getColumnCount();
        String[] columnIDs = new String[cols];
        for( int i = 0; i < cols; i++ ) {
            PBased column = (PBased) model.getColumn( i );
            columnIDs[i] = column.getProperty( "-16003", EMPTY_STRING ).toString();
        }

        function.exitFunction(columnIDs);
        return columnIDs;
    }

    /**
     * Generates a PBasedGraph from a PBasedTable
     */
    public PBasedGraph buildViewModel() {
        Function function = unit.entry(entryOf.Public,
              "buildViewModel()");

        // Any Throwable is caught so the finally block still runs, and the caller always gets a
        // graph, even an empty one.
        try {
            // check for previously used model that had already been filtered...
            PBasedTable userModel = null;
            // A filtered model already held by the adapter is reused as is. Only a fresh model
            // goes through filterModel and then reorderModelColumns, in that order.
            PBasedModel model = ((TopologyAdapter) adapter_).getFilteredModel();
            if( model instanceof PBasedTable ) {
                userModel = (PBasedTable) model;
            }

            // if not filtered model, start from scratch
            if( userModel == null ) { 
                model = adapter_.getModel();
                if ((model != null) && (model instanceof PBasedTable)) {
                    userModel = (PBasedTable) adapter_.reorderModelColumns( adapter_.filterModel( (PBasedTable) model ) );
                }
            }
            
            if ( userModel != null ) {
                // get model's columns and add them to the UI model
                Array columns = getColumns( userModel );
    
                // see if threshold results exist
                Hashtable thresholds = getThresholdResults();
                if( thresholds != null ) {
                    // insert status column in UI Model
                    PropertySet statusColumn = new PropertySet();
                    statusColumn.putProperty( "-1020", "statusColumn" );
                    statusColumn.putProperty( "-16003", "statusColumn" );
                    statusColumn.putProperty( "-16005", 1L );
                    statusColumn.putProperty( "-16026", false );
                    // The status column goes in at index 0, so it always comes before the table's
                    // own columns.
                    columns.insert( 0, statusColumn );

                    // Create expanded version of thresholds where threshold 
                    // results for a row are at the index of the row
                    this.thresholdResultsTable_ = this.mapThresholdResultsToRowArray( thresholds, 
                                                                                      userModel );
                }

                MetaDataFactory.getUIModel( (TopologyAdapter) adapter_).putProperty( "-22013",
                                                                                    columns );
                // Make any plugin changes to UI model based on columns (if necessary)
                TopologyAdapterHelper adapterHelper = new TopologyAdapterHelper( (TopologyAdapter) adapter_ );
                adapterHelper.updateTableColumns();

                // process rows and generate graph
                processTable( userModel );
            }
        } catch( Throwable e ) {
            // A blank or null exception message is replaced by a bundle message, so the status
            // line is never set to an empty string.
            String error = e.getMessage();
            if( (error == null) || (error.trim().length() == 0) ) {
                ResourceBundle bundle = ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" );
                error = bundle.getString( "TOPO_UNABLE_TO_PROCESS_TABLE" );
            }
            // If the failure happened before processTable created graph_, setStatusString records
            // nothing, because graph_ is still null at that point.
            setStatusString( error );

            function.print("Failure in convert PBased table to topology graph.");
            function.print( e, true );
        } finally {
            // Create an empty graph when we couldn't create a model.
            String layoutId = TOPOLOGY_ID;
            TopologyAdapter adapter = (TopologyAdapter) adapter_;
            PropertySet querySelection = (PropertySet) adapter.getTopologyViewContext().getProperty( "-22050" );
            if( querySelection != null ) {
                // Use layout id returned in query properties, resolving variables
                layoutId = resolveVariable(querySelection.getProperty( "-22065", layoutId ).toString());
            }
            // graph_ is only null here if processTable never ran or failed before creating it.
            // Creating it here means setLayoutInfo and the property put below always have a graph.
            if ( graph_ == null ) {
                graph_ = new PBasedGraph( adapter_.getUniqueID(), layoutId );
            }
            setLayoutInfo();

            // Set the layout id
            graph_.putProperty( "-1022", layoutId );
        }

        function.exitFunction(graph_);
        return graph_;
    }
    
    /**
     * Use the layout hints associated with a constraint (if any) to determine
     * how to layout the nodes.
     */
    private void setLayoutInfo() {
        
        Function function = unit.entry(entryOf.Private,
              "setLayoutInfo()");

        // properties requested from table query
        Integer layoutType = new Integer (1);
        Long aggregationMode = new Long (0);
        Integer aggregationMax = new Integer(10);
        Long remoteLayout2 = new Long (3);
        Long remoteAlignment2 = new Long (4);
        Long remoteLinkStyle2 = new Long (1);
        Long local = new Long (4);
        Long localLink = new Long (1);


        // See if the user specified a layout
        if(constraints_ != null){
            layoutType = (Integer) constraints_.getProperty( "-22079", layoutType);

            aggregationMode = (Long) constraints_.getProperty( "-22082", aggregationMode);
            aggregationMax = (Integer) constraints_.getProperty( "-22083", aggregationMax);
            remoteLayout2 = (Long) constraints_.getProperty( "-22086", remoteLayout2);
            remoteAlignment2 = (Long) constraints_.getProperty( "-22085", remoteAlignment2);
            remoteLinkStyle2 = (Long) constraints_.getProperty( "-22084", remoteLinkStyle2);
            local = (Long) constraints_.getProperty( "-22081", local);
            localLink = (Long) constraints_.getProperty( "-22080", localLink);

        }

        // set layout info in graph
        graph_.putProperty( "-4251",
                            layoutType );

        //set remotelayout
        Array remoteLayout = new Array ();
        graph_.putProperty( "-22079", remoteLayout );
        PropertySet layout = new PropertySet();

        // The list always holds three layouts in a fixed order: 8 for the local layout, 1 for the
        // remote layout and 10 for aggregation.
        layout.putProperty( "-4251", 8);
        layout.putProperty( "flow", local );
        layout.putProperty( "linkStyle", localLink );
        remoteLayout.add(layout);

        layout = new PropertySet();
        layout.putProperty( "-4251", 1 );
        layout.putProperty( "flow", remoteAlignment2 );
        layout.putProperty( "mode", remoteLayout2 );
        layout.putProperty( "linkStyle", remoteLinkStyle2 );
        remoteLayout.add(layout);

        layout = new PropertySet();
        layout.putProperty( "-4251", 10);
        layout.putProperty( "mode", aggregationMode );
        // The aggregation maximum is read as an Integer but stored as a long, like the other
        // layout values.
        layout.putProperty( "maxNodes", aggregationMax.longValue() );
        remoteLayout.add(layout);

        function.exit();
    }

    /**
     * Loads the nodes and edges from the table source.  Uses the view
     * properties to determine which ones to add.
     *
     * @param model PBasedTable table
     */
    private void processTable( PBasedTable model ) {
        Function function = unit.entry(entryOf.Private,
              "processTable(PBasedTable)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " table = " + model);
        }

        // The graph is replaced before the id and name check, so an early return still leaves a
        // fresh, empty graph_.
        graph_ = new PBasedGraph( adapter_.getUniqueID(), TOPOLOGY_ID );

        // Get the type of the node in the graph (if we can determine it now)
        // or get the node type when we get the node row and then determine type
        String nodeType = null;
        // Node type mode 0 uses a fixed type, 1 uses the table's -1021A property and 2 reads a
        // column on each row. Any other mode leaves nodeType null, and then every row is rejected
        // below.
        if( nodeTypeObject_ == 0 ){
            nodeType = "kfw.TopoNode";
        } else if( nodeTypeObject_ == 1 ){
            nodeType = model.getProperty("-1021A", EMPTY_STRING).toString();
        }

        // The id and name columns are required. Without them an empty graph is returned.
        if(idColumn_.equals( EMPTY_STRING ) || nameColumn_.equals( EMPTY_STRING )){
            // id and name columns are required; without them return a blank graph.
            function.exit();
            return;
        }

        // go through all the columns and get their ID's
        String[] columnIDs = getColumnIDs( model );
        int numColumns = columnIDs.length;

        // get an iterator over this set of rows
        ForwardIterator iter = model.start();

        // array to store all nodes created - right size for number of rows.
        ArrayList<PBasedModel> allNodes = new ArrayList<PBasedModel>( model.size() );

        // row counts every table row, including rejected ones, so it matches the row indexes used
        // by mapThresholdResultsToRowArray.
        int row = 0;
        while( iter.hasMoreElements() ) {
            // make sure there is a name and id for each node
            Object id = model.getValue( idColumn_, iter, false );
            Object name = model.getValue( nameColumn_, iter, false );

            // Get the node type from the node table row if the information is there
            if(nodeTypeObject_ == 2){
                // In mode 2 nodeType is overwritten on every row, so each row sets its own node
                // type.
                Object typeValue = model.getValue( objectTypeColumn_, iter, false );
                nodeType = (typeValue != null) ? typeValue.toString() : null;
            }

            // A row with a null id, name or type is skipped. Only the first status message is
            // kept, because setStatusString never overwrites one.
            if ( (id != null) && (name != null) && (nodeType != null)) {
                // create the node
                PBasedModel node = new PBasedModel( id.toString(),
                                                    nodeType,
                                                    name.toString() );
                // add original type property so when the model changes from table
                // to graph (or vice versa) we don't need to recalculate this
                node.putProperty( "-1021A", nodeType );

                // add other table row properties to the node
                for( int i = 0; i < numColumns; i++ ) {
                    String column = columnIDs[i];
                    // Every column value is copied onto the node under its column id. addEdges
                    // later reads the to, from and type columns from these properties.
                    node.putProperty( column, model.getValue( column, iter, false ) );
                }

                // add severity
                setSeverity( row, node );

                // add node to graph
                allNodes.add( node );
            } else {
                // id, name, and node type are required...can't add this row.
                // log the error so the user can correct
                String errorStr =
                        FixMessageFormat.format( ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" )
                                                         .getString( "TOPO_MISSING_REQ_PROP" ),
                                                 new Object[]{ id,
                                                               name,
                                                               nodeType } );
                setStatusString( errorStr );

                // for trace:
                function.print("Missing required property. " +
                               "id = " + id +
                               " name = " + name +
                               " type = " + nodeType);
            }

            // move to next row
            iter.advance();
            row++;
        }

        // add all nodes to graph (building a look up table as you go) and return this
        HashMap<String, PBased> nodeLookUpTable = addNodes( allNodes );

        // use the entire node array and the look up table to create edges between nodes
        addEdges( allNodes, nodeLookUpTable );

        // trim graph based on query properties from request and user config properties
        trimGraph();

        function.exit();
    }

    /**
     * Add nodes to the graph.  Nodes whose id is already in the graph are skipped.
     */
    private HashMap<String, PBased> addNodes( ArrayList<PBasedModel> allNodes ) {
        Function function = unit.entry(entryOf.Private,
              "addNodes(ArrayList)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " allNodes = " + allNodes);
        }

        int numNodes = allNodes.size();
        // Only nodes that are actually added go into the lookup. When two rows share an id, the
        // first row wins and the later one is dropped.
        HashMap<String, PBased> lookUpTable = new HashMap<String, PBased>( numNodes );
        for( int i = 0; i < numNodes; i++ ) {
            PBased node = allNodes.get( i );
            String nodeID = node.getProperty( "-1020", EMPTY_STRING ).toString();

            // look up node in graph...if there, log the fact and continue
            PropertySet query = new PropertySet();
            query.putPropertyElement( new PropertyElement( "-1020", nodeID ) );

            if( graph_.findFirstNode( query ) == null ) {
                // add node to look up table so edge processing can be done
                lookUpTable.put( nodeID, node );

                // add node to graph
                graph_.addNode( node );
            } else if( function.isTracing(classOf.Detail) ) {
                function.print("Node already exists in the graph. ID = " + nodeID );
            }
        }

        function.exitFunction(lookUpTable);
        return lookUpTable;
    }

    /**
     * Set the severity based on the row's threshold statuses
     * 
     * @param row - what row the node is on
     * @param node - what node we're processing
     */
    private void setSeverity( int row, PBasedModel node ) {
        Function function = unit.entry(entryOf.Private,
              "setSeverity(int,PBasedModel)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " rowNumber = " + row + "\n node = " + node);
        }

        if( this.thresholdResultsTable_ != null ) {
            // Keys are row indexes as Integer objects. A row with no entry keeps no -4275 property
            // at all.
            Array nodeThresholds = (Array) thresholdResultsTable_.get( new Integer( row ) );
            if( nodeThresholds != null ) {
                int severity = 0;
                int numThreholds = nodeThresholds.size();
                for( int i = 0; i < numThreholds; i++ ) {
                    Pair pair = (Pair) nodeThresholds.at( i );
                    // Each entry is a Pair whose second element is a Pair headed by an Integer
                    // severity. The node gets the highest one, and never less than 0. For example,
                    // severities 2, 5 and 3 give 5.
                    int thresholdSeverity = ((Integer) ((Pair) pair.second).first).intValue();
                    if( thresholdSeverity > severity ) {
                        severity = thresholdSeverity;
                    }
                }

                node.putProperty( "-4275", severity );
            }
        }

        function.exit();
    }

    /**
     * Trim graph to display only nodes to specified node levels from a root (if any).
     */
    private void trimGraph() {
        Function function = unit.entry(entryOf.Private,
              "trimGraph()");

        // The root comes from the root path query property: "$NODE$" takes the
        // selected navigator node, any other value is resolved as a variable.
        // Without a matching root the graph's own root nodes are used.  The graph is
        // only rebuilt when a node level limit or a root name is given.

        // Get "root path" value (if any).
        String rootPath = null;
        // The root path comes from the same query selection property (-22050) that buildViewModel
        // reads for the layout id.
        PropertySet querySelection = (PropertySet) ((TopologyAdapter) adapter_).getTopologyViewContext().getProperty( "-22050" );
        if( querySelection != null ) {
            rootPath = querySelection.getProperty( "-22066", EMPTY_STRING ).toString();
        }

        // try and establish the roots for this graph.
        Enumeration roots = null;
        String rootName = null;
        if( (rootPath != null) && (rootPath.trim().length() > 0) ) {
            if( "$NODE$".equalsIgnoreCase( rootPath )){
                PBased model = adapter_.getWorkspace().getNavigator().getSelectedModel();
                // A "$NODE$" root takes the NODE property of the navigator's selected model.
                rootName = model.getProperty( "NODE", EMPTY_STRING ).toString();
            } else {
                rootName = resolveVariable(rootPath);
            }
            if( (rootName != null) && (rootName.trim().length() > 0) ) {
                PropertySet search = new PropertySet();
                search.putPropertyElement( new PropertyElement( "-1020",
                                                                rootName ) );
                PBasedModel root = (PBasedModel) graph_.findFirstNode( search );
                if( root != null ) {
                    Array array = new Array();
                    array.add( root );
                    // Only a node that is actually in the graph is used as a root. Otherwise the
                    // graph's own root nodes are used below.
                    roots = array.elements();
                }
            }
        }

        // no roots found based on user supplied root path...look for system roots
        if( roots == null ) {
            roots = graph_.rootNodes();
        }

        // if no system roots were found or error in retrieval, display it all...
        if( (roots == null) || (roots.hasMoreElements() == false) ) {
            function.exit();
            return;
        }

        // Get the node level limit (if any) and trim the graph to 
        // that number of node levels.  If the limit is 0 or below then
        // only an empty graph is kept.
        int nodeLevels = ((Integer) constraints_.getProperty( "-1049",
                                                              new Integer( Integer.MAX_VALUE ) )).intValue();

        // Unlimited level query and no root name: display everything
        if( (Integer.MAX_VALUE == nodeLevels) && (rootName == null) ) {
            function.exit();
            return;
        }

        // create a new graph
        PBasedGraph subGraph = new PBasedGraph( adapter_.getUniqueID(), TOPOLOGY_ID );

        // trim it to the number of requested levels.
        if( nodeLevels > 0 ) {
            // visit nodes and stop at the correct number of levels
            while( roots.hasMoreElements() ) {
                PBasedModel root = (PBasedModel) roots.nextElement();

                // the root itself is the first level
                int currentDepth = 1;

                // add the root to the new graph
                subGraph.add( root );

                // add subsequent levels
                addLevels( root, subGraph, true, nodeLevels, currentDepth );
            }
        }

        // copy property set from original graph to this new one
        subGraph.setProperties( graph_.getProperties() );

        // replace original graph with this new trimmed version
        graph_ = subGraph;

        function.exit();
    }

    /**
     * Add nodes to subGraph using recursion until we reach maxDepth.  Add the required edges as we go.
     */
    private void addLevels( PBasedModel node,
                            PBasedGraph subGraph,
                            boolean skipPredecessors,
                            int maxDepth,
                            int currentDepth ) {
        Function function = unit.entry(entryOf.Private,
              "addLevels(PBasedModel,PBasedGraph,boolean,int,int)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " node = " + node + "\n subGraph = " + subGraph + "\n skipToEdges = " + skipPredecessors + "\n maxDepth = " + maxDepth + "\n currentDepth = " + currentDepth);
        }

        // The CTM_PROCESSED mark is set on nodes of graph_ itself, and those nodes also go into
        // the subgraph, so the mark stays on them afterwards.
        if( currentDepth < maxDepth ) {
            // mark the node as processed
            node.putProperty( CTM_PROCESSED, true );

            // add successors and any associated edges from graph_ to subGraph
            // for node for current depth..
            Enumeration successors = graph_.childNodes( node );
            // prep. for successor processing (within while loop below).
            currentDepth++;
            // add successors and/or recurse to visit them (based on if they where visited already)
            if( successors != null ) {
                while( successors.hasMoreElements() ) {
                    PBasedModel successor = (PBasedModel) successors.nextElement();

                    // we crossed to a point that was not part of subgraph before
                    boolean isPartOfSubGraph = successor.containsProperty( CTM_PROCESSED );
                    // A node that is already marked is not added again or revisited. This stops
                    // cycles and shared children from recursing forever, but its edges to this
                    // node are still copied.
                    if( isPartOfSubGraph == false ) {
                        // mark node as processed, and add successors, etc. from there.
                        successor.putProperty( CTM_PROCESSED, true );

                        // add node to subgraph
                        subGraph.addNode( successor );
                    }

                    // double-check edges between 'node' and 'successor' are part of subGraph (they may not if
                    // the node was partially visited but the edges were not created at that time).

                    // look for forwards edges (node -> successor)
                    Enumeration edges = graph_.getEdges( node, successor );
                    if( edges != null ) {
                        while( edges.hasMoreElements() ) {
                            PBased edge = (PBased) edges.nextElement();
                            subGraph.addEdge( node, successor, edge );
                        }
                    }

                    // below the root, make sure the reverse edges are also part of the sub-graph  
                    if( skipPredecessors == false ) {
                        // look for reverse edges (successor -> node)
                        edges = graph_.getEdges( successor, node );
                        if( edges != null ) {
                            while( edges.hasMoreElements() ) {
                                PBased edge = (PBased) edges.nextElement();
                                subGraph.addEdge( successor, node, edge );
                            }
                        }
                    }

                    // only visit successor nodes that were not processed before.
                    if( isPartOfSubGraph == false ) {
                        addLevels( successor,
                                   subGraph,
                                   false,
                                   maxDepth,
                                   currentDepth );
                    }
                }
            }
        }

        function.exit();
    }

    /**
     * Table model contains a row that identifies nodes that do not
     * exist in the model.  If this situation exists, we need to
     * create a node to connect to.
     *
     * @param nodeID String nodeID that will be assigned to the node
     *
     * @return PBasedNode new node with the provided nodeID.
     */
    private PBased createImpliedNode( String nodeID ) {
        Function function = unit.entry(entryOf.Private,
              "createImpliedNode(String)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " id = " + nodeID);
        }

        // use the provided nodeID as the id and the name.
        PBasedModel node = new PBasedModel( nodeID,
                                            "kfw.NODE",
                                            nodeID );

        // keep the original type property
        node.putProperty( "-1021A", "kfw.NODE" );

        // nodes displayed in graph view should have a visibility of 4
        node.putProperty( "visibility", 4l );

        function.exitFunction(node);
        return node;
    }

    /**
     * Create the node connections (edges) from the to and from columns.
     */
    private void addEdges( ArrayList<PBasedModel> allNodes,
                           HashMap<String, PBased> nodeLookUpTable ) {
        Function function = unit.entry(entryOf.Private,
              "addEdges(ArrayList,HashMap)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " allNodes = " + allNodes + "\n nodes = " + nodeLookUpTable);
        }

        // Get the edge type when the source node will not define the edge type.
        // If the source node defines an edge type it will be used (thus allowing 
        // the end-user to specify the edge type via the table).
        String edgeType = null;
        // Edge type mode 0 gives a fixed type. Mode 2 reads the type from each node. Any other
        // mode leaves the type null, and the edge is then reported as missing its type.
        if( this.toTypeObject_ == 0 ){
            edgeType = "kfw.TopoConnection";
        }

        // Get the edge type when the target node will not define the edge type.
        // If the target node defines an edge type it will be used (thus allowing 
        // the end-user to specify the edge type via the table).
        String predType = null;
        if( this.fromTypeObject_ == 0 ){
            predType = "kfw.TopoConnection";
        }

        int numNodes = allNodes.size();
        for( int i = 0; i < numNodes; i++ ) {
            PBasedModel node = allNodes.get( i );
            // The node id is read from the id column property. Comparing it with the target id
            // stops an edge from a node to itself.
            String nodeName = node.getProperty( idColumn_, EMPTY_STRING ).toString();

            // see if node has a "to" connection
            if( toColumn_.equals( EMPTY_STRING ) == false ) {
                String targetID = node.getProperty( toColumn_, EMPTY_STRING ).toString();

                // can only connect a node to another if they are NOT the same node
                if( (targetID != null) && (targetID.trim().length() > 0) && (nodeName.equals( targetID ) == false) ) {
                    // we'll name the edge using a naming convention
                    String edgeName = targetID + "-" + nodeName;

                    // identify target of the edge and create one if none exists
                    PBased target = nodeLookUpTable.get( targetID );
                    // An implied target is put into the lookup, so later rows naming the same id
                    // connect to that one node. Note that it is not added to graph_ here; addEdge
                    // connects it.
                    if( target == null && createImpliedRoot_ ) {
                        // target was not found, add an implied one in its place, if requested.
                        target = createImpliedNode( targetID );
                        nodeLookUpTable.put( targetID, target );
                    }

                    if( target != null ) {
                        // Retrieve edge type from current node if necessary.
                        if( this.toTypeObject_ == 2 ){
                            edgeType = node.getProperty( this.toObjectTypeColumn_, EMPTY_STRING ).toString();
                            // Remove the any successor type column 
                            node.removeProperty( this.toObjectTypeColumn_ );
                        }

                        // Add the edge if we have a valid edge type.
                        if( edgeType != null && edgeType.trim().length() > 0 ){
                            PBasedModel edge = createEdge( edgeName, edgeType, toColumn_, targetID, nodeName );

                            // now add edge between nodes.
                            addEdge( node, target, edge );

                            // Remove the any successor canonical name column.
                            node.removeProperty( toColumn_ );
                        } else {
                            String errorStr =
                                    FixMessageFormat.format( ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" )
                                                                     .getString( "TOPO_MISSING_CONNECTION_PROP" ),
                                                             new Object[]{ nodeName,
                                                                           toColumn_,
                                                                           targetID,
                                                                           toObjectTypeColumn_ } );
                            setStatusString( errorStr );

                            // for trace:
                            if( function.isTracing(classOf.Detail) ) {
                                String traceString;
                                function.print(traceString = "Missing type property for to connection. " +
                                               "nodeId = " + nodeName +
                                               " connectionColumn = " + toColumn_ +
                                               " connectionColumnValue = " + targetID +
                                               " typeColumn = " + toObjectTypeColumn_ );
                            }
                        }
                    }
                }
            }

            // see if node has a "from" connection
            if( fromColumn_.equals( EMPTY_STRING ) == false ) {
                String sourceID = node.getProperty( fromColumn_ , EMPTY_STRING ).toString();

                // can only connect a node to another if they are NOT the same node
                if( (sourceID != null) && (sourceID.trim().length() > 0) && (nodeName.equals( sourceID ) == false) ) {
                    // For example, node "A" with source "C" gives the edge name "A-C". The edge
                    // runs from source to node.
                    String edgeName = nodeName + "-" + sourceID;

                    // identify source of the edge and create one if none exists
                    PBased source = nodeLookUpTable.get( sourceID );
                    if( source == null && createImpliedRoot_ ) {
                        // source was not found, add an implied one in its place, if requested.
                        source = createImpliedNode( sourceID );
                        nodeLookUpTable.put( sourceID, source );
                    }

                    if( source != null ) {
                        // Retrieve edge type from current node if necessary.
                        if( this.fromTypeObject_ == 2 ){
                            predType = node.getProperty( this.fromObjectTypeColumn_, EMPTY_STRING ).toString();
                            // Remove the any predecessor type column 
                            node.removeProperty( this.fromObjectTypeColumn_ );
                        }

                        // Add the edge if we have a valid edge type.
                        if( predType != null && predType.trim().length() > 0 ){
                            PBasedModel edge = createEdge( edgeName, predType, fromColumn_, sourceID, nodeName );

                            // now add edge between nodes.
                            addEdge( source, node, edge );

                            // Remove the any predecessor canonical name column.
                            node.removeProperty( fromColumn_ );
                        } else {
                            String errorStr =
                                    FixMessageFormat.format( ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" )
                                                                     .getString( "TOPO_MISSING_CONNECTION_PROP" ),
                                                             new Object[]{ nodeName,
                                                                           fromColumn_,
                                                                           sourceID,
                                                                           fromObjectTypeColumn_ } );
                            setStatusString( errorStr );

                            // for trace:
                            if( function.isTracing(classOf.Detail) ) {
                                String traceString;
                                function.print(traceString = "Missing type property for from connection. " +
                                               "nodeName = " + nodeName +
                                               " connectionColumn = " + fromColumn_ +
                                               " connectionColumnValue = " + sourceID +
                                               " typeColumn = " + fromObjectTypeColumn_ );
                            }
                        }
                    }
                }
            }
        }

        function.exit();
    }

    /**
     * <p>Creates an edge to represent a connection between two nodes.</p>
     * <p>Consumer expected to remove property holding canonical pointer
     * to successor or predecessor when building model.</p>
     *
     * @param edgeName String name of the edge created (friendly)
     * @param edgeType String type of the edge
     * @param canonicalColumnName String column name with successor / predecessor
     * @param canonicalValue String value of the canonical column.
     * @param nodeName String name of the internal node
     * 
     * @return PBasedModel representing the edge
     */
    private PBasedModel createEdge( String edgeName,
                                    String edgeType,
                                    String canonicalColumnName,
                                    String canonicalValue,
                                    String nodeName ) {
        Function function = unit.entry(entryOf.Private,
              "createEdge(String,String,String,String,String)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " id = " + edgeName + "\n type = " + edgeType + "\n connectionColumn = " + canonicalColumnName + "\n connectionColumnValue = " + canonicalValue + "\n nodeName = " + nodeName);
        }

        // use the provided edge name as the id and the name.
        PBasedModel edge = new PBasedModel( edgeName, edgeType, edgeName );

        // keep the original type property
        edge.putProperty( "-1021A", edgeType );

        // add the provided canonical back to the edge
        edge.putProperty( canonicalColumnName, canonicalValue );

        // add the node name to the edge using the name of the node name column.
        edge.putProperty( nameColumn_, edgeName );
        // The edge's id column always holds the id of the node on the row being processed, not the
        // edge name.
        edge.putProperty( idColumn_, nodeName );

        // If we got our type from the model, we added it.  We want it back.
        if( this.toTypeObject_ == 2 ){
            edge.putProperty( this.toObjectTypeColumn_, edgeType ); 
        }

        if( showArrows_ == true ) {
            // add arrows for this edge
            edge.putProperty( "arrow", 1L );
        }

        // return the edge
        function.exitFunction(edge);
        return edge;
    }

    /**
     * Add an edge between two nodes unless an equal edge already exists between them.
     */
    private void addEdge( PBased source, PBased target, PBased edge ) {
        Function function = unit.entry(entryOf.Private,
              "addEdge(PBased,PBased,PBased)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " fromNode = " + source + "\n toNode = " + target + "\n edge = " + edge);
        }

        // check to make sure this isn't a duplicate.
        Enumeration existingEdges = graph_.getEdges( source, target );
        // default is to add, but if these edges match an existing edge, don't add
        boolean addEdge = true;
        if( existingEdges != null ) {
            while( existingEdges.hasMoreElements() ) {
                Object existingEdge = existingEdges.nextElement();
                // Duplicates are detected with equals against the edges already between the same
                // source and target, in that direction.
                if( existingEdge.equals( edge )) {
                    addEdge = false;
                }
            }
        }

        // Not a duplicate.  Add the edge to the source and target nodes
        if( addEdge == true ) {
            graph_.addEdge( source, target, edge );
        }
        function.exit();
    }

    /**
     * Determine if there are threshold results and return them (if there aren't
     * return null).
     */
    private Hashtable getThresholdResults() {
        Function function = unit.entry(entryOf.Private,
              "getThresholdResults()");

        Hashtable retVal = null;
        // check states to see if threshold details have been changed or if
        // the topology window model is being refreshed
        PBased state = adapter_.getState();
        boolean showThresholdDetailsRequested = ((Boolean)state.getProperty( "-4005", Boolean.valueOf(false))).booleanValue();
        // Threshold results are only read when -4064 is set, threshold details were requested, or
        // the adapter has a workspace.
        if (((Boolean)adapter_.getProperty("-4064", Boolean.valueOf(false))).booleanValue()||
            (showThresholdDetailsRequested) || (adapter_.getWorkspace() != null)){

            // get threshold result model
            PBased threshold = (PBased)state.getProperty( "-4050" );
            if( threshold != null ) {
                // get the threshold definition object
                Object value = threshold.getProperty( "-4055" );
                if( (value != null) && (value instanceof ThresholdDefinition) ) {
                    ThresholdDefinition definition = (ThresholdDefinition)value;
                    if (definition != null) {
                        retVal = definition.getAllThresoldResults();
                    }
                }
            }
        }

        function.exitFunction(retVal);
        return retVal;
    }

    private Hashtable<Integer, Object> mapThresholdResultsToRowArray( Hashtable ipResults, PBasedTable table ) {

        Function function = unit.entry(entryOf.Private,
              "mapThresholdResultsToRowArray(Hashtable,PBasedTable)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " ipResults = " + ipResults + "\n table = " + table);
        }

        Hashtable retVal = null;

        // An empty or null result table gives null, so buildViewModel adds no status column then.
        if( (ipResults != null) && (ipResults.size() > 0) ) {
            retVal = new Hashtable();

            // go through the table rows, record the index in the array that has the
            // same key value the IPmodel's ManyResult hashTable
            int rows = table.getRowCount();

            for( int i = 0; i < rows; i++ ) {
                // get a row from the PBasedTable
                Sequence row = table.getRow( i );
                if( row instanceof PBased ) {
                    // get the key for finding a threshold result based on the row.
                    Object key = ((PBased)row).getProperty("-1020");//NODE_ID - "-1020"
                    if( key != null ) {
                        // find a result for the row in the Hashtable
                        Pair result = (Pair)ipResults.get(key);
                        if( result != null ) {
                            // add the result to the array, at the same index as its row
                            retVal.put( new Integer( i ), result.second );
                        }
                    }
                }
            }
        }

        function.exitFunction(retVal);
        return retVal;
    }

    /**
     * Sets the string that appears in the status line
     * 
     * @param msg String message to display
     */
    private void setStatusString( String msg ) {
        Function function = unit.entry(entryOf.Private,
              "setStatusString(msg)");
        if (function.isTracing(classOf.Input)) {
                function.print("Parameters:\n" + " msg = " + msg);
        }

        // if there is already a message in the status string,
        // we don't do anything so we don't overwrite it.
        if( graph_!= null ) {
            // The first status message wins, and later ones are dropped.
            if( ! graph_.containsProperty( "-17051" )) {
                graph_.putProperty( "-17051", msg );
            }
        }
        function.exit();
    }


    /**
     * Extract the values of the user supplied configuration properties.
     */
    private void getConfigValues() {
        // Each field's current value is the default when a key is missing. The casts expect
        // Integer and Boolean values under these keys.
        nodeTypeObject_ = ((Integer)this.constraints_.getProperty( "-22078", new Integer(this.nodeTypeObject_))).intValue();
        objectTypeColumn_ = this.constraints_.getProperty( "-22077", this.objectTypeColumn_).toString();
        nameColumn_ = this.constraints_.getProperty( "nameColumn", this.nameColumn_ ).toString();
        idColumn_ = this.constraints_.getProperty( "-22070", this.idColumn_ ).toString();
        showArrows_ = ((Boolean)this.constraints_.getProperty( "-22072", new Boolean(this.showArrows_) )).booleanValue();
        createImpliedRoot_ = ((Boolean)this.constraints_.getProperty( "-22071", new Boolean(this.createImpliedRoot_) )).booleanValue();
        toColumn_ = this.constraints_.getProperty( "-22067", this.toColumn_ ).toString();
        fromColumn_ = this.constraints_.getProperty( "-22068", this.fromColumn_ ).toString();
        toTypeObject_ = ((Integer)this.constraints_.getProperty( "-22076", new Integer(this.toTypeObject_) )).intValue();
        toObjectTypeColumn_ = this.constraints_.getProperty( "-22075", this.toObjectTypeColumn_ ).toString();
        fromTypeObject_ = ((Integer)this.constraints_.getProperty( "-22074", new Integer(this.fromTypeObject_) )).intValue();
        fromObjectTypeColumn_ = this.constraints_.getProperty( "-22073", this.fromObjectTypeColumn_ ).toString();

    }

    /**
     * check for variables and resolve them
     * @param input - string that may contain a value 
     */
    private String resolveVariable(String input){
        Function function = unit.entry(entryOf.Private,
                "resolveVariable(String)");
          String result=input;
          //check for variable format
          if (input.startsWith("$") && input.endsWith("$")){
              //looks like variable - extract it and try searching for it in the input request
              String variable = input.substring(1,input.length()-1);
              result=(String)adapter_.getContext().getModelRequest().getConstraint(variable);
              // An unknown variable resolves to an empty string rather than null.
              if (null == result) result=EMPTY_STRING;
              if (function.isTracing(classOf.Detail)) function.print("Found variable: "+variable+", value: "+result);
          }
          return (String) function.exitFunction(result);
      }
}
