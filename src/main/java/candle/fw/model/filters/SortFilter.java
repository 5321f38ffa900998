/*
 * Sorts a copy of a PBasedSequence on one property, ordered either by a fixed direction code or by
 * a caller-supplied BinaryPredicate. Settings come from a constructor, from initialize reading a
 * three-slot Array under "-4058", or from the persistence and codec import methods, which rebuild
 * that same Array and pass it to initialize. The export methods write id, predicate and sequence
 * under plain names that those import methods read back. In execute a set sequence code takes
 * precedence over a predicate, and with neither the copy stays unsorted.
 */
package candle.fw.model.filters;

import candle.fw.model.CodecSerializable;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertySet;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.fw.util.StateAsPBasedHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.algorithms.Copying;

/**
 * A SortFilter is a Filter which sorts nodes in a container 
 * on a given property using 2 different schemes, a predefined
 * sort sequence, or a generic comparison predicate.  
 *
 *
 */

public class SortFilter implements Filter, FactoryBased, StateAsPBasedHandler, CodecSerializable {

    static Unit unit = null;

    static {
        unit = new Unit("SortFilter", "candle.fw.model.filters",
                "1.4");
    }

    //
    // INSTANCE VARIABLES
    // 
    private static final int ID = 0;
    /**
     * Slot positions in the "-4058" Array are ID at 0, PREDICATE at 1 and SEQUENCE at 2;
     * restoreStateFromPBased and importSerializedData add their entries in this same order.
     */
    private static final int PREDICATE = 1;
    private static final int SEQUENCE = 2;
    private Object id;
    /**
     * Each argument constructor sets exactly one of sequence and predicate and leaves the other
     * null.
     */
    private Integer sequence;
    private BinaryPredicate predicate;

    //
    // SERIALIZATION
    //

    private static final long serialVersionUID = 262144L;

    //
    // CONSTRUCTORS
    //
    public SortFilter(Object id, BinaryPredicate predicate)
    {
        Function func = unit.entry(entryOf.Public,
            "SortFilter(Object, BinaryPredicate)");
        // Both the id and the predicate are required.
        if (null == id || null == predicate)
            throw new NullPointerException();
        this.id = id;
        this.predicate = predicate;
        this.sequence = null;
        func.exit();
    }

    public SortFilter(Object id, int sequence)
    {
        Function func = unit.entry(entryOf.Public,
            "SortFilter(Object, int)");
        if (null == id)
            throw new NullPointerException();
        this.id = id;
        this.predicate = null;
        // Boxed into an Integer; execute, equals and toString treat a null sequence as no fixed
        // order and fall back to the predicate.
        this.sequence = new Integer(sequence);
        func.exit();
    }

    /**
     * Leaves every field null, so until initialize or an import sets them execute copies without
     * sorting.
     */
    public SortFilter()
    {
        Function func = unit.entry(entryOf.Public, "SortFilter()");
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
        // The Array is read at positions 0, 1 and 2: the id, a BinaryPredicate or null, and an
        // Integer or null; the casts throw on other types. A missing "-4058" keeps the current
        // settings.
        if ((o = property.getProperty("-4058")) != null) {
            Array a = (Array) o;
            this.id = a.at(ID);
            this.predicate = (BinaryPredicate) (a.at(PREDICATE));
            this.sequence = (Integer) (a.at(SEQUENCE));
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

        // Non-sequence input is skipped and to is returned unchanged.
        if (from instanceof PBasedSequence) {
            Copying.copy(from, to);
            // The sequence is checked first, so when both are set, for example after an import
            // carrying both, the predicate is ignored.
            if (null != this.sequence)
                ((PBasedSequence) to).sort(id, sequence.intValue());
            else if (null != this.predicate)
                ((PBasedSequence) to).sort(id, predicate);
        }
        return (ForwardIterator) func.exitFunction(to.start());
    }

    //
    // OBJECT METHODS
    //

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(
            getClass().getName() + "@" + Integer.toHexString(hashCode()) +
            "\n");
        if (null != this.id)
            sb.append(this.id.toString());
        if (null != this.predicate)
            sb.append(" ").append(this.predicate.toString());
        // Appends " n(Ascending)" only when the code equals PBasedSequence.ASCENDING; any other
        // code, such as 2, prints as Descending.
        if (null != this.sequence) {
            sb.append(" ").append(this.sequence.toString());
            sb.append("(");
            // 1 = ascending
            if (this.sequence.intValue() == PBasedSequence.ASCENDING)
                sb.append("Ascending");
            else
                sb.append("Descending");
            sb.append(")");
        }
        return sb.toString();
    }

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
        SortFilter s = null;

        if (o instanceof SortFilter)
            s = (SortFilter) o;
        // Ids must be non-null and equal; a sequence-based filter then compares its code with the
        // other's getSequence(), which yields 0 when the other has none, while a predicate-based
        // filter compares predicates with equals.
        if (null != this.id && null != s && this.id.equals(s.getId())) {
            if (this.sequence != null) {
                if (this.sequence.intValue() == s.getSequence())
                    areEqual = true;
            } else if (this.predicate != null && this.predicate.equals(
                s.getPredicate()))
                areEqual = true;
        }
        return areEqual;
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    public Object getId()
    {
        return id;
    }

    public int getSequence()
    {
        // Returns 0 when no sequence code is set.
        int ret = 0;
        if (sequence != null)
            ret = sequence.intValue();
        return ret;
    }

    public BinaryPredicate getPredicate()
    {
        return predicate;
    }

    /**
     * StateAsPBasedHandler interface method.   Used to retrieve MutablePBased
     * object tree that represents persisted state.
     * @return MutablePBased object tree that represents persisted state.
     */
    public MutablePBased exportPersistedStateAsPBased()
    {
        PropertySet state = new PropertySet();

        // The id is always written, even when null; predicate and sequence are written only when
        // set, so the state omits the unused one.
        state.putProperty("ID", id);

        if (null != predicate)
            state.putProperty("PREDICATE", predicate);
        if (null != sequence)
            state.putProperty("SEQUENCE", sequence);

        return state;
    }

    /**
     * StateAsPBasedHandler interface method.   Used to reconstitute from a PBased
     * object tree that represents persisted state.
     * @param state object tree that represents persisted state.
     * @exception Exception if a condition occurs whereby object cannot be properly
     * reconstituted from the specified state.
     */
    public void restoreStateFromPBased(MutablePBased state)
        throws Exception
    {
        PropertySet filter = new PropertySet();
        Array a = new Array();

        // The add order must match the ID, PREDICATE, SEQUENCE slot constants; an absent entry
        // becomes a null placeholder so later slots keep their positions.
        a.add(state.getProperty("ID"));
        a.add(state.containsProperty("PREDICATE")
            ? state.getProperty("PREDICATE") : null);
        a.add(state.containsProperty("SEQUENCE")
            ? state.getProperty("SEQUENCE") : null);
        filter.putProperty("-4058", a);
        // Reuses the factory path; the wrapper PropertySet only carries the Array under "-4058"
        // for initialize to read.
        initialize(filter);
        return;
    }

    /**
     * CodecSerializable interface method.  Provides capabilities necessary to
     * support outbound message encoding as mandated by <b>CodecSerializable</b>.
     * @return Tokenized data stored as a <b>PropertySet</b>.
     */
    public PropertySet exportSerializedData()
    {
        PropertySet data = new PropertySet();

        // Uses the same keys as exportPersistedStateAsPBased, so importSerializedData reads them
        // back the same way.
        data.putProperty("ID", id);
        if (null != predicate)
            data.putProperty("PREDICATE", predicate);
        if (null != sequence)
            data.putProperty("SEQUENCE", sequence);
        return data;
    }

    /**
     * CodecSerializable interface method.  Provides capabilities necessary to
     * import tokenized data for purposes relevant to the support of  inbound 
     * message decoding as mandated by <b>CodecSerializable</b>.
     * @param data Tokenized PBased data object.
     * @exception Exception if property set is invalid for reinstantiating object.
     */
    public void importSerializedData(PropertySet data)
        throws Exception
    {
        PropertySet filter = new PropertySet();
        Array a = new Array();

        // Same layout as restoreStateFromPBased: id first, then predicate and sequence or null
        // placeholders, keeping the slot positions initialize reads.
        a.add(data.getProperty("ID"));
        a.add(data.containsProperty("PREDICATE")
            ? data.getProperty("PREDICATE") : null);

        a.add(data.containsProperty("SEQUENCE")
            ? data.getProperty("SEQUENCE") : null);

        filter.putProperty("-4058", a);
        initialize(filter);
        // The trace entry is opened only after initialize returns, so the message is issued once
        // the filter has been reconfigured.
        Function func = unit.entry(entryOf.Private,
            "importSerializedData()");
        func.print("sortfilter imported");
    }

}
