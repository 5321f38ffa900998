package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.util.ExpressionPredicate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the cells of predicate tables: a predicate as its operator (in the operator font) and
 * its value, on a panel; other values as text; a Boolean as a check box and a row header
 * button as itself. Rows alternate their background in bands; subclasses choose the band.
 */
public class PredicateCellRenderer extends DefaultTableCellRenderer
{
    public static Font textFont = new Font("Dialog", Font.PLAIN, 12);
    public static Font textFontBold = new Font("Dialog", Font.BOLD, 12);
    public static Font operatorFont = new Font("Monospaced", Font.BOLD, 12);

    /** Background of every other band of rows. */
    static final Color BAND = new Color(0xEE, 0xF2, 0xF8);

    private JTable table;
    private Attribute formatter;
    private final JPanel predicatePanel = new JPanel(new BorderLayout(4, 0));
    private final JLabel operatorLabel = new JLabel();
    private final JLabel valueLabel = new JLabel();
    private final JCheckBox check = new JCheckBox();

    public PredicateCellRenderer()
    {
        super();
        predicatePanel.add(operatorLabel, BorderLayout.WEST);
        predicatePanel.add(valueLabel, BorderLayout.CENTER);
        predicatePanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        operatorLabel.setFont(operatorFont);
        check.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public PredicateCellRenderer(JTable table)
    {
        this();
        this.table = table;
    }

    /** The attribute whose format shows plain values. */
    public void setFormatter(Attribute attribute)
    {
        formatter = attribute;
    }

    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        // Called with no table, the table given to the constructor is used; both may be null.
        JTable owner = (t != null) ? t : table;
        // The model index is handed on so a subclass choosing colours by column is unaffected by
        // columns the user moved.
        int modelColumn = (owner == null) ? column : owner.convertColumnIndexToModel(column);
        if (value instanceof TableAdapter.TableRowHeader)
        {
            // A row header is its own button and is shown unchanged.
            return (Component)value;
        }
        if (value instanceof Boolean)
        {
            check.setSelected(((Boolean)value).booleanValue());
            // The label is rendered with "" only to get the selection and band colours, which the
            // check box then copies; focus is passed as false.
            JLabel band = (JLabel)super.getTableCellRendererComponent(owner, "", isSelected, false, row, column);
            setDefaultCellFontAndColors(owner, value, band, row, modelColumn);
            check.setBackground(band.getBackground());
            return check;
        }
        if (value instanceof ExpressionPredicate)
        {
            ExpressionPredicate p = (ExpressionPredicate)value;
            JLabel band = (JLabel)super.getTableCellRendererComponent(owner, "", isSelected, hasFocus, row, column);
            setDefaultCellFontAndColors(owner, value, band, row, modelColumn);
            String fn = p.function();
            // The function goes before the operator unless it is empty or "VALUE": function F with
            // operator op reads "F op".
            operatorLabel.setText((fn != null && fn.length() > 0 && !"VALUE".equals(fn) ? fn + " " : "") + p.oper());
            String shown = p.getDisplayValue();
            // A null or empty display value falls back to the raw value.
            valueLabel.setText(shown != null && shown.length() > 0 ? shown : p.rawValue());
            valueLabel.setFont(band.getFont());
            // The panel and its labels are not the renderer label, so they copy its colours
            // themselves.
            for (Component c : new Component[] {predicatePanel, operatorLabel, valueLabel})
            {
                c.setBackground(band.getBackground());
                c.setForeground(band.getForeground());
            }
            predicatePanel.setOpaque(true);
            // The panel takes the border Swing chose for the cell, so the focus border still
            // shows.
            predicatePanel.setBorder(band.getBorder());
            predicatePanel.setToolTipText(p.formSQL());
            return predicatePanel;
        }
        Object shown = value;
        // Null and "" are not formatted; a value the attribute cannot format is shown as it is.
        if (formatter != null && value != null && !"".equals(value))
        {
            try
            {
                shown = formatter.format(value, false);
            }
            catch (Exception e)
            {
                shown = value;
            }
        }
        super.getTableCellRendererComponent(owner, shown, isSelected, hasFocus, row, column);
        // The colours get the value, not the formatted text.
        setDefaultCellFontAndColors(owner, value, this, row, modelColumn);
        return this;
    }

    /**
     * Sets the font and colours of a cell: the text font, and the background of the band of
     * the row (row here may be the index of a group of rows) unless the cell is selected.
     */
    protected void setDefaultCellFontAndColors(JTable t, Object value, JLabel c, int row, int modelColumn)
    {
        c.setFont(textFont);
        // A selected row keeps the colours set by the default renderer, but only where row
        // selection is allowed; otherwise it is banded like the rest.
        boolean selected = t != null && t.isRowSelected(row) && t.getRowSelectionAllowed();
        if (!selected)
        {
            Color base = (t != null) ? t.getBackground() : Color.white;
            // Odd rows take the band: rows 0, 2, 4 show the table background, rows 1, 3, 5 BAND.
            c.setBackground((row % 2 == 1) ? BAND : base);
            c.setForeground((t != null) ? t.getForeground() : Color.black);
        }
        // Opaque, or the background set here would not be painted.
        c.setOpaque(true);
    }
}
