package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Edits a predicate cell with a PredicateCellComposite for the column's attribute. The value
 * given back is the predicate entered, or "" when the cell is left empty; an entry that is not
 * a valid operator and value for the attribute does not stop the editing.
 */
public class PredicateCellEditor extends AbstractCellEditor
{
    static Unit unit;
    static
    {
        unit = new Unit("PredicateCellEditor", "candle.fw.pres.adapters", "1.0");
    }

    private final BasicEditTableAdapter adapter;
    private final JTable table;
    private final Attribute attribute;
    private final boolean situation;
    private final boolean query;
    private boolean allowDBCS = false;
    private PredicateCellComposite composite;

    /**
     * @param adapter the editing view, or null outside a view
     * @param table the table edited
     * @param attribute the attribute of the column
     * @param situation true when editing the conditions of a situation
     * @param query true when editing the conditions of a query
     */
    public PredicateCellEditor(BasicEditTableAdapter adapter, JTable table, Attribute attribute,
        boolean situation, boolean query)
    {
        this.adapter = adapter;
        this.table = table;
        this.attribute = attribute;
        this.situation = situation;
        this.query = query;
        // A single click on a predicate cell starts the editing.
        setClickCountToStart(1);
    }

    /** Lets the value take characters outside Latin-1. */
    public void setAllowDBCS(boolean allow)
    {
        allowDBCS = allow;
        if (composite != null)
            composite.setAllowDBCS(allow);
    }

    public boolean isSituation()
    {
        return situation;
    }

    public boolean isQuery()
    {
        return query;
    }

    public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column)
    {
        Function f = unit.entry(entryOf.Public, "getTableCellEditorComponent(JTable,Object,boolean,int,int)");
        setRowCol(row, column);
        // A new composite for each edit, so the entry of an earlier cell never carries over; the
        // DBCS setting in force is given to it here.
        composite = new PredicateCellComposite(attribute, allowDBCS);
        composite.setPredicate(value);
        // Kept as the value to give back while there is no composite.
        _value = value;
        if (adapter != null && attribute != null)
            adapter.fireAttributeListener(attribute, 0);
        return (Component)f.exitFunction(composite);
    }

    public Object getCellEditorValue()
    {
        if (composite != null)
            _value = composite.getPredicate();
        return _value;
    }

    /**
     * Ends the editing when the entry is valid; an invalid entry keeps the editor open.
     */
    public boolean stopCellEditing()
    {
        Function f = unit.entry(entryOf.Public, "stopCellEditing()");
        // With no composite there is nothing to check, so the editing always stops.
        boolean ok = composite == null || composite.validateEntry();
        if (ok)
        {
            // Reads the entry into _value before listeners are told, so a listener asking for the
            // value gets the predicate entered.
            getCellEditorValue();
            _fireEditingStopped();
        }
        return f.exitFunction(ok);
    }

    public void cancelCellEditing()
    {
        // Cancelling does not check the entry.
        _fireEditingCanceled();
    }
}
