package candle.fw.pres.adapters;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * Request helpers of the views: the paging position of a view's request, and the reading of a
 * time span constraint (the expression set of one TIMESPAN predicate whose value is
 * "start,end,delta,source,aggregate,shift,vacation,hub time").
 */
public class RequestHelper
{
    static Unit unit;
    static
    {
        unit = new Unit("RequestHelper", "candle.fw.pres.adapters", "1.0");
    }

    /** The values of a constraint: the whole value first, then its eight fields. */
    static final String[] DEFAULT_VALUES = {",,0,0,0,-1,-1,0", "", "", "0", "0", "0", "-1", "-1", "0"};

    private final Adapter adapter;
    private int currentPage = 1;

    /**
     * A helper for the request of a view's context.
     */
    public RequestHelper(Adapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The request the view's context sends, or null.
     */
    public PBasedRequest getRequest()
    {
        Context context = (adapter == null) ? null : adapter.getContext();
        return (context == null) ? null : context.getModelRequest();
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Puts the request back at its first row and the view on its first page, so a reused view
     * does not continue from where an earlier request stopped.
     */
    public void resetCursorAndCurrentPage()
    {
        Function f = unit.entry(entryOf.Public, "resetCursorAndCurrentPage()");
        PBasedRequest request = getRequest();
        if (request != null)
            request.setCursor(false, false, 0, PBasedRequest.CURSOR_FORWARD);
        currentPage = 1;
        f.exit();
    }

    /**
     * The values of a time span constraint: index 0 the whole value, then start, end, delta
     * seconds, data source, aggregate, shift, vacation and hub time. Missing fields keep their
     * defaults.
     */
    public static String[] getConstraintValue(Sequence constraint)
    {
        Function f = unit.entry(entryOf.Public, "getConstraintValue(Sequence)");
        // A copy, so callers changing the returned array never change the defaults.
        String[] values = DEFAULT_VALUES.clone();
        String value = findTimeSpanValue(constraint);
        if (value != null)
        {
            values[0] = value;
            // The limit -1 keeps trailing empty fields, so "a,b,,,,,," gives eight fields, not
            // two.
            String[] fields = value.split(",", -1);
            // Only eight fields are read; more fields are ignored, fewer leave the rest at their
            // defaults.
            for (int i = 0; i < fields.length && i + 1 < values.length; i++)
            {
                // Empty start and end are taken as they are; an empty later field keeps its
                // default. "s,e,,3" gives delta "0" and source "3".
                if (fields[i].length() > 0 || i < 2)
                    values[i + 1] = fields[i];
            }
        }
        return (String[])f.exitFunction(values);
    }

    /**
     * A text for a time span constraint: " start - end" for a fixed period, or
     * " last h:mm" for the period ending now; empty without a constraint.
     */
    public static String getSpanConstraintText(Sequence constraint)
    {
        Function f = unit.entry(entryOf.Public, "getSpanConstraintText(Sequence)");
        String text = "";
        if (findTimeSpanValue(constraint) != null)
        {
            String[] values = getConstraintValue(constraint);
            // Either a start or an end makes it a fixed period.
            if (values[1].length() > 0 || values[2].length() > 0)
            {
                text = " " + values[1] + " - " + values[2];
            }
            else
            {
                int seconds = 0;
                try
                {
                    seconds = Integer.parseInt(values[3].trim());
                }
                catch (NumberFormatException e)
                {
                    seconds = 0;
                }
                // Minutes are written as a tens digit then a units digit, and seconds under a
                // minute are dropped: 5400 gives " last 1:30".
                text = " last " + (seconds / 3600) + ":" + (seconds % 3600 / 600) + (seconds % 600 / 60);
            }
        }
        return (String)f.exitFunction(text);
    }

    /**
     * Looks through an expression set, and the lists, pairs and definitions it holds, for the
     * value of its TIMESPAN predicate.
     */
    static String findTimeSpanValue(Object item)
    {
        if (item instanceof ExpressionPredicate)
        {
            ExpressionPredicate p = (ExpressionPredicate)item;
            // A predicate of another function ends this branch with null.
            return "TIMESPAN".equals(p.function()) ? p.rawValue() : null;
        }
        if (item instanceof PropertySet)
        {
            // The predicates of an expression set made by ExpressionHelper are property sets.
            PropertySet p = (PropertySet)item;
            // Here "-17016" holds the function and "-17019" the value.
            return "TIMESPAN".equals(p.getProperty("-17016")) ? (String)p.getProperty("-17019") : null;
        }
        Enumeration e = null;
        if (item instanceof Sequence)
            e = ((Sequence)item).elements();
        else if (item instanceof ExpressionDefinition)
            e = ((ExpressionDefinition)item).elements();
        else if (item instanceof Pair)
        {
            // The first part of a pair is searched before the second.
            String v = findTimeSpanValue(((Pair)item).first);
            return (v != null) ? v : findTimeSpanValue(((Pair)item).second);
        }
        // Items of any other type give null; the first TIMESPAN value found in element order is
        // returned.
        while (e != null && e.hasMoreElements())
        {
            String v = findTimeSpanValue(e.nextElement());
            if (v != null)
                return v;
        }
        return null;
    }
}
