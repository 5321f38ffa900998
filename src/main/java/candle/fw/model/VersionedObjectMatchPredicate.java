package candle.fw.model;

import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
 * VersionedObjectMatchPredicate tests for matches of 2 <b>PBased</b>
 *  objects.  This is a specific version of the MatchPredicate class.
 * This implementation removes the portion of the nodeid that occurs after
 * the last ':' delimiter before checking for matches when the values
 * do not match directly. This implementation of the MatchPredicate is
 * used for versioned table object types where naming for nodes in the
 * table have the form NAME:version.
 * <p>
 * This match is used mainly to determine whether a given object is
 * compliant with the structure of a PBased object.
 * @see PBased
 * @see FactoryBased
 */


public final class VersionedObjectMatchPredicate extends PBasedMatchPredicate
{
    /**
     * Public constant carrying the licence text; it is not read anywhere in this class.
     */
    public static final String copyright =
        "Licensed Materials-Property of Example" +
        "\n5724-C04" +
        "\nCopyright Example Corp 1998,2021 All Rights Reserved" +
        "\nUS Govt Users Restricted Rights-Use,duplication or" +
        "\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    /**
     * One trace unit shared by every instance; each public method opens a Function entry from it.
     */
    static Unit unit = null;
    static {
	unit = new Unit("VersionedObjectMatchPredicate","candle.fw.model",
			"1.1");
    }
   
    //
    // CONSTRUCTORS
    //

    public VersionedObjectMatchPredicate (PBased p)
    {
	super(p);
    }

    //
    // PUBLIC METHODS
    //

    public boolean execute(Object o)
    {
	// Starts true so that an empty reference set, with no element to fail, yields a match.
	PropertyElement e = null;
	Object value = null;
	boolean bRespEvent = true;
        Enumeration elements;
        String navValue_f;
	Function func = unit.entry(entryOf.Public,"execute(Object)");
	// A null candidate is rejected outright rather than treated as a non-match.
	if (null == o)
	    throw new NullPointerException();
        //
	// If the reference set and the object are identical, return true.
        //
	if (compareSet == o)
	    return true;
	// 
        // If the object is not a PBased object, return false.
        //
	if (!(o instanceof PBased))
	    return func.exitFunction(false);
	// From here on every property read goes through compObj; the loose Object parameter is never
	// used again.
	PBased compObj = (PBased) o;
        // 
        // Determine whether the object contains the
        // properties specified in the property list. 
        // If the property list was not null and one or
        // more of the properties were not present in the
        // reference object, return false.
	if (null != propertyList)
	{
	    // Every listed property must exist on the candidate; the first missing one ends the test.
	    // This return bypasses exitFunction, as do the two plain returns above.
	    for (int i=0; i < propertyList.length; i++)
	    {
		if (!compObj.containsProperty(propertyList[i]))
		    return false;
	    }
	}
        // 
        // If a reference set of properties was not set up,
        // return true.
	if (null == compareSet)
	    return true;
        // 
        // If the quantity of properties in the object is 0,
        // or is less than the quantity of properties in the
        // reference set, return false.
	if (compObj.propertyCount() <= 0 ||
	    compObj.propertyCount() < compareSet.propertyCount())
	{
	    // A candidate with fewer properties than the reference can never hold them all, so the
	    // per-property loop is skipped.
	    bRespEvent = false;
	}
	else
	{
            //
            // For each property in the reference property set,
            // compare the property against the object value.
            //
	    for (elements = compareSet.propertyElements(), e = null, 
		     value = null; elements.hasMoreElements();)
	    {
	        // Only names from the reference set are checked; extra properties on the candidate are
	        // ignored.
	        e = (PropertyElement) elements.nextElement();
	        value = compObj.getProperty(e.getName());
                // First, check to see if the value
                // is actually a key of the text
                // map for one of the nodes/links. If it is
                // we should use the corresponding resolved
                // value from the text map.
                if (value instanceof String){
                    // String values may be keys into the text map, so the resolved text is
                    // compared rather than the raw key.
                    value = NamedAttributeHelper.resolveText((String)value);
                }
	        // A reference property the candidate lacks, or one that resolves to null, fails the
	        // whole match.
	        if (null == value)
	        {
		    bRespEvent = false;
		    break;
	        }
		else if (!value.equals(e.getValue()))
	        {  // property values don't match. Try removing the ':' suffix from
                   // the value. This strips off the node version.
                   // If these still non-matching, return false;
                   if ((value instanceof String) &&
                       (-1 != value.toString().indexOf(":")))
                   {
                       // Only String values can carry a version suffix; any other unequal value
                       // fails at once.
                       String value_temp = (String) value;
                       // For example "DISK:2" becomes "DISK", and "A:B:3" becomes "A:B", since
                       // only the last suffix is removed.
                       navValue_f = removeIdVersion(value_temp);
                       // Output message to trace log to indicate that
                       // attempt to remove version has been tried.
                       if (func.isTracing(classOf.Detail))
                       {
                           func.print("Navigator item " + value + " was not found. ");
                           func.print("Trying another search for " + navValue_f + 
                                      " node.  Be aware, there might be a problem " +
                                      "with link filtering.");
                       }
                       // The stripped name must equal the reference value exactly; there is no
                       // further fallback.
                       if (!navValue_f.equals(e.getValue()))
                       {
                           bRespEvent = false;
                           break;
                       }
                       else
                       {
                           continue;
                       }
                       
                   }
                   else 
                   {
                       bRespEvent = false;
                       break;
                   }
                }
            }
        }
    
	// The result for the loop is returned through exitFunction so that the trace records it.
	return func.exitFunction(bRespEvent);
    }
    
    
    // Strips everything from the last ':' onwards.
    private String removeIdVersion(String navNodeIdParam)
    {
        // A value without ':' comes back unchanged.
        String navNodeId_f = navNodeIdParam;
        
        if (-1 != navNodeIdParam.indexOf(":"))
        {
            // The cut is at lastIndexOf, so earlier colons stay part of the name.
            navNodeId_f = navNodeIdParam.substring(0, navNodeIdParam.lastIndexOf(":"));
        }
        
        return navNodeId_f;
    }
    
            
    
    
   
}
