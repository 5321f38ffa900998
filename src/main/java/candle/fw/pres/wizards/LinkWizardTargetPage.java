package candle.fw.pres.wizards;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.Operation;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CollapseExpandEventNotifier;
import candle.fw.pres.Context;
import candle.fw.pres.Navigator;
import candle.fw.pres.PartialTopologyHelper;
import candle.fw.pres.PartialTopologyRequestor;
import candle.fw.pres.ResImage;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.dialogs.LinkTargetSelectorPanelHandler;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Wizard page for choosing the target of a link: a navigator view, a node in
 * its topology and a workspace for that node, or no target at all.
 *
 */
public class LinkWizardTargetPage extends WizardPage implements
    CollapseExpandEventListener, PartialTopologyRequestor
{
    private Bundle _bundle = KfwBundle.getBundle();
    private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    /**
     * Built once on the first prepareFromModel call; later calls only refresh the check boxes from
     * the model, so the combo, tree and workspace list keep their state between visits to the
     * page.
     */
    private boolean hasBeenConstructed = false;
    private JComboBox topologyComboBox;
    private TreeAdapter topologyTreeAdapter;
    private PartialTopologyHelper targetTopologyHelper;
    private JList workspaceList;
    private JCheckBox noTargetCheckBox;
    private JCheckBox openTargetInNewWindowCheckBox;
    /**
     * Set by willExpand and read by topologyUpdateComplete, so only one expansion at a time is
     * tracked; a second expansion before the update arrives replaces the first.
     */
    private TreeAdapter treeBeingExpanded;
    private TreePath treePathBeingExpanded;

    public LinkWizardTargetPage(Wizard _wizard)
    {
        super(_wizard);
    }

    @Override
    public String getTitle(Object locator) {
        return _bundle.getString("KFWlw_0029");
    }

    @Override
    public void prepareFromModel() {
        // Called each time the page is shown; the model is read again every time because other
        // pages may have changed the type or target.
        LinkWizardModel model =
            (LinkWizardModel)getWizard().getModel();

        if (!hasBeenConstructed) {
            buildTopologyTreeAdapter();

            setLayout(new BorderLayout());
            JPanel topPanel = new JPanel(new GridBagLayout());
            add(topPanel, BorderLayout.CENTER);

            JLabel topologyLabel = new JLabel(_bundle.getString("KFWlw_0030"));
            topPanel.add(topologyLabel, createGridBagConstraints(0, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, new Insets(12, 0, 12, 0)));

            JLabel tableViewLabel = new JLabel(_bundle.getString("KFWlw_0031"));
            topologyComboBox = new JComboBox();
            topologyComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        topologySelectionChanged();
                    }
                }
            });
            JPanel topPanel2 = new JPanel(new BorderLayout(8, 0));
            topPanel2.add(tableViewLabel, BorderLayout.WEST);
            topPanel2.add(topologyComboBox, BorderLayout.CENTER);
            topPanel.add(topPanel2, createGridBagConstraints(0, 1, 1, 1, 0.5,
                0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                new Insets(0, 0, 12, 0)));

            JPanel labels = new JPanel(new GridLayout(1, 2, 4, 0));
            topPanel.add(labels, createGridBagConstraints(0, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                new Insets(0, 0, 4, 0)));
            labels.add(new JLabel(_bundle.getString("KFWlw_0032")));
            labels.add(new JLabel(_bundle.getString("KFWlw_0033")));

            JPanel treeAndList = new JPanel(new GridLayout(1, 2, 4, 0));
            topPanel.add(treeAndList, createGridBagConstraints(0, 3, 1, 1,
                1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                new Insets(0, 0, 4, 0)));
            treeAndList.add((JComponent)topologyTreeAdapter.getLayoutComponent());

            workspaceList = new JList(new DefaultListModel());
            workspaceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            workspaceList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    workspaceSelectionChanged();
                }
            });

            treeAndList.add(new JScrollPane(workspaceList));

            noTargetCheckBox = new JCheckBox(_bundle.getString("KFWlw_0034"));
            noTargetCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    noTargetCheckBoxSelectionChanged();
                }
            });
            topPanel.add(noTargetCheckBox, createGridBagConstraints(0, 4, 1, 1,
                1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                new Insets(4, 0, 0, 0)));

            openTargetInNewWindowCheckBox = new JCheckBox(_bundle.getString("KFWlw_0034a"));
            topPanel.add(openTargetInNewWindowCheckBox, createGridBagConstraints(0, 5, 1, 1,
                1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                new Insets(4, 0, 0, 0)));

            // The assigned views are deep-cloned before wrapping, so the combo's
            // TopologyIdentifier items hold copies and not the user's own view objects.
            PBasedArray navigatorViews =
                new PBasedArray((Array)ObjectCloneHelper.cloneDeep(UserManager.getCurrentUser().getAssignedViews()));
            topologyComboBox.removeAllItems();
            for (int i=0; i < navigatorViews.size(); i++) {
                PBased pobj = (PBased)navigatorViews.at(i);
                topologyComboBox.addItem(new TopologyIdentifier(pobj));
            }
            // The navigator's current context picks the initial view; with no navigator, or no
            // view matching on both id and name, the first view (index 0) is used.
            Navigator navigator =
                CNPClientMgr.getNavigator(model.getWorkspace().getAppContext());
            if (topologyComboBox.getItemCount() > 0) {
                int currentViewIndex = 0;
                if (navigator != null) {
                    Context currentView = navigator.getCurrentContext();
                    for (int i=0; i < topologyComboBox.getItemCount(); i++) {
                        TopologyIdentifier topology =
                            (TopologyIdentifier)topologyComboBox.getItemAt(i);
                        // A view matches only when both its id and its name equal those of the
                        // current context; an id match alone is not enough.
                        if (topology.getId().equals(
                            currentView.getProperty("-1020")) &&
                            topology.getName().equals(
                            NamedAttributeHelper.getNAME(currentView))) {
                            currentViewIndex = i;
                            break;
                        }
                    }
                }
                topologyComboBox.setSelectedIndex(currentViewIndex);
            }
            // The item listener fires only on a change to SELECTED, so a first selection that
            // leaves the index unchanged may not fire it; the explicit call makes sure the tree is
            // loaded.
            if (topologyComboBox.getItemCount() > 0 &&
                topologyComboBox.getSelectedIndex() >= 0) {
                topologySelectionChanged();
            }
        }

        // The no-target option is offered only for dynamic links; for any other type it is hidden
        // and forced off so updateModel never records "no target" for them.
        if (model.getType() == LinkWizardModel.TYPE_DYNAMIC) {
            noTargetCheckBox.setVisible(true);
            noTargetCheckBox.setSelected(model.hasNoTarget());
        } else {
            noTargetCheckBox.setVisible(false);
            noTargetCheckBox.setSelected(false);
        }

        openTargetInNewWindowCheckBox.setSelected(model.openTargetInNewWindow());

        // Applies the check box state to the enable flags of the combo, tree, list and Next
        // button, and runs on every visit, not only the first.
        noTargetCheckBoxSelectionChanged();

        hasBeenConstructed = true;
    }

    @Override
    public void prepareFocus() {
        topologyComboBox.requestFocus();
    }

    @Override
    public void updateButtonStates() {
        noTargetCheckBoxSelectionChanged();
    }

    @Override
    public void updateModel() {
        // With no target, only the new-window flag and setNoTarget are written; otherwise the
        // selected view id, tree path and workspace are passed together.
        LinkWizardModel model =
            (LinkWizardModel)getWizard().getModel();

        model.setOpenTargetInNewWindow(openTargetInNewWindowCheckBox.isSelected());

        if (noTargetCheckBox.isSelected()) {
            model.setNoTarget();
        } else {
            // Assumes the combo has a selected item; with no assigned views getSelectedItem
            // returns null and this cast-and-call throws.
            String currentNavigatorViewId =
                ((TopologyIdentifier)topologyComboBox.getSelectedItem()).getId();
            TreePath selectedPath =
                topologyTreeAdapter.getCurrentSelectedTreePath();
            // May be null when no workspace is selected; Next stays disabled in that case through
            // workspaceSelectionChanged.
            Object candidateTarget =
                workspaceList.getSelectedValue();
            // If it's a ListElement, then unwrap it.
            if (candidateTarget instanceof Workspace.ListElement) {
                candidateTarget = ((Workspace.ListElement)candidateTarget).getValue();
            }

            model.setTargetId(currentNavigatorViewId,
                selectedPath, (PBased)candidateTarget);
        }
    }

    public void addNodeReference(PBased nodeProps) {
    }

/**
 *  Get the contents of the target topology attached to this view.
 *
 *  @param nodeProps - Property container object holding data about the
 *    desired graph node.
 *
 *  @return PBased object holding data about the graph node, if it
 *          exists in the target topology.  Otherwise, return null.
 *
 */
    public PBased getNodeReference(PBased nodeProps) {

        return ((PBased)targetTopologyHelper.getGraph().getNode(nodeProps));
    }
/**
 *  Get the contents of the target topology attached to this view.
 *
 *  @param nodeId - Unique identifier of the node to be retrieved.
 *
 *  @return PBased representation of the desired node, if it exists in
 *  the topology.  Otherwise, return null.
 *
 */
    public PBased getNodeReference(String nodeId) {

        return (targetTopologyHelper.getNodeReference(nodeId));
    }

    public void preTopologyRequest(PBasedRequest request) {
    }

    public void removeNodeReference(PBased nodeProps) {
    }

    public void topologyRequestComplete(PBasedTree treeModel) {
    }

    public void topologyRequestFailed(Exception e, boolean failedAlready) {
    }

/**
 *  Reacts to the structural changes in the tree associated with the results
 *  retrieved from calling <code>setGraph()</code> on the helper object.
 *
 *  @param    treeModel    The expanded tree retrieved from CNP.
 *
 */
    public void topologyUpdateComplete(PBasedTree treeModel) {
        // Temporarily disable <code>CollapseExpand</code> notifications in the
        // adapter that is about to be updated.
        treeBeingExpanded.removeCollapseExpandEventListener(this);

        PBasedGraph newStruct = targetTopologyHelper.getGraph();
        // See if we can already tell if a dynamic child node needs to be
        // removed.
        checkForDynamicChildren((PBased)treeModel.getRootNode());
        // Push the updated graph into the adapter.
        treeBeingExpanded.setModel(newStruct, true);

        // The path is cut at the first entry whose node is gone from the new tree, so the rebuilt
        // TreePath has no null components.
        Object[] reconstructedPath = null;
        if (treePathBeingExpanded != null) {
            Object node = null;
            PBasedTree tree = (PBasedTree)treeBeingExpanded.getModel();
            int pathLength = treePathBeingExpanded.getPathCount();

            reconstructedPath = new Object[pathLength];
            // Rebuild the array that defines the new expanded node's path
            // through the tree by traversing the tree model; the path stops
            // at the first node no longer in the updated tree.
            for (int i=0; i<pathLength; i++) {
                node = tree.getNode(treePathBeingExpanded.getPathComponent(i));
                if (node != null) {
                     reconstructedPath[i] = node;
                } else {
                    reconstructedPath = (i > 0) ? Arrays.copyOf(reconstructedPath, i) : null;
                    break;
                }
            }
        }
        if (reconstructedPath != null) {
            ((JTree)treeBeingExpanded.getComponent()).expandPath(new TreePath(reconstructedPath));
        }
        // Re-enable <code>CollapseExpand</code> notifications in the adapter
        // that has just been updated.
        ((CollapseExpandEventNotifier)treeBeingExpanded).
            addCollapseExpandEventListener(this);

        // Clears the busy state set when the topology load started.
        UIFeedbackMgr.setForegroundBusy(this.getWizard(), false, true, false);
    }

/**
 *  Removes the dummy child node attached to the <code>PBased</code> passed as
 *  an argument, if the node is marked as having dynamic children.
 *
 *  @param  node -    A node in the tree associated with the adapter being
 *                    considered.
 *
 */
    private void checkForDynamicChildren(PBased node) {
        Object dynamicChildren;
        dynamicChildren = node.getProperty("-1103", Boolean.FALSE);
        // If the target is in fact marked with a property indicating that it
        // has dynamic children...
        if (dynamicChildren != null &&
            dynamicChildren instanceof Boolean &&
            ((Boolean)dynamicChildren).booleanValue() &&
            targetTopologyHelper.getGraph().childNodeCount(node) > 0) {
            // Only the first child is checked; a dummy node in any other position is left in
            // place.
            Object firstChild = targetTopologyHelper.getGraph().childNodeAt(node, 0);
            // ...and if it contains a dummy node, which is presumed to be the
            // first child...
            if (TreeAdapter.isDummyNode(firstChild)) {
                // ...get rid of it.
                targetTopologyHelper.getGraph().removeNode(firstChild);
            }
        }
    }

    public void hasCollapsed(CollapseExpandEvent e) {
    }
    public void hasExpanded(CollapseExpandEvent e) {
    }
/**
 *  Specifies an action to be taken in response to an event that a request for
 *  more rows has been signaled.  Performing work in the Event Dispatch Thread.
 *  <br>Summary:
 *  <ol>
 *  <li>Determine which node signaled the event.</li>
 *  <li>Request an expansion of that node from the topology helper.</li>
 *  </ol>
 *
 *  @param  e -  The identifier of the most recent expansion node.
 *
 */
    public void moreSelected(CollapseExpandEvent e) {
        // The event target is the clicked "more" row, so its parent is the node whose next rows
        // are requested.
        final Object _lastPathObj = ((TreePath)e.getTarget()).getParentPath().
            getLastPathComponent();

        if (_lastPathObj instanceof PBased) {
            // Deferred to the event thread so the expansion starts after the current tree event
            // has been handled.
            SwingUtilities.invokeLater(
                new Runnable() {
                        public void run() {
                            //  Request a paged update.
                            targetTopologyHelper.expandNode((PBased)_lastPathObj);
                        }
            });
        }
    }
/**
 *  Specifies an action to be taken in response to an event that a request for
 *  a page of a table has been signaled.  Performing work in the Event Dispatch
 *  Thread.
 *  <br>Summary:
 *  <ol>
 *  <li>Determine which node signaled the event.</li>
 *  <li>Read the table reference and page number from the clicked node and
 *  pass them to the topology helper as paging controls.</li>
 *  <li>Request an expansion of the parent node using the updated
 *  parameters.</li>
 *  </ol>
 *
 *  @param  e -  The identifier of the most recent expansion node.
 *
 */
    public void pageSelected(CollapseExpandEvent e) {

        //  Get the <code>PBased</code> object to which the page event was
        //  attached.
        final Object _lastPathObj = ((TreePath)e.getTarget()).getParentPath().
            getLastPathComponent();

        if (_lastPathObj instanceof PBased) {
            // The clicked row holds the table reference (-2107) and page number (-2106); the
            // request is made only when both are present and the page is an Integer. For example,
            // page 3 of table "T1" sets controls ("T1", 3) and then expands the parent.
            final Object clickedObject = ((TreePath)e.getTarget()).getLastPathComponent();

            SwingUtilities.invokeLater(
                new Runnable() {
                        public void run() {
                             int pageNum = 0;

                            //  Handle a paged table request just for a
                            // table.
                            if (clickedObject instanceof PBased) {
                                PBased pageRequestActor = (PBased)clickedObject;

                                Object reference = pageRequestActor.getProperty("-2107");
                                if (reference != null) {
                                    Object page = pageRequestActor.getProperty("-2106");
                                    if (page != null && page instanceof Integer) {
                                        pageNum = ((Integer)page).intValue();
                                        setPagingControls(reference.toString(),
                                            pageNum);
                                        //  Request a paged update.
                                        targetTopologyHelper.expandNode((PBased)_lastPathObj);
                                    }
                                }
                            }
                        }
            });
        }
    }
/**
 *  Passes the paging controls for a table on to the topology helper.
 *
 *  @param tableId    The unique id number which identifies the table our page
 *                    will exist within.
 *
 *  @param pageNumAsLoaded  The index of the page requested for the table.
 *
 */
    public void setPagingControls(String tableId, int pageNumAsLoaded) {

        targetTopologyHelper.setPagingControls(tableId, pageNumAsLoaded);
    }

    public void willCollapse(CollapseExpandEvent e) {
    }
    public void willExpand(CollapseExpandEvent e) throws ExpandVetoException {
        Object expandedNode;
        Object node = e.getTarget();

        // Record what part of the tree adapter is about to change.
        treeBeingExpanded = (TreeAdapter)e.getAdapter();

        treePathBeingExpanded = null;
        if (node instanceof TreePath) {
            // Retrieve the path through the tree adapter that defines the most
            // recently expanded node.
            treePathBeingExpanded = (TreePath)node;
            expandedNode = treePathBeingExpanded.getLastPathComponent();
            if (expandedNode instanceof PBased) {
                // Request the children of the expanded node.
                PBased expandedNodeProperties = (PBased)expandedNode;

                // The expansion request goes out first; the dummy child is removed right away only
                // if the node is already marked as having dynamic children.
                targetTopologyHelper.expandNode(expandedNodeProperties);
                // See if we should get rid of the dummy node.
                checkForDynamicChildren((PBased)expandedNode);
            }
        }
    }

    private void workspaceSelectionChanged() {
        getWizard().nextButton.
            setEnabled(workspaceList.getSelectedIndex() >= 0);
    }

    /**
     * Checking "no target" clears the workspace selection and enables Next at once; unchecking it
     * enables Next only if a workspace is selected.
     */
    private void noTargetCheckBoxSelectionChanged() {
        if (noTargetCheckBox.isSelected()) {
            topologyComboBox.setEnabled(false);
            ((JTree)topologyTreeAdapter.getComponent()).setEnabled(false);
            workspaceList.setEnabled(false);
            workspaceList.clearSelection();
            getWizard().nextButton.setEnabled(true);
        } else {
            topologyComboBox.setEnabled(true);
            ((JTree)topologyTreeAdapter.getComponent()).setEnabled(true);
            workspaceList.setEnabled(true);
            getWizard().nextButton.
                setEnabled(workspaceList.getSelectedIndex() >= 0);
        }
    }

/**
 *  Builds the tree adapter that exposes the topology tree being browsed.
 *
 */
    private void buildTopologyTreeAdapter() {
        targetTopologyHelper = new PartialTopologyHelper();
        // Popups and tooltips are turned off on this tree, and it shows a loading placeholder
        // until the first topology arrives.
        topologyTreeAdapter =
            new TreeAdapter(CNPAppContextMgr.getSafeAppContext());
        topologyTreeAdapter.setPopupEnabled(false);
        ToolTipManager.sharedInstance().unregisterComponent(
            (JComponent)topologyTreeAdapter.getComponent());

        topologyTreeAdapter.putProperty("-5000", true);

        //  Put up a loading message on the tree.
        topologyTreeAdapter.setModel(PBasedTree.createDummyTree(
            msgBundle.getString("NAVIGATOR_VIEW_LOADING_TEXT"), "NAVIGATOR"));
        assignRootIcon((PBasedTree)topologyTreeAdapter.getModel(), "NAVIGATOR");

        topologyTreeAdapter.registerComponentListeners();
        // The page listens for expand and collapse events so it can fetch child nodes on demand
        // through the topology helper.
        topologyTreeAdapter.addCollapseExpandEventListener(this);

        ((JTree)topologyTreeAdapter.getComponent()).addTreeSelectionListener(
            new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                topologyTreeSelectionChanged();
            }
        });
    }

    private void topologySelectionChanged() {
        final TopologyIdentifier topoId = (TopologyIdentifier)topologyComboBox.
            getSelectedItem();

        // The combo item is read now but the tree reset runs later on the event thread; the
        // workspace list is emptied because the old selection belongs to the previous view.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    topologyTreeAdapter.clearSelection();
                    ((DefaultListModel)workspaceList.getModel()).removeAllElements();

                    populateTopologyTree(topoId.props, topologyTreeAdapter);
                }
            });
    }

    private void topologyTreeSelectionChanged() {
        TreePath selectedPath = ((JTree)topologyTreeAdapter.getComponent()).
            getSelectionPath();
        if (selectedPath != null) {
            final Object node = selectedPath.getLastPathComponent();
            if (node != null) {
                // Loads directly when already on the event thread and otherwise hops onto it, so
                // the list model is only changed on the Swing thread.
                if (SwingUtilities.isEventDispatchThread()) {
                    loadWorkspaceList(node);
                } else {
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                loadWorkspaceList(node);
                            }
                        });
                }
            }
        }
    }

    private void loadWorkspaceList(Object node) {
        UIFeedbackMgr.setForegroundBusy(getWizard(), true, true, false);

        // A paging "more" row is not a real node, so selecting it leaves the current workspace
        // list unchanged.
        if (!TreeAdapter.isPagingMoreNode(node)) {
            ListModel theModel =
                ((LinkWizardModel)getWizard().getModel()).getWorkspace().
                getPotentialTargetViews(node);
            // Replaces the whole list model; the DefaultListModel from construction is lost, which
            // the cast in topologySelectionChanged relies on not having happened.
            workspaceList.setModel(theModel);
        }

        UIFeedbackMgr.setForegroundBusy(getWizard(), false, true, false);
    }

/**
 *  Populates the passed-in tree adapter with the topology of the given
 *  navigator view.
 *
 *  @param    defn -            Contains enough information to traverse the
 *                              topology.
 *
 *  @param    _navigatorTree -  Handle to the adapter whose tree results
 *                              should be updated.
 *
 */
    private void populateTopologyTree(PBased defn,
                                      TreeAdapter _navigatorTree) {
        // Busy is cleared in all three completion callbacks (completed, canceled, failed) so the
        // wizard never stays busy.
        UIFeedbackMgr.setForegroundBusy(getWizard(), true, true, false);

        // Set the tree the adapter wraps to a model holding a dummy node that
        // indicates that data access is in progress.
        _navigatorTree.setModel(PBasedTree.createDummyTree(
            msgBundle.getString("NAVIGATOR_VIEW_LOADING_TEXT"), "NAVIGATOR"));
        assignRootIcon((PBasedTree)_navigatorTree.getModel(), "NAVIGATOR");

        // Get the topology itself.
        getNavigatorViewTopology(defn,
            new OperationObserver() // Wait for results; feed result to tree.
            {
                public void operationCompleted(Operation op)
                {
                    // Locks on the selector panel handler class, so this callback and that
                    // handler's code never update topology state at the same time.
                    synchronized(LinkTargetSelectorPanelHandler.class)
                    {
                        PBasedTree results = (PBasedTree)((PBasedRequest)op).
                            getResult();
                        // Reset the helper and feed it the latest results.
                        targetTopologyHelper.cleanup();
                        targetTopologyHelper.setGraph(results);
                        if (results != null) {
                            checkForDynamicChildren((PBased)results.getRootNode());
                        }
                        targetTopologyHelper.
                            setRequestParameters(
                                ((PBasedRequest)op).getObjectType(),
                                (String)((PBasedRequest)op).getObjectID());
                        targetTopologyHelper.setTopologyRequestor(LinkWizardTargetPage.this);
                        // Prime the request parameter container for the object
                        // so that retrieval code can automatically insert this
                        // parameter into the request.
                        targetTopologyHelper.putRequestConstraint("-2009",
                            new Integer(1));
                        if (results != null) {
                            results.putProperty("-1033", true);
                            _navigatorTree.setModel(results);
                        } else {
                            // A null result shows an "unavailable" placeholder; the root is still
                            // selected below, so the workspace list is loaded for the placeholder
                            // node.
                            _navigatorTree.setModel(PBasedTree.createDummyTree(
                                msgBundle.getString("TREE_MODEL_UNAVAILABLE"),
                                "GRAPH"));
                            assignRootIcon((PBasedTree)_navigatorTree.getModel(),
                                "NAVIGATOR");
                        }

                        // Select the root node of the tree.
                        MutablePBased rootNode =
                            (MutablePBased)((PBasedTree)_navigatorTree.getModel()).
                            getRootNode();
                        if (rootNode != null) {
                            _navigatorTree.selectObject(rootNode, true);
                        }

                    } // end synchronized

                    UIFeedbackMgr.setForegroundBusy(getWizard(), false,
                        true, false);
                }

                public void operationCanceled(Operation op)
                {
                    UIFeedbackMgr.setForegroundBusy(getWizard(), false,
                        true, false);
                }

                public void operationFailed(Operation op)
                {
                    UIFeedbackMgr.setForegroundBusy(getWizard(), false,
                        true, false);
                }

                public void operationStatus(Operation op)
                {
                }
            }
                                        );
    }

    private static void getNavigatorViewTopology(PBased view,
                                                 OperationObserver observer)
    {
        // Any exception while building or running the request is only printed; the observer then
        // gets no callback, so the busy state set by the caller is not cleared.
        Object candidateReq = null;

        try
        {
            String objectId = (String)view.getProperty("-1020");
            // Prepare the topology request for the view.
            PBasedRequest req = RequestFactory.makeRequest("TOPOLOGY",
                    0, (String)view.
                    getProperty("-5003"), objectId);
            // Prepare the request constraints.
            PropertySet constraints = new PropertySet();
            // Each topology request gets the same constraints; a landing-zone node from the view
            // definition is added only when the view definition and its -5004 property both exist.
            constraints.putProperty("-1049", 2);
            constraints.putProperty("-2009", new Integer(1));
            // Set the location for expansion.
            PBased navigatorView = Navigator.locateNavigatorViewDef(objectId);
            if (navigatorView != null)
            {
                String landingZone = (String)navigatorView.getProperty("-5004");
                if (landingZone != null)
                {
                    constraints.putProperty("NODE", landingZone);
                    constraints.putProperty("-1055", true);
                }
            }
            req.putConstraints(constraints);
            // Finally execute the request.
            req.execute(observer, 1);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Assumes the model's root node is a MutablePBased; any other root type makes the cast throw.
     */
    private void assignRootIcon(PBasedTree treeModel,
                                String rootKTypeImageToken) {
        ((MutablePBased)treeModel.getRootNode()).
            putProperty("-3007",
            new ImageIcon(ResImage.getImage(rootKTypeImageToken)));
    }

    /**
     * Wraps a view for the combo box; toString returns the name so the combo shows view names.
     */
    private class TopologyIdentifier {
        PBased props;
        TopologyIdentifier(PBased props) {
            this.props = props;
        }

        public String getName() {
            return NamedAttributeHelper.getNAME(props);
        }

        public String getId() {
            return (String)props.getProperty("-1020");
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
