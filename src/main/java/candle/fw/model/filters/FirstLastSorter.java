/*
 * Sorts a copy of a PBasedSequence on one property in ascending or descending order, with the
 * property id and direction read by initialize from the property set under "-4059F". execute
 * copies every source element into the target and then has the target, cast to PBasedSequence,
 * sort itself on the id using direction code 1 or 2. execute reads the direction that initialize
 * sets, so initialize is called before execute.
 */
package candle.fw.model.filters;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertySet;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.algorithms.Copying;

/**
 * A FirstLastSorter is a Filter which sorts the nodes in a container 
 * on a given property in ascending or descending sequence.  
 *
 *
 */
public class FirstLastSorter implements Filter, FactoryBased {

    /**
     * Trace unit shared by all instances; each method opens an entry on it and closes it on exit.
     */
    static Unit unit = null;

    static {
        unit = new Unit("FirstLastSorter", "candle.fw.model.filters",
                "1.2");
    }

    //
    // INSTANCE VARIABLES
    // 
    private Integer sequence;
    /**
     * Id of the property to sort on, read from "-16000"; it stays null when that key is absent.
     */
    private Object id;

    //
    // SERIALIZATION
    //

    private static final long serialVersionUID = 262144L;

    //
    // CONSTRUCTORS
    //
    public FirstLastSorter()
    {
        Function func = unit.entry(entryOf.Public, "FIrstLastSOrter()");
        func.exit();
    }

    //
    // FactoryBased INTERFACE METHOD IMPLEMENTATION
    //
    public Object initialize(MutablePBased property)
        throws InvalidObjException
    {
        Object o = null;

        Function func = unit.entry(entryOf.Public,
            "initialize(MutablePBased)");
        if (null == property)
            throw new NullPointerException();
        if (func.isTracing(classOf.Detail))
            func.print("Filter definition argument: " + property.toString());
        // When "-4059F" is missing, id and sequence keep their current values.
        if ((o = property.getProperty("-4059F")) != null) {
            PropertySet filterProperties = (PropertySet) o;
            // The direction defaults to "a"; only a leading 'a' gives ascending, so "asc" is
            // ascending while "d", "x" or any other start gives descending.
            String s = (String) filterProperties.getProperty(
                    "-2550", "a");
            this.id = filterProperties.getProperty(
                    "-16000");
            // 1 = ascending, 2 = descending
            if (s.charAt(0) == 'a')
                sequence = new Integer(1);
            else
                sequence = new Integer(2);
        }
        return func.exitFunction(this);
    }

    //
    // PUBLIC METHODS
    //

    public ForwardIterator execute(NamedValueContainer from,
        NamedValueContainer to)
        throws FailedOperationException
    {
        Function func = unit.entry(entryOf.Public,
            "execute(NamedValueContainer,NamedValueContainer)");
        if (null == from || null == to)
            throw new NullPointerException("Required argument is null");

        // Non-sequence input is skipped and to is returned as given; the sort is done on to after
        // the copy, so from keeps its own order.
        if (from instanceof PBasedSequence) {
            Copying.copy(from, to);
            ((PBasedSequence) to).sort(id, sequence.intValue());
        }
        return (ForwardIterator) func.exitFunction(to.start());
    }

    //
    // OBJECT METHODS
    //

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // Example output: class name, '@', hex hash and newline, then the id text followed by "
        // 1(Ascending)" or " 2(Descending)".
        sb.append(
            getClass().getName() + "@" + Integer.toHexString(hashCode()) +
            "\n");
        if (null != this.id)
            sb.append(this.id.toString());
        if (null != this.sequence) {
            sb.append(" ").append(this.sequence.toString());
            sb.append("(");
            if (this.sequence.intValue() == 1)
                sb.append("Ascending");
            else
                sb.append("Descending");
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * All three clone variants refuse copying by throwing CloneNotSupportedException.
     */
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public Object cloneShallow() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public Object cloneDeep() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public boolean equals(Object o)
    {
        boolean areEqual = false;
        FirstLastSorter s = null;

        if (o == this)
            areEqual = true;
        else {
            if (o instanceof FirstLastSorter)
                s = (FirstLastSorter) o;
            // Equal only when both ids are non-null and equal and both directions are non-null and
            // equal, so two unconfigured sorters with null ids are unequal even though their
            // settings match.
            if (id != null && s != null && id.equals(s.id))
                if (sequence != null && sequence.equals(s.sequence))
                    areEqual = true;
        }
        return areEqual;
    }

    public int hashCode()
    {
        return super.hashCode();
    }

}
