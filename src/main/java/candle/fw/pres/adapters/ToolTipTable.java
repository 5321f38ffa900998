package candle.fw.pres.adapters;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The table of a table view: a cell's tooltip is its whole text when the cell is too narrow to
 * show it, and whether a cell may be edited is asked of the view.
 */
public class ToolTipTable extends JTable
{
    private TableAdapter adapter;

    public ToolTipTable()
    {
        super();
    }

    public void setAdapter(TableAdapter adapter)
    {
        this.adapter = adapter;
    }

    public TableAdapter getAdapter()
    {
        return adapter;
    }

    public boolean isCellEditable(int row, int column)
    {
        // Without a view, JTable's own rule decides.
        return (adapter != null) ? adapter.isCellEditable(row, column) : super.isCellEditable(row, column);
    }

    public String getToolTipText(MouseEvent event)
    {
        Point p = event.getPoint();
        int row = rowAtPoint(p);
        int col = columnAtPoint(p);
        // Outside any cell, JTable's tooltip is used.
        if (row < 0 || col < 0)
            return super.getToolTipText(event);
        TableCellRenderer renderer = getCellRenderer(row, col);
        Component c = prepareRenderer(renderer, row, col);
        // A tooltip set by the renderer wins over the clipped-text tooltip.
        if (c instanceof javax.swing.JComponent && ((javax.swing.JComponent)c).getToolTipText() != null)
            return ((javax.swing.JComponent)c).getToolTipText();
        if (c instanceof JLabel)
        {
            String text = ((JLabel)c).getText();
            Rectangle cell = getCellRect(row, col, false);
            // The text is clipped when its preferred width exceeds the cell. Example: a preferred
            // width of 120 in an 80-pixel cell gives the whole text as the tip; empty text gives
            // none.
            if (text != null && text.length() > 0 && c.getPreferredSize().width > cell.width)
                return text;
        }
        // Null means no tooltip is shown.
        return null;
    }
}
