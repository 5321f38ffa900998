package candle.fw.resources;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Interpreter;
import candle.kjr.util.SingletonManager;

/**
 * Utility class used to retrieve MRB strings at runtime. Strings must exist in
 * properties associated with PBased instances. The following properties have to
 * exist:
 * <ul>
 * <li>bundleId - the MRB Id.</li>
 * <li>method - the name of the Bundle method to invoke.</li>
 * <li>resourceId - the ID of the resource to retrieve.</li>
 * </ul>
 */
public class ResourceAccessor extends AccessorAdapter
{
    // --------------------- PRIVATE ----------------------------------
    static Unit unit = null; // Trace unit

    private static ResourceAccessor self; // Single instance

    // ---------------------- PRIVATE --------------------------------

    /*
     * CTOR
     */
    private ResourceAccessor()
    {
        final String methodName = "ResourceAccessor()";
        Function fun = null;
        fun = unit.entry(entryOf.Private, methodName);

        SingletonManager.add(this);

        fun.exit();
    }

    /**
     * The trace unit must be assigned before the instance is built, since the constructor calls
     * unit.entry and would otherwise get a null unit.
     */
    static
    {
        unit = new Unit("ResourceAccessor", "candle.fw.resources", "1.1");

        // Built eagerly during class loading, so make() always returns this one instance.
        self = new ResourceAccessor();
    }

    // ------------------- PUBLIC ---------------------------------------

    /**
     * Retrieve the single instance of this accessor.
     * 
     * @return Accessor
     */
    public static Accessor make()
    {
        final String methodName = "make()";
        Function fun = null;
        Object returnVal = null;
        fun = unit.entry(entryOf.Public, methodName);
        returnVal = fun.exitFunction(self);
        return (Accessor) returnVal;
    }

    /**
     * 
     * Look up the bundle named by the "bundleId" property of the specified
     * PBased and invoke the method named by its "method" property with its
     * "resourceId" property as the argument.
     * 
     * @param attr
     *            the Pbased object.
     * @param propertyName
     *            not used.
     * @param ifAbsentValue
     *            not used.
     * @return Object the result of the invoked bundle method.
     */
    @Override
    public Object getValue(PBased attr, String propertyName,
            Object ifAbsentValue)
    {
        final String methodName = "getValue(PBased,String,Object)";
        Function fun = null;
        Object returnVal = null;

        fun = unit.entry(entryOf.Public, methodName);

        String bundleId = null;
        String method = null;
        String resourceId = null;
        Bundle theBundle = null;

        bundleId = (String) attr.getProperty("bundleId");
        method = (String) attr.getProperty("method");
        resourceId = (String) attr.getProperty("resourceId");
        // Each of the three properties is cast to String; a property that is not a String throws
        // ClassCastException, and an unknown bundleId yields whatever BundleManager returns for
        // it.
        theBundle = BundleManager.getBundle(bundleId);

        // The Bundle method is chosen at runtime by name, so the "method" property must name a
        // Bundle method that takes a single String argument.
        returnVal = Interpreter.invokeMethod(
                "candle.kjr.resource.Bundle", method,
                new Object[] { resourceId }, theBundle);

        returnVal = fun.exitFunction(returnVal);
        return returnVal;
    }

}
