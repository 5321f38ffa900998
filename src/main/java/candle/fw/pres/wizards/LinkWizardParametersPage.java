/*
 * Builds the wizard page where the user assigns expressions to link symbols and to the link
 * target's properties, shown as a two-column tree table of names and expressions. prepareFromModel
 * takes the symbol and property assignments from the LinkWizardModel and builds the widgets once.
 * It then rebuilds the node tree on a background thread and installs it on the event thread, with
 * loadingData keeping Back and Next disabled meanwhile. The buttons and double-clicks edit two
 * shared collections: symbol expressions in a PropertySet keyed by symbol name, and property
 * expressions as Pair entries in a PBasedList. updateModel hands both back. The nested table model
 * takes its tree shape from a TreeModelAdapter and reads expressions through the page's lookup
 * helpers, and the nested dialog asks for a new symbol name.
 */
package candle.fw.pres.wizards;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AbstractTreeTableModel;
import candle.kjr.swing.BaseDialog;
import candle.kjr.swing.JTreeTable;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

//=================================================================
/**
 * Wizard page to handle selection of the expression to link with
 * a property of the link target.
 */
public class
    LinkWizardParametersPage extends WizardPage
{
    // ---------- Private Variables

    private Bundle _bundle = KfwBundle.getBundle();

    /**
     * Guards widget creation so that the first prepareFromModel call builds the layout, listeners
     * and buttons, and later calls only swap in a new table model.
     */
    private boolean hasBeenConstructed = false;
    private JTreeTable parametersTreeTable;
    private ParametersTreeTableModel parametersTreeTableModel;
    private JButton addSymbolButton;
    private JButton removeSymbolButton;
    private JButton modifyButton;
    private JButton removeButton;

    /**
     * Symbol expressions keyed by symbol name; an entry holding the empty string counts as no
     * expression, so the Remove button stays disabled for it.
     */
    private PropertySet symbolAssigns;
    /**
     * Pairs of property id and expression for target properties; putPropertyAssignFor removes
     * every pair for an id before adding the new one.
     */
    private PBasedList propertyAssigns;
    /**
     * Node graph built on the background thread in prepareFromModel and edited by addSymbol and
     * removeSymbol; Add Symbol stays disabled until a build has finished.
     */
    private PBasedTree tree;
    /**
     * Parent node of every symbol node; addEdge and removeAllEdges on it keep the symbols branch
     * in step with symbolAssigns.
     */
    private PBasedModel symbolGroup;

    /**
     * Passed to addEdge whenever a symbol node is attached, both while loading and in addSymbol,
     * so both paths attach symbols the same way.
     */
    LessCollator ignoreCase =
        new LessCollator(FW_Utility.makeIgnoreCaseCollator());

    /**
     * True from the start of a tree build until the event-thread callback installs the finished
     * model; updateButtonStates reads it to keep Back and Next off.
     */
    private boolean loadingData = false;

    // ---------- Construction

    public
    LinkWizardParametersPage(
            Wizard wizard)
    {
        // No widgets are built here; the first prepareFromModel call creates them.
        super(wizard);
    }

    // ---------- Implementation of abstract methods

    public String
    getTitle(Object contextObject)
    {
        return _bundle.getString("KFWlw_0041");
    }

    /**
     * Holds the references returned by the wizard model, builds the widgets on the first call or
     * installs an empty table model on later ones, and then rebuilds the node tree off the event
     * thread.
     */
    public void
    prepareFromModel()
    {
        LinkWizardModel model = (LinkWizardModel) getWizard().getModel();
        // Every later edit made through the buttons goes to these two objects, and updateModel
        // passes the same references back to the model.
        symbolAssigns = model.getSymbolAssigns();
        propertyAssigns = model.getPropertyAssigns();

        if (!hasBeenConstructed) {
            // A model with a null backing adapter has a null root, so the table shows nothing
            // until the tree is built.
            parametersTreeTableModel = new ParametersTreeTableModel(null);

            setLayout(new BorderLayout(0,4));
            JLabel tableDescription = new JLabel(_bundle.getString("KFWlw_0042"));
            tableDescription.setBorder(BorderFactory.createEmptyBorder(0,0,4,0));
            add(tableDescription,BorderLayout.NORTH);

            parametersTreeTable = new JTreeTable(parametersTreeTableModel);

            // Selection decides which of the Remove Symbol, Modify and Remove buttons are enabled.
            parametersTreeTable.addListSelectionListener(new ListSelectionListener() {
                public void
                valueChanged(ListSelectionEvent ev)
                {
                    parameterTreeSelectionChanged();
                }
            });

            parametersTreeTable.addMouseListener(new MouseAdapter() {
                public void
                mouseClicked(MouseEvent ev)
                {
                    mouseClickedOnParameterTree(ev);
                }
            });

            add(new JScrollPane(parametersTreeTable), BorderLayout.CENTER);

            JPanel wrapper = new JPanel(new BorderLayout());
            add(wrapper,BorderLayout.SOUTH);

            // One row of four equal-width cells with a 4-pixel gap holds the four buttons.
            JPanel buttonPanel = new JPanel(new GridLayout(1,4,4,0));
            wrapper.add(buttonPanel,BorderLayout.EAST);

            addSymbolButton = new JButton(_bundle.getString("KFWlw_0043"));
            addSymbolButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent ev)
                {
                    addSymbol();
                }
            });

            buttonPanel.add(addSymbolButton);

            removeSymbolButton = new JButton(_bundle.getString("KFWlw_0044"));
            removeSymbolButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent ev)
                {
                    removeSymbol();
                }
            });

            // This button and the next two start disabled; parameterTreeSelectionChanged enables
            // them once a suitable row is selected.
            removeSymbolButton.setEnabled(false);
            buttonPanel.add(removeSymbolButton);

            modifyButton = new JButton(_bundle.getString("KFWlw_0045"));
            modifyButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent ev)
                {
                    modifyExpression();
                }
            });

            modifyButton.setEnabled(false);
            buttonPanel.add(modifyButton);

            removeButton = new JButton(_bundle.getString("KFWlw_0046"));
            removeButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent ev)
                {
                    removeExpression();
                }
            });

            removeButton.setEnabled(false);
            buttonPanel.add(removeButton);

            hasBeenConstructed = true;
        } else {
            // On later calls the previous tree is dropped, and an empty model keeps the table
            // blank while the new one loads.
            parametersTreeTableModel = new ParametersTreeTableModel(null);
            parametersTreeTable.setModel(parametersTreeTableModel);
        }

        // Add Symbol must stay off while loading, because addSymbol edits tree and symbolGroup,
        // which the background thread is about to replace.
        addSymbolButton.setEnabled(false);
        loadingData = true;
        // The busy state set here is cleared in the event-thread callback at the end of the build.
        UIFeedbackMgr.setForegroundBusy(getWizard(),true,false,false);

        // Runs on a new thread, so the target property lookup does not block the event thread;
        // only the last step touches Swing.
        Runnable createTree = new Runnable() {
            public void
            run()
            {
                tree = new PBasedTree();
                PBasedModel rootModel = new PBasedModel();
                // Root and group nodes are plain PBasedModel instances told apart by their
                // "-1021A" strings, with "-1021" holding the Java class name.
                rootModel.putProperty("-1020","Root");
                rootModel.putProperty(
                        "-1021",
                        rootModel.getClass().getName());
                rootModel.putProperty("-1021A","kfw.LinkPropertiesRoot");

                symbolGroup = new PBasedModel();
                symbolGroup.putProperty("-1020","SymbolsGroup");
                symbolGroup.putProperty(
                        "-1021",
                        symbolGroup.getClass().getName());
                symbolGroup.putProperty("-1021A","kfw.LinkSymbolsGroup");
                tree.addEdge(rootModel,symbolGroup,null,null,null,null);

                // Every entry except the "-1021" and "-1021A" bookkeeping entries becomes a symbol
                // node whose "-1020" and "-1022" both hold the entry name, so the name column,
                // which reads "-1022", shows the symbol name.
                PropertySet symbols = model.getSymbolAssigns();
                if (symbols != null) {
                    Enumeration props = symbols.propertyElements();
                    while (props.hasMoreElements()) {
                        PropertyElement pe = (PropertyElement) props.nextElement();
                        if (pe.getName().equals("-1021") ||
                            pe.getName().equals("-1021A")) {
                            continue;
                        }
                        PBasedModel symbolModel = new PBasedModel();
                        symbolModel.putProperty("-1020",pe.getName());
                        symbolModel.putProperty("-1022",pe.getName());
                        symbolModel.putProperty(
                                "-1021",
                                symbolModel.getClass().getName());
                        symbolModel.putProperty("-1021A","kfw.LinkSymbol");
                        tree.addEdge(symbolGroup,symbolModel,null,ignoreCase,null,null);
                    }
                }

                // The properties group is added only when the model has a target; getProperties
                // fills it, passing ObjectTypeMgr.PropertyIsMutablePredicate as its filter.
                if (!model.hasNoTarget()) {
                    PBasedModel propertiesGroupModel = new PBasedModel();
                    propertiesGroupModel.putProperty("-1020","PropertiesGroup");
                    propertiesGroupModel.putProperty(
                            "-1021",
                            propertiesGroupModel.getClass().getName());
                    propertiesGroupModel.putProperty("-1021A","kfw.LinkPropertiesGroup");
                    tree.addEdge(rootModel,propertiesGroupModel,null,null,null,null);

                    model.getWorkspace().getProperties(
                        model.getTargetWorkspaceDef(),tree,
                        propertiesGroupModel,null,
                        new ObjectTypeMgr.PropertyIsMutablePredicate());
                }

                // The table must be changed on the event thread, so the finished tree is handed
                // over through invokeLater.
                SwingUtilities.invokeLater(new Runnable() {
                    public void
                    run()
                    {
                        parametersTreeTableModel =
                            new ParametersTreeTableModel(new TreeModelAdapter(tree));
                        parametersTreeTable.setModel(parametersTreeTableModel);

                        // getRowCount is re-read on each pass, so children revealed by expanding
                        // row i are expanded later in the same loop and the whole tree opens.
                        for (int i = 0; i < parametersTreeTable.getRowCount(); i++) {
                            parametersTreeTable.expandRow(i);
                        }

                        // Ends the loading state started in prepareFromModel: controls come back
                        // on, loadingData clears and busy feedback stops.
                        addSymbolButton.setEnabled(true);
                        getWizard().backButton.setEnabled(true);
                        getWizard().nextButton.setEnabled(true);
                        loadingData = false;
                        UIFeedbackMgr.setForegroundBusy(getWizard(),false,false,false);
                    }
                });
            }
        };

        (new Thread(createTree)).start();
    }

    /**
     * Keeps Back and Next disabled while a tree build is running.
     */
    public void
    updateButtonStates()
    {
        getWizard().backButton.setEnabled(!loadingData);
        getWizard().nextButton.setEnabled(!loadingData);
    }

    /**
     * Hands the edited symbol and property assignments back to the wizard model.
     */
    public void
    updateModel()
    {
        LinkWizardModel model = (LinkWizardModel) getWizard().getModel();
        model.setSymbolAssigns(symbolAssigns);
        model.setPropertyAssigns(propertyAssigns);
    }

    // ---------- Utility methods

    private void
    addSymbol()
    {
        // launch returns null when the dialog closes without OK, and then nothing changes.
        AddSymbolDialog dialog = new AddSymbolDialog(getWizard());
        String name = dialog.launch();
        dialog.dispose();

        if (name != null) {
            // A new symbol starts with an empty expression, and its node is built the same way as
            // symbol nodes made during loading.
            symbolAssigns.putProperty(name,"");
            PBasedModel symbol = new PBasedModel();
            symbol.putProperty("-1020",name);
            symbol.putProperty("-1022",name);
            symbol.putProperty("-1021",symbol.getClass().getName());
            symbol.putProperty("-1021A","kfw.LinkSymbol");
            tree.addEdge(symbolGroup,symbol,null,ignoreCase,null,null);
            // Rows 0 and 1 are expanded so the symbols group, which fireSymbolsUpdated also looks
            // up at row 1, is open and shows the new node.
            parametersTreeTable.expandRow(0);
            parametersTreeTable.expandRow(1);
            parametersTreeTableModel.fireSymbolsUpdated();
        }
    }

    private void
    removeSymbol()
    {
        // This runs only while Remove Symbol is enabled, which needs a selected kfw.LinkSymbol
        // row, so paths[0] exists.
        TreePath[] paths = parametersTreeTable.getSelectedPaths();
        PBased symbol = (PBased) paths[0].getLastPathComponent();
        tree.removeAllEdges(symbolGroup,symbol);
        parametersTreeTableModel.fireSymbolsUpdated();

        // Now remove any assignment that might have been defined with this symbol.
        symbolAssigns.removeProperty((String) symbol.getProperty("-1020"));
    }

    private void
    modifyExpression()
    {
        // Modify is enabled only while a row is selected, so index 0 exists.
        int row = parametersTreeTable.getSelectedRows()[0];
        modifyExpressionForRow(row);
    }

    /**
     * Opens an ExpressionEditor on the current expression for the row's node, treating null as
     * empty, and stores the result unless the editor returns null.
     */
    private void
    modifyExpressionForRow(int row)
    {
        LinkWizardModel model = (LinkWizardModel) getWizard().getModel();
        TreePath path = parametersTreeTable.getPathForRow(row);
        PBased node = (PBased) path.getLastPathComponent();
        String expression = getExpressionFor(node);
        if (expression == null) {
            expression = "";
        }

        // The page's current symbol assignments, including unsaved additions, are published on the
        // model before the editor is constructed with that model.
        model.tmpSymbolAssigns = symbolAssigns;
        ExpressionEditor editor =
            new ExpressionEditor(getWizard(),(LinkWizardModel) getWizard().getModel(),expression);
        // args[0] is the editor's own title and args[1] the node's "-1022" label; only a non-empty
        // label replaces the title with the formatted "KFWex_0001a" text.
        String[] args = new String[2];
        args[0] = "";
        args[1] = "";
        args[0] = editor.getTitle();
        args[1] = (String) node.getProperty("-1022");
        if (args[1] != null && args[1].length() > 0) {
            editor.setTitle(FixMessageFormat.format(_bundle.getString("KFWex_0001a"),args));
        }

        editor.setVisible(true);
        // The expression is read after setVisible returns; a null result leaves the assignment
        // untouched.
        expression = editor.getExpression();
        editor.dispose();

        if (expression != null) {
            putExpressionFor(node,expression);
            // Only the expression column of the selected row needs repainting, so a node-changed
            // event for that row is enough.
            parametersTreeTableModel.fireUpdateForCell(
                parametersTreeTable.getSelectedRows()[0],
                1);
        }
    }

    /**
     * For a symbol the expression is reset to the empty string, so the symbol stays listed; for a
     * property the whole Pair is removed.
     */
    private void
    removeExpression()
    {
        TreePath[] paths = parametersTreeTable.getSelectedPaths();
        PBased node = (PBased) paths[0].getLastPathComponent();

        if (node instanceof Typed == false) {
            return;
        }

        if (((Typed) node).getType().equals("kfw.LinkSymbol")) {
            symbolAssigns.putProperty((String) node.getProperty("-1020"),"");
        } else {
            removePropertyAssignFor((String) node.getProperty("-1020"));
        }

        parametersTreeTableModel.fireUpdateForCell(
            parametersTreeTable.getSelectedRows()[0],
            1);
    }

    /**
     * Worked cases: a symbol with expression "" gives Modify on and Remove off; a property with no
     * Pair gives a null lookup and Remove off; a property with a Pair gives Remove on.
     */
    private void
    parameterTreeSelectionChanged()
    {
        TreePath[] paths = parametersTreeTable.getSelectedPaths();
        if (paths.length > 0) {
            // Enable/disable the "Remove" and "Modify" buttons.
            Object node = paths[0].getLastPathComponent();
            if (node instanceof Typed) {
                String objType = ((Typed) node).getType();
                if (objType.equals("kfw.LinkSymbol") ||
                    objType.equals("kfw.LinkTargetProperty") ||
                    objType.equals("kfw.PropDesc")) {
                    modifyButton.setEnabled(true);
                    if (objType.equals("kfw.LinkSymbol")) {
                        String expr = getExpressionFor((PBased) node);
                        removeButton.setEnabled((expr != null && expr.length() > 0));
                    } else {
                        removeButton.setEnabled(getExpressionFor((PBased) node) != null);
                    }

                    // Remove Symbol is allowed for every symbol except "contextIsAvailable" and
                    // "linkIsEnabled".
                    if (objType.equals("kfw.LinkSymbol")) {
                        String propId = (String) ((PBased) node).getProperty("-1020");
                        removeSymbolButton.setEnabled(
                            !(propId.equals("contextIsAvailable") || propId.equals("linkIsEnabled")));
                    }

                    return;
                }
            }
        }

        // Reached when nothing is selected or the node is not one of the three editable types.
        removeSymbolButton.setEnabled(false);
        modifyButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private void
    mouseClickedOnParameterTree(MouseEvent ev)
    {
        // Single clicks only change the selection, which the selection listener already handles.
        if (ev.getClickCount() != 2) {
            return;
        }

        int row = parametersTreeTable.rowAtPoint(ev.getPoint());
        // Double click outside of any row.
        if (row < 0) {
            return;
        }
        TreePath path = parametersTreeTable.getPathForRow(row);
        Object node = path.getLastPathComponent();
        if (node instanceof Typed == false) {
            return;
        }

        String objType = ((Typed) node).getType();
        // These are the same three types the selection handler treats as editable; the row under
        // the pointer is the one edited.
        if (objType.equals("kfw.LinkSymbol") ||
            objType.equals("kfw.LinkTargetProperty") ||
            objType.equals("kfw.PropDesc")) {
            modifyExpressionForRow(row);
        }
    }

    /**
     * For a symbol the lookup defaults to the empty string, so the result is never null; for a
     * property it is null when no Pair exists; for a node that is not Typed it is null.
     */
    private String
    getExpressionFor(PBased node)
    {
        if (node instanceof Typed) {
            if (((Typed) node).getType().equals("kfw.LinkSymbol")) {
                return (String) symbolAssigns.getProperty(
                    (String) node.getProperty("-1020"),"");
            } else {
                return getPropertyAssignFor((String) node.getProperty("-1020"));
            }
        } else {
            return null;
        }
    }

    /**
     * A null expression for a symbol is stored as the empty string; for a property,
     * putPropertyAssignFor drops the Pair when the expression is null or empty; nodes that are not
     * Typed are ignored.
     */
    private void
    putExpressionFor(
            PBased node,
            String expression)
    {
        if (node instanceof Typed) {
            if (((Typed) node).getType().equals("kfw.LinkSymbol")) {
                if (expression == null) {
                    symbolAssigns.putProperty(
                        (String) node.getProperty("-1020"),"");
                } else {
                    symbolAssigns.putProperty(
                        (String) node.getProperty("-1020"),expression);
                }
            } else {
                putPropertyAssignFor((String) node.getProperty("-1020"),expression);
            }
        }
    }

    /**
     * Linear scan that returns the expression of the first Pair whose first element equals propId,
     * or null if none does.
     */
    private String
    getPropertyAssignFor(String propId)
    {
        for (int i = 0; i < propertyAssigns.size(); i++) {
            Pair pair = (Pair) propertyAssigns.at(i);
            if (pair.first.equals(propId)) {
                return (String) pair.second;
            }
        }

        return null;
    }

    /**
     * Replaces any existing assignment, so setting "" or null removes it; for example, "x" set to
     * "a+1" ends with one Pair ("x","a+1").
     */
    private void
    putPropertyAssignFor(
            String propId,
            String expression)
    {
        removePropertyAssignFor(propId);
        if (expression != null && expression.length() > 0) {
            propertyAssigns.add(new Pair(propId,expression));
        }
    }

    private void
    removePropertyAssignFor(String propId)
    {
        // Walking backwards means removing an element never shifts an unvisited index, so every
        // matching Pair is removed.
        for (int i = propertyAssigns.size() - 1; i >= 0; --i) {
            Pair pair = (Pair) propertyAssigns.at(i);
            if (pair.first.equals(propId)) {
                propertyAssigns.remove(pair);
            }
        }
    }

    // ---------- Private Classes

    //==============================================================
    private class
    ParametersTreeTableModel extends AbstractTreeTableModel
    {
        /**
         * Null until the tree is built; getRoot returns null for that case, which leaves the table
         * empty.
         */
        private TreeModelAdapter backingModel;

        public
        ParametersTreeTableModel(TreeModelAdapter backingModel)
        {
            this.backingModel = backingModel;
        }

        /**
         * Reports the node at the given row as changed by passing its full path from the root.
         */
        public void
        fireUpdateForCell(
                int row,
                int col)
        {
            fireTreeNodesChangedEvent(
                this,
                parametersTreeTable.getPathForRow(row).getPath(),
                null,
                null);
        }

        /**
         * Treats the node at row 1 as the symbols group and reports its subtree as restructured
         * after a symbol is added or removed.
         */
        public void
        fireSymbolsUpdated()
        {
            fireTreeStructureChangedEvent(
                this,
                parametersTreeTable.getPathForRow(1).getPath(),
                null,
                null);
        }

        public Object
        getChild(
                Object parent,
                int index)
        {
            return backingModel.getChild(parent,index);
        }

        public int
        getChildCount(Object parent)
        {
            return backingModel.getChildCount(parent);
        }

        public Class
        getColumnClass(int column)
        {
            return Object.class;
        }

        public int
        getColumnCount()
        {
            return 2;
        }

        public String
        getColumnName(int column)
        {
            // Column 0 gets the name header; any other column gets the expression header.
            switch(column) {
            case 0:
                return _bundle.getString("KFWlw_0047");

            default:
                return _bundle.getString("KFWlw_0048");
            }
        }

        /**
         * Takes the first icon found in this order: the node's "-3007" icon, then the "-3000"
         * image registered for its type, then a generic leaf, open or closed icon.
         */
        public Icon
        getIcon(
                Object obj,
                boolean isLeaf,
                boolean isExpanded)
        {
            if (obj instanceof PBased) {
                // First check for a custom icon property.
                Icon propertyIcon = (Icon) ((PBased) obj).getProperty("-3007");
                if (propertyIcon != null) {
                    return propertyIcon;
                } else {
                    // Next check for icon descriptor for the object type.
                    Image icon = (Image) ObjectTypeMgr.getProperty((Typed) obj,"-3000");
                    if (icon != null) {
                        return new ImageIcon(icon);
                    }
                }
            }

            if (isLeaf) {
                return new ImageIcon(ResImage.getImage("TREELEAF"));
            } else if (isExpanded) {
                return new ImageIcon(ResImage.getImage("TREEOPEN"));
            } else {
                return new ImageIcon(ResImage.getImage("TREECLOSED"));
            }
        }

        public int
        getIndexOfChild(
                Object parent,
                Object child)
        {
            return backingModel.getIndexOfChild(parent,child);
        }

        public Object
        getRoot()
        {
            return backingModel == null ? null : backingModel.getRoot();
        }

        public Object
        getValue(
                Object node,
                int column)
        {
            // The name column prefers the type-registered "-1022" text, falls back to the node's
            // own "-1022", and resolves either through NamedAttributeHelper.
            if (column == 0) {
                if (node instanceof Typed &&
                    ObjectTypeMgr.getObjectType((Typed) node) != null) {
                    String text = (String) ObjectTypeMgr.getProperty((Typed) node,"-1022");
                    if (text == null) {
                        text = (String) ((PBased) node).getProperty("-1022");
                    }
                    return NamedAttributeHelper.resolveText(text);
                } else {
                    return NamedAttributeHelper.resolveText(
                        (String) ((PBased) node).getProperty("-1022"));
                }
            } else {
                // The expression column shows "" whenever there is no assignment.
                String value = getExpressionFor((PBased) node);
                return value == null ? "" : value;
            }
        }

        public boolean
        isLeaf(Object node)
        {
            return backingModel.isLeaf(node);
        }

        /**
         * Cells are read-only; expressions change only through ExpressionEditor.
         */
        public boolean
        isValueEditable(
                Object node,
                int column)
        {
            return false;
        }

        /**
         * Left empty because isValueEditable rejects every cell.
         */
        public void
        setValue(
                Object value,
                Object node,
                int column)
        {
        }
    }

    //==============================================================
    private class
    AddSymbolDialog extends BaseDialog
    {
        /**
         * Stays null unless OK is pressed, so launch returns null for a cancelled dialog.
         */
        private String symbol;
        private JTextField nameField;
        private JButton okButton;
        private JButton cancelButton;

        public
        AddSymbolDialog(Dialog owner)
        {
            super(owner, true);
            setTitle(_bundle.getString("KFWlw_0049"));
            getContentPane().setLayout(new BorderLayout());

            JPanel inputPanel = new JPanel(new GridBagLayout());
            inputPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
            getContentPane().add(inputPanel,BorderLayout.NORTH);

            inputPanel.add(
                new JLabel(_bundle.getString("KFWlw_0050")),
                createGridBagConstraints(0,1,1,1,0.0,0.0,
                    GridBagConstraints.BOTH,GridBagConstraints.WEST,
                    new Insets(0,0,4,4)));

            nameField = new JTextField();
            // All three document events are forwarded, so OK tracks every kind of text change.
            nameField.getDocument().addDocumentListener(new DocumentListener() {
                public void
                insertUpdate(DocumentEvent ev)
                {
                    nameChanged();
                }

                public void
                changedUpdate(DocumentEvent ev)
                {
                    nameChanged();
                }

                public void
                removeUpdate(DocumentEvent ev)
                {
                    nameChanged();
                }
            });

            inputPanel.add(
                nameField,
                createGridBagConstraints(1,1,1,1,1.0,0.0,
                    GridBagConstraints.BOTH,GridBagConstraints.WEST,
                    new Insets(0,0,8,0)));

            JPanel wrapper = new JPanel(new BorderLayout());
            wrapper.setBorder(BorderFactory.createEmptyBorder(0,8,8,8));
            getContentPane().add(wrapper,BorderLayout.SOUTH);

            JPanel buttonPanel = new JPanel(new GridLayout(1,2,4,0));
            wrapper.add(buttonPanel,BorderLayout.EAST);

            okButton = new JButton(_bundle.getString("KFWlw_0051"));
            okButton.setEnabled(false);
            okButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent ev)
                {
                    okPressed();
                }
            });

            buttonPanel.add(okButton);

            cancelButton = new JButton(_bundle.getString("KFWlw_0052"));
            cancelButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent ev)
                {
                    cancelPressed();
                }
            });

            buttonPanel.add(cancelButton);
            // The dialog is sized before it is centred on its owner.
            pack();
            setLocationRelativeTo(owner);
        }

        public String
        launch()
        {
            // symbol is read right after setVisible, so this relies on setVisible blocking until
            // close is called.
            setVisible(true);
            return symbol;
        }

        private void
        nameChanged()
        {
            // OK is enabled only for a name that is not blank after trimming; "  " keeps it off.
            okButton.setEnabled(nameField.getText().trim().length() > 0);
        }

        private void
        okPressed()
        {
            // The stored name is trimmed, so " total " becomes "total".
            symbol = nameField.getText().trim();
            close(0);
        }

        private void
        cancelPressed()
        {
            // symbol is left null, which launch reports as no new symbol.
            close(0);
        }
    }
}
