package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.SituationFormula;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;

/**
 * The condition table of a situation or query: its columns are attributes of one attribute
 * group, its model keeps the situation ("-1001"), and a situation's conditions lead to the
 * state (threshold) the situation raises.
 */
public class PredicateTableAdapter extends BasicEditTableAdapter
{
    private Threshold sitState;

    public PredicateTableAdapter()
    {
        super();
    }

    /**
     * A situation given as the model (one with a formula, "-17007a") is shown as its condition
     * table, which keeps the situation ("-1001"); the table is shown at once.
     */
    public void setModel(PBasedModel model)
    {
        // A PBasedTable is taken to be a condition table already and is set unchanged, even with a
        // formula.
        boolean situation = model != null && !(model instanceof PBasedTable) && model.getProperty("-17007a") != null;
        super.setModel(situation ? conditionsOf(model) : model);
        if (situation)
            updateComponentFromModel();
    }

    /**
     * The condition table of a situation: a column an attribute of its formula, a row a
     * disjunct, a cell the disjunct's predicate on the column's attribute ("" for none); a
     * second predicate on an attribute in a row gets a column of its own.
     */
    static PBasedTable conditionsOf(PBasedModel sit)
    {
        SituationFormula sf = new SituationFormula((String)sit.getProperty("-1020"), (String)sit.getProperty("-17007a"));
        // A formula that does not compile gives a table with no columns and no rows.
        Array disjuncts = sf.compileFormula() ? sf.formLogicArray() : new Array();
        Array columns = new Array();
        Array rows = new Array();
        for (int r = 0; r < disjuncts.size(); r++)
        {
            // A row starts with one "" per column known so far; columns added by later rows are
            // padded in below.
            Array row = new Array(columns.size(), "");
            Array nodes = (Array)disjuncts.at(r);
            for (int n = 0; n < nodes.size(); n++)
            {
                ExpressionPredicate p = (ExpressionPredicate)((ExpressionGraphNode)nodes.at(n)).target();
                int c = 0;
                // A predicate goes to the first column of its attribute ("-1020") still empty in
                // this row. With two predicates on attribute A in one row, the first takes A's
                // column and the second a new A column.
                while (c < columns.size() && !(p.id().equals(((Attribute)columns.at(c)).getProperty("-1020")) && "".equals(row.at(c))))
                    c++;
                if (c == columns.size())
                {
                    Attribute a = ExpressionHelper.getAttribute(p.id());
                    // A predicate whose attribute cannot be found is dropped from the row.
                    if (a == null)
                        continue;
                    columns.add(a);
                    // The row grows with the columns, so index c is valid for the put below.
                    row.add("");
                }
                row.put(c, p);
            }
            rows.add(row);
        }
        PBasedTable table = new PBasedTable(columns);
        for (int r = 0; r < rows.size(); r++)
        {
            Array row = (Array)rows.at(r);
            // Rows built before later columns were added are padded with "" to the full width.
            while (row.size() < columns.size())
                row.add("");
            table.addRow(row);
        }
        // Kept so getGroupConstraint and isSituation can find the situation from the model.
        table.putProperty("-1001", sit);
        return table;
    }

    /** The state the situation raises when its conditions hold. */
    public void setSitState(Threshold state)
    {
        sitState = state;
    }

    public Threshold getSitState()
    {
        return sitState;
    }

    /**
     * The attribute group of the conditions: the situation's own ("-17028"), else the table of
     * the first attribute column.
     */
    public String getGroupConstraint()
    {
        PBasedModel model = getModel();
        Object sit = (model == null) ? null : model.getProperty("-1001");
        if (sit instanceof PBased && ((PBased)sit).getProperty("-17028") != null)
            return (String)((PBased)sit).getProperty("-17028");
        if (model instanceof PBasedTable)
        {
            PBasedTable t = (PBasedTable)model;
            // The first column that is an attribute decides; with none the result is null.
            for (int i = 0; i < t.getColumnCount(); i++)
            {
                if (t.getColumn(i) instanceof Attribute)
                    return (String)((Attribute)t.getColumn(i)).getProperty("-16000");
            }
        }
        return null;
    }

    public boolean isSituation()
    {
        // Also true when the model keeps a situation, whatever the base class says.
        return super.isSituation() || getModel() != null && getModel().getProperty("-1001") != null;
    }
}
