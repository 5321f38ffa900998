package candle.fw.pres.dialogs.workflow;

import candle.fw.pres.adapters.AbstractCellEditor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The class to provide a check box based cell editor for boolean data when
 * it is set to yes or no options
 */
class YesNoBooleanCellEditor
  extends AbstractCellEditor
{
  private YesNoBooleanCellRenderer renderer = new YesNoBooleanCellRenderer();

  public 
  YesNoBooleanCellEditor()
   {
    renderer.setHorizontalAlignment(SwingConstants.CENTER);

    // The mouse-press handler defers stopCellEditing to a later event so that the renderer's
    // selection change has been applied first.
    renderer.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
         // this gets called after editor has lost focus - but dataValue still has old value
        SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              stopCellEditing();
            }
          }
        );
      }
    });
   } // YesNoBooleanCellEditor()

  /**
   * overriden to only return in the renderers component - who else is going to
   * display the value for editing?
   */
  public 
  Component
  getTableCellEditorComponent( JTable table,
                               Object value,
                               boolean isSelected,
                               int row,
                               int column)
  {
    setRowCol(row, table.convertColumnIndexToModel(column));
    setCellEditorValue(value);
    // The renderer is given the inverse of the current value, so a click that opens the editor
    // shows the toggled state at once. The value must be a YesNoBoolean.
    return renderer.getTableCellRendererComponent(table, new YesNoBoolean(!((YesNoBoolean)value).isTrue()), true, true, row, column) ;
  } // getTableCellEditorComponent(...)

  public 
  boolean
  stopCellEditing ()
  {
    if (getCellEditorValue() instanceof SaveResultsBoolean)
    {
      // SaveResultsBoolean values are copied before being changed, so the table's original object
      // is not modified in place.
      setCellEditorValue(new SaveResultsBoolean((SaveResultsBoolean) getCellEditorValue()));
      ((SaveResultsBoolean)getCellEditorValue()).setValue(renderer.isSelected());
    }
    else
      setCellEditorValue(new YesNoBoolean(renderer.isSelected()));

    return super.stopCellEditing ();
  } // stopCellEditing(.)

  public boolean
  isTrue()
  {
    return renderer.isSelected();
  }

} // class YesNoBooleanCellEditor
