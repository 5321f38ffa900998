/*
 * Keeps either the first or the last N elements of a PBasedSequence, with the mode and N read by
 * initialize from a nested property set. initialize needs to run before execute does useful work:
 * on a fresh instance the mode is '\0' and the count 0, so execute adds nothing. execute limits N
 * to the input size, skips ahead in last mode, and appends the chosen elements to the target.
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

public class FirstLastSelector implements Filter, FactoryBased
{
    static Unit unit = null;
    static {
	unit = new Unit("FirstLastSelector","candle.fw.model.filters",
			"1.2");
    }

    //
    // INSTANCE VARIABLES
    //
    private char firstLast;
    /**
     * Number of elements to keep, parsed from property "-17041" with a default of "0".
     */
    private int firstLastCount;

    //
    // SERIALIZATION
    //

    private static final long serialVersionUID = 262144L;
    
    //
    // CONSTRUCTORS
    //
    public FirstLastSelector()
    {
	Function func = unit.entry(entryOf.Public,"FirstLastSelector()");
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
	    func.print("Filter definition argument: " + 
		       property.toString());
	// Settings live in the PropertySet under "-4059F"; the mode is the first character of
	// "-17042", defaulting to "f", and only 'l' makes execute take the last elements. When
	// "-4059F" is absent both fields keep their current values.
	if ((o = property.getProperty("-4059F")) != null)
	{  
	    PropertySet filterProperties = (PropertySet) o;
	    firstLast = ((String) filterProperties.getProperty("-17042", 
							       "f")).charAt(0);
	    String s = (String) filterProperties.getProperty("-17041",
							     "0");
	    // A count that fails to parse, such as "ten", is ignored and leaves firstLastCount at its
	    // previous value.
	    try { firstLastCount = new Integer(s).intValue(); }
	    catch (Exception e) {}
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
        
	// Input that is not a PBasedSequence is left alone and to is returned as given.
	if (from instanceof PBasedSequence)
        {   // start at index as per if it is first or last N.
	    ForwardIterator iter = from.start();
	    int fromN = from.size();
	    // The count is clamped to the input size for this call only, so a later, larger input
	    // still gets the configured count.
	    int count = firstLastCount;
	    if (count > fromN)
		count = fromN;
	    // Last mode skips the leading elements: with 10 inputs and a count of 3, skip is 7 and
	    // elements 8 to 10 are taken.
	    if (this.firstLast == 'l')
	    {
		int skip = fromN - count;
		if (skip > 0)
		    iter.advance(skip);
	    }
	    int index = 0;
	    // The post-increment runs the loop exactly count times; to is not cleared first, so the
	    // chosen elements are appended after anything it already holds.
	    while (index++ < count)
		to.add(iter.nextElement());
	}
        return (ForwardIterator) func.exitFunction(to.start());
    }
            
    //
    // OBJECT METHODS
    //

    public String toString()
    {
	StringBuffer sb = new StringBuffer();
	sb.append(getClass().getName() + "@" + Integer.toHexString(hashCode()) + "\n");
	// Any mode other than 'f' is reported as Last.
	sb.append(this.firstLast == 'f' ? "First" : "Last");
        sb.append(" " + this.firstLastCount + " rows.");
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
	FirstLastSelector f = null;
	if (o == this)
	    areEqual = true;
	else if (o instanceof FirstLastSelector)
	{
	    f = (FirstLastSelector) o;
	    // Compares the mode and the count.
	    areEqual = f.firstLast == this.firstLast && f.firstLastCount == this.firstLastCount;
	}
	return areEqual;
    }

    public int hashCode()
    {
	return super.hashCode();
    }
    
}
