/*
 * Drives TopologyAdapter end to end. The view helper initializes an adapter for the kfw.topology
 * product in RELATIONAL mode and gives it a context whose model request maps the ID, NAME and
 * PARENT columns. It then feeds the adapter a table, so each test starts with a populated viewer.
 * The tests read the viewer's content list, drive the popup through contextMenuRequested and
 * HideActionHandler, and open the view's TopologyPropertiesPanel to type into its fields and
 * apply. The panel tests walk the component tree with find and click topic toggle buttons until
 * the wanted control appears, so they depend on the order of components on the page.
 */
package candle.fw.pres.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.Context;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.dialogs.TopologyNodeLevelTab;
import candle.fw.pres.dialogs.TopologyPropertiesPanel;
import candle.fw.pres.adapters.topo.TopologyManager;
import candle.fw.pres.adapters.topo.action.ActionFactory;
import candle.fw.pres.adapters.topo.action.HideActionHandler;
import candle.kjr.swing.FixedLengthTextField;

import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvConnectionLink;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnySelectVCL;
import com.ibm.ps.tv.api.cmd.TvAnySelectionQuery;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;
import com.ibm.ps.tv.api.cmd.TvCmdUtil;
import com.ibm.tivoli.tep.topology.Package;
import com.ibm.tivoli.tep.topology.TopologyPropertiesHelper;
import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.misc.Unsafe;

/**
 * The topology view built from a result table (the relational topology of the portal's topology
 * product): rows become nodes, the "to" column connections; a popup action works on the selection.
 */
class TopologyAdapterTest
{
    @BeforeAll
    static void registerProduct()
    {
        // Package.initializer runs only when kfw.topology is not yet found, so a product already
        // registered earlier in the same JVM is not registered again.
        if (TopologyManager.getSingleton().findProduct("kfw.topology") == null)
            Package.initializer();
    }

    private static PropertySet column(String id)
    {
        // The id and the name are both set to the column name; the helper's constraints refer to
        // the columns by these names.
        PropertySet column = new PropertySet();
        column.putProperty("-1020", id);
        column.putProperty("-16003", id);
        column.putProperty("-16005", 2L);
        return column;
    }

    /** A view on a table of ID, NAME and PARENT, mapped as the properties dialog would. */
    private static TopologyAdapter view(String id, Object... cells) throws Exception
    {
        PropertySet state = new PropertySet();
        // -5604 selects the product checked in registerProduct and -5606 carries the mode;
        // theViewContextKeepsTheRequestSentWithTheMode expects this mode back in the view context.
        state.putProperty("-5604", "kfw.topology");
        state.putProperty("-5606", "RELATIONAL");
        PropertySet def = new PropertySet();
        def.putProperty("-1020", id);
        def.putProperty("-1029", state);
        TopologyAdapter ad = new TopologyAdapter();
        // Every test uses this order: initialize, then the context with its model request, then
        // the table.
        ad.initialize(def);

        PropertySet constraints = new PropertySet();
        // The constraints under -2006 tie -22070, nameColumn and -22067 to the column names ID,
        // NAME and PARENT.
        constraints.putProperty("-22070", "ID");
        constraints.putProperty("nameColumn", "NAME");
        constraints.putProperty("-22067", "PARENT");
        PBasedRequest request = new PBasedRequest();
        request.putProperty("-2006", constraints);
        Context context = new Context();
        context.setModelRequest(request);
        ad.setContext(context);

        Array columns = new Array();
        columns.add(column("ID"));
        columns.add(column("NAME"));
        columns.add(column("PARENT"));
        PBasedTable table = new PBasedTable(columns);
        // Cells must come in whole triples of ID, NAME and PARENT, one triple per row.
        for (int i = 0; i < cells.length; i += 3)
            table.add(new Array(new Object[] { cells[i], cells[i + 1], cells[i + 2] }));
        // Both setModel and updateComponentFromModel are called, as in every test that gives the
        // view a new table.
        ad.setModel(table);
        ad.updateComponentFromModel(table);
        return ad;
    }

    @Test
    void tableRowsBecomeNodesAndTheirParentsConnections() throws Exception
    {
        // Three rows give three nodes. B and C name A as their parent, giving two connection
        // links, while A's empty parent gives none; the first link refers to A.
        TopologyAdapter ad = view("topo.rows", "A", "Alpha", "", "B", "Beta", "A", "C", "Gamma", "A");
        ITvViewer viewer = ad.getViewer();
        assertNotNull(viewer);
        TvViewerContentList shown = viewer.getModel().getModelData();
        assertEquals(3, shown.getNodeForResList().size());
        assertEquals("Beta", viewer.getModel().findElementInfo("B").getName());
        assertEquals(2, shown.getConnectionLinkList().size());
        TvConnectionLink toParent = (TvConnectionLink) shown.getConnectionLinkList().get(0);
        assertEquals("A", toParent.getString("ref.to"));
        // Population must be finished by the time updateComponentFromModel returns.
        assertFalse(ad.isPopulationInProgress());
    }

    @Test
    void theViewContextKeepsTheRequestSentWithTheMode() throws Exception
    {
        TopologyAdapter ad = view("topo.request", "A", "Alpha", "");
        // -2000 of the view context holds the request that was sent, and its -1020 carries the
        // RELATIONAL mode set in the helper.
        PropertySet sent = (PropertySet) ad.getTopologyViewContext().getProperty("-2000");
        assertNotNull(sent);
        assertEquals("RELATIONAL", sent.getProperty("-1020"));
    }

    @Test
    void hideFromThePopupAppliesToTheSelectedNodesOnly() throws Exception
    {
        TopologyAdapter ad = view("topo.hide", "A", "Alpha", "", "B", "Beta", "A");
        ITvViewer viewer = ad.getViewer();
        // A synthetic press at (5, 5) with the popup-trigger flag set, on a throwaway panel.
        MouseEvent click = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, true);
        Hashtable context = new Hashtable();
        // HideActionHandler is given the view through the -4301 entry of this table.
        context.put("-4301", ad);
        HideActionHandler hide = new HideActionHandler();

        // on the background nothing can be hidden
        ad.contextMenuRequested(new TvViewerContentList(), click);
        assertTrue(ad.getPopupContext().isBackground_);
        assertFalse(hide.isEnabled(context, null, new Object[0]));

        TvViewerContentList select = new TvViewerContentList();
        // B is selected with the viewer's own command sequence (set the content list, then select
        // it) and read back with a selection query, so the popup receives a selection taken from
        // the viewer.
        select.addInstance(viewer.getModel().getModelData().getNodeForResList().find("B"));
        viewer.executeCmd(new TvCmdSequence(ATvCmd.SM_ANY_VIEWER).add(new TvAnySetVCL(select)).add(new TvAnySelectVCL()));
        TvViewerContentList selection = TvCmdUtil.getVCL(viewer.executeCmd(new TvAnySelectionQuery()));
        ad.contextMenuRequested(selection, click);
        // With one node selected, iNode is 1 and Hide becomes enabled.
        assertEquals(1, ad.getPopupContext().iNode);
        assertTrue(hide.isEnabled(context, null, new Object[0]));

        // Hide acts on the selection only: B becomes hidden while A, which is not selected, stays
        // visible.
        hide.execute(context, null, new Object[0]);
        ATvMetaDataBasedInstance a = viewer.getModel().getModelData().getNodeForResList().find("A");
        ATvMetaDataBasedInstance b = viewer.getModel().getModelData().getNodeForResList().find("B");
        assertTrue(b.getUIStates().isHidden());
        assertFalse(a.getUIStates().isHidden());
    }

    @Test
    void aRowWithoutNameIsLeftOutAndReportedOnTheStatusLine() throws Exception
    {
        // B's name is null, so B is dropped, leaving one node, and the message under -22049 names
        // B.
        TopologyAdapter ad = view("topo.bad", "A", "Alpha", "", "B", null, "A");
        assertEquals(1, ad.getViewer().getModel().getModelData().getNodeForResList().size());
        Object message = ad.getAdapterCache().getProperty("-22049");
        assertNotNull(message);
        assertTrue(message.toString().contains("B"), message.toString());
    }

    @Test
    void aRowWithoutATypeInTheTypeColumnIsLeftOut() throws Exception
    {
        TopologyAdapter ad = view("topo.type", "A", "Alpha", "");
        // This is the same constraints object the view reads, so the changes below apply to the
        // next table without a new view.
        PropertySet constraints = (PropertySet) ad.getContext().getModelRequest().getProperty("-2006");
        // With -22078 set to 2 and -22077 naming TYPE, B's null type drops B and leaves only A.
        constraints.putProperty("-22078", Integer.valueOf(2));
        constraints.putProperty("-22077", "TYPE");
        Array columns = new Array();
        columns.add(column("ID"));
        columns.add(column("NAME"));
        columns.add(column("PARENT"));
        columns.add(column("TYPE"));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { "A", "Alpha", "", "kfw.TopoNode" }));
        table.add(new Array(new Object[] { "B", "Beta", "A", null }));
        ad.setModel(table);
        ad.updateComponentFromModel(table);
        assertEquals(1, ad.getViewer().getModel().getModelData().getNodeForResList().size());
        assertEquals("Alpha", ad.getViewer().getModel().findElementInfo("A").getName());
    }

    @Test
    void aNodeNamedWithAnUnclosedImageTagHasItsTooltip() throws Exception
    {
        // The name is an image tag with no closing quote or bracket, and the tooltip must still
        // contain a.gif.
        TopologyAdapter ad = view("topo.tip", "A", "<img src=\"a.gif", "");
        String tip = ad.tooltipRequested(ad.getViewer().getModel().findElementInfo("A"));
        assertTrue(tip.contains("a.gif"), tip);
    }

    /**
     * Breadth-first walk: the list grows while it is scanned, so each container's children are
     * appended and visited later. skip picks the n-th match in that order, and null comes back
     * when there are fewer matches.
     */
    private static <T> T find(Component c, Class<T> type, int skip)
    {
        java.util.List<Component> all = new java.util.ArrayList<>(java.util.List.of(c));
        for (int i = 0; i < all.size(); i++)
            if (all.get(i) instanceof Container)
                all.addAll(java.util.List.of(((Container) all.get(i)).getComponents()));
        return type.cast(all.stream().filter(type::isInstance).skip(skip).findFirst().orElse(null));
    }

    @Test
    void theTitleTypedOnTheStylePageNamesTheViewOnApply() throws Exception
    {
        TopologyAdapter ad = view("topo.title", "A", "Alpha", "");
        ad.putProperty("-1022", "Managed System Topology");
        SplitterAdapter pane = new SplitterAdapter();
        // Placing the view in a SplitterAdapter gives it a title bar, which the end of the test
        // reads.
        pane.addAdapter(ad, Integer.valueOf(0));
        TopologyPropertiesPanel page = new TopologyPropertiesPanel();
        page.setClientAdapter(ad);
        page.activate();
        Component ui = (Component) page.getLayoutComponent();
        // Topic buttons are clicked in turn until a text field appears; the first
        // FixedLengthTextField found is the title.
        for (int i = 0; find(ui, FixedLengthTextField.class, 0) == null; i++)
            find(ui, javax.swing.JToggleButton.class, i).doClick();
        find(ui, FixedLengthTextField.class, 0).setText("Topo2");
        // Apply must carry the typed title both to the view's -1022 and to the label in the
        // splitter's title bar.
        page.editApply(new EditEvent(page));
        assertEquals("Topo2", ad.getProperty("-1022"));
        Component bar = find((Component) pane.getComponent(), SplitterAdapter.TitleBarComponent.class, 0);
        assertEquals("Topo2", find(bar, javax.swing.JLabel.class, 0).getText());
    }

    /** The view's style page showing its node levels, with "specify number of levels" chosen. */
    private static TopologyPropertiesPanel levelsPage(TopologyAdapter ad) throws Exception
    {
        // the properties dialog, whose preview the page asks for; a headless run can't make its
        // window, so it is allocated without its constructor
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        // theUnsafe is read by reflection to reach allocateInstance.
        f.setAccessible(true);
        // The dialog is registered before the page is activated, so it is present when the page
        // asks for the preview.
        DialogAdapter.addDialogAdapter((DialogAdapter) ((Unsafe) f.get(null)).allocateInstance(DialogAdapter.class));
        TopologyPropertiesPanel page = new TopologyPropertiesPanel();
        page.setClientAdapter(ad);
        page.activate();
        Component ui = (Component) page.getLayoutComponent();
        // As in the title test, topic buttons are clicked until radio buttons appear; radio index
        // 1 is the one the javadoc calls "specify number of levels".
        for (int i = 0; find(ui, JRadioButton.class, 0) == null; i++)
            find(ui, javax.swing.JToggleButton.class, i).doClick();
        find(ui, JRadioButton.class, 1).doClick();
        return page;
    }

    @Test
    void rootNodeAndLevelsTypedTogetherAreBothTakenWhenTheFocusLeaves() throws Exception
    {
        TopologyPropertiesPanel page = levelsPage(view("topo.levels", "A", "Alpha", "", "B", "Beta", "A"));
        Component ui = (Component) page.getLayoutComponent();
        // the page's tree holds the title, then the levels field, then the root node field
        FixedLengthTextField levels = find(ui, FixedLengthTextField.class, 1);
        FixedLengthTextField root = find(ui, FixedLengthTextField.class, 2);
        root.setText("B");
        levels.setText("2");
        // the focus leaves the levels field: the page hears it from the focus manager
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // TopologyNodeLevelTab is one of the focus manager's listeners; it is taken from the
        // listener list so the event can be handed to it directly.
        PropertyChangeListener tab = null;
        for (PropertyChangeListener l : manager.getPropertyChangeListeners())
            if (l instanceof TopologyNodeLevelTab)
                tab = l;
        // A focusOwner change from the levels field to null is delivered to the tab directly, with
        // no window taking focus.
        tab.propertyChange(new PropertyChangeEvent(manager, "focusOwner", levels, null));
        // One focus change must take both typed values: -22066 gets the root B and -1049 gets the
        // level count 2.
        PropertySet request = TopologyPropertiesHelper.getRequestProperties((TopologyAdapter) page.getEditDef());
        assertEquals("B", request.getProperty("-22066"));
        assertEquals(Integer.valueOf(2), request.getProperty("-1049"));
    }

    @Test
    void theStyleTopicsOfAViewWithoutAUiModelAreLeftAsTheyAre() throws Exception
    {
        PropertySet state = new PropertySet();
        state.putProperty("-5604", "kfw.topology");
        state.putProperty("-5606", "topo.noUiModel");
        PropertySet def = new PropertySet();
        // The mode is set to topo.noUiModel, and editStyleProperties must then add no topics.
        def.putProperty("-1020", "topo.noui");
        def.putProperty("-1029", state);
        TopologyAdapter ad = new TopologyAdapter();
        ad.initialize(def);
        TopologyPropertiesPanel.TopicList topics = new TopologyPropertiesPanel.TopicList();
        ad.getProduct().editStyleProperties(new TopologyPropertiesPanel.StyleContext(ad), topics);
        assertEquals(0, topics.size());
    }

    @Test
    void levelsTypedAreTakenOnTheEventThreadAfterThePause() throws Exception
    {
        TopologyPropertiesPanel page = levelsPage(view("topo.pause", "A", "Alpha", "", "B", "Beta", "A"));
        Component ui = (Component) page.getLayoutComponent();
        FixedLengthTextField levels = find(ui, FixedLengthTextField.class, 1);
        // The request properties are fetched before typing, and this same object is polled below.
        PropertySet request = TopologyPropertiesHelper.getRequestProperties((TopologyAdapter) page.getEditDef());
        Object[] whileBusy = new Object[1];
        // typed while the event thread is busy for longer than the pause: nothing is taken yet
        SwingUtilities.invokeAndWait(() -> {
            levels.setText("3");
            try {
                Thread.sleep(2500);
            }
            catch (InterruptedException e) {
            }
            whileBusy[0] = request.getProperty("-1049");
        });
        assertNull(whileBusy[0]);
        // Polls up to 50 times, 100 ms apart (about 5 s), flushing the event queue with an empty
        // invokeAndWait each round, until the level count 3 is taken.
        for (int i = 0; i < 50 && request.getProperty("-1049") == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals(Integer.valueOf(3), request.getProperty("-1049"));
    }

    @Test
    void theStylePageListsTheColumnsOfTheQueryTheDialogChose() throws Exception
    {
        TopologyAdapter ad = view("topo.query", "A", "Alpha", "");
        TopologyPropertiesPanel page = new TopologyPropertiesPanel();
        page.setClientAdapter(ad);
        page.activate();
        Component ui = (Component) page.getLayoutComponent();
        // The mapping topic of the view's product (sort key 10000) comes after the built-in topics
        int mapping = 0;
        // The mapping topic is found by its component name rather than by position among the
        // toggle buttons.
        while (!"KFWtvC03".equals(find(ui, javax.swing.JToggleButton.class, mapping).getName()))
            mapping++;
        find(ui, javax.swing.JToggleButton.class, mapping).doClick();
        JComboBox idColumn = find(ui, JComboBox.class, 0);
        // The id-column combo lists the current table's columns, and its first item is ID.
        assertEquals("ID", ((TopologyPropertiesHelper.Value) idColumn.getItemAt(0)).getValue());

        // Apply runs the query chosen: the view's context gives the view the new result
        Array columns = new Array();
        columns.add(column("NODE"));
        columns.add(column("HUB"));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { "n1", "h1" }));
        // A new table with columns NODE and HUB reaches the view the same way Apply's result
        // would, and the combo already shown must refresh to those two columns.
        ad.setModel(table);
        ad.updateComponentFromModel(table);
        assertEquals("NODE", ((TopologyPropertiesHelper.Value) idColumn.getItemAt(0)).getValue());
        assertEquals(2, idColumn.getItemCount());
    }

    @Test
    void theTableViewShowsTheTextOfADecimalColumn() throws Exception
    {
        PropertySet pct = new PropertySet();
        pct.putProperty("-16002", "DB_STATUS");
        pct.putProperty("-16003", "Cache_Hit_Pct");
        pct.putProperty("-16005", 16L);
        // The attribute DB_STATUS.Cache_Hit_Pct is made with type 16 and no scale before the view
        // gets a column with that id.
        Attribute.make(pct);
        TopologyAdapter ad = view("topo.decimal", "A", "Alpha", "");
        Array columns = new Array();
        columns.add(column("ID"));
        columns.add(column("NAME"));
        columns.add(column("PARENT"));
        PropertySet decimal = column("Cache_Hit_Pct");
        decimal.putProperty("-1020", "DB_STATUS.Cache_Hit_Pct");
        decimal.putProperty("-16005", 16L);
        columns.add(decimal);
        PBasedTable table = new PBasedTable(columns);
        // The cell holds the string 97.5, and the check below expects it rendered as 98.
        table.add(new Array(new Object[] { "A", "Alpha", "", "97.5" }));
        ad.setModel(table);
        ad.updateComponentFromModel(table);

        // The view-as-table action is fired with a null event, and its table is then found inside
        // the viewer's GUI component.
        ActionFactory.makeViewAsTable(ad).getTvActionAdapterListener().actionPerformed(null);
        javax.swing.JTable shown = find(ad.getViewer().getGuiComponent(), javax.swing.JTable.class, 0);
        // Column 3 is the decimal column; the text checked is the one its renderer produces.
        java.awt.Component cell = shown.prepareRenderer(shown.getCellRenderer(0, 3), 0, 3);
        // the attribute's text of 97.5: no decimals without a scale
        assertEquals("98", ((javax.swing.JLabel) cell).getText());
    }
}
