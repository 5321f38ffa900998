/*
 * Turns a topology model graph into viewer content through a TopologyAdapterHelper, which does all
 * actual viewer work. applyViewerProperties builds one viewer-properties object from graph-level
 * properties (title, mode, layout style, per-layout parameters, status line) and adds it as a
 * layer. applyGraph walks the graph's nodes, creating for each a resource and a separate layout
 * node, and then adds the edges to each child as connections or links. Nodes and edges without
 * their own status timestamp share one Date that applyGraph clears at its start, so a single pass
 * stamps them alike. The label switches are read from the helper once per applyGraph call and hold
 * for every edge in that pass.
 */
package com.ibm.tivoli.tep.topology;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.ras.RuRasUtil;

public class ViewGenerator
{
    /**
     * Trace unit from which each method obtains its Function; each entry is paired with exit or
     * exitFunction before the method returns.
     */
    private static final Unit unit = new Unit(RuRasUtil
        .classOf(ViewGenerator.class), RuRasUtil.packageOf(ViewGenerator.class), "1.19");

    /**
     * Keys looked up on each layout-parameter entry in processLayoutParameters; a key is forwarded
     * only if the entry has a value for it and the helper maps it, for that entry's layout type,
     * to a non-null viewer key.
     */
    private static final String[] layoutParameters_ = { "minimize", "aspectRatio", "springConstant", "uniformLength",
        "uniformRepulsion", "align", "connector", "flow", "linkStyle", "mode", "halign", "valign", "group", "hoffset",
        "margin", "rmargin", "voffset", "vroffset", "bmargin", "lmargin", "maxNodes", "tmargin", "iterations",
        "allowedTime" };

    /**
     * Array lengths are cached once and used as the loop bounds in the process methods below.
     */
    private static final int layoutParametersSize_ = layoutParameters_.length;

    /**
     * Keys copied from a node or edge onto its viewer element by processUIStateAttributes, after
     * the helper translates each one; keys it cannot translate are dropped.
     */
    private static final String[] UIStateAttributes_ = { "visibility", "secure" };

    private static final int UIStateAttributesSize_ = UIStateAttributes_.length;

    /**
     * Keys copied under their own names by processNodeLayoutProperties onto a node's separate
     * layout node, not onto its resource.
     */
    private static final String[] nodeLayoutProperties_ = { "bus", "center", "fixed", "group" };

    private static final int nodeLayoutPropertiesSize_ = nodeLayoutProperties_.length;

    /**
     * All viewer operations go through this helper; it is set once in the constructor and never
     * replaced.
     */
    private final TopologyAdapterHelper topologyAdapterHelper_;

    // The current timestamp to use for connection and node creation.
    private java.util.Date ts_ = null;

    /**
     * Whether plain connections get a resolved label; refreshed from the helper at each applyGraph
     * call with a non-null graph, otherwise keeping its last value, false before any such call.
     */
    private boolean showConnectionLabels = false;

    /**
     * Whether links get a resolved label; refreshed like showConnectionLabels, true before any
     * applyGraph call with a graph.
     */
    private boolean showLinkLabels = true;

    public ViewGenerator(final TopologyAdapterHelper topologyAdapterHelper)
    {
        Function f = null;
        f = unit.entry(entryOf.Public,
            "ViewGenerator(TopologyAdapterHelper)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n topologyAdapterHelper = " + topologyAdapterHelper);

        this.topologyAdapterHelper_ = topologyAdapterHelper;
        f.exit();
    }

    /**
     * Builds a new viewer-properties object, fills it from the graph when the graph is non-null,
     * registers it with the helper as a layer and returns it; for a null graph an unfilled object
     * is still layered and returned.
     */
    public Object applyViewerProperties(final candle.fw.model.PBasedGraph topoGraph)
    {
        Function f = null;
        f = unit.entry(entryOf.Public,
            "applyViewerProperties(PBasedGraph)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n topoGraph = " + topoGraph);

        final Object viewerProperties = topologyAdapterHelper_.createViewerProperties();

        if (topoGraph != null)
        {
            // The title comes from getTitle, which falls back through several graph properties
            // when the main template yields nothing.
            topologyAdapterHelper_.putProperty(viewerProperties,
                topologyAdapterHelper_.getViewerPropertyFieldKey("-1022"),
                getTitle(topoGraph));

            topologyAdapterHelper_.putProperty(viewerProperties,
                topologyAdapterHelper_.getViewerPropertyFieldKey("-1021"),
                topoGraph.getProperty("-1021"));

            //Check to see if adapter cache has mode specified
            String mode = null;
            // The adapter cache takes precedence; the graph's own mode property is read only when
            // there is no adapter, no cache, or no cached mode.
            candle.fw.pres.Adapter adapter = topologyAdapterHelper_.getAdapter();
            if (adapter != null)
            {
                candle.fw.model.PropertySet adapterCache = adapter.getAdapterCache();
                if (adapterCache != null)
                    mode = (String) adapterCache.getProperty("mode");
            }
            if (mode == null)
                mode = (String) topoGraph.getProperty("mode");

            // custom properties mode - display mode
            topologyAdapterHelper_.putProperty(viewerProperties,
                topologyAdapterHelper_.getViewerPropertyFieldKey("mode"), mode);

            // custom properties layout.on.open - layout enabled
            topologyAdapterHelper_.putProperty(viewerProperties,
                topologyAdapterHelper_.getViewerPropertyFieldKey("layout.on.open"),
                topoGraph.getProperty("layout.on.open"));

            // table.flags - enablement of the tabular view
            topologyAdapterHelper_.putProperty(viewerProperties,
                    topologyAdapterHelper_.getViewerPropertyFieldKey("table.flags"),
                    topoGraph.getProperty("table.flags"));
                
            // The graph's -4251 value chooses the overall layout style tag; without it only an
            // error trace is written and no layoutStyle entry is put.
            java.lang.Number layoutType = (java.lang.Number) topoGraph.getProperty("-4251");

            if (layoutType != null)
            {
                topologyAdapterHelper_.putProperty(viewerProperties,
                    topologyAdapterHelper_.getViewerPropertyFieldKey("layoutStyle"),
                    topologyAdapterHelper_.getLayoutTag(layoutType));
            }
            else
            {
                if (f.isTracing(classOf.Error))
                    f.print("Missing layout style for topology graph.");

            }

            // Each element of this array is a parameter set carrying its own -4251 layout type, so
            // several layouts can be configured at once; entries without a type are skipped with
            // an error trace. From here layoutType is reused per entry and no longer holds the
            // graph's value.
            final com.objectspace.jgl.Array layoutParameters = (com.objectspace.jgl.Array)topoGraph.getProperty("-22079");
            if (layoutParameters != null)
            {
                final int size = layoutParameters.size();
                for (int i = 0; i < size; i++)
                {
                    final candle.fw.model.PBased layout = (candle.fw.model.PBased) layoutParameters.at(i);
                    layoutType = (java.lang.Number) layout.getProperty("-4251");

                    if (layoutType != null)
                        processLayoutParameters(viewerProperties, layout, layoutType);
                    else
                    {
                        if (f.isTracing(classOf.Error))
                            f.print("No layout type for passed layout parameters: " + layout);
                    }
                }
            }
            // Status text is set only for a non-null graph; getStatusLine may return null, which
            // is passed on as is.
            topologyAdapterHelper_.setStatusMessage(getStatusLine(topoGraph));
        }

        // Runs for a null graph too, so the viewer always receives a properties layer from each
        // call.
        topologyAdapterHelper_.addViewerPropertiesLayer(viewerProperties);
        f.exitFunction(viewerProperties);
        return viewerProperties;
    }

    /**
     * Resolves the -17051 template through NamedAttributeHelper, using statusAreaTextVariables as
     * substitution values when that property is an Object[]. Returns null when the template is
     * missing or when the variables are of any other type, such as a jgl Array, which getTitle
     * accepts but this method does not.
     */
    private String getStatusLine(final candle.fw.model.PBasedGraph topoGraph)
    {
        Function f = null;
        f = unit.entry(entryOf.Private, "getStatusLine(PBasedGraph)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n topoGraph = " + topoGraph);

        final Object values = topoGraph.getProperty("statusAreaTextVariables");
        final String statusLine = (String) topoGraph.getProperty("-17051");
        String status = null;
        if (statusLine != null)
            if (values == null)
                status = candle.fw.util.NamedAttributeHelper.resolveText(statusLine);
            else
                if (values instanceof Object[])
                    status = candle.fw.util.NamedAttributeHelper.resolveText(statusLine,
                        (Object[]) values);

        f.exitFunction(status);
        return status;
    }

    /**
     * Picks the title in three steps: the -3008 template resolved with textVariable values; if
     * that gives null or only whitespace, the -1022 property resolved without values; if still
     * null, the raw -1020 property, the key also used as node and edge id. Example: with only
     * -1020 set to X, the result is X. A blank resolved -1022 value is kept, since only null
     * reaches the last step.
     */
    private String getTitle(final candle.fw.model.PBasedGraph topoGraph)
    {
        Function f = null;
        f = unit.entry(entryOf.Private, "getTitle(PBasedGraph)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n topoGraph = " + topoGraph);

        String title = null;
        final String pretitle = (String) topoGraph.getProperty("-3008");

        // Title.
        if (pretitle != null)
        {
            final Object values = topoGraph.getProperty("textVariable");
            if (values == null)
                title = candle.fw.util.NamedAttributeHelper.resolveText(pretitle);
            else
                if (values instanceof Object[])
                    // custom properties textVariable.{text}
                    title = candle.fw.util.NamedAttributeHelper.resolveText(pretitle,
                        (Object[]) values);
                else
                    if (values instanceof com.objectspace.jgl.Array)
                    {
                        // A jgl Array is copied into a plain array of the same size so it can be
                        // passed as the Object[] of substitution values.
                        final Object[] array = new Object[((com.objectspace.jgl.Array) values)
                            .size()];
                        ((com.objectspace.jgl.Array) values).copyTo(array);
                        title = candle.fw.util.NamedAttributeHelper.resolveText(pretitle, array);
                    }
        }

        if (title == null || title.trim().length() == 0)
        {
            //Manually resolve any masks set via Application Group@{} or Entrynode@{} in title property..
            final String titleProp = (String) topoGraph.getProperty("-1022");
            if (titleProp != null)
                title = candle.fw.util.NamedAttributeHelper.resolveText(titleProp);

            if (title == null)
                title = (String) topoGraph.getProperty("-1020");
        }

        f.exitFunction(title);
        return title;
    }

    /**
     * Adds the graph's nodes to the viewer only when the helper reports a valid viewer, then
     * always asks the helper to apply the graph, even for a null graph or an invalid viewer.
     */
    public void applyGraph(final candle.fw.model.PBasedGraph topoGraph)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "applyGraph(PBasedGraph)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n topoGraph = " + topoGraph);

        if (topologyAdapterHelper_.viewerIsValid())
        {
            // Clears the shared timestamp so this pass gets a fresh Date on first need, then
            // shared by every node and edge lacking statusTS.
            resetTS();

            // Add the nodes.
            if (topoGraph != null)
            {
                showConnectionLabels = topologyAdapterHelper_.showConnectionLabels();
                showLinkLabels = topologyAdapterHelper_.showLinkLabels();

                // Edges are added from within addNode, per node and its children, so no separate
                // edge pass follows this loop.
                java.util.Enumeration nodes = topoGraph.getNodes();
                while (nodes != null && nodes.hasMoreElements())
                {
                    final Object next = nodes.nextElement();
                    addNode(topoGraph, (candle.fw.model.PBased) next);
                }
            }
        }

        topologyAdapterHelper_.applyGraph();

        f.exit();
    }

    /**
     * Creates a viewer connection or link between two node ids; nothing happens when either id is
     * null. An edge with a -4275 or statusTS property becomes a link carrying status and
     * timestamp, any other edge a connection, and a null edge a default connection with a null
     * label and no copied properties.
     */
    protected void addEdge(final candle.fw.model.PBased edge, final String fromNodeId,
        final String toNodeId)
    {
        Function f = null;
        f = unit.entry(entryOf.Restricted,
            "addEdge(PBased,String,String)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n edge = " + edge + "\n fromNodeId = " + fromNodeId
                + "\n toNodeId = " + toNodeId);

        if (fromNodeId != null && toNodeId != null)
        {
            String connectionId = null;
            String connectionType = null;
            String resType = null;
            String label = null;
            Object resource = null;
            String type = null;

            if (edge != null)
            {
                connectionId = (String) edge.getProperty("-1020");

                connectionType = (String) edge.getProperty("-1021A");
                // A single space is the label whenever labels are switched off for this kind of
                // edge.
                label = " ";

                // If either statusTS or status min value are set, we have a link so set
                // the args appropriately.  Otherwise, a connection.

                if (!edge.containsProperty("-4275") && !edge.containsProperty("statusTS"))
                {
                    type = "connection";
                    if (showConnectionLabels)
                        label = candle.fw.util.NamedAttributeHelper.resolveText((String) edge
                            .getProperty("-1022"));
                }
                else
                {
                    type = "link";
                    if (showLinkLabels)
                        label = candle.fw.util.NamedAttributeHelper.resolveText((String) edge
                            .getProperty("-1022", " "));
                }
            }
            else
            {
                // Use default type value.
                connectionType = "kfw.TopoConnection";
                // For nodes A and B this yields kfw.TopoConnection.A-B, so every null edge between
                // the same pair gets the same id.
                connectionId = connectionType + "." + fromNodeId + "-" + toNodeId;
                type = "connection";
            }

            // An edge lacking -1020 or -1021A gets only an error trace and creates nothing.
            if (connectionId != null && connectionType != null)
            {
                // An existing resource type is reused; otherwise one is created with kind
                // connection or link. Creation of the edge goes ahead even if both steps fail,
                // with only an error trace.
                resType = getQualifiedResourceType(connectionType);
                Object resourceType = topologyAdapterHelper_.findResType(resType);

                if (resourceType == null)
                    resourceType = topologyAdapterHelper_.createResourceType(resType, type);

                if (resourceType == null)
                {
                    if (f.isTracing(classOf.Error))
                        f.print("Missing resource definiton for connection: " + edge);
                }
                // In both create calls the to-node id is passed before the from-node id.
                if (type.equals("connection"))
                    resource = topologyAdapterHelper_.createConnection(connectionId, label, resType,
                        toNodeId, fromNodeId, edge);
                else
                    if (type.equals("link"))
                    {
                        final java.lang.Number status = (java.lang.Number) edge.getProperty("-4275");
                        // getStatusTs falls back to the pass-wide timestamp, so a link always gets
                        // a non-null Date.
                        final java.util.Date ts = getStatusTs(edge);
                        resource = topologyAdapterHelper_.createLink(connectionId, label, resType,
                            toNodeId, fromNodeId, status, ts, edge);
                    }

                // Properties are copied only for a real edge; processProperties does nothing when
                // the helper returned no resource.
                if (edge != null)
                {
                    processUIStateAttributes(edge, resource); // Process visibility.
                    processProperties(edge, resource);
                }
            }
            else
            {
                if (f.isTracing(classOf.Error))
                    f.print("Missing required connection parameters. id:" + connectionId + " type:"
                        + connectionType);

            }
        }
        f.exit();
    }
    
	/**
	 * Converts statusTS to a Date: a Long is taken as milliseconds since the epoch (1000 gives one
	 * second after it), a Date is used as is, and anything else is traced as an error. Whenever no
	 * usable value results, the pass-wide timestamp from getTS is returned, so the result is never
	 * null.
	 */
	private java.util.Date getStatusTs(final candle.fw.model.PBased edge)
	{
		Function f = null;
        f = unit.entry(entryOf.Restricted,"getStatusTs(PBased)");
        
        java.util.Date date = null;
        if (edge.containsProperty("statusTS"))
        {
          final Object ts = edge.getProperty("statusTS");
          if (ts instanceof Long)
            date = new java.util.Date(((Long) ts).longValue());
          else 
            if (ts instanceof java.util.Date)
              date = (java.util.Date)ts;
            else
            {
            	if (f.isTracing(classOf.Error))
                    f.print("Unable to process timestamp because it is not " +
                    		"a Date or a long value. Value = " + ts);
            }
        }

        if (date == null)
            date = getTS();	
        
        f.exitFunction(date);
        return date;
    }

    /**
     * Prefixes kfw. to a type containing no dot, so Server becomes kfw.Server while a.Server is
     * unchanged; both callers pass only non-null types.
     */
    private String getQualifiedResourceType(String resourceType)
    {
        if (resourceType.indexOf(".") < 0)
            resourceType = "kfw." + resourceType;

        return resourceType;
    }

    /**
     * Adds one node only when its -1020 id, -1021A type and -1022 title are all non-null and not
     * blank, otherwise traces an error. The node becomes a resource with status, timestamp and all
     * its properties copied, plus a separate layout node that receives the layout and UI-state
     * attributes, and then edges to each child are added.
     */
    protected void addNode(final candle.fw.model.PBasedGraph topoGraph,
        final candle.fw.model.PBased node)
    {
        Function f = null;
        f = unit.entry(entryOf.Restricted,
            "addNode(PBasedGraph,PBased)");
        if (f.isTracing(classOf.Input))
        {
            f.print("topoGraph = " + topoGraph);
            f.print("node = " + node);
        }

        if (topoGraph != null && node != null)
        {
            final String id = (String) node.getProperty("-1020");

            final String type = (String) node.getProperty("-1021A");

            final String propertyTitle = (String) node.getProperty("-1022");

            final java.lang.Number status = (java.lang.Number) node.getProperty("-4275");

            // Get the timestamp, if it's available, to use for resource creation.
            final java.util.Date ts = getStatusTs(node);

            // A true bus property makes a newly created resource type of kind BUS instead of node;
            // a missing property counts as false.
            final boolean node_flag = ((Boolean)node.getProperty("bus", Boolean.FALSE)).booleanValue();
            String kind = "node";
            
            if (node_flag)
                kind = "BUS";

            if (id != null && type != null && propertyTitle != null && id.trim().length() > 0
                && type.trim().length() > 0 && propertyTitle.trim().length() > 0)
            {
                final String title = candle.fw.util.NamedAttributeHelper
                    .resolveText(propertyTitle);
                Object resource = null;
                String resType = getQualifiedResourceType(type);
                Object resourceType = topologyAdapterHelper_.findResType(resType);

                // The kind only matters when a new resource type has to be created; an existing
                // one is reused unchanged.
                if (resourceType == null)
                    resourceType = topologyAdapterHelper_.createResourceType(resType, kind);

                if (resourceType == null)
                {
                    if (f.isTracing(classOf.Error))
                    {
                        f.print("Missing resource definiton for node: " + node);
                        f.print("resType = " + resType);
                    }
                }

                // The resource is created even if no resource type could be found or created; only
                // an error trace marks that case.
                resource = topologyAdapterHelper_.createResource(id, title, resType, status, ts);

                processProperties(node, resource);

                //Create a separate non-resource node to contain the topology information and hold the layout property settings.
                final Object layoutNode = topologyAdapterHelper_.createNodeResource(id, node);

                processNodeLayoutProperties(node, layoutNode);
                processUIStateAttributes(node, layoutNode); // Process visibility.
 
                // Each child is treated as the to-node of edges leaving this node, so edges are
                // always found from their source node's side.
                final java.util.Enumeration childNodes = topoGraph.childNodes(node);
                while (childNodes != null && childNodes.hasMoreElements())
                {
                    final Object next = childNodes.nextElement();
                    processEdges(topoGraph, (candle.fw.model.PBased) next, node, id);
                }
            }
            else
                if (f.isTracing(classOf.Error))
                    f
                        .print("Missing required node parameters. id:" + id + " type:" + type
                            + " name:" + propertyTitle);
        }
        f.exit();
    }

    /**
     * Adds every edge the graph holds from fromNode to toNode. An element that is not a PBased is
     * passed as null, so addEdge creates a default connection for it rather than skipping it; if
     * toNode has no -1020 id, addEdge creates nothing.
     */
    protected void processEdges(final candle.fw.model.PBasedGraph topoGraph,
        final candle.fw.model.PBased toNode, final candle.fw.model.PBased fromNode,
        final String fromNodeId)
    {
        Function f = null;
        f = unit.entry(entryOf.Restricted,
            "processEdges(PBasedGraph,PBased,PBased,String)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n topoGraph = " + topoGraph + "\n toNode = " + toNode
                + "\n fromNode = " + fromNode + "\n fromNodeId = " + fromNodeId);

        final String toNodeId = (String) toNode.getProperty("-1020");

        // Add the edges.
        java.util.Enumeration edges = topoGraph.getEdges(fromNode, toNode);
        while (edges != null && edges.hasMoreElements())
        {
            Object next = edges.nextElement();
            if (!(next instanceof candle.fw.model.PBased))
                next = null;

            addEdge((candle.fw.model.PBased) next, fromNodeId, toNodeId);
        }
        f.exit();
    }

    protected void processLayoutParameters(final Object viewerProperties,
        final candle.fw.model.PBased layout, final java.lang.Number layoutType)
    {
        Function f = null;
        f = unit.entry(entryOf.Restricted,
            "processLayoutParameters(PBased,Number)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n vp = " + viewerProperties + "\n layout = " + layout
                + "\n layoutType = " + layoutType);

        if (layoutType != null)
        {
            // The helper's layout object for this type is the target of every parameter put below.
            final Object layout_ = topologyAdapterHelper_.getLayoutType(layoutType);

            if (layout != null && layoutType != null)
                for (int i = 0; i < layoutParametersSize_; i++)
                {
                    final String key = layoutParameters_[i];
                    final Object value = layout.getProperty(key);

                    if (value != null)
                    {
                        // Parameter names are mapped per layout type; a name the helper does not
                        // map for this type is skipped.
                        final String layoutParameterKey = topologyAdapterHelper_
                            .getLayoutParameterKey(key, layoutType);

                        if (layoutParameterKey != null)
                        {
                            topologyAdapterHelper_.putLayoutAttribute(viewerProperties, layout_,
                                layoutParameterKey, value);
                        }
                    }
                }
        }
        f.exit();
    }

    /**
     * It recovers the layout's properties for the node.
     * @param node - PBased representing the node
     * @param element - the viewer element representing the node
     */
    protected void processNodeLayoutProperties(final candle.fw.model.PBased node,
        final Object element)
    {
        Function f = null;
        f = unit.entry(entryOf.Restricted,
            "processNodeProperties(PBased,Object)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n node = " + node + "\n element = " + element);

        if (node != null)
        {
            if (element != null)
            {
                // Keys are copied under their own names without translation and absent values are
                // skipped; a null node or element makes the method a no-op.
                for (int i = 0; i < nodeLayoutPropertiesSize_; i++)
                {
                    final String key = nodeLayoutProperties_[i];
                    final Object value = node.getProperty(key);

                    if (value != null)
                        topologyAdapterHelper_.putNodeLayoutProperty(element, key, value);
                }
            }
        }
        f.exit();
    }

    /**
     * It recovers the UI visibility properties for the node.
     * @param node - PBased representing the node
     * @param element - the viewer element representing the node
     */
    protected void processUIStateAttributes(final candle.fw.model.PBased node,
        final Object element)
    {
        Function f = null;
        f = unit.entry(entryOf.Restricted,
            "processUIStateAttributes(PBased,Object)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n node = " + node + "\n element = " + element);

        if (node != null)
        {
            if (element != null)
            {
                // Unlike the layout properties, each key is first translated by the helper and
                // dropped when it has no viewer key.
                for (int i = 0; i < UIStateAttributesSize_; i++)
                {
                    final String key = UIStateAttributes_[i];
                    final Object value = node.getProperty(key);

                    if (value != null)
                    {
                        final String uiStateAttributeKey = topologyAdapterHelper_.getUiStateAttributeKey(key);
                        if (uiStateAttributeKey != null)
                            topologyAdapterHelper_.putUIStateAttributes(element, uiStateAttributeKey, value);
                    }
                }
            }
        }
        f.exit();
    }
    
    /**
     * Copies every property of the model object onto the viewer element under the same key, with
     * each property name cast to String; does nothing when either argument is null.
     */
    protected void processProperties(final candle.fw.model.PBased node, final Object element)
    {
        Function f = null;
        f = unit.entry(entryOf.Restricted, "processProperties(PBased,Object)");
        if (f.isTracing(classOf.Input))
            f.print("Parameters:\n node = " + node + "\n element = " + element);

        if (node != null)
            if (element != null)
            {
                final java.util.Enumeration properties = node.propertyNames();
                if (properties != null)
                {
                    while (properties.hasMoreElements())
                    {
                        Object next = properties.nextElement();
                        String key = (String) next;
                        final Object value = node.getProperty(key);
                        topologyAdapterHelper_.putProperty(element, key, value);
                    }
                }
            }
        f.exit();
    }

    /**
     * Lazily creates one Date and returns that same object until resetTS clears it, so all callers
     * within one applyGraph pass share it.
     */
    private java.util.Date getTS()
    {
        if (ts_ == null)
            ts_ = new java.util.Date();

        return ts_;
    }

    /**
     * Called only at the start of applyGraph, which makes the shared timestamp per pass rather
     * than per instance.
     */
    private void resetTS()
    {
        ts_ = null;
    }
}
