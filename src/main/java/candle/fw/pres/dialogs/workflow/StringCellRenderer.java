/*
 * Shows policy table cells in one reusable text field, putting a Latin1DocumentFilter on every
 * column except the description column, which gets no filter.
 */
package candle.fw.pres.dialogs.workflow;

import candle.kjr.util.Latin1DocumentFilter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AbstractDocument;

class StringCellRenderer extends JTextField implements TableCellRenderer
{

  public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
  {
    setText( value.toString());

    int i = ((PolicyDetailsTableModel) table.getModel()).getDescIndex();
    if ( column != i)
    {
      ((AbstractDocument)getDocument()).setDocumentFilter( new Latin1DocumentFilter());
    }
    else
    {
      // the description column takes any characters
      ((AbstractDocument)getDocument()).setDocumentFilter( null);
    }
    // The same field is returned for every cell, so the editor reads the typed text back from it
    // when editing stops.
    return this;
  }

}
