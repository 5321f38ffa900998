/*
 * Shows a modal dialog with a table adapter's formula as wrapping text and, when a GraphAdapter
 * can be built, as a read-only graph. The constructor calls prepState, which builds the adapter
 * definition and an empty tree, and then layoutClientPane, which makes the GraphAdapter from that
 * definition, lays out the text, graph and detail checkbox, packs, and renders once. Rendering
 * goes through displayFormula. It writes the expression text plus any first/last, sort-by and
 * group-by lines, then loads the graph either from a situation formula, for filter predicate
 * tables, or from the adapter's expression tree. The detail checkbox re-renders; OK releases
 * references and disposes. The static helpers flatten the sort, group and first/last settings of a
 * query model into strings.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.ResString;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.GraphAdapter;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AbstractFormula;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class ExpressionDisplayDialog extends JDialog implements ActionListener
{
    private static final Bundle bundle = KfwBundle.getBundle();

    /**
     * Used as the preferred size when the graph panel exists; SMALL_WINDOW_SIZE, at half the
     * height, is used for the text-only layout.
     */
    private static final Dimension LARGE_WINDOW_SIZE =
                new Dimension(650, 450);

    private static final Dimension SMALL_WINDOW_SIZE =
                new Dimension(650, 225);

    /**
     * The number of visible rows in the formula text area.
     */
    private static final int FORMULA_ROWS = 5;

    private static final Font TextFont = new Font("SansSerif", Font.PLAIN, 12);

    /**
     * The search adds "(" to these names, so getFirstLastFunctionText looks for "FIRST(" and
     * "LAST(" in the decomposed formula text.
     */
    private static final String FIRST_FUNCTION = "FIRST";
    private static final String LAST_FUNCTION = "LAST";


   /**
    * Unit information for debug tracing
    */
    static Unit unit;

    static
    {
        unit = new Unit("ExpressionDisplayDialog", "candle.fw.pres.dialogs", "1.12");
    }

   /**
    * Flag to display detailed info or not.
    */
    private JCheckBox detail;

   /**
    * Handle to the OK style button
    */
    private JButton okButt;

   /**
    * Handle to the JTextArea in the center panel
    */
    private JTextArea msg;

   /**
    * Definition of the Graph Adapter
    */
    private MutablePBased adapterDef;

   /**
    * Instance of the GraphAdapter to do the layout work
    */
    private GraphAdapter gAdapter;

   /**
    * Model for the GraphAdapter
    */
    private PBasedTree theTree;

   /**
    * Source information for the dialog.
    */
    private BasicEditTableAdapter ta;

    /**
     * Construct the dialog based on the latest model and display the
     * dialog to the user.
     * @param parent the owning dialog
     * @param ta the table adapter whose formula is displayed
     * @param resName name appended to the dialog title, may be null
     */
    public ExpressionDisplayDialog(Dialog parent, BasicEditTableAdapter ta, String resName)
    {
        // Modal and owned by the parent dialog.
        super(parent, true);
        Function func = unit.entry(entryOf.Public, "ExpressionDisplayDialog(Container,BasicEditTableAAdapter,String)");
        String title;

        this.ta = ta;

        title = ResString.getString("EXPFORMULADISPLAY");
        // A null resName leaves the plain title; a resName of "Q" gives "<title> - Q".
        if(resName != null)
        {
            title = title + " - " + resName;
        }
        setTitle(title);
        setResizable(true);

        // prepState, called next, replaces this with a fresh empty tree. prepState must run before
        // layoutClientPane, because the layout hands adapterDef to ObjectFactory and theTree to
        // the graph adapter.
        theTree = null;

        // Initialize the data structure that defines how to interpret the real model.
        prepState();

        // Layout the contents of the dialog.
        layoutClientPane();

        //
        // Display dialog centered within the screen bounds.
        JR_Utility.centerComponentOnScreen(this, null, null);
        //

        func.exit();
    }

   /**
    * Initializes the state of the dialog so that the actual client
    * information can be set.
    */
    private void prepState()
    {
        PropertySet clientState;

        // adapterDef is the definition passed to ObjectFactory.make: -1021 names the GraphAdapter
        // class to build and -1029 nests the client state set up below.
        adapterDef = new PropertySet();

        clientState = new PropertySet();
        // The labelled settings give a read-only graph, with editing and node resizing turned off.
        clientState.putProperty("-4251", new Integer(8)); // zoom
        clientState.putProperty("-4262", new Integer(2)); // Direction
        clientState.putProperty("-4256", new Integer(0)); // Edge Style
        clientState.putProperty("-4002", new Integer(1)); // Selection Mode
        clientState.putProperty("-4252", new Boolean(true)); // Show Arrow Heads
        clientState.putProperty("-4253", new Boolean(true)); // Show Labels
        clientState.putProperty("-4254", new Boolean(false)); // Show Edge Routing Points
        clientState.putProperty("-4257", new Boolean(false)); // Show Spaghetti Routing
        clientState.putProperty("-4255", new Boolean(true)); // Self Loops
        clientState.putProperty("-4203a", new Boolean(false)); // nodes are resizable
        clientState.putProperty("-4209", new Boolean(false));  // Don't allow editing
        adapterDef.putProperty("-1021", "candle.fw.pres.adapters.GraphAdapter");
        adapterDef.putProperty("-1021A", "kfw.GraphAdapter");
        adapterDef.putProperty("-1029", clientState);
        // This empty tree is the graph's first model; displayFormula later replaces it.
        theTree = new PBasedTree();
    }

   /**
    * Create the centerPane panel, the text display panel and the OK button.
    */
    private void layoutClientPane()
    {
        JPanel centerPane;
        JPanel treePanel;
        JPanel textPanel;
        JPanel buttonPanel;
        JScrollPane scroller;
        JPanel   detailPanel;
        GridBagConstraints constraints;

        Function func = unit.entry(entryOf.Public, "layoutClientPane");

        centerPane = new JPanel();
        centerPane.setLayout(new BorderLayout());
        centerPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));


        // Layout the diagrammer at the top/center of the dialog.

        msg = new JTextArea();
        msg.setEditable(false);
        msg.setLineWrap(true);
        msg.setWrapStyleWord(true);
        msg.setRows(FORMULA_ROWS);
        msg.setBackground(UIManager.getColor("control"));
        msg.setFont(TextFont);


        treePanel = null;

        try
        {
            // If the adapter can't be built, the failure is traced at Error level and gAdapter
            // stays null. The dialog then falls back to a text-only layout: the text gets all the
            // vertical weight and the window uses the small size.
            gAdapter = (GraphAdapter)ObjectFactory.make(adapterDef);
        }
        catch (Exception e)
        {
            if (func.isTracing(classOf.Error))
            {
                func.print("EXCEPTION: Error loading GraphAdapter: " + e.toString());
            }
            gAdapter = null;
        }
        if (gAdapter != null)
        {
            // The model is set before updateComponentFromState and before the layout component is
            // fetched, so the first drawing uses the empty tree.
            gAdapter.setModel(theTree);

            gAdapter.updateComponentFromState();


            treePanel = new JPanel(new BorderLayout());
            treePanel.add((JComponent)gAdapter.getLayoutComponent(),
                                  BorderLayout.CENTER );

            // The adapter's toolbar sits above the graph.
            treePanel.add((JComponent)gAdapter.buildToolBar().getComponent(),
                                      BorderLayout.NORTH);
        }

        textPanel = new JPanel(new BorderLayout());
        // A vertical scrollbar is always shown and a horizontal one never is; with line wrapping
        // on, long formulas wrap at word breaks.
        scroller = new JScrollPane(msg, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        msg.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
                ResString.getString("EXPFORMULATEXT"),
                                   TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.PLAIN, 12) , Colors.borderTextForeground()));
        scroller.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.gray));
        scroller.getVerticalScrollBar().setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

        textPanel.add(scroller, BorderLayout.CENTER);

        detailPanel = new JPanel(new GridBagLayout());
        detail = new JCheckBox(ResString.getString("SHOWFRMULADTL"));
        detail.addActionListener(this);


        //
        // Add the three elements to a center panel.
        //
        constraints = new GridBagConstraints();
        // gridx 0 with gridy RELATIVE stacks each added component in one column, in the order they
        // are added: text, graph if present, then the checkbox.
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = .5;
        if (treePanel != null)
        {
            // With a graph present, the text row's 0.3 competes with the graph's 1.5. For example,
            // 60 spare pixels give 10 to the text and 50 to the graph.
            constraints.weighty = .3;
        }
        else
        {
            constraints.weighty = 1;
        }
        detailPanel.add(textPanel, constraints);

        if(treePanel != null)
        {
            constraints.weightx = 1;
            constraints.weighty = 1.5;
            detailPanel.add(treePanel, constraints);
        }

        // The checkbox is not stretched and gets no spare space.
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        detailPanel.add(detail, constraints);

        centerPane.add(detailPanel, BorderLayout.CENTER);

        okButt = new JButton(ResString.getString("OK"));
        okButt.addActionListener(this);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButt);
        buttonPanel.add(Box.createHorizontalGlue());
        centerPane.add(buttonPanel, BorderLayout.SOUTH);

        //
        // Add the central panel to the container.
        // The size of the panel is set depending on the mode.
        //
        if (treePanel != null)
        {
            // pack() sizes the dialog from this preferred size.
            centerPane.setPreferredSize(LARGE_WINDOW_SIZE);
        }
        else
        {
            centerPane.setPreferredSize(SMALL_WINDOW_SIZE);
        }
        getContentPane().add(centerPane);

        // The dialog is packed before the first render; displayFormula then revalidates after it
        // changes the content.
        pack();

        //
        // Show the client info
        //
        renderComponent();
    }

   /**
    * Renders the data for the dialog.
    */
    public void renderComponent()
    {
        Function func = unit.entry(entryOf.Public, "renderComponent");
        boolean showDetailedData;

        // The checkbox starts unchecked, so the first render shows the summary form.
        showDetailedData = detail.isSelected();

        displayFormula(showDetailedData);

        func.exit();

        return;
    }


    /**
     * Re-renders using the checkbox's current state.
     */
    public void refresh()
    {
        renderComponent();
    }

   /**
    * This method is used to release references.  If the dialog is
    * used again, it will rebuild all of the data.
    */
    public void cleanup()
    {
        Function func = unit.entry(entryOf.Public, "cleanup");
        // The dialog is hidden first, then listeners and references are dropped. Any exception,
        // such as on a second call when the fields are already null, is ignored inside the try.
        setVisible(false);

        try
        {
            detail.removeActionListener(this);
            okButt.removeActionListener(this);

            if (gAdapter != null)
            {
                gAdapter.cleanup();
            }

            gAdapter = null;
            ta = null;
            detail = null;
            msg = null;
            okButt = null;
        }
        catch (Exception e) {}

        func.exit();
    }

   /**
    * The call to return the formulae of the table adapter is formed.
    */
    private void displayFormula(boolean showDetailedData)
    {
        Function func = unit.entry(entryOf.Public, "displayFormula(boolean)");

        String tempStr;
        String sortByStr, groupByStr, limitByStr;
        int limitByMode, limitByCount;
        Array logicArray;
        AbstractFormula gForm;
        StringBuffer buf = null;

        limitByMode = 0;
        limitByCount = 0;

        // Threshold is checked first, so an adapter that is both a threshold and a filter gets
        // mode 0. Filter alone gives mode 1, and any other adapter gets mode 0. limitByCount is 0
        // in every case.
        if (ta.isThreshold())
        {
            limitByMode = 0;
            limitByCount = 0;
        }
        else if (ta.isFilter())
        {
            limitByMode = 1;
            limitByCount = 0;
        }

        // Get the Expression Table format information.
        tempStr = ta.buildExpressionString(showDetailedData,
                                           limitByMode, limitByCount);

        PBasedModel model = ta.getModel();

        if (model != null)
        {
            // The query model is read from property -1001. Each non-null text is added on a new
            // line as "label: text", trimmed. For example, a sort text of " A ( d )" adds "\n<sort
            // label>: A ( d )". The first/last text is requested with forceDB2 false, so it is the
            // stored -17032 string.
            PBasedModel query = (PBasedModel)model.getProperty("-1001");
            if (query != null)
            {
                buf = new StringBuffer();
                limitByStr = getFirstLastFunctionText(query, showDetailedData, false);
                sortByStr = getSortByText(query, showDetailedData);
                groupByStr = getGroupByText(query, showDetailedData);
                if (limitByStr != null)
                {
                    buf.append("\n").append(bundle.getString("KFWc0088c")).append(": ").append(limitByStr.trim());
                }
                if (sortByStr != null)
                {
                    buf.append("\n").append(bundle.getString("KFWc0088a")).append(": ").append(sortByStr.trim());
                }
                if (groupByStr != null)
                {
                    buf.append("\n").append(bundle.getString("KFWc0088b")).append(": ").append(groupByStr.trim());
                }
                // When all three texts are null, buf is empty and the expression string is left as
                // it is.
                if (buf.length() > 0)
                {
                    tempStr += buf.toString();
                }
            }
        }

        msg.setText(tempStr);

        // Now get the graph information for drawing the situation formula.

        boolean filter = false;
        PBasedModel ps = (model != null) ? (PBasedModel)model.getProperty("-1001") : null;
        if (ps != null)
        {
            // The -17007c flag is treated as false when absent.
            filter = ((Boolean)ps.getProperty("-17007c", new Boolean(false))).booleanValue();
            // A graph is built from a logic array only when this flag is set and the adapter is a
            // PredicateTableAdapter. Otherwise, with the flag set, nothing is built here and the
            // tree rebuild below is also skipped.
            if(filter && (ta instanceof PredicateTableAdapter))
            {
                try
                {
                    logicArray = ta.convertTableToLogicArray(0, 0);

                    // An empty logic array leaves the graph adapter's model as it is.
                    if (logicArray.size() > 0)
                    {
                        // The formula object comes from -17007b, or a new SituationFormula when
                        // that is absent. The graph is formed from the array, stored on the
                        // formula, given the predicate adapter's situation state as its end node,
                        // and then set as the graph adapter's model.
                        gForm = (AbstractFormula)ps.getProperty("-17007b", new SituationFormula());
                        PBasedGraph graph = gForm.formGraphFromLogicArray(logicArray);

                        gForm.setFormula(graph);
                        gForm.setEndNode(((PredicateTableAdapter)ta).getSitState());
                        if (gAdapter != null)
                        {
                            gAdapter.setModel(graph);
                        }
                        // The detail checkbox is hidden for correlated formulas and shown
                        // otherwise.
                        detail.setVisible(!gForm.isCorrelated());

                    }
                }
                catch (InvalidObjException e) {}

            }
        }

        // Without the filter flag, the adapter rebuilds the expression tree from the current one
        // and the result replaces theTree.
        if(!filter)
        {
            theTree = ta.buildExpressionTree(theTree, showDetailedData,
                                             limitByMode, limitByCount);
        }
        if (gAdapter != null)
        {
            // The graph is redrawn from whatever model the adapter holds at this point.
            gAdapter.refreshFromModel();
        }
        // The text and graph content have changed, so the dialog is laid out and painted again.
        invalidate();
        validate();
        repaint();

        func.exit();
    }

   /**
    * The action listener for the 'Detail' check box and the 'OK' button.
    */
    public void actionPerformed(ActionEvent a)
    {
        Function func = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

        // The checkbox re-renders with its new state; OK releases references through cleanup
        // before disposing of the window.
        if (a.getSource() == (detail))
        {
            displayFormula(detail.isSelected());
        }
        else if (a.getSource() == (okButt))
        {
            cleanup();
            dispose();
        }
        func.exit();
    }


   /**
    * Produces a flattened string representation of the attributes in the Sort By.
    */
    public static String getSortByText(PBasedModel model, boolean showDetailedData)
    {
        MutablePBased sortHolder;
        Array sortByArray;
        PropertySet sortByElement;
        Attribute defn;
        String attr;
        String direction;
        String item;
        String str = null;

        Function func = unit.entry(entryOf.Public, "getSortByText ( PBasedModel, boolean)");

        // The holder at -1039 keeps the sort list at -2550. Each entry is a PropertySet with the
        // attribute name at -16003 and the direction at -2551.
        sortHolder = (MutablePBased)model.getProperty("-1039");
        sortByArray = null;
        if (sortHolder != null)
        {
            sortByArray = (Array)sortHolder.getProperty("-2550");
        }
        str = null;
        if (sortByArray != null)
        {
            Enumeration fields = sortByArray.elements();
            if (fields != null)
            {
                while (fields.hasMoreElements())
                {
                    sortByElement = (PropertySet)fields.nextElement();
                    attr = (String)sortByElement.getProperty("-16003");
                    // Unknown attributes are shown by their raw name
                    item = attr;
                    direction = (String)sortByElement.getProperty("-2551");
                    // Only the exact value "YES" selects KFWc0098o; any other value, or null,
                    // selects KFWc0098p.
                    if ((direction != null) && (direction.equals("YES")))
                    {
                        direction = new String(bundle.getString("KFWc0098o"));
                    }
                    else
                    {
                        direction = new String(bundle.getString("KFWc0098p"));
                    }
                    if (attr != null)
                    {
                        defn = Attribute.getAttribute(attr);
                        // A known attribute is shown as #'<-1020>' ( dir ) in detail mode and as
                        // <-16009> ( dir ) otherwise. An unknown attribute keeps its raw name and
                        // gets no direction.
                        if (defn != null)
                        {
                            if(showDetailedData)
                            {
                                item =  "#'" + (String)defn.getProperty("-1020") + "' ( " + direction + " )";
                            }
                            else
                            {
                                item = (String)defn.getProperty("-16009") + " ( " + direction + " )";
                            }
                        }
                    }
                    if (item != null)
                    {
                        // Items are joined with ", ". For example, entries A and B give "A ( d1 ),
                        // B ( d2 )". The result stays null when the list is missing or empty, or
                        // when every name is null.
                        str = (str == null) ? item : str + ", " + item;
                    }
                }
            }
        }
        return (String)func.exitFunction(str);
    }

   /**
    * Produces a flattened string representation of the attributes in the Group By.
    */
    public static String getGroupByText(PBasedModel model, boolean showDetailedData)
    {
        MutablePBased sortHolder;
        Array groupByArray;
        String attr;
        String item;
        Attribute defn;
        String str = null;

        Function func = unit.entry(entryOf.Public, "getGroupByText ( PBasedModel, boolean)");

        sortHolder = (MutablePBased)model.getProperty("-1039");
        groupByArray = null;
        if (sortHolder != null)
        {
            groupByArray = (Array)sortHolder.getProperty("-2552");
        }
        str = null;
        if (groupByArray != null)
        {
            Enumeration fields = groupByArray.elements();
            if (fields != null)
            {
                while (fields.hasMoreElements())
                {
                    // The group list at -2552 holds plain name Strings rather than PropertySets;
                    // the format matches the sort text but has no direction.
                    attr = (String)fields.nextElement();
                    // Unknown attributes are shown by their raw name
                    item = attr;
                    if (attr != null)
                    {
                        defn = Attribute.getAttribute(attr);
                        if (defn != null)
                        {
                            if(showDetailedData)
                            {
                                item =  "#'" + (String)defn.getProperty("-1020") + "'";
                            }
                            else
                            {
                                // In summary mode, a null -16009 value makes the item null, and it
                                // is skipped below.
                                item = (String)defn.getProperty("-16009");
                            }
                        }
                    }
                    if (item != null)
                    {
                        str = (str == null) ? item : str + ", " + item;
                    }
                }
            }
        }
        return (String)func.exitFunction(str);
    }

   /**
    * Produces a flat representation of the first last function text, if any.
    */
    public static String getFirstLastFunctionText( PBasedModel model, boolean showFormulaText, boolean forceDB2)
    {
        MutablePBased sortHolder;
        String summaryStr = null;

        Function func = unit.entry(entryOf.Public, " getFirstLastFunctionText( PBasedModel, boolean, boolean)");

        sortHolder = (MutablePBased)model.getProperty("-1039");
        if (sortHolder != null)
        {
            // With forceDB2, the where-sequence at -17007 is decomposed, and the function text is
            // extracted only if the decomposed text contains "LAST(" or "FIRST(". Otherwise the
            // string stored at -17032 is returned if present. In every other case the result is
            // null.
            if (forceDB2)
            {
                ExpressionDefinition expression;
                Sequence where = (Sequence)sortHolder.getProperty("-17007");
                if (where != null)
                {
                    expression = ExpressionHelper.decomposeFormula(where);

                    if ((expression != null) &&
                        ((expression.toString().indexOf(LAST_FUNCTION + "(") > -1) ||
                         (expression.toString().indexOf(FIRST_FUNCTION + "(") > -1)))
                    {
                        summaryStr = QuerySelectionDialog.extractFirstLastFunction(where);
                    }
                }
            }
            else
            {
                if(sortHolder.containsProperty("-17032"))
                {
                    summaryStr = (String)sortHolder.getProperty("-17032");
                }
            }
        }

        return (String)func.exitFunction(summaryStr);
    }


   /**
    * Retrieve the instance of the GraphAdapter.
    */
    public GraphAdapter getGraphAdapter()
    {
        // This is null when the adapter couldn't be built or after cleanup.
        return gAdapter;
    }
}
