/* Stand-in for the deployment-configuration library (com.ibm.tivoli.monitoring.deployment.config): the members
 * this project calls (the history-configuration reader ParseConfigXMLFile), written from its callers. */
package com.ibm.tivoli.monitoring.deployment.config.trace;

/**
 * Makes the trace units of the library's classes.
 */
public final class UnitFactory
{
    private UnitFactory()
    {
    }

    public static Unit getUnit(String name, String component, String version)
    {
        return new Unit(new candle.kjr.trace.Unit(name, component, version));
    }
}
