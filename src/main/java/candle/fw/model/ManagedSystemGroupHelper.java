package candle.fw.model;

import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

/**
 * The model helper of the managed system groups, named by the object type data (MODEL_HELPER of
 * the type's GROUPABLE_OBJECT and of its pages); ObjectGroupManager finds its members by
 * reflection. A group's members are the names of its managed systems.
 */
public class ManagedSystemGroupHelper
{
    static Unit unit;
    static
    {
        unit = new Unit("ManagedSystemGroupHelper", "candle.fw.model", "1.0");
    }

    /** The properties a managed system group has beyond the generic ones: read, added and saved with it. */
    public static String[] specificProperties = { "MEMBERS" };

    /**
     * Adds the managed systems known to the hub to the container, the model of the objects a
     * group can hold: each as its value of conversionKey (its name, "-1020").
     */
    public static void addObjectsForType(OrderedModel namesArray, String conversionKey, String groupType,
        Boolean excludeEmpty, Object container, PBasedModel parent)
    {
        Function f = unit.entry(entryOf.Public, "addObjectsForType(OrderedModel,String,String,Boolean,Object,PBasedModel)");
        // A null result, or a NODELIST that is not a Sequence, adds nothing.
        PBased all = ManagedSystemListHelper.GetManagedSystemLists("-16602", null);
        Object nodes = all == null ? null : all.getProperty("NODELIST");
        for (int i = 0; nodes instanceof Sequence && i < ((Sequence) nodes).size(); i++)
            ((OrderedModel) container).add(((PBased) ((Sequence) nodes).at(i)).getProperty(conversionKey));
        f.exit();
    }
}
