package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * A CSSAttribute wraps the value of a CSS attribute.
 */

public class CSSAttribute

{
    static Unit    unit        = null;

    /**
     * Holds the value exactly as given, which may be null. No conversion is done.
     */
    private Object theValue    = null;

    static
    {
	    unit = new Unit ("CSSAttribute", "candle.fw.util", "1.2");
    }

    /**
     * return the wrapped CSS value
     * @return the wrapped value
     */

    public Object getValue ()
    {
        return theValue;
    }

    /**
     * constructor
     * @param   aValue      the value of the CSS attribute to wrap.
     */

    public CSSAttribute (Object aValue)
    {
        Function fn = CSSAttribute.unit.entry (entryOf.Public, "CSSAttribute");
        
        // Stored as passed. The wrapper never changes it afterwards.
        this.theValue = aValue;
        
        fn.exit();
    }
 }
