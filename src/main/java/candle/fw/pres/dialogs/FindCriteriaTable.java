package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.adapters.PredicateCellEditor;
import candle.fw.pres.adapters.PredicateCellRenderer;
import candle.fw.pres.adapters.TableHelper;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.MultiLineToolTip;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * FindCriteriaTable is JTable (in PROPERTY/VALUE orientation) for
 * collecting information required for FIND dialog style search/find capabilities.
 *
 * @see FindDialog
 *
 */
public class FindCriteriaTable extends JTable
{
    static private Unit unit = null;
 
    static
    {
        unit = new Unit("FindCriteriaTable", "candle.fw.pres.dialogs", "1.3");
    }

    // Number of 'plain vanilla' rows for empty table
    private static final int INITIAL_ROWS = 5;

    // Maximum length of tooltips shown for a value which does not fit in the column
    private static final int MAX_TIP_LENGTH = 64;

    // Extra space allowed beside the combo box arrow button when deciding
    // whether the text fits into the column
    private static final int ARROW_BUTTON_PADDING = 8; // pixels
  
    private Bundle bundle = KfwBundle.getBundle();
   
    private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private boolean isNavFind = false;

    private FindDialog dialog = null;

    private JButton findButton = null;

    private JButton findNextButton = null;

    private TableModelAdapter tma = null;

    private boolean comboBoxUsed = false;

    private ComboBoxCellEditor comboBoxEditor = null;

    private TableModelListener criteriaTableListener = null;

    private FocusListener criteriaTableFocusListener = null;

    private Hashtable valueColRendEditPairs = null;

    /**
     * Constructs a new FindCriteriaTable instance with specified column headings
     * The column headings identify what the columns contain. These are columns
     * for a table in dialog style FIND operations to be performed at the view level.
     *
     * @param propertyTitle  column heading for first column (left most) which contains
     *                       names of attributes available to use as find criteria.
     * @param valueTitle     column heading for the second column (right) which allows
     *                       for the selected attribute to be tested.
     */
    public FindCriteriaTable(String propertyTitle, String valueTitle)
    {
       this(propertyTitle, valueTitle, false);
    }

    /**
     * Constructs a new FindCriteriaTable instance with specified column headings
     * The column headings identify what the columns contain. These are columns
     * for a table in dialog style FIND operations to be performed at the view level.
     *
     * @param propertyTitle  column heading for first column (left most) which contains
     *                       names of attributes available to use as find criteria.
     * @param valueTitle     column heading for the second column (right) which allows
     *                       for the selected attribute to be tested.
     * @param isNavFind      boolean indicating whether this is a NavFind search
     */
    public FindCriteriaTable(String propertyTitle, String valueTitle, boolean isNavFind)
    {
        Unit.Context pu = null;
        Function func = unit.entry(entryOf.Public, "FindCriteriaPanel(String, String, boolean)");
        this.isNavFind = isNavFind;

        // Rows are made 25% taller, e.g. 16 pixels become 20, room for the editors in the value
        // column.
        setRowHeight((int)((double)getRowHeight() * 1.25));

        PBasedTable pbt = new PBasedTable();

        // column definition for the criteria property column
        PBasedModel propertyModel = new PBasedModel("PROPERTY", "", "");
        propertyModel.putProperty("-16005", Long.valueOf(4L));
        propertyModel.putProperty("-16002", "FindCriteria");
        propertyModel.putProperty("-16003", propertyTitle);

        // column definition for the criteria value column
        PBasedModel valueModel = new PBasedModel("VALUE", "", "");
        valueModel.putProperty("-16005", Long.valueOf(4L));
        valueModel.putProperty("-16002", "FindCriteria");
        valueModel.putProperty("-16003", valueTitle);

        Attribute attr1 = null;
        Attribute attr2 = null;
        // If Attribute cannot be built from a model, the raw models are added as columns instead.
        try
        {
            attr1 = new Attribute(propertyModel);
            attr2 = new Attribute(valueModel);
            pbt.addColumn(attr1);
            pbt.addColumn(attr2);
        }
        catch (Exception e)
        {
            pbt.addColumn(propertyModel);
            pbt.addColumn(valueModel);
        }

        // add the initial rows (empty to be selected)
        for (int ix = 0; ix < INITIAL_ROWS; ix++)
        {
            PBasedArray pba = new PBasedArray();
            pba.add("");
            pba.add("");
            pbt.addRow(pba);
        }

        tma = new TableModelAdapter(pbt);
        // The ordering rule is kept here: editability is set before the adapter is installed and
        // prepStdTable runs.
        tma.setEditable(true);    // must be before prepStdTable
        setModel(tma);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        TableHelper.prepStdTable(this, false);
        TableHelper.prepStdHeaderRenderer(this);
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);

        // avoid empty selection when tab key is used to move focus to the table:
        if (criteriaTableFocusListener == null)
        {
            criteriaTableFocusListener = new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    // The source check limits this to focus on the table itself, not on an editor
                    // component inside it.
                    if (getSelectedRow() == -1 && e.getSource().equals(FindCriteriaTable.this))
                    {
                        // Selects cell (0,0) so keyboard users always have a row to act on.
                        changeSelection(0, 0, false, false);
                    }
                }

                public void focusLost(FocusEvent e) {}
            };
        }

        addFocusListener(criteriaTableFocusListener);

        func.exit();
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
        // we are using different cell renderers depending on the selected attribute.
        // We setup a hashtable based on the attribute name to get the correct pair.
        // Cell renderer and editor may not be used together so we make a pair of both.
        if (column == 1)
        {
            Object attrName = getModel().getValueAt(row, 0);

            // Reference comparison with "": only the empty literal used for blank rows is caught;
            // an equal but distinct empty string would reach the lookup. A name with no entry in
            // the table gives a null Pair and a NullPointerException.
            if (attrName != "")
            {
                // valueColRendEditPairs is null until setupColumns runs, so the value column must
                // not be rendered before that.
                Pair rendEdit = (Pair)valueColRendEditPairs.get(attrName);
                return (TableCellRenderer)rendEdit.first;
            }
        }

        return super.getCellRenderer(row, column);
    }

    public TableCellEditor getCellEditor(int row, int column)
    {
        // disable the buttons on the Find dialog as soon as this cell
        // editor is invoked.
        dialog.toggleFindButtons(findButton, findNextButton, false);
        if (column == 0)
        {
            // column 0 is only editable when the combo box is used
            if (!comboBoxUsed)
            {
                // Null here means no editor, so property names cannot be edited without the combo.
                return null;
            }
        }
        if (column == 1)
        {
            // Same rule as getCellRenderer: the editor follows the property named in column 0 of
            // the row.
            Object attrName = getModel().getValueAt(row, 0);

            if (attrName != "")
            {
                Pair rendEdit = (Pair)valueColRendEditPairs.get(attrName);
                return (TableCellEditor)rendEdit.second;
            }
        }

        return super.getCellEditor(row, column);
    }

    public boolean isFocusCycleRoot()
    {
        // The table is a focus cycle root only while editing, keeping Tab inside the editor until
        // editing ends.
        return isEditing();
    }

    protected boolean processKeyBinding(KeyStroke ks,
                                        KeyEvent e,
                                        int condition,
                                        boolean pressed)
    {
        // Handled on KEY_PRESSED only and consumed by returning true, so JTable's own Enter action
        // (moving to the next row) never runs.
        if(e.getKeyCode() == KeyEvent.VK_ENTER && e.getID() == KeyEvent.KEY_PRESSED)
        {
            // enter clicks Find Next if it is enabled, otherwise Find

            if (findNextButton != null && findNextButton.isEnabled())
            {
                findNextButton.doClick();
            }
            else
            {
                // findButton is assumed set by setDialog; Enter before that throws.
                findButton.doClick();
            }
            return true;
        }
        else
        {
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }

    public JToolTip createToolTip()
    {
        // use our own multi-line tooltip class
        return new MultiLineToolTip(MAX_TIP_LENGTH);
    }

    public void setDialog(FindDialog dialog)
    {
        Unit.Context pu = null;
        Function func = unit.entry(entryOf.Public, "setDialog(FindDialog)");
        this.dialog = dialog;
        findButton = dialog.getFindButton();
        findNextButton = dialog.getFindNextButton();
        func.exit();
    }

    /**
     * Setup look and feel of the columns. This includes various aspects of the cells
     * - especially the attribute names column and the attribute values column.
     *
     * @param names     array of properties that are available for finds
     * @param useCombo  indicates whether the property column uses a combo box
     */
    public void setupColumns(Array names, boolean useCombo)
    {
        Unit.Context pu = null;
        Function func = unit.entry(entryOf.Public, "setupColumns(Array,boolean)");

        // names must hold Attribute instances; each gives its display name through the "-16009"
        // property.
        int namesCount = names.size();

        // The value column renderer/editor depends on the property name in the
        // same row. We make a Pair of each value column renderer/editor and store
        // them in a Hashtable under the property name; getCellRenderer/Editor
        // look them up there.

        Vector cboxItemsVec = new Vector();
        valueColRendEditPairs = new Hashtable();

        for (int index = 0; index < namesCount; ++index)
        {
            Attribute attr = (Attribute)names.at(index);
            String name = (String)attr.getProperty("-16009");
            name = NamedAttributeHelper.resolveText(name);
            cboxItemsVec.add(name);

            Pair rendEdit = new Pair();
            ValueCellRenderer renderer = new ValueCellRenderer(this);
            renderer.setFormatter(attr);
            rendEdit.first = renderer;

            // The flag is written into the shared Attribute, so it stays on it after this table is
            // done.
            if (isNavFind)
            {
                attr.putProperty("IS_NAVFIND_DIALOG", Boolean.TRUE);
            }

            rendEdit.second = new PredicateCellEditor(null, this, attr, false, false);
            ((PredicateCellEditor)rendEdit.second).setAllowDBCS(true);
            // Keyed by resolved name; two attributes resolving to the same name keep only the last
            // Pair.
            valueColRendEditPairs.put(name, rendEdit);
        }

        TableColumn combocol = getColumnModel().getColumn(0);

        if (useCombo)
        {
            comboBoxEditor = new ComboBoxCellEditor(cboxItemsVec);
            combocol.setCellEditor(comboBoxEditor);
            combocol.setCellRenderer(new ComboBoxCellRenderer(cboxItemsVec));
            // Pre-fills one row per name, at most two, e.g. 5 names fill rows 0 and 1; an empty
            // names array would fail here.
            int endIndex = namesCount == 1 ? 1 : 2;

            for (int index = 0; index < endIndex; ++index)
            {
               tma.setValueAt(cboxItemsVec.elementAt(index), index, 0);
            }

            // insert a leading empty item for the combobox implementation:
            cboxItemsVec.add(0, "");

            if(criteriaTableListener == null)
            {
                // a new empty row must be added if the user selects an item in
                // the last row to allow adding new criteria:
                criteriaTableListener = new TableModelListener()
                {
                    public void tableChanged(TableModelEvent e)
                    {
                        if(e.getType() == TableModelEvent.UPDATE && e.getColumn() == 0)
                        {
                            int row = e.getFirstRow();
                            PBasedTable table = ((TableModelAdapter)e.getSource()).getTable();

                            // Only a non-blank choice in the last row adds a row, so there is
                            // always one blank row to start new criteria.
                            if(row == table.getRowCount() - 1 && table.getCell(row, 0) != "")
                            {
                                PBasedArray pba = new PBasedArray();
                                pba.add("");
                                pba.add("");

                                table.addRow(pba);
                            }

                            // Changing the property clears the value, since the old value was
                            // entered for another attribute's editor.
                            table.setCell(row, 1, "");

                            //JTable doesn't repaint itself automatically in this case:
                            FindCriteriaTable.this.revalidate();
                            FindCriteriaTable.this.repaint();
                        }
                    }
                };
            }

            tma.addTableModelListener(criteriaTableListener);

            comboBoxUsed = true;
        }
        else
        {
            // plain renderer for the property column
            combocol.setCellRenderer(new PredicateCellRenderer());

            // If we have more names than INITIAL_ROWS, add extra rows.
            int namesInCbox = cboxItemsVec.size();

            // Without the combo every name needs its own row; e.g. 8 names with 5 starting rows
            // add 3.
            if (namesInCbox > INITIAL_ROWS)
            {
               int toAdjust = namesInCbox - INITIAL_ROWS;
               PBasedTable pbt = tma.getTable();

               for (int index = 0; index < toAdjust; ++index)
               {
                  // add the ROW (dummy)
                  PBasedArray pba = new PBasedArray();
                  pba.add("");
                  pba.add("");
                  pbt.addRow(pba);
               }
            }

            // set all previously prepared names into the first column
            for (int index = 0; index < namesInCbox; ++index)
            {
               tma.setValueAt(cboxItemsVec.elementAt(index), index, 0);
            }
        }

        func.exit();
    }

    /**
     * This method is used to validate the data entered in the value column of the criteria table.
     * @return true if the data is in valid format and can be used for the search.
     *         false if the data is in invalid format and can not be used for the search.
     */
    public boolean validateValueColumn()
    {
        Unit.Context pu = null;
        Function func = unit.entry(entryOf.Public, "validateValueColumn()");
        // Starts true, so when not editing the value column, only the row error check below
        // decides the result.
        boolean isBufferModified = true;

        // The code below is used to validate the data in the Value column of the Criteria Table.
        // First, we get the editing row,column in the table and then get the cell editor for
        // this cell from the table. If the cell editor obtained is a PredicateCellEditor then
        // editing is stopped and the value from getCellEditorValue(), if not null, is
        // stored in the table.
        if(isEditing())
        {
            TableCellEditor tableCellEditor = null;
            int row = getEditingRow();
            int column = getEditingColumn();

            if(row != -1 && column == 1)
            {
                tableCellEditor = getCellEditor(row, column);

                if(tableCellEditor instanceof PredicateCellEditor)
                {
                    PredicateCellEditor pce = (PredicateCellEditor)tableCellEditor;

                    try
                    {
                        // stopCellEditing returning false means the editor rejected its input;
                        // that result is returned and the row check is skipped.
                        isBufferModified = pce.stopCellEditing();

                        if(isBufferModified)
                        {
                            Object tempObj = pce.getCellEditorValue();

                            if(tempObj != null)
                            {
                                setValueAt(tempObj, row, column);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        isBufferModified = false;
                    }
                }
            }
        }

        if (isBufferModified)
        {
           TableModelAdapter tma = (TableModelAdapter)this.getModel();
           int totalRows = tma.getRowCount();

           for (int i = 0; i < totalRows; i++)
           {
              PBased pbased = (PBased)tma.getRow(i);

              // Found invalid data on this row, select it and prevent the
              // search from running.
              if (pbased.getProperty("-1030") != null)
              {
                 setRowSelectionInterval(i, i);
                 isBufferModified = false;
                 break;
              }
           }
        }

        return isBufferModified;
    }

    /**
     * This method is used to cleanup the references to the objects being used
     * in this class.
     */
    public void cleanup()
    {
        Unit.Context pu = null;
        Function func = unit.entry(entryOf.Public, "cleanup()");
        if (criteriaTableListener != null)
        {
            // Removed from the current model; if setModel changed it since setupColumns, this
            // listener stays on the old one.
            getModel().removeTableModelListener(criteriaTableListener);
            criteriaTableListener = null;
        }

        if (criteriaTableFocusListener != null)
        {
            removeFocusListener(criteriaTableFocusListener);
            criteriaTableFocusListener = null;
        }

        // Cleared after this, getCellRenderer and getCellEditor fail for any non-blank row, so the
        // table must not be painted again.
        if (valueColRendEditPairs != null)
        {
            valueColRendEditPairs.clear();
            valueColRendEditPairs = null;
        }
      
        // release references
        bundle = null;
        msgBundle = null;
        dialog = null;
        findButton = null;
        findNextButton = null;
        tma = null;
        comboBoxEditor = null;

        func.exit();
    }

   private class ComboBoxCellEditor extends DefaultCellEditor
   {
        public ComboBoxCellEditor(Vector items)
        {
            super(new JComboBox(items));

            ((JComboBox)getComponent()).addPopupMenuListener(
                new PopupMenuListener()
                {
                    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                    {
                        JComboBox combo = (JComboBox)e.getSource();

                        // Child 0 of the combo UI's accessible children is taken as its popup;
                        // other UIs are left alone.
                        Accessible child = combo.getUI().getAccessibleChild(combo, 0);

                        if(!(child instanceof JPopupMenu))
                        {
                            return;
                        }

                        JComponent popup = (JComponent)((JPopupMenu)child).getComponent(0);
                        // The popup is widened only when the combo's preferred width exceeds the
                        // column width, so long names are not cut off.
                        int requiredWidth = getColumnModel().getColumn(0).getWidth();
                        int popupWidth = combo.getPreferredSize().width;

                        if(popupWidth > requiredWidth)
                        {
                            Dimension dim = new Dimension();
                            dim.width = popupWidth;
                            dim.height = popup.getPreferredSize().height;

                            // assuming the popup does not have a horizontal scroll bar:
                            popup.setPreferredSize(dim);

                            // ensure that the popup will not be truncated:
                            popup.setMaximumSize(dim);
                        }
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                    {
                    }

                    public void popupMenuCanceled(PopupMenuEvent e)
                    {
                    }
                });
        }
    }
   
   /**
    * A combo box cell renderer for the property column
    */
   private class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer
   {
        public ComboBoxCellRenderer(Vector items)
        {
            super(items);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            // value must not be null; blank rows use "", which renders as the empty item.
            String val = value.toString();

            // see if the column is wide enough to display text - if not, set a tooltip:

            int valueLength = getFontMetrics(getFont()).stringWidth(val);
            TableColumn col = table.getColumnModel().getColumn(column);
            int arrowWidth = getComponent(0).getWidth();

            // The tooltip shows only when the text is wider than the column minus the arrow button
            // and padding; e.g. column 120, arrow 20 leaves 92 pixels.
            if(valueLength > (col.getWidth() - (arrowWidth + ARROW_BUTTON_PADDING)))
            {
                setToolTipText(val);
            }
            else
            {
                setToolTipText(null);
            }

            if (isSelected)
            {
                setForeground(table.getSelectionForeground());
                // Both branches set the background; this one calls the superclass method directly.
                super.setBackground(table.getSelectionBackground());
            }
            else
            {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            // The value must be among the items for the combo to show it; otherwise the selection
            // may stay unchanged.
            setSelectedItem(value);

            return this;
        }
   }

   /**
    * Value column cell renderer that highlights rows with invalid data.
    */
   public class ValueCellRenderer extends PredicateCellRenderer
   {
      public ValueCellRenderer(JTable table)
      {
         super(table);
      }

      /**
       * Returns the rendered component for the table's cell
       */
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column)
      {
         // invoke the super method to get default PredicateCellRenderer JPanel
         Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
   
         // Get the row object and check if its a bad row (inline errors)
         if (comp instanceof JPanel)
         {
            PBased pbased = (PBased)((TableModelAdapter)table.getModel()).getRow(row);
      
            // Rows carrying "-1030" errors are shown white on red, matching the rows
            // validateValueColumn refuses.
            if ((Array)pbased.getProperty("-1030") != null)
            {
               // Changing the appearance of all the components in the JPanel
               for (Component c : ((Container)comp).getComponents())
               {
                  c.setForeground(Color.white);
                  c.setBackground(Color.red);
               }
            }
         }
   
         return comp;
      }
   }
}
