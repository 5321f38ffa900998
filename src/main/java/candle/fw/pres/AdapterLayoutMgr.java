package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
 *  @version 1.7
 *
 */

public class AdapterLayoutMgr implements AdapterLayoutListener
{
    static Unit unit = new Unit("AdapterLayoutMgr",
                                "candle.fw.pres" ,
                                "1.7" );
    /**
     * Holds adapters and, after a restore, possibly raw definitions until restoreGraph() replaces
     * them; cleanup() sets it to null.
     */
    private PBasedTree  layoutGraph;
/** Constructor.
 * <p>
 * *@param layoutGraph The adapter layout graph.
 * */
public AdapterLayoutMgr(PBasedTree layoutGraph) {
    this.layoutGraph = layoutGraph;
}

/** @return The root presentation in the adapter layout graph. */
public PresentationAdapter rootAdapter() {
    Function fn = unit.entry(entryOf.Public, "rootAdapter()");
    return ( PresentationAdapter ) fn.exitFunction(
        ( PresentationAdapter ) layoutGraph.getRootNode() );
}

/** Add an adapter to the adapter layout graph.
 * @param adapter The adapter to be added.
 * @param parent The adapter parent.
 * */
public void addAdapter(PresentationAdapter adapter, PresentationAdapter parent) {
    Function fn = unit.entry(entryOf.Public, "addAdapter(PresentationAdapter,PresentationAdapter)");
    // The parent comes first as the edge source; the manager then listens so the adapter's own
    // add, remove and reparent events keep this graph in step.
    layoutGraph.addEdge(parent, (PBased)adapter, null);
    if (adapter instanceof AdapterLayoutNotifier) {
        ((AdapterLayoutNotifier)adapter).addAdapterLayoutListener(this);
    }
    if (fn.isTracing(classOf.State)) {
        fn.print("Adapter layout graph after adding adapter");
        Enumeration e = layoutGraph.rootNodes();
        while (e.hasMoreElements()) {
            dumpGraph(layoutGraph, (PBased)e.nextElement());
        }
    }
    fn.exit();
}

/** Remove an adapter from the adapter layout graph.
 * @param adapter The adapter to be removed.
 * */
public void removeAdapter(Adapter adapter) {
    Function fn = unit.entry(entryOf.Public, "removeAdapter(Adapter)");
    // The manager stops listening only after the node is removed, so no further layout events
    // arrive for it.
    layoutGraph.removeNode(adapter,true);
    if (adapter instanceof AdapterLayoutNotifier) {
        ((AdapterLayoutNotifier)adapter).removeAdapterLayoutListener(this);
    }
    if (fn.isTracing(classOf.State)) {
        fn.print("Adapter layout graph after removing adapter");
        Enumeration e = layoutGraph.rootNodes();
        while (e.hasMoreElements()) {
            dumpGraph(layoutGraph, (PBased)e.nextElement());
        }
    }
    fn.exit();
}

/**
 * Replace an existing adapter with one of the same uid. Also,
 * if the new adapter supports the AdapterLayoutNotifier intf, then
 * this manager is registered as its AdapterLayout listener.
 * @param adapter The new adapter to be set.
 * @return The parent adapter.
 *
 **/
public PresentationAdapter setAdapter(PresentationAdapter adapter) {
    Function fn = unit.entry(entryOf.Public, "setAdapter(PresentationAdapter)");
    if ( fn.isTracing(classOf.Detail)) {
        fn.print("setAdapter Adapter: " + adapter);
    }
    // A null adapter is rejected before its uid is read for the match.
    if ( adapter  == null) {
        throw new IllegalArgumentException();
    }
    PresentationAdapter parent = null;
    PropertySet match = new PropertySet();
    // Nodes are matched on "-1020", which the class comment calls the uid; only the first match is
    // replaced.
    match.putProperty( "-1020", adapter.getProperty("-1020"));
    PBased existingAdapter = layoutGraph.findFirstNode(match);
    if (existingAdapter != null ) {
        // The new adapter's own "-4003" constraints take precedence; the old node's are copied
        // over only when the new one has none.
        Object layoutConstraints = adapter.getProperty("-4003");
        if ( layoutConstraints == null ) {
            layoutConstraints = existingAdapter.getProperty("-4003");
        }
        if ( layoutConstraints != null ) {
            adapter.setLayoutConstraints(layoutConstraints);
        }
        // The parent is read before replaceNode so it is still found while the old node is in the
        // graph; null is returned when no match exists or the match is a root.
        parent = ( PresentationAdapter ) layoutGraph.getParentNode(existingAdapter);
        layoutGraph.replaceNode(existingAdapter, adapter);
        if (adapter instanceof AdapterLayoutNotifier) {
            ((AdapterLayoutNotifier)adapter).addAdapterLayoutListener(this);
        }
    }
    return (PresentationAdapter) fn.exitFunction( parent );
}

/** Layout the adapters in the layout graph. */
public void layout() {
    Function fn = unit.entry(entryOf.Public, "layout()");
    fn.exit();
}

/**Retrieve adapter layout graph.
 * @return The adapter layout graph. */
public PBasedTree getGraph() {
    return this.layoutGraph;
}

/**Set adapter layout graph.
 * @param layoutGraph The adapter layout graph. */
public void setGraph(PBasedTree layoutGraph) {
    this.layoutGraph = layoutGraph;
}

/**
 * Dump adapter layout graph.
 * @param g The adapter layout graph.
 * @param node The root node of the adapter layout graph.
 *
 */
public void dumpGraph(PBasedTree g, PBased node) {
    Function fn = unit.entry(entryOf.Public, "dumpGraph(PBasedTree,PBased)");
    if (fn.isTracing(classOf.Detail)) {
        if (node != null ) {
            fn.print("***************DumpNode **************");

            fn.print( node.toString() );
            Enumeration children = null;
            if (g != null) {
                children = g.childNodes(node);
                if ( children != null ) {
                    fn.print("********** Begin CHILDREN *********");
                    while ( children.hasMoreElements() ) {
                        dumpGraph(g, (PBased) children.nextElement() );
                    }
                    fn.print("********** End   CHILDREN *********");
                }
            }
            fn.print("***************End DumpNode **************");
        }
    }
    fn.exit();
}


/**
 * Restore adapter layout graph.
 * @param workspace The workspace image to be restored from.
 *
 */
public void restoreGraph(Workspace workspace) {
    Function fn = unit.entry(entryOf.Public, "restoreGraph()");
    if ( fn.isTracing(classOf.Detail) ) {
        if (layoutGraph != null) {
            fn.print("nodeCount = " + layoutGraph.nodeCount());
        }
        else {
            fn.print("layoutGraph was null");
        }
    }
    // Each node counts as a definition; only those with "-4062" true and "-5000" not true are made
    // into adapters, and others stay as they are.
    if (layoutGraph != null && layoutGraph.nodeCount() > 0) {
        Enumeration e = layoutGraph.nodes();
        while ( e.hasMoreElements() ) {
            MutablePBased def = (MutablePBased) e.nextElement();
            Boolean isLayoutAdapter =  (Boolean) def.getProperty( "-4062", Boolean.FALSE );
            Boolean isNavigatorAdapter =  (Boolean) def.getProperty( "-5000", Boolean.FALSE );
            if ( fn.isTracing(classOf.Detail) ) {
                fn.print("isLayoutAdapter = " + isLayoutAdapter.booleanValue() );
                fn.print("isNavigatorAdapter = " + isNavigatorAdapter.booleanValue() );
            }
            if (isLayoutAdapter.booleanValue() && !isNavigatorAdapter.booleanValue()) {
                PresentationAdapter adapter = null;
                // A failure for one definition is printed and the loop moves on, so the rest of
                // the graph is still restored.
                try {
                    //Store the window name in the adapter's state data
                    //before the adapter is made from the definition.
                    CNPAppContext appContext = workspace.getAppContext();
                    if (appContext != null) {
                        String window = appContext.getWindowName();
                        if (window != null) {
                            MutablePBased data = (MutablePBased)def.getProperty("-1029");
                            if (data == null) {
                                data = new PropertySet();
                                def.putProperty("-1029",data);
                            }
                            data.putProperty("-20002",window);
                        }
                    }
                    // The parent is looked up before replaceNode, while the definition is still in
                    // the graph.
                    PresentationAdapter parent = (PresentationAdapter) layoutGraph.getParentNode(def);
                    // Make the adapter.
                    adapter = ( PresentationAdapter ) (ObjectFactory.make( def ));
                    adapter.setWorkspace( workspace );
                    adapter.updateComponentFromState();
                    adapter.registerComponentListeners();
                    // The definition is replaced only after the adapter is built, given its
                    // workspace and synced from state, so a failed build leaves the definition in
                    // place.
                    layoutGraph.replaceNode(def,adapter);
                    if ( parent != null ) {
                        parent.addAdapter(adapter);
                    }
                    if (adapter instanceof AdapterLayoutNotifier) {
                        ((AdapterLayoutNotifier)adapter).addAdapterLayoutListener(this);
                    }
                }
                catch ( Exception e1 ) {
                    e1.printStackTrace();
                    if ( fn.isTracing( classOf.Error ) ) {
                        fn.print("EXCEPTION: " + e1.toString());
                        fn.print("Def: " + def.toString());
                    }
                    //must ensure vote has occured
                    if (CNPClientMgr.isWorkspaceSwitchInProgress(workspace.getAppContext())) {
                        Context context = (adapter != null) ? adapter.getContext() : null;
                        if (context != null) {
                            context.voteContextRealized(adapter);
                        }
                        else {
                            ContextGroup contextGroup = workspace.getContextGroup();
                            if (contextGroup != null) {
                                contextGroup.voteContextGroupRealized(null);
                            }
                        }
                    }
                }
            }
        }
    }
    fn.exit();
}

/**Persist adapter layout graph. This information is necessary so as
 * to regenerate adapters on restore. This method is used in conjunction
 * with restoreGraph().
 * @return The adapter layout graph. */
public PBasedTree saveGraph() {
    Function fn = unit.entry(entryOf.Public, "saveGraph()");
    if ( fn.isTracing( classOf.State ) ) {
        // trace the adapters.
        fn.print("Adapter layout graph being saved...");
        Enumeration e = layoutGraph.rootNodes();
        if (e != null) {
            while (e.hasMoreElements()) {
                dumpGraph(layoutGraph, (PBased)e.nextElement());
            }
        }
    }
    // A new tree is built; the live graph is not changed, apart from client adapters refreshing
    // their state.
    PBasedTree g = new PBasedTree();
    Adapter node = ( Adapter ) layoutGraph.getRootNode();
    // An empty graph gives an empty tree.
    if (node != null) {
        saveNode(g, node, layoutGraph);
    }
    return (PBasedTree) fn.exitFunction( g );
}

/** Recursive method that saves the adapter layout graph.
 * @return The adapter node. */
private PBased saveNode(PBasedTree s, Adapter node, PBasedTree g) {
    Function fn = unit.entry(entryOf.Private, "saveNode(PBasedTree,Adapter,PBasedTree)");
    PropertySet def = null;
    if (node != null) {
        // Adapters with "-4062" set save their full property set; all others save only an id and
        // any layout constraints.
        Boolean isClientAdapter = (Boolean) node.getProperty("-4062");
        //NOTE: the adapter state is refreshed from its component
        //      so that the current component state is saved.
        if (isClientAdapter != null && isClientAdapter.booleanValue()) {
            node.updateStateFromComponent();
            def = (PropertySet) node.getProperties();
        }
        else {
            def = new PropertySet();
            Object layoutConstraints = node.getProperty("-4003");
            //NOTE: navigator adapters are saved with their type as the id.
            Boolean isNavigatorAdapter = (Boolean) node.getProperty("-5000");
            if ( isNavigatorAdapter != null && isNavigatorAdapter.booleanValue() ) {
                // Navigator adapters save "-5000" as their id, so every navigator gets the same
                // id.
                def.putProperty("-1020", "-5000");
            } else {
                def.putProperty("-1020", node.getProperty("-1020"));
            }
            if (layoutConstraints != null) {
                def.putProperty("-4003", layoutConstraints);
            }
        }
        // A graph of one node has no edges, so the lone definition must be added as a node
        // directly; otherwise nodes enter the tree only through edges from their parent.
        if (g.nodeCount() == 1) {
            s.addNode(def);
        }
        else {
            // Children that are not Adapters are skipped, along with their subtrees.
            Enumeration children = g.childNodes(node);
            if (children != null) {
                while (children.hasMoreElements()) {
                    Object child = children.nextElement();
                    if (child != null) {
                        if (child instanceof Adapter) {
                            s.addEdge(def, saveNode(s, (Adapter) child, g), null);
                        }
                    }
                }
            }
        }
    }
    return (PBased) fn.exitFunction( def );
}

/** Replace an existing adapter with one of the same uid.
 * @param oldAdapter The old adapter to be replaced.
 * @param newAdapter The new adapter to replace the old adapter.
 * @return The parent adapter.
 **/
public PresentationAdapter replaceAdapter(Adapter oldAdapter, Adapter newAdapter) {
    Function fn = unit.entry(entryOf.Public, "replaceAdapter(Adapter,Adapter)");
    if ( oldAdapter != null && newAdapter != null) {
        PropertySet match = new PropertySet();
        PresentationAdapter parent= null;
        match.putProperty("-1020", oldAdapter.getProperty("-1020"));
        PBased existingAdapter = layoutGraph.findFirstNode(match);
        if (existingAdapter != null) {
            // The old adapter's "-4003" constraints take precedence, and the matched node's are
            // the fallback; unlike setAdapter, no listener is registered on the new adapter.
            Object layoutConstraints =  oldAdapter.getProperty("-4003", existingAdapter.getProperty("-4003"));
            if (layoutConstraints != null) {
                newAdapter.putProperty("-4003", layoutConstraints);
            }
            parent = (PresentationAdapter) layoutGraph.getParentNode(existingAdapter);
            layoutGraph.replaceNode(existingAdapter, newAdapter);
        }
        return (PresentationAdapter) fn.exitFunction(parent);
    } else {
        throw new IllegalArgumentException();
    }
}
/**
 * Cleanup method.
 */
public void cleanup() {
    Function fn = unit.entry(entryOf.Public, "cleanup()");
    if (layoutGraph != null) {
        // Listeners go first so removing the nodes sends them no notifications; the graph must not
        // be used after this.
        layoutGraph.removeAllNodeListeners();
        layoutGraph.removeAllNodes();
        layoutGraph = null;
    }
    fn.exit();
}

/**
 * Method invoked by adapter when adpater has been added.
 * @param e The adapter layout event.
 */
public void adapterAdded(AdapterLayoutEvent e) {
    Function fn = unit.entry(entryOf.Public, "adapterAdded(AdapterLayoutEvent)");

    Adapter a = e.getAdapter();
    Adapter p = e.getParent();
    // The event is ignored when the adapter or its parent is missing, so root adapters are never
    // added this way.
    if (a != null && p != null) {
        addAdapter((PresentationAdapter)a, (PresentationAdapter)p);
    }
    fn.exit();
}

/**
 * Method invoked by adapter when adpater has been removed.
 * @param e The adapter layout event.
 */
public void adapterRemoved(AdapterLayoutEvent e) {
    Function fn = unit.entry(entryOf.Public, "adapterRemoved(AdapterLayoutEvent)");

    Adapter a = e.getAdapter();
    if (a != null) {
        removeAdapter(a);
	}
    fn.exit();
}

/**
 * Method invoked by adapter when adpater has been reparented.
 * @param e The adapter layout event.
 */
public void adapterReparented(AdapterLayoutEvent e) {
    Function fn = unit.entry(entryOf.Public, "adapterReparented(AdapterLayoutEvent)");

    Adapter a = e.getAdapter();
    Adapter p = e.getParent();
    Adapter pp = e.getOldParent();
    if (a != null) {
        // Edges from the old parent are removed before the new edge is added; either step is
        // skipped when that parent is null.
        if (pp != null) {
            layoutGraph.removeAllEdges(pp, a);
        }
        if (p != null) {
            layoutGraph.addEdge(p, a, null);
        }
        if ( fn.isTracing( classOf.State ) ) {
            // trace the adapters.
            fn.print("Adapter layout graph after adapter reparenting");
            // get all the root nodes from layoutGraph and dump each of them
            Enumeration e2 = layoutGraph.rootNodes();
            while (e2.hasMoreElements()) {
                dumpGraph(layoutGraph, (PBased)e2.nextElement());
            }
        }
    }
    fn.exit();
}
}
