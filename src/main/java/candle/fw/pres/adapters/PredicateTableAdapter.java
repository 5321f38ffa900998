package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.kjr.util.Threshold;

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
        return super.isSituation() || getModel() != null && getModel().getProperty("-1001") != null;
    }
}
