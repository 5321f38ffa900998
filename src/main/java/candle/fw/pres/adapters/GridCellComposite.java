package candle.fw.pres.adapters;

import candle.fw.util.ExpressionPredicate;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A condition table with its expression pane: the pane above the table shows the whole
 * predicate of the cell last clicked, which a narrow cell may cut. Several tables may share one
 * pane (the pane field may be replaced and the composite added as mouse listener of other
 * tables).
 */
public class GridCellComposite extends JPanel implements MouseListener
{
    /** The pane that shows the expression of the cell clicked. */
    public JPanel expPane;

    private TableAdapter adapter;
    private JScrollPane scrollPane;
    private final JLabel expression = new JLabel(" ");

    /**
     * @param adapter the view whose table is shown
     * @param rowHeader a component kept at the left of the rows, or null
     * @param font the font of the expression
     * @param wrap true to let a long expression wrap on several lines
     */
    public GridCellComposite(TableAdapter adapter, JComponent rowHeader, Font font, boolean wrap)
    {
        super(new BorderLayout());
        this.adapter = adapter;
        expression.setFont(font);
        expression.putClientProperty("wrap", Boolean.valueOf(wrap));
        expPane = new JPanel(new BorderLayout());
        expPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        expPane.add(expression, BorderLayout.CENTER);
        scrollPane = new JScrollPane(adapter.getTableComponent());
        if (rowHeader != null)
            scrollPane.setRowHeaderView(rowHeader);
        add(expPane, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        adapter.getTableComponent().addMouseListener(this);
    }

    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /** Clears the expression shown and the selection of the table. */
    public void reset()
    {
        setExpression(null);
        if (adapter != null)
            adapter.getTableComponent().clearSelection();
    }

    private void setExpression(String text)
    {
        boolean wrap = Boolean.TRUE.equals(expression.getClientProperty("wrap"));
        String shown = (text == null || text.length() == 0) ? " " : text;
        expression.setText(wrap && text != null ? "<html>" + shown.replace("&", "&amp;").replace("<", "&lt;") + "</html>" : shown);
        // the pane may be shared with another composite
        if (expPane != null && expression.getParent() != expPane)
        {
            expPane.removeAll();
            expPane.add(expression, BorderLayout.CENTER);
            expPane.revalidate();
        }
    }

    /** Shows the predicate of the cell clicked. */
    public void mouseClicked(MouseEvent e)
    {
        if (!(e.getComponent() instanceof JTable))
            return;
        JTable t = (JTable)e.getComponent();
        int row = t.rowAtPoint(e.getPoint());
        int col = t.columnAtPoint(e.getPoint());
        if (row < 0 || col < 0)
            return;
        Object v = t.getValueAt(row, col);
        if (v instanceof ExpressionPredicate)
            setExpression(((ExpressionPredicate)v).formSQL());
        else
            setExpression(v == null ? null : v.toString());
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void cleanup()
    {
        if (adapter != null)
            adapter.getTableComponent().removeMouseListener(this);
        adapter = null;
        removeAll();
        expPane = null;
        scrollPane = null;
    }
}
