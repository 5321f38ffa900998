package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.predicates.LessCollator;

import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** The panel handler implementation
 *
*/
public class LaunchApplicationSubstitutableItemsPanelHandler
        extends CPanelBaseHandler implements KfwIds
{
    /** trace unit
     * 
     */
    static Unit unit = null;

    static
    {
        //
        // Traces Initialization
        //
        unit = new Unit("LaunchApplicationSubstitutableItemsPanelHandler",
                "candle.fw.pres", "1.3");
    }

    /** the Bundle with resources
     * 
     */
    private Bundle bundle;
        
    /** the dialog
     * 
     */
    private LaunchApplicationSubstitutableItemsDialog dialog = null;

    /** the panel
     * 
     */
    private CPanel panel = null;

    /** panel components
     * 
     */
    private JPanel panelItems = null;

    /** panel components
     * 
     */
    private TreeAdapter treeSubstitutableItems = null;

    // data pool
    //
    private PBasedPanelDataPool dataPool;

    /** The ignoreCase
     * 
     */
    public LessCollator ignoreCase =
        new LessCollator(FW_Utility.makeIgnoreCaseCollator());

    /** Constructor
     * 
     */
    public LaunchApplicationSubstitutableItemsPanelHandler()
    {
        // The bundle is fetched at construction because buildTreeModel reads labels from it; after
        // cleanup sets it to null, building the tree again would fail.
        bundle = KfwBundle.getBundle();
    }
        
    /** EE_Function to give the class a chance to override the panel
     * before the panel has been built.
     * 
     * @param theDialog 
     */
    @Override
    public void beforePanelBuilt(CPanelDialog theDialog)
    {
        Function f = unit.entry(entryOf.Public, "beforePanelBuilt(theDialog)");

        super.beforePanelBuilt(theDialog);
        f.exit();
    }


    /** EE_Function to give the class a chance to customize anything 
     * in the panel after it has been built.
     * 
     */
    @Override
    public void afterPanelBuilt()
    {
        Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");

        // tPanel() and the named component are only available once the panel is built, so the tree
        // is created here and not in the constructor.
        super.afterPanelBuilt();

        // Get the main panel of the window
        //
        panel = this.tPanel();

        // create the tree explorer
        treeSubstitutableItems = TreeAdapter.make();

        // get the panel component that holds the tree
        panelItems = (JPanel) panel.getComponent("PANEL_SUBSTITUTABLE_ITEMS");

        // set the components into the panelItems
        GridBagConstraints c = new GridBagConstraints();
        // One cell with weights of 1.0 and fill BOTH lets the tree take all the space of
        // PANEL_SUBSTITUTABLE_ITEMS as the dialog is resized.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        panelItems.add(
                (JPanel) treeSubstitutableItems.getLayoutComponent(),
                c);
        f.exit();
    }

    /** Builds the tree model using the contents of the vectors
     * 
     * @param selectedItems the selected items, may be null
     * @param extendedItems the extended items, may be null
     * @return the tree model
     */
    public PBasedTree buildTreeModel(Vector selectedItems, Vector extendedItems)
    {
        // The tree has a root with two branches, selected and extended; the selected and extended
        // items hang under them. Null vectors just leave a branch empty.
        Function f = unit.entry(entryOf.Public, "buildTreeModel(Vector)");

        // Create graph and model
        PBasedTree graph = new PBasedTree();        
        PBasedModel model = new PBasedModel(
                "SUBSTITUTABLE_ITEMS",
                "ROOT",
                "SUBSTITUTABLE_ITEMS");
        model.putProperty("-3000", "EARTH_IMAGE");
        graph.add(model);
        
        //
        // Add the selected arguments
        PBasedModel model2 = new PBasedModel(
                "SUBSTITUTABLE_ITEMS_SELECTED",
                "SUBSTITUTABLE_ITEMS_SELECTED",
                bundle.getString(
                        "SUBSTITUTABLE_ITEMS_SELECTED"));
        // The two branch nodes are added without a comparator, so they stay in insertion order.
        // Items added later use the ignoreCase collator.
        graph.addEdge(model,
                      model2,
                      null,
                      null,
                      PBasedGraph.TO_NODE,
                      "-1022");
        //
        // Add the Extended arguments
        PBasedModel model3 = new PBasedModel(
                "SUBSTITUTABLE_ITEMS_EXTENDED",
                "SUBSTITUTABLE_ITEMS_EXTENDED",
                bundle.getString(
                        "SUBSTITUTABLE_ITEMS_EXTENDED"));
        graph.addEdge(model,
                      model3,
                      null,
                      null,
                      PBasedGraph.TO_NODE,
                      "-1022");

        // add the items only if the vectors exist
        if(selectedItems != null)
        {
            // Every element must be a LaunchApplicationSubstitutableItem; any other type throws
            // ClassCastException here.
            for (int i = 0; i < selectedItems.size(); i++)
            {
                LaunchApplicationSubstitutableItem selectedItem = 
                    (LaunchApplicationSubstitutableItem) selectedItems.elementAt(i);
                graph.addEdge(model2, selectedItem, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
            }
        }
        // process the extendedArguments
        if(extendedItems != null)
        {
            for (int i = 0; i < extendedItems.size(); i++)
            {
                LaunchApplicationSubstitutableItem extensionItem = 
                    (LaunchApplicationSubstitutableItem) extendedItems.elementAt(i);
                graph.addEdge(model3, extensionItem, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
            }
        }

        // add the fixed arguments icons
        graph.addEdge(model3,
                      new LaunchApplicationSubstitutableItem("-12201"
                                                             , bundle.getString("-12201")
                                                             , "KFWaa010a2")
                     , null
                     , ignoreCase
                     , PBasedGraph.TO_NODE
                     , "-1022"
        );
        // The four fixed items are always added under the extended branch after the caller's
        // items, whatever the data pool holds.
        graph.addEdge(model3,
                      new LaunchApplicationSubstitutableItem("-12202"
                                                             , bundle.getString("-12202")
                                                             , "KFWaa010a2")
                    , null
                    , ignoreCase
                    , PBasedGraph.TO_NODE
                    , "-1022"
        );
        graph.addEdge(model3,
                      new LaunchApplicationSubstitutableItem("-12002"
                                                             , bundle.getString("-12002")
                                                             , "KFWaa010a2")
                    , null
                    , ignoreCase
                    , PBasedGraph.TO_NODE
                    , "-1022"
        );
        graph.addEdge(model3,
                      new LaunchApplicationSubstitutableItem("-12100"
                                                             , bundle.getString("-12100")
                                                             , "KFWaa010a2")
                    , null
                    , ignoreCase
                    , PBasedGraph.TO_NODE
                    , "-1022"
        );
        // Returns a new graph on each call; nothing is cached between calls.
        return (PBasedTree) f.exitFunction(graph);
    }

    /** Set data into the panel
     * 
     * @param theData data for the panel
     */
    @Override
    public void setData(Object theData)
    {
        Function f = unit.entry(entryOf.Public, "setData(Object)");

        // Data that is not a PBasedPanelDataPool does not replace the stored pool, so a later call
        // with other data rebuilds the tree from the pool set before.
        if (theData instanceof PBasedPanelDataPool)
        {
            // set the data pool
            dataPool = (PBasedPanelDataPool) theData;
            // update the list of components
            super.setData(theData);
        }

        // rebuild the tree from the data pool
        //
        if (dataPool != null)
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print("Going to set the controls values...");
                f.print("SELECTED_SUBSTITUTABLE_ITEMS=" + 
                    (Vector) dataPool.getInitialValue("SELECTED_SUBSTITUTABLE_ITEMS"));
                f.print("EXTENDED_SUBSTITUTABLE_ITEMS=" + 
                    (Vector) dataPool.getInitialValue("EXTENDED_SUBSTITUTABLE_ITEMS"));
            }
            // set data in the fields
            //
            PBasedTree graph = buildTreeModel(
                    (Vector) dataPool.getInitialValue("SELECTED_SUBSTITUTABLE_ITEMS"),
                    (Vector) dataPool.getInitialValue("EXTENDED_SUBSTITUTABLE_ITEMS"));

            // afterPanelBuilt must already have run, or treeSubstitutableItems is still null here.
            treeSubstitutableItems.setModel(graph);
            treeSubstitutableItems.expandAll();
            treeSubstitutableItems.setPopupEnabled(false);
            // Selecting the graph itself starts the selection at the root rather than leaving it
            // empty.
            treeSubstitutableItems.selectObject(graph, false, false);
            treeSubstitutableItems.registerComponentListeners();
            ((JTree)treeSubstitutableItems.getComponent()).repaint();
        }
        f.exit();
    }

    /** Retrieve data from panel controls into panel's internal data
     * 
     */
    @Override
    public void getData()
    {
        Function f = unit.entry(entryOf.Public, "getData()");

        // retrieve the data values from the controls
        super.getData();

        // set the data in the PBased Handler pool
        if (dataPool != null)
        {
            // get the selected objects; the tree returns null when nothing is selected
            TreePath[] selectedpaths = ((JTree) treeSubstitutableItems.getComponent()).getSelectionPaths();
            // getSelectionPaths gives null when nothing is selected; the result is then an empty
            // vector, never null.
            Vector selected = new Vector(selectedpaths == null ? 0 : selectedpaths.length);
            for(int i=0;selectedpaths != null && i<selectedpaths.length;++i)
                if (selectedpaths[i].getLastPathComponent() instanceof LaunchApplicationSubstitutableItem)
                    selected.add((LaunchApplicationSubstitutableItem) selectedpaths[i].getLastPathComponent());
            
            // The selection is written under BROWSE_ARGUMENTS, not under either key read in
            // setData, so reopening does not restore it as a selection.
            dataPool.setInitialValue("BROWSE_ARGUMENTS", selected);
           
            if (f.isTracing(classOf.Detail))
            {
                f.print("Going to get the controls values...");
                f.print("BROWSE_ARGUMENTS=" + dataPool.getInitialValue("BROWSE_ARGUMENTS"));
            }
        }
        f.exit();
    }

    /**
     * release the panel and the handler
     */
    @Override
    public void cleanup()
    {
        // Assumes afterPanelBuilt has run; otherwise panel is still null and this throws
        // NullPointerException.
        panel.cleanup();
        panel = null;

        panelItems = null;
        treeSubstitutableItems = null;
        bundle = null;

        super.cleanup();
    }

    /** set the dialog
     * 
     * @param dialog the dialog that shows this panel
     */
    public void setDialog(LaunchApplicationSubstitutableItemsDialog dialog)
    {
        this.dialog = dialog;
    }
}
