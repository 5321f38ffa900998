/*
 * Builds a properties topic with three tabs where a user maps the table columns of a topology
 * adapter's model onto node identity and names, connection endpoints, object types and arrow
 * display. Each tab builds its Swing controls in makeComponent, seeds them from the request
 * property set returned by TopologyPropertiesHelper.getRequestProperties, and writes every user
 * change back into that same property set before asking for a preview refresh. The two tabs that
 * list columns also listen for adapter model changes; they then detach their item listeners,
 * refill their combo boxes from the new table, restore the stored selections and attach again. All
 * column lists come from the outer valuesTableColumns, which filters and reorders the model's
 * columns and captions each one through getColumnCaption.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterEvent;
import candle.fw.pres.AdapterModelListener;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tivoli.tep.topology.TopologyPropertiesHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TopologyMappingTopic extends TopologyPropertiesPanel.Topic
{
    /**
     * Trace unit shared by the outer class and all three tabs; every method opens a Function from
     * it on entry and closes it before returning.
     */
    static Unit unit = new Unit(TopologyMappingTopic.class, "1.12");

    public static final int MAX_LENGTH_TITLE_VIEW = 72;

    /**
     * Text of the filler label that each object-type grid places in its third column to take up
     * spare width.
     */
    private String fillerTxt = " ";    
    /**
     * Adds the tabs in the order mappings, object type, connection, which matches the indexes 0, 1
     * and 2 each tab passes to its Tab superclass.
     */
    public TopologyMappingTopic(TopologyPropertiesPanel.StyleContext styleContext, String name, int index)
    {
        super(styleContext, name, index);
        Function fn = unit.entry(entryOf.Public, "MappingTopic(StyleContext)");

        // create the tabs

        addTab(new MappingsTab(styleContext));

        // config object type
        addTab(new ObjectTypeTab(styleContext));

        addTab(new ConnectionTab(styleContext));

        fn.exit();
    }

    /**
     * Lets the user pick how the object type is chosen for nodes, for the "to" end and for the
     * "from" end of connections: each has a default radio button and a column radio button that
     * enables a column combo, and nodes also have a table-row choice. Radio choices are stored as
     * the integer codes 0, 1 and 2 under one key per group, and the chosen columns under a second
     * key per group.
     */
    private class ObjectTypeTab extends TopologyPropertiesPanel.Tab implements ActionListener, ItemListener, AdapterModelListener
    {
        private JComboBox    cbObjectTypeColumn     = null;
        private JRadioButton defaultNodeObjectType  = null;
        private JRadioButton tableRowNodeObjectType = null;
        private JRadioButton columnNodeObjectType   = null;

        private JComboBox    cbToObjectTypeColumn     = null;
        private JRadioButton defaultToObjectType      = null;
        private JRadioButton columnToObjectType       = null;

        private JComboBox    cbFromObjectTypeColumn     = null;
        private JRadioButton defaultFromObjectType      = null;
        private JRadioButton columnFromObjectType       = null;
        
        /**
         * Passes its title resource key and tab index 1.
         */
        private ObjectTypeTab(TopologyPropertiesPanel.StyleContext styleContext)
        {
            super(styleContext, "KFWtvC14", 1);
            unit.entry(entryOf.Private, "ObjectTypeTab()").exit();
        }

        @Override
        protected JComponent makeComponent()
        {
            Function fn = unit.entry(entryOf.Restricted, "makeComponent()");

            JPanel groupPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC15"));
            Box vBox = Box.createVerticalBox();
            groupPanel.add(vBox, BorderLayout.CENTER);

            vBox.add(ATopologyPanel.makeRow(createNodeObjectTypePanel()));
            vBox.add(ATopologyPanel.makeRow(createToObjectTypePanel()));
            vBox.add(ATopologyPanel.makeRow(createFromObjectTypePanel()));

            // Capping the maximum size at the preferred size keeps an enclosing box layout from
            // stretching this group beyond its natural size.
            groupPanel.setMaximumSize(groupPanel.getPreferredSize());
            // Registration comes only after all three panels are built, because
            // adapterModelChanged dereferences all three combos and all the radio buttons.
            getStyleContext().adapter_.addAdapterModelListener(this);

            fn.exitFunction(groupPanel);
            return groupPanel;
        }

        /**
         * Builds the node group: three mutually exclusive radio buttons in column 0 and the column
         * combo beside the third one, seeded from the stored code under "-22078" and the stored
         * column under "-22077".
         */
        private JPanel createNodeObjectTypePanel()
        {
            Function fn = unit.entry(entryOf.Private, "createNodeObjectTypePanel()");
            TopologyAdapter ta = getStyleContext().adapter_;
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);

            JPanel protocolPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC16"), new GridBagLayout());

            defaultNodeObjectType = new JRadioButton(BundleManager.getString("KFWtvC17", "kfw.TopoNode"));
            defaultNodeObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC17", "kfw.TopoNode"));
            defaultNodeObjectType.setToolTipText(BundleManager.getString("KFWtvC18"));                                    

            // The argument used for this label is overwritten with the table's name further down
            // whenever the model is a PBasedTable.
            tableRowNodeObjectType = new JRadioButton(BundleManager.getString("KFWtvC19", "xxx"));
            tableRowNodeObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC19", "xxx"));
            tableRowNodeObjectType.setToolTipText(BundleManager.getString("KFWtvC20"));   

            columnNodeObjectType = new JRadioButton(BundleManager.getString("KFWtvC22"));
            columnNodeObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC22"));
            columnNodeObjectType.setToolTipText(BundleManager.getString("KFWtvC23"));            
           
            // The combo starts empty and is filled below only when the adapter's model is a table.
            cbObjectTypeColumn = new ATopologyPanel.ComboBox(ta, new Vector(), "KFWtvC21", "KFWtvC21");
            
            // The button group keeps at most one of the three selected; the stored code below
            // decides which one starts selected.
            ButtonGroup bg = new ButtonGroup();
            bg.add(defaultNodeObjectType);
            bg.add(tableRowNodeObjectType);
            bg.add(columnNodeObjectType);

            // Set up the selected item at creation time
            int selectedObjectType = ((Integer) rP.getProperty("-22078", new Integer(0))).intValue();
            // A missing property reads as 0, so the default button is selected and the combo
            // disabled; a stored 2 selects the column button and is the only case that enables the
            // combo. Any other stored value leaves no button selected and the combo's enabled
            // state untouched.
            if (selectedObjectType == 0)
            {
                defaultNodeObjectType.setSelected(true);
                cbObjectTypeColumn.setEnabled(false);
            }
            else if (selectedObjectType == 1)
            {
                tableRowNodeObjectType.setSelected(true);
                cbObjectTypeColumn.setEnabled(false);
            }
            else if (selectedObjectType == 2)
            {
                columnNodeObjectType.setSelected(true);
                cbObjectTypeColumn.setEnabled(true);
            }         
           
            PBasedModel pbModel = ta.getModel();
            // When the model is not a table the combo stays empty and the table-row label keeps
            // its initial text.
            if (pbModel instanceof PBasedTable && pbModel != null)
            {
                valuesTableColumns((PBasedTable)pbModel, cbObjectTypeColumn);
                // The stored column is selected only after the combo has been filled, since it can
                // only match an item that already exists.
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22077"), cbObjectTypeColumn);

                String tableName = (String)pbModel.getProperty("-1021A");
                tableRowNodeObjectType.setText(BundleManager.getString("KFWtvC19", tableName));
                tableRowNodeObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC19", tableName));               
                                        
                // Writes the combo's current selection back under the same key so the stored
                // column agrees with what the combo shows after filling.
                TopologyPropertiesHelper.putSelectedValue(rP, cbObjectTypeColumn, "-22077");
            }    

            // Fixed widths of 170 and 200 pixels at a height of 22 keep the column button and its
            // combo lined up the same way in every group.
            columnNodeObjectType.setPreferredSize(new java.awt.Dimension(170, 22));
            cbObjectTypeColumn.setPreferredSize(new java.awt.Dimension(200, 22));
            JLabel fillerLbl = new JLabel(fillerTxt);

            GridBagConstraints c = new GridBagConstraints();
            c.anchor    = GridBagConstraints.WEST;
            c.fill      = GridBagConstraints.NONE;
            c.insets    = new Insets(0, 2, 0, 2);
            c.weightx   = 0;
            c.weighty   = 0;
            // Giving this filler the only nonzero weightx makes it absorb all spare width, which
            // keeps columns 0 and 1 packed against the west edge instead of the grid being
            // centred.
            c.gridx     = 2; // hidden line for component to compress
            c.gridy     = 0;
            c.weightx   = 1;
            protocolPanel.add(fillerLbl, c);

            // The constraints object is reused for every add, so weightx must be reset here;
            // GridBagLayout copies the constraints at each add, so later changes do not affect
            // components already added.
            c.weightx = 0;
            c.gridx = 0; // column 1
            c.gridy = 0;
            protocolPanel.add(defaultNodeObjectType, c);
            c.gridx = 0; // column 1
            c.gridy = 1;
            protocolPanel.add(tableRowNodeObjectType, c);
            c.gridx     = 0; // column 1
            c.gridy     = 2;
            protocolPanel.add(columnNodeObjectType, c);

            // add the combo box for the column selection
            c.gridx     = 1; // column 2
            c.gridy     = 2;
            protocolPanel.add(cbObjectTypeColumn, c);
            // Listeners are attached only after the initial selection and write-back, so building
            // the panel neither fires the handlers nor triggers a preview refresh.
            cbObjectTypeColumn.addItemListener(this);

            defaultNodeObjectType.addActionListener(this);
            tableRowNodeObjectType.addActionListener(this);
            columnNodeObjectType.addActionListener(this);

            fn.exitFunction(protocolPanel);
            return protocolPanel;
        }

        /**
         * Builds the "to" group in the same way as the node group, with only the default and
         * column choices, keyed by "-22076" for the code and "-22075" for the column.
         */
        private JPanel createToObjectTypePanel()
        {
            Function fn = unit.entry(entryOf.Private, "createToObjectTypePanel()");
            TopologyAdapter ta = getStyleContext().adapter_;
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);

            JPanel protocolPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC24"), new GridBagLayout());

            // Reuses the node default label resource with a connection type name as its argument.
            defaultToObjectType = new JRadioButton(BundleManager.getString("KFWtvC17", "kfw.TopoConnection"));
            defaultToObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC17", "kfw.TopoConnection"));
            defaultToObjectType.setToolTipText(BundleManager.getString("KFWtvC25"));

            columnToObjectType = new JRadioButton(BundleManager.getString("KFWtvC22"));
            columnToObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC22"));
            columnToObjectType.setToolTipText(BundleManager.getString("KFWtvC26"));    
            
            cbToObjectTypeColumn = new ATopologyPanel.ComboBox(ta, new Vector(), "KFWtvC21", "KFWtvC21");

            // Group the radio buttons.
            ButtonGroup bg = new ButtonGroup();
            bg.add(defaultToObjectType);            
            bg.add(columnToObjectType);

            // Set up the selected item at creation time
            int selectedObjectType = ((Integer) rP.getProperty("-22076", new Integer(0))).intValue();
            // Only codes 0 and 2 are recognised here; a stored 1 or any other value leaves neither
            // button selected.
            if (selectedObjectType == 0)
            {
                defaultToObjectType.setSelected(true);
                cbToObjectTypeColumn.setEnabled(false);
            }
            else if (selectedObjectType == 2)
            {
                columnToObjectType.setSelected(true);
                cbToObjectTypeColumn.setEnabled(true);
            }           

            PBasedModel pbModel = ta.getModel();
            // The combo is filled, set to the stored column and written back only when the model
            // is a table; otherwise it stays empty.
            if (pbModel instanceof PBasedTable && pbModel != null)
            {
                valuesTableColumns((PBasedTable)pbModel, cbToObjectTypeColumn);
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22075"), cbToObjectTypeColumn);
                
                TopologyPropertiesHelper.putSelectedValue(rP, cbToObjectTypeColumn, "-22075");
            }

            cbToObjectTypeColumn.setPreferredSize(new java.awt.Dimension(200, 22));
            JLabel fillerLbl = new JLabel(fillerTxt);

            GridBagConstraints c = new GridBagConstraints();
            c.anchor    = GridBagConstraints.WEST;
            c.fill      = GridBagConstraints.NONE;
            c.insets    = new Insets(0, 2, 0, 2);
            c.weightx   = 0;
            c.weighty   = 0;
            c.gridx     = 2; // hidden line for component to compress
            c.gridy     = 0;
            c.weightx   = 1;
            protocolPanel.add(fillerLbl, c);

            c.weightx = 0;
            c.gridx = 0; // column 1
            c.gridy = 0;
            protocolPanel.add(defaultToObjectType, c);            
            c.gridx     = 0; // column 1
            c.gridy     = 1;
            protocolPanel.add(columnToObjectType, c);

            // add the combo box for the column selection
            c.gridx     = 1; // column 2
            c.gridy     = 1;
            protocolPanel.add(cbToObjectTypeColumn, c);
            cbToObjectTypeColumn.addItemListener(this);

            defaultToObjectType.addActionListener(this);
            columnToObjectType.addActionListener(this);      

            fn.exitFunction(protocolPanel);
            return protocolPanel;
        }

        /**
         * Builds the "from" group exactly like the "to" group, keyed by "-22074" for the code and
         * "-22073" for the column.
         */
        private JPanel createFromObjectTypePanel()
        {
            Function fn = unit.entry(entryOf.Private, "createFromObjectTypePanel()");
            TopologyAdapter ta = getStyleContext().adapter_;
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);

            JPanel protocolPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC27"), new GridBagLayout());

            defaultFromObjectType = new JRadioButton(BundleManager.getString("KFWtvC17", "kfw.TopoConnection"));
            defaultFromObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC17", "kfw.TopoConnection"));
            defaultFromObjectType.setToolTipText(BundleManager.getString("KFWtvC28"));

            columnFromObjectType = new JRadioButton(BundleManager.getString("KFWtvC22"));
            columnFromObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC22"));
            columnFromObjectType.setToolTipText(BundleManager.getString("KFWtvC29"));
            
            cbFromObjectTypeColumn = new ATopologyPanel.ComboBox(ta, new Vector(), "KFWtvC21", "KFWtvC21");

            // Group the radio buttons.
            ButtonGroup bg = new ButtonGroup();
            bg.add(defaultFromObjectType);
            bg.add(columnFromObjectType);

            // Set up the selected item at creation time
            int selectedObjectType = ((Integer) rP.getProperty("-22074", new Integer(0))).intValue();
            // As in the "to" group, only 0 and 2 are handled, and a missing property counts as 0.
            if (selectedObjectType == 0)
            {
                defaultFromObjectType.setSelected(true);
                cbFromObjectTypeColumn.setEnabled(false);
            }
            else if (selectedObjectType == 2)
            {
                columnFromObjectType.setSelected(true);
                cbFromObjectTypeColumn.setEnabled(true);
            }
            
            PBasedModel pbModel = ta.getModel();
            if (pbModel instanceof PBasedTable && pbModel != null)
            {
                valuesTableColumns((PBasedTable)pbModel, cbFromObjectTypeColumn);
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22073"), cbFromObjectTypeColumn);
                
                TopologyPropertiesHelper.putSelectedValue(rP, cbFromObjectTypeColumn, "-22073");
            }
            
            cbFromObjectTypeColumn.setPreferredSize(new java.awt.Dimension(200, 22));
            JLabel fillerLbl = new JLabel(fillerTxt);

            GridBagConstraints c = new GridBagConstraints();
            c.anchor    = GridBagConstraints.WEST;
            c.fill      = GridBagConstraints.NONE;
            c.insets    = new Insets(0, 2, 0, 2);
            c.weightx   = 0;
            c.weighty   = 0;
            c.gridx     = 2; // hidden line for component to compress
            c.gridy     = 0;
            c.weightx   = 1;
            protocolPanel.add(fillerLbl, c);

            c.weightx = 0;
            c.gridx = 0; // column 1
            c.gridy = 0;
            protocolPanel.add(defaultFromObjectType, c);
            c.gridx     = 0; // column 1
            c.gridy     = 1;
            protocolPanel.add(columnFromObjectType, c);

            // add the combo box for the column selection
            c.gridx     = 1; // column 2
            c.gridy     = 1;
            protocolPanel.add(cbFromObjectTypeColumn, c);
            cbFromObjectTypeColumn.addItemListener(this);

            defaultFromObjectType.addActionListener(this);
            columnFromObjectType.addActionListener(this);

            fn.exitFunction(protocolPanel);
            return protocolPanel;
        }

        /**
         * Every combo in this tab shares this handler, so it ignores which combo fired and
         * rewrites all three column properties from their current selections. A single selection
         * change delivers both a deselect and a select event, and each one runs this method.
         */
        public void itemStateChanged(ItemEvent e)
        {
            Function fn = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");

            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
            boolean modified = false;

            // The non-short-circuit |= runs all three writes even after one has returned true, and
            // the preview is refreshed at most once per event.
            modified |= TopologyPropertiesHelper.putSelectedValue(rP, cbObjectTypeColumn, "-22077");    
            modified |= TopologyPropertiesHelper.putSelectedValue(rP, cbToObjectTypeColumn, "-22075");
            modified |= TopologyPropertiesHelper.putSelectedValue(rP, cbFromObjectTypeColumn, "-22073");

            if (modified)
            {
                TopologyPropertiesHelper.updatePreview();
            }

            fn.exit();
        }

        /**
         * All seven radio buttons share this handler, so it ignores the event source and
         * recomputes every combo's enabled state and every stored code from the current buttons,
         * then always refreshes the preview.
         */
        public void actionPerformed(ActionEvent e)
        {
            Function fn = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
            
            // Set the states of the combo boxes to be consistent with the state of the radio buttons.
            cbObjectTypeColumn.setEnabled(columnNodeObjectType.isSelected());
            cbToObjectTypeColumn.setEnabled(columnToObjectType.isSelected());
            cbFromObjectTypeColumn.setEnabled(columnFromObjectType.isSelected());
            
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
            
            // The codes written here are the same ones the panel builders read back: 0 for
            // default, 1 for table row, 2 for column. If no button in a group is selected, that
            // group's stored code is left unchanged.
            if (defaultNodeObjectType.isSelected())
            {
                rP.putProperty("-22078", 0);
            }
            else if (tableRowNodeObjectType.isSelected())
            {
                rP.putProperty("-22078", 1);
            }            
            else if (columnNodeObjectType.isSelected())
            {
                rP.putProperty("-22078", 2);
            }
            
            if (defaultToObjectType.isSelected())
            {
                rP.putProperty("-22076", 0);
            }
            else if (columnToObjectType.isSelected())
            {
                rP.putProperty("-22076", 2);
            }
            
            if (defaultFromObjectType.isSelected())
            {
                rP.putProperty("-22074", 0);
            }
            else if (columnFromObjectType.isSelected())
            {
                rP.putProperty("-22074", 2);
            }
            
            // refresh the preview with the new selection
            TopologyPropertiesHelper.updatePreview();

            fn.exit();
        }

        /**
         * Refreshes the three column lists and the table-row label for a new model while keeping
         * radio selections and enabled states as they are.
         */
        public void adapterModelChanged(AdapterEvent e)
        {
            Function fn = unit.entry(entryOf.Public, "adapterModelChanged(AdapterEvent)");

            // Item listeners are removed first so that clearing, refilling and reselecting the
            // combos do not run itemStateChanged against half-filled lists or trigger preview
            // refreshes.
            cbFromObjectTypeColumn.removeItemListener(this);
            cbToObjectTypeColumn.removeItemListener(this);
            cbObjectTypeColumn.removeItemListener(this);
            
            // Clearing before refilling keeps columns of the old model out of the lists; when the
            // new model is not a table the combos are left empty.
            cbObjectTypeColumn.removeAllItems();
            cbToObjectTypeColumn.removeAllItems();
            cbFromObjectTypeColumn.removeAllItems();
                    
            TopologyAdapter ta = getStyleContext().adapter_;
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);
        
            PBasedModel pbModel = ta.getModel();   
            if (pbModel instanceof PBasedTable && pbModel != null)
            {
                valuesTableColumns((PBasedTable)pbModel, cbObjectTypeColumn);
                valuesTableColumns((PBasedTable)pbModel, cbToObjectTypeColumn);
                valuesTableColumns((PBasedTable)pbModel, cbFromObjectTypeColumn);
                
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22077"), cbObjectTypeColumn);
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22075"), cbToObjectTypeColumn);
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22073"), cbFromObjectTypeColumn);
                
                String tableName = (String)pbModel.getProperty("-1021A");
                tableRowNodeObjectType.setText(BundleManager.getString("KFWtvC19", tableName));
                tableRowNodeObjectType.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC19", tableName));
                                        
                // After the refill each stored column is brought into line with what its combo now
                // shows.
                TopologyPropertiesHelper.putSelectedValue(rP, cbObjectTypeColumn, "-22077");
                TopologyPropertiesHelper.putSelectedValue(rP, cbToObjectTypeColumn, "-22075");
                TopologyPropertiesHelper.putSelectedValue(rP, cbFromObjectTypeColumn, "-22073");
            }

            // Listeners are attached again only once all three combos are consistent with the new
            // model.
            cbFromObjectTypeColumn.addItemListener(this);
            cbToObjectTypeColumn.addItemListener(this);
            cbObjectTypeColumn.addItemListener(this);

            fn.exit();
        }
    }

    /**
     * Lets the user choose the id, name, "to" and "from" columns of the table and toggle an
     * implied root, storing them under "-22070", "nameColumn", "-22067", "-22068" and "-22071" in
     * the request property set.
     */
    private class MappingsTab extends TopologyPropertiesPanel.Tab implements ActionListener, ItemListener, AdapterModelListener
    {
        private JComboBox    cbIdColumn   = null;
        private JComboBox    cbNameColumn = null;
           
        private JComboBox    cbFromColumn = null;
	private JComboBox    cbToColumn   = null;
        /**
         * Check box whose state is stored under "-22071".
         */
        private JCheckBox    cbImpliedRoot = null;

        /**
         * Passes its title resource key and tab index 0.
         */
        private MappingsTab(TopologyPropertiesPanel.StyleContext styleContext)
        {
            super(styleContext, "KFWtvC05", 0);
            unit.entry(entryOf.Private, "MappingsTab()").exit();
        }

        @Override
        protected JComponent makeComponent()
        {
            Function fn = unit.entry(entryOf.Restricted, "makeComponent()");

            TopologyAdapter ta = getStyleContext().adapter_;

            JPanel groupPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC30"));
            Box vBox = Box.createVerticalBox();
            groupPanel.add(vBox, BorderLayout.CENTER);
            
            // Id and Name Column Group
            JPanel vIdGroupPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC79"));
            Box vIDBox = Box.createVerticalBox();
            vIdGroupPanel.add(vIDBox);
            
            vIDBox.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC33"))));
            cbIdColumn = new ATopologyPanel.ComboBox(ta, new Vector(), "KFWtvC33", "KFWtvC34");
            vIDBox.add(ATopologyPanel.makeRow(cbIdColumn));
            vIDBox.add(ATopologyPanel.stdVGap());
            // Preferred width 150 with a 200 pixel maximum keeps each combo from growing past that
            // inside the vertical box.
            cbIdColumn.setPreferredSize(new java.awt.Dimension(150, 22));
            cbIdColumn.setMaximumSize(new java.awt.Dimension(200, 22));
            
            vIDBox.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC35"))));
            cbNameColumn = new ATopologyPanel.ComboBox(ta, new Vector(), "KFWtvC35", "KFWtvC36");
            vIDBox.add(ATopologyPanel.makeRow(cbNameColumn));
            vIDBox.add(ATopologyPanel.stdVGap());
            cbNameColumn.setPreferredSize(new java.awt.Dimension(150, 22));
            cbNameColumn.setMaximumSize(new java.awt.Dimension(200, 22));           
            
            vBox.add(ATopologyPanel.makeRow(vIdGroupPanel));
            vBox.add(ATopologyPanel.stdVGap());
            
            // To and From Column Group
            
            JPanel vConnectionGroupPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC80"));
            Box vBox1 = Box.createVerticalBox();
            vConnectionGroupPanel.add(vBox1, BorderLayout.CENTER);
            
            vBox1.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC37")))); 
            cbToColumn = new ATopologyPanel.ComboBox(ta, new Vector(), "KFWtvC37", "KFWtvC38");
            vBox1.add(ATopologyPanel.makeRow(cbToColumn));
            vBox1.add(ATopologyPanel.stdVGap());            
            cbToColumn.setPreferredSize(new java.awt.Dimension(150, 22));
            cbToColumn.setMaximumSize(new java.awt.Dimension(200, 22));
            
            vBox1.add(ATopologyPanel.makeRow(new JLabel(BundleManager.getString("KFWtvC39")))); 
            cbFromColumn = new ATopologyPanel.ComboBox(ta, new Vector(), "KFWtvC39", "KFWtvC40");
            vBox1.add(ATopologyPanel.makeRow(cbFromColumn));
            vBox1.add(ATopologyPanel.stdVGap()); 
            cbFromColumn.setPreferredSize(new java.awt.Dimension(150, 22));
            cbFromColumn.setMaximumSize(new java.awt.Dimension(200, 22));
            
            // The field is created and placed in its row in one expression; the lines that follow
            // set its accessible name and tooltip.
            vBox1.add(ATopologyPanel.makeRow(cbImpliedRoot = new JCheckBox(BundleManager.getString("KFWtvC31"))));
            vBox1.add(ATopologyPanel.stdVGap());
            cbImpliedRoot.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC31"));
            cbImpliedRoot.setToolTipText(BundleManager.getString("KFWtvC32"));    
            
            vBox.add(ATopologyPanel.makeRow(vConnectionGroupPanel));

            groupPanel.setMaximumSize(groupPanel.getPreferredSize());

            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);
            // a view defined with its mapping in its request starts from the request
            String[] keys = { "-22070", "nameColumn", "-22068", "-22067", "-22071" };
            // Copies each mapping constraint from the model request only when the property set
            // lacks that key, so a value already set in the property set wins over the request.
            // The loop runs only while the context and its model request are non-null, and it must
            // finish before the controls below read the property set.
            for (int i = 0; i < keys.length && ta.getContext() != null && ta.getContext().getModelRequest() != null; i++)
            {
                Object value = ta.getContext().getModelRequest().getConstraint(keys[i]);
                if (value != null && !rP.containsProperty(keys[i])) rP.putProperty(keys[i], value);
            }
 
            // A missing property reads as false, leaving the check box cleared.
            cbImpliedRoot.setSelected(((Boolean) rP.getProperty("-22071", new Boolean(false))).booleanValue());
            
            PBasedModel pbModel = ta.getModel();
            if (pbModel instanceof PBasedTable && pbModel != null)
            {
                valuesTableColumns((PBasedTable)pbModel, cbIdColumn);
                valuesTableColumns((PBasedTable)pbModel, cbNameColumn);

                // The "from" and "to" combos get one extra leading entry ahead of the table
                // columns, which the id and name combos do not have, so neither connection end has
                // to name a column.
                cbFromColumn.addItem(new TopologyPropertiesHelper.Value("KFWtvC70", ""));
		valuesTableColumns((PBasedTable)pbModel, cbFromColumn);
                
                cbToColumn.addItem(new TopologyPropertiesHelper.Value("KFWtvC70", ""));
		valuesTableColumns((PBasedTable)pbModel, cbToColumn);
                
                // Each combo is set to its stored column after filling; unlike the object-type
                // tab, no write-back happens at build time.
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22070"), cbIdColumn);
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("nameColumn"), cbNameColumn);                
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22068"), cbFromColumn);
                TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22067"), cbToColumn);
            }
            
            // Listeners are attached after seeding so that the initial selections do not store
            // values or refresh the preview.
            cbIdColumn.addItemListener(this);
            cbNameColumn.addItemListener(this);
            cbToColumn.addItemListener(this);
            cbFromColumn.addItemListener(this);
            cbImpliedRoot.addActionListener(this);

            // Registering last means adapterModelChanged never runs before every combo and the
            // check box exist.
            ta.addAdapterModelListener(this);

            fn.exitFunction(groupPanel);
            return groupPanel;
        }

        /**
         * Only the implied-root check box uses this listener, so it reads that box directly rather
         * than the event.
         */
        public void actionPerformed(ActionEvent e)
        {
            Function fn = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

            // store the check box state in the request properties
            // and update the preview.
            TopologyAdapter ta = getStyleContext().adapter_;
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);
            // Stores the check box's boolean, which makeComponent reads back with a Boolean cast
            // and a false default.
            rP.putProperty("-22071", cbImpliedRoot.isSelected());
            TopologyPropertiesHelper.updatePreview();

            fn.exit();
        }

        /**
         * Shared by all four combos; it rewrites all four stored columns and refreshes the preview
         * only when any write returns true, with |= keeping every write from being skipped.
         */
        public void itemStateChanged(ItemEvent e)
        {
            Function fn = unit.entry(entryOf.Public, "itemStateChanged(ItemEvent)");

            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
            boolean modified = false;

            modified |= TopologyPropertiesHelper.putSelectedValue(rP, cbIdColumn, "-22070");            
            modified |= TopologyPropertiesHelper.putSelectedValue(rP, cbNameColumn, "nameColumn");
            modified |= TopologyPropertiesHelper.putSelectedValue(rP, cbFromColumn, "-22068");
            modified |= TopologyPropertiesHelper.putSelectedValue(rP, cbToColumn, "-22067");            

            if (modified) TopologyPropertiesHelper.updatePreview();
            fn.exit();
        }

        /**
         * Refills the four column combos for a new model; the finally block reattaches the item
         * listeners even if the refill throws, so the tab keeps reacting to user changes.
         */
        public void adapterModelChanged(AdapterEvent e)
        {
            Function fn = unit.entry(entryOf.Public, "adapterModelChanged(AdapterEvent)");
            try
            {
                cbIdColumn.removeItemListener(this);
                cbNameColumn.removeItemListener(this);
                cbToColumn.removeItemListener(this);
                cbFromColumn.removeItemListener(this);

                // The leading empty entry of the "from" and "to" combos is cleared here as well
                // and added again below, so it stays first.
                cbIdColumn.removeAllItems();
                cbNameColumn.removeAllItems();
                cbFromColumn.removeAllItems();
                cbToColumn.removeAllItems();

                TopologyAdapter ta = getStyleContext().adapter_;
                PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);
                
                PBasedModel pbModel = ta.getModel();
                if (pbModel instanceof PBasedTable && pbModel != null)
                {
                    valuesTableColumns((PBasedTable)pbModel, cbIdColumn);
                    valuesTableColumns((PBasedTable)pbModel, cbNameColumn);

                    cbFromColumn.addItem(new TopologyPropertiesHelper.Value("KFWtvC70", ""));
    		    valuesTableColumns((PBasedTable)pbModel, cbFromColumn);
                    
                    cbToColumn.addItem(new TopologyPropertiesHelper.Value("KFWtvC70", ""));
    		    valuesTableColumns((PBasedTable)pbModel, cbToColumn);
                    
                    TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22070"), cbIdColumn);
                    TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("nameColumn"), cbNameColumn);                
                    TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22068"), cbFromColumn);
                    TopologyPropertiesHelper.selectCurrentValue(rP.getProperty("-22067"), cbToColumn);
                    
                    // After the refill each stored column is brought into line with what its combo
                    // now shows, which may differ when a stored column no longer exists in the new
                    // table.
                    TopologyPropertiesHelper.putSelectedValue(rP, cbIdColumn, "-22070");
                    TopologyPropertiesHelper.putSelectedValue(rP, cbNameColumn, "nameColumn");
                    TopologyPropertiesHelper.putSelectedValue(rP, cbFromColumn, "-22068");
                    TopologyPropertiesHelper.putSelectedValue(rP, cbToColumn, "-22067"); 
                }
            }
            finally
            {
                cbIdColumn.addItemListener(this);
                cbNameColumn.addItemListener(this);
                cbToColumn.addItemListener(this);
                cbFromColumn.addItemListener(this);
            }
            fn.exit();
        }
    }

    /**
     * Holds a single check box stored under "-22072"; it does not listen for model changes because
     * nothing here depends on table columns.
     */
    private class ConnectionTab extends TopologyPropertiesPanel.Tab implements ActionListener
    {
        private JCheckBox cbShowArrow = null;

        private ConnectionTab(TopologyPropertiesPanel.StyleContext styleContext)
        {
            // Passes its title resource key and tab index 2.
            super(styleContext, "TRM011", 2);
            unit.entry(entryOf.Private, "ConnectionTab()").exit();
        }

        @Override
        protected JComponent makeComponent()
        {
            Function fn = unit.entry(entryOf.Restricted, "makeComponent()");

            // get the reference to the property set (in the style context)
            TopologyPropertiesPanel.StyleContext styleContext = getStyleContext();
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(styleContext.adapter_);

            JPanel groupPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC41"));
            Box vBox = Box.createVerticalBox();
            groupPanel.add(vBox, BorderLayout.CENTER);

            vBox.add(ATopologyPanel.makeRow(cbShowArrow = new JCheckBox(BundleManager.getString("KFWtvC42"))));
            cbShowArrow.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC42"));
            cbShowArrow.setToolTipText(BundleManager.getString("KFWtvC43"));

            // A missing property reads as false, leaving the box cleared.
            cbShowArrow.setSelected(((Boolean) rP.getProperty("-22072", new Boolean(false))).booleanValue());
            // setSelected above fires no action event, so this listener runs only on user clicks.
            cbShowArrow.addActionListener(this);

            groupPanel.setMaximumSize(groupPanel.getPreferredSize());

            fn.exitFunction(groupPanel);
            return groupPanel;
        }

        public void actionPerformed(ActionEvent e)
        {
            Function fn = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

            // store the check box state in the request properties
            // and update the preview.
            TopologyAdapter ta = getStyleContext().adapter_;
            PropertySet rP = TopologyPropertiesHelper.getRequestProperties(ta);
            // Stores the check box's boolean, read back in makeComponent with a Boolean cast.
            rP.putProperty("-22072", cbShowArrow.isSelected());
            TopologyPropertiesHelper.updatePreview();

            fn.exit();
        }
    }

    /**
     * Appends one item per column of the adapter's filtered and reordered view of the model, so
     * combos list the same columns in the same order the adapter presents. It adds to whatever the
     * combo already holds, which lets callers put a leading entry first and requires
     * adapterModelChanged to clear the combo beforehand. Each item pairs the caption from
     * getColumnCaption with the column's "-16003" property as its value.
     */
    private Vector valuesTableColumns(PBasedTable model, JComboBox cb)
    {
        Function fn = unit.entry(entryOf.Private, "valuesTableColumns(PBasedTable,JComboBox)");

        // Filtering comes before reordering, so the reorder step only ever sees columns that
        // survived the filter.
        PBasedTable filteredModel = (PBasedTable) getStyleContext().adapter_.filterModel(model);
        PBasedTable reorderedModel  = (PBasedTable) getStyleContext().adapter_.reorderModelColumns(filteredModel);

        Vector objs = new Vector();

        // For example, a view with three columns appends three items, after any entries the combo
        // already held.
        int cols = reorderedModel.getColumnCount();
        for (int f = 0; f < cols; f++)
        {
            PBased colObj = (PBased) reorderedModel.getColumn(f);
            String name = (String) colObj.getProperty("-16003");
            String caption = getColumnCaption(colObj);
            cb.addItem(new TopologyPropertiesHelper.Value(caption, name));
        }

        fn.exitFunction(objs);
        return objs;
    }

    /**
     * Builds a bundle key "doc" + lowercased product + ":" + qualified column name and returns
     * that resource if it is non-blank, otherwise the column's "-1022" property. For instance,
     * product "O4SRV", owner "T" and name "C" look up "dockib:T.C"; with no product and no owner
     * the key is "dockcj:C".
     */
    private String getColumnCaption(PBased column)
    {
        Function fn = unit.entry(entryOf.Private, "getColumnCaption(PBased)");
        // construct the documentation resource name from the column

        // get the product type property of the column
	    String pkg = (String) column.getProperty("-16030");
        // A null or blank product property falls back to "kcj".
        if ( (pkg == null) || (pkg.trim().length() == 0) )
            pkg = "kcj";
            
        // the O4SRV product uses the kib documentation resources
        if (pkg.equals("O4SRV"))
        {
        	pkg = "kib";
        }
        
        // construct the resource name
        String resName = "doc" + pkg.toLowerCase();

        String owner = (String) column.getProperty("-16002");
        String name = (String) column.getProperty("-16003");
        // The name is qualified with its owner only when the owner is non-null and non-empty;
        // otherwise the bare "-16003" name is used.
        if (owner != null && ! owner.equals(""))
            name = owner + "." + name;

        String caption = BundleManager.getString(resName + ":" + name);               

	    // test if there is no caption
        if ((caption == null) || (caption.trim().length() == 0))
        {
            // This fallback can itself be null when the column lacks the property, and that null
            // is returned as the caption.
            caption = (String) column.getProperty("-1022");
        }               

        fn.exitFunction(caption);
        return caption;
    }
}
