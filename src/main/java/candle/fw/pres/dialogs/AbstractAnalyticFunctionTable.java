/*
 * A JTable base class whose cells can each carry their own editor and renderer, looked up from a
 * per-row, per-column list of pairs, with the table's defaults used wherever no pair is set. Both
 * getCellRenderer and getCellEditor go through getEditorRendererPair, taking the pair's first
 * element as the renderer and its second as the editor. Its inner classes use one Swing component
 * for both editing and painting a cell: numeric analytic arguments, text, combo boxes and check
 * boxes. cleanup releases a TableModelAdapter model.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Analytics;
import candle.fw.pres.adapters.AbstractCellEditor;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.kjr.swing.NumericTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public abstract class AbstractAnalyticFunctionTable extends JTable {

   public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    /**
     * The height is row 0's height times the count; for example, rows 16 pixels high and numRows 5
     * give an 80-pixel-high viewport, with the width kept as it was.
     */
    public void setVisibleRowCount(int numRows) {
        // This version requires that row heights be uniform. I.e., they
        // don't vary across the table.
        setPreferredScrollableViewportSize(new Dimension(
            getPreferredScrollableViewportSize().width, getRowHeight(0)*numRows));
    }
   
    public void cleanup() {
       Function handle = unit.entry(entryOf.Public,"EstablishBaselineTable()");
       TableModel model = getModel();
       // Only a TableModelAdapter model is cleaned up; any other model is left alone.
       if(model instanceof TableModelAdapter) {
          TableModelAdapter tableModel = (TableModelAdapter)model;
          tableModel.cleanup();
       }
       handle.exit();
    }

   public TableCellRenderer getCellRenderer(int row, int column) {
      // Uses the cell's own editor/renderer pair if there is one,
      // otherwise defers to the base method.
      TableCellRenderer renderer = null;
      // Negative indexes skip the lookup and go straight to the base method.
      if ( row >= 0 && column >= 0 ) {
          Pair er = getEditorRendererPair(row, column);
          renderer = er != null ? (TableCellRenderer)er.first : null;
      }
      if ( renderer == null ) {
          renderer = super.getCellRenderer(row, column);
      }
      return renderer;
    }

    public TableCellEditor getCellEditor(int row, int column) {
      // Uses the cell's own editor/renderer pair if there is one,
      // otherwise defers to the base method.
      TableCellEditor editor = null;
      if ( row >= 0 && column >= 0 ) {
          Pair er = getEditorRendererPair(row, column);
          editor = er != null ? (TableCellEditor)er.second : null;
      }
      if ( editor == null ) {
          editor = super.getCellEditor(row, column);
      }
      return editor;
    }

    /**
     * Returns null when the list is null, when the row is outside the list, or when that row's
     * column list is null or too short. With a row list of three pairs, for example, column 3
     * returns null and the cell falls back to the table's default.
     */
    protected Pair getEditorRendererPair(int row, int column) {
      Pair pair = null;
      // The list must be non-null, have the row slot, and have the column slot.
      if ( editorRendererList != null && 0 <= row && row < editorRendererList.size() ) {
         Vector columnList = editorRendererList.elementAt(row);
         if ( columnList != null && 0 <= column && column < columnList.size() ) {
            pair = (Pair)columnList.elementAt(column);
         }
      }
      return pair;
   }

   /**
    * Edits an analytic argument in a NumericTextField bounded by the argument's minimum and
    * maximum, and paints it as a JLabel whose text adds an operator or sign prefix and the units.
    */
   public class ArgumentEditorRenderer extends DefaultCellEditor implements TableCellRenderer {
      JLabel renderer;
      Analytics.Argument arg;
      Object value=null;
      StringBuffer sb;

      public ArgumentEditorRenderer(Analytics.Argument argument) {
         // The argument's default, minimum and maximum values seed the field.
         super(new NumericTextField(
            Integer.valueOf(argument.getDefaultValue()),
            Integer.valueOf(argument.getMinValue()), Integer.valueOf(argument.getMaxValue()) ) );
         arg = argument;
         renderer = new JLabel();
         sb = new StringBuffer();
      }
      
      public Analytics.Argument getArgument() {
         return arg;
      }
   
      public void defaultValue() {
         if(arg != null) {
            String str = Integer.toString(arg.getDefaultValue());
            JTextField field = (JTextField)getComponent();
            field.setText(str);
            // The field text and the cached label value are both reset to the default, so the
            // editor and the rendered text agree.
            setValue(Integer.valueOf(arg.getDefaultValue()));
         }
      }
   
      /**
       * The label is rebuilt only for a non-null String or Number that differs from the cached
       * value; otherwise the label keeps its last text.
       */
      public void setValue(Object newValue) {
         if(newValue != null && !newValue.equals(value)) {
            if (newValue instanceof String || newValue instanceof Number) {
               value = newValue;
               // The buffer is reused, so it is emptied before each rebuild.
               sb.delete(0, sb.length());
               String opstr = arg.getOperatorString();
               if ((opstr != null) && (opstr.length() > 0)) {
                  if (newValue instanceof String || newValue instanceof Number)
                  {
                     // The prefix depends on the integer value: zero gets the operator string,
                     // positive gets "+", and a negative or unparseable value gets no prefix. For
                     // example, with an operator string and units "s", 5 becomes "+ 5 s" and -3
                     // becomes "-3 s".
                     int sign = -1;
                     if (value instanceof String) {
                        try {
                           sign = Integer.parseInt((String)value);
                        } catch (NumberFormatException nfe) {
                           sign = -1;
                        }
                     } else if (value instanceof Number) {
                        sign = ((Number)value).intValue();
                     }
                     if (sign >= 0) {
                        if (sign == 0) {
                           sb.append(opstr).append(" ");
                        } else if (sign > 0) {
                           sb.append("+").append(" ");
                        }
                     }
                  } else {
                     sb.append(opstr).append(" ");
                  }
               }
               sb.append(value);
               String units = arg.getUnits();
               if (units != null) {
                  sb.append(" ").append(units);
               }
               renderer.setText(sb.toString());
            }
         }
      }
   
      /**
       * One label serves every cell, so its text is simply whatever setValue last built.
       */
      public Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus, int row, int column) {
         setValue(value);
         // This is called whenever the table gets repainted. So it is
         // important that there not be a lot of system resource consumption
         // here.
         return renderer;
      }
   
      /**
       * Invoked when editing is finished. Editing is only stopped
       * when the field holds a valid integer.
       * @see javax.swing.CellEditor#stopCellEditing
       */
      public boolean stopCellEditing() {
         // Returning false leaves the cell in edit mode until the text is a valid integer.
         NumericTextField field = (NumericTextField)getComponent();
         if ( ! field.isValidInteger() ) {
            return false;
         }
         return super.stopCellEditing();
      }
   }

   /**
    * Paints and edits with the same JTextField, so the value must be a String or null, or the cast
    * fails.
    */
   class TextFieldEditorRenderer extends DefaultCellEditor implements TableCellRenderer {

      public TextFieldEditorRenderer(String str) {
         super(new JTextField(str));
      }

      public Component getTableCellRendererComponent(JTable table,
         Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         Component component = getComponent();
         JTextField field = (JTextField)component;
         field.setText((String)value);
         // Colors follow the table's selection colors so the field matches the row highlight.
         component.setForeground(isSelected ? table.getSelectionForeground()
            : table.getForeground());
         component.setBackground(isSelected ? table.getSelectionBackground()
            : table.getBackground());
         return component;
      }
   }

   /**
    * A combo-box editor/renderer.
    */
   class ComboBoxEditorRenderer extends DefaultCellEditor implements TableCellRenderer {
      
      public ComboBoxEditorRenderer() { super(new JComboBox()); }

      public ComboBoxEditorRenderer(ComboBoxModel model) { super(new JComboBox(model)); }

      public ComboBoxEditorRenderer(Object[] list) { super(new JComboBox(list)); }

      public ComboBoxEditorRenderer(Vector<?> list) { super(new JComboBox(list)); }

      /**
       * Painting sets the selection on the same combo box used for editing, so the editor opens on
       * the cell's current item.
       */
      public Component getTableCellRendererComponent(JTable table,
         Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         JComboBox component = (JComboBox)getComponent();
         // Do the following so that the original selected item is also loaded.
         component.setSelectedItem(value);
         component.setForeground(isSelected ? table.getSelectionForeground()
            : table.getForeground());
         component.setBackground(isSelected ? table.getSelectionBackground()
            : table.getBackground());
         return component;
      }

      public Object getSelectedItem() {
         return ((JComboBox)getComponent()).getSelectedItem();
      }

      public int getSelectedIndex() {
         return ((JComboBox)getComponent()).getSelectedIndex();
      }

      public void setSelectedIndex(int index) {
         ((JComboBox)getComponent()).setSelectedIndex(index);
      }

      public void setSelectedItem(Object obj) {
         ((JComboBox)getComponent()).setSelectedItem(obj);
      }
   }

   /**
    * Paints and edits with one centered JCheckBox.
    */
   public class CheckBoxEditorRenderer extends DefaultCellEditor implements TableCellRenderer {

      public CheckBoxEditorRenderer() {
         super(new JCheckBox());
         JCheckBox cb = (JCheckBox)getComponent();
         cb.setHorizontalAlignment(JCheckBox.CENTER);
      }

      public Component getTableCellRendererComponent(JTable table,
         Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         JCheckBox component = (JCheckBox)getComponent();
         // A value that is not a Boolean leaves the box as the last cell painted it.
         if ( value instanceof Boolean ) {
            component.setSelected(((Boolean)value).booleanValue());
         }
         component.setForeground(isSelected ? table.getSelectionForeground()
            : table.getForeground());
         component.setBackground(isSelected ? table.getSelectionBackground()
            : table.getBackground());
         return component;
      }
   }

   /**
    * Hands back the same wrapped component for every cell, after passing the cell's value to
    * setCellEditorValue.
    */
   class CellEditor extends AbstractCellEditor {
      protected JComponent comp = null;

      public CellEditor(JComponent component) {
         comp = component;
      }

      public Component getTableCellEditorComponent(JTable table,
         Object value, boolean isSelected, int row, int column) {
         setCellEditorValue(value);
         return comp;
      }
   }


//#begin constants
//
   private static Unit unit = new Unit("AbstractAnalyticFunctionTable", "candle.fw.pres.dialogs", "1.1");

   protected final static int ELBOW_ROOM = 4;
   protected int defaultVisibleRowCount = 5;
   protected String tableName = null;
   protected String[] columnNames = null;
   
//
//#end constants
//

   /**
    * Per-row lists of editor/renderer pairs, indexed by column.
    * A <code>null</code> row list or entry means the table's default
    * editor/renderer is used for that cell.
    */
   protected Vector<Vector<Pair>> editorRendererList=null;

}
