package candle.fw.pres.dialogs.workflow;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a yes/no cell ({@link YesNoBoolean}) as a check box, checked for yes; the editor uses
 * it as its component too.
 */
class YesNoBooleanCellRenderer extends JCheckBox implements TableCellRenderer
{
    public YesNoBooleanCellRenderer()
    {
        setBorderPainted(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // Any value but a YesNoBoolean, null among them, shows unchecked.
        setSelected(value instanceof YesNoBoolean && ((YesNoBoolean) value).isTrue());
        // A cell that can't be edited shows greyed out.
        setEnabled(table.isCellEditable(row, column));
        return this;
    }
}
